// Stands in for the Minecraft server: loads the plug-in through its plugin.yml and lets typed lines act as players.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer {
	public static void main(String[] args) throws Exception {
		run(new File(args.length > 0 ? args[0] : "."), System.in, System.out);
	}

	public static void run(File folder, InputStream in, PrintStream out) throws Exception {
		Bukkit.online.clear();
		Bukkit.manager = new PluginManager();
		PluginDescriptionFile description = new PluginDescriptionFile(ConsoleServer.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
		plugin.init(new File(folder, "plugins/" + description.getName()));
		plugin.onEnable();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for(String line; (line = reader.readLine()) != null && !line.trim().equals("stop");) {
			String[] w = line.trim().split(" +");
			Player player = Bukkit.getPlayerExact(w[0]);
			if(w.length < 2) {
				out.println("?");
			} else if(w[0].equals("join")) {
				// Joining and quitting fire no join or quit events, unlike a Bukkit server; they
				// only change the online list.
				Bukkit.online.add(new Player(w[1], out));
			} else if(w[0].equals("quit")) {
				Bukkit.online.remove(Bukkit.getPlayerExact(w[1]));
			} else if(w[1].startsWith("/")) {
				String label = w[1].substring(1);
				CommandSender sender = w[0].equals("console") ? m -> out.println("[console] " + m.replaceAll("§.", "")) : player;
				// The result of onCommand is ignored, whereas Bukkit shows the command's usage
				// when it returns false.
				if(sender == null) out.println(w[0] + " is not online");
				else if(!description.getCommands().containsKey(label.toLowerCase())) sender.sendMessage("Unknown command");
				else plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(w, 2, w.length));
			} else if(w.length == 3 && (w[1].equals("hits") || w[1].equals("shoots"))) {
				Entity damager = player == null ? new Entity() : player;
				if(w[1].equals("shoots")) damager = new Arrow(player);
				Entity damaged = Bukkit.getPlayerExact(w[2]);
				EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, damaged == null ? new Entity() : damaged);
				Bukkit.getPluginManager().callEvent(event);
				out.println("damage to " + w[2] + ": " + (event.isCancelled() ? "cancelled" : "dealt"));
			} else {
				out.println("?");
			}
		}
		plugin.onDisable();
	}
}
