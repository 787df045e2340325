// Stand-in for Minecraft's Identifier (class_2960): namespace:path.
package net.minecraft;

public record class_2960(String namespace, String path) {
	public static class_2960 method_12829(String id) {
		int colon = id.indexOf(':');
		String ns = colon < 0 ? "minecraft" : id.substring(0, colon);
		String path = colon < 0 ? id : id.substring(colon + 1);
		// An empty path gives null in this stub; Minecraft's tryParse accepts it.
		if (!ns.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9_./-]+")) {
			return null;
		}
		return new class_2960(ns.isEmpty() ? "minecraft" : ns, path);
	}

	public String method_12836() {
		return namespace;
	}

	public String method_12832() {
		return path;
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
