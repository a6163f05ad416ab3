/*
 * Fetches the project's file list from the servermods files endpoint, once and synchronously
 * during construction, and logs whether the last listed file is newer than the plug-in's version.
 * Every failure is logged as a warning rather than thrown.
 */
package me.welranex.globalspawn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.Plugin;

/**
 * Checks the servermods files API for a newer file of a project and logs the result. The API's
 * host is the system property updater.host, where set.
 */
public class Updater {
	public enum UpdateType { NO_DOWNLOAD }

	private String latestType;

	public Updater(Plugin plugin, int id, File file, UpdateType type, boolean announce) {
		String host = System.getProperty("updater.host", "https://servermods.forgesvc.net");
		try (Reader reader = new InputStreamReader(new URL(host + "/servermods/files?projectIds=" + id).openStream(), StandardCharsets.UTF_8)) {
			JsonArray files = JsonParser.parseReader(reader).getAsJsonArray();
			if (files.size() == 0) {
				plugin.getLogger().warning("Could not check for updates: no files listed for project " + id);
				return;
			}
			// The last element is taken as the newest, so this relies on the API listing files
			// oldest first.
			JsonObject latest = files.get(files.size() - 1).getAsJsonObject();
			String name = latest.get("name").getAsString();
			latestType = latest.get("releaseType").getAsString();
			// For "GlobalSpawn v1.1" the text after the last 'v' is "1.1". A name with no 'v'
			// gives -1 + 1 = 0, so the whole name is compared.
			if (isNewer(name.substring(name.lastIndexOf('v') + 1), plugin.getDescription().getVersion())) {
				plugin.getLogger().info("An update is available: " + name + " (" + latestType + ")");
			} else {
				plugin.getLogger().info("GlobalSpawn is up to date.");
			}
		} catch (IOException | RuntimeException e) {
			plugin.getLogger().warning("Could not check for updates: " + e);
		}
	}

	/**
	 * Compares dot-separated parts as ints, with non-digits dropped and missing parts counted as
	 * 0. "1.1" vs "1.0" is true at the second part, while "1.0" vs "1.0.0" ties and gives false.
	 * The "0" prefix turns an all-letter part into 0.
	 */
	private static boolean isNewer(String remote, String local) {
		String[] r = remote.split("\\."), l = local.split("\\.");
		for (int i = 0; i < Math.max(r.length, l.length); i++) {
			int a = i < r.length ? Integer.parseInt("0" + r[i].replaceAll("\\D", "")) : 0;
			int b = i < l.length ? Integer.parseInt("0" + l[i].replaceAll("\\D", "")) : 0;
			if (a != b) return a > b;
		}
		return false;
	}

	/** The release type of the project's newest file, or null where the check failed. */
	public String getLatestType() {
		return latestType;
	}
}
