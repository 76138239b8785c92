// Stand-in for the Minecraft server (Bukkit API 1.8 R2), not part of the plug-in:
// loads the plug-in named in plugin.yml, keeps the players, routes chat, events and commands,
// and reads its console from standard input (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	/** Every player seen, by UUID, in the order they were first seen. */
	private final Map<UUID, CraftPlayer> players = new LinkedHashMap<>();
	private final File root;
	private File pluginFolder;
	private Map<String, Map<String, Object>> commands;
	private JavaPlugin plugin;

	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println("[CONSOLE] " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/** A server whose plugins/ folder lies in root. */
	public Server(File root) {
		this.root = root;
		Bukkit.server = this;
	}

	/** Loads the plug-in that plugin.yml names and enables it. */
	@SuppressWarnings("unchecked")
	public void start() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		pluginFolder = new File(new File(root, "plugins"), (String) description.get("name"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public void stop() {
		plugin.onDisable();
		HandlerList.unregisterAll();
	}

	public File getPluginFolder() {
		return pluginFolder;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Collection<Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<>();
		for (CraftPlayer p : players.values()) {
			if (p.isOnline()) {
				online.add(p);
			}
		}
		return online;
	}

	/**
	 * Only the whole name, ignoring case, matches in this stub; CraftBukkit's getPlayer(String)
	 * falls back to an online player whose name starts with the given text.
	 */
	public Player getPlayer(String name) {
		for (Player p : getOnlinePlayers()) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	public Player getPlayer(UUID id) {
		CraftPlayer p = players.get(id);
		return p != null && p.isOnline() ? p : null;
	}

	/** A player seen before, else a new offline player with the offline-mode UUID of the name. */
	public CraftPlayer getOfflinePlayer(String name) {
		for (CraftPlayer p : players.values()) {
			if (name.equalsIgnoreCase(p.getName())) {
				return p;
			}
		}
		CraftPlayer p = getOfflinePlayer(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
		p.name = name;
		return p;
	}

	public CraftPlayer getOfflinePlayer(UUID id) {
		return players.computeIfAbsent(id, key -> new CraftPlayer(key, null));
	}

	/** Runs one console line: join, quit, a player's chat or command, tab completion or a console command. */
	public void run(String line) {
		String[] words = line.trim().split(" +");
		int colon = line.indexOf(": ");
		if (words[0].equals("join") && words.length > 1) {
			CraftPlayer p = getOfflinePlayer(words[1]);
			p.permissions.clear();
			for (String permission : Arrays.copyOfRange(words, 2, words.length)) {
				p.permissions.add(permission.toLowerCase());
			}
			p.online = true;
			PlayerJoinEvent event = new PlayerJoinEvent(p, "§e" + p.getName() + " joined the game.");
			pluginManager.callEvent(event);
			broadcast(event.getJoinMessage());
		} else if (words[0].equals("quit") && words.length > 1 && getPlayer(words[1]) != null) {
			Player p = getPlayer(words[1]);
			PlayerQuitEvent event = new PlayerQuitEvent(p, "§e" + p.getName() + " left the game.");
			pluginManager.callEvent(event);
			((CraftPlayer) p).online = false;
			broadcast(event.getQuitMessage());
		} else if (line.startsWith("/")) {
			command(console, line.substring(1));
		} else if (words[0].equals("tab") && colon > 0 && getPlayer(line.substring(4, colon).trim()) != null) {
			Player p = getPlayer(line.substring(4, colon).trim());
			System.out.println("[" + p.getName() + "] tab: " + tab(p, line.substring(colon + 2).replaceFirst("^/", "")));
		} else if (colon > 0 && getPlayer(line.substring(0, colon).trim()) != null) {
			Player p = getPlayer(line.substring(0, colon).trim());
			String text = line.substring(colon + 2);
			if (text.startsWith("/")) {
				command(p, text.substring(1));
				return;
			}
			PlayerChatEvent event = new PlayerChatEvent(p, text);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				broadcast("<" + p.getDisplayName() + "> " + event.getMessage());
			}
		} else {
			System.out.println("Unknown console line (or player not online): " + line);
		}
	}

	private void broadcast(String message) {
		if (message != null) {
			for (Player p : getOnlinePlayers()) {
				p.sendMessage(message);
			}
			console.sendMessage(message);
		}
	}

	/** Calls the plug-in's onCommand for a plugin.yml command; sends its usage when that returns false. */
	private void command(CommandSender sender, String line) {
		String[] words = line.split(" ");
		String name = words[0].toLowerCase();
		if (!commands.containsKey(name)) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
				// Sends the usage text as it stands in one message; Bukkit's PluginCommand
				// replaces <command> with the typed label and sends each line of the usage
				// separately.
				sender.sendMessage(String.valueOf(commands.get(name).get("usage")));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
		}
	}

	/** What tab completion offers the sender for the last word of a command line (without its /). */
	public List<String> tab(CommandSender sender, String line) {
		String[] args = line.split(" ", -1);
		return ((TabCompleter) plugin).onTabComplete(sender, new Command(args[0].toLowerCase()), args[0],
				Arrays.copyOfRange(args, 1, args.length));
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Server server = new Server(new File("."));
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if (!line.trim().isEmpty()) {
				server.run(line);
			}
		}
		server.stop();
	}
}
