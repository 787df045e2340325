// Stand-in for Minecraft's Text (class_2561): literal or translatable content, siblings and a style.
package net.minecraft;

import com.mojang.brigadier.Message;

import java.util.List;

public interface class_2561 extends Message {
	static class_5250 method_43470(String literal) {
		return new class_5250(literal, null, new Object[0]);
	}

	static class_5250 method_43471(String key) {
		return new class_5250(null, key, new Object[0]);
	}

	static class_5250 method_43469(String key, Object... args) {
		return new class_5250(null, key, args);
	}

	static class_5250 method_43473() {
		return new class_5250("", null, new Object[0]);
	}

	/** Stand-in: the style of this part. */
	class_2583 getStyle();

	/** Stand-in: the texts appended to this one. */
	List<class_2561> getSiblings();

	/** Stand-in: the arguments of a translatable text (empty for a literal). */
	Object[] getArgs();
}
