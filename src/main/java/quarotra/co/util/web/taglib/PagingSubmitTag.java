/*
 * A Struts submit button for paging that disables itself at the ends of the page range. doStartTag
 * looks up the current and maximum page numbers as Long beans. For kind "preview" it disables the
 * button on page 0, and for kind "next" once the current page reaches the maximum; then the normal
 * submit rendering runs. Any other kind leaves the disabled flag as it was.
 */
package quarotra.co.util.web.taglib;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;
import org.apache.struts.taglib.html.SubmitTag;

public class PagingSubmitTag extends SubmitTag {
	/** Buttonの種類：preview */
	public static final String BUTTON_KIND_PREV = "preview";
	/** Buttonの種類：next */
	public static final String BUTTON_KIND_NEXT = "next";

	private String pageProperty;
	private String maxPageProperty;

	private String kind;

	private String name;

	/**
	 * 前後ボタンを作成するタグ。<br>
	 * 1ページ目または、最後のページではボタンを押せないようにdisabledを設定する。<br>
	 * そのため、本タグには以下のパラメータが必須である。<br>
	 *  １．pageProperty:現在のページをlong型で格納しているプロパティ名<br>
	 *  ２．maxPageProperty:マックスのページをlong型で格納しているプロパティ名<br>
	 *  ３．kind:ボタンの種類(preview or next)<br>
	 *
	 */
	@Override
	public int doStartTag() throws JspException {
		// pageの情報を取得
		Long pageNo = (Long)TagUtils.getInstance().lookup(super.pageContext, pageProperty, null);
		// Both properties are read for either kind and must each hold a Long, or the cast fails.
		Long maxPageNo = (Long)TagUtils.getInstance().lookup(super.pageContext, maxPageProperty, null);
		
		//disabledの設定
		if(kind.compareTo(BUTTON_KIND_PREV) == 0){	
			// Kindが前のボタンのとき
			if(pageNo.intValue() == 0){
				// Pages count from 0, so page 0 is the first page and has no previous page.
				super.setDisabled(true);
			}
			else{
				// The explicit false clears a disabled flag left over from an earlier use of a
				// pooled tag instance.
				super.setDisabled(false);
			}
		}
		else if(kind.compareTo(BUTTON_KIND_NEXT) == 0){
			// Kindが次のボタンのとき
			if(pageNo.intValue() >= maxPageNo.intValue()){
				// Uses >= so a current page beyond the maximum also disables next, e.g. page 5
				// with a maximum of 4.
				super.setDisabled(true);
			}
			else{
				super.setDisabled(false);
			}
		}
		return super.doStartTag();
	}

	@Override
	public int doEndTag() throws JspException {
		return super.doEndTag();
	}

	/**
	 * @return maxPageProperty を戻します。
	 */
	public String getMaxPageProperty() {
		return maxPageProperty;
	}
	/**
	 * @param maxPageProperty maxPageProperty を設定します。
	 */
	public void setMaxPageProperty( String maxPageProperty ) {
		this.maxPageProperty = maxPageProperty;
	}
	/**
	 * @return pageProperty を戻します。
	 */
	public String getPageProperty() {
		return pageProperty;
	}
	/**
	 * @param pageProperty pageProperty を設定します。
	 */
	public void setPageProperty( String pageProperty ) {
		this.pageProperty = pageProperty;
	}
	/**
	 * @return kind を戻します。
	 */
	public String getKind() {
		return kind;
	}
	/**
	 * @param kind kind を設定します。
	 */
	public void setKind( String kind ) {
		this.kind = kind;
	}


}
