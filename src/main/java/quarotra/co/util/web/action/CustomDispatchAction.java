/*
 * Dispatches a Struts request by parameter name. The first parameter whose name holds text between
 * underscores selects a public handler method with the standard action signature, or failing that
 * a forward of the same name; otherwise control goes to init. A request attribute marks the
 * request as dispatched, so a second pass through execute goes straight to init. Method dispatch
 * is guarded by the Struts transaction token.
 */
package quarotra.co.util.web.action;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarotra.co.exception.web.InvalidTokenException;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.web.struts.ActionSupport;

/**
 * DispacthActionのスーパークラス.<br>
 * リクエストパラメータ名が
 * _<メソッド名>_
 * という形式であれば、該当するメソッドまたはフォワードに振り分けする。<BR>
 */
public class CustomDispatchAction extends ActionSupport implements ICustomDispatchAction {

    /**
     * Used with find and a greedy group, so the name may carry extra text around the match:
     * "btn_save_" gives "save" and "_do_save_" gives "do_save".
     */
    protected Pattern METHOD_NAME_PATTERN = Pattern.compile("_(.+)_");

    private static final Class[] METHOD_TYPES = {ActionMapping.class, ActionForm.class, HttpServletRequest.class,
                HttpServletResponse.class};

    private static final String PARAM_DISPATCH_ONECE = CustomDispatchAction.class.getName() + ".DISPATCH_ONECE";

    /**
     * When true, a request already dispatched once skips parameter scanning and calls init
     * directly.
     */
    protected boolean isDispatchOncePerRequest = true;

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        if (isDispatchOncePerRequest) {
            if (request.getAttribute(PARAM_DISPATCH_ONECE) != null) {
                return init(mapping, form, request, response);
            }
        }

        Enumeration names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            Matcher m = METHOD_NAME_PATTERN.matcher(name);
            if(m.find()){
                // The flag is set before dispatching, so any later pass through execute within the
                // same request uses init.
                request.setAttribute(PARAM_DISPATCH_ONECE, true);
                String destination = m.group(1);


                Method method = getMethod(destination);
                if (method != null) {// メソッド呼出
                    // isTokenValid with reset=true clears the session token, so a resubmitted form
                    // fails here. A fresh token is saved before the handler is invoked.
                    if (!super.isTokenValid(request, true)) {
                        throw new InvalidTokenException("Invalid Token");
                    }
                    saveToken(request);
                    // Method.invoke wraps any exception from the handler in
                    // InvocationTargetException, which AppBaseAction unwraps through getCause.
                    return (ActionForward) method.invoke(this, new Object[] { mapping, form, request,
                                response});
                } else {
                    ActionForward forward = mapping.findForward(destination);
                    if (forward != null) {// フォワード
                        return forward;
                    }
                }
                // Only the first matching parameter is considered. If it names neither a method
                // nor a forward, control falls through to init.
                break;
            }
        }

        saveToken(request);
        return init(mapping, form, request, response);
    }

    /**
     * Only public methods with exactly the METHOD_TYPES signature are found, including inherited
     * ones. execute is excluded so that a "_execute_" parameter cannot recurse into it.
     */
    protected Method getMethod(String name) {
        Method method = null;
        if (name != null && !name.equals("execute")) {
            try {
                method = getClass().getMethod(name, METHOD_TYPES);
            } catch (Exception e) {
                // メソッドが無い場合はフォワードで処理するので無視
            }
        }

        return method;
    }

    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        return null;
    }

}
