/*
 * Checks room commands: create, join, list, public and private, ban and unban, kick, join-request
 * switch, delete, leave, helper rights and clean. Each test types player or console lines, usually
 * after PluginTest's room(), which leaves Alice as admin and Bob as a member, both inside foo. It
 * then compares the last message or looks the room up through ChatUtil.
 */
package ch.bash.easychat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.bash.easychat.chat.Chat;
import ch.bash.easychat.chat.ChatUtil;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.entity.Player;

import org.junit.jupiter.api.Test;

class RoomsTest extends PluginTest {

	@Test
	void createMakesTheCreatorAdminMemberAndInTheRoom() {
		run("join Bob", "Bob: /chat create foo");
		// Bob lacks EasyChat.CreateChat.
		assertEquals("§cError>§7 You don't have Permission to do this.", last("Bob"));
		run("join Alice EasyChat.CreateChat", "Alice: /chat create");
		assertEquals("§cError>§7 Name cannot be null! /create <ChatName>", last("Alice"));
		run("Alice: /chat create foo");
		assertEquals("§3Chat 'foo' succesfully created!", last("Alice"));
		Chat foo = ChatUtil.getChat("foo");
		Player alice = server.getPlayer("Alice");
		assertTrue(foo.isAdminOrHigher(alice) && foo.isMember(alice));
		// The creator is put in the room straight away.
		assertEquals(foo, ChatUtil.getChat(alice));
		// FOO clashes with foo, so room names are compared ignoring case.
		run("Alice: /chat create FOO");
		assertEquals("§cError>§7 This Chat exists already. Choose another Name!", last("Alice"));
	}

	@Test
	void joinLetsInMembersAndPublicRoomsOnly() {
		room();
		// room() ends with Bob's join, whose notice is his last message.
		assertEquals("§3foo> §7Bob joined the Chat", last("Bob"));
		run("join Carol", "Carol: /chat join bar");
		assertEquals("§cError> Chat doesn't exist! Moved back!", last("Carol"));
		run("Carol: /chat join foo");
		// A non-member is pointed to a join request for a private room.
		assertEquals("§cDo /chat askforPermission foo", last("Carol"));
		run("Alice: /chat setPublic", "Carol: /chat join foo");
		assertEquals("§3foo> §7Carol joined the Chat", last("Carol"));
		// Carol is banned while inside public foo; after leaving, she cannot come back.
		run("Alice: /chat ban Carol", "Carol: /chat leave", "Carol: /chat join foo");
		assertEquals("§cYou are BANNED from this Chat!", last("Carol"));
	}

	@Test
	void listShowsTheRoomsAPlayerMaySee() {
		run("join Alice EasyChat.CreateChat", "join Bob", "Bob: /chat list");
		assertEquals("§cError>§7 There are no Chats on this Server.", last("Bob"));
		// Creating bar puts Alice in it, so setPublic makes bar public; plain list shows only that
		// public room.
		run("Alice: /chat create foo", "Alice: /chat create bar", "Alice: /chat setPublic", "Bob: /chat list");
		assertEquals("bar", last("Bob"));
		run("Bob: /chat list all");
		// Index 0 is the earlier no-chats error and index 1 is bar from the plain list, so list
		// all gave foo then bar with no header.
		assertEquals(Arrays.asList("bar", "foo", "bar"), got("Bob").subList(1, 4));
		run("Bob: /chat list everything");
		assertEquals("§cError>§7 /chat list [all]", last("Bob"));
	}

	@Test
	void onlyTheAdminSetsPublicOrPrivate() {
		room();
		run("join Carol", "join Dave", "Bob: /chat setPublic");
		// Bob is a member but not the admin.
		assertEquals("§cError>§7 Only the Admin can do this!", last("Bob"));
		// Carol is in no room, so there is nothing to make private.
		run("Carol: /chat setPrivate");
		assertEquals("§cError>§7 You aren't in a custom Chat!", last("Carol"));
		run("Alice: /chat setPublic", "Carol: /chat join foo", "Alice: /chat setPrivate", "Dave: /chat join foo");
		// Carol entered while foo was public and is not removed when it turns private; Dave is
		// refused.
		assertEquals("§3foo> §7Carol joined the Chat", last("Carol"));
		assertEquals("§cDo /chat askforPermission foo", last("Dave"));
	}

	@Test
	void banAndUnban() {
		room();
		run("Bob: /chat ban Alice");
		// A member who is not the admin gets the ServerAdmin error for ban.
		assertEquals("§cError>§7 You have to be the ServerAdmin!", last("Bob"));
		run("Alice: /chat ban Bob");
		assertEquals("§3foo> §3Bob§7 is now BANNED from this Chat!", last("Alice"));
		// Bob leaves first, and after the unban he can join again.
		run("Bob: /chat leave", "Alice: /chat unban Bob", "Bob: /chat join foo");
		assertEquals("§3foo> §7Bob joined the Chat", last("Bob"));
		run("Bob: /chat leave", "Bob: /chat unban Alice");
		// Outside any room, unban is refused.
		assertEquals("§cError>§7 You are in the GlobalChat!", last("Bob"));
	}

	@Test
	void kickSendsThePlayerBackToGlobalChat() {
		room();
		// Carol never joined the server, so kick finds no player.
		run("Alice: /chat kick Carol");
		assertEquals("§cError>§7 Couldn't find Player!", last("Alice"));
		run("Alice: /chat kick Bob");
		assertEquals("§3foo> §3Bob§7 got kicked!", last("Alice"));
		assertEquals("§cYou got kicked!", last("Bob"));
		// The kicked player belongs to no room afterwards.
		assertNull(ChatUtil.getChat(server.getPlayer("Bob")));
	}

	@Test
	void allowJoinRequests() {
		room();
		run("Bob: /chat allowjoinrequests false");
		assertEquals("§cError>§7 You have to be the ServerAdmin!", last("Bob"));
		run("Alice: /chat allowjoinrequests false");
		assertEquals("§3Players CANT ask you to join the chat.", last("Alice"));
		run("join Carol", "Carol: /chat askforPermission foo");
		// Note the §4 prefix, unlike the §c used by the other errors.
		assertEquals("§4Error>§7 This chat doesn't allow joinrequests!", last("Carol"));
		run("Alice: /chat allowjoinrequests true", "Carol: /chat askforPermission foo");
		assertEquals("§aYou asked the Admin to join!", last("Carol"));
	}

	@Test
	void onlyTheAdminDeletesARoom() {
		room();
		run("Bob: /chat delete");
		assertEquals("§cError>§7 Only the ChatAdmin can do this.", last("Bob"));
		run("Alice: /chat delete");
		// Members get the deletion notice, and the room is removed from ChatUtil.
		assertEquals("§3foo> §3This chat got deleted.", last("Bob"));
		assertNull(ChatUtil.getChat("foo"));
		run("Bob: back");
		// Bob, left in no room, now reaches Alice through the global chat.
		assertEquals("Bob : §3Global> §fback", last("Alice"));
	}

	@Test
	void leaveGoesBackToGlobalChat() {
		run("join Alice EasyChat.CreateChat", "Alice: /chat leave");
		// Leaving while in no room still gives the global-chat message.
		assertEquals("§3You are now in the GlobalChat!", last("Alice"));
		run("Alice: /chat create foo", "Alice: /chat leave", "Alice: hi");
		// After leaving the room she created, Alice's chat goes to the global chat.
		assertEquals("Alice : §3Global> §fhi", last("Alice"));
	}

	@Test
	void helperMayAcceptCleanAndKick() {
		room();
		run("Alice: /chat setHelper Bob", "join Carol", "Carol: /chat askforPermission foo", "Bob: /chat accept Carol");
		// A helper may accept requests and kick members.
		assertEquals("§3Carol has now the Permission to join your chat!", last("Bob"));
		run("Carol: /chat join foo", "Bob: /chat kick Carol");
		assertEquals("§cYou got kicked!", last("Carol"));
		run("Bob: /chat clean");
		assertEquals("§3foo> §3chat cleaned", last("Alice"));
		// Once Bob is no longer a helper, clean is refused.
		run("Alice: /chat removeHelper Bob", "Bob: /chat clean");
		assertEquals("§cError>§7 Only the ChatAdmin can do this.", last("Bob"));
	}

	@Test
	void cleanGlobalChatReachesEveryPlayerInNoChat() {
		// Alice has CleanGlobal and is in no room; Carol is inside foo.
		run("join Alice EasyChat.CleanGlobal", "join Bob", "join Carol EasyChat.CreateChat", "Carol: /chat create foo",
				"Alice: /chat clean");
		for (String name : new String[] { "Alice", "Bob" }) {
			// Clean sends 35 empty lines to each player in no room, followed by the notice.
			assertEquals(35, Collections.frequency(got(name), ""));
			assertEquals("§3chat cleaned", last(name));
		}
		assertFalse(got("Carol").contains("§3chat cleaned"));
	}
}
