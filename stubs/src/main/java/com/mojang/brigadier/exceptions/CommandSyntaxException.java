// Stand-in for Mojang's Brigadier: the checked error thrown for bad commands.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
	private static final int CONTEXT_AMOUNT = 10;

	private final Message message;
	private final String input;
	private final int cursor;

	public CommandSyntaxException(CommandExceptionType type, Message message) {
		this(type, message, null, -1);
	}

	/**
	 * The type argument is dropped here, while Brigadier keeps it and returns it from getType().
	 */
	public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
		this.message = message;
		this.input = input;
		this.cursor = cursor;
	}

	public Message getRawMessage() {
		return message;
	}

	@Override
	public String getMessage() {
		String text = message.getString();
		if (input == null || cursor < 0) {
			return text;
		}
		int end = Math.min(cursor, input.length());
		int begin = Math.max(0, end - CONTEXT_AMOUNT);
		return text + " at position " + cursor + ": " + (begin > 0 ? "..." : "") + input.substring(begin, end) + "<--[HERE]";
	}

	/** The errors the dispatcher itself throws. */
	public static final class BuiltIn {
		public static final SimpleCommandExceptionType UNKNOWN_COMMAND = simple("Unknown command");
		public static final SimpleCommandExceptionType INCOMPLETE_COMMAND = simple("Unknown or incomplete command");
		public static final SimpleCommandExceptionType INCORRECT_ARGUMENT = simple("Incorrect argument for command");
		public static final SimpleCommandExceptionType EXPECTED_SEPARATOR = simple("Expected whitespace to end one argument, but found trailing data");

		private BuiltIn() {
		}

		private static SimpleCommandExceptionType simple(String text) {
			return new SimpleCommandExceptionType(() -> text);
		}
	}
}
