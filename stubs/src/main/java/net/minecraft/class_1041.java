// Stand-in for Minecraft's Window (class_1041): GUI scale 2.
package net.minecraft;

public class class_1041 {
	public int method_4495() {
		return 2;
	}
}
