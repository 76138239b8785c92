package ch.bash.easychat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RequestsTest extends PluginTest {

	@Test
	void requestIsAClickableLineForTheAdminAndWaitsFiveMinutes() {
		run("join Alice EasyChat.CreateChat", "join Bob", "Alice: /chat create foo", "Bob: /chat askforPermission foo");
		assertEquals("§aYou asked the Admin to join!", last("Bob"));
		assertEquals("§3foo>§f Bob wants to join. §a[ACCEPT] §4[DENY] {click: /chat accept foo Bob} {click: /chat deny foo Bob}",
				last("Alice"));
		run("Bob: /chat askforPermission foo");
		assertTrue(last("Bob").matches("§cWait [56] minute\\(s\\) to send a new request!"), last("Bob"));
	}

	@Test
	void acceptNamingTheRoomWorksFromElsewhere() {
		run("join Alice EasyChat.CreateChat", "join Bob", "Alice: /chat create foo", "Bob: /chat askforPermission foo",
				"Alice: /chat leave", "Alice: /chat accept foo Bob");
		assertEquals("§3You can now join to the foo-chat.", last("Bob"));
		run("Bob: /chat join foo");
		assertEquals("§3foo> §7Bob joined the Chat", last("Bob"));
	}

	@Test
	void enteringTheRoomEndsTheRequest() {
		run("join Alice EasyChat.CreateChat", "join Bob", "Alice: /chat create foo", "Bob: /chat askforPermission foo",
				"Alice: /chat setPublic", "Bob: /chat join foo", "Alice: /chat accept Bob");
		assertEquals("§cError>§7 This Player didn't ask for Permission for this Chat! Try /chat accept [chatname] [name]",
				last("Alice"));
	}
}
