/*
 * Gives editors string models for an Import's URL and variable name, which write edits back to the
 * Import and fire edit events with this ImportModel as source.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.model.Import;

/**
 *  Model for Import objects
 */

public class ImportModel extends EditEventSource {
  Import model;

  public ImportModel(Import model) {
    this.model = model;
  }

  public AbstractStringModel getUrlModel() {
    // Each call builds a new model holding the URL as it stands at that moment.
    return new AbstractStringModel(model.getUrl()) {
      public void setString(String value) {
        model.setUrl(value);
        fireEditEvent(ImportModel.this);
      }
    };
  }

  public AbstractStringModel getVarNameModel() {
    return new AbstractStringModel(model.getVarName()) {
      public void setString(String value) {
        model.setVarName(value);
        fireEditEvent(ImportModel.this);
      }
    };
  }
}
