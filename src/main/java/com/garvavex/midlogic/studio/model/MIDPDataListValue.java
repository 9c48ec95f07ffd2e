/*
 * Describes a data list, its name, count, prefix, replace flag, item source and entries, and
 * renders it in two XML forms. remoteString writes the long midlogic:l form with midlogic:lv
 * children and the items name wrapped as ${...}, while toString writes the short l form with v
 * children. The static value of the items DynamicValue serves as the items name, and itemsList
 * holds MIDPDynamicItem entries written as children.
 */
package com.garvavex.midlogic.studio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MIDPDataListValue implements Serializable, CopyInterface {

	private String name = "";
	private String count = "";
	private String pre = "";
	/**
	 * True by default; false adds replace="f" in remoteString and repl="f" in toString.
	 */
	private boolean repl = true;
	private DynamicValue items = new DynamicValue();

	private String begin;
	private String end;
	private List itemsList;
	private boolean dynamic; // whether items is dynamic or static
	/**
	 * A per-instance template item; since it is final, clone copies its source, text and value
	 * settings into the new instance's own item instead of reassigning it.
	 */
	public final MIDPDynamicItem item;
	
	
	public MIDPDataListValue() {
		begin = ""; 
		end = "";
		itemsList = new ArrayList();
		dynamic = false;
		item = new MIDPDynamicItem(); 
		this.items.setStaticValue("");
		// The separate dynamic flag stays false here while the items value itself is marked
		// dynamic.
		this.items.setDynamic( true );
		
	}



	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public String getPre() {
		return pre;
	}

	public boolean isRepl() {
		return repl;
	}

	/**
	 * Returns the static value of the items DynamicValue, the name passed as the argument when
	 * entries are rendered.
	 */
	public String getItems() {
		return items.getStaticValue();
	}

	public DynamicValue getItemsAsDynamicValue() {		
		return items;
	}

	/**
	 * @return Returns the itemsList.
	 */
	public List getItemsList() {
		return itemsList;
	}
	
	/**
	 * @return Returns the dynamic.
	 */
	public boolean isDynamic() {
		return dynamic;
	}
	/**
	 * @param dynamic The dynamic to set.
	 */
	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}



	public void setName(String name) {
		this.name = name;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setPre(String pre) {
		this.pre = pre;
	}

	public void setRepl(boolean repl) {
		this.repl = repl;
	}

	public void setItems(String items) {
		this.items.setStaticValue( items );
	}	

	public void setItemsList(List items) {
		this.itemsList = items;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}



	public String remoteString() {
		// <midlogic:l name="lista" count="10" items="${lista_items}"/>
		StringBuffer str = new StringBuffer();
		
		str.append("<midlogic:l name=\"").append(this.name).append("\"");
		
		if(this.count != null && this.count.length() > 0)
			str.append(" count=\"").append(this.count).append("\"");
		
		if(this.pre != null && this.pre.length() > 0)
			str.append(" pre=\"").append(this.pre).append("\"");
		
		if(this.repl == false)
			str.append(" replace=\"f\"");
		
		// A null or empty items name leaves the items attribute out; "rows" gives items="${rows}".
		if(getItems() != null && getItems().length() > 0)
			str.append(" items=\"${").append(getItems()).append("}\"");
		
		if( begin != null && begin.length() > 0 )
			str.append(" begin=\"").append(begin).append("\"");
		
		if( end != null && end.length() > 0 )
			str.append(" end=\"").append(end).append("\"");
		
		
		// Without entries the element closes itself; with them it is written open, one child per
		// line, then closed.
		if( itemsList.size() > 0 ) {
			str.append(">\n");
			
			for(int i = 0; i < this.itemsList.size(); ++i) {
				// This local hides the item field, so the reads below use the list entry, not the
				// template.
				MIDPDynamicItem item = (MIDPDynamicItem)itemsList.get(i);
				str.append("<midlogic:lv");
				
					// Each attribute appears when the value rendered with the items name is
					// non-empty, but the text written is the value rendered with "".
					if(item.text.toXmlValue(getItems()).length() > 0)
						str.append(" text=\"").append(item.text.toXmlValue("")).append("\"");
					
					if(item.src.toXmlValue(getItems()).length() > 0)
						str.append(" source=\"").append(item.src.toXmlValue("")).append("\"");
					
					if(item.value.toXmlValue(getItems()).length() > 0)
						str.append(" value=\"").append(item.value.toXmlValue("")).append("\"");
				
				str.append("/>\n");
			}
			
			str.append("</midlogic:l>");
		}
		
		else
			str.append("/>");
		
		return str.toString();
	}
	
	public String toString() {
		
//		 <l n="lista" count="10"/>
		StringBuffer str = new StringBuffer();
		str.append("<l n=\"").append(this.name).append("\"");
		
		// No null checks here, so count and pre must be non-null; name "x" with repl false and no
		// entries gives <l n="x" repl="f"/>.
		if(this.count.length() > 0)
			str.append(" count=\"").append(this.count).append("\"");
		
		if(this.pre.length() > 0)
			str.append(" pre=\"").append(this.pre).append("\"");
		
		if(this.repl == false)
			str.append(" repl=\"f\"");
		
		if( itemsList.size() > 0 ) {
			str.append(">\n");
			
			for(int i = 0; i < this.itemsList.size(); ++i) {
				MIDPDynamicItem item = (MIDPDynamicItem)itemsList.get(i);
					str.append("<v");
					
					if(item.text.toXmlValue(getItems()).length() > 0)
						str.append(" te=\"").append(item.text.toXmlValue(getItems())).append("\"");
					
					if(item.src.toXmlValue(getItems()).length() > 0)
						str.append(" src=\"").append(item.src.toXmlValue(getItems())).append("\"");
					
					if(item.value.toXmlValue(getItems()).length() > 0)
						str.append(" va=\"").append(item.value.toXmlValue(getItems())).append("\"");
				
				str.append("/>\n");
			}
             str.append("</l>");
		 } 
		
		else 
			str.append("/>");
		
		 return str.toString();
	}


	public Object clone() {

		MIDPDataListValue ml = new MIDPDataListValue();
		ml.name = this.name;
		ml.count = this.count;
		ml.pre = this.pre;
		ml.repl = this.repl;		
		ml.begin = this.begin;
		ml.end = this.end;
		ml.dynamic = this.dynamic;
		// The items value is cloned, and the list becomes a Vector of copies made by each entry's
		// copy method, so entries must be MIDPDynamicItem.
		ml.items = (DynamicValue) this.items.clone();
		ml.item.src.setDynamic( item.src.getDynamic() );
		ml.item.src.setStaticValue( item.src.getStaticValue() );
		ml.item.text.setDynamic( item.text.getDynamic() );
		ml.item.text.setStaticValue( item.text.getStaticValue() );
		ml.item.value.setDynamic( item.value.getDynamic() );
		ml.item.value.setStaticValue( item.value.getStaticValue() );
		Vector v = new Vector();
		Iterator iter = itemsList.iterator();
		while( iter.hasNext() ){
			MIDPDynamicItem mdi = (MIDPDynamicItem)iter.next();
			v.addElement( mdi.copy() );
		}
		
		ml.itemsList = v;
		return ml;
	}

}
