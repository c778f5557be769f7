/*
 * Keeps mutual "peace" lists between players in the plugin config and cancels player-versus-player
 * damage between listed pairs. The /friede command stores an offer under invite.<target> that
 * names the sender. Accepting adds each lowercased name to the other's peace.<name> list, and
 * naming an existing partner removes both entries instead. The damage listener reads those same
 * lists on every hit, so the command handler and the listener share state only through
 * getConfig(). Offers are wiped on enable, so an offer lasts only until the next load.
 */
package de.Lorretec.Friede;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Registers itself as its own event listener in onEnable, so this one object serves as both plugin
 * and listener.
 */
public class Friede extends JavaPlugin implements Listener {
	
	public Logger log;
	{
		// Logger Konsolenausgabe
		log = Logger.getLogger("Minecraft");
	}
	/**
	 * prefix starts most chat messages; layout is the divider line printed before and after the
	 * help text and the peace list.
	 */
	String prefix, layout;
	{
		// Prefix + Layout
		prefix = "§6§lFriede §8• ";
		layout = "§8§m---------------------------------";
	}
	
	public void onEnable() {
		// Enable
		System.out.println("");
		// Loading-Config
		loadConfig();
		// Regestiere Events
		Bukkit.getPluginManager().registerEvents(this, this);
	}
	
	private void loadConfig() {
		// Config Laden
		getConfig().set("invite", null); // Resetet alle Friedenangebot wenn der Server reloadet wird
		// copyDefaults merges the default values registered for the configuration into the loaded
		// one, and saveConfig then writes the result to disk, so the removed invite section is
		// also dropped from the saved file while peace lists survive.
		getConfig().options().copyDefaults(true);
        saveConfig();
	}

	public void onDisable() {
		// Disable
		System.out.println("");
	}
	
	/**
	 * Peace is checked in both directions: a hit is cancelled if either player's list contains the
	 * other's lowercased name, so a one-sided entry is enough. Example: if peace.alex holds "bea",
	 * Alex hitting Bea and Bea hitting Alex are both cancelled.
	 */
	@EventHandler
	public void onFriedeDMG(EntityDamageByEntityEvent e) {
		// EntityDamageByEntityEvent
		// Player to Player
		Entity damaged = e.getEntity();
		Entity damager = e.getDamager();
		if(damager instanceof Player) {
			if(damaged instanceof Player) {
				// getStringList yields an empty list for a missing key, so a player with no entry
				// never matches.
				List<String> damagerPeace = getConfig().getStringList("peace."+((Player)damager).getName().toLowerCase());
				List<String> damagedPeace = getConfig().getStringList("peace."+((Player)damaged).getName().toLowerCase());
				if(damagerPeace.contains(((Player)damaged).getName().toLowerCase()) || damagedPeace.contains(((Player)damager).getName().toLowerCase())) {
					((CommandSender)damager).sendMessage(prefix+"§3Du hast mit §e"+((Player)damaged).getName()+" §3Frieden geschlossen!");
					// Cancelling stops the damage, and the attacker is told about the peace on
					// every blocked strike.
					e.setCancelled(true);
				}
			}
		}
		// Arrow to Player
		else if(damager instanceof Arrow) {
			// For arrows the check uses the shooter instead; arrows whose shooter is not a player
			// fall through and deal normal damage.
			ProjectileSource shooter = ((Arrow)e.getDamager()).getShooter();
			if(shooter instanceof Player) {
				if(damaged instanceof Player) {
					List<String> shooterPeace = getConfig().getStringList("peace."+((Player)shooter).getName().toLowerCase());
					List<String> damagedPeace = getConfig().getStringList("peace."+((Player)damaged).getName().toLowerCase());
					if(shooterPeace.contains(((Player)damaged).getName().toLowerCase()) || damagedPeace.contains(((Player)shooter).getName().toLowerCase())) {
						((CommandSender)shooter).sendMessage(prefix+"§3Du hast jetzt mit §e"+((Player)damaged).getName()+" §3Frieden geschlossen!");
						e.setCancelled(true);
					}
				}
			}
		}
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Command
		if(!(sender instanceof Player)) {
			sender.sendMessage(prefix+"§cNur Spieler können /friede nutzen!");
			return true;
		}
		Player player = (Player) sender;
		
		// Every subcommand depends on this name check; any other command routed here only gets a
		// usage hint.
		if(cmd.getName().equalsIgnoreCase("friede")) {
			// With no arguments the help text is shown, together with a sound and a particle
			// effect at the player's location.
			if(args.length == 0) {
				player.sendMessage(layout);
				player.sendMessage("§cPlugin Developed by §8| §aTannfeld");
				player.sendMessage("§cAll rights reserved to §8| §aTannfeld");
				player.sendMessage("§b");
				player.sendMessage("§e/friede <Name> §8| §aFriede schließen oder auflösen");
				player.sendMessage("§e/friede list §8| §aListe deine Friedeliste auf");
				player.sendMessage("§e/friede annehmen §8| §aFriede annehmen");
				player.sendMessage("§e/friede ablehnen §8| §aFriede ablehnen");
				player.sendMessage(layout);
				player.playSound(player.getLocation(), Sound.NOTE_PLING, 1, 1);
				player.playEffect(player.getLocation(), Effect.INSTANT_SPELL, 10);
			} else if(args.length == 1 && args[0].equalsIgnoreCase("list")) {
				if(getConfig().getStringList("peace."+player.getName().toLowerCase()) != null) {
					List<String> playerPeace = getConfig().getStringList("peace."+player.getName().toLowerCase());
					// Partners are numbered from 1 in stored order, for example "1. bea" and then
					// "2. carl".
					int i = 0;
					player.sendMessage(layout);
					for(String n : playerPeace) {
						i = i + 1;
						player.sendMessage("§9"+i+". §a "+n);
					}
					player.sendMessage(layout);
				} else {
					player.sendMessage(prefix+"§cDu hast kein Friedensangebot bekommen!");
					player.playSound(player.getLocation(), Sound.VILLAGER_NO, 1, 1);
				}
			}
			else if(args.length == 1 && args[0].equalsIgnoreCase("annehmen")) {
				// The pending offer is stored under this player's lowercased name, and its value
				// is the inviter's lowercased name.
				if(getConfig().contains("invite."+player.getName().toLowerCase())) {
					String inviter = getConfig().getString("invite."+player.getName().toLowerCase());
					// The inviter must be online for the offer to be answered; otherwise the offer
					// stays in place.
					if(Bukkit.getPlayerExact(inviter) == null) {
						player.sendMessage(prefix+"§e"+inviter+" §cist nicht §aOnline");
						return true;
					} else {
						Bukkit.broadcastMessage("§e"+player.getName()+" §3und §e"+Bukkit.getPlayerExact(inviter).getName()+" §3haben Frieden geschlossen!");
						// Each side gets the other's lowercased name appended, and both lists are
						// stored with set before saveConfig writes them to disk.
						List<String> playerPeace = getConfig().getStringList("peace."+player.getName().toLowerCase());
						playerPeace.add(inviter.toLowerCase());
						List<String> inviterPeace = getConfig().getStringList("peace."+inviter.toLowerCase());
						inviterPeace.add(player.getName().toLowerCase());
						// The inviter's own offer is cleared only if it is the crossed offer from
						// this player, so it does not linger after peace is made.
						if(player.getName().equalsIgnoreCase(getConfig().getString("invite."+inviter.toLowerCase()))) {
							getConfig().set("invite."+inviter.toLowerCase(), null);
						}
						// This player's own offer is removed once it has been answered.
						getConfig().set("invite."+player.getName().toLowerCase(), null);
						getConfig().set("peace."+player.getName().toLowerCase(), playerPeace);
						getConfig().set("peace."+inviter.toLowerCase(), inviterPeace);
						saveConfig();
					}
				} else {
					player.sendMessage(prefix+"§cDu hast kein Friedensangebot bekommen!");
					player.playSound(player.getLocation(), Sound.VILLAGER_NO, 1, 1);
				}
			}
			else if(args.length == 1 && args[0].equalsIgnoreCase("ablehnen")) {
				if(getConfig().contains("invite."+player.getName().toLowerCase())) {
					String inviter = getConfig().getString("invite."+player.getName().toLowerCase());
					if(Bukkit.getPlayerExact(inviter) == null) {
						player.sendMessage(prefix+"§e"+inviter+" §cist nicht §aOnline");
						return true;
					} else {
						Bukkit.broadcastMessage(prefix+"§e"+player.getName()+" §3hat das Friedensangebot von §e"+Bukkit.getPlayerExact(inviter).getName()+" §3abglehnt!");
						// Declining removes the offers in the same way as accepting.
						if(player.getName().equalsIgnoreCase(getConfig().getString("invite."+inviter.toLowerCase()))) {
							getConfig().set("invite."+inviter.toLowerCase(), null);
						}
						getConfig().set("invite."+player.getName().toLowerCase(), null);
					}
				} else {
					player.sendMessage(prefix+"§cDu hast kein Friedensangebot bekommen!");
					player.playSound(player.getLocation(), Sound.VILLAGER_NO, 1, 1);
				}
			}
			else if(args.length == 1 && !args[0].equalsIgnoreCase("annehmen") && !args[0].equalsIgnoreCase("list")) {
				// Names are compared in lowercase, so a player cannot target themselves by using
				// different capitalisation.
				if(!args[0].toLowerCase().equals(player.getName().toLowerCase())) {
					if(Bukkit.getPlayerExact(args[0]) != null) {
						List<String> playerPeace = getConfig().getStringList("peace."+player.getName().toLowerCase());
						// The same command works as a toggle: if the target is already in this
						// player's list, peace is dissolved on both sides; otherwise an offer is
						// sent.
						if(playerPeace.contains(args[0].toLowerCase())) {
							player.sendMessage(prefix+"§3Du hast den Frieden mit §e"+Bukkit.getPlayer(args[0]).getName()+" §3aufgelöst!");
							Player p = Bukkit.getPlayer(args[0]);
							p.sendMessage("§e"+player.getName()+" §3hat den Frieden mit dir aufgelöst!");
							playerPeace.remove(args[0].toLowerCase());
							List<String> targetPeace = getConfig().getStringList("peace."+args[0].toLowerCase());
							targetPeace.remove(player.getName().toLowerCase());
                            getConfig().set("peace."+player.getName().toLowerCase(), playerPeace);
                            getConfig().set("peace."+args[0].toLowerCase(), targetPeace);
                            saveConfig();
						} else {
                        	// An offer is keyed by the target, so a newer offer to the same player
                        	// replaces an older one. Example: if alex offers to bea and then carl
                        	// does, invite.bea holds "carl".
                        	getConfig().set("invite."+args[0].toLowerCase(), player.getName().toLowerCase());
                        	saveConfig();
							Player p = Bukkit.getPlayer(args[0]);
							p.sendMessage(prefix+"§e"+player.getName()+" §3möchte mit dir Frieden haben!");
							p.sendMessage(prefix+"§aAnnehmen mit: §e/friede annehmen");
							p.sendMessage(prefix+"§cAblehnen mit: §e/friede ablehnen");
							player.sendMessage(prefix+"§3Du hast §e"+Bukkit.getPlayer(args[0]).getName()+" §3ein Friedensangebot gesendet!");
						}
					} else {
						player.sendMessage(prefix+"§e"+args[0]+" §cist nicht §aOnline");
					}
				} else {
					player.sendMessage(prefix+"§cDu darfst dir nicht selber ein Friedensangebot schicken!");
					player.playSound(player.getLocation(), Sound.VILLAGER_NO, 1, 1);
				}
			}
			else {
				// Reached when more than one argument is given.
				player.sendMessage(prefix+"§cDu hast kein Friedensangebot bekommen!");
				player.playSound(player.getLocation(), Sound.VILLAGER_NO, 1, 1);
			}
		} else {
			player.sendMessage(prefix+"§cVerwendung /friede");
			player.playSound(player.getLocation(), Sound.ANVIL_BREAK, 1, 1);
		}
		
		// Returning true stops Bukkit from printing the command's usage text.
		return true;
	}
}
