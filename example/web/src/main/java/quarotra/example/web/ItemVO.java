/*
 * Holds one row as typed on the screen, all as strings. isEmpty leaves orderDate out, so a row
 * whose code, name and price are blank counts as empty even when a date was copied in.
 */
package quarotra.example.web;

import quarotra.co.vo.AbstractVO;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 画面の明細一行です（orderDate は見出しからコピーされます）。
 */
public class ItemVO extends AbstractVO {

	private String itemCode;
	private String itemName;
	private String price;
	private String orderDate;

	/** 何も入力されていない行は空です。 */
	@Override
	public Boolean isEmpty() {
		// Example: code "", name "  " and price null give true. Price "0" with everything else
		// blank gives false.
		return StringUtils.isBlank(itemCode) && StringUtils.isBlank(itemName) && StringUtils.isBlank(price);
	}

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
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
		return ToStringBuilder.reflectionToString(this);
	}
}
