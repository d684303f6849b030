// Stands in for Minecraft's sound category; field_15250 is the master.
package net.minecraft;

public enum class_3419 {
	/**
	 * Master only, unlike Minecraft's several categories.
	 */
	field_15250
}
