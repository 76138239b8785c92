/*
 * Runs a Bukkit server's chat by cancelling each chat event and rebuilding and delivering the
 * message itself. The chat handler works in order. It checks a mute deadline, then a 1.5-second
 * rate limit and a repeat filter, then a banned-word filter. It turns named tokens such as &red
 * into section-sign codes, applies the color permission and tidies spacing. It then sends the
 * message to everyone (@all), to the sender's Chat, or to every player who has no Chat. Per-player
 * state lives in public static maps keyed by player name. Join and quit notices go only to the
 * player's own Chat.
 */
package ch.bash.easychat.PlayerEvents;

import ch.bash.easychat._main.main;
import ch.bash.easychat.chat.Chat;
import ch.bash.easychat.chat.ChatUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EasyPlayerChatEvent implements Listener {

	/**
	 * Registering in the constructor means that building one instance is all the setup the
	 * listener needs.
	 */
	public EasyPlayerChatEvent(main plugin) {
		this.plugin = plugin;

		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);

	}
	/**
	 * Maps a player name to the epoch millis when the mute ends; entries are only compared with
	 * the current time, never removed here.
	 */
	public static HashMap<String,Long> muted = new HashMap<>();
/**
 * Maps a player name to the earliest epoch millis at which the next message is accepted.
 */
public static HashMap<String,Long> nxtmsgat = new HashMap<>();
/**
 * Holds the last recorded message per player, compared case-sensitively with the next one.
 */
public static HashMap<String,String> lstmsg = new HashMap<>();

	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void on(PlayerChatEvent e) {
		// With the server's own broadcast cancelled, every path below either delivers the message
		// by hand or drops it with an error to the sender.
		e.setCancelled(true);
		String message = e.getMessage();
		if (muted.containsKey(e.getPlayer().getName())) {
			if (System.currentTimeMillis() < muted.get(e.getPlayer().getName())) {
				// Remaining minutes round up through integer division plus one: 90,000 ms left
				// gives 1 + 1 = 2, and 59,999 ms gives 0 + 1 = 1.
				e.getPlayer().sendMessage("§cError>§7 you are muted for " + (((muted.get(e.getPlayer().getName()) - System.currentTimeMillis()) / 60000) + 1) + " minutes!");
				return;
			}
		}
		
		
		// Spam filter: minimum delay between messages and no repeated messages
		if (nxtmsgat.containsKey(e.getPlayer().getName())) {
			if (System.currentTimeMillis() < nxtmsgat.get(e.getPlayer().getName())) {
				e.getPlayer().sendMessage("§cSPAMFILTER>§7 Wait a sec to write a new Message!");
				return;
			}
			
		}
		
		// The nxtmsgat key guards the lstmsg lookup because both maps are filled together just
		// below.
		if (nxtmsgat.containsKey(e.getPlayer().getName())) {
			if (lstmsg.get(e.getPlayer().getName()).equals(message)) {
				e.getPlayer().sendMessage("§cSPAMFILTER>§7 Dont repeat your messages!");
				return;				
			}
			
		}
		// Recording the message and the 1500 ms cooldown happens before the bad-word and later
		// checks, so a rejected message still starts the cooldown and blocks an identical retry.
		lstmsg.put(e.getPlayer().getName(), message);
		nxtmsgat.put(e.getPlayer().getName(), (System.currentTimeMillis() + 1500));
		
		
		if (containsBadWord(message)) {
			e.getPlayer().sendMessage("§cError>§7 Seems like you used a forbidden word...");
			return;
		}
		
		// Each named token is matched case-insensitively, so "&Red hi" becomes "§c hi"; the
		// contains test only skips a needless regex run.
		if (message.toLowerCase().contains("&black")) {
			message = message.replaceAll("(?i)&black", "§0");
		}
		if (message.toLowerCase().contains("&dark_blue")) {
			message = message.replaceAll("(?i)&dark_blue", "§1");
		}
		if (message.toLowerCase().contains("&dark_green")) {
			message = message.replaceAll("(?i)&dark_green", "§2");
		}
		if (message.toLowerCase().contains("&teal")) {
			message = message.replaceAll("(?i)&teal", "§3");
		}
		if (message.toLowerCase().contains("&dark_red")) {
			message = message.replaceAll("(?i)&dark_red", "§4");
		}
		if (message.toLowerCase().contains("&purple")) {
			message = message.replaceAll("(?i)&purple", "§5");
		}
		if (message.toLowerCase().contains("&gold")) {
			message = message.replaceAll("(?i)&gold", "§6");
		}
		if (message.toLowerCase().contains("&gray")) {
			message = message.replaceAll("(?i)&gray", "§7");
		}
		if (message.toLowerCase().contains("&dark_gray")) {
			message = message.replaceAll("(?i)&dark_gray", "§8");
		}
		if (message.toLowerCase().contains("&blue")) {
			message = message.replaceAll("(?i)&blue", "§9");
		}
		if (message.toLowerCase().contains("&green")) {
			message = message.replaceAll("(?i)&green", "§a");
		}
		if (message.toLowerCase().contains("&aqua")) {
			message = message.replaceAll("(?i)&aqua", "§b");
		}
		if (message.toLowerCase().contains("&red")) {
			message = message.replaceAll("(?i)&red", "§c");
		}
		if (message.toLowerCase().contains("&pink")) {
			message = message.replaceAll("(?i)&pink", "§d");
		}
		if (message.toLowerCase().contains("&yellow")) {
			message = message.replaceAll("(?i)&yellow", "§e");
		}
		if (message.toLowerCase().contains("&white")) {
			message = message.replaceAll("(?i)&white", "§f");
		}
		if (message.toLowerCase().contains("&random")) {
			message = message.replaceAll("(?i)&random", "§k");
		}
		if (message.toLowerCase().contains("&strike")) {
			message = message.replaceAll("(?i)&strike", "§m");
		}
		if (message.toLowerCase().contains("&italic")) {
			message = message.replaceAll("(?i)&italic", "§o");
		}
		if (message.toLowerCase().contains("&bold")) {
			message = message.replaceAll("(?i)&bold", "§l");
		}
		if (message.toLowerCase().contains("&underline")) {
			message = message.replaceAll("(?i)&underline", "§n");
		}
		if (message.toLowerCase().contains("&reset")) {
			message = message.replaceAll("(?i)&reset", "§r");
		}
		
		// Without the permission, every section sign (from the tokens above or typed directly) is
		// stripped and the sender is warned, but the message still goes on.
		if (!e.getPlayer().hasPermission("EasyChat.WriteColors")) {
			if (message.contains("§")) {
				message = ChatColor.stripColor(message);
				e.getPlayer().sendMessage("§cError>§7 You aren't allowed to write in Colors");
			}
		}

		// These case-sensitive replacements run after the color check, so the colored decorations
		// reach players even when the sender lacks the color permission.
		message = message.replaceAll("<3", "❤");
		message = message.replaceAll("winter", "§r§b❄§f§lWinter§b❄§r");
		message = message.replaceAll("summer", "§r§6☀§f§lSummer§6☀§r");
		
		
		// A leftover '&' becomes a section sign for permitted players, allowing raw codes such as
		// &c; for others the whole message is dropped.
		if (message.contains("&")) {
			if (e.getPlayer().hasPermission("EasyChat.WriteColors")) {
				message = message.replace("&", "§");
			} else {
				e.getPlayer().sendMessage(ChatColor.RED + "You are not allowed to write in color. Dont use '&'");
				return;
			}
		}

		// Remove whitespace directly following color codes
		message = message.replaceAll("§0+\\s", "§0");
		// Each pattern removes one whitespace character right after a code, so "§c hello" becomes
		// "§chello".
		message = message.replaceAll("§1+\\s", "§1");
		message = message.replaceAll("§2+\\s", "§2");
		message = message.replaceAll("§3+\\s", "§3");
		
		message = message.replaceAll("§4+\\s", "§4");
		message = message.replaceAll("§5+\\s", "§5");
		message = message.replaceAll("§6+\\s", "§6");
		message = message.replaceAll("§7+\\s", "§7");
		
		message = message.replaceAll("§8+\\s", "§8");
		message = message.replaceAll("§9+\\s", "§9");
		message = message.replaceAll("§a+\\s", "§a");
		message = message.replaceAll("§b+\\s", "§b");
		
		message = message.replaceAll("§c+\\s", "§c");
		message = message.replaceAll("§d+\\s", "§d");
		message = message.replaceAll("§e+\\s", "§e");
		message = message.replaceAll("§f+\\s", "§f");
		
		message = message.replaceAll("§k+\\s", "§k");
		message = message.replaceAll("§m+\\s", "§m");
		message = message.replaceAll("§o+\\s", "§o");
		
		message = message.replaceAll("§l+\\s", "§l");
		
		message = message.replaceAll("§n+\\s", "§n");
		message = message.replaceAll("§r+\\s", "§r");
		
		// Trims the ends and collapses runs of spaces into one.
		message = message.trim().replaceAll(" +", " ");
		
		// Any non-whitespace character left after stripping colors passes, so "!!!" is accepted
		// while "§c" alone is rejected.
		if (!(containsLetter(message))) {
		e.getPlayer().sendMessage(ChatColor.RED + "Error>§7 You wrote no Letter or Number.");
		return;
		}
		
		// An @all message reaches every online player whatever their Chat, with each "@all" shown
		// in gray; without permission it is dropped rather than sent to the sender's Chat.
		if (message.startsWith("@all")) {
			if (e.getPlayer().hasPermission("EasyChat.AtALL")) {
				String msg = message.replace("@all", "§7@all§f");
				for (Player p : Bukkit.getOnlinePlayers()) {
					p.sendMessage(e.getPlayer().getDisplayName() + " : §3Global> " + ChatColor.WHITE + msg);

				}
				// This console copy keeps its color codes, unlike the stripped copies below.
				System.out.println(e.getPlayer().getDisplayName() + " : §3Global> " + ChatColor.WHITE + msg);
				return;
			} else {
				e.getPlayer().sendMessage(ChatColor.RED + "Error>§7 You don't have Permission to do this.");
			}
			return;
		}

		// A Chat member speaks only to that Chat's online active members, and a player without a
		// Chat reaches only other players without one, so Chats and Global never mix.
		Chat chat = ChatUtil.getChat(e.getPlayer());

		if (chat != null) {
			if (chat.isBanned(e.getPlayer())) {
				e.getPlayer().sendMessage("§cError>§7 You are BANNED from this Chat!");
				return;
			}
			for (Player p : chat.getActiveMembers()) {
				if (p.isOnline()) {
					p.sendMessage(e.getPlayer().getDisplayName() + " : §3" + chat.getName() + "> " + ChatColor.WHITE + message);
				}
			}

			System.out.println(ChatColor.stripColor(e.getPlayer().getDisplayName() + " : §3" + chat.getName() + "> " + ChatColor.WHITE + message));
		} else {
			for (Player p : Bukkit.getOnlinePlayers()) {
				if (ChatUtil.getChat(p) == null) {
					p.sendMessage(e.getPlayer().getDisplayName() + " : §3Global> " + ChatColor.WHITE + message);
				}
			}

			System.out.println(ChatColor.stripColor(e.getPlayer().getDisplayName() + " : §3Global> " + ChatColor.WHITE + message));
		}
	}
	/**
	 * Returns false for an empty string or one made only of whitespace and color codes.
	 */
	public static Boolean containsLetter(String s) {
		for (char c : ChatColor.stripColor(s).toCharArray()) {
		if (!Character.isWhitespace(c)) {
		return true;
		}
		}
		return false;
		}
	
	/**
	 * Entries are matched as substrings of lower-case, letters-only text, so an entry with
	 * uppercase, digits or spaces can never match.
	 */
	public static ArrayList<String> bannedwords = new ArrayList<>();
	 /**
	  * Whitelisted words are cut out before the banned-word test, so an allowed word that contains
	  * a banned one no longer triggers it.
	  */
	 public static ArrayList<String> whitelist = new ArrayList<>();

	private main plugin;
	
	public static Boolean containsBadWord(String s) {
		for (String white : whitelist) {
		// Entries are used as regular expressions, so regex metacharacters in them act as pattern
		// syntax.
		s = s.toLowerCase().replaceAll(white.toLowerCase(), "");	
		}
		// Undo common character substitutions before matching
		s = s.replaceAll("@", "a");
		// Symbol and digit substitutes are mapped back to letters, so "b4d" is read as "bad".
		s = s.replaceAll("!", "i");
		s = s.replaceAll("\\$", "s");
		s = s.replaceAll("0", "o");
		s = s.replaceAll("4", "a");
		s = s.replaceAll("3", "e");
		s = s.replaceAll("€", "e");
		
		// Keeping only letters means spaces and punctuation cannot split a banned word ("b.a.d"
		// becomes "bad"), and matches can also span word boundaries.
		String newstr = "";
		for (char c : s.toLowerCase().toCharArray()) {
			if (Character.isLetter(c)) {
				newstr = newstr + Character.toString(c);
			}
		}
		 for (String badword : bannedwords) {
        	 if (newstr .contains(badword)) {
				return true;
			}
         }
		return false;
	}
	
	/**
	 * Returns the text between the first '{' and the first '}', or null if either is missing; a
	 * '}' before the first '{' makes substring throw.
	 */
	public static String getBetween(String s) {
		if (s.contains("{")) {
			 if (s.contains("}")) {
		        return s.substring(s.indexOf("{")+1, s.indexOf("}"));
			 }
		}
		
		return null;
	}
		
		@EventHandler
		public void on (PlayerJoinEvent e) {
			// A null join message suppresses the server-wide broadcast, so players without a Chat
			// see no notice.
			e.setJoinMessage(null);
			if (ChatUtil.getChat(e.getPlayer()) != null) {
				ChatUtil.getChat(e.getPlayer()).chatmsg("§7" + e.getPlayer().getDisplayName() + " joined the Game!");
			}
			
		}
		
		@EventHandler
		public void on (PlayerQuitEvent e) {
			// As on join, the quit notice reaches only the leaving player's Chat.
			e.setQuitMessage(null);
			if (ChatUtil.getChat(e.getPlayer()) != null) {
				ChatUtil.getChat(e.getPlayer()).chatmsg("§7" + e.getPlayer().getDisplayName() + " left the Game!");
			}
		}
}
