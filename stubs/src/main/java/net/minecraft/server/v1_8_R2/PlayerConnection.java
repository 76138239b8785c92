// Stand-in for the Minecraft server (1.8 R2), not part of the plug-in:
// delivers a chat packet to its player as the component's text and click commands.
package net.minecraft.server.v1_8_R2;

import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;

public class PlayerConnection {
	private final CraftPlayer player;

	public PlayerConnection(CraftPlayer player) {
		this.player = player;
	}

	public void sendPacket(PacketPlayOutChat packet) {
		player.sendMessage(packet.component.text);
	}
}
