package quarotra.co.component.dataset;

import java.util.regex.Pattern;

import javassist.ClassPool;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;

/**
 * Data set kept in a database. It holds a catalog table that maps each data table to a class name,
 * together with shared Velocity and Javassist state.
 */
public abstract class BasePersistentDataSet extends BaseDataSet {

    protected final static String COLUMN_NAME_COLUMN_NAME = "COLUMN_NAME";

    protected final static String COLUMN_NAME_DATA_TYPE = "DATA_TYPE";

    protected final static String COLUMN_NAME_NULLABLE = "NULLABLE";

    protected final static String DATATBL_CATALOG_NAME = "DS_DATATBL_CATALOG";

    protected final static String SCHEMA_NAME = "PUBLIC";

    /**
     * The doubled dollar signs are literal text for MessageFormat; {0} and {1} are filled by the
     * caller.
     */
    protected final static String FORMAT_PREPARED_STATEMENT_TRANSCRIBER_NAME = "{0}$${1}$$PreparedStatementTranscriber";

    protected final static String FORMAT_RESULT_SET_TRANSCRIBER_NAME =  "{0}$${1}$$ResultSetTranscriber";

    
    protected static VelocityEngine velocityEngine;

    protected static Template template;
    
    
    protected BasePersistentDataSet(final String jobId) {
        super(jobId);
    }


    protected static String SQL_CREATE_DATATBL_CATALOG = "CREATE TABLE IF NOT EXISTS DS_DATATBL_CATALOG (DATA_TBL VARCHAR(128) PRIMARY KEY, CLASS VARCHAR(128) NOT NULL)";

    protected static String SQL_CREATE_DATATBL_CATALOG_PERSISTED =
            "CREATE TABLE DS_DATATBL_CATALOG (DATA_TBL VARCHAR(128), CLASS VARCHAR(128) NOT NULL , CONSTRAINT PK_DS_DATATBL_CATALOG PRIMARY KEY (DATA_TBL))"; 
    
    protected static String SQL_DROP_DATATBL_CATALOG = "DROP TABLE DS_DATATBL_CATALOG";

    /**
     * The doubled single quotes give one literal quote after MessageFormat, so the values appear
     * quoted in the SQL.
     */
    protected static String SQL_INSERT_DATATBL_CATALOG = "INSERT INTO DS_DATATBL_CATALOG (DATA_TBL, CLASS) VALUES(''{0}'',''{1}'')";

    protected static String SQL_MERGE_DATATBL_CATALOG = "MERGE INTO DS_DATATBL_CATALOG (DATA_TBL, CLASS) VALUES(''{0}'',''{1}'')";

    protected static String SQL_DELETE_DATATBL_CATALOG = "DELETE FROM DS_DATATBL_CATALOG WHERE DATA_TBL = ''{0}''";

    protected static String SQL_EXISTS_DATATBL = "SELECT COUNT(*) FROM USER_TABLES WHERE TABLE_NAME = ''{0}''";

    protected static String SQL_EXISTS_DATATBL_CATALOG = "SELECT COUNT(*) FROM DS_DATATBL_CATALOG WHERE DATA_TBL = ''{0}''";

    protected static Log log = LogFactory.getLog(BasePersistentDataSet.class);

    /**
     * A shared static pool, so generated classes are visible across every instance.
     */
    protected static ClassPool classPool = ClassPool.getDefault();

    
    

    /**
     * A prefix from the list, in any case, followed by exactly five digits, such as CD12345.
     */
    protected final static Pattern varcharPattern = Pattern.compile("^((?i:CD)|(?i:DH)|(?i:ID)|(?i:KB)|(?i:KY)|(?i:NO)|(?i:RB))([0-9]{5})$");

    protected final static Pattern numberPattern = Pattern.compile("^((?i:CT)|(?i:KE)|(?i:KG)|(?i:LG)|(?i:NI)|(?i:SU)|(?i:SZ)|(?i:TK)|(?i:TN))([0-9]{5})$");

    protected final static Pattern datePattern = Pattern.compile("^((?i:HI)|(?i:TM))([0-9]{5})$");

}
