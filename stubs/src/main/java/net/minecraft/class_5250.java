// Stand-in for Minecraft's MutableText (class_5250); translations come from the language last loaded.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
	/**
	 * Only %s, %n$s and %% are replaced, and a missing argument becomes an empty string; on
	 * another specifier such as %d, or a missing argument, the game instead shows the whole format
	 * unreplaced.
	 */
	private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

	private final String literal;
	private final String key;
	private final Object[] args;
	private final List<class_2561> siblings = new ArrayList<>();
	private class_2583 style = class_2583.field_24360;

	class_5250(String literal, String key, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.args = args;
	}

	public class_5250 method_10852(class_2561 text) {
		siblings.add(text);
		return this;
	}

	public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
		style = styleUpdater.apply(style);
		return this;
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder(key == null ? literal : translate());
		for (class_2561 sibling : siblings) {
			out.append(sibling.getString());
		}
		return out.toString();
	}

	private String translate() {
		String format = class_1076.translate(key);
		Matcher m = ARG.matcher(format);
		StringBuilder out = new StringBuilder();
		int next = 0;
		while (m.find()) {
			String replacement;
			if ("%".equals(m.group(2))) {
				replacement = "%";
			} else {
				int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
				Object arg = index >= 0 && index < args.length ? args[index] : "";
				replacement = arg instanceof class_2561 t ? t.getString() : String.valueOf(arg);
			}
			m.appendReplacement(out, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(out);
		return out.toString();
	}

	@Override
	public class_2583 getStyle() {
		return style;
	}

	@Override
	public List<class_2561> getSiblings() {
		return siblings;
	}

	@Override
	public Object[] getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return getString();
	}
}
