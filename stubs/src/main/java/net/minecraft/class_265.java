// Stand-in for Minecraft's VoxelShape (class_265): a full block or empty.
package net.minecraft;

public record class_265(boolean full) {
	public boolean method_1110() {
		return !full;
	}
}
