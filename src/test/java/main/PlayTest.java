/*
 * Two checks on one game in level 1: the hero walks and jumps under real key presses, and the
 * loading fade steps through its phases. Positions are fixed point with 8 fraction bits, so >> 8
 * gives pixels, which are compared against the camera and the 320 by 240 device the harness
 * starts.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** A new game through the save slots and the intro reaches level 1, where the hero walks and jumps. */
public class PlayTest {

    @BeforeClass
    public static void startGame() {
        GameHarness.newGameToPlay();
    }

    @Test
    public void heroWalksRightAndJumpsBackOntoTheFloor() {
        assertEquals(7, GameState2.gameMode);
        assertEquals(1, GameState2.levelNumber);
        final Actor hero = GameState2.actorPool[0];
        int x = hero.xPos >> 8;
        // The bounds differ per axis: screen x may run from 0 to 319, and screen y from 1 to 240.
        assertTrue("the camera shows the hero", x - GameState2.cameraX >= 0 && x - GameState2.cameraX < 320
                && (hero.yPos >> 8) - GameState2.cameraY > 0 && (hero.yPos >> 8) - GameState2.cameraY <= 240);

        waitUntilStanding(hero);
        GameHarness.hold(GameHarness.RIGHT, 600);
        assertTrue("walking right moves the hero right", (hero.xPos >> 8) > x);

        waitUntilStanding(hero);
        final int floor = hero.yPos >> 8;
        GameHarness.press(GameHarness.UP);
        GameHarness.waitFor("the hero to leave the floor", new GameHarness.Condition() {
            public boolean holds() {
                // More than 32 px above the recorded floor counts as airborne. The landing check
                // then needs state 0 and the very same pixel row.
                return (hero.yPos >> 8) < floor - 32;
            }
        }, 3000);
        GameHarness.waitFor("the hero to land", new GameHarness.Condition() {
            public boolean holds() {
                return hero.state == 0 && (hero.yPos >> 8) == floor;
            }
        }, 5000);
    }

    /** The loading fade runs its darkening, its hold and its brightening before it lets play go on. */
    @Test
    public void loadingFadeRunsEveryPhaseBeforePlayGoesOn() throws Exception {
        java.lang.reflect.Field phase = unnamed.GraphicsUtil.class.getDeclaredField("state");
        phase.setAccessible(true);
        // The log starts with 0 and appends a phase only when it differs from the last one logged.
        // A fade through phases 0, 1, 2 and 3 therefore logs "0123". The loop ends once
        // loadingFlag is cleared again.
        StringBuffer seen = new StringBuffer("0");
        MenuScreen.loadingFlag = true;
        long end = System.currentTimeMillis() + 10000;
        while (MenuScreen.loadingFlag && System.currentTimeMillis() < end) {
            String now = String.valueOf(phase.getInt(null));
            if (seen.charAt(seen.length() - 1) != now.charAt(0)) {
                seen.append(now);
            }
            // A 5 ms poll lets short phases be seen. A phase that ends between two polls would not
            // reach the log.
            GameHarness.sleep(5);
        }
        assertTrue("the fade ended, after the phases " + seen, !MenuScreen.loadingFlag && seen.toString().startsWith("0123"));
    }

    /** Idle (states 0-2): the state in which a fresh key press starts a walk or a jump. */
    private static void waitUntilStanding(final Actor hero) {
        GameHarness.waitFor("the hero to stand", new GameHarness.Condition() {
            public boolean holds() {
                return hero.state >= 0 && hero.state <= 2;
            }
        }, 5000);
    }
}
