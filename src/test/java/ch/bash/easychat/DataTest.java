/*
 * Checks that the filter lists and room state are written to files and read back after a restart.
 * It also checks that a deleted room stays gone, and that another plug-in's listener hears room
 * entries and can ask which room a player is in.
 */
package ch.bash.easychat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.bash.easychat.Event.EasyChatJoinEvent;
import ch.bash.easychat.chat.ChatUtil;

import ch.bash.easychat.chat.Chat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class DataTest extends PluginTest {

	@Test
	void listsAndRoomsAreSavedOnStopAndLoadedOnStart() throws Exception {
		// folder is PluginTest's temporary directory; the lists already exist right after the
		// first start.
		File files = new File(folder, "plugins/EasyChat/Files");
		assertEquals(Arrays.asList("fuck", "porn", "asshole"),
				YamlConfiguration.loadConfiguration(new File(files, "FilterBlacklist.yml")).getStringList("BADWORDS"));
		assertEquals(Arrays.asList("ansporn"),
				YamlConfiguration.loadConfiguration(new File(files, "FilterWhitelist.yml")).getStringList("WHITELIST"));
		room();
		// State to survive the restart: a new blacklisted and whitelisted word, Carol's request,
		// Dave's ban, Bob as helper, foo public with requests closed, and the new room bar.
		run("/chat blacklist add cheese", "/chat whitelist add cheesecake", "join Carol", "join Dave",
				"Carol: /chat askforPermission foo", "Alice: /chat ban Dave", "Alice: /chat setHelper Bob",
				"Alice: /chat setPublic", "Alice: /chat allowjoinrequests false", "Alice: /chat create bar");
		// restart calls onDisable and clears Chat.chatlist, so every room below has to come back
		// from the files.
		restart();
		run("join Bob", "join Carol", "join Dave", "Bob: cheesecake");
		// Bob's line goes to foo, so his place in the room was restored after he rejoined.
		assertEquals("Bob : §3foo> §fcheesecake", last("Bob"));
		run("Bob: cheese");
		assertEquals("§cError>§7 Seems like you used a forbidden word...", last("Bob"));
		Chat foo = ChatUtil.getChat("foo");
		Player bob = server.getPlayer("Bob");
		assertTrue(foo.isMember(bob) && foo.isHelper(bob) && foo.isActive(bob) && foo.isPublic());
		assertFalse(foo.allowsJoinRequests());
		assertTrue(foo.isBanned(server.getPlayer("Dave")));
		assertEquals(Arrays.asList(server.getPlayer("Carol")), foo.getAskingPlayers());
		// Alice does not rejoin, so the admin is compared with her offline player.
		assertEquals(server.getOfflinePlayer("Alice"), foo.getAdmin());
		assertNotNull(ChatUtil.getChat("bar"));
	}

	@Test
	void deletedRoomStaysDeletedAfterRestart() throws Exception {
		run("join Alice EasyChat.CreateChat", "Alice: /chat create foo", "Alice: /chat create bar");
		restart();
		// foo is deleted only after a restart has loaded it from file; the second restart shows
		// the deletion was saved.
		run("join Alice", "Alice: /chat join foo", "Alice: /chat delete");
		restart();
		assertNull(ChatUtil.getChat("foo"));
		assertNotNull(ChatUtil.getChat("bar"));
	}

	/** Another plug-in's listener. */
	public static class OtherPlugin implements Listener {
		/**
		 * Records "player room" for each EasyChatJoinEvent heard.
		 */
		final List<String> entered = new ArrayList<>();

		@EventHandler
		public void on(EasyChatJoinEvent e) {
			entered.add(e.getPlayer().getName() + " " + e.getChat().getName());
		}
	}

	@Test
	void otherPluginsHearRoomEntriesAndAskWhoIsWhere() {
		OtherPlugin other = new OtherPlugin();
		// The anonymous JavaPlugin is never enabled and only serves as the listener's owner.
		Bukkit.getPluginManager().registerEvents(other, new JavaPlugin() {
		});
		room();
		// Alice enters foo by creating it and Bob by joining, in that order.
		assertEquals(Arrays.asList("Alice foo", "Bob foo"), other.entered);
		assertEquals("foo", ChatUtil.getChat(server.getPlayer("Bob")).getName());
	}
}
