/*
 * A canvas drawn as a bordered button. Its paint listener draws a one-pixel frame in the widget
 * shadow colour and centres the text. computeSize adds fixed margins around the text. The widget
 * adds no click handling of its own; callers listen for SWT.MouseUp.
 */
package com.prirovio.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * 带边框、画出文字的按钮，点击为 mouseUp
 */
public class HButton extends Canvas {

	private static final int MARGIN_X = 16;
	private static final int MARGIN_Y = 6;

	/**
	 * Starts empty rather than null, since painting and sizing both measure it.
	 */
	private String text = "";

	public HButton(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		addPaintListener(e -> {
			Point size = getSize();
			e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			// Width and height minus one keep the right and bottom edges inside the control,
			// because drawRectangle covers width+1 pixels.
			e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
			e.gc.setForeground(getForeground());
			Point extent = e.gc.textExtent(text);
			// Centred by halving the free space: a 100x30 button with 40x15 text draws it at 30,7;
			// drawn transparent so the background shows through.
			e.gc.drawText(text, (size.x - extent.x) / 2, (size.y - extent.y) / 2, true);
		});
	}

	public void setText(String text) {
		this.text = text;
		redraw();
	}

	public String getText() {
		return text;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		Point extent = gc.textExtent(text);
		gc.dispose();
		// Preferred size is the text plus 16 pixels on each side and 6 above and below, so 40x15
		// text gives 72x27; a given hint replaces that dimension.
		return new Point(wHint == SWT.DEFAULT ? extent.x + 2 * MARGIN_X : wHint,
				hHint == SWT.DEFAULT ? extent.y + 2 * MARGIN_Y : hHint);
	}
}
