// Stand-in for Minecraft's BlockState (class_2680): the four blocks of the stand-in world.
package net.minecraft;

public final class class_2680 {
	public static final class_2680 AIR = new class_2680("air", false, false);
	public static final class_2680 STONE = new class_2680("stone", true, false);
	public static final class_2680 WATER = new class_2680("water", false, true);
	public static final class_2680 SIGN = new class_2680("sign", false, false);

	private final String name;
	private final boolean collider;
	private final boolean fluid;

	private class_2680(String name, boolean collider, boolean fluid) {
		this.name = name;
		this.collider = collider;
		this.fluid = fluid;
	}

	/** Stand-in: the block named by the launcher (air, stone, water, sign), or null. */
	public static class_2680 byName(String name) {
		for (class_2680 s : new class_2680[]{AIR, STONE, WATER, SIGN}) {
			if (s.name.equals(name)) {
				return s;
			}
		}
		return null;
	}

	public boolean method_26215() {
		return this == AIR;
	}

	public class_3610 method_26227() {
		return new class_3610(fluid);
	}

	public class_265 method_26220(class_1937 world, class_2338 pos) {
		return new class_265(collider);
	}

	public boolean method_26171(class_10 type) {
		return type == class_10.field_48 ? fluid : !collider;
	}

	@Override
	public String toString() {
		return name;
	}
}
