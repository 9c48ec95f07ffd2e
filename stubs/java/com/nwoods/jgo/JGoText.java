// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JTextField;

/** A one-line text sized to its string; an editable text can be edited in place. */
public class JGoText extends JGoObject {
	private static final Font FONT = new Font("Dialog", Font.PLAIN, 11);
	private static final FontMetrics METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)
			.createGraphics().getFontMetrics(FONT);

	private String text = "";
	private Color textColor = Color.black;
	private boolean editable, transparent;
	private int alignment;

	public JGoText() {
		fitText();
	}

	public String getText() {
		return text;
	}

	/** Resizes to the new text and tells the document (hint 3); an unchanged text does nothing. */
	public void setText(String s) {
		String t = s == null ? "" : s;
		if (t.equals(text)) {
			return;
		}
		text = t;
		fitText();
		JGoDocument doc = getDocument();
		if (doc != null) {
			doc.fire(3, this);
		}
	}

	private void fitText() {
		setSize(METRICS.stringWidth(text) + 4, METRICS.getHeight());
	}

	public void setTextColor(Color c) {
		textColor = c;
		repaint();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean b) {
		editable = b;
	}

	public void setTransparent(boolean b) {
		transparent = b;
	}

	public void setAlignment(int a) {
		alignment = a;
	}

	public void paint(Graphics2D g, JGoView view) {
		if (!transparent) {
			g.setColor(Color.white);
			g.fill(bounds);
		}
		g.setFont(FONT);
		g.setColor(textColor);
		g.drawString(text, bounds.x + 2, bounds.y + METRICS.getAscent());
	}

	/** Opens a text field over the text on the view's canvas; Enter or leaving it applies, Escape cancels. */
	public void doStartEdit(JGoView view, Point loc) {
		if (!editable) {
			return;
		}
		final JComponent canvas = view.getCanvas();
		final JTextField field = new JTextField(text);
		final boolean[] done = { false };
		field.setFont(FONT);
		Rectangle r = getBoundingRect();
		field.setBounds(r.x - 3, r.y - 3, Math.max(r.width + 40, 100), r.height + 6);
		class Ender extends FocusAdapter {
			void end(boolean apply) {
				if (done[0]) {
					return;
				}
				done[0] = true;
				canvas.remove(field);
				canvas.repaint();
				canvas.requestFocusInWindow();
				if (apply) {
					setText(field.getText());
				}
			}

			public void focusLost(FocusEvent e) {
				end(true);
			}
		}
		final Ender ender = new Ender();
		field.addFocusListener(ender);
		field.addActionListener(e -> ender.end(true));
		field.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					ender.end(false);
				}
			}
		});
		canvas.add(field);
		field.selectAll();
		field.requestFocusInWindow();
		canvas.repaint();
	}
}
