package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.ActionCommandModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DataListValueModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DataValueModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.EditEventSource;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.EditListener;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.ImportModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.MIDPButtonModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.MIDPCommandModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.ScreenModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.WidgetModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.sql.SqlMain;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.sql.SqlModel;
import com.garvavex.midlogic.studio.model.ActionCommand;
import com.garvavex.midlogic.studio.model.DataScreen;
import com.garvavex.midlogic.studio.model.FormScreen;
import com.garvavex.midlogic.studio.model.Import;
import com.garvavex.midlogic.studio.model.MIDPButton;
import com.garvavex.midlogic.studio.model.MIDPCommand;
import com.garvavex.midlogic.studio.model.MIDPDataListValue;
import com.garvavex.midlogic.studio.model.MIDPDataValue;
import com.garvavex.midlogic.studio.model.MIDPWidget;
import com.garvavex.midlogic.studio.model.SQLQuery;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**

The interface through which the inspector and the widget editors interact.
Associate ListModel objects with the known available resources, then simply
show it an object to edit, or call showEmpty to clear it.

Edit events from the shown models are forwarded to the EditListeners
attached to the inspector.

*/
public final class Inspector extends EditEventSource implements EditListener {

  /**
   * Labels sit in column 0 and inputs in column 1; the weights 0.25 and 0.75 give labels a quarter
   * of any extra width and inputs the rest.
   */
  static final GridBagConstraints labelStyle =
    new GridBagConstraints(
      0,
      0,
      1,
      1,
      0.25,
      0.0,
      GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(0, 2, 0, 1),
      0,
      0
    );
  static final GridBagConstraints inputStyle =
    new GridBagConstraints(
      1,
      0,
      1,
      1,
      0.75,
      0.0,
      GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(0, 1, 0, 2),
      0,
      0
    );

  /**
   * Returns a copy, so a caller can set gridy or other fields without changing the shared
   * constraints that every panel uses.
   */
  public static GridBagConstraints getLabelStyle() {
    return (GridBagConstraints) labelStyle.clone();
  }

  public static GridBagConstraints getInputStyle() {
    return (GridBagConstraints) inputStyle.clone();
  }

  /**
   * The cleanup that swapPanel records for the current page; release() calls it.
   */
  interface Disposable {
    public void release();
  }

  /**
   * A no-op cleanup, used for pages built new on each show call (ImportPanel, SqlMain) and for the
   * empty view.
   */
  private static final Disposable DEFAULT_DISPOSABLE = new Disposable() {
    public void release() {}
  };

  private Disposable disposable = DEFAULT_DISPOSABLE;
  /**
   * Starts as the inspector itself, which means no model is being listened to yet.
   */
  private EditEventSource editSource = this;

  private final JPanel EMPTY_PANEL = new JPanel();
  private final WidgetPanel widgetPanel = new WidgetPanel();
  private final CommandPanel commandPanel;
  private final ScreenPanel formScreenPanel = new ScreenPanel(ScreenPanel.FORM);
  private final ScreenPanel dataScreenPanel = new ScreenPanel(ScreenPanel.DATA);
  private final ButtonPanel buttonPanel = new ButtonPanel();
  private final ActionCommandPanel actionCommandPanel =
    new ActionCommandPanel();
  private final DataValuePanel dataValuePanel = new DataValuePanel();
  private final DataListValuePanel dataValueListPanel =
    new DataListValuePanel();

  /**
   * Kept so each show call can pass the resource lists to the model or panel it builds.
   */
  private final ListModel dataSources;
  private final ListModel icons;
  private final ListModel urls;
  private final ListModel commands;
  private final ListModel variables;
  private final ListModel queries;
  private final ListModel saved;

  private SwapPanel view = new SwapPanel();

  /**
  Creates a new inspector to edit widgets with. Gives it the necessary ListModels
  associated with the different known resources present in the current state of the Studio.
  @param dataSources A ListModel of the Data Source configurations available in the current studio session.
  @param icons A ListModel representing a list of image filenames.
  @param urls A ListModel representing the urls in the current Studio session.
  @param actions A ListModel representing the known commands.
  @param variables A ListModel representing the known variables.
  @param queries A ListModel representing the known queries.
  @param saved A ListModel representing the saved values.
  */
  private Inspector(
    ListModel dataSources,
    ListModel icons,
    ListModel urls,
    ListModel actions,
    ListModel variables,
    ListModel queries,
    ListModel saved
  ) {
    this.dataSources = dataSources;
    this.icons = icons;
    this.urls = urls;
    this.commands = actions;
    this.variables = variables;
    this.queries = queries;
    this.saved = saved;

    // Built here rather than in a field initialiser because it reads the commands field, which is
    // only set above; field initialisers run before the constructor body.
    commandPanel = new CommandPanel(variables, urls, commands);

    // The reusable panels are added as pages once; later calls only select a page and
    // re-initialise it.
    view.addPage(widgetPanel);
    view.addPage(commandPanel);
    view.addPage(formScreenPanel);
    view.addPage(dataScreenPanel);
    view.addPage(buttonPanel);
    view.addPage(actionCommandPanel);
    view.addPage(dataValuePanel);
    view.addPage(dataValueListPanel);
    view.addPage(EMPTY_PANEL);

    widgetPanel.setBackground(Color.white);
  }

  public static Inspector createInspector(
    ListModel dataSources,
    ListModel icons,
    ListModel urls,
    ListModel actions,
    ListModel variables,
    ListModel queries,
    ListModel saved
  ) {
    return new Inspector(
      dataSources,
      icons,
      urls,
      actions,
      variables,
      queries,
      saved
    );
  }

  /**
  Returns the edit panels as a whole.
  @return A JComponent representing the edit panels.
  */
  public JComponent getView() {
    return view;
  }

  /**
  Displays the provided import for editing.
  @param widget The import to edit.
  */
  public void show(Import widget) {
    // A new model is built on every call, so nothing from an earlier import is carried over.
    ImportModel model = new ImportModel(widget);
    show(model);
  }

  /**
  Displays the provided ImportModel for editing.
  @param model The ImportModel to edit.
  */
  public void show(ImportModel model) {
    // The panel is new on each call, so it needs no cleanup; the model is the edit source.
    swapPanel(new ImportPanel(model), DEFAULT_DISPOSABLE, model);
  }

  /**
  Displays the provided form screen for editing.
  @param screen The screen to edit.
  */
  public void show(FormScreen screen) {
    // Form and data screens share ScreenModel; show(ScreenModel) uses isForForm to choose the
    // panel.
    ScreenModel model = new ScreenModel();
    model.init(screen, urls);
    show(model);
  }

  /**
  Displays the provided data screen for editing.
  @param screen The screen to edit.
  */
  public void show(DataScreen screen) {
    ScreenModel model = new ScreenModel();
    model.init(screen, urls);
    show(model);
  }

  /**
  Displays the provided widget for editing.
  @param widget The widget to edit.
  */
  public void show(MIDPWidget widget) {
    show(new WidgetModel(widget));
  }

  /**
  Displays the provided MIDP command for editing.
  @param widget The MIDP command to edit.
  */
  public void show(MIDPCommand widget) {
    MIDPCommandModel model = new MIDPCommandModel();
    model.init(widget);
    show(model);
  }

  /**
  Displays the provided MIDP button for editing.
  @param widget The MIDP button to edit.
  */
  public void show(MIDPButton widget) {
    MIDPButtonModel model = new MIDPButtonModel();
    model.init(widget, commands);
    show(model);
  }

  /**
  Displays the provided action command for editing.
  @param widget The action command to edit.
  */
  public void show(ActionCommand widget) {
    ActionCommandModel model = new ActionCommandModel();
    model.init(widget);
    show(model);
  }

  /**
  Displays the provided SQL query for editing.
  @param query The SQL query to edit.
  */
  public void show(SQLQuery query) {
    show(new SqlModel(query, dataSources, queries, saved));
  }

  /**
  Displays the provided SqlModel for editing.
  @param model The SqlModel to edit.
  */
  public void show(SqlModel model) {
    swapPanel(new SqlMain(model), DEFAULT_DISPOSABLE, model);
  }

  /**
  Displays the provided data value for editing.
  @param widget The data value to edit.
  */
  public void show(MIDPDataValue widget) {
    DataValueModel model = new DataValueModel();
    model.init(widget, queries, saved);
    show(model);
  }

  /**
  Displays the provided data list value for editing.
  @param widget The data list value to edit.
  */
  public void show(MIDPDataListValue widget) {
    DataListValueModel model = new DataListValueModel();
    model.init(widget, queries, icons);
    show(model);
  }

  /**
  Displays the provided ScreenModel for editing.
  @param model The ScreenModel to edit.
  */
  public void show(ScreenModel model) {
    // Each ScreenPanel builds rows for only one type, so form and data screens need separate
    // instances.
    if (model.isForForm()) {
      // The panel is bound to the model before it is selected, so it shows the new model's values
      // when it appears.
      formScreenPanel.init(model);
      swapPanel(formScreenPanel, formScreenPanel, model);
    } else {
      dataScreenPanel.init(model);
      swapPanel(dataScreenPanel, dataScreenPanel, model);
    }
  }

  /**
  Displays the provided WidgetModel for editing.
  @param model The WidgetModel to edit.
  */
  public void show(WidgetModel model) {
    widgetPanel.init(model, commands, icons);
    swapPanel(widgetPanel, widgetPanel, model);
  }

  /**
  Displays the provided MIDPCommandModel for editing.
  @param model The MIDPCommandModel to edit.
  */
  public void show(MIDPCommandModel model) {
    commandPanel.init(model, variables, urls, commands, icons);
    swapPanel(commandPanel, commandPanel, model);
  }

  /**
  Displays the provided MIDPButtonModel for editing.
  @param model The MIDPButtonModel to edit.
  */
  public void show(MIDPButtonModel model) {
    buttonPanel.init(model);
    swapPanel(buttonPanel, buttonPanel, model);
  }

  /**
  Displays the provided ActionCommandModel for editing.
  @param model The ActionCommandModel to edit.
  */
  public void show(ActionCommandModel model) {
    actionCommandPanel.init(model);
    swapPanel(actionCommandPanel, actionCommandPanel, model);
  }

  /**
  Displays the provided DataValueModel for editing.
  @param model The DataValueModel to edit.
  */
  public void show(DataValueModel model) {
    dataValuePanel.init(model);
    swapPanel(dataValuePanel, dataValuePanel, model);
  }

  /**
  Displays the provided DataListValueModel for editing.
  @param model The DataListValueModel to edit.
  */
  public void show(DataListValueModel model) {
    dataValueListPanel.init(model);
    swapPanel(dataValueListPanel, dataValueListPanel, model);
  }

  /** Forward any edit event. 
      Called from edit sources attached to the current panels. */
  public void edited(Object source) {
    // Re-fires with the original source, so the inspector's listeners can see which model changed.
    fireEditEvent(source);
  }

  /**
   * Replaces the current source and cleanup without releasing the previous ones; release() acts
   * only on the pair stored here.
   */
  private void swapPanel(
    JPanel panel,
    Disposable disposable,
    EditEventSource editSource
  ) {
    view.choiceChanged(panel);
    this.editSource = editSource;
    // The inspector never listens to itself. Otherwise, after showEmpty, edited would call
    // fireEditEvent, which would call edited again without end.
    if (editSource != this) {
      editSource.addEditListener(this);
    }
    this.disposable = disposable;
  }

  /**
  Releases the active display and all resources connected to it.
  Generally, this should be called if you have finished editing for
  the time being.
  */
  public void release() {
    // Stops forwarding before the panel releases its model. For the empty view this removes the
    // inspector from itself, where it was never added.
    editSource.removeEditListener(this);
    disposable.release();
  }

  /**
  Clears the view by showing an empty panel.
  */
  public void showEmpty() {
    swapPanel(EMPTY_PANEL, DEFAULT_DISPOSABLE, this);
  }

  /**
   * Shows a list of SQLQuery objects as their result names. Every delegate element must be an
   * SQLQuery, or getElementAt throws ClassCastException. Delegate events are re-fired with this as
   * source and the same index range.
   */
  private static class QueryWrapper extends AbstractListModel implements
    ListDataListener {

    private ListModel delegate;

    public QueryWrapper(ListModel delegate) {
      this.delegate = delegate;
      // Registering in the constructor means the delegate keeps a reference to the wrapper for as
      // long as the delegate lives.
      delegate.addListDataListener(this);
    }

    public final Object getElementAt(int index) {
      return ((SQLQuery) delegate.getElementAt(index)).getResultName();
    }

    public final int getSize() {
      return delegate.getSize();
    }

    public final void contentsChanged(ListDataEvent e) {
      fireContentsChanged(this, e.getIndex0(), e.getIndex1());
    }

    public final void intervalAdded(ListDataEvent e) {
      fireIntervalAdded(this, e.getIndex0(), e.getIndex1());
    }

    public final void intervalRemoved(ListDataEvent e) {
      fireIntervalRemoved(this, e.getIndex0(), e.getIndex1());
    }
  }
}
