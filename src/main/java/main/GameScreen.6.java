/*
 * Runs several menu screens, a quiz and an intro animation, one frame per call. Each update method
 * draws through the inherited graphics and then polls isKeyHeld, changing state, choice, linkIndex
 * or screenId to move between screens. Most screens share one `choice` cursor that wraps over a
 * label array whose last entry is never selectable. They also leave through the same sequence:
 * clear text, release images, load gate images, reload every sprite, clear ScreenState.ready and
 * switch to screen 7. The intro depends on loadMenuImages running first: it fills backgroundImages
 * and sets stage to 1, and updateTransition2 then animates three panels with the static offset
 * counters.
 */
package main;
import java.io.IOException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameBase  implements unnamed.FontSettings
{
    /**
     * Player for the looping "menu" track that loadMapImages starts when sound is on.
     */
    public unnamed.SoundPlayer menu = new unnamed.SoundPlayer();

    private Image boardBackground;
    private Image[] boardSprites;
    private static Image bulletImage;
    private static Image cachedBgImage;
    /**
     * Shared image slots; this class reads slots 2, 6, 9, 15 and 16 for backgrounds, boxes and
     * result panels.
     */
    public static Image[] images = new Image[22];
    /**
     * Set by markExitPending and by any confirm in updateMenuSelect that does not start level 16.
     */
    private static boolean exitPending = false;
    /**
     * Five strings per question: entry cursor2*5 is the prompt and the next four are the answer
     * options, so the question count is length / 5.
     */
    private String[] dialogTexts;
    /**
     * Index 0..3 of the correct option for each question, compared against gold.
     */
    private int[] correctAnswers;
    /**
     * Index of the current quiz question.
     */
    private int cursor2;
    /**
     * Highlighted quiz option, kept within 0..3.
     */
    private int gold;
    private int correctCount;
    /**
     * Selected download entry; it wraps over linkLabels.length - 1 entries, so the last label is
     * never selectable.
     */
    private int linkIndex;
    private String[] linkLabels;
    private String[] levelNames;
    private static String[] debugNames;
    private String[] confirmItems;
    private Image[] backgroundImages;
    /**
     * Intro bar-opening counter; it steps by 3 from 0 and stops at 54.
     */
    private static int slideOffsetX = 0;
    /**
     * Intro bar-closing counter; it steps by 3 from 0 to 54 once the hold ends.
     */
    private static int enemyCount = 0;
    /**
     * Intro hold counter; it steps by 1 from 0 to 21 while the bars are fully open.
     */
    private static int slideExtraX = 0;

    static int stage = 0;
    static int animPhase = 0;
    static byte pendingAction2 = 0;
    static byte counter = 0;
    static boolean dragging = false;
    static int counter2 = 0;
    static int dataVersion = 0;
    static byte state = 0;
    
    static int fireKey = 0;
    
    private int choice;
    private int menuIndex;
    private int category;
  
    /**
     * Draws the current question and its four options every frame, then overlays the panel for the
     * quiz state: 0 answering, 1 correct, 2 wrong, 3/4 a two-choice prompt, 5 the final tally.
     */
    private void drawQuizScreen()
    {
        unnamed.GraphicsUtil.drawImage(graphics, images[2], 0, 0);
        unnamed.GraphicsUtil.drawFrame(graphics, 14, 20, 76, 84, 16777215, 5244163);
        unnamed.GraphicsUtil.drawFrame(graphics, 15, 21, 74, 82, 3964440, 5244163);
        graphics.drawImage(images[15], 52, 23, 17);
        unnamed.Widgets.drawBox(graphics, images[9], 95, 23, 131, 76);
        unnamed.TextRenderer.drawTextBlock(graphics, dialogTexts[cursor2 * 5], 0, 105, 28, 116, 76);
        unnamed.Widgets.drawBox(graphics, images[9], 14, 109, 212, 190);
        unnamed.Widgets.drawBox(graphics, images[6], 24, 149, 192, 30);
        // The option whose index equals gold is drawn in 16711680; the other options are drawn in
        // 0.
        unnamed.TextRenderer.drawText(graphics, dialogTexts[cursor2 * 5 + 1], 120, 154, (gold == 0) ? 16711680 : 0, 17);
        unnamed.Widgets.drawBox(graphics, images[6], 24, 185, 192, 30);
        unnamed.TextRenderer.drawText(graphics, dialogTexts[cursor2 * 5 + 2], 120, 190, (gold == 1) ? 16711680 : 0, 17);
        unnamed.Widgets.drawBox(graphics, images[6], 24, 221, 192, 30);
        unnamed.TextRenderer.drawText(graphics, dialogTexts[cursor2 * 5 + 3], 120, 226, (gold == 2) ? 16711680 : 0, 17);
        unnamed.Widgets.drawBox(graphics, images[6], 24, 257, 192, 30);
        unnamed.TextRenderer.drawText(graphics, dialogTexts[cursor2 * 5 + 4], 120, 262, (gold == 3) ? 16711680 : 0, 17);
        // Index 0 is used after a correct answer, 1 after a wrong one, 2 heads the final screen
        // and 3 heads the two-choice prompt.
        String[] answerTexts = {"Câu trả lời đúng", "Sai câu trả lời", "Bạn trả lời tất cả các câu hỏi", "\u00c2\u0301n \u0111\u1ec3 ti\u1ebfp t\u1ee5c"};
        unnamed.TextRenderer.drawSoftKeys(graphics,null, "Trở lại"); 
        switch (state)
        {
        case 0:
            // Key mask 1028 moves the highlight up and 2304 moves it down, each clamped rather
            // than wrapped, so holding either key stops at 0 or 3.
            if (isKeyHeld(1028))
            {
                gold--;
                if (gold < 0)
                {
                    gold = 0;
                }
            }
            if (isKeyHeld(2304))
            {
                gold++;
                if (gold > 3)
                {
                    gold = 3;
                }
            }
            if (isKeyHeld(16416))
            {
                // A correct pick counts at once; the result panel then waits for confirm before
                // the next question.
                if (correctAnswers[cursor2] == gold)
                {
                    state = 1;
                    correctCount++;
                    return;
                }
                state = 2;
                return;
            }
            else
            {
                return;
            }
        case 1:
        case 2:
            // The panel is drawn over the question, which was already rendered above, so the
            // question stays visible around it.
            drawPanel(images[16], 0, 115, 90);
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(0);
            if (state == 1)
            {
                graphics.drawString(answerTexts[0], 120, 121, 17);
                // cursor2 + 1 turns the zero-based question index into the number answered so far.
                graphics.drawString(new StringBuffer("Bạn đã trả lời tổng cộng").append(cursor2 + 1).append("Tiêu đề").toString(), 120, 151, 17);
                graphics.drawString(new StringBuffer("Câu trả lời đúng").append(correctCount).append("Tiêu đề").toString(), 120, 181, 17);
            }
            else if (state == 2)
            {
                graphics.drawString(answerTexts[1], 120, 121, 17);
                graphics.drawString(new StringBuffer("Bạn đã trả lời tổng cộng").append(cursor2 + 1).append("Tiêu đề").toString(), 120, 151, 17);
                graphics.drawString(new StringBuffer("Câu trả lời đúng").append(correctCount).append("Tiêu đề").toString(), 120, 181, 17);
            }
            if (isKeyHeld(16416))
            {
                unnamed.TextRenderer.resetText(true);
                gold = 0;
                cursor2++;
                // Past the last question, cursor2 is stepped back so the question drawing at the
                // top still has valid strings. For example, with 50 strings there are 10
                // questions: 9 advances to 10, 10 ≥ 10, so the state goes to 5 and cursor2 returns
                // to 9.
                if (cursor2 >= dialogTexts.length / 5)
                {
                    state = 5;
                    cursor2--;
                    return;
                }
                state = 0;
                return;
            }
            else
            {
                return;
            }
        case 3:
        case 4:
            drawPanel(images[16], 0, 130, 60);
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(0);
            graphics.drawString(answerTexts[3], 120, 136, 17);
            // State 3 highlights the left choice and state 4 the right one; confirm on 3 resumes
            // answering and confirm on 4 jumps to the final tally.
            graphics.setColor((state == 3) ? 16711680 : 0);
            graphics.drawString("Co\u0301", 80, 161, 17);
            graphics.setColor((state == 4) ? 16711680 : 0);
            graphics.drawString("Không", 160, 161, 17);
            if (isKeyHeld(4112))
            {
                state = 3;
                return;
            }
            if (isKeyHeld(8256))
            {
                state = 4;
                return;
            }
            if (isKeyHeld(16416))
            {
                if (state == 3)
                {
                    state = 0;
                    return;
                }
                state = 5;
                return;
            }
            else
            {
                return;
            }
        case 5:
        {
            int titleIndex;
            // Title thresholds are checked from highest down: 20 or more gives title 1, 15–19
            // gives 2, 10–14 gives 3, 1–9 gives 4, and 0 gives no title.
            if (correctCount >= 20)
            {
                titleIndex = 1;
            }
            else if (correctCount >= 15)
            {
                titleIndex = 2;
            }
            else if (correctCount >= 10)
            {
                titleIndex = 3;
            }
            else if (correctCount >= 1)
            {
                titleIndex = 4;
            }
            else
            {
                titleIndex = 0;
            }
            String[] titleTexts = {"Không thể có được danh hiệu", "Nhận danh hiệu <vô địch>", "Nhận danh hiệu vị trí <thứ hai>", "S\u1eb5n c\u00f3 c\u00e1c<t\u00f4\u0309ng th\u00ea\u0309> ch\u1ee9c danh ", "Nh\u1eadn \u0111\u01b0\u1ee3c danh hi\u1ec7u <ho\u0323c gia\u0309>"};
            drawPanel(images[16], 0, 115, 90);
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(0);
            graphics.drawString(answerTexts[2], 120, 121, 17);
            graphics.drawString(new StringBuffer("Câu trả lời đúng").append(correctCount).append("Tiêu đề").toString(), 120, 151, 17);
            graphics.drawString(new StringBuffer(String.valueOf(titleTexts[titleIndex])).append("Tiêu đề").toString(), 120, 181, 17);
            if (isKeyHeld(16416))
            {
                menuIndex = 0;
                choice = 0;
                category = 0;
                if (titleIndex != 0)
                {
                    // Titles 1..4 unlock flags 7..4. For example, 12 correct answers gives title 3
                    // and sets unlockedFlags[5].
                    GameData.unlockedFlags[8 - titleIndex] = true;
                }
                // Quiz counters are cleared so the next visit starts at the first question with no
                // score.
                correctCount = 0;
                cursor2 = 0;
                gold = 0;
                unnamed.TextRenderer.clearText();
                unnamed.TextRenderer.resetText(false);
                // Shared exit sequence: the quiz images are released and the gate images and
                // sprites are restored before screen 7 takes over.
                releaseImages(false);
                loadGateImages();
                for (int i = 0; i < sprites.length; i++)
                {
                    sprites[i].reload();
                }
                screenId = 7;
                return;
            }
            else
            {
                return;
            }
        }
        }
    }

    /**
     * Shows the download choices above a framed box of scrolling notice text; confirm opens a
     * platform request for the selected entry and back returns to screen 5.
     */
    private void drawDownloadScreen()
    {
        unnamed.GraphicsUtil.setColor(graphics, 0);
        unnamed.GraphicsUtil.fillRect(graphics, 0, 0, 240, 320);
        unnamed.GraphicsUtil.setColor(graphics, 138803);
        drawOptionMenu(linkLabels, linkIndex, false, false, 40);
        int boxY = 180;
        int boxHeight = 120;
        int boxWidth = 240;
        int borderColor = 16756737;
        int fillColor = 16354824;
        String message = "Lời khuyên: miễn phí (không bao gồm chi phí truyền thông), trò chơi tính năng một số học phí sẽ được tính phí, những chi phí cụ thể sẽ được nhắc nhở để xác nhận các trò chơi!";
        unnamed.GraphicsUtil.drawFrame(graphics, 0, boxY, boxWidth, boxHeight, borderColor, fillColor);
        unnamed.GraphicsUtil.drawFrame(graphics, 1, boxY + 1, boxWidth - 2, boxHeight - 2, fillColor, 9324073);
        // The text area is the box width minus the width of "Nhập", starting at x = (that width +
        // 6) >> 1. Its height is the whole number of lines fitting in 114 px. For example, with a
        // line height of 16 that is 7 lines (112 px), placed at y = 180 + (120 − 112) / 2 = 184.
        unnamed.TextRenderer.drawScrollingText(graphics, message, 15597476, (boxWidth - (boxWidth - 2 - unnamed.FontSettings.font.stringWidth("Nhập")) + 4 >> 1), (boxY + (boxHeight - unnamed.FontSettings.lineHeight * ((boxHeight - 6) / unnamed.FontSettings.lineHeight) >> 1)), boxWidth - unnamed.FontSettings.font.stringWidth("Nhập"), unnamed.FontSettings.lineHeight * ((boxHeight - 6) / unnamed.FontSettings.lineHeight));
        // Scrolling happens only on ticks that isTick(16) reports, which paces the text instead of
        // moving it every frame.
        if (unnamed.TextRenderer.canScroll() && unnamed.Widgets.isTick(16))
        {
            unnamed.TextRenderer.scroll();
        }
        unnamed.TextRenderer.drawSoftKeys(graphics, "Download Now", "Trở lại ");
        if (isKeyHeld(49184))
        {
            try
            {
                // Both entries issue the same request; any exception from platformRequest is
                // swallowed, so a failed request leaves the user on this screen.
                switch (linkIndex)
                {
                case 0:
                {
                    ((MIDlet) cMIDlet.midlet).platformRequest("http://downloads.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=RESOURCE_ID&chargeMethod=S&feeType=F&brand=Nokia&series=N7370");
                    break;
                }
                case 1:
                {
                    ((MIDlet) cMIDlet.midlet).platformRequest("http://downloads.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=RESOURCE_ID&chargeMethod=S&feeType=F&brand=Nokia&series=N7370");
                    break;
                }
                }
            }
            catch (Exception ex) {}
        }
        if (isKeyHeld(65536))
        {
            unnamed.TextRenderer.resetText(false);
            screenId = 5;
            return;
        }
        else if (isKeyHeld(5140))
        {
            linkIndex--;
            if (linkIndex < 0)
            {
                // Wraps to the last selectable entry. For example, with 3 labels, moving up from 0
                // lands on 1.
                linkIndex = linkLabels.length - 2;
                return;
            }
        }
        else if (isKeyHeld(10560))
        {
            linkIndex++;
            if (linkIndex > linkLabels.length - 2)
            {
                linkIndex = 0;
                return;
            }
        }
    }

    private void updateLevelSelect()
    {
        drawOptionMenu(levelNames, choice, true, true, -1);
        if (isKeyHeld(49184))
        {
            if (levelNames.length == 3 && choice == 0)
            {
                unnamed.TextRenderer.resetText(false);
                startLevel(14);
                return;
            }
            SceneLoader.load(701);
            return;
        }
        // Back discards levelNames and leaves through the shared exit sequence to screen 7.
        if (isKeyHeld(65536))
        {
            levelNames = null;
            choice = 0;
            unnamed.TextRenderer.resetText(false);
            releaseImages(false);
            loadGateImages();
            for (int i = 0; i < sprites.length; i++)
            {
                sprites[i].reload();
            }
            unnamed.ScreenState.ready = false;
            screenId = 7;
            return;
        }
        if (isKeyHeld(5140))
        {
            choice--;
            if (choice < 0)
            {
                choice = levelNames.length - 2;
                return;
            }
        }
        else if (isKeyHeld(10560))
        {
            choice++;
            if (choice > levelNames.length - 2)
            {
                choice = 0;
            }
        }
    }

    private void updateMenuSelect()
    {
        // Menu over debugNames; its last entry is drawn but never selectable.
        drawOptionMenu(debugNames, choice, true, true, -1);
        if (isKeyHeld(49184))
        {
            // Only the first item of a three-entry list starts a level (16); every other confirm
            // marks the exit as pending and then leaves like back does.
            if (debugNames.length == 3 && choice == 0)
            {
                unnamed.TextRenderer.resetText(false);
                startLevel(16);
                return;
            }
            exitPending = true;
            debugNames = null;
            choice = 0;
            unnamed.TextRenderer.resetText(false);
            releaseImages(false);
            loadGateImages();
            for (int i = 0; i < sprites.length; i++)
            {
                sprites[i].reload();
            }
            unnamed.ScreenState.ready = false;
            screenId = 7;
            return;
        }
        else if (isKeyHeld(65536))
        {
            // Back leaves the same way as confirm but without setting exitPending.
            debugNames = null;
            choice = 0;
            unnamed.TextRenderer.resetText(false);
            releaseImages(false);
            loadGateImages();
            for (int i = 0; i < sprites.length; i++)
            {
                sprites[i].reload();
            }
            unnamed.ScreenState.ready = false;
            screenId = 7;
            return;
        }
        else if (isKeyHeld(5140))
        {
            choice--;
            if (choice < 0)
            {
                choice = debugNames.length - 2;
                return;
            }
        }
        else if (isKeyHeld(10560))
        {
            choice++;
            if (choice > debugNames.length - 2)
            {
                choice = 0;
                return;
            }
        }
    }

    /**
     * Static, so callers can request a pending exit without a GameScreen instance.
     */
    public static void markExitPending()
    {
        exitPending = true;
    }

    private void updateConfirmMenu()
    {
        drawOptionMenu(confirmItems, choice, true, true, -1);
        if (isKeyHeld(49184))
        {
            // fireKey stays 1 when the confirm goes to GameData.startConfirmed, and is cleared
            // only when level 13 is started instead.
            fireKey = 1;
            if (confirmItems.length == 3 && choice == 0)
            {
                choice = 0;
                fireKey = 0;
                unnamed.TextRenderer.resetText(false);
                startLevel(13);
                return;
            }
            fireKey = 1;
            GameData.startConfirmed();
            return;
        }
        if (isKeyHeld(65536))
        {
            // Back drops confirmItems, then takes the shared exit sequence.
            confirmItems = null;
            choice = 0;
            unnamed.TextRenderer.resetText(false);
            releaseImages(false);
            loadGateImages();
            for (int i = 0; i < sprites.length; i++)
            {
                sprites[i].reload();
            }
            unnamed.ScreenState.ready = false;
            screenId = 7;
            return;
        }
        if (isKeyHeld(5140))
        {
            choice--;
            if (choice < 0)
            {
                choice = confirmItems.length - 2;
                return;
            }
        }
        else if (isKeyHeld(10560))
        {
            choice++;
            if (choice > confirmItems.length - 2)
            {
                choice = 0;
                return;
            }
        }
    }

    /**
     * Prepares the first intro panel and sets stage to 1. Only animPhase and slideOffsetX are
     * reset here; the other two counters are zeroed at the end of each phase. A failed load is
     * only printed, so a slot can stay null while stage still advances.
     */
    private void loadMenuImages()
    {
        animPhase = 0;
        slideOffsetX = 0;
        backgroundImages = new Image[2];
        try
        {
            // Slot 0 holds the foreground picture that slides and slot 1 holds the backdrop.
            backgroundImages[0] = Image.createImage("/MenuCG1.png");
            backgroundImages[1] = Image.createImage("/level2_0_tile_Back.png");

        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        stage = 1;
    }

    // Intro sequence: three panels, each opened, held and closed by the black bars before the next loads.
    private void updateTransition2()
    {
        graphics.setClip(0, 0, 240, 320);
        switch (animPhase)
        {
        case 0:
            // The backdrop drifts up by half the opening offset and back down by half the closing
            // offset, reaching y = −27 when fully open.
            graphics.drawImage(backgroundImages[1], 0, 0 - slideOffsetX / 2 + enemyCount / 2, 0);
            // Anchor 36 is BOTTOM|LEFT, so the picture sits on y = 213. Its left edge moves right
            // as the bars open (108 px at full open), 1 px per hold frame, and 2 px per closing
            // step.
            graphics.drawImage(backgroundImages[0], (slideOffsetX << 1) + (enemyCount << 1) + slideExtraX, 213, 36);
            // Top bar height is 160 − 54 = 106 at full open and the bottom bar starts at 214,
            // leaving a 108 px band. When enemyCount reaches 54 both bars meet at 160 again.
            graphics.fillRect(0, 0, 240, 160 - slideOffsetX + enemyCount);
            graphics.fillRect(0, 160 + slideOffsetX - enemyCount, 240, 160 - slideOffsetX + enemyCount);
            // The three counters run in sequence: 18 frames opening, 21 frames holding, 18 frames
            // closing, then the next panel loads.
            if (slideOffsetX <= 53)
            {
                slideOffsetX = slideOffsetX + 3;
                return;
            }
            else if (slideExtraX <= 20)
            {
                // Drawn again after the bars, so during the hold the picture is painted over them
                // instead of being covered.
                graphics.drawImage(backgroundImages[0], (slideOffsetX << 1) + (enemyCount << 1) + slideExtraX, 213, 36);
                slideExtraX++;
                return;
            }
            else if (enemyCount <= 53)
            {
                enemyCount = enemyCount + 3;
                return;
            }
            animPhase++;
            slideOffsetX = 0;
            enemyCount = 0;
            slideExtraX = 0;
            backgroundImages = null;
            backgroundImages = new Image[2];
            try
            {
                backgroundImages[0] = Image.createImage("/MenuCG2.png");
                backgroundImages[1] = Image.createImage("/level3_0_tile_Back.png");
                return;
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                return;
            }
        case 1:
            // The backdrop is drawn twice, 240 px apart, so scrolling it horizontally leaves no
            // gap on the right.
            graphics.drawImage(backgroundImages[1], 0 - slideOffsetX / 2 + enemyCount / 2, 0, 0);
            graphics.drawImage(backgroundImages[1], 240 - slideOffsetX / 2 + enemyCount / 2, 0, 0);
            // Anchor 40 is BOTTOM|RIGHT. The right edge starts at 240 and moves left; at full open
            // (54/3)<<2 = 72 gives x = 168 before the hold and closing shifts.
            graphics.drawImage(backgroundImages[0], 240 - ((slideOffsetX / 3 << 2) + (enemyCount << 1) + slideExtraX), 213, 40);
            graphics.fillRect(0, 0, 240, 160 - slideOffsetX + enemyCount);
            graphics.fillRect(0, 160 + slideOffsetX - enemyCount, 240, 160 - slideOffsetX + enemyCount);
            if (slideOffsetX <= 53)
            {
                slideOffsetX = slideOffsetX + 3;
                return;
            }
            else if (slideExtraX <= 20)
            {
                graphics.drawImage(backgroundImages[0], 240 - ((slideOffsetX / 3 << 2) + (enemyCount << 1) + slideExtraX), 213, 40);
                slideExtraX++;
                return;
            }
            else if (enemyCount <= 53)
            {
                enemyCount = enemyCount + 3;
                return;
            }
            animPhase += 1;
            slideOffsetX = 0;
            enemyCount = 0;
            slideExtraX = 0;
            backgroundImages = null;
            backgroundImages = new Image[2];
            try
            {
                backgroundImages[0] = Image.createImage("/MenuCG3.png");
                backgroundImages[1] = Image.createImage("/level4_0_tile_Back.png");
                return;
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                return;
            }
        case 2:
            // The third backdrop is offset 110 px down and drifts the same way as the first.
            graphics.drawImage(backgroundImages[1], 0, 0 - slideOffsetX / 2 + enemyCount / 2 + 110, 0);
            graphics.drawImage(backgroundImages[0], (slideOffsetX << 1) + (enemyCount << 1) + slideExtraX, 213, 36);
            graphics.fillRect(0, 0, 240, 160 - slideOffsetX + enemyCount);
            graphics.fillRect(0, 160 + slideOffsetX - enemyCount, 240, 160 - slideOffsetX + enemyCount);
            if (slideOffsetX <= 53)
            {
                slideOffsetX = slideOffsetX + 3;
                return;
            }
            else if (slideExtraX <= 20)
            {
                graphics.drawImage(backgroundImages[0], (slideOffsetX << 1) + (enemyCount << 1) + slideExtraX, 213, 36);
                slideExtraX++;
                return;
            }
            else if (enemyCount <= 53)
            {
                enemyCount = enemyCount + 3;
                return;
            }
            slideOffsetX = 0;
            enemyCount = 0;
            slideExtraX = 0;
            backgroundImages = null;
            // After the last panel closes, the counters and images are dropped and reset() hands
            // control on, with a GC pass to reclaim the intro images.
            reset();
            System.gc();
            return;
        }
    }

    /**
     * The event id is ignored; every event releases the images with the false flag.
     */
    public final void resetOnEvent(int eventId)
    {
        releaseImages(false);
    }

    /**
     * Prepares level data and the common images before marking the screen ready and switching to
     * screen 24, so that screen starts with its data loaded.
     */
    private void startLevel(int levelId)
    {
        GameData.prepareLevel(levelId);
        loadCommonImages();
        unnamed.ScreenState.ready = true;
        screenId = 24;
    }

    /**
     * Label 0 of GameData.menuLabels is not a choice: item choice maps to label and menuIndices
     * entry choice + 1, which is why the cursor wraps over length − 2.
     */
    private void updateStageSelect()
    {
        unnamed.GraphicsUtil.drawImage(graphics, images[2], 0, 0);
        drawOptionMenu(GameData.menuLabels, choice, true, true, -1);
        for (int i = 1; i < GameData.menuLabels.length; i++)
        {
            // Each item gets a 12×17 icon cut from bulletImage at column 12 × (unit type − 1),
            // placed 28 px left of the centred label. Rows are 26 px apart and centred vertically:
            // with 5 labels, (320 − 104) / 2 = 108, so item 1 is at y 112 and item 2 at y 138.
            unnamed.GraphicsUtil.drawRegion(graphics, bulletImage, (240 - unnamed.FontSettings.font.stringWidth(GameData.menuLabels[i]) >> 1) - 28, (i - 1) * 26 + 4 + (320 - (GameData.menuLabels.length - 1) * 26 >> 1), 12, 17, 12 * (GameData.getUnitType(GameData.menuIndices[i]) - 1), 0);
        }
        if (isKeyHeld(49184))
        {
            // Confirm acts only on unit types 1 and 3; any other type consumes the key press and
            // keeps the menu open.
            if (GameData.getUnitType(GameData.menuIndices[choice + 1]) == 1 || GameData.getUnitType(GameData.menuIndices[choice + 1]) == 3)
            {
                choice = 0;
                unnamed.TextRenderer.resetText(false);
                // The menu is closed in GameData before the shared exit sequence runs, both on
                // confirm and on back.
                GameData.closeMenu();
                releaseImages(false);
                loadGateImages();
                for (int i = 0; i < sprites.length; i++)
                {
                    sprites[i].reload();
                }
                unnamed.ScreenState.ready = false;
                screenId = 7;
            }
            return;
        }
        if (isKeyHeld(65536))
        {
            choice = 0;
            unnamed.TextRenderer.resetText(false);
            GameData.closeMenu();
            releaseImages(false);
            loadGateImages();
            for (int i = 0; i < sprites.length; i++)
            {
                sprites[i].reload();
            }
            unnamed.ScreenState.ready = false;
            screenId = 7;
            return;
        }
        if (isKeyHeld(5140))
        {
            choice--;
            if (choice < 0)
            {
                choice = GameData.menuLabels.length - 2;
                return;
            }
        }
        else if (isKeyHeld(10560))
        {
            choice++;
            if (choice > GameData.menuLabels.length - 2)
            {
                choice = 0;
                return;
            }
        }
    }

    /**
     * Swaps in the map-screen images and music. It releases images with the true flag and prepares
     * the sound player before loading. ScreenState.ready and screen 22 are set even when a load
     * throws, because the IOException is swallowed.
     */
    private void loadMapImages()
    {
        releaseImages(true);
        unnamed.SoundPlayer.prepare();
        try
        {
            boardBackground = Image.createImage("/mapworld.png");
            boardSprites = new Image[2];
            boardSprites[0] = Image.createImage("/selectmap.png");
            boardSprites[1] = Image.createImage("/selectmap1.png");
            cachedBgImage = Image.createImage("/xin.png");
            if (soundOn)
            {
                menu.play("menu", true, 1);
            }
        }
        catch (IOException ex) {}
        unnamed.ScreenState.ready = true;
        screenId = 22;
    }
}
