/*
 * Service for the item screen: checks a typed row, saves rows through ItemEditor and fills the
 * form's paging. doFormat has trans run the editor's doFormat and stores the resulting PagingVO on
 * the form. checkAndEdit hands the form's rows to checkAndEditList.
 */
package quarotra.example.web;

import java.util.ArrayList;
import java.util.List;

import quarotra.co.exception.validator.ValidateRuntimeException;
import quarotra.co.util.web.service.AbstractService;
import quarotra.co.validator.ValidateException;
import quarotra.co.vo.AbstractVO;
import quarotra.co.vo.PagingVO;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * 明細の登録と一覧のサービスです。
 */
public class ItemService extends AbstractService<ItemsForm> {

	private ItemEditor editor;

	/** 一行のチェック: 商品コードは必須、価格は数字。 */
	public void check(Object vo) {
		ItemVO row = (ItemVO) vo;
		List<String> messages = new ArrayList<String>();
		List<String> fields = new ArrayList<String>();
		// A null, empty or whitespace-only code fails.
		if (StringUtils.isBlank(row.getItemCode())) {
			messages.add("item code is required");
			fields.add("itemCode");
		}
		// isDigits is false for null and empty text and for signs or decimal points, so a blank
		// price, "-5" and "1.5" all fail.
		if (!NumberUtils.isDigits(row.getPrice())) {
			messages.add("price must be a number");
			fields.add("price");
		}
		// All faults of the row are collected before one throw, so a row with both faults reports
		// both fields in order.
		if (!messages.isEmpty()) {
			throw new ValidateRuntimeException(new ValidateException(messages, fields, null));
		}
	}

	public ItemsForm doFormat(ItemsForm form) {
		form.setPaging((PagingVO) trans.doFormat(editor, form));
		return form;
	}

	public Object checkAndEdit(ItemsForm form) {
		// "items" is the form's property name for the rows and serves as the list name in error
		// field paths.
		return checkAndEditList(form, form.getItems(), "items");
	}

	public <EDIT_VO extends AbstractVO> Object txDoEdit(EDIT_VO row) {
		// The row must be an ItemVO, or the cast throws.
		return trans.txDoEdit(editor, (ItemVO) row);
	}

	public void setEditor(ItemEditor editor) {
		this.editor = editor;
	}
}
