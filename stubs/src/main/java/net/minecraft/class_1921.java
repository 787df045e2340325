// Stand-in for Minecraft's RenderLayer (class_1921): a named layer.
package net.minecraft;

public record class_1921(String name) {
}
