// Stand-in for Minecraft's TextRenderer (class_327): 6 pixels a character.
package net.minecraft;

public class class_327 {
	/** Stand-in: the width of a text in GUI pixels. */
	public int getWidth(class_2561 text) {
		return 6 * text.getString().length();
	}
}
