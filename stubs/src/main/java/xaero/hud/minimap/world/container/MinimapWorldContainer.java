// Stand-in for Xaero's Minimap: where a minimap world belongs, its world scope and its dimension (the sub-name).
package xaero.hud.minimap.world.container;

public class MinimapWorldContainer {
	private final String scope;
	private final String subName;

	public MinimapWorldContainer(String scope, String subName) {
		this.scope = scope;
		this.subName = subName;
	}

	/** "singleplayer LEVEL" or "server ADDRESS". */
	public String getScope() {
		return scope;
	}

	/** The dimension id, e.g. minecraft:overworld. */
	public String getSubName() {
		return subName;
	}
}
