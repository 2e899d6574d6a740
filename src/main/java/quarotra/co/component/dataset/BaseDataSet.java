/*
 * Keeps the named DataTables of one job in a hashtable, together with the relations declared
 * between them. getChild turns a relation and a parent row into a WHERE clause and runs it on the
 * child table. It reads the parent's key values through getters and writes them as literals whose
 * date form depends on the data set type. match reads two tables in full, sorted by their keys,
 * and pairs rows whose concatenated key values agree, which gives a full outer join. close drops
 * every table through dropDataTable and then nulls the table map.
 */
package quarotra.co.component.dataset;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

abstract public class BaseDataSet implements DataSet {
    private static Log log = LogFactory.getLog(BaseDataSet.class);




    /**
     * Job identifier given at construction; this class only stores it.
     */
    protected String jobId = null;

    /**
     * Relations in insertion order; each one's id is its 1-based position at the time it was
     * added.
     */
    protected List<Relation> relations = null;

    /**
     * Tables by name. close sets this to null, after which a second close returns at once.
     */
    protected Hashtable<String, DataTable> tables = null;


    protected BaseDataSet(final String jobId) {
        this.jobId = jobId;
        relations = new ArrayList<Relation>();
        tables = new Hashtable<String, DataTable>();
    }

    public void close() {
        if (tables == null) {
            return;
        }

        // dropDataTable may remove entries from tables while this loop runs, as
        // BasePersistentDataSet's does. Hashtable's key enumeration is not fail-fast, so that does
        // not throw.
        final Enumeration<String> e = tables.keys();
        while (e.hasMoreElements()) {
            String name = e.nextElement();
            dropDataTable(name);
            if (log.isDebugEnabled()) log.debug(new StringBuilder("table drop:").append(name).toString());
        }
        tables = null;
    }

    /**
     * Rejects a null relation, then a null relation list, each with a message naming the null
     * item. It then rejects a relation equal to one already held.
     */
    public void addRelation(final Relation r) {
        String param = null;
        if (r == null) {
            param = "Relation r";
        } else if (relations == null) {
            param = "relations";
        }
        if (param != null) throw new RuntimeException(MessageFormat.format("{0}にnullが設定されています。", param));

        for (Iterator iterator = relations.iterator();iterator.hasNext();) {
            Relation relation = (Relation)iterator.next();
            if (relation.equals(r)) throw new RuntimeException("指定した関連は既に設定済みです。"); 
        }
        // Ids count from 1 in order of addition: with two relations held, the new one gets id 3.
        r.setId((long)(relations.size() + 1));
        relations.add(r);
    }

    /**
     * Drops every relation in which the named table is parent or child. Removal goes through the
     * iterator so the list can shrink during the loop.
     */
    protected void removeRelation(final String name) {
        for (Iterator<Relation> it = relations.iterator(); it.hasNext();) {
            Relation r = it.next();
            if (r.getParent().getName().equals(name)) {
                it.remove();
            } else if (r.getChild().getName().equals(name)) {
                it.remove();
            }
        }
    }

    /**
     * Builds the child table's WHERE clause from the parent row. For each key pair, the right key
     * names a getter on the row and the left key names the child column. Only a relation whose id
     * matches one added to this set is accepted.
     */
    protected <PARENT, CHILD> List<CHILD> getChild(final Relation<PARENT, CHILD> relation, final PARENT row, final DataSet.Type type) {
        String param = null;
        if (relation == null) {
            param = "Relation<PARENT, CHILD> relation";
        } else if (row == null) {
            param = "PARENT row";
        }

        if (param != null) throw new RuntimeException(MessageFormat.format("{0}にnullが設定されています。", param));

        boolean isRelation = false;
        for (Relation r : relations) {
            // Membership is by id, not by equals, so a different Relation object carrying a
            // registered id passes.
            if (r.getId().equals(relation.getId())) {
                isRelation = true;
                break;
            }
        }
        if (!isRelation) throw new RuntimeException("指定した関連が設定されていません。");

        List<CHILD> childData = new ArrayList<CHILD>();
        DataTable<PARENT> parent = relation.getParent();
        DataTable<CHILD> child = relation.getChild();
        KeyPair[] keyPairs = relation.getKeyPairs();

        // A relation without both tables or without key pairs is refused before any query is
        // built.
        if (parent == null || child == null || keyPairs == null || keyPairs.length == 0) {
            throw new RuntimeException("親子エンティティが関連付けられていません。");
        }

        try {
            List<String> where = new ArrayList<String>();
            // getMethods gives public methods only, so each right key needs a public no-argument
            // getter. If none matches, the lookup gives null and the invoke below fails inside the
            // try, which wraps the error.
            final Method[] methods = row.getClass().getMethods();
            for (KeyPair keyPair : keyPairs) {
                Method method = getMethodGetter(keyPair.getRightKey(), methods);
                final Object val = method.invoke(row, null);

                final String leftKey = keyPair.getLeftKey().toLowerCase();
                // Strings become quoted literals with embedded quotes doubled: the value it's
                // gives col='it''s'.
                if (val instanceof String) {
                    where.add(new StringBuilder(leftKey).append("='").append(((String)val).replace("'", "''")).append("'").toString());
                } else if (val instanceof Date) {
                    String sdfFormat = null;
                    String whereFormat = null;
                    // A doubled quote in these format strings is MessageFormat's escape for one
                    // quote. PERSISTENT gives TO_DATE(digits, 'yyyymmdd') with the eight digits
                    // unquoted. CACHED gives convert('yyyy-MM-dd HH:mm:ss', timestamp). IN_MEMORY
                    // gives toDate('yyyyMMdd', 'yyyyMMdd'). PERSISTENT and IN_MEMORY compare by
                    // day only, while CACHED keeps the time to the second.
                    if (type.equals(DataSet.Type.PERSISTENT)) {
                        sdfFormat = "yyyyMMdd";
                        whereFormat = "TO_DATE({0}, ''yyyymmdd'')";
                    } else if (type.equals(DataSet.Type.CACHED)) {
                        sdfFormat = "yyyy-MM-dd HH:mm:ss";
                        whereFormat = "convert(''{0}'', timestamp)";
                    } else if (type.equals(DataSet.Type.IN_MEMORY)) {
                        sdfFormat = "yyyyMMdd";
                        whereFormat = "toDate(''{0}'', ''yyyyMMdd'')";
                    }
                    // A type other than these three would leave sdfFormat null, and
                    // SimpleDateFormat then throws; the catch wraps that error.
                    final String formatDate = new SimpleDateFormat(sdfFormat).format((Date)val);
                    where.add(new StringBuilder(leftKey).append("=").append(MessageFormat.format(whereFormat, formatDate)).toString());
                } else {
                    where.add(new StringBuilder(leftKey).append("=").append(val).toString());
                }
            }

            // Conditions are joined with AND, for example a=1 AND b='x'.
            final StringBuilder sb = new StringBuilder();
            for (Iterator it = where.iterator(); it.hasNext();) {
                sb.append(it.next());
                if (it.hasNext()) sb.append(" AND ");
            }
            childData = child.find(sb.toString());

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return childData;
    }

    /**
     * Full outer join of two tables on the key pairs. The result holds one entry per distinct key,
     * with the left row, the right row or both, ordered by the key string.
     */
    protected <LEFT, RIGHT> MatchResultMaster<LEFT, RIGHT>
    match(final DataTable<LEFT> leftDt, final DataTable<RIGHT> rightDt, final KeyPair[] keyPair, final DataSet.Type type) {

        String param = null;
        if (leftDt == null) {
            param = "DataTable<LEFT> leftDt";
        } else if (rightDt == null) {
            param = "DataTable<RIGHT> rightDt";
        } else if (keyPair == null) {
            param = "KeyPair[] keyPair";
        }

        if (param != null) throw new RuntimeException(MessageFormat.format("{0}にnullが設定されています。", param));

        final List<String> leftKey = new ArrayList<String>();
        final List<String> rightKey = new ArrayList<String>();
        for (KeyPair key : keyPair) {
            leftKey.add(key.getLeftKey().toLowerCase());
            rightKey.add(key.getRightKey().toLowerCase());
        }

        // A null where reads every row. The ORDER BY comes from the lower-cased keys, for example
        // "a asc,b asc".
        List<LEFT> leftData = leftDt.find(null, createOrderby(leftKey));
        List<RIGHT> rightData = rightDt.find(null, createOrderby(rightKey));

        // TreeMap orders entries by the key string, so numeric keys sort as text: "10" comes
        // before "9".
        Map<String, MatchResult<LEFT, RIGHT>> map = new TreeMap<String, MatchResult<LEFT, RIGHT>>();

        try {
            // Left rows go in first, each without a partner. A later left row with the same key
            // replaces the earlier one.
            for (LEFT obj : leftData) {
                final String matchKey = createMatchKey(obj, leftKey);
                map.put(matchKey, new MatchResultImpl<LEFT, RIGHT>(obj, null));
            }

            for (RIGHT obj : rightData) {
                final String matchKey = createMatchKey(obj, rightKey);
                final MatchResult<LEFT, RIGHT> result = map.get(matchKey);
                // Each right row takes the left row already stored under its key, or none. A later
                // right row with the same key replaces the earlier right row but keeps the left.
                // For example, left keys A and B with right keys B and C give (A, none), (B, B)
                // and (none, C).
                map.put(matchKey, new MatchResultImpl<LEFT, RIGHT>((result == null) ? null : result.getLeft(), obj));
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        final List<MatchResult<LEFT, RIGHT>> matchResults = new ArrayList<MatchResult<LEFT, RIGHT>>();
        for (Iterator<MatchResult<LEFT, RIGHT>> it = map.values().iterator(); it.hasNext();) {
            MatchResult<LEFT, RIGHT> obj = it.next();
            matchResults.add(new MatchResultImpl<LEFT, RIGHT>(obj.getLeft(), obj.getRight()));
        }

        return new MatchResultMaster<LEFT, RIGHT>(matchResults);
    }

    private Method getMethodGetter(final String name, final Object obj) {
        return getMethodGetter(name, obj.getClass().getMethods());
    }

    /**
     * Matches "get" plus the name, ignoring case, among methods without parameters, so the key
     * shopcd finds getShopCd. Returns null when nothing matches.
     */
    private Method getMethodGetter(final String name, final Method[] methods) {
        final String key = MessageFormat.format("get{0}", name).toUpperCase();
        for (Method method : methods) {
            if (method.getParameterTypes().length == 0 && key.equals(method.getName().toUpperCase())) {
                return method;
            }
        }
        return null;
    }

    /**
     * Produces a comma-separated ascending list: keys a and b give "a asc,b asc", and no keys give
     * an empty string.
     */
    private String createOrderby(final List<String> keys) {
        final StringBuilder sb = new StringBuilder();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            sb.append(MessageFormat.format("{0} asc", it.next()).toLowerCase());
            if (it.hasNext()) sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Concatenates the key values with no separator. Dates are written to the millisecond as
     * yyyyMMddHHmmssSSS, so equal instants give equal text on both sides.
     */
    private String createMatchKey(final Object obj, final List<String> keys) throws Exception {
        final StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Method method = getMethodGetter(key, obj);
            Object val = method.invoke(obj, null);

            // A null key value stops the match with an exception, which match wraps.
            if (val == null) {
                throw new RuntimeException(MessageFormat.format("外部キーにnullが設定されています。key is {0}", key));
            } else if (val instanceof Date) {
                val = new SimpleDateFormat("yyyyMMddHHmmssSSS").format((Date)val);
            }

            sb.append(val);
        }
        return sb.toString();
    }
}
