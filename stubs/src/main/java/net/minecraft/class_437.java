// Stand-in for Minecraft's Screen (class_437): title, size and widgets; init on setScreen.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class class_437 {
	private final class_2561 title;
	private final List<class_339> children = new ArrayList<>();
	protected class_310 field_22787;
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793;

	protected class_437(class_2561 title) {
		this.title = title;
	}

	/** Stand-in: the screen's title. */
	public class_2561 getTitle() {
		return title;
	}

	/** Stand-in: the widgets, in the order they were added. */
	public List<class_339> children() {
		return Collections.unmodifiableList(children);
	}

	/** Stand-in: what setScreen does, children cleared, then method_25426. */
	public final void init(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = new class_327();
		this.field_22789 = width;
		this.field_22790 = height;
		children.clear();
		method_25426();
	}

	protected void method_25426() {
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}

	public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks) {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		method_25420(context, mouseX, mouseY, deltaTicks);
	}

	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return false;
	}

	protected <T extends class_339> T method_37063(T child) {
		children.add(child);
		return child;
	}

	protected void method_37066(class_339 child) {
		children.remove(child);
	}
}
