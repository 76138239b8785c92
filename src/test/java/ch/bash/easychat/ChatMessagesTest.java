/*
 * Checks how typed chat lines are routed and filtered. Each test feeds console lines through
 * PluginTest.run and then reads what a player received with got and last. The tests cover delivery
 * to the global chat and to rooms, the bad-word filter with its whitelist, the spam timer, mute
 * expiry, colour codes, text replacements, @all, and join and quit notices.
 */
package ch.bash.easychat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.bash.easychat.PlayerEvents.EasyPlayerChatEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ChatMessagesTest extends PluginTest {

	@Test
	void globalChatReachesPlayersInNoChat() {
		// Carol creates foo, which puts her in a room; Alice and Bob stay in no room.
		run("join Alice", "join Bob", "join Carol EasyChat.CreateChat", "Carol: /chat create foo");
		PrintStream out = System.out;
		// Standard output is redirected only around Alice's line, so the console copy of the chat
		// can be read; finally restores it even if the line throws.
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			run("Alice: hello there");
		} finally {
			System.setOut(out);
		}
		assertEquals("Alice : §3Global> §fhello there", last("Bob"));
		assertEquals("Alice : §3Global> §fhello there", last("Alice"));
		// Carol is in foo, so she must not get the global line.
		assertFalse(got("Carol").contains("Alice : §3Global> §fhello there"));
		// The console copy carries no § codes, unlike the copies the players receive.
		assertTrue(console.toString().contains("Alice : Global> hello there"));
	}

	@Test
	void roomChatReachesItsActiveMembersAndRefusesBannedOnes() {
		room();
		// Carol joins after room(), so she is in no room while Alice and Bob are in foo.
		run("join Carol", "Bob: hi room");
		assertEquals("Bob : §3foo> §fhi room", last("Alice"));
		assertEquals("Bob : §3foo> §fhi room", last("Bob"));
		assertFalse(got("Carol").contains("Bob : §3foo> §fhi room"));
		// The ban leaves Bob in foo, and his next message there is refused.
		run("Alice: /chat ban Bob", "Bob: still here");
		assertEquals("§cError>§7 You are BANNED from this Chat!", last("Bob"));
	}

	@Test
	void badWordsAreReadThroughDisguisesButNotInWhitelistedWords() {
		run("join Alice", "join Bob");
		// Each variant hides a blacklisted word behind spaces, punctuation, digits or look-alike
		// symbols; the third assertEquals argument names the variant that failed.
		for (String disguised : new String[] { "what the fuck", "P0RN", "f.u c k!", "@$$h0l€" }) {
			run("Alice: " + disguised);
			assertEquals("§cError>§7 Seems like you used a forbidden word...", last("Alice"), disguised);
		}
		run("Alice: Ansporn");
		assertEquals(Arrays.asList("Alice : §3Global> §fAnsporn"), got("Bob"));
		// The whitelisted word covers only the tail, and the leading porn is still caught.
		run("Alice: pornansporn");
		assertEquals("§cError>§7 Seems like you used a forbidden word...", last("Alice"));
	}

	@Test
	void spamTimerAndRepeatedMessages() {
		run("join Alice", "Alice: hello");
		// server.run skips run's reset of nxtmsgat, so the timer set by hello still holds.
		server.run("Alice: again");
		assertEquals("§cSPAMFILTER>§7 Wait a sec to write a new Message!", last("Alice"));
		run("Alice: hello");
		assertEquals("§cSPAMFILTER>§7 Dont repeat your messages!", last("Alice"));
		run("Alice: porn");
		server.run("Alice: fine");
		assertEquals("§cSPAMFILTER>§7 Wait a sec to write a new Message!", last("Alice"));
		// Hello differs from hello only in case and is accepted, so the repeat check tells case
		// apart.
		run("Alice: Hello");
		assertEquals("Alice : §3Global> §fHello", last("Alice"));
	}

	@Test
	void muteEndsWhenItsTimeIsUp() {
		run("join Alice", "join Bob", "/mute Bob 2");
		// Moves Bob's mute end to 1 ms in the past, so the two-minute mute has run out without
		// waiting.
		EasyPlayerChatEvent.muted.put("Bob", System.currentTimeMillis() - 1);
		run("Bob: hi");
		assertEquals("Bob : §3Global> §fhi", last("Alice"));
	}

	@Test
	void colourCodesNeedWriteColors() {
		// Expected text: &RED becomes §c and the space after it is dropped, and the three spaces
		// before &lnews shrink to one, giving §cbig §lnews.
		run("join Alice EasyChat.WriteColors", "join Bob", "Alice: &RED big   &lnews");
		assertEquals("Alice : §3Global> §f§cbig §lnews", last("Bob"));
		run("Bob: &red hi");
		// Without WriteColors the error comes second to last, and the last message is Bob's line
		// with the code removed, so the line is still sent.
		assertEquals("§cError>§7 You aren't allowed to write in Colors", got("Bob").get(got("Bob").size() - 2));
		assertEquals("Bob : §3Global> §fhi", last("Bob"));
		run("Bob: &ahello");
		assertEquals("§cYou are not allowed to write in color. Dont use '&'", last("Bob"));
	}

	@Test
	void heartsSeasonsAndEmptyMessages() {
		run("join Alice", "Alice: <3 winter and summer");
		assertEquals("Alice : §3Global> §f❤ §r§b❄§f§lWinter§b❄§rand §r§6☀§f§lSummer§6☀§r", last("Alice"));
		// Once the code is removed nothing is left, so the empty-message error is given.
		run("Alice: &red");
		assertEquals("§cError>§7 You wrote no Letter or Number.", last("Alice"));
		// Bob may use colours, but a format code followed by spaces still counts as empty.
		run("join Bob EasyChat.WriteColors", "Bob: &bold   ");
		assertEquals("§cError>§7 You wrote no Letter or Number.", last("Bob"));
	}

	@Test
	void atAllReachesEveryoneWithItsPermission() {
		room();
		// Carol has AtALL and is in no room, yet the line reaches Alice and Bob in foo with the
		// Global tag.
		run("join Carol EasyChat.AtALL", "Carol: @all server restarts");
		assertEquals("Carol : §3Global> §f§7@all§f server restarts", last("Alice"));
		assertEquals("Carol : §3Global> §f§7@all§f server restarts", last("Bob"));
		run("Bob: @all me too");
		assertEquals("§cError>§7 You don't have Permission to do this.", last("Bob"));
		// Alice's last message is still Carol's, so Bob's refused @all did not reach her.
		assertEquals("Carol : §3Global> §f§7@all§f server restarts", last("Alice"));
	}

	@Test
	void joinAndQuitAreToldOnlyToThePlayersRoom() {
		room();
		run("join Carol", "quit Bob");
		assertEquals("§3foo> §3§7Bob left the Game!", last("Alice"));
		run("join Bob");
		assertEquals("§3foo> §3§7Bob joined the Game!", last("Alice"));
		// Carol also missed the server's own join and quit lines, which Server.run broadcasts to
		// every online player unless the message is null.
		assertTrue(got("Carol").isEmpty());
	}
}
