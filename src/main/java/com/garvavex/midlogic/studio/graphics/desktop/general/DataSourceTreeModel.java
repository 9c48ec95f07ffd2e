/*
 * Tree model that fills data source and table nodes from live JDBC metadata when asked. A data
 * source's children are its tables, read through getTables and filtered by table type and schema.
 * A table's children are its columns, marked as primary keys or not. reload clears a node, loads
 * it, and sets the connected flag that the panel checks before expanding. Driver and SQL failures
 * are shown to the user as alerts.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.garvavex.midlogic.studio.constants.Exceptions;
import com.garvavex.midlogic.studio.model.AttributeColumn;
import com.garvavex.midlogic.studio.model.EntityTable;
import com.garvavex.midlogic.studio.model.LocalDataSource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class DataSourceTreeModel extends DefaultTreeModel {
	static boolean DEBUG = false;
	/**
	 * The same root node the panel created; new data sources are appended to it.
	 */
	DefaultMutableTreeNode rootnode;
	
	/**
	 * Parent of the alert dialogs; only its own parent is used.
	 */
	JPanel container;

	public DataSourceTreeModel(DefaultMutableTreeNode root, JPanel parent) {
		super(root);
		container = parent;
		rootnode = root;
	}
	
	/**
	 * Appends at the end through insertNodeInto, so the tree gets an insertion event.
	 */
	public void addDataSource(LocalDataSource ds) {
		insertNodeInto(new DefaultMutableTreeNode(ds), rootnode, rootnode.getChildCount()); 
	}
	
	/**
	 * Data sources and tables count as non-leaves even with no children yet. That gives them
	 * expand handles, and expanding is what triggers loading.
	 */
	public boolean isLeaf(Object node) {
		if (node == getRoot()) return false;
		Object uo = ((DefaultMutableTreeNode)node).getUserObject();
		boolean ret = (uo instanceof LocalDataSource) || (uo instanceof EntityTable);
		return !ret;
	}
	
	/**
	 * Clears the node's children, then repopulates them from the database.
	 */
	public void reload(TreeNode node) {
		((DefaultMutableTreeNode)node).removeAllChildren();
		try {
			// Tells the tree that the node now has no children before new ones are inserted.
			super.reload(node);
		}
		catch (Exception e) {}
		
		Object object = ((DefaultMutableTreeNode)node).getUserObject();
        try {
            if (object instanceof LocalDataSource) {
                // The connected flag is set only after the load returns without throwing, and the
                // same holds for tables below.
                loadTables((LocalDataSource)object, (DefaultMutableTreeNode)node);
                ((LocalDataSource)object)._setConnected(true);
            }
            if (object instanceof EntityTable) {
                // A table's data source comes from its parent node, so a table node must sit
                // directly under its data source.
                loadColumns(((EntityTable)object).getName(),
                        (LocalDataSource)((DefaultMutableTreeNode)node.getParent()).getUserObject(),
                            (DefaultMutableTreeNode)node);
                ((EntityTable)object).setConnected(true);
            }
        } catch (ClassNotFoundException ex) {
            // A missing driver class leaves the connected flag unchanged.
            Exceptions.alert(container.getParent(), Exceptions.JDBC_DRIVER_NOT_FOUND, Exceptions.ERROR, "JDBC Error");
		}  catch (SQLException ex) {
			// After an SQL failure the node counts as not connected, so the next expansion tries
			// again.
			if (object instanceof LocalDataSource) {
                ((LocalDataSource)object)._setConnected(false);
            }
            if (object instanceof EntityTable) {
                ((EntityTable)object).setConnected(false);
            }
			Exceptions.alert(container.getParent(),  ex.getMessage(), Exceptions.ERROR, "Database error");
		} 
	}
	
    /**
     * Reads every table type the driver reports, requests all tables of those types, and keeps the
     * ones that pass the schema filter. Each kept table is added to the data source and inserted
     * as a child node.
     */
    void loadTables(LocalDataSource ds, DefaultMutableTreeNode node) throws SQLException, ClassNotFoundException {
    	if (DEBUG) System.out.println(getClass().getName()+"::loadTables"+ds.getUrl());

        // Loading the class lets the driver register itself with DriverManager before a connection
        // is made.
        Class.forName(ds.getDriver());
        
        Connection conn = ds.makeServerDataSource().getConnection();
        try {
        DatabaseMetaData dmd = conn.getMetaData();
        // Each row's first column is a type name such as TABLE or VIEW. Passing all of them to
        // getTables means no type is excluded at query time.
        ResultSet rs1 = dmd.getTableTypes();

        Vector tableTypes = new Vector();
        while(rs1.next()) {
            tableTypes.addElement(rs1.getString(1));
        }
        rs1.close();
        
        String[] tableType = new String[tableTypes.size()];
        tableTypes.copyInto(tableType);

        // Request all Tables
        ResultSet res = conn.getMetaData().getTables(null, "%", "%", tableType);

        // Clear existing tables in DS
        ds.removeTables();


        while (res.next()) {
            // JDBC getTables columns 2, 3 and 4 are the schema, table name and table type.
            String tableschema = res.getString(2);
            String tableName = res.getString(3);
            String ttype =     res.getString(4);
            if (DEBUG) System.out.println( "Type: "+ttype+"\t\t"+ "Tableschema: "+tableschema+"\t\t"+"Table :"+tableName);

            // Skip system schemas; drivers without schemas report a null schema
            if ( (ttype.equalsIgnoreCase("TABLE")
               && (tableschema == null || tableschema.indexOf("SYS") == -1)
               ) || 
               (ttype.equalsIgnoreCase("BASE TABLE")
                && !"_SYSTEM".equals(tableschema)) ||
               (ttype.equalsIgnoreCase("BASE")
               && !"SYS".equals(tableschema)
               && !"dbo".equals(tableschema)
               )

               ) 
            {

	            // Kept rows are, for example: type TABLE in schema APP. Skipped rows are, for
	            // example: type TABLE in SYSIBM, which contains "SYS"; BASE TABLE in _SYSTEM; BASE
	            // in dbo; and any VIEW.
	            EntityTable entity = new EntityTable(tableschema, tableName, ttype);
	            ds.addTable(entity);
	            insertNodeInto(new DefaultMutableTreeNode(entity), node, node.getChildCount());     
            }
        }
        } finally {
        // Closed even when reading metadata throws.
        conn.close();
        }
    }

    /**
     * Rebuilds a table node's children from the table's primary keys and column metadata.
     */
    void loadColumns(String table, LocalDataSource ds, DefaultMutableTreeNode node) throws SQLException, ClassNotFoundException {

    	node.removeAllChildren();
    	
        Class.forName(ds.getDriver());
        
        Connection conn = ds.makeServerDataSource().getConnection();
        // The table node's own schema, so a same-named table of another schema is not read too.
        String schema = ((EntityTable)node.getUserObject()).getSchema();
        Vector columns = new Vector();
        try {
        // Column 4 of getPrimaryKeys is the key column name; one row comes back per key column.
        ResultSet res1 = conn.getMetaData().getPrimaryKeys(null, schema, table);
        Vector pkv = new Vector();
        while (res1.next()) {
            String column_name = res1.getString(4);
            pkv.addElement(column_name);
          }
        Object[] pkeys =  pkv.toArray();

        // getColumns columns 4, 6, 17 and 18 are the name, type name, ordinal position and
        // IS_NULLABLE.
        ResultSet res2 = conn.getMetaData().getColumns(null, schema, table, "%");
        while (res2.next()) {
            AttributeColumn row = new AttributeColumn();
            String column_name =  res2.getString(4);
            String type_name =  res2.getString(6);
            String ordinal_position =  res2.getString(17);
            String is_nullable =  res2.getString(18);

            row.setName(column_name);
            // Only the exact value "YES" makes a column nullable; "NO" and an empty "unknown"
            // value both give false.
            row.setNullable(is_nullable.equals("YES"));
            // The position comes back as a string and is parsed into an Integer.
            row.setOrdinalPosition(   new Integer(ordinal_position));
            row.setSqltype(type_name);
            
            if (DEBUG) System.out.println( "Row: "+row.getName()+"\t\t\t"+row.getSqltype());
            
            // Exact, case-sensitive match against the key names. With keys ["ID"], column "ID" is
            // marked, and the renderer then draws it in red.
            boolean b = false;
            for (int i=0; i<pkeys.length; i++)
                if (column_name.equals(pkeys[i].toString())) {
                    b = true;
                    break;
                }
            row.setPrimaryKey(b);
            columns.add(row);

            insertNodeInto(new DefaultMutableTreeNode(row), node, node.getChildCount());
            
        }
        } finally {
        conn.close();
        }
    // The table receives the full column list only after every column node is inserted.
    ((EntityTable)node.getUserObject()).setColumns(columns);
    }
	  
}
