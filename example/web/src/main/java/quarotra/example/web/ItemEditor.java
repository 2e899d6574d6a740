/*
 * Saves one screen row to WEB_ITEM and returns a page of the list. doEdit copies an ItemVO into a
 * new Item and saves it through the DAC. doFormat cuts the criteria's result into pages of
 * ROWS_PER_PAGE at the form's page number.
 */
package quarotra.example.web;

import quarotra.co.component.criteria.CriteriaFactory;
import quarotra.co.editor.BaseOnlineEditor;
import quarotra.co.util.BeanUtils;

/**
 * 明細一行を WEB_ITEM に登録し、一覧をページに分けて返します。
 */
public class ItemEditor extends BaseOnlineEditor<ItemsForm, ItemVO> {

	private static final int ROWS_PER_PAGE = 3;

	private CriteriaFactory selectItemsCriteria;

	public Object doEdit(ItemVO row) {
		// A fresh Item has a null version, which AbstractEntity's contract marks as an insert
		// target.
		Item item = new Item();
		BeanUtils.copyProperties(item, row);
		getDac().save(item);
		return item;
	}

	public Object doFormat(ItemsForm form) {
		return getPagingInfo(selectItemsCriteria.createCriteria(), ROWS_PER_PAGE, form.getPageNo());
	}

	public void setSelectItemsCriteria(CriteriaFactory selectItemsCriteria) {
		this.selectItemsCriteria = selectItemsCriteria;
	}
}
