// Stand-in for the Minecraft server (1.8 R2), not part of the plug-in.
package net.minecraft.server.v1_8_R2;

public class EntityPlayer {
	public final PlayerConnection playerConnection;

	public EntityPlayer(PlayerConnection playerConnection) {
		this.playerConnection = playerConnection;
	}
}
