// Stand-in for Minecraft's FluidState (class_3610): a fluid or none.
package net.minecraft;

public record class_3610(boolean fluid) {
	public boolean method_15769() {
		return !fluid;
	}
}
