// Stand-in for Xaero's Minimap: the minimap module's session, holding the world manager and its saver.
package xaero.hud.minimap.module;

import xaero.hud.minimap.world.MinimapWorldManager;
import xaero.hud.minimap.world.io.MinimapWorldManagerIO;

public class MinimapSession {
	private final MinimapWorldManager worldManager = new MinimapWorldManager();
	private final MinimapWorldManagerIO worldManagerIO = new MinimapWorldManagerIO();

	public MinimapWorldManager getWorldManager() {
		return worldManager;
	}

	public MinimapWorldManagerIO getWorldManagerIO() {
		return worldManagerIO;
	}
}
