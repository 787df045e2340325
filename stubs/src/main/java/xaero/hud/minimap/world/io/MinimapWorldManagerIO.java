// Stand-in for Xaero's Minimap: saves the minimap worlds' waypoints, one text file per scope and dimension.
package xaero.hud.minimap.world.io;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import xaero.common.minimap.waypoints.Waypoint;
import xaero.hud.minimap.module.MinimapSession;
import xaero.hud.minimap.waypoint.set.WaypointSet;
import xaero.hud.minimap.world.MinimapWorld;

public class MinimapWorldManagerIO {
	/**
	 * Writes, for each known minimap world, {@code xaero/minimap/<scope>/<dimension>.txt} in the game folder (names
	 * with anything but letters, digits, '.', '-' and '_' turned to '_'), overwriting it: a {@code set:NAME} line per
	 * set, then {@code waypoint:name:symbol:x:y:z:color:type:temporary} per waypoint ('\' and ':' in text escaped by '\').
	 */
	public void saveAllWorlds(MinimapSession session) throws IOException {
		Path root = FabricLoader.getInstance().getGameDir().resolve("xaero").resolve("minimap");
		for (MinimapWorld world : session.getWorldManager().getAllWorlds()) {
			List<String> lines = new ArrayList<>();
			for (WaypointSet set : world.getIterableWaypointSets()) {
				lines.add("set:" + escape(set.getName()));
				for (Waypoint w : set.getList()) {
					lines.add("waypoint:" + escape(w.getName()) + ":" + escape(w.getSymbol()) + ":" + w.getX() + ":" + w.getY()
							+ ":" + w.getZ() + ":" + w.getColor() + ":" + w.getType() + ":" + w.isTemporary());
				}
			}
			Path file = root.resolve(sanitise(world.getContainer().getScope()))
					.resolve(sanitise(world.getContainer().getSubName()) + ".txt");
			Files.createDirectories(file.getParent());
			Files.write(file, lines, StandardCharsets.UTF_8);
		}
	}

	private static String sanitise(String name) {
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("\\", "\\\\").replace(":", "\\:");
	}
}
