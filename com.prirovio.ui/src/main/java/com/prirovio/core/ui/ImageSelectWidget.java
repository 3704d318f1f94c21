/*
 * A canvas that paints one image unscaled at its top-left corner, double-buffered against flicker.
 */
package com.prirovio.core.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * 画一张图片的可点击控件
 */
public class ImageSelectWidget extends Canvas {

	/**
	 * Not owned: the widget never disposes it, and painting skips it when it is null or disposed.
	 */
	private Image image;

	public ImageSelectWidget(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		addPaintListener(e -> {
			if (image != null && !image.isDisposed()) {
				e.gc.drawImage(image, 0, 0);
			}
		});
	}

	public void setImage(Image image) {
		this.image = image;
		redraw();
	}
}
