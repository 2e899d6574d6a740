/*
 * Decides whether a program may run at this moment, and signals "no" only by throwing.
 * checkServiceTime loads the program's service-time entry by primary key. It then rejects a
 * missing entry, a suspended flag of "1", a current HHmmss time outside the start and end bounds,
 * and a weekday listed among the non-operating days. The weekday is not taken from the clock but
 * from the operating date stored in the "SPIRITS" entry, which getDayOfWeek looks up. Both
 * criteria factories must be injected before the first call.
 */
package quarotra.co.psc.serviceTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.criteria.CriteriaFactory;
import quarotra.co.entity.OnlineOperatingDate;
import quarotra.co.entity.ProgramServiceTime;
import quarotra.co.exception.web.NoEntryOnlineOperatingDateException;
import quarotra.co.exception.web.NoEntryServiceException;
import quarotra.co.exception.web.OutOfServiceTimeException;
import quarotra.co.exception.web.SuspendedServiceException;
import quarotra.co.psc.BasePSC;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * プログラム運用時間管理、またはスパイリッツ稼動制御（サービス運用日管理）と関係のあるPSCです。
 *
 */
public class ServiceTimePSCImpl extends BasePSC implements ServiceTimePSC {

	/*
	 * (非 Javadoc)
	 * @see quarotra.co.psc.serviceTime.ServiceTimePSC#checkServiceTime(java.lang.String)
	 */
	public void checkServiceTime(String programID) {

		//プログラム運用時間管理からエントリーを取得
		ProgramServiceTime programServiceTime = new ProgramServiceTime();
		// Only the program ID is set, as the primary-key lookup value; a null result below counts
		// as "not registered".
		programServiceTime.setId90001(programID);
		Criteria criteria = getProgramServiceTimeByPKCriteriaFactory.createCriteria();
		criteria.setVO(programServiceTime);
		programServiceTime = super.getDac(ProgramServiceTime.class).get(criteria);
		
		if (log.isDebugEnabled()) {
			log.debug("programID:" + programID);
			log.debug("serviceTime:" + programServiceTime);
		}
		
		//サービス未登録
		if (programServiceTime == null) {
			throw new NoEntryServiceException("programID:" + programID);
		}

		//サービス休止中
		if ("1".equals(programServiceTime.getKb90003())) {
			throw new SuspendedServiceException("programID:" + programID);
		}
		
		//サービス時間外
		int currentTime = getCurrentTime();
		// Both bounds are inclusive: with start 90000 and end 180000, the time 180000 passes and
		// 180001 is rejected.
		if ((currentTime < programServiceTime.getHi90001()) || (programServiceTime.getHi90002() < currentTime)) {
			throw new OutOfServiceTimeException("programID:" + programID);
		}
		
		//サービス非運用日
		String dayOfWeek = getDayOfWeek();
		String unavailableDay = programServiceTime.getHi90003();
		
		// A null non-operating-day value means the program runs on every day.
		if (unavailableDay == null) {
			return;
		}
		
		// This is substring matching on the digits 1 to 7, so "17" blocks Sunday and Saturday. A
		// non-operating day throws the same exception as being out of hours.
		if (unavailableDay.contains(dayOfWeek)) {
			throw new OutOfServiceTimeException("programID:" + programID);
		}
	}

	
	/**
	 * 現在時刻取得
	 * @return 現在時刻：HHmmss
	 */
	private int getCurrentTime() {
		// HHmmss型式で現在時刻を取得
		DateFormat formatter = new SimpleDateFormat("HHmmss");
		String formatTime = formatter.format(new Date());
		// Leading zeros vanish, so 08:05:30 gives "080530" and then 80530, which still compares
		// correctly with the stored bounds.
		int currentTime = Integer.parseInt(formatTime);
		
		if (log.isDebugEnabled()) {
			log.debug("currentTime:" + currentTime);
		}
		return currentTime;
	}

	

	/**
	 * 現在日付の曜日文字列取得
	 * @return システム稼動日のエントリーを 参照し、現在日付の 曜日文字列 を返す。（日曜＝1、月曜＝2、…、土曜＝7）
	 */
	private String getDayOfWeek() {
		
		//スパイリッツ稼動制御からシステム稼動日のエントリを取得
		OnlineOperatingDate onlineOperatingDate = new OnlineOperatingDate();
		// The system ID is fixed, so the weekday always comes from this single entry's date and
		// not from the server clock.
		onlineOperatingDate.setId90004("SPIRITS");
		Criteria criteria = getOnlineOperatingDateByPKCriteriaFactory.createCriteria();
		criteria.setVO(onlineOperatingDate);
		onlineOperatingDate = super.getDac(OnlineOperatingDate.class).get(criteria);
		if (onlineOperatingDate == null) {
			throw new NoEntryOnlineOperatingDateException("SYSTEM_ID:SPIRITS");
		}
		
		// スパイリッツ稼働状態管理.現在日付の取得
		Date date = onlineOperatingDate.getHi90004();

        // カレンダーを生成
        Calendar cal = Calendar.getInstance();
        
        // 取得した日付を設定
        cal.setTime(date);
        
        // 曜日を取得
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		
		if (log.isDebugEnabled()) {
			log.debug("onlineOperatingDate:" + date);
			log.debug("dayOfWeek:" + dayOfWeek);
		}
		
		// DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday, under the default time zone and
		// locale of Calendar.getInstance.
		return Integer.toString(dayOfWeek);
	}


	/**
	 * @param getOnlineOperatingDateByPKCriteriaFactory getOnlineOperatingDateByPKCriteriaFactory をセット
	 */
	public void setGetOnlineOperatingDateByPKCriteriaFactory(CriteriaFactory getOnlineOperatingDateByPKCriteriaFactory) {
		this.getOnlineOperatingDateByPKCriteriaFactory = getOnlineOperatingDateByPKCriteriaFactory;
	}

	
	/**
	 * @param getProgramServiceTimeByPKCriteriaFactory getProgramServiceTimeByPKCriteriaFactory をセット
	 */
	public void setGetProgramServiceTimeByPKCriteriaFactory(
			CriteriaFactory getProgramServiceTimeByPKCriteriaFactory) {
		this.getProgramServiceTimeByPKCriteriaFactory = getProgramServiceTimeByPKCriteriaFactory;
	}

	
	private CriteriaFactory getOnlineOperatingDateByPKCriteriaFactory;
	
	private CriteriaFactory getProgramServiceTimeByPKCriteriaFactory;

	
	private static Log log = LogFactory.getLog(ServiceTimePSCImpl.class);

}
