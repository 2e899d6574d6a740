package quarotra.co.editor;

import quarotra.co.log.Loggable;

/**
 * The logging itself is woven into these methods by LoggableLoggingAspect.
 */
public abstract class BaseBatchEditor<EDIT_VO> extends BaseEditor<EDIT_VO>
    implements Loggable{

    /**
     * Bodies stay empty; the aspect supplies the logging around each call.
     */
    public void debug(String key, Object[] param, String additional){}

    public void error(String key, Object[] param, String additional){}

    public void info(String key, Object[] param, String additional){}

    public void warn(String key, Object[] param, String additional){}

}
