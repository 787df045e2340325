// Stand-in for Xaero's Minimap: the minimap world of one world scope and dimension, with its waypoint sets.
package xaero.hud.minimap.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xaero.hud.minimap.waypoint.set.WaypointSet;
import xaero.hud.minimap.world.container.MinimapWorldContainer;

public class MinimapWorld {
	private final MinimapWorldContainer container;
	private final List<WaypointSet> sets = new ArrayList<>();
	private final WaypointSet currentSet;

	public MinimapWorld(MinimapWorldContainer container) {
		this.container = container;
		this.currentSet = new WaypointSet("gui.xaero_default");
		sets.add(currentSet);
	}

	public MinimapWorldContainer getContainer() {
		return container;
	}

	public WaypointSet getCurrentWaypointSet() {
		return currentSet;
	}

	public Iterable<WaypointSet> getIterableWaypointSets() {
		return Collections.unmodifiableList(sets);
	}
}
