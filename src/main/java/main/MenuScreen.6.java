/*
 * Runs the game's front-end screens: a download prompt, several option menus, a three-phase
 * curtain transition, the world-map node picker and a queued message box. Each handler is called
 * once per frame. It draws into the inherited screenGraphics, reads held key masks through
 * isKeyHeld, and passes control on by setting gameMode: 7 when a menu closes, 22 once the world
 * map is loaded, 24 after startScene and 2 once a map node is picked. The option menus share
 * cursorIndex and wrap it over 0 to length-2. Leaving a menu resets the cursor to 0 and swaps its
 * images for the gate and tile-set images. Transition and message state sit in static fields, so
 * each finishing phase has to zero its own counters.
 */
package main;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import unnamed.DialogPanel;
import unnamed.FontSizes;
import unnamed.GraphicsUtil;
import unnamed.MusicPlayer;
import unnamed.NinePatchRenderer;
import unnamed.TileMap;

/**
 * Menu screens, the world map, screen transitions and message boxes.
 */
public final class MenuScreen extends BaseCanvas implements FontSizes {
    /** Sets the input-block flag. */
    public static void requestClose() {
        // Sets blockInput, the same flag the slot menu sets when it leaves through its non-scene
        // branch.
        MenuScreen.blockInput = true;
    }
    
    /** Queued messages shown in the message box. */
    private static String[] messageLog = new String[10];
    /** Cleared whenever a message is queued. */
    static boolean active = false;
    /**
     * Stores the message in the first empty slot of the ten-slot log, so earlier messages keep
     * their place. If every slot is taken the message is dropped and difficulty2 keeps its old
     * value, but active is cleared either way.
     */
    public static void queueMessage(String message, byte type)
    {
		active=false;
		for(int i=0;i<messageLog.length;i++)
			if(messageLog[i]==null)
			{
				messageLog[i]=message;
				// Only the type of the newest stored message is kept; types of earlier queued
				// messages are overwritten.
				difficulty2=type;
				break;
			}
    }
    
    /** Background image of the world map. */
    private Image bgImage;
    
    /** Map cursor (0) and the strip of node markers (1). */
    private Image[] charImages;
    /** Icon strip drawn beside stage menu entries; cachedImage is the heart marker on the world map. */
    private static Image bannerImage, cachedImage;
    /** Shared screen images; index 2 is the stage menu background. */
    private static Image[] splashImages = new Image[22];
    /**
     * Set by requestClose and by the slot menu's non-scene confirm branch.
     */
    private static boolean blockInput = false;

    /** Plays the menu music. */
    public MusicPlayer soundPlayer = new MusicPlayer();
    /**
     * Index of the currently selected option in the option menus.
     */
    private int cursorIndex;
    /**
     * Index of the selected option in the download prompt.
     */
    private int correctCount;
    /** Options of the download prompt. */
    private String downloadOptions[];
    private String itemNames[];
    /**
     * Options of the slot menu; with exactly three entries, the first selectable one starts scene
     * 16.
     */
    private static String[] saveChoices;
    /**
     * Cleared when the scenario menu is left with mask 65536.
     */
    private String scenarioNames[];

    /** Images of the current transition phase. */
    private Image buttonLabelImages[];
    /**
     * Offsets of the transition animation.
     */
    private static int hpValue = 0;
    /**
     * Second transition offset; it grows after the hold and pulls the bars and panels back, so
     * hpValue - mpValue returns to 0 at the end of a phase.
     */
    private static int mpValue = 0;
    /**
     * Hold counter of a transition phase, counted from 0 to 21 between the opening and closing
     * stages; it also shifts the label image by one pixel per frame.
     */
    private static int goldValue = 0;
    /** Set to 1 once the transition images are loaded. */
    static int frameCounter2 = 0;
    /**
     * Phase of the transition animation.
     */
    static int experience = 0;
    /** Type byte of the last queued message. */
    static byte difficulty2 = 0;
    static boolean isNight = false;
    static int kills = 0;
    static int deaths = 0;
    static int cursorA = 0;
    static byte modeFlag = 0;

    /** Level id of each map node. */
    private int[] levelIds[];
    /**
     * State of each map node; 0 marks an open node.
     */
    private static byte[][] nodeLocked = {new byte[1], new byte[1], new byte[1], new byte[1], new byte[1], new byte[1], new byte[1]};

    /**
     * Node positions on the world map, as x and y pairs.
     */
    private int collisionMap[][];

    /**
     * Links between map nodes, five entries each: node id + 1 followed by four neighbour ids + 1.
     */
    private int layerOffsets[];
    /** Animation phase counter for blinking effects. */
    private int blinkPhase;
    /** Set by the scenario menu: 1 while a scenario is chosen, 0 when it starts scene 13. */
    static int menuScreen = 0;

    /**
     * Node selected on the world map, encoded as row * 100 + column.
     */
    static int currentNode;

    /**
     * Per-frame handler of the download prompt. It draws the option dialog and a two-colour framed
     * box at y 100 holding a typed-out notice, and pages the notice forward on its own. Mask 65536
     * returns to gameMode 5.
     */
    private void showDownloadPrompt() {
        // The screen is filled, the clip is reset to the whole 320x240 screen, and it is filled
        // again with the prompt colour, so no clip from an earlier screen limits the second fill.
        GraphicsUtil.fillScreen(screenGraphics, 0);
        GraphicsUtil.clearClip(screenGraphics, 0, 0, 320, 240);
        GraphicsUtil.fillScreen(screenGraphics, 0x21E33);
        drawOptionDialog(downloadOptions, correctCount, false, false, 40);

        int boxY = 100;
        int boxHeight = 120;
        int boxWidth = 320;
        String message = "\u6e29\u99a8\u63d0\u793a\uff1a\u514d\u8d39\u4e0b\u8f7d\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u6e38\u620f\u8fc7\u7a0b\u4e2d\u4f1a\u6536\u53d6\u90e8\u5206\u529f\u80fd\u8d39\uff0c\u5177\u4f53\u8d44\u8d39\u6e38\u620f\u4e2d\u4f1a\u63d0\u793a\u786e\u8ba4\uff01";
        GraphicsUtil.drawFrame(screenGraphics, 0, boxY, boxWidth, boxHeight, 0xFFB001, 0xF98E08);
        GraphicsUtil.drawFrame(screenGraphics, 1, boxY + 1, boxWidth - 2, boxHeight - 2, 0xF98E08, 0x8E4629);
        // The text width leaves out the width of one glyph; the x below centres the column by
        // taking half of that glyph width plus 6 as the left margin.
        int contentWidth = boxWidth - FontHolder.stringWidth("\u8fdb");
        // Whole lines that fit into the box minus a margin of 3 on each side
        int contentHeight = fontHeight * ((boxHeight - 2 * 3) / fontHeight);
        // Worked example with fontHeight 16: (120 - 6) / 16 = 7 lines, so the content is 112 high
        // and starts at 100 + (120 - 112) / 2 = 104.
        DialogPanel.drawTypewriter(screenGraphics, message, 0xEDFFA4, (boxWidth - contentWidth + 6) >> 1,
        			boxY + ((boxHeight - contentHeight) >> 1), contentWidth, contentHeight);
        // A finished page turns over by itself when NinePatchRenderer.tick(16) fires, so the
        // notice scrolls without key input.
        if (DialogPanel.isPageDone() && NinePatchRenderer.tick(16))
            DialogPanel.nextPage();
        DialogPanel.drawFooter(screenGraphics, "\u7acb\u5373\u4e0b\u8f7d", "\u8fd4\u56de\u83dc\u5355");
        // Holding mask 49184 with option 0 or 1 selected hands a link to the platform. Any
        // exception is swallowed and the prompt stays on screen.
        if (isKeyHeld(49184)) {
            try {
                switch (correctCount) {
                    case 0:
                        ((MIDlet) cMIDlet.app).platformRequest("http://games.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=RESOURCE_ID&chargeMethod=S&feeType=F&brand=Nokia&series=N7370");
                        break;
                    case 1:
                        ((MIDlet) cMIDlet.app).platformRequest("http://games.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=RESOURCE_ID&chargeMethod=S&feeType=F&brand=Nokia&series=N7370");
                        break;
                }
            } catch (Exception ex) {
            }
        }
        // Returning here skips the cursor handling below, so the selection does not move in the
        // frame that leaves the prompt.
        if (isKeyHeld(65536)) {
            DialogPanel.reset(false);
            gameMode = 5;
            return;
        }
        // The last option is never selectable: the cursor wraps over 0 to length-2. With three
        // options, moving up from 0 lands on 1.
        if (isKeyHeld(5140)) {
            correctCount--;
            if (correctCount < 0) {
                correctCount = downloadOptions.length - 2;
            }
        } else if (isKeyHeld(10560)) {
            correctCount++;
            if (correctCount > downloadOptions.length - 2) {
                correctCount = 0;
            }
        }
    }

    /**
     * Per-frame handler of a menu whose labels are not kept here. Mask 65536 drops itemNames and
     * goes back to gameMode 7 with the same cleanup as the other menus.
     */
    private void startLevel() {
        drawOptionDialog(null, cursorIndex, true, true, -1);
        if (isKeyHeld(49184)) {
            if (((Object[]) null).length == 3 && cursorIndex == 0) {
                DialogPanel.reset(false);
                startScene(14);
            } else {
                ScriptRunner.goToScene(701);
            }
        } else if (isKeyHeld(65536)) {
            // Clearing the list and cursor before switching mode means the next menu opens at its
            // first entry.
            itemNames = null;
            cursorIndex = 0;
            DialogPanel.reset(false);
            releaseImages(false);
            // The menu images are released first, then the gate images are loaded and every tile
            // set drops its images, before the map is unpaused.
            loadGateImages();
            for (int i = 0; i < tileSets.length; i++) {
                tileSets[i].releaseImages();
            }
            TileMap.paused = false;
            gameMode = 7;
        } else if (isKeyHeld(5140)) {
            cursorIndex--;
            if (cursorIndex < 0) {
                cursorIndex = ((Object[]) null).length - 2;

            }

        } else if (isKeyHeld(10560)) {
            cursorIndex++;
            if (cursorIndex > ((Object[]) null).length - 2) {
                cursorIndex = 0;
            }

        }
    }

    /**
     * Handles the slot menu.
     */
    private void handleSlotSelect() {
        // Entries are drawn and selected with the cursor offset by one, as in the stage menu, so
        // the cursor covers 0 to length-2.
        drawOptionDialog(saveChoices, cursorIndex, true, true, -1);
        if (isKeyHeld(49184)) {
            // Only a three-entry list with the first entry selected starts scene 16. Every other
            // confirm leaves the menu like the back key does, but also sets blockInput.
            if (saveChoices.length == 3 && cursorIndex == 0) {
                DialogPanel.reset(false);
                startScene(16);
            } else {
                blockInput = true;
                // saveChoices is static, so nulling it here also clears it for any other instance.
                saveChoices = null;
                cursorIndex = 0;
                DialogPanel.reset(false);
                releaseImages(false);
                loadGateImages();
                for (int i = 0; i < tileSets.length; i++) {
                    tileSets[i].releaseImages();
                }
                TileMap.paused = false;
                gameMode = 7;
            }
        } else if (isKeyHeld(65536)) {
            // Back path: same teardown as the non-scene confirm branch, without setting
            // blockInput.
            saveChoices = null;
            cursorIndex = 0;
            DialogPanel.reset(false);
            releaseImages(false);
            loadGateImages();
            for (int i = 0; i < tileSets.length; i++) {
                tileSets[i].releaseImages();
            }
            TileMap.paused = false;
            gameMode = 7;
        } else if (isKeyHeld(5140)) {
            cursorIndex--;
            if (cursorIndex < 0) {
                cursorIndex = saveChoices.length - 2;
            }
        } else if (isKeyHeld(10560)) {
            cursorIndex++;
            if (cursorIndex > saveChoices.length - 2) {
                cursorIndex = 0;
            }
        }
    }

    /**
     * Handles the scenario menu.
     */
    private void handleScenarioSelect() {
        drawOptionDialog(null, cursorIndex, true, true, -1);
        if (isKeyHeld(49184)) {
            // menuScreen is set before branching, so it stays 1 on the skill-menu path and is
            // lowered again only when scene 13 starts.
            menuScreen = 1;
            if (((Object[]) null).length == 3 && cursorIndex == 0) {
                // Cursor and menuScreen are reset before the scene starts, so the menu is fresh
                // when it comes back.
                cursorIndex = 0;
                menuScreen = 0;
                DialogPanel.reset(false);
                startScene(13);
            } else {
                menuScreen = 1;
                // This branch stays in the current gameMode and leaves cursorIndex as it is.
                GameState.refreshSkillMenu();
            }

        } else if (isKeyHeld(65536)) {
            // Back path: drops the scenario list and tears down the menu images in the same order
            // as the other menus.
            scenarioNames = null;
            cursorIndex = 0;
            DialogPanel.reset(false);
            releaseImages(false);
            loadGateImages();
            for (int i = 0; i < tileSets.length; i++) {
                tileSets[i].releaseImages();
            }
            TileMap.paused = false;
            gameMode = 7;
        } else if (isKeyHeld(5140)) {
            cursorIndex--;
            if (cursorIndex < 0) {
                cursorIndex = ((Object[]) null).length - 2;
            }

        } else if (isKeyHeld(10560)) {
            cursorIndex++;
            if (cursorIndex > ((Object[]) null).length - 2) {
                cursorIndex = 0;

            }

        }
    }

    /**
     * Loads the images of the first transition phase.
     */
    private void loadTransitionImages() {
        // Initialize animation state
        experience = 0;
        // Only phase and hpValue are reset here; mpValue and goldValue start from 0 because their
        // static initial value is 0 and every finished phase zeroes them.
        hpValue = 0;

        // Allocate image array
        buttonLabelImages = new Image[2];

        // A missing resource only prints a stack trace; the slot stays null and frameCounter2 is
        // still set.
        try {

            buttonLabelImages[0] = Image.createImage("/MenuCG1.png");
            buttonLabelImages[1] = Image.createImage("/level2_0_tile_Back.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Marks the first phase's images as loaded.
        frameCounter2 = 1;
    }

    /**
     * Plays the three-phase transition animation.
     * <p>
     * Each phase slides its image panels across the screen and loads the images
     * of the next phase when it ends; the last phase calls returnToMenu().
     * </p>
     */
    private void playTransition() {
        // The clip is reset first because earlier drawing may have narrowed it, and the panels and
        // bars must cover the full 320x240 screen.
        screenGraphics.setClip(0, 0, 320, 240);
        // All three phases use the same counters. hpValue grows by 3 while it is at most 40 (14
        // frames, reaching 42), goldValue then counts 0 to 21 (21 frames), and mpValue grows like
        // hpValue; the phase ends on the frame after that.
        switch (experience) {
            case 0:
                // Vertical scroll of the backdrop: y = -hpValue / 2 + mpValue / 2, so it moves up
                // to 21 px up while the bars open and comes back while they close.
                screenGraphics.drawImage(buttonLabelImages[1], 0, 0 - hpValue / 2 + mpValue / 2, 0);
                // Anchor 36 is LEFT | BOTTOM, so the label's bottom-left corner sits at y 160 and
                // its x grows with every counter, sliding the label right.
                screenGraphics.drawImage(buttonLabelImages[0], (hpValue) * 2 + (mpValue) * 2 + goldValue, 160, 36);
                // The two bars are each 120 - hpValue + mpValue high, growing from the top and the
                // bottom. At hpValue 42 and mpValue 0 they are 78 high, leaving an 84 px band open
                // in the middle; once mpValue reaches 42 they meet again at 120.
                screenGraphics.fillRect(0, 0, 320, 120 - hpValue + mpValue);
                screenGraphics.fillRect(0, 120 + hpValue - mpValue, 320, 120 - hpValue + mpValue);

                // Each stage returns right after its step, so only one counter moves per frame.
                if (hpValue <= 40) {
                    hpValue += 3;
                    return;
                }
                if (goldValue <= 20) {
                    // During the hold the label is drawn a second time, on top of the bars drawn
                    // above.
                    screenGraphics.drawImage(buttonLabelImages[0], (hpValue) * 2 + (mpValue) * 2 + goldValue, 160, 36);
                    goldValue++;
                    return;
                }
                if (mpValue <= 40) {
                    mpValue += 3;
                    return;
                }

                // Moving to the next phase zeroes all counters and swaps in that phase's images
                // before the next frame draws with them.
                experience++;
                hpValue = 0;
                mpValue = 0;
                goldValue = 0;

                buttonLabelImages = null;
                buttonLabelImages = new Image[2];

                try {
                    buttonLabelImages[0] = Image.createImage("/MenuCG2.png");
                    buttonLabelImages[1] = Image.createImage("/level3_0_tile_Back.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            case 1:

                // The backdrop is drawn twice, 320 px apart, so a horizontal shift of up to 21 px
                // leaves no gap at the right edge.
                screenGraphics.drawImage(buttonLabelImages[1], 0 - hpValue / 2 + mpValue / 2, 0, 0);
                screenGraphics.drawImage(buttonLabelImages[1], 320 - hpValue / 2 + mpValue / 2, 0, 0);
                // Anchor 40 is RIGHT | BOTTOM, so the label enters from the right edge and moves
                // left. Example: hpValue 42 gives x = 320 - (14 * 4) = 264.
                screenGraphics.drawImage(buttonLabelImages[0], 320 - ((hpValue / 3) * 4 + (mpValue) * 2 + goldValue), 160, 40);
                screenGraphics.fillRect(0, 0, 320, 120 - hpValue + mpValue);
                screenGraphics.fillRect(0, 120 + hpValue - mpValue, 320, 120 - hpValue + mpValue);

                if (hpValue <= 40) {
                    hpValue += 3;
                    return;
                }
                if (goldValue <= 20) {
                    screenGraphics.drawImage(buttonLabelImages[0], 320 - ((hpValue / 3) * 4 + (mpValue) * 2 + goldValue), 160, 40);
                    goldValue++;
                    return;
                }
                if (mpValue <= 40) {
                    mpValue += 3;
                    return;
                }

                experience++;
                hpValue = 0;
                mpValue = 0;
                goldValue = 0;

                buttonLabelImages = null;
                buttonLabelImages = new Image[2];

                try {
                    buttonLabelImages[0] = Image.createImage("/MenuCG3.png");
                    buttonLabelImages[1] = Image.createImage("/level4_0_tile_Back.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                // Same vertical scroll as the first phase, with the backdrop shifted 110 px down.
                screenGraphics.drawImage(buttonLabelImages[1], 0, (0 - hpValue / 2 + mpValue / 2) + 110, 0);
                screenGraphics.drawImage(buttonLabelImages[0], (hpValue) * 2 + (mpValue) * 2 + goldValue, 160, 36);
                screenGraphics.fillRect(0, 0, 320, 120 - hpValue + mpValue);
                screenGraphics.fillRect(0, 120 + hpValue - mpValue, 320, 120 - hpValue + mpValue);

                if (hpValue <= 40) {
                    hpValue += 3;
                    return;
                }
                if (goldValue <= 20) {
                    screenGraphics.drawImage(buttonLabelImages[0], (hpValue) * 2 + (mpValue) * 2 + goldValue, 160, 36);
                    goldValue++;
                    return;
                }
                if (mpValue <= 40) {
                    mpValue += 3;
                    return;
                }

                experience = experience;
                // The last phase zeroes the counters and releases its images before returnToMenu,
                // so a later transition begins from a clean state.
                hpValue = 0;
                mpValue = 0;
                goldValue = 0;

                buttonLabelImages = null;
                returnToMenu();

                System.gc();

                break;
        }
    }

    /**
     * Releases the loaded images.
     */
    public final void handleAction(int action) {
        // The action value is ignored; any action just releases the non-persistent images.
        releaseImages(false);
    }

    /**
     * Refreshes the task menu for the given id and switches the game mode.
     * @param q id passed to the task menu
     */
    private void startScene(int q) {
        // Builds the task menu for the given id and loads its images, then pauses the tile map and
        // moves to gameMode 24, where the stage menu takes over.
        GameState.refreshTaskMenu(q);
        loadSplashImages2();
        TileMap.paused = true;
        gameMode = 24;
    }

    /** Stage menu with a state icon beside each entry. */
    private void handleStageMenu() {
        // Fill the background and show all menu strings
        GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
        // The menu labels are drawn over the stage background, and each selectable entry gets a
        // 12x17 icon to the left of its centred text.
        drawOptionDialog(GameState.menuLabels, cursorIndex, true, true, -1);
        // Entries start at index 1
        for (int i = 1; i < GameState.menuLabels.length; i++) {
            // Icon placement: 28 px left of the centred label, in rows 26 px apart, with the block
            // centred in 240. Example: 4 labels give 3 rows, block 78, top 81, so row 1 sits at y
            // 85 and row 2 at 111.
            GraphicsUtil.drawClipped(screenGraphics, bannerImage,
                    ((320 - FontHolder.stringWidth(GameState.menuLabels[i])) >> 1) - 28,
                    4 + ((240 - 26 * (GameState.menuLabels.length - 1)) >> 1) + (i - 1) * 26, 12, 17,
                    // Each state has a 12 px wide icon in the strip
                    12 * (GameState.questState(GameState.menuIndices[i]) - 1), 0);
        }
        if (isKeyHeld(49184)) {
            // The cursor is offset by one because entry 0 is not selectable. Only states 1 and 3
            // close the menu; any other state keeps the menu open, and the return still skips
            // cursor movement for this frame.
            if (GameState.questState(GameState.menuIndices[cursorIndex + 1]) == 1
                    || GameState.questState(GameState.menuIndices[cursorIndex + 1]) == 3) {
                cursorIndex = 0;
                DialogPanel.reset(false);
                // Menu lists are cleared before images are swapped, so the next refreshTaskMenu
                // starts empty.
                GameState.clearMenus();
                releaseImages(false);
                loadGateImages();
                for (int i = 0; i < tileSets.length; i++) {
                    tileSets[i].releaseImages();
                }
                TileMap.paused = false;
                gameMode = 7;
            }
            return;
        }
        // The back mask always closes, whatever the entry's state.
        if (isKeyHeld(65536)) {
            cursorIndex = 0;
            DialogPanel.reset(false);
            GameState.clearMenus();
            releaseImages(false);
            loadGateImages();
            for (int i = 0; i < tileSets.length; i++) {
                tileSets[i].releaseImages();
            }
            TileMap.paused = false;
            gameMode = 7;
            return;
        }
        if (isKeyHeld(5140)) {
            cursorIndex--;
            if (cursorIndex < 0) {
                // Wraps over the selectable entries: with 4 labels the cursor runs 0 to 2.
                cursorIndex = GameState.menuLabels.length - 2;
            }
        } else if (isKeyHeld(10560)) {
            cursorIndex++;
            if (cursorIndex > GameState.menuLabels.length - 2) {
                cursorIndex = 0;
            }
        }
    }

    /** Loads the world map and its visual resources */
    private void loadWorldMap() {
        // Releases images with the persistent flag set, then stops any music before the map's own
        // images and music load.
        releaseImages(true);
        // Stop any background music
        MusicPlayer.stop();
        // Load map images
        try {
            // Load main map background

            bgImage = Image.createImage("/mapworld.png");

            // Load map cursor graphics
            charImages = new Image[2];
            charImages[0] = Image.createImage("/selectmap.png");

            // Load node marker graphics
            charImages[1] = Image.createImage("/selectmap1.png");

            cachedImage = Image.createImage("/xin.png");
            // Menu music only starts when animating is set; a failed image load skips the music
            // too, since both sit in the same try block.
            if (animating) {
                soundPlayer.play("menu", true, 1);
            }
        } catch (IOException ex) {
        }
        // The map is paused and gameMode 22 is set even if loading failed, so the next frames draw
        // the world map.
        TileMap.paused = true;
        gameMode = 22;
    }

    /** Displays and manages the interactive world map */
    private void drawWorldMap() {
        // Per-frame world map: draws the open nodes, the heart and the cursor, then moves the
        // cursor along node links according to the held mask.
        GraphicsUtil.drawImageAt(screenGraphics, bgImage, 0, 0);

        // Every open node (value 0) draws the 48x46 frame of its row from the marker strip, at its
        // stored position shifted 40 right and 40 up.
        for (int x = 0; x < nodeLocked.length; x++) {
            for (int y = 0; y < nodeLocked[x].length; y++) {
                if (nodeLocked[x][y] == 0) {
                    // marker of an open node
                    GraphicsUtil.drawClipped(screenGraphics, charImages[1], collisionMap[x][y << 1] + 40,collisionMap[x][(y << 1) + 1] - 40, 48, 46, 0 + x * 48,
                            0);
                }
            }
        }
        // Finds the first open node in the highest row above row 0 and draws the heart above it;
        // key breaks the outer loop after one hit.
        int key = 0;
        for (int x = nodeLocked.length - 1; x > 0; x--) {
            for (int y = 0; y < nodeLocked[x].length; y++) {
                if (nodeLocked[x][y] == 0) {
                    // heart over the first open node of the highest row
                    screenGraphics.setClip(0, 0, 320, 240);

                    // blinkPhase is 0 or 1 here, so the heart bobs by 0 or 2 px.
                    screenGraphics.drawImage(cachedImage, collisionMap[x][y << 1] + 17 + 40,(collisionMap[x][(y << 1) + 1] - cachedImage.getHeight() + 25 + (blinkPhase << 1) - 40), 0);
                    key = 1;
                    break;
                }
            }
            if (key != 0) {
                break;
            }

        }
        
        // blinkPhase advances every fifth tick. It is tested before the modulo below, so a value
        // of 2 takes the else branch and is then folded back to 0.
        if(NinePatchRenderer.tick(5)) {
        	blinkPhase++;
        }

        // The cursor bobs between two heights
        if (blinkPhase == 0) {
            // The cursor is drawn over the selected node. Example: node 203 is row 2, column 3, so
            // it reads collisionMap[2][6] for x and collisionMap[2][7] for y.
            GraphicsUtil.drawClipped(screenGraphics, charImages[0],(collisionMap[currentNode / 100][(currentNode % 100) << 1] - 8 + 24 + 40),
                    (collisionMap[currentNode / 100][((currentNode % 100) << 1) + 1] - 20 - 40), 16, 18, 0, 0);
        } else {
            GraphicsUtil.drawClipped(screenGraphics, charImages[0],(collisionMap[currentNode / 100][(currentNode % 100) << 1] - 8 + 24 + 40),
                    (collisionMap[currentNode / 100][((currentNode % 100) << 1) + 1] - 22 - 40), 16, 18, 0, 0);
        }
        // Keeps blinkPhase in 0..1 for the next frame.
        blinkPhase %= 2;

        // Footer and the name of the selected node
        DialogPanel.drawFooter(screenGraphics, "\u786e\u5b9a", null);
        // The node name is looked up with the same row and column split as the cursor.
        DialogPanel.drawOutlinedText(screenGraphics, locationNames[currentNode / 100][currentNode % 100], -1,
                30 - fontHeight >> 1, 0xFFFFCD, 0x4B2200, 20);

        // Picking an open node copies its level id into workingLevel and moves to gameMode 2; a
        // node that is not open ignores the key.
        if (isKeyHeld(49184)) {
            if (nodeLocked[currentNode / 100][currentNode % 100] == 0) {
                workingLevel = levelIds[currentNode / 100][currentNode % 100];
                nodeLocked[currentNode / 100][currentNode % 100] = 0;
                gameMode = 2;
            }
        } else if (isKeyHeld(4112)) {
            // Move to the linked node in slot 3 if it is open
            for (int i = 0; i < layerOffsets.length / 5; i++) {
                if (currentNode == layerOffsets[i * 5 + 0] - 1) {
                    // The target is moved to only when it is open. Example: a stored 204 means
                    // node 203, checked at nodeLocked[2][3].
                    if (nodeLocked[(layerOffsets[i * 5 + 3] - 1) / 100][(layerOffsets[i * 5 + 3] - 1) % 100] == 0) {
                        currentNode = layerOffsets[i * 5 + 3] - 1;
                    }
                    return;
                }
            }
        } else if (isKeyHeld(8256)) {
            // Move to the linked node in slot 4 if it is open
            for (int i = 0; i < this.layerOffsets.length / 5; i++) {
                if (currentNode == this.layerOffsets[i * 5 + 0] - 1) {
                    if (nodeLocked[(this.layerOffsets[i * 5 + 4] - 1) / 100][(this.layerOffsets[i * 5 + 4] - 1) % 100] == 0) {
                        currentNode = this.layerOffsets[i * 5 + 4] - 1;
                    }
                    return;
                }
            }
        } else if (isKeyHeld(1028)) {
            // Move to the linked node in slot 1 if it is open
            for (int i = 0; i < this.layerOffsets.length / 5; i++) {
                if (currentNode == this.layerOffsets[i * 5 + 0] - 1) {
                    if (nodeLocked[(this.layerOffsets[i * 5 + 1] - 1) / 100][(this.layerOffsets[i * 5 + 1] - 1) % 100] == 0) {
                        currentNode = this.layerOffsets[i * 5 + 1] - 1;
                    }
                    return;
                }
            }
        } else if (isKeyHeld(2304)) {
            // Move to the linked node in slot 2 if it is open
            for (int i = 0; i < this.layerOffsets.length / 5; i++) {
                if (currentNode == this.layerOffsets[i * 5 + 0] - 1) {
                    if (nodeLocked[(this.layerOffsets[i * 5 + 2] - 1) / 100][(this.layerOffsets[i * 5 + 2] - 1) % 100] == 0) {
                        currentNode = this.layerOffsets[i * 5 + 2] - 1;
                    }
                    return;
                }
            }
        }

    }

    /**
     * Draws the framed message box with a queued message typed out.
     *
     * @param nodeId index of the message in the queue
     * @param h height of the box
     */
    private static void drawMessageBox(int nodeId, int offsetY, int h, int custom) {
        // Outer frame at y 105 with height h, and an inner frame inset by 3 px on every side.
        GraphicsUtil.drawFrame(screenGraphics, 0, 105, 320, h, 0xFFB001, 0xF98E08);
        GraphicsUtil.drawFrame(screenGraphics, 3, 108, 314, h - 6, 0xF98E08, 0x8E4629);
        
        // Draw typewriter text
        DialogPanel.drawTypewriter(screenGraphics, messageLog[nodeId], 0xFFFFFF, (320 - (318 - FontWidth) + 4) >> 1,110 + ((20 - fontHeight) >> 1),
                320 - FontWidth, fontHeight * ((h - 3 * 2) / fontHeight));

        // Confirm shows the rest of the page, then turns pages; after the last page the message is removed
        if (isKeyHeld(49184))
        {
            // The first press shows the whole current page; the next presses turn pages; once no
            // page is left the panel is reset and the slot is emptied, which frees it for
            // queueMessage.
            if (DialogPanel.isPageDone()) {
                if (!DialogPanel.nextPage()) {
					DialogPanel.reset(false);
					messageLog[nodeId] = null;
                }
            }else {
				DialogPanel.showAllLines();
			}
        }
    }

    /**
     * Draws a queued message typed out, then the framed box over it and the
     * message as a single centred line.
     *
     * @param nodeId index of the message in the queue
     * @param h height of the box
     */
    private static void drawMessageText(int nodeId, int offsetY, int h, int custom) {
        // Draw typewriter text
    	DialogPanel.drawTypewriter(screenGraphics, messageLog[nodeId], 0xFFFFFF, (320 - (318 - FontWidth) + 4) >> 1,110 + ((20 - fontHeight) >> 1),
                320 - FontWidth, fontHeight * ((h - 3 * 2) / fontHeight));
        // The frames are drawn after the typed text, so they cover it, and the message is then
        // written once more as one line centred at x 160.
        GraphicsUtil.drawFrame(screenGraphics, 0, 105, 320, h, 0xFFB001, 0xF98E08);
        GraphicsUtil.drawFrame(screenGraphics, 3, 108, 314, h - 6, 0xF98E08, 0x8E4629);
        screenGraphics.setColor(0xFFFFFF);
        // The clip is reset so the centred line is not cut by a clip left by the typewriter.
        screenGraphics.setClip(0, 0, 320, 240);
        screenGraphics.drawString(messageLog[nodeId], 160,110 + ((20 - fontHeight) >> 1),
                Graphics.HCENTER | Graphics.TOP);

        // Confirm shows the rest of the page, then turns pages; after the last page the message is removed
        if (isKeyHeld(49184))
        {
            // Paging and removing work as in drawMessageBox: finished pages turn, and the slot
            // empties after the last one.
            if (DialogPanel.isPageDone()) {
                if (!DialogPanel.nextPage()) {
					DialogPanel.reset(false);
					messageLog[nodeId] = null;
                }
            }else {
				DialogPanel.showAllLines();
			}
        }
    }
}
