/*
 * Holds one page of a paged result: current page number, highest page number, total record count
 * and the rows shown. Each value is set independently, and nothing here derives one from another
 * or checks that they agree.
 */
package quarotra.co.vo;

import java.util.List;

/**
 * Pagingクラス
 * <ul>
 * <li>ページング情報を持つValueObject</li>
 * </ul>
 */
public class PagingVO {
	/** カレントページ */
	private Long pageNo;
	/** 最大ページ */
	private Long maxPageNo;
	/** 全体件数 */
	private Long count;
	/** ページング表示リスト */
	private List currentList;

	/**
	 * 全体件数を取得する
	 */
	public Long getCount() {
		return count;
	}
	/**
	 * 全体件数を設定する
	 */
	public void setCount(Long count) {
		this.count = count;
	}
	/**
	 * ページング表示リストを取得する
	 */
	public List getCurrentList() {
		return currentList;
	}
	/**
	 * ページング表示リストを設定する
	 */
	public void setCurrentList(List currentList) {
		// The list is a raw List, so its element type is not checked.
		this.currentList = currentList;
	}
	/**
	 * 最大ページ数を取得する
	 */
	public Long getMaxPageNo() {
		return maxPageNo;
	}
	/**
	 * 最大ページ数を設定する
	 */
	public void setMaxPageNo(Long maxPageNo) {
		this.maxPageNo = maxPageNo;
	}
	/**
	 * カレントページを取得する
	 */
	public Long getPageNo() {
		return pageNo;
	}
	/**
	 * カレントページを設定する
	 */
	public void setPageNo(Long pageNo) {
		this.pageNo = pageNo;
	}
}
