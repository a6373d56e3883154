/*
 * Drives every frame of the game screen. render is called with the frame's Graphics, works out
 * which keys went down since the last frame, then switches on gameMode to draw and advance exactly
 * one screen: the music prompt, the logo run, the title menu, field play with its dialogs, the
 * shop, skill, quest and save screens, and the option pages. Nearly all state is static and shared
 * with the inherited GameState2 members and with ScriptRunner, Camera, TileMap and DialogPanel.
 * Each branch moves the game on by writing gameMode, subMode, frameCounter2, buyCount or
 * menuScreen, and the next frame's switch reads these. screenGraphics is set only for the length
 * of one render call.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DataLoader;
import unnamed.DialogPanel;
import unnamed.FontSizes;
import unnamed.GraphicsUtil;
import unnamed.MusicPlayer;
import unnamed.NinePatchRenderer;
import unnamed.TileMap;

// Screen controller: holds the shared UI state and draws and updates the current game mode each frame.
public final class MenuScreen extends GameState2 implements FontSizes {
    /**
     * Instance player for named tracks; play takes a track name, a looping flag and 1, while
     * stopping always goes through the static MusicPlayer.stop. The inherited animating flag works
     * as the music switch: a track is only started where animating is true.
     */
    public MusicPlayer soundPlayer = new MusicPlayer();
    /**
     * Camera instance whose update(true) advances the world. It runs in the intro scene only when
     * no dialog is open, and in field play only when activeEventCount() is zero.
     */
    public static Camera dataStore = new Camera();
    /**
     * Portrait drawn in the shop menu only when headLoaded is also true. headSkipFlag pins it to
     * the left edge; otherwise it sits against the right edge. Its bottom edge is at y 181 in both
     * cases. Leaving the shop menu, by confirming or by going back, sets it to null.
     */
    private static Image headImage2;
    private Image moneyImage;
    private Image frameImage;
    /**
     * Digit strip that GraphicsUtil.drawNumber uses to draw the gold amount, in 7 by 7 cells, on
     * the skill screens.
     */
    private static Image barImage;
    /**
     * Two full-screen frames for the flash effect: one per frame, index 0 and then index 1, after
     * which flashEffect clears itself.
     */
    private static Image[] flashImages = new Image[2];
    public static Image panelImage;
    private static Image attackImage;
    /**
     * Shared image table. This screen reads slots 1, 2, 4, 9, 16, 18, 19 and 20. Entering the
     * intro scene (mode 4, step 0) sets every slot to null, so any mode that draws them needs them
     * loaded again first.
     */
    private static Image[] splashImages = new Image[22];
    private static Image bboxImage;
    private static Image logoImage2;
    private static Image logoImage3;
    private static Image armorImage;
    /**
     * Cleared when the intro scene is set up; it is not read anywhere in this screen.
     */
    public static boolean gameRunning = false;
    /**
     * Reset to 0 whenever the logo run ends or a title choice is confirmed.
     */
    public static int frameCount;
    private static int frameCounter;
    private static int settingsSelection;
    /**
     * Option page shown by mode 11. The title menu sets it equal to the chosen option number, so 2
     * gives the sound settings page, 3 the help list and 4 the about list.
     */
    private static byte menuPage;
    /**
     * While set, field play shows the save confirmation instead of running the world.
     */
    private static boolean saveDialogOpen = false;
    /**
     * While set, field play shows the death prompt, and the world is frozen behind it.
     */
    static boolean deathDialogOpen = false;
    /**
     * Two labels are written here when mode 67 sets up the save NPC menu.
     */
    private static String[] saveChoices;
    private Image[] buttonLabelImages;
    /**
     * Step counter within modes 3 and 4. Mode 4 moves from step 0 (setup) to step 1 (running the
     * scene) on its own; step 2 runs only once something else sets it. The logo run leaves it at 5
     * when it hands over to mode 6.
     */
    static int frameCounter2 = 0;
    static int stepCounter = 0;
    /**
     * Reset to 0 with the other intro-scene fields; it is not read in render.
     */
    static byte cutsceneFlag = 0;
    static byte moveDir = 0;
    /**
     * When true, the intro scene's step 1 covers the whole screen with the solid colour built from
     * tintRed, tintGreen and tintBlue. The intro setup resets all four fields to off and black.
     */
    static boolean tintActive = false;
    static int tintRed = 0;
    static int tintGreen = 0;
    static int tintBlue = 0;
    /**
     * Scene code read as group times 100 plus index into locationNames. For example, 203 selects
     * locationNames[2][3] as the title shown while messageTimer runs.
     */
    static int currentNode;
    /**
     * Nonzero while a queued message must be shown before play goes on. 1 draws the message with x
     * argument 30 and 2 with 50. It drops back to 0 on the first frame that finds messageLog
     * empty.
     */
    static byte actionCode = 0;
    /**
     * Chooses drawMessageText when true and drawMessageBox when false for the pending message.
     */
    static boolean altMessageStyle = false;
    /**
     * Ten message slots. Only the lowest non-null slot is drawn on a frame, and a pending action
     * ends only once every slot is null.
     */
    private static String[] messageLog = new String[10];
    /**
     * Death prompt selection: 0 means nothing chosen yet, 1 means yes (continue) and 2 means no.
     * Confirming while it is still 0 takes the no path, because only a value of 1 reloads.
     */
    static byte deathChoice = 0;
    /**
     * Sub-screen selector shared by several modes. In the shop menu it is 0 to 3 (equipment buy
     * and sell, item buy and sell), and mode 20 reuses that value to pick the buy or sell screen.
     * It also picks the screens of mode 17 and the skill-learning steps of mode 25.
     */
    static int menuScreen = 0;
    private int cursor;
    private int equipPage;
    /**
     * Set after a skill-learning attempt so that the next frames show skillCostText in a popup
     * instead of taking input.
     */
    private boolean messagePending;
    /**
     * Quest index for the objectives screen. Entry 2n of dialogTexts2 is its title and entry 2n+1
     * its body text.
     */
    private int itemCategoryIndex;
    private String[] dialogTexts2;
    /**
     * Text of the last skill-learning result: the cost and level needed, "already at max level",
     * success, or failure.
     */
    private static String skillCostText;
    /**
     * Save slot used both by saveProgress in the save dialog and by loadProgress when continuing
     * after death.
     */
    private static int archiveSlot;
    /**
     * One flag per save slot, refilled from hasSave just before the title menu opens the save menu
     * (mode 18).
     */
    private boolean[] archiveExists;
    /**
     * Used here as the step counter of modes 1 and 8. In mode 1, 0 is the music prompt, 1 runs
     * LogoScreen and any other value plays the three-image logo run. Mode 8 uses 0 and 1 and
     * resets to 0 when it leaves.
     */
    private int buyCount;
    /**
     * Settings labels. Mode 9 rewrites entry 3 every frame from animating, so the sound line
     * always matches the current music switch.
     */
    private static String[] settingLabels;
    private static boolean cutsceneDone;
    /**
     * Set when the intro scene starts. It decides where going back from an option page leads: the
     * in-game settings list (mode 9) when true, or the title menu (mode 5) when false.
     */
    private boolean inGame;
    /**
     * True from the moment the player enters a zone of mapLayouts until no tracked enemy is left.
     * While true, door checks are skipped and the camera stays inside the zone's limits.
     */
    private boolean battleActive;
    /**
     * Index of the active zone within the level's mapLayouts row, so its fields sit at
     * battleTurn*7 to battleTurn*7+6.
     */
    private int battleTurn;
    /**
     * Zones per level, addressed [levelNumber/100][levelNumber%100-1], seven ints each. Field 0 is
     * a fired flag, fields 1 and 2 are the left and right camera limits, and fields 3 to 6 are the
     * trigger rectangle x, y, width and height. A null row means the level has no zones.
     */
    private static int[][][] mapLayouts;
    /**
     * Draws attackImage 120 pixels above the actor at attackerIndex for six frames. animState
     * counts 1 to 6, and when it passes 5 the flag clears and animState returns to 0.
     */
    static boolean attackFlash;
    private byte animState;
    /**
     * actorPool indices of enemies that were visible and in state 14 when the zone began. The list
     * is grown one slot at a time by copying, and while any listed actor still has flags[3] set,
     * the battle stays active.
     */
    private int[] attackDelays;
    /**
     * Doors per level, with the same addressing as mapLayouts and six ints each. Fields 0 and 1
     * give the door's x and bottom y; field 2 is the target scene, where 0 means the world map;
     * field 3 is a direction code; field 4 is the arrival x; field 5 is the arrival y.
     */
    private int[][][] mapData;
    static boolean refreshNeeded;
    /**
     * When it is 3, a door whose target is 103 leads to scene 109 instead; all other targets are
     * used as stored.
     */
    private int eventMode;
    static boolean inputLocked;
    /**
     * Flat list of floating-text records, effectStride ints each. New records are appended by
     * copying into a longer array. A picked-up drop writes nine fields, so effectStride must be at
     * least 9.
     */
    private static int[] effectQueue;
    private static int effectStride;
    /**
     * Flat list of drops on the ground, dropStride ints each: field 0 is x, field 1 is bottom y,
     * field 2 is the item type (which is also the icon column) and field 3 is the amount.
     */
    private static int[] dropQueue;
    private static int dropStride;
    /**
     * Horizontal strip of 27 by 20 drop icons; a drop of type t shows column t.
     */
    private Image dropIcon;
    public static boolean flashEffect;
    /**
     * Frame index into flashImages, either 0 or 1.
     */
    private byte flashFrame;
    private Image faceImage;
    /**
     * While true, field play does nothing but run the fade, then calls ScriptRunner.idle once the
     * fade reports it is done.
     */
    public static boolean fadingIn;
    private static boolean shopMenuOpen;
    /**
     * Counts up to 30. While it is below 30, field play runs in a locked view with frameImage over
     * it. Resetting it to 0, as quest steps 14 and 15 do, replays the 30 frames.
     */
    static int fadeTimer;
    /**
     * Frames left to show the scene title. It counts down by one on each drawn play frame.
     */
    private int messageTimer;
    /**
     * actorPool index that the attack image is drawn above while attackFlash is set.
     */
    private static int attackerIndex;
    /**
     * Set positive when a settings choice is made. Mode 9 then calls handleMenuKey with
     * settingsSelection and clears it back to 0.
     */
    private static int settingResult;
    /**
     * Title menu labels. The inherited difficulty field is the 1-based selection, so
     * equipNames[difficulty - 1] is the option drawn.
     */
    private String[] equipNames;
    /**
     * Title animation tick, kept in the range 0 to 11 by the modulo after each increment.
     */
    private int animTick;
    /**
     * Pixel offset of the title image's slide. It grows by 20 per frame until the image's top, at
     * -height plus this value, reaches 25.
     */
    private int equipCount;
    /**
     * Counts the 12 flash frames of the title intro once the slide has finished.
     */
    private int blinkTick2;
    /**
     * Counts 0 to 7 once the flash has finished, driving the three-frame banner; input is accepted
     * only after it reaches 7.
     */
    private int inventoryCursor;
    /**
     * Reset to -1 when the intro scene is set up.
     */
    static int currentId;
    static int pendingValue;
    static int eventParam;
    static String[] textLines;
    private static boolean headLoaded;
    private static boolean headSkipFlag;

    // ===================================================================
    // Core render dispatcher
    // ===================================================================
    public final void render(Graphics graphics) {
        // Newly pressed keys: bits set in keyMask now that were clear in heldKeys, which still
        // holds last frame's mask. For example, heldKeys 0x100 and keyMask 0x300 give 0x200.
        prevKeys = ~heldKeys & keyMask;
        // Stores this frame's mask so that the next frame can find what changed.
        heldKeys = keyMask;
        screenGraphics = graphics;
        // Every frame starts with a full 320 by 240 clip, whatever an earlier screen left behind.
        GraphicsUtil.clearClip(screenGraphics, 0, 0, 320, 240);
        try {
            // While SaveData reports enabled, nothing is drawn and the frame ends at once, but the
            // key bookkeeping still runs exactly as at the normal end of a frame.
            if (SaveData.isEnabled()) {
                // Any recorded release wipes the whole keyMask, not just the released bits, so a
                // key must be reported again before it counts as held.
                if (releasedKeys != 0) {
                    keyMask = 0;
                }
                releasedKeys = 0;
                screenGraphics = null;
                return;
            }
            // Dispatch on gameMode. Each case draws one frame and may set a new mode, which takes
            // effect on the next render call.
            switch (gameMode) {
                case -3:
                    showExitConfirm();
                    break;
                case -2:
                    showTitle();
                    break;
                case 0:
                    showExitMenu();
                    break;
                case 1:
                    // Mode 1 runs in steps held in buyCount: the music prompt, then LogoScreen,
                    // then the logo images.
                    switch (buyCount) {
                        case 0:
                            screenGraphics.setColor(0);
                            screenGraphics.fillRect(0, 0, 320, 240);
                            // Until bboxImage exists, only black is drawn and the keys are
                            // ignored, so the prompt cannot be answered before its image has
                            // loaded.
                            if (bboxImage != null) {
                                screenGraphics.drawImage(bboxImage, 160, 120, 3);
                                DialogPanel.drawOutlinedText(screenGraphics, "关闭音乐游戏更加流畅", -1, 240 - (lineHeight + 2) * 3, 0xFFE45F, 0, 20);
                                DialogPanel.drawOutlinedText(screenGraphics, "是否开启音乐？", -1, 240 - (lineHeight + 2 << 1), 0xFFE45F, 0, 20);
                                DialogPanel.drawFooter(screenGraphics, "是", "否");
                                // Bit 32768 turns music on: it plays the short track once, sets
                                // animating and moves to step 1. Bit 65536 moves on with music
                                // off.
                                if ((prevKeys & 32768) != 0) {
                                    soundPlayer.play("gj", false, 1);
                                    animating = true;
                                    buyCount = 1;
                                } else if ((prevKeys & 65536) != 0) {
                                    animating = false;
                                    buyCount = 1;
                                }
                            }
                            break;
                        case 1:
                            LogoScreen.render();
                            break;
                        default:
                            // logo sequence: three images, twenty frames each
                            if (++subMode < 20) {
                                screenGraphics.setColor(0xFFFFFF);
                                screenGraphics.fillRect(0, 0, 320, 240);
                                if (bboxImage != null) {
                                    screenGraphics.drawImage(bboxImage, 160, 120, 3);
                                }
                                break;
                            }
                            if (subMode < 40) {
                                screenGraphics.setColor(0xFFFFFF);
                                screenGraphics.fillRect(0, 0, 320, 240);
                                if (logoImage2 != null) {
                                    screenGraphics.drawImage(logoImage2, 160, 120, 3);
                                }
                                break;
                            }
                            if (subMode < 60) {
                                screenGraphics.setColor(0xFFFFFF);
                                screenGraphics.fillRect(0, 0, 320, 240);
                                if (logoImage2 != null) {
                                    screenGraphics.drawImage(logoImage3, 160, 120, 3);
                                }
                                break;
                            }
                            // The logo run ends by handing over to mode 6, with frameCounter2 at 5
                            // and all counters cleared for the next screen.
                            gameMode = 6;
                            frameCounter2 = 5;
                            stepCounter = 0;
                            subMode = 0;
                            frameCount = 0;
                            break;
                    }
                    break;
                case 2:
                    // Mode 2 leaves the whole frame to updateState; continuing after death sets
                    // this mode.
                    updateState();
                    break;
                case 3:
                    // Mode 3 works in frameCounter2 steps: step 0 loads the transition images,
                    // step 1 plays the transition and step 2 drops the button label images.
                    switch (frameCounter2) {
                        case 0:
                            loadTransitionImages();
                            break;
                        case 1:
                            playTransition();
                            break;
                        case 2:
                            buttonLabelImages = null;
                            break;
                    }
                    break;
                case 4:
                    switch (frameCounter2) {
                        case 0:
                            // Step 0 of the intro scene: every splash image, the music, the tint
                            // and the per-level fields are reset before anything of the scene is
                            // loaded.
                            for (int i = 0; i < splashImages.length; i++) {
                                splashImages[i] = null;
                            }
                            MusicPlayer.stop();
                            cutsceneFlag = 0;
                            moveDir = 0;
                            tintActive = false;
                            tintRed = 0;
                            tintGreen = 0;
                            tintBlue = 0;
                            stageIndex = 0;
                            gameRunning = false;
                            tileGrid = null;
                            totalTime = 0;
                            musicPlaying = false;
                            pendingReward = 0;
                            currentId = -1;
                            inGame = true;
                            cutsceneDone = false;
                            TileMap.paused = false;
                            sfxEnabled = true;
                            GameState.mapOpened = false;
                            fadeTimer = 30;
                            frameCounter = 0;
                            showNumber(-1, -1);
                            DialogPanel.reset(false);
                            Camera.shake(0, 0);
                            // A subMode of 0 becomes 1; any other value is kept as it is.
                            if (subMode == 0) {
                                subMode = 1;
                            }
                            // Images are released first. Then level 620, script 0, the gate images
                            // and the level tiles are loaded, and Camera.rebuildSlots runs only
                            // after the tiles are in place.
                            releaseImages(true);
                            ScriptRunner.loadLevel(620);
                            ScriptRunner.loadScript(0);
                            loadGateImages();
                            TileMap.loadImages("/level2_tile.png", "/level2_0_tile.png", "/level2_0_tile_Back.png");
                            Camera.rebuildSlots();
                            cameraX = 220;
                            cameraY = 0;
                            // questExtra[0] is run as a script before questExtra is replaced by
                            // the table from dalog.bin, so the entry that runs comes from the old
                            // table.
                            openDialog(0, 0);
                            ScriptRunner.runScript(GameState.questExtra[0]);
                            GameState.questExtra = DataLoader.loadString2D("/dalog.bin");
                            Camera.changeFocus(8);
                            // The camera is held between x 220 and 460, which matches the starting
                            // cameraX of 220.
                            Camera.setLimits(220, 460);
                            if (animating) {
                                soundPlayer.play("menu", true, 1);
                            }
                            // The step advances just once, so every later frame runs the scene in
                            // step 1 until something sets step 2.
                            frameCounter2++;
                            break;
                        case 1:
                            // While a dialog is open, the world is drawn but not updated, so
                            // actors freeze behind the text.
                            if (dialogOpen) {
                                TileMap.drawMap(cameraX, cameraY, screenGraphics);
                                Camera.renderActors();
                                drawDialog();
                            } else {
                                dataStore.update(true);
                                TileMap.drawMap(cameraX, cameraY, screenGraphics);
                                Camera.renderActors();
                                // The tint is a solid fill over the whole screen. MIDP colours
                                // carry no alpha, so it hides the scene completely until
                                // tintActive is cleared.
                                if (tintActive) {
                                    screenGraphics.setClip(0, 0, 320, 240);
                                    screenGraphics.setColor(tintRed, tintGreen, tintBlue);
                                    screenGraphics.fillRect(0, 0, 320, 240);
                                }
                            }
                            break;
                        case 2:
                            // Step 2 leaves the intro: level 1, map paused, images released, the
                            // first story line run, and a move to scene 1 at 120, 208.
                            levelNumber = 1;
                            subMode = 0;
                            TileMap.paused = true;
                            releaseImages(true);
                            ScriptRunner.runScript(GameState.storyLines[0]);
                            ScriptRunner.goToSceneAt(1, 120, 208, 1);
                            break;
                    }
                    break;
                case 5:
                    // Mode 5 is the title menu. The red fill is drawn first and is then covered by
                    // the full background image.
                    GraphicsUtil.fillScreen(screenGraphics, 0xFF0000);
                    GraphicsUtil.clearClip(screenGraphics, 0, 0, 320, 240);
                    screenGraphics.drawImage(splashImages[1], 0, 0, 20);
                    screenGraphics.setClip(30, 105, 99, 164);
                    // The clip shows a single 99-pixel frame of a two-frame strip. animTick/6%2 is
                    // 0 for ticks 0 to 5 and 1 for ticks 6 to 11, so the strip shifts 99 pixels
                    // left every six ticks.
                    screenGraphics.drawImage(splashImages[20], 30 - animTick / 6 % 2 * 99, 105, 0);
                    screenGraphics.setClip(0, 0, 320, 240);
                    screenGraphics.drawImage(splashImages[18], 150, -splashImages[18].getHeight() + equipCount, 0);
                    screenGraphics.setClip(190, 164, 48, 121);
                    // The clip covers x 190 to 237. For inventoryCursor 0 and 1, the strip starts
                    // at 238 and nothing shows. Values 2 and 3 give x 190 (frame 0), 4 and 5 give
                    // 142 (frame 1), and 6 and 7 give 94 (frame 2).
                    screenGraphics.drawImage(splashImages[19], 238 - inventoryCursor / 2 * 48, 164, 0);
                    // The two arrows beside the option wobble by animTick/3%3, which is 0 to 2
                    // pixels, moving in opposite directions.
                    GraphicsUtil.drawImageAt(screenGraphics, splashImages[4], 113 - animTick / 3 % 3 - 12, 211);
                    GraphicsUtil.drawIcon(screenGraphics, splashImages[4], 195 + animTick / 3 % 3 + 12, 211, 12, 17, 0, 0);
                    animTick++;
                    animTick %= 12;
                    // The label is drawn red only when the selection is the second-to-last option
                    // and white otherwise. Its y centres a line of text in the 26-pixel band at
                    // 187, plus 20.
                    DialogPanel.drawOutlinedText(screenGraphics, equipNames[difficulty - 1], -1, 187 + (26 - lineHeight >> 1) + 20, difficulty - 1 == equipNames.length - 1 - 1 ? 0xFF0000 : 0xFFFFFF, 0, 20);
                    screenGraphics.setColor(0xFFFFFF);
                    // While blinkTick2/2 is odd (2, 3, 6, 7, 10 and 11), the screen is filled
                    // white, giving three flashes.
                    if (blinkTick2 / 2 % 2 == 1) {
                        screenGraphics.setClip(0, 0, 320, 240);
                        screenGraphics.fillRect(0, 0, 320, 240);
                    }
                    // intro animation: slide the title in, flash, then open the menu
                    if (-splashImages[18].getHeight() + equipCount < 25) {
                        equipCount += 20;
                    } else if (blinkTick2 < 12 && -splashImages[18].getHeight() + equipCount >= 25) {
                        blinkTick2++;
                    } else if (inventoryCursor < 7) {
                        inventoryCursor++;
                    } else {
                        // Confirming acts on the selection: 1 opens the save menu, 2 to 4 open an
                        // option page, 5 goes to mode -2 and 6 to mode 0.
                        if (isKeyHeld(49184)) {
                            switch (difficulty) {
                                case 1:
                                    // The slot flags are refreshed immediately before the save
                                    // menu, so it shows the saves that exist now.
                                    for (int i = 0; i < archiveExists.length; i++) {
                                        archiveExists[i] = hasSave(i);
                                    }
                                    gameMode = 18;
                                    break;
                                case 2:
                                case 3:
                                case 4: {
                                    // page minus 1 is just difficulty again. For example,
                                    // difficulty 3 sets menuPage 3, which mode 11 draws as the
                                    // help list.
                                    int page = difficulty + 1;
                                    subMode = 0;
                                    menuPage = (byte) (page - 1);
                                    gameMode = 11;
                                    break;
                                }
                                case 5:
                                    gameMode = -2;
                                    break;
                                case 6:
                                    gameMode = 0;
                                    break;
                            }
                            // After any confirm, subMode and frameCount are cleared, even when the
                            // selection matched no case and the mode is unchanged.
                            subMode = 0;
                            frameCount = 0;
                        }
                        // Moving wraps around: stepping back from 1 lands on equipNames.length,
                        // and stepping past the last option lands on 1.
                        if (isKeyHeld(5140)) {
                            difficulty--;
                            if (difficulty < 1) {
                                difficulty = equipNames.length;
                            }
                        } else if (isKeyHeld(10560)) {
                            difficulty++;
                            if (difficulty > equipNames.length) {
                                difficulty = 1;
                            }
                        }
                    }
                    break;
                case 6:
                    loadAssets();
                    break;
                case 7:
                    // During the fade-in, nothing else is drawn or updated. When updateFade
                    // returns true, the flag clears and the script runner's idle step runs once.
                    if (fadingIn) {
                        if (GraphicsUtil.updateFade(screenGraphics, true, 2, 1)) {
                            fadingIn = false;
                            ScriptRunner.idle();
                        }
                        break;
                    }

                    // Priority order: system menu, the 30-frame locked view, a pending message
                    // action, then the dialog, shop, save and death screens, and normal play last.
                    // Only the first case that matches runs on a given frame.
                    if (systemMenuOpen) {
                        handleSystemMenu();
                    } else if (fadeTimer < 30) {
                        // During these frames setState(3) runs and sound effects are off. The
                        // frame on which fadeTimer reaches 30 also moves lastEvent from 1 to 2
                        // when it was 1.
                        setState(3);
                        sfxEnabled = false;
                        dataStore.update(true);
                        TileMap.drawMap(cameraX, cameraY, screenGraphics);
                        drawDecor();
                        drawClouds();
                        if (faceImage != null) {
                            screenGraphics.drawImage(faceImage, 90, 208, 36);
                        }
                        Camera.renderActors();
                        drawStatusPanel();
                        GraphicsUtil.drawImageAt(screenGraphics, frameImage, 61, 68);
                        fadeTimer++;
                        if (fadeTimer == 30 && lastEvent == 1) {
                            lastEvent = 2;
                        }
                    } else if (actionCode != 0) {
                        TileMap.drawMap(cameraX, cameraY, screenGraphics);
                        drawDecor();
                        drawClouds();
                        Camera.renderActors();
                        if (faceImage != null) {
                            screenGraphics.drawImage(faceImage, 90, 208, 36);
                        }

                        drawStatusPanel();
                        // the action stays pending while a message is still queued
                        boolean found = false;
                        // Both styles stop at the first non-null slot, so only one message is
                        // drawn per frame. found stays true until every slot is empty.
                        if (altMessageStyle) {
                            for (int i = 0; i < messageLog.length; i++) {
                                if (messageLog[i] != null) {
                                    if (actionCode == 1) {
                                        drawMessageText(i, 320, 30, 105);
                                    } else if (actionCode == 2) {
                                        drawMessageText(i, 320, 50, 105);
                                    }
                                    found = true;
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < messageLog.length; i++) {
                                if (messageLog[i] != null) {
                                    if (actionCode == 1) {
                                        drawMessageBox(i, 320, 30, 105);
                                    } else if (actionCode == 2) {
                                        drawMessageBox(i, 320, 50, 105);
                                    }
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            actionCode = 0;
                        }

                    } else {

                        if (dialogOpen) {
                            TileMap.drawMap(cameraX, cameraY, screenGraphics);
                            drawDecor();
                            drawClouds();
                            Camera.renderActors();
                            if (faceImage != null) {
                                screenGraphics.drawImage(faceImage, 90, 208, 36);
                            }

                            drawStatusPanel();
                            drawDialog();
                        } else if (shopMenuOpen) {
                            TileMap.drawMap(cameraX, cameraY, screenGraphics);
                            drawDecor();
                            drawClouds();
                            Camera.renderActors();
                            drawStatusPanel();
                            // Labels indexed by menuScreen. Entries 0 and 2 are drawn highlighted
                            // at y 185 and entries 1 and 3 at y 210, over the plain pair for the
                            // equipment (0, 1) or item (2, 3) side.
                            String[] shopLabels = {"装备购买", "装备卖出", "道具购买", "道具卖出"};

                            if (headImage2 != null && headLoaded) {
                                if (headSkipFlag) {
                                    GraphicsUtil.drawImageAt(screenGraphics, headImage2, 0, 181 - headImage2.getHeight());
                                } else {
                                    GraphicsUtil.drawImageAt(screenGraphics, headImage2, 320 - headImage2.getWidth(), 181 - headImage2.getHeight());
                                }
                            }
                            GraphicsUtil.drawImageAt(screenGraphics, armorImage, 0, 180);
                            screenGraphics.drawString(menuScreen != 0 && menuScreen != 1 ? "道具购买" : "装备购买", 160, 185, 17);
                            screenGraphics.drawString(menuScreen != 0 && menuScreen != 1 ? "道具卖出" : "装备卖出", 160, 210, 17);
                            DialogPanel.drawShadowText(screenGraphics, shopLabels[menuScreen], 160, menuScreen != 0 && menuScreen != 2 ? 210 : 185, 0xFF0000, 0xFFFFFF, 17);
                            // Up and down move only within a pair (0 with 1, 2 with 3), so the
                            // shop menu never switches between the equipment and item sides.
                            if (isKeyHeld(1028)) {
                                if (menuScreen == 1) {
                                    menuScreen = 0;
                                } else if (menuScreen == 3) {
                                    menuScreen = 2;
                                }
                            } else if (isKeyHeld(2304)) {
                                if (menuScreen == 0) {
                                    menuScreen = 1;
                                } else if (menuScreen == 2) {
                                    menuScreen = 3;
                                }
                            } else if (isKeyHeld(49184)) {
                                gameMode = 19;
                                headImage2 = null;
                                shopMenuOpen = false;
                            } else if (isKeyHeld(65536)) {
                                headLoaded = false;
                                menuScreen = 0;
                                headImage2 = null;
                                shopMenuOpen = false;
                            }
                        } else if (saveDialogOpen) {
                            TileMap.drawMap(cameraX, cameraY, screenGraphics);
                            Camera.renderActors();
                            drawStatusPanel();
                            int confirm;
                            // 1 means yes and 2 means no. Any other result leaves saveDialogOpen
                            // set, so the box is drawn and asked again on the next frame.
                            if ((confirm = drawConfirmBox("存储游戏记录？", "是", "否")) == 1) {

                                // Level 101 saves without the gold test. It can also move quest 15
                                // from state 2 to 3, and the fadeTimer reset then replays the
                                // 30-frame locked view.
                                if (levelNumber != 101) {
                                    if (GameState.gold >= 0) {
                                        GameState.gold = GameState.gold;
                                        saveProgress(archiveSlot);
                                        showMessage("游戏存储成功。", (byte) 1);
                                    } else {
                                        //显示带有金币的存储失败消息。
                                        showMessage("存储失败金币不足。", (byte) 1);
                                    }
                                } else {
                                    saveProgress(archiveSlot);
                                    showMessage("游戏存储成功。", (byte) 1);
                                    if (GameState.questState(15) == 2) {
                                        GameState.setQuestState(15, 3);
                                        fadeTimer = 0;
                                    }
                                }
                                // Both outcomes of the yes answer close the dialog, and the
                                // message shown through showMessage takes over from there.
                                saveDialogOpen = false;
                            } else if (confirm == 2) {
                                saveDialogOpen = false;
                            }
                        } else if (deathDialogOpen) {

                            TileMap.drawMap(cameraX, cameraY, screenGraphics);
                            drawDecor();
                            drawClouds();
                            Camera.renderActors();

                            drawStatusPanel();

                            // The death prompt sits over the frozen scene: a panel image at 0, 90
                            // with its question and the yes/no pair, with the chosen side in red.
                            drawImageIfPresent(splashImages[16], 0, 90, 60);
                            screenGraphics.setClip(0, 0, 320, 240);
                            screenGraphics.setColor(0);
                            screenGraphics.drawString("您已死亡，是否继续游戏？", 160, 96, 17);
                            screenGraphics.setColor(deathChoice == 1 ? 0xFF0000 : 0);
                            screenGraphics.drawString("是", 120, 121, 17);
                            screenGraphics.setColor(deathChoice == 2 ? 0xFF0000 : 0);
                            screenGraphics.drawString("否", 200, 121, 17);
                            if (isKeyHeld(4112)) {
                                deathChoice = 1;
                            } else if (isKeyHeld(8256)) {
                                deathChoice = 2;
                            } else if (isKeyHeld(16416)) {
                                // Continuing drops the GameState tables, releases images, rebuilds
                                // the scene, reloads archiveSlot and returns to mode 2. Declining
                                // goes back to the menu through returnToMenu.
                                if (deathChoice == 1) {
                                    GameState.itemNames = null;
                                    GameState.slotValues = null;
                                    GameState.stats = null;
                                    GameState.questExtra = null;
                                    GameState.menuItems = null;
                                    GameState.menuDetails = null;
                                    GameState.menuIndices = null;
                                    releaseImages(true);
                                    initScene(false);
                                    loadProgress(archiveSlot);
                                    DialogPanel.reset(false);
                                    gameMode = 2;
                                    deathDialogOpen = false;
                                } else {
                                    returnToMenu();
                                    deathDialogOpen = false;
                                }
                            }
                        } else {
                            // Normal play, in order: script idle, door checks, zone checks, world
                            // update, drawing, drop pickup, then the HUD.
                            ScriptRunner.idle();
                            // doors of the current level: six values per entry
                            if (!battleActive) {
                                // The player's box runs from x plus offsets[0] and y plus
                                // offsets[1], 80 pixels tall and 3 plus |offsets[0] - offsets[2]|
                                // wide. Each door is a 1 by 50 strip rising from its stored point,
                                // and doors fire only in actor states 12, 1 and 2.
                                for (int i = 0; i < mapData[levelNumber / 100][levelNumber % 100 - 1].length / 6; i++) {
                                    if (hitTest((actorPool[0].xPos >> 8) + actorPool[0].offsets[0], (actorPool[0].yPos >> 8) + actorPool[0].offsets[1], 3 + Math.abs(actorPool[0].offsets[0] - actorPool[0].offsets[2]), 80,
                                            mapData[levelNumber / 100][levelNumber % 100 - 1][0 + i * 6], mapData[levelNumber / 100][levelNumber % 100 - 1][1 + i * 6] - 50, 1, 50, 0)) {
                                        if (mapData[levelNumber / 100][levelNumber % 100 - 1][2 + i * 6] != 0 && (actorPool[0].state == 12 || actorPool[0].state == 1 || actorPool[0].state == 2)) {
                                            if (eventMode == 3) {
                                                // Arrival x is field 4 plus 30 when field 3 is 0 and
                                                // field 4 minus 30 otherwise. For example, field 4
                                                // of 200 with field 3 of 0 gives 230, and field 3 is
                                                // also passed on as the last argument.
                                                ScriptRunner.goToSceneAt(mapData[levelNumber / 100][levelNumber % 100 - 1][2 + i * 6] == 103 ? 109 : mapData[levelNumber / 100][levelNumber % 100 - 1][2 + i * 6],
                                                        mapData[levelNumber / 100][levelNumber % 100 - 1][3 + i * 6] == 0 ? mapData[levelNumber / 100][levelNumber % 100 - 1][4 + i * 6] + 30 : mapData[levelNumber / 100][levelNumber % 100 - 1][4 + i * 6] - 30, mapData[levelNumber / 100][levelNumber % 100 - 1][5 + i * 6], mapData[levelNumber / 100][levelNumber % 100 - 1][3 + i * 6]);
                                            } else {
                                                ScriptRunner.goToSceneAt(mapData[levelNumber / 100][levelNumber % 100 - 1][2 + i * 6],
                                                        mapData[levelNumber / 100][levelNumber % 100 - 1][3 + i * 6] == 0 ? mapData[levelNumber / 100][levelNumber % 100 - 1][4 + i * 6] + 30 : mapData[levelNumber / 100][levelNumber % 100 - 1][4 + i * 6] - 30, mapData[levelNumber / 100][levelNumber % 100 - 1][5 + i * 6], mapData[levelNumber / 100][levelNumber % 100 - 1][3 + i * 6]);
                                            }
                                        } else if (actorPool[0].state == 12 || actorPool[0].state == 1 || actorPool[0].state == 2) {
                                            // A door whose target is 0 opens the world map instead
                                            // of a scene.
                                            loadWorldMap();
                                        }
                                    }
                                }
                            }
                            boolean hit = false;
                            // battle zones of the current level: seven values per entry
                            if (battleActive) {
                                // hit becomes true as soon as one listed enemy still has flags[3]
                                // set. If none does, the loop finishes with hit false.
                                if (attackDelays != null) {
                                    for (int i = 0; i < attackDelays.length; i++) {
                                        if (actorPool[attackDelays[i]].flags[3]) {
                                            hit = true;
                                            break;
                                        }
                                        hit = false;
                                    }
                                }
                                // Only the highest-index actor from 5 upward that has flags[3] set
                                // is examined. When its x is below field 1 and above field 2 of
                                // the active zone, hit is cleared.
                                for (int j = actorCount - 1; j >= 5; j--) {
                                    if (actorPool[j] != null) {
                                        if (actorPool[j].flags[3]) {
                                            if ((actorPool[j].xPos >> 8) < mapLayouts[levelNumber / 100][levelNumber % 100 - 1][battleTurn * 7 + 1] && (actorPool[j].xPos >> 8) > mapLayouts[levelNumber / 100][levelNumber % 100 - 1][battleTurn * 7 + 2]) {
                                                hit = false;
                                            }
                                            break;
                                        }
                                    }
                                }
                                // Ending the battle frees the camera limits and empties the enemy
                                // list, so doors are checked again from the next frame.
                                if (!hit) {
                                    Camera.resetLimits();
                                    attackDelays = null;
                                    battleActive = false;
                                }
                            } else if (mapLayouts[levelNumber / 100][levelNumber % 100 - 1] != null) {
                                for (int i = 0; i < mapLayouts[levelNumber / 100][levelNumber % 100 - 1].length / 7; i++) {
                                    // A zone fires only while its field 0 is 0 and only when the
                                    // player's point lies inside the rectangle from fields 3 to 6.
                                    if (mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7] == 0 && hitTest(actorPool[0].xPos >> 8, actorPool[0].yPos >> 8, 1, 1, mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 3], mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 4], mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 5], mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 6], 0)) {
                                        // The right limit is kept at least one screen past the
                                        // left. With fields 1 and 2 at 400 and 600, the span is
                                        // 200, so the right limit becomes 720; with 400 and 900 it
                                        // stays 900.
                                        Camera.setLimits(mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 1], (mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 2] - mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 1]) > 320 ? mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 2] : mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 1] + 320);

                                        // Marking field 0 means this zone never fires again for as
                                        // long as this mapLayouts data is kept.
                                        mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7] = 1;

                                        battleTurn = i;
                                        battleActive = true;
                                        attackFlash = true;

                                        // Every visible actor in state 14 with flags[3] set is
                                        // appended to attackDelays, from the highest index down,
                                        // and put into action 13.
                                        for (int j = actorCount - 1; j >= 0; j--) {
                                            if (actorPool[j] != null && actorPool[j].flags[3]) {
                                                if (actorPool[j].state == 14) {
                                                    if (Camera.isVisible(actorPool[j])) {
                                                        if (attackDelays != null) {
                                                            int[] array = new int[attackDelays.length];
                                                            for (int k = 0; k < array.length; k++) {
                                                                array[k] = attackDelays[k];
                                                            }
                                                            attackDelays = null;
                                                            attackDelays = new int[array.length + 1];
                                                            for (int k = 0; k < array.length; k++) {
                                                                attackDelays[k] = array[k];
                                                            }
                                                            attackDelays[attackDelays.length - 1] = j;
                                                        } else {
                                                            attackDelays = new int[1];
                                                            attackDelays[0] = j;
                                                        }
                                                        actorPool[j].setAction(13, 1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The world only advances while no events are active, but drawing
                            // continues either way.
                            if (activeEventCount() == 0) {
                                dataStore.update(true);
                            }

                            ScriptRunner.idle2();
                            TileMap.drawMap(cameraX, cameraY, screenGraphics);
                            drawDecor();
                            if (attackFlash) {
                                screenGraphics.setClip(0, 0, 320, 240);
                                screenGraphics.drawImage(attackImage, (actorPool[attackerIndex].xPos >> 8) - cameraX, (actorPool[attackerIndex].yPos >> 8) - cameraY - 120, 0);
                                animState++;
                                if (animState > 5) {
                                    attackFlash = false;
                                    animState = 0;
                                }
                            }
                            // gameMode is checked again after this frame's updates. If any of them
                            // switched it, the actors, drops, effects and HUD are not drawn this
                            // frame.
                            if (gameMode == 7) {
                                if (faceImage != null) {
                                    screenGraphics.drawImage(faceImage, 90, 208, 36);
                                }
                                Camera.renderActors();

                                drawNumberIcons();

                                // pick up drops touched by the player
                                if (dropQueue != null) {
                                    // Each drop is clipped to one 27 by 20 cell above its point,
                                    // and the strip is shifted by type times 27. For example, type
                                    // 2 shifts the strip 54 pixels left to show column 2.
                                    for (int i = 0; i < dropQueue.length / dropStride; i++) {
                                        screenGraphics.setClip(dropQueue[i * dropStride] - cameraX, dropQueue[i * dropStride + 1] - cameraY - 20, 27, 20);
                                        screenGraphics.drawImage(dropIcon, dropQueue[i * dropStride] - dropQueue[i * dropStride + 2] * 27 - cameraX, dropQueue[i * dropStride + 1] - cameraY - 20, 20);
                                        if (hitTest((actorPool[0].xPos >> 8) + actorPool[0].offsets[0], (actorPool[0].yPos >> 8) + actorPool[0].offsets[1], 3 + Math.abs(actorPool[0].offsets[0] - actorPool[0].offsets[2]), 80,
                                                dropQueue[i * dropStride], dropQueue[i * dropStride + 1] - 20, 27, 20, 0)) {
                                            int itemType = dropQueue[i * dropStride + 2];
                                            int textX = (actorPool[0].xPos >> 8) - cameraX;
                                            int textY = (actorPool[0].yPos >> 8) - cameraY - 80;
                                            int amount = dropQueue[i * dropStride + 3];
                                            int color = 0xFF0000;
                                            int stride = 0;
                                            if (effectQueue != null) {
                                                stride = effectQueue.length;
                                            }
                                            // The record holds x, y, then 1 and 3, a value from
                                            // actorTypes[0].flags[3], a 0, the colour red, and the
                                            // item type and amount. It is placed at the very end
                                            // of the grown array.
                                            int[] newEffects = new int[stride + effectStride];
                                            for (int slot = 0; slot < stride; slot++) {
                                                newEffects[slot] = effectQueue[slot];
                                            }
                                            newEffects[newEffects.length - effectStride] = textX;
                                            newEffects[newEffects.length - effectStride + 1] = textY;
                                            newEffects[newEffects.length - effectStride + 2] = 1;
                                            newEffects[newEffects.length - effectStride + 3] = 3;
                                            newEffects[newEffects.length - effectStride + 4] = actorTypes[0].flags[3] ? 1 : 0;
                                            newEffects[newEffects.length - effectStride + 5] = 0;
                                            newEffects[newEffects.length - effectStride + 6] = color;
                                            newEffects[newEffects.length - effectStride + 7] = itemType;
                                            newEffects[newEffects.length - effectStride + 8] = amount;
                                            effectQueue = null;
                                            effectQueue = newEffects;
                                            // Type 5 is gold and adds the amount. Any other type
                                            // adds one to stats[(type + 16) * 9 + 6] and names
                                            // itemNames[type + 16]; for example, type 2 uses
                                            // stats[168] and itemNames[18].
                                            if (dropQueue[i * dropStride + 2] == 5) {
                                                GameState.gold += dropQueue[i * dropStride + 3];
                                                showMessage("金币：+" + dropQueue[i * dropStride + 3]);
                                            } else {
                                                GameState.stats[(dropQueue[i * dropStride + 2] + 16) * 9 + 6]++;
                                                showMessage("获得:" + GameState.itemNames[dropQueue[i * dropStride + 2] + 16]);
                                            }
                                            // The remaining drops are shifted left by one record
                                            // in place, and the leading part is copied into a
                                            // shorter array. The break means at most one drop is
                                            // taken per frame.
                                            int[] remaining = new int[dropQueue.length - dropStride];
                                            for (int y = i * dropStride; y < dropQueue.length - dropStride; y++) {
                                                dropQueue[y] = dropQueue[y + dropStride];
                                            }
                                            for (int y = 0; y < remaining.length; y++) {
                                                remaining[y] = dropQueue[y];
                                            }
                                            dropQueue = null;
                                            dropQueue = remaining;
                                            break;
                                        }
                                    }
                                }
                                drawFloatingTexts(screenGraphics);
                                EffectLayer.draw(screenGraphics, 320, 240);
                                // The flash shows frame 0 and then frame 1 on the next frame, then
                                // resets to 0 and turns itself off.
                                if (flashEffect) {
                                    screenGraphics.drawImage(flashImages[flashFrame], 0, 0, 0);
                                    flashFrame++;
                                    if (flashFrame > 1) {
                                        flashFrame = 0;
                                        flashEffect = false;
                                    }
                                }
                                if (messageTimer > 0) {
                                    messageTimer--;
                                    String sceneTitle = new StringBuffer(String.valueOf(locationNames[currentNode / 100][currentNode % 100])).toString();
                                    // The title is centred vertically: shift binds looser than
                                    // minus, so this is (240 - lineHeight) halved. For example, a
                                    // lineHeight of 16 gives y 112.
                                    DialogPanel.drawOutlinedText(screenGraphics, sceneTitle, -1, 240 - lineHeight >> 1, 0, 0xFFFFFF, 20);
                                }

                                drawHud();
                                drawStatusPanel();
                                // Called with -1, -1 after the HUD, just as the intro setup does.
                                showNumber(-1, -1);
                            }
                        }
                    }
                    break;
                case 8:
                    // Mode 8 spends one frame in step 0, then shows the music prompt. Either
                    // answer goes to mode 6 and sets the step back to 0; answering yes also starts
                    // the looping menu track.
                    switch (buyCount) {
                        case 0:
                            buyCount = 1;
                            break;
                        case 1:
                            GraphicsUtil.fillScreen(screenGraphics, 0);
                            DialogPanel.drawOutlinedText(screenGraphics, "关闭音乐游戏更加流畅", -1, 240 - lineHeight - 60, 0xFFE45F, 0, 20);
                            DialogPanel.drawOutlinedText(screenGraphics, "是否开启音乐？", -1, 187 + (26 - lineHeight >> 1), 0xFFE45F, 0, 20);
                            DialogPanel.drawFooter(screenGraphics, "是", "否");
                            if ((prevKeys & 32768) != 0) {
                                gameMode = 6;
                                soundPlayer.play("menu", true, 1);
                                animating = true;
                                buyCount = 0;
                            } else if ((prevKeys & 65536) != 0) {
                                gameMode = 6;
                                animating = false;
                                buyCount = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                    settingLabels[3] = animating ? "游戏声音：开启" : "游戏声音：关闭";
                    // The footer is drawn only while subMode is 0, and subMode is then 1 until a
                    // selection resets it to 0.
                    if (subMode == 0) {
                        DialogPanel.drawFooter(screenGraphics, "确认", null);
                        subMode++;
                    }
                    drawOptionDialog(settingLabels, difficulty - 1, true, false, -1);
                    updateCursor();

                    if (settingResult > 0) {
                        handleMenuKey(settingsSelection);
                        subMode = 0;
                        settingResult = 0;
                    }
                    break;
                case 11:
                    // Back always resets the list page, so the help and about lists open at their
                    // first page next time.
                    if ((prevKeys & 65536) != 0) {
                        if (inGame) {
                            subMode = 0;
                            gameMode = 9;
                        } else {
                            gameMode = 5;
                        }
                        DialogPanel.resetListPage();
                    } else if (menuPage == 2) {
                        // The settings page has a single toggle. Switching on starts the looping
                        // menu track and switching off stops all music.
                        GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
                        NinePatchRenderer.draw(screenGraphics, splashImages[9], 32, 12, 256, 30);
                        DialogPanel.drawOutlinedText(screenGraphics, "游戏设置", -1, 17, 0xEDFFA4, 0x693752, 20);
                        String setting = animating ? "游戏声音：开启" : "游戏声音：关闭";
                        DialogPanel.drawOutlinedText(screenGraphics, setting, 320 - FontSizes.font.stringWidth(setting) >> 1, 120, 0, 0xFFFFFF, 20);
                        DialogPanel.drawFooter(screenGraphics, "更改", "返回");
                        if (isKeyHeld(49184)) {
                            animating = !animating;
                            if (animating) {
                                soundPlayer.play("menu", true, 1);
                            } else {
                                MusicPlayer.stop();
                            }
                        }

                    } else if (menuPage == 4) {
                        // The about and help pages draw the same kind of paged list and turn pages
                        // with the same two key masks.
                        DialogPanel.drawListPage(screenGraphics, GameState.contactLines, 160, 47, splashImages[2], splashImages[9]);
                        DialogPanel.drawOutlinedText(screenGraphics, "游戏关于", -1, 17, 0xEDFFA4, 0x693752, 20);

                        if (isKeyHeld(5140)) {
                            DialogPanel.previousListPage();
                        }
                        if (isKeyHeld(10560)) {
                            DialogPanel.nextListPage();
                        }
                    } else if (menuPage == 3) {
                        DialogPanel.drawListPage(screenGraphics, GameState.controlTips, 160, 47, splashImages[2], splashImages[9]);
                        DialogPanel.drawOutlinedText(screenGraphics, "游戏帮助", -1, 17, 0xEDFFA4, 0x693752, 20);

                        if (isKeyHeld(5140)) {
                            DialogPanel.previousListPage();
                        }
                        if (isKeyHeld(10560)) {
                            DialogPanel.nextListPage();
                        }
                    }
                    break;
                case 16:
                    screenGraphics.setClip(0, 0, 320, 240);
                    screenGraphics.fillRect(0, 0, 320, 240);
                    // Credits run until updateCredits returns true, then the mode stored in
                    // purchased takes over. The back key calls finishCredits to cut them short.
                    if (DialogPanel.updateCredits(screenGraphics)) {
                        gameMode = purchased;
                    } else if (isKeyHeld(65536)) {
                        DialogPanel.finishCredits();
                    }
                    break;
                case 17:
                    // Mode 17 shows one sub-screen chosen by menuScreen; values without a case
                    // draw nothing.
                    switch (menuScreen) {
                        case 0:
                            mainMenu();
                            break;
                        case 1:
                            mallScreen();
                            break;
                        case 2:
                            statusScreen();
                            break;
                        case 3:
                            drawSkillMenu();
                            break;
                        case 4:
                            drawEquipMenu();
                            break;
                        case 5:
                            drawItemMenu();
                            break;
                        case 6:
                            GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);

                            NinePatchRenderer.draw(screenGraphics, splashImages[9], 32, 12, 256, 30);
                            NinePatchRenderer.draw(screenGraphics, splashImages[9], 32, 47, 256, 30);
                            NinePatchRenderer.draw(screenGraphics, splashImages[9], 32, 82, 256, 130);
                            DialogPanel.drawOutlinedText(screenGraphics, "任务目标", -1, 17, 0xEDFFA4, 0x673753, 20);

                            // Title and body come in pairs. For example, itemCategoryIndex 3 reads
                            // entries 6 and 7.
                            DialogPanel.drawOutlinedText(screenGraphics, dialogTexts2[itemCategoryIndex << 1], -1, 52, 0xEDFFA4, 0x6C1C4B, 20);

                            DialogPanel.drawTypewriter(screenGraphics, dialogTexts2[(itemCategoryIndex << 1) + 1], 0xFFFFFF, 37, 87, 246, 120);
                            DialogPanel.drawFooter(screenGraphics, "", "返回");

                            // While a dialog is open, only its popup runs. Going back resets the
                            // dialog and menu cursor and returns to sub-screen 0 with equipPage
                            // and cursor cleared.
                            if (dialogOpen) {
                                drawPopup(176, 10);
                            } else if (isKeyHeld(65536)) {
                                DialogPanel.reset(false);
                                DialogPanel.resetMenuCursor();
                                menuScreen = 0;
                                equipPage = 0;
                                cursor = 0;
                            }
                            break;

                        case 8:
                            renameScreen();
                            break;
                        case 11:
                            equipScreen();
                            break;
                        case 12:
                            drawItemUseMenu();
                            break;
                    }
                    break;
                case 18:
                    drawSaveMenu();
                    break;
                case 19:
                    // The images are loaded once on entry, and the mode moves at once to 20.
                    loadSplashImages2();
                    gameMode = 20;
                    break;
                case 20:
                    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
                    switch (menuScreen) {
                        case 0:
                            buyEquipment();
                            break;
                        case 1:
                            sellEquipment();
                            break;
                        case 2:
                            buyItem();
                            break;
                        case 3:
                            sellScreen();
                            break;
                    }
                    break;
                case 21:
                    drawQuiz();
                    break;
                case 22:
                    drawWorldMap();
                    break;
                case 24:
                    handleStageMenu();
                    break;
                case 25:
                    // Mode 25 is skill learning: sub-screen 0 is the scenario select, 1 is the
                    // skill list and 2 confirms a purchase.
                    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
                    switch (menuScreen) {
                        case 0:
                            handleScenarioSelect();
                            break;
                        case 1:
                            GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
                            GraphicsUtil.drawImageAt(screenGraphics, splashImages[9], 0, 0);
                            GraphicsUtil.drawFrame(screenGraphics, 80, 290, 78, 21, 0x6F6350, 0xDFAC78);
                            GraphicsUtil.drawFrame(screenGraphics, 82, 291, 74, 19, 0xDFAC78, 0xFEF1C9);
                            GraphicsUtil.drawImageAt(screenGraphics, moneyImage, 82, 292);
                            GraphicsUtil.drawNumber(screenGraphics, barImage, GameState.gold, 102, 297, 7, 7, 0);
                            DialogPanel.drawOutlinedText(screenGraphics, "技能信息", -1, 30 - lineHeight >> 1, 0xEDFFA4, 0x673753, 20);
                            DialogPanel.drawMenu(screenGraphics, GameState.skillLabels, null, GameState.skillDetails, 12, 56, 210, 4);
                            GraphicsUtil.drawFrame(screenGraphics, 12, 198, 210, 68, 0x696554, 0xDEAC7A);
                            GraphicsUtil.drawFrame(screenGraphics, 14, 200, 206, 64, 0x927C6D, 0x7A635B);
                            DialogPanel.drawFooter(screenGraphics, "学习", "返回");

                            if (messagePending) {
                                drawPopup(200, 2);
                            } else {
                                // The description is shown only for a slot whose skill id is 0 or
                                // more. A finished page turns when NinePatchRenderer.tick(40) also
                                // allows it.
                                if (GameState.skillIds[DialogPanel.getSelectedIndex()] >= 0) {
                                    DialogPanel.drawTypewriter(screenGraphics, GameState.skillDescriptions[GameState.skillIds[DialogPanel.getSelectedIndex()]] + GameState.skillDescriptionOf(GameState.skillIds[DialogPanel.getSelectedIndex()], true),
                                            0xEDFFA4, 16, 201, 206, 62);
                                    if (DialogPanel.isPageDone() && NinePatchRenderer.tick(40)) {
                                        DialogPanel.nextPage();
                                    }
                                }

                                if (isKeyHeld(65536)) {
                                    DialogPanel.reset(false);
                                    DialogPanel.resetMenuCursor();
                                    GameState.clearMenus();
                                    menuScreen = 0;
                                } else if (isKeyHeld(49184)) {
                                    // Learning is offered only below the skill's max level. The
                                    // cost text names skillCost as the gold needed and skillPower
                                    // as the character level needed before moving to the confirm
                                    // step.
                                    if (GameState.skillLevels[GameState.skillIds[DialogPanel.getSelectedIndex()]] < GameState.skillMaxLevels[GameState.skillIds[DialogPanel.getSelectedIndex()]]) {
                                        skillCostText = "学习此技能需:" + GameState.skillCost(GameState.skillIds[DialogPanel.getSelectedIndex()]) + "金币，并需人物等级达到" + GameState.skillPower(GameState.skillIds[DialogPanel.getSelectedIndex()]) + "级。";
                                        menuScreen = 2;
                                        dialogOpen = true;
                                    } else {
                                        skillCostText = "此技能已升至满级。";
                                        messagePending = true;
                                    }
                                    DialogPanel.reset(false);
                                } else if (isKeyHeld(1028)) {
                                    DialogPanel.reset(false);
                                    DialogPanel.requestUp();
                                } else if (isKeyHeld(2304)) {
                                    DialogPanel.reset(false);
                                    DialogPanel.requestDown();
                                }

                            }

                            break;
                        case 2:

                            GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);

                            GraphicsUtil.drawImageAt(screenGraphics, splashImages[9], 0, 0);
                            GraphicsUtil.drawFrame(screenGraphics, 80, 290, 78, 21, 0x6F6350, 0xDFAC78);
                            GraphicsUtil.drawFrame(screenGraphics, 82, 291, 74, 19, 0xDFAC78, 0xFEF1C9);
                            GraphicsUtil.drawImageAt(screenGraphics, moneyImage, 82, 292);
                            GraphicsUtil.drawNumber(screenGraphics, barImage, GameState.gold, 102, 297, 7, 7, 0);
                            DialogPanel.drawOutlinedText(screenGraphics, "技能信息", -1, 30 - lineHeight >> 1, 0xEDFFA4, 0x673753, 20);
                            DialogPanel.drawMenu(screenGraphics, GameState.skillLabels, null, GameState.skillDetails, 12, 56, 210, 4);
                            GraphicsUtil.drawFrame(screenGraphics, 12, 198, 210, 68, 0x696554, 0xDEAC7A);
                            GraphicsUtil.drawFrame(screenGraphics, 14, 200, 206, 64, 0x927C6D, 0x7A635B);
                            int confirm;
                            if (dialogOpen) {
                                drawPopup(200, 4);
                            } else {
                                if ((confirm = drawConfirmBox("学习此技能？", "是", "否")) == 1) {
                                    // Both rules must hold: hasGold for the cost and a rank of at
                                    // least skillPower. Success takes the gold, learns the skill,
                                    // may move quest 14 from 2 to 3 and rebuilds the skill menu.
                                    if (GameState.hasGold(GameState.skillCost(GameState.skillIds[DialogPanel.getSelectedIndex()])) && GameState.rank >= GameState.skillPower(GameState.skillIds[DialogPanel.getSelectedIndex()])) {
                                        messagePending = true;
                                        skillCostText = "学习成功";
                                        GameState.gold -= GameState.skillCost(GameState.skillIds[DialogPanel.getSelectedIndex()]);
                                        GameState.learnSkill(GameState.skillIds[DialogPanel.getSelectedIndex()]);
                                        if (GameState.questState(14) == 2) {
                                            GameState.setQuestState(14, 3);
                                            fadeTimer = 0;
                                        }
                                        GameState.refreshSkillMenu();

                                    } else {
                                        messagePending = true;
                                        skillCostText = "学习失败，不符合技能学习条件。";

                                    }
                                    // Either result returns to the skill list with messagePending
                                    // set, so the outcome text shows there as a popup.
                                    menuScreen = 1;
                                    DialogPanel.reset(false);

                                } else if (confirm == 2) {
                                    DialogPanel.reset(false);
                                    menuScreen = 1;
                                }
                            }
                            break;
                    }
                    break;
                case 26:
                    handleSlotSelect();
                    break;
                case 27:
                    startLevel();
                    break;
                case 66:
                    ScriptRunner.goToScene(2);
                    break;
                case 67:
                    // Mode 67 sets up the save NPC menu, loads its images, pauses the map and
                    // moves to the slot selection of mode 26.
                    saveChoices = new String[2];
                    saveChoices[0] = "游戏存储NPC";
                    saveChoices[1] = "存储游戏";
                    DialogPanel.reset(false);
                    loadSplashImages2();
                    menuScreen = 0;
                    TileMap.paused = true;
                    gameMode = 26;
                    break;
                case 86:
                    showDownloadPrompt();
                    break;
                default:
                    break;
            }
            // The normal end of the frame: the same key reset as the early exit, and the Graphics
            // reference is dropped.
            if (releasedKeys != 0) {
                keyMask = 0;
            }
            releasedKeys = 0;
            screenGraphics = null;
            return;
        } catch (Exception ex) {
            // On an exception, the trace is printed and the frame ends there, without the
            // end-of-frame key reset.
            ex.printStackTrace();
        }
    }
}
