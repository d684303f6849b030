// Stands in for Minecraft's sound manager; the stand-in game plays no sounds.
package net.minecraft;

public class class_1144 {
	public void method_4881() {
	}
}
