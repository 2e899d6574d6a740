/*
 * Serializable base for value objects holding a registered flag, FALSE until set and read through
 * is- and get-style accessors; isEmpty and createDetail are hooks that subclasses may override.
 */
package quarotra.co.vo;

import java.io.Serializable;

/**
 * <pre>
 * DTOのベースクラス<br>
 * 登録済みフラグを持つ
 * </pre>
 */
public abstract class AbstractVO implements Serializable {
	/** 登録フラグ */
	private Boolean registed = Boolean.FALSE;

	/**
	 * 登録済みか判定する
	 */
	public Boolean isRegisted() {
		return registed;
	}

	/**
	 * 登録済みフラグを取得する
	 */
	public Boolean getRegisted() {
		return registed;
	}

	/**
	 * 登録済みフラグを設定する
	 */
	public void setRegisted(Boolean registed) {
		// Accepts null, after which both readers return null.
		this.registed = registed;
	}

	/**
	 * Emptyフラグを返す<br>
	 * このクラスでは常にfalse
	 */
	public Boolean isEmpty() {
		return Boolean.FALSE;
	}

	/**
	 * Detailオブジェクトを生成する<br>
	 * このクラスでは何もしない
	 */
	public void createDetail() {
	}
}
