/*
 * Builds a fixed list of CategoryModels and their display texts from the "category" elements under
 * an XML element, then binds them all to a MIDPCommandModel. The current category is the one whose
 * name equals the command's type. The category choice model turns a chosen text into its category,
 * writes that name back as the type, notifies Listeners and re-applies the category's command
 * selection. init must precede any choice, because setIndex uses model.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CategoriesModel {
    private final List categories;
    private final List categoryTexts;

    private MIDPCommandModel model;
    private CategoryModel currentCategory;
    
    public final AbstractChoiceModel category = new CategoryChoice(this);
    
    
    EventListenerList listenerList = new EventListenerList();

    public CategoriesModel(Element element) {
        final NodeList nodes = element.getElementsByTagName("category");
        // Texts and categories are filled in step, so index i in one matches index i in the other;
        // the choice model depends on this.
        final List categoryTexts = new ArrayList(nodes.getLength());
        final List categories = new ArrayList(nodes.getLength());
        for (int i = 0, n = nodes.getLength(); i < n; ++i) {
            final Element node = (Element) nodes.item(i);
            categoryTexts.add(node.getAttribute("text"));
            categories.add(new CategoryModel(node));
        }
        this.categoryTexts = Collections.unmodifiableList(categoryTexts);
        this.categories = Collections.unmodifiableList(categories);
    }

    public void init(MIDPCommandModel model, ListModel variables, ListModel urls, ListModel commandsListModel, ListModel icons) {
        this.model = model;
        // The first category is the fallback when no name matches the type. get(0) throws if the
        // XML had no category elements.
        this.currentCategory = (CategoryModel) categories.get(0);
        final String categoryName = model.getType();
        for (int i = 0, n = categories.size(); i < n; ++i) {
            final CategoryModel category = (CategoryModel) categories.get(i);
            if (category.name.equals(categoryName)) {
                this.currentCategory = category;
                break;
            }
        }
        // Every category is bound, not only the current one, so a later switch needs no further
        // init.
        for (int i = 0, n = categories.size(); i < n; ++i) {
            ((CategoryModel) this.categories.get(i)).init(model, variables, urls, commandsListModel, icons);
        }
        this.currentCategory.initValues();
        // Sets the choice's starting text directly, which calls no setIndex and fires nothing.
        this.category.init(this.categoryTexts, currentCategory.text);
        fireCategoryChanged(currentCategory);
    }
    public void release() {
        this.category.release();
        for (int i = 0, n = categories.size(); i < n; ++i) {
            ((CategoryModel) this.categories.get(i)).release();
        }
        this.model = null;
    }
    
    public CategoryModel getCurrent() {
        return currentCategory;
    }

    public void addListener(Listener l) {
        listenerList.add(Listener.class, l);
    }

    public void removeListener(Listener l) {
        listenerList.remove(Listener.class, l);
    }
    
    protected void fireCategoryChanged(CategoryModel newCategory) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The array holds class and listener pairs, so i steps by two and i + 1 is the
            // listener.
            if (listeners[i] == Listener.class) {
                ((Listener) listeners[i + 1]).categoryChanged(newCategory);
            }
        }
    }
    
    private static class CategoryChoice extends AbstractChoiceModel {
        private final CategoriesModel owner;
        
        private CategoryChoice(CategoriesModel owner) {
            super();
            this.owner = owner;
        }
        
        /**
         * The index comes from setSelectedItem finding the text in categoryTexts, which lines up
         * with categories.
         */
        public void setIndex(int index) {
            owner.currentCategory = (CategoryModel) owner.categories.get(index);
            owner.model.setType(owner.currentCategory.name);
            owner.fireCategoryChanged(owner.currentCategory);
            // Handing the command choice its own selection runs that model's setSelectedItem again
            // for the newly current category, after listeners have been told of the change.
            owner.currentCategory.command.setSelectedItem(owner.currentCategory.command.getSelectedItem());
        }
    }

    public interface Listener extends EventListener {
        void categoryChanged(CategoryModel newCategory);
    }
}
