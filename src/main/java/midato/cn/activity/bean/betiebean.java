package midato.cn.activity.bean;

import java.io.Serializable;

/**
 * A rubbing (碑帖): id, title, author names, cover image path and text.
 */
public class betiebean implements Serializable {
	/**
	 * Serializable so that beitie1 can pass it as the "bb" extra; Gson fills these fields by their
	 * names.
	 */
	public String id;
	public String title;
	public String names;
	public String imgurl;
	public String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getNames() {
		return names;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getContent() {
		return content;
	}

}
