// Stands in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public class Arrow extends Entity {
	private final ProjectileSource shooter;

	public Arrow(ProjectileSource shooter) { this.shooter = shooter; }

	public ProjectileSource getShooter() { return shooter; }
}
