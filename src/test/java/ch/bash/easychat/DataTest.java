package ch.bash.easychat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import ch.bash.easychat.Event.EasyChatJoinEvent;
import ch.bash.easychat.chat.ChatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class DataTest extends PluginTest {

	@Test
	void deletedRoomStaysDeletedAfterRestart() throws Exception {
		run("join Alice EasyChat.CreateChat", "Alice: /chat create foo", "Alice: /chat create bar");
		restart();
		run("join Alice", "Alice: /chat join foo", "Alice: /chat delete");
		restart();
		assertNull(ChatUtil.getChat("foo"));
		assertNotNull(ChatUtil.getChat("bar"));
	}

	/** Another plug-in's listener. */
	public static class OtherPlugin implements Listener {
		final List<String> entered = new ArrayList<>();

		@EventHandler
		public void on(EasyChatJoinEvent e) {
			entered.add(e.getPlayer().getName() + " " + e.getChat().getName());
		}
	}

	@Test
	void otherPluginsHearRoomEntriesAndAskWhoIsWhere() {
		OtherPlugin other = new OtherPlugin();
		Bukkit.getPluginManager().registerEvents(other, new JavaPlugin() {
		});
		room();
		assertEquals(Arrays.asList("Alice foo", "Bob foo"), other.entered);
		assertEquals("foo", ChatUtil.getChat(server.getPlayer("Bob")).getName());
	}
}
