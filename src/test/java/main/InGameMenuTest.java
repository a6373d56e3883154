/*
 * Drives one game in play through both soft-key menus and three screens of the in-game menu,
 * asserting on GameState and on MenuScreen fields read by reflection. The tests run in name order,
 * a to d, on one shared game, so each starts in play and must end with backToPlay. The potion test
 * depends on the skill test having rebuilt GameState's menu lists. openEntry maps a row of the
 * in-game menu to screen row + 2.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The system menu (left soft key) and the in-game menu (right soft key) in play, and the
 * equipment, skill and item screens of the in-game menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InGameMenuTest {
    /**
     * Rows of the in-game menu below row 0, which opens screen 2. openEntry turns each row into
     * screen row + 2, so ITEMS (3) gives screen 5.
     */
    private static final int SKILLS = 1, EQUIPMENT = 2, ITEMS = 3;

    @BeforeClass
    public static void startGame() {
        GameHarness.newGameToPlay();
    }

    /** From play: the in-game menu, down to its row and into that screen. */
    private static void openEntry(int row) {
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(17, 2000);
        for (int i = 0; i < row; i++) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
        assertEquals(row + 2, menuScreen());
    }

    private static int menuScreen() {
        return ((Integer) GameHarness.field("menuScreen")).intValue();
    }

    private static void backToPlay() {
        // Each right soft key press steps back one level. The loop allows up to four presses and
        // stops as soon as mode 7 is back.
        for (int i = 0; i < 4 && GameState2.gameMode != 7; i++) {
            GameHarness.press(GameHarness.SOFT_RIGHT);
        }
        assertEquals(7, GameState2.gameMode);
    }

    @Test
    public void a_theSoftKeysOpenBothMenusAndBackResumesPlay() {
        int level = GameState2.levelNumber;
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitForMode(9, 2000);
        // In this menu difficulty serves as the cursor. It starts at 1, the first entry, so fire
        // resumes play.
        assertEquals("the cursor starts on 返回游戏", 1, GameState2.difficulty);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitForMode(7, 2000);

        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(17, 2000);
        assertEquals(0, menuScreen());
        GameHarness.press(GameHarness.FIRE);
        assertEquals("人物信息", 2, menuScreen());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertEquals(0, menuScreen());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMode(7, 2000);
        assertEquals(level, GameState2.levelNumber);
    }

    @Test
    public void b_learningASkillSpendsATechPointAndIsRefusedWithout() {
        openEntry(SKILLS);
        int attack = GameState.attackPower();
        // Exactly one tech point is given. The first fire spends it, and the second finds zero and
        // must leave the skill level at 1.
        GameState.techPoints = 1;
        GameHarness.press(GameHarness.FIRE); // skill 0, 追命扇
        assertEquals(1, GameState.skillLevels[0]);
        assertEquals(0, GameState.techPoints);
        assertTrue(GameState.attackPower() > attack);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(1, GameState.skillLevels[0]);
        backToPlay();
    }

    /** Runs after the skill screen, which rebuilt GameState's menu lists. */
    @Test
    public void c_aPotionHealsAndCountsDownAndNoneLeftChangesNothing() {
        openEntry(ITEMS);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE); // 道具: the consumables, item 16 (heals 150) first
        assertEquals(12, menuScreen());
        GameState.health = 10;
        // Items take 9 ints each, with the owned count at offset 6. For item 16 that is
        // stats[150].
        int potions = GameState.stats[16 * 9 + 6];
        GameHarness.press(GameHarness.FIRE); // 是否使用…?
        GameHarness.press(GameHarness.FIRE); // 是
        GameHarness.press(GameHarness.FIRE); // 使用…成功
        assertEquals(GameState.maxHealth(), GameState.health);
        assertEquals(potions - 1, GameState.stats[16 * 9 + 6]);

        // Emptying items 16 to 20 leaves no consumable to use. The next fire then opens the
        // failure message (deathChoice 4), and health stays at 10.
        for (int item = 16; item <= 20; item++) {
            GameState.stats[item * 9 + 6] = 0;
        }
        GameState.health = 10;
        GameHarness.press(GameHarness.FIRE);
        assertEquals("使用物品失败无物品", 4, MenuScreen.deathChoice);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(0, MenuScreen.deathChoice);
        assertEquals(10, GameState.health);
        assertEquals(0, GameState.stats[16 * 9 + 6]);
        backToPlay();
    }

    @Test
    public void d_equippingTheOwnedWeaponRaisesTheAttack() {
        int attack = GameState.attackPower();
        openEntry(EQUIPMENT);
        GameHarness.press(GameHarness.FIRE); // 武器: the owned weapons, item 1 first
        assertEquals(11, menuScreen());
        GameHarness.press(GameHarness.FIRE); // 是否装备…?
        GameHarness.press(GameHarness.FIRE); // 是
        GameHarness.press(GameHarness.FIRE); // …装备成功
        assertEquals(1, GameState.partyIds[1]);
        assertEquals(0, GameState.stats[1 * 9 + 6]);
        // After equipping, item 1's owned count drops to 0, item 0's count reads 1, and
        // partyIds[1] holds 1. The attack must rise by exactly 10.
        assertEquals(1, GameState.stats[0 * 9 + 6]);
        assertEquals(attack + 10, GameState.attackPower());
        backToPlay();
    }
}
