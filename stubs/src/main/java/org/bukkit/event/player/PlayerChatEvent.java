// Stand-in for the Minecraft server (Bukkit API 1.8 R2), not part of the plug-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Carries a chat line that, unlike Bukkit's event, has no setMessage, so handlers cannot rewrite
 * it.
 */
public class PlayerChatEvent extends PlayerEvent {
	private static final HandlerList handlers = new HandlerList();
	private final String message;
	private boolean cancelled;

	public PlayerChatEvent(Player player, String message) {
		super(player);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
