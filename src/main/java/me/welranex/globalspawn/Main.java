/*
 * Bukkit plugin entry point that keeps the spawn and message settings from config.yml in plain
 * fields, so the command handler can read them without querying the config each time. The fields
 * are filled once when the plugin object is built, and getFullConfig copies the same keys into
 * them again after the config changes. onEnable writes the default config if none exists,
 * registers the gs command handler with this instance, and starts an update check if the config
 * enables it. onDisable writes the in-memory config back to disk.
 */
package me.welranex.globalspawn;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.plugin.java.JavaPlugin;

public class Main
  extends JavaPlugin
  {
	/**
	 * ChatColor.RESET is appended so colour codes inside the prefix end with it and do not tint
	 * the message text that follows.
	 */
	String prefix = getConfig().getString("prefix") + ChatColor.RESET;
	String WorldName = getConfig().getString("WORLD");
	double SpawnX = getConfig().getDouble("X");
	double SpawnY = getConfig().getDouble("Y");
	double SpawnZ = getConfig().getDouble("Z");
	float SpawnYAW = (float) getConfig().getDouble("YAW");
	float SpawnPITCH = (float) getConfig().getDouble("PITCH");
	/**
	 * These keys contain no apostrophes, so replaceAll returns them unchanged and the lookup uses
	 * the plain key.
	 */
	boolean SendPlayers = getConfig().getBoolean("SendPlayers".replaceAll("'", ""));
	boolean UsePerms = getConfig().getBoolean("UsePermissions".replaceAll("'", ""));
	boolean SendOp = getConfig().getBoolean("SendOperators".replaceAll("'", ""));
	boolean CheckForUpdates = getConfig().getBoolean("check-for-updates".replaceAll("'", ""));
	String UpdaterType = null;
	
	/**
	 * Only copies the values the config holds now, so callers must set, save or reload the config
	 * before calling it.
	 */
	public void getFullConfig(){
		prefix = getConfig().getString("prefix") + ChatColor.RESET;
		WorldName = getConfig().getString("WORLD");
		SpawnX = getConfig().getDouble("X");
		SpawnY = getConfig().getDouble("Y");
		SpawnZ = getConfig().getDouble("Z");
		SpawnYAW = (float) getConfig().getDouble("YAW");
		SpawnPITCH = (float) getConfig().getDouble("PITCH");
		SendPlayers = getConfig().getBoolean("SendPlayers".replaceAll("'", ""));
		UsePerms = getConfig().getBoolean("UsePermissions".replaceAll("'", ""));
		SendOp = getConfig().getBoolean("SendOperators".replaceAll("'", ""));
	
	}
	
  
  public void onEnable()
  {
	  saveDefaultConfig();
	    // getCommand returns null if gs is not declared in plugin.yml, and the command handler
	    // receives this instance so it can read the fields above.
	    this.getCommand("gs").setExecutor(new MainCommand(this));
	    getLogger().info("GlobalSpawn has enabled.");
	    getLogger().info(" ");
	    getLogger().info(" Thank you for downloading GlobalSpawn");
	    getLogger().info(" ");
	    
	    if(CheckForUpdates){
    		   Updater updater = new Updater(this, 263175, this.getFile(), Updater.UpdateType.NO_DOWNLOAD,false);
    		   updater.getLatestType();
    		   }else{
    			   getLogger().info("No update found as it is disabled in config.");
    		   }
	    
	    
  }
  
  public void onDisable()
  {
    getLogger().info("Saving your config file...");
    saveConfig();
    getLogger().info("Successfully saved your config file.");
    getLogger().info("GlobalSpawn has disabled.");
  }
  

}
