/*
 * Struts action for screen EX01. init fills the list page. save checks and stores the rows, then
 * redraws. prev and next move the page number by one, then redraw. Every handler ends in init, so
 * the list is rebuilt after each step. The service bean is looked up by the name "itemService" on
 * each call.
 */
package quarotra.example.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarotra.co.util.web.action.AppBaseAction;
import quarotra.co.util.web.service.IService;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 明細登録画面 (EX01)。_save_ で登録、_prev_ / _next_ で一覧のページ送り。
 */
public class ItemsAction extends AppBaseAction {

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		service().doFormat((ItemsForm) form);
		return mapping.findForward("success");
	}

	public ActionForward save(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		service().checkAndEdit((ItemsForm) form);
		// Reached only if checkAndEdit returns. A check error thrown there leaves this method
		// before init runs.
		return init(mapping, form, request, response);
	}

	public ActionForward prev(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		((ItemsForm) form).setPageNo(((ItemsForm) form).getPageNo() - 1);
		// Example: from page 1, prev sets 0 and init pages from there.
		return init(mapping, form, request, response);
	}

	public ActionForward next(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		((ItemsForm) form).setPageNo(((ItemsForm) form).getPageNo() + 1);
		return init(mapping, form, request, response);
	}

	@Override
	protected String getProductId() {
		return "EX01";
	}

	@Override
	protected String getScreenId() {
		// Same ID as the product ID.
		return "EX01";
	}

	@SuppressWarnings("unchecked")
	private IService<ItemsForm> service() {
		// The cast to IService is checked, but its type argument is not, so a bean typed for
		// another form is not caught here.
		return (IService<ItemsForm>) getBean("itemService");
	}
}
