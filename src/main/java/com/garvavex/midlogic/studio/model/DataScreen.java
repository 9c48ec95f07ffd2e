/*
 * Holds a data screen both as text and as a list of objects, and converts between the two. read
 * parses the XML or tag text in _content with a SAX handler that fills dataObjects with includes,
 * SQL queries, values and lists. makeContent writes those objects back, in a tag-library form for
 * remote screens or as a plain data element otherwise. The handler keeps its partial state in this
 * screen's fields (the open query and its params, the open list and its items, a pending value),
 * so it depends on start, text and end events arriving in document order.
 */
package com.garvavex.midlogic.studio.model;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DataScreen extends Screen {

	public static boolean DEBUG = false;

	/**
	 * Mixes Import, SQLQuery, MIDPDataValue and MIDPDataListValue objects; makeContent groups them
	 * by kind, so includes and queries are written before all values whatever their order here.
	 */
	Vector dataObjects = new Vector();
	/**
	 * Parameters of the query being parsed; cleared at each midlogic:sql start and handed to that
	 * query at its end tag.
	 */
	Vector params = new Vector();
	String myValue = new String();
	SQLQuery query = null;
	/**
	 * List opened by an l or midlogic:l start tag; it and itemsList are reset to null at the
	 * list's end tag.
	 */
	MIDPDataListValue dl;
	private List itemsList = null;
	MIDPDataValue currentValue = null;

	Vector imports = new Vector();

	private MidXMLSaxParser parser = new MidXMLSaxParser(this);

	public DataScreen(boolean isremote, String path) {
		super(isremote, DATA, path);
	}

	public DataScreen() {
		type = DATA;
	}

	public Vector links() {
		Vector v = new Vector();

		return v;
	}

	public int getType() {
		return DATA;
	}

	/**
	 * Rebuilds _content from dataObjects before the superclass save runs.
	 */
	public void saveFile() {
		_content = makeContent();
		super.saveFile();
	}

	public void readFile() throws Exception {
		super.readFile();
		read();
	}

	/**
	 * Clearing dataObjects before parsing keeps a second read from duplicating objects, and the
	 * final makeContent replaces _content with text rebuilt from what was parsed.
	 */
	public void read() throws Exception {
		if (DEBUG) {
            System.out.println("Parse: " + _content);
        }

		// Remote content starts with a taglib directive that is not XML, so everything before the
		// first "<midlogic" is dropped; content without that text makes substring(-1) throw
		// StringIndexOutOfBoundsException.
		if (this.remote) {
            _content = _content.substring(_content.indexOf("<midlogic"));
        }
		dataObjects.removeAllElements();

		parser.parse(_content);

		makeContent();
	}

	/**
	 * Writes, in order, the taglib header for remote screens, every Import tag, every SQLQuery
	 * tag, the data open tag, each value or list, and the closing tags. A local screen titled
	 * "Main" with one value v gives "<data form=\"Main\">", a blank line, v on its own line, a
	 * blank line and "</data>".
	 */
	public String makeContent() {
		StringBuffer content = new StringBuffer();

		if (isRemote()) {
            content.append("<%@ taglib prefix=\"midlogic\" uri=\"http://midlogic.garvavex.com/midlogic\" %>\n\n<midlogic:root>\n\n");
        }

		for (int i = 0; i < dataObjects.size(); i++) {
			if (dataObjects.elementAt(i) instanceof Import) {
				Import imp = (Import) dataObjects.elementAt(i);
				content.append(imp.getTag() + "\n");
			}
		}

		for (int i = 0; i < dataObjects.size(); i++) {
			if (dataObjects.elementAt(i) instanceof SQLQuery) {
				SQLQuery query = (SQLQuery) dataObjects.elementAt(i);
				content.append(query.getTag() + "\n");
			}
		}

		if (isRemote()) {
            content.append("\n<midlogic:data");
        } else {
            content.append("<data");
        }

		// The title is inserted as it is, and only when it is non-null and non-empty.
		if (title != null && title.length() > 0) {
			content.append(" form=\"" + title + "\"");
		}

		content.append(">\n\n");

		for (int i = 0; i < dataObjects.size(); i++) {
			if (dataObjects.elementAt(i) instanceof MIDPDataValue) {
				if (isRemote()) {
                    content.append(((MIDPDataValue) dataObjects.elementAt(i)).remoteString() + "\n");
                } else {
                    content.append(dataObjects.elementAt(i) + "\n");
                }
			}
			if (dataObjects.elementAt(i) instanceof MIDPDataListValue) {
				if (isRemote()) {
                    content.append(((MIDPDataListValue) dataObjects.elementAt(i)).remoteString() + "\n");
                } else {
                    content.append(dataObjects.elementAt(i) + "\n");
                }
			}

		}

		if (isRemote()) {
            content.append("\n</midlogic:data>\n</midlogic:root>\n");
        } else {
            content.append("\n</data>\n");
        }

		_content = content.toString();

		return _content;
	}

	public Vector dataObjects() {
		return this.dataObjects;
	}

	public void setDataObjects(Vector dataObjects) {
		this.dataObjects = dataObjects;
	}

	/**
	 * Turns SAX events into objects stored directly in the owning screen's fields and dataObjects.
	 */
	static class MidXMLSaxParser extends DefaultHandler implements Serializable {

		private final DataScreen dataScreen;

		public MidXMLSaxParser(DataScreen dataScreen) {
			this.dataScreen = dataScreen;
		}

		/**
		 * Creates a new factory on each call and turns off external general and parameter entities
		 * before parsing the string; any parser or configuration error propagates to the caller of
		 * read.
		 */
		public void parse(String strxml) throws Exception {
			SAXParserFactory saxfactory = SAXParserFactory.newInstance();
			// no external entities
			saxfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = saxfactory.newSAXParser();

			InputSource in = new InputSource(new StringReader(strxml));
			parser.parse(in, this);
		}

		/**
		 * Handles two vocabularies: midlogic-prefixed tags from remote screens and short local
		 * tags (l, and v with n or te). The midlogic:include check sits outside the else-if chain,
		 * so it runs for every element.
		 */
		public void startElement(String uri, String localname, String qname,
				Attributes attributes) {

			if (qname.equals("midlogic:root")) {
            }

			if (qname.equals("data") || qname.equals("midlogic:data")) {
				if (attributes.getValue("form") != null) {
					dataScreen.title = attributes.getValue("form");
				}
			} else if (qname.equals("midlogic:v")) {
				// A remote value is complete at its start tag, so it is added to dataObjects at
				// once.
				MIDPDataValue value = new MIDPDataValue();
				value.setDynamic(true);

				if (attributes.getValue("name") != null) {
                    value.setName(attributes.getValue("name"));
                }
				if (attributes.getValue("value") != null) {
                    value.value.parseValue(attributes.getValue("value"));
                }

				if (DataScreen.DEBUG) {
                    System.out.println("added new value: " + value);
                }
				dataScreen.dataObjects.addElement(value);
			} else if (qname.equals("midlogic:l")) {
				// The list is added to dataObjects only at its end tag, once its items are
				// collected.
				dataScreen.dl = new MIDPDataListValue();
				dataScreen.dl.setDynamic(true);
				dataScreen.itemsList = new ArrayList();

				if (attributes.getValue("name") != null) {
                    dataScreen.dl.setName(attributes.getValue("name"));
                }
				if (attributes.getValue("count") != null) {
                    dataScreen.dl.setCount(attributes.getValue("count"));
                }
				if (attributes.getValue("pre") != null) {
                    dataScreen.dl.setPre(attributes.getValue("pre"));
                }
				/* Support for extended attributes : begin, end */
				if (attributes.getValue("begin") != null) {
                    dataScreen.dl.setBegin(attributes.getValue("begin"));
                }
				if (attributes.getValue("end") != null) {
                    dataScreen.dl.setEnd(attributes.getValue("end"));
                }
				if (attributes.getValue("replace") != null) {
					// Only "t" means true; any other value sets false, and a missing attribute
					// leaves the list unchanged.
					if (attributes.getValue("replace").equals("t")) {
                        dataScreen.dl.setRepl(true);
                    } else {
                        dataScreen.dl.setRepl(false);
                    }
				}
				if (attributes.getValue("items") != null) {
					String s = attributes.getValue("items");
					// The expression wrapper is stripped: "${rows}" gives substring(2, 6), which
					// is "rows".
					if (s.startsWith("${") && s.endsWith("}")) {
						dataScreen.dl.setItems(s.substring(s.indexOf("${") + 2, s
								.indexOf("}")));
					} else {
                        dataScreen.dl.setItems(attributes.getValue("items"));
                    }
				}
			} else if (qname.equals("l")) {
				dataScreen.dl = new MIDPDataListValue();
				dataScreen.itemsList = new ArrayList();

				if (attributes.getValue("n") != null) {
                    dataScreen.dl.setName(attributes.getValue("n"));
                }
				if (attributes.getValue("count") != null) {
                    dataScreen.dl.setCount(attributes.getValue("count"));
                }
				if (attributes.getValue("pre") != null) {
                    dataScreen.dl.setPre(attributes.getValue("pre"));
                }
				if (attributes.getValue("repl") != null) {
					if (attributes.getValue("repl").equals("t")) {
                        dataScreen.dl.setRepl(true);
                    } else {
                        dataScreen.dl.setRepl(false);
                    }
				}
			} else if (qname.equals("midlogic:lv")) {
				// An lv item outside an open list is dropped.
				if (dataScreen.dl != null) {
					MIDPDynamicItem item = new MIDPDynamicItem();

					if (attributes.getValue("text") != null) {
                        item.text.parseValue(attributes.getValue("text"));
                    }
					if (attributes.getValue("value") != null) {
                        item.value.parseValue(attributes.getValue("value"));
                    }
					if (attributes.getValue("source") != null) {
                        item.src.parseValue(attributes.getValue("source"));
                    }

					dataScreen.itemsList.add(item);
				}
				if (DataScreen.DEBUG) {
                    System.out.println("Added new listvalue");
                }
			} else if (qname.equals("v") && attributes.getValue("te") != null) {
				// Needs an enclosing l element, because itemsList is null otherwise; local items
				// take their text, source and value as static values.
				MIDPDynamicItem item = new MIDPDynamicItem();

				if (attributes.getValue("te") != null) {
                    item.text.setStaticValue(attributes.getValue("te"));
                }
				if (attributes.getValue("src") != null) {
                    item.src.setStaticValue(attributes.getValue("src"));
                }
				if (attributes.getValue("va") != null) {
                    item.value.setStaticValue(attributes.getValue("va"));
                }

				dataScreen.itemsList.add(item);
			} else if (qname.equals("v") && attributes.getValue("n") != null) {
				// The value waits for characters to receive its text; a v carrying both te and n
				// is taken as a list item, because the te branch comes first.
				dataScreen.currentValue = new MIDPDataValue();

				if (attributes.getValue("n") != null) {
                    dataScreen.currentValue.setName(attributes.getValue("n"));
                }
			} else if (qname.equals("midlogic:sql")) {
				if (DataScreen.DEBUG) {
                    System.out.println("Start new query...");
                }
				// params is cleared so this query collects only its own parameters.
				dataScreen.params.removeAllElements();
				dataScreen.query = new SQLQuery();
				if (attributes.getValue("type") != null) {
                    dataScreen.query.setType(attributes.getValue("type"));
                }
				if (attributes.getValue("name") != null) {
                    dataScreen.query.setResultName(attributes.getValue("name"));
                }
				if (attributes.getValue("sql") != null) {
                    dataScreen.query.setSqlScript(attributes.getValue("sql"));
                }
				// var is applied after name, so var wins when both are present.
				if (attributes.getValue("var") != null) {
                    dataScreen.query.setResultName(attributes.getValue("var"));
                }
				if (attributes.getValue("dataSource") != null) {
                    dataScreen.query.setDataSourceName(attributes.getValue("dataSource"));
                }
				if (DataScreen.DEBUG) {
                    System.out.println("New query...");
                }
			} else if (qname.equals("midlogic:param")) {
				// The value attribute becomes the parameter name, and the type defaults to "text".
				String value = attributes.getValue("value");

				String type;
				if (attributes.getValue("type") != null) {
					type = attributes.getValue("type");
				} else {
                    type = "text";
                }

				SQLQuery.ParamItem p = new SQLQuery.ParamItem();
				p.setName(value);
				p.setType(type);
				if (DataScreen.DEBUG) {
                    System.out.println("New query param: " + p.getName().toXmlValue("") + " " + p.getType());
                }
				dataScreen.params.addElement(p);
			}
			if (qname.equals("midlogic:include")) {
				Import item = new Import();

				if (attributes.getValue("var") != null) {
                    item.setVarName(attributes.getValue("var"));
                }
				if (attributes.getValue("url") != null) {
                    item.setUrl(attributes.getValue("url"));
                }

				if (DataScreen.DEBUG) {
                    System.out.println("New import: " + item.getVarName() + " " + item.getUrl());
                }
				dataScreen.dataObjects.addElement(item);
			}
		}

		/**
		 * Stores the chunk in myValue. A pending local value takes this text as its static value,
		 * is added to dataObjects, and is then cleared, so later text callbacks for the same
		 * element do not add it again.
		 */
		public void characters(char[] ch, int start, int length) throws SAXException {
			StringBuffer sb = new StringBuffer();

			for (int i = start; i < start + length; i++) {
				sb.append(ch[i]);
			}

			dataScreen.myValue = sb.toString();

			if (dataScreen.currentValue != null) {
				dataScreen.currentValue.value.setStaticValue(dataScreen.myValue);
				dataScreen.dataObjects.addElement(dataScreen.currentValue);
				dataScreen.currentValue = null;
			}

			if (DataScreen.DEBUG) {
                System.out.println("MyValue: " + dataScreen.myValue);
            }
		}

		/**
		 * Finishes objects begun in startElement. A query gets its params and updated SQL before
		 * being added, the end of a v drops a value that received no text, and the end of a list
		 * attaches its items, adds the list and resets both fields.
		 */
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (DataScreen.DEBUG) {
                System.out.println("qName: " + qName);
            }
			if (qName.equals("midlogic:sql") && dataScreen.query != null) {
				dataScreen.query.setParametersList(dataScreen.params);
				dataScreen.query.updateSql();
				if (DataScreen.DEBUG) {
                    System.out.println("Added new query: " + dataScreen.query + " params: "
                            + dataScreen.params.size());
                }
				dataScreen.dataObjects.addElement(dataScreen.query);
			} else if (qName.equals("v")) {
				dataScreen.currentValue = null;
			} else if (qName.equals("l") || qName.equals("midlogic:l")) {
				dataScreen.dl.setItemsList(dataScreen.itemsList);
				dataScreen.dataObjects.addElement(dataScreen.dl);
				dataScreen.itemsList = null;
				dataScreen.dl = null;
			}
		}
	}

	/**
	 * Sets the title to the target's link text and returns it, so it becomes the form attribute
	 * written by makeContent.
	 */
	public Object addNavigation(Screen to) {
		if (DEBUG) {
            System.out.println("" + this + " -> " + to.createLink().toString());
        }
		setTitle(to.createLink().toString());
		return getTitle();
	}

	/**
	 * The link is updated before the comparison, and the title is cleared only when it equals the
	 * link's value.
	 */
	public void removeNavigation(Screen to) {
		Link link = to.createLink();
		link.update();
		if (link.getValue().equals(title)) {
			if (DEBUG) {
                System.out.println("Delete ref: " + to);
            }
			title = "";
		}

	}

	public Vector imports() {
		return this.imports;
	}

}
