package quarotra.co;

/**
 * バッチ共通変数.
 */
public interface SystemVariable {

	/**
	 * 作成日付を取得します.
	 *
	 * @return 作成日付
	 */
	public String getCreated();

	/**
	 * 作成ユーザを取得します.
	 *
	 * @return 作成ユーザ
	 */
	public String getCreatorUser();

	/**
	 * 作成クラスを取得します.
	 *
	 * @return 作成クラス
	 */
	public String getCreatorClass();

	/**
	 * 更新日付を取得します.
	 *
	 * @return 更新日付
	 */
	public String getModified();

	/**
	 * 更新ユーザを取得します.
	 *
	 * @return 更新ユーザ
	 */
	public String getModifierUser();

	/**
	 * 更新クラスを取得します.
	 *
	 * @return 更新クラス
	 */
	public String getModifierClass();

	/**
	 * エンティティのクラス名のサフィックスを取得します.
	 *
	 * @return エンティティのクラス名のサフィックス
	 */
	public String getEntityNameSuffix();

	/**
	 * テーブル名のサフィックスを取得します.
	 *
	 * @return テーブル名のサフィックス
	 */
	public String getTableNameSuffix();

}
