/*
 * Appends operation records to stats.log in the UI plug-in's state area, one tab-separated line
 * per call: the time in milliseconds, then type/name, then value. For example, type open, name app
 * and value ok give <millis>\topen/app\tok.
 */
package com.prirovio.core.stats;

import com.prirovio.core.log.HBLog;
import com.prirovio.ui.UiActivator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * 操作统计：每条记录一行，写在插件状态目录的 stats.log 中
 */
public class Stats {

	/**
	 * synchronized so that calls from several threads in this JVM do not interleave their lines.
	 */
	public static synchronized void addOperateInfo(String type, String name, String value) {
		File file = UiActivator.getDefault().getStateLocation().append("stats.log").toFile();
		String line = System.currentTimeMillis() + "\t" + type + "/" + name + "\t" + value + "\n";
		try {
			// CREATE with APPEND makes the file on first use and adds to it afterwards; a write
			// failure is logged, not thrown.
			Files.write(file.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
		} catch (IOException e) {
			HBLog.logError(UiActivator.getDefault(), e);
		}
	}
}
