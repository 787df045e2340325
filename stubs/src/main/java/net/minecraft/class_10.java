// Stand-in for Minecraft's NavigationType (class_10): LAND, WATER, AIR.
package net.minecraft;

public enum class_10 {
	field_50,
	field_48,
	field_51
}
