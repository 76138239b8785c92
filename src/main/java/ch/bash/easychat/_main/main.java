/*
 * Runs a Bukkit plugin that keeps named side chats, a word blacklist and a word whitelist, and
 * handles the colorcodes, mute and chat commands plus tab completion for chat. onEnable creates
 * the chat listener, then loads each section of chats.yml into a new Chat object and fills the
 * static word lists on EasyPlayerChatEvent, writing defaults when a list file is missing. Commands
 * read and change those static lists and the Chat objects directly. This class writes the files
 * back only in onDisable, which empties all three files and saves the current lists and chats, so
 * changes made while running reach disk at shutdown.
 */
package ch.bash.easychat._main;

import ch.bash.easychat.PlayerEvents.EasyPlayerChatEvent;
import ch.bash.easychat.chat.Chat;
import ch.bash.easychat.chat.ChatUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point and tab completer. The field initializers below run when the plugin object is
 * created, before onEnable, so the three YAML files are read before onEnable creates the Files
 * folder; for a missing file Bukkit's loadConfiguration gives an empty configuration.
 */
public class main extends JavaPlugin implements TabCompleter {

	/**
	 * All three data files sit in the Files subfolder of the plugin data folder; chats.yml holds
	 * one top-level section per chat name.
	 */
	File chatfile = new File(this.getDataFolder()+File.separator+"Files", "chats.yml");
	YamlConfiguration chatyml = YamlConfiguration.loadConfiguration(chatfile);
	File badwordfile = new File(this.getDataFolder()+File.separator+"Files", "FilterBlacklist.yml");
	YamlConfiguration badwordyml = YamlConfiguration.loadConfiguration(badwordfile);
	File whitelistfile = new File(this.getDataFolder()+File.separator+"Files", "FilterWhitelist.yml");
	YamlConfiguration whitelistyml = YamlConfiguration.loadConfiguration(whitelistfile);

	/**
	 * Listener built by registerChatEvents; the static bannedwords, whitelist and muted
	 * collections that the commands edit belong to its class.
	 */
	public EasyPlayerChatEvent chatevents;

	/**
	 * Rebuilds the data files from scratch: each file is deleted and recreated empty with any
	 * failure ignored, then the in-memory word lists and chats are written into them.
	 */
	public void onDisable() {
		try {
			chatfile.delete();
			chatfile.createNewFile();
		} catch (Exception e) {}
		try {
			badwordfile.delete();
			badwordfile.createNewFile();
		} catch (Exception e) {}
		try {
			whitelistfile.delete();
			whitelistfile.createNewFile();
		} catch (Exception e) {}
		try {
			chatfile.delete();
			chatfile.createNewFile();
		} catch (Exception e) {}

		// The lists are saved under the same BADWORDS and WHITELIST keys that onEnable reads, so
		// the key names must stay in step between the two methods.
		badwordyml.set("BADWORDS", EasyPlayerChatEvent.bannedwords);
		try {
			badwordyml.save(badwordfile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		whitelistyml.set("WHITELIST", EasyPlayerChatEvent.whitelist);
		try {
			whitelistyml.save(whitelistfile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Starting from a fresh configuration discards whatever chats.yml held at load, so only
		// chats currently returned by getAllChats end up on disk.
		chatyml = new YamlConfiguration();
		if (Chat.getAllChats() != null) {
			for (Chat chat : Chat.getAllChats()) {
				// Each chat becomes a section keyed by its name, which for chats made with /chat
				// create includes the §3 colour prefix; onEnable passes that key straight back to
				// the Chat constructor.
				ConfigurationSection general = chatyml.createSection(chat.getName());
				if (chat.askingplayers != null) {
					// Pending join requests are stored as nested keys askingPlayers.<key> with a
					// long value, the layout onEnable reads back with getLong.
					Iterator<Map.Entry<String, Long>> it = chat.askingplayers.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, Long> entry = it.next();
						general.set("askingPlayers." + entry.getKey(), entry.getValue());
					}


				}
				// These key names are the ones onEnable reads; renaming one here without changing
				// it there loses that field on the next start.
				general.set("members", chat.permUUID);
				general.set("admin", chat.adminUUID);
				general.set("activePlayers", chat.activeUUID);
				general.set("public", chat.isPublic());
				general.set("bannedPlayers", chat.banned);
				general.set("allowjoinrequests", chat.allowsJoinRequests());
				general.set("helpers", chat.helper);

				// The file is saved once per chat, so the last pass writes the complete set; with
				// no chats the loop never saves and chats.yml stays the empty file created above.
				try {
					chatyml.save(chatfile);
				} catch (IOException e) {
					e.printStackTrace();

				}
			}
		}
	}


	/**
	 * Creates the listener first, then makes sure the Files folder exists, since createNewFile
	 * below fails when the parent directory is missing.
	 */
	public void onEnable() {

		registerChatEvents();

		File f = new File(this.getDataFolder()+File.separator+"Files");
		f.mkdirs();

		// Each top-level key names one chat; the Chat object built for it is not kept in this
		// method.
		if (chatfile.exists()) {
			for(String s : chatyml.getKeys(false)) {
				ConfigurationSection section = chatyml.getConfigurationSection(s);
				HashMap<String, Long> map = new HashMap<>();

				// A chat with no pending requests has no askingPlayers section and gets an empty
				// map instead of null; for example askingPlayers: {abc: 5} yields the map {abc=5}.
				if (section.getConfigurationSection("askingPlayers") != null) {
					for (String key : section.getConfigurationSection("askingPlayers").getKeys(false)) {
						map.put(key, section.getLong("askingPlayers."+key));
					}
				}
				// Under Bukkit's defaults a missing list reads as an empty list, a missing boolean
				// as false, and a missing admin as null.
				new Chat(s,
						section.getStringList("members"),
						section.getString("admin"),
						map,
						section.getStringList("activePlayers"),
						section.getStringList("bannedPlayers"),
						section.getStringList("helpers"),
						section.getBoolean("public"),
						section.getBoolean("allowjoinrequests"));
			}
		}
		else {
			// First start: an empty chats.yml is created, and a failure is only printed to the
			// console.
			try {
				chatfile.createNewFile();
				chatyml.save(chatfile);
			} catch (Exception e) {
				System.out.println("-------------------------");
				System.err.println("Couldn't create chatfile!");
				System.err.println(e.getMessage());
				System.out.println("-------------------------");
			}
		}


		// A missing blacklist file is seeded with three default words, saved, and the same list
		// becomes EasyPlayerChatEvent.bannedwords.
		if (!badwordfile.exists()) {
			try {
				badwordfile.createNewFile();
				badwordyml.save(badwordfile);
				ArrayList<String> list = new ArrayList<>(); 
				list.add("fuck");
				list.add("porn");
				list.add("asshole");

				badwordyml.set("BADWORDS", list);
				EasyPlayerChatEvent.bannedwords = list;
				badwordyml.save(badwordfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {

			// Entries are kept only if they are strings and are lowercased, matching the
			// lowercasing the add and remove commands apply; for example [Foo, 3, BAR] becomes
			// [foo, bar], and a missing BADWORDS key gives an empty list.
			List<?> rudelist = badwordyml.getList("BADWORDS");

			ArrayList<String> nicelist = new ArrayList<String>();

			if (rudelist != null) 

			{

				for (Object obj : rudelist) 

				{
					if (obj instanceof String) 
					{
						String str = (String) obj;

						str = str.toLowerCase();
						nicelist.add(str);
					}
				}

			}
			EasyPlayerChatEvent.bannedwords = nicelist;
		} 
		// A missing whitelist file is seeded with one default entry, saved, and that list becomes
		// EasyPlayerChatEvent.whitelist.
		if (!whitelistfile.exists()) {
			try {
				whitelistfile.createNewFile();
				whitelistyml.save(whitelistfile);
				ArrayList<String> list= new ArrayList<>(); 
				list.add("ansporn");
				whitelistyml.set("WHITELIST", list);
				EasyPlayerChatEvent.whitelist = list;
				whitelistyml.save(whitelistfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {

			// Same filtering as the blacklist, except the assignment to whitelist happens only
			// when the WHITELIST key holds a list; otherwise the field keeps its current value.
			List<?> rudelist = whitelistyml.getList("WHITELIST");

			ArrayList<String> nicelist = new ArrayList<String>();

			if (rudelist != null) 

			{

				for (Object obj : rudelist) 

				{
					if (obj instanceof String) 
					{
						String str = (String) obj;

						str = str.toLowerCase();
						nicelist.add(str);
					}
				}
				EasyPlayerChatEvent.whitelist = nicelist;

			}
		} 

	}


	/**
	 * Dispatches on the command name; each handled case returns true, and any case that finds no
	 * matching branch falls to the final return false.
	 */
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {

		if (cmd.getName().equalsIgnoreCase("colorcodes")) {


			// With no arguments a short palette is shown with each & code printed in its own
			// colour; an argument other than full matches nothing and ends at return false.
			if (args.length == 0) {
				cs.sendMessage("§cDo '/colorcodes full' for full codes");
				cs.sendMessage("§0&0§1&1§2&2§3&3§4&4§5&5§6&6§7&7§8&8§9&9§a&a§b&b§c&c§d&d§e&e§f&f§r§m&m§r§o&o§r§l&l§r§n&n");
				cs.sendMessage("&k = §krandom");
				cs.sendMessage("&r resets previous colorcodes");
				return true;
			}
			if (args[0].equalsIgnoreCase("full")) {
				cs.sendMessage("§0&black §1&dark_blue §2&dark_greem §3&teal §4&dark_red §5&purple §6&gold §7&gray §8&dark_gray §9&blue §a&green §b&aqua §c&red §d&pink §e&yellow §f&white");
				cs.sendMessage("§r&§lbold §r&§mstrike §r&§oitalic §r&§nunderline");
				cs.sendMessage("&random = §krandom");
				cs.sendMessage("&r resets previous colorcodes");
				return true;
			}
		}


		// Requires EasyChat.mute and exactly a player name and a minute count; every failure path
		// sends its own error and returns true.
		if (cmd.getName().equalsIgnoreCase("mute")) {
			if (cs.hasPermission("EasyChat.mute")) {
				if (args.length == 2) {
					if (Bukkit.getPlayer(args[0]) != null) {
						if (isParsable(args[1])) {
							cs.sendMessage("§3Player muted!");
							Bukkit.getPlayer(args[0]).sendMessage("§cYou are muted now!");
							// The mute is stored as an absolute expiry in epoch milliseconds,
							// keyed by the player's current name: minutes times 60000 added to
							// now, so 5 minutes at now 1,000,000 gives 1,300,000. isParsable
							// limits the count to the int range even though parseLong does the
							// conversion.
							EasyPlayerChatEvent.muted.put(Bukkit.getPlayer(args[0]).getName(), System.currentTimeMillis() + Long.parseLong(args[1])*60000);
							return true;
						}
						else {
							cs.sendMessage("§cError>§7 Can't parse " + args[1] + " to Integer.");
							return true;
						}
					}
					else {
						cs.sendMessage("§cError>§7 Can't find Player.");
						return true;
					}
				} else {
					cs.sendMessage("§cError>§7 /mute Player <minutes>");
					return true;
				}
			} else {
				cs.sendMessage("§cError>§7 You don't have Permission to do this!");
				return true;
			}

		}

		if (cmd.getName().equalsIgnoreCase("chat")) {


			// The catch turns an empty argument array into a usage message, so past this try
			// args[0] always exists.
			try  {

				// The permission check comes before the subcommand handling, so both word lists
				// share the single node EasyChat.Filter.
				if ((args[0].equalsIgnoreCase("blacklist") || args[0].equalsIgnoreCase("whitelist")) && !cs.hasPermission("EasyChat.Filter")) {
					cs.sendMessage("§cError>§7 You don't have Permission to do this!");
					return true;
				}
				if (args[0] != null && args[0].equalsIgnoreCase("blacklist")) {
					if (args.length == 3) {

						// Duplicates are not checked: adding a word twice stores it twice, and
						// remove takes out only the first copy per call. A second word other than
						// add or remove leaves this block and ends at return false.
						if (args[1].equalsIgnoreCase("add")) {
							EasyPlayerChatEvent.bannedwords.add(args[2].toLowerCase());
							cs.sendMessage("§bAdded the word to Blacklist");
							return true;
						} else if (args[1].equalsIgnoreCase("remove")) {
							if (EasyPlayerChatEvent.bannedwords.contains(args[2].toLowerCase()))
								EasyPlayerChatEvent.bannedwords.remove(args[2].toLowerCase());
							cs.sendMessage("§bAdded the word to the Blacklist");
							return true;

						}
					} else {
						cs.sendMessage("§cError>§7 /chat blacklist <add:remove> <word>");
						return true;
					}
				}
				// Mirrors the blacklist branch on EasyPlayerChatEvent.whitelist, with the same
				// lowercasing and the same duplicate behaviour.
				if (args[0].equalsIgnoreCase("whitelist")) {
					if (args.length == 3) {

						if (args[1].equalsIgnoreCase("add")) {
							EasyPlayerChatEvent.whitelist.add(args[2].toLowerCase());
							cs.sendMessage("§bAdded the word to the whitelist");
							return true;
						} else if (args[1].equalsIgnoreCase("remove")) {
							if (EasyPlayerChatEvent.whitelist.contains(args[2].toLowerCase()))
								EasyPlayerChatEvent.whitelist.remove(args[2].toLowerCase());
							cs.sendMessage("§bAdded the word to the whitelist");
							return true;

						}
					} else {
						cs.sendMessage("§cError>§7 /chat blacklist <add:remove>");
						return true;
					}
				}
			}
			catch (ArrayIndexOutOfBoundsException ex) {
				cs.sendMessage("§cError>§7 /chat whitelist <add:remove> <word>");
				return true;

			}
		}



		// Player-only subcommands; a console sender skips this block and gets false. Filter
		// actions that completed have already returned above.
		if (cmd.getName().equalsIgnoreCase("chat") && cs instanceof Player) {


			Player p = (Player) cs;
			if (args[0] != null) {
				if (args[0].equalsIgnoreCase("create")) {
					if (!p.hasPermission("EasyChat.CreateChat")) {
						p.sendMessage("§cError>§7 You don't have Permission to do this.");
						return true;
					}
					if (args.length > 1 && args[1] != null) {
						if (ChatUtil.getChat(args[1]) == null) {
							// The new chat is named with a §3 prefix in front of the typed name,
							// while the existence check uses the bare name; the creator is made
							// admin before joinChat moves them in under the prefixed name.
							Chat c = new Chat("§3"+args[1]);
							c.setAdmin(p);
							ChatUtil.joinChat(p, c.getName());
							p.sendMessage("§3Chat '" + args[1] + "' succesfully created!");
							return true;
						} else {
							p.sendMessage(ChatColor.RED + "Error>§7 This Chat exists already. Choose another Name!");
							return true;
						}
					} else {
						p.sendMessage(ChatColor.RED + "Error>§7 Name cannot be null! /create <ChatName>");
						return true;
					}

				}
				if (args[0].equalsIgnoreCase("leave")) {
					// Passing null as the chat name moves the player back to the global chat, the
					// state in which ChatUtil.getChat(p) is null.
					ChatUtil.joinChat(p, null);
					p.sendMessage("§3You are now in the GlobalChat!");
					return true;
				}
				// Inside a custom chat, only its admin or helpers may clear it. In the global
				// chat, holders of EasyChat.CleanGlobal send 35 blank lines and a notice to every
				// player who is also in the global chat, scrolling older lines out of view; others
				// fall through.
				if (args[0].equalsIgnoreCase("clean") || args[0].equalsIgnoreCase("clear"))
					if (ChatUtil.getChat(p) != null) {
						if (!ChatUtil.getChat(p).isAdminOrHigher(p) && !ChatUtil.getChat(p).isHelper(p)) {
							p.sendMessage("§cError>§7 Only the ChatAdmin can do this.");
							return true; }
						else {
							ChatUtil.getChat(p).clear();
							return true;
						}
					}
					else if (p.hasPermission("EasyChat.CleanGlobal")) {
						for (Player p2 : Bukkit.getOnlinePlayers()) {
							if (ChatUtil.getChat(p2) == null) {
								for (int i = 0; i < 35; i++)
									p2.sendMessage("");
								p2.sendMessage("§3chat cleaned");
							}
						}
						return true;
					}
				// Members are sent the notice first, while the chat still exists, and delete()
				// runs after it. The global-chat error branch has no return and ends at the final
				// return false.
				if (args[0].equalsIgnoreCase("delete")) {
					if (ChatUtil.getChat(p) != null) {
						if (ChatUtil.getChat(p).isAdminOrHigher(p)) {
							ChatUtil.getChat(p).chatmsg("This chat got deleted.");
							ChatUtil.getChat(p).delete();
							return true;
						} else {
							p.sendMessage("§cError>§7 Only the ChatAdmin can do this.");
							return true;
						}
					} else {
						p.sendMessage("§cError> §7can't delete GlobalChat!");
					}


				}
				// Without a second argument, only chats the player is a member of or that are
				// public are listed; list all prints every chat name regardless of visibility.
				if (args[0].equalsIgnoreCase("list")) {
					if (args.length == 1) 
						if (Chat.getAllChats() != null) {
							if (!Chat.getAllChats().isEmpty()) {
								for (Chat chat : Chat.getAllChats()) {
									if (chat.isMember(p) || chat.isPublic())
										p.sendMessage(chat.getName());
								}

								return true;
							} else {
								p.sendMessage("§cError>§7 There are no Chats on this Server.");
								return true;
							}
						} else {
							p.sendMessage("§cError>§7 There are no Chats on this Server.");
							return true;
						}
					else if (args.length == 2) {
						if (args[1].equalsIgnoreCase("all")) {
							if (Chat.getAllChats() != null) {
								for (Chat chat : Chat.getAllChats()) {
									p.sendMessage(chat.getName());
								}
								return true;
							} else {
								p.sendMessage("§cError>§7 There are no Chats on this Server.");
								return true;
							}
						} else {
							p.sendMessage("§cError>§7 /chat list [all]");
							return true;
						}
					}
				}
				// The name is passed to joinChat exactly as typed, without the §3 prefix that
				// create adds.
				if (args[0].equalsIgnoreCase("join")) {

					if (args.length == 2) {
						if (args[1] != null) {
							ChatUtil.joinChat(p, args[1]);
							return true;
						} else {
							p.sendMessage("§cError>§7 name cannot be null! /chat join [name]");
							return true;
						}
					} else {
						p.sendMessage("§cError>§7 /chat join [name]");
						return true;
					}
				}


				// A request is accepted only for a private chat the player is not a member of and
				// not banned from, and only if that chat allows join requests; accept and deny
				// later find it through getAskingPlayers. An unknown chat or wrong argument count
				// falls through to return false.
				if (args[0].equalsIgnoreCase("askforPermission")) {
					if (args.length == 2) {
						if (ChatUtil.getChat(args[1]) != null) {

							Chat chat = ChatUtil.getChat(args[1]);

							if (!chat.isMember(p) && !chat.isPublic()) {
								if (!chat.isBanned(p)) {
									if (chat.allowsJoinRequests()) {
										chat.askForMember(p);
									} else {
										p.sendMessage("§4Error>§7 This chat doesn't allow joinrequests!");
									}
									return true;

								}  else {
									p.sendMessage("§cError>§7 You are BANNED from this chat!");
									return true;
								}
							} else {
								p.sendMessage("§cError>§7 You are already a member!");
								return true;
							}

						} else {
							p.sendMessage("§cError>§7 Couldn't find chat!");
						}
					}
				}


				// Only the admin of the chat the player is currently in can change its visibility;
				// setPrivate below is the same check with false.
				if (args[0].equalsIgnoreCase("setPublic")) {
					if (ChatUtil.getChat(p) != null) {
						Chat chat = ChatUtil.getChat(p);
						if (chat.isAdminOrHigher(p)) {
							chat.setPublic(true);
							return true;
						} else {
							p.sendMessage("§cError>§7 Only the Admin can do this!");
							return true;
						}
					} else {
						p.sendMessage("§cError>§7 You aren't in a custom Chat!");
						return true;
					}
				}

				if (args[0].equalsIgnoreCase("setPrivate")) {
					if (ChatUtil.getChat(p) != null) {
						Chat chat = ChatUtil.getChat(p);
						if (chat.isAdminOrHigher(p)) {
							chat.setPublic(false);
							return true;
						}
						else {
							p.sendMessage("§cError>§7 Only the Admin can do this!");
							return true;
						}
					} else {
						p.sendMessage("§cError>§7 You aren't in a custom Chat!");
						return true;
					}
				}			

				// Two forms: with one name, the request is looked up in the chat the player is
				// currently in; with a chat name and a player name, any chat can be named. Both
				// need admin or helper rights and a pending request from that player.
				if (args[0].equalsIgnoreCase("accept")) {
					if (args.length == 2 && args[1] != null) {
						// Colour codes are stripped from the typed name before every lookup, so a
						// name copied from coloured chat output still matches.
						if (Bukkit.getOfflinePlayer(ChatColor.stripColor(args[1])) != null) {
							if (ChatUtil.getChat(p) != null) {
								if (ChatUtil.getChat(p).isAdminOrHigher(p) || ChatUtil.getChat(p).isHelper(p))  {
									// The check depends on OfflinePlayer equality between the
									// player looked up here and the entries getAskingPlayers
									// returns.
									if (ChatUtil.getChat(p).getAskingPlayers().contains(Bukkit.getOfflinePlayer(ChatColor.stripColor(args[1])))) {
										ChatUtil.getChat(p).setMember(Bukkit.getOfflinePlayer(ChatColor.stripColor(args[1])));
										p.sendMessage("§3" + Bukkit.getOfflinePlayer(ChatColor.stripColor(args[1])).getName() + " has now the Permission to join your chat!");
										// Only an online player gets the notice, fetched again by
										// the same stripped name.
										if (Bukkit.getOfflinePlayer(ChatColor.stripColor(args[1])).isOnline())
											Bukkit.getPlayer(ChatColor.stripColor(args[1])).sendMessage("§3You can now join to the " + ChatUtil.getChat(p).getName() + "-chat." );
										return true;
									} else {
										p.sendMessage("§cError>§7 This Player didn't ask for Permission for this Chat! Try /chat accept [chatname] [name]");
										return true;
									}
								} else {
									p.sendMessage("§cError>§7 Only the Admin can accept memberrequests!");
									return true;
								}
							} else {
								p.sendMessage("§cError>§7 Couldn't find your Chat!");
								return true;
							}
						} else {
							p.sendMessage("§cError>§7 Couldn't find Player! /chat accept [name]");
							return true;
						} 
					} else if (args.length == 3 && args[1] != null) {
						if (ChatUtil.getChat(args[1]) != null) {
							Chat chat = ChatUtil.getChat(args[1]);
							if (Bukkit.getOfflinePlayer(ChatColor.stripColor(args[2])) != null) {
								OfflinePlayer asking = Bukkit.getOfflinePlayer(ChatColor.stripColor(args[2]));
								if (chat.isAdminOrHigher(p) || chat.isHelper(p)) {
									if (chat.getAskingPlayers().contains(asking)) {
										chat.setMember(asking);
										p.sendMessage("§3" + asking.getName()  + " has now the Permission to join your chat!");
										if (Bukkit.getOfflinePlayer(ChatColor.stripColor(args[2])).isOnline())
											Bukkit.getPlayer(ChatColor.stripColor(args[2])).sendMessage("§3You can now join to the " + chat.getName() + "-chat." );
										return true;
									} else {
										p.sendMessage("§cError>§7 This Player didn't ask for Permission for this Chat!");
										return true;
									}
								} else {
									p.sendMessage("§cError>§7 Only the Admin can accept memberrequests!");
									return true;
								}
							} else {
								p.sendMessage("§cError>§7 Couldn't find Player! /chat accept [chatname] [name]");
								return true;
							}
						} else {
							p.sendMessage("§cError>§7 This chat doesn't exist! /chat accept [chatname] [name]");
							return true;
						}
					}
				}
				// Unlike accept, deny takes only the chat-name and player-name form and needs
				// admin rights, so helpers cannot deny.
				if (args[0].equalsIgnoreCase("deny")) {
					if (args.length == 3 && args[1] != null) {

						if (ChatUtil.getChat(args[1]) != null) {
							Chat chat = ChatUtil.getChat(args[1]);
							if (Bukkit.getOfflinePlayer(ChatColor.stripColor(args[2])) != null) {
								if (chat.isAdminOrHigher(p)) {
									OfflinePlayer asking = Bukkit.getOfflinePlayer(ChatColor.stripColor(args[2]));
									if (chat.getAskingPlayers().contains(asking)) {
										chat.denyAsking(asking);
										p.sendMessage("§3You denied this request.");
										if (asking.isOnline()) {
											((Player)asking).sendMessage("§3" + p.getName() + " didn't accept your request!");
										}

										return true;
									} else {
										p.sendMessage("§cError>§7 You did this already!");
										return true;
									}
								} else {
									p.sendMessage("§cError>§7 Only the Admin can reject memberrequests!");
									return true;
								}
							}  else {
								p.sendMessage("§cError>§7 Couldn't find Player! /chat deny [chatname] [name]");
								return true;
							}
						} else {
							p.sendMessage("§cError>§7 This chat doesn't exist! /chat deny [chatname] [name]");
							return true;
						}



					}
				}

				// Ban and unban resolve the name with getOfflinePlayer, so they can target players
				// who are not online; kick and the helper commands need an online player from
				// getPlayer.
				if (args[0].equalsIgnoreCase("ban")) {
					if (args.length == 2) {
						if (Bukkit.getOfflinePlayer(args[1]) != null) {
							if (ChatUtil.getChat(p) != null) {
								if (ChatUtil.getChat(p).isAdminOrHigher(p)) {
									ChatUtil.getChat(p).ban(Bukkit.getOfflinePlayer(args[1]));
									ChatUtil.getChat(p).chatmsg(args[1] + "§7 is now BANNED from this Chat!");
									return true;
								} else {
									p.sendMessage("§cError>§7 You have to be the ServerAdmin!");
									return true;
								}
							} else {
								p.sendMessage("§cError>§7 You are in the GlobalChat!");
								return true;
							}
						} else {
							p.sendMessage("§cError>§7 Couldn't find Player!");
							return true;
						}
					} else {
						p.sendMessage("§cError>§7 /chat ban <PlayerName>!");
						return true;
					}
				}

				// Admins and helpers can kick; the chat is told first, then the kicked player gets
				// a personal notice.
				if (args[0].equalsIgnoreCase("kick")) {
					if (args.length == 2) {
						if (Bukkit.getPlayer(args[1]) != null && Bukkit.getPlayer(args[1]).isOnline()) {
							if (ChatUtil.getChat(p) != null) {
								if (ChatUtil.getChat(p).isAdminOrHigher(p) || ChatUtil.getChat(p).isHelper(p)) {
									ChatUtil.getChat(p).kickPlayer(Bukkit.getPlayer(args[1]));
									ChatUtil.getChat(p).chatmsg(args[1] + "§7 got kicked!");
									Bukkit.getPlayer(args[1]).sendMessage("§cYou got kicked!");
									return true;
								} else {
									p.sendMessage("§cError>§7 You have to be the ServerAdmin!");
									return true;
								}
							} else {
								p.sendMessage("§cError>§7 You are in the GlobalChat!");
								return true;
							}
						} else {
							p.sendMessage("§cError>§7 Couldn't find Player!");
							return true;
						}
					} else {
						p.sendMessage("§cError>§7 /chat kick <PlayerName>!");
						return true;
					}
				}

				// Admin only; the chat sees the announcement before setHelper is applied, and
				// removeHelper below follows the same order.
				if (args[0].equalsIgnoreCase("setHelper")) {
					if (args.length == 2) {
						if (Bukkit.getPlayer(args[1]) != null) {
							if (ChatUtil.getChat(p) != null) {
								if (ChatUtil.getChat(p).isAdminOrHigher(p)) {
									ChatUtil.getChat(p).chatmsg(args[1] + "§7 is now a Helper!");
									ChatUtil.getChat(p).setHelper(Bukkit.getPlayer(args[1]));
									return true;
								} else {
									p.sendMessage("§cError>§7 You have to be the ServerAdmin!");
									return true;
								}
							} else {
								p.sendMessage("§cError>§7 You are in the GlobalChat!");
								return true;
							}
						} else {
							p.sendMessage("§cError>§7 Couldn't find Player!");
							return true;
						}
					} else {
						p.sendMessage("§cError>§7 /chat setMember <PlayerName>!");
						return true;
					}
				}


				if (args[0].equalsIgnoreCase("removeHelper")) {
					if (args.length == 2) {
						if (Bukkit.getPlayer(args[1]) != null) {
							if (ChatUtil.getChat(p) != null) {
								if (ChatUtil.getChat(p).isAdminOrHigher(p)) {
									ChatUtil.getChat(p).chatmsg(args[1] + "§c is now a normal Player!");
									ChatUtil.getChat(p).removeHelper(Bukkit.getPlayer(args[1]));
									return true;
								} else {
									p.sendMessage("§cError>§7 You have to be the ServerAdmin!");
									return true;
								}
							} else {
								p.sendMessage("§cError>§7 You are in the GlobalChat!");
								return true;
							}
						} else {
							p.sendMessage("§cError>§7 Couldn't find Player!");
							return true;
						}
					} else {
						p.sendMessage("§cError>§7 /chat setMember <PlayerName>!");
						return true;
					}
				}

				if (args[0].equalsIgnoreCase("unban")) {
					if (args.length == 2) {
						if (Bukkit.getOfflinePlayer(args[1]) != null) {
							if (ChatUtil.getChat(p) != null) {
								if (ChatUtil.getChat(p).isAdminOrHigher(p)) {
									ChatUtil.getChat(p).unban(Bukkit.getOfflinePlayer(args[1]));
									ChatUtil.getChat(p).chatmsg(args[1] + "§7 is now UNBANNED from this Chat!");
									return true;
								} else {
									p.sendMessage("§cError>§7 You have to be the ServerAdmin!");
									return true;
								}
							} else {
								p.sendMessage("§cError>§7 You are in the GlobalChat!");
								return true;
							}
						} else {
							p.sendMessage("§cError>§7 Couldn't find Player!");
							return true;
						}
					} else {
						p.sendMessage("§cError>§7 /chat ban <PlayerName>!");
						return true;
					}
				}

				// Boolean.parseBoolean does not throw: any text other than true, ignoring case,
				// gives false, so /chat allowjoinrequests yes turns requests off.
				if (args[0].equalsIgnoreCase("allowjoinrequests")) {
					if (args.length == 2) {
						if (ChatUtil.getChat(p) != null) {

							Chat chat = ChatUtil.getChat(p);

							if (chat.isAdminOrHigher(p)) {

								try {
									Boolean b = Boolean.parseBoolean(args[1]);
									chat.setAllowJoinRequests(b);
									if (b)
										p.sendMessage("§3Players can ask you to join the chat.");
									else
										p.sendMessage("§3Players CANT ask you to join the chat.");
									return true;

								}catch (Exception ex) {
									p.sendMessage("§cError>§7 /chat allowjoinrequests <true/false>!");
									return true;
								}

							} else {
								p.sendMessage("§cError>§7 You have to be the ServerAdmin!");
								return true;
							}
						} else {
							p.sendMessage("§cError>§7 You are in the GlobalChat!");
							return true;
						}
					} else {
						p.sendMessage("§cError>§7 /chat allowjoinrequests <true/false>!");
						return true;
					}

				}

				// Help with no page prints page 1 without the allowjoinrequests line that help 1
				// shows; page numbers other than 1 or 2 print nothing, and all cases end at return
				// false.
				if (args[0].equalsIgnoreCase("Help")) {
					if (args.length == 1) {
						p.sendMessage("§3help [1-2]   §r§7 Shows you all Commands!");
						p.sendMessage("§3list (all)   §r§7 Shows you all Chats!");
						p.sendMessage("§3join <ChatName>   §r§7 Join a chat!");
						p.sendMessage("§3leave   §r§7 Leave current chat!");
						p.sendMessage("§3setpublic   §r§7 Everyone can join you chat!");
						p.sendMessage("§3setprivate   §r§7 Players have to ask for joining!");
						p.sendMessage("§3help 2   §r§7 for the next page...!");
					}

					if (args.length == 2) {
						if (args[1].equals("1")) {
							p.sendMessage("§3help [1-2]   §r§7 Shows you all Commands!");
							p.sendMessage("§3list (all)   §r§7 Shows you all Chats!");
							p.sendMessage("§3join <ChatName>   §r§7 Join a chat!");
							p.sendMessage("§3leave   §r§7 Leave current chat!");
							p.sendMessage("§3setpublic   §r§7 Everyone can join you chat!");
							p.sendMessage("§3setprivate   §r§7 Players have to ask for joining!");
							p.sendMessage("§3allowjoinrequests <true:false>  §r§7 players can't ask for permission if false!");
							p.sendMessage("§3help 2   §r§7 for the next page...!");
						}
						if (args[1].equals("2")) {
							p.sendMessage("§3askForPermission   §r§7 Ask a ChatAdmin for joining!");
							p.sendMessage("§3accept   §r§7 Accept a joinrequest!");
							p.sendMessage("§3deny    §r§7 Deny a joinrequest!");
							p.sendMessage("§3ban <Player>   §r§7 Ban a player from your Chat!");
							p.sendMessage("§3unban <Player>   §r§7 Unban a player from your Chat!");
							p.sendMessage("§3blacklist <add:remove> <word>  §r§7 Bans a word from you chat!");
							p.sendMessage("§3whitelist <add:remove> <word>  §r§7 Does your chat ban a legal word? Add it here!");
							p.sendMessage("§3delete   §r§7 Delete your Chat!");
							p.sendMessage("§3kick <player>   §r§7 Kick a Player!");
							p.sendMessage("§3setHelper <player>   §r§7 Add a member!");
							p.sendMessage("§3removeHelper <player>   §r§7 Removes a member!");

						}
					}
				}


			}
		}
		return false;
	}




	/**
	 * Uses Integer.parseInt, so values above 2147483647, decimals and null all count as not
	 * parsable; null fails because parseInt throws NumberFormatException for it.
	 */
	public static boolean isParsable(String input)
	{
		boolean parsable = true;
		try
		{
			Integer.parseInt(input);
		}
		catch (NumberFormatException e)
		{
			parsable = false;
		}
		return parsable;
	}

	/**
	 * Called first in onEnable; it hands this plugin instance to the listener and keeps the
	 * listener in chatevents.
	 */
	public void registerChatEvents() {
		chatevents = new EasyPlayerChatEvent(this);
	}


	/**
	 * Completes the first argument from a fixed list of subcommand names and the second from
	 * players or chats tied to that subcommand; for example "se" yields setPublic, setPrivate and
	 * setHelper. Any exception while building the second list leaves whatever l already holds.
	 */
	@Override
	public List<String> onTabComplete(CommandSender cs, Command cmd, String alias,
			String[] args) {
		List<String> templ = new ArrayList<>();
		List<String> l = new ArrayList<>();
		if (cmd.getName().equalsIgnoreCase("chat")) {
			// Matching uses case-sensitive startsWith, so "sethelper" does not match setHelper.
			if (args.length == 1) {
				templ.add("create");
				templ.add("list");
				templ.add("join");
				templ.add("leave");
				templ.add("setPublic");
				templ.add("setPrivate");
				templ.add("askforpermission");
				templ.add("accept");
				templ.add("deny");
				templ.add("ban");
				templ.add("unban");
				templ.add("blacklist");
				templ.add("whitelist");
				templ.add("clean");
				templ.add("setHelper");
				templ.add("removeHelper");
				templ.add("kick");
				templ.add("delete");
				for (String s : templ) {
					if (s.startsWith(args[0])) {
						l.add(s);
					}
				}

			}

			// Only players get second-argument suggestions; templ is cleared and reused as the
			// pool of candidates.
			if (args.length == 2 && cs instanceof Player) {
				Player p = (Player)cs;
				templ.clear();
				try {
					if (args[0].equalsIgnoreCase("setHelper")) {
						for (Chat c : Chat.getAllChats() ) {
							// Only chats the player administers and is currently active in
							// contribute names, taken from members for setHelper and from helpers
							// for removeHelper.
							if (c.isAdminOrHigher(p) && c.getActiveMembers().contains(p)) {
								for  (OfflinePlayer off : c.getMembers()) {
									templ.add(off.getName());
								}
							}
						}
					}

					if (args[0].equalsIgnoreCase("removeHelper")) {
						for (Chat c : Chat.getAllChats() ) {
							if (c.isAdminOrHigher(p) && c.getActiveMembers().contains(p)) {
								for  (OfflinePlayer off : c.getHelpers()) {
									templ.add(off.getName());
								}
							}
						}
					}
					// all goes straight into l, skipping the prefix filter applied to templ below.
					if (args[0].equalsIgnoreCase("list")) {
						l.add("all");
					}
					// join suggests chats where the player is member, admin or helper, while
					// askforpermission below suggests exactly the opposite set.
					if (args[0].equalsIgnoreCase("join")) {
						for (Chat c : Chat.getAllChats() ) {
							if (c.isMember(p) || c.isAdminOrHigher(p) || c.isHelper(p))
								templ.add(c.getName());
						}

					}
					if (args[0].equalsIgnoreCase("askforpermission")) {
						for (Chat c : Chat.getAllChats() ) {
							if (!c.isMember(p) && !c.isAdminOrHigher(p) && !c.isHelper(p)) 
								templ.add(c.getName());
						}
					}
					// accept, deny, ban and unban draw names only from the chat the player is
					// currently in; in the global chat they suggest nothing.
					if (args[0].equalsIgnoreCase("accept") || args[0].equalsIgnoreCase("deny")) {
						if (ChatUtil.getChat(p) != null) {
							for (OfflinePlayer off : ChatUtil.getChat(p).getAskingPlayers())
								templ.add(off.getName());
						}

					}
					if (args[0].equalsIgnoreCase("ban")) {
						if (ChatUtil.getChat(p) != null) {
							for (OfflinePlayer off : ChatUtil.getChat(p).getMembers())
								templ.add(off.getName());
						}

					}

					if (args[0].equalsIgnoreCase("unban")) {
						if (ChatUtil.getChat(p) != null) {
							for (OfflinePlayer off : ChatUtil.getChat(p).getBannedPlayers())
								templ.add(off.getName());
						}
					}

					// Candidates are filtered by case-sensitive prefix of the second argument and
					// added after anything already in l.
					for (String s : templ) {
						if (s.startsWith(args[1])) {
							l.add(s);
						}
					}
					return l;

				} catch (Exception e) {

				}
			}


		}

		return l;

	}

}
