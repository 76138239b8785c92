package ch.bash.easychat;

import ch.bash.easychat.PlayerEvents.EasyPlayerChatEvent;
import ch.bash.easychat.chat.Chat;

import java.io.File;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server with the plug-in in a fresh folder; the tests type console lines. */
public abstract class PluginTest {
	@TempDir
	public File folder;
	protected Server server;

	@BeforeEach
	void start() throws Exception {
		Chat.chatlist = null;
		EasyPlayerChatEvent.muted.clear();
		EasyPlayerChatEvent.nxtmsgat.clear();
		EasyPlayerChatEvent.lstmsg.clear();
		server = new Server(folder);
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	/** Stops the server and starts a new one on the same folder, as after a restart. */
	protected void restart() throws Exception {
		server.stop();
		Chat.chatlist = null;
		server = new Server(folder);
		server.start();
	}

	/** Alice creates the private room foo; Bob is online. */
	protected void foo() {
		run("join Alice EasyChat.CreateChat", "join Bob", "Alice: /chat create foo");
	}

	/** Alice creates the private room foo; Bob asks, is accepted and enters it. */
	protected void room() {
		foo();
		run("Bob: /chat askforPermission foo", "Alice: /chat accept Bob", "Bob: /chat join foo");
	}

	/** Runs console lines, setting the spam timer back before each. */
	protected void run(String... lines) {
		for (String line : lines) {
			EasyPlayerChatEvent.nxtmsgat.replaceAll((name, at) -> 0L);
			server.run(line);
		}
	}

	protected List<String> got(String name) {
		return ((CraftPlayer) server.getOfflinePlayer(name)).messages;
	}

	protected String last(String name) {
		List<String> messages = got(name);
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
