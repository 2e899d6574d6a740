/*
 * Runs entity-level and criteria-level SQL over JDBC for a data-access component, using Criteria
 * objects built by CriteriaFactory beans looked up by name in a Spring BeanFactory. The write and
 * lookup operations (save, delete, fill, findSiblings) build a bean name from the entity's
 * extracted class name, attach the entity as the criteria's VO, and then call prepare (writes) or
 * query (reads). Both of those turn named parameters into JDBC placeholders and attach a
 * transcriber that binds the VO's values. The criteria operations (find, get, inquire, scroll) run
 * the criteria's query through the JdbcDAO and map rows with result-set transcribers. The dao and
 * beanFactory must be injected before any of these calls.
 */
package quarotra.co.component.dac.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quarotra.co.component.Constants;
import quarotra.co.component.Cursor;
import quarotra.co.component.ResultSetCursor;
import quarotra.co.component.core.RowToMapTranscriber;
import quarotra.co.component.core.Transcriber;
import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.criteria.CriteriaFactory;
import quarotra.co.component.dac.SimpleDAC;
import quarotra.co.component.helper.BeanHelper;
import quarotra.co.component.helper.PreparedStatementHelper;
import quarotra.co.component.helper.ResultSetHelper;
import quarotra.co.component.transaction.Executor;
import quarotra.co.component.transaction.PreparedStatementExecutor;
import quarotra.co.component.transaction.PreparedStatementQuery;
import quarotra.co.component.transaction.Query;
import quarotra.co.dao.jdbc.JdbcDAO;
import quarotra.co.entity.AbstractEntity;
import quarotra.co.exception.persistence.OptimisticLockingFailureException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

public abstract class BaseDAC implements SimpleDAC, BeanFactoryAware {
	/**
	 * Version given to an entity after its first successful insert; each later successful update
	 * adds one to it.
	 */
	private static final int INITIAL_VERSION = 0;
	/** コロン */
	private static final String COLON = ":";
	/** Transcribername */
	public static final String FORMAT_PREPARED_STATEMENT_TRANSCRIBER_NAME = Transcriber.PREFIX_TRANSCRIBER_NAME
			+ "$$" + PreparedStatement.class.getName() + "$${0}";
	/**
	 * For a criteria id such as findUser, MessageFormat fills {0} to give the prefix,
	 * "$$java.sql.ResultSet$$findUser"; the PreparedStatement format above builds its name the
	 * same way.
	 */
	public static final String FORMAT_RESULT_SET_TRANSCRIBER_NAME = Transcriber.PREFIX_TRANSCRIBER_NAME
			+ "$$" + ResultSet.class.getName() + "$${0}";

	/** 削除時Criteria DIクラス名 */
	private static final String FORMAT_DELETE_CRITERIA_ID = "delete{0}Criteria";
	/** PK検索Criteria DIクラス名 */
	private static final String FORMAT_PK_CRITERIA_NAME_PATTERN = "select{0}ByPKCriteria";
	/** 名前付きパラメータリ変換パターン */
	private static final Pattern PATTERN_NAMED_PARAMETER_CONVERSION = Pattern
			.compile(
					"('?\\$!?\\{?vo\\.([a-zA-Z0-9\\-_]+)\\}?'?)");

	/** 新規Criteria DIクラス名 */
	private static final String FORMAT_INSERT_CRITERIA_ID = "insert{0}Criteria";
	/** 更新Criteria DIクラス名 */
	private static final String FORMAT_UPDATE_CRITERIA_ID = "update{0}Criteria";
	/** 兄弟検索 Criteria DIクラス名 */
	private static final String FORMAT_FIND_SIBLINGS_CRITERIA_ID = "find{0}SiblingsCriteria";

	/** DIBeanFactory */
	private BeanFactory beanFactory;
	/** {@link Log} */
	protected static Log log = LogFactory.getLog(BaseDAC.class);
	/** {@link JdbcDAO} */
	protected JdbcDAO dao;

	/** {@link PreparedStatementHelper} */
	protected PreparedStatementHelper preparedStatementHelper;

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * quarotra.co.component.dac.SimpleDAC#delete(java.lang.Object)
	 */
	@Override
	public void delete(final Object entity) {
		// Only checked when assertions are enabled; otherwise a non-entity goes on to the bean
		// lookup. For an extracted class name X, the bean fetched is deleteXCriteria.
		assert entity instanceof AbstractEntity;
		// 削除用のクライテリアを取得
		final String name = MessageFormat.format(FORMAT_DELETE_CRITERIA_ID,
				BeanHelper.extractClassName(entity.getClass().getName()));
		if (log.isDebugEnabled()) {
			log.debug("Delete Criteria Name:" + name);
		}
		// BeanFactoryからクライテリアを取得
		final CriteriaFactory criteriaFactory = (CriteriaFactory) getBeanFactory()
				.getBean(name);
		final Criteria criteria = criteriaFactory.createCriteria();
		// VOをセットする
		criteria.setVO(entity);

		// エグゼキューターを取得
		final Executor executor = prepare(criteria);

		// トランザクション内で実行
		final int rowAffected;
		// The try/finally releases the executor even when txExecute throws, so rowAffected is read
		// only after a normal return.
		try {
			rowAffected = executor.txExecute(entity);
		} finally {
			executor.close();
		}
		// No deleted rows means the row was not matched, which is reported as an optimistic
		// locking failure; the executor is already closed at this point.
		if (rowAffected == 0) {
			throw new OptimisticLockingFailureException("Entity:" + entity.toString()
					+ "がdeleteできません");
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see quarotra.co.component.dac.SimpleDAC#execute(quarotra.co.component
	 * .criteria.Criteria)
	 */
	@Override
	public int execute(final Criteria criteria) {

		// The query goes straight to executeUpdate, so unlike prepare there is no named-parameter
		// conversion or VO binding here.
		return dao.executeUpdate(criteria.getQuery());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * quarotra.co.component.dac.SimpleDAC#fill(java.lang.Object)
	 */
	@Override
	public Object fill(final Object entity) {
		// PKクライテリア取得。
		final String name = MessageFormat.format(FORMAT_PK_CRITERIA_NAME_PATTERN,
				BeanHelper.extractClassName(entity.getClass().getName()));
		if (log.isDebugEnabled()) {
			log.debug("PK Criteria Name:" + name);
		}
		final CriteriaFactory criteriaFactory = (CriteriaFactory) getBeanFactory()
				.getBean(name);
		final Criteria criteria = criteriaFactory.createCriteria();
		// The PK criteria's template uses VO references; rewriting it to named parameters first
		// lets query bind them from the entity set just after.
		final String namedParamQuery = queryTemplateToNamedQuery(criteria
				.getTemplate());
		if (log.isDebugEnabled()) {
			log.debug("new named parameter query:" + namedParamQuery);
		}
		// テンプレートから名前付きパラメータクエリーに変換。
		criteria.setTemplate(namedParamQuery);
		// VOをセットする。
		criteria.setVO(entity);

		// クエリーを取得
		final Query query = query(criteria);

		try {
			// uniqueResult receives the entity itself; the finally block closes the query whether
			// or not a result or exception comes back.
			return query.uniqueResult(entity);
		} finally {
			query.close();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * quarotra.co.component.dac.SimpleDAC#query(quarotra.co.component
	 * .criteria.Criteria)
	 */
	@Override
	public Query query(final Criteria criteria) {
		assert criteria.getVO() != null;

		// This explicit check still applies when assertions are disabled, so a missing VO always
		// fails here with IllegalArgumentException before any statement is prepared.
		if (criteria.getVO() == null) {
			// VOがセットされていない場合
			throw new IllegalArgumentException("CriteriaにVOがセットされていません。");
		}

		// 実行する静的SQL
		final String sql = PreparedStatementHelper
				.replaceNamedParameter2PlaceHolder(criteria.getQuery());
		if (log.isDebugEnabled()) {
			log.debug("query sql:" + sql);
		}

		// The DAO prepares the placeholder SQL, while the transcribers below still get the named
		// query so they know which VO property fills each placeholder.
		final PreparedStatementQuery query = dao.prepareQuery(sql);
		Transcriber transcriber = null;
		// 動的である場合、名前からトランスクライバを取得できないのでロードする。
		if (criteria.isDynamic()) {
			// Dynamic criteria get a transcriber built directly from the query text and VO, with
			// no name to look it up by.
			transcriber = PreparedStatementHelper.createTranscriber(criteria.getQuery(), criteria
					.getVO());

		} else {
			final String pstName = MessageFormat.format(
					FORMAT_PREPARED_STATEMENT_TRANSCRIBER_NAME, criteria.getId());
			if (log.isDebugEnabled()) {
				log.debug("PreparedTatement TranscriberName:" + pstName);
			}
			// Static criteria get a transcriber named after the criteria id via the
			// PreparedStatement format.
			transcriber = PreparedStatementHelper.createTranscriber(pstName, criteria.getQuery(),
					criteria.getVO());

		}

		// PreparedStatementトランスクライバーをセットする
		query.setPreparedStatementTranscriber(transcriber);
		query.setReturnType(criteria.getReturnType());
		// Only the name of the result-set transcriber is set here; the query itself must resolve
		// it when rows are read.
		final String rstName = MessageFormat.format(FORMAT_RESULT_SET_TRANSCRIBER_NAME, criteria
				.getId());
		if (log.isDebugEnabled()) {
			log.debug("ResultSet TranscriberName:" + rstName);
		}
		query.setResultSetTranscriberName(rstName);

		return query;
	}

	/**
	 * テンプレート
	 * ("WHERE ID = '${vo.id}' AND NAME = '${vo.name}'")を名前付きパラメータクエリー("WHERE ID = :id AND
	 * NAME = :name")に変換します。
	 *
	 * @param template テンプレート
	 * @return 名前付きパラメータクエリー
	 */
	private String queryTemplateToNamedQuery(final String template) {
		if (log.isDebugEnabled()) {
			log.debug("original template:" + template);
		}
		// The pattern accepts an optional quote, "$", optional "!", optional braces and "vo.name",
		// so '${vo.id}', $vo.id and $!{vo.name} all become :id or :name. The replacement is a
		// colon plus a name made only of letters, digits, hyphens and underscores, so
		// appendReplacement never sees a group reference in it.
		final Matcher m = PATTERN_NAMED_PARAMETER_CONVERSION.matcher(template);
		final StringBuffer sb = new StringBuffer();
		while (m.find()) {
			log.info(m.group(1));
			log.info(m.group(2));
			m.appendReplacement(sb, COLON + m.group(2));
		}
		m.appendTail(sb);
		if (log.isDebugEnabled()) {
			log.debug("converted template:" + sb.toString());
		}
		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see quarotra.co.component.dac.SimpleDAC#fillForUpdate(java.lang
	 * .Object)
	 */
	@Override
	public Object fillForUpdate(final Object entity) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see quarotra.co.component.dac.SimpleDAC#fillForUpdateNowait
	 * (java.lang.Object)
	 */
	@Override
	public Object fillForUpdateNowait(final Object entity) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * quarotra.co.component.dac.SimpleDAC#find(quarotra.co.component
	 * .criteria.Criteria)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List find(final Criteria criteria) {
		// 実行するSQL
		final ResultSet rs = dao.executeQuery(criteria.getQuery());
		// Stays an empty list when the query returns no rows. The helpers below are only called
		// after rs.next() has moved onto the first row.
		List result = new ArrayList();
		Class returnType = null;
		Transcriber transcriber = null;
		try {
			// 読み取る行が存在する場合
			// TODO 大量レコードを扱う場合のパフォーマンスチューンを検討
			if (rs.next()) {
				// 戻り型を取得
				if (criteria.getReturnType() != null) {
					returnType = criteria.getReturnType();
					// 戻り値タイプが標準クラスだった場合は、単独項目として取得
					if (Constants.RESULTSET_COMPLIANT_TYPE.contains(returnType
							.getName())) {
						// A return type listed in Constants.RESULTSET_COMPLIANT_TYPE is read from
						// column 1 of each row rather than mapped property by property.
						result = listSingleColumns(rs, returnType, criteria.getFirstResult(), criteria.getMaxResults());
					} else {
						transcriber = getResultSetTranscriber(criteria, rs);
						result = transcribeRows(rs, transcriber, returnType, criteria.getFirstResult(), criteria.getMaxResults());
					}
				} else {
					// デフォルトレコード型を使用する
					if (rs.getMetaData().getColumnCount() == 1) {
						// 単独項目の場合はオブジェクトとして取得しとく
						result = listSingleColumns(rs, Object.class, criteria.getFirstResult(), criteria.getMaxResults());
					} else {
						// With no return type and several columns, each row becomes a HashMap
						// through RowToMapTranscriber; a single column is read as a plain Object
						// instead.
						transcriber = new RowToMapTranscriber();
						result = transcribeRows(rs, transcriber, HashMap.class,
								criteria.getFirstResult(), criteria.getMaxResults());
					}

				}

			}
		} catch (SQLException e) {
			// These exceptions are wrapped unchecked; the finally block below still closes the
			// result set and its statement.
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} finally {
			// Closed whether rows were read or not, and after a failure too.
			closeResultSet(rs);
		}

		return result;
	}

	/**
	 * 簡易検索時のための結果セットループ。
	 * 
	 * @param rs
	 * @param transcriber
	 * @param returnType
	 * @param firstResult
	 * @param maxResults
	 * @return
	 */
	private List transcribeRows(final ResultSet rs, final Transcriber transcriber, final Class returnType, final int firstResult, final int maxResults) {
		// Precondition: rs is already on the first row. Skipping with firstResult 2 over five rows
		// calls next twice, moving from row 1 to row 3; if the rows run out first, an empty list
		// is returned.
		final List rows = new ArrayList();
		try {
			// 開始行までスキップ
			if (firstResult > 0) {
				for (int i=0;i < firstResult; i++) {
					if (!rs.next()) {
						// 取得件数開始行がデータ件数を超える場合
						return rows;
					}
				}
			}
			// A negative maxResults means no limit, and 0 yields an empty list. With maxResults 2
			// starting at row 3, rows 3 and 4 are transcribed and row 5 is left unread.
			if (maxResults >= 0) {
				boolean moreRows = true;
				for (int i=0;i < maxResults && moreRows; i++) {
					// The return type needs an accessible no-argument constructor, otherwise the
					// reflective failure is wrapped in RuntimeException.
					Object entity = returnType.newInstance();
					transcriber.transcribe(entity, rs);
					rows.add(entity);

					moreRows = rs.next();
				}
			} else {

				// 最終行まで処理したらループも中断
				do {
					// do-while because the cursor is already on a valid row that must be read
					// before advancing.
					Object entity = returnType.newInstance();
					transcriber.transcribe(entity, rs);
					rows.add(entity);

				} while(rs.next());
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

		return rows;
	}

	/**
	 * 単独項目の場合の簡易ループ
	 * @param rs
	 * @return
	 */
	private List listSingleColumns(final ResultSet rs, final Class type, final int firstResult, final int maxResults) {
		// Uses the same skip and limit rules as transcribeRows, but each element is column 1
		// converted to the given type by ResultSetHelper.
		final List rows = new ArrayList();
		try {
			// 開始行までスキップ
			if (firstResult > 0) {
				for (int i=0;i < firstResult; i++) {
					if (!rs.next()) {
						// 取得件数開始行がデータ件数を超える場合
						return rows;
					}
				}
			}
			if (maxResults >= 0) {
				boolean moreRows = true;
				for (int i=0;i < maxResults && moreRows; i++) {
					rows.add(ResultSetHelper.getColumnValue(rs, 1, type));
					moreRows = rs.next();
				}

			} else {
				// 最終行まで処理したらループも中断
				do {
					// 単独で取得する場合はインデックス１
					rows.add(ResultSetHelper.getColumnValue(rs, 1, type));

				} while(rs.next());
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return rows;
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * quarotra.co.component.dac.SimpleDAC#findForUpDate(quarotra.co.
	 * component.criteria.Criteria)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List findForUpDate(final Criteria criteria) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * quarotra.co.component.dac.SimpleDAC#findForUpdateNowait(quarotra.co
	 * .component.criteria.Criteria)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List findForUpdateNowait(final Criteria criteria) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see quarotra.co.component.dac.SimpleDAC#get(quarotra.co.
	 * component.criteria.Criteria)
	 */
	@Override
	public Object get(final Criteria criteria) {
		Object result = null;
		// A return type is required because the first row is instantiated from it; the check runs
		// before any SQL is executed.
		if (criteria.getReturnType() == null) {
			throw new IllegalStateException("戻り型が指定されていません。");
		}
		// SQL実行
		final ResultSet rs = dao.executeQuery(criteria.getQuery());
		try {
			// No rows gives null. A second row after the first makes the IllegalArgumentException
			// below, which is not wrapped, and the finally block still closes the result set.
			if (rs.next()) {
				// 戻り値型のインスタンスを取得
				result = criteria.getReturnType().newInstance();
				// クライテリアから結果セットトランスクライバを取得する
				final Transcriber<Object, ResultSet> transcriber = getResultSetTranscriber(
						criteria, rs);
				transcriber.transcribe(result, rs);
				if (rs.next()) {
					// ユニークなデータが取得できなかった場合。
					throw new IllegalArgumentException("ユニークな結果が得られませんでした");
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			closeResultSet(rs);
		}
		return result;
	}

	/**
	 * 結果セットとそのステートメントをクローズする。
	 *
	 * @param rs
	 */
	private void closeResultSet(final ResultSet rs) {
		try {
			// The statement is closed first; under JDBC this also closes its result set, and
			// closing an already closed ResultSet has no effect.
			rs.getStatement().close();
			rs.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * ResultSetトランスクライバを取得する。
	 *
	 * @param criteria
	 * @param rs
	 * @return
	 */
	private Transcriber<Object, ResultSet> getResultSetTranscriber(
			final Criteria criteria, final ResultSet rs) {

		// Resolution is left to ResultSetHelper, which receives the return type, the live result
		// set, the criteria id and the dynamic flag.
		return ResultSetHelper.getTranscriber(criteria.getReturnType(),
					rs, criteria.getId(), criteria.isDynamic());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * quarotra.co.component.dac.SimpleDAC#getForUpdate(quarotra.co
	 * .component.criteria.Criteria)
	 */
	@Override
	public Object getForUpdate(final Criteria criteria) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * quarotra.co.component.dac.SimpleDAC#getForUpdateNowait(quarotra.co
	 * .component.criteria.Criteria)
	 */
	@Override
	public Object getForUpdateNowait(final Criteria criteria) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * quarotra.co.component.dac.SimpleDAC#findSiblings(java.lang.
	 * Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List findSiblings(final Object entity) {
		assert entity instanceof AbstractEntity;
		// For an extracted class name X, the bean fetched is findXSiblingsCriteria; query then
		// needs the VO set just after.
		final String name = MessageFormat.format(FORMAT_FIND_SIBLINGS_CRITERIA_ID, BeanHelper
				.extractClassName(entity.getClass().getName()));
		if (log.isDebugEnabled()) {
			log.debug("Find siblings Criteria Name:" + name);
		}
		final CriteriaFactory criteriaFactory = (CriteriaFactory) getBeanFactory().getBean(name);
		final Criteria criteria = criteriaFactory.createCriteria();
		criteria.setVO(entity);
		// vo必須ということにする。
		final Query query = query(criteria);

		try {
			// perform runs with the entity as its argument, and the query is closed in every case.
			return query.perform(entity);
		} finally {
			query.close();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * quarotra.co.component.dac.SimpleDAC#inquire(quarotra.co.
	 * component.criteria.Criteria)
	 */
	@Override
	public Object inquire(final Criteria criteria) {

		// クライテリアから一行も取得できない場合は
		// 　nullを返す。検索結果が一行の場合はオブジェクトを返す。
		// 二行以上の場合はオブジェクトのリストを返す。
		List result = find(criteria);
		// Callers get three shapes: null for no rows, the bare element for one row, or the whole
		// list for two or more.
		if (result.size() == 0) {
			return null;
		}
		return result.size() == 1 ? result.get(0) : result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * quarotra.co.component.dac.SimpleDAC#save(java.lang.Object)
	 */
	@Override
	public void save(final Object entity) {
		assert entity instanceof AbstractEntity;
		final AbstractEntity ae = (AbstractEntity) entity;
		// 保存用のクライテリア名称を取得
		final String entityName = BeanHelper.extractClassName(ae.getClass()
				.getName());
		// A null version picks insertXCriteria and any other value picks updateXCriteria. For
		// example, null becomes 0 after a successful insert, and 3 becomes 4 after a successful
		// update.
		final String name = MessageFormat.format(ae.getVersion() == null ? FORMAT_INSERT_CRITERIA_ID
				: FORMAT_UPDATE_CRITERIA_ID, entityName);
		if (log.isDebugEnabled()) {
			log.debug("Save Criteria Name:" + name);
		}
		// BeanFactoryからクライテリアを取得
		final CriteriaFactory criteriaFactory = (CriteriaFactory) getBeanFactory()
				.getBean(name);
		final Criteria criteria = criteriaFactory.createCriteria();
		criteria.setVO(ae);

		// エグゼキューターを取得
		final Executor executor = prepare(criteria);

		// トランザクション内で実行
		final int rowAffected;
		try {
			rowAffected = executor.txExecute(ae);
		} finally {
			executor.close();
		}
		// On zero affected rows the exception is thrown before the version is touched, so a failed
		// save leaves the entity's version unchanged.
		if (rowAffected == 0) {
			// 楽観ロック違反
			throw new OptimisticLockingFailureException("Entity:" + ae.toString()
					+ "がsaveできません");
		}

		// 更新時のバージョン管理
		ae.setVersion(ae.getVersion() == null ? INITIAL_VERSION : ae.getVersion()
				.longValue() + 1);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see quarotra.co.component.dac.SimpleDAC#scroll(quarotra.co.component
	 * .criteria.Criteria)
	 */
	@Override
	public Cursor scroll(final Criteria criteria) {
		if (criteria.getReturnType() == null) {
			throw new IllegalStateException("戻り型が指定されていません。");
		}
		// SQL実行
		final ResultSetCursor cursor = dao.scroll(criteria);
		final Transcriber<Object, ResultSet> transcriber = getResultSetTranscriber(
				criteria, cursor.getResultSet());
		cursor.setTranscriber(transcriber);
		cursor.setReturnType(criteria.getReturnType());
		return cursor;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see quarotra.co.component.dac.SimpleDAC#prepare(quarotra.co.component
	 * .criteria.Criteria)
	 */
	public Executor prepare(final Criteria criteria) {
		// The query with named parameters is kept for the transcriber, while only the placeholder
		// form goes to the DAO. Unlike query, there is no explicit check here that a VO is set.
		final String namedQuery = criteria.getQuery();
		if (log.isDebugEnabled()) {
			log.debug("named paramater query:\n" + namedQuery);
		}

		final String sql = PreparedStatementHelper.replaceNamedParameter2PlaceHolder(namedQuery);
		if (log.isDebugEnabled()) {
			log.debug("plain old sql:\n" + sql);
		}

		final PreparedStatementExecutor executor = dao
				.prepareExecutor(sql);
		executor.setTranscriber(PreparedStatementHelper.createTranscriber(
				criteria, criteria.getVO()));
		return executor;
	}

	public PreparedStatementHelper getPreparedStatementHelper() {
		return preparedStatementHelper;
	}

	public void setPreparedStatementHelper(
			final PreparedStatementHelper preparedStatementHelper) {
		this.preparedStatementHelper = preparedStatementHelper;
	}

	public BeanFactory getBeanFactory() {
		return beanFactory;
	}

	/**
	 * Spring calls this as a BeanFactoryAware bean; every name-based Criteria lookup in this class
	 * reads the factory stored here.
	 */
	public void setBeanFactory(final BeanFactory beanFactory) throws BeansException {
		this.beanFactory = beanFactory;

	}

	public JdbcDAO getDao() {
		return dao;
	}

	/**
	 * Every SQL execution in this class goes through this dao, so it must be set before any
	 * operation runs.
	 */
	public void setDao(final JdbcDAO dao) {
		this.dao = dao;
	}
}
