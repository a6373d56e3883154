/*
 * Runs several per-frame screen states of the game: a two-page exit prompt, an option menu,
 * new-game data reset, menu action dispatch, a paged speaker dialog with portraits, a message box
 * and a two-button confirmation. Each method draws to the shared graphics and polls keys through
 * isKeyHeld or keysPressed, then changes screenState, exitState, dialogActive or highlightedButton so the next
 * frame shows another step. Much state is static and shared: startDialog fills labels, coins and
 * dialogType, and updateDialog pages through them and applies results after the last page.
 * loadGameData resets GameData and seeds effects for the starting levelId from enemyTable before
 * play begins.
 */
package main;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import unnamed.CommandListener;
import unnamed.DataLoader;
import unnamed.Dialog;
import unnamed.Draw;
import unnamed.ItemTable;
import unnamed.Panel;

public final class GameScreen extends GameBase implements CommandListener{
    public ItemTable menu = new ItemTable();
    private static Image backgroundImage;
    /**
     * Image slots shared by the drawing code; drawOptionMenu uses index 2 as the backdrop, 9 for
     * the title box, 5 for the selected row and 6 for the other rows.
     */
    public static Image[] images = new Image[22];
    private static Image dialogBar;
    /**
     * updateSelection treats indices 1 to length-3 as selectable entries, skips entries with bit
     * 0x20000 set, and uses the last element as the default action.
     */
    private static int[] menuItems;
    /**
     * Holds the action value picked by updateSelection, which is also what handleMenuKey receives
     * when there are no items.
     */
    private static int pendingItem;
    private static int itemCount;
    private static byte direction;
    private static boolean displayActive = false;
    /**
     * Page of runExitDialog: 0 asks to confirm leaving, 1 shows the follow-up page with its own
     * two buttons.
     */
    private int exitState = 0;
    private Image exitBackground;
    private int phase;
    static int counter2 = 0;
    static int currentLevel2 = 0;
    /**
     * All five must be true before closing dialogs 13 to 17 gives the selected unit type 3 and
     * sets mode 1.
     */
    private static boolean[] keyHeld = new boolean[5];
    /**
     * Seven one-element rows; loadGameData sets every entry to 1 and then row 0 back to 0.
     */
    private static byte[][] flags = {new byte[1], new byte[1], new byte[1], new byte[1], new byte[1], new byte[1],
            new byte[1]};
    static byte leftKey = 0;
    private boolean dialogOpen;
    private static String dialogText;
    private static boolean gameReady = false;
    private boolean dirty;
    private boolean cameraLocked;
    /**
     * Read as records of seven ints per inner array; loadGameData zeroes only the first int of
     * each record.
     */
    private static int[][][] entityData;
    private int cursorX;
    private int cursorY;
    /**
     * Row 0 lists level ids; row i+1 holds records of five ints for the level in enemyTable[0][i],
     * with field 0 cleared on reset and fields 1 to 4 passed to addEffect.
     */
    private int[][] enemyTable;
    static int fadeTimer;
    private int animTick;
    private static int hintTimer;
    /**
     * Id of the dialog that startDialog opened; updateDialog uses it to pick its results.
     */
    static int coins;
    /**
     * Index of the page of labels now shown by updateDialog.
     */
    static int dialogPage;
    /**
     * Dialog type set by startDialog: 0 menu labels, 1 quest info, 2 quest reward.
     */
    static int dialogType;
    static String[] labels;
    /**
     * True once the current page's portrait is loaded; cleared on each page advance so the next
     * page's speaker is parsed again.
     */
    private static boolean dataLoaded;
    /**
     * When true the portrait is drawn at the left edge instead of right-aligned.
     */
    private static boolean portraitOnLeft;
    private int highlightedButton;

    /**
     * Called every frame; while exitBackground is null a call only loads it and returns, so
     * drawing and key handling start on the following frame.
     */
    private void runExitDialog() {
        switch (exitState) {
            case 0:
                if (this.exitBackground == null) {
                    try {
                        this.exitBackground = Image.createImage("/exit_bg.png");
                        return;
                    } catch (IOException ex) {
                        ((IOException)(ex)).printStackTrace();
                        return;
                    }
                } else {
                    graphics.drawImage(this.exitBackground, 0, 0, 0);
                    // The shift binds after the subtraction, so this is (320 - lineHeight) / 2 -
                    // lineHeight; with lineHeight 20 the first line sits at y 130 and the next at
                    // 150.
                    Dialog.drawText(graphics, "Xác định truy cập vào các kênh trò chơi", -1, (320 - lineHeight >> 1) - lineHeight, 0xffffff, 0, 0);
                    Dialog.drawText(graphics, "Và thoát khỏi trò chơi?", -1, 320 - lineHeight >> 1, 0xffffff, 0, 0);
                    Dialog.drawButtons(graphics, "Co\u0301", "Không");
                    if(isKeyHeld(0x8000)) {
                        exitState = 1;
                        return;
                    } else if(isKeyHeld(0x10000)) {
                        // Returns to state 5 when dirty is false, otherwise to state 9 with the
                        // selection animation restarted; the image is dropped so reopening reloads
                        // it.
                        if (!dirty) {screenState = 5;}
                        else {
                            selectionTimer = 0;
                            screenState = 9;
                        }
                        exitState = 0;
                        exitBackground = null;
                        System.gc();
                        return;
                    }                    
                    return;
                }
            case 1:
                if (this.exitBackground == null) {
                    try {
                        this.exitBackground = Image.createImage("/exit_bg.png");
                        return;
                    } catch (IOException ex) {
                        ((IOException)(ex)).printStackTrace();
                        return;
                    }
                } else {
                    graphics.drawImage(this.exitBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
                    Dialog.drawText(graphics, "Nhiều trò chơi thú vị", -1, (320 - lineHeight >> 1) - lineHeight, 0xffffff, 0, 0);
                    Dialog.drawText(graphics, "Mỗi kênh trong game", -1, 320 - lineHeight >> 1, 0xffffff, 0, 0);
                    Dialog.drawText(graphics, "wap.games.example", -1, (320 - lineHeight >> 1) + lineHeight, 0xffffff, 0, 0);
                    Dialog.drawButtons(graphics, "Xác định", "Thoát");
                    if(isKeyHeld(0x8000)) {
                        // Any failure of platformRequest is swallowed, and screenState becomes -1
                        // whether or not the request worked.
                        try{ ((MIDlet)cMIDlet.midlet).platformRequest("http://games.example/wap/s.do?j=3channel"); }catch(Exception e){}
                        screenState = -1;
                        return;
                    } else if(isKeyHeld(0x10000)) {
                        exitState = 0;
                        screenState = -1;
                        return;
                    }
                    return;
                }
        }
    }
    
    /**
     * items[0] is the title and items[1..] are the rows, so selected is a zero-based index over
     * rows only; row i is drawn at y 66 + i*46, for example row 2 at y 158.
     */
    private static void drawOptionMenu(String[] items, int selected, boolean drawConfirm, boolean drawCancel, int layer) {
        Draw.drawImage(graphics, images[2], 0, 0);
        Panel.drawImageBox(graphics, images[9], 24, 16, 192, 30);
        Dialog.drawText(graphics, items[0], -1, 20, 0xedffa4, 0x673753, 20);
        for (int i = 0; i < items.length-1; i++) {
            if (selected == i) {
                Panel.drawImageBox(graphics, images[5], 40, 66+i*46, 160, 30);
                Dialog.drawText(graphics, items[i+1], -1, 66+i*46+4, 0xedffa4, 0x410000, 20);
            }
            else {
                Panel.drawImageBox(graphics, images[6], 40, 66+i*46, 160, 30);
                Dialog.drawText(graphics, items[i+1], -1, 66+i*46+4, 0xbbc35c, 0x410000, 20);
            }
        }
        if (drawConfirm) {
            Dialog.drawButtons(graphics, "Xác định", null);
        }
        if (drawCancel) {
            Dialog.drawButtons(graphics, null, "Trở lại");
        }
    }
    
    /**
     * Reloads every table from resources and resets progress; challenge chooses the res1 stats
     * with a preset party and skill levels starting at level 101, otherwise res2 with an empty
     * tail of the party starting at level 1.
     */
    private void loadGameData(boolean challenge) {
        graphics.setColor(0xff0000);
        for (int i = 0; i < entityData.length; i++) {
            for (int j = 0; j < entityData[i].length; j++) {
                if (entityData[i][j] != null)
                for (int e = 0; e < entityData[i][j].length/7; e++) {entityData[i][j][e*7] = 0;}
            }
        }
        GameData.soundEnabled = true;
        cameraLocked = false;
        GameData.unitFlags = DataLoader.loadIntArray("/TaskDate.bin");
        GameData.unitNames = DataLoader.loadStrings("/resName.bin");
        GameData.itemNames = DataLoader.loadStrings("/resabout.bin");
        GameData.questDescriptions = DataLoader.loadTable("/dalog.bin");
        GameData.questData = DataLoader.loadTextArray("/TaskText.bin");
        GameData.unitData = new int[GameData.unitFlags.length];
        // unitData is a fresh array filled from unitFlags, so later writes to unitData leave the
        // loaded unitFlags unchanged.
        System.arraycopy(GameData.unitFlags, 0, GameData.unitData, 0, GameData.unitData.length);
        GameData.gold = 0;
        GameData.experience = 0;
        GameData.skillPointsGained = 0;
        GameData.comboProgress = 0;
        GameData.comboStage = 3;
        GameData.hasPendingMenu = false;
        for (int i = 0; i < flags.length; i++) {
            for (int j = 0; j < flags[i].length; j++) {
                flags[i][j] = 1;
            }
        }
        // Every flag starts as 1 except the first row, which starts as 0.
        flags[0][0] = 0;
        if (challenge) {
            GameData.unitStats = DataLoader.loadIntArray("/res1.bin");
            GameData.partyIds[0] = 0;
            GameData.partyIds[1] = 0;
            GameData.partyIds[2] = 0xb;
            GameData.partyIds[3] = 0x9;
            GameData.partyIds[4] = 0xa;
            GameData.maxUnits = 3;
            GameData.maxSlots = 5;
            GameData.skillLevels[0] = 1;
            GameData.skillLevels[1] = 0;
            GameData.skillLevels[2] = 0;
            GameData.skillLevels[3] = 1;
            GameData.skillLevels[4] = 0;
            GameData.skillLevels[5] = 0;
            GameData.skillLevels[6] = 1;
            GameData.skillLevels[7] = 1;
            GameData.skillLevels[8] = 1;
            GameData.characterLevel = 0;
            GameData.storyStep = 0;
            GameData.missionStep = 0;
            levelId = 101;
        }
        else {
            GameData.unitStats = DataLoader.loadIntArray("/res2.bin");
            GameData.partyIds[0] = 0;
            GameData.partyIds[1] = 0;
            // Party slots 2 to 4 are set to -1 in a normal game, where the challenge branch fills
            // them with ids 0xb, 0x9 and 0xa.
            GameData.partyIds[2] = -1;
            GameData.partyIds[3] = -1;
            GameData.partyIds[4] = -1;
            GameData.maxUnits = 3;
            GameData.maxSlots = 5;
            GameData.characterLevel = 0;
            GameData.storyStep = 0;
            GameData.missionStep = 0;
            levelId = 1;
        }
        // Clears field 0 of every five-int record for all levels; this walks rows 1 to
        // enemyTable[0].length, so the table needs one record row per listed level id.
        for (int i = 0; i < enemyTable[0].length; i++) {
            for (int j = 0; j < enemyTable[i+1].length/5; j++) {
                enemyTable[i+1][0+j*5] = 0;
            }
        }
        // Only the first level id equal to levelId is used; each of its records adds one effect
        // from fields 1 to 4, and the break stops any later duplicate id from adding more.
        for (int i = 0; i < enemyTable[0].length; i++) {
            if (levelId == enemyTable[0][i]) {
                for (int j = 0; j < enemyTable[i+1].length/5; j++) {
                    addEffect(enemyTable[i+1][1+j*5], enemyTable[i+1][2+j*5], enemyTable[i+1][3+j*5], enemyTable[i+1][4+j*5]);
                }
                break;
            }
        }
        GameData.comboProgress = 0;
        GameData.currentLife = GameData.getAttackPower();
        GameData.selectedUnit= 0;
        GameData.eventTimer= 0;
        GameData.selectedIndex = -1;
        GameData.hoveredIndex = -1;
        for (int j = 0; j < GameData.skillBonus.length; j++) {
            GameData.skillBonus[j] = 0;
        }
        ready = true;
        GameData.isPaused = false;
        gameReady = false;
        fastMode = false;
        currentLevel2 = 0;
        dialogActive = false;
        mode = 0;
        this.phase = 0;
        leftKey = 0;
        displayActive = false;
        this.animTick = 0;
        cursorX = 0; cursorY = 0;
    }

    /**
     * Acts only while screenState is 9; the low 16 bits of the value choose the action, so flags
     * in higher bits do not affect it.
     */
    private void handleMenuKey(int i) {
        switch(screenState) {
            case 9: {
                switch(i & 0xffff) {
                    case 1:
                    case 36: {
                        screenState = 7;
                        selectionTimer = 0;
                        releaseImages(false);
                        loadGateImages();
                        for (int i2 = 0; i2 < layers.length; i2++) {layers[i2].update();}
                        if (menuOpen) {
                            // With menuOpen the item table opens as "menu" for levels 1, 2, 3 and
                            // 301 and as "gate" elsewhere; without it the table is only
                            // initialised.
                            if (levelId == 1 || levelId == 2 || levelId == 3 || levelId == 301) {menu.open("menu", true, 1);}
                            else {menu.open("gate", true, 1);}
                        }
                        else {ItemTable.init();}
                        break;
                    }
                    case 2: {
                        screenState= -3;
                        break;
                    }
                    case 3: {
                        menuOpen = !menuOpen;
                        break;
                    }
                    case 4: {                        
                        screenState = 11;
                        direction = 3;
                        break;
                    }
                    case 5: {
                        screenState = 0;
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Moves the highlighted entry with wrap-around and records the chosen action; with menuItems
     * of length 6 the entries are indices 1 to 3, so going up from 1 lands on 3 and going down
     * from 3 lands on 1.
     */
    private void updateSelection() {
        if (itemCount > 1) { // nếu tổng phần tử > 1
            if ((keysPressed & 0x1414) != 0) { // Nút mũi tên lên đã nhấn?
                do { 
                    --selectionIndex; // ô chọn giảm vị trí
                    if (selectionIndex <= 0) { // ô chọn = 0 (hiện thị phần tử cuối cùng) ?
                        selectionIndex = menuItems.length - 3; // gán lại cho Ô chọn
                    }
                } while ((menuItems[selectionIndex] & 0x20000) != 0); // Xét nếu là phần tử không kích hoạt được?
                selectionTimer = 0; // Thời gian hiệu ứng ô chọn
            } else if ((keysPressed & 0x2940) != 0) { // Nút mũi tên xuống đã nhấn?
                do {
                    ++selectionIndex; // ô chọn tăng vị trí
                    if (selectionIndex > menuItems.length - 3) { // ô chọn lớn hơn tổng phần tử (đến cuối menu) ?
                        selectionIndex = 1; // gán lại cho Ô chọn
                    }
                } while ((menuItems[selectionIndex] & 0x20000) != 0); // Xét nếu là phần tử không kích hoạt được?
                selectionTimer = 0; // Thời gian hiệu ứng ô chọn
            }
            // Either confirm mask stores the highlighted entry's value as the action and sets
            // hintTimer to 3.
            if (((keysPressed & 0x4020) != 0 || (keysPressed & 0x8000) != 0) && itemCount > 1) { // Phím xác nhận đã nhấn?
                pendingItem = menuItems[selectionIndex]; // ghi lại hành động được chọn
                hintTimer = 3;
                return;
            }
            return;
        }
        // With one or no selectable items the default action in the last element is taken at once,
        // and only with zero items is it also dispatched to handleMenuKey right away.
        pendingItem = menuItems[menuItems.length - 1];
        hintTimer = 3;
        if (itemCount == 0) {
            handleMenuKey(pendingItem);
        }
    }

    /**
     * A call repeating the current id and type is ignored, and so is any call while a dialog is
     * active; otherwise the page list is fetched from GameData according to type and shown from
     * page 0.
     */
    public static void startDialog(int id, int type) {
        if (id == coins && dialogType == type) {return;};
        if (!dialogActive) {
            dialogType = type; dialogPage = 0;
            coins = id;
            dialogActive = true;
            Dialog.setActive(false);
            switch(dialogType) {
                case 0: {labels = GameData.getMenuLabels(coins);break;}
                case 1: {labels = GameData.getQuestInfo(coins);break;}
                case 2: {labels = GameData.getQuestReward(coins);}
            }
        }
    }   
    
    private void updateDialog() {
        if (!dialogActive) {return;}
        int textColor = 0x272538;
        // The portrait is chosen once per page: the text up to the first colon picks a head
        // image, and an unknown speaker leaves dataLoaded false so no portrait is drawn.
        if (!dataLoaded) {
            // speaker name is the text up to and including the first colon
            String speaker= ""; int charIndex= 0;
            // The do-while always takes at least one character and stops after the colon or at the
            // end of the text, so a page without a colon yields the whole page.
            do {speaker= (new StringBuffer(String.valueOf(speaker))).append(labels[dialogPage].charAt(charIndex)).toString();}
            while (labels[dialogPage].charAt(charIndex++) != ':' && charIndex < labels[dialogPage].length());
            String headFile = "";
            dataLoaded = true; portraitOnLeft = false;
            if (speaker.equals("Ji Xiaolan:")) {headFile = "head1.png"; portraitOnLeft = true;} 
            else if (speaker.equals("Ji mẹ:")) {headFile = "head2.png";}
            else if (speaker.equals("Deadly học giả:")) {headFile = "head3.png";}
            else if (speaker.equals("Aria:")) {headFile = "head4.png";}
            else if (speaker.equals("Examiner:")) {headFile = "head5.png";}
            else if (speaker.equals("Và Thần:")) {headFile = "head6.png";}
            else if (speaker.equals("Bài Xiaosheng:")) {headFile = "head5.png";}
            else {dataLoaded = false;}
            // If the image fails to load the error is ignored and the previous backgroundImage
            // value stays in place.
            try {
                if (dataLoaded) {
                    backgroundImage = Image.createImage("/"+headFile);
                }
            }catch(Exception e) {
            }
        }
        if (dataLoaded) {
            // The portrait's bottom edge is placed at y 261, just above the dialog bar at 260;
            // other speakers are right-aligned to the 240-pixel width.
            if (portraitOnLeft) {Draw.drawImage(graphics, backgroundImage, 0, 261 - backgroundImage.getHeight());}
            else {Draw.drawImage(graphics, backgroundImage, 240 - backgroundImage.getWidth(), 261 - backgroundImage.getHeight());}
        }
        Draw.drawImage(graphics, dialogBar, 0, 260);
        // Text is centred in the 60-pixel bar: with lineHeight 20 the y is 260 + (60 - 40) / 2 =
        // 270, and each line advances by two lineHeights.
        Dialog.drawWrappedText(graphics, labels[dialogPage], textColor, 10, 320 - 60 + (60 - (lineHeight << 1) >> 1), 220, lineHeight << 1);
        // A page only advances when Dialog reports ready, and the portrait is freed so the next
        // page loads its own.
        if (isKeyHeld(0xC020) && Dialog.isReady()) {
            Dialog.setActive(false);
            ++dialogPage;
            backgroundImage = null;
            dataLoaded = false;
            System.gc();
            // After the last page the dialog closes and its results are applied according to the
            // type saved in dialogType.
            if (dialogPage >= labels.length) {
                dialogPage = 0;
                dialogActive = false;
                labels = null;
                switch(dialogType) {
                    case 0: {
                        switch(coins) {
                            case 11: {GameData.setUnitType(0, 1); return;}
                            case 13: case 14: case 15: case 16: case 17:{
                                for (int i = 0; i < 5; i++) {
                                    if (!keyHeld[i]) {return;}
                                }
                                int slot = GameData.selectedUnit;
                                GameData.setUnitType(slot, 3);
                                fadeTimer = 0;
                                mode = 1;
                                currentLevel2 = 0;
                                break;
                            }
                        }
                        return;
                    }
                    case 1: {
                        // A quest already at rank 2 moves to type 3; otherwise it becomes type 2,
                        // and a rank of 1 then triggers the mission-complete check.
                        if (GameData.getUnitRank(coins) == 2) {GameData.setUnitType(coins, 3); return;}
                        GameData.setUnitType(coins, 2);
                        if (GameData.getUnitRank(coins) == 1) {GameData.checkMissionComplete(); return;}
                        break;
                    }
                    case 2: {
                        // Applies the reward: trade and item grant, then gold and experience only
                        // when their amounts are positive, each announced by a message.
                        GameData.setUnitType(coins, 4);
                        GameData.applyUnitTrade(coins);
                        GameData.grantItem(GameData.getTargetA(coins), GameData.getTargetB(coins));
                        if (GameData.getUnitExtraB(coins) > 0) {
                            GameData.addGold(GameData.getUnitExtraB(coins));
                            addMessage((new StringBuffer("Nhận")).append(GameData.getUnitExtraB(coins)).append("Vàng").toString(), (byte)1);
                        }
                        if (GameData.getUnitExtraA(coins) > 0) {
                            GameData.gainExperience(GameData.getUnitExtraA(coins));
                            addMessage((new StringBuffer("Nhận")).append(GameData.getUnitExtraA(coins)).append("Kinh nghiệm").toString(), (byte)1);
                        }
                        // A double unit makes the priority unit the selected one, sets it to type
                        // 1, and opens its quest dialog at once.
                        if (GameData.isDoubleUnit(coins)) {
                            GameData.setUnitType(GameData.selectedUnit = GameData.getUnitPriority(coins), 1);
                            GameData.dropUnitTemp(GameData.selectedUnit);
                            if (GameData.getUnitWeight(coins) > 0) {GameData.setUnitType(GameData.getUnitWeight(coins), 1);}
                            startDialog(GameData.selectedUnit, 1);
                        }
                        else if (GameData.getUnitPriority(coins) > 0) {GameData.setUnitType(GameData.getUnitPriority(coins), 1);}
                    }
                }
            }
        }        
    }
    
    /**
     * w of -1 means the full 240-pixel width; h is a line count turned into pixels, so 3 lines at
     * lineHeight 20 give a 72-pixel box centred on the 240 by 320 screen.
     */
    private void drawMessageBox(int w, int h) {
        if (w == -1) w = 240;
        h = h * lineHeight + 12;
        Draw.drawBox(graphics, 240 - w >> 1, 320 - h >> 1, w, h, 0xffb001, 0xf98e08);
        Draw.drawBox(graphics,  240 - (w - 2) >> 1, 320 - (h - 2) >> 1, w - 2, h - 2, 0xf98e08, 0x8e4629);
        Dialog.drawWrappedText(graphics, dialogText, 0xffffff, 240 - (w - 2 - margin) + 4 >> 1, 320 - (h - 8) + 4 >> 1, w - margin, h - 8);
        // On a confirm key, text that is still typing is skipped ahead; when skipText returns
        // false the box closes and the next screen is set to 0, and otherwise the text is started.
        if (isKeyHeld(0x1C020)) {
            if (Dialog.isTyping()) {
                if (!Dialog.skipText()) {
                    Dialog.setActive(false);
                    dialogActive = false;
                    dialogOpen = false;
                    setNextScreen(0);
                }
            }
            else {Dialog.beginText();}
        }
    }
          
    /**
     * Returns 0 while no choice is made, 1 when the left button is confirmed and 2 for the right
     * one; highlightedButton holds which button is highlighted and is reset to 0 after a choice.
     */
    private int handleConfirmButtons(String message, String buttonOne, String buttonTwo) {
        Draw.drawBox(graphics, 20, 129, 200, 62, 0xffb001, 0xf98e08);
        Draw.drawBox(graphics, 23, 132, 194, 56, 0xf98e08, 0x8e4629);
        Draw.drawBox(graphics, -1, 134, 190, 24, 0xf98e08, 0x942b14);
        Dialog.drawWrappedText(graphics, message, 0xffffff, 240 - (198 - margin) + 4 >> 1, 134 + (24 - lineHeight >> 1), 200 - margin, lineHeight);
        if (highlightedButton == 0) {Draw.drawBox(graphics, 28, 159, 54, 25, 0xf98e08, 0x942b14);}
        else if (highlightedButton == 1) {Draw.drawBox(graphics, 159, 159, 54, 25, 0xf98e08, 0x942b14);}
        // Both labels are centred using the width of the same fixed string, so their offset within
        // each 54-pixel button does not depend on the label text.
        Dialog.drawTextLine(graphics, buttonOne, 28 + (54 - font.stringWidth("Xác định") >> 1), 159 + (25 - lineHeight >> 1), 0xffffff, 0, 20);
        Dialog.drawTextLine(graphics, buttonTwo, 159 + (54 - font.stringWidth("Xác định") >> 1), 159 + (25 - lineHeight >> 1), 0xffffff, 0, 20);
        if (Dialog.isTyping() && Panel.isKeyPressed(10)) {Dialog.skipText();}
        if (isKeyHeld(0xC020)) {
            Dialog.setActive(false);
            if (highlightedButton == 0) {
                highlightedButton = 0;
                return 1;
            }
            else {
                highlightedButton = 0;
                return 2;
            }
        }
        else if (isKeyHeld(0x1010)) {highlightedButton = 0;}
        else if (isKeyHeld(0x2040)) {highlightedButton = 1;}
        return 0;
    }
    
}
