/*
 * Carries batch job data: the command-line arguments, the creator and modifier class and user
 * names, and a table name suffix. Creator and modifier users default to the static BATCH user
 * name, while the other fields start null.
 */
package quarotra.co.vo;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * DTO(Data Transfer Object)
 * <ul>
 * <li>データの受け渡し専用Beanのクラス</li>
 * </ul>
 */
public class BatchCommonVO {

	/** 引数群 */
	private String[] arguments = null;

	/** 作成者クラス */
	private String creatorClass = null;

	/** 作成者ユーザ */
	private String creatorUser = BATCH_USER;

	/** 修正者クラス */
	private String modifierClass = null;

	/** 修正者ユーザ */
	private String modifierUser = BATCH_USER;

	/** バッチ用ユーザ名 */
	private static String BATCH_USER = "BATCH";

	/**
	 * Unlike the other fields, this one is left out of toString.
	 */
	private String	tableNameSuffix;

	public String[] getArguments() {
		return arguments;
	}
	/**
	 * Stores the caller's array reference without copying, so later changes to that array show up
	 * here.
	 */
	public void setArguments(String[] arguments) {
		this.arguments = arguments;
	}
	public String getCreatorClass() {
		return creatorClass;
	}
	public void setCreatorClass(String creatorClass) {
		this.creatorClass = creatorClass;
	}
	public String getCreatorUser() {
		return creatorUser;
	}
	public void setCreatorUser(String creatorUser) {
		this.creatorUser = creatorUser;
	}
	public String getModifierClass() {
		return modifierClass;
	}
	public void setModifierClass(String modifierClass) {
		this.modifierClass = modifierClass;
	}
	public String getModifierUser() {
		return modifierUser;
	}
	public void setModifierUser(String modifierUser) {
		this.modifierUser = modifierUser;
	}

	@Override
	public String toString() {
		ToStringBuilder tsb = new ToStringBuilder(this);
		// ToStringBuilder's default style lists the arguments array element by element instead of
		// printing the array reference.
		tsb.append("creatorUser", creatorUser)
		.append("creatorClass", creatorClass)
		.append("arguments", arguments)
		.append("modifierClass", modifierClass)
		.append("modifierUser", modifierUser);
		return tsb.toString();
	}

	public String getTableNameSuffix() {
		return tableNameSuffix;
	}

	public void setTableNameSuffix(String tableNameSuffix) {
		this.tableNameSuffix = tableNameSuffix;
	}

}
