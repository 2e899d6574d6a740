package quarotra.co.application;

import quarotra.co.vo.BatchCommonVO;

/**
 * バッチ起動インターフェイス.
 */
public interface Executable extends Application {

	/**
	 * PGMメイン処理.
	 *
	 * @param vo 共通VO
	 */
	public abstract void execute(BatchCommonVO vo);

}
