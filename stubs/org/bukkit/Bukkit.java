// Stands in for the Bukkit API: the online players and the plug-in manager, set by the console server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Bukkit {
	public static final List<Player> online = new ArrayList<>();
	public static PluginManager manager = new PluginManager();

	public static PluginManager getPluginManager() { return manager; }

	public static Player getPlayerExact(String name) {
		for(Player p : online) if(p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	/**
	 * First prefix match wins; Bukkit prefers the shortest name.
	 */
	public static Player getPlayer(String name) {
		Player exact = getPlayerExact(name);
		if(exact != null) return exact;
		for(Player p : online) if(p.getName().toLowerCase().startsWith(name.toLowerCase())) return p;
		return null;
	}

	public static int broadcastMessage(String message) {
		for(Player p : online) p.sendMessage(message);
		return online.size();
	}
}
