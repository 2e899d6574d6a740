/*
 * Fetches the next number of a named sequence. nextSequence builds a criteria from the injected
 * factory, passes the name in as a map VO, and reads the DAC inquiry result. The factory must be
 * set through its setter before nextSequence is called.
 */
package quarotra.co.psc.sequence;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.criteria.CriteriaFactory;
import quarotra.co.psc.BasePSC;

/**
 * シーケンスを管理する PSC 。
 *
 */
public class SequencePSCImpl extends BasePSC implements SequencePSC {

	/* (非 Javadoc)
	 * @see quarotra.co.psc.sequence.SequencePSC#nextSequence(java.lang.String)
	 */
	public long nextSequence(String sequenceName) {
		// criteria
		Criteria criteria = selectSequenceCriteriaFactory.createCriteria();
		
		// criteria->VO
		Map<String, String> vo = new HashMap<String, String>();
		// The name travels to the criteria only through this map key.
		vo.put("sequenceName", sequenceName);
		
		// The inquiry result is cast to BigDecimal, so any other return type fails with
		// ClassCastException. longValue drops any fraction.
		criteria.setVO(vo);

		// 次のシーケンス番号を取得
		return ((BigDecimal)super.getDac().inquire(criteria)).longValue();
	}
	
	
	/**
	 * @param selectSequenceCriteriaFactory selectSequenceCriteriaFactory をセット
	 */
	public void setSelectSequenceCriteriaFactory(
			CriteriaFactory selectSequenceCriteriaFactory) {
		this.selectSequenceCriteriaFactory = selectSequenceCriteriaFactory;
	}

	/** selectSequenceCriteriaFactory **/
	private CriteriaFactory selectSequenceCriteriaFactory;

	

}
