// Stand-in for Minecraft's RenderLayers (class_12249).
package net.minecraft;

public final class class_12249 {
	private static final class_1921 LINES_TRANSLUCENT = new class_1921("lines_translucent");

	private class_12249() {
	}

	public static class_1921 method_76668() {
		return LINES_TRANSLUCENT;
	}
}
