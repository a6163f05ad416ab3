/*
 * Handles the /gs command for players. With no arguments it reports the version; otherwise it
 * dispatches on the first argument to help, setspawn, spawn, reload, toggle or info, and each of
 * these checks a globalspawn.* permission. Settings come from the fields of the shared Main
 * instance. Subcommands that change a setting write it to the plugin config, save it, and then
 * call getFullConfig so the fields match. Before dispatch, every player command rebuilds the spawn
 * Location from those fields, and the spawn subcommand relies on that. Console senders only get a
 * message asking them to be in-game.
 */
package me.welranex.globalspawn;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor {
	/**
	 * Shared plugin instance whose fields are the source of the spawn and prefix settings used
	 * here.
	 */
	Main plugin;
	public MainCommand(Main pl){
		this.plugin = pl;
	}
	
	/**
	 * Kept between calls and reset on each player command to whether the configured world is
	 * currently loaded.
	 */
	boolean correctWorld = false;
	/**
	 * Spawn point built from the plugin fields. When the world is missing it keeps its previous
	 * value, which is why spawn checks correctWorld rather than Loc.
	 */
	Location Loc = null;
	

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// With no arguments, players get a version line and the console gets the in-game notice,
		// and nothing else runs.
		if(args.length == 0){
			if(sender instanceof Player){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&7This server is running GlobalSpawn version 1.0 [Beta]"));
			}else{
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou have to be in-game to use GlobalSpawn commands."));
			}
		}else if(args.length >= 1){
			if(sender instanceof Player){
				Player player = (Player) sender;
				
				// The world is looked up by name on every command, so a world loaded after startup
				// is found without a reload. Appending an empty string turns a null WorldName into
				// the text "null" instead of passing null.
				World getWorldFromConfig = Bukkit.getWorld(plugin.WorldName + "");
				this.correctWorld = getWorldFromConfig != null;
				if(this.correctWorld){
					// Built here, before dispatch, so a setspawn takes effect from the next
					// command onward. For example, a setspawn at X 10.5 updates plugin.SpawnX at
					// once, but this Loc only picks up that value on the following /gs call.
					this.Loc = new Location(Bukkit.getWorld(plugin.WorldName), plugin.SpawnX, plugin.SpawnY, plugin.SpawnZ, plugin.SpawnYAW, plugin.SpawnPITCH);
				}
				
				if(args[0].equalsIgnoreCase("help")){
					if(sender.hasPermission("globalspawn.help")){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&7List of commands: [Page: 1/1]"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/gs setspawn &7- Set the spawn location"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/gs spawn &7- Head to the spawn location"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/gs info &7- Display details about the config"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/gs toggle &7- Toggle some config settings in-game"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/gs reload &7- Reload the config"));
						
					}else{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&cHey! &7You do not have permission for that command"));
					}
				}else if(args[0].equalsIgnoreCase("setspawn")){
					if(sender.hasPermission("globalspawn.setspawn")){
							// Copies the player's world name, coordinates, yaw and pitch into the
							// config. Saving the config and then calling getFullConfig keeps the
							// file, the config and the fields in step.
							Location PlayerLoc = player.getLocation();
							this.plugin.getConfig().set("WORLD", PlayerLoc.getWorld().getName());
							this.plugin.getConfig().set("X", PlayerLoc.getX());
							this.plugin.getConfig().set("Y", PlayerLoc.getY());
							this.plugin.getConfig().set("Z", PlayerLoc.getZ());
							this.plugin.getConfig().set("YAW", PlayerLoc.getYaw());
							this.plugin.getConfig().set("PITCH", PlayerLoc.getPitch());
							this.plugin.saveConfig();
							plugin.getFullConfig();
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&aSpawn location updated."));
					}else{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&cHey! &7You do not have permission for that command"));
					}
				}else if(args[0].equalsIgnoreCase("spawn")){
					if(sender.hasPermission("globalspawn.spawn")){
					// correctWorld comes from the lookup above, so if the world has been renamed
					// or unloaded since setspawn the player gets the error message instead of a
					// teleport.
					if(this.correctWorld) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&7Teleporting..."));
						player.teleport(this.Loc);
					}else{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&cFailed to teleport. Error: Invalid World in Config"));
					}
					}else{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&cHey! &7You do not have permission for that command"));
					}
				}else if(args[0].equalsIgnoreCase("reload")){
					if(sender.hasPermission("globalspawn.reload")){
						// Reads config.yml again, then copies it into the fields.
						plugin.reloadConfig();
						plugin.getFullConfig();
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&aReload complete"));
					}else{
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&cHey! &7You do not have permission for that command"));
					}
				}else if(args[0].equalsIgnoreCase("toggle")){
					if(sender.hasPermission("globalspawn.toggle")){
						
						// args[1] names the setting and args[2] gives its value. The boolean
						// settings accept only true or false, in any case, because any other text
						// would parse as false.
						if(args.length >= 2){
							
							if(args[1].equalsIgnoreCase("sendplayers")){

								if(args.length >= 3 && (args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("false"))){
									// parseBoolean ignores case, so a value of TRUE is stored as
									// true.
									plugin.getConfig().set("SendPlayers", Boolean.parseBoolean(args[2]));
									plugin.saveConfig();
									plugin.getFullConfig();
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&aSuccessfully set 'sendplayers' to " + args[2]));
								}else{
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&cYou can only set it to true or false!"));
								}
								
								
								
							}else if(args[1].equalsIgnoreCase("usepermissions")){
								if(args.length >= 3 && (args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("false"))){
								plugin.getConfig().set("UsePermissions", Boolean.parseBoolean(args[2]));
								plugin.saveConfig();
								plugin.getFullConfig();
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&aSuccessfully set 'usepermissions' to " + args[2]));
								}else{
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&cYou can only set it to true or false!"));
								}
							}else if(args[1].equalsIgnoreCase("SendOperators")){
								if(args.length >= 3 && (args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("false"))){
									plugin.getConfig().set("SendOperators", Boolean.parseBoolean(args[2]));
									plugin.saveConfig();
									plugin.getFullConfig();
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&aSuccessfully set 'sendoperators' to " + args[2]));
								}else{
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&cYou can only set it to true or false!"));
								}
							}else if(args[1].equalsIgnoreCase("list")){
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&cChangable settings"));
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7 - &csendplayers"));
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7 - &cusepermissions"));
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7 - &csendoperators"));
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7 - &cprefix"));
							}else if(args[1].equalsIgnoreCase("prefix")){
								// An args length of 2 means no prefix text was given. The word
								// "reset" restores the built-in default instead of being stored as
								// text.
								if(args.length <= 2 ){
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&7Your prefix cannot be blank!"));
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7If you set it to \"reset\", it''ll return it to the default prefix."));
								
								}else if(args[2].equalsIgnoreCase("reset")){
									plugin.getConfig().set("prefix", "&8[&eGlobalSpawn&8] ");
									plugin.saveConfig();
									plugin.getFullConfig();
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&7Prefix has been changed back to default."));
								}else if(args[2] != null){

									// Join the remaining arguments, each followed by a space
									String newPrefix = "";
									// For /gs toggle prefix &6[Hub] Spawn the loop yields "&6[Hub]
									// Spawn ", so the stored prefix always ends in a space that
									// separates it from the message.
									for(int i = 2; i < args.length; i++){
									     newPrefix += args[i] + " ";
									     
									}
									
									plugin.getConfig().set("prefix", newPrefix);
									plugin.saveConfig();
									plugin.getFullConfig();
									// getFullConfig has already run, so plugin.prefix holds the
									// new value and the confirmation is shown with the new prefix.
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&7Prefix has been changed!"));
									return true;
								}
							}else{
								// Reached for any setting name in args[1] that matches none of the
								// branches above.
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&cInvalid setting"));
							}
							
							
						}else{
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&cUsage: /gs toggle <setting/list> <value>"));
						}
					
					
					}
				}else if(args[0].equalsIgnoreCase("info")){
					if(sender.hasPermission("globalspawn.info")){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&7Current info:"));
						// Info reads the config directly rather than the plugin fields, so it
						// shows values that setspawn or toggle have just saved.
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "World: " + plugin.getConfig().getString("WORLD") + ""));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "Position-X: " + plugin.getConfig().getString("X") + ""));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "Position-Y: " + plugin.getConfig().getString("Y") + ""));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "Position-Z: " + plugin.getConfig().getString("Z") + ""));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "Position-Yaw: " + plugin.getConfig().getString("YAW") + ""));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "Position-Pitch: " + plugin.getConfig().getString("PITCH") + ""));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "SendPlayers: " + plugin.getConfig().getString("SendPlayers") + ""));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "UsePermissions: " + plugin.getConfig().getBoolean("UsePermissions") + ""));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "SendOperators: " + plugin.getConfig().getBoolean("SendOperators") + ""));
					}else{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&cHey! &7You do not have permission for that command"));
					}
				}else{
					// Any other first argument ends here.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.prefix + "&cUnknown command!"));
				}
				
			}else{
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou have to be in-game to use GlobalSpawn commands."));
			}
		}
		// Returning true on every path stops Bukkit from echoing the usage text from plugin.yml.
		return true;
	}
}
