// Stands in for Minecraft's game options.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_315 {
	// Pause on lost focus
	public boolean field_1837 = true;
	private final Map<class_3419, class_7172<Double>> volumes = new EnumMap<>(class_3419.class);

	public class_7172<Double> method_45578(class_3419 category) {
		return volumes.computeIfAbsent(category, c -> new class_7172<>(1.0D));
	}

	public float method_71978(class_3419 category) {
		return method_45578(category).value.floatValue();
	}
}
