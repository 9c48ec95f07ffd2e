/*
 * Builds screens and SQL queries in memory, writes them out and reads them back, then compares
 * what comes back with what went in. The write goes to a file in a per-run folder, to serialized
 * bytes or to a query's tag string. The saved helper creates the Server or Client subfolder that a
 * screen's remoteness selects before saving, and clean deletes the whole folder after each test.
 * readBack and sqlOf pull the sql attribute out of a query's tag, so generated SQL can be checked
 * as text and fed back through setSqlScript and updateSql.
 */
package com.garvavex.midlogic.studio.model;

import static org.junit.Assert.*;

import com.garvavex.midlogic.studio.utils.FileCopier;

import java.io.File;
import java.net.URLDecoder;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Screen files written and read back, navigation removed, and the SQL that queries and updates generate and read back. */
public class ScreenRulesTest {
    /**
     * The nanoTime suffix gives each test instance its own folder under projects, so files from
     * other runs are not read back.
     */
    final File dir = new File("projects", "rulestest" + System.nanoTime());

    @After
    public void clean() {
        FileCopier.deleteDir(dir);
    }

    <T extends Screen> T saved(T s, String name) {
        // saveFile writes into this subfolder, Server for remote screens and Client otherwise, so
        // the subfolder has to exist before the save.
        new File(dir, s.isRemote() ? "Server" : "Client").mkdirs();
        s.setName(name);
        s.saveFile();
        return s;
    }

    @Test
    public void formScreenReadsBackAsItWasWritten() throws Exception {
        FormScreen f = new FormScreen(false, dir.getPath());
        // The title and ticker hold &, quotes and angle brackets, so the round trip also checks
        // that these characters come back unchanged.
        f.setTitle("Home & \"Garden\" <1>");
        f.setRendered(true);
        f.setTicker("Sale & <more>");
        f.setTickerStatic(true);
        MIDPWidget cg = new MIDPWidget(MIDPWidget.CHOICE);
        cg.setName("city");
        cg.setLabel("Town & \"city\"");
        cg.addItem(new MIDPItem("Paris", "/paris.xml"));
        MIDPWidget ga = new MIDPWidget(MIDPWidget.GAUGE);
        ga.setMaximum(7);
        ga.setSaved(false);
        f.widgets().addAll(Arrays.asList(cg, new MIDPWidget(MIDPWidget.IMAGE), ga));
        f.buttons().add(new MIDPButton("Go"));
        // addNavigation adds a command for the target, and the next line adds another, which is
        // why two commands are expected after reading back.
        f.addNavigation(saved(new DataScreen(true, dir.getPath()), "orders"));
        f.commands().add(new MIDPCommand());
        saved(f, "home");

        FormScreen g = new FormScreen(false, dir.getPath());
        g.setName("home");
        g.readFile();
        // Comparing the full makeContent of both screens checks every widget, button, command and
        // navigation, not only the fields asserted below.
        assertEquals(f.makeContent(), g.makeContent());
        assertTrue(g.isTickerStatic());
        assertEquals(2, g.commands().size());
        assertEquals("Sale & <more>", g.getTicker());
        // With tickerStatic cleared on f, its regenerated content is parsed by g through
        // setContent and read, and the ticker text must still come back as written.
        f.setTickerStatic(false);
        g.setContent(f.makeContent());
        g.read();
        assertEquals("Sale & <more>", g.getTicker());
    }

    @Test
    public void aScreenConvertsItsOwnContent() {
        Screen s = new XHTMLScreen(false, dir.getPath());
        s.setContent("<c url1=\"/a.xml\"/>");
        // convertContent with "p" turns the url "/a.xml" into "/p/p_a.xml": the value becomes both
        // a folder and a file-name prefix.
        s.convertContent("p");
        assertEquals("<c url1=\"/p/p_a.xml\"/>", s._content);
    }

    @Test
    public void aTableReadBackFromItsBytesTakesColumnListeners() throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        // The table goes through Java serialization first, so the assertion shows a deserialized
        // table still accepts a column listener and fires it once per added column.
        new java.io.ObjectOutputStream(b).writeObject(new EntityTable("item"));
        EntityTable t = (EntityTable) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(b.toByteArray())).readObject();
        // A one-element array lets the lambda count the calls.
        int[] fired = {0};
        t.addColumnListener(() -> fired[0]++);
        t.addColumn(new AttributeColumn("id"));
        assertEquals(1, fired[0]);
    }

    @Test
    public void removingANavigationRemovesEveryCommandAndItemThatLeadsThere() {
        FormScreen f = new FormScreen(false, dir.getPath());
        Screen to = new FormScreen(false, dir.getPath());
        to.setName("next");
        // The same target is added twice and both choice items point to its file /next.xml, so
        // removeNavigation has to drop two commands and two items.
        f.addNavigation(to);
        f.addNavigation(to);
        MIDPWidget cg = new MIDPWidget(MIDPWidget.CHOICE);
        cg.addItem(new MIDPItem("a", "/next.xml"));
        cg.addItem(new MIDPItem("b", "/next.xml"));
        f.widgets().add(cg);
        assertEquals(1, ((MIDPCommand) f.commands().get(0)).getLinks().size());   // the empty url2..4 are no links
        f.removeNavigation(to);
        assertEquals(0, f.commands().size());
        assertEquals(0, cg.getItems().size());
    }

    @Test
    public void dataScreensReadBackWithTheirFormTarget() throws Exception {
        // Both a local and a remote data screen are checked, since saved stores them in different
        // subfolders.
        for (boolean remote : new boolean[] {false, true}) {
            DataScreen d = new DataScreen(remote, dir.getPath());
            d.setTitle("/home.xml");
            MIDPDataValue v = new MIDPDataValue();
            v.setName("total");
            v.value.setStaticValue("12");
            MIDPDataListValue l = new MIDPDataListValue();
            l.setName("rows");
            l.setCount("3");
            l.setRepl(false);
            MIDPDynamicItem item = new MIDPDynamicItem();
            item.text.setStaticValue("one");
            l.getItemsList().add(item);
            d.dataObjects().addAll(Arrays.asList(v, l));
            saved(d, "data");

            DataScreen e = new DataScreen(remote, dir.getPath());
            e.setName("data");
            e.readFile();
            assertEquals("/home.xml", e.getTitle());
            assertEquals(d.makeContent(), e.makeContent());
        }
    }

    @Test
    public void aDataListCloneKeepsItsItemTemplate() {
        MIDPDataListValue l = new MIDPDataListValue();
        // Parsing "${label}" marks the text dynamic with the static value "label"; the clone's
        // item template must report the same.
        l.item.text.parseValue("${label}");
        MIDPDataListValue c = (MIDPDataListValue) l.clone();
        assertTrue(c.item.text.getDynamic());
        assertEquals("label", c.item.text.getStaticValue());
    }

    /**
     * Builds a condition on the column with the given comparator whose value is a parameter named
     * after the lower-cased column, e.g. PRINT_ID gives ${print_id}.
     */
    static SQLQuery.WhereItem where(String column, String comparator) {
        SQLQuery.WhereItem w = new SQLQuery.WhereItem();
        w.columnName = new AttributeColumn(column);
        w.comparator = comparator;
        w.value.parseValue("${" + column.toLowerCase() + "}");
        return w;
    }

    /** The query as a saved server screen holds it, read back the way DataScreen does. */
    static SQLQuery readBack(SQLQuery q) throws Exception {
        String tag = q.getTag();
        // The greedy prefix makes this capture the last sql attribute in the tag, and (?s) lets
        // the match run across the newlines between param lines.
        String sql = tag.replaceFirst("(?s).* sql=\"([^\"]*)\".*", "$1");
        SQLQuery r = new SQLQuery(q.getResultName());
        r.setType(q.getType());
        r.setSqlScript(sql);
        r.setParametersList(new java.util.ArrayList(q.getParametersList()));
        // updateSql rebuilds the lists from the script and the copied parameters; the assertion
        // below requires the rebuilt tag to equal the original.
        r.updateSql();
        assertEquals(tag, r.getTag());
        return r;
    }

    static String sqlOf(SQLQuery q) throws Exception {
        // The sql attribute is stored URL-encoded, so it is decoded here before being compared as
        // plain SQL.
        return URLDecoder.decode(q.getTag().replaceFirst("(?s).* sql=\"([^\"]*)\".*", "$1"), "UTF-16");
    }

    @Test
    public void aQueryGeneratesItsSelectAndReadsItBack() throws Exception {
        SQLQuery q = new SQLQuery("q");
        q.getFromList().add(new EntityTable("item"));
        q.getFromList().add(new EntityTable("tag"));
        q.getWhereList().add(where("PRINT_ID", "="));
        q.getWhereList().add(where("label", "LIKE"));
        q.getWhereList().add(where("code", "IN"));
        // The from tables are joined with commas and the conditions with AND. = gets no spaces,
        // LIKE gets spaces around it, and IN wraps the placeholder in parentheses.
        assertEquals("SELECT * FROM item,tag WHERE PRINT_ID=? AND label LIKE ? AND code IN (?)", sqlOf(q));
        // One param line per condition in where-list order, each of type text.
        assertTrue(q.getTag().contains("<midlogic:param value=\"${print_id}\" type=\"text\"/>\n<midlogic:param value=\"${label}\""));
        SQLQuery r = readBack(q);
        String read = "";
        // Collects "column comparator," for each read-back condition, to check that order and
        // comparators survived.
        for (Object o : r.getWhereList()) read += ((SQLQuery.WhereItem) o).columnName + " " + ((SQLQuery.WhereItem) o).comparator + ",";
        assertEquals("PRINT_ID =,label LIKE,code IN,", read);
    }

    @Test
    public void anUpdateGeneratesInsertUpdateOrDeleteFromItsLists() throws Exception {
        SQLQuery q = new SQLQuery("u");
        q.setType(SQLQuery.UPDATE_TYPE);
        q.setTable(new EntityTable("item"));
        q.getValueList().add(where("label", "="));
        q.getValueList().add(where("price", "="));
        // Values with no conditions give INSERT, values plus a condition give UPDATE, and a
        // condition without values gives DELETE; an empty query gives empty SQL.
        assertEquals("INSERT INTO item (label,price) VALUES (?,?)", sqlOf(q));
        q.getWhereList().add(where("id", "="));
        assertEquals("UPDATE item SET label=?,price=? WHERE id=?", sqlOf(q));
        assertEquals(2, readBack(q).getValueList().size());
        q.getValueList().clear();
        assertEquals("DELETE FROM item WHERE id=?", sqlOf(q));
        assertEquals("", sqlOf(new SQLQuery()));
    }

    @Test
    public void aReadScriptDropsTheConditionsAndValuesItLacks() throws Exception {
        SQLQuery q = new SQLQuery("q");
        q.getFromList().add(new EntityTable("item"));
        q.getWhereList().add(where("id", "="));
        // getTag generates the SQL with the WHERE clause first; the script without WHERE then
        // makes updateSql drop that condition.
        q.getTag();
        q.setSqlScript("SELECT * FROM item");
        q.updateSql();
        assertEquals("SELECT * FROM item", sqlOf(q));
        q.setType(SQLQuery.UPDATE_TYPE);
        q.setTable(new EntityTable("item"));
        q.getValueList().add(where("label", "="));
        q.getWhereList().add(where("id", "="));
        assertEquals("UPDATE item SET label=? WHERE id=?", sqlOf(q));
        // An INSERT script has no WHERE, so the condition goes; the DELETE script after it has no
        // values, so the label value goes.
        q.setSqlScript("INSERT INTO item (label) VALUES (?)");
        q.updateSql();
        assertEquals("INSERT INTO item (label) VALUES (?)", sqlOf(q));
        q.setSqlScript("DELETE FROM item WHERE id=?");
        q.updateSql();
        assertEquals("DELETE FROM item WHERE id=?", sqlOf(q));
    }
}
