/*
 * Edits one numbered argument of a command, whose type decides which slots of the shared
 * MIDPCommandModel it reads and writes: parameter, url or var at index num. Url-style types switch
 * between a literal mode that writes the url slot and a variable mode that writes the var slot,
 * chosen by labelChoiceModel. initValues loads the current slot values into the editor models and
 * must come after init; the nested models route user edits back through setUrlText, setStringText,
 * setUrlChoice and setStringChoice.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.model.ImageResource;
import com.garvavex.midlogic.studio.model.Link;
import com.garvavex.midlogic.studio.model.Screen;

import javax.swing.ListModel;

import org.w3c.dom.Element;

public class CommandParamModel {

	public static final String URL_VAR = "urlvar";
	public static final String TXT_VAR = "txtvar";
	public static final String VAR_VAR = "varvar";
	public static final String ICO_VAR = "icovar";
	public static final String FILE_VAR = "filevar";
	public static final String VAR = "var";
	public static final String CMD = "cmd";
	public static final String ALL = "all";
	public static final String NUMERIC = "numeric";

	/**
	 * initType returns the element from this array, so type always refers to one of the constants
	 * above and the == comparisons throughout this class match.
	 */
	private final static String[] typesAsString = {

		URL_VAR, TXT_VAR, VAR_VAR, ICO_VAR, FILE_VAR, VAR, CMD, ALL, NUMERIC
	};

	/**
	 * Applies a typed string only after propagate() was called, and only once, so init calls and
	 * other programmatic sets are not written back; VerifierKeyAdapter calls propagate on every
	 * key typed.
	 */
	public static class ParamChoiceTextModel extends AbstractStringModel {

		private final CommandParamModel owner;
		private boolean propagate;

		private ParamChoiceTextModel(final CommandParamModel owner) {

			this.owner = owner;
			propagate = false;
		}

		public void propagate() {

			this.propagate = true;
		}

		public void setString(final String set) {

			if (propagate) {

				propagate = false;
				if (owner.isVariable) {

					owner.setStringChoice(set);
				}
				else if (!owner.paramChoiceModel.clearModified()) {

					if (owner.type == VAR || owner.type == CMD) {

						owner.setStringChoice(set);
					}
					else {

						owner.setUrlText(set);
					}
				}
			}
		}
	}

	public static class ParamChoiceModel extends AbstractListModelWrapper {

		private boolean modified;
		private final CommandParamModel owner;

		private ParamChoiceModel(final CommandParamModel owner) {

			this.owner = owner;
			modified = false;
		}

		public boolean clearModified() {

			final boolean oldValue = modified;
			modified = false;
			return oldValue;
		}

		/**
		 * A Screen is stored as the url and sets the modified flag; an icon or a VAR_VAR value in
		 * literal mode is stored as a url string; anything else is treated as a variable or
		 * parameter name.
		 */
		public void setObject(final Object set) {

			if (set instanceof Screen) {

				owner.setUrlChoice((Screen)set);
				modified = true;
			}
			else if (set instanceof ImageResource) {

				owner.command.setUrl(owner.num, set.toString());
			}
			else if (owner.type == VAR_VAR && !owner.isVariable) {

				owner.command.setUrl(owner.num, set.toString());
			}
			else {

				owner.setStringChoice(set.toString());
			}
		}
	}

	private final static class LabelChoiceModel extends AbstractChoiceModel {

		private final CommandParamModel owner;

		private LabelChoiceModel(final CommandParamModel owner) {

			this.owner = owner;
		}

		/**
		 * Index 0 is literal mode and any other index is variable mode, matching the order of the
		 * labels built in initAllValues.
		 */
		public void setIndex(final int set) {

			if (set == 0) {

				owner.changeToUrl();
			}
			else {

				owner.changeToVar();
			}
			owner.fireTypeChanged(set);
		}
	}

	private final static class ParamTextModel extends AbstractStringModel {

		private final CommandParamModel owner;

		private ParamTextModel(final CommandParamModel owner) {

			this.owner = owner;
		}

		public void setString(final String set) {

			// TXT_VAR text goes to the url slot; every other type goes to the parameter slot,
			// which only ALL and NUMERIC accept.
			if (owner.type == TXT_VAR) {

				owner.setUrlText(set);
			}
			else {

				owner.setStringText(set);
			}
		}
	}

	private MIDPCommandModel command;
	private ListModel variables;
	private ListModel urls;
	private ListModel commands;
	private ListModel icons;
	/**
	 * var and url hold the lists picked by the last initAllValues, so switching mode can refill
	 * the choice list without knowing the type.
	 */
	private ListModel var;
	private ListModel url;

	public final String label;
	private final int num;
	public final String type;
	public final AbstractStringModel paramTextModel = new ParamTextModel(this);
	public final ParamChoiceTextModel paramChoiceTextModel = new ParamChoiceTextModel(this);
	public final ParamChoiceModel paramChoiceModel = new ParamChoiceModel(this);
	public final AbstractChoiceModel labelChoiceModel = new LabelChoiceModel(this);
	public final java.awt.event.KeyAdapter verifier = new VerifierKeyAdapter(this);
	private boolean isVariable;


	public CommandParamModel(Element param) {

		label = param.getAttribute("text");
		// num selects the parameter, url and var slots; a non-numeric num attribute makes
		// Integer.parseInt throw.
		num = Integer.parseInt(param.getAttribute("num"));
		type = initType(param.getAttribute("type"));
	}

	private static String initType(final String set) {

		for(int i = 0, n = typesAsString.length; i < n; ++i) {

			if (set.equals(typesAsString[i])) {

				return typesAsString[i];
			}
		}
		throw new IllegalArgumentException("type " + set + " not among " + java.util.Arrays.asList(typesAsString));
	}

	public void init(final MIDPCommandModel sourceModel, final ListModel varsModel, final ListModel screensModel, final ListModel commandsModel, final ListModel iconsModel) {

		variables = varsModel;
		urls = screensModel;
		commands = commandsModel;
		command = sourceModel;
		icons = iconsModel;
		isVariable = false;
	}

	public void release() {

		paramTextModel.release();
		paramChoiceTextModel.release();
		paramChoiceModel.release();
		labelChoiceModel.release();
		variables = null;
		urls = null;
		commands = null;
		command = null;
		icons = null;
		var = null;
		url = null;
		isVariable = false;
	}

	public void initValues() {

		// isVariable is reset before the branch, so modes decided on a previous init do not leak
		// in; only url-style types recompute it from the var slot.
		isVariable = false;
		if (type == URL_VAR) {

			initAllValues(urls, variables, "url", "var");
		}
		else if (type == TXT_VAR) {

			paramTextModel.init(command.getUrl(num).getValue());
			initAllValues(variables, variables, " (text)", " (variable)");
		}
		else if (type == VAR_VAR) {

			initAllValues(variables, variables, " (variable value)", " (from variable)");
		}
		else if (type == ICO_VAR) {

			initAllValues(icons, variables, " (icon)", " (variable)");
		}
		else if (type == FILE_VAR) {

			initAllValues(urls, variables, " (file)", " (variable)");
		}
		else if (type == VAR) {

			paramChoiceTextModel.init(getStringChoice());
			paramChoiceModel.init(variables, getStringChoice());
		}
		else if (type == CMD) {

			paramChoiceTextModel.init(getStringChoice());
			paramChoiceModel.init(commands, getStringChoice());
		}
		else if (type == ALL || type == NUMERIC) {

			final String param = command.getParameter(num);
			paramTextModel.init(param);
		}
		else {

			throw new IllegalStateException("initValues when type " + type);
		}
	}

	private void initAllValues(final ListModel textChoices,
			final ListModel variableChoices,
			final String textPostfix,
			final String variablePostfix) {

		// Variable mode is chosen whenever the var slot is non-empty; for example a FILE_VAR
		// labelled Target with an empty var slot gets labels Target (file) and Target (variable)
		// with the first selected.
		url = textChoices;
		var = variableChoices;
		isVariable = getIsVariable();
		if (isVariable) {

			// An empty variable name defaults to the first available variable, so variable mode
			// never starts unset when variables exist.
			if ("".equals(getStringChoice()) && variableChoices.getSize() > 0) {

				setStringChoice((String)variableChoices.getElementAt(0));
			}
			paramChoiceTextModel.init(getStringChoice());
			paramChoiceModel.init(variableChoices, getStringChoice());
		}
		else if (type == TXT_VAR || type == VAR_VAR) {

			final String s = getUrlChoice().getValue();
			paramChoiceTextModel.init(s);
			paramChoiceModel.init(textChoices, s);
		}
		else {

			final Link link = getUrlChoice();
			// A link with no screen and no value defaults to the first list entry: icons store its
			// string, other types store the Screen and update the link.
			if (link.getScreen() == null && "".equals(link.getValue())
					&& textChoices.getSize() > 0) {

				if (type == ICO_VAR) {

					link.setValue(textChoices.getElementAt(0).toString());
				}
				else {

					link.setScreen((Screen)textChoices.getElementAt(0));
					link.update();
				}
			}
			if (type == ICO_VAR) {

				ImageResource image = null;
				// Icons are matched by string, as the link holds only the name; with no match the
				// choice is initialised with an empty selection.
				for (int i = 0, n = textChoices.getSize(); i < n; ++i) {

					if (link.getValue().equals(textChoices.getElementAt(i).toString())) {

						image = (ImageResource)textChoices.getElementAt(i);
						break;
					}
				}
				paramChoiceTextModel.init(link.toString());
				if (image == null) {

					paramChoiceModel.init(textChoices, "");
				}
				else {

					paramChoiceModel.init(textChoices, image);
				}
			}
			else {

				if (link.getScreen() == null) {

					paramChoiceModel.init(textChoices, "");
				}
				else {

					paramChoiceModel.init(textChoices, link.getScreen());
				}
				paramChoiceTextModel.init(link.toString());
			}
		}
		String[] labels = {label + textPostfix, label + variablePostfix};
		labelChoiceModel.init(java.util.Arrays.asList(labels), labels[isVariable ? 1 : 0]);
	}

	public boolean getIsVariable() {

		// The var slot being non-empty is the sole sign of variable mode in the stored data.
		return !(command.getVar(num).equals(""));
	}

	private Screen findScreenFor(final String url) {

		// Screens are matched by their toString form; null means the text names no known screen.
		for (int i = 0, n = urls.getSize(); i < n; ++i) {

			final Object current = urls.getElementAt(i);
			final String currentAsString = current.toString();
			if (url.equals(currentAsString)) {

				return (Screen)current;
			}
		}
		return null;
	}

	private void setUrlText(final String value) {

		if (type == URL_VAR) {

			// URL_VAR prefers storing the matching Screen object and falls back to the raw string;
			// all branches clear the var slot so url and var are never both set here.
			final Screen s = findScreenFor(value);
			if (s != null) {

				command.setUrl(num, s);
			}
			else {

				command.setUrl(num, value);
			}
			command.setVar(num, "");
		}
		else if (type == TXT_VAR || type == VAR_VAR || type == ICO_VAR || type == FILE_VAR) {

			command.setUrl(num, value);
			command.setVar(num, "");
		}
		else {

			throw new IllegalStateException("setUrlText when type " + type);
		}
	}

	private void setStringText(final String set) {

		if (type == ALL || type == NUMERIC) {

			command.setParameter(num, set);
		}
		else {

			throw new IllegalStateException("setStringText when type " + type);
		}
	}

	private void setUrlChoice(final Screen set) {

		if (type == URL_VAR || type == TXT_VAR || type == VAR_VAR
				|| type == ICO_VAR || type == FILE_VAR) {

			// In variable mode a Screen pick is ignored, leaving the var slot as the stored value.
			if (!isVariable) {

				command.setUrl(num, set);
				command.setVar(num, "");
			}
		}
		else {

			throw new IllegalStateException("setUrlChoice when type " + type);
		}
	}

	private void setStringChoice(final String set) {

		if (type == URL_VAR || type == TXT_VAR || type == VAR_VAR
				|| type == ICO_VAR || type == FILE_VAR) {

			// For url-style types a name is written only in variable mode, and writing it clears
			// the url slot.
			if (isVariable) {

				command.setVar(num, set);
				command.setUrl(num, "");
			}
		}
		else if (type == VAR || type == CMD) {

			command.setParameter(num, set);
		}
		else {

			throw new IllegalStateException("getStringChoice when type " + type);
		}
	}

	private Link getUrlChoice() {

		if (type == URL_VAR || type == TXT_VAR || type == VAR_VAR
				|| type == ICO_VAR || type == FILE_VAR) {

			// Callers reach this only in literal mode; in variable mode it throws rather than
			// return a link that is not in use.
			if (!isVariable) {

				return command.getUrl(num);
			}
			else {

				throw new IllegalStateException("getUrlChoice when isVariable " + isVariable);
			}
		}
		else {

			throw new IllegalStateException("getUrlChoice when type " + type);
		}
	}

	private String getStringChoice() {

		if (type == URL_VAR || type == TXT_VAR || type == VAR_VAR
				|| type == ICO_VAR || type == FILE_VAR) {

			if (isVariable) {

				return command.getVar(num);
			}
			else {

				throw new IllegalStateException("getStringChoice when isVariable " + isVariable);
			}
		}
		else if (type == VAR || type == CMD) {

			return command.getParameter(num);
		}
		else {

			throw new IllegalStateException("setText when type " + type);
		}
	}

	private void changeToVar() {

		// The url slot is left as is until a variable name is chosen, whereas changeToUrl clears
		// the var slot at once so the stored data is read back as literal mode.
		isVariable = true;
		paramChoiceModel.init(var, "");
		paramChoiceTextModel.init("");
		paramTextModel.init("");
	}

	private void changeToUrl() {

		isVariable = false;
		command.setVar(num, "");
		paramChoiceModel.init(url, "");
		paramChoiceTextModel.init("");
		paramTextModel.init("");
	}
    /**
     * Only one listener is kept: adding replaces the previous one and removing clears it whatever
     * argument is passed.
     */
    ChoiceChangeListener listener = null;
              
    public void addListener(ChoiceChangeListener l) {
            listener = l;
    }            

    public void removeListener(ChoiceChangeListener l) {
           listener = null;
    }

    protected void fireTypeChanged(int index) {
            if(listener!=null) {
                listener.typeChanged(index);
            }
    }
}
