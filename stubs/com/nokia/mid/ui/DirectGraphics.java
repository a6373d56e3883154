/*
 * Stand-in for Nokia's com.nokia.mid.ui.DirectGraphics, which no package registry serves.
 * Written for this project from its callers: draws a whole image flipped or rotated
 * (rotations counter-clockwise) through the MIDP 2.0 Graphics.drawRegion transforms.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int FLIP_VERTICAL = 0x4000;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform(manipulation), x, y,
                anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    private static int transform(int manipulation) {
        switch (manipulation) {
            case FLIP_HORIZONTAL: return Sprite.TRANS_MIRROR;
            case FLIP_VERTICAL: return Sprite.TRANS_MIRROR_ROT180;
            case ROTATE_180: return Sprite.TRANS_ROT180;
            case ROTATE_270: return Sprite.TRANS_ROT90;
            case ROTATE_90: return Sprite.TRANS_ROT270;
            case FLIP_HORIZONTAL | ROTATE_270: return Sprite.TRANS_MIRROR_ROT270;
            case FLIP_VERTICAL | ROTATE_270: return Sprite.TRANS_MIRROR_ROT90;
            default: return Sprite.TRANS_NONE;
        }
    }
}
