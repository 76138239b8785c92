/*
 * Models a named group chat on a Bukkit server and keeps every instance in a static registry that
 * the constructors fill and delete empties. Membership is held as UUID strings in several lists:
 * permanent members, players currently in the chat, helpers and banned players, plus a map of join
 * requests keyed by UUID. Players enter through moveTo, which first removes them from the chat
 * ChatUtil finds them in, shows admins the open requests as clickable JSON chat packets, announces
 * the join and fires an EasyChatJoinEvent. Requests made with askForMember carry a five-minute
 * cooldown, and a denied request is marked by the value 1 in the same map.
 */
package ch.bash.easychat.chat;

import ch.bash.easychat.Event.EasyChatJoinEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_8_R2.IChatBaseComponent;
import net.minecraft.server.v1_8_R2.PacketPlayOutChat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class Chat {
	
	/**
	 * Raw name as given; getName strips color codes before returning it, and lookups by name go
	 * through getName.
	 */
	public String name;
	/**
	 * UUID strings of players currently in the chat; getActiveMembers turns them into online
	 * Player objects.
	 */
	public List<String> activeUUID;
	public List<String> permUUID;
	public String adminUUID;
	public List<String> banned;
	/**
	 * Maps a requester's UUID string to the time in milliseconds before which a new request is
	 * refused, or to 1 once the request was denied.
	 */
	public HashMap<String,Long> askingplayers;
	/**
	 * Registry of every chat created; each constructor appends itself, creating the list on first
	 * use, and delete removes the instance.
	 */
	public static ArrayList<Chat> chatlist;
	public Boolean allowjoinrequests;
	public Boolean isPublic;

	
	/**
	 * 
	 * @param name initialise new Chat
	 */
	
	public Chat(String name){
		if(chatlist!=null){
			chatlist.add(this);
		}
		else
		{
			chatlist = new ArrayList<Chat>();
			chatlist.add(this);
		}
		this.setName(name);
	}
	/**
	 * The passed collections are stored by reference, so later changes made through this chat also
	 * change the caller's lists.
	 */
	public Chat(String name,List<String> membersUUID,String adminUUID,HashMap<String,Long> askingplayers,List<String> activemembers,List<String> banned,List<String> helping,Boolean publi,Boolean allow){
		if(chatlist!=null){
			chatlist.add(this);
		}
		else
		{
			chatlist = new ArrayList<Chat>();
			chatlist.add(this);
		}
		this.setName(name);
		this.permUUID=membersUUID;
		this.adminUUID=adminUUID;
		this.askingplayers=askingplayers;
		this.activeUUID=activemembers;
		this.isPublic=publi;
		this.banned=banned;
		this.allowjoinrequests=allow;
		this.helper=helping;
	}
	/**
	 * Returns null, not an empty list, when no active list exists; UUIDs whose player is not found
	 * or offline are skipped but stay in activeUUID.
	 */
	public List<Player> getActiveMembers(){
		ArrayList<Player> players = new ArrayList<Player>();
		if(activeUUID==null){
			return null;
		}
		for(String s : activeUUID){
			if(Bukkit.getPlayer(UUID.fromString(s))!=null){
				if(Bukkit.getPlayer(UUID.fromString(s)).isOnline()){
					players.add(Bukkit.getPlayer(UUID.fromString(s)));
				}
			}
		}
		return players;
	}
	/**
	 * 
	 * @return true if you are a member of this Chat just false if not
	 */
	
	public Boolean isMember(Player target){
		if(permUUID==null){
			return false;
		}
		if(permUUID.contains(target.getUniqueId().toString())){
			return true;
		}
		return false;
	}
	/**
	 * 
	 * deletes the Chat
	 * 
	 */
	
	public void delete(){
		chatlist.remove(this);
	}
	/**
	 * 
	 * @param target set him as a permanent member into Chat
	 */
	public void setMember(OfflinePlayer target){
		// No duplicate check, so calling this twice for the same player stores the UUID twice.
		if(permUUID!=null){
			permUUID.add(target.getUniqueId().toString());
		}
		else
		{
			ArrayList<String> permlist = new ArrayList<String>();
			permlist.add(target.getUniqueId().toString());
			permUUID=permlist;
		}
		// Becoming a member clears any join request, including a denied one marked with 1.
		if(askingplayers!=null){
			if(askingplayers.containsKey(target.getUniqueId().toString())){
				askingplayers.remove(target.getUniqueId().toString());
			}
		}
	}
	/**
	 * 
	 * @return list of every permanent member
	 */
	
	public List<OfflinePlayer> getMembers(){
		ArrayList<OfflinePlayer> playerlist = new ArrayList<OfflinePlayer>();
		if(permUUID!=null){
			for(String uuid : permUUID){
				if(Bukkit.getOfflinePlayer(UUID.fromString(uuid))!=null){
					playerlist.add(Bukkit.getOfflinePlayer(UUID.fromString(uuid)));
				}
			}
		}
		else
		{
			return playerlist;
		}
		return playerlist;
	}
	/**
	 * 
	 * @param target new Active member of the Chat
	 */
	public void moveTo(Player target){
		// Leaving the old chat first keeps the player active in only one chat, as far as
		// getChat(Player) can find it.
		if(ChatUtil.getChat(target)!=null){
			ChatUtil.getChat(target).kickPlayer(target);
		}
		// Admins and holders of the every-chat permission see each request as a clickable message
		// whose buttons run the accept and deny commands; every key in askingplayers is listed,
		// denied ones included.
		if(this.isAdminOrHigher(target)){
			ArrayList<String> askers = new ArrayList<String>();
			if(askingplayers!=null){
				for(String s : askingplayers.keySet()){
					if(Bukkit.getOfflinePlayer(UUID.fromString(s))!=null){
						askers.add(Bukkit.getOfflinePlayer(UUID.fromString(s)).getName());
					}
				}
			}
			// Names are escaped because they are spliced into JSON string literals of the chat
			// component.
			String cname = escapeJson(this.getName());
			for(String askername : askers){
				String playername = escapeJson(askername);
				IChatBaseComponent i = IChatBaseComponent.ChatSerializer.a("{\"text\":\"§3"+cname+">§f "+playername+" wants to join. \"," + 
						"\"extra\":[{\"text\":\"§a[ACCEPT] \",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/chat accept "+cname+" "+playername+"\"}}" +
						",    {\"text\":\"§4[DENY]\"   ,\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/chat deny "+cname+" "+playername+"\"}}]}");
				PacketPlayOutChat packet = new PacketPlayOutChat(i);
				((CraftPlayer)target).getHandle().playerConnection.sendPacket(packet);
			}
		}
		// The join notice is sent before the UUID is added, so it reaches the members already
		// present but not the joiner. Here the event fires after the add; in the else branch it
		// fires before activeUUID is set.
		if(activeUUID!=null){
			this.chatmsg("§7"+target.getDisplayName()+" joined the Chat");
			activeUUID.add(target.getUniqueId().toString());
			EasyChatJoinEvent event = new EasyChatJoinEvent(target,this);
			Bukkit.getPluginManager().callEvent(event);
		}
		else
		{
			EasyChatJoinEvent event = new EasyChatJoinEvent(target,this);
			Bukkit.getPluginManager().callEvent(event);
			ArrayList<String> toadd = new ArrayList<String>();
			this.chatmsg("§7"+target.getDisplayName()+" joined the Chat");
			toadd.add(target.getUniqueId().toString());
			activeUUID=toadd;
		}
	}
	/**
	 * 
	 * @return true if the Player is a activemember of this Chat
	 */
	
	public Boolean isActive(Player target){
		if(activeUUID==null){
			return false;
		}
		if(activeUUID.contains(target.getUniqueId().toString())){
			return true;
		}
		return false;
	}
	/**
	 * 
	 * @param target kick him from the Chat
	 */
	
	public void kickPlayer(Player target){
		if(activeUUID.contains(target.getUniqueId().toString())){
			activeUUID.remove(target.getUniqueId().toString());
		}
	}
	public void kickPlayer(OfflinePlayer target){
		if(activeUUID.contains(target.getUniqueId().toString())){
			activeUUID.remove(target.getUniqueId().toString());
		}
	}
	/**
	 * 
	 * returns the admin player or null
	 * 
	 */
	
	public OfflinePlayer getAdmin(){
		if(adminUUID==null){
			return null;
		}
		if(Bukkit.getOfflinePlayer(UUID.fromString(adminUUID))!=null){
			return Bukkit.getOfflinePlayer(UUID.fromString(adminUUID));
		}
		else
		{
			return null;
		}
	}
	/**
	 * 
	 * sets someone as admin of the Chat
	 * 
	 */
	
	public void setAdmin(Player target){
		this.setMember(target);
		this.adminUUID=target.getUniqueId().toString();
	}
	/**
	 * 
	 * true if you are the Admin of this Chat or may admin every Chat
	 * 
	 */
	public Boolean isAdminOrHigher(Player p){
		// The stored admin UUID is checked first; otherwise the EasyChat.AdminInEveryChat
		// permission grants admin rights in every chat.
		if(p.getUniqueId().toString().equals(this.adminUUID)){
			return true;
		}
		else
		{
			if(p.hasPermission("EasyChat.AdminInEveryChat")){
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	/**
	 * 
	 * send a msg to all active members of the Chat
	 * 
	 * @param msg
	 */
	
	public void chatmsg(String msg){
		if(getActiveMembers()==null){
			return;
		}
		for(Player p : getActiveMembers()){
			p.sendMessage(("§3"+this.getName()+"> §3"+msg));
		}
	}
	public String getName() {
		return ChatColor.stripColor(name);
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 
	 * @return list of all Chats
	 */
	public static ArrayList<Chat> getAllChats(){
		return chatlist;
	}
	
	/**
	 * Replaces an existing entry with 1, the denied marker; a player without an entry gets no
	 * denial recorded.
	 */
	public void denyAsking(OfflinePlayer p){
		if(askingplayers!=null){
			if(askingplayers.containsKey(p.getUniqueId().toString())){
				askingplayers.remove(p.getUniqueId().toString());
				askingplayers.put(p.getUniqueId().toString(),1L);
			}
		}
	}
	
	public List<OfflinePlayer> getAskingPlayers(){
		List<OfflinePlayer> ll = new ArrayList<OfflinePlayer>();
		if(askingplayers!=null){
			for(String s : askingplayers.keySet()){
				OfflinePlayer p = Bukkit.getOfflinePlayer(UUID.fromString(s));
				if(p!=null){
					// Entries equal to 1 are denied requests and are left out; the Long value is
					// unboxed for the comparison.
					if(askingplayers.get(s)!=1){
						ll.add(p);
					}
				}
			}
			return ll;
		}
		else
		{
			return ll;
		}
	}
	
	public List<String> helper;
	
	public List<OfflinePlayer> getHelpers(){
		List<OfflinePlayer> ll = new ArrayList<OfflinePlayer>();
		if(helper!=null){
			for(String s : helper){
				OfflinePlayer p = Bukkit.getOfflinePlayer(UUID.fromString(s));
				if(p!=null){
					ll.add(p);
				}
			}
			return ll;
		}
		else
		{
			return ll;
		}
	}
	
	public void clear(){
		if(getActiveMembers()==null){
			return;
		}
		for(Player p : this.getActiveMembers()){
			// Sends 35 empty lines to each active member, then announces the clear to all of them.
			for(int i=0;i!=35;i++){
				p.sendMessage("");
			}
		}
		this.chatmsg("chat cleaned");
	}
 	/**
 	 * 
 	 * Asking the Chat for a permission request to join
 	 * 
 	 * @param player
 	 */
	public void askForMember(Player player){
		if(askingplayers!=null){
			if(askingplayers.containsKey(player.getUniqueId().toString())){
				// A denied marker blocks every later request from this player; setMember clears
				// it.
				if(askingplayers.get(player.getUniqueId().toString())==1){
					player.sendMessage(ChatColor.RED +"Error>§7 You request got denied!");
					return;
				}
				if(System.currentTimeMillis()<askingplayers.get(player.getUniqueId().toString())){
					// The +1 rounds partial minutes up: with 130000 ms left, 130000/60000 is 2 by
					// integer division, so the player reads "Wait 3 minute(s)".
					player.sendMessage(ChatColor.RED+"Wait "+(((askingplayers.get(player.getUniqueId().toString())-  System.currentTimeMillis())/60000)+1)+" minute(s) to send a new request!");
					return;
				}
			}
			askingplayers.remove(player.getUniqueId().toString());
			// Each accepted request starts a 300000 ms, five-minute, cooldown.
			askingplayers.put(player.getUniqueId().toString(), System.currentTimeMillis()+300000);
			player.sendMessage("§aYou asked the Admin to join!");
			Bukkit.getOfflinePlayer(UUID.fromString(adminUUID));
			String playername = escapeJson(ChatColor.stripColor(player.getDisplayName()));
			String cname = escapeJson(ChatColor.stripColor(this.getName()));
			IChatBaseComponent i = IChatBaseComponent.ChatSerializer.a("{\"text\":\"§3"+cname+">§f "+playername+" wants to join. \"," + 
					"\"extra\":[{\"text\":\"§a[ACCEPT] \",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/chat accept "+cname+" "+playername+"\"}}" +
					",    {\"text\":\"§4[DENY]\"   ,\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/chat deny "+cname+" "+playername+"\"}}]}");
			PacketPlayOutChat packet = new PacketPlayOutChat(i);
			if(this.getActiveMembers()!=null)
			for(Player p : this.getActiveMembers()){
				// The clickable request goes only to active members who are admin-or-higher or
				// helpers; if none of them is in the chat, nobody sees it.
				if(this.isAdminOrHigher(p)||this.isHelper(p)){
					((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);	
				}
			}
		}
		else
		{
			// First request for this chat creates the map; unlike the branch above, the display
			// name is escaped without stripping color codes.
			HashMap<String, Long> list = new HashMap<String, Long>();
			list.put(player.getUniqueId().toString(),System.currentTimeMillis()+300000);		  
			askingplayers=list;
			Bukkit.getOfflinePlayer(UUID.fromString(adminUUID));
			String playername = escapeJson(player.getDisplayName());
			player.sendMessage("§aYou asked the Admin to join!");
				  String cname = escapeJson(this.getName());
				  IChatBaseComponent i = IChatBaseComponent.ChatSerializer.a("{\"text\":\"§3"+cname+">§f "+playername+" wants to join. \"," + 
					  			"\"extra\":[{\"text\":\"§a[ACCEPT] \",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/chat accept "+cname+" "+playername+"\"}}" +
					  			",    {\"text\":\"§4[DENY]\"   ,\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/chat deny "+cname+" "+playername+"\"}}]}");
				  PacketPlayOutChat packet = new PacketPlayOutChat(i);
				if(this.getActiveMembers()!=null)
					for(Player p : this.getActiveMembers()){
						if(this.isAdminOrHigher(p)||this.isHelper(p)){
							((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
						}
					}
		}
	}
	// keeps quotes and backslashes in names from breaking out of the JSON strings
	private static String escapeJson(String s){
		if(s==null){
			return null;
		}
		return s.replace("\\","\\\\").replace("\"","\\\"");
	}
	public void setPublic(Boolean b) {
		this.isPublic = b;
	}
	
	/**
	 * Null counts as private.
	 */
	public Boolean isPublic(){
		if(isPublic!=null){
			return isPublic;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Null counts as allowing requests.
	 */
	public Boolean allowsJoinRequests(){
		if(allowjoinrequests!=null){
			return allowjoinrequests;
		}
		else
		{
			return true;
		}
	}
	public void setAllowJoinRequests(Boolean allow){
		allowjoinrequests=allow;
	}
	public Boolean isHelper(Player target){
		if(helper!=null){
			for(String s : helper){
				if(s.equals(target.getUniqueId().toString())){
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	public void setHelper(Player target){
		if(helper==null){
			helper=new ArrayList<String>();
		}
		// No duplicate check; List.remove in removeHelper drops only one copy.
		helper.add(target.getUniqueId().toString());
	};
	public void removeHelper(Player target){
		if(helper==null){
			return;
		}
		else
		{
			helper.remove(target.getUniqueId().toString());
		}
	}
	public Boolean isBanned(Player p){
		if(banned!=null){
			for(String s : banned){
				if(s.equals(p.getUniqueId().toString())){
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	public void ban(OfflinePlayer p){
		if(banned!=null){
			// Builds a new list from the old one, so the banned field is replaced rather than the
			// existing list being changed.
			ArrayList<String> list = new ArrayList<String>(banned);
			list.add(p.getUniqueId().toString());
			banned=list;
		}
		else
		{
			ArrayList<String> list = new ArrayList<String>();
			list.add(p.getUniqueId().toString());
			banned=list;
		}
	}
	public List<OfflinePlayer> getBannedPlayers(){
		List<OfflinePlayer> list = new ArrayList<OfflinePlayer>();
		if(banned!=null){
			for(String s : banned){
				list.add(Bukkit.getOfflinePlayer(UUID.fromString(s)));
			}
			return list;
		}
		return list;
	}
	public void unban(OfflinePlayer p){
		if(banned!=null){
			if(banned.contains(p.getUniqueId().toString())){
				banned.remove(p.getUniqueId().toString());
			}
		}
	}
}
