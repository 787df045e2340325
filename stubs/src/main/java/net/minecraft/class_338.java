// Stand-in for Minecraft's ChatHud (class_338): keeps and prints chat lines, with their click actions.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
	/** Stand-in: every chat line shown, oldest first. */
	public final List<class_2561> messages = new ArrayList<>();

	public void method_1812(class_2561 message) {
		messages.add(message);
		System.out.println("[chat] " + describe(message));
	}

	/** Stand-in: the text as read in the current language, then each click action it holds. */
	public static String describe(class_2561 text) {
		StringBuilder out = new StringBuilder(text.getString());
		appendClicks(text, out);
		return out.toString();
	}

	private static void appendClicks(class_2561 text, StringBuilder out) {
		if (text.getStyle().clickEvent() instanceof class_2558.class_10609 run) {
			out.append(" [click: ").append(run.command()).append(']');
		}
		for (Object arg : text.getArgs()) {
			if (arg instanceof class_2561 t) {
				appendClicks(t, out);
			}
		}
		for (class_2561 sibling : text.getSiblings()) {
			appendClicks(sibling, out);
		}
	}
}
