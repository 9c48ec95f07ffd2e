/*
 * Adapts either a FormScreen or a DataScreen to the inspector's editing components, and writes
 * every edit straight back to the bound screen. After each write it fires an edit event through
 * EditEventSource. One of the init methods binds the screen. The name, nameChoice and ticker
 * sub-models and the two toggle models then route changes through this object, picking the form or
 * the data target by whether formModel is set. Call release between bindings, because
 * init(DataScreen) does not clear formModel and every writer checks formModel first.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.model.DataScreen;
import com.garvavex.midlogic.studio.model.FormScreen;
import com.garvavex.midlogic.studio.model.Screen;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;
import javax.swing.ListModel;

public class ScreenModel extends EditEventSource
	implements ItemListener
{
	/**
	 * While bound, one of formModel and dataModel is expected to be non-null; formModel alone also
	 * decides isForForm.
	 */
	private FormScreen formModel;
	private DataScreen dataModel;

	public final AbstractStringModel name = new NameModel(this);
	public final AbstractListModelWrapper nameChoice = new NameChoiceModel(this);
	public final AbstractStringModel ticker = new TickerModel(this);
	public final ButtonModel rendered = new JToggleButton.ToggleButtonModel();
	public final ButtonModel tickerType = new JToggleButton.ToggleButtonModel();

	public ScreenModel()
	{
		// Both toggles report to itemStateChanged, which tells them apart by the event source.
		rendered.addItemListener(this);
		tickerType.addItemListener(this);
	}

	/**
	 * Initializes for a FormScreen.
	 *
	 * @param forms List of all {@link com.garvavex.midlogic.studio.model.FormScreen} -instances for
	 *              choice combo.
	 */
	public void init(FormScreen model, ListModel forms)
	{
		formModel = model;

		name.init(formModel.getTitle());

		// Forms get no preselected entry in the choice list.
		nameChoice.init(forms, null);

		ticker.init(formModel.getTicker());

		// formModel is assigned before these calls, so if setSelected flips a toggle, the listener
		// writes the same value back and fires an edit event.
		rendered.setSelected(formModel.isRendered());
		tickerType.setSelected(formModel.isTickerStatic());
	}

	/**
	 * Initializes for a DataScreen.
	 *
	 * @param forms List of all {@link com.garvavex.midlogic.studio.model.FormScreen} -instances for
	 *              choice combo.
	 */
	public void init(DataScreen model, ListModel forms)
	{
		dataModel = model;

		name.init(dataModel.getTitle());

		// A data screen's title holds a screen URL, so the entry in forms with that URL, if any,
		// becomes the selection.
		nameChoice.init(forms,  findScreen(forms, dataModel.getTitle()));
	}

	/**
	 * Returns the first list element whose toURL() equals name, or null when none matches or the
	 * list is empty; every element must be a Screen or the cast fails.
	 */
	private static Screen findScreen(ListModel list, String name)
	{
		Screen current;
		for (int i = 0, n = list.getSize(); i < n; i++)
		{
			current = (Screen)list.getElementAt(i);
			if (current.toURL().equals(name))
			{
				return current;
			}
		}

		return null;
	}

	public void release()
	{
		nameChoice.release();
		name.release();

		formModel = null;
		dataModel = null;
	}

	public boolean isForForm()
	{
		return formModel != null;
	}

	public final void itemStateChanged(ItemEvent event)
	{
		if (event.getSource() == rendered)
		{
			// Any source other than rendered is treated as tickerType.
			formModel.setRendered(event.getStateChange() == ItemEvent.SELECTED);
		} else
		{
			formModel.setTickerStatic(event.getStateChange() == ItemEvent.SELECTED);
		}
		fireEditEvent(formModel);
	}

	private static class NameModel extends AbstractStringModel
	{
		private final ScreenModel screen;

		private NameModel(ScreenModel screen)
		{
			this.screen = screen;
		}

		public void setString(String value)
		{
			if (screen.formModel != null)
			{
				screen.formModel.setTitle(value);
				screen.fireEditEvent(screen.formModel);
			} else
			{
				screen.dataModel.setTitle(value);
				screen.fireEditEvent(screen.dataModel);
			}
		}
	}

	private static class NameChoiceModel extends AbstractListModelWrapper
	{
		private final ScreenModel screen;

		private NameChoiceModel(ScreenModel screen)
		{
			this.screen = screen;
		}

		public void setObject(Object value)
		{
			if (screen.formModel != null)
			{
				// For a form, the chosen entry's text becomes the title; for a data screen, the
				// chosen screen's URL is stored, which is the value findScreen later matches.
				screen.formModel.setTitle(value.toString());
				screen.fireEditEvent(screen.formModel);
			} else
			{
				Screen s = (Screen)value;
				screen.dataModel.setTitle(s.toURL());
				screen.fireEditEvent(screen.dataModel);
			}
		}
	}

	private static class TickerModel extends AbstractStringModel
	{
		private final ScreenModel screen;

		private TickerModel(ScreenModel screen)
		{
			this.screen = screen;
		}

		public void setString(String value)
		{
			// Ticker edits apply only to forms; with a data screen bound they are dropped and no
			// event fires.
			if (screen.formModel != null)
			{
				screen.formModel.setTicker(value);
				screen.fireEditEvent(screen.formModel);
			}
		}
	}
}
