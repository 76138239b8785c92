package ch.bash.easychat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class RoomsTest extends PluginTest {

	@Test
	void leaveGoesBackToGlobalChat() {
		run("join Alice EasyChat.CreateChat", "Alice: /chat leave");
		assertEquals("§3You are now in the GlobalChat!", last("Alice"));
		run("Alice: /chat create foo", "Alice: /chat leave", "Alice: hi");
		assertEquals("Alice : §3Global> §fhi", last("Alice"));
	}

	@Test
	void helperMayAcceptCleanAndKick() {
		room();
		run("Alice: /chat setHelper Bob", "join Carol", "Carol: /chat askforPermission foo", "Bob: /chat accept Carol");
		assertEquals("§3Carol has now the Permission to join your chat!", last("Bob"));
		run("Carol: /chat join foo", "Bob: /chat kick Carol");
		assertEquals("§cYou got kicked!", last("Carol"));
		run("Bob: /chat clean");
		assertEquals("§3foo> §3chat cleaned", last("Alice"));
		run("Alice: /chat removeHelper Bob", "Bob: /chat clean");
		assertEquals("§cError>§7 Only the ChatAdmin can do this.", last("Bob"));
	}

	@Test
	void cleanGlobalChatReachesEveryPlayerInNoChat() {
		run("join Alice EasyChat.CleanGlobal", "join Bob", "join Carol EasyChat.CreateChat", "Carol: /chat create foo",
				"Alice: /chat clean");
		for (String name : new String[] { "Alice", "Bob" }) {
			assertEquals(35, Collections.frequency(got(name), ""));
			assertEquals("§3chat cleaned", last(name));
		}
		assertFalse(got("Carol").contains("§3chat cleaned"));
	}
}
