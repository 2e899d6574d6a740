/*
 * Holds one mutable string, cd00163, behind a plain getter and setter.
 */
package quarotra.co.util.beans;

/**
 * <p>
 * アプリケーション単位に生成するユーザ情報.
 */
public class GlobalInformation {

	private String cd00163;

	public String getCd00163() {
		return cd00163;
	}

	public void setCd00163(String cd00163) {
		this.cd00163 = cd00163;
	}

}
