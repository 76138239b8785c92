// Stand-in for the Minecraft server (Bukkit API 1.8 R2), not part of the plug-in.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
	List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
