// Stand-in for Xaero's Minimap: the minimap's session, there while the client is in a world.
package xaero.common;

import net.minecraft.class_310;
import xaero.common.minimap.MinimapProcessor;

public class XaeroMinimapSession {
	private static XaeroMinimapSession current;

	private final MinimapProcessor minimapProcessor = new MinimapProcessor();

	/** The session while the client has a world (the same one each time, so minimap worlds are kept); null otherwise. */
	public static XaeroMinimapSession getCurrentSession() {
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1687 == null) {
			return null;
		}
		if (current == null) {
			current = new XaeroMinimapSession();
		}
		return current;
	}

	public MinimapProcessor getMinimapProcessor() {
		return minimapProcessor;
	}
}
