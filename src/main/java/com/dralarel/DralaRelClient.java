/*
 * Lets the player hide the game window to the system tray and bring it back. A key binding
 * registered at client startup is polled at the end of every client tick, and a press calls
 * toggleMinimize, which hides or shows the GLFW window depending on whether it is currently
 * visible. The tray icon is built on the AWT event thread, and its click and menu listeners also
 * run there, so they only set the volatile shouldRestore flag, which the tick handler reads on the
 * client thread and turns into a restore. Hiding saves the volume and pause settings into static
 * fields that showing writes back, so the two branches are meant to alternate.
 */
package com.dralarel;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.RenderingHints;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3419;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All state is static, so one tray icon and one saved volume and pause pair are shared by every
 * call.
 */
public class DralaRelClient implements ClientModInitializer {
	public static final String MOD_ID = "dralarel";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	private static TrayIcon trayIcon;
	/**
	 * Set only after tray.add succeeds, so a failed setup leaves it false and a repeated
	 * setupTrayIcon call returns early instead of adding a second icon.
	 */
	private static boolean trayAdded = false;
	private static class_304 minimizeKey;
	/**
	 * Written by listeners on the AWT thread and read and cleared by the tick handler on the
	 * client thread; volatile makes the write visible across threads without locking.
	 */
	private static volatile boolean shouldRestore = false;
	private static SystemTray tray;
	// Store previous master volume for restore
	private static double previousMasterVolume = 1.0D;
	// Store previous pause-on-lost-focus for restore
	private static boolean previousPauseOnLostFocus = true;

	// Key binding category for the mod
	private static final class_304.class_11900 TRAY_CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655(MOD_ID, "tray"));

    /**
     * Called once by Fabric at client start; it registers the key binding and tick handler and
     * only queues the tray setup, which runs later on the AWT event thread.
     */
    @Override
    public void onInitializeClient() {
	    LOGGER.info("DralaRel Client initializing...");
	   
	    // Ensure AWT is in non-headless mode
	    System.setProperty("java.awt.headless", "false");
	   
	    // Register keybinding only
	    minimizeKey = KeyBindingHelper.registerKeyBinding(new class_304(
	        "key.dralarel.minimize",
	        GLFW.GLFW_KEY_M,
	        TRAY_CATEGORY
	    ));
	   
	    LOGGER.info("Keybinding registered: M");
	   
	    // Check for minimize keypress + restore on main thread
	    ClientTickEvents.END_CLIENT_TICK.register(client -> {
	        // Checked inside the end-of-tick callback, so both minimizing and restoring run on the
	        // client thread, where the GLFW window calls are made.
	        if (minimizeKey.method_1436()) {
	            toggleMinimize(client);
	        }
	       
	        // Handle restore if requested from tray
	        if (shouldRestore && client.method_22683() != null) {
	            long windowHandle = client.method_22683().method_4490();
	            // Restores only a hidden window, because toggleMinimize hides a visible one, so
	            // calling it here on a visible window would minimize instead.
	            if (GLFW.glfwGetWindowAttrib(windowHandle, GLFW.GLFW_VISIBLE) == GLFW.GLFW_FALSE) {
	                toggleMinimize(client);
	                LOGGER.info("Window restored from tray");
	            }
	            // Cleared whether or not a restore happened, so a click while the window is
	            // already visible is dropped rather than waiting to act on the next hide.
	            shouldRestore = false;
	        }
	    });
	   
	    // Prefer initializing tray via Minecraft's executor (client.execute)
	    class_310 client = class_310.method_1551();
	    // Both branches end in setupTrayIcon on the AWT event thread; when a client instance
	    // exists, the hand-off to invokeLater is first deferred through its execute.
	    if (client != null) {
	        client.execute(() -> EventQueue.invokeLater(() -> {
	            try {
	                setupTrayIcon();
	            } catch (Throwable t) {
	                LOGGER.error("Unexpected error while setting up tray icon on AWT thread", t);
	            }
	        }));
	    } else {
	        EventQueue.invokeLater(() -> {
	            try {
	                setupTrayIcon();
	            } catch (Throwable t) {
	                LOGGER.error("Unexpected error while setting up tray icon on AWT thread (fallback)", t);
	            }
	        });
	    }
	}
    
    /**
     * On an unsupported platform or any failure it logs and returns with trayAdded still false,
     * leaving no icon.
     */
    private static void setupTrayIcon() {
        if (trayAdded) {
            LOGGER.info("Tray icon already initialized");
            return;
        }
       
        if (!SystemTray.isSupported()) {
            LOGGER.error("System tray is NOT supported on this platform!");
            return;
        }
       
        try {
            tray = SystemTray.getSystemTray();
            LOGGER.info("System tray accessed successfully");
           
            // A null result means the resource was missing or unreadable, and the drawn fallback
            // image is used instead.
            BufferedImage trayImage = loadTrayIcon();
            if (trayImage == null) {
                LOGGER.warn("Failed to load custom icon, using fallback");
                trayImage = createFallbackIcon();
            }
           
            trayIcon = new TrayIcon(trayImage, "Minecraft Tray Mod");
            // Explicitly set the image after creation
            trayIcon.setImage(trayImage);
            // With auto-size on, AWT scales the 32x32 image to whatever icon size the platform
            // tray uses.
            trayIcon.setImageAutoSize(true);
            trayIcon.setToolTip("Minecraft Tray Mod - Click to restore, M to minimize");
           
            // Create popup menu
            PopupMenu popup = new PopupMenu();
            MenuItem restoreItem = new MenuItem("Restore Window");
            restoreItem.addActionListener(e -> {
                shouldRestore = true;
                LOGGER.info("Restore requested from menu");
            });
            popup.add(restoreItem);
            popup.addSeparator();
           
            trayIcon.setPopupMenu(popup);
           
            // Add click handler
            trayIcon.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Only a left click requests a restore; the popup menu offers the same action
                    // through its item.
                    if (e.getButton() == MouseEvent.BUTTON1) {
                        shouldRestore = true;
                        LOGGER.info("Restore requested from icon click");
                    }
                }
            });
           
            // tray.add can throw AWTException, caught below, in which case trayAdded stays false.
            tray.add(trayIcon);
            trayAdded = true;
           
            // Try to show a message; failures here are only logged
            try {
                // The notification is optional, so any failure is logged only at debug level and
                // does not undo the added icon.
                trayIcon.displayMessage("Tray Mod Active", "Press M to minimize to tray", TrayIcon.MessageType.INFO);
            } catch (Throwable t) {
                LOGGER.debug("Could not display tray message: " + t.getMessage());
            }
            
            LOGGER.info("TRAY ICON ADDED AND VISIBLE");
           
        } catch (AWTException e) {
            LOGGER.error("Failed to add tray icon to system tray", e);
        } catch (Exception e) {
            LOGGER.error("Unexpected error during tray setup", e);
        }
    }
    
	/**
	 * Redraws the classpath PNG onto a new 32x32 ARGB image, stretching any source size regardless
	 * of aspect ratio, so a 64x48 image is squeezed to 32x32. Returns null when the resource is
	 * missing or any step throws.
	 */
	private static BufferedImage loadTrayIcon() {
		try (InputStream is = DralaRelClient.class.getResourceAsStream("/assets/dralarel/tray.png")) {
			if (is == null) {
				LOGGER.warn("Icon not found, using fallback");
				return null;
			}
			
			BufferedImage img = ImageIO.read(is);
    			
			// Resize to 32x32 for tray icon
			BufferedImage resized = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = resized.createGraphics();
			// Bicubic interpolation gives smoother edges when a larger source image is scaled down
			// to 32x32.
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g.drawImage(img, 0, 0, 32, 32, null);
			g.dispose();
			
			return resized;
		} catch (Exception e) {
			LOGGER.error("Failed to load tray icon", e);
			return null;
		}
	}
	
	/**
	 * Draws a 32x32 icon: a filled blue square, a white border of 2-pixel stroke inset by one
	 * pixel, and a bold white letter M with its baseline at y=25.
	 */
	private static BufferedImage createFallbackIcon() {
		LOGGER.info("Creating fallback icon");
		BufferedImage fallback = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = fallback.createGraphics();
		
		g2d.setColor(new Color(70, 130, 220));
		g2d.fillRect(0, 0, 32, 32);
		
		g2d.setColor(Color.WHITE);
		g2d.setStroke(new BasicStroke(2.0F));
		g2d.drawRect(1, 1, 30, 30);
		
		g2d.setColor(Color.WHITE);
		g2d.setFont(new Font("Arial", Font.BOLD, 24));
		g2d.drawString("M", 8, 25);
		
		g2d.dispose();
		LOGGER.info("Fallback icon created");
		return fallback;
	}
    
	/**
	 * Picks the direction from GLFW_VISIBLE rather than from a stored flag, so it follows the real
	 * window state. Each setting change sits in its own try, so one failure does not stop the
	 * others, and the outer catch logs anything else.
	 */
	private static void toggleMinimize(class_310 client) {
	    if (client == null) {
	        LOGGER.warn("Client instance is null");
	        return;
	    }
	    if (client.method_22683() == null) {
	        LOGGER.warn("Window is null");
	        return;
	    }
	    class_315 opts = client.field_1690;
	    long windowHandle = client.method_22683().method_4490();
	    
	    try {
	        if (GLFW.glfwGetWindowAttrib(windowHandle, GLFW.GLFW_VISIBLE) == GLFW.GLFW_TRUE) {
	            // Minimize to tray - mute and disable pause on lost focus using the Option object
	            GLFW.glfwHideWindow(windowHandle);
	    
	            // Save the master volume, then set it to 0
	                if (opts != null) {
						try {
							// The value is read before it is zeroed so the restore branch can
							// write it back; if the read throws, previousMasterVolume keeps its
							// earlier value, which is 1.0 at first.
							previousMasterVolume = opts.method_71978(class_3419.field_15250);
							opts.method_45578(class_3419.field_15250).method_41748(0.0);
						} catch (Throwable t) {
							LOGGER.warn("Failed to set option value when muting: {}", t.getMessage());
						}
	                }
	    
	            // Also stop currently playing sounds
	            if (client.method_1483() != null) {
	                try {
	                    // Sounds already playing are stopped in their own try, separately from the
	                    // volume change.
	                    client.method_1483().method_4881();
	                } catch (Throwable t) {
	                    LOGGER.warn("Failed to stop sounds when muting: {}", t.getMessage());
	                }
	            }
	    
	            // Disable pause on lost focus so we don't pause
	                if (opts != null) {
	                    // The old value is read before the assignment, so if anything throws, the
	                    // earlier saved value is kept.
	                    try { previousPauseOnLostFocus = opts.field_1837; opts.field_1837 = false; } catch (Throwable t) { LOGGER.warn("Failed to set pauseOnLostFocus when muting: {}", t.getMessage()); }
	                }
	    
	            LOGGER.info("Game minimized to tray");
	    
	        } else {
	            // Restore
	            GLFW.glfwShowWindow(windowHandle);
	            // Focusing after showing brings the restored window to the front.
	            GLFW.glfwFocusWindow(windowHandle);
	    
	            // Restore master volume to previous value
	                if (opts != null) {
	                    try {
	                        // Writes back whatever the last hide saved; if the window was never
	                        // hidden since start, this is the default 1.0.
	                        opts.method_45578(class_3419.field_15250).method_41748(previousMasterVolume);
	                    } catch (Throwable t) {
	                        LOGGER.warn("Failed to restore option value: {}", t.getMessage());
	                    }
	                }
	    
	            // Restore pauseOnLostFocus to previous value
	                if (opts != null) {
	                    // Like the volume, this writes the value saved at the last hide, or the
	                    // default true if none happened.
	                    try { opts.field_1837 = previousPauseOnLostFocus; } catch (Throwable t) { LOGGER.warn("Failed to restore pauseOnLostFocus: {}", t.getMessage()); }
	                }
	    
	            LOGGER.info("Game restored");
	        }
	    } catch (Throwable t) {
	        // Any error not caught by the inner blocks is logged here, so the tick callback keeps
	        // running on later ticks.
	        LOGGER.error("Unexpected error in toggleMinimize", t);
	    }
	}
}
