package com.sun.awt;

import java.awt.Color;
import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.Window;

/**
 * Stand-in for com.sun.awt.AWTUtilities (gone from the JDK after 8): delegates to java.awt.Window.
 */
public final class AWTUtilities {

    private AWTUtilities() {
    }

    // A window stays opaque where per-pixel translucency is not available (X without a compositing manager)
    public static void setWindowOpaque(Window window, boolean isOpaque) {
        if (isOpaque) {
            Color color = window.getBackground();
            window.setBackground(color == null ? null : new Color(color.getRGB()));
        } else if (window.getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(WindowTranslucency.PERPIXEL_TRANSLUCENT)) {
            window.setBackground(new Color(0, 0, 0, 0));
        }
    }
}
