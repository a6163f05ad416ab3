package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Bukkit's static API: the worlds that the stand-in server made. */
public final class Bukkit {
	public static final Map<String, World> worlds = new HashMap<>();

	public static World getWorld(String name) {
		return worlds.get(name);
	}
}
