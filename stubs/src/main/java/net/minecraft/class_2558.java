// Stand-in for Minecraft's ClickEvent (class_2558) with RunCommand (class_10609).
package net.minecraft;

public interface class_2558 {
	record class_10609(String command) implements class_2558 {
	}
}
