package midato.cn.activity.bean;

/**
 * An author of rubbings.
 */
public class personbean {
	/**
	 * Null until set; there is no setter, only the public field.
	 */
	public String names;

	public String getNames() {
		return names;
	}

}
