/*
 * Data set whose tables live in a database reached through connectionFactory. A catalog table
 * records each data table's name and entity class: createDataTable writes a catalog row,
 * dropDataTable deletes it, and restoreDataTable reads it back. restoreDataTable combines that row
 * with the column and primary key metadata to rebuild a table object. Each database helper here
 * opens its own connection, runs its work, commits and closes the connection. Subclasses supply
 * the table type, the catalog write, the physical drop and the schema name.
 */
package quarotra.co.component.dataset;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javassist.ClassPool;

import quarotra.co.component.ColumnMetaData;
import quarotra.co.component.ColumnMetaDataImpl;
import quarotra.co.component.helper.JdbcHelper;
import quarotra.co.component.helper.PreparedStatementHelper;
import quarotra.co.util.VelocityEngineUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public abstract class BasePersistentDataSet extends BaseDataSet {

    /**
     * Column labels of the JDBC DatabaseMetaData getColumns and getPrimaryKeys results.
     */
    protected final static String COLUMN_NAME_COLUMN_NAME = "COLUMN_NAME";

    protected final static String COLUMN_NAME_DATA_TYPE = "DATA_TYPE";

    protected final static String COLUMN_NAME_NULLABLE = "NULLABLE";

    /**
     * Name of the catalog table, also used as the middle part of the transcriber name in
     * getClassNameFromCatalog.
     */
    protected final static String DATATBL_CATALOG_NAME = "DS_DATATBL_CATALOG";

    protected final static String SCHEMA_NAME = "PUBLIC";

    /**
     * MessageFormat patterns in which $ has no special meaning, so Map and the catalog name give
     * java.util.Map$$DS_DATATBL_CATALOG$$PreparedStatementTranscriber.
     */
    protected final static String FORMAT_PREPARED_STATEMENT_TRANSCRIBER_NAME = "{0}$${1}$$PreparedStatementTranscriber";

    protected final static String FORMAT_RESULT_SET_TRANSCRIBER_NAME =  "{0}$${1}$$ResultSetTranscriber";

    
    /**
     * Static, so the first render call by any instance creates the engine and every later call
     * reuses it.
     */
    protected static VelocityEngine velocityEngine;

    protected static Template template;
    
    
    /** The connections of this data set's database. */
    protected ConnectionFactory connectionFactory;

    protected BasePersistentDataSet(final String jobId) {
        super(jobId);
    }

    /** A table of this data set's kind, not yet in the database. */
    protected abstract <T> BasePersistentDataTable<T> newDataTable(String name, Class<T> clazz);

    /** Writes the catalog row of a table. */
    protected abstract void saveCatalog(String name, String className);

    /** Drops the table from the database, if it is there. */
    protected abstract void dropTable(String name);

    /** Schema whose metadata restoreDataTable reads. */
    protected abstract String getSchemaName();

    /**
     * Same as the three-argument form with no primary key.
     */
    public <T> DataTable<T> createDataTable(final String name, final Class<T> clazz) {
        return createDataTable(name, clazz, null);
    }

    /**
     * A table of the same name is dropped first. A bean's table is created now, a Map's at its first row.
     */
    public <T> DataTable<T> createDataTable(final String name, final Class<T> clazz, final PrimaryKey primaryKey) {
        // Dropping first clears any older table, catalog row and relations under this name, so the
        // new table starts empty.
        dropDataTable(name);
        final BasePersistentDataTable<T> dt = newDataTable(name, clazz);
        // The catalog row stores the class name that restoreDataTable later loads with
        // Class.forName.
        saveCatalog(name, clazz.getName());
        dt.setPrimaryKey(primaryKey);
        dt.createTableOf(null);
        tables.put(name, dt);
        return dt;
    }

    /**
     * Finds only tables created or restored by this object: it returns null for other names, and
     * throws a NullPointerException once close has nulled the map.
     */
    @SuppressWarnings("unchecked")
    public <T> DataTable<T> getDataTable(final String name) {
        return (DataTable<T>) tables.get(name);
    }

    /**
     * Accepts only tables of this data set's kind; any other DataTable fails the cast.
     */
    @SuppressWarnings("unchecked")
    public <T> void setPrimaryKey(final DataTable<T> dataTable, final PrimaryKey primaryKey) {
        ((BasePersistentDataTable<T>) dataTable).setPrimaryKey(primaryKey);
    }

    /**
     * Drops the table, its catalog row and its relations.
     */
    public void dropDataTable(final String name) {
        // Works in this order: the database table, then its catalog row with the name quoted into
        // the SQL text, then the in-memory entry and any relations that use the table.
        dropTable(name);
        execute(MessageFormat.format(SQL_DELETE_DATATBL_CATALOG, name));
        tables.remove(name);
        removeRelation(name);
    }

    /**
     * Reopens a table that an earlier run of the job left: its class from the catalog (entityClass, when
     * given, is used instead), its columns and primary key from the database metadata. Null when the
     * catalog has no such table.
     */
    @SuppressWarnings("unchecked")
    public <T> DataTable<T> restoreDataTable(final String name, final Class<T> entityClass) {
        // The catalog is checked first, so a table without a catalog row is never looked up in the
        // metadata.
        final String className = getClassNameFromCatalog(name);
        if (className == null) {
            return null;
        }
        Connection con = null;
        try {
            // An explicit entityClass takes precedence; otherwise the class name from the catalog
            // must load through Class.forName.
            final Class<T> clazz = (entityClass != null) ? entityClass : (Class<T>) Class.forName(className);
            final BasePersistentDataTable<T> dt = newDataTable(name, clazz);
            con = connectionFactory.getConnection();
            final DatabaseMetaData metaData = con.getMetaData();
            final List<ColumnMetaData> columns = new ArrayList<ColumnMetaData>();
            // Metadata is looked up with the table name in upper case, in the schema the subclass
            // names.
            ResultSet rs = metaData.getColumns(null, getSchemaName(), name.toUpperCase(), null);
            while (rs.next()) {
                final ColumnMetaData col = new ColumnMetaDataImpl();
                col.setName(rs.getString(COLUMN_NAME_COLUMN_NAME));
                col.setType(rs.getInt(COLUMN_NAME_DATA_TYPE));
                // Only columnNoNulls marks a column as not nullable; columnNullableUnknown counts
                // as nullable.
                col.setNullable(rs.getInt(COLUMN_NAME_NULLABLE) != DatabaseMetaData.columnNoNulls);
                columns.add(col);
            }
            rs.close();
            // The key columns come in KEY_SEQ order.
            final Map<Short, String> keys = new TreeMap<Short, String>();
            rs = metaData.getPrimaryKeys(null, getSchemaName(), name.toUpperCase());
            while (rs.next()) {
                keys.put(rs.getShort("KEY_SEQ"), rs.getString(COLUMN_NAME_COLUMN_NAME));
            }
            rs.close();
            // Commits the read-only work before the connection is closed.
            con.commit();
            // Key column names go in ascending KEY_SEQ order: sequence 2 for B and 1 for A gives
            // [A, B].
            dt.restore(columns, keys.values().toArray(new String[keys.size()]));
            tables.put(name, dt);
            return dt;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (DataSetException e) {
            throw new RuntimeException(e);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            JdbcHelper.closeConnection(con);
        }
    }

    /**
     * Returns the first column of the first matching catalog row, or null when there is none.
     */
    private String getClassNameFromCatalog(final String name) {
        // The rendered SQL passes through replaceNamedParameter2PlaceHolder before it is prepared,
        // and the transcriber binds the map's tableName entry into the statement.
        final String sql = render(Constants.TEMPLATE_NAME_GET_CLASSNAME_FROM_CATALOG, name);
        final Map<String, String> param = new HashMap<String, String>();
        param.put("tableName", name);
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = connectionFactory.getConnection();
            ps = con.prepareStatement(PreparedStatementHelper.replaceNamedParameter2PlaceHolder(sql));
            PreparedStatementHelper.createTranscriber(
                    MessageFormat.format(FORMAT_PREPARED_STATEMENT_TRANSCRIBER_NAME, Map.class.getName(), DATATBL_CATALOG_NAME), sql, Map.class)
                    .transcribe(ps, param);
            final ResultSet rs = ps.executeQuery();
            // With no row, the result is null, which restoreDataTable takes to mean the table is
            // unknown.
            final String className = rs.next() ? rs.getString(1) : null;
            rs.close();
            con.commit();
            return className;
        } catch (DataSetException e) {
            throw new RuntimeException(e);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            close(ps, con);
        }
    }

    /**
     * The child rows of a parent row, with the date literals of this data set's type.
     */
    public <PARENT, CHILD> List<CHILD> getChild(final Relation<PARENT, CHILD> relation, final PARENT row) {
        return super.getChild(relation, row, getType());
    }

    public <LEFT, RIGHT> MatchResultMaster<LEFT, RIGHT> match(final DataTable<LEFT> leftDt, final DataTable<RIGHT> rightDt,
            final KeyPair[] keyPair) {
        return super.match(leftDt, rightDt, keyPair, getType());
    }

    /**
     * Renders a data set template with the table name.
     */
    protected String render(final String templateName, final String tableName) {
        // Because the engine is static, this lazy start is shared by all instances; the template
        // context holds only the table name.
        if (velocityEngine == null) {
            velocityEngine = VelocityEngineUtils.ignite(this, Constants.VELOCITY_PROPERTIES_PATH);
        }
        final VelocityContext context = new VelocityContext();
        context.put(Constants.CONTEXT_KEY_TABLE_NAME, tableName);
        return VelocityEngineUtils.mergeTemplateIntoString(velocityEngine, templateName, context);
    }

    /**
     * Runs one statement and commits.
     */
    protected void execute(final String sql) {
        // Logs the statement text at debug level before running it.
        if (log.isDebugEnabled()) log.debug(new StringBuilder("dataset sql:").append(sql).toString());
        Connection con = null;
        Statement st = null;
        try {
            con = connectionFactory.getConnection();
            st = con.createStatement();
            st.execute(sql);
            // Every statement commits on its own, so a later failure does not undo earlier ones.
            con.commit();
        } catch (DataSetException e) {
            throw new RuntimeException(e);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            close(st, con);
        }
    }

    /**
     * The number that a SELECT COUNT(*) gives.
     */
    protected int count(final String sql) {
        // Reads the first row without checking for one, which suits SELECT COUNT(*) since it
        // always returns a single row; the first column is read as an int.
        Connection con = null;
        Statement st = null;
        try {
            con = connectionFactory.getConnection();
            st = con.createStatement();
            final ResultSet rs = st.executeQuery(sql);
            rs.next();
            final int count = rs.getInt(1);
            rs.close();
            con.commit();
            return count;
        } catch (DataSetException e) {
            throw new RuntimeException(e);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            close(st, con);
        }
    }

    /**
     * A failure while closing the statement is rethrown, and the connection is still closed in the
     * finally.
     */
    private void close(final Statement st, final Connection con) {
        try {
            if (st != null) st.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            JdbcHelper.closeConnection(con);
        }
    }


    /**
     * The catalog maps a table name of up to 128 characters, which is the key, to its entity class
     * name. This form creates the table only when it is missing, while the PERSISTED form below
     * names its primary key constraint and has no IF NOT EXISTS.
     */
    protected static String SQL_CREATE_DATATBL_CATALOG = "CREATE TABLE IF NOT EXISTS DS_DATATBL_CATALOG (DATA_TBL VARCHAR(128) PRIMARY KEY, CLASS VARCHAR(128) NOT NULL)";

    protected static String SQL_CREATE_DATATBL_CATALOG_PERSISTED =
            "CREATE TABLE DS_DATATBL_CATALOG (DATA_TBL VARCHAR(128), CLASS VARCHAR(128) NOT NULL , CONSTRAINT PK_DS_DATATBL_CATALOG PRIMARY KEY (DATA_TBL))"; 
    
    protected static String SQL_DROP_DATATBL_CATALOG = "DROP TABLE DS_DATATBL_CATALOG";

    /**
     * In these patterns each doubled quote prints one quote, so name T1 and class C give
     * VALUES('T1','C'). The values are placed into the SQL text as they are.
     */
    protected static String SQL_INSERT_DATATBL_CATALOG = "INSERT INTO DS_DATATBL_CATALOG (DATA_TBL, CLASS) VALUES(''{0}'',''{1}'')";

    protected static String SQL_MERGE_DATATBL_CATALOG = "MERGE INTO DS_DATATBL_CATALOG (DATA_TBL, CLASS) VALUES(''{0}'',''{1}'')";

    /**
     * Gives DELETE FROM DS_DATATBL_CATALOG WHERE DATA_TBL = 'name'; dropDataTable runs it.
     */
    protected static String SQL_DELETE_DATATBL_CATALOG = "DELETE FROM DS_DATATBL_CATALOG WHERE DATA_TBL = ''{0}''";

    /**
     * These count patterns give a positive number when the name appears in USER_TABLES or in the
     * catalog.
     */
    protected static String SQL_EXISTS_DATATBL = "SELECT COUNT(*) FROM USER_TABLES WHERE TABLE_NAME = ''{0}''";

    protected static String SQL_EXISTS_DATATBL_CATALOG = "SELECT COUNT(*) FROM DS_DATATBL_CATALOG WHERE DATA_TBL = ''{0}''";

    protected static Log log = LogFactory.getLog(BasePersistentDataSet.class);

    /**
     * Javassist's default class pool, shared by all instances.
     */
    protected static ClassPool classPool = ClassPool.getDefault();

    
    

    /**
     * Each pattern matches one of its own two-letter prefixes, in any case, followed by exactly
     * five digits. CD00012 and cd00012 match varcharPattern, while CD0012 matches none of the
     * patterns.
     */
    protected final static Pattern varcharPattern = Pattern.compile("^((?i:CD)|(?i:DH)|(?i:ID)|(?i:KB)|(?i:KY)|(?i:NO)|(?i:RB))([0-9]{5})$");

    protected final static Pattern numberPattern = Pattern.compile("^((?i:CT)|(?i:KE)|(?i:KG)|(?i:LG)|(?i:NI)|(?i:SU)|(?i:SZ)|(?i:TK)|(?i:TN))([0-9]{5})$");

    /**
     * Same form as the two patterns above with its own prefixes, for example HI00001.
     */
    protected final static Pattern datePattern = Pattern.compile("^((?i:HI)|(?i:TM))([0-9]{5})$");

}
