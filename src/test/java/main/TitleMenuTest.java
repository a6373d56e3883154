/*
 * Brings the MIDlet to a ready title menu once. It then checks the menu cursor, kept in
 * GameState2.difficulty, across its six entries. It also checks that pausing and restarting the
 * MIDlet through the emulator keeps mode 5.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Start the game through the music prompt, logo, loading and curtain to the title menu. */
public class TitleMenuTest {

    @BeforeClass
    public static void startGame() {
        GameHarness.startToTitle();
        GameHarness.waitForTitleMenuReady();
    }

    @Test
    public void upAndDownMoveTheSelectionAndWrap() {
        assertEquals(1, GameState2.difficulty);
        GameHarness.press(GameHarness.DOWN);
        assertEquals(2, GameState2.difficulty);
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.UP);
        // From 2, one up gives 1 and a second up wraps to 6, so the cursor runs from 1 to 6.
        assertEquals("up from the first option wraps to the last", 6, GameState2.difficulty);
        GameHarness.press(GameHarness.DOWN);
        assertEquals("down from the last option wraps to the first", 1, GameState2.difficulty);
        assertEquals(5, GameState2.gameMode);
    }

    @Test
    public void pauseAndResumeKeepTheMode() throws Exception {
        // paused is asserted right after pauseApp, but after startApp it is waited for.
        MIDletBridge.getMIDletAccess(cMIDlet.app).pauseApp();
        assertTrue(GameState2.paused);
        GameHarness.sleep(300);
        MIDletBridge.getMIDletAccess(cMIDlet.app).startApp();
        GameHarness.waitFor("resume", new GameHarness.Condition() {
            public boolean holds() {
                return !GameState2.paused;
            }
        }, 5000);
        assertEquals(5, GameState2.gameMode);
    }
}
