/*
 * Gathers shared constants: session and request keys, fixed string values, defaults for Long,
 * BigDecimal, String and Date, date pattern strings, decimal scales, forward names, message keys,
 * resource bundle names, output type and status codes, and two nested enums. The String and int
 * fields are compile-time constants that javac inlines into callers, so a changed value takes
 * effect only after users are recompiled. DEFAULT_LONG, DEFAULT_BIGDECIMAL and DEFAULT_DATE are
 * object references read at run time. DEFAULT_DATE comes from java.sql.Date.valueOf, so its
 * runtime class is java.sql.Date, and its day starts at midnight in the JVM default time zone.
 */
package quarotra.co.util.constants;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * <p>
 * <ul>
 * <li>画面間やコンポーネント間でやり取りする変数のキー（String）</li>
 * <li>共通で使用する変数（String）</li>
 * <li>共通で使用する変数（BigDecimal）</li>
 * <li>共通で使用する変数（Date）</li>
 * <li>共通で使用する日付のフォーマット</li>
 * <li>共通で使用するスケール（固定小数点の書式）</li>
 */
public class CommonConstants {

	/** FirstResultデフォルト値 */
	public static final int FIRST_RESULT_DEFAULT = -1;

	/** MaxResultデフォルト値 */
	public static final int MAX_RESULT_DEFAULT = -1;

	/**
	 * セッションなど {@link SessionContainer}のキーに使うデータ のキー<br>
	 * 値はユーザ情報 {@link TransferInfo}型でセットします。
	 */
	public static final String USER_INFO = "transferInfo";

	/** 半角アスタリスク */
	public static final String VALUE_ASTERISK = "*";

	/** 半角ゼロ */
	public static final String VALUE_ZERO = "0";

	/** 半角ゼロ（5個） */
	public static final String VALUE_ZERO5 = "00000";

	/** 空文字 */
	public static final String VALUE_BLANK = "";

	/** 半角プラス */
	public static final String VALUE_PLUS = "+";

	/** 半角マイナス */
	public static final String VALUE_MINUS = "-";

	/** 半角不等号 */
	public static final String VALUE_LESS_THAN = "<";

	/** 半角イコール */
	public static final String VALUE_EQUAL = "=";

	/** 半角スペース */
	public static final String VALUE_HANKAKU_SPACE = " ";

	/** default long value */
	public static final Long DEFAULT_LONG = 0L;

	/** default BigDecimal value */
	public static final BigDecimal DEFAULT_BIGDECIMAL = BigDecimal.ZERO;

	/** default String value */
	public static final String DEFAULT_STRING = "";

	/** default Date value="1970/1/1" */
	public static final java.util.Date DEFAULT_DATE = Date.valueOf("1970-01-01");

	/** 共通で使用する日付のフォーマット yyyyMMdd */
	public static final String DATE_YYYY_MM_DD = "yyyyMMdd";

	/** 共通で使用する日付のフォーマット yyyy-MM-dd */
	public static final String DATE_YYYY_MM_DD_HYPHEN = "yyyy-MM-dd";

	/** 共通で使用する日付のフォーマット yyMMdd */
	public static final String DATE_YY_MM_DD = "yyMMdd";

	/** 共通で使用する日付のフォーマット yyyyMM */
	public static final String DATE_YYYY_MM = "yyyyMM";

	/** 共通で使用する日付のフォーマット MMdd */
	public static final String DATE_MM_DD = "MMdd";

	/** 共通で使用する日付のフォーマット yyyy */
	public static final String DATE_YYYY = "yyyy";

	/** 共通で使用する日付のフォーマット yy */
	public static final String DATE_YY = "yy";

	/** 共通で使用する日付のフォーマット MM */
	public static final String DATE_MM = "MM";

	/** 共通で使用する日付のフォーマット dd */
	public static final String DATE_DD = "dd";

	/** 共通で使用する小数点フォーマット スケール1 */
	public static final int SCALE_VALUE1 = 1;

	/** 共通で使用する小数点フォーマット スケール3 */
	public static final int SCALE_VALUE3 = 3;

	/** 共通で使用する小数点フォーマット スケール5 */
	public static final int SCALE_VALUE5 = 5;

	/** 共通で使用する小数点フォーマット スケール6 */
	public static final int SCALE_VALUE6 = 6;

	/** 共通で使用する小数点フォーマット スケール7 */
	public static final int SCALE_VALUE7 = 7;

	/** 共通で使用する小数点フォーマット スケール10 */
	public static final int SCALE_VALUE10 = 10;

	/** 共通で使用する小数点フォーマット スケール11 */
	public static final int SCALE_VALUE11 = 11;

	/** 共通で使用する小数点フォーマット スケール12 */
	public static final int SCALE_VALUE12 = 12;

	/** 共通で使用する小数点フォーマット スケール16 */
	public static final int SCALE_VALUE16 = 16;

	/** 共通で使用する小数点フォーマット スケール20 */
	public static final int SCALE_VALUE20 = 20;

	/** 共通で使用する小数点フォーマット スケール25 */
	public static final int SCALE_VALUE25 = 25;

	/** forward:success */
	public static final String SUCCESS = "success";

	/** forward:chain1 */
	public static final String CHAIN1 = "chain1";

	/** forward:chain2 */
	public static final String CHAIN2 = "chain2";

	/** forward:chain3 */
	public static final String CHAIN3 = "chain3";

	/** forward:chain4 */
	public static final String CHAIN4 = "chain4";

	/** forward:chain5 */
	public static final String CHAIN5 = "chain5";

	/**
	 * カーソル制御用キー。 SessionContainerKeyで一覧系画面のカーソル位置を保持します。 先頭行選択/選択行復元に使用します。<br>
	 * 値はカーソルフィールド名をセットします。
	 */
	public static final String CURSOR_FIELD = "requestKeyCursorField";

	/**
	 * エラーフィールド制御用キー。 SessionContainerKeyでエラー発生時にフィールド制御に使用します。
	 */
	public static final String ERROR_FIELDS = "requestKeyErrorFields";

	/**
	 * ユースケースID。 SessionContainerKeyで実行時ユースケースIDをセットします。 エラー発生時チェックボックス復元などに使用します
	 */
	public static final String USECASE_ID = "requestKeyUsecaseId";

	/**
	 * エラーException。 SessionContainerKeyで発生した例外をセットします。
	 */
	public static final String EXCEPTION_KEY = "requestKeyException";

	/**
	 * ローカル情報
	 */
	public static final String LOCAL_INFO = "localInfo";

	/**
	 * グローバル情報。 全画面で共有するもののみ。
	 */
	public static final String GLOBAL_INFO = "globalInfo";

	/**
	 * PageList専用ページ情報（各PageListにつき変化するもの）
	 */
	public static final String PAGE_INFO = "pageInfo";

	/** メッセージリソースの置換え文字 "{0}" */
	public static final String MESSAGE_REPLACE_FIELD = "{0}";

	/** errors.notfound */
	public static final String MESSAGE_ERRORS_NOTFOUND = "errors.notfound";

	/** errors.optimisticlock error message */
	public static final String MESSAGE_ERRORS_OPTIMISTICLOCK = "errors.optimisticlock.error.message";

	/** 挿入完了メッセージ． */
	public static final String MESSAGE_INSERT_COMPLETE = "message.insert.complete";

	/** 更新完了メッセージ． */
	public static final String MESSAGE_UPDATE_COMPLETE = "message.update.complete";

	/** 削除完了メッセージ． */
	public static final String MESSAGE_DELETE_COMPLETE = "message.delete.complete";

	/** 出力完了メッセージ． */
	public static final String MESSAGE_OUTPUT_COMPLETE = "message.output.complete";

	/** 稼動日未設定メッセージキー */
	public static final String ERROR_NOENTRY_ONLINE_OPERATING_DATE = "onlinedate.noentry.title";

	/** サービス稼動可否判定メッセージキー */
	public static final String ERROR_NOENTRY_SERVICE = "programid.noentry.title";

	/** 稼動時間外エラーのメッセージキー */
	public static final String ERROR_OUT_OF_SERVICETIME = "outofservice.error.title";

	/** サービス停止のメッセージキー */
	public static final String ERROR_SUSPENDED_SERVICE = "service.suspend.title";

	/** ワンタイムトークンエラーのメッセージキー */
	public static final String ERROR_INVALID_TOKEN = "invalid.token.title";

	/** 不正リクエスト（ユーザ情報／ユーザ権限）エラーのメッセージキー */
	public static final String ERROR_ILLEGALREQ_REQUEST = "invalid.userinfo.title";

	/** 楽観的ロックエラーのメッセージキー */
	public static final String ERROR_OPTIMISTIC_LOCKING_FAILURE = "optimisticlock.error.title";

	/**
	 * システムエラーのメッセージキー
	 */
	public static final String ERROR_SYSTEM = "system.error.title";

	/** Warning アノテーションのシリアル */
	public static final String ANNOTATION_SUPPRESS_WARNING_SERIAL = "serial";

	/** Warning アノテーションのアンチェック */
	public static final String ANNOTATION_SUPPRESS_WARNING_UNCHECKED = "unchecked";

	/** 出力対象：リスト */
	public static final String OUTPUT_DATA_TYPE_LIST = "LIST";
	/** 出力対象：ホスト向け */
	public static final String OUTPUT_DATA_TYPE_HOST = "HOST";
	/** 出力対象：EDI */
	public static final String OUTPUT_DATA_TYPE_EDI = "EDI";
	/** 実行種別：オンライン */
	public static final String OUTPUT_EXECTYPE_ONLINE = "O";
	/** 実行種別：バッチ */
	public static final String OUTPUT_EXECTYPE_BATCH = "B";
	/** 出力ステータス：デフォルト */
	public static final String OUTPUT_EXEC_STATUS_DEFAULT = "0000";
	/** 出力ステータス：出力データ作成完了 */
	public static final String OUTPUT_EXEC_STATUS_CREATE_SUCCESS = "0050";
	/** 出力ステータス：出力時エラー */
	public static final String OUTPUT_EXEC_STATUS_CREATE_ERROR = "0059";
	/** 出力データ作成・バッチ処理時のログインユーザとして格納する値 */
	public static final String OUTPUT_LOGIN_BATCH = "BATCH";
	/** リスト出力データのシーケンス文字 */
	public static final String OUTPUT_LIST_SEQ = "CR9010_KY90200_SEQ";
	/** ホスト連携データのシーケンス文字 */
	public static final String OUTPUT_HOST_SEQ = "CR9015_KY90200_SEQ";
	/** EDIデータのシーケンス文字 */
	public static final String OUTPUT_EDI_SEQ = "CR9015_KY90200_SEQ";
	/** CO共用リソース名 */
	public static final String RESOURCES_NAME_CO = "quarotra.co.resources.application";
	/** MS用リソース名 */
	public static final String RESOURCES_NAME_MS = "quarotra.ms.resources.msMesseageResources";
	/** SS用リソース名 */
	public static final String RESOURCES_NAME_SS = "quarotra.ss.resources.ssMesseageResources";
	/** PS用リソース名 */
	public static final String RESOURCES_NAME_PS = "quarotra.ps.resources.psMesseageResources";
	/** DBM用リソース名 */
	public static final String RESOURCES_NAME_DBM = "quarotra.dbm.resources.dbmMesseageResources";
	/** システムID */
	public static final String SYSTEM_ID = "SPIRITS";

	/**
	 * Two-valued selector with constants SQL and HQL; as a nested enum it is implicitly static and
	 * is referenced as CommonConstants.Type. Each constant is a singleton, so callers can compare
	 * with == and switch on it; a switch without a default does nothing for a constant it does not
	 * list. Type.valueOf("SQL") returns SQL, while valueOf("sql") or any other spelling throws
	 * IllegalArgumentException, and valueOf(null) throws NullPointerException.
	 */
	public enum Type {
		/**
		 * Declaration order sets ordinal() and compareTo: SQL is 0 and HQL is 1, so reordering the
		 * constants or inserting one before HQL changes any ordinal a caller has stored.
		 */
		SQL, HQL
	}

	/**
	 * Three-valued selector with constants NONE, UPGRADE and UPGRADE_NOWAIT, also implicitly
	 * static and referenced as CommonConstants.Lock. values() returns a new array in declaration
	 * order on each call, so a caller may change that array without affecting the enum. name()
	 * gives the exact identifier; for example Lock.UPGRADE_NOWAIT.name() is "UPGRADE_NOWAIT", and
	 * valueOf with that string maps back to the same constant, while any other string throws
	 * IllegalArgumentException.
	 */
	public enum Lock {
		/**
		 * Ordinals follow this order: NONE is 0, UPGRADE is 1 and UPGRADE_NOWAIT is 2; a constant
		 * appended at the end keeps these ordinals, while one inserted earlier shifts them.
		 */
		NONE, UPGRADE, UPGRADE_NOWAIT
	}

}
