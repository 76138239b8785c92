// Stand-in for the Minecraft server (Bukkit API 1.8 R2), not part of the plug-in.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
	String getDisplayName();
}
