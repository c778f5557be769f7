// Stands in for the Bukkit API: an online player, whose messages, sounds and effects go to the console.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.projectiles.ProjectileSource;

public class Player extends Entity implements CommandSender, ProjectileSource {
	private final String name;
	private final PrintStream out;

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public String getName() { return name; }

	public Location getLocation() { return new Location(); }

	/**
	 * Strips § colour codes before printing, whereas Bukkit sends them on to the client.
	 */
	public void sendMessage(String message) { out.println("[" + name + "] " + message.replaceAll("§.", "")); }

	public void playSound(Location location, Sound sound, float volume, float pitch) { out.println("[" + name + "] sound " + sound); }

	public void playEffect(Location location, Effect effect, int data) { out.println("[" + name + "] effect " + effect); }
}
