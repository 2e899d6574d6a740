package quarotra.co.entity;

import java.io.Serializable;

/**
 * エンティティの基底クラス.
 * <p>
 * version は楽観ロック用です。null の間は未登録（insert 対象）として扱われます。
 */
public abstract class AbstractEntity implements Serializable {

	/**
	 * バージョン.
	 */
	private Long version;

	/**
	 * @return version を戻します。
	 */
	public Long getVersion() {
		return version;
	}

	/**
	 * @param version version を設定。
	 */
	public void setVersion(Long version) {
		// Setting a version on a new entity makes it count as already stored.
		this.version = version;
	}
}
