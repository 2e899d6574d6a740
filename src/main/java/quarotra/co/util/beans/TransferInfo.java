/*
 * Carries user context as a mutable bean: user ID, product ID, table and entity name suffixes,
 * locale and an online/batch mode. The mode is one boolean flipped by setOnline and setBatch, so
 * isOnline and isBatch always return opposite values, and a new instance reports batch. toString
 * lists every field through ToStringBuilder.
 */
package quarotra.co.util.beans;

import java.util.Locale;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ユーザ情報 （コンポーネント間でやり取りさせる）
 */
public class TransferInfo {

	/** ユーザID */
	private String userId;

	/** 画面機能 or バッチモード（true:画面, false:バッチ） */
	private boolean online = false;

	/** プロダクトID */
	private String productId;

	/** テーブル名のサフィックス */
	private String tableNameSuffix;

	/** エンティティ名のサフィックス */
	private String entityNameSuffix;

	/**
	 * ロケール
	 */
	private Locale locale;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Takes no argument; whichever of setOnline or setBatch was called last decides the mode.
	 */
	public void setOnline() {
		online = true;
	}

	public void setBatch() {
		online = false;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isBatch() {
		return !online;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getEntityNameSuffix() {
		return entityNameSuffix;
	}

	public void setEntityNameSuffix(String entityNameSuffix) {
		this.entityNameSuffix = entityNameSuffix;
	}

	public String getTableNameSuffix() {
		return tableNameSuffix;
	}

	public void setTableNameSuffix(String tableNameSuffix) {
		this.tableNameSuffix = tableNameSuffix;
	}

	@Override
	public String toString() {
		// Null fields still appear in the output, shown with ToStringBuilder's null placeholder.
		return new ToStringBuilder(this).append("userId", userId).append(
				"online", online).append("productId", productId).append(
				"tableNameSuffix", tableNameSuffix).append("entityNameSuffix",
				entityNameSuffix).append("locale", locale).toString();
	}
}
