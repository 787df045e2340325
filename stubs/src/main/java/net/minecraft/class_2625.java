// Stand-in for Minecraft's SignBlockEntity (class_2625): front and back text.
package net.minecraft;

public class class_2625 extends class_2586 {
	private class_8242 front = new class_8242();
	private class_8242 back = new class_8242();

	public class_2625(class_2338 pos) {
		super(pos);
	}

	public class_8242 method_49853() {
		return front;
	}

	public class_8242 method_49854() {
		return back;
	}

	/** Stand-in: what a player writes on one side. */
	public void setText(boolean front, class_8242 text) {
		if (front) {
			this.front = text;
		} else {
			this.back = text;
		}
	}
}
