/*
 * Runs a level loader, a quiz screen and save-slot persistence on top of shared static game state,
 * plus the helpers that turn key codes into bit masks and test them. updateState is a step machine
 * that advances one step per call: reset, transition out, loading text, script and level load,
 * player placement, transition in, then music and gameMode 7. saveProgress and loadProgress write
 * and read one record per slot in exactly the same field order, so any change to one must be
 * mirrored in the other. loadProgress parks the saved player position in GameState.timerA/timerB,
 * and updateState's load step moves it onto the player. drawQuiz both draws and handles input each
 * frame, driven by the deathChoice state and the questionIndex, mapY and answerCount counters.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import unnamed.DialogPanel;
import unnamed.FontSizes;
import unnamed.GraphicsUtil;
import unnamed.MusicPlayer;
import unnamed.NinePatchRenderer;
import unnamed.TileMap;

/**
 * Input helpers test the bit masks produced by keyToMask against GameState2.prevKeys or heldKeys.
 * The quiz and loader share static state with GameState and GameState2, so the order in which
 * those fields are reset matters.
 */
public final class MenuScreen extends GameState2 implements FontSizes {

    /**
     * Per-instance player used when the loader starts level music in its final step.
     */
    public MusicPlayer soundPlayer = new MusicPlayer();
    public static Camera dataStore = new Camera();

    private static Image backgroundImage;
    /**
     * Fixed pool of 22 images; drawQuiz uses slot 9 for its text panels, slot 6 for option rows
     * and slot 16 for result frames.
     */
    private static Image[] splashImages = new Image[22];

    public static boolean gameRunning = false;
    private static int frameCounter;


    /**
     * Current step of updateState; the steps run 0, 1, 2, 3, 5, 6, 7, 8 and then wrap to 0, and no
     * step sets 4.
     */
    private int loadStep;
    /** 存档记录库名前缀，后接存档槽号 */
    private String authorName;

    /** 答题文本：每题 5 项（题目 + 4 个选项） */
    private String[] dialogTexts;
    /** 每题正确选项的下标 */
    private int[] answerChoices;

    /**
     * Question being shown; its prompt sits at dialogTexts[questionIndex * 5] and its four options
     * follow it.
     */
    private int questionIndex;
    /** 答题界面当前选中的选项 */
    private int mapY;
    /**
     * Number of correct answers in the current quiz round; it picks the title in the summary and
     * is cleared when the round ends.
     */
    private int answerCount;

    static int frameCounter2 = 0;
    static byte cutsceneFlag = 0;
    static int currentNode;
    /**
     * Five flags written to and read from the save record in this order.
     */
    private static boolean[] taskDone = new boolean[5];
    /**
     * Seven one-byte rows, serialized byte by byte, so changing a row length changes the save
     * layout.
     */
    private static byte[][] nodeLocked = new byte[][]{new byte[1], new byte[1], new byte[1], new byte[1], new byte[1], new byte[1], new byte[1]};
    /** 答题界面状态：0=作答 1=答对 2=答错 3/4=是否继续 5=结算 */
    static byte deathChoice = 0;
    private int cursorIndex;

    private int itemCursor;
    private int category;
    private static boolean cutsceneDone;

    private boolean inGame;
    /**
     * Each non-null int array is read as 7-int records; every level load zeroes the first int of
     * each record.
     */
    private static int[][][] mapLayouts;

    private int eventMode;
    private int lineIndex;

    /**
     * Row 0 lists level numbers, and row i+1 holds 5-int records for the level at
     * enemyPositions[0][i]. Only the first int of each record is saved and restored; the loader
     * calls effect with the other four when that first int is 0.
     */
    private int[][] enemyPositions;
    /**
     * Cleared on every level load, before the enemy records are processed.
     */
    private static int[] dropQueue;
    /**
     * Set to 30 at the start of each load.
     */
    static int fadeTimer;
    /**
     * Set to -1 at the start of each load.
     */
    static int currentId;

    /** 分步加载关卡，每次调用推进一步，完成后进入 gameMode 7 */
    private void updateState() {
        // Step 0 clears the run state, the dialogs and the camera shake before any transition
        // starts. A subMode of 0 is raised to 1 here so the loader is seen as running until step 8
        // puts it back to 0.
        if (loadStep == 0) {
            MusicPlayer.releaseImages();
            GameState2.stageIndex = 0;
            gameRunning = false;
            GameState2.tileGrid = null;
            GameState2.totalTime = 0;
            GameState2.musicPlaying = false;
            GameState2.pendingStage = 0;
            currentId = -1;
            inGame = true;
            cutsceneDone = false;
            TileMap.paused = false;
            GameState2.sfxEnabled = true;
            GameState.mapOpened = false;
            fadeTimer = 30;
            frameCounter = 0;
            showNumber(-1, -1);
            DialogPanel.reset(false);
            Camera.shake(0, 0);
            if (GameState2.subMode == 0) {
                GameState2.subMode = 1;
            }
            loadStep = 1;
        } else if (loadStep == 1) {
            // One random transition pattern is picked once and kept in TransitionRenderer.mode, so
            // the outgoing transition here and the incoming one started in step 2 use the same
            // pattern row.
            TransitionRenderer.mode = NinePatchRenderer.nextInt(TransitionRenderer.patterns.length);
            TransitionRenderer.start(false, TransitionRenderer.patterns[TransitionRenderer.mode][0], 0, 0, 320, 240, TransitionRenderer.patterns[TransitionRenderer.mode][1], TransitionRenderer.patterns[TransitionRenderer.mode][2], TransitionRenderer.patterns[TransitionRenderer.mode][3]);
            loadStep = 2;
        } else if (loadStep == 2) {
            // Step 2 repeats every frame until the outgoing transition finishes, and only then
            // starts the incoming one with the first argument true.
            TransitionRenderer.render(GameState2.screenGraphics);
            if (!TransitionRenderer.running) {
                loadStep = 3;
                TransitionRenderer.start(true, TransitionRenderer.patterns[TransitionRenderer.mode][0], 0, 0, 320, 240, TransitionRenderer.patterns[TransitionRenderer.mode][1], TransitionRenderer.patterns[TransitionRenderer.mode][2], TransitionRenderer.patterns[TransitionRenderer.mode][3]);
            }
        } else if (loadStep == 3) {
            // Step 3 draws a single loading frame and jumps straight to step 5, so the heavy
            // loading in step 5 happens with that text on screen.
            GraphicsUtil.fillScreen(GameState2.screenGraphics, 0);
            DialogPanel.drawOutlinedText(GameState2.screenGraphics, "装载中......", -1, 195, 0xffffff, 0, 20);
            loadStep = 5;
        } else if (loadStep == 5) {
            // Images are dropped before the script and level data are loaded, so both are never
            // held in memory together.
            backgroundImage = null;
            releaseImages(true);
            ScriptRunner.loadScript(GameState2.levelNumber);
            ScriptRunner.loadLevel(GameState2.levelNumber);
            loadGateImages();
            Camera.rebuildSlots();
            // A start position from the script is given in pixels and converted to the 8-bit
            // fixed-point world units with << 8.
            if (ScriptRunner.positioned) {
                GameState2.actorPool[0].worldX = ScriptRunner.posX << 8;
                GameState2.actorPool[0].worldY = ScriptRunner.posY << 8;
                GameState2.actorPool[0].facing[0] = ScriptRunner.flipped;
                // facingOffset is the negative half width when the player faces one way and the
                // positive half width when it faces the other; the camera maths below relies on
                // this.
                GameState2.actorPool[0].facingOffset = GameState2.actorPool[0].facing[0] ? -GameState2.actorPool[0].halfWidth : GameState2.actorPool[0].halfWidth;
                ScriptRunner.positioned = false;
            }
            // A position restored by loadProgress is already in world units and replaces the
            // script position. A saved position of exactly (0, 0) is treated the same as having
            // none.
            if (GameState.timerA != 0 || GameState.timerB != 0) {
                GameState2.actorPool[0].worldX = GameState.timerA;
                GameState2.actorPool[0].worldY = GameState.timerB;
                GameState.timerA = 0;
                GameState.timerB = 0;
            }
            // The camera centres on the player in a 320x240 view, so it subtracts 160 and 120. For
            // example, worldX 25600 is 100 px; with halfWidth 10 and this branch taken, cameraX =
            // 100 - 10 - 160 = -70.
            if (GameState2.actorPool[0].facing[0]) {
                GameState2.cameraX = (GameState2.actorPool[0].worldX >> 8) - GameState2.actorPool[0].halfWidth - 160;
            } else {
                GameState2.cameraX = (GameState2.actorPool[0].worldX >> 8) - GameState2.actorPool[0].facingOffset - 160;
            }
            GameState2.cameraY = (GameState2.actorPool[0].worldY >> 8) + GameState2.actorPool[0].halfHeight - 120;
            dropQueue = null;
            // Only the first row-0 entry that matches levelNumber is used; each 5-int record whose
            // flag is 0 calls effect. For example, a 10-int row holds two records.
            for (int i = 0; i < enemyPositions[0].length; i++) {
                if (GameState2.levelNumber == enemyPositions[0][i]) {
                    for (int j = 0; j < enemyPositions[i + 1].length / 5; j++) {
                        if (enemyPositions[i + 1][0 + j * 5] == 0) {
                            effect(enemyPositions[i + 1][1 + j * 5], enemyPositions[i + 1][2 + j * 5], enemyPositions[i + 1][3 + j * 5], enemyPositions[i + 1][4 + j * 5]);
                        }
                    }
                    break;
                }
            }
            // This zeroes the leading int of every 7-int record in every layout, so the layouts
            // start cleared on each level load.
            for (int i = 0; i < mapLayouts.length; i++) {
                for (int j = 0; j < mapLayouts[i].length; j++) {
                    if (mapLayouts[i][j] != null) {
                        for (int k = 0; k < mapLayouts[i][j].length / 7; k++) {
                            mapLayouts[i][j][k * 7] = 0;
                        }
                    }
                }
            }

            loadStep = 6;
        } else if (loadStep == 6) {

            loadStep = 7;
        } else if (loadStep == 7) {
            // Step 7 draws a full game frame under the incoming transition every frame until the
            // transition reports that it has stopped.
            dataStore.update(false);
            TileMap.drawMap(GameState2.cameraX, GameState2.cameraY, GameState2.screenGraphics);
            Camera.renderActors();

            drawStatusPanel();
            TransitionRenderer.render(GameState2.screenGraphics);
            if (!TransitionRenderer.running) {
                loadStep = 8;
            }
        } else if (loadStep == 8) {
            // Step 8 rewinds the loader to step 0 for the next load. Music starts only when
            // animating is set, with levels 1, 2, 3 and 301 taking the "menu" track and all others
            // taking "gate".
            loadStep = 0;
            GameState2.subMode = 0;
            if (GameState2.animating) {
                if (GameState2.levelNumber == 3 || GameState2.levelNumber == 2 || GameState2.levelNumber == 1 || GameState2.levelNumber == 301) {
                    soundPlayer.play("menu", true, 1);
                } else {
                    soundPlayer.play("gate", true, 1);
                }
            }
            GameState2.gameMode = 7;
        }
    }

    /**
     * Stops all scripts and sets the soundOn and paused flags; handleSceneChange clears both flags
     * again.
     */
    public static void enterScene() {
        ScriptRunner.stopAll();
        GameState2.soundOn = true;
        GameState2.paused = true;
    }

    /**
     * Resuming in gameMode 7 reloads the splash images and locks input through setState(2). In
     * gameMode 17 it only restarts music when animating is set, using "menu" for level 101 and
     * "gate" for every other level.
     */
    public final void handleSceneChange() {
        GameState2.paused = false;
        GameState2.soundOn = false;
        if (GameState2.gameMode == 7) {
            loadSplashImages();
            setState(2);
        } else if (GameState2.gameMode == 17 && GameState2.animating) {
            if (GameState2.levelNumber == 101) {
                ScriptRunner.playSound("menu", true, 1);
            } else {
                ScriptRunner.playSound("gate", true, 1);
            }
        }
    }

    /**
     * Along with storing the lock value, all three key bitfields are zeroed, so a key still held
     * across the change does not count as a fresh press.
     */
    public static void setState(int i) {
        GameState2.inputLock = i;
        GameState2.heldKeys = 0;
        GameState2.prevKeys = 0;
        GameState2.keyMask = 0;
    }

    /** 将按键码映射为按键位掩码，方向键与对应数字键共用同一组位 */
    public static int keyToMask(int keyCode) {
        // The outer default falls into the inner switch, and every branch of the inner switch
        // returns, so negative codes never reach the digit cases. Each negative code sets one high
        // bit plus one digit bit: -1 gives 1028 = 1024 + 4 (the '2' bit), and -5 gives 16416 =
        // 16384 + 32 (the '5' bit). Unknown codes give 0.
        switch (keyCode) {
            default:
                switch (keyCode) {
                    default:
                        return 0;
                    case -1:
                        return 1028;
                    case -2:
                        return 2304;
                    case -3:
                        return 4112;
                    case -4:
                        return 8256;
                    case -5:
                        return 16416;
                    case -6:
                        return 32768;
                    case -7:
                        return 65536;
                }
            case 35:
                return 524288;
            case 42:
                return 262144;
            case 48:
                return 1;
            case 49:
                return 2;
            case 50:
                return 4;
            case 51:
                return 8;
            case 52:
                return 16;
            case 53:
                return 32;
            case 54:
                return 64;
            case 55:
                return 128;
            case 56:
                return 256;
            case 57:
                return 512;
        }
    }

    /**
     * Tests only prevKeys, never heldKeys; drawQuiz uses it with masks taken from keyToMask.
     */
    public static boolean isKeyHeld(int i) {
        if ((GameState2.prevKeys & i) != 0) {
            return true;
        }
        return false;
    }

    static boolean isFirePressed(boolean flag) {
        // All of these helpers return false while health is negative, a dialog is open or
        // gameRunning is set. This one ignores its flag and always reads prevKeys; 0x4020 equals
        // keyToMask(-5).
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        if ((GameState2.prevKeys & 0x4020) != 0) {
            return true;
        }
        return false;
    }

    static boolean isLeftPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        // The flag chooses prevKeys when true and heldKeys when false; 0x900 equals keyToMask(-2).
        int keyState = flag ? GameState2.prevKeys : GameState2.heldKeys;
        if ((keyState & 0x900) != 0) {
            return true;
        }
        return false;
    }

    static boolean isRightPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        int keyState = flag ? GameState2.prevKeys : GameState2.heldKeys;
        // 0x404 equals keyToMask(-1), so this fires for code -1 or digit code 50.
        if ((keyState & 0x404) != 0) {
            return true;
        }
        return false;
    }

    static boolean isDownPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        int keyState = flag ? GameState2.prevKeys : GameState2.heldKeys;
        // 0x1010 equals keyToMask(-3), so this fires for code -3 or digit code 52.
        if ((keyState & 0x1010) != 0) {
            return true;
        }
        return false;
    }

    static boolean isUpPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        int keyState = flag ? GameState2.prevKeys : GameState2.heldKeys;
        // 0x2040 equals keyToMask(-4), so this fires for code -4 or digit code 54.
        if ((keyState & 0x2040) != 0) {
            return true;
        }
        return false;
    }

    static boolean isSoftLeftPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        // Ignores its flag; mask 2 is the single bit for digit code 49.
        if ((GameState2.prevKeys & 2) != 0) {
            return true;
        }
        return false;
    }

    static boolean isSoftRightPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        // Ignores its flag; mask 8 is the single bit for digit code 51.
        if ((GameState2.prevKeys & 8) != 0) {
            return true;
        }
        return false;
    }

    static boolean isCancelPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        // Ignores its flag; 0x80 is the single bit for digit code 55.
        if ((GameState2.prevKeys & 0x80) != 0) {
            return true;
        }
        return false;
    }

    static boolean isMenuPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        // Ignores its flag; 0x200 is the single bit for digit code 57.
        if ((GameState2.prevKeys & 0x200) != 0) {
            return true;
        }
        return false;
    }

    /** 按固定顺序序列化进度并写入记录库，读档时须按同一顺序读取 */
    private void saveProgress(int slot) {
        DataOutputStream out;
        // If serialization throws, data stays null, so the later data.length fails inside the
        // record-store try and ends in its catch.
        byte[] data = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            out = dos;
            dos.writeInt(GameState2.levelNumber);
            out.writeInt(GameState.rank);
            out.writeInt(GameState.health);
            out.writeInt(GameState.gauge);
            out.writeInt(GameState.experience);
            out.writeInt(GameState.gaugeStage);
            out.writeByte(GameState.unlockA);
            out.writeByte(GameState.unlockB);
            out.writeInt(eventMode);
            out.writeInt(lineIndex);
            for (int i = 0; i < GameState.partyIds.length; i++) {
                out.writeInt(GameState.partyIds[i]);
            }
            for (int i = 0; i < nodeLocked.length; i++) {
                for (int j = 0; j < nodeLocked[i].length; j++) {
                    out.writeByte(nodeLocked[i][j]);
                }
            }
            for (int i = 0; i < GameState.skillLevels.length; i++) {
                out.writeByte(GameState.skillLevels[i]);
            }
            // Only the first four ints of each group of eight in slotData are saved, and
            // loadProgress reads them back with the same stride.
            for (int i = 0; i < GameState.slotData.length; i += 8) {
                out.writeInt(GameState.slotData[i]);
                out.writeInt(GameState.slotData[i + 1]);
                out.writeInt(GameState.slotData[i + 2]);
                out.writeInt(GameState.slotData[i + 3]);
            }
            out.writeInt(GameState.currentSlot);
            for (int i = 0; i < GameState.stats.length; i++) {
                out.writeInt(GameState.stats[i]);
            }
            out.writeByte(GameState.pendingAction);
            // The player's raw fixed-point coordinates are saved; loadProgress reads them into
            // timerA and timerB rather than onto the player.
            out.writeInt(GameState2.actorPool[0].worldX);
            out.writeInt(GameState2.actorPool[0].worldY);
            out.writeInt(GameState.selectedSkill);
            out.writeInt(GameState.selectedItem);
            out.writeInt(currentNode);
            for (int i = 0; i < GameState.skillPoints.length; i++) {
                out.writeInt(GameState.skillPoints[i]);
            }
            for (int i = 0; i < taskDone.length; i++) {
                out.writeBoolean(taskDone[i]);
            }
            out.writeInt(GameState.unlockC);
            out.writeInt(GameState.turn);
            out.writeInt(GameState.techPoints);
            out.writeBoolean(GameState.ready);
            out.writeInt(GameState.level);
            out.writeInt(GameState.pendingHits);
            out.writeInt(GameState.exhausted);
            out.writeInt(GameState.bonusPoints);
            out.writeInt(GameState.hitCount);
            for (int i = 0; i < GameState.flags.length; i++) {
                out.writeBoolean(GameState.flags[i]);
            }
            out.writeBoolean(GameState.soundOn);
            // Only each record's first int is stored, for every level row, so the record count has
            // to match between saving and loading.
            for (int i = 0; i < enemyPositions[0].length; i++) {
                for (int j = 0; j < enemyPositions[i + 1].length / 5; j++) {
                    out.writeInt(enemyPositions[i + 1][0 + j * 5]);
                }
            }
            data = bos.toByteArray();
            bos.close();
            out.close();
        } catch (Exception ex) {
        }
        try {
            // The store name is authorName followed by the slot number, so slot 2 uses authorName
            // + "2", and each slot keeps its data in record 1.
            RecordStore store = RecordStore.openRecordStore(new StringBuffer(String.valueOf(authorName)).append(slot).toString(), true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("存档失败");
        }
        // Runs whether or not the slot write succeeded.
        SaveData.saveRecord();
    }

    private boolean hasSave(int slot) {
        RecordStore store = null;
        try {
            // Opening with create set to true means a check on an unused slot creates an empty
            // store; the result is true only when that store already holds a record.
            store = RecordStore.openRecordStore(new StringBuffer(String.valueOf(authorName)).append(slot).toString(), true);
            if (store.getNumRecords() > 0) {
                store.closeRecordStore();
                return true;
            }
            store.closeRecordStore();
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    private boolean loadProgress(int slot) {
        // Runs before the slot is read, even when the slot turns out to be empty.
        SaveData.loadRecord();
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(new StringBuffer(String.valueOf(authorName)).append(slot).toString(), true);
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bis);
                DataInputStream in = dis;
                // Reads must match the write order in saveProgress exactly. If a read throws
                // partway, the method returns false, but fields already read keep their new
                // values.
                GameState2.levelNumber = dis.readInt();
                GameState.rank = in.readInt();
                GameState.health = in.readInt();
                GameState.gauge = in.readInt();
                GameState.experience = in.readInt();
                GameState.gaugeStage = in.readInt();
                GameState.unlockA = in.readByte();
                GameState.unlockB = in.readByte();
                eventMode = in.readInt();
                lineIndex = in.readInt();
                for (int i = 0; i < GameState.partyIds.length; i++) {
                    GameState.partyIds[i] = in.readInt();
                }
                for (int i = 0; i < nodeLocked.length; i++) {
                    for (int j = 0; j < nodeLocked[i].length; j++) {
                        nodeLocked[i][j] = in.readByte();
                    }
                }
                for (int i = 0; i < GameState.skillLevels.length; i++) {
                    GameState.skillLevels[i] = in.readByte();
                }
                for (int i = 0; i < GameState.slotData.length; i += 8) {
                    GameState.slotData[i] = in.readInt();
                    GameState.slotData[i + 1] = in.readInt();
                    GameState.slotData[i + 2] = in.readInt();
                    GameState.slotData[i + 3] = in.readInt();
                }
                GameState.currentSlot = in.readInt();
                for (int i = 0; i < GameState.stats.length; i++) {
                    GameState.stats[i] = in.readInt();
                }
                GameState.pendingAction = in.readByte();
                // 坐标先暂存，加载关卡时再放到主角身上
                GameState.timerA = in.readInt();
                GameState.timerB = in.readInt();
                GameState.selectedSkill = in.readInt();
                GameState.selectedItem = in.readInt();
                currentNode = in.readInt();
                for (int i = 0; i < GameState.skillPoints.length; i++) {
                    GameState.skillPoints[i] = in.readInt();
                }
                for (int i = 0; i < taskDone.length; i++) {
                    taskDone[i] = in.readBoolean();
                }
                GameState.unlockC = in.readInt();
                GameState.turn = in.readInt();
                GameState.techPoints = in.readInt();
                GameState.ready = in.readBoolean();
                GameState.level = in.readInt();
                GameState.pendingHits = in.readInt();
                GameState.exhausted = in.readInt();
                GameState.bonusPoints = in.readInt();
                GameState.hitCount = in.readInt();
                for (int i = 0; i < GameState.flags.length; i++) {
                    GameState.flags[i] = in.readBoolean();
                }
                GameState.soundOn = in.readBoolean();
                // Refills only the flag int of each enemy record, leaving the other four ints as
                // they are.
                for (int i = 0; i < enemyPositions[0].length; i++) {
                    for (int j = 0; j < enemyPositions[i + 1].length / 5; j++) {
                        enemyPositions[i + 1][0 + j * 5] = in.readInt();
                    }
                }
                bis.close();
                in.close();
                store.closeRecordStore();
                return true;
            }
            store.closeRecordStore();
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Draws one frame of the quiz and handles its input in the same pass, so each case returns
     * early when no relevant key is down.
     */
    private void drawQuiz() {
        GraphicsUtil.fillScreen(GameState2.screenGraphics, 14592599);
        NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 0, 0, 320, 75);
        DialogPanel.drawPagedText(GameState2.screenGraphics, dialogTexts[questionIndex * 5], 0, 5, 5, 300, 48);
        NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 5, 66, 310, 160);
        for (int i = 0; i < 4; i++) {
            // Option rows are spaced by integer (i * 150) / 4, giving offsets 0, 37, 75 and 112,
            // and the text sits 3 px lower; the option at mapY is drawn in red.
            NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[6], 32, 71 + (i * 150) / 4, 256, 25);
            DialogPanel.drawText(GameState2.screenGraphics, dialogTexts[(questionIndex * 5) + 1 + i], 160, 71 + ((i * 150) / 4) + 3, mapY == i ? 0xff0000 : 0, 17);
        }
        String[] szCmdHint = {"回答正确", "回答错误", "您回答了所有问题", "是否继续"};
        DialogPanel.drawFooter(GameState2.screenGraphics, null, "返回");
        switch (deathChoice) {
            case 0:
                // mapY is clamped to 0..3 to match the four options; mask 1028 moves it down an
                // index and 2304 moves it up.
                if (isKeyHeld(1028)) {
                    mapY--;
                    if (mapY < 0) {
                        mapY = 0;
                    }
                }
                if (isKeyHeld(2304)) {
                    mapY++;
                    if (mapY > 3) {
                        mapY = 3;
                    }
                }
                // Confirming compares mapY with answerChoices[questionIndex], so each question's
                // stored answer must lie in 0..3.
                if (isKeyHeld(16416)) {
                    if (answerChoices[questionIndex] == mapY) {
                        deathChoice = 1;
                        answerCount++;
                    } else {
                        deathChoice = 2;
                    }
                } else {
                    return;
                }
                break;
            case 1:
            case 2:
                drawTiledFrame(splashImages[16], 0, 75, 90);
                GameState2.screenGraphics.setClip(0, 0, 320, 240);
                GameState2.screenGraphics.setColor(0);
                if (deathChoice == 1) {
                    GameState2.screenGraphics.drawString(szCmdHint[0], 160, 81, 1 | 16);
                    GameState2.screenGraphics.drawString(new StringBuffer("您一共回答了").append(questionIndex + 1).append("题").toString(), 160, 111, 1 | 16);
                    GameState2.screenGraphics.drawString(new StringBuffer("回答正确").append(answerCount).append("题").toString(), 160, 141, 1 | 16);
                } else if (deathChoice == 2) {
                    GameState2.screenGraphics.drawString(szCmdHint[1], 160, 81, 1 | 16);
                    GameState2.screenGraphics.drawString(new StringBuffer("您一共回答了").append(questionIndex + 1).append("题").toString(), 160, 111, 1 | 16);
                    GameState2.screenGraphics.drawString(new StringBuffer("回答正确").append(answerCount).append("题").toString(), 160, 141, 1 | 16);
                }
                // Confirming moves to the next question. Past the last one it switches to the
                // summary and steps questionIndex back so the drawing code stays in range: with
                // 100 texts (20 questions), index 20 becomes state 5 with index 19.
                if (isKeyHeld(16416)) {
                    DialogPanel.reset(true);
                    mapY = 0;
                    questionIndex++;
                    if (questionIndex >= dialogTexts.length / 5) {
                        deathChoice = 5;
                        questionIndex--;
                    } else {
                        deathChoice = 0;
                    }
                } else {
                    return;
                }
                break;
            case 3:
            case 4:
                drawTiledFrame(splashImages[16], 0, 90, 60);
                GameState2.screenGraphics.setClip(0, 0, 320, 240);
                GameState2.screenGraphics.setColor(0);
                GameState2.screenGraphics.drawString(szCmdHint[3], 160, 96, 1 | 16);
                GameState2.screenGraphics.setColor(deathChoice == 3 ? 0xff0000 : 0);
                GameState2.screenGraphics.drawString("是", 120, 121, 17);
                GameState2.screenGraphics.setColor(deathChoice == 4 ? 0xff0000 : 0);
                GameState2.screenGraphics.drawString("否", 200, 121, 17);
                // Mask 4112 selects state 3 and mask 8256 selects state 4. Confirming in state 3
                // returns to answering, and confirming in state 4 goes to the summary.
                if (isKeyHeld(4112)) {
                    deathChoice = 3;
                } else if (isKeyHeld(8256)) {
                    deathChoice = 4;
                } else if (isKeyHeld(16416)) {
                    if (deathChoice != 3) {
                        deathChoice = 5;
                    } else {
                        deathChoice = 0;
                    }
                } else {
                    return;
                }
                break;
            case 5:
                // 按答对题数决定可获得的称号
                int nChoiceNum = 0;
                // Thresholds give 20 or more correct = 1, 15 to 19 = 2, 10 to 14 = 3, 1 to 9 = 4
                // and none = 0, and this number also indexes szBuff.
                if (answerCount >= 20) {
                    nChoiceNum = 1;
                } else if (answerCount >= 15) {
                    nChoiceNum = 2;
                } else if (answerCount >= 10) {
                    nChoiceNum = 3;
                } else if (answerCount >= 1) {
                    nChoiceNum = 4;
                }
                String[] szBuff = {"不可获得称号", "可获得<状元>称号", "可获得<榜眼>称号", "可获得<探花>称号", "可获得<进士>称号"};
                drawTiledFrame(splashImages[16], 0, 75, 90);
                GameState2.screenGraphics.setClip(0, 0, 320, 240);
                GameState2.screenGraphics.setColor(0);
                GameState2.screenGraphics.drawString(szCmdHint[2], 160, 81, 1 | 16);
                GameState2.screenGraphics.drawString(new StringBuffer("回答正确").append(answerCount).append("题").toString(), 160, 111, 1 | 16);
                GameState2.screenGraphics.drawString(szBuff[nChoiceNum], 160, 141, 1 | 16);
                if (isKeyHeld(16416)) {
                    itemCursor = 0;
                    cursorIndex = 0;
                    category = 0;
                    // The title maps to flags[6 - nChoiceNum], so 12 correct gives 3 and sets
                    // flags[3], while 20 or more sets flags[5]; a score of 0 sets no flag.
                    if (nChoiceNum != 0) {
                        GameState.flags[6 - nChoiceNum] = true;
                    }
                    // Ending the round clears the counters, cursors and dialogs, reloads images
                    // and resets every non-null tile set before going back to gameMode 7.
                    answerCount = 0;
                    questionIndex = 0;
                    mapY = 0;
                    DialogPanel.resetMenuCursor();
                    DialogPanel.reset(false);
                    releaseImages(false);
                    loadGateImages();
                    for (int i = 0; i < GameState2.tileSets.length; i++) {
                        if (GameState2.tileSets[i] != null) {
                            GameState2.tileSets[i].reset();
                        }
                    }
                    GameState2.gameMode = 7;
                    break;
                }
                break;
            default:
                return;
        }
    }
}
