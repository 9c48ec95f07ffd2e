/*
 * print(JComponent) keeps the component, sets this object as the job's Printable and prints only
 * if the dialog is confirmed. The print system then calls print(Graphics, PageFormat, int) for
 * each page index until NO_SUCH_PAGE is returned.
 */
package com.garvavex.midlogic.studio.utils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;

/**
 * Prints one component on one page, scaled down to fit the page, after the print dialog.
 */
public class ScreenPrinter implements Printable {

	String jobName;
	JComponent component;

	public ScreenPrinter(String jobName) {
		this.jobName = jobName;
	}

	public void print(JComponent c) {
		component = c;
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(jobName);
		job.setPrintable(this);
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException ex) {
				ex.printStackTrace();
			}
		}
	}

	public int print(Graphics g, PageFormat pf, int page) {
		// Only index 0 exists, so the job stops after one page.
		if (page > 0 || component == null) return NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) g;
		// Moving to the imageable origin before scaling keeps the margins themselves unscaled.
		g2.translate(pf.getImageableX(), pf.getImageableY());
		// Math.max turns a zero width or height from a component that was never laid out into 1,
		// so the divisions below never divide by zero.
		int w = Math.max(1, component.getWidth());
		int h = Math.max(1, component.getHeight());
		// Example: a 936x400 component on a 468x648 area gives min(0.5, 1.62) = 0.5. Capping at
		// 1.0 means a small component is never enlarged.
		double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / w, pf.getImageableHeight() / h));
		g2.scale(scale, scale);
		component.printAll(g2);
		return PAGE_EXISTS;
	}
}
