package org.bukkit.entity;

import java.io.PrintStream;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player: prints what it is sent and where it is teleported. */
public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	public Location location;
	public boolean op;

	public Player(String name, Location location, PrintStream out) {
		this.name = name;
		this.location = location;
		this.out = out;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	/** Operators have every permission, others none. */
	@Override
	public boolean hasPermission(String permission) {
		// Bukkit instead weighs each permission's declared default and any attachments, so an
		// operator there can still lack a permission that defaults to false.
		return op;
	}

	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location location) {
		this.location = location;
		out.println(name + " teleported to " + location);
		return true;
	}
}
