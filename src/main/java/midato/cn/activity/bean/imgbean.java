package midato.cn.activity.bean;

/**
 * One cell of a composition: a glyph image, empty for padding.
 */
public class imgbean {
	/**
	 * Empty by default rather than null, so padding cells of the grid read as an empty path.
	 */
	public String img = "";

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
