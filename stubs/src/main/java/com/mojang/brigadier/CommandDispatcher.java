// Stand-in for Mojang's Brigadier: the command tree with parsing, execution and completion.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

/**
 * Unlike Brigadier, nodes here carry no requires() predicate, redirect or fork, so parsing never
 * filters children by source and execute runs at most one command.
 */
public class CommandDispatcher<S> {
	private final RootCommandNode<S> root = new RootCommandNode<>();

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public ParseResults<S> parse(String command, S source) {
		return parseFrom(root, new StringReader(command), source, new LinkedHashMap<>());
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		return execute(parse(input, source));
	}

	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		if (parse.getException() != null) {
			throw parse.getException();
		}
		boolean consumed = parse.getCursor() >= parse.getInput().length();
		if (parse.getNode() == root) {
			throw error(CommandSyntaxException.BuiltIn.UNKNOWN_COMMAND, parse);
		}
		if (!consumed) {
			throw error(CommandSyntaxException.BuiltIn.INCORRECT_ARGUMENT, parse);
		}
		if (parse.getCommand() == null) {
			throw error(CommandSyntaxException.BuiltIn.INCOMPLETE_COMMAND, parse);
		}
		return parse.getCommand().run(parse.getContext());
	}

	/**
	 * Brigadier completes from the cursor using the ranges the parse recorded; here only the text
	 * after the last space is completed, by reparsing everything before that space.
	 */
	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
		String input = parse.getInput();
		int wordStart = input.lastIndexOf(' ') + 1;
		SuggestionsBuilder result = new SuggestionsBuilder(input, wordStart);
		String before = wordStart == 0 ? "" : input.substring(0, wordStart - 1);
		ParseResults<S> prefix = parse(before, parse.getContext().getSource());
		if (prefix.getException() != null || prefix.getCursor() < before.length()) {
			return result.buildFuture();
		}
		String word = result.getRemaining().toLowerCase(Locale.ROOT);
		for (CommandNode<S> child : prefix.getNode().getChildren()) {
			if (child instanceof LiteralCommandNode<S> && child.getName().toLowerCase(Locale.ROOT).startsWith(word)) {
				result.suggest(child.getName());
			} else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
				for (Suggestion suggestion : askProvider(argument.getCustomSuggestions(), prefix.getContext(), input, wordStart)) {
					result.suggest(suggestion.getText());
				}
			}
		}
		return result.buildFuture();
	}

	private List<Suggestion> askProvider(SuggestionProvider<S> provider, CommandContext<S> context, String input, int start) {
		try {
			return provider.getSuggestions(context, new SuggestionsBuilder(input, start)).join().getList();
		} catch (CommandSyntaxException | CompletionException e) {
			return List.of();
		}
	}

	/** Parses the children of {@code node} from the reader's cursor, trying literals before arguments. */
	private ParseResults<S> parseFrom(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
		String input = reader.getString();
		int start = reader.getCursor();
		if (!reader.canRead()) {
			return result(node, reader, source, arguments, start, null);
		}
		if (node != root) {
			if (reader.peek() != ' ') {
				return result(node, reader, source, arguments, start, CommandSyntaxException.BuiltIn.EXPECTED_SEPARATOR.createWithContext(reader));
			}
			reader.skip();
		}
		int wordStart = reader.getCursor();
		int wordEnd = input.indexOf(' ', wordStart);
		String word = input.substring(wordStart, wordEnd < 0 ? input.length() : wordEnd);
		for (CommandNode<S> child : node.getChildren()) {
			if (child instanceof LiteralCommandNode<S> && child.getName().equals(word)) {
				reader.setCursor(wordStart + word.length());
				return parseFrom(child, reader, source, arguments);
			}
		}
		// Brigadier's parse results keep an error for each failed child node; this keeps only the
		// attempt that read furthest.
		ParseResults<S> best = null;
		for (CommandNode<S> child : node.getChildren()) {
			if (!(child instanceof ArgumentCommandNode<S, ?> argument)) {
				continue;
			}
			reader.setCursor(wordStart);
			ParseResults<S> attempt;
			try {
				Map<String, Object> withValue = new LinkedHashMap<>(arguments);
				withValue.put(child.getName(), argument.getType().parse(reader));
				attempt = parseFrom(child, reader, source, withValue);
			} catch (CommandSyntaxException e) {
				attempt = result(node, reader, source, arguments, wordStart, e);
			}
			if (attempt.getException() == null && attempt.getCursor() >= input.length()) {
				return attempt;
			}
			if (best == null || attempt.getCursor() > best.getCursor()) {
				best = attempt;
			}
		}
		return best != null ? best : result(node, reader, source, arguments, start, null);
	}

	private ParseResults<S> result(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments, int cursor, CommandSyntaxException e) {
		return new ParseResults<>(reader.getString(), new CommandContext<>(source, arguments), node, cursor, e);
	}

	private static CommandSyntaxException error(SimpleCommandExceptionType type, ParseResults<?> parse) {
		StringReader reader = new StringReader(parse.getInput());
		reader.setCursor(parse.getCursor());
		return type.createWithContext(reader);
	}
}
