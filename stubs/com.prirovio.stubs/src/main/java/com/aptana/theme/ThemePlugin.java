/*
 * Stand-in for the outside theme plug-in: its theme manager keeps the listeners and tells them when
 * the current theme changes.
 */
package com.aptana.theme;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThemePlugin {

	private static final ThemePlugin plugin = new ThemePlugin();

	private final ThemeManager themeManager = new ThemeManager();

	public static ThemePlugin getDefault() {
		return plugin;
	}

	public ThemeManager getThemeManager() {
		return themeManager;
	}

	public static class ThemeManager {

		private final List<IThemeChangeListener> listeners = new CopyOnWriteArrayList<>();

		public void addThemeChangeListener(IThemeChangeListener listener) {
			listeners.add(listener);
		}

		public void removeThemeChangeListener(IThemeChangeListener listener) {
			listeners.remove(listener);
		}

		public void setCurrentTheme(Theme theme) {
			for (IThemeChangeListener listener : listeners) {
				listener.themeChanged(theme);
			}
		}
	}
}
