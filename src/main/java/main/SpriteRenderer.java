/*
 * Animates up to nine decorative sprites in world coordinates, drawing them relative to the
 * camera. initSprites picks an image set from the level group and allocates the slot table, which
 * paintSprites needs since only initSprites creates it. Each paintSprites call draws and moves
 * every active slot and deactivates slots that left the view. In free slots it may spawn a new
 * sprite, at most one per call. releaseImages drops the images while the slots keep moving.
 */
package main;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SpriteRenderer
{
	/**
	 * Number of sprite slots, set to 9.
	 */
	private static byte slotCount;
	/**
	 * Images for the current level group; null when the group has none or loading failed, in which
	 * case sprites still move but are not drawn.
	 */
	private static Image[] images;
	// per slot: 0 active, 1 x, 2 y, 3 image, 4 direction, 5 motion mode, 6 speed, 7 drift
	private static int[][] slots;
	/**
	 * Last random draw, shared between movement steps and spawn selection.
	 */
	private static int randomValue;
	/**
	 * Cleared after a spawn and restored at the end of paintSprites, which limits spawns to one
	 * per call.
	 */
	private static boolean spawnAllowed;
	private static Random random;
	/**
	 * Set to 240 by 320 at the start of each paintSprites call; zero before the first call.
	 */
	private static int screenWidth;
	private static int screenHeight;
	
	static  {
       SpriteRenderer.slotCount = 9;
       SpriteRenderer.randomValue = 0;
       SpriteRenderer.spawnAllowed = true;
       SpriteRenderer.random = new Random();
    }
	
	/**
	 * The level group is levelNumber / 100, so 205 gives group 2. Group 1 loads three images,
	 * groups 2 and 6 load four, and any other group leaves images null.
	 */
	public static void initSprites() {
        SpriteRenderer.images = null;
        try {
            switch (GameState2.levelNumber / 100) {
                case 1: {
                    SpriteRenderer.images = new Image[3];
                    SpriteRenderer.images[0] = Image.createImage("/hua0.png");
                    SpriteRenderer.images[1] = Image.createImage("/hua1.png");
                    SpriteRenderer.images[2] = Image.createImage("/hua2.png");
                    break;
                }
                case 2:
                case 6: {
                    SpriteRenderer.images = new Image[4];
                    SpriteRenderer.images[0] = Image.createImage("/ye0.png");
                    SpriteRenderer.images[1] = Image.createImage("/ye1.png");
                    SpriteRenderer.images[2] = Image.createImage("/ye2.png");
                    SpriteRenderer.images[3] = Image.createImage("/ye3.png");
                    break;
                }
            }
        }
        catch (Exception ex) {}
        // Slots are reallocated even if loading failed, so every slot starts inactive with zeroed
        // fields.
        SpriteRenderer.slots = new int[SpriteRenderer.slotCount][8];
    }
    
    public static void releaseImages() {
        SpriteRenderer.images = null;
    }
    
    /**
     * For each slot: an active one is drawn, moved and culled; an inactive one may be spawned. The
     * clip is reset afterwards.
     */
    public static void paintSprites(final Graphics g, final int mode, final int subMode) {
        SpriteRenderer.screenWidth = 240;
        SpriteRenderer.screenHeight = 320;
        for (int i = 0; i < SpriteRenderer.slots.length; ++i) {
            if (SpriteRenderer.slots[i][0] == 1) {
                final int typeValue = SpriteRenderer.slots[i][3];
                final int slotIndex = i;
                final int spriteType = typeValue;
                final Graphics graphics = g;
                // The clip is a 19 or 20 pixel box at the sprite's screen position, so only that
                // area of the image is drawn.
                if (SpriteRenderer.images != null)
                    if (spriteType == 0) {
                        graphics.setClip(SpriteRenderer.slots[slotIndex][1] - GameState2.cameraX, SpriteRenderer.slots[slotIndex][2] - GameState2.cameraY, 19, 19);
                        graphics.drawImage(SpriteRenderer.images[0], SpriteRenderer.slots[slotIndex][1] - GameState2.cameraX, SpriteRenderer.slots[slotIndex][2] - GameState2.cameraY, 0);
                    }
                    else if (spriteType == 1) {
                        graphics.setClip(SpriteRenderer.slots[slotIndex][1] - GameState2.cameraX, SpriteRenderer.slots[slotIndex][2] - GameState2.cameraY, 20, 20);
                        graphics.drawImage(SpriteRenderer.images[1], SpriteRenderer.slots[slotIndex][1] - GameState2.cameraX, SpriteRenderer.slots[slotIndex][2] - GameState2.cameraY, 0);
                    }
                    else if (spriteType == 2) {
                        graphics.setClip(SpriteRenderer.slots[slotIndex][1] - GameState2.cameraX, SpriteRenderer.slots[slotIndex][2] - GameState2.cameraY, 20, 20);
                        graphics.drawImage(SpriteRenderer.images[2], SpriteRenderer.slots[slotIndex][1] - GameState2.cameraX, SpriteRenderer.slots[slotIndex][2] - GameState2.cameraY, 0);
                    }
                    else if (spriteType == 3) {
                        graphics.setClip(SpriteRenderer.slots[slotIndex][1] - GameState2.cameraX, SpriteRenderer.slots[slotIndex][2] - GameState2.cameraY, 20, 20);
                        graphics.drawImage(SpriteRenderer.images[3], SpriteRenderer.slots[slotIndex][1] - GameState2.cameraX, SpriteRenderer.slots[slotIndex][2] - GameState2.cameraY, 0);
                    }
                final int slot = i;
                // A draw from 0 to 99; the mode 0 step is draw % 5 + speed, so a draw of 37 with
                // speed 6 moves 8 pixels.
                SpriteRenderer.randomValue = randomBelow(100);
                if (SpriteRenderer.slots[slot][5] == 0) {
                    if (SpriteRenderer.slots[slot][4] == 0 || SpriteRenderer.slots[slot][4] == 1) {
                        if (SpriteRenderer.slots[slot][4] == 0) {
                            final int[] row = SpriteRenderer.slots[slot];
                            final int yIndex = 2;
                            row[yIndex] -= SpriteRenderer.randomValue % 5 + SpriteRenderer.slots[slot][6];
                        }
                        else if (SpriteRenderer.slots[slot][4] == 1) {
                            final int[] row = SpriteRenderer.slots[slot];
                            final int yIndex = 2;
                            row[yIndex] += SpriteRenderer.randomValue % 5 + SpriteRenderer.slots[slot][6];
                        }
                        // Jitter on the cross axis is 0 to drift - 1 in a random direction, so
                        // drift must be positive here; spawns set it to 8 or 12.
                        if (randomBelow(2) == 0) {
                            final int[] row = SpriteRenderer.slots[slot];
                            final int xIndex = 1;
                            row[xIndex] += randomBelow(SpriteRenderer.slots[slot][7]);
                        }
                        else {
                            final int[] row = SpriteRenderer.slots[slot];
                            final int xIndex = 1;
                            row[xIndex] -= randomBelow(SpriteRenderer.slots[slot][7]);
                        }
                    }
                    else {
                        if (SpriteRenderer.slots[slot][4] == 2) {
                            final int[] row = SpriteRenderer.slots[slot];
                            final int xIndex = 1;
                            row[xIndex] += SpriteRenderer.randomValue % 5 + SpriteRenderer.slots[slot][6];
                        }
                        else if (SpriteRenderer.slots[slot][4] == 3) {
                            final int[] row = SpriteRenderer.slots[slot];
                            final int xIndex = 1;
                            row[xIndex] -= SpriteRenderer.randomValue % 5 + SpriteRenderer.slots[slot][6];
                        }
                        if (randomBelow(2) == 0) {
                            final int[] row = SpriteRenderer.slots[slot];
                            final int yIndex = 2;
                            row[yIndex] += randomBelow(SpriteRenderer.slots[slot][7]);
                        }
                        else {
                            final int[] row = SpriteRenderer.slots[slot];
                            final int yIndex = 2;
                            row[yIndex] -= randomBelow(SpriteRenderer.slots[slot][7]);
                        }
                    }
                }
                else if (SpriteRenderer.slots[slot][5] == 1) {
                    // Mode 1 moves by speed along the direction and always subtracts drift on the
                    // cross axis.
                    if (SpriteRenderer.slots[slot][4] == 0 || SpriteRenderer.slots[slot][4] == 1) {
                        if (SpriteRenderer.slots[slot][4] == 0) {
                            final int[] row = SpriteRenderer.slots[slot];
                            final int yIndex = 2;
                            row[yIndex] -= SpriteRenderer.slots[slot][6];
                        }
                        else if (SpriteRenderer.slots[slot][4] == 1) {
                            final int[] row = SpriteRenderer.slots[slot];
                            final int yIndex = 2;
                            row[yIndex] += SpriteRenderer.slots[slot][6];
                        }
                        final int[] row = SpriteRenderer.slots[slot];
                        final int xIndex = 1;
                        row[xIndex] -= SpriteRenderer.slots[slot][7];
                    }
                    else {
                        if (SpriteRenderer.slots[slot][4] == 2) {
                            final int[] row = SpriteRenderer.slots[slot];
                            final int xIndex = 1;
                            row[xIndex] += SpriteRenderer.slots[slot][6];
                        }
                        else if (SpriteRenderer.slots[slot][4] == 3) {
                            final int[] row = SpriteRenderer.slots[slot];
                            final int xIndex = 1;
                            row[xIndex] -= SpriteRenderer.slots[slot][6];
                        }
                        final int[] row = SpriteRenderer.slots[slot];
                        final int yIndex = 2;
                        row[yIndex] -= SpriteRenderer.slots[slot][7];
                    }
                }
                // Culling uses camera-relative position: up-moving sprites end above the top,
                // down-moving ones 50 pixels below the bottom, right-moving ones 50 pixels past
                // the right edge, and left-moving ones past the left edge.
                if (SpriteRenderer.slots[slot][0] == 1) {
                    if (SpriteRenderer.slots[slot][4] == 0) {
                        if (SpriteRenderer.slots[slot][2] - GameState2.cameraY < 0) {
                            SpriteRenderer.slots[slot][0] = 0;
                        }
                    }
                    else if (SpriteRenderer.slots[slot][4] == 1) {
                        if (SpriteRenderer.slots[slot][2] - GameState2.cameraY > SpriteRenderer.screenHeight + 50) {
                            SpriteRenderer.slots[slot][0] = 0;
                        }
                    }
                    else if (SpriteRenderer.slots[slot][4] == 2) {
                        if (SpriteRenderer.slots[slot][1] - GameState2.cameraX > SpriteRenderer.screenWidth + 50) {
                            SpriteRenderer.slots[slot][0] = 0;
                        }
                    }
                    else if (SpriteRenderer.slots[slot][4] == 3 && SpriteRenderer.slots[slot][1] - GameState2.cameraX < 0) {
                        SpriteRenderer.slots[slot][0] = 0;
                    }
                }
            }
            else if (SpriteRenderer.slots[i][0] == 0 && randomBelow(10) < 1 && SpriteRenderer.spawnAllowed) {
                final int spawnSlot = i;
                final int configSlot = i;
                // Draw % 10 of 0 to 2 (30%) gives type 2 with speed 6 and drift 12, 3 to 4 (20%)
                // type 1 with speed 3 and drift 8, and 5 to 9 (50%) type 0 with speed 1 and drift
                // 8. All move down in mode 0.
                if ((SpriteRenderer.randomValue = Math.abs(randomBelow(100))) % 10 < 3) {
                    SpriteRenderer.slots[configSlot][3] = 2;
                    SpriteRenderer.slots[configSlot][4] = 1;
                    SpriteRenderer.slots[configSlot][5] = 0;
                    SpriteRenderer.slots[configSlot][6] = 6;
                    SpriteRenderer.slots[configSlot][7] = 12;
                }
                else if (SpriteRenderer.randomValue % 10 < 5) {
                    SpriteRenderer.slots[configSlot][3] = 1;
                    SpriteRenderer.slots[configSlot][4] = 1;
                    SpriteRenderer.slots[configSlot][5] = 0;
                    SpriteRenderer.slots[configSlot][6] = 3;
                    SpriteRenderer.slots[configSlot][7] = 8;
                }
                else if (SpriteRenderer.randomValue % 10 < 10) {
                    SpriteRenderer.slots[configSlot][3] = 0;
                    SpriteRenderer.slots[configSlot][4] = 1;
                    SpriteRenderer.slots[configSlot][5] = 0;
                    SpriteRenderer.slots[configSlot][6] = 1;
                    SpriteRenderer.slots[configSlot][7] = 8;
                }
                SpriteRenderer.slots[spawnSlot][0] = 1;
                // The start point is 50 pixels beyond the edge opposite the direction of travel,
                // at a random position along that edge; down-moving sprites start above the view
                // at a random x.
                if (SpriteRenderer.slots[spawnSlot][4] == 0) {
                    SpriteRenderer.slots[spawnSlot][1] = randomBelow(SpriteRenderer.screenWidth) + GameState2.cameraX;
                    SpriteRenderer.slots[spawnSlot][2] = SpriteRenderer.screenHeight + 50 + GameState2.cameraY;
                }
                else if (SpriteRenderer.slots[spawnSlot][4] == 1) {
                    SpriteRenderer.slots[spawnSlot][1] = randomBelow(SpriteRenderer.screenWidth) + GameState2.cameraX;
                    SpriteRenderer.slots[spawnSlot][2] = -50 + GameState2.cameraY;
                }
                else if (SpriteRenderer.slots[spawnSlot][4] == 2) {
                    SpriteRenderer.slots[spawnSlot][1] = -50;
                    SpriteRenderer.slots[spawnSlot][2] = randomBelow(SpriteRenderer.screenHeight) + GameState2.cameraY;
                }
                else if (SpriteRenderer.slots[spawnSlot][4] == 3) {
                    SpriteRenderer.slots[spawnSlot][1] = SpriteRenderer.screenWidth + 50 + GameState2.cameraX;
                    SpriteRenderer.slots[spawnSlot][2] = randomBelow(SpriteRenderer.screenHeight) + GameState2.cameraY;
                }
                SpriteRenderer.spawnAllowed = false;
            }
        }
        // Re-enables spawning for the next call and restores the full-screen clip, so later
        // drawing is not confined to the last sprite's box.
        SpriteRenderer.spawnAllowed = true;
        g.setClip(0, 0, SpriteRenderer.screenWidth, SpriteRenderer.screenHeight);
    }
	
    /**
     * Masking the sign bit keeps the result from 0 to bound - 1; bound must be positive, or the
     * modulo throws.
     */
    private static int randomBelow(final int bound) {
        return (SpriteRenderer.random.nextInt() & Integer.MAX_VALUE) % bound;
    }
    
	
}
