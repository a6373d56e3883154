/*
 * Draws the in-game overlay on a 240x320 canvas: stage markers, drifting clouds, a splash effect
 * around the hero, floating pickup texts, the HUD with bars, combo counter, quick-item buttons and
 * messages, and status icons above an actor. Nearly all state is static and shared with GameCanvas
 * (graphics, camera, actors, mapId, state), so each draw method expects GameCanvas.graphics and
 * the camera to be set for the current frame. Animation counters advance inside the draw calls
 * themselves, so each should run once per frame. loadResources and resetToMenu move
 * GameCanvas.state to a menu state and fill the shared images array from "/splashN.png" files.
 */
package main;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.Draw;
import unnamed.ItemTable;
import unnamed.Popup;
import unnamed.SoftKeys;
import unnamed.UiConstants;

public final class GameScreen extends GameCanvas implements UiConstants {
    public ItemTable menu = new ItemTable();
    private Image background;
    private Image weaponImage;
    private Image buttonImage;
    private Image buttonIcons;
    private static Image backgroundImage;
    private static Image smallDigits;
    /**
     * Index 1 holds the large 20x19 combo digits and the combo label; index 0 holds the smaller
     * 15x14 digits.
     */
    private static Image[] comboDigits = new Image[2];
    private static Image markerImage;
    private static Image background2;
    /**
     * Slots are filled lazily from "/splashN.png", where N is the slot index, for example slot 21
     * in drawSplashEffect.
     */
    public static Image[] images = new Image[22];
    private static Image statusIcons;
    /**
     * Bit 0x20000 in an entry marks it disabled; loadResources counts only indices 1 to length-4
     * as selectable.
     */
    private static int[] defaultMenuItems = {39, 1, 2, 3, 4, 5, 35, 36};
    /**
     * comboCount is shown while at least 1; drawHud decrements comboTimer each frame and clears
     * the count when the timer reaches 0.
     */
    private static int comboCount;
    private static int comboFrame = 0;
    private static int comboTimer = 0;
    private static int[] menuItems;
    private static int pendingItem;
    private static int itemCount;
    private static boolean displayActive = false;
    private static boolean exitPending = false;
    private int phase;
    static boolean deadFlag = false;
    static byte counter = 0;
    static boolean dragging = false;
    static int counter2 = 0;
    static int tick = 0;
    static int move;
    static byte leftKey = 0;
    static boolean actionFlag = false;
    static int fireKey = 0;
    private boolean dirty;
    /**
     * Indexed as [mapId / 100][mapId % 100 - 1], so mapId 203 selects layouts[2][2], a flat int
     * array of markers.
     */
    private int[][][] layouts;
    private int cursorY;
    /**
     * cloudOffset1, cloudOffset2 and cloudOffset3 are the x offsets of the three cloud pieces in
     * drawClouds, each counting down and wrapping to 0.
     */
    private static int cloudOffset1;
    private static int cloudOffset2;
    private static int cloudOffset3;
    static boolean done;
    /**
     * effectWidth, effectPhase and effectOffset drive the phases of drawSplashEffect and are reset
     * together when it ends.
     */
    private static byte effectWidth = 50;
    private static byte effectPhase;
    private static int effectOffset;
    /**
     * Flat list of floating texts, effectStride ints each: x, y, x step, vertical speed,
     * direction, finished flag, color, text index and amount.
     */
    private static int[] effectData;
    private static int effectStride = 9;
    /**
     * Flat list that addEffect grows one entry of dropStride ints at a time.
     */
    private static int[] costTable;
    private static int dropStride = 5;
    private static boolean headLoaded;
    private int animTick;
    private static int[] iconTypes = new int[4];
    private static int iconTarget;
    /**
     * One [active, y] pair per message line; hintQueue holds the text at the same index.
     */
    private static int[][] messageSlots = new int[10][2];
    private static String[] hintQueue = new String[10];
    private static int hintIndex;
    private static int hintTimer;
    private int scrollPos;
    private int blinkTimer;
    private int pageCount;
    static int coins;
    static int dialogPage;
    static int dialogType;
    static String[] labels;
    private static boolean dataLoaded;
    private static boolean portraitOnLeft;

    // Each marker of the current stage takes 6 ints: x, y, ?, mirrored flag, ...
    private void drawMarkers() {
        // The loop count is the array length over 6, so a 12-int array draws two markers.
        for (int i = 0; i < layouts[GameCanvas.mapId / 100][GameCanvas.mapId % 100 - 1].length / 6; i++) {
            if (markerImage != null) {
                GameCanvas.graphics.setClip(0, 0, 240, 320);
                // Flag 0 draws the image so its right edge sits on the marker x; any other value
                // draws it mirrored, starting at the marker x. Both sit 50 pixels above the marker
                // y.
                if (layouts[GameCanvas.mapId / 100][GameCanvas.mapId % 100 - 1][3 + i * 6] == 0) {
                    GameCanvas.graphics.drawImage(markerImage, layouts[GameCanvas.mapId / 100][GameCanvas.mapId % 100 - 1][0 + i * 6] - GameCanvas.cameraX - markerImage.getWidth(),
                            layouts[GameCanvas.mapId / 100][GameCanvas.mapId % 100 - 1][1 + i * 6] - 50 - GameCanvas.cameraY, 0);
                } else {
                    Draw.drawMirrored(GameCanvas.graphics, markerImage, layouts[GameCanvas.mapId / 100][GameCanvas.mapId % 100 - 1][0 + i * 6] - GameCanvas.cameraX,
                            layouts[GameCanvas.mapId / 100][GameCanvas.mapId % 100 - 1][1 + i * 6] - 50 - GameCanvas.cameraY, 0);
                }
            }
        }
    }

    public static void drawClouds() {
        // Clouds appear only on maps 100 to 199; the sheet is loaded on first use and kept in
        // background2.
        if (GameCanvas.mapId / 100 == 1) {
            if (background2 == null) {
                try {
                    background2 = Image.createImage("/yun.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Each clip cuts a different piece out of the same sheet: this one shows sheet rows 0
            // to 23, columns 0 to 84.
            GameCanvas.graphics.setClip(cloudOffset1 + 240, 70, 85, 24);
            GameCanvas.graphics.drawImage(background2, cloudOffset1 + 240, 70, 0);
            GameCanvas.graphics.setClip(cloudOffset2 + 240, 30, 31, 10);
            // Drawing the sheet 54 left and at y 1 under a clip at y 30 shows sheet columns 54 to
            // 84, rows 29 to 38.
            GameCanvas.graphics.drawImage(background2, cloudOffset2 + 240 - 54, 1, 0);
            GameCanvas.graphics.setClip(cloudOffset3 + 240 - 30, 50, 52, 13);
            // The clip at y 50 with the sheet drawn at y 25 shows sheet rows 25 to 37, columns 0
            // to 51.
            GameCanvas.graphics.drawImage(background2, cloudOffset3 + 240 - 30, 25, 0);
            // The pieces move left 3, 2 and 1 pixels per frame. Starting at 0 a piece sits at x
            // 240, just off screen; after 120 frames cloudOffset1 is -360 (x -120), and the next
            // step to -363 wraps it back to 0.
            cloudOffset1 -= 3;
            if (cloudOffset1 < -360) {
                cloudOffset1 = 0;
            }
            cloudOffset2 -= 2;
            if (cloudOffset2 < -360) {
                cloudOffset2 = 0;
            }
            --cloudOffset3;
            if (cloudOffset3 < -360) {
                cloudOffset3 = 0;
            }
        }
    }

    private static void drawSplashEffect() {
        // Runs only while done is set; each call draws one frame and advances the phase, and the
        // last phase clears done itself.
        if (done) {
            if (images[21] == null) {
                try {
                    images[21] = Image.createImage("/splash21.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Actor positions are fixed point with 8 fractional bits, so posX >> 8 is the pixel x
            // before the camera offset is taken away.
            Actor hero = GameCanvas.actors[0];
            if (effectPhase == 0) {
                // Phase 0 draws the left 45x66 of the sheet with its bottom-right corner on the
                // hero's feet (anchor 40 is BOTTOM|RIGHT), then a mirrored copy to the right (36
                // is BOTTOM|LEFT).
                GameCanvas.graphics.setClip((hero.posX >> 8) - GameCanvas.cameraX - 45, (hero.posY >> 8) - GameCanvas.cameraY - 66, 45, 66);
                GameCanvas.graphics.drawImage(images[21], (hero.posX >> 8) - GameCanvas.cameraX, (hero.posY >> 8) - GameCanvas.cameraY, 40);
                GameCanvas.graphics.setClip((hero.posX >> 8) - GameCanvas.cameraX, (hero.posY >> 8) - GameCanvas.cameraY - 66, 45, 66);
                Draw.drawMirrored(GameCanvas.graphics, images[21], (hero.posX >> 8) - GameCanvas.cameraX, (hero.posY >> 8) - GameCanvas.cameraY, 36);
                ++effectPhase;
            } else if (effectPhase == 1) {
                GameCanvas.graphics.setClip(0, 0, 240, 320);
                GameCanvas.graphics.setColor(16306264);
                // A 271-pixel column above the hero: the first fill is 4 pixels wider on each side
                // than the second, which gives it a border.
                GameCanvas.graphics.fillRect((hero.posX >> 8) - GameCanvas.cameraX - effectWidth / 2 - 4, (hero.posY >> 8) - GameCanvas.cameraY - 271, effectWidth + 8, 271);
                GameCanvas.graphics.setColor(16316664);
                GameCanvas.graphics.fillRect((hero.posX >> 8) - GameCanvas.cameraX - effectWidth / 2, (hero.posY >> 8) - GameCanvas.cameraY - 271, effectWidth, 271);
                GameCanvas.graphics.setClip((hero.posX >> 8) - GameCanvas.cameraX - 45, (hero.posY >> 8) - GameCanvas.cameraY - 66, 45, 66);
                GameCanvas.graphics.drawImage(images[21], (hero.posX >> 8) - GameCanvas.cameraX, (hero.posY >> 8) - GameCanvas.cameraY, 40);
                GameCanvas.graphics.setClip((hero.posX >> 8) - GameCanvas.cameraX, (hero.posY >> 8) - GameCanvas.cameraY - 66, 45, 66);
                Draw.drawMirrored(GameCanvas.graphics, images[21], (hero.posX >> 8) - GameCanvas.cameraX, (hero.posY >> 8) - GameCanvas.cameraY, 36);
                ++effectPhase;
                // Width shrinks by 10 per frame. With width 50, phase 1 draws 50, phase 2 draws
                // 40, 30, 20 and 10, and when it reaches 0 phase 3 starts with the width back at
                // 50.
                effectWidth = (byte)(effectWidth - 10);
            } else if (effectPhase == 2) {
                GameCanvas.graphics.setClip(0, 0, 240, 320);
                GameCanvas.graphics.setColor(16306264);
                GameCanvas.graphics.fillRect((hero.posX >> 8) - GameCanvas.cameraX - effectWidth / 2 - 4, (hero.posY >> 8) - GameCanvas.cameraY - 271, effectWidth + 8, 271);
                GameCanvas.graphics.setColor(16316664);
                GameCanvas.graphics.fillRect((hero.posX >> 8) - GameCanvas.cameraX - effectWidth / 2, (hero.posY >> 8) - GameCanvas.cameraY - 271, effectWidth, 271);
                // The 58x33 clip centred on the hero shows sheet rows 9 to 41, drawn with
                // TOP|HCENTER and rising 20 pixels per frame through effectOffset.
                GameCanvas.graphics.setClip((hero.posX >> 8) - GameCanvas.cameraX - 29, (hero.posY >> 8) - GameCanvas.cameraY - 33 - effectOffset, 58, 33);
                GameCanvas.graphics.drawImage(images[21], (hero.posX >> 8) - GameCanvas.cameraX, (hero.posY >> 8) - GameCanvas.cameraY - 9 - 33 - effectOffset, 17);
                effectOffset += 20;
                effectWidth = (byte)(effectWidth - 10);
                if (effectWidth <= 0) {
                    ++effectPhase;
                    effectWidth = (byte)50;
                }
            } else {
                GameCanvas.graphics.setClip((hero.posX >> 8) - GameCanvas.cameraX - 29, (hero.posY >> 8) - GameCanvas.cameraY - 33 - effectOffset, 58, 33);
                GameCanvas.graphics.drawImage(images[21], (hero.posX >> 8) - GameCanvas.cameraX, (hero.posY >> 8) - GameCanvas.cameraY - 9 - 33 - effectOffset, 17);
                effectOffset += 20;
                // Ends once the piece has risen 320 pixels, one screen height: all effect fields
                // go back to their start values.
                if (effectOffset >= 320) {
                    done = false;
                    effectWidth = (byte)50;
                    effectPhase = 0;
                    effectOffset = 0;
                }
            }
        }
    }

    private static void drawFloatingTexts(Graphics g) {
        g.setClip(0, 0, 240, 320);
        if (effectData != null) {
            for (int i = 0; i < effectData.length / effectStride; ++i) {
                // Index 5 is built from the entry's amount field, so that text shows the number;
                // indices 0 to 4 are fixed names.
                String[] names = new String[]{"V\u00e0ng \u0111au y h\u1ecdc", "Ph\u1ee5c sinh vi\u00ean", "Orchid nh\u1ecf thu\u1ed1c l\u00e1", "Thi\u00ean ni\u00ean k\u1ef7 Linh Chi lucidum", "Nh\u00e2n s\u00e2m", String.valueOf(effectData[i * effectStride + 8]) + "V\u00e0ng"};
                String text = "Nh\u1eadn" + names[effectData[i * effectStride + 7]];
                g.setColor(effectData[i * effectStride + 6]);
                g.drawString(text, effectData[i * effectStride], effectData[i * effectStride + 1], 17);
                // Field 4 picks the direction: 0 moves right by the step in field 2, any other
                // value moves left.
                effectData[i * effectStride] = effectData[i * effectStride + 4] == 0 ? (effectData[i * effectStride] += effectData[i * effectStride + 2]) : (effectData[i * effectStride] += -effectData[i * effectStride + 2]);
                // y rises by field 3, which drops by 1 each frame, so the text arcs. From 3 the
                // moves are -3, -2, -1, 0, +1, +2, +3, and field 3 is then -4, which sets the
                // finished flag.
                effectData[(i * effectStride) + 1] -= effectData[(i * effectStride) + 3];
                effectData[(i * effectStride) + 3]--;
                if (effectData[(i * effectStride) + 3] <= -4) {
                    effectData[(i * effectStride) + 5] = 1;
                }
            }
            // remove finished entries by moving the last entry into their place
            for (int i = 0; i < effectData.length / effectStride; ++i) {
                if (effectData[i * effectStride + 5] != 1) continue;
                for (int j = 0; j < effectStride; ++j) {
                    effectData[i * effectStride + j] = effectData[effectData.length - effectStride + j];
                }
                // The last entry has been copied into slot i, so dropping the final effectStride
                // ints keeps it. If slot i was the last entry, it is simply removed.
                int[] shrunk = new int[effectData.length - effectStride];
                for (int l = 0; l < shrunk.length; ++l) {
                    shrunk[l] = effectData[l];
                }
                effectData = null;
                effectData = shrunk;
                --i;
            }
        }
    }

    public static void addEffect(int kind, int x, int y, int twoSecond) {
        // With costTable null the old length is 0, so the first call builds a one-entry array.
        int oldLength = 0;
        if (costTable != null) {
            oldLength = costTable.length;
        }
        // For example, with dropStride 5 and two stored entries (10 ints) the new array has 15
        // ints and the new entry fills 10 to 14; ints after field 4 stay 0.
        int[] grown = new int[oldLength + dropStride];
        for (int i1 = 0; i1 < oldLength; ++i1) {
            grown[i1] = costTable[i1];
        }
        grown[grown.length - dropStride] = kind;
        grown[grown.length - dropStride + 1] = x;
        grown[grown.length - dropStride + 2] = y;
        grown[grown.length - dropStride + 3] = twoSecond;
        grown[grown.length - dropStride + 4] = 0;
        costTable = null;
        costTable = grown;
    }

    private void loadResources() {
        GameCanvas.state = 9;
        GameCanvas.menuIndex = 1;
        menuItems = defaultMenuItems;
        itemCount = 0;
        // With the 8 default items this counts indices 1 to 4, skipping any with the disabled bit.
        for (int i = 1; i <= menuItems.length - 1 - 3; ++i) {
            if ((menuItems[i] & 0x20000) != 0) continue;
            ++itemCount;
        }
        // move the selection off disabled entries
        if (itemCount > 0) {
            // Advances to the next enabled entry, wrapping past length-3 back to 1. It ends only
            // because itemCount > 0 proves an enabled entry exists.
            while ((menuItems[GameCanvas.menuIndex] & 0x20000) != 0) {
                ++GameCanvas.menuIndex;
                if (GameCanvas.menuIndex <= menuItems.length - 3) continue;
                GameCanvas.menuIndex = 1;
            }
        }
        hintTimer = 0;
        pendingItem = -1;
        GameCanvas.menuScroll = 0;
        ItemTable.clear();
        // The table and images are released before the splash images are reloaded, so the reload
        // below finds empty slots.
        this.releaseImages(false);

        // Slots already filled are kept. Any failure jumps to the empty catch, so images after the
        // failing one stay null.
        try {
            if (images[2] == null) {
                images[2] = Image.createImage("/splash2.png");
            }

            if (images[5] == null) {
                images[5] = Image.createImage("/splash5.png");
            }

            if (images[6] == null) {
                images[6] = Image.createImage("/splash6.png");
            }

            if (images[9] == null) {
                images[9] = Image.createImage("/splash9.png");
            }

        } catch (Exception e) {
        }
        // menu.show runs only when GameCanvas.soundOn is set.
        if (GameCanvas.soundOn) {
            this.menu.show("menu", true, 1);
        }
    }

    public static void loadHead(int headId) {
        // Set before the switch, so even an unknown id or a failed load marks the head as loaded,
        // and drawHud then stops opening the menu or loading resources.
        headLoaded = true;
        try {
            switch (headId) {
                // Only id 1 loads an image; it also sets dataLoaded and clears portraitOnLeft, and
                // an IOException leaves those two unchanged.
                case 1: {
                    backgroundImage = Image.createImage("/head6.png");
                    dataLoaded = true;
                    portraitOnLeft = false;
                    break;
                }
                default:
                    break;
            }
        } catch (IOException w) {
            w.printStackTrace();
        }
    }

    private void drawHud() {
        // The whole HUD, including its key handling, is skipped while a popup is up.
        if (Popup.showing) {
            return;
        }
        for (int i = 0; i < messageSlots.length; i++) {
            if (messageSlots[i][0] == 1) {
                GameCanvas.graphics.setClip(0, 0, 240, 60);
                GameCanvas.graphics.setColor(16777215);
                GameCanvas.graphics.setFont(UiConstants.FONT);
                // Text is right-aligned to the screen edge and rises 2 pixels per frame; from y 60
                // it goes inactive after 41 frames, once below -20.
                GameCanvas.graphics.drawString(hintQueue[i], 240 - UiConstants.FONT.stringWidth(hintQueue[i]), messageSlots[i][1], 20);
                messageSlots[i][1] -= 2;
                if (messageSlots[i][1] < -20) {
                    messageSlots[i][0] = 0;
                }
            }
        }
        if (comboCount >= 1) {
            Draw.drawRegion(GameCanvas.graphics, comboDigits[1], 140, 33, 26, 29, 200, 0);
            // The tens digit is drawn small from 10 upward; for 23 it draws 2 small, then the 3 as
            // the units digit.
            if (comboCount / 10 > 0) {
                Draw.drawNumber(GameCanvas.graphics, comboDigits[0], comboCount / 10, 120, 40, 15, 14, 1);
            }
            // The units digit is drawn large for the first two frames after comboFrame is 0, then
            // small, which gives a pop.
            switch (comboFrame) {
                case 0:
                case 1:
                    Draw.drawNumber(GameCanvas.graphics, comboDigits[1], comboCount % 10, 120, 36, 20, 19, 0);
                    comboFrame++;
                    break;
                default:
                    Draw.drawNumber(GameCanvas.graphics, comboDigits[0], comboCount % 10, 120, 40, 15, 14, 0);
                    break;
            }
            if (--comboTimer == 0) {
                comboCount = 0;
            }
        }
        // health and mana bars
        Draw.fillBar(GameCanvas.graphics, 51, 22, 68, 6, 1312512, 1312512);
        Draw.fillBar(GameCanvas.graphics, 51, 32, 63, 6, 1312512, 1312512);
        Draw.fillBar(GameCanvas.graphics, 51, 22, 68 * Player.hp / Player.maxHp(), 6, 16635190, 16635190);
        // The second, 4-pixel fill starts 2 pixels lower, inside the first, so each bar gets two
        // shades.
        Draw.fillBar(GameCanvas.graphics, 51, 24, 68 * Player.hp / Player.maxHp(), 4, 13998851, 13998851);
        Draw.fillBar(GameCanvas.graphics, 51, 32, 63 * Player.mp / Player.maxMp(), 6, 4564203, 4564203);
        Draw.fillBar(GameCanvas.graphics, 51, 34, 63 * Player.mp / Player.maxMp(), 4, 1599133, 1599133);
        // The frame image goes on after the bars so it covers their edges.
        Draw.drawImage(GameCanvas.graphics, this.background, 0, 0);
        // Player.items holds 9 ints per entry; field 7 of the entry in slots[1] picks the 20-pixel
        // column of the weapon icon.
        Draw.drawRegion(GameCanvas.graphics, this.weaponImage, 19, 39, 20, 20, Player.items[Player.slots[1] * 9 + 7] * 20, 0);
        GameCanvas.graphics.setClip(0, 0, 240, 320);
        // A one-digit level is drawn at x 9 after a 0 at x 2, so level 7 shows as 07; level 12
        // starts at x 2.
        Draw.drawNumber(GameCanvas.graphics, smallDigits, Player.level, Player.level / 10 == 0 ? 9 : 2, 37, 7, 7, 0);
        if (Player.level / 10 == 0) {
            Draw.drawNumber(GameCanvas.graphics, smallDigits, 0, 2, 37, 7, 7, 0);
        }
        GameCanvas.graphics.setColor(16645954);
        for (int i = 0; i < Player.lives; i++) {
            // One 5-pixel dot per life, 8 pixels apart.
            GameCanvas.graphics.fillArc(52 + (i << 3), 41, 5, 5, 0, 360);
        }
        // The button bar and its keys work only when the HUD is shown, leftKey is 0, no exit is
        // pending and cursorY is 0.
        if (!GameCanvas.hudHidden && leftKey == 0 && !exitPending && this.cursorY == 0) {
            Draw.drawRegion(GameCanvas.graphics, this.buttonImage, 95, 296, 23, 23, 0, 0);
            Draw.drawRegion(GameCanvas.graphics, this.buttonImage, 70, 296, 23, 23, 0, 0);
            Draw.drawRegion(GameCanvas.graphics, this.buttonImage, 120, 296, 23, 23, 0, 0);
            Draw.drawRegion(GameCanvas.graphics, this.buttonImage, 145, 296, 23, 23, 0, 0);
            Draw.drawRegion(GameCanvas.graphics, this.buttonIcons, 73, 299, 17, 17, 34, 0);
            if (Player.items[Player.slots[1] * 9 + 7] == 0) {
                Draw.drawRegion(GameCanvas.graphics, this.buttonIcons, 98, 299, 17, 17, 0, 0);
            } else if (Player.items[Player.slots[1] * 9 + 7] == 1) {
                Draw.drawRegion(GameCanvas.graphics, this.buttonIcons, 98, 299, 17, 17, 17, 0);
            }
            if (Player.items[150] > 0) {
                Draw.drawRegion(GameCanvas.graphics, this.buttonIcons, 123, 299, 17, 17, 51, 0);
            } else if (Player.items[159] > 0) {
                Draw.drawRegion(GameCanvas.graphics, this.buttonIcons, 123, 299, 17, 17, 51, 0);
            }
            if (Player.items[168] > 0) {
                Draw.drawRegion(GameCanvas.graphics, this.buttonIcons, 148, 299, 17, 17, 68, 0);
            }
            Draw.drawRegion(GameCanvas.graphics, this.buttonImage, 112, 313, 7, 7, 32, 0);
            Draw.drawRegion(GameCanvas.graphics, this.buttonImage, 87, 313, 7, 7, 24, 16);
            Draw.drawRegion(GameCanvas.graphics, this.buttonImage, 137, 313, 7, 7, 24, 8);
            Draw.drawRegion(GameCanvas.graphics, this.buttonImage, 162, 313, 7, 7, 24, 0);
            if (Player.quickItem1 >= 0) {
                // The icon column is (id - 37) * 12 from id 37 up, else (id - 18) * 12: id 40
                // gives 36, id 20 gives 24.
                Draw.drawRegion(GameCanvas.graphics, null, 104, 302, 12, 12, (Player.quickItem1 - (Player.quickItem1 >= 37 ? 37 : 18)) * 12, 0);
            }
            if (Player.quickItem2 >= 0) {
                Draw.drawRegion(GameCanvas.graphics, null, 124, 302, 12, 12, (Player.quickItem2 - (Player.quickItem2 >= 37 ? 37 : 18)) * 12, 0);
            }
            // Item 150 is used before item 159: 150 heals a fixed 150, 159 heals half of max hp.
            // Because of the else-if, the mp key is read only when the heal key is up.
            if (isKeyDown(262144) && Player.hp > 0) {
                if (Player.items[150] > 0) {
                    Player.healHp(150);
                    Player.items[150]--;
                } else if (Player.items[159] > 0) {
                    Player.healHp(Player.maxHp() / 2);
                    Player.items[159]--;
                }
            } else if (isKeyDown(524288) && Player.hp > 0 && Player.items[168] > 0) {
                Player.restoreMp(50);
                Player.items[168]--;
            }
            SoftKeys.draw(GameCanvas.graphics, "Menu", "Ca\u0300i \u0111\u0103\u0323t");
            if (!GameCanvas.inputLocked && GameCanvas.state == 7 && !deadFlag) {
                // Opening the menu moves to state 17 and returns at once, so nothing else in the
                // HUD runs that frame. Soft keys are disabled even when headLoaded stops the menu
                // from opening.
                if (isKeyDown(65536) && Player.hp > 0) {
                    SoftKeys.setEnabled(false);
                    if (!headLoaded) {
                        this.openMenu();
                        fireKey = 0;
                        GameCanvas.state = 17;
                        return;
                    }
                } else if (isKeyDown(32768) && !headLoaded) {
                    // This switches to state 9, so the state 7 check above fails from the next
                    // frame.
                    this.loadResources();
                }
            }
        }
    }

    // Packs up to four icon types, one decimal digit each; a negative value hides the icons.
    public static void setStatusIcons(int flags, int actorIndex) {
        // Every slot gets the same negative value, which drawStatusIcons skips since it draws only
        // types above 0.
        if (flags < 0) {
            iconTypes[0] = flags;
            iconTypes[1] = flags;
            iconTypes[2] = flags;
            iconTypes[3] = flags;
            displayActive = false;
            return;
        }
        // Icons are placed on actor 0, the hero, whatever actorIndex is.
        iconTarget = 0;
        // One decimal digit per slot, lowest first: 1204 gives types 4, 0, 2, 1.
        iconTypes[0] = flags % 10;
        iconTypes[1] = flags / 10 % 10;
        iconTypes[2] = flags / 100 % 10;
        iconTypes[3] = flags / 1000;
        displayActive = true;
    }

    private void drawStatusIcons() {
        // Drawn only in state 7 and never on map 610.
        if (displayActive && GameCanvas.state == 7 && GameCanvas.mapId != 610) {
            int baseX = (GameCanvas.actors[iconTarget].posX >> 8) - GameCanvas.cameraX - 9;
            int baseY = (GameCanvas.actors[iconTarget].posY >> 8) - GameCanvas.cameraY - 18;
            for (int i = 0; i < iconTypes.length; i++) {
                if (iconTypes[i] > 0) {
                    int x;
                    int y;
                    // Over the hero, type 1 follows the top of the frame box, type 2 sits 4 lower,
                    // type 4 moves 18 to the right, and other types sit 8 below the frame-box
                    // offset; other actors use that last spot for every type.
                    if (iconTarget == 0) {
                        switch (iconTypes[i]) {
                            case 1:
                                x = baseX;
                                y = baseY - 18 + GameCanvas.actors[0].frameBox[1];
                                break;
                            case 2:
                                x = baseX;
                                y = baseY - 14 + 18;
                                break;
                            case 4:
                                x = baseX + 18;
                                y = baseY - 14;
                                break;
                            default:
                                x = baseX;
                                y = baseY + GameCanvas.actors[0].frameBox[1] - 8;
                                break;
                        }
                    } else {
                        x = baseX;
                        y = baseY + GameCanvas.actors[iconTarget].frameBox[1] - 8;
                    }
                    GameCanvas.graphics.setClip(x, y, 18, 18);
                    // Type n uses sheet column n-1; the sheet is shifted left by 15 per column, so
                    // type 3 is shifted by 30 to bring its column under the 15x15 clip.
                    int frame = iconTypes[i] - 1;
                    int iconY = y + 3;
                    int iconX = x + 3;
                    GameCanvas.graphics.setClip(iconX, iconY, 15, 15);
                    // blink between the two rows of the icon strip
                    if (this.animTick % 6 < 3) {
                        GameCanvas.graphics.drawImage(statusIcons, iconX - frame * 15, iconY, 20);
                    } else {
                        GameCanvas.graphics.drawImage(statusIcons, iconX - frame * 15, iconY - 15, 20);
                    }
                }
            }
            // Counted once per call, not per icon, so the row switches every 3 frames.
            this.animTick++;
        }
    }

    public static void showMessage(String text) {
        for (int i = 0; i < messageSlots.length; i++) {
            // The first free slot is used; if every slot is busy the message is dropped.
            if (messageSlots[i][0] == 0) {
                hintQueue[i] = text;
                messageSlots[i][0] = 1;
                messageSlots[i][1] = 60;
                // keep a gap of at least 20 pixels below the previous message
                if (60 - messageSlots[hintIndex][1] <= 20) {
                    messageSlots[i][1] = 80 - (60 - messageSlots[hintIndex][1]);
                }
                hintIndex = i;
                return;
            }
        }
    }

    public final void resetToMenu() {
        // Player tables are dropped first, then images are released with true and the menu splash
        // set is loaded.
        Player.skillTable = null;
        Player.equipTable = null;
        Player.items = null;
        Player.questTable = null;
        Player.shopTable = null;
        Player.dropTable = null;
        Player.enemyTable = null;
        this.releaseImages(true);
        loadImage(1, "/splash1.png");
        loadImage(4, "/splash4.png");
        loadImage(2, "/splash2.png");
        loadImage(6, "/splash6.png");
        loadImage(9, "/splash9.png");
        loadImage(18, "/splash18.png");
        loadImage(19, "/splash19.png");
        loadImage(20, "/splash20.png");
        GameCanvas.menuScroll = 0;
        GameCanvas.menuIndex = 1;
        this.dirty = false;
        pendingItem = -1;
        this.phase = 0;
        this.scrollPos = 0;
        this.blinkTimer = 0;
        this.pageCount = 0;
        if (GameCanvas.soundOn) {
            this.menu.show("menu", true, 1);
        }
        // State 5 is set last, after every field is reset.
        GameCanvas.state = 5;
    }
}
