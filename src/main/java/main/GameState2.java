package main;

import javax.microedition.lcdui.Graphics;

public class GameState2
{
    static int keyMask = 0;
    static int prevKeys = 0;
    static int heldKeys = 0;
    static int releasedKeys = 0;
    static int inputLock = 0;
    static Graphics screenGraphics;
    long startTime;
    static boolean paused;
    static boolean soundOn;
    static int gameMode;
    static int purchased;
    static int pendingReward;
    static boolean rewardShown;
    static int stageIndex;
    static int difficulty;

    static int subMode;
    static int levelNumber;
    static byte lastEvent;
    static boolean animating;
    static boolean dialogOpen;
    static boolean needsRedraw;
    static short[] shortBuffer;
    static byte fontSize;
    static int cameraX;
    static int cameraY;
    static Actor[] actorTypes;
    static short[] shortTable;
    static boolean[] flagTable;
    static Actor[] actorPool;
    static Actor defaultActor;
    static int actorCount;
    static Sprite[] tileSets;
    static int[] intTable;
    static int[][] mapGrid;
    static int scoreValue;
    static int coinCount;
    static int lifeCount;
    static boolean musicPlaying;
    static boolean sfxEnabled;
    static int[][] tileGrid;
    static int totalTime;

    static {
        paused = false;
        soundOn = false;
        gameMode = 1;
        pendingReward = 0;
        rewardShown = false;
        stageIndex = 0;
        difficulty = 1;
        subMode = 0;
        lastEvent = 0;
        animating = true;
        dialogOpen = false;
        fontSize = 11;
        cameraX = 0;
        cameraY = 0;
        defaultActor = new Actor();
        musicPlaying = false;
        sfxEnabled = true;
    }
}
