package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Minecraft server, the host's part and no more: loads and enables the plug-in in
 * the jar or folder given, runs the lines of standard input, then disables it.
 * "NAME: /gs ..." is a player's command, "op NAME" gives every permission, "move NAME WORLD X Y Z
 * YAW PITCH" moves a player, "stop" ends, and any other line is the console's command.
 */
public class Server {
	public static void main(String[] args) throws Exception {
		run(new File(args[0]), new BufferedReader(new InputStreamReader(System.in)), System.out);
	}

	public static void run(File pluginFile, BufferedReader in, PrintStream out) throws Exception {
		for (String name : new String[] {"world", "world_nether", "world_the_end"}) Bukkit.worlds.put(name, new World(name));
		Map<String, Player> players = new HashMap<>();
		CommandSender console = new CommandSender() {
			@Override public void sendMessage(String message) { out.println("[CONSOLE] " + ChatColor.stripColor(message)); }
			@Override public boolean hasPermission(String permission) { return true; }
		};
		JavaPlugin plugin = JavaPlugin.load(pluginFile, out);
		plugin.onEnable();
		Function<String, Player> player = name -> players.computeIfAbsent(name,
				n -> new Player(n, new Location(Bukkit.getWorld("world"), 0, 64, 0, 0, 0), out));
		for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
			String[] words = line.split(" ");
			int colon = line.indexOf(": /");
			if (words.length > 1 && words[0].equals("op")) player.apply(words[1]).op = true;
			else if (words.length > 1 && words[0].equals("move")) player.apply(words[1]).location = new Location(Bukkit.getWorld(words[2]),
					Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]), Float.parseFloat(words[6]), Float.parseFloat(words[7]));
			else if (colon > 0) dispatch(plugin, player.apply(line.substring(0, colon)), line.substring(colon + 3));
			else dispatch(plugin, console, line.replaceFirst("^/", ""));
		}
		plugin.onDisable();
	}

	private static void dispatch(JavaPlugin plugin, CommandSender sender, String command) {
		String[] parts = command.split(" ");
		// The label is matched exactly here; Bukkit lowercases it first, so /GS would still find
		// the command there.
		PluginCommand registered = plugin.getCommand(parts[0]);
		// Here a declared command whose executor returns false also gets Unknown command; Bukkit
		// counts it as found and sends only its usage text, if any.
		if (registered == null || !registered.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
			sender.sendMessage("Unknown command");
		}
	}
}
