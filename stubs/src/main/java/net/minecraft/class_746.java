// Stand-in for Minecraft's ClientPlayerEntity (class_746): position, health, abilities and messages.
package net.minecraft;

public class class_746 {
	private final class_310 client;
	private final class_1656 abilities = new class_1656();
	private double x = 0.5;
	private double y = 64.0;
	private double z = 0.5;
	private float health = 20.0f;

	public class_746(class_310 client) {
		this.client = client;
	}

	/**
	 * Checks only the health, whereas Minecraft's isAlive also requires that the entity has not
	 * been removed.
	 */
	public boolean method_5805() {
		return health > 0.0f;
	}

	public class_2338 method_24515() {
		return class_2338.method_49637(x, y, z);
	}

	public double method_23317() {
		return x;
	}

	public double method_23318() {
		return y;
	}

	public double method_23321() {
		return z;
	}

	public int method_31477() {
		return (int) Math.floor(x);
	}

	public int method_31479() {
		return (int) Math.floor(z);
	}

	public class_1656 method_31549() {
		return abilities;
	}

	public void method_7353(class_2561 message, boolean overlay) {
		if (overlay) {
			client.field_1705.setOverlayMessage(message);
		} else {
			client.field_1705.method_1743().method_1812(message);
		}
	}

	/** Stand-in: moves the player. */
	public void setPosition(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Stand-in: 0 kills the player, 20 is a respawn. */
	public void setHealth(float health) {
		this.health = health;
	}
}
