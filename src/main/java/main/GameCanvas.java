/*
 * Full-screen canvas that hands painting, its run loop and show/hide events to other classes, and
 * turns key events into bits in GameState2's static key masks via MenuScreen.keyToMask.
 */
package main;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements Runnable {
    public GameCanvas() {
        setFullScreenMode(true);
    }

    protected final void paint(Graphics graphics) {
        cMIDlet.engine.render(graphics);
    }

    public final void run() {
        cMIDlet.engine.runLoop();
    }

    public final void keyPressed(int keyCode) {
        // Presses and repeats are dropped while inputLock is positive; releases are not, so bits
        // can still be cleared.
        if (GameState2.inputLock > 0)
            return;
        GameState2.keyMask |= MenuScreen.keyToMask(keyCode);
    }

    public final void keyReleased(int keyCode) {
        int mask = MenuScreen.keyToMask(keyCode);
        // A bit found in heldKeys is cleared from keyMask at once; otherwise keyMask keeps it and
        // the release is only noted in releasedKeys.
        if ((GameState2.heldKeys & mask) != 0) {
            GameState2.keyMask &= ~mask;
        } else {
            GameState2.releasedKeys |= mask;
        }
    }

    public final void keyRepeated(int keyCode) {
        if (GameState2.inputLock > 0)
            return;
        GameState2.keyMask |= MenuScreen.keyToMask(keyCode);
    }

    protected final void hideNotify() {
        MenuScreen.enterScene();
    }

    protected final void showNotify() {
        cMIDlet.engine.handleSceneChange();
    }
}
