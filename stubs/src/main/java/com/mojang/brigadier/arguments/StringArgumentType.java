// Stand-in for Mojang's Brigadier: the string argument type (single-word form only).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
	private StringArgumentType() {
	}

	public static StringArgumentType word() {
		return new StringArgumentType();
	}

	public static String getString(CommandContext<?> context, String name) {
		return context.getArgument(name, String.class);
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		while (reader.canRead() && isWordChar(reader.peek())) {
			reader.skip();
		}
		// An empty word throws here, while Brigadier's word() parse returns the empty string
		// instead.
		if (reader.getCursor() == start) {
			throw CommandSyntaxException.BuiltIn.INCORRECT_ARGUMENT.createWithContext(reader);
		}
		return reader.getString().substring(start, reader.getCursor());
	}

	private static boolean isWordChar(char c) {
		return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
			|| c == '_' || c == '-' || c == '.' || c == '+';
	}
}
