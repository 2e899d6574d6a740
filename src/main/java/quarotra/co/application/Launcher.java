/*
 * Entry point for a batch run. args[0] names the Spring bean to run, which must implement
 * Application. main starts the heap watcher and loads the Spring context named "context" through
 * the locator file. It then builds a BatchCommonVO from the arguments and the bean name, stores it
 * in CacheManager under COMMON_VO, and calls execute. Memory use and elapsed time are logged, and
 * the run ends through SystemExit.
 */
package quarotra.co.application;

import quarotra.co.util.CacheManager;
import quarotra.co.util.system.SystemExit;
import quarotra.co.vo.BatchCommonVO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.context.ApplicationContext;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

/**
 * バッチランチャー.
 */
public class Launcher {

	/**
	 * @param args 引数
	 */
	public static void main(String[] args) {

		// Without arguments, no watcher is started and no context is loaded.
		if (args == null || args.length < 1) {
			System.out.println("引数を指定してください。");
			SystemExit.error();
			return;
		}

		HeapWatcher watcher = new HeapWatcher();
		watcher.start();


		// Only the first argument picks the bean, but the whole args array, the bean name
		// included, goes into the VO.
		String appName = args[0];
		int free = 0;
		int total = 0;

		log.info("** Lanucher start read spring context");

		// ContextSingletonBeanFactoryLocatorにSpring設定ファイルの指定
		BeanFactoryLocator locator = ContextSingletonBeanFactoryLocator
				.getInstance(BATCH_REF_CONTEXT_FILE_PATH);
		// useBeanFactory()にてContext取得
		BeanFactoryReference beanFactoryReference = locator
				.useBeanFactory("context");
		ApplicationContext cxt = (ApplicationContext) beanFactoryReference
				.getFactory();
		// Runs outside the try, so an unknown bean name or a bean that is not an Application
		// throws straight out of main.
		Application app = (Application) cxt.getBean(appName);

		log.info("** Lanucher finish read spring context");
		// 空きメモリ(kb)
		free = (int) (Runtime.getRuntime().freeMemory() / 1024);
		// 全体メモリ(kb)
		total = (int) (Runtime.getRuntime().totalMemory() / 1024);
		// Used and total heap in KB, for example "** job start 162144/262144".
		log.info("** " + appName + " start " + (total - free) + "/" + total);

		// 処理時間ログ
		long st = System.currentTimeMillis();

		// PGM実行
		BatchCommonVO vo = new BatchCommonVO();
		// The bean name is recorded as both creator class and modifier class.
		vo.setArguments(args);
		vo.setCreatorClass(appName);
		vo.setModifierClass(appName);
		new CacheManager();
		// Registers the same vo instance that execute receives, keyed by the enum constant's name.
		CacheManager.set(CacheManager.Key.COMMON_VO.name(), vo);
		try {
			app.execute(vo);
		} catch (Exception e) {
			// Any exception is logged and ends the run through the error exit, and the finish log
			// line is not written.
			log.error("** " + appName + " failed", e);
			SystemExit.error();
			return;
		}

		// 処理時間ログ
		long ed = System.currentTimeMillis();
		// Elapsed milliseconds, covering execute only.
		long time = ed - st;

		// 空きメモリ(kb)
		free = (int) (Runtime.getRuntime().freeMemory() / 1024);
		// 全体メモリ(kb)
		total = (int) (Runtime.getRuntime().totalMemory() / 1024);
		log.info("** " + appName + " finish " + (total - free) + "/" + total
				+ " " + time);

		SystemExit.success();
		// Stops the watcher loop and closes its log file once the run has succeeded.
		watcher.close();
	}

	/**
	 * Ref用の設定ファイル.
	 */
	private static final String BATCH_REF_CONTEXT_FILE_PATH = "springconf/beanRefContextBatch.xml";

	/**
	 * ロガー.
	 */
	private static Log log = LogFactory
            .getLog(quarotra.co.application.Launcher.class);
}
