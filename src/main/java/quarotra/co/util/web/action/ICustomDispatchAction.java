package quarotra.co.util.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts.XXXAction executeメソッドが実装すべきinitメソッドのインターフェースです。<br>
 */
public interface ICustomDispatchAction {

    /**
     * 共通のActionのExecuteから呼び出される、各画面毎の処理を実装するメソッドです。
     *
     */
    ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws Exception;

}
