// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): type only.
package net.minecraft;

public class class_634 {
}
