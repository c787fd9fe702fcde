package midato.cn.activity.bean;

/**
 * One character of the text to compose.
 */
public class words {
	/**
	 * Null until setWord is called.
	 */
	public String word;

	public void setWord(String word) {
		this.word = word;
	}

}
