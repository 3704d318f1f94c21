/*
 * Stand-in for the outside theme plug-in: its theme manager keeps the listeners and tells them when
 * the current theme changes. The IDE's colour theme (Preferences > General > Appearance > Colors and
 * Fonts) stands for the editor theme: its active part background is the theme background.
 */
package com.aptana.theme;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;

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

		ThemeManager() {
			PlatformUI.getWorkbench().getThemeManager().addPropertyChangeListener(event -> {
				ITheme theme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
				setCurrentTheme(new Theme(theme.getLabel(),
						theme.getColorRegistry().getRGB("org.eclipse.ui.workbench.ACTIVE_TAB_BG_START")));
			});
		}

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
