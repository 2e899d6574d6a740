package quarotra.co.util.system;

/**
 * システムメモリユーティリティ
 */
public class SysUtils {
    // バイト->キロバイト
    /**
     * JVMの総メモリ量をkbyteで返す。
     * 
     * @return JVMの総メモリ量
     */
    public static double getTotalMemory() {
        // ランタイムオブジェクト取得
        Runtime runTime = Runtime.getRuntime();
        // 全メモリ取得(byte)
        long totalMemory = runTime.totalMemory();

        // 全メモリ表示(kbyte)
        return totalMemory / 1024;
    }
}
