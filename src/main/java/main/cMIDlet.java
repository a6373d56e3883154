/*
 * Starts the game as a MIDlet. The constructor builds the canvas and MenuScreen and stores them in
 * static fields. startApp shows the canvas and starts its thread unless GameState2.paused is set,
 * in which case it only calls showNotify. pauseApp calls hideNotify only when that flag is not
 * set.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet {

    static cMIDlet app;
    static GameCanvas canvas;
    static MenuScreen engine;

    public cMIDlet() {
        app = this;
        canvas = new GameCanvas();
        engine = new MenuScreen();
    }

    public void startApp() {
        if (!GameState2.paused) {
            Display.getDisplay(app).setCurrent(canvas);
            new Thread(canvas).start();
        } else {
            canvas.showNotify();
        }
    }

    public void pauseApp() {
        if (!GameState2.paused) {
            canvas.hideNotify();
        }
    }

    public void destroyApp(boolean unconditional) {
        Display.getDisplay(app).setCurrent(null);
        notifyDestroyed();
    }
}
