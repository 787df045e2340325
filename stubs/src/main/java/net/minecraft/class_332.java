// Stand-in for Minecraft's DrawContext (class_332): records the fills and texts a screen draws.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
	/** Stand-in: each fill as x1, y1, x2, y2, argb. */
	public final List<int[]> fills = new ArrayList<>();
	/** Stand-in: each text drawn, read in the current language; as in the game, one whose ARGB colour has alpha 0 is not drawn. */
	public final List<String> texts = new ArrayList<>();

	public void method_25294(int x1, int y1, int x2, int y2, int argb) {
		fills.add(new int[]{x1, y1, x2, y2, argb});
	}

	public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
		if ((color >>> 24) != 0) {
			texts.add(text.getString());
		}
	}
}
