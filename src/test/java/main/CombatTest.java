package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Level 1's enemy (slot 10) comes at the hero, takes its hits, dies and pays out. */
public class CombatTest {
    private static final int ENEMY = 10;

    @BeforeClass
    public static void startGame() {
        GameHarness.newGameToPlay();
    }

    private static int hitPoints(Actor actor) {
        return intField(actor, "hitPoints");
    }

    private static int intField(Actor actor, String name) {
        try {
            java.lang.reflect.Field f = Actor.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(actor);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void attacksLowerTheEnemysHitPointsAndTheKillGivesExperienceALevelAndGold() {
        final Actor hero = GameState2.actorPool[0];
        final Actor enemy = GameState2.actorPool[ENEMY];
        assertEquals(5, enemy.typeId);
        int full = hitPoints(enemy);
        GameHarness.waitFor("the enemy at the hero", new GameHarness.Condition() {
            public boolean holds() {
                return Math.abs(enemy.xPos - hero.xPos) >> 8 <= 44;
            }
        }, 30000);
        for (int i = 0; i < 20 && hitPoints(enemy) == full; i++) {
            GameHarness.press(GameHarness.FIRE);
        }
        assertTrue(hitPoints(enemy) < full);

        // Ten experience short of level 2: the kill's 4 * 7 + 40 = 68 takes the hero past it.
        GameState.rank = 1;
        GameState.experience = GameState.expToNext() - 10;
        for (int i = 0; i < 60 && enemy.flags[3]; i++) {
            GameHarness.press(GameHarness.FIRE);
        }
        assertTrue("the enemy died", !enemy.flags[3]);
        assertEquals(2, GameState.rank);
        assertEquals(58, GameState.experience);
        assertEquals(GameState.maxHealth(), GameState.health);
        assertTrue("the level-up effect", GameState2.actorPool[2].flags[3]);

        // Its record drops 50 gold (5099: 50 at 99 %) on its left; the hero walks over it.
        int[] drops = (int[]) GameHarness.field("dropQueue");
        assertEquals(5, drops[2]);
        int dropX = drops[0];
        for (int i = 0; i < 40 && GameState.gold == 0; i++) {
            GameHarness.hold((hero.xPos >> 8) > dropX ? GameHarness.LEFT : GameHarness.RIGHT, 100);
        }
        assertEquals(50, GameState.gold);
        assertTrue(java.util.Arrays.asList((String[]) GameHarness.field("messageTexts")).contains("金币：+50"));
    }

    /**
     * A type-9 enemy 200 px right of the hero and 100 px above it fires: its shot flies left and
     * down, four times as fast across as down (8.8 fixed point distances well past 181 px).
     */
    @Test
    public void aShotFiredAtTheHeroFarBelowFliesTowardsIt() {
        GameHarness.dismissMessages();
        Actor hero = GameState2.actorPool[0];
        short x = (short) ((hero.xPos >> 8) + 200), y = (short) ((hero.yPos >> 8) - 100);
        Actor boss = new Actor();
        boss.load(new short[] {9, 17, 0x08, 4, 0, 0, 0, x, y, 0, 0}, 0, 1);
        Actor shot = new Actor();
        shot.load(new short[] {9, 18, 0x04, 4, 0, 0, 0, x, y, 0, 0}, 0, 6);
        Actor spark = GameState2.actorPool[6];
        GameState2.actorPool[6] = shot;
        boss.animDone = true;
        boss.think();
        GameState2.actorPool[6] = spark;
        assertTrue("the shot is fired", shot.flags[3]);
        shot.flags[3] = false;
        assertEquals(-12, intField(shot, "dvx"));
        assertEquals(3, intField(shot, "dvy"));
    }
}
