package ch.bash.easychat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class ChatMessagesTest extends PluginTest {

	@Test
	void globalChatReachesPlayersInNoChat() {
		run("join Alice", "join Bob", "join Carol EasyChat.CreateChat", "Carol: /chat create foo", "Alice: hello there");
		assertEquals("Alice : §3Global> §fhello there", last("Bob"));
		assertEquals("Alice : §3Global> §fhello there", last("Alice"));
		assertFalse(got("Carol").contains("Alice : §3Global> §fhello there"));
	}
}
