// Stand-in for Minecraft's RegistryKey (class_5321): here, the key of a dimension.
package net.minecraft;

public record class_5321(class_2960 value) {
	public class_2960 method_29177() {
		return value;
	}
}
