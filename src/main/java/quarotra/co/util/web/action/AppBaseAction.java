/*
 * Base Struts action that prepares per-request context and then hands control to the
 * parameter-driven dispatcher in CustomDispatchAction, turning exceptions from dispatched handlers
 * into on-screen messages. execute first requires a TransferInfo in the session, fills it with
 * product ID and locale, publishes it through UserInformation and checks service time; failures at
 * this stage are logged and rethrown. Errors raised during dispatch are unwrapped by createErrors
 * into ActionMessages, and the input page is shown again. Helpers resolve messages from a use-case
 * bundle with fallback to the common one, map validation field paths to labels, and record error
 * and cursor fields as request attributes.
 */
package quarotra.co.util.web.action;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import quarotra.co.exception.DetailException;
import quarotra.co.exception.persistence.OptimisticLockingFailureException;
import quarotra.co.exception.validator.ValidateRuntimeException;
import quarotra.co.exception.web.IllegalRequestException;
import quarotra.co.psc.serviceTime.ServiceTimePSC;
import quarotra.co.util.beans.GlobalInformation;
import quarotra.co.util.beans.TransferInfo;
import quarotra.co.util.beans.UserInformation;
import quarotra.co.util.beans.WebAppContextUtils;
import quarotra.co.validator.ValidateException;
import quarotra.co.validator.core.messasgeresource.MessageResource;
import quarotra.co.vo.AbstractVO;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;

/**
 * Application共通のAction基底クラスです。<br>
 */
public abstract class AppBaseAction extends CustomDispatchAction {

    /**
     * サービス時間コンポーネント名
     */
    protected String TIME_SERVICE_NAME = "serviceTimePSC";


    /** ログ出力クラス */
    protected static Log log = LogFactory.getLog(AppBaseAction.class);

    /**
     * コンストラクタ
     */
    public AppBaseAction() {
    }

    /**
     * Setup and dispatch use separate try blocks. An exception before dispatch is logged and
     * propagates unchanged, while one thrown during dispatch is converted to messages and the
     * input forward is returned.
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        try {
            // ServletContextを設定
            WebAppContextUtils.setContext(getServlet().getServletContext());

            TransferInfo info = null;
            // An absent attribute also fails the instanceof test, so a session without a
            // TransferInfo is rejected as an illegal request.
            if (!(request.getSession().getAttribute("transferInfo") instanceof TransferInfo)) {
                throw new IllegalRequestException();
            }

            info = (TransferInfo) request.getSession().getAttribute("transferInfo");
            if (info == null) {
                throw new IllegalRequestException();
            }

            // The TransferInfo held in the session is changed in place, so the values set here
            // stay on the same object for later requests in that session.
            info.setOnline();
            info.setProductId(getProductId());

            // ロケール設定
            info.setLocale(super.getLocale(request));
            // ユーザー情報を保持
            UserInformation.setUserInfo(info);

            // サービス時間判定
            ServiceTimePSC serviceTime = (ServiceTimePSC) getBean(TIME_SERVICE_NAME);
            // The product ID is upper-cased before the check. Any exception thrown by the
            // service-time component is logged and rethrown by the catch below, and dispatch does
            // not happen.
            serviceTime.checkServiceTime(getProductId().toUpperCase());

            // ユースケースIDを設定
            this.setUseCaseId(request, getProductId());


        } catch (Exception e) {
            log.error(e);
            throw e;
        }

        try {
            // The dispatcher calls handlers reflectively, which wraps their exceptions in
            // InvocationTargetException; that is why createErrors inspects getCause rather than
            // the exception itself.
            return super.execute(mapping, form, request, response);
        } catch (Exception e) {
            this.createErrors(request, e);
            // The input forward redisplays the form page with the messages that createErrors
            // stored on the request.
            return mapping.getInputForward();
        }
    }

    /**
     * Classifies by cause. A DetailException fans out into its children, and validation and
     * optimistic-lock failures become messages. Any other cause is rethrown, and an exception with
     * no cause is rethrown as is. Only these three handled kinds lead to the input page; the rest
     * escape execute.
     */
    private void createErrors(HttpServletRequest request, Exception e) throws Exception {

        if (e.getCause() instanceof DetailException) {
            // Each detail exception is wrapped again so the recursive call inspects it as a cause;
            // every child is processed and its messages added in turn.
            for (Exception ex : ((DetailException) e.getCause()).getList()) {
                createErrors(request, new Exception(ex));
            }
            return;
        } else if (e.getCause() instanceof ValidateRuntimeException) {
            ValidateRuntimeException validateRuntime = (ValidateRuntimeException) e.getCause();
            ActionMessages errors = getValidationMessages(request, validateRuntime);
            // addErrors keeps the request's messages, so every DetailException child is shown.
            addErrors(request, errors);
        } else if (e.getCause() instanceof OptimisticLockingFailureException) {
            ActionMessages errors = new ActionMessages();
            // An optimistic-lock failure becomes a single global message with no arguments.
            errors.add(ActionMessages.GLOBAL_MESSAGE, this.getActionMessage(request, null,
                    "errors.optimisticlock.error.message"));
            addErrors(request, errors);
        } else if (e.getCause() == null) {
            // An exception without a cause cannot be classified and is rethrown unchanged.
            throw e;
        } else {
            // 想定外の例外は原因例外を再スロー
            throw (Exception) e.getCause();
        }
    }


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
    @Override
    public abstract ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception;

    /**
     * プロダクトIDを返します。
     *
     * @return プロダクトID
     */
    protected abstract String getProductId();

    /**
     * 画面IDを返します。
     *
     * @return 画面ID
     */
    protected abstract String getScreenId();

    /**
     * 指定した名前のBeanのインスタンスを返します。
     *
     * @param beanName Bean名
     * @return インスタンス
     */
    protected final Object getBean(String beanName) {
        return WebAppContextUtils.getBean(beanName);
    }

    /**
     * グローバル情報を取得します。
     *
     * @param request リクエストオブジェクト
     * @return グローバル情報
     */
    protected final GlobalInformation getGlobalInfo(HttpServletRequest request) {
        // getSession(false) never creates a session, so these session helpers assume one already
        // exists.
        HttpSession session = request.getSession(false);
        return (GlobalInformation) session.getAttribute("globalInfo");
    }

    /**
     * グローバル情報を設定します。
     *
     * @param request リクエストオブジェクト
     * @param globalInfo グローバル情報
     */
    protected final void setGlobalnfo(HttpServletRequest request, GlobalInformation globalInfo) {
        HttpSession session = request.getSession(false);
        // Stores under the same "globalInfo" key that getGlobalInfo reads.
        session.setAttribute("globalInfo", globalInfo);
    }

    /**
     * ローカル情報を取得します。
     *
     * @param request リクエストオブジェクト
     * @return ローカル情報
     */
    protected final Object getLocalInfo(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        // The "localInfo" attribute is untyped; callers cast it back to whatever type they stored
        // with setLocalInfo.
        return session.getAttribute("localInfo");
    }

    /**
     * ローカル情報を設定します。
     *
     * @param request リクエストオブジェクト
     * @param localInfo ローカル情報
     */
    protected final void setLocalInfo(HttpServletRequest request, Object localInfo) {
        HttpSession session = request.getSession(false);
        session.setAttribute("localInfo", localInfo);
    }

    /**
     * 指定したキーに対応したメッセージ情報を返します。
     *
     * @param request リクエスト情報
     * @param resourceName リソース名
     * @param key キー
     * @param arg 引数リスト
     * @return メッセージ情報
     */
    protected ActionMessage getActionMessage(HttpServletRequest request, String resourceName, String key,
            Object... arg) {
        String message = getMessage(request, resourceName, key, arg);
        // The resolved text is wrapped with resource=false, so Struts treats it as literal message
        // text, not as a key to look up again.
        return new ActionMessage(message, false);
    }

    /**
     * Searches the bundle registered under resourceName first and falls back to the module's
     * default bundle only when that yields null, so a use-case bundle can override common keys.
     */
    protected String getMessage(HttpServletRequest request, String resourceName, String key, Object[] arg) {
        MessageResources ucResource;
        String message = null;

        // ユースケースのリソースバンドル
        ucResource = getResources(request, resourceName);
        if (ucResource != null) {
            message = ucResource.getMessage(key, arg);
        }
        if (message == null) {
            // 共通のリソースバンドル
            MessageResources globalResource = getResources(request);

            if (globalResource != null) {
                message = globalResource.getMessage(key, arg);
            }
        }
        return message;
    }

    /**
     *Viewの属性名から項目名を取得します。
     *
     * @param request リクエストオブジェクト
     * @param field Viewの属性名
     * @return 項目名
     */
    protected String getFieldLabel(HttpServletRequest request, ValidatorField field) {
        // Example: screen ID "SC01" and field "items[2].price" give the key "SC01.msg.price", and
        // the screen ID also names the bundle searched first. When no text is found, the key
        // itself becomes the label.
        String resourceKey = this.getScreenId() + ".msg." + field.lastName();
        String label = getMessage(request, this.getScreenId(), resourceKey, null);
        if (label == null) {
            return resourceKey;
        }
        return label;
    }

    /**
     * バリデーション例外からActionMessagesを取得します。
     *
     * @param request リクエストオブジェクト
     * @param expected バリデーション実行時例外オブジェクト
     * @return メッセージオブジェクトコレクション
     */
    protected ActionMessages getValidationMessages(HttpServletRequest request, ValidateRuntimeException expected) {
        if (request == null || expected == null) {
            throw new IllegalArgumentException("request=[" + request + "] expected=[" + expected + "]");
        }

        ValidateException ve = expected.getValidateException();
        if (ve == null) {
            throw new IllegalArgumentException("ValidateException is null. [" + ve + "]");
        }

        ActionMessages errors = new ActionMessages();
        MessageResource resource = ve.getMessageResource();

        // Local holder that pairs a parsed field with its finished message. The constructor
        // parameter message shadows the field and is rewritten before it is stored.
        class ErrorFieldObject {
            private ValidatorField vf;
            private String message;

            public ErrorFieldObject(String message, String field, MessageResource resource, HttpServletRequest request) {
                vf = getValidatorField(field);

                if (null != resource) {
                    // Every "{0}" is replaced by the field label, but only when the exception
                    // carries a message resource; otherwise the text is kept as is.
                    message = message.replace("{0}", getFieldLabel(request, vf));
                }
                if (vf.isArray()) {
                    // Array fields get a 1-based row prefix, so index 2 with "Price is required"
                    // becomes "3:Price is required".
                    message = (vf.getIndex() + 1) + ":" + message;
                }
                this.message = message;
            }

            public ValidatorField getVf() {
                return vf;
            }

            public String getMessage() {
                return message;
            }
        };

        // The TreeMap keeps row-specific messages sorted by key, so they can be emitted after all
        // non-array messages, ordered by field name and then row.
        Map<String, List<ErrorFieldObject>> treeMap = new TreeMap<String, List<ErrorFieldObject>>();

        List<String> errorList = new ArrayList<String>();
        List<String> messages = ve.getMessages();
        List<String> fields = ve.getFields();

        // messages and fields are parallel lists, and the field at index i belongs to message i.
        // fields must therefore be at least as long as messages.
        for (int i = 0; i < messages.size(); i++) {
            String message = messages.get(i);
            String field = fields.get(i);
            ErrorFieldObject ef = new ErrorFieldObject(message, field, resource, request);

            ValidatorField vf = ef.getVf();

            if (vf.isArray()) {
                DecimalFormat f = new DecimalFormat("000");

                // Padding to three digits makes string order match row order: row 3 gives
                // "items003", which sorts before "items010". Rows above 999 go beyond the padding.
                String index = f.format((vf.getIndex() + 1));
                message = (vf.getIndex() + 1) + ":" + message;
                String treeKey = vf.getName() + index;
                List<ErrorFieldObject> messageList = treeMap.get(treeKey);
                if (messageList == null) {
                    messageList = new ArrayList<ErrorFieldObject>();
                }
                // Several messages for the same field and row share one list and keep their
                // original order.
                messageList.add(ef);
                treeMap.put(treeKey, messageList);
            } else {
                ActionMessage actionMessage = new ActionMessage(ef.getMessage(), false);
                errors.add(ActionMessages.GLOBAL_MESSAGE, actionMessage);
            }
            // The first message sets the cursor, but the loop below moves it to the first sorted
            // array field if any exist.
            if (i <= 0) {
                this.setCursorField(request, vf);
            }

            // Every field, array or not, is recorded in indexed form, such as "items[2].price", in
            // the requestKeyErrorFields list.
            errorList.add(vf.fieldArrayString());

        }

        request.setAttribute("requestKeyErrorFields", errorList);

        int count = 0;

        for (Map.Entry<String, List<ErrorFieldObject>> e : treeMap.entrySet()) {
            List<ErrorFieldObject> list = e.getValue();

            for (ErrorFieldObject ef : list) {
                ValidatorField vf = ef.getVf();

                ActionMessage actionMessage = new ActionMessage(ef.getMessage(), false);
                errors.add(ActionMessages.GLOBAL_MESSAGE, actionMessage);

                // count only singles out the first array message, whose field replaces the cursor
                // chosen in the first loop.
                if (count == 0) {
                    this.setCursorField(request, vf);
                }

                count++;
            }
        }

        return errors;
    }

    /**
     * リストフィールドのフィールド名を名前と引数で指定された行を変換する。<br>
     * 引数で指定された行は0オリジンでない。2番目の行であれば1でなく2で指定する。<br>
     *
     * @param vre ValidateRuntimeException
     * @param listName フィールド名
     * @param row 行番号
     */
    protected void convertFieldName(final ValidateRuntimeException vre, final String listName, int row) {
        // Rewrites the exception's field list in place, turning row into a zero-based index.
        // listName "rows", row 2 and field "price" give "rows[1].price"; fields that already have
        // a path are prefixed too.
        List<String> fields = vre.getValidateException().getFields();

        int i = 0;
        for (final String field : fields) {
            String formatField = field;
            formatField = listName + "[" + (row - 1) + "]." + formatField;
            vre.getValidateException().getFields().set(i, formatField);
            i++;
        }
    }

    /**
     * ValidateRuntimeExceptionから最初のValidatorFieldを取得する
     *
     * @param vre ValidateRuntimeException
     * @return 最初のValidatorField
     */
    protected ValidatorField getFirstValidatorField(ValidateRuntimeException vre) {
        List<String> fields = vre.getValidateException().getFields();
        ValidatorField vf = null;
        if (fields != null) {
            // Assumes the list is non-empty; only the first field is parsed.
            vf = getValidatorField(fields.get(0));
        }

        return vf;
    }

    /**
     * 先頭行のエラーメッセージを返します。
     *
     * @param request リクエストオブジェクト
     * @param expected バリデーション実行時例外オブジェクト
     * @return エラーメッセージ
     */
    protected String getFirstMessage(HttpServletRequest request, ValidateRuntimeException expected) {
        // Non-array messages are added before array ones, so the first message is the first
        // non-array error when there is one. At least one message is required for next() to
        // succeed.
        ActionMessages errors = getValidationMessages(request, expected);
        Iterator ite = errors.get();
        ActionMessage error = (ActionMessage) ite.next();
        // getKey returns the literal text, because the messages were built with resource=false.
        return error.getKey();
    }

    /**
     * カーソル位置をセットします。
     *
     * @param request リクエストオブジェクト
     * @param field フィールド
     */
    protected void setCursorField(HttpServletRequest request, ValidatorField field) {
        // Both overloads write the same attribute, so the last call wins.
        request.setAttribute("requestKeyCursorField", field.fieldArrayString());
    }

    /**
     * カーソル位置をセットします。
     *
     * @param request リクエストオブジェクト
     * @param field フィールド名
     */
    void setCursorField(HttpServletRequest request, String field) {
        request.setAttribute("requestKeyCursorField", field);
    }

    /**
     * 指定した項目のいずれかに空でない値が設定されているかを返す。
     *
     * @param vo 判定対象のVO
     * @param validFields 判定対象の項目名
     * @return 値が設定された項目があれば真
     */
    protected boolean checkValidField(final AbstractVO vo, final String[] validFields) throws Exception {
        // VOをMap化
        Map map = BeanUtils.describe(vo);

        boolean validFlag = false;

        // Properties are read through BeanUtils as strings. A name missing from the map yields
        // null, which counts as empty, and an empty validFields array returns false.
        for (String key : validFields) {
            String value = (String) map.get(key);
            if (!StringUtils.isEmpty(value)) {
                validFlag = true;
                break;
            }
        }
        return validFlag;
    }

    /**
     * ユースケースIDを設定します。
     *
     * @param request リクエストクラス
     * @param useCaseId ユースケースID
     */
    private void setUseCaseId(HttpServletRequest request, String useCaseId) {
        request.setAttribute("requestKeyUsecaseId", useCaseId);
    }

    private ValidatorField getValidatorField(String field) {
        return new ValidatorField(field);
    }
}
