package quarotra.co.util.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Application共通のAction基底クラスが実装すべきインターフェースです。<br>
 */
public interface IAppBaseAction {

    /**
     * 実際の処理を実装するためのメソッドです。
     *
     * @param mapping マッピング
     * @param form アクションフォーム
     * @param request リクエストオブジェクト
     * @param response レスポンスオブジェクト
     * @return アクションフォワード
     * @throws Exception 例外
     */
    ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws Exception;

}
