/*
 * Static fields shared across the game: key bit masks written by the canvas key handlers, mode and
 * level numbers, camera offsets, and actor and tile tables, with starting values set in the static
 * block.
 */
package main;

import javax.microedition.lcdui.Graphics;

public class GameState2
{
    static int keyMask = 0;
    static int prevKeys = 0;
    static int heldKeys = 0;
    static int releasedKeys = 0;
    /**
     * While positive, GameCanvas ignores key presses and repeats.
     */
    static int inputLock = 0;
    /**
     * LogoScreen draws through this; it must be set before LogoScreen.render is called.
     */
    static Graphics screenGraphics;
    long startTime;
    static boolean paused;
    static boolean soundOn;
    static int gameMode;
    static int modeAfterText;
    static int pendingReward;
    static boolean cameraMoved;
    static int focusIndex;
    static int difficulty;

    static int subMode;
    /**
     * PetalEffect chooses its image set from levelNumber / 100, so 205 selects group 2.
     */
    static int levelNumber;
    static byte lastEvent;
    static boolean animating;
    static boolean dialogOpen;
    static boolean needsRedraw;
    static short[] actorRecords;
    static byte recordSize;
    /**
     * PetalEffect subtracts cameraX/cameraY from petal world positions when drawing and adds them
     * when spawning.
     */
    static int cameraX;
    static int cameraY;
    static Actor[] actorInstances;
    static short[] instanceSlots;
    static boolean[] instanceInUse;
    static Actor[] actorPool;
    static Actor defaultActor;
    static int actorCount;
    static Sprite[] tileSets;
    static int[] recordOffsets;
    static int[][] spawnPositions;
    static int shakeY;
    static int shakeX;
    static int shakeOffset;
    static boolean eventsRunning;
    static boolean sfxEnabled;
    static int[][] tileGrid;
    static int batchStart;

    static {
        paused = false;
        soundOn = false;
        gameMode = 1;
        pendingReward = 0;
        cameraMoved = false;
        focusIndex = 0;
        difficulty = 1;
        subMode = 0;
        lastEvent = 0;
        animating = true;
        dialogOpen = false;
        recordSize = 11;
        cameraX = 0;
        cameraY = 0;
        defaultActor = new Actor();
        eventsRunning = false;
        sfxEnabled = true;
    }
}
