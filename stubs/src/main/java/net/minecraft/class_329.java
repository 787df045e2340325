// Stand-in for Minecraft's InGameHud (class_329): the chat and the action bar, printed as the game shows them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_329 {
	private final class_338 chatHud = new class_338();
	/** Stand-in: every action-bar message shown, oldest first. */
	public final List<class_2561> overlayMessages = new ArrayList<>();

	public class_338 method_1743() {
		return chatHud;
	}

	/** Stand-in: shows a message in the action bar. */
	public void setOverlayMessage(class_2561 message) {
		overlayMessages.add(message);
		System.out.println("[actionbar] " + class_338.describe(message));
	}
}
