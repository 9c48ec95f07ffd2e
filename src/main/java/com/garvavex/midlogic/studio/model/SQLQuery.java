/*
 * Models one SQL statement that the studio edits either as raw text or as structured lists, and
 * writes it out as a midlogic:sql tag. updateSql parses sqlScript into the table, from, where and
 * values model. getTag does the reverse for the query and update types, rebuilding sqlScript from
 * that model before encoding it. The parameters list is shared by both directions: parsing hands
 * its entries out by position to WhereItem values, and rebuilding clears it and refills it with
 * one entry per written column or condition. Custom scripts pass through getTag unchanged.
 */
package com.garvavex.midlogic.studio.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Title: SQL query data object</p>
 */
public class SQLQuery implements Serializable, CopyInterface {

    public static final boolean DEBUG = false;

    public final static int UPDATE_INSERT = 0;
    public final static int UPDATE_DELETE = 1;
    public final static int UPDATE_UPDATE = 2;

    public final static int TEXT_PARAM = 0;
    public final static int NUMBER_PARAM = 1;

    public final static String QUERY_TYPE = "query";
    public final static String UPDATE_TYPE = "update";
    public final static String CUSTOM_TYPE = "custom";

    /**
     * Holds the three accepted type strings in lowercase, the form in which setType stores them.
     */
    public final static List TYPES = Collections.unmodifiableList(Arrays.asList(new String[]{QUERY_TYPE, UPDATE_TYPE, CUSTOM_TYPE}));
    /**
     * Keyword fragments in uppercase; parsing looks for them in an uppercased copy of the script,
     * so matching ignores case, and building appends them as written. The spaces around WHERE, AND
     * and SET and the parentheses are part of each match.
     */
    private final static String[] SQL_STRING = new String[]{
        "SELECT * FROM ", //0
        " WHERE ", // 1
        " AND ", // 2
        "UPDATE ", // 3
        " SET ", // 4
        "INSERT INTO ", // 5
        " (", // 6
        ") VALUES (", // 7
        "DELETE FROM " // 8
    };
    /**
     * One of TYPES; getTag and updateSql use the lists only for QUERY_TYPE and UPDATE_TYPE, so any
     * other value, such as CUSTOM_TYPE, keeps the script as set.
     */
    private String type = QUERY_TYPE;
    private String resultName = ""; // result name of the query result
    private String dataSourceName = ""; // the name of the data source to be queried against

    /**
     * When set, it supplies the name reported by getDataSourceName and the tables that parsing
     * reuses by name.
     */
    private LocalDataSource dataSource; // data source sql script is run against

    private String sqlScript = ""; // sql script for the query
    private List from = new ArrayList(); // the tables from which to query data
    /**
     * Stays empty for an INSERT, which is how getUpdateType() tells an INSERT from an UPDATE.
     */
    private List where = new ArrayList(); // where conditions
    /**
     * WhereItem columns for SET or for the INSERT column list; whether it is empty, together with
     * where, picks the statement kind in createUpdate.
     */
    private List values = new ArrayList(); // values for update & insert

    /**
     * ParamItem entries matched by index to the values items and then to the where items; for an
     * UPDATE with two SET columns, entry 2 belongs to the first condition.
     */
    private List parameters = new ArrayList(); // dynamic parameters
    private EntityTable table = new EntityTable(""); // table used in update statement

    public SQLQuery() {
    }

    public SQLQuery(String result) {
        this.resultName = result;
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }

//	Accessor methods (begin)
    public void setType(String type) {
        // Lowercasing lets "QUERY" or "Update" match the type constants.
        this.type = type.toLowerCase();
    }

    public String getType() {
        return type;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public String getResultName() {
        return resultName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getDataSourceName() {
        // An attached data source takes precedence over the stored name.
        if (dataSource != null) {
            return dataSource.getName();
        }
        return dataSourceName;
    }

    public void setDataSource(LocalDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public LocalDataSource getDataSource() {
        return dataSource;
    }

    public void setSqlScript(String sqlScript) {
        String sqldecode = null;
        try {
            // Reverses the UTF-16 URL encoding that getTag applies, so a script read back from a
            // tag round-trips; if the charset is refused, the text is kept as given.
            sqldecode = URLDecoder.decode(sqlScript, "UTF-16");
        } catch (UnsupportedEncodingException ex) {
            sqldecode = sqlScript;
        }
        StringBuffer buf = new StringBuffer(sqldecode);
        // Every double quote becomes a single quote, e.g. name="x" turns into name='x'.
        for (int i = 0, n = buf.length(); i < n; i++) {
            if (buf.charAt(i) == '\"') {
                buf.setCharAt(i, '\'');
            }
        }

        this.sqlScript = buf.toString();
    }

    public String getSqlScript() {
        return sqlScript;
    }

    public List getFromList() {
        return from;
    }

    public List getWhereList() {
        return where;
    }

    public List getValueList() {
        return values;
    }

    public List getParametersList() {
        return parameters;
    }

    public void setParametersList(List params) {
        this.parameters = params;
    }

    public EntityTable getTable() {
        return table;
    }

    public void setTable(EntityTable table) {
        this.table = table;
    }

//	Accessor methods (end)
    public Object clone() {
        try {
            // The copy gets its own parameters list, so getTag clearing and refilling it does not
            // touch the original; from, where, values, table and dataSource stay shared.
            SQLQuery sq = (SQLQuery) super.clone();
            sq.setParametersList(new ArrayList(parameters));
            return sq;
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError();
        }
    }

    public String toString() {
        return getResultName();
    }

    public String getTag() {
        // Rebuilding appends one parameter per written item, so the list is cleared first to avoid
        // doubling the entries.
        if (QUERY_TYPE.equals(type)) {
            parameters.clear();
            sqlScript = createQuery();
        } else if (UPDATE_TYPE.equals(type)) {
            parameters.clear();
            sqlScript = createUpdate();
        }

        String result = new String();

        StringBuffer params = new StringBuffer();
        for (int i = 0; i < parameters.size(); i++) {
            ParamItem item = (ParamItem) parameters.get(i);
            params.append("<midlogic:param value=\"" + item.getName().toXmlValue("") + "\" type=\"" + item.getType() + "\"/>\n");
        }

        String sqlencode = null;
        try {
            // URL encoding keeps the quotes, angle brackets and line breaks of the script out of
            // the XML attribute; setSqlScript decodes it again.
            sqlencode = URLEncoder.encode(sqlScript, "UTF-16");
        } catch (UnsupportedEncodingException ex) {
            sqlencode = sqlScript;
        }
        result = "<midlogic:sql type=\"" + type + "\" name=\"" + resultName + "\"" + " dataSource=\"" + getDataSourceName() + "\"" + " sql=\"" + sqlencode + "\"";

        // Without parameters the element is self-closed; otherwise each ParamItem becomes a nested
        // midlogic:param child.
        if (parameters.size() > 0) {
            result += ">\n" + params + "</midlogic:sql>";
        } else {
            result += "/>";
        }
        return result;
    }

    public void updateSql() {
        if (QUERY_TYPE.equals(type)) {
            updateQuerySql();
        } else if (UPDATE_TYPE.equals(type)) {
            updateUpdateSql();
        }
    }

    private void updateQuerySql() {
        // Only scripts starting with SELECT * FROM, in any case and after leading blanks, are
        // parsed; anything else leaves the model as it was.
        if (!sqlScript.toUpperCase().trim().startsWith(SQL_STRING[0])) {
            return;
        }

        // update from
        int sel_end = sqlScript.toUpperCase().indexOf(SQL_STRING[1]);

        // With no WHERE, the table list runs to the end of the script.
        if (sel_end < 0) {
            sel_end = sqlScript.length();
        }
        from.clear();
        // A script without conditions leaves none from before.
        where.clear();
        // first create from objects
        // strip the select from script
        String tables = sqlScript.substring(SQL_STRING[0].length(), sel_end);
        // Example: "SELECT * FROM users, orders" yields two tables, each taken from the data
        // source when that source has a table with that exact name.
        StringTokenizer tok = new StringTokenizer(tables.trim(), ",");
        while (tok.hasMoreTokens()) {
            String tmp = tok.nextToken();
            from.add(getEntityTable(tmp.trim()));
        }
        if (sel_end == sqlScript.length()) {
            return;
        }
        // update where
        String whr = sqlScript.substring(sel_end + SQL_STRING[1].length()).trim();
        // A trailing WHERE with nothing after it leaves the cleared condition list empty.
        if (whr.length() <= 0) {
            return;
        }
        where = getStringAsWhereList(whr, true, SQL_STRING[2]);
    }

    /**
     * Writes SELECT * FROM with the non-empty table names joined by commas, then WHERE with the
     * conditions joined by AND, each ending in a ? placeholder. Tables named users, "" and orders
     * give SELECT * FROM users,orders, because the empty name is skipped without a stray comma.
     */
    private String createQuery() {
        // create tables
        StringBuffer sql = new StringBuffer();
        sql.append(SQL_STRING[0]);
        boolean first = true;
        // With no tables the result is empty and the where list is not visited, so parameters
        // stays empty and getTag writes an empty sql attribute.
        if (from.size() == 0) {
            return "";
        }
        for (int i = 0; i < from.size(); i++) {
            String tmp = ((EntityTable) from.get(i)).getName();
            if (tmp != null && tmp.length() > 0) {
                if (!first) {
                    sql.append(",");
                } else {
                    first = false;
                }
                sql.append(tmp);
            }
        }

        // create where
        String tmp = getWhereListAsString(where, true, SQL_STRING[2]);
        if (tmp.length() > 0) {
            sql.append(SQL_STRING[1] + tmp);
        }

        return sql.toString();
    }

    /**
     * Classifies raw text by its leading keyword; anything else gives -1, for which
     * updateUpdateSql does nothing.
     */
    private int getUpdateType(String sql) {
        String usql = sql.toUpperCase().trim();
        int updateType = -1;
        if (usql.startsWith(SQL_STRING[3])) {
            updateType = UPDATE_UPDATE;
        } else if (usql.startsWith(SQL_STRING[5])) {
            updateType = UPDATE_INSERT;
        } else if (usql.startsWith(SQL_STRING[8])) {
            updateType = UPDATE_DELETE;
        }
        return updateType;
    }

    /**
     * Classifies the model instead: values and where both set means UPDATE, values only means
     * INSERT, where only means DELETE, and neither gives -1, for which createUpdate returns "".
     */
    private int getUpdateType() {
        int updateType = -1;
        if (values.size() > 0 && where.size() > 0) {
            updateType = UPDATE_UPDATE;
        } else if (values.size() > 0 && where.size() <= 0) {
            updateType = UPDATE_INSERT;
        } else if (values.size() <= 0 && where.size() > 0) {
            updateType = UPDATE_DELETE;
        }
        return updateType;
    }

    private void updateUpdateSql() {
        int istart = -1;
        int iend = -1;
        String uSqlScript = sqlScript.toUpperCase();
        switch (getUpdateType(sqlScript)) {
            case UPDATE_INSERT:
                // Example: INSERT INTO t (a, b) VALUES (?,?) gives table t and the value columns a
                // and b, which receive parameters 0 and 1.
                istart = uSqlScript.indexOf(SQL_STRING[5]) + SQL_STRING[5].length();
                iend = uSqlScript.indexOf(SQL_STRING[6]);
                setTable(getEntityTable(sqlScript.substring(istart, iend).trim()));

                istart = iend + SQL_STRING[6].length();
                iend = uSqlScript.indexOf(SQL_STRING[7]);
                String tmp = sqlScript.substring(istart, iend).trim();
                values = getStringAsWhereList(tmp, true, ",");
                // An INSERT has no conditions; one left from before would make it an UPDATE.
                where.clear();
                break;
            case UPDATE_DELETE:
                // The table lies between DELETE FROM and WHERE, and the conditions take parameters
                // starting at index 0.
                istart = uSqlScript.indexOf(SQL_STRING[8]) + SQL_STRING[8].length();
                iend = uSqlScript.indexOf(SQL_STRING[1]);
                setTable(getEntityTable(sqlScript.substring(istart, iend).trim()));
                tmp = sqlScript.substring(iend + SQL_STRING[1].length());
                where = getStringAsWhereList(tmp, true, SQL_STRING[2]);
                // A DELETE has no set values; ones left from before would make it an UPDATE.
                values.clear();
                break;
            case UPDATE_UPDATE:
                istart = uSqlScript.indexOf(SQL_STRING[3]) + SQL_STRING[3].length();
                iend = uSqlScript.indexOf(SQL_STRING[4]);
                setTable(getEntityTable(sqlScript.substring(istart, iend).trim()));
                istart = iend + SQL_STRING[4].length();
                iend = uSqlScript.indexOf(SQL_STRING[1]);
                tmp = sqlScript.substring(istart, iend).trim();
                // SET items are parsed without filling so that the next call can assign them
                // parameters 0 to values.size()-1 and the conditions the ones after those; with
                // SET a=?, b=? WHERE id=?, the condition gets parameter 2.
                values = getStringAsWhereList(tmp, false, ",");
                // set parameters
                addParamsToList(values, parameters, 0, values.size());

                // handle where
                istart = iend + SQL_STRING[1].length();
                tmp = sqlScript.substring(istart).trim();
                where = getStringAsWhereList(tmp, false, SQL_STRING[2]);
                addParamsToList(where, parameters, values.size(), values.size() + where.size());
                break;
        }
    }

    private String createUpdate() {
        // Without a named target table, no update statement can be built.
        if (table == null || table.getName() == null || table.getName().length() <= 0) {
            return "";
        }
        StringBuffer sql = new StringBuffer();
        switch (getUpdateType()) {
            case UPDATE_INSERT:
                // Only column names, with no comparator, go between the parentheses, followed by
                // one ? per value item, e.g. two columns give VALUES (?,?).
                sql.append(SQL_STRING[5] + getTable() + SQL_STRING[6]);
                sql.append(getWhereListAsString(values, false, ","));
                sql.append(SQL_STRING[7]);

                for (int i = 0; i < values.size(); i++) {
                    if (i > 0) {
                        sql.append(",");
                    }
                    sql.append("?");
                }
                sql.append(")");

                break;
            case UPDATE_DELETE:
                sql.append(SQL_STRING[8] + getTable() + SQL_STRING[1]);
                sql.append(getWhereListAsString(where, true, SQL_STRING[2]));

                break;
            case UPDATE_UPDATE:
                // SET items are written with their comparator and placeholder, joined by commas,
                // then the conditions follow after WHERE joined by AND.
                sql.append(SQL_STRING[3] + getTable() + SQL_STRING[4]);

                sql.append(getWhereListAsString(values, true, ","));
                sql.append(SQL_STRING[1]);
                sql.append(getWhereListAsString(where, true, SQL_STRING[2]));

                break;
            default:
                return "";
        }
        return sql.toString();
    }

    /**
     *
     * @param str string of where conditions
     * @param withValue fill in parameter values
     * @param separator separator string
     */
    private List getStringAsWhereList(String str, boolean withValue, String separator) {
        // Splits on the separator in an uppercased copy, so " and " matches " AND "; each piece is
        // trimmed and parsed by WhereItem.getNewItem. An empty string, or one without the
        // separator, still yields one item.
        List list = new ArrayList();
        int istart = 0;
        int iend = str.toUpperCase().indexOf(separator);
        while (iend > -1) {
            String tmp = str.substring(istart, iend).trim();
            istart = iend + separator.length();
            iend = str.toUpperCase().indexOf(separator, istart);
            list.add(WhereItem.getNewItem(tmp));
        }
        String tmp = str.substring(istart).trim();
        list.add(WhereItem.getNewItem(tmp));
        // fill in parameter list
        if (withValue) {
            // Fills the items from parameter 0 onward, pairing them by position.
            addParamsToList(list, parameters);
        }
        return list;
    }

    private void addParamsToList(List wList, List pList) {
        addParamsToList(wList, pList, 0, wList.size());
    }

    /**
     * Pairs pList[start + j] with wList[j] and stops at the end of either list, at end, or at a
     * null item; start 2 and end 3 on five parameters give only wList[0] parameter 2. The column
     * also takes the parameter's type.
     */
    private void addParamsToList(List wList, List pList, int start, int end) {
        int j = 0;
        for (int i = start; i < pList.size() && i < end && j < wList.size(); i++, j++) {
            ParamItem param = (ParamItem) pList.get(i);
            WhereItem wi = (WhereItem) wList.get(j);
            if (wi == null) {
                break;
            }
            wi.value = param.getName();
            wi.columnName.setParamType(param.getType());
        }
    }

    /**
     *
     * @param list list of WhereItem objects
     * @param withValue create comparator stuff
     */
    private String getWhereListAsString(List list, boolean withValue, String separator) {
        // Null items are skipped, and separators go only between the items that are written.
        StringBuffer str = new StringBuffer();
        boolean first = true;
        List paramList = new ArrayList();

        for (int i = 0; i < list.size(); i++) {

            WhereItem whereItem = (WhereItem) list.get(i);

            if (whereItem != null) {
                if (!first) {
                    str.append(separator);
                } else {
                    first = false;
                }
                if (whereItem.tableName != null && whereItem.tableName.getName() != null && whereItem.tableName.getName().length() > 0) {
                    str.append(whereItem.tableName + ".");
                }
                str.append(whereItem.columnName);

                if (withValue) {
                    String compnows = whereItem.getComparator();
                    // Gives the spaced form, so word comparators stay apart from the column name.
                    String comp = whereItem.getComparator(true);
                    String value = "?";
                    // IN and NOT IN get a parenthesised placeholder, giving e.g. " IN (?)".
                    if (WhereItem.comparators.get(6).equals(compnows) || WhereItem.comparators.get(7).equals(compnows)) {
                        value = "(" + value + ")";
                    }
                    str.append(comp + value);

                }

                // add where item value to param list
                ParamItem item = new ParamItem();
                item.setName(whereItem.value.toXmlValue(""));
                item.setType(whereItem.columnName.getParamType());
                parameters.add(item);
            }
        }

        return str.toString();
    }

    private EntityTable getEntityTable(String tableName) {
        // Prefers the data source's own table object with this exact, case-sensitive name, so
        // parsed names resolve to the objects the source holds; otherwise a new EntityTable is
        // made.
        EntityTable table = findTable(tableName);
        if (table == null) {
            table = new EntityTable(tableName);
        }
        return table;
    }

    private EntityTable findTable(String tableName) {
        if (dataSource == null) {
            return null;
        }
        Vector tables = dataSource._getTables();
        for (int i = 0; i < tables.size(); i++) {
            EntityTable table = (EntityTable) tables.get(i);
            if (table.getName().equals(tableName)) {
                return table;
            }
        }
        return null;
    }

    /**
     * Replaces each table in from that has the same name as the given one; the replacement is
     * appended, so it moves to the end of the list.
     */
    public void updateTables(EntityTable table) {
        for (int i = 0; i < from.size(); i++) {
            EntityTable oldTable = (EntityTable) from.get(i);
            if (oldTable.getName().equals(table.getName())) {
                from.remove(oldTable);
                from.add(table);
            }
        }
    }

    /**
     * One column reference with an optional table, a comparator and the value bound to its
     * placeholder; the right-hand side of a parsed condition is dropped and the value comes from
     * parameters instead.
     */
    public static class WhereItem implements Serializable {

        /**
         * Order matters: getNewItem scans the list backwards, getComparator(true) tests indexes 0
         * to 4, and indexes 6 and 7 are IN and NOT IN.
         */
        public static List comparators = Collections.unmodifiableList(Arrays.asList(new String[]{"=", "!=", "<", "<=", ">", ">=", "IN", "NOT IN", "LIKE", "NOT LIKE"}));

        public EntityTable tableName = new EntityTable();

        public AttributeColumn columnName = new AttributeColumn();

        public String comparator = "=";

        public DynamicValue value = new DynamicValue();

        String getComparator() {
            return getComparator(false);
        }

        String getComparator(boolean withws) {
            if (!withws) {
                return comparator;
            } else {
                // The first five symbols are written with no spaces, e.g. a=?; the rest, from >=
                // on, get a space on each side, e.g. a >= ? or a LIKE ?.
                if (comparator.equals(comparators.get(0)) || comparator.equals(comparators.get(1)) || comparator.equals(comparators.get(2)) ||
                        comparator.equals(comparators.get(3)) || comparator.equals(comparators.get(4))) {
                    return comparator;
                }
            }
            return " " + comparator + " ";
        }

        static WhereItem getNewItem(String whr) {
            WhereItem item = new WhereItem();
            String uwhr = whr.toUpperCase();

            int j = 0;
            String comp = "";
            // Scans from the end so that "NOT LIKE", "NOT IN", ">=", "<=" and "!=" are tried
            // before "LIKE", "IN", ">", "<" and "=". The word comparators (IN, LIKE) are only
            // matched with a space on each side, so a column such as PRINT_ID is not read as IN.
            for (int i = comparators.size() - 1; i >= 0; i--) {
                comp = ((String) comparators.get(i));
                j = uwhr.indexOf(i > 5 ? " " + comp + " " : comp);
                if (j >= 0) {
                    break;
                }
            }

            // If nothing matched, the loop ends on index 0, so comp is "=" and the whole text
            // becomes the column, as with INSERT column lists.
            item.comparator = comp;

            // Example: "u.age >= 5" matches >= at index 6; the text before it splits at its last
            // dot into table u and column age, and " 5" is dropped.
            if (j >= 0) {
                String tmp = whr.substring(0, j);
                int k = tmp.lastIndexOf('.');
                if (k < 0) {
                    item.columnName = new AttributeColumn(tmp.trim());
                } else {
                    item.tableName = new EntityTable(tmp.substring(0, k).trim());
                    item.columnName = new AttributeColumn(tmp.substring(k + 1).trim());
                }
            } else {
                item.columnName = new AttributeColumn(whr);
            }
            return item;
        }
    }

    /**
     * A parameter bound to one placeholder; typeIndex indexes choices, so 0 and 1 match TEXT_PARAM
     * and NUMBER_PARAM.
     */
    public static class ParamItem implements Serializable {

        public static List choices = Collections.unmodifiableList(Arrays.asList(new Object[]{"text", "number"}));

        public DynamicValue name = new DynamicValue();

        public int typeIndex = TEXT_PARAM;

        public ParamItem() {
        }

        public DynamicValue getName() {
            return name;
        }

        public void setName(String name) {
            this.name.parseValue(name);
        }

        public String getType() {
            return (String) choices.get(typeIndex);
        }

        public void setType(String type) {
            // Only "text" or "number" are accepted, case-sensitively; anything else throws and
            // leaves typeIndex unchanged.
            int newTypeIndex = choices.indexOf(type);
            if (newTypeIndex == -1) {
                throw new IllegalArgumentException(type + " not among " + choices);
            }
            typeIndex = newTypeIndex;
        }
    }
}
