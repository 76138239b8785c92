// Stand-in for the Minecraft server (CraftBukkit 1.8 R2), not part of the plug-in:
// one object a player, online or not, that keeps and prints every message it gets.
package org.bukkit.craftbukkit.v1_8_R2.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_8_R2.EntityPlayer;
import net.minecraft.server.v1_8_R2.PlayerConnection;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
	private final UUID id;
	public String name;
	public boolean online;
	/** Lower case; given at join. */
	public final Set<String> permissions = new HashSet<>();
	public final List<String> messages = new ArrayList<>();
	private final EntityPlayer handle = new EntityPlayer(new PlayerConnection(this));

	public CraftPlayer(UUID id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return id;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public boolean hasPermission(String permission) {
		return permissions.contains(permission.toLowerCase());
	}

	@Override
	public void sendMessage(String message) {
		if (online) {
			messages.add(message);
			System.out.println("[" + name + "] " + message);
		}
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof OfflinePlayer && id.equals(((OfflinePlayer) o).getUniqueId());
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
