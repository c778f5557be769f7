// Stands in for the Bukkit API.
package org.bukkit;

public enum Sound { NOTE_PLING, VILLAGER_NO, ANVIL_BREAK }
