/*
 * Runs a menu and story screen on static state shared with GameState and GameState2. initScene
 * resets world, party and quest globals for one of two starting profiles, and handleMenuKey turns
 * a selected code into mode changes and music. updateCursor moves through the flags table and
 * records a selection. openDialog loads quest text and drawDialog plays it line by line with a
 * speaker portrait, applying quest outcomes after the last line. drawPopup and drawConfirmBox draw
 * framed boxes for the map name and a two-button prompt. openDialog must set dialogOpen before
 * drawDialog draws anything, and the popup also clears that flag when it closes.
 */
package main;
import javax.microedition.lcdui.Image;
import unnamed.DataLoader;
import unnamed.DialogPanel;
import unnamed.FontSizes;
import unnamed.GraphicsUtil;
import unnamed.MusicPlayer;
import unnamed.NinePatchRenderer;

public final class MenuScreen extends GameState2 implements FontSizes
{
    /**
     * Set to 3 whenever updateCursor records a selection.
     */
    private static int settingResult;
    /**
     * Holds the flags entry taken on selection; when cursorIndex2 is 0 it is passed to
     * handleMenuKey, which reads only its low 16 bits.
     */
    private static int selectedIndex;
    /**
     * Values above 1 let keys cycle through flags; 0 or 1 selects the last flags entry directly,
     * and only 0 also dispatches it.
     */
    private static int cursorIndex2 = 0;
    private static byte menuPage;
    /**
     * Entries 1 through length - 3 form the cycling range, entries with bit 0x20000 set are
     * skipped, and the last entry is the direct selection.
     */
    private static int[] flags;
    private static Image headImage2;
    private static Image armorImage;
    /**
     * Lines of the open dialog, indexed by actionCode; cleared to null after the last line.
     */
    static String[] dialogLines;
    /**
     * 0, 1 or 2: picks the GameState text source in openDialog and the completion rule in
     * drawDialog.
     */
    static int dialogType;
    static int actionCode;
    /**
     * True once the current line's speaker has been matched; cleared on every line advance so the
     * next line is parsed again.
     */
    private static boolean headLoaded;
    /**
     * When true the portrait is drawn at the left edge, otherwise right-aligned.
     */
    private static boolean headSkipFlag;
    private static String currentMapName;
    static byte cutsceneFlag = 0;
    static int frameCounter2 = 0;
    /**
     * All five must be true before the shared completion for dialogs 13 to 17 takes effect.
     */
    private static boolean[] taskDone= new boolean[5];
    /**
     * Seven single-element rows; initScene sets every row to 1 and then only row 0 back to 0.
     */
    private static byte[][] nodeLocked = new byte[][] { new byte[1], new byte[1], new byte[1], new byte[1], new byte[1], new byte[1],new byte[1] };
    /**
     * Together with dialogType, lets openDialog ignore a repeated request for the same dialog.
     */
    static int currentId;
    private boolean dialogClosed;
    private boolean finished;
    private static boolean cutsceneDone;
    /**
     * Each row is a run of 7-int records; initScene zeroes the first field of each record.
     */
    private static int[][][] mapLayouts;
    static int currentNode;
    /**
     * Row 0 lists level numbers; row i + 1 holds 5-int records for the level at row 0 index i: a
     * leading field, then the four addEntry arguments.
     */
    private int[][] enemyPositions;
    static int fadeTimer;
    static byte difficulty2 = 0;
    private static boolean numberVisible = false;
    private int loadStep;
    private int blinkTick;
    private int eventMode;
    private int lineIndex;
    // Selected button of the confirm box: 0 = left, 1 = right
    private int bgmPlaying;
    public MusicPlayer soundPlayer = new MusicPlayer();
    
    /**
     * Resets every global for a new game; b chooses the profile: true loads res1.bin, fills party
     * slots and skill levels and starts at level 101, false loads res2.bin, leaves slots 2 to 4 at
     * -1 and starts at level 1.
     */
    private void initScene(final boolean b) {
        MenuScreen.screenGraphics.setColor(16711680);
        for (int i = 0; i < main.MenuScreen.mapLayouts.length; ++i) {
            for (int j = 0; j < main.MenuScreen.mapLayouts[i].length; ++j) {
                if (main.MenuScreen.mapLayouts[i][j] != null) {
                    // Dividing by 7 ignores a trailing partial record; a row of 15 ints clears
                    // only indices 0 and 7.
                    for (int k = 0; k < main.MenuScreen.mapLayouts[i][j].length / 7; ++k) {
                        main.MenuScreen.mapLayouts[i][j][k * 7] = 0;
                    }
                }
            }
        }
        GameState.soundOn = true;
        this.finished = false;
        GameState.slotValues = DataLoader.loadIntArray("/TaskDate.bin");
        GameState.itemNames = DataLoader.loadStringArray("/resName.bin");
        GameState.menuItems = DataLoader.loadStringArray("/resabout.bin");
        GameState.questExtra = DataLoader.loadString2D("/dalog.bin");
        GameState.questData = DataLoader.loadString3D("/TaskText.bin");
        // The assignment inside the argument list runs before slotData.length is read, so the copy
        // spans the whole loaded array and later edits to slotData leave slotValues intact.
        System.arraycopy(GameState.slotValues, 0, GameState.slotData = new int[GameState.slotValues.length], 0, GameState.slotData.length);
        GameState.gold = 0;
        GameState.experience = 0;
        GameState.techPoints = 0;
        GameState.gauge = 0;
        GameState.gaugeStage = 3;
        GameState.ready = false;
        // Locks every node first, then opens only the first one.
        for (int l = 0; l < nodeLocked.length; ++l) {
            for (int n = 0; n < nodeLocked[l].length; ++n) {
                nodeLocked[l][n] = 1;
            }
        }
        nodeLocked[0][0] = 0;
       
            if (b) {
                GameState.stats = DataLoader.loadIntArray("/res1.bin");
                GameState.partyIds[0] = 0;
                GameState.partyIds[1] = 0;
                GameState.partyIds[2] = 11;
                GameState.partyIds[3] = 9;
                GameState.partyIds[4] = 10;
                GameState.unlockA = 3;
                GameState.unlockB = 5;
                GameState.skillLevels[0] = 1;
                GameState.skillLevels[1] = 0;
                GameState.skillLevels[2] = 0;
                GameState.skillLevels[3] = 1;
                GameState.skillLevels[4] = 0;
                GameState.skillLevels[5] = 0;
                GameState.skillLevels[6] = 1;
                GameState.skillLevels[7] = 1;
                GameState.skillLevels[8] = 1;
                GameState.rank = 0;
                GameState.rankBonus = 0;
                GameState.turn = 0;
                GameState2.levelNumber = 101;

            }
            else {
                GameState.stats = DataLoader.loadIntArray("/res2.bin");
                GameState.partyIds[0] = 0;
                GameState.partyIds[1] = 0;
                GameState.partyIds[2] = -1;
                GameState.partyIds[3] = -1;
                GameState.partyIds[4] = -1;
                GameState.unlockA = 3;
                GameState.unlockB = 5;
                GameState.rank = 0;
                GameState.rankBonus = 0;
                GameState.turn = 0;
                GameState2.levelNumber = 1;
            }
        
        // The loop count comes from row 0, so there must be one data row per level listed there;
        // each record's leading field is cleared before the matching level's records are added.
        for (int n2 = 0; n2 < this.enemyPositions[0].length; ++n2) {
            for (int n3 = 0; n3 < this.enemyPositions[n2 + 1].length / 5; ++n3) {
                this.enemyPositions[n2 + 1][0 + n3 * 5] = 0;
            }
        }
        // Only the first row-0 entry equal to levelNumber is used; with row 0 = {1, 101} and the
        // level set to 101, row 2 supplies the records.
        for (int n4 = 0; n4 < this.enemyPositions[0].length; ++n4) {
            if (GameState2.levelNumber == this.enemyPositions[0][n4]) {
                for (int n5 = 0; n5 < this.enemyPositions[n4 + 1].length / 5; ++n5) {
                    this.addEntry(this.enemyPositions[n4 + 1][1 + n5 * 5], this.enemyPositions[n4 + 1][2 + n5 * 5], this.enemyPositions[n4 + 1][3 + n5 * 5], this.enemyPositions[n4 + 1][4 + n5 * 5]);
                }
                break;
            }
        }
        // The gauge is cleared again and health refilled after the profile stats and entries are
        // in place.
        GameState.gauge = 0;
        GameState.health = GameState.maxHealth();
        GameState.currentSlot = 0;
        GameState.pendingAction = 0;
        GameState.selectedSkill = -1;
        GameState.selectedItem = -1;
        for (int n6 = 0; n6 < GameState.skillPoints.length; ++n6) {
            GameState.skillPoints[n6] = 0;
        }
        
        GameState2.sfxEnabled = true;
        GameState.mapOpened = false;
        cutsceneDone = false;
        
        GameState2.needsRedraw = false;
        currentNode = 0;
        
        GameState2.dialogOpen = false;
        GameState2.lastEvent = 0;
        this.loadStep = 0;
        MenuScreen.difficulty2 = 0;
        MenuScreen.numberVisible = false;
        this.blinkTick = 0;
        this.eventMode = 0;
        this.lineIndex = 0;
    }
    
    
    /**
     * Acts only in gameMode 9; any other mode, or a code outside the cases below, changes nothing.
     */
    private void  handleMenuKey(final int n) {
        switch (GameState2.gameMode) {
            case 9: {
                switch (n & 0xFFFF) {
                    // Codes 1 and 36 enter mode 7, swap in the gate images and reset every tile
                    // set before choosing music.
                    case 1:
                    case 36: {
                        GameState2.gameMode = 7;
                        GameState2.subMode = 0;
                        this.releaseImages(false);
                        this.loadGateImages();
                        for (int i = 0; i < main.MenuScreen.tileSets.length; ++i) {
                            main.MenuScreen.tileSets[i].reset();
                        }
                        // With animating false no track plays; levels 1, 2, 3 and 301 get the
                        // "menu" track, every other level "gate".
                        if (!GameState2.animating) {
                            MusicPlayer.stop();
                            return;
                        }
                        if (this.levelNumber != 1 && this.levelNumber !=  2 && this.levelNumber !=  3 && this.levelNumber != 301) {
                            this.soundPlayer.play("gate", true, 1);
                            return;
                        }
                        this.soundPlayer.play("menu", true, 1);
                        return;
                    }
                    case 2: {
                        GameState2.gameMode = -3;
                        break;
                    }
                    case 3: {
                        // Toggles the flag checked above, so it decides whether music starts on
                        // the next mode-7 entry.
                        GameState2.animating = !GameState2.animating;
                        break;
                    }
                    case 4: {
                        GameState2.gameMode = 11;
                        MenuScreen.menuPage = 3;
                        break;
                    }
                    case 5: {
                        GameState2.gameMode = 0;
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Reads the key bits in prevKeys; movement and confirm are handled only while cursorIndex2 is
     * above 1.
     */
    private void updateCursor() {
        if (MenuScreen.cursorIndex2 > 1) {
            if ((GameState2.prevKeys & 0x1414) != 0x0) {
                do {
                    // Stepping back to 0 or below wraps to flags.length - 3, so index 0 is never
                    // chosen; with 6 entries, stepping back from 1 lands on 3, repeating while the
                    // entry has 0x20000 set.
                    if (--GameState2.difficulty <= 0) {
                        GameState2.difficulty = MenuScreen.flags.length - 3;
                    }
                } while ((MenuScreen.flags[GameState2.difficulty] & 0x20000) != 0x0);
                
                // Any move resets subMode to 0.
                GameState2.subMode = 0;
            }
            else if ((GameState2.prevKeys & 0x2940) != 0x0) {
                do {
                    // Stepping forward past flags.length - 3 wraps to 1, again skipping entries
                    // with 0x20000 set.
                    if (++GameState2.difficulty > MenuScreen.flags.length - 3) {
                        GameState2.difficulty = 1;
                    }
                } while ((MenuScreen.flags[GameState2.difficulty] & 0x20000) != 0x0);
                
                GameState2.subMode = 0;
            }
            // Either confirm mask records the entry under the cursor as the selection.
            if (((GameState2.prevKeys & 0x4020) != 0x0 || (GameState2.prevKeys & 0x8000) != 0x0) && MenuScreen.cursorIndex2 > 1) {
                this.selectedIndex = MenuScreen.flags[GameState2.difficulty];
                MenuScreen.settingResult = 3;
            }
            
        }
        else {
           
            // Runs on every call in this branch, so the last flags entry is selected without key
            // input.
            this.selectedIndex = MenuScreen.flags[MenuScreen.flags.length - 1];
            MenuScreen.settingResult = 3;
            if (MenuScreen.cursorIndex2 == 0) {
                this.handleMenuKey(this.selectedIndex);
            }
        } 
       
       
    }
    



    /**
     * Does nothing for the dialog already recorded, or while another dialog is open, so an active
     * dialog is never replaced mid-way.
     */
    public static void openDialog(final int n, final int n2) {
        if (n == MenuScreen.currentId && MenuScreen.dialogType == n2) {
            return;
        }
        if (!GameState2.dialogOpen) {
            MenuScreen.dialogType = n2;
            MenuScreen.actionCode = 0;
            MenuScreen.currentId = n;
            GameState2.dialogOpen = true;
            DialogPanel.reset(false);
            // Each type loads its lines from a different GameState source for the same id.
            switch (MenuScreen.dialogType) {
                case 0: {
                    MenuScreen.dialogLines = GameState.questOptions(MenuScreen.currentId);
                    break;
                }
                case 1: {
                    MenuScreen.dialogLines = GameState.questDialog(MenuScreen.currentId);
                    break;
                }
                case 2: {
                    MenuScreen.dialogLines = GameState.questHints(MenuScreen.currentId);
                    break;
                }
            }
        }
    }
    
    /**
     * Called every frame; draws nothing until openDialog has opened a dialog.
     */
    private void drawDialog() {
        if (!GameState2.dialogOpen) {
            return;
        }
        final int red = 2565432;
        if (!MenuScreen.headLoaded) {
            // Speaker name: the line's text up to and including the full-width colon
            String substring = "";
            int n = 0;
            do {
                substring = new StringBuffer(String.valueOf(substring)).append(MenuScreen.dialogLines[MenuScreen.actionCode].charAt(n)).toString();
            } while (MenuScreen.dialogLines[MenuScreen.actionCode].charAt(n++) != '\uff1a' && n < MenuScreen.dialogLines[MenuScreen.actionCode].length());
            String str = "";
            MenuScreen.headLoaded = true;
            MenuScreen.headSkipFlag = false;
            // Matches the speaker prefix to a portrait file, and two speakers share head5.png; an
            // unknown speaker leaves headLoaded false, so no portrait is drawn and the prefix is
            // parsed again next frame.
            if (substring.equals("纪晓岚：")) {
                str = "head1.png";
                MenuScreen.headSkipFlag = true;
            }
            else if (substring.equals("纪母：")) {
                str = "head2.png";
            }
            else if (substring.equals("夺命书生：")) {
                str = "head3.png";
            }
            else if (substring.equals("晓月：")) {
                str = "head4.png";
            }
            else if (substring.equals("考官：")) {
                str = "head5.png";
            }
            else if (substring.equals("和珅：")) {
                str = "head6.png";
            }
            else if (substring.equals("百晓生：")) {
                str = "head5.png";
            }
            
            else{
                MenuScreen.headLoaded = false;
            }
            // A failed image load is swallowed.
            try {
                if (MenuScreen.headLoaded) {
                    MenuScreen.headImage2 = Image.createImage(new StringBuffer("/").append(str).toString());
                }
            }
            catch (Exception ex) {}
        }
        if (MenuScreen.headLoaded) {
            if (MenuScreen.headSkipFlag) {
                // The portrait's bottom edge sits at y 181, either at x 0 or flush with the right
                // edge of the 320-pixel width.
                GraphicsUtil.drawImageAt(MenuScreen.screenGraphics, MenuScreen.headImage2, 0, 181 - MenuScreen.headImage2.getHeight());
            }
            else {
                GraphicsUtil.drawImageAt(MenuScreen.screenGraphics, MenuScreen.headImage2, 320 - MenuScreen.headImage2.getWidth(), 181 - MenuScreen.headImage2.getHeight());
            }
        }
        GraphicsUtil.drawImageAt(MenuScreen.screenGraphics, MenuScreen.armorImage, 0, 180);
        // Text starts at x 50 with width 220 and is two lines tall, centred in the bottom 60
        // pixels; with lineHeight 16 the top is (60 - 32) / 2 + 180 = 194.
        DialogPanel.drawTypewriter(MenuScreen.screenGraphics, MenuScreen.dialogLines[MenuScreen.actionCode], red, 50, (60 - (FontSizes.lineHeight << 1) >> 1) + 240 - 60, 220, FontSizes.lineHeight << 1);
        // Moves on only when the key is held and advancePage reports the line finished; the
        // portrait is dropped and the next line's speaker is parsed afresh.
        if (isKeyHeld(49184) && DialogPanel.advancePage()) {
            DialogPanel.reset(false);
            ++MenuScreen.actionCode;
            MenuScreen.headImage2 = null;
            MenuScreen.headLoaded = false;
            System.gc();
            // After the last line the dialog closes and its outcome is applied by type.
            if (MenuScreen.actionCode >= MenuScreen.dialogLines.length) {
                MenuScreen.actionCode = 0;
                GameState2.dialogOpen = false;
                MenuScreen.dialogLines = null;
                switch (MenuScreen.dialogType) {
                    case 0: {
                        switch (MenuScreen.currentId) {
                            case 11: {
                                GameState.setQuestState(0, 1);
                                break;
                            }
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17: {
                                // If any of the five tasks is unfinished the method returns with
                                // the dialog closed and no quest change.
                                for (int i = 0; i < 5; ++i) {
                                    if (!this.taskDone[i]) {
                                        return;
                                    }
                                }
                                GameState.setQuestState(GameState.currentSlot, 3);
                                this.fadeTimer = 0;
                                GameState2.lastEvent = 1;
                                this.currentNode = 0;
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        // Quests of type 2 go straight to state 3; others go to state 2, and type
                        // 1 also triggers checkQuestComplete.
                        if (GameState.questType(MenuScreen.currentId) == 2) {
                            GameState.setQuestState(MenuScreen.currentId, 3);
                            break;
                        }
                        GameState.setQuestState(MenuScreen.currentId, 2);
                        if (GameState.questType(MenuScreen.currentId) == 1) {
                            GameState.checkQuestComplete();
                            break;
                        }
                        break;
                    }
                    case 2: {
                      
                        // Type 2 completes the quest and grants its item; gold and experience are
                        // added, with a message, only when their values are positive.
                        GameState.setQuestState(MenuScreen.currentId, 4);
                        GameState.completeQuest(MenuScreen.currentId);
                        GameState.gainItem(GameState.questNextA(MenuScreen.currentId), GameState.questNextB(MenuScreen.currentId));
                        if (GameState.questTimer(MenuScreen.currentId) > 0) {
                            GameState.addGold(GameState.questTimer(MenuScreen.currentId));
                            queueMessage(new StringBuffer("获得").append(GameState.questTimer(MenuScreen.currentId)).append("金币").toString(), (byte)1);
                        }
                        if (GameState.questLimit(MenuScreen.currentId) > 0) {
                            GameState.gainExperience(GameState.questLimit(MenuScreen.currentId));
                            queueMessage(new StringBuffer("获得").append(GameState.questLimit(MenuScreen.currentId)).append("经验").toString(), (byte)1);
                        }
                        // A main quest activates rewardA as the new current slot and opens its
                        // type-1 dialog at once, which works because dialogOpen was cleared above;
                        // rewardB is activated too when positive.
                        if (GameState.isMainQuest(MenuScreen.currentId)) {
                            GameState.setQuestState(GameState.currentSlot = GameState.questRewardA(MenuScreen.currentId), 1);
                            GameState.clearQuestFlag(GameState.currentSlot);
                            openDialog(GameState.currentSlot, 1);
                            if (GameState.questRewardB(MenuScreen.currentId) > 0) {
                                GameState.setQuestState(GameState.questRewardB(MenuScreen.currentId), 1);
                                break;
                            }
                            break;
                        }
                        else {
                            // A side quest only activates rewardA when it is positive.
                            if (GameState.questRewardA(MenuScreen.currentId) > 0) {
                                GameState.setQuestState(GameState.questRewardA(MenuScreen.currentId), 1);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * n is the box width, with -1 meaning the full 320; the second argument is a line count
     * converted to pixel height, e.g. 3 lines at lineHeight 16 give 3 * 16 + 12 = 60.
     */
    private void drawPopup(int n, int fontSizes) {
        if (n == -1) {
            n = 320;
        }
        fontSizes = fontSizes * FontSizes.lineHeight + 12;
        // The outer frame is centred on the 320 by 240 screen and the inner frame is inset by one
        // pixel on each side.
        GraphicsUtil.drawFrame(MenuScreen.screenGraphics, 320 - n >> 1, 240 - fontSizes >> 1, n, fontSizes, 16756737, 16354824);
        GraphicsUtil.drawFrame(MenuScreen.screenGraphics, 320 - (n - 2) >> 1, 240 - (fontSizes - 2) >> 1, n - 2, fontSizes - 2, 16354824, 9324073);
        DialogPanel.drawTypewriter(MenuScreen.screenGraphics, MenuScreen.currentMapName, 16777215, 320 - (n - 2 - FontSizes.textPadding) + 4 >> 1, 240 - (fontSizes - 8) + 4 >> 1, n - FontSizes.textPadding, fontSizes - 8);
        // The key first reveals the whole page; once a page is done it turns to the next page, and
        // when none remain it closes the popup and calls setState(0).
        if (isKeyHeld(114720)) {
            if (DialogPanel.isPageDone()) {
                if (!DialogPanel.nextPage()) {
                    DialogPanel.reset(false);
                    GameState2.dialogOpen = false;
                    this.dialogClosed = false;
                    setState(0);
                }
            }
            else {
                DialogPanel.showAllLines();
            }
        }
    }
    
    // Returns 1 when the left button is confirmed, 2 for the right one, 0 while still open
    private int drawConfirmBox(final String charStr, final String str, final String str2) {
        // Fixed box from x 60 to 260; the buttons below sit at x 68 and 199, 54 by 25 pixels each.
        GraphicsUtil.drawFrame(MenuScreen.screenGraphics, 60, 89, 200, 62, 16756737, 16354824);
        GraphicsUtil.drawFrame(MenuScreen.screenGraphics, 63, 92, 194, 56, 16354824, 9324073);
        GraphicsUtil.drawFrame(MenuScreen.screenGraphics, -1, 94, 190, 24, 16354824, 9710356);
        DialogPanel.drawTypewriter(MenuScreen.screenGraphics, charStr, 16777215, 320 - (198 - FontSizes.textPadding) + 4 >> 1, 94 + (24 - FontSizes.lineHeight >> 1), 200 - FontSizes.textPadding, FontSizes.lineHeight);
        // The highlight frame is drawn behind whichever button is selected.
        if (this.bgmPlaying == 0) {
            GraphicsUtil.drawFrame(MenuScreen.screenGraphics, 68, 119, 54, 25, 16354824, 9710356);
        }
        else if (this.bgmPlaying == 1) {
            GraphicsUtil.drawFrame(MenuScreen.screenGraphics, 199, 119, 54, 25, 16354824, 9710356);
        }
        
       
        // Both labels are offset by the width of the same fixed string, so only labels of that
        // width come out exactly centred in their buttons.
        DialogPanel.drawShadowText( MenuScreen.screenGraphics,str, 68 + (54 - FontSizes.FontHolder.stringWidth("确定") >> 1), 119 + (25 - FontSizes.lineHeight >> 1), 16777215, 0, 20);
        DialogPanel.drawShadowText( MenuScreen.screenGraphics,str2, 199 + (54 - FontSizes.FontHolder.stringWidth("确定") >> 1), 119 + (25 - FontSizes.lineHeight >> 1), 16777215, 0, 20);
        // Prompt text turns its pages on its own whenever tick(10) fires after a page is done.
        if (DialogPanel.isPageDone() && NinePatchRenderer.tick(10)) {
            DialogPanel.nextPage();
        }
        // Confirming resets the panel and puts the selection back on the left, so the next prompt
        // always starts there.
        if (isKeyHeld(49184)) {
            DialogPanel.reset(false);
            if (this.bgmPlaying == 0) {
                this.bgmPlaying = 0;
                return 1;
            }
            this.bgmPlaying = 0;
            return 2;
        }
        else {
            // One key mask selects the left button and the other the right; the method returns 0
            // until confirm.
            if (isKeyHeld(4112)) {
                this.bgmPlaying = 0;
            }
            else if (isKeyHeld(8256)) {
                this.bgmPlaying = 1;
            }
            return 0;
        }
    }

}
