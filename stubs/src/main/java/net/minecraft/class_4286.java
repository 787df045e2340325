// Stand-in for Minecraft's CheckboxWidget (class_4286), its Builder (class_8929) and Callback (class_8930).
package net.minecraft;

public class class_4286 extends class_339 {
	/**
	 * A fixed 17 pixels serves as both the height and the box's share of the width, whereas
	 * Minecraft derives the box size from the text renderer's font height.
	 */
	private static final int BOX_SIZE = 17;

	private boolean checked;
	private final class_8930 callback;

	private class_4286(int x, int y, int width, class_2561 message, boolean checked, class_8930 callback) {
		super(x, y, width, BOX_SIZE, message);
		this.checked = checked;
		this.callback = callback;
	}

	public static class_8929 method_54787(class_2561 message, class_327 textRenderer) {
		return new class_8929(message, textRenderer);
	}

	/** Stand-in: whether the box is ticked. */
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onPress() {
		checked = !checked;
		if (callback != null) {
			callback.onValueChange(this, checked);
		}
	}

	@FunctionalInterface
	public interface class_8930 {
		void onValueChange(class_4286 checkbox, boolean checked);
	}

	public static class class_8929 {
		private final class_2561 message;
		private final class_327 textRenderer;
		private int x;
		private int y;
		private boolean checked;
		private class_8930 callback;

		private class_8929(class_2561 message, class_327 textRenderer) {
			this.message = message;
			this.textRenderer = textRenderer;
		}

		public class_8929 method_54789(int x, int y) {
			this.x = x;
			this.y = y;
			return this;
		}

		public class_8929 method_54794(boolean checked) {
			this.checked = checked;
			return this;
		}

		public class_8929 method_54791(class_8930 callback) {
			this.callback = callback;
			return this;
		}

		public class_4286 method_54788() {
			return new class_4286(x, y, BOX_SIZE + 4 + textRenderer.getWidth(message), message, checked, callback);
		}
	}
}
