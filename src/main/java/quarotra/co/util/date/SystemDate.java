package quarotra.co.util.date;

import java.util.Calendar;
import java.util.Date;

/**
 * システム時刻 (テスト用)
 */
public class SystemDate {
    /**
     * sysMode 0 uses the real clock, 1 overrides only the date, and 2 overrides date and time.
     * These are static and shared by all threads.
     */
    static int sysMode;
    static int sysYear;
    static int sysMonth;
    static int sysDay;
    static int sysHour;
    static int sysMinute;
    static int sysSecond;

    /**
     * システム日時を取得
     * ※SystemDate#setSystemDate していない場合は、Calendar.getTime() と同じ
     *
     * @return システム日時
     */
    public static Date getSystemDate() {
        Calendar calendar = Calendar.getInstance();

        if (SystemDate.sysMode == 1) {
            // Only year, month and day are replaced, so the current time of day is kept.
            calendar.set(SystemDate.sysYear, SystemDate.sysMonth, SystemDate.sysDay);
        }
        if (SystemDate.sysMode == 2) {
            calendar.set(SystemDate.sysYear, SystemDate.sysMonth, SystemDate.sysDay, SystemDate.sysHour,
                SystemDate.sysMinute, SystemDate.sysSecond);
        }

        return calendar.getTime();
    }

    /**
     * 日付を設定
     *
     * @param _sysYear 年
     * @param _sysMonth 月
     * @param _sysDay 日
     */
    public static void setSystemDate(int _sysYear, int _sysMonth, int _sysDay) {
        SystemDate.sysMode = 1;
        SystemDate.sysYear = _sysYear;
        // Calendar months start at 0, so callers pass 1 to 12 and this stores 0 to 11.
        SystemDate.sysMonth = _sysMonth - 1;
        SystemDate.sysDay = _sysDay;
    }

    /**
     * 日時を設定
     *
     * @param _sysYear 年
     * @param _sysMonth 月
     * @param _sysDay 日
     * @param _sysHour 時
     * @param _sysMinute 分
     * @param _sysSecond 秒
     */
    public static void setSystemDate(int _sysYear, int _sysMonth, int _sysDay, int _sysHour,
        int _sysMinute, int _sysSecond) {
        sysMode = 2;
        sysYear = _sysYear;
        sysMonth = _sysMonth - 1;
        sysDay = _sysDay;
        sysHour = _sysHour;
        sysMinute = _sysMinute;
        sysSecond = _sysSecond;
    }

    /**
     * リセット
     *  以後、Calendar.getTime() と同じ
     */
    public static void reset() {
        // The stored date values are kept but ignored until a setSystemDate call sets the mode
        // again.
        sysMode = 0;
    }
}
