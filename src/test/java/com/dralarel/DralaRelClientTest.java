/*
 * Tests the tray mod end to end on the stub client. launch starts the client once, which runs the
 * mod's client entrypoint. Every simulated input is followed by tick, so game-thread tasks and the
 * AWT work queued before it both finish before anything is asserted. The client and tray icon are
 * shared statically, so each test ends with the window shown again for whichever test runs next.
 */
package com.dralarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.EventQueue;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.Launcher;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3419;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class DralaRelClientTest {
	private static class_310 client;
	private static TrayIcon trayIcon;

	@BeforeAll
	static void launch() throws Exception {
		client = Launcher.start();
		tick();
		// Reads the first tray icon only after one tick and AWT flush; if the tray is empty, this
		// throws ArrayIndexOutOfBoundsException and every test fails.
		trayIcon = SystemTray.getSystemTray().getTrayIcons()[0];
	}

	// One game tick, then whatever it handed to the AWT thread
	private static void tick() throws Exception {
		client.tick();
		// invokeAndWait with an empty task returns only once every AWT event queued before it has
		// run.
		EventQueue.invokeAndWait(() -> {});
	}

	private static void pressM() throws Exception {
		// This only raises the binding's press count; nothing reacts until tick fires the
		// END_CLIENT_TICK listeners.
		KeyBindingHelper.onKeyPressed(GLFW.GLFW_KEY_M);
		tick();
	}

	private static void clickTrayIcon(int button) throws Exception {
		// Calls the icon's first mouse listener directly with one click of the given button on a
		// throwaway component; BUTTON1 is left and BUTTON3 is right.
		trayIcon.getMouseListeners()[0].mouseClicked(new MouseEvent(new Canvas(), MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false, button));
		tick();
	}

	private static boolean windowVisible() {
		return GLFW.glfwGetWindowAttrib(client.method_22683().method_4490(), GLFW.GLFW_VISIBLE) == GLFW.GLFW_TRUE;
	}

	@Test
	void entrypointRegistersKeyAndTrayIcon() {
		class_304 key = KeyBindingHelper.REGISTERED.get(0);
		assertEquals(GLFW.GLFW_KEY_M, key.key);
		assertEquals(class_2960.method_60655("dralarel", "tray"), key.category.id());
		assertEquals("Minecraft Tray Mod - Click to restore, M to minimize", trayIcon.getToolTip());
		assertEquals(32, trayIcon.getImage().getWidth(null));
		assertEquals("Restore Window", trayIcon.getPopupMenu().getItem(0).getLabel());
	}

	@Test
	void mHidesMutesAndRestores() throws Exception {
		class_315 opts = client.field_1690;
		// Master volume is set to 0.5 rather than the default 1.0, so the later check proves the
		// saved value is put back.
		opts.method_45578(class_3419.field_15250).method_41748(0.5D);
		pressM();
		assertFalse(windowVisible());
		assertEquals(0.0F, opts.method_71978(class_3419.field_15250));
		// Hiding also clears pause-on-lost-focus; the second press must turn it back on.
		assertFalse(opts.field_1837);
		pressM();
		assertTrue(windowVisible());
		assertEquals(0.5F, opts.method_71978(class_3419.field_15250));
		assertTrue(opts.field_1837);
	}

	@Test
	void leftClickOnTrayIconRestores() throws Exception {
		class_315 opts = client.field_1690;
		// Takes whatever volume an earlier test left, since JUnit does not fix test order.
		float volume = opts.method_71978(class_3419.field_15250);
		pressM();
		// A right click must leave the window hidden.
		clickTrayIcon(MouseEvent.BUTTON3);
		assertFalse(windowVisible());
		clickTrayIcon(MouseEvent.BUTTON1);
		assertTrue(windowVisible());
		assertEquals(volume, opts.method_71978(class_3419.field_15250));
		assertTrue(opts.field_1837);
		// A click while the window shows leaves nothing for the next M to undo
		clickTrayIcon(MouseEvent.BUTTON1);
		pressM();
		assertFalse(windowVisible());
		pressM();
	}
}
