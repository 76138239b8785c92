// Stand-in for the Minecraft server (Bukkit API 1.8 R2), not part of the plug-in:
// the handlers registered for one event class.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class HandlerList {
	private static final List<HandlerList> all = new ArrayList<>();
	final List<Consumer<Event>> handlers = new ArrayList<>();

	public HandlerList() {
		all.add(this);
	}

	public void register(Consumer<Event> handler) {
		handlers.add(handler);
	}

	public void call(Event event) {
		for (Consumer<Event> handler : new ArrayList<>(handlers)) {
			handler.accept(event);
		}
	}

	/** Drops every handler of every event, as the server does when its plug-ins are disabled. */
	public static void unregisterAll() {
		for (HandlerList list : all) {
			list.handlers.clear();
		}
	}
}
