package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The shop keepers of level 1: items (actor type 18, x 190) with their buy and sell screens, then
 * equipment (type 16, x 220).
 */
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

    /** Talks to the item shop keeper and takes entry 0 (道具购买) or 1 (道具卖出) of its menu. */
    private static void openShop(int entry) {
        openShop(2, entry);
    }

    /** Talks to the keeper in reach and takes an entry of its menu, whose first entry is side. */
    private static void openShop(int side, int entry) {
        for (int i = 0; i < 10 && !((Boolean) GameHarness.field("shopMenuOpen")).booleanValue(); i++) {
            GameHarness.press(GameHarness.FIRE);
        }
        assertTrue("talking to the shop keeper opens the shop menu", ((Boolean) GameHarness.field("shopMenuOpen")).booleanValue());
        assertEquals("the keeper's side of the shop menu", side, MenuScreen.menuScreen);
        if (entry == 1) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitForMode(20, 2000);
        assertEquals(side + entry, MenuScreen.menuScreen);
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

    /** Equipment: the first piece on sale is bought for its price, the first owned one sold for half. */
    @Test
    public void d_theEquipmentKeeperBuysAndSellsEquipment() {
        GameHarness.walkRightTo(215);
        GameState.gold = 5000;
        int[] before = new int[16];
        for (int i = 0; i < 16; i++) {
            before[i] = GameState.stats[i * 9 + 6];
        }
        openShop(0, 0);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        int bought = -1;
        for (int i = 0; i < 16; i++) {
            if (GameState.stats[i * 9 + 6] != before[i]) {
                assertEquals("one piece bought", -1, bought);
                bought = i;
            }
        }
        assertTrue("a piece of equipment is bought", bought >= 0);
        assertEquals(before[bought] + 1, GameState.stats[bought * 9 + 6]);
        assertEquals(5000 - GameState.stats[bought * 9 + 8], GameState.gold);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(7, 2000);

        int sold = 0;
        while (GameState.stats[sold * 9 + 6] == 0) {
            sold++;
        }
        int owned = GameState.stats[sold * 9 + 6];
        int gold = GameState.gold;
        openShop(0, 1);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(owned - 1, GameState.stats[sold * 9 + 6]);
        assertEquals(gold + GameState.stats[sold * 9 + 8] / 2, GameState.gold);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(7, 2000);
    }

    /**
     * The item sell list, with the equipment records before the first consumable: scrolled one
     * row down, its bottom row is the fifth consumable, which is sold; unscrolled, selling the last
     * unit of the bottom row keeps the cursor on the shortened list.
     */
    @Test
    public void e_theSellListScrollsByListedItemsAndKeepsItsCursorInsideAfterASale() {
        for (int i = 0; i < 40 && (GameState2.actorPool[0].xPos >> 8) > 190; i++) {
            GameHarness.hold(GameHarness.LEFT, 100);
        }
        for (int i = ITEM; i < ITEM + 5; i++) {
            GameState.stats[i * 9 + 6] = 1;
        }
        openShop(1);
        for (int i = 0; i < 4; i++) {
            GameHarness.press(GameHarness.DOWN);
        }
        for (int i = 0; i < 4; i++) {
            GameHarness.press(GameHarness.FIRE);
        }
        assertEquals("the fifth consumable is sold", 0, GameState.stats[(ITEM + 4) * 9 + 6]);
        assertEquals(1, GameState.stats[(ITEM + 3) * 9 + 6]);
        assertEquals(3, ((Integer) GameHarness.field("cursor")).intValue());
        for (int i = 0; i < 4; i++) {
            GameHarness.press(GameHarness.FIRE);
        }
        assertEquals(0, GameState.stats[(ITEM + 3) * 9 + 6]);
        assertEquals("the cursor on the last of three rows", 2, ((Integer) GameHarness.field("cursor")).intValue());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(7, 2000);
    }
}
