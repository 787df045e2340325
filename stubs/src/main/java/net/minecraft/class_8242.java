// Stand-in for Minecraft's SignText (class_8242): four lines of text.
package net.minecraft;

public class class_8242 {
	private final class_2561[] messages;

	public class_8242() {
		this(new class_2561[]{class_2561.method_43473(), class_2561.method_43473(), class_2561.method_43473(), class_2561.method_43473()});
	}

	public class_8242(class_2561[] messages) {
		this.messages = messages.clone();
	}

	public class_2561 method_49859(int line, boolean filtered) {
		return messages[line];
	}
}
