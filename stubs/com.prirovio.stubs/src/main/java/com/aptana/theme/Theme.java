/* Stand-in for the outside editor theme: a name and a background colour. */
package com.aptana.theme;

import org.eclipse.swt.graphics.RGB;

public class Theme {

	private final String name;
	private final RGB background;

	public Theme(String name, RGB background) {
		this.name = name;
		this.background = background;
	}

	public String getName() {
		return name;
	}

	public RGB getBackground() {
		return background;
	}
}
