package main;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator headless, in this JVM, and drives it through the
 * emulator's keys. The emulator's state is static: one game per test class (surefire forks a JVM
 * per class).
 */
final class GameHarness {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    interface Condition {
        boolean holds();
    }

    private GameHarness() {
    }

    /** Starts the MIDlet, answers the music prompt with "no" and waits for the title menu. */
    static void startToTitle() {
        start();
        waitFor("music prompt", new Condition() {
            public boolean holds() {
                return field("bboxImage") != null;
            }
        }, 20000);
        press(SOFT_RIGHT);
        waitForMode(5, 60000);
    }

    /** The title slides in and flashes before it reads keys. */
    static void waitForTitleMenuReady() {
        waitFor("title menu ready", new Condition() {
            public boolean holds() {
                return GameState2.gameMode == 5 && ((Integer) field("inventoryCursor")).intValue() >= 7;
            }
        }, 20000);
    }

    /**
     * From the title: new game in the first (empty) save slot, the intro cut-scene with its
     * dialogues answered by fire, then level 1 in play once the first story chapter is through.
     */
    static void newGameToPlay() {
        startToTitle();
        waitForTitleMenuReady();
        press(FIRE);
        waitForMode(18, 5000);
        press(FIRE);
        waitForMode(4, 5000);
        answerUntil("level 1 in play after the first chapter's dialogues", new Condition() {
            public boolean holds() {
                return GameState2.gameMode == 7 && GameState2.levelNumber == 1
                        && ((Integer) field("eventMode")).intValue() >= 1 && MenuScreen.messageType == 0;
            }
        }, 180000);
    }

    /** Answers every dialogue and message with fire until the condition holds. */
    static void answerUntil(String what, Condition condition, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + ", gameMode " + GameState2.gameMode);
            }
            if (GameState2.dialogOpen || MenuScreen.messageType != 0) {
                press(FIRE);
            } else {
                sleep(100);
            }
        }
    }

    static void start() {
        if (cMIDlet.app == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                    "--resizableDevice", "320", "240", "main.cMIDlet"});
        }
        waitFor("MIDlet started", new Condition() {
            public boolean holds() {
                return cMIDlet.app != null && cMIDlet.engine != null;
            }
        }, 20000);
    }

    /** A MenuScreen field that the engine keeps private, static or of the running engine. */
    static Object field(String name) {
        try {
            java.lang.reflect.Field f = MenuScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(cMIDlet.engine);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void setField(String name, Object value) {
        try {
            java.lang.reflect.Field f = MenuScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(cMIDlet.engine, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(cMIDlet.app).getDisplayAccess();
    }

    /** A key pressed for a few frames, then released, as a player's tap. */
    static void press(int keyCode) {
        hold(keyCode, 250);
    }

    static void hold(int keyCode, int millis) {
        display().keyPressed(keyCode);
        sleep(millis);
        display().keyReleased(keyCode);
        sleep(250);
    }

    static void waitForMode(final int mode, long timeout) {
        waitFor("gameMode " + mode + " (now " + GameState2.gameMode + ")", new Condition() {
            public boolean holds() {
                return GameState2.gameMode == mode;
            }
        }, timeout);
    }

    static void waitFor(String what, Condition condition, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + ", gameMode " + GameState2.gameMode);
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Answers with fire the messages and dialogues shown in play until none is left. */
    static void dismissMessages() {
        answerUntil("no dialogue or message open", new Condition() {
            public boolean holds() {
                return !GameState2.dialogOpen && MenuScreen.messageType == 0;
            }
        }, 20000);
    }

    /** Walks the hero right in short steps until it stands at x (pixels) or beyond. */
    static void walkRightTo(int x) {
        for (int i = 0; i < 40 && (GameState2.actorPool[0].xPos >> 8) < x; i++) {
            dismissMessages();
            hold(RIGHT, 100);
        }
        if ((GameState2.actorPool[0].xPos >> 8) < x) {
            throw new AssertionError("the hero did not reach x " + x + ", at " + (GameState2.actorPool[0].xPos >> 8));
        }
    }
}
