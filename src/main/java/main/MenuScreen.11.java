/*
 * Draws the game's heads-up layer and several menu-side screens through the shared Graphics G, and
 * switches screens by writing gameMode. The per-frame parts are scrolling clouds, level
 * decorations, an intro animation over the first actor, floating pickup texts, rising message
 * lines, blinking icons over an actor, the status panel, the exit prompt and an option dialog.
 * Most state is static and shared. The pickup and drop queues are flat int arrays grown or shrunk
 * by copying, messageSlots holds the rising lines, and showNumber fills digitValues for
 * drawNumberIcons to read. Each draw method also advances its own counters, so it must run once
 * per frame to animate at its designed pace.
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

public final class MenuScreen extends GameState2 implements FontSizes {
    /**
     * While true, drawStatusPanel ignores both menu keys in mode 7.
     */
    static boolean deathDialogOpen = false;
    /**
     * Cloud offsets are reduced every frame by drawClouds and reset to 0 once below -480.
     */
    private static int cloudX1;
    private static int cloudX2;
    private static int cloudX3;
    /**
     * drawClouds and playIntroAnimation only run their intro part while this is true;
     * playIntroAnimation clears it at the end of its last phase.
     */
    static boolean introPlaying;
    /**
     * Width of the intro column. It loses 10 per frame in phases 1 and 2 and is reset to 50; it is
     * a byte, so values stay small.
     */
    private static byte barWidth;
    /**
     * Phase index 0..3 of playIntroAnimation, not a transparency value.
     */
    private static byte alphaLevel;
    /**
     * Upward lift in pixels of the icon during intro phases 2 and 3, growing by 20 per frame.
     */
    private static int damageTotal;
    static boolean eventRunning;
    /**
     * Flat records of effectStride ints: x, y, horizontal speed, vertical speed, direction flag,
     * done flag, colour, item index, gold amount. effectStride must therefore be at least 9.
     */
    private static int[] effectQueue;
    private static int effectStride;
    /**
     * Flat records of dropStride ints. addEntry writes the first five, so dropStride must be at
     * least 5.
     */
    private static int[] dropQueue;
    private static int dropStride;
    private Image iconImage;
    private Image buttonImage;
    private Image avatarImage;
    private Image backgroundImage2;
    private static Image barImage;
    private static Image ceoImage;
    private static Image backgroundImage;
    /**
     * Loaded lazily by index; entries 1, 2, 4, 5, 6, 9, 18, 19, 20 and 21 are used here.
     */
    private static Image[] splashImages = new Image[22];
    private static Image iconStrip;
    /** 数字图片 */
    private static Image[] hitNumImages = new Image[2];
    private int blinkTick;
    /**
     * Four values set by showNumber, least significant digit first. The array must exist with
     * length 4 before showNumber runs.
     */
    private static int[] digitValues;
    /**
     * actorPool index whose position anchors the icons; showNumber resets it to 0.
     */
    private static int attackerIndex;
    private static boolean numberVisible = false;
    private boolean inGame;
    private Image avatarImage2;
    /**
     * loadSplashImages points this at keyCodes itself, so both names share one array.
     */
    private static int[] flags;
    private static int selectedIndex;
    private static int cursorIndex2;
    /**
     * Each row is {active flag, y}, with texts held at the same index in messageTexts.
     */
    private static int[][] messageSlots;
    private static String[] messageTexts;
    private static int lastMessageSlot;
    /**
     * Index 0 is skipped. Entries 1 onward are tested for bit 0x20000, which marks an entry that
     * cannot be picked.
     */
    private static int[] keyCodes = { 39, 1, 2, 3, 4, 5, 35, 36 };
    private static boolean loadingFlag;
    private static boolean blockInput = false;
    private static int settingResult;
    private int loadStep;
    /**
     * Count drawn by drawStatusPanel while at least 1; it is cleared when numberTimer counts down
     * to exactly 0.
     */
    private static int frameCounter;
    /**
     * Only values 0 and 1 choose the large units digit; drawStatusPanel raises it but never lowers
     * it.
     */
    private static int idleTimer = 0;
    private static int numberTimer = 0;
    public MusicPlayer soundPlayer = new MusicPlayer();
    private static boolean headLoaded;
    private int equipType, equipSlot, equipLevel;
    /**
     * 0 shows the exit confirmation and 1 shows the channel page; drawExitPrompt moves between
     * them.
     */
    private int exitState = 0;
    /**
     * Indexed by levelNumber / 100 and then levelNumber % 100 - 1. For level 203 that is
     * mapData[2][2].
     */
    private int[][][] mapData;
    private int lineIndex;
    private static boolean headSkipFlag;
    private static Image headImage2;
    static int frameCounter2 = 0;
    static int cursorA = 0;
    static int cursorB;
    static int menuScreen = 0;
    static byte difficulty2 = 0;
    static byte deathChoice = 0;

    private void drawDecor() {
        // each entry of the level's decoration table takes 6 ints: x, y, ?, flip flag, ...
        for (int j = 0; j < mapData[levelNumber / 100][levelNumber % 100 - 1].length / 6; j++) {
            if (ceoImage != null) {
                G.setClip(0, 0, 320, 240);
                // When the entry's fourth int is 0, the image is placed so its right edge is at
                // the entry's x. Otherwise GraphicsUtil.drawImageDirect draws it starting at x.
                // Both are lifted 50 px and shifted by the camera.
                if (mapData[levelNumber / 100][levelNumber % 100 - 1][3 + j * 6] == 0) {
                    G.drawImage(ceoImage, mapData[levelNumber / 100][levelNumber % 100 - 1][0 + j * 6] - cameraX - ceoImage.getWidth(), mapData[levelNumber / 100][levelNumber % 100 - 1][1 + j * 6] - 50 - cameraY, 0);
                } else {
                    GraphicsUtil.drawImageDirect(G, ceoImage, mapData[levelNumber / 100][levelNumber % 100 - 1][0 + j * 6] - cameraX, mapData[levelNumber / 100][levelNumber % 100 - 1][1 + j * 6] - 50 - cameraY, 0);
                }
            }
        }
    }

    public static void drawClouds() {
        // Clouds only exist on levels 100 to 199. The sheet is loaded on first use and kept.
        if (levelNumber / 100 == 1) {
            if (backgroundImage == null) {
                try {
                    backgroundImage = Image.createImage("/yun.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Each cloud is a clip window onto a different region of one sheet. Cloud 1 shows the
            // sheet's 85x24 region at (0,0). Cloud 2 is drawn 54 left and at y 1 under a clip at y
            // 30, exposing the 31x10 region at (54,29). Cloud 3 exposes the 52x13 region at
            // (0,25).
            G.setClip(cloudX1 + 320, 70, 85, 24);
            G.drawImage(backgroundImage, cloudX1 + 320, 70, 0);
            G.setClip(cloudX2 + 320, 30, 31, 10);
            G.drawImage(backgroundImage, cloudX2 + 320 - 54, 1, 0);
            G.setClip(cloudX3 + 320 - 30, 50, 52, 13);
            G.drawImage(backgroundImage, cloudX3 + 320 - 30, 25, 0);
            // The three clouds drift 3, 2 and 1 px per frame. Cloud 1 goes from 0 to -483 after
            // 161 frames and wraps to 0, so it crosses from screen x 320 to -163 before
            // reappearing at the right edge.
            if ((cloudX1 -= 3) < -480) cloudX1 = 0;
            if ((cloudX2 -= 2) < -480) cloudX2 = 0;
            if (--cloudX3 < -480) cloudX3 = 0;
        }
    }

    private static void playIntroAnimation() {
        if (introPlaying) {
            if (splashImages[21] == null) {
                try {
                    splashImages[21] = Image.createImage("/splash21.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            byte iconPackEnd = 21;
            byte iconHofs = 45;
            byte iconVofs = 66;
            // Actor positions are fixed point with 8 fraction bits. An xPos of 25600 gives pixel
            // 100 before the camera is subtracted.
            Actor pActor = actorPool[0];
            if (alphaLevel == 0) {
                // Phase 0 draws the icon in two 45x66 halves meeting at the actor's feet. The left
                // half uses anchor BOTTOM|RIGHT (40). The right half goes through
                // GraphicsUtil.drawImageDirect with BOTTOM|LEFT (36).
                G.setClip((pActor.xPos >> 8) - cameraX - iconHofs, (pActor.yPos >> 8) - cameraY - iconVofs, iconHofs, iconVofs);
                G.drawImage(splashImages[iconPackEnd], (pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY, 40);
                G.setClip((pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY - iconVofs, iconHofs, iconVofs);
                GraphicsUtil.drawImageDirect(G, splashImages[iconPackEnd], (pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY, 36);
                alphaLevel++;
            } else if (alphaLevel == 1) {
                G.setClip(0, 0, 320, 240);
                G.setColor(16306264);
                // A 271 px column rises from the actor's feet: an outer band barWidth + 8 wide in
                // one colour with an inner band barWidth wide over it, both centred on the actor.
                G.fillRect((pActor.xPos >> 8) - cameraX - (barWidth / 2) - 4, (pActor.yPos >> 8) - cameraY - 271, barWidth + 8, 271);
                G.setColor(16316664);
                G.fillRect((pActor.xPos >> 8) - cameraX - (barWidth / 2), (pActor.yPos >> 8) - cameraY - 271, barWidth, 271);
                G.setClip((pActor.xPos >> 8) - cameraX - iconHofs, (pActor.yPos >> 8) - cameraY - iconVofs, iconHofs, iconVofs);
                G.drawImage(splashImages[iconPackEnd], (pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY, 40);
                G.setClip((pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY - iconVofs, iconHofs, iconVofs);
                GraphicsUtil.drawImageDirect(G, splashImages[iconPackEnd], (pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY, 36);
                alphaLevel++;
                barWidth -= 10;
            } else if (alphaLevel == 2) {
                G.setClip(0, 0, 320, 240);
                G.setColor(16306264);
                G.fillRect((pActor.xPos >> 8) - cameraX - (barWidth / 2) - 4, (pActor.yPos >> 8) - cameraY - 271, barWidth + 8, 271);
                G.setColor(16316664);
                G.fillRect((pActor.xPos >> 8) - cameraX - (barWidth / 2), (pActor.yPos >> 8) - cameraY - 271, barWidth, 271);
                // From here the icon is drawn TOP|HCENTER (17) in a 58x33 window that climbs by
                // damageTotal each frame.
                G.setClip((pActor.xPos >> 8) - cameraX - 29, (pActor.yPos >> 8) - cameraY - 33 - damageTotal, 58, 33);
                G.drawImage(splashImages[iconPackEnd], (pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY - 9 - 33 - damageTotal, 17);
                damageTotal += 20;
                barWidth -= 10;
                // With barWidth at 50, phase 1 leaves 40. Phase 2 then runs four frames (30, 20,
                // 10, 0) and ends with damageTotal at 80.
                if (barWidth <= 0) {
                    alphaLevel++;
                    barWidth = 50;
                }
            } else {
                G.setClip((pActor.xPos >> 8) - cameraX - 29, (pActor.yPos >> 8) - cameraY - 33 - damageTotal, 58, 33);
                G.drawImage(splashImages[iconPackEnd], (pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY - 9 - 33 - damageTotal, 17);
                damageTotal += 20;
                // Phase 3 needs eight more frames of 20 to reach 240, after which every intro
                // counter is reset for the next run.
                if (damageTotal >= 240) {
                    introPlaying = false;
                    barWidth = 50;
                    alphaLevel = 0;
                    damageTotal = 0;
                }
            }
        }
    }

    // Draws the drifting item-pickup texts and drops the ones that have finished.
    private static void drawFloatingTexts(Graphics G) {
        // The full-screen clip is restored because earlier drawing leaves narrow clips behind.
        G.setClip(0, 0, 320, 240);
        if (effectQueue != null) {
            for (int i = 0; i < effectQueue.length / effectStride; i++) {
                int eStartX = effectQueue[i * effectStride];
                int eStartY = effectQueue[i * effectStride + 1];
                // The text is a fixed prefix plus an item name chosen by field 7. Index 5 instead
                // builds the field 8 amount followed by the gold suffix, so field 7 must be 0..5.
                String sItem = new StringBuffer().append("获得").append(new String[]{"金疮药", "还魂丹", "小兰花烟丝", "千年灵芝 ", "人参", new StringBuffer().append(effectQueue[i * effectStride + 8]).append("金").toString()}[effectQueue[i * effectStride + 7]]).toString();
                G.setColor(effectQueue[i * effectStride + 6]);
                G.drawString(sItem, eStartX, eStartY, Graphics.TOP | Graphics.HCENTER);

                // Field 4 chooses the direction: 0 moves right by field 2 each frame, any other
                // value moves left.
                effectQueue[i * effectStride] += effectQueue[i * effectStride + 4] == 0 ? effectQueue[i * effectStride + 2] : -effectQueue[i * effectStride + 2];
                // The vertical speed drops by 1 per frame, giving an arc. Starting at 5, y rises
                // by 5, 4, 3, 2, 1, 0 and then falls by 1, 2, 3. After the ninth frame the speed
                // is -4 and the text is marked done.
                effectQueue[i * effectStride + 1] -= effectQueue[i * effectStride + 3];
                effectQueue[i * effectStride + 3]--;
                if (effectQueue[i * effectStride + 3] <= -4) {
                    effectQueue[i * effectStride + 5] = 1;
                }
            }
            // Removal copies the last record over the finished one, then shrinks the array by one
            // stride. A finished last record copies onto itself and is simply cut off.
            for (int i = 0; i < effectQueue.length / effectStride; i++) {
                if (effectQueue[i * effectStride + 5] == 1) {
                    for (int j = 0; j < effectStride; j++) {
                        effectQueue[i * effectStride + j] = effectQueue[effectQueue.length - effectStride + j];
                    }
                    int[] tempValues = new int[effectQueue.length - effectStride];
                    for (int j = 0; j < tempValues.length; j++) {
                        tempValues[j] = effectQueue[j];
                    }
                    effectQueue = null;
                    effectQueue = tempValues;
                }
            }
        }
    }

    /**
     * Appends one record of sX, sY, dY and d with a trailing 0 flag. The whole queue is copied
     * into a new array one stride longer, so each call costs time proportional to the queue
     * length.
     */
    public static void addEntry(int sX, int sY, int dY, int d) {
        // A null queue counts as empty, so the first call creates a one-record array.
        int eLen = 0;
        if (dropQueue != null) {
            eLen = dropQueue.length;
        }
        int[] tempValues = new int[eLen + dropStride];
        for (int i = 0; i < eLen; i++) {
            tempValues[i] = dropQueue[i];
        }
        tempValues[tempValues.length - dropStride] = sX;
        tempValues[tempValues.length - dropStride + 1] = sY;
        tempValues[tempValues.length - dropStride + 2] = dY;
        tempValues[tempValues.length - dropStride + 3] = d;
        tempValues[tempValues.length - dropStride + 4] = 0;
        dropQueue = null;
        dropQueue = tempValues;
    }

    // Switches to mode 9, selects the first enabled entry and loads the menu images.
    private void loadSplashImages() {
        gameMode = 9;
        difficulty = 1;
        // flags aliases keyCodes, so any change through flags also changes keyCodes.
        flags = keyCodes;
        cursorIndex2 = 0;
        // Counts entries 1 through length - 4 that lack the 0x20000 bit. With the default eight
        // codes that is indices 1 to 4, and none of them carries the bit, so the count is 4 and
        // difficulty stays 1.
        for (int i = 1; i <= flags.length - 1 - 3; i++) {
            if ((flags[i] & 0x20000) == 0x0) {
                cursorIndex2++;
            }
        }
        // The walk starts at 1 and steps past marked entries, wrapping after index length - 3 (5
        // here) back to 1. It only runs when the count above found a free entry.
        if (cursorIndex2 > 0) {
            while ((flags[difficulty] & 0x20000) != 0x0) {
                difficulty++;
                if (difficulty > flags.length - 3) {
                    difficulty = 1;
                }
            }
        }
        settingResult = 0;
        selectedIndex = -1;
        settingStep = 0;
        MusicPlayer.stop();
        // Music stops and held images are released before the menu images are loaded.
        releaseImages(false);
        // Only missing images are loaded. One failure skips the remaining loads in this block
        // without any report.
        try {
            if (splashImages[2] == null) splashImages[2] = Image.createImage("/splash2.png");
            if (splashImages[5] == null) splashImages[5] = Image.createImage("/splash5.png");
            if (splashImages[6] == null) splashImages[6] = Image.createImage("/splash6.png");
            if (splashImages[9] == null) splashImages[9] = Image.createImage("/splash9.png");
        } catch (Exception e) {
        }

        if (animating)
            this.soundPlayer.play("menu", true, 1);
    }

    /**
     * Only id 1 loads an image. Any id sets loadingFlag, which blocks both menu keys in
     * drawStatusPanel, and nothing here clears it.
     */
    public static void loadHead(int id) {
        loadingFlag = true;
        try {
            switch (id) {
                case 1:
                    headImage2 = Image.createImage("/head6.png");
                    headLoaded = true;
                    headSkipFlag = false;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void drawStatusPanel() {
        if (TileMap.paused) {
            return;
        }
        // Each active line is right-aligned to x 320 inside the top 60 px band and rises 2 px per
        // frame. Starting at 60, it is freed after 41 frames, when y reaches -22.
        for (int i = 0; i < messageSlots.length; i++) {
            if (messageSlots[i][0] == 1) {
                G.setClip(0, 0, 320, 60);
                G.setColor(0xffffff);
                G.setFont(FontHolder);
                G.drawString(messageTexts[i], 320 - FontHolder.stringWidth(messageTexts[i]), messageSlots[i][1], Graphics.TOP | Graphics.LEFT);
                messageSlots[i][1] -= 2;
                if (messageSlots[i][1] < -20) {
                    messageSlots[i][0] = 0;
                }
            }
        }
        byte iconX = 19;
        byte iconY = 39;

        // The tens digit uses the small digit image and only appears from 10 up. The units digit
        // is large for the first two frames, then small.
        if (frameCounter >= 1) {
            GraphicsUtil.drawClipped(G, hitNumImages[1], 140, 33, 26, 29, 200 + 0, 0);
            if (frameCounter / 10 > 0) {
                GraphicsUtil.drawNumber(G, hitNumImages[0], frameCounter / 10, 120, 40, 15, 14, 1);
            }
            switch (idleTimer) {
                case 0:
                case 1:
                    GraphicsUtil.drawNumber(G, hitNumImages[1], frameCounter % 10, 120, 36, 20, 19, 0);
                    idleTimer++;
                    break;
                default:
                    GraphicsUtil.drawNumber(G, hitNumImages[0], frameCounter % 10, 120, 40, 15, 14, 0);
            }
            if (--numberTimer == 0) frameCounter = 0;
        }

        // Dark backgrounds 68 and 63 px wide come first, then fills scaled by multiplying before
        // dividing. Health 30 of 120 gives 68 * 30 / 120 = 17 px. maxHealth() and maxGauge() must
        // not return 0.
        GraphicsUtil.drawFrame(G, 51, 22, 68 * 1, 6, 0x140700, 0x140700);
        GraphicsUtil.drawFrame(G, 51, 32, 63 * 1, 6, 0x140700, 0x140700);
        GraphicsUtil.drawFrame(G, 51, 22, 68 * GameState.health / GameState.maxHealth(), 6, 0xfdd536, 0xfdd536);
        GraphicsUtil.drawFrame(G, 51, 24, 68 * GameState.health / GameState.maxHealth(), 4, 0xd59b03, 0xd59b03);
        GraphicsUtil.drawFrame(G, 51, 32, 63 * GameState.gauge / GameState.maxGauge(), 6, 0x45a4eb, 0x45a4eb);
        GraphicsUtil.drawFrame(G, 51, 34, 63 * GameState.gauge / GameState.maxGauge(), 4, 0x18669d, 0x18669d);
        GraphicsUtil.drawImageAt(G, backgroundImage2, 0, 0);
        // Each party member has 9 ints in stats, and the eighth of them selects a 20 px frame of
        // the avatar strip.
        GraphicsUtil.drawClipped(G, avatarImage, iconX, iconY, 20, 20, GameState.stats[GameState.partyIds[1] * 9 + 7] * 20, 0);
        G.setClip(0, 0, 320, 240);
        // Below 10 the rank digit goes at x 9 with a 0 drawn at x 2, so rank 7 reads 07.
        GraphicsUtil.drawNumber(G, barImage, GameState.rank, GameState.rank / 10 == 0 ? 9 : 2, 37, 7, 7, 0);
        if (GameState.rank / 10 == 0) {
            GraphicsUtil.drawNumber(G, barImage, 0, 2, 37, 7, 7, 0);
        }
        G.setColor(0xfdff42);
        // One 5 px dot is drawn per gauge stage, spaced 8 px apart.
        for (int i = 0; i < GameState.gaugeStage; i++) {
            G.fillArc(52 + (i << 3), 41, 5, 5, 0, 360);
        }
        // The four-button bar and its keys only work when no dialog is open, difficulty2 is 0,
        // input is not blocked and lineIndex is 0.
        if (!dialogOpen && difficulty2 == 0 && !blockInput) {
            if (lineIndex == 0) {
                GraphicsUtil.drawClipped(G, buttonImage, 135, 216, 23, 23, 0, 0);
                GraphicsUtil.drawClipped(G, buttonImage, 110, 216, 23, 23, 0, 0);
                GraphicsUtil.drawClipped(G, buttonImage, 160, 216, 23, 23, 0, 0);
                GraphicsUtil.drawClipped(G, buttonImage, 185, 216, 23, 23, 0, 0);
                GraphicsUtil.drawClipped(G, iconImage, 113, 219, 17, 17, 34, 0);
                if (GameState.stats[GameState.partyIds[1] * 9 + 7] == 0) {
                    GraphicsUtil.drawClipped(G, iconImage, 138, 219, 17, 17, 0, 0);
                } else if (GameState.stats[GameState.partyIds[1] * 9 + 7] == 1) {
                    GraphicsUtil.drawClipped(G, iconImage, 138, 219, 17, 17, 17, 0);
                }
                // The third button shows the healing icon when either stock at stats[150] or
                // stats[159] is above zero.
                if (GameState.stats[150] > 0) {
                    GraphicsUtil.drawClipped(G, iconImage, 163, 219, 17, 17, 51, 0);
                } else if (GameState.stats[159] > 0) {
                    GraphicsUtil.drawClipped(G, iconImage, 163, 219, 17, 17, 51, 0);
                }
                if (GameState.stats[168] > 0) {
                    GraphicsUtil.drawClipped(G, iconImage, 188, 219, 17, 17, 68, 0);
                }
                GraphicsUtil.drawClipped(G, buttonImage, 152, 233, 7, 7, 32, 0);
                GraphicsUtil.drawClipped(G, buttonImage, 127, 233, 7, 7, 24, 16);
                GraphicsUtil.drawClipped(G, buttonImage, 177, 233, 7, 7, 24, 8);
                GraphicsUtil.drawClipped(G, buttonImage, 202, 233, 7, 7, 24, 0);
                if (GameState.selectedSkill >= 0) {
                    GraphicsUtil.drawClipped(G, null, 144, 222, 12, 12, (GameState.selectedSkill - (GameState.selectedSkill >= 37 ? 37 : 18)) * 12, 0);
                }
                if (GameState.selectedItem >= 0) {
                    GraphicsUtil.drawClipped(G, null, 164, 222, 12, 12, (GameState.selectedItem - (GameState.selectedItem >= 37 ? 37 : 18)) * 12, 0);
                }
                // quick-use keys for the healing items (150, 159) and the gauge item (168)
                if (isKeyHeld(262144) && GameState.health > 0) {
                    // Stock at stats[150] is used first and calls healHealth(150). Only when it is
                    // empty does stats[159] heal half of maxHealth(). Neither works once health is
                    // 0.
                    if (GameState.stats[150] > 0) {
                        GameState.healHealth(150);
                        GameState.stats[150]--;
                    } else if (GameState.stats[159] > 0) {
                        GameState.healHealth(GameState.maxHealth() / 2);
                        GameState.stats[159]--;
                    }
                } else if (isKeyHeld(524288) && GameState.health > 0) {
                    // The gauge item adds 50 and uses one unit of stats[168].
                    if (GameState.stats[168] > 0) {
                        GameState.chargeGauge(50);
                        GameState.stats[168]--;
                    }
                }
                DialogPanel.drawFooter(G, "菜单", "秘籍");
                if (!suspended) {
                    if (gameMode == 7) {
                        if (!deathDialogOpen) {
                            // Key 65536 opens mode 17 through loadSplashImages2, unless a load is
                            // pending. Key 32768 opens mode 9 through loadSplashImages.
                            if (isKeyHeld(65536) && GameState.health > 0) {
                                DialogPanel.reset(false);
                                if (!loadingFlag) {
                                    loadSplashImages2();
                                    menuScreen = 0;
                                    gameMode = 17;
                                }
                            } else if (isKeyHeld(32768) && !loadingFlag) {
                                loadSplashImages();
                            }
                        }
                    }
                }
            }
        }
    }

    public static void showNumber(int num, int id) {
        // A negative value is stored in all four slots and hides the icons.
        if (num < 0) {
            digitValues[0] = num;
            digitValues[1] = num;
            digitValues[2] = num;
            digitValues[3] = num;
            numberVisible = false;
            return;
        }
        attackerIndex = 0;
        // 1204 becomes {4, 0, 2, 1}. The last slot is not taken mod 10, so 12345 puts 12 there.
        digitValues[0] = num % 10;
        digitValues[1] = num / 10 % 10;
        digitValues[2] = num / 100 % 10;
        digitValues[3] = num / 1000;
        numberVisible = true;
    }

    /**
     * Draws the blinking icons chosen by the digit values around the marked actor.
     */
    private void drawNumberIcons() {
        // Nothing is drawn while hidden, outside mode 7, or on level 610.
        if (!numberVisible || gameMode != 7 || levelNumber == 610) {
            return;
        }
        // The anchor is 9 px left of and 18 px above the actor's pixel position.
        int cx = (actorPool[attackerIndex].xPos >> 8) - cameraX - 9;
        int cy = (actorPool[attackerIndex].yPos >> 8) - cameraY - 18;
        int tmpX = 0;
        int tmpY = 0;
        for (int i = 0; i < digitValues.length; i++) {
            // Zero digits draw nothing.
            if (digitValues[i] > 0) {
                // For actor 0 the digit chooses the spot. 1 goes 18 px higher plus offsets[1]. 2
                // works out to cy + 4, below the anchor. 4 goes 18 px right and 14 px up. Any
                // other digit uses offsets[1] - 8. Other actors always use the last placement.
                if (attackerIndex == 0) {
                    switch (digitValues[i]) {
                        case 1:
                            tmpX = cx;
                            tmpY = cy - 18 + actorPool[0].offsets[1];
                            break;
                        case 2:
                            tmpX = cx;
                            tmpY = cy - 14 + 18;
                            break;
                        case 4:
                            tmpX = cx + 18;
                            tmpY = cy - 14;
                            break;
                        default:
                            tmpX = cx;
                            tmpY = cy + actorPool[0].offsets[1] - 8;
                    }
                } else {
                    tmpX = cx;
                    tmpY = cy + actorPool[attackerIndex].offsets[1] - 8;
                }
                G.setClip(tmpX, tmpY, 18, 18);
                // Each 6-frame cycle shows the strip's top row for 3 frames and the row 15 px
                // lower for 3 frames. The column is (digit - 1) * 15, so digit 3 shows the strip
                // from x 30. The 18x18 clip set just before is always replaced.
                if (blinkTick % 6 < 3) {
                    G.setClip(tmpX + 3, tmpY + 3, 15, 15);
                    G.drawImage(iconStrip, tmpX + 3 - (digitValues[i] - 1) * 15, tmpY + 3, 0x14);
                } else {
                    int offY = tmpY + 3;
                    G.setClip(tmpX + 3, offY, 15, 15);
                    G.drawImage(iconStrip, tmpX + 3 - (digitValues[i] - 1) * 15, offY - 15, 0x14);
                }
            }
        }
        // The blink advances once per call, not once per icon.
        blinkTick++;
    }


    /**
     * Queues a message that scrolls upwards at the top right of the screen.
     *
     * @param text
     */
    public static void showMessage(String text) {
        // The first free slot is used. When every slot is busy the message is dropped.
        for (int i = 0; i < messageSlots.length; i++) {
            if (messageSlots[i][0] == 0) {
                messageTexts[i] = text;
                messageSlots[i][0] = 1;
                messageSlots[i][1] = 60;
                // New lines start at y 60, but stay 20 px below the previous line while it is
                // within 20 px of its start. If the previous line is at 50, the gap is 10 and the
                // new line starts at 70.
                if (60 - messageSlots[lastMessageSlot][1] <= 20) {
                    messageSlots[i][1] = 80 - (60 - messageSlots[lastMessageSlot][1]);
                }
                lastMessageSlot = i;
                break;
            }
        }
    }

    public final void returnToMenu() {
        // The GameState tables are nulled so they can be collected before the menu images are
        // loaded.
        GameState.itemNames = null;
        GameState.menuItems = null;
        GameState.stats = null;
        GameState.questExtra = null;
        GameState.slotValues = null;
        GameState.slotData = null;
        GameState.questData = null;
        releaseImages(true);
        loadSplashImage(1, "/splash1.png");
        loadSplashImage(4, "/splash4.png");
        loadSplashImage(2, "/splash2.png");
        loadSplashImage(6, "/splash6.png");
        loadSplashImage(9, "/splash9.png");
        loadSplashImage(18, "/splash18.png");
        loadSplashImage(19, "/splash19.png");
        loadSplashImage(20, "/splash20.png");
        settingStep = 0;
        difficulty = 1;
        inGame = false;
        selectedIndex = -1;
        // The chained assignment clears loadStep and the three equip fields together.
        loadStep = equipType = equipSlot = equipLevel = 0;
        if (animating) soundPlayer.play("menu", true, 1);
        gameMode = 5;
    }


    private void drawExitPrompt() {
        // Each state only loads its background on the first frame and starts drawing and reading
        // keys on the next.
        switch (exitState) {
            case 0:
                if (avatarImage2 == null) {
                    try {
                        avatarImage2 = Image.createImage("/exit_bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    G.drawImage(avatarImage2, 0, 0, 0);
                    // Shift binds looser than minus, so the centre line is at (240 - fontHeight)
                    // >> 1. With fontHeight 16 the lines sit at 96, 112 and 128.
                    DialogPanel.drawOutlinedText(G, "确定访问游戏频道", -1, (240 - fontHeight >> 1) - fontHeight, 0xffffff, 0, 0);
                    DialogPanel.drawOutlinedText(G, "并退出游戏么？", -1, 240 - fontHeight >> 1, 0xffffff, 0, 0);
                    DialogPanel.drawFooter(G, "是", "否");
                    // In the confirm step, 32768 moves on to the channel page. 65536 returns to
                    // mode 5 from the title, or to mode 9 when inGame, and drops the background.
                    if (isKeyHeld(32768)) {
                        exitState = 1;
                    } else if (isKeyHeld(65536)) {
                        if (!inGame) {
                            gameMode = 5;
                        } else {
                            settingStep = 0;
                            gameMode = 9;
                        }
                        exitState = 0;
                        avatarImage2 = null;
                        System.gc();
                    }
                }
                break;
            case 1:
                if (avatarImage2 == null) {
                    try {
                        avatarImage2 = Image.createImage("/exit_bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    G.drawImage(avatarImage2, 0, 0, Graphics.TOP | Graphics.LEFT);
                    DialogPanel.drawOutlinedText(G, "更多精彩游戏", -1, (240 - fontHeight >> 1) - fontHeight, 0xffffff, 0, 0);
                    DialogPanel.drawOutlinedText(G, "尽在游戏频道", -1, 240 - fontHeight >> 1, 0xffffff, 0, 0);
                    DialogPanel.drawOutlinedText(G, "wap.channel.example", -1, (240 - fontHeight >> 1) + fontHeight, 0xffffff, 0, 0);
                    DialogPanel.drawFooter(G, "确定", "退出");
                    // Either key ends the game by setting gameMode to -1. The confirm key first
                    // asks the MIDlet to open the channel page and ignores any error from that
                    // request.
                    if (isKeyHeld(32768)) {
                        try {
                            ((MIDlet) cMIDlet.app).platformRequest("http://channel.example/wap/s.do?j=3channel");
                        } catch (Exception ex) {
                        }
                        gameMode = -1;
                    } else if (isKeyHeld(65536)) {
                        exitState = 0;
                        gameMode = -1;
                    }
                }
                break;
        }
    }

    private static void drawOptionDialog(String[] dialogText, int selectedRow, boolean topFooter, boolean bottomFooter, int font) {
        // splashImages 2, 5, 6 and 9 must already be loaded, as loadSplashImages does.
        GraphicsUtil.drawImageAt(G, splashImages[2], 0, 0);
        NinePatchRenderer.drawNineSlice(G, splashImages[9], 32, 12, 256, 30);
        DialogPanel.drawOutlinedText(G, dialogText[0], -1, 16, 0xedffa4, 0x673753, 20);
        // dialogText[0] is the title, and each following string is a row placed 31 px below the
        // one before starting at y 62, so row 2 sits at y 124. The selected row uses a different
        // frame and brighter text.
        for (int i = 0; i < dialogText.length - 1; i++) {
            if (selectedRow == i) {
                NinePatchRenderer.drawNineSlice(G, splashImages[5], 54, 62 + i * 31, 212, 30);
                DialogPanel.drawOutlinedText(G, dialogText[i + 1], -1, 62 + i * 31 + 4, 0xedffa4, 0x410000, 20);
            } else {
                NinePatchRenderer.drawNineSlice(G, splashImages[6], 54, 62 + i * 31, 212, 30);
                DialogPanel.drawOutlinedText(G, dialogText[i + 1], -1, 62 + i * 31 + 4, 0xbbc35c, 0x410000, 20);
            }
        }
        // The two flags add the left and right footer labels independently.
        if (topFooter) {
            DialogPanel.drawFooter(G, "确定", null);
        }
        if (bottomFooter) {
            DialogPanel.drawFooter(G, null, "返回");
        }
    }

}
