/*
 * Background thread that reports heap usage at a fixed period. The constructor reads
 * heapwatcher.xml as XML properties (enable, interval in seconds, logFile) and picks where output
 * goes: a timestamped file, or System.out. run prints used and total heap in KB until enable is
 * cleared. close stops the loop and closes the stream only when it is a file. A missing or
 * unreadable config leaves the watcher disabled, so run returns at once.
 */
package quarotra.co.application;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * ヒープ使用状況監視クラス.
 */
public class HeapWatcher extends Thread
{

    /**
     * コンストラクタ.
     */
    public HeapWatcher()
    {
        // A daemon thread, so a run that ends without System.exit (an exception out of main) is
        // not kept alive by the watcher.
        setDaemon(true);
        try
        {
            // The config is looked up on the classpath through the context class loader.
            InputStream is = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream("heapwatcher.xml");
            if (is == null)
            {
                // With no config, nothing is printed and out stays null.
                enable = false;
            }
            else
            {
                Properties prop = new Properties();
                prop.loadFromXML(is);
                // parseBoolean gives false for a missing value or anything other than "true" in
                // any case.
                enable = Boolean.parseBoolean(prop.getProperty("enable"));
                // A missing or non-numeric interval makes parseInt throw, which the catch below
                // turns into a disabled watcher.
                interval = Integer.parseInt(prop.getProperty("interval"));
                // With no logFile, output goes to System.out.
                fileName = prop.getProperty("logFile");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // All three fields are reset, so a file that set enable before a bad interval still
            // ends up disabled.
            interval = 10;
            fileName = null;
            enable = false;
        }
        if (enable)
        {
            try
            {
                if (fileName != null)
                {
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyyMMdd_HHmmss");
                    // For example, logFile "logs/heap" gives "logs/heap_yyyyMMdd_HHmmss.log",
                    // filled in with the time of construction.
                    String realFileName = fileName + "_"
                            + formatter.format(new Date()) + ".log";
                    out = new PrintStream(new FileOutputStream(realFileName));
                }
                else
                {
                    out = System.out;
                    // systemout marks that close must leave System.out open.
                    systemout = true;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // If the file cannot be opened, output falls back to the console.
                out = System.out;
                systemout = true;
            }
        }
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        int free = 0;
        int total = 0;

        // enable is volatile, so a close call from another thread ends the loop after the current
        // sleep.
        while (enable)
        {
            free = (int) (Runtime.getRuntime().freeMemory() / 1024);
            total = (int) (Runtime.getRuntime().totalMemory() / 1024);
            // For example, total 262144 KB and free 100000 KB prints "[time]162144,262144".
            out.println("[" + dateFormat.format(new Date()) + "]"
                    + (total - free) + "," + total);
            try
            {
                // interval is in seconds. An interrupt is only printed and the loop goes on, so
                // clearing enable is the only way to stop it.
                Thread.sleep(interval * 1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止.
     */
    public void close()
    {
        this.enable = false;
        // The stream is closed only when it is a file.
        if (out != null && !systemout)
        {
            out.close();
        }
    }

    /** 間隔. */
    private int interval = 10;

    /** 出力先. */
    private PrintStream out = null;

    /** ファイル名. */
    private String fileName = null;

    /** 時間変換. */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm:ss:SSS");

    /** 動作フラグ . */
    private volatile boolean enable = true;

    /** コンソール出力フラグ. */
    private boolean systemout = false;
}
