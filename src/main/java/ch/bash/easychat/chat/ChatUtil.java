/*
 * Static lookups over the chat registry: finding a chat by name ignoring case, finding the chat a
 * player is active in, and joinChat, which checks existence, membership, visibility and bans
 * before handing the player to moveTo.
 */
package ch.bash.easychat.chat;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ChatUtil {
	/**
	 * 
	 * @return Chat instance or null if chat doesn't exist
	 */
	public static Chat getChat(String chatname){
		if(Chat.getAllChats()==null){
			return null;
		}
		if(Chat.getAllChats()!=null){
			for(Chat c : Chat.getAllChats()){
				// Compares against getName, which strips color codes, so a colored stored name
				// matches its plain text.
				if(c.getName().equalsIgnoreCase(chatname)){
					return c;
				}
			}
		}
		return null;
	}
	/**
	 * 
	 * @return the Instance Chat where the player is
	 */
	public static Chat getChat(Player p){
		if(Chat.getAllChats()==null){
			return null;
		}
		// Returns the first chat in registry order whose online active members include p.
		for(Chat c : Chat.getAllChats()){
			if(c.getActiveMembers()!=null){
				if(c.getActiveMembers().contains(p)){
					return c;
				}
			}
		}
		return null;
	}
	public static Boolean joinChat(Player player, String newchat) {
		// A null chat name means leaving the current chat without joining another; this returns
		// true even if the player was in no chat.
		if(newchat==null){
			if(getChat(player)!=null){
				getChat(player).kickPlayer(player);
			}
			return true;
		}
		else
		{
			if(getChat(newchat)==null){
				player.sendMessage("§cError> Chat doesn't exist! Moved back!");
				return false;
			}
		}
		// A pending, not denied, request is dropped because the player is now entering directly.
		if(getChat(newchat).getAskingPlayers()!=null){
			if(getChat(newchat).getAskingPlayers().contains(player)){
				getChat(newchat).askingplayers.remove(player.getUniqueId().toString());
			}
		}
		// Non-members may enter only public chats; a banned player stays in the current chat.
		if(getChat(newchat)!=null&&!getChat(newchat).isMember(player)&&!getChat(newchat).isPublic()){
			  player.sendMessage(ChatColor.RED +"You aren't allowed allowed to join this Chat!");
			  player.sendMessage(ChatColor.RED +"Do /chat askforPermission "+newchat );
			  return false;
		  }
		else
		  {
			  if(getChat(player)!=null&&!getChat(newchat).isBanned(player)){
				  getChat(player).kickPlayer(player);
			  }
			  if(newchat!=null&&getChat(newchat)!=null){
				  if(!getChat(newchat).isBanned(player)){
					  getChat(newchat).moveTo(player);
					  player.sendMessage("§3"+getChat(newchat).getName()+"> §7"+player.getDisplayName()+" joined the Chat");
					  return true;
				  }
				  else
				  {
					  player.sendMessage(ChatColor.RED+"You are BANNED from this Chat!");
					  return false;
				  }
			  }
		  }
		return false;
	} 
	
}
