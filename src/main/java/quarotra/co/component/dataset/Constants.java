/*
 * Holds the names of the Velocity templates that render the dataset's SQL, and the keys under
 * which values are put into a template's context. The strings are passed as template names to
 * VelocityEngineUtils.mergeTemplateIntoString. BasePersistentDataTable.merge puts the table name,
 * the column list and the primary key under CONTEXT_KEY_TABLE_NAME, CONTEXT_KEY_COLUMNS and
 * CONTEXT_KEY_PRIMARY_KEY. A template must therefore read them by exactly those names, so renaming
 * a key means changing every template that reads it.
 */
package quarotra.co.component.dataset;

/**
 * Package-private, so only classes of the dataset package can refer to these names.
 */
class Constants {

	/** テーブル作成テンプレートファイル名 */
	public static final String TEMPLATE_NAME_CREATE_TABLE = "quarotra/co/component/dataset/template/createTable.vm";
	/**
	 * A second create template; BasePersistentDataTable chooses between create templates only
	 * through getCreateTableTemplateName, which each table kind implements.
	 */
	public static final String TEMPLATE_NAME_CREATE_TABLE_PERSISTED = "quarotra/co/component/dataset/template/createTableForPersisted.vm";

	/** テーブル削除テンプレートファイル名 */
	public static final String TEMPLATE_NAME_DROP_TABLE = "quarotra/co/component/dataset/template/dropTable.vm";
	/**
	 * The drop counterpart, chosen through getDropTableTemplateName; setPrimaryKey uses it to drop
	 * an empty table before creating it again.
	 */
	public static final String TEMPLATE_NAME_DROP_TABLE_PERSISTED = "quarotra/co/component/dataset/template/dropTableForPersisted.vm";

	/** データテーブルへの格納データ取得SQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_DATATBL_SELECT = "quarotra/co/component/dataset/template/selectTable.vm";

	/** データテーブル内データ削除SQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_DATATBL_DELETE = "quarotra/co/component/dataset/template/deleteTable.vm";

	/** PreparedStatementの実行ファイル名(INSERT/UPDATE) */
	public static final String TEMPLATE_NAME_MERGE_DATATBL = "quarotra/co/component/dataset/template/mergeDataTable.vm";
	/**
	 * Chosen through getMergeTemplateName. BasePersistentDataTable.save runs the merge first and
	 * falls back to the insert template when it touches zero rows or there is no key.
	 */
	public static final String TEMPLATE_NAME_MERGE_DATATBL_FOR_PERSISTED = "quarotra/co/component/dataset/template/mergeDataTableForPersisted.vm";

	/** BulkInsert用のSQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_INSERT_DATATBL = "quarotra/co/component/dataset/template/insertDataTable.vm";

	/** PrimaryKey設定SQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_ADD_PRIMARYKEY_TO_DATATBL = "quarotra/co/component/dataset/template/addPrimaryKey2DataTable.vm";

	/** データテーブル集計函数を実行SQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_COMPUTE_DATATBL = "quarotra/co/component/dataset/template/computeDataTable.vm";

	/** DataSetFillロジック用SQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_FILL_CLAUSE = "quarotra/co/component/dataset/template/clauseToFill.vm";

	/** DataSet.getロジック用SQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_GET_CLAUSE = "quarotra/co/component/dataset/template/clauseToGet.vm";

	/** DataSet.removeロジック用SQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_REMOVE_CLAUSE = "quarotra/co/component/dataset/template/clauseToRemove.vm";

	/** DataSet.fillMapロジック用SQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_FILL_MAP_CLAUSE = "quarotra/co/component/dataset/template/clauseToFillMap.vm";

	/** DataSet.getロジック用SQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_GET_COLUMN_VALUE_CLAUSE = "quarotra/co/component/dataset/template/clauseToGetColumnValue.vm";

	/** DataSet.fillMapロジック用SQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_GET_COLUMN_VALUE_MAP_CLAUSE = "quarotra/co/component/dataset/template/clauseToGetColumnValueMap.vm";

	/** PrimaryKey設定SQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_ADD_PRIMARYKEY_TO_DATATBL_PERSISTED = "quarotra/co/component/dataset/template/addPrimaryKey2DataTableForPersisted.vm";

	/** velocityプロパティファイルへのパス */
	public static final String VELOCITY_PROPERTIES_PATH = "dataset.velocity.properties";

	/** テンプレートに渡すプライマリーキーのコンテキストキー */
	public static final String CONTEXT_KEY_PRIMARY_KEY = "primaryKey";

	/** テンプレートに渡すカラムのコンテキストキー */
	public static final String CONTEXT_KEY_COLUMNS = "columns";

	/** テンプレートに渡すテーブル名のコンテキストキー */
	public static final String CONTEXT_KEY_TABLE_NAME = "tableName";

	/** テンプレートに渡す句のコンテキストキー */
	public static final String CONTEXT_KEY_WHERE_CLAUSE = "clause";

	/** テンプレートに渡すソートのコンテキストキー */
	public static final String CONTEXT_KEY_ORDER_BY_CLAUSE = "orderby";

	/** テンプレートに渡す集計条件のコンテキストキー */
	public static final String CONTEXT_KEY_EXPRESSION = "expression";

	/** テンプレートに渡すエンティティ用オブジェクトのコンテキストキー */
	public static final String CONTEXT_KEY_ENTITY_EXAMPLE = "entity";

	/** テンプレートに渡すカラムバリューエンティティ用オブジェクトのコンテキストキー */
	public static final String CONTEXT_KEY_COLUMNVALUE_EXAMPLE = "columnvalue";
	
	/** DataTable内データ削除SQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_TRUNCATE_TABLE = "quarotra/co/component/dataset/template/truncateDataTable.vm";

	/** カタログからのクラス名取得SQLテンプレートファイル名 */
	public static final String TEMPLATE_NAME_GET_CLASSNAME_FROM_CATALOG = "quarotra/co/component/dataset/template/getClassNameFromCatalog.vm";
	
}
