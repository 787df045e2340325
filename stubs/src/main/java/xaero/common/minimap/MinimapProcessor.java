// Stand-in for Xaero's Minimap: the minimap processor, which leads to the minimap module's session.
package xaero.common.minimap;

import xaero.hud.minimap.module.MinimapSession;

public class MinimapProcessor {
	private final MinimapSession session = new MinimapSession();

	public MinimapSession getSession() {
		return session;
	}
}
