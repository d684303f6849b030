// Stands in for Minecraft's key binding.
package net.minecraft;

public class class_304 {
	public final int key;
	public final class_11900 category;
	public int presses;

	/**
	 * Ignores translationKey, which Minecraft's KeyBinding keeps.
	 */
	public class_304(String translationKey, int key, class_11900 category) {
		this.key = key;
		this.category = category;
	}

	public boolean method_1436() {
		if (presses == 0) {
			return false;
		}
		presses--;
		return true;
	}

	public record class_11900(class_2960 id) {
		public static class_11900 method_74698(class_2960 id) {
			return new class_11900(id);
		}
	}
}
