/*
 * Saves a game at the save keeper, overwrites the saved values, continues from slot 0 and checks
 * that they come back, then deletes that slot. Both tests run in name order on one game and one
 * in-memory record store, so b finds the save that a made. backToTheSlotMenu goes from play
 * through the system menu and the title to mode 18, the slot menu.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Saving at the save keeper of level 1 (actor type 17), continuing from the title's slot menu, deleting a slot. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    private static final int ITEM = 16;

    @BeforeClass
    public static void walkToTheSaveKeeper() {
        GameHarness.newGameToPlay();
        // At x 245 the hero is close enough for fire to talk to the save keeper.
        GameHarness.walkRightTo(245);
    }

    private static boolean slotShown(int slot) {
        return ((boolean[]) GameHarness.field("archiveExists"))[slot];
    }

    /** From play through the system menu's 返回主菜单 to the title, then into the save-slot menu. */
    private static void backToTheSlotMenu() {
        GameHarness.dismissMessages();
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitForMode(9, 2000);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        // After the system menu's second entry the game is in mode -3. From there the left soft
        // key leads to the title, mode 5.
        GameHarness.waitForMode(-3, 2000);
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitForMode(5, 5000);
        GameHarness.waitForTitleMenuReady();
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitForMode(18, 2000);
    }

    @Test
    public void a_aGameSavedInPlayContinuesFromTheTitleWithItsLevelPlaceGoldAndItems() {
        GameState.gold = 77;
        GameState.stats[ITEM * 9 + 6] = 5;
        int x = GameState2.actorPool[0].xPos;
        // Fire talks to the keeper and steps through its dialogue, up to ten presses, until
        // blockInput shows the save prompt.
        for (int i = 0; i < 10 && !((Boolean) GameHarness.field("blockInput")).booleanValue(); i++) {
            GameHarness.press(GameHarness.FIRE);
        }
        GameHarness.dismissMessages();
        assertTrue("the save keeper's dialogue ends in the save prompt", ((Boolean) GameHarness.field("blockInput")).booleanValue());
        GameHarness.press(GameHarness.FIRE);
        assertTrue(Arrays.asList((String[]) GameHarness.field("messageLog")).contains("游戏存储成功。"));
        // Gold and the item count are changed after saving, so only a real load can bring back 77
        // and 5.
        GameState.gold = 5;
        GameState.stats[ITEM * 9 + 6] = 0;

        backToTheSlotMenu();
        assertTrue(slotShown(0));
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitForMode(7, 20000);
        assertEquals(1, GameState2.levelNumber);
        assertEquals(x, GameState2.actorPool[0].xPos);
        assertEquals(77, GameState.gold);
        assertEquals(5, GameState.stats[ITEM * 9 + 6]);
    }

    @Test
    public void b_aDeletedSlotShowsEmptyAndOffersANewGameInsteadOfContinuing() {
        backToTheSlotMenu();
        assertTrue(slotShown(0));
        GameHarness.press(GameHarness.FIRE);
        // Fire on slot 0 opens its box. Right moves to the second option, and two more fires
        // follow before the slot reads empty.
        GameHarness.press(GameHarness.RIGHT);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        assertFalse(slotShown(0));

        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(5, 2000);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitForMode(18, 2000);
        assertFalse("the slot menu reads the emptied record store", slotShown(0));
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitForMode(4, 2000);
        // saveMenuStep 0 in mode 4 shows that fire on the emptied slot went straight to a new
        // game.
        assertEquals("no 读取/删除 box", 0, ((Integer) GameHarness.field("saveMenuStep")).intValue());
    }
}
