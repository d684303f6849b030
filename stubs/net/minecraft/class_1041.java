// Stands in for Minecraft's window: a real GLFW window with no GL context.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

public class class_1041 {
	private final long handle;

	public class_1041() {
		GLFWErrorCallback.createPrint(System.err).set();
		GLFW.glfwInit();
		GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
		handle = GLFW.glfwCreateWindow(854, 480, "Minecraft", 0L, 0L);
	}

	public long method_4490() {
		return handle;
	}
}
