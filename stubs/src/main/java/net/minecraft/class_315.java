// Stand-in for Minecraft's GameOptions (class_315): the language, kept in options.txt.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class class_315 {
	public String field_1883 = "en_us";
	private final Path file;

	/**
	 * Only lang is kept, and I/O errors throw; the game logs them.
	 */
	public class_315(Path file) {
		this.file = file;
		try {
			if (Files.isRegularFile(file)) {
				for (String line : Files.readAllLines(file)) {
					if (line.startsWith("lang:")) {
						field_1883 = line.substring(5);
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void method_1640() {
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, "lang:" + field_1883 + "\n");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
