/* Stand-in for the outside theme listener. */
package com.aptana.theme;

import org.eclipse.swt.graphics.Font;

public interface IThemeChangeListener {

	void themeChanged(Theme theme);

	void fontChanged(Font font);
}
