// Stand-in for Xaero's Minimap: a named set of waypoints.
package xaero.hud.minimap.waypoint.set;

import java.util.ArrayList;
import java.util.List;

import xaero.common.minimap.waypoints.Waypoint;

public class WaypointSet {
	private final String name;
	private final List<Waypoint> list = new ArrayList<>();

	public WaypointSet(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The set's own list: adding to it or removing from it changes the set. */
	public List<Waypoint> getList() {
		return list;
	}
}
