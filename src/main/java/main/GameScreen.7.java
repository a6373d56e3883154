/*
 * Runs three per-frame views: a board where a marker moves between nodes and picks a stage, a shop
 * screen for buying items and one for selling them, plus a ten-slot message box queue. Each method
 * draws through the shared GameCanvas.graphics, polls isKeyHeld, and changes fields that the next
 * frame reads back. The board keys everything on currentLevel2 (row*100+column) into flags,
 * pathGrid, mapLayout and the neighbour table nodeLinks. Both shops walk GameData.unitStats in
 * nine-value records and share the static state byte as their sub-state. Leaving a shop sets
 * GameCanvas.screen to 7; picking a stage sets it to 2.
 */
package main;
import javax.microedition.lcdui.Image;

import unnamed.CommandListener;
import unnamed.Dialog;
import unnamed.Draw;
import unnamed.GameState;
import unnamed.ItemTable;
import unnamed.Panel;

public final class GameScreen extends GameCanvas implements CommandListener {
    public ItemTable menu = new ItemTable();
    private Image boardBackground;
    private Image[] boardSprites;
    /**
     * Cleared when a shop is left; the board draws cachedBgImage instead.
     */
    private static Image backgroundImage;
    /**
     * Drawn above the last board row that still has an open node, bobbing with bobPhase.
     */
    private static Image cachedBgImage;
    /**
     * Shared image slots; these screens read slots 2, 5, 6, 7, 9 and 16, and any index must stay
     * below 22.
     */
    public static Image[] images = new Image[22];
    static int counter = 0;
    /**
     * Selected board node as row*100 + column, so 203 means row 2, column 3; the column must stay
     * below 100 for the split to work.
     */
    static int currentLevel2;
    /**
     * Stage id per board node, indexed [row][column] and copied into GameCanvas.stageId when that
     * node is picked.
     */
    private int[][] mapLayout;
    /**
     * Seven rows of one column each; a zero entry marks a node that is drawn, can be picked and
     * can be moved onto, so every node starts open with this content.
     */
    private static byte[][] flags = {new byte[1], new byte[1], new byte[1], new byte[1], new byte[1], new byte[1],
            new byte[1]};
    /**
     * Per row, a pair per column: x at column*2 and y at column*2+1, used both as sprite positions
     * and as anchors for the marker.
     */
    private int[][] pathGrid;
    // Five entries per node: node id, then the node reached with up, down, left and right
    private int[] nodeLinks;
    /**
     * Animation phase for the marker and the bobbing image; kept to 0 or 1 between frames by the
     * modulo after drawing.
     */
    private int bobPhase;
    /**
     * Holds the option type passed with the most recent message that found a free slot.
     */
    static byte leftKey = 0;
    static boolean loginScreenShowingMessage = false;
    /**
     * Ten-slot message queue; null marks a free slot, filled by addMessage and cleared when a box
     * is dismissed.
     */
    private static String[] logBuffer = new String[10];
    /**
     * Shop sub-state: 0 browsing, 1 or 2 the yes/no prompt with the first or second answer
     * highlighted, 3 the result after a confirmed choice, 4 the refusal text. Being static, it
     * carries over between the purchase and sale screens.
     */
    static byte state = 0;
    static int fireKey = 0;
    private int choice;
    /**
     * Absolute list position of the highlighted row; the visible row is cursor - scrollOffset,
     * from 0 to 4.
     */
    private int cursor;
    /**
     * Serves both as the first visible list row and as the first unitStats record the list loop
     * starts from.
     */
    private int scrollOffset;
    private static boolean dataLoaded;

    /**
     * Draws the board, the bobbing image and the marker on the selected node, then handles one
     * key: mask 49184 picks the node, and masks 4112, 8256, 1028 and 2304 read nodeLinks columns
     * 3, 4, 1 and 2 to move.
     */
    private void drawBoard() {
        Draw.drawImage(GameCanvas.graphics, this.boardBackground, 0, 0);
        // Draws one 48 by 46 region per open node at its pathGrid pair, with r*48 as the last
        // offset argument so each row passes a different value.
        for (int r = 0; r < GameScreen.flags.length; ++r) {
            for (int c = 0; c < GameScreen.flags[r].length; ++c) {
                if (GameScreen.flags[r][c] == 0) {
                    Draw.drawRegion(GameCanvas.graphics, this.boardSprites[1], this.pathGrid[r][c << 1], this.pathGrid[r][(c << 1) + 1], 48, 46, 0 + r * 48, 0);
                }
            }
        }
        boolean found = false;
        // Scans rows from the last one down to row 1 (row 0 is never checked) and stops at the
        // first open node found, so the image is drawn at most once per frame.
        for (int r = GameScreen.flags.length - 1; r > 0; --r) {
            for (int c = 0; c < GameScreen.flags[r].length; ++c) {
                if (GameScreen.flags[r][c] == 0) {
                    GameCanvas.graphics.setClip(0, 0, 240, 320);
                    // The clip is widened to the full 240x320 screen because Draw helpers may
                    // leave a narrower clip; the image bottom sits 25 pixels below the node y,
                    // plus 2 pixels when bobPhase is 1.
                    GameCanvas.graphics.drawImage(GameScreen.cachedBgImage, this.pathGrid[r][c << 1] + 17, this.pathGrid[r][(c << 1) + 1] - GameScreen.cachedBgImage.getHeight() + 25 + (this.bobPhase << 1), 0);
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        // bobPhase is read above before this increment, so the bobbing image only ever sees 0 or
        // 1; the marker below can see 2, which takes the else branch and then wraps to 0.
        if (Panel.isTick(5)) {
            ++this.bobPhase;
        }
        if (this.bobPhase == 0) {
            // x - 8 + 24 centres the 16-pixel marker in a 48-pixel cell: for a node at x=30 the
            // marker starts at 46. Phase 0 draws it at y-20, the other phase at y-22.
            Draw.drawRegion(GameCanvas.graphics, this.boardSprites[0], this.pathGrid[GameScreen.currentLevel2 / 100][GameScreen.currentLevel2 % 100 << 1] - 8 + 24, this.pathGrid[GameScreen.currentLevel2 / 100][(GameScreen.currentLevel2 % 100 << 1) + 1] - 20, 16, 18, 0, 0);
        }
        else {
            Draw.drawRegion(GameCanvas.graphics, this.boardSprites[0], this.pathGrid[GameScreen.currentLevel2 / 100][GameScreen.currentLevel2 % 100 << 1] - 8 + 24, this.pathGrid[GameScreen.currentLevel2 / 100][(GameScreen.currentLevel2 % 100 << 1) + 1] - 22, 16, 18, 0, 0);
        }
        this.bobPhase %= 2;
        Dialog.drawSoftKeys(GameCanvas.graphics, "X\u00e1c \u0111\u1ecbnh", null);
        // The title comes from levelTexts at the same row and column; (30 - FONT_HEIGHT) >> 1
        // centres it vertically in a 30-pixel band, e.g. 7 for a 16-pixel font.
        Dialog.drawOutlinedText(GameCanvas.graphics, GameScreen.levelTexts[GameScreen.currentLevel2 / 100][GameScreen.currentLevel2 % 100], -1, (30 - CommandListener.FONT_HEIGHT) >> 1, 16777165, 4923904, 20);
        // Only an open node can start a stage; the stage id comes from mapLayout and screen 2 is
        // entered on the next frame.
        if (isKeyHeld(49184)) {
            if (GameScreen.flags[GameScreen.currentLevel2 / 100][GameScreen.currentLevel2 % 100] == 0) {
                GameCanvas.stageId = this.mapLayout[GameScreen.currentLevel2 / 100][GameScreen.currentLevel2 % 100];
                GameScreen.flags[GameScreen.currentLevel2 / 100][GameScreen.currentLevel2 % 100] = 0;
                GameCanvas.screen = 2;
            }
        }
        else if (isKeyHeld(4112)) {
            // nodeLinks stores node ids plus one, hence the -1 on every read. Only the first
            // entry whose id matches the current node is used; the loop breaks whether or not the
            // neighbour is open, so a closed neighbour leaves the marker in place.
            for (int r = 0; r < this.nodeLinks.length / 5; ++r) {
                if (GameScreen.currentLevel2 == this.nodeLinks[r * 5] - 1) {
                    // The neighbour id is split the same way as currentLevel2: stored 204 becomes
                    // node 203, so flags[2][3] is checked.
                    if (GameScreen.flags[(this.nodeLinks[r * 5 + 3] - 1) / 100][(this.nodeLinks[r * 5 + 3] - 1) % 100] == 0) {
                        GameScreen.currentLevel2 = this.nodeLinks[r * 5 + 3] - 1;
                        break;
                    }
                    break;
                }
            }
        }
        else if (isKeyHeld(8256)) {
            for (int r = 0; r < this.nodeLinks.length / 5; ++r) {
                if (GameScreen.currentLevel2 == this.nodeLinks[r * 5] - 1) {
                    if (GameScreen.flags[(this.nodeLinks[r * 5 + 4] - 1) / 100][(this.nodeLinks[r * 5 + 4] - 1) % 100] == 0) {
                        GameScreen.currentLevel2 = this.nodeLinks[r * 5 + 4] - 1;
                        break;
                    }
                    break;
                }
            }
        }
        else if (isKeyHeld(1028)) {
            for (int r = 0; r < this.nodeLinks.length / 5; ++r) {
                if (GameScreen.currentLevel2 == this.nodeLinks[r * 5] - 1) {
                    if (GameScreen.flags[(this.nodeLinks[r * 5 + 1] - 1) / 100][(this.nodeLinks[r * 5 + 1] - 1) % 100] == 0) {
                        GameScreen.currentLevel2 = this.nodeLinks[r * 5 + 1] - 1;
                        break;
                    }
                    break;
                }
            }
        }
        else if (isKeyHeld(2304)) {
            for (int r = 0; r < this.nodeLinks.length / 5; ++r) {
                if (GameScreen.currentLevel2 == this.nodeLinks[r * 5] - 1) {
                    if (GameScreen.flags[(this.nodeLinks[r * 5 + 2] - 1) / 100][(this.nodeLinks[r * 5 + 2] - 1) % 100] == 0) {
                        GameScreen.currentLevel2 = this.nodeLinks[r * 5 + 2] - 1;
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws a two-layer framed box at y=145 and wraps logBuffer[index] inside it; the x and y
     * parameters are not read. The text height is the inner height rounded down to whole lines:
     * height 60 with a 16-pixel font gives 54/16 = 3 lines, 48 pixels.
     */
    private static void drawMessageBox(final int index, final int x, final int height, final int y) {
        Draw.drawFramedRect(GameCanvas.graphics, 0, 145, 240, height, 16756737, 16354824);
        Draw.drawFramedRect(GameCanvas.graphics, 3, 148, 234, height - 6, 16354824, 9324073);
        // The + binds tighter than >>, so the x is (6 + TEXT_MARGIN) >> 1, e.g. 8 for a margin of
        // 10.
        Dialog.drawWrappedText(GameCanvas.graphics, GameScreen.logBuffer[index], 16777215, 240 - (238 - CommandListener.TEXT_MARGIN) + 4 >> 1, 150 + (20 - CommandListener.FONT_HEIGHT >> 1),
                240 - CommandListener.TEXT_MARGIN, CommandListener.FONT_HEIGHT * ((height - 6) / CommandListener.FONT_HEIGHT));
        // Key 49184 first skips the running text; once Dialog reports finished with no further
        // page, it deactivates the dialog and frees the slot for addMessage. If a next page
        // exists, nothing happens here.
        if (isKeyHeld(49184)) {
            if (Dialog.isFinished()) {
                if (!Dialog.hasNextPage()) {
                    Dialog.setActive(false);
                    GameScreen.logBuffer[index] = null;
                }
            }
            else {
                Dialog.skip();
            }
        }
    }

    /**
     * Uses the same frames and key handling as drawMessageBox, but draws the frames after the
     * wrapped text and then writes the whole message as one line at x=120 with anchor 17, which is
     * HCENTER|TOP.
     */
    private static void drawCenteredMessageBox(final int index, final int x, final int height, final int y) {
        Dialog.drawWrappedText(GameCanvas.graphics, GameScreen.logBuffer[index], 16777215, 240 - (238 - CommandListener.TEXT_MARGIN) + 4 >> 1, 150 + (20 - CommandListener.FONT_HEIGHT >> 1),
                240 - CommandListener.TEXT_MARGIN, CommandListener.FONT_HEIGHT * ((height - 6) / CommandListener.FONT_HEIGHT));
        Draw.drawFramedRect(GameCanvas.graphics, 0, 145, 240, height, 16756737, 16354824);
        Draw.drawFramedRect(GameCanvas.graphics, 3, 148, 234, height - 6, 16354824, 9324073);
        GameCanvas.graphics.setColor(16777215);
        GameCanvas.graphics.setClip(0, 0, 240, 320);
        GameCanvas.graphics.drawString(GameScreen.logBuffer[index], 120, 150 + (20 - CommandListener.FONT_HEIGHT >> 1), 17);
        if (isKeyHeld(49184)) {
            if (Dialog.isFinished()) {
                if (!Dialog.hasNextPage()) {
                    Dialog.setActive(false);
                    GameScreen.logBuffer[index] = null;
                }
            }
            else {
                Dialog.skip();
            }
        }
    }
    
    /**
     * Puts the message in the first free slot of the ten and records its option type. When all
     * slots are full, the message is dropped and leftKey keeps its value, although
     * loginScreenShowingMessage is still reset.
     */
    public static void addMessage(final String message, final byte optionType) {
        loginScreenShowingMessage = false;
        for (int i = 0; i < GameScreen.logBuffer.length; ++i) {
            if (GameScreen.logBuffer[i] == null) {
                GameScreen.logBuffer[i] = message;
                GameScreen.leftKey = optionType;
                break;
            }
        }
    }
    
    /**
     * Draws the buy list, description, scroll bar and gold, then advances the shared state machine
     * by one key press. The list is rebuilt every frame from unitStats, so a purchase drops the
     * item from the list on the next frame.
     */
    private void runPurchaseScreen() {
        final String title = "Thi\u1ebft b\u1ecb mua";
        Draw.drawImage(GameCanvas.graphics, GameScreen.images[2], 0, 0);
        Panel.drawFrame(GameCanvas.graphics, GameScreen.images[9], 24, 5, 192, 30);
        Dialog.drawOutlinedText(GameCanvas.graphics, title, -1, 9, 15597476, 6764371, 20);
        Panel.drawFrame(GameCanvas.graphics, GameScreen.images[7], 60, 40, 120, 30);
        Panel.drawFrame(GameCanvas.graphics, GameScreen.images[9], 24, 38, 192, 149);
        Panel.drawFrame(GameCanvas.graphics, GameScreen.images[9], 24, 191, 192, 86);
        for (int i = 0; i < 5; ++i) {
            // Rows sit at 50 + i*23 (50, 73, 96, 119, 142); the highlight frame goes on row cursor
            // - scrollOffset.
            Panel.drawFrame(GameCanvas.graphics, GameScreen.images[6], 35, 87 + i * 23 - 37, 144, 23);
        }
        Panel.drawFrame(GameCanvas.graphics, GameScreen.images[5], 35, 87 + (this.cursor - this.scrollOffset) * 23 - 37, 144, 23);
        int n = -this.scrollOffset;
        int selectedUnit = 0;
        // Nine values per item: index 6 is the owned count, 7 the kind, 8 the price
        for (int j = 0; j < GameData.unitStats.length / 9; ++j) {
            // An item is listed when its kind is 0 to 3, its price is non-zero, none is owned, and
            // its index is not in partyIds[1..4]. n starts at -scrollOffset, so the first
            // scrollOffset matches are skipped, and it counts every match, not just the five drawn.
            if ((GameData.unitStats[j * 9 + 7] == 0 || GameData.unitStats[j * 9 + 7] == 1 || GameData.unitStats[j * 9 + 7] == 2 || GameData.unitStats[j * 9 + 7] == 3) && GameData.unitStats[j * 9 + 8] != 0 && GameData.unitStats[j * 9 + 6] == 0 && GameData.partyIds[1] != j && GameData.partyIds[2] != j && GameData.partyIds[3] != j && GameData.partyIds[4] != j) {
                if (n >= 0 && n < 5) {
                    Dialog.drawText(GameCanvas.graphics, GameData.unitNames[j], 40, 87 + n * 23 + 2 - 37, 16711680, 20);
                    Dialog.drawText(GameCanvas.graphics, new StringBuffer().append(GameData.unitStats[j * 9 + 8]).toString(), 174, 87 + n * 23 + 2 - 37, 16711680, 24);
                    if (n == this.cursor - this.scrollOffset) {
                        // selectedUnit stays 0 when no row matches the cursor, so the prompt texts and the
                        // description fall back to record 0.
                        selectedUnit = j;
                    }
                }
                ++n;
            }
        }
        // scrollOffset is added because n only counts matches after the first scrollOffset; the
        // description is skipped only when nothing could be listed.
        if (n + this.scrollOffset > 0) {
            Dialog.drawWrappedText(GameCanvas.graphics, GameData.itemNames[selectedUnit], 0, 34, 199, 172, 86);
        }
        // The last argument never drops below 1: with scrollOffset 0 and n 3 the expression gives
        // 0, so 1 is passed instead.
        drawScrollBar(GameCanvas.graphics, 194, 50, 117, this.scrollOffset, (n + this.scrollOffset - 3 > 1) ? (n + this.scrollOffset - 3) : 1);
        Draw.drawFramedRect(GameCanvas.graphics, 60, 281, 120, 22, 2957853, 16777215);
        Draw.drawFramedRect(GameCanvas.graphics, 61, 282, 118, 20, 9937231, 16777215);
        Dialog.drawText(GameCanvas.graphics, new StringBuffer("B\u1ea1c:").append(GameData.gold).toString(), 120, 283, 0, 17);
        // Rebuilt every frame from the current selectedUnit: [0] is the prompt for states 1 and 2, [1] is
        // shown in state 3, [2] in state 4.
        final String[] promptTexts = { new StringBuffer("X\u00e1c nh\u1eadn mua").append(GameData.unitNames[selectedUnit]).append("N\u00f3?").toString(), new StringBuffer(String.valueOf(GameData.unitNames[selectedUnit])).append("Mua th\u00e0nh c\u00f4ng").toString(), "Mua th\u1ea5t b\u1ea1i, \u00edt h\u01a1n so v\u1edbi" };
        Dialog.drawSoftKeys(GameCanvas.graphics, null, "Tr\u1edf l\u1ea1i");
        switch (GameScreen.state) {
            case 0: {
                // Mask 65536 leaves the shop: it resets the list position and the static loading
                // fields, swaps image sets, resets every animation, stops GameState, and switches
                // to screen 7 with actor 0 set to action 0, 1.
                if (isKeyHeld(65536)) {
                    GameScreen.fireKey = 0;
                    GameScreen.backgroundImage = null;
                    GameScreen.dataLoaded = false;
                    this.scrollOffset = 0;
                    this.cursor = 0;
                    this.choice = 0;
                    Dialog.setActive(false);
                    this.releaseImages(false);
                    this.loadGateImages();
                    for (int k = 0; k < GameCanvas.animations.length; ++k) {
                        GameCanvas.animations[k].reset();
                    }
                    GameState.running = false;
                    GameCanvas.screen = 7;
                    GameCanvas.actors[0].setAction(0, 1);
                    break;
                }
                // Moving down needs more than one reachable row. The cursor is clamped to the last
                // row n + scrollOffset - 1, and once it passes the fifth visible row the window
                // scrolls by one, e.g. cursor 5 with offset 0 makes offset 1. The dialog is reset
                // so the new description starts over.
                if (isKeyHeld(2304)) {
                    if (n + this.scrollOffset - 1 > 0) {
                        ++this.cursor;
                        if (this.cursor > n + this.scrollOffset - 1) {
                            this.cursor = n + this.scrollOffset - 1;
                        }
                        if (this.cursor > 4 + this.scrollOffset) {
                            ++this.scrollOffset;
                        }
                        Dialog.setActive(false);
                        Dialog.resetScroll();
                        break;
                    }
                    break;
                }
                else if (isKeyHeld(1028)) {
                    if (n + this.scrollOffset - 1 > 0) {
                        --this.cursor;
                        if (this.cursor < 0) {
                            this.cursor = 0;
                        }
                        if (this.cursor < this.scrollOffset) {
                            --this.scrollOffset;
                        }
                        Dialog.setActive(false);
                        Dialog.resetScroll();
                        break;
                    }
                    break;
                }
                else {
                    // Confirm opens the prompt with the first answer highlighted, but only for a
                    // record with a price.
                    if (isKeyHeld(16416)) {
                        if (GameData.unitStats[selectedUnit * 9 + 8] != 0) {
                            GameScreen.state = 1;
                            break;
                        }
                        break;
                    }
                    break;
                }
            }
            case 1:
            case 2: {
                drawPanel(GameScreen.images[16], 0, 130, 60);
                GameCanvas.graphics.setClip(0, 0, 240, 320);
                GameCanvas.graphics.setColor(0);
                GameCanvas.graphics.drawString(promptTexts[0], 120, 136, 17);
                GameCanvas.graphics.setColor((GameScreen.state == 1) ? 16711680 : 0);
                GameCanvas.graphics.drawString("Co\u0301", 80, 161, 17);
                GameCanvas.graphics.setColor((GameScreen.state == 2) ? 16711680 : 0);
                GameCanvas.graphics.drawString("Kh\u00f4ng", 160, 161, 17);
                // Masks 4112 and 8256 move the highlight between the two answers; the answer in
                // red is the current state.
                if (isKeyHeld(4112)) {
                    GameScreen.state = 1;
                    break;
                }
                if (isKeyHeld(8256)) {
                    GameScreen.state = 2;
                    break;
                }
                // Confirming the first answer checks gold against the price and goes to 3 or 4;
                // the other answer goes back to browsing without changes.
                if (isKeyHeld(16416)) {
                    if (GameScreen.state == 1) {
                        if (GameData.gold >= GameData.unitStats[selectedUnit * 9 + 8]) {
                            GameScreen.state = 3;
                            break;
                        }
                        GameScreen.state = 4;
                        break;
                    }
                    else {
                        GameScreen.state = 0;
                        break;
                    }
                }
                else {
                    break;
                }
            }
            case 3: {
                drawPanel(GameScreen.images[16], 0, 130, 60);
                GameCanvas.graphics.setClip(0, 0, 240, 320);
                GameCanvas.graphics.setColor(0);
                GameCanvas.graphics.drawString(promptTexts[1], 120, 136, 17);
                // The purchase is only applied when the success text is dismissed: owned count +1
                // and the price taken from gold. The item then leaves the list, so the window
                // steps back one row when it is scrolled and the cursor is below its top.
                if (isKeyHeld(16416)) {
                    GameScreen.state = 0;
                    GameData.unitStats[selectedUnit * 9 + 6]++;
                    GameData.gold -= GameData.unitStats[selectedUnit * 9 + 8];
                    if (this.cursor > this.scrollOffset && this.scrollOffset != 0) {
                        --this.scrollOffset;
                        --this.cursor;
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case 4: {
                drawPanel(GameScreen.images[16], 0, 130, 60);
                GameCanvas.graphics.setClip(0, 0, 240, 320);
                GameCanvas.graphics.setColor(0);
                GameCanvas.graphics.drawString(promptTexts[2], 120, 136, 17);
                if (isKeyHeld(16416)) {
                    GameScreen.state = 0;
                    break;
                }
                break;
            }
        }
        // Keeps the cursor within 0 .. n + scrollOffset - 1 after any change above. With nothing
        // listed, the first check gives -1 and the second raises it to 0.
        if (this.cursor > n + this.scrollOffset - 1) {
            this.cursor = n + this.scrollOffset - 1;
        }
        if (this.cursor < 0) {
            this.cursor = 0;
        }
    }
    
    // Draws a vertically stretched box from the top, middle and bottom thirds of the image
    private static void drawPanel(final Image image, final int x, final int y, final int height) {
        // Each pass copies the middle third of the image twice, once stepping down from the top
        // cap and once stepping up from the bottom cap, until they meet. For a 60-pixel image
        // (thirds of 20) and height 60, the count is (60 - 40)/2/20 + 1 = 1, so both copies land
        // at y+20.
        for (int i = 0; i < (height - (image.getHeight() / 3 << 1)) / 2 / (image.getHeight() / 3) + 1; ++i) {
            GameCanvas.graphics.setClip(0, y + image.getHeight() / 3 + i * image.getHeight() / 3, image.getWidth(), image.getHeight() / 3);
            GameCanvas.graphics.drawImage(image, 0, y + image.getHeight() / 3 + i * image.getHeight() / 3 - image.getHeight() / 3, 0);
            GameCanvas.graphics.setClip(0, y + height - image.getHeight() / 3 - image.getHeight() / 3 - i * image.getHeight() / 3, image.getWidth(), image.getHeight() / 3);
            GameCanvas.graphics.drawImage(image, 0, y + height - image.getHeight() / 3 - image.getHeight() / 3 - i * image.getHeight() / 3 - image.getHeight() / 3, 0);
        }
        // The caps are drawn last so they cover any middle copy that overlaps them. The bottom cap
        // is drawn with its image shifted up by two thirds so only its last third falls inside the
        // clip.
        GameCanvas.graphics.setClip(0, y, image.getWidth(), image.getHeight() / 3);
        GameCanvas.graphics.drawImage(image, 0, y, 0);
        GameCanvas.graphics.setClip(0, y + height - image.getHeight() / 3, image.getWidth(), image.getHeight() / 3);
        GameCanvas.graphics.drawImage(image, 0, y + height - image.getHeight() / 3 - (image.getHeight() / 3 << 1), 0);
    }
    
    /**
     * Mirrors runPurchaseScreen for selling: it lists owned items, asks for confirmation, and
     * returns part of the price. Like the purchase screen, it clamps the cursor after the switch.
     */
    private void runSaleScreen() {
        final String title = "Thi\u1ebft b\u1ecb \u0111\u01b0\u1ee3c b\u00e1n";
        Draw.drawImage(GameCanvas.graphics, GameScreen.images[2], 0, 0);
        Panel.drawFrame(GameCanvas.graphics, GameScreen.images[9], 24, 5, 192, 30);
        Dialog.drawOutlinedText(GameCanvas.graphics, title, -1, 9, 15597476, 6764371, 20);
        Panel.drawFrame(GameCanvas.graphics, GameScreen.images[7], 60, 40, 120, 30);
        Panel.drawFrame(GameCanvas.graphics, GameScreen.images[9], 24, 38, 192, 149);
        Panel.drawFrame(GameCanvas.graphics, GameScreen.images[9], 24, 191, 192, 86);
        for (int i = 0; i < 5; ++i) {
            Panel.drawFrame(GameCanvas.graphics, GameScreen.images[6], 35, 87 + i * 23 - 37, 120, 23);
        }
        Panel.drawFrame(GameCanvas.graphics, GameScreen.images[5], 35, 87 + (this.cursor - this.scrollOffset) * 23 - 37, 120, 23);
        int n = -this.scrollOffset;
        int selectedUnit = 0;
        for (int j = 0; j < GameData.unitStats.length / 9; ++j) {
            // An item is listed when its kind is 0 to 3 and at least one is owned; price and party
            // membership are not checked here.
            if ((GameData.unitStats[j * 9 + 7] == 0 || GameData.unitStats[j * 9 + 7] == 1 || GameData.unitStats[j * 9 + 7] == 2 || GameData.unitStats[j * 9 + 7] == 3) && GameData.unitStats[j * 9 + 6] > 0) {
                if (n >= 0 && n < 5) {
                    // Anchor 17 centres the name at x=95, the middle of the 120-pixel rows that
                    // start at x=35.
                    Dialog.drawText(GameCanvas.graphics, GameData.unitNames[j], 95, 87 + n * 23 + 2 - 37, 16711680, 17);
                    if (n == this.cursor - this.scrollOffset) {
                        selectedUnit = j;
                    }
                }
                ++n;
            }
        }
        if (n + this.scrollOffset > 0) {
            Dialog.drawWrappedText(GameCanvas.graphics, GameData.itemNames[selectedUnit], 0, 34, 199, 172, 106);
        }
        drawScrollBar(GameCanvas.graphics, 170, 50, 117, this.scrollOffset, (n + this.scrollOffset - 3 > 1) ? (n + this.scrollOffset - 3) : 1);
        Draw.drawFramedRect(GameCanvas.graphics, 60, 281, 120, 22, 2957853, 16777215);
        Draw.drawFramedRect(GameCanvas.graphics, 61, 282, 118, 20, 9937231, 16777215);
        Dialog.drawText(GameCanvas.graphics, new StringBuffer("B\u1ea1c:").append(GameData.gold).toString(), 120, 283, 0, 17);
        Dialog.drawSoftKeys(GameCanvas.graphics, null, "Tr\u1edf l\u1ea1i");
        final String[] promptTexts = { new StringBuffer("X\u00e1c nh\u1eadn vi\u1ec7c b\u00e1n").append(GameData.unitNames[selectedUnit]).append("N\u00f3?").toString(), new StringBuffer(String.valueOf(GameData.unitNames[selectedUnit])).append("B\u00e1n th\u00e0nh c\u00f4ng").toString(), "B\u00e1n kh\u00f4ng th\u00e0nh, kh\u00f4ng c\u00f3 thi\u1ebft b\u1ecb" };
        Dialog.drawSoftKeys(GameCanvas.graphics, null, "Tr\u1edf l\u1ea1i");
        switch (GameScreen.state) {
            case 0: {
                if (isKeyHeld(65536)) {
                    GameScreen.fireKey = 0;
                    GameScreen.backgroundImage = null;
                    GameScreen.dataLoaded = false;
                    this.scrollOffset = 0;
                    this.cursor = 0;
                    this.choice = 0;
                    Dialog.setActive(false);
                    this.releaseImages(false);
                    this.loadGateImages();
                    for (int k = 0; k < GameCanvas.animations.length; ++k) {
                        GameCanvas.animations[k].reset();
                    }
                    GameState.running = false;
                    GameCanvas.screen = 7;
                    GameCanvas.actors[0].setAction(0, 1);
                    break;
                }
                if (isKeyHeld(2304)) {
                    if (n + this.scrollOffset - 1 > 0) {
                        ++this.cursor;
                        if (this.cursor > n + this.scrollOffset - 1) {
                            this.cursor = n + this.scrollOffset - 1;
                        }
                        if (this.cursor > 4 + this.scrollOffset) {
                            ++this.scrollOffset;
                        }
                        Dialog.setActive(false);
                        Dialog.resetScroll();
                        break;
                    }
                    break;
                }
                else if (isKeyHeld(1028)) {
                    if (n + this.scrollOffset - 1 > 0) {
                        --this.cursor;
                        if (this.cursor < 0) {
                            this.cursor = 0;
                        }
                        if (this.cursor < this.scrollOffset) {
                            --this.scrollOffset;
                        }
                        Dialog.setActive(false);
                        Dialog.resetScroll();
                        break;
                    }
                    break;
                }
                else if (isKeyHeld(16416)) {
                    // Selling needs an owned copy; otherwise the refusal text of state 4 is shown.
                    if (GameData.unitStats[selectedUnit * 9 + 6] > 0) {
                        GameScreen.state = 1;
                    }
                    else {
                        GameScreen.state = 4;
                    }
                    break;
                }
                break;
            }
            case 1:
            case 2: {
                drawPanel(GameScreen.images[16], 0, 130, 60);
                GameCanvas.graphics.setClip(0, 0, 240, 320);
                GameCanvas.graphics.setColor(0);
                GameCanvas.graphics.drawString(promptTexts[0], 120, 136, 17);
                GameCanvas.graphics.setColor((GameScreen.state == 1) ? 16711680 : 0);
                GameCanvas.graphics.drawString("Co\u0301", 80, 161, 17);
                GameCanvas.graphics.setColor((GameScreen.state == 2) ? 16711680 : 0);
                GameCanvas.graphics.drawString("Kh\u00f4ng", 160, 161, 17);
                if (isKeyHeld(4112)) {
                    GameScreen.state = 1;
                    break;
                }
                if (isKeyHeld(8256)) {
                    GameScreen.state = 2;
                    break;
                }
                // Unlike buying, a confirmed sale always reaches state 3, since nothing here can
                // fail once an owned copy exists.
                if (isKeyHeld(16416)) {
                    if (GameScreen.state == 1) {
                        GameScreen.state = 3;
                        break;
                    }
                    GameScreen.state = 0;
                    break;
                }
                else {
                    break;
                }
            }
            case 3: {
                drawPanel(GameScreen.images[16], 0, 130, 60);
                GameCanvas.graphics.setClip(0, 0, 240, 320);
                GameCanvas.graphics.setColor(0);
                GameCanvas.graphics.drawString(promptTexts[1], 120, 136, 17);
                if (isKeyHeld(16416)) {
                    GameScreen.state = 0;
                    // The sale is applied when the success text is dismissed. Integer division
                    // means a price of 25 returns 12 gold. As on the buy side, the window steps
                    // back one row to cover a list that may have shrunk.
                    GameData.unitStats[selectedUnit * 9 + 6]--;
                    // Items sell back for half their price
                    GameData.gold += GameData.unitStats[selectedUnit * 9 + 8] / 2;
                    if (this.cursor > this.scrollOffset && this.scrollOffset != 0) {
                        --this.scrollOffset;
                        --this.cursor;
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case 4: {
                drawPanel(GameScreen.images[16], 0, 130, 60);
                GameCanvas.graphics.setClip(0, 0, 240, 320);
                GameCanvas.graphics.setColor(0);
                GameCanvas.graphics.drawString(promptTexts[2], 120, 136, 17);
                if (isKeyHeld(16416)) {
                    GameScreen.state = 0;
                    break;
                }
                break;
            }
        }
        if (this.cursor > n + this.scrollOffset - 1) {
            this.cursor = n + this.scrollOffset - 1;
        }
        if (this.cursor < 0) {
            this.cursor = 0;
        }
    }
}
