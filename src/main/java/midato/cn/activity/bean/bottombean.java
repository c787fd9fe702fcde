package midato.cn.activity.bean;

/**
 * An alternative glyph for a composition: its image and its author.
 */
public class bottombean {
	/**
	 * Both fields stay null until they are set directly, since there are no setters.
	 */
	public String img;
	public String author;

	public String getImg() {
		return img;
	}

	public String getAuthor() {
		return author;
	}

}
