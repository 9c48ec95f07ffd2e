/*
 * Exposes an ActionCommand's name as an editable document. init loads the current name. Each later
 * text edit writes the name back and fires an edit event carrying the command, until release.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.model.ActionCommand;

public class ActionCommandModel extends EditEventSource {
    private ActionCommand model;
    
    public final AbstractStringModel name = new NameStringModel(this);
    
    public void init(ActionCommand model) {
        this.model = model;
        name.init(model.getName());
    }
    
    public void release() {
        // The document is released before model is cleared, so no later text change reaches
        // setString with a null model.
        name.release();
        this.model = null;
    }
    
    private static class NameStringModel extends AbstractStringModel {
        private final ActionCommandModel owner;
        
        private NameStringModel(ActionCommandModel owner) {
            this.owner = owner;
        }
        
        public void setString(String value) {
            owner.model.setName(value);
            owner.fireEditEvent(owner.model);
        }
    }
}
