/*
 * Drops the hero to one health in level 1 and waits up to a minute for the death prompt, then
 * checks that choosing its second option returns the game to mode 5, the mode that
 * GameHarness.startToTitle waits for as the title.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/** The enemy's blow that takes the hero below zero health opens the death prompt. */
public class DeathTest {

    @BeforeClass
    public static void startGame() {
        GameHarness.newGameToPlay();
    }

    @Test
    public void theDeathPromptOpensAtZeroHealthAndItsNoGoesBackToTheTitle() {
        GameState.health = 1;
        GameHarness.waitFor("the death prompt", new GameHarness.Condition() {
            public boolean holds() {
                return MenuScreen.deathDialogOpen;
            }
        }, 60000);
        assertEquals(0, GameState.health);
        assertEquals(1, MenuScreen.deathChoice);
        // The choice starts at 1, and right moves it to 2, the option the test's name calls No.
        GameHarness.press(GameHarness.RIGHT);
        assertEquals(2, MenuScreen.deathChoice);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitForMode(5, 5000);
        assertFalse(MenuScreen.deathDialogOpen);
    }
}
