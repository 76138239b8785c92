/*
 * Tests the chat plugin's commands end to end by sending scripted lines such as "join Bob" or
 * "Bob: /mute Alice 5" through run, then checking the messages a player received via got (all of
 * them, in order) and last (the newest). Indexes into got count every earlier message to that
 * player in the same test, so extra output from any command shifts them.
 */
package ch.bash.easychat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class CommandsTest extends PluginTest {

	@Test
	void colorcodes() {
		run("join Bob", "Bob: /colorcodes");
		assertEquals("§cDo '/colorcodes full' for full codes", got("Bob").get(0));
		// The plain /colorcodes reply is four messages and the full one adds four more, so index 4
		// is the first line of the second reply and the total becomes 8.
		assertEquals(4, got("Bob").size());
		run("Bob: /colorcodes full");
		assertEquals("§0&black §1&dark_blue §2&dark_greem §3&teal §4&dark_red §5&purple §6&gold §7&gray §8&dark_gray §9&blue §a&green §b&aqua §c&red §d&pink §e&yellow §f&white",
				got("Bob").get(4));
		assertEquals(8, got("Bob").size());
	}

	@Test
	void muteAndItsErrors() {
		// Only Alice gets EasyChat.mute, so Bob is refused before his arguments are even checked.
		run("join Alice EasyChat.mute", "join Bob", "Bob: /mute Alice 5");
		assertEquals("§cError>§7 You don't have Permission to do this!", last("Bob"));
		run("Alice: /mute Bob");
		assertEquals("§cError>§7 /mute Player <minutes>", last("Alice"));
		run("Alice: /mute Carol 5");
		assertEquals("§cError>§7 Can't find Player.", last("Alice"));
		run("Alice: /mute Bob five");
		assertEquals("§cError>§7 Can't parse five to Integer.", last("Alice"));
		// Lower-case "bob" still finds Bob, so the player lookup here ignores case.
		run("Alice: /mute bob 5");
		assertEquals("§3Player muted!", last("Alice"));
		assertEquals("§cYou are muted now!", last("Bob"));
		run("Bob: hi");
		assertTrue(last("Bob").startsWith("§cError>§7 you are muted for "), last("Bob"));
	}

	@Test
	void blacklistFromTheConsole() {
		run("join Bob", "/chat blacklist add Cheese", "Bob: cheese please");
		assertEquals("§cError>§7 Seems like you used a forbidden word...", last("Bob"));
		// Removing "cheese" lifts the word added as "Cheese", so blacklist entries match
		// regardless of case.
		run("/chat blacklist remove cheese", "Bob: cheese now");
		assertEquals("Bob : §3Global> §fcheese now", last("Bob"));
		run("Bob: /chat blacklist remove fuck", "Bob: fuck");
		// Index 2 follows Bob's two earlier messages, the forbidden-word error and the global
		// echo.
		assertEquals("§cError>§7 You don't have Permission to do this!", got("Bob").get(2));
		assertEquals("§cError>§7 Seems like you used a forbidden word...", last("Bob"));
		run("join Carol EasyChat.Filter", "Carol: /chat blacklist add");
		assertEquals("§cError>§7 /chat blacklist <add:remove> <word>", last("Carol"));
	}

	@Test
	void whitelistFromTheConsole() {
		// The whitelist entry lets "Scunthorpe" through even though it contains a blacklisted
		// word.
		run("join Bob", "/chat whitelist add scunthorpe", "/chat blacklist add cunt", "Bob: Scunthorpe");
		assertEquals("Bob : §3Global> §fScunthorpe", last("Bob"));
		run("/chat whitelist remove scunthorpe", "Bob: scunthorpe");
		assertEquals("§cError>§7 Seems like you used a forbidden word...", last("Bob"));
		// Bob lacks the permission for whitelist changes, so his message stays blocked.
		run("Bob: /chat whitelist add porn", "Bob: porn");
		assertEquals("§cError>§7 Seems like you used a forbidden word...", last("Bob"));
	}

	@Test
	void helpPages() {
		run("join Bob", "Bob: /chat help");
		assertEquals("§3help [1-2]   §r§7 Shows you all Commands!", got("Bob").get(0));
		run("Bob: /chat help 1");
		// Indexes run across all three help replies received so far.
		assertEquals("§3allowjoinrequests <true:false>  §r§7 players can't ask for permission if false!", got("Bob").get(14));
		run("Bob: /chat help 2");
		assertEquals("§3askForPermission   §r§7 Ask a ChatAdmin for joining!", got("Bob").get(17));
		assertEquals("§3removeHelper <player>   §r§7 Removes a member!", got("Bob").get(27));
	}

	@Test
	void tabCompletion() {
		room();
		run("join Carol");
		assertEquals(Arrays.asList("setPublic", "setPrivate", "setHelper"), server.tab(server.getPlayer("Alice"), "chat se"));
		assertEquals(Arrays.asList("foo"), server.tab(server.getPlayer("Bob"), "chat join f"));
		// Carol, joined after room(), gets no join suggestions, while Bob is offered foo.
		assertEquals(Collections.emptyList(), server.tab(server.getPlayer("Carol"), "chat join "));
		assertEquals(Arrays.asList("Alice", "Bob"), server.tab(server.getPlayer("Alice"), "chat ban "));
		assertEquals(Arrays.asList("all"), server.tab(server.getPlayer("Alice"), "chat list "));
	}
}
