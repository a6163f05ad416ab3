package org.bukkit.command;

/** Stand-in for Bukkit's PluginCommand: a command that plugin.yml declares, run by its executor. */
public class PluginCommand extends Command {
	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** False where no executor is set: nothing registered the command. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		// Unlike Bukkit's PluginCommand, no permission check runs first, and no usage text is sent
		// when the executor returns false.
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}
