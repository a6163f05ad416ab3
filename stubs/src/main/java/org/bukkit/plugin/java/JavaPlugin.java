package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's JavaPlugin, with the loading that a server does: a plug-in is set up here
 * before its subclass's field initializers run.
 */
public abstract class JavaPlugin implements Plugin {
	private static File loadingFile;
	private static URLClassLoader loadingLoader;
	private static PrintStream loadingOut;
	private static PluginDescriptionFile loadingDescription;

	private final File file = loadingFile;
	private final URLClassLoader loader = loadingLoader;
	private final PluginDescriptionFile description = loadingDescription;
	private final File configFile = new File(new File("plugins", description.getName()), "config.yml");
	private final Logger logger = Logger.getAnonymousLogger();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private FileConfiguration config;

	protected JavaPlugin() {
		PrintStream out = loadingOut;
		String tag = "[" + description.getName() + "] ";
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override public void publish(LogRecord record) { out.println(tag + record.getMessage()); }
			@Override public void flush() { }
			@Override public void close() { }
		});
		for (String name : description.getCommands().keySet()) commands.put(name, new PluginCommand());
	}

	/** Loads the plug-in in a jar or folder by its plugin.yml; its logger prints to out. */
	public static JavaPlugin load(File file, PrintStream out) throws Exception {
		loadingFile = file;
		loadingOut = out;
		loadingLoader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
		loadingDescription = new PluginDescriptionFile(loadingLoader.findResource("plugin.yml"));
		return (JavaPlugin) loadingLoader.loadClass(loadingDescription.getMain()).getDeclaredConstructor().newInstance();
	}

	public void onEnable() { }
	public void onDisable() { }

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		try {
			config = new FileConfiguration(configFile, loader.findResource("config.yml"));
		} catch (IOException e) {
			// Bukkit's loadConfiguration logs an unreadable file and carries on with an empty
			// configuration; here the failure is thrown.
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			logger.severe("Could not save config to " + configFile + ": " + e);
		}
	}

	public void saveDefaultConfig() {
		if (configFile.exists()) return;
		configFile.getParentFile().mkdirs();
		// With no config.yml resource this fails here with NullPointerException, whereas Bukkit's
		// saveResource throws IllegalArgumentException.
		try (InputStream in = loader.findResource("config.yml").openStream()) {
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public PluginCommand getCommand(String name) { return commands.get(name); }
	@Override public Logger getLogger() { return logger; }
	@Override public PluginDescriptionFile getDescription() { return description; }
	protected File getFile() { return file; }
}
