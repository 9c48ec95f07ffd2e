/*
 * Models a form screen whose content is a small XML text: reading parses that text into commands,
 * widgets and buttons, and saving rebuilds the text from them. readFile clears the three lists
 * before read runs the nested SAX handler on _content; the handler appends straight into the
 * form's lists and fields, and read then regenerates _content with makeContent. Navigation to
 * other screens is kept as commands whose url1 points at the target, and the link methods walk
 * these commands and choice widget items to collect, resolve, add or remove them.
 */
package com.garvavex.midlogic.studio.model;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class FormScreen extends Screen {
	boolean DEBUG = false;
	/**
	 * Name given to every command that addNavigation creates.
	 */
	private static String NAVI_COM_NAME = "navigation";
	
	Vector widgets = new Vector();
	Vector buttons = new Vector();
	Vector commands = new Vector();
	boolean rendered =  false;
	/**
	 * An empty ticker means no ticker element is written; tickerStatic selects whether it is
	 * written as a tick name or as fixed text in a command.
	 */
	String ticker = new String();
	boolean tickerStatic = false;
	
	public FormScreen(boolean isremote, String path) {
		super(isremote, FORM, path);		
	}
	
	public FormScreen() {
		super();
		type = FORM;
	}
	
	public int getType(){
		return FORM;
	}
	
	public boolean isRendered() {
		return rendered;
	}

	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}

	public boolean isTickerStatic() {
		return tickerStatic;
	}

	public void setTickerStatic(boolean tickerStatic) {
		this.tickerStatic = tickerStatic;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}
	
	public String getTicker() {
		return this.ticker;
	}

	/**
	 * The lists are cleared after super.readFile and before read, because the parser only appends
	 * to them.
	 */
	public void readFile() throws Exception {
		super.readFile();
		widgets.removeAllElements();
		buttons.removeAllElements();
		commands.removeAllElements();
		read();
	}
	
	/**
	 * makeContent runs first, so the saved text reflects the current lists and fields.
	 */
	public void saveFile() {
		makeContent();
		super.saveFile();
	}
	
	
		
	/**
	 * Parses _content and then rebuilds it, so the stored text becomes makeContent's output; this
	 * method does not clear the lists, so calling it on a filled form adds every parsed element a
	 * second time.
	 */
	public void read() throws Exception {				
		parser.parse(_content);		
		makeContent();
	}
		
	/**
	 * Collects each command's direct links, then, for each variable name a command refers to, adds
	 * one Link per item value of a matching choice widget.
	 */
	public Vector links() {
		Vector v = new Vector();
		Vector vars = new Vector();
		MIDPCommand mc;
		for (int i = 0; i < commands.size(); i++) {
			mc = (MIDPCommand)commands.elementAt(i);
			v.addAll(mc.getLinks());
			vars.addAll(mc.getVarLinks());
		}		
		
		
		for (int j = 0; j < vars.size(); j++) {
			v.addAll(findLinks((String)vars.elementAt(j)));	
		} 
		
		return v;
	}
		
		/**
		 * Matches widgets by exact name; only CHOICE and CHOICE_MULTIPLE widgets contribute, and
		 * if several widgets share the name, items from each are added.
		 */
		private Vector findLinks(String var){						
			Vector vec = new Vector();
			if(DEBUG) System.out.println("Links (" + var + "):");
			MIDPWidget widget;
			for (int i = 0; i < widgets.size(); i++) {
				widget = (MIDPWidget)widgets.elementAt(i);		
				if(DEBUG) System.out.println("widget: " + widget.getName() + "");	
				if(widget.getName().equals(var)){					
					if(widget.getElementType() == MIDPWidget.CHOICE || widget.getElementType() == MIDPWidget.CHOICE_MULTIPLE){
						MIDPItem item;				
						Vector v = widget.getItems();	
						for (int j = 0; j < v.size(); j++) {
							item = (MIDPItem)v.elementAt(j);	
							if(DEBUG) System.out.println("" + j + ": " + item.getText() + " " + item.getValue());	
							vec.addElement(new Link(item.getValue()));	
						} 
					}
				}
			}
			if(DEBUG) System.out.println("Total size: " + vec.size());
			return vec;
		}
	
	/**
	 * Writes the form in a fixed order: form start with the title (plus r="t" when rendered),
	 * ticker, named commands, widgets, buttons, then commands with an empty name in their own
	 * block. Only MIDPCommand entries with an empty name are held back; any other object in
	 * commands goes into the first block. E.g. title A&B gives <form l="A&amp;B">.
	 */
	public String makeContent(){			
		_content = "<form l=\"" + esc(title);
		if(rendered) _content += "\" r=\"t";
		_content += "\">\n\n";
		
		if(ticker.length() > 0){		
			// A fixed ticker is stored as a tick named TICKER followed by a command whose url1
			// holds the text and whose p2 is TICKER. On read, the tick first sets ticker to
			// TICKER, then the command overwrites it with the real text and marks it static.
			if(tickerStatic){					
				_content += new StringBuffer()
		                .append("<tick n=\"TICKER\"/>\n")
		                .append("<c t=\"pie\" p1=\"cat\" url1=\"")
		                .append(esc(ticker))
		                .append("\" url2=\"\" p2=\"TICKER\"/>\n")
		                .toString();
			
			} else _content += "<tick n=\"" + esc(ticker) + "\"/>\n";			
		}
		
		for(int i=0; i<commands.size(); i++) {
			if (!(commands.elementAt(i) instanceof MIDPCommand) 
					|| !((MIDPCommand)commands.elementAt(i)).getName().equals("")) {
				// Each entry is written through its toString, so stored objects must render as
				// their XML element text.
				_content += commands.get(i) + "\n";
			}
		}
		
		if(widgets.size() > 0) _content += "\n";
		for(int i=0; i<widgets.size(); i++) {
			_content += widgets.get(i) + "\n";			
		}		
		if(buttons.size() > 0) _content += "\n";
		for(int i=0; i<buttons.size(); i++) {
			_content += buttons.get(i) + "\n";			
		}		

		// Write default commands if they're in a separate block
		boolean inits = false;
		for(int i=0; i<commands.size(); i++) {
			if (commands.elementAt(i) instanceof MIDPCommand
					&& ((MIDPCommand)commands.elementAt(i)).getName().equals("")) {
				if (!inits) {
					_content += "\n";
					inits = true;
				}
				_content += commands.get(i) + "\n";
			}
		}
		
		_content += "\n";		
		_content +=  "</form>";		
		
		return _content;
	}
	
	/** Typed text (title, ticker, a widget's label and text): &, <, > and " become entities so the attribute stays XML. */
	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public Vector commands() {
		return commands;
	}
	
	/**
	 * Resolves each command link to a screen by comparing the trimmed link value with each
	 * screen's toString; the first match wins and unmatched links are left as they are. The casts
	 * require every command to be a MIDPCommand and every array entry a Screen.
	 */
	public void updateLinks(Object[] screens) {
		MIDPCommand c;
		Link l;
		
		Vector vlinks = new Vector();
		
		for(int i=0; i<commands.size(); i++) 
		{
			c = (MIDPCommand)commands.elementAt(i);
			vlinks.addAll(c.getLinks());
			
		}
		
		for (int i = 0; i < vlinks.size(); i++) {
			l = (Link)vlinks.elementAt(i);			
			for (int j = 0; j < screens.length; j++) {				
				if (l.getValue().trim().equals(screens[j].toString()) ) {				
					l.setScreen((Screen)screens[j]);
					break;
				}
			}
		}
	}
	
	/**
	 * Remote data screens get a send command of type com, and all others an open command of type
	 * mai. Either way the command is named navigation, its url1 is to.createLink(), and it is
	 * appended to commands and returned.
	 */
	public Object addNavigation(Screen to) {
		MIDPCommand com = new MIDPCommand();

		if(DEBUG) System.out.println("Adding navigation: " +
				this.getName() + " -> " + to.getName());
		
		if(to.getType() == DATA && to.isRemote()) {
			com.setType("com");
			com.setParameter1("send");
			com.setName(NAVI_COM_NAME);
		} else {
			com.setType("mai");
			com.setParameter1("open");
			com.setName(NAVI_COM_NAME);
		}
		com.setUrl1(to.createLink());
		commands.add(com);
		
		return com;
	}
	
	public void removeNavigation(Screen to) {
		if(DEBUG) System.out.println("Removing navigation: " +
				this.getName() + " -> " + to.getName());
		for(int i=0; i<commands.size(); i++) {
			MIDPCommand com = (MIDPCommand)commands.elementAt(i);
			if(DEBUG) System.out.println("Comparing: " + com.getUrl1().getValue() 
					+ " <-> " + to.toURL().toString());	
			if(com.isNavigationLink()){
				// Navigation commands match only when url1 equals the target's URL text exactly,
				// with no trimming.
				if(com.getUrl1().getValue().equals(to.toURL().toString())){
					if(DEBUG) System.out.println("Removing OK");
					// The index steps back so that the element shifted into slot i is checked
					// next.
					commands.remove(i--);
				}
			}
		}
		
		// Choice items whose value equals the target URL are dropped too, so list choices stop
		// pointing at the removed screen.
		for (int j = 0; j < widgets.size(); j++) {
			MIDPWidget widget = (MIDPWidget)widgets.elementAt(j);	
			if(widget.getElementType() == MIDPWidget.CHOICE || widget.getElementType() == MIDPWidget.CHOICE_MULTIPLE){
				MIDPItem item;				
				Vector v = widget.getItems();	
				for (int k = 0; k < v.size(); k++) {
					item = (MIDPItem)v.elementAt(k);	
					if(DEBUG) System.out.println("Comparing: " + item.getValue() + " <-> " + to);				
					if(item.getValue() != null){
						if(item.getValue().equals(to.toURL().toString())){
							if(DEBUG) System.out.println("Removing");
							v.remove(k--);	
						}
					}
				} 
			}
		}
	}
	
	/**
	 * Builds /name.jsp for a remote target or /name.xml otherwise, and reports whether any saving
	 * command's trimmed url1 equals it; e.g. a local screen named orders gives /orders.xml.
	 */
	public boolean hasSaving(Screen to) {			
		for(int i=0; i<commands.size(); i++) {
			MIDPCommand com = (MIDPCommand)commands.elementAt(i);						
			String longName = new StringBuffer()
									.append("/")
									.append(to.name)
									.append(to.remote ? ".jsp" : ".xml")
									.toString();			
			if(com.isSavingCommand()){
				if(!longName.equals("")){					
					if(com.getUrl1().getValue().trim().equals(longName)){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public Vector getSavedWidgetNames() {
		Vector vec = new Vector();
		
		for (int i = 0; i < widgets.size(); i++) {
			MIDPWidget widget = (MIDPWidget)widgets.get(i);
			
			if(widget.isSaved()) {
				vec.add(widget.getName());
			}
		}
		
		return vec;		
	}
	
	/**
	 * One handler is kept per form, so its current-list state carries over between parse runs.
	 */
	private MidXMLSaxParser parser = new MidXMLSaxParser(this);
	
	static class MidXMLSaxParser extends DefaultHandler implements Serializable {
		private final FormScreen form;

		public MidXMLSaxParser(FormScreen form) {
			this.form = form;
		}
		
		public void parse(String strxml) throws Exception {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Keep external entities and DTDs from being resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = factory.newSAXParser(); 		
			parser.parse(new InputSource(new StringReader(strxml)), this);
		}
		
		/**
		 * Last collection widget seen; following v elements become its items, and any
		 * non-collection widget resets it so that later v elements are dropped.
		 */
		MIDPWidget list;
		
		public void startElement(String uri, 
						String localname, 
						String qname, 
						Attributes attributes){

			if (form.DEBUG) {
				System.out.println("local name:" + qname);
			}
			
			//Save ticker label
			if(qname.equals("tick")){
				if(attributes.getValue("n")!=null){
					form.ticker = attributes.getValue("n");
					form.tickerStatic = false;
					
					if(form.DEBUG) System.out.println("ticker parsed: " + form.ticker);
				}
				return;				
			} else if(qname.equals("c")){
				String p2 = attributes.getValue("p2");
				String u1 = attributes.getValue("url1");
				
				if(p2!=null && p2.equals("TICKER") && u1!=null){														
					form.ticker = u1;
					form.tickerStatic = true;
					if(form.DEBUG) System.out.println("ticker added");					
					return;
				} 
			}
			
			if(qname.equals("c")){						
				MIDPCommand mc = MIDPCommand.createFromElement(attributes);
				form.commands.add(mc);
				
				if (form.DEBUG) {
					System.out.println("name parsed:" + mc.getName());
				}
				
				return;
			}			

			if(qname.equals("bu")){			
				MIDPButton bu = new MIDPButton();
				if(attributes.getValue("l")!=null){
					bu.setText(attributes.getValue("l"));
				}
				if(attributes.getValue("t")!=null){
					String type = attributes.getValue("t");
					bu.setType(type == null ? "" : type);
				}				
				if(attributes.getValue("oe")!=null){
					bu.setCommand(attributes.getValue("oe"));
				}
				
				if(form.DEBUG) System.out.println("read button:" + bu);
				
				form.buttons.add(bu);
				return;
			}
			
			// A widget's type is its index in MIDPWidget.types, found by exact element name; a
			// non-integer ma value makes parseInt throw, and that ends the whole parse.
			String[] elements = MIDPWidget.types;
			for(int i=0; i<elements.length; i++){				
				if(qname.equals(elements[i])){
					MIDPWidget widget = new MIDPWidget(i);
					if(attributes.getValue("n")!=null){
						widget.setName(attributes.getValue("n"));
					}
					if(attributes.getValue("l")!=null){
						widget.setLabel(attributes.getValue("l"));
					}
					if(attributes.getValue("oe")!=null){
						widget.setCommand(attributes.getValue("oe"));
					}
					if(attributes.getValue("src")!=null){
						widget.setSource(attributes.getValue("src"));
					}
					if(attributes.getValue("ma")!=null){
						widget.setMaximum(Integer.parseInt(attributes.getValue("ma")));
					}
					if(attributes.getValue("lay")!=null){
						widget.setLayout(attributes.getValue("lay"));
					}
					if(attributes.getValue("s")!=null){
						// Any s value starting with t counts as saved, e.g. t or true.
						widget.setSaved(attributes.getValue("s").startsWith("t"));
					}
					if(attributes.getValue("t")!=null){
						widget.setText(attributes.getValue("t"));
					}
					if(form.DEBUG) System.out.println("read widget:" + widget);
					
					form.widgets.add(widget);		
					if(widget.isCollection()) {		
						list = widget;
					} else list = null;
					
					return;					
				}							
			}

			// Any r attribute on the form sets rendered, whatever its value; makeContent writes r
			// only when rendered is true.
			if(qname.equals("form")){				
				if(attributes.getValue("l")!=null){
					form.title = attributes.getValue("l");				
				}
				if(attributes.getValue("r")!=null){
					form.rendered = true;
				}
			}
			
			if(qname.equals("v")){						
				MIDPItem item = new MIDPItem();
				if(attributes.getValue("te")!=null){
					item.setText(attributes.getValue("te"));
				}
				if(attributes.getValue("src")!=null){
					item.setImage(attributes.getValue("src"));
				}
				if(attributes.getValue("va")!=null){
					item.setValue(attributes.getValue("va"));
				}
				
				// Items that appear while no collection widget is current are discarded.
				if(list != null) list.addItem(item);			
			}			
		}
	}	
		
		/**
		 * These return the live lists, so changes made by callers show up in the next makeContent.
		 */
		public Vector widgets() {
			return widgets;
		}
		
		public Vector buttons() {
			return buttons;
		}
		
	/**
	 * The setters replace the lists without copying, so later changes the caller makes to those
	 * Vectors affect this form.
	 */
	public void setButtons(Vector newbutt){
		this.buttons = newbutt;
	}
			
	public void setCommands(Vector commands) {
		this.commands = commands;
	}

	public void setWidgets(Vector widgets) {
		this.widgets = widgets;
	}	
		
}
