// Stands in for Fabric Loader starting Minecraft: it loads the client entrypoint from fabric.mod.json and runs the game loop.
package net.fabricmc.loader;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

public class Launcher {
	public static void main(String[] args) throws Exception {
		class_310 client = start();
		long windowHandle = client.method_22683().method_4490();
		while (!GLFW.glfwWindowShouldClose(windowHandle)) {
			GLFW.glfwPollEvents();
			client.tick();
			Thread.sleep(50);
		}
		// The tray icon would keep AWT, and so the game, running
		System.exit(0);
	}

	public static class_310 start() throws Exception {
		class_310 client = new class_310();
		GLFW.glfwSetKeyCallback(client.method_22683().method_4490(), (window, key, scancode, action, mods) -> {
			if (action == GLFW.GLFW_PRESS) {
				KeyBindingHelper.onKeyPressed(key);
			}
		});
		try (InputStream in = Launcher.class.getResourceAsStream("/fabric.mod.json")) {
			// Only the first client string runs, unlike Fabric Loader, which runs every
			// entrypoint.
			Matcher entrypoint = Pattern.compile("\"client\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes()));
			entrypoint.find();
			((ClientModInitializer) Class.forName(entrypoint.group(1)).getDeclaredConstructor().newInstance()).onInitializeClient();
		}
		return client;
	}
}
