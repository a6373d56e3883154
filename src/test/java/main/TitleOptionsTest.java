/*
 * Drives the title menu through GameHarness, picking an option by pressing DOWN until
 * GameState2.difficulty matches, then checks the result through GameState2 flags and private
 * static fields read by reflection. The game is started once for the class and shared by all
 * tests, so the first two tests return to mode 5 before ending; the name-ordered exit test
 * destroys the MIDlet and must stay last.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The title menu's settings, help and exit options; the exit test ends the MIDlet, so it runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleOptionsTest {

    @BeforeClass
    public static void startGame() {
        GameHarness.startToTitle();
        GameHarness.waitForTitleMenuReady();
    }

    /**
     * The option must be one the cursor can reach, since the loop only ends once difficulty equals
     * it; FIRE then confirms the choice.
     */
    private static void choose(int option) {
        while (GameState2.difficulty != option) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
    }

    /**
     * get(null) works only because currentTrack is static, and the same holds for _listPage below.
     */
    private static Object musicTrack() throws Exception {
        java.lang.reflect.Field f = unnamed.MusicPlayer.class.getDeclaredField("currentTrack");
        f.setAccessible(true);
        return f.get(null);
    }

    private static int listPage() throws Exception {
        java.lang.reflect.Field f = unnamed.DialogPanel.class.getDeclaredField("_listPage");
        f.setAccessible(true);
        return f.getInt(null);
    }

    @Test
    public void a_musicToggleSwitchesTheMenuTrackOnAndOff() throws Exception {
        choose(2);
        GameHarness.waitForMode(11, 2000);
        assertFalse("the prompt was answered no", GameState2.animating);
        // Each FIRE flips animating and the track together: switching on sets "menu" and switching
        // off clears it.
        GameHarness.press(GameHarness.FIRE);
        assertTrue(GameState2.animating);
        assertEquals("menu", musicTrack());
        GameHarness.press(GameHarness.FIRE);
        assertFalse(GameState2.animating);
        assertEquals("", musicTrack());
        // Waiting for mode 5 keeps the next test from pressing keys before the title menu is back.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(5, 2000);
    }

    @Test
    public void b_helpPagesTurnAndReopenAtTheFirstPage() throws Exception {
        choose(3);
        GameHarness.waitForMode(11, 2000);
        // Leaving on page 1 and then finding page 0 shows that the list page resets when the help
        // closes.
        GameHarness.press(GameHarness.DOWN);
        assertEquals(1, listPage());
        GameHarness.press(GameHarness.UP);
        assertEquals(0, listPage());
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(5, 2000);
        assertEquals(0, listPage());
    }

    @Test
    public void c_exitAsksFirstAndEndsTheMidletOnYes() {
        choose(6);
        GameHarness.waitForMode(0, 2000);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(5, 2000);

        // The first pass backed out with SOFT_RIGHT; this pass confirms, and mode -1 plus a null
        // MIDlet context show that the app ended.
        choose(6);
        GameHarness.waitForMode(0, 2000);
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.display().keyPressed(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(-1, 2000);
        GameHarness.waitFor("MIDlet destroyed", new GameHarness.Condition() {
            public boolean holds() {
                return MIDletBridge.getMIDletContext(cMIDlet.app) == null;
            }
        }, 5000);
    }
}
