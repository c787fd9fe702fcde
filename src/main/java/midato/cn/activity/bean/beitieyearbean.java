package midato.cn.activity.bean;

public class beitieyearbean {

	public String niandai;

	public String getNiandai() {
		return niandai;
	}

	public void setNiandai(String niandai) {
		this.niandai = niandai;
	}

	public String id;

	/**
	 * Both values are stored as given, with no null checks.
	 */
	public beitieyearbean(String niandai, String id) {
		this.niandai = niandai;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
