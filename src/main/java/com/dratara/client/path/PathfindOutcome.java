package com.dratara.client.path;

import java.util.List;

import net.minecraft.class_2338;

/**
 * Result of pathfinding from the player to the stored goal.
 *
 * @param path        Waypoint chain (may be empty).
 * @param approximate Path ends short of the goal.
 * @param partial     True if pathfinding stopped before exploring the full graph.
 */
public record PathfindOutcome(List<class_2338> path, boolean approximate, boolean partial) {
	public boolean success() {
		return path != null && !path.isEmpty();
	}
}
