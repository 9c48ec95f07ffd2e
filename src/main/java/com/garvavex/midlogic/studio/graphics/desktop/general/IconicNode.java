package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.garvavex.midlogic.studio.model.Screen;
import com.nwoods.jgo.DomDoc;
import com.nwoods.jgo.DomElement;
import com.nwoods.jgo.DomNode;
import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * IconicNode consists of an optional icon, plus a label under the icon.
 */
public class IconicNode extends JGoArea {

	/**
	 * Set up the node at the given region, with the given icon, for the given screen.
	 * Important -- must call this once, right after the object is created.
	 * You can't add objects in the constructor.
	 * @param loc upperleft position
	 * @param size size
	 * @param icon a JGoObject that represents the icon of the node
	 * @param model the screen this node represents
	 */
	public void initialize(Point loc, Dimension size, JGoObject icon, Screen model) {
    // The model is set first because updateName and updateStartPage read it; a null screen fails
    // there.
    this.model = model;
    
    // The node itself is not selectable; with child-selection grabbing, a click on the icon or
    // label selects the whole node instead.
    setSelectable(false);
		setGrabChildSelection(true);
		setDraggable(true);
		setResizable(false);
		set4ResizeHandles(true);

		myIcon = icon;
		if (myIcon != null) {
			myIcon.setBoundingRect(loc, size);
			myIcon.setSelectable(false);
			// The icon goes to the head of the child list, ahead of the label and port added at
			// the tail.
			addObjectAtHead(myIcon);
		}

		myLabel = new JGoText();
		myLabel.setSelectable(false);
		myLabel.setEditable(true);
		myLabel.setTransparent(true);
		myLabel.setAlignment(1);
		myLabel.setTopLeft(loc);
		addObjectAtTail(myLabel);
    // This must follow creating myLabel, since both updates write to the label.
    updateName();
    updateStartPage();

		myPort = new IconicNodePort();
		myPort.setTopLeft(loc);
		addObjectAtTail(myPort);

		// Children are laid out against the initial bounds; setTopLeft then moves the whole area
		// with its children.
		layoutChildren();

		setTopLeft(loc);
	}

	public void updateName() {
    myLabel.setText(model.getName());
	}

  /**
   * The start page is shown with a red label, all others with a black one.
   */
  public void updateStartPage() {
    if(model.isStartPage())
      myLabel.setTextColor(Color.RED);
    else
      myLabel.setTextColor(Color.BLACK);

  }

	/**
	 * Place the icon and label appropriately, according to how big they are.
	 */
	public void layoutChildren() {
		if (myIcon != null) {
			// center the icon horizontally (spot 2 = top center)
			myIcon.setSpotLocation(2, this, 2);

			// if there is extra vertical space,
			// center the icon in the available space above the label
			int iconspace = getHeight();
			// Example: node height 60, label height 14 leaves 46; a 30-high icon is moved down by
			// (46 - 30) / 2 = 8.
			if (myLabel != null) iconspace = iconspace - myLabel.getHeight();
			if (iconspace > myIcon.getHeight()) {
				myIcon.setTop((iconspace - myIcon.getHeight()) / 2 + myIcon.getTop());
			}
		}
		if (myLabel != null) {
			// place the lable below the icon, either on the bottom edge or
			// just underneath it (spot 6 = bottom center)
			if (myIcon != null) {
				// The label's top center is pinned to the icon's bottom center, so it always sits
				// directly under the icon.
				myLabel.setSpotLocation(2, myIcon, 6);
			} else
				myLabel.setSpotLocation(6, this, 6);
		}
		if (myPort != null) {
			if (myIcon != null)
				myPort.setBoundingRect(myIcon.getBoundingRect());
			else
				myPort.setBoundingRect(getBoundingRect());
		}
	}

	/**
	 * Return the preferred minimum size of the icon.
	 * Here we define it to be a reasonable size even if the icon is small or absent.
	 * Subclasses can override to define a different minimum icon size.
	 * @return { 20, 20 }
	 */
	public Dimension getMinimumIconSize() {
		return new Dimension(20, 20);
	}

	/**
	 * Return this composite node's own minimum size.
	 * Don't let it get smaller than the sizes of both of the child objects.
	 * @return a new {@link Dimension}
	 */
	public Dimension getMinimumSize() {
		// Example: a 50x14 label gives max(50, 20) = 50 wide and 14 + 20 = 34 high; with no label
		// the result is 20x20.
		int w = 0;
		int h = 0;
		if (myLabel != null) {
			w = myLabel.getWidth();
			h = myLabel.getHeight();
		}
		Dimension minIconSize = getMinimumIconSize();
		w = Math.max(w, minIconSize.width);
		h = h + minIconSize.height;
		return new Dimension(w, h);
	}

	/**
	 * Control any resizing that may be done.
	 */
	public void setBoundingRect(int left, int top, int width, int height) {
		Dimension minSize = getMinimumSize();
		// Width and height are clamped separately, so a request below the minimum in one dimension
		// only raises that one.
		super.setBoundingRect(left, top, Math.max(width, minSize.width), Math.max(height, minSize.height));
	}

	/**
	 * On a size change, resize the icon to fit while keeping its aspect ratio,
	 * then lay out the children again.
	 *
	 * @param prevRect -  a Rect
	 */
	public void geometryChange(Rectangle prevRect) {
		// check whether geometryChange was called as a result of
		// changing the position or the size.
		if ((getWidth() == prevRect.width) && (getHeight() == prevRect.height)) {
			// size did not change, so it was a position change -- do nothing but
			// let superclass perform the geometryChanged post-processing
			super.geometryChange(prevRect);
		} else {
			if (myIcon != null) {
				int oldw = myIcon.getWidth();
				int oldh = myIcon.getHeight();
				// A zero-width icon would divide by zero, so width 1 is used for the ratio.
				if (oldw <= 0) {
					oldw = 1;
				}
				// Example: a 40x20 icon has ratio 0.5; a 100x74 node with a 14-high label leaves
				// 100x60, ratio 0.6, so the icon becomes 100 x rint(0.5 * 100) = 100x50.
				double ratio = ((double) oldh) / oldw;
				int iconw = getWidth(); // assume icon stretched maximally
				int iconh = getHeight(); // unless either the numbers don't match the ratio
				if (myLabel != null) {
					// or there is a label that gets in the way
					iconh = iconh - myLabel.getHeight();
				}
				double maxratio = (double) iconh / iconw;

				if (ratio < maxratio) {
					iconh = (int) Math.rint(ratio * iconw);
				} else {
					iconw = (int) Math.rint(iconh / ratio);
				}
				myIcon.setSize(iconw, iconh);
			}
			layoutChildren(); // Do this AFTER having computed icon's size!
		}
	}

	/**
	 * Lay out the children again when the label changes.
	 *
	 * @param child  - the child JGoObject that changed
	 * @param prevRect  - the previous Rectangle
	 */
	protected boolean geometryChangeChild(JGoObject child, Rectangle prevRect) {
		// Only the label triggers a relayout; if the superclass rejects the change, nothing is
		// laid out and false is returned.
		if (super.geometryChangeChild(child, prevRect)) {
			if (child == getLabel()) {
				layoutChildren();
			}
			return true;
		}
		return false;
	}

	JGoText getLabel() {
		return myLabel;
	}

	JGoObject getIcon() {
		return myIcon;
	}

	JGoPort getPort() {
		return myPort;
	}

	public Screen getScreen() {
    return model;
  }

  public void setScreen(Screen screen) {
    model = screen;
  }

  public String getText() {
		if (getLabel() != null) {
			return getLabel().getText();
		} else {
			return "";
		}
	}

	public void setText(String s) {
		// A null text is ignored and leaves the label unchanged.
		if (s == null) {
			return;
		}
		if (getLabel() != null) {
			getLabel().setText(s);
		}
	}

  public void SVGUpdateReference(String attr, Object referencedObject) {
		super.SVGUpdateReference(attr, referencedObject);
		// These attribute names must match the ones registered in SVGWriteObject and
		// SVGReadObject.
		if (attr.equals("label")) {
			myLabel = (JGoText) referencedObject;
		} else if (attr.equals("icon")) {
			myIcon = (JGoObject) referencedObject;
		} else if (attr.equals("port")) {
			myPort = (JGoPort) referencedObject;
		}
	}
  
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
		DomElement jIconicNode = svgDoc.createJGoClassElement("com.garvavex.midlogic.studio.graphics.desktop.general.IconicNode", jGoElementGroup);
		if (myLabel != null) {
			svgDoc.registerReferencingNode(jIconicNode, "label", myLabel);
    } if (myIcon != null) {
			svgDoc.registerReferencingNode(jIconicNode, "icon", myIcon);
		} if (myPort != null) {
			svgDoc.registerReferencingNode(jIconicNode, "port", myPort);
		}
    super.SVGWriteObject(svgDoc, jGoElementGroup);
	}

	public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) { 
		if (jGoChildElement != null) {
			String label = jGoChildElement.getAttribute("label");
			// References are only registered here; the child fields are set later through
			// SVGUpdateReference.
			svgDoc.registerReferencingObject(this, "label", label);
			String icon = jGoChildElement.getAttribute("icon");
			svgDoc.registerReferencingObject(this, "icon", icon);
			String port = jGoChildElement.getAttribute("port");
			svgDoc.registerReferencingObject(this, "port", port);
			// The superclass data is read from the next class element, matching the order of
			// SVGWriteObject: this element first, then the superclass's.
			super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
		}
		return svgElement.getNextSibling();
	}

  protected Screen model;

	protected JGoText myLabel = null;
	protected JGoObject myIcon = null;
	protected JGoPort myPort = null;
}
