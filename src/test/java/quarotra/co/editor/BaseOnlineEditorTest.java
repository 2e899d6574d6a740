/*
 * Runs BaseOnlineEditor.getPagingInfo inside a Spring test context: five DacItem rows are saved
 * through the "dac" bean, a criteria template selects rows by quantity, and the returned PagingVO
 * is checked for total count, last page index, current page and its rows. The context is closed in
 * the finally block whether or not an assertion fails.
 */
package quarotra.co.editor;

import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.criteria.CriteriaFactory;
import quarotra.co.component.dac.SimpleDAC;
import quarotra.co.component.dac.jdbc.BatchTestContext;
import quarotra.co.component.dac.jdbc.DacItem;
import quarotra.co.vo.PagingVO;

public class BaseOnlineEditorTest {

	@Test
	public void pagingInfoCountsAndFetchesThePage() {
		ClassPathXmlApplicationContext context = BatchTestContext.open("BaseOnlineEditorTest");
		try {
			SimpleDAC dac = (SimpleDAC) context.getBean("dac");
			for (int i = 0; i < 5; i++) {
				dac.save(new DacItem("P" + i, "p", Integer.valueOf(i)));
			}
			// The anonymous subclass only supplies the two abstract methods; the paging under test
			// comes from the base class.
			BaseOnlineEditor<Object, Object> editor = new BaseOnlineEditor<Object, Object>() {
				public Object doEdit(Object formVO) {
					return null;
				}

				public Object doFormat(Object formatVO) {
					return null;
				}
			};
			editor.setDac(dac);
			Criteria criteria = ((CriteriaFactory) context.getBean("findDacItemsCriteria")).createCriteria();
			// $vo.qty is filled from the VO set below, so with qty 0 all five saved rows match.
			criteria.setTemplate("select * from DAC_ITEM where QTY >= $vo.qty");
			criteria.setVO(new DacItem(null, null, Integer.valueOf(0)));

			// With 2 rows per page and page index 2, five rows span pages 0, 1 and 2, so the max
			// page is 2 and the last page holds only the fifth row, P4.
			PagingVO page = editor.getPagingInfo(criteria, 2, 2);
			assertEquals(Long.valueOf(5), page.getCount());
			assertEquals(Long.valueOf(2), page.getMaxPageNo());
			assertEquals(Long.valueOf(2), page.getPageNo());
			assertEquals(1, page.getCurrentList().size());
			assertEquals("P4", ((DacItem) page.getCurrentList().get(0)).getCode());
			// a full last page: 5 rows at 5 per page is one page, page 0
			assertEquals(Long.valueOf(0), editor.getPagingInfo(criteria, 5, 0).getMaxPageNo());
		} finally {
			BatchTestContext.close(context);
		}
	}
}
