package midato.cn.activity.bean;

/**
 * One page image of a rubbing.
 */
public class beitieimgbean {
	/**
	 * Null until set; there is no constructor or setter, only the public field.
	 */
	public String imgurl;

	public String getImgurl() {
		return imgurl;
	}

}
