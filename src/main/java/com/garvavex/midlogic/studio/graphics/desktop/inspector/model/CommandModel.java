/*
 * Holds one command read from XML: its name, text, one description, and a CommandParamModel per
 * nested param element. init, release and initValues each pass the shared source model and list
 * models down to every parameter in order.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import javax.swing.ListModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class CommandModel {

	public final String name;
	public final String text;
	public final String description;
	public final java.util.List params;
	private MIDPCommandModel model;


	public CommandModel(final Element element) {

		name = element.getAttribute("name");
		text = element.getAttribute("text");
		// Nested param elements are found at any depth, in document order.
		final NodeList l = element.getElementsByTagName("param");
		final java.util.List params = new java.util.ArrayList(l.getLength());
		for (int i = 0, n = l.getLength(); i < n; ++i) {

			Element e = (Element)l.item(i);
			params.add(new CommandParamModel(e));
		}
		this.params = java.util.Collections.unmodifiableList(params);
		NodeList d = element.getElementsByTagName("description");
		// Takes the text of the first description element, so each command element needs a
		// description whose first child is a text node, or this throws.
		description = ((Text)d.item(0).getFirstChild()).getNodeValue();
	}

	public void init(final MIDPCommandModel sourceModel, final ListModel varsModel, final ListModel screensModel, final ListModel commandsModel, final ListModel iconsModel) {

		model = sourceModel;
		for (int i = 0, n = params.size(); i < n; ++i) {

			((CommandParamModel)params.get(i)).init(sourceModel, varsModel,
					screensModel, commandsModel, iconsModel);
		}
	}

	public void release() {

		for (int i = 0, n = params.size(); i < n; ++i) {

			((CommandParamModel)params.get(i)).release();
		}
		model = null;
	}

	public void initValues() {

		for (int i = 0, n = params.size(); i < n; ++i) {

			((CommandParamModel)params.get(i)).initValues();
		}
	}
}
