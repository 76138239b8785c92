// Stand-in for the Minecraft server (Bukkit API 1.8 R2), not part of the plug-in.
package org.bukkit.event;

public abstract class Event {
	public abstract HandlerList getHandlers();
}
