/*
 * Checks join requests: how /chat askforPermission reaches the admin, the five-minute wait between
 * requests, accept and deny with or without a room name, and which askers are refused. Each test
 * starts from PluginTest's foo or room setup.
 */
package ch.bash.easychat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.bash.easychat.chat.ChatUtil;

import org.junit.jupiter.api.Test;

class RequestsTest extends PluginTest {

	@Test
	void requestIsAClickableLineForTheAdminAndWaitsFiveMinutes() {
		foo();
		run("Bob: /chat askforPermission foo");
		assertEquals("§aYou asked the Admin to join!", last("Bob"));
		// The admin's line is JSON with click actions; the stub component flattens it into the
		// text followed by each click command in braces.
		assertEquals("§3foo>§f Bob wants to join. §a[ACCEPT] §4[DENY] {click: /chat accept foo Bob} {click: /chat deny foo Bob}",
				last("Alice"));
		run("Bob: /chat askforPermission foo");
		// The pattern accepts 5 or 6 as the remaining minutes.
		assertTrue(last("Bob").matches("§cWait [56] minute\\(s\\) to send a new request!"), last("Bob"));
	}

	@Test
	void acceptNamingTheRoomWorksFromElsewhere() {
		foo();
		// Alice accepts after leaving foo, so the room must be named.
		run("Bob: /chat askforPermission foo", "Alice: /chat leave", "Alice: /chat accept foo Bob");
		assertEquals("§3You can now join to the foo-chat.", last("Bob"));
		run("Bob: /chat join foo");
		assertEquals("§3foo> §7Bob joined the Chat", last("Bob"));
	}

	@Test
	void enteringTheRoomEndsTheRequest() {
		foo();
		// Once Bob has entered the now public room, his request is gone and a plain accept finds
		// none.
		run("Bob: /chat askforPermission foo", "Alice: /chat setPublic", "Bob: /chat join foo", "Alice: /chat accept Bob");
		assertEquals("§cError>§7 This Player didn't ask for Permission for this Chat! Try /chat accept [chatname] [name]",
				last("Alice"));
	}

	@Test
	void requestIsRefusedForMembersBannedPlayersAndUnknownRooms() {
		room();
		run("Bob: /chat askforPermission foo");
		assertEquals("§cError>§7 You are already a member!", last("Bob"));
		run("join Carol", "Alice: /chat ban Carol", "Carol: /chat askforPermission foo");
		assertEquals("§cError>§7 You are BANNED from this chat!", last("Carol"));
		run("Carol: /chat askforPermission bar");
		// The error is looked for anywhere in Carol's messages, not only in the last one.
		assertTrue(got("Carol").contains("§cError>§7 Couldn't find chat!"));
	}

	@Test
	void anotherRequestAfterTheWait() {
		foo();
		run("Bob: /chat askforPermission foo");
		// Takes 300000 ms, five minutes, off each stored value so the wait is over.
		ChatUtil.getChat("foo").askingplayers.replaceAll((id, until) -> until - 300000);
		run("Bob: /chat askforPermission foo");
		assertEquals("§aYou asked the Admin to join!", last("Bob"));
	}

	@Test
	void acceptMakesTheAskerAMember() {
		foo();
		run("Bob: /chat askforPermission foo", "Alice: /chat accept Bob");
		assertEquals("§3Bob has now the Permission to join your chat!", last("Alice"));
		assertEquals("§3You can now join to the foo-chat.", last("Bob"));
		assertTrue(ChatUtil.getChat("foo").isMember(server.getPlayer("Bob")));
	}

	@Test
	void deniedRequestIsFinal() {
		room();
		run("Alice: /chat setHelper Bob", "join Carol", "Carol: /chat askforPermission foo", "Bob: /chat deny foo Carol");
		// Bob is a helper, but only the admin may deny a request.
		assertEquals("§cError>§7 Only the Admin can reject memberrequests!", last("Bob"));
		run("Alice: /chat deny foo Carol");
		assertEquals("§3You denied this request.", last("Alice"));
		assertEquals("§3Alice didn't accept your request!", last("Carol"));
		run("Alice: /chat deny foo Carol");
		// Denying the same request a second time is refused.
		assertEquals("§cError>§7 You did this already!", last("Alice"));
		run("Carol: /chat askforPermission foo");
		// After a denial Carol cannot ask again.
		assertEquals("§cError>§7 You request got denied!", last("Carol"));
	}

	@Test
	void adminEnteringTheRoomGetsTheStoredRequests() {
		foo();
		// Alice is outside foo when Bob asks, and on entering she is shown the stored request.
		run("Alice: /chat leave", "Bob: /chat askforPermission foo", "Alice: /chat join foo");
		assertTrue(got("Alice").contains("§3foo>§f Bob wants to join. §a[ACCEPT] §4[DENY] {click: /chat accept foo Bob} {click: /chat deny foo Bob}"));
	}
}
