/*
 * Builds one page of results for a Criteria. It first counts all matching rows with a derived
 * count query, then fetches only the rows for the requested page. Both the total and the page's
 * rows go into a PagingVO. pageNo counts from 0.
 */
package quarotra.co.editor;

import java.util.List;

import quarotra.co.component.criteria.Criteria;
import quarotra.co.vo.PagingVO;

public abstract class BaseOnlineEditor
    <FORMAT_VO, EDIT_VO> extends BaseEditor<EDIT_VO>
    implements OnlineEditor<FORMAT_VO, EDIT_VO>{

    static Class classType;

    protected PagingVO getPagingInfo(Criteria criteria,
                                     int listNumber,
                                     int pageNo){
        String sSQL = criteria.getTemplate();
        // The count runs through a clone of criteria, and the clone is made before criteria gets
        // its paging limits.
        Criteria countCriteria = criteria.clone();
        countCriteria.setReturnType(Long.class);

        // The count SQL keeps everything from the first lowercase "from" onward. The template must
        // therefore contain a lowercase "from", and its first occurrence must begin the FROM
        // clause. If it is absent, indexOf gives -1 and substring throws.
        int nIndex = sSQL.indexOf("from");
        String sCountSQL = "select count(*) " + sSQL.substring(nIndex);
        countCriteria.setTemplate(sCountSQL);

        Long nCount = new Long(0);

        Object countResult = getDac().inquire(countCriteria);
        // The count result may be a Long or an Integer. Any other result type leaves the count at
        // 0.
        if( countResult instanceof Long ){
            nCount = (Long)this.getDac().inquire(countCriteria);
        }else if( countResult instanceof Integer ){
            Integer intCount = (Integer)this.getDac().inquire(countCriteria);
            nCount = new Long( intCount.intValue() );
        }

        // The last page number, counted from 0: 25 or 30 rows at 10 per page give 2, no rows give 0;
        // listNumber zero throws.
        int maxPage = (nCount.intValue() - 1) / listNumber;
        
        // pageNo counts from 0: with listNumber 10 and pageNo 2, rows 20 to 29 are fetched. These
        // limits are set on the caller's criteria object.
        int firstResult = listNumber * pageNo;
        criteria.setFirstResult(firstResult);
        criteria.setMaxResults(listNumber);

        List dataList = getDac().find(criteria);

        PagingVO vo = new PagingVO();

        vo.setCount( nCount );
        vo.setMaxPageNo( new Long( maxPage ) );
        vo.setPageNo( new Long(pageNo) );
        vo.setCurrentList(dataList);
        
        return vo;
    }
}
