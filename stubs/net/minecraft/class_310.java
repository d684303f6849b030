// Stands in for the Minecraft client.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
	private static class_310 instance;
	public final class_315 field_1690 = new class_315();
	private final class_1041 window = new class_1041();
	private final class_1144 soundManager = new class_1144();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public class_310() {
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public class_1041 method_22683() {
		return window;
	}

	public class_1144 method_1483() {
		return soundManager;
	}

	// One game tick: the queued tasks, then END_CLIENT_TICK
	public void tick() {
		// Minecraft's real client tick also updates input, screens and the world; this stub does
		// none of that.
		Runnable task;
		while ((task = tasks.poll()) != null) {
			task.run();
		}
		ClientTickEvents.END_CLIENT_TICK.fire(this);
	}
}
