/*
 * Base for services that validate and store value objects, holding a Validation and a
 * TransactionalService supplied through setters. checkAndEditList walks a detail list, copying
 * properties between the outer VO and each non-empty detail, then calling the subclass's check and
 * txDoEdit and marking the detail as registered. Validation failures are collected by row index
 * and lock failures in order, and all are thrown together at the end as one DetailException, so
 * later details are still attempted after an earlier one fails.
 */
package quarotra.co.util.web.service;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import quarotra.co.exception.DetailException;
import quarotra.co.exception.persistence.OptimisticLockingFailureException;
import quarotra.co.exception.validator.ValidateRuntimeException;
import quarotra.co.util.BeanUtils;
import quarotra.co.validator.ValidateException;
import quarotra.co.validator.Validation;
import quarotra.co.vo.AbstractVO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * IServiceのデフォルト実装クラスです。<br>
 * 各Service.javaは本クラスを継承して実装することを推奨します。
 * 何かの必要がありましたら追加でsetterを作成してください。
 *
 *
 */

public abstract class AbstractService<VO> implements IService<VO> {


	protected Validation validator;
	protected TransactionalService trans;


	/*
	 * ----------------------------------接続設定----------------------------------
	 */

	/**
	 * 実際に値のチェックを行うFieldsValidtorをセットします。<br>
	 *
	 * @param validator <br>
	 */
	public void setValidator(Validation validator) {
		this.validator = validator;
	}


	public Validation getValidator() {
		return validator;
	}

	/**
	 * トランザクション内で処理を呼び出すTransactionalServiceをセットします。
	 *
	 * @param trans
	 */
	public void setTrans(TransactionalService trans) {
		this.trans = trans;
	}

	public TransactionalService getTrans() {
		return this.trans;
	}

	/**
	 * 明細のListからVOの要素を一つずつ取り出し、チェック＆登録を行います。
	 * 空の要素は処理しません。外側のVOのプロパティを明細のVOへコピーしてからチェック＆登録を行います。
	 *
	 * 登録が済んだものはvo.isRegisted()の中身がtrueになっていることで判断できます。<br>
	 * チェックエラーおよび楽観ロックエラーはまとめてDetailExceptionとして投げられます。
	 *
	 * @param vo 外側のVOを指定します。
	 * @param detailList 内側のVOのListを指定します。
	 * @param listName 明細のListの名前
	 * @return 常にnull
	 */
	public <DETAIL_VO extends AbstractVO> Object checkAndEditList(VO vo, List<DETAIL_VO> detailList, String listName) {
		// Keyed by list index, so validation errors come out in ascending row order: failures at
		// rows 3 and 1 are reported as 1, then 3.
		TreeMap<Integer, Exception> map = new TreeMap<Integer, Exception>();

		ArrayList<Exception> list = new ArrayList<Exception>();
		for (int i = 0; i < detailList.size(); i++) {
			DETAIL_VO detailVO = detailList.get(i);
			if (detailVO.isEmpty()) {
				continue;
			}
			try {
				copyProperties(detailVO, vo);
				check(detailVO);
				txDoEdit(detailVO);
				// Reached only when both check and txDoEdit returned normally; exception types
				// other than the two caught below escape and end the loop.
				detailList.get(i).setRegisted(true);
			}
			catch (ValidateRuntimeException ve) {
				map.put(i, (ValidateException)ve.getCause());
			}
			catch (OptimisticLockingFailureException oe) {
				list.add(oe);
			}
		}
		if (!map.isEmpty()) {
			list.add(new ValidateRuntimeException(listName, map));
		}

		if (list.size() != 0) {
			throw new DetailException(list);
		}

		return null;
	}

	/** Beanのコピーを実行する */
	public void copyProperties(Object dest, Object src) {
		BeanUtils.copyProperties(dest, src);
	}

	protected static Log log =	LogFactory.getLog(AbstractService.class);
	static Class classHolder;
}
