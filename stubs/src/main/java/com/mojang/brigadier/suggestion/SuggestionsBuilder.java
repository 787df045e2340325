// Stand-in for Mojang's Brigadier: collects completions for the text after a start position.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
	private final String input;
	private final int start;
	private final TreeSet<String> texts = new TreeSet<>(String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()));

	public SuggestionsBuilder(String input, int start) {
		this.input = input;
		this.start = start;
	}

	public String getRemaining() {
		return input.substring(start);
	}

	/**
	 * Text equal to the typed remainder is still added here, while Brigadier's suggest skips it.
	 */
	public SuggestionsBuilder suggest(String text) {
		texts.add(text);
		return this;
	}

	public Suggestions build() {
		List<Suggestion> list = new ArrayList<>();
		for (String text : texts) {
			list.add(new Suggestion(text));
		}
		return new Suggestions(list);
	}

	public CompletableFuture<Suggestions> buildFuture() {
		return CompletableFuture.completedFuture(build());
	}
}
