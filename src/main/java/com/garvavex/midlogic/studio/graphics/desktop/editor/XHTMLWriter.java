/*
 * An HTMLWriter subclass whose emptyTag override writes selected tags in self-closed form and
 * turns object elements into JSP markup. For img, br, td, tr, input, option and object it builds
 * the output itself; every other element goes to the normal HTMLWriter path. An object is dropped
 * when it has no type or its type is loopstart. An object of type loopend becomes a scriptlet
 * closer, and any other object becomes a jsp:getProperty tag. An input is written with its type
 * value as the tag name.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;

/*
 Esta clase reimplementa el método para escribir una etiqueta vacía, de modo
 que las etiquetas sin end-tag se escriben cerradas con la barra final "/>".
 */
class XHTMLWriter
    extends HTMLWriter
{
  /**
   * pos and len pick the range of the document to write and go straight to HTMLWriter.
   */
  public XHTMLWriter(Writer w, HTMLDocument doc, int pos, int len)
  {
    super(w, doc, pos, len);

  }

  protected void emptyTag(Element elem)
      throws IOException, BadLocationException
  {
    AttributeSet attr = elem.getAttributes();
    // td, tr and option are listed here too, so when they reach emptyTag they are self-closed in
    // the same way.
    if (matchNameAttribute(attr, HTML.Tag.IMG) ||
        matchNameAttribute(attr, HTML.Tag.BR) ||
        matchNameAttribute(attr, HTML.Tag.TD) ||
        matchNameAttribute(attr, HTML.Tag.TR) ||
        matchNameAttribute(attr, HTML.Tag.INPUT) ||
        matchNameAttribute(attr, HTML.Tag.OPTION) ||
        matchNameAttribute(attr, HTML.Tag.OBJECT)) //etiqueta sin end-tag (</..>)?
    {
      if (matchNameAttribute(attr, HTML.Tag.OBJECT))
      {
        // An object without a type, and a "loopstart" object, are left out: nothing is written.
        if (elem.getAttributes().getAttribute(HTML.Attribute.TYPE) == null)
          return;
        if (elem.getAttributes().getAttribute(
            HTML.Attribute.TYPE).
            toString().
            equals("loopstart"))
        {
          return;
        }
        // The '<' comes before the loopend test, so a loopend object writes exactly "<%}%>" and a
        // newline.
        write('<');

        if (elem.getAttributes().getAttribute(
            HTML.Attribute.TYPE).
            toString().
            equals("loopend"))
        {
          write('%');
          write('}');
          write('%');
          write('>');
          write('\n');
          return;
        }
        // For example, an object with type "prop" and property "title" gives <jsp:getProperty
        // property="title"/>, with attributes in enumeration order.
        write("jsp:getProperty");
        MutableAttributeSet mymas = new SimpleAttributeSet();
        mymas.addAttributes(attr);
        Enumeration names = mymas.getAttributeNames();
        while (names.hasMoreElements())
        {
          Object name = names.nextElement();
          String value = mymas.getAttribute(name).toString();
          // Skips the entry whose key prints as "name" and whose value is "object", the
          // element-name entry Swing keeps in the attribute set.
          if (name.toString().equals("name") & value.equals("object"))
            continue;
          if (name.toString().equals("type"))
            continue;
          write(" " + name + "=" + "\"" + value + "\"");
        }
        write('/');
        write('>');
        write('\n');
        return;
      }
      write('<');
      // For example, type "text" with size "5" gives <text size="5"/>. Any key printing as "name"
      // is dropped, along with type and model.
      if (elem.getName().equals("input"))
      {
        write(elem.getAttributes().getAttribute(HTML.Attribute.TYPE).
              toString());
        MutableAttributeSet mymas = new SimpleAttributeSet();
        mymas.addAttributes(attr);
        Enumeration names = mymas.getAttributeNames();
        while (names.hasMoreElements())
        {
          Object name = names.nextElement();
          String value = mymas.getAttribute(name).toString();
          if (name.toString().equals("type")) continue;
          if (name.toString().equals("name")) continue;
          if (name.toString().equals("model")) continue;
          write(" " + name + "=" + "\"" + value + "\"");
        }
        write('/');
        write('>');
        write('\n');
        return;
      }

      // The remaining listed tags use HTMLWriter's attribute output and end in "/>", for example
      // <br/>.
      write(elem.getName().toString());
      writeAttributes(attr);
      write('/');
      write('>');
      write('\n');
    }
    else {
      // Everything else keeps HTMLWriter's default empty-tag output.
      super.emptyTag(elem);
    }
  }
}
