/*
 * The attribute panel stays at the top for every widget, while the items panel is added or removed
 * on each init. The collection flag records the last init's choice so that release frees only what
 * was set up.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.WidgetModel;
import com.garvavex.midlogic.studio.model.MIDPWidget;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.ListModel;

/**
 * Inspector page for a widget: its attributes, and below them the items table when the widget is a
 * collection.
 */
class WidgetPanel extends JPanel implements Inspector.Disposable {
    private WidgetAttributePanel attributePanel = new WidgetAttributePanel();
    private WidgetChoicePanel choicePanel = new WidgetChoicePanel("Items");
    private boolean collection;

    public WidgetPanel() {
        setLayout(new BorderLayout());
        add(attributePanel, BorderLayout.NORTH);
    }

    void init(WidgetModel widget, ListModel commands, ListModel icons) {
        attributePanel.init(widget, commands, icons);
        // The flag is kept so that release later calls choicePanel.release only when init actually
        // initialised it.
        collection = new MIDPWidget(widget.getElementType()).isCollection();
        if (collection) {
            choicePanel.init(widget, icons);
            add(choicePanel, BorderLayout.CENTER);
        } else {
            // One WidgetPanel is reused across widgets, so a panel left from an earlier collection
            // widget has to go; removing a component that is not a child does nothing.
            remove(choicePanel);
        }
        // Adding or removing a child does not relayout on its own, so the panel is revalidated and
        // repainted here.
        revalidate();
        repaint();
    }

    public void release() {
        attributePanel.release();
        if (collection) {
            choicePanel.release();
        }
    }
}
