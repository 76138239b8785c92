/*
 * A custom Bukkit event that carries a player and a chat. Both getHandlers and getHandlerList
 * return the same static handler list, which Bukkit uses to dispatch the event to its listeners.
 */
package ch.bash.easychat.Event;

import ch.bash.easychat.chat.Chat;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EasyChatJoinEvent extends Event {
  public static HandlerList handler = new HandlerList();
  public Player p;
  public Chat c;
  
  public EasyChatJoinEvent(Player p, Chat c) {
    this.p = p;
    this.c = c;
  }
  public HandlerList getHandlers() {
    return handler;
  }

  public static HandlerList getHandlerList() {
    return handler;
  }


public Chat getChat() {
    return c;
}

public Player getPlayer() {
    return p;
}
}
