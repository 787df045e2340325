// Stand-in for Mojang's Brigadier: a sorted list of proposed completions.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
	private final List<Suggestion> list;

	Suggestions(List<Suggestion> list) {
		this.list = List.copyOf(list);
	}

	public List<Suggestion> getList() {
		return list;
	}
}
