package quarotra.co.application;

import quarotra.co.vo.BatchCommonVO;

/**
 * バッチ起動インターフェイス.
 */
public interface Application {

	/**
	 * PGMメイン処理.
	 *
	 * @param vo 共通VO
	 */
	public void execute(BatchCommonVO vo);

}
