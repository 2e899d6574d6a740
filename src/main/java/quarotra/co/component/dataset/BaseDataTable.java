/*
 * Shared helpers for data tables. Two of them build SQL text, for computing an expression and for
 * selecting rows, by rendering Velocity templates from the class path with blank clauses turned
 * into null. A CSV writer and a value converter support CSV output. The Velocity engine is created
 * lazily, once per table instance, on first use.
 */
package quarotra.co.component.dataset;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import quarotra.co.util.VelocityEngineUtils;

import oracle.sql.TIMESTAMP;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public abstract class BaseDataTable<T> implements DataTable<T> {

    
    protected static Log log = LogFactory.getLog(BaseDataTable.class);




    /**
     * Set by getVelocityEngine on first use, from dataset.velocity.properties.
     */
    private VelocityEngine velocityEngine;




    protected String getComputeSql(final String tableName, final String expression, final String where) {

        String clause = where;

        // A blank or whitespace-only WHERE becomes null, so the template sees the clause as absent
        // rather than as an empty string.
        if (clause != null && clause.trim().length() == 0) clause = null;

        final VelocityContext context = new VelocityContext();
        context.put("expression", expression);
        context.put("tableName", tableName);
        context.put("clause", clause);

        final String sql = VelocityEngineUtils.mergeTemplateIntoString(getVelocityEngine(), "quarotra/co/component/dataset/template/computeDataTable.vm", context);
        if (log.isDebugEnabled()) log.debug(new StringBuilder("compute sql:").append(sql).toString());

        return sql;
    }

    protected VelocityEngine getVelocityEngine() {
        if (velocityEngine == null) {
            velocityEngine = VelocityEngineUtils.ignite(this, "dataset.velocity.properties");
        }
        return velocityEngine;
    }

    /**
     * A blank where or orderBy is treated like null, as in getComputeSql.
     */
    protected String getGetSql(final String tableName, final String where, final String orderBy) {
        String clause = where;
        String order = orderBy;

        if (clause != null && clause.trim().length() == 0) clause = null;
        if (order != null && order.trim().length() == 0) order = null;

        final VelocityContext context = new VelocityContext();
        context.put("tableName", tableName);
        context.put("clause", clause);
        context.put("orderby", order);
        final String sql = VelocityEngineUtils.mergeTemplateIntoString(getVelocityEngine(), "quarotra/co/component/dataset/template/selectTable.vm", context);
        if (log.isDebugEnabled()) log.debug(new StringBuilder("select sql:").append(sql).toString());

        return sql;
    }

    protected String getGetSql(final String tableName, final String where) {
        return getGetSql(tableName, where, null);
    }

    /**
     * Writes one line per element, separated by the platform line separator, with none after the
     * last line. An existing file of that name is overwritten.
     */
    protected void outCSV(final String fileName, final List<StringBuilder> csvData) {
        try {
            final PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
            for (Iterator it = csvData.iterator(); it.hasNext();) {
                out.print(it.next());
                if (it.hasNext()) {
                     out.print(System.getProperty("line.separator"));
                }
            }
            
            out.flush();
            out.close();
            // PrintWriter hides write errors, so checkError after close is the only place a failed
            // write shows up. The error becomes an IOException, which is then wrapped in a
            // RuntimeException.
            if (out.checkError()) {
                throw new IOException(new StringBuilder("output file write error:").append(fileName).toString());
            }
            if (log.isDebugEnabled()) log.debug(new StringBuilder("output file:").append(fileName).toString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null unchanged. A Date, including java.sql.Timestamp, becomes a new Timestamp built
     * from its milliseconds, so any precision finer than a millisecond is dropped. An Oracle
     * TIMESTAMP is converted through timestampValue, and anything else passes through unchanged.
     */
    protected Object toCSVObjectConverter(final Object obj) {
        
        if (obj == null) {
            return obj;
        } else if (obj instanceof Date) {
            return new Timestamp(((Date) obj).getTime());
        } else if (obj instanceof TIMESTAMP) {
            try {
                return ((TIMESTAMP) obj).timestampValue();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        } else {
            return obj;
        }
    }

}
