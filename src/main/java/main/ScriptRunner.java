/*
 * Runs scene scripts stored as rows of GameState2.tileGrid, one batch at a time, and provides the
 * scene, sound, dialog and loading helpers those rows trigger. Each row holds an opcode in column
 * 0, two arguments in columns 1 and 2, and a status in column 3, where 0 means pending, 1 means
 * started but unfinished, and 2 means done. The first row of each batch also holds the batch's row
 * count in column 4. Each runScript call starts every pending row of the current batch once. Only
 * when all rows of the batch reach status 2 does it move batchStart past that batch, and it clears
 * eventsRunning after the last one.
 */
package main;

import unnamed.DataLoader;
import unnamed.DialogPanel;
import unnamed.FontSizes;
import unnamed.MusicPlayer;
import unnamed.TileMap;

public final class ScriptRunner {

    /**
     * Single player instance shared by every playSound call.
     */
    private static MusicPlayer soundPlayer = new MusicPlayer();
    private static int counter = 0;
    private static boolean flag = false;
    /**
     * Spawn position and facing recorded by goToSceneAt; positioned marks that they were set, and
     * nothing in this class clears it.
     */
    static int posX = 0;
    static int posY = 0;
    static boolean flipped = false;
    static boolean positioned = false;

    public static void idle() {
    }

    public static void runScript() {
        // With no script active, each call returns at once.
        if (!GameState2.eventsRunning) {
            return;
        }

        boolean allDone = true;

        // The batch size is read only from column 4 of the batch's first row; for example,
        // batchStart 0 with 3 stored there covers rows 0 to 2.
        int count = GameState2.tileGrid[GameState2.batchStart][4];

        for (int i = GameState2.batchStart; i < GameState2.batchStart + count; i++) {

            // Only pending rows are dispatched, so a row already at status 1 or 2 never fires
            // again on later calls.
            if (GameState2.tileGrid[i][3] == 0) {

                switch (GameState2.tileGrid[i][0]) {

                    case 1: {
                        // Column 1 selects the story line, and column 2 gives the game mode to
                        // switch to once the text is done.
                        showMessage(GameState.storyLines[GameState2.tileGrid[i][1]]);
                        GameState2.modeAfterText = GameState2.tileGrid[i][2];
                        GameState2.tileGrid[i][3] = 2;
                        break;
                    }

                    case 2: {
                        goToScene(GameState2.tileGrid[i][1]);
                        GameState2.tileGrid[i][3] = 2;
                        break;
                    }

                    case 3: {
                        // A value of 0 in column 2 sets the marker flag passed to the player.
                        playSound(GameState.sceneIds[GameState2.tileGrid[i][1]], GameState2.tileGrid[i][2] == 0, 1);
                        GameState2.tileGrid[i][3] = 2;
                        break;
                    }

                    case 4: {
                        MusicPlayer.stop();
                        GameState2.tileGrid[i][3] = 2;
                        break;
                    }

                    case 5: {
                        startMenu(GameState.questExtra[GameState2.tileGrid[i][1]]);
                        GameState2.tileGrid[i][3] = 2;
                        break;
                    }

                    case 6: {
                        // Status 1 rather than 2 keeps the batch from advancing until the row's
                        // status is raised to 2; setSpriteAnim stores this row index in the
                        // actor's scriptIndex.
                        setSpriteAnim(GameState2.tileGrid[i][1], GameState2.tileGrid[i][2], i);
                        GameState2.tileGrid[i][3] = 1;
                        break;
                    }

                    case 7: {
                        int spriteIdx = GameState2.tileGrid[i][1];
                        int targetX = GameState2.tileGrid[i][2];
                        // Acts only on an existing actor whose flags[3] is set. xPos is compared
                        // after >> 8, that is in units of 256, so an xPos of 5120 is position 20.
                        // If the actor already stands at targetX, no facing or animation is set,
                        // yet the row still gets status 1.
                        if (GameState2.actorPool[spriteIdx] != null && GameState2.actorPool[spriteIdx].flags[3]) {
                            GameState2.eventsRunning = true;
                            GameState2.actorPool[spriteIdx].targetX = targetX;
                            GameState2.actorPool[spriteIdx].scriptIndex = i;
                            if ((GameState2.actorPool[spriteIdx].xPos >> 8) < targetX) {
                                setSpriteFacing(spriteIdx, false);
                                setSpriteAnim(spriteIdx, 1, i);
                            } else if ((GameState2.actorPool[spriteIdx].xPos >> 8) > targetX) {
                                setSpriteFacing(spriteIdx, true);
                                setSpriteAnim(spriteIdx, 1, i);
                            }

                        }
                        GameState2.tileGrid[i][3] = 1;
                        break;
                    }

                    case 8: {
                        // Status stays 0, so this row counts as unfinished on every call.
                        break;
                    }

                    case 9: {
                        // A value of 1 in column 2 means facing true; setSpriteFacing then inverts
                        // it for actor slots 5 and up.
                        setSpriteFacing(GameState2.tileGrid[i][1], GameState2.tileGrid[i][2] == 1);
                        GameState2.tileGrid[i][3] = 2;
                        break;
                    }

                    case 10: {
                        int spriteIdx = GameState2.tileGrid[i][1];
                        boolean flag = GameState2.tileGrid[i][2] == 1;
                        if (GameState2.actorPool[spriteIdx] != null) {
                            // A value of 1 in column 2 sets flags[3], which setSpriteAnim,
                            // setSpriteFacing and the move command all require before they act.
                            GameState2.actorPool[spriteIdx].flags[3] = flag;
                        }
                        GameState2.tileGrid[i][3] = 2;
                        break;
                    }

                    case 11: {
                        int spriteIdx = GameState2.tileGrid[i][1];
                        if (GameState2.actorPool[spriteIdx] != null) {
                            // With flags[3] cleared, the actor ignores later animation, facing and
                            // move commands until opcode 10 sets it again.
                            GameState2.actorPool[spriteIdx].flags[2] = false;
                            GameState2.actorPool[spriteIdx].flags[3] = false;
                        }
                        GameState2.tileGrid[i][3] = 2;
                        break;
                    }

                    case 12: {
                        MenuScreen.systemMenuOpen = true;
                        GameState2.tileGrid[i][3] = 2;
                        break;
                    }

                    case 13: {
                        MenuScreen.sceneStep = GameState2.tileGrid[i][1];
                        MenuScreen.transitionPhase = 0;
                        // The step is stored and transitionPhase is reset to 0 before handleAction
                        // runs, and only then is mode 4 set.
                        cMIDlet.engine.handleAction(MenuScreen.sceneStep);
                        GameState2.gameMode = 4;
                        GameState2.tileGrid[i][3] = 2;
                        break;
                    }

                    case 14: {
                        GameState2.gameMode = GameState2.tileGrid[i][1];
                        GameState2.tileGrid[i][3] = 2;
                        break;
                    }

                    case 15: {
                        GameState2.focusIndex = 0;
                        MenuScreen.gameRunning = false;
                        GameState2.tileGrid[i][3] = 2;
                        break;
                    }

                    case 16: {
                        // Sets needsRedraw on every call and never raises the status, so this
                        // method never finishes the batch while this row is in it.
                        GameState2.needsRedraw = true;
                        break;
                    }

                    default: {
                        // An unknown opcode only logs; its status stays 0, so it is logged again
                        // on every call.
                        System.out.println("Script: err");
                        break;
                    }
                }
            }

            // Any row still at 0 or 1 keeps the batch open.
            if (GameState2.tileGrid[i][3] < 2) {
                allDone = false;
            }
        }

        if (allDone) {
            // Example: batchStart 0, count 3 and a tileGrid length of 3 give batchStart 3, which
            // ends the script.
            GameState2.batchStart = GameState2.batchStart + count;
            if (GameState2.batchStart >= GameState2.tileGrid.length) {
                GameState2.eventsRunning = false;
            }
        }
    }

    public static void showMessage(String text) {
        // Lines wrap at 320 divided by the character width, minus one; with 8-pixel characters
        // that is 39 characters per line. Mode 16 then displays them.
        DialogPanel.creditLines = DialogPanel.splitLines(text, (320 / FontSizes.charWidth) - 1);
        GameState2.gameMode = 16;
    }

    public static void goToScene(int levelId) {
        // A negative id returns to the menu instead of loading a level.
        if (levelId < 0) {
            cMIDlet.engine.returnToMenu();
            return;
        }
        GameState2.levelNumber = levelId;
        GameState2.subMode = 0;
        TileMap.paused = true;
        GameState2.gameMode = 2;
    }

    public static void goToSceneAt(int levelId, int z, int x, int y) {
        if (levelId < 0) {
            cMIDlet.engine.returnToMenu();
            return;
        }

        // z becomes posX and x becomes posY, and any nonzero y sets flipped.
        posX = z;
        posY = x;
        if (y == 0) {
            flipped = false;
        } else {
            flipped = true;
        }

        positioned = true;

        GameState2.levelNumber = levelId;
        GameState2.subMode = 0;
        TileMap.paused = true;
        GameState2.gameMode = 2;
    }

    public static void playSound(String soundFile, boolean hasMarker, int loopCount) {
        // The loopCount argument is not passed on; the player always receives 1.
        soundPlayer.play(soundFile, hasMarker, 1);
    }

    public static void stopAll() {
        MusicPlayer.stop();
    }

    public static void startMenu(String[] dialog) {
        // A call while a dialog is already open is ignored, so the open dialog keeps its lines and
        // position.
        if (!GameState2.dialogOpen) {
            MenuScreen.dialogLine = 0;
            GameState2.dialogOpen = true;
            DialogPanel.reset(false);
            MenuScreen.dialogLines = dialog;
        }
    }

    /**
     * Does nothing for an empty slot or an actor without flags[3]; otherwise it starts the action
     * and records the script row driving it.
     */
    private static void setSpriteAnim(int spriteIdx, int animIdx, int scriptPtr) {
        if (GameState2.actorPool[spriteIdx] != null && GameState2.actorPool[spriteIdx].flags[3]) {
            GameState2.actorPool[spriteIdx].setAction(animIdx, 1);
            GameState2.actorPool[spriteIdx].scriptIndex = scriptPtr;
        }
    }

    private static void setSpriteFacing(int spriteIdx, boolean facing) {
        if (GameState2.actorPool[spriteIdx] != null && GameState2.actorPool[spriteIdx].flags[3]) {
            boolean f;
            // Actor slots 0 to 4 take the facing as given and higher slots take the opposite, so
            // the same script value turns the two groups in opposite directions.
            if (spriteIdx < 5) {
                f = facing;
            } else {
                f = !facing;
            }
            GameState2.actorPool[spriteIdx].setFacing(f);
        }
    }

    public static void loadScript(int scriptId) {
        // Loads /script<id>.bin, for example /script3.bin for id 3, then sizes the camera slots to
        // the record count before releasing unused ones.
        GameState2.actorRecords = DataLoader.loadShortArray("/script" + scriptId + ".bin");
        Camera.initSlots(GameState2.actorRecords.length);
        Camera.releaseUnused();
    }

    public static void loadLevel(int levelId) {
        // Loads /p<id>.DAT, then resets the camera position to 0,0 and resets its limits for the
        // new map.
        TileMap.loadMap("/p" + levelId + ".DAT");
        GameState2.cameraX = 0;
        GameState2.cameraY = 0;
        Camera.resetLimits();
    }
}
