package main;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One journey from a new game, in steps that run in name order: level 1's door opens the world
 * map, whose open node loads level 101; the doors of 101 and 102 lead on; 102's door sets the hero
 * down on a platform of 109, through which a double down drops him.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldMapTest {

    @BeforeClass
    public static void startGame() {
        GameHarness.newGameToPlay();
    }

    @Test
    public void step1WorldMapLoadsAnOpenNodeAndRefusesALockedOne() {
        walkRightUntilLevel(-1);
        assertEquals("level 1's door has target 0, the world map", 22, GameState2.gameMode);
        assertEquals(0, MenuScreen.currentNode);
        GameHarness.press(GameHarness.UP);
        assertEquals("node 200 (level 201) is still locked", 0, MenuScreen.currentNode);
        GameHarness.press(GameHarness.RIGHT);
        assertEquals("node 100 was opened by the story on level 1", 100, MenuScreen.currentNode);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitForMode(7, 20000);
        assertEquals(101, GameState2.levelNumber);
        storyThroughChapter(1);
    }

    @Test
    public void step2DoorsLoadTheirTargetLevelsAtTheirArrivalPoints() {
        walkRightUntilLevel(102);
        assertEquals(30, GameState2.actorPool[0].xPos >> 8);
        assertEquals(303, GameState2.actorPool[0].yPos >> 8);
        storyThroughChapter(2);
        // 102's door leads to 103, which the story turns into 109 at this point (eventMode 3).
        walkRightUntilLevel(109);
        assertEquals(30, GameState2.actorPool[0].xPos >> 8);
        assertEquals(239, GameState2.actorPool[0].yPos >> 8);
    }

    @Test
    public void step3DoubleDownDropsThroughThePlatform() {
        final Actor hero = GameState2.actorPool[0];
        GameHarness.hold(GameHarness.RIGHT, 200);
        GameHarness.waitFor("the hero to stand on the platform", new GameHarness.Condition() {
            public boolean holds() {
                return hero.state == 0 && (hero.yPos >> 8) == 239;
            }
        }, 5000);
        GameHarness.hold(GameHarness.DOWN, 100);
        assertEquals("a single down only crouches", 239, hero.yPos >> 8);
        GameHarness.hold(GameHarness.DOWN, 100);
        GameHarness.waitFor("the hero to land on the floor below", new GameHarness.Condition() {
            public boolean holds() {
                return hero.state == 0 && (hero.yPos >> 8) == 303;
            }
        }, 5000);
    }

    /**
     * Chapter 3: 109's second battle zone (x 710) starts it; the world keeps running while its last
     * step waits for slot 9 to be hurt (state 3), which the hero's hits do.
     */
    @Test
    public void step4ChapterThreeEndsWhenTheHeroHurtsSlotNine() {
        final Actor hero = GameState2.actorPool[0];
        final Actor foe = GameState2.actorPool[9];
        long end = System.currentTimeMillis() + 120000;
        while (((Integer) GameHarness.field("eventMode")).intValue() == 3) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("chapter 3 did not end, at step " + GameHarness.field("lineIndex"));
            }
            int dx = (foe.xPos >> 8) - (hero.xPos >> 8);
            boolean started = ((Integer) GameHarness.field("lineIndex")).intValue() > 0;
            if (GameState2.dialogOpen || MenuScreen.messageType != 0) {
                GameHarness.press(GameHarness.FIRE);
            } else if (!started || Math.abs(dx) > 30) {
                GameHarness.hold(!started || dx > 0 ? GameHarness.RIGHT : GameHarness.LEFT, 150);
            } else if ((dx > 0) == hero.flags[0]) {
                // flags[0] is set while the hero faces left: turn to the foe first.
                GameHarness.hold(dx > 0 ? GameHarness.RIGHT : GameHarness.LEFT, 100);
            } else {
                GameHarness.press(GameHarness.FIRE);
            }
        }
        assertEquals(109, GameState2.levelNumber);
        assertEquals("slot 9 is put away once hurt", false, foe.flags[3]);
    }

    /** Answers the dialogues and messages of the story's chapter that the level just entered starts. */
    private static void storyThroughChapter(final int chapter) {
        GameHarness.answerUntil("story chapter " + chapter + " through", new GameHarness.Condition() {
            public boolean holds() {
                return ((Integer) GameHarness.field("eventMode")).intValue() > chapter && MenuScreen.messageType == 0;
            }
        }, 30000);
    }

    /** Walks right, with a fresh press whenever the hero stands again, until a level loads into play. */
    private static void walkRightUntilLevel(int level) {
        int from = GameState2.levelNumber;
        long end = System.currentTimeMillis() + 60000;
        while (GameState2.levelNumber == from && GameState2.gameMode != 22) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("walking right on level " + from + " reached no door");
            }
            int state = GameState2.actorPool[0].state;
            if (GameState2.gameMode == 7 && state >= 0 && state <= 2) {
                GameHarness.hold(GameHarness.RIGHT, 700);
            } else {
                GameHarness.sleep(50);
            }
        }
        if (level >= 0) {
            GameHarness.waitForMode(7, 20000);
            assertEquals(level, GameState2.levelNumber);
        }
    }
}
