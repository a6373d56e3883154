/*
 * Stand-in for Nokia's com.nokia.mid.ui.DirectUtils, which no package registry serves.
 * Written for this project from its callers: hands out a DirectGraphics that draws on a Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
