/*
 * Shows JSP-style form elements inside a Swing HTML view as red placeholder components, chosen by
 * the element's type attribute. createComponent tests the known types in turn, and a branch that
 * throws falls through to a generic "<jsp>" label. The two private helpers load a class through
 * the document's class loader and copy string attributes onto a component's bean properties.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import java.awt.Color;
import java.awt.Component;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;

public class JSPView extends FormView
{
  public JSPView(Element elem)
  {
    super(elem);
  }
  protected Component createComponent()
  {
    // The tests below compare the type attribute with equals, so a type that is not one of these
    // strings gets the fallback label.
    AttributeSet attr=this.getElement().getAttributes();
    //try to display
    if (attr.getAttribute(HTML.Attribute.TYPE)==null)
    {
      JLabel inc=new JLabel("<??>");
      inc.setForeground(Color.red);
      return inc;
    }

    if (attr.getAttribute(HTML.Attribute.TYPE).equals("get"))
    {
      // A missing id or property prints as "null", for example [null.name].
      String id=(String)attr.getAttribute(HTML.Attribute.ID);
      String property=(String)attr.getAttribute("property");

      try
      {
        JLabel lab=new JLabel("["+id+"."+property+"]");
        lab.setForeground(Color.red);
        return lab;
      }
      catch (Throwable e)
      {
      }
    }

    if (attr.getAttribute(HTML.Attribute.TYPE).equals("loopstart"))
    {
      try
      {
        JLabel lab=new JLabel("<<");
        // The loop id shows only as the tooltip; with no id it reads "null".
        lab.setToolTipText(""+attr.getAttribute(HTML.Attribute.ID));
        lab.setForeground(Color.red);
        return lab;
      }
      catch (Throwable e)
      {
      }
    }

    if (attr.getAttribute(HTML.Attribute.TYPE).equals("loopend"))
    {
      try
      {
        JLabel lab=new JLabel(">>");
        lab.setForeground(Color.red);
        return lab;
      }
      catch (Throwable e)
      {
      }
    }

    if (attr.getAttribute(HTML.Attribute.TYPE).equals("tft"))
    {
      try
      {
        // A missing label attribute throws here, and the catch then leads to the "<jsp>" fallback.
        JLabel lab=new JLabel(attr.getAttribute("label").toString());
        JPanel p=new JPanel();
        p.add(lab);
        p.add(new JTextField());
        return p;
      }
      catch (Throwable e)
      {
      }
    }
    Component lastcomp = new JLabel("<jsp>");
    lastcomp.setForeground(Color.red);
    return lastcomp;
  }
  private Class getClass(String classname) throws ClassNotFoundException
  {
    // Uses the loader of the document's class; a null loader means the bootstrap loader, so
    // Class.forName is used instead.
    Class docClass=getDocument().getClass();
    ClassLoader loader=docClass.getClassLoader();
    Class klass;
    if (loader!=null)
      klass=loader.loadClass(classname);
    else
      klass=Class.forName(classname);
    return klass;
  }
  private void setParameters(Component comp, AttributeSet attr)
  {
    BeanInfo bi;
    Class k=comp.getClass();
    try {
      bi = Introspector.getBeanInfo(k);
    } catch (IntrospectionException ex) {
      System.err.println("introspector failed, ex: "+ex);
      return;
    }
    PropertyDescriptor[] props=bi.getPropertyDescriptors();
    for(int i=0;i<props.length;i++) {
      // Each bean property is looked up as an attribute of the same name, and only String values
      // are applied.
      Object v=attr.getAttribute(props[i].getName());
      if(!(v instanceof String))
        continue;
      String value=(String)v;
      Method writer=props[i].getWriteMethod();
      // A property that has a string attribute but no one-argument setter ends the whole loop, so
      // later properties stay unset.
      if(writer==null)
        return;
      Class[] params=writer.getParameterTypes();
      if(params.length!=1)
        return;
      String[] args={ value };
      try {
        // The string is passed as is, so only String setters succeed; any other failure is printed
        // and the loop goes on.
        writer.invoke(comp,args);
      } catch(Exception ex) {
        System.err.println("Invocation failed");
      }
    }
  }
}
