/*
 * Entity for one WEB_ITEM row: item code, name, price and order date, plus the version from
 * AbstractEntity. ItemEditor fills it by copying properties from an ItemVO, so the property names
 * here match ItemVO's.
 */
package quarotra.example.web;

import quarotra.co.entity.AbstractEntity;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * WEB_ITEM の一行です。
 */
public class Item extends AbstractEntity {

	private String itemCode;
	private String itemName;
	/**
	 * ItemVO keeps price as a String, so the copy in ItemEditor.doEdit goes between String and
	 * Long.
	 */
	private Long price;
	private String orderDate;

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public Long getPrice() {
		return price;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	@Override
	public String toString() {
		// Builds the text from the fields by reflection, so fields added to this class show up
		// without changes here.
		return ToStringBuilder.reflectionToString(this);
	}
}
