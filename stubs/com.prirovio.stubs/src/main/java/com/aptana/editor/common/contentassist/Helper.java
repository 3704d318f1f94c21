/* Stand-in for the outside content-assist helper. */
package com.aptana.editor.common.contentassist;

import org.eclipse.swt.widgets.Control;

public class Helper {

	public static boolean okToUse(Control control) {
		return control != null && !control.isDisposed();
	}
}
