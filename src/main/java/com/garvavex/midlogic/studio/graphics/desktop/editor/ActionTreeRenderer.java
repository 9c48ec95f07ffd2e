/*
 * Renders the cells of a tree that holds model objects. Each call first lets the default renderer
 * set selection colours, icons and text, then takes the user object out of a
 * DefaultMutableTreeNode, or uses the value itself, and replaces the icon and text according to
 * its type. Known model types are drawn bold, and anything else falls back to a plain font with
 * the value's own text. Icons are loaded from the classpath again on each call.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import com.garvavex.midlogic.studio.model.ActionCommand;
import com.garvavex.midlogic.studio.model.Import;
import com.garvavex.midlogic.studio.model.MIDPCommand;
import com.garvavex.midlogic.studio.model.MIDPDataListValue;
import com.garvavex.midlogic.studio.model.MIDPDataValue;
import com.garvavex.midlogic.studio.model.MIDPWidget;
import com.garvavex.midlogic.studio.model.SQLQuery;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class ActionTreeRenderer extends DefaultTreeCellRenderer {


  public ActionTreeRenderer() {
  }


 public Component getTreeCellRendererComponent(JTree tree, Object value,  boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
 {

   // A String value is forced to non-leaf so that the default renderer gives it a folder icon, not
   // a leaf icon.
   if(value instanceof String)
    leaf=false;
   super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,row,hasFocus);
   // A plain String value is its own user object and gets the fallback rendering.
   Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)value).getUserObject() : value;

   // Bold is the default for every model type; only the final fallback branch switches back to a
   // plain font.
   this.setFont(new Font(getFont ().getName(),Font.BOLD, getFont().getSize()));

    if ((userObject instanceof ActionCommand))
    {
     // A blank or whitespace-only name is shown as "<NO NAME>"; otherwise the text already set by
     // the super call is kept.
     if(userObject.toString().trim().equals(""))
     {  this.setFont(new Font(getFont ().getName(),Font.BOLD, getFont().getSize()));
     setText("<NO NAME>");}
     setIcon(getImage("action_s.gif"));
    }else if (userObject instanceof MIDPCommand)
    {
        setIcon(getImage("command_s.gif"));
        MIDPCommand mc = (MIDPCommand) userObject;
        // For example, type "screen" and first parameter "main" give the label "screen.main"
        // followed by five spaces.
        setText(mc.getType()+"."+mc.getParameter1()+"     ");
    }
    else if (userObject instanceof MIDPWidget)
    {
        // Only hidden lists and variables get their own icon; other types keep the icon set by the
        // super call.
        switch(((MIDPWidget)userObject).getElementType()){
            case MIDPWidget.HIDDEN_LIST:
                        setIcon(getImage("hiddenlist_s.gif"));
                        break;
            case MIDPWidget.HIDDEN_VARIABLE:
                        setIcon(getImage("hiddenvariable_s.gif"));
                        break;
        }
        String text = ((MIDPWidget)userObject).getName();
        // Only an empty name is replaced here; a name made only of spaces is shown as it is,
        // because it is not trimmed.
        if(text.length()<1) text ="<NO NAME>";
        setText(text);
    }
    else if (userObject instanceof SQLQuery)
    {
        setIcon(getImage("jdbc_s.gif"));
        SQLQuery sq = (SQLQuery) userObject;
        // A blank result name becomes a fixed run of spaces, so the cell still has some width.
        if(sq.getResultName().trim().equals(""))
             setText("                          ");
        else setText(sq.getResultName());
    }
    else
    if (userObject instanceof Import)
    {
     setIcon(getImage("custom_s.gif"));
     Import imp = (Import) userObject;
     if(imp.toString().trim().equals(""))
         setText("                          ");
     else    setText(imp.toString());
    }
    else
    if (userObject instanceof MIDPDataValue)
    {
     setIcon(getImage("var_s.gif"));
     MIDPDataValue v = (MIDPDataValue) userObject;
     if(v.getName().trim().equals(""))
         setText("                          ");
     else    setText(v.getName());
    }
    else
    if (userObject instanceof MIDPDataListValue)
    {
     setIcon(getImage("list_s.gif"));
     MIDPDataListValue l = (MIDPDataListValue) userObject;
     if(l.getName().trim().equals(""))
         setText("                          ");
     else    setText(l.getName());
    }
    else
    {
     setFont(new Font(getFont ().getName(),Font.PLAIN, getFont().getSize()));
     // For a tree node this is the node's text, which DefaultMutableTreeNode takes from its user
     // object.
     setText(value.toString());
    }
	return this;
 }

 Icon getImage(String str)
 {
  // The leading slash makes the path resolve from the classpath root, not from this class's
  // package.
  return new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/desktop/images/"+str));
 }
}
