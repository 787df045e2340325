// Stand-in for Minecraft's ClickableWidget (class_339): label, box, active flag and tooltip.
package net.minecraft;

public abstract class class_339 {
	public boolean field_22763 = true;
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private class_2561 message;
	private class_7919 tooltip;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public void method_47400(class_7919 tooltip) {
		this.tooltip = tooltip;
	}

	/** Stand-in: the label. */
	public class_2561 getMessage() {
		return message;
	}

	/** Stand-in: the tooltip, or null. */
	public class_7919 getTooltip() {
		return tooltip;
	}

	/** Stand-in: the box as x, y, width, height. */
	public int[] getBox() {
		return new int[]{x, y, width, height};
	}

	/** Stand-in: a left click on the widget; an inactive one ignores it. */
	public void click() {
		if (field_22763) {
			onPress();
		}
	}

	protected abstract void onPress();
}
