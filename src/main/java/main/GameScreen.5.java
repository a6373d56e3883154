/*
 * Loads maps, reads input and saves or restores the game for the main play screen, with all shared
 * progress kept in static fields of GameData and GameBase. runStateMachine is called once per
 * frame and moves through numbered phases: it resets state, plays a transition out, draws a
 * loading text, loads the map and its objects, then plays the transition back in over the new
 * scene. It ends by setting screenState to 7, which updateTransition then acts on. saveGame and
 * loadGame write and read one record per slot in the same fixed field order. Values that loadGame
 * restores, such as the saved position, are applied later when phase 5 builds the map.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import unnamed.Dialog;
import unnamed.Draw;
import unnamed.GameState;
import unnamed.ItemTable;
import unnamed.Panel;
import unnamed.ScreenHandler;

public final class GameScreen extends GameBase implements ScreenHandler
{
    public ItemTable menu = new ItemTable();
    public static Effects soundPlayer;
    private static Image background2;
    public static boolean locked;
    private static int actionCounter;
    /**
     * Current step of runStateMachine. It starts at 0 and goes back to 0 in phase 8, so the next
     * map load starts from a reset.
     */
    private int phase;
    private String heroName;
    static int currentLevel2;
    private static boolean[] keyHeld;
    private static byte[][] flags;
    private static boolean gameReady;
    private boolean dirty;
    private static int[][][] entityData;
    private int cursorX;
    private int cursorY;
    /**
     * Row 0 lists map ids. Row i+1 belongs to the map at enemyTable[0][i] and holds groups of five
     * ints. The first int of each group is a state that is saved and loaded, and the other four
     * are passed to addEffect.
     */
    private int[][] enemyTable;
    private static int[] costTable;
    static int fadeTimer;
    static int coins;
    static String[] labels;

    // Loads a map step by step, one phase per call.
    private void runStateMachine()
    {
        // Phase 0 clears timers, pending actions, dialogs and the digit display so that nothing
        // from the old map carries over. fadeTimer starts at 30 and coins at -1.
        if (this.phase == 0)
        {
            ItemTable.reset();
            stateTimer = 0;
            locked = false;
            GameBase.pendingAction = null;
            GameBase.pendingActionStep = 0;
            GameBase.paused = false;
            messageTimer = 0;
            coins = -1;
            this.dirty = true;
            gameReady = false;
            GameState.active = false;
            GameBase.needsRedraw = true;
            GameData.eventActive = false;
            fadeTimer = 30;
            actionCounter = 0;
            setDigits(-1, -1);
            Dialog.show(false);
            Effects.setOffset(0, 0);

            // A loadingMode of 0 is raised to 1, so the rest of the load always runs with a
            // nonzero mode until phase 8 sets it back to 0.
            if (loadingMode == 0)
            {
                loadingMode = 1;
            }

            this.phase = 1;
        }
        else if (this.phase == 1)
        {
            // One style is picked at random, and its row supplies the first and the last three
            // arguments of both Transition.start calls. The same style is used for the closing and
            // the opening effect over the full 240 by 320 area.
            Transition.style = Panel.random(Transition.styles.length);
            Transition.start(false, Transition.styles[Transition.style][0], 0, 0, 240, 320, Transition.styles[Transition.style][1], Transition.styles[Transition.style][2], Transition.styles[Transition.style][3]);
            this.phase = 2;
        }
        else if (this.phase == 2)
        {
            Transition.update(GameBase.graphics);

            // The code waits until the closing effect has finished. It then starts the same style
            // with true, which phase 7 plays over the new scene.
            if (!Transition.running)
            {
                this.phase = 3;
                Transition.start(true, Transition.styles[Transition.style][0], 0, 0, 240, 320, Transition.styles[Transition.style][1], Transition.styles[Transition.style][2], Transition.styles[Transition.style][3]);
            }
        }
        else if (this.phase == 3)
        {
            // The screen is filled black, and the loading text is drawn in white (16777215 is
            // 0xFFFFFF) centred by -1 at y 275. This frame stays on screen while phase 5 does its
            // slow loading in one call.
            Draw.fill(GameBase.graphics, 0);
            Dialog.drawText(GameBase.graphics, "Portal.example ......", -1, 275, 16777215, 0, 20);
            this.phase = 5;
        }
        else if (this.phase == 5)
        {
            // Images from the old map are released before the new map and its objects are loaded.
            // The gate images and effects are then set up for the new map.
            background2 = null;
            releaseImages(true);
            SceneLoader.loadMap(mapId);
            SceneLoader.loadObjects(mapId);
            loadGateImages();
            Effects.init();

            // Positions are fixed point with 8 fraction bits. A spawn at x 100 gives posX 100 << 8
            // = 25600. offsetX is mirrored when the actor faces the other way. hasSpawn is cleared
            // so the spawn is used only once.
            if (SceneLoader.hasSpawn)
            {
                GameBase.actors[0].posX = SceneLoader.spawnX << 8;
                GameBase.actors[0].posY = SceneLoader.spawnY << 8;
                GameBase.actors[0].facing[0] = SceneLoader.spawnFacing;
                GameBase.actors[0].offsetX = GameBase.actors[0].facing[0] ? -GameBase.actors[0].baseOffsetX : GameBase.actors[0].baseOffsetX;
                SceneLoader.hasSpawn = false;
            }

            // A loaded save game puts the player back at the stored position.
            if (GameData.savedX != 0 || GameData.savedY != 0)
            {
                GameBase.actors[0].posX = GameData.savedX;
                GameBase.actors[0].posY = GameData.savedY;
                GameData.savedX = 0;
                GameData.savedY = 0;
            }

            // Centres the camera on the player for a 240 by 320 screen, which is why 120 and 160
            // are subtracted. For example, posX 25600 with baseOffsetX 10 facing the mirrored way
            // gives cameraX 100 - 10 - 120 = -30.
            if (GameBase.actors[0].facing[0])
            {
                cameraX = (GameBase.actors[0].posX >> 8) - GameBase.actors[0].baseOffsetX - 120;
            }
            else
            {
                cameraX = (GameBase.actors[0].posX >> 8) - GameBase.actors[0].offsetX - 120;
            }

            cameraY = (GameBase.actors[0].posY >> 8) + GameBase.actors[0].offsetY - 160;
            costTable = null;

            // Finds this map's row in enemyTable. Only groups whose first value is 0 get an effect
            // through addEffect, so groups that a save marked with another value stay off. The
            // search stops at the first matching map id.
            for (int i = 0; i < enemyTable[0].length; i++)
            {
                if (mapId == enemyTable[0][i])
                {
                    for (int k = 0; k < enemyTable[i + 1].length / 5; k++)
                    {
                        if (enemyTable[i + 1][0 + k * 5] == 0)
                        {
                            addEffect(enemyTable[i + 1][1 + k * 5], enemyTable[i + 1][2 + k * 5], enemyTable[i + 1][3 + k * 5], enemyTable[i + 1][4 + k * 5]);
                        }
                    }

                    break;
                }
            }

            // The first of every seven values in each non-null entityData entry is set to 0, so
            // each entity starts the map in its initial state. Null slots are skipped.
            for (int i = 0; i < entityData.length; i++)
            {
                for (int k = 0; k < entityData[i].length; k++)
                {
                    if (entityData[i][k] != null)
                    {
                        for (int n = 0; n < entityData[i][k].length / 7; n++)
                        {
                            entityData[i][k][n * 7 + 0] = 0;
                        }
                    }
                }
            }

            this.phase = 6;
        }
        else if (this.phase == 6)
        {
            this.phase = 7;
        }
        else if (this.phase == 7)
        {
            // While the opening effect runs, each frame draws the scene, the effects and the HUD,
            // and the transition is drawn over them. Sound is turned off during this time.
            soundPlayer.setEnabled(false);
            GameState.draw(cameraX, cameraY, GameBase.graphics);
            Effects.update();
            this.drawHud();
            Transition.update(GameBase.graphics);

            if (!Transition.running)
            {
                this.phase = 8;
            }
        }
        else if (this.phase == 8)
        {
            this.phase = 0;
            loadingMode = 0;

            // Maps 1, 2, 3 and 301 play the "menu" track, and every other map plays "gate". Both
            // loop and play only when music is on.
            if (musicEnabled)
            {
                if (mapId != 3 && mapId != 2 && mapId != 1 && mapId != 301)
                {
                    this.menu.playTrack("gate", true, 1);
                }
                else
                {
                    this.menu.playTrack("menu", true, 1);
                }
            }

            // Setting 7 hands control to updateTransition, which loads resources and switches to
            // screen 2.
            screenState = 7;
        }
    }

    /**
     * Sets both input and drawing locks. updateTransition clears them, so the two are meant to be
     * called as a pair around a screen change.
     */
    public static void beginFrame()
    {
        SceneLoader.clear();
        inputLocked = true;
        drawLocked = true;
    }

    public final void updateTransition()
    {
        drawLocked = false;
        inputLocked = false;

        // While PurchaseManager is busy, screen state 7 is held, and the switch to screen 2
        // happens on a later call once it is done.
        if (screenState == 7 && !PurchaseManager.busy)
        {
            this.loadResources();
            setNextScreen(2);
        }
        else if (screenState == 17 && musicEnabled)
        {
            if (mapId == 101)
            {
                SceneLoader.playTrack("menu", true, 1);
            }
            else
            {
                SceneLoader.playTrack("gate", true, 1);
            }
        }
    }

    /**
     * Clearing the current, previous and released key masks means a key held during the switch is
     * not read as a fresh press on the new screen.
     */
    public static void setNextScreen(int screen)
    {
        nextScreen = screen;
        prevKeys = 0;
        keys = 0;
        releasedKeys = 0;
    }

    // Maps a key code to its bit in the key state; soft and arrow keys share a bit with a number key.
    public static int keyToMask(int keyCode)
    {
        // The negative codes return two bits. For example, -5 gives 16416 = 16384 | 32, which is
        // its own bit plus the bit of code 53 (32). Tests against either bit therefore match both
        // keys.
        switch (keyCode)
        {
            case -7:
                return 65536;

            case -6:
                return 32768;

            case -5:
                return 16416;

            case -4:
                return 8256;

            case -3:
                return 4112;

            case -2:
                return 2304;

            case -1:
                return 1028;

            default:
                switch (keyCode)
                {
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

        // Any code not listed, including other letters, maps to 0 and so sets no bit.
        return 0;
    }

    public static boolean isKeyHeld(int mask)
    {
        return (keys & mask) != 0;
    }

    static boolean isAttackPressed(boolean current)
    {
        // All these checks return false while hp is below 0, input is blocked or locked is set.
        // This one and the single-bit checks below always read the current keys. The following
        // four choose between keys and prevKeys through current.
        return GameData.hp < 0 || GameBase.inputBlocked || locked ? false : (keys & 16416) != 0;
    }

    static boolean isJumpHeld(boolean current)
    {
        // 2304 holds both the -2 bit (2048) and the 56 bit (256), so either key counts as held.
        return GameData.hp < 0 || GameBase.inputBlocked || locked ? false : ((current ? keys : prevKeys) & 2304) != 0;
    }

    static boolean isDownHeld(boolean current)
    {
        return GameData.hp < 0 || GameBase.inputBlocked || locked ? false : ((current ? keys : prevKeys) & 1028) != 0;
    }

    static boolean isFireHeld(boolean current)
    {
        return GameData.hp < 0 || GameBase.inputBlocked || locked ? false : ((current ? keys : prevKeys) & 4112) != 0;
    }

    static boolean isSelectHeld(boolean current)
    {
        return GameData.hp < 0 || GameBase.inputBlocked || locked ? false : ((current ? keys : prevKeys) & 8256) != 0;
    }

    static boolean isUpPressed(boolean current)
    {
        // Tests only the bit of code 49 (2), so no negative code triggers this check. The same
        // holds for 51 (8), 55 (128) and 57 (512) below.
        return GameData.hp < 0 || GameBase.inputBlocked || locked ? false : (keys & 2) != 0;
    }

    static boolean isRightPressed(boolean current)
    {
        return GameData.hp < 0 || GameBase.inputBlocked || locked ? false : (keys & 8) != 0;
    }

    static boolean isMenuPressed(boolean current)
    {
        return GameData.hp < 0 || GameBase.inputBlocked || locked ? false : (keys & 128) != 0;
    }

    static boolean isSkipPressed(boolean current)
    {
        return GameData.hp < 0 || GameBase.inputBlocked || locked ? false : (keys & 512) != 0;
    }

    // The field order here must match loadGame.
    private void saveGame(int slot)
    {
        // Every field is written to memory first. The record store is opened only after that, in a
        // separate try.
        byte[] data = null;

        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(mapId);
            out.writeInt(GameData.level);
            out.writeInt(GameData.hp);
            out.writeInt(GameData.maxHp);
            out.writeInt(GameData.mp);
            out.writeInt(GameData.maxMp);
            out.writeByte(GameData.skillLevel);
            out.writeByte(GameData.armorLevel);
            out.writeInt(this.cursorX);
            out.writeInt(this.cursorY);
            // The array lengths set how many values are written. Changing any array size changes
            // the record layout and breaks reading older saves.
            int i;

            for (i = 0; i < GameData.inventory.length; ++i)
            {
                out.writeInt(GameData.inventory[i]);
            }

            for (i = 0; i < flags.length; ++i)
            {
                for (int k = 0; k < flags[i].length; ++k)
                {
                    out.writeByte(flags[i][k]);
                }
            }

            for (i = 0; i < GameData.itemCounts.length; ++i)
            {
                out.writeByte(GameData.itemCounts[i]);
            }

            // Only the first four values of each group of eight are stored.
            for (i = 0; i < GameData.questData.length; i += 8)
            {
                out.writeInt(GameData.questData[i]);
                out.writeInt(GameData.questData[i + 1]);
                out.writeInt(GameData.questData[i + 2]);
                out.writeInt(GameData.questData[i + 3]);
            }

            out.writeInt(GameData.gold);

            for (i = 0; i < GameData.equipment.length; ++i)
            {
                out.writeInt(GameData.equipment[i]);
            }

            out.writeByte(GameData.questStage);
            out.writeInt(GameBase.actors[0].posX);
            out.writeInt(GameBase.actors[0].posY);
            out.writeInt(GameData.playTime);
            out.writeInt(GameData.score);
            out.writeInt(currentLevel2);

            for (i = 0; i < GameData.skillRanks.length; ++i)
            {
                out.writeInt(GameData.skillRanks[i]);
            }

            // keyHeld has five entries and flags has seven one-byte rows, set in the static block.
            // They add exactly 5 booleans and 7 bytes to the record.
            for (i = 0; i < keyHeld.length; ++i)
            {
                out.writeBoolean(keyHeld[i]);
            }

            out.writeInt(GameData.attack);
            out.writeInt(GameData.defense);
            out.writeInt(GameData.speed);
            out.writeBoolean(GameData.tutorialDone);
            out.writeInt(GameData.strength);
            out.writeInt(GameData.agility);
            out.writeInt(GameData.vitality);
            out.writeInt(GameData.intellect);
            out.writeInt(GameData.statPoints);

            for (i = 0; i < GameData.unlocked.length; ++i)
            {
                out.writeBoolean(GameData.unlocked[i]);
            }

            out.writeBoolean(GameData.gameCleared);

            // Only the state value at the start of each five-int group is saved, in the same order
            // that loadGame reads them back.
            for (i = 0; i < this.enemyTable[0].length; ++i)
            {
                for (int k = 0; k < this.enemyTable[i + 1].length / 5; ++k)
                {
                    out.writeInt(this.enemyTable[i + 1][0 + k * 5]);
                }
            }

            data = bytes.toByteArray();
            bytes.close();
            out.close();
        }
        catch (Exception e)
        {
            ;
        }

        RecordStore store = null;
        try
        {
            // The store name is heroName followed by the slot number, and the store is created if
            // it does not exist. Record 1 is overwritten when present, so each slot keeps a single
            // record.
            store = RecordStore.openRecordStore(new StringBuffer(String.valueOf(this.heroName)).append(slot).toString(), true);

            if (store.getNumRecords() > 0)
            {
                store.setRecord(1, data, 0, data.length);
            }
            else
            {
                store.addRecord(data, 0, data.length);
            }

            store.closeRecordStore();
        }
        catch (Exception e)
        {
            System.out.println("Lưu Trữ thất bại");
            try
            {
                if (store != null) store.closeRecordStore();
            }
            catch (Exception e2)
            {
                ;
            }
        }

        // Called after the save attempt whether or not the write worked.
        PurchaseManager.afterSave();
    }

    private boolean hasSave(int slot)
    {
        try
        {
            // Because the store is opened with create set to true, checking a slot that has no
            // save leaves an empty store with that name. That empty store still counts as no save.
            RecordStore store = RecordStore.openRecordStore(new StringBuffer(String.valueOf(this.heroName)).append(slot).toString(), true);

            if (store.getNumRecords() > 0)
            {
                store.closeRecordStore();
                return true;
            }

            store.closeRecordStore();
        }
        catch (Exception e)
        {
            ;
        }

        return false;
    }

    private boolean loadGame(int slot)
    {
        // Called before the slot is read, even when the slot turns out to be empty.
        PurchaseManager.beforeLoad();

        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(new StringBuffer(String.valueOf(this.heroName)).append(slot).toString(), true);

            if (store.getNumRecords() > 0)
            {
                // Reads record 1, the only record that saveGame keeps, field by field in the order
                // saveGame wrote them.
                byte[] record = store.getRecord(1);
                ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                DataInputStream in = new DataInputStream(bytes);
                mapId = in.readInt();
                GameData.level = in.readInt();
                GameData.hp = in.readInt();
                GameData.maxHp = in.readInt();
                GameData.mp = in.readInt();
                GameData.maxMp = in.readInt();
                GameData.skillLevel = in.readByte();
                GameData.armorLevel = in.readByte();
                this.cursorX = in.readInt();
                this.cursorY = in.readInt();
                int i;

                for (i = 0; i < GameData.inventory.length; ++i)
                {
                    GameData.inventory[i] = in.readInt();
                }

                for (i = 0; i < flags.length; ++i)
                {
                    for (int k = 0; k < flags[i].length; ++k)
                    {
                        flags[i][k] = in.readByte();
                    }
                }

                for (i = 0; i < GameData.itemCounts.length; ++i)
                {
                    GameData.itemCounts[i] = in.readByte();
                }

                for (i = 0; i < GameData.questData.length; i += 8)
                {
                    GameData.questData[i] = in.readInt();
                    GameData.questData[i + 1] = in.readInt();
                    GameData.questData[i + 2] = in.readInt();
                    GameData.questData[i + 3] = in.readInt();
                }

                GameData.gold = in.readInt();

                for (i = 0; i < GameData.equipment.length; ++i)
                {
                    GameData.equipment[i] = in.readInt();
                }

                GameData.questStage = in.readByte();
                // The position goes into savedX and savedY rather than onto the actor. Phase 5 of
                // runStateMachine places the player there on the next map load.
                GameData.savedX = in.readInt();
                GameData.savedY = in.readInt();
                GameData.playTime = in.readInt();
                GameData.score = in.readInt();
                currentLevel2 = in.readInt();

                for (i = 0; i < GameData.skillRanks.length; ++i)
                {
                    GameData.skillRanks[i] = in.readInt();
                }

                for (i = 0; i < keyHeld.length; ++i)
                {
                    keyHeld[i] = in.readBoolean();
                }

                GameData.attack = in.readInt();
                GameData.defense = in.readInt();
                GameData.speed = in.readInt();
                GameData.tutorialDone = in.readBoolean();
                GameData.strength = in.readInt();
                GameData.agility = in.readInt();
                GameData.vitality = in.readInt();
                GameData.intellect = in.readInt();
                GameData.statPoints = in.readInt();

                for (i = 0; i < GameData.unlocked.length; ++i)
                {
                    GameData.unlocked[i] = in.readBoolean();
                }

                GameData.gameCleared = in.readBoolean();

                // Restores the state value of each five-int group. Phase 5 then only adds effects
                // for groups whose value is 0.
                for (i = 0; i < this.enemyTable[0].length; ++i)
                {
                    for (int k = 0; k < this.enemyTable[i + 1].length / 5; ++k)
                    {
                        this.enemyTable[i + 1][0 + k * 5] = in.readInt();
                    }
                }

                bytes.close();
                in.close();
                store.closeRecordStore();
                return true;
            }

            store.closeRecordStore();
        }
        catch (Exception e)
        {
            try
            {
                if (store != null) store.closeRecordStore();
            }
            catch (Exception e2)
            {
                ;
            }
        }

        return false;
    }

    static
    {
        // These sizes fix how many keyHeld and flags values each save writes and reads.
        soundPlayer = new Effects();
        keyHeld = new boolean[5];
        flags = new byte[][] {new byte[1], new byte[1], new byte[1], new byte[1], new byte[1], new byte[1], new byte[1]};
    }
}
