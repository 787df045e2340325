// Stand-in for Minecraft's CommandSource (class_2172): type only.
package net.minecraft;

public interface class_2172 {
}
