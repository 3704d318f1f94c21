/*
 * Loads the favorite-plug-in list bundled with the upgrade plug-in by parsing its JSON array with
 * Gson.
 */
package com.prirovio.rcp.upgrade.favoritePlugins;

import com.aptana.core.logging.IdeLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirovio.rcp.upgrade.UpgradeActivator;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取插件自带的常用插件清单 data/favorites.json
 */
public class InstallJsonService {

	public static List<FavoriteBean> getInstallDetailsList() {
		// Any failure, such as a missing entry, a read error or malformed JSON, is logged and
		// turned into an empty list, so callers get a list instead of an exception.
		try (Reader reader = new InputStreamReader(
				UpgradeActivator.getDefault().getBundle().getEntry("data/favorites.json").openStream(),
				StandardCharsets.UTF_8)) {
			return new Gson().fromJson(reader, new TypeToken<List<FavoriteBean>>() {
			}.getType());
		} catch (Exception e) {
			IdeLog.logError(UpgradeActivator.getDefault(), e);
			return new ArrayList<>();
		}
	}
}
