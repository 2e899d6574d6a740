/*
 * Holds one item for the example batch: an id, a name and a price, plus the version inherited from
 * AbstractEntity. ItemLoadPGM fills one per CSV row.
 */
package quarotra.example.batch;

import quarotra.co.entity.AbstractEntity;

/**
 * 商品（例のエンティティ、表 EX_ITEM）.
 */
public class Item extends AbstractEntity {

	private String itemId;

	private String name;

	/**
	 * Boxed, so the price stays null until set.
	 */
	private Integer price;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}
}
