/*
 * Checks the date, number and paging-button tags by running each one against a fresh mock page
 * context and reading back what it wrote to the mock response. The `write` helper reuses the
 * caller's tag instance, so formats set earlier in a test carry over into later calls.
 */
package quarotra.co.util.web.taglib;

import static org.junit.Assert.*;

import java.util.Collections;

import org.apache.struts.taglib.bean.WriteTag;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

public class TagsTest {

	private static String output(MockPageContext pageContext) throws Exception {
		return ((MockHttpServletResponse) pageContext.getResponse()).getContentAsString();
	}

	/**
	 * Stores a one-entry map as page attribute "row", so the tag resolves its value through the
	 * bean path row.value; only doStartTag is called before the output is read.
	 */
	private static String write(WriteTag tag, Object value) throws Exception {
		MockPageContext pageContext = new MockPageContext();
		pageContext.setAttribute("row", Collections.singletonMap("value", value));
		tag.setPageContext(pageContext);
		tag.setName("row");
		tag.setProperty("value");
		tag.doStartTag();
		return output(pageContext);
	}

	@Test
	public void dateWrite() throws Exception {
		DateWriteTag tag = new DateWriteTag();
		assertEquals("20261212", write(tag, "20261212"));
		tag.setOutputFormat("yyyy/MM/dd");
		assertEquals("2026/12/12", write(tag, "20261212"));
		// A string the input format cannot parse is written unchanged, with its markup characters
		// HTML-escaped.
		assertEquals("&lt;none&gt;", write(tag, "<none>"));
		tag.setInputFormat("dd.MM.yyyy");
		tag.setOutputFormat("yyyyMMdd");
		// The input format now changes too: "01.12.2026" is read as day, month, year and written
		// as "20261201".
		assertEquals("20261201", write(tag, "01.12.2026"));
	}

	@Test
	public void numberWrite() throws Exception {
		NumberWriteTag tag = new NumberWriteTag();
		assertEquals("1,234,567.891", write(tag, 1234567.8912));
		assertEquals("1,234.5", write(tag, "1234.5"));
		tag.setFormat("#,##0.00");
		assertEquals("3.00", write(tag, 3L));
		// A null value writes nothing.
		assertEquals("", write(tag, null));
	}

	/**
	 * The page number and the last page number are stored as Long attributes, and the tag reads
	 * them by name through pageProperty and maxPageProperty.
	 */
	private static String button(String kind, long pageNo, long maxPageNo) throws Exception {
		MockPageContext pageContext = new MockPageContext();
		pageContext.setAttribute("pageNo", pageNo);
		pageContext.setAttribute("maxPageNo", maxPageNo);
		PagingSubmitTag tag = new PagingSubmitTag();
		tag.setPageContext(pageContext);
		tag.setPageProperty("pageNo");
		tag.setMaxPageProperty("maxPageNo");
		tag.setKind(kind);
		tag.setProperty("_" + kind + "_");
		tag.doStartTag();
		tag.doEndTag();
		return output(pageContext);
	}

	@Test
	public void pagingSubmitDisabledOnFirstAndLastPage() throws Exception {
		// "preview" is disabled only on page 0, and "next" only when pageNo equals maxPageNo.
		assertTrue(button("preview", 0, 2).contains("disabled"));
		assertFalse(button("preview", 1, 2).contains("disabled"));
		assertFalse(button("next", 1, 2).contains("disabled"));
		assertTrue(button("next", 2, 2).contains("disabled"));
		assertTrue(button("next", 0, 0).startsWith("<input type=\"submit\" name=\"_next_\""));
	}
}
