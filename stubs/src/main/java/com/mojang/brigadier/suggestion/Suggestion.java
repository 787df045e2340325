// Stand-in for Mojang's Brigadier: one proposed completion.
package com.mojang.brigadier.suggestion;

public class Suggestion {
	private final String text;

	Suggestion(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
