// Stand-in for Mojang's Brigadier: what the dispatcher found while parsing an input.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class ParseResults<S> {
	private final String input;
	private final CommandContext<S> context;
	private final CommandNode<S> node;
	private final int cursor;
	private final CommandSyntaxException exception;

	ParseResults(String input, CommandContext<S> context, CommandNode<S> node, int cursor, CommandSyntaxException exception) {
		this.input = input;
		this.context = context;
		this.node = node;
		this.cursor = cursor;
		this.exception = exception;
	}

	public String getInput() {
		return input;
	}

	public CommandContext<S> getContext() {
		return context;
	}

	public CommandNode<S> getNode() {
		return node;
	}

	/** Where the unparsed text starts (the input length when everything was parsed). */
	public int getCursor() {
		return cursor;
	}

	/** The command of the last node reached, or null if it is not executable. */
	public Command<S> getCommand() {
		return node.getCommand();
	}

	/** The error that stopped parsing, or null. */
	public CommandSyntaxException getException() {
		return exception;
	}
}
