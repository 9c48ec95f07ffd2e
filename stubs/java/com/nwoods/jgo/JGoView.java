// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Shows a document on a scrollable canvas. A click selects, a drag moves the selected draggable
 * objects, a drag from a port to another port makes a link, a double-click goes to doMouseDblClick,
 * and key presses on the canvas go to the view's key listeners.
 */
public class JGoView extends JComponent {
	private JGoDocument document;
	private final JComponent canvas = new ViewCanvas();
	private final JScrollPane scroller = new JScrollPane(canvas);
	private final JGoSelection selection = new JGoSelection(this);
	private int portGravity = 10;
	private Color primaryColor = Color.green, secondaryColor = Color.cyan;
	private Point last;
	private JGoPort linkFrom;

	public JGoView() {
		add(scroller);
		setHidingDisabledScrollbars(false);
		setDocument(new JGoDocument());
	}

	/** The scroll pane fills the view whatever layout manager is set on it. */
	public void doLayout() {
		scroller.setBounds(0, 0, getWidth(), getHeight());
	}

	public Dimension getPreferredSize() {
		return isPreferredSizeSet() ? super.getPreferredSize() : scroller.getPreferredSize();
	}

	public JGoDocument getDocument() {
		return document;
	}

	public void setDocument(JGoDocument doc) {
		if (document != null) {
			document.removeView(this);
		}
		document = doc;
		doc.addView(this);
		selection.objects.clear();
		canvas.revalidate();
		canvas.repaint();
	}

	public JComponent getCanvas() {
		return canvas;
	}

	public JGoSelection getSelection() {
		return selection;
	}

	public JGoObject getCurrentObject() {
		return selection.getPrimarySelection();
	}

	public void setDefaultPortGravity(int gravity) {
		portGravity = gravity;
	}

	public void setDefaultPrimarySelectionColor(Color c) {
		primaryColor = c;
	}

	public void setDefaultSecondarySelectionColor(Color c) {
		secondaryColor = c;
	}

	public void setHidingDisabledScrollbars(boolean hide) {
		scroller.setHorizontalScrollBarPolicy(hide ? JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
				: JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroller.setVerticalScrollBarPolicy(hide ? JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED
				: JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	}

	/** Called on each document change: hint 2 = inserted, hint 3 = changed. */
	public void documentChanged(JGoDocumentEvent e) {
	}

	void changed(JGoDocumentEvent e) {
		documentChanged(e);
		canvas.revalidate();
		canvas.repaint();
	}

	void objectRemoved(JGoObject obj) {
		selection.objects.remove(obj);
		canvas.revalidate();
		canvas.repaint();
	}

	/** Removes the selected top-level objects from the document. */
	public void deleteSelection() {
		for (JGoObject obj : new ArrayList<JGoObject>(selection.objects)) {
			document.removeObject(obj);
		}
		selection.clearSelection();
	}

	/** Adds a link between the two ports to the document. */
	public void newLink(JGoPort from, JGoPort to) {
		document.addObjectAtTail(new JGoLink(from, to));
	}

	/** By default a double-click on an editable text edits it in place. */
	public boolean doMouseDblClick(int modifiers, Point dc, Point vc) {
		JGoObject obj = pickDocObject(dc, false);
		if (obj instanceof JGoText && ((JGoText) obj).isEditable()) {
			((JGoText) obj).doStartEdit(this, dc);
			return true;
		}
		return false;
	}

	/**
	 * The topmost, deepest object at the point; with selectableOnly, the object a click there
	 * selects (the outermost area that grabs its children's selection, else the nearest selectable).
	 */
	public JGoObject pickDocObject(Point p, boolean selectableOnly) {
		for (int i = document.objects.size() - 1; i >= 0; i--) {
			JGoObject obj = pick(document.objects.get(i), p);
			if (obj != null && !selectableOnly) {
				return obj;
			}
			JGoObject target = null;
			for (JGoObject o = obj; o != null; o = o.getParent()) {
				if ((target == null && o.isSelectable()) || (o instanceof JGoArea && ((JGoArea) o).isGrabChildSelection())) {
					target = o;
				}
			}
			if (target != null) {
				return target;
			}
		}
		return null;
	}

	private static JGoObject pick(JGoObject obj, Point p) {
		if (obj instanceof JGoArea) {
			List<JGoObject> children = ((JGoArea) obj).children;
			for (int i = children.size() - 1; i >= 0; i--) {
				JGoObject found = pick(children.get(i), p);
				if (found != null) {
					return found;
				}
			}
		}
		return obj.contains(p) ? obj : null;
	}

	/** The port under the point, else the nearest within the port gravity. */
	private JGoPort findPort(Point p) {
		List<JGoPort> ports = new ArrayList<JGoPort>();
		collectPorts(document.objects, ports);
		JGoPort best = null;
		double bestDist = portGravity;
		for (JGoPort port : ports) {
			Rectangle r = port.bounds;
			double d = Math.hypot(Math.max(0, Math.max(r.x - p.x, p.x - r.x - r.width)),
					Math.max(0, Math.max(r.y - p.y, p.y - r.y - r.height)));
			if (d <= bestDist) {
				best = port;
				bestDist = d;
			}
		}
		return best;
	}

	private static void collectPorts(List<JGoObject> objs, List<JGoPort> ports) {
		for (JGoObject obj : objs) {
			if (obj instanceof JGoPort) {
				ports.add((JGoPort) obj);
			} else if (obj instanceof JGoArea) {
				collectPorts(((JGoArea) obj).children, ports);
			}
		}
	}

	private class ViewCanvas extends JComponent {
		ViewCanvas() {
			setLayout(null);
			setOpaque(true);
			setFocusable(true);
			MouseAdapter mouse = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					pressed(e);
				}

				public void mouseDragged(MouseEvent e) {
					dragged(e);
				}

				public void mouseReleased(MouseEvent e) {
					released(e);
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
			addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					for (KeyListener l : JGoView.this.getKeyListeners()) {
						l.keyPressed(e);
					}
				}
			});
		}

		public Dimension getPreferredSize() {
			Rectangle all = new Rectangle();
			for (JGoObject obj : document.objects) {
				all.add(obj.bounds);
			}
			return new Dimension(all.x + all.width + 20, all.y + all.height + 20);
		}

		protected void paintComponent(Graphics g0) {
			Graphics2D g = (Graphics2D) g0.create();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.white);
			g.fillRect(0, 0, getWidth(), getHeight());
			for (JGoObject obj : document.objects) {
				obj.paint(g, JGoView.this);
			}
			g.setStroke(new BasicStroke(1));
			for (JGoObject obj : selection.objects) {
				g.setColor(obj == getCurrentObject() ? primaryColor : secondaryColor);
				if (obj instanceof JGoLink) {
					for (Point p : ((JGoLink) obj).ends()) {
						g.fillRect(p.x - 3, p.y - 3, 6, 6);
					}
				} else {
					g.drawRect(obj.bounds.x - 2, obj.bounds.y - 2, obj.bounds.width + 3, obj.bounds.height + 3);
				}
			}
			if (linkFrom != null && last != null) {
				Point c = JGoObject.spotPoint(linkFrom.bounds, 0);
				g.setColor(Color.gray);
				g.drawLine(c.x, c.y, last.x, last.y);
			}
			g.dispose();
		}
	}

	private void pressed(MouseEvent e) {
		canvas.requestFocusInWindow();
		if (!SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		Point p = e.getPoint();
		if (e.getClickCount() == 2) {
			last = null;
			doMouseDblClick(e.getModifiers(), p, SwingUtilities.convertPoint(canvas, p, this));
			return;
		}
		last = p;
		JGoObject target = pickDocObject(p, true);
		if (target == null) {
			selection.clearSelection();
		} else if (!selection.objects.contains(target)) {
			selection.selectObject(target);
		}
		JGoObject deepest = pickDocObject(p, false);
		linkFrom = deepest instanceof JGoPort ? (JGoPort) deepest : null;
	}

	private void dragged(MouseEvent e) {
		if (last == null) {
			return;
		}
		Point p = e.getPoint();
		if (linkFrom == null) {
			for (JGoObject obj : new ArrayList<JGoObject>(selection.objects)) {
				if (obj.isDraggable()) {
					obj.setTopLeft(obj.getLeft() + p.x - last.x, obj.getTop() + p.y - last.y);
				}
			}
		}
		last = p;
		canvas.repaint();
	}

	private void released(MouseEvent e) {
		JGoPort from = linkFrom;
		linkFrom = null;
		last = null;
		canvas.repaint();
		if (from != null) {
			JGoPort to = findPort(e.getPoint());
			if (to != null && from.validLink(to)) {
				newLink(from, to);
			}
		}
	}
}
