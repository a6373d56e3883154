package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The shop keeper of level 1 (actor type 18) and the item shop's buy and sell screens. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
    /** The first consumable of the item table, the first row of both item screens. */
    private static final int ITEM = 16;

    @BeforeClass
    public static void walkToTheShopKeeper() {
        GameHarness.newGameToPlay();
        GameHarness.walkRightTo(185);
    }

    private static int owned() {
        return GameState.stats[ITEM * 9 + 6];
    }

    private static int price() {
        return GameState.stats[ITEM * 9 + 8];
    }

    /** Talks to the shop keeper and takes entry 0 (道具购买) or 1 (道具卖出) of its menu. */
    private static void openShop(int entry) {
        for (int i = 0; i < 10 && !((Boolean) GameHarness.field("shopMenuOpen")).booleanValue(); i++) {
            GameHarness.press(GameHarness.FIRE);
        }
        assertTrue("talking to the shop keeper opens the shop menu", ((Boolean) GameHarness.field("shopMenuOpen")).booleanValue());
        assertEquals("the item side of the shop menu", 2, MenuScreen.menuScreen);
        if (entry == 1) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitForMode(20, 2000);
        assertEquals(2 + entry, MenuScreen.menuScreen);
    }

    /** A tap seen by one frame only, as the quantity picker steps on every frame a key is held. */
    private static void tap(int keyCode) {
        GameHarness.display().keyPressed(keyCode);
        GameHarness.display().keyReleased(keyCode);
        GameHarness.sleep(250);
    }

    @Test
    public void a_buyingTwoTakesTwiceThePriceAndBackReturnsToPlay() {
        GameState.gold = 100;
        int before = owned();
        openShop(0);
        GameHarness.press(GameHarness.FIRE);
        tap(GameHarness.RIGHT);
        assertEquals(2, ((Integer) GameHarness.field("buyQuantity")).intValue());
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(100 - 2 * price(), GameState.gold);
        assertEquals(before + 2, owned());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(7, 2000);
    }

    @Test
    public void b_sellingGivesHalfThePriceBack() {
        GameState.gold = 0;
        int before = owned();
        openShop(1);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(price() / 2, GameState.gold);
        assertEquals(before - 1, owned());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(7, 2000);
    }

    @Test
    public void c_buyingWithTooLittleGoldIsRefusedAndChangesNothing() {
        GameState.gold = price() - 1;
        int before = owned();
        openShop(0);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        assertEquals("购买失败,银两不足 is shown", 4, MenuScreen.deathChoice);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(0, MenuScreen.deathChoice);
        assertEquals(price() - 1, GameState.gold);
        assertEquals(before, owned());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(7, 2000);
    }
}
