package quarotra.co.psc.serviceTime;

import org.springframework.transaction.annotation.Transactional;

/**
 * サービスが利用可能な時間帯か判定するPSCです。<br>
 *
 */
@Transactional(readOnly=true)
public interface ServiceTimePSC {
	
	/**
	 * サービスが利用可能な時間帯か判定します。<br>
	 * <br>
	 * 以下の場合、実行不可とみなします。<br>
	 * ・サービス未登録（プログラム運用時間管理 にエントリーが存在しない）<br>
	 * ・サービス時間外（開始時刻 から 終了時刻の間でない）<br>
	 * ・サービス休止中（休止区分 が 休止中である）<br>
	 * ・サービス非運用日（非運用曜日 に 当日の曜日が含まれる）<br>
	 * 
	 * @param programID プログラムID
	 */
	public void checkServiceTime(String programID);

}
