/*
 * Around advice on every execute(..) in Velocity's parser node packages: it runs the node, then
 * swaps a plain java.util.Date result for a java.sql.Timestamp with the same millisecond value.
 */
package quarotra.co.util.date;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * アスペクト
 * @aspect
 */
@Aspect
public class DateFormatAspect {

  // Apache Log
  protected static Log log = LogFactory.getLog(DateFormatAspect.class);

  private static final Class<Date> CLASS_JAVA_UTIL_DATE = Date.class;

  /**
   *
   * @param pjp 自動処理。呼び出し元恩処理を実行する
   * @return テンプレートに渡されるオブジェクト。java.util.Dateの場合はTimestampに置き換える。
   * @throws Throwable
   */
  @Around("execution(* org.apache.velocity.runtime.parser.node..execute(..))")
  public Object swapDateToTimeStamp(ProceedingJoinPoint  pjp) throws Throwable{

    if (log.isDebugEnabled()) {
      log.debug(pjp.getTarget().getClass() + "#toString() intercepted by " + DateFormatAspect.class.getSimpleName());
      log.debug("target date:" + pjp.getTarget());
    }

    Object ret = pjp.proceed();

    // Exact class match: null and Date subclasses such as Timestamp or java.sql.Date pass through
    // unchanged.
    if (ret == null || !ret.getClass().equals(CLASS_JAVA_UTIL_DATE)) {
      return ret;
    } else {

      return new Timestamp(((Date)ret).getTime());
    }

  }

}
