package quarotra.co.psc.sequence;

import org.springframework.transaction.annotation.Transactional;

/**
 * シーケンスを管理する PSC 。
 *
 */
@Transactional(readOnly=true)
public interface SequencePSC {
	
	/** 次のシーケンス番号を取得 */
	public long nextSequence(String sequenceName);

}
