// Stand-in for the Minecraft server (1.8 R2), not part of the plug-in:
// a chat component read from JSON by Gson, kept as its text and its click commands.
package net.minecraft.server.v1_8_R2;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class IChatBaseComponent {
	/** The text, then each extra's text, then " {click: COMMAND}" for each click command. */
	final String text;

	IChatBaseComponent(String text) {
		this.text = text;
	}

	public static class ChatSerializer {
		/** Throws on malformed JSON, as the server does. */
		public static IChatBaseComponent a(String json) {
			JsonObject root = new Gson().fromJson(json, JsonObject.class);
			List<JsonObject> parts = new ArrayList<>();
			parts.add(root);
			if (root.has("extra")) {
				for (JsonElement extra : root.getAsJsonArray("extra")) {
					parts.add(extra.getAsJsonObject());
				}
			}
			StringBuilder text = new StringBuilder();
			StringBuilder clicks = new StringBuilder();
			for (JsonObject part : parts) {
				if (part.has("text")) {
					text.append(part.get("text").getAsString());
				}
				if (part.has("clickEvent")) {
					clicks.append(" {click: ").append(part.getAsJsonObject("clickEvent").get("value").getAsString()).append('}');
				}
			}
			return new IChatBaseComponent(text.toString() + clicks);
		}
	}
}
