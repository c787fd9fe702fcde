package midato.cn.activity.bean;

/**
 * A tapped glyph of a composition: its image and its row.
 */
public class wordbean {
	public String img;
	/**
	 * The row is kept as text; a caller that needs a number must parse it.
	 */
	public String position;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

}
