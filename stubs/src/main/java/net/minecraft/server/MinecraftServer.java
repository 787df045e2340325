// Stand-in for Minecraft's MinecraftServer: the level it runs.
package net.minecraft.server;

import net.minecraft.class_5219;

public class MinecraftServer {
	private final String levelName;

	public MinecraftServer(String levelName) {
		this.levelName = levelName;
	}

	public class_5219 method_27728() {
		return () -> levelName;
	}
}
