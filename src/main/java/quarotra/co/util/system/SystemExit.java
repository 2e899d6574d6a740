package quarotra.co.util.system;

/**
 * システム終了ユーティリティ
 */
public class SystemExit {

    /**
     * 正常終了 <br>
     * 
     * リターンコード(0 正常)
     */
    public final static int EXIT_STATUS_SUCCESS = 0;

    /**
     * 警告終了 <br>
     * 
     * リターンコード(100 ワーニング)
     */
    public final static int EXIT_STATUS_WARNING = 100;

    /**
     * エラー終了 <br>
     * 
     * リターンコード (200)
     */
    public final static int EXIT_STATUS_ERROR = 200;

    /**
     * テスト用デフォルトステータス
     */
    public final static int EXIT_STATUS_TEST_DEFAULT = -1;

    /**
     * テストモード
     */
    private static boolean testMode = false;

    /**
     * テスト用終了ステータス
     */
    private static int testExitStatus = EXIT_STATUS_TEST_DEFAULT;

    private SystemExit() {
    }

    /**
     * Restores the state after a test so a later System.exit call really ends the JVM.
     */
    public static void reset() {
        setTestMode(false);
        setTestExitStatus(EXIT_STATUS_TEST_DEFAULT);
    }

    /**
     * テストモードに変更する
     */
    public static void testMode() {
        setTestMode(true);
    }

    /**
     * テストモード変更
     * 
     * @param mode
     */
    static void setTestMode(boolean mode) {
        testMode = mode;
    }

    /**
     * テストステータス取得
     * 
     * @return testExitStatus
     */
    public static int getTestExitStatus() {
        return testExitStatus;
    }

    /**
     * テストステータス変更
     * 
     * @param status
     */
    private static void setTestExitStatus(int status) {
        testExitStatus = status;
    }

    /**
     * テストモード判定
     * 
     * @return testModeか否か
     */
    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * 正常終了 <br>
     * 
     * リターンコード（0）
     */
    public static void success() {
        exit(EXIT_STATUS_SUCCESS);
    }

    /**
     * 警告終了 <br>
     * 
     * リターンコード(100)
     */
    public static void warning() {
        exit(EXIT_STATUS_WARNING);
    }

    /**
     * エラー終了 <br>
     * 
     * リターンコード(200)
     */
    public static void error() {
        exit(EXIT_STATUS_ERROR);
    }

    /**
     * ステータスを指定して終了 <br>
     * テストモードの場合はexitせず、ステータスのみ保持する
     * 
     * @param status
     */
    private static void exit(int status) {
        // In test mode the JVM keeps running and execution returns to the caller, so code after
        // success(), warning() or error() still runs.
        if (!isTestMode()) {
            System.exit(status);
        }
        // Recorded even outside test mode, though that path only returns if System.exit is
        // prevented.
        testExitStatus = status;
    }
}
