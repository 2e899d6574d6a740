package quarotra.co;

/**
 * バッチ共通変数 設定用VO.
 */
public class SimpleSystemVariable implements SystemVariable {

	/** 作成日付. */
	private String created;
	/** 作成クラス. */
	private String creatorClass;
	/** 作成ユーザ. */
	private String creatorUser;
	/** エンティティのクラス名のサフィックス. */
	private String entityNameSuffix;
	/** 更新日付. */
	private String modified;
	/** 更新クラス. */
	private String modifierClass;
	/** 更新ユーザ. */
	private String modifierUser;
	/** テーブル名のサフィックス. */
	private String tableNameSuffix;

	/**
	 * @see quarotra.co.SystemVariable#getCreated()
	 */
	public String getCreated() {

		// The date is kept as a String exactly as set, and no format is checked here. It stays
		// null until a caller sets it.
		return created;
	}

	/**
	 * @param created セットする created
	 */
	public void setCreated(String created) {

		// No copy, trimming or validation is done, so a null or empty value is stored as given and
		// returned by the matching getter.
		this.created = created;
	}

	/**
	 * @see quarotra.co.SystemVariable#getCreatorClass()
	 */
	public String getCreatorClass() {

		return creatorClass;
	}

	/**
	 * @param creatorClass セットする creatorClass
	 */
	public void setCreatorClass(String creatorClass) {

		this.creatorClass = creatorClass;
	}

	/**
	 * @see quarotra.co.SystemVariable#getCreatorUser()
	 */
	public String getCreatorUser() {

		return creatorUser;
	}

	/**
	 * @param creatorUser セットする creatorUser
	 */
	public void setCreatorUser(String creatorUser) {

		this.creatorUser = creatorUser;
	}

	/**
	 * @see quarotra.co.SystemVariable#getEntityNameSuffix()
	 */
	public String getEntityNameSuffix() {

		// This value is a suffix for entity class names. It is held apart from the table name
		// suffix, so the two may differ.
		return entityNameSuffix;
	}

	/**
	 * @param entityNameSuffix セットする entityNameSuffix
	 */
	public void setEntityNameSuffix(String entityNameSuffix) {

		this.entityNameSuffix = entityNameSuffix;
	}

	/**
	 * @see quarotra.co.SystemVariable#getModified()
	 */
	public String getModified() {

		return modified;
	}

	/**
	 * @param modified セットする modified
	 */
	public void setModified(String modified) {

		this.modified = modified;
	}

	/**
	 * @see quarotra.co.SystemVariable#getModifierClass()
	 */
	public String getModifierClass() {

		return modifierClass;
	}

	/**
	 * @param modifierClass セットする modifierClass
	 */
	public void setModifierClass(String modifierClass) {

		this.modifierClass = modifierClass;
	}

	/**
	 * @see quarotra.co.SystemVariable#getModifierUser()
	 */
	public String getModifierUser() {

		return modifierUser;
	}

	/**
	 * @param modifierUser セットする modifierUser
	 */
	public void setModifierUser(String modifierUser) {

		this.modifierUser = modifierUser;
	}

	/**
	 * @see quarotra.co.SystemVariable#getTableNameSuffix()
	 */
	public String getTableNameSuffix() {

		// This value is a suffix for table names. It is independent of the entity name suffix, and
		// each must be set on its own.
		return tableNameSuffix;
	}

	/**
	 * @param tableNameSuffix セットする tableNameSuffix
	 */
	public void setTableNameSuffix(String tableNameSuffix) {

		// Setters are not part of SystemVariable, so code that holds only the interface sees these
		// values as read-only.
		this.tableNameSuffix = tableNameSuffix;
	}

}
