/*
 * Gson-filled record of one favorite plug-in.
 */
package com.prirovio.rcp.upgrade.favoritePlugins;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个常用插件：名称、说明和它的 feature
 */
public class FavoriteBean {

	private String name;

	private String description;

	/**
	 * Initialized so that a JSON entry without featureNames leaves an empty list rather than null.
	 */
	private List<String> featureNames = new ArrayList<>();

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public List<String> getFeatureNames() {
		return featureNames;
	}
}
