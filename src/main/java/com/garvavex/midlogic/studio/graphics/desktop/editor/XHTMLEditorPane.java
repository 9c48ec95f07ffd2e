/*
 * A JEditorPane that edits through an XHTMLEditorKit and gives the user a right-click menu. The
 * menu has Style items (bold, italic), Insert items (a line break and an Image submenu) and cut,
 * copy and paste. The Image submenu is rebuilt from the shared icon list model each time it opens,
 * so later changes to that list show up. The pane listens to its own mouse events and shows the
 * menu when the platform's popup trigger fires. It also offers a helper that turns self-closed
 * tags back into plain ones.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class XHTMLEditorPane
    extends JEditorPane
    implements MouseListener
{
  /**
   * Built once in the constructor and shown by maybeShowPopup, so every right-click reuses the
   * same menu.
   */
  JPopupMenu popup = new JPopupMenu();
  ImageIcon imageCut =
      new ImageIcon(getClass().
                    getResource(
                        "/com/garvavex/midlogic/studio/graphics/images/Cut16.gif"));
  ImageIcon imageCopy =
      new ImageIcon(getClass().
                    getResource(
                        "/com/garvavex/midlogic/studio/graphics/images/Copy16.gif"));
  ImageIcon imagePaste =
      new ImageIcon(getClass().
                    getResource(
                        "/com/garvavex/midlogic/studio/graphics/images/Paste16.gif"));

  /**
   * Read only when the Image submenu opens, never copied, so the submenu follows the model's
   * current contents.
   */
  ListModel listIcons;

  public XHTMLEditorPane(String pathfiles, ListModel listicons)
  {
    // The editor kit is installed before anything else, and pathfiles is handed to it together
    // with this pane.
    setEditorKit(new XHTMLEditorKit(this, pathfiles));
    this.listIcons = listicons;
    this.setCaretColor(Color.red);
    this.setDragEnabled(true);
    JMenu menustyle = new JMenu("Style");
    JMenu menuInsert = new JMenu("Insert");
    JMenu menuImage = new JMenu("Image");

    // These StyledEditorKit actions toggle bold or italic on the selection of the text component
    // they act on.
    JMenuItem itemBold = new JMenuItem(new StyledEditorKit.BoldAction());
    JMenuItem itemItalic = new JMenuItem(new StyledEditorKit.ItalicAction());
    //Inserta la etiqueta <br>
    JMenuItem itemBR =
        new JMenuItem(new HTMLEditorKit.InsertHTMLTextAction("Break flow",
        "<br>",
        HTML.Tag.BODY, HTML.Tag.BR));

    itemBold.setIcon(
        new ImageIcon(getClass().
                      getResource(
                          "/com/garvavex/midlogic/studio/graphics/images/Bold16.gif")));
    itemItalic.setIcon(
        new ImageIcon(getClass().
                      getResource(
                          "/com/garvavex/midlogic/studio/graphics/images/Italic16.gif")));
    // setText replaces the label that the menu item took from the action's name.
    itemBold.setText("Bold");
    itemItalic.setText("Italic");
    itemBR.setText("Break");

    popup.add(menustyle);
    menustyle.add(itemBold);
    menustyle.add(itemItalic);
    popup.add(menuInsert);
    menuInsert.add(itemBR);
    menuInsert.add(menuImage);
    popup.addSeparator();

    // DefaultEditorKit actions work on the focused text component through the system clipboard.
    JMenuItem itemCut = new JMenuItem(new DefaultEditorKit.CutAction());
    JMenuItem itemCopy = new JMenuItem(new DefaultEditorKit.CopyAction());
    JMenuItem itemPaste = new JMenuItem(new DefaultEditorKit.PasteAction());

    itemCut.setIcon(this.imageCut);
    itemCopy.setIcon(this.imageCopy);
    itemPaste.setIcon(this.imagePaste);
    itemCut.setText("Cut");
    itemCopy.setText("Copy");
    itemPaste.setText("Paste");

    popup.add(itemCut);
    popup.add(itemCopy);
    popup.add(itemPaste);

    //Reconstruye el submenú de imágenes a partir de la lista de iconos cada vez que se abre
    menuImage.addMenuListener(new MenuListener() {
      public void menuCanceled(MenuEvent e)
      {}

      public void menuDeselected(MenuEvent e)
      {}

      public void menuSelected(MenuEvent e)
      {
        // Clearing first stops entries from earlier openings from piling up; an empty list leaves
        // the submenu empty.
        menuImage.removeAll();
        for (int i = 0; i < listIcons.getSize(); i++)
        {
          String imsrc = listIcons.getElementAt(i).toString();
          // The entry text is inserted quoted. For example, "a.gif" gives the item "a.gif",
          // which inserts <img src="a.gif" >.
          JMenuItem ia =
              new JMenuItem(new HTMLEditorKit.InsertHTMLTextAction(imsrc,
              "<img src=\"" + imsrc + "\" >",
              HTML.Tag.BODY, HTML.Tag.IMG));
          menuImage.add(ia);
        }
      }
    });
    // The pane registers itself, so its own press, click and release events all reach
    // maybeShowPopup.
    this.addMouseListener(this);

  }

  /*
   Quita el slash de terminación de las etiquetas vacías
   <img .. /> -> <img ..>
   */
  public String convert(String src)
  {
    // The pattern matches every "/>" in the string, text included, so "<img src=\"a.gif\" />"
    // becomes "<img src=\"a.gif\" >".
    src = src.replaceAll("/>" , ">");
    return src;
  }

  /**
   * Platforms differ on whether press or release is the popup trigger, so all three handlers
   * check.
   */
  public void mousePressed(MouseEvent e)
  {
    maybeShowPopup(e);
  }

  public void mouseClicked(MouseEvent e)
  {
    maybeShowPopup(e);
  }

  public void mouseReleased(MouseEvent e)
  {
    maybeShowPopup(e);
  }

  public void mouseEntered(MouseEvent e)
  {}

  public void mouseExited(MouseEvent e)
  {}

  private void maybeShowPopup(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      // The coordinates are relative to the component that got the event, so the menu opens at the
      // pointer.
      popup.show(e.getComponent(), e.getX(), e.getY());

    }
  }

}
