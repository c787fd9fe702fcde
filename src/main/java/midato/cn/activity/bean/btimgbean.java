package midato.cn.activity.bean;

/**
 * The address of one downloaded page image.
 */
public class btimgbean {
	public String imgurl;

	/**
	 * Takes the address exactly as given; a null stays null.
	 */
	public btimgbean(String imgurl) {
		this.imgurl = imgurl;
	}

}
