/*
 * Struts form for the item screen: the header order date, the entry rows, the page number and the
 * paging result set by ItemService.doFormat.
 */
package quarotra.example.web;

import java.util.ArrayList;
import java.util.List;

import quarotra.co.vo.PagingVO;

import org.apache.struts.action.ActionForm;

/**
 * 画面のフォームです。見出し（注文日）、明細三行、一覧のページです。
 */
public class ItemsForm extends ActionForm {

	private String orderDate;
	private List<ItemVO> items = new ArrayList<ItemVO>();
	/**
	 * Starts at 0. ItemsAction changes it by one on prev and next.
	 */
	private int pageNo;
	private PagingVO paging;

	public ItemsForm() {
		// Always starts with three empty rows. getItems returns this live list, not a copy.
		for (int i = 0; i < 3; i++) {
			items.add(new ItemVO());
		}
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public List<ItemVO> getItems() {
		return items;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public PagingVO getPaging() {
		return paging;
	}

	public void setPaging(PagingVO paging) {
		this.paging = paging;
	}
}
