// Stand-in for Xaero's Minimap: the minimap worlds known, one per world scope and dimension, made on demand.
package xaero.hud.minimap.world;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_310;
import xaero.hud.minimap.world.container.MinimapWorldContainer;

public class MinimapWorldManager {
	private final Map<String, MinimapWorld> worlds = new LinkedHashMap<>();

	/**
	 * The minimap world of the client's current world or server and dimension; null without a world. The scope is
	 * "singleplayer LEVEL" or "server ADDRESS", so a level and a server of the same name stay apart.
	 */
	public MinimapWorld getCurrentWorld() {
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1687 == null) {
			return null;
		}
		String scope;
		if (client.method_1496()) {
			scope = "singleplayer " + client.method_1576().method_27728().method_150();
		} else if (client.method_1558() != null) {
			scope = "server " + client.method_1558().field_3761;
		} else {
			return null;
		}
		String dimension = client.field_1687.method_27983().method_29177().toString();
		return worlds.computeIfAbsent(scope + "\n" + dimension,
				k -> new MinimapWorld(new MinimapWorldContainer(scope, dimension)));
	}

	/** Every minimap world made so far, in the order they were made. */
	public Collection<MinimapWorld> getAllWorlds() {
		return Collections.unmodifiableCollection(worlds.values());
	}
}
