/*
 * Plays a frame-by-frame logo animation on a 320x240 screen and then switches the game into the
 * next mode. loadImages reads the logo images once; each render call clears the screen, draws the
 * centered background and then the logo pieces chosen by a frame counter, with positions
 * hand-tuned per frame. The first render only clears and arms the animation, frames 1 to 34
 * animate, frames 35 to 80 hold the final layout, and after frame 80 the game mode and menu step
 * fields are set.
 */
package main;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class LogoScreen {
    private static int unusedA = 0;
    private static int unusedB = 0;
    /**
     * Counts animated frames; it advances once per render after the first call and nothing here
     * resets it, so the sequence plays through once.
     */
    private static int frameCount = 0;
    /**
     * 0 means the next render only clears the screen and moves to 1; in phase 1 each render
     * advances the animation.
     */
    private static int phase;
    private static Image logoMain;
    private static Image logoSub;
    private static Image logoCenter;
    private static Image logoBg;
    private static Image logoTitle1;
    private static Image logoTitle2;
    private static Image logoDown;
    private static Image logoMiddle;
    private static Image logoUp;

    static {
        // Creating a MenuScreen here runs that class's initialization when LogoScreen is first
        // used.
        new MenuScreen();
        phase = 0;
    }

    public static void render() {
        GameState2.screenGraphics.setColor(0);
        GameState2.screenGraphics.fillRect(0, 0, 320, 240);    //清屏
        // Phase 0 draws only the black fill, giving one blank frame before the animation starts.
        if (phase == 0) {
            phase = 1;
            return;
        }
        if (phase != 1) return;

        //计算基础坐标
        int baseX = 44 + (160 - (logoBg.getWidth() / 2)) + 40;
        // Logo anchor relative to the centered background: baseX is its left edge plus 84, baseY
        // its top plus 131; for a 200x100 background that gives baseX 144 and baseY 201. logoBg is
        // read without a null check, so loadImages must have loaded it before phase 1.
        int baseY = 131 + (120 - (logoBg.getHeight() / 2));

        //绘制背景图
        GameState2.screenGraphics.drawImage(logoBg, 160 - (logoBg.getWidth() / 2), 120 - (logoBg.getHeight() / 2), 0);

        // The counter is bumped before the frame is chosen, so the first animated frame is 1.
        frameCount++;
        System.out.println("count = " + frameCount);

        //前几帧：主标志上下移动，第5帧不绘制
        if (frameCount < 5) {
            // Frames 1 to 4 lower the main logo and its two title pieces from baseY by 0, 2, 12
            // and 15 pixels; frame 5 matches neither branch and shows only the background.
            if (frameCount == 2) {
                baseY = 133 + (120 - (logoBg.getHeight() / 2));
            } else if (frameCount == 3) {
                baseY = 143 + (120 - (logoBg.getHeight() / 2));
            } else if (frameCount == 4) {
                baseY = 146 + (120 - (logoBg.getHeight() / 2));
            }

            drawImageIfPresent(logoMain, baseX, baseY);
            drawImageIfPresent(logoTitle1, baseX + 53, baseY + 7);
            drawImageIfPresent(logoTitle2, baseX + 104, baseY + 7);
            return;

        } else if (frameCount > 5) {
            // Frames 6 to 18 cycle the down, middle and up pieces across three slots (baseX - 1, +
            // 51, + 103), the middle piece one pixel higher; frame 9 has no case and shows only
            // the background.
            if (frameCount == 6 || frameCount == 10) {
                drawImageIfPresent(logoDown, baseX + 51, baseY - 8);
                return;
            } else if (frameCount == 7) {
                drawImageIfPresent(logoMiddle, baseX + 51, baseY - 9);
                return;
            } else if (frameCount == 8) {
                drawImageIfPresent(logoUp, baseX + 51, baseY - 8);
                return;
            } else if (frameCount == 11) {
                drawImageIfPresent(logoMiddle, baseX + 51, baseY - 9);
                drawImageIfPresent(logoUp, baseX + 103, baseY - 8);
                return;
            } else if (frameCount == 12) {
                drawImageIfPresent(logoUp, baseX + 51, baseY - 9);
                drawImageIfPresent(logoMiddle, baseX + 103, baseY - 8);
                return;
            } else if (frameCount == 13) {
                drawImageIfPresent(logoDown, baseX - 1, baseY - 8);
                drawImageIfPresent(logoUp, baseX + 103, baseY - 8);
                return;
            } else if (frameCount == 14) {
                drawImageIfPresent(logoMiddle, baseX - 1, baseY - 9);
                drawImageIfPresent(logoDown, baseX + 51, baseY - 8);
                return;
            } else if (frameCount == 15) {
                drawImageIfPresent(logoUp, baseX - 1, baseY - 8);
                drawImageIfPresent(logoMiddle, baseX + 51, baseY - 9);
                drawImageIfPresent(logoDown, baseX + 103, baseY - 8);
                return;
            } else if (frameCount == 16) {
                drawImageIfPresent(logoUp, baseX + 51, baseY - 8);
                drawImageIfPresent(logoMiddle, baseX + 103, baseY - 9);
                return;
            } else if (frameCount == 17) {
                drawImageIfPresent(logoDown, baseX - 1, baseY - 8);
                drawImageIfPresent(logoUp, baseX + 103, baseY - 8);
                return;
            } else if (frameCount == 18) {
                drawImageIfPresent(logoMiddle, baseX - 1, baseY - 9);
                drawImageIfPresent(logoDown, baseX + 51, baseY - 8);
                return;
            } else if (frameCount == 19) {
                drawImageIfPresent(logoUp, baseX - 1, baseY - 8);
                // From frame 19 the main logo joins the middle slot, settling at baseY + 10, + 7,
                // + 3, then baseY by frame 22, with a 2-pixel overshoot at frame 24.
                drawImageIfPresent(logoMain, baseX + 53, baseY + 10);
                drawImageIfPresent(logoDown, baseX + 103, baseY - 8);
                return;
            } else if (frameCount == 20) {
                drawImageIfPresent(logoMain, baseX + 53, baseY + 7);
                drawImageIfPresent(logoMiddle, baseX + 103, baseY - 9);
                return;
            } else if (frameCount == 21) {
                drawImageIfPresent(logoDown, baseX - 1, baseY - 8);
                drawImageIfPresent(logoMain, baseX + 53, baseY + 3);
                drawImageIfPresent(logoUp, baseX + 103, baseY - 8);
                return;
            } else if (frameCount == 22) {
                drawImageIfPresent(logoMiddle, baseX - 1, baseY - 9);
                drawImageIfPresent(logoMain, baseX + 53, baseY);
                return;
            } else if (frameCount == 23) {
                drawImageIfPresent(logoUp, baseX - 1, baseY - 8);
                drawImageIfPresent(logoMain, baseX + 53, baseY);
                drawImageIfPresent(logoDown, baseX + 103, baseY - 8);
                return;
            } else if (frameCount == 24) {
                drawImageIfPresent(logoMain, baseX + 53, baseY - 2);
                drawImageIfPresent(logoMiddle, baseX + 103, baseY - 9);
                return;
            } else if (frameCount == 25) {
                // Frames 25 to 30 bring the center piece up from baseY + 15 through + 12, + 2 and
                // 0, overshooting to - 4 and - 2 before settling at baseY.
                drawImageIfPresent(logoCenter, baseX, baseY + 15);
                drawImageIfPresent(logoMain, baseX + 53, baseY);
                drawImageIfPresent(logoUp, baseX + 103, baseY - 8);
                return;
            } else if (frameCount == 26) {
                drawImageIfPresent(logoCenter, baseX, baseY + 12);
                drawImageIfPresent(logoMain, baseX + 53, baseY);
                return;
            } else if (frameCount == 27) {
                drawImageIfPresent(logoCenter, baseX, baseY + 2);
                drawImageIfPresent(logoMain, baseX + 53, baseY);
                drawImageIfPresent(logoDown, baseX + 103, baseY - 8);
                return;
            } else if (frameCount == 28) {
                drawImageIfPresent(logoCenter, baseX, baseY);
                drawImageIfPresent(logoMain, baseX + 53, baseY);
                drawImageIfPresent(logoMiddle, baseX + 103, baseY - 9);
                return;
            } else if (frameCount == 29) {
                drawImageIfPresent(logoCenter, baseX, baseY - 4);
                drawImageIfPresent(logoMain, baseX + 53, baseY);
                drawImageIfPresent(logoUp, baseX + 103, baseY - 8);
                return;
            } else if (frameCount == 30) {
                drawImageIfPresent(logoCenter, baseX, baseY - 2);
                drawImageIfPresent(logoMain, baseX + 53, baseY);
                return;
            } else if (frameCount == 31) {
                drawImageIfPresent(logoCenter, baseX, baseY);
                drawImageIfPresent(logoMain, baseX + 53, baseY);
                // Frames 31 to 34 raise the sub piece from baseY + 20 to + 3, and the held layout
                // from frame 35 puts it at + 5.
                drawImageIfPresent(logoSub, baseX + 103, baseY + 20);
                return;
            } else if (frameCount == 32) {
                drawImageIfPresent(logoCenter, baseX, baseY);
                drawImageIfPresent(logoMain, baseX + 53, baseY);
                drawImageIfPresent(logoSub, baseX + 103, baseY + 17);
                return;
            } else if (frameCount == 33) {
                drawImageIfPresent(logoCenter, baseX, baseY);
                drawImageIfPresent(logoMain, baseX + 53, baseY);
                drawImageIfPresent(logoSub, baseX + 103, baseY + 10);
                return;
            } else if (frameCount == 34) {
                drawImageIfPresent(logoCenter, baseX, baseY);
                drawImageIfPresent(logoMain, baseX + 53, baseY);
                drawImageIfPresent(logoSub, baseX + 103, baseY + 3);
                return;
            } else if (frameCount > 34 && frameCount <= 80) {
                drawImageIfPresent(logoCenter, baseX, baseY);
                drawImageIfPresent(logoMain, baseX + 53, baseY);
                drawImageIfPresent(logoSub, baseX + 103, baseY + 5);
                return;
            } else if (frameCount > 80) {
                // After frame 80 only the background is drawn and the state moves to gameMode 6
                // with MenuScreen.sceneStep 5 and the other step fields zeroed; since frameCount
                // keeps rising, this repeats on every later render.
                GameState2.gameMode = 6;
                MenuScreen.sceneStep = 5;
                MenuScreen.transitionPhase = 0;
                GameState2.subMode = 0;
                MenuScreen.saveMenuStep = 0;
                return;
            }
        }
    }

    public static void loadImages() {
        // Images load in one try block, so an IOException leaves that image and all later ones
        // null; drawImageIfPresent then skips the missing logo pieces, but a null logoBg still
        // fails in render.
        System.gc();
        System.out.println("22");
        try {
            System.out.println("1");
            logoMain = Image.createImage("/logo_m.png");
            System.out.println("2");
            logoSub = Image.createImage("/logo_s.png");
            System.out.println("3");
            logoCenter = Image.createImage("/logo_c.png");
            System.out.println("4");
            Image.createImage("/bbox.png");
            System.out.println("5");

            logoBg = Image.createImage("/logo_bg.png");
            logoTitle1 = Image.createImage("/logo_t1.png");
            logoTitle2 = Image.createImage("/logo_t2.png");
            logoUp = Image.createImage("/logo_up.png");
            logoMiddle = Image.createImage("/logo_middle.png");
            logoDown = Image.createImage("/logo_down.png");
            Image.createImage("/red.png");
            System.out.println("6");
        } catch (IOException e) {
            System.out.println("ddddddddddddd = " + e);
        }
    }

    private static void drawImageIfPresent(Image image, int x, int y) {
        // Skipping null images lets the animation run after a partly failed load.
        if (image == null) return;
        GameState2.screenGraphics.drawImage(image, x, y, 0);
    }
}
