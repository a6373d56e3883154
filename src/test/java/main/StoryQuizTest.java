/*
 * Checks that the first story chapter left eventMode 1 and unlocked node [1][0]. It then forces
 * the story to chapter 10, step 3, which opens the quiz (mode 21), and answers it with exactly one
 * right answer. The tests run in name order because b moves the story on.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The story steps that run in play, and the quiz that the story opens. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryQuizTest {

    @BeforeClass
    public static void startGame() {
        GameHarness.newGameToPlay();
    }

    private static int intField(String name) {
        return ((Integer) GameHarness.field(name)).intValue();
    }

    @Test
    public void a_theFirstChapterRanInPlayAndUnlockedTheFirstNode() {
        assertEquals(1, intField("eventMode"));
        assertEquals(0, ((byte[][]) GameHarness.field("nodeLocked"))[1][0]);
        assertEquals(7, GameState2.gameMode);
    }

    @Test
    public void b_theQuizCountsRightAnswersAndGrantsTheTitleForTheCount() {
        // The story's chapter 10 opens the quiz at its last step; start there.
        GameHarness.setField("eventMode", Integer.valueOf(10));
        GameHarness.setField("lineIndex", Integer.valueOf(3));
        GameHarness.waitForMode(21, 5000);
        // answerChoices holds each question's right index. (a + 1) % 4 is always another of the
        // four, so a right answer of 3 gives 0.
        int[] answers = (int[]) GameHarness.field("answerChoices");
        assertFalse(GameState.flags[4]);
        for (int q = 0; q < answers.length; q++) {
            // The first answer right, every other one wrong.
            int wanted = q == 0 ? answers[q] : (answers[q] + 1) % 4;
            while (intField("answerCursor") < wanted) {
                GameHarness.press(GameHarness.DOWN);
            }
            while (intField("answerCursor") > wanted) {
                GameHarness.press(GameHarness.UP);
            }
            GameHarness.press(GameHarness.FIRE);
            // deathChoice 1 follows a right answer and 2 a wrong one. answerCount stays 1 because
            // only question 0 is answered right.
            assertEquals(q == 0 ? 1 : 2, MenuScreen.deathChoice);
            assertEquals(1, intField("answerCount"));
            GameHarness.press(GameHarness.FIRE);
        }
        assertEquals("all questions answered: the summary", 5, MenuScreen.deathChoice);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitForMode(7, 5000);
        // With one right answer, flags[4] must be set and flags 5 to 7 must stay clear.
        assertTrue("one right answer gives the first quiz title", GameState.flags[4]);
        assertFalse(GameState.flags[5] || GameState.flags[6] || GameState.flags[7]);
    }
}
