/*
 * Builds an inspector category from an XML element by wrapping each nested command element in a
 * CommandModel and collecting their display texts for a choice model. init attaches the shared
 * MIDPCommandModel, picks the current command by matching parameter 1 against command names,
 * initialises every command, then notifies listeners. Picking another command through the command
 * choice writes its name to parameter 1, blanks parameters 2-5 and urls and vars 1-4, and fires
 * the same notification. release undoes init, so init must run before selection or initValues.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CategoryModel {

	/**
	 * Picking index 2 stores commands.get(2) as current, puts its name in parameter 1 and empties
	 * the slots the old command used, so no stale argument carries over to the new command.
	 */
	private final static class CommandChoice extends AbstractChoiceModel {

		private final CategoryModel owner;

		private CommandChoice(final CategoryModel owner) {

			this.owner = owner;
		}

		public void setIndex(final int set) {

			this.owner.currentCommand = (CommandModel)this.owner.commands.get(set);
			this.owner.model.setParameter(1, this.owner.currentCommand.name);
			for (int i = 2; i < 6; ++i) {

				this.owner.model.setParameter(i, "");
			}
			for (int i = 1; i < 5; ++i) {

				this.owner.model.setUrl(i, "");
				this.owner.model.setVar(i, "");
			}
			this.owner.fireCommandChanged(this.owner.currentCommand);
		}
	}

	public interface Listener extends java.util.EventListener {

		void commandChanged(CommandModel newCommand);
	}

	public final String name;
	public final String text;
	/**
	 * commands and commandTexts are filled in the same loop, so index i of each describes the same
	 * command, which lets the choice index map straight into commands.
	 */
	public final java.util.List commands;
	private final java.util.List commandTexts;
	private MIDPCommandModel model;

	private CommandModel currentCommand;
	public final AbstractChoiceModel command = new CommandChoice(this);

	public CategoryModel(final Element element) {

		name = element.getAttribute("name");
		text = element.getAttribute("text");
		// getElementsByTagName returns all descendant command elements in document order, not only
		// direct children.
		final NodeList l = element.getElementsByTagName("command");
		final java.util.List commands = new java.util.ArrayList(l.getLength());
		final java.util.List commandTexts = new java.util.ArrayList(l.getLength());
		for (int i = 0, n = l.getLength(); i < n; ++i) {

			final Element e = (Element)l.item(i);
			commands.add(new CommandModel(e));
			commandTexts.add(e.getAttribute("text"));
		}
		this.commands = java.util.Collections.unmodifiableList(commands);
		this.commandTexts = java.util.Collections.unmodifiableList(commandTexts);
	}

	public void init(final MIDPCommandModel sourceModel, final ListModel varsModel, final ListModel screensModel, final ListModel commandsModel, final ListModel iconsModel) {

		model = sourceModel;
		// The first command is the fallback when no name matches parameter 1, so an element with
		// no command children makes this call throw.
		currentCommand = (CommandModel)commands.get(0);

		// find the current command.
		final String commandName = model.getParameter(1);
		for (int i = 0, n = commands.size(); i < n; ++i) {

			final CommandModel command = (CommandModel)commands.get(i);
			if (command.name.equals(commandName)) {

				currentCommand = command;
				break;
			}
		}

		for (int i = 0, n = commands.size(); i < n; ++i) {

			((CommandModel)commands.get(i)).init(model, varsModel,
					screensModel, commandsModel, iconsModel);
		}
		// The choice is filled with every command text and preselects the current one before
		// listeners hear of it.
		command.init(commandTexts, currentCommand.text);
		fireCommandChanged(currentCommand);
	}

	public void release() {

		command.release();
		for (int i = 0, n = commands.size(); i < n; ++i) {

			((CommandModel)commands.get(i)).release();
		}
		currentCommand = null;
		model = null;
	}

	public void initValues() {

		// An empty current name leaves parameter 1 as it is; otherwise the name is written back
		// before the command's own parameters set their values.
		if (!"".equals(currentCommand.name)) {

			model.setParameter(1, currentCommand.name);
		}
		currentCommand.initValues();
	}

	public CommandModel getCurrent() {

		return currentCommand;
	}

	EventListenerList listenerList = new EventListenerList();

	public void addListener(final Listener listener) {

		listenerList.add(Listener.class, listener);
	}

	public void removeListener(final Listener listener) {

		listenerList.remove(Listener.class, listener);
	}

	protected void fireCommandChanged(final CommandModel newCommand) {

		final Object[] listeners = listenerList.getListenerList();
		// The listener array holds class and listener pairs, so stepping by two from the end
		// visits the most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i]==Listener.class) {
				((Listener)listeners[i+1]).commandChanged(newCommand);
			}
		}
	}
}
