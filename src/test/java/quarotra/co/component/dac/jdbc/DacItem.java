/*
 * Test bean for the data access tests, with string, wrapper, decimal, date, primitive int and Long
 * properties, so that row mapping and parameter binding are exercised across those types. The
 * version the tests read is inherited from AbstractEntity.
 */
package quarotra.co.component.dac.jdbc;

import java.math.BigDecimal;
import java.util.Date;

import quarotra.co.entity.AbstractEntity;

/**
 * Test entity of the DAC tests (table DAC_ITEM of dac-test.sql).
 */
public class DacItem extends AbstractEntity {

	private String code;
	private String itemName;
	private Integer qty;
	private BigDecimal price;
	private Date created;
	/**
	 * A primitive, so unlike the wrapper fields it cannot hold null.
	 */
	private int rankNo;
	private Long total;

	public DacItem() {
	}

	/**
	 * Sets only the fields the tests use as lookup keys or values; the rest stay null or 0.
	 */
	public DacItem(String code, String itemName, Integer qty) {
		this.code = code;
		this.itemName = itemName;
		this.qty = qty;
	}

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getItemName() { return itemName; }
	public void setItemName(String itemName) { this.itemName = itemName; }
	public Integer getQty() { return qty; }
	public void setQty(Integer qty) { this.qty = qty; }
	public BigDecimal getPrice() { return price; }
	public void setPrice(BigDecimal price) { this.price = price; }
	public Date getCreated() { return created; }
	public void setCreated(Date created) { this.created = created; }
	public int getRankNo() { return rankNo; }
	public void setRankNo(int rankNo) { this.rankNo = rankNo; }
	public Long getTotal() { return total; }
	public void setTotal(Long total) { this.total = total; }
}
