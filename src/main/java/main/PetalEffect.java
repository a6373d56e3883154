/*
 * Simulates and draws a small set of drifting particles over the scene, in world coordinates
 * offset by the GameState2 camera. Each of the 9 rows in petals holds one particle; loadImages
 * picks the image set from the level group and clears the table, and drawAndUpdate, called once
 * per frame, draws every live particle, moves it, retires it once it leaves the view, and may
 * revive one free slot. loadImages must run before drawAndUpdate, since the table is created
 * there.
 */
package main;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class PetalEffect
{
    private static byte maxPetals;
    private static Image[] petalImages;
    // 每行: [0]是否活动 [1]x [2]y [3]图片 [4]方向 [5]运动方式 [6]速度 [7]摆动幅度
    private static int[][] petals;
    /**
     * Last roll from nextRandom(100); shared across rows and overwritten before each move or
     * spawn.
     */
    private static int randomValue;
    /**
     * Cleared after a spawn and set again at the end of drawAndUpdate, so at most one slot is
     * revived per call.
     */
    private static boolean canSpawn;
    private static Random random;
    private static int areaWidth;
    private static int areaHeight;

    public static void loadImages() {
        PetalEffect.petalImages = null;
        try {
            // Level group 1 gets three hua images, groups 2 and 6 get four ye images, and any
            // other group leaves petalImages null, so particles still move but nothing is drawn;
            // e.g. level 612 divides to group 6.
            switch (GameState2.levelNumber / 100) {
                case 1: {
                    PetalEffect.petalImages = new Image[3];
                    PetalEffect.petalImages[0] = Image.createImage("/hua0.png");
                    PetalEffect.petalImages[1] = Image.createImage("/hua1.png");
                    PetalEffect.petalImages[2] = Image.createImage("/hua2.png");
                    break;
                }
                case 2:
                case 6: {
                    PetalEffect.petalImages = new Image[4];
                    PetalEffect.petalImages[0] = Image.createImage("/ye0.png");
                    PetalEffect.petalImages[1] = Image.createImage("/ye1.png");
                    PetalEffect.petalImages[2] = Image.createImage("/ye2.png");
                    PetalEffect.petalImages[3] = Image.createImage("/ye3.png");
                    break;
                }
            }
        }
        catch (Exception ex) {}
        // A load failure is swallowed; the table is rebuilt either way, and since new int rows
        // start at zero every slot starts free.
        PetalEffect.petals = new int[PetalEffect.maxPetals][8];
    }

    public static void releaseImages() {
        // Only the images are dropped; the petal table keeps its rows.
        PetalEffect.petalImages = null;
    }

    public static void drawAndUpdate(final Graphics graphics, final int x, final int y) {
        // Fixed 320x240 view used for spawn positions, the off-screen limits and the final clip
        // reset.
        PetalEffect.areaWidth = 320;
        PetalEffect.areaHeight = 240;
        for (int i = 0; i < PetalEffect.petals.length; ++i) {
            // Column 0 is 1 for a live particle and 0 for a free slot; any other value is neither
            // drawn nor respawned.
            if (PetalEffect.petals[i][0] == 1) {
                final int kind = PetalEffect.petals[i][3];
                final int drawIndex = i;
                final int drawKind = kind;
                final Graphics graphics2 = graphics;
                // Each draw clips to the particle's box (19x19 for image 0, 20x20 for the others)
                // at its screen position, which is world position minus camera.
                if (PetalEffect.petalImages != null) {
                    if (drawKind == 0) {
                        graphics2.setClip(PetalEffect.petals[drawIndex][1] - GameState2.cameraX, PetalEffect.petals[drawIndex][2] - GameState2.cameraY, 19, 19);
                        graphics2.drawImage(PetalEffect.petalImages[0], PetalEffect.petals[drawIndex][1] - GameState2.cameraX, PetalEffect.petals[drawIndex][2] - GameState2.cameraY, 0);
                    }
                    else if (drawKind == 1) {
                        graphics2.setClip(PetalEffect.petals[drawIndex][1] - GameState2.cameraX, PetalEffect.petals[drawIndex][2] - GameState2.cameraY, 20, 20);
                        graphics2.drawImage(PetalEffect.petalImages[1], PetalEffect.petals[drawIndex][1] - GameState2.cameraX, PetalEffect.petals[drawIndex][2] - GameState2.cameraY, 0);
                    }
                    else if (drawKind == 2) {
                        graphics2.setClip(PetalEffect.petals[drawIndex][1] - GameState2.cameraX, PetalEffect.petals[drawIndex][2] - GameState2.cameraY, 20, 20);
                        graphics2.drawImage(PetalEffect.petalImages[2], PetalEffect.petals[drawIndex][1] - GameState2.cameraX, PetalEffect.petals[drawIndex][2] - GameState2.cameraY, 0);
                    }
                    else if (drawKind == 3) {
                        graphics2.setClip(PetalEffect.petals[drawIndex][1] - GameState2.cameraX, PetalEffect.petals[drawIndex][2] - GameState2.cameraY, 20, 20);
                        graphics2.drawImage(PetalEffect.petalImages[3], PetalEffect.petals[drawIndex][1] - GameState2.cameraX, PetalEffect.petals[drawIndex][2] - GameState2.cameraY, 0);
                    }
                }
                final int index = i;
                // The particle is drawn before it moves, so this frame shows the position left by
                // the previous call.
                PetalEffect.randomValue = nextRandom(100);
                // Motion 0 moves along the direction axis by randomValue % 5 plus the speed in
                // column 6 and jitters the other axis by 0 to column 7 minus 1 with a random sign;
                // e.g. for direction 1, speed 1 and sway 8, y grows by 1 to 5 and x shifts by up
                // to 7 either way.
                if (PetalEffect.petals[index][5] == 0) {
                    // Directions 0 and 1 move along y (0 decreasing, 1 increasing); 2 and 3 move
                    // along x (2 increasing, 3 decreasing).
                    if (PetalEffect.petals[index][4] == 0 || PetalEffect.petals[index][4] == 1) {
                        if (PetalEffect.petals[index][4] == 0) {
                            final int[] petal = PetalEffect.petals[index];
                            final int column = 2;
                            petal[column] -= PetalEffect.randomValue % 5 + PetalEffect.petals[index][6];
                        }
                        else if (PetalEffect.petals[index][4] == 1) {
                            final int[] petal = PetalEffect.petals[index];
                            final int column = 2;
                            petal[column] += PetalEffect.randomValue % 5 + PetalEffect.petals[index][6];
                        }
                        if (nextRandom(2) == 0) {
                            final int[] petal = PetalEffect.petals[index];
                            final int column = 1;
                            // nextRandom needs a positive bound, so column 7 must be above zero;
                            // spawned rows get 8 or 12.
                            petal[column] += nextRandom(PetalEffect.petals[index][7]);
                        }
                        else {
                            final int[] petal = PetalEffect.petals[index];
                            final int column = 1;
                            petal[column] -= nextRandom(PetalEffect.petals[index][7]);
                        }
                    }
                    else {
                        if (PetalEffect.petals[index][4] == 2) {
                            final int[] petal = PetalEffect.petals[index];
                            final int column = 1;
                            petal[column] += PetalEffect.randomValue % 5 + PetalEffect.petals[index][6];
                        }
                        else if (PetalEffect.petals[index][4] == 3) {
                            final int[] petal = PetalEffect.petals[index];
                            final int column = 1;
                            petal[column] -= PetalEffect.randomValue % 5 + PetalEffect.petals[index][6];
                        }
                        if (nextRandom(2) == 0) {
                            final int[] petal = PetalEffect.petals[index];
                            final int column = 2;
                            petal[column] += nextRandom(PetalEffect.petals[index][7]);
                        }
                        else {
                            final int[] petal = PetalEffect.petals[index];
                            final int column = 2;
                            petal[column] -= nextRandom(PetalEffect.petals[index][7]);
                        }
                    }
                }
                else if (PetalEffect.petals[index][5] == 1) {
                    // Motion 1 is steady: the direction axis moves by exactly the speed and the
                    // other axis always decreases by column 7, giving a straight diagonal drift.
                    if (PetalEffect.petals[index][4] == 0 || PetalEffect.petals[index][4] == 1) {
                        if (PetalEffect.petals[index][4] == 0) {
                            final int[] petal = PetalEffect.petals[index];
                            final int column = 2;
                            petal[column] -= PetalEffect.petals[index][6];
                        }
                        else if (PetalEffect.petals[index][4] == 1) {
                            final int[] petal = PetalEffect.petals[index];
                            final int column = 2;
                            petal[column] += PetalEffect.petals[index][6];
                        }
                        final int[] petal = PetalEffect.petals[index];
                        final int column = 1;
                        petal[column] -= PetalEffect.petals[index][7];
                    }
                    else {
                        if (PetalEffect.petals[index][4] == 2) {
                            final int[] petal = PetalEffect.petals[index];
                            final int column = 1;
                            petal[column] += PetalEffect.petals[index][6];
                        }
                        else if (PetalEffect.petals[index][4] == 3) {
                            final int[] petal = PetalEffect.petals[index];
                            final int column = 1;
                            petal[column] -= PetalEffect.petals[index][6];
                        }
                        final int[] petal = PetalEffect.petals[index];
                        final int column = 2;
                        petal[column] -= PetalEffect.petals[index][7];
                    }
                }
                // Retirement only frees the slot and is tested on screen position, with 50 pixels
                // of margin below and to the right: direction 1 ends once screen y passes 290 and
                // direction 2 once screen x passes 370, while directions 0 and 3 end as soon as
                // the coordinate drops below 0.
                if (PetalEffect.petals[index][0] == 1) {
                    if (PetalEffect.petals[index][4] == 0) {
                        if (PetalEffect.petals[index][2] - GameState2.cameraY < 0) {
                            PetalEffect.petals[index][0] = 0;
                        }
                    }
                    else if (PetalEffect.petals[index][4] == 1) {
                        if (PetalEffect.petals[index][2] - GameState2.cameraY > PetalEffect.areaHeight + 50) {
                            PetalEffect.petals[index][0] = 0;
                        }
                    }
                    else if (PetalEffect.petals[index][4] == 2) {
                        if (PetalEffect.petals[index][1] - GameState2.cameraX > PetalEffect.areaWidth + 50) {
                            PetalEffect.petals[index][0] = 0;
                        }
                    }
                    else if (PetalEffect.petals[index][4] == 3 && PetalEffect.petals[index][1] - GameState2.cameraX < 0) {
                        PetalEffect.petals[index][0] = 0;
                    }
                }
            }
            else if (PetalEffect.petals[i][0] == 0 && nextRandom(10) < 1 && PetalEffect.canSpawn) {
                final int spawnIndex = i;
                final int setupIndex = i;
                PetalEffect.randomValue = nextRandom(100);
                // Last digit 0-2 (30%) makes image 2 with speed 6 and sway 12, 3-4 (20%) image 1
                // with speed 3 and sway 8, and 5-9 (50%) image 0 with speed 1 and sway 8; each
                // starts with direction 1 and motion 0.
                if ((PetalEffect.randomValue = Math.abs(PetalEffect.randomValue)) % 10 < 3) {
                    PetalEffect.petals[setupIndex][3] = 2;
                    PetalEffect.petals[setupIndex][4] = 1;
                    PetalEffect.petals[setupIndex][5] = 0;
                    PetalEffect.petals[setupIndex][6] = 6;
                    final int[] petal = PetalEffect.petals[setupIndex];
                    final int column = 7;
                    final int value = 12;
                    petal[column] = value;
                }
                else if (PetalEffect.randomValue % 10 < 5) {
                    PetalEffect.petals[setupIndex][3] = 1;
                    PetalEffect.petals[setupIndex][4] = 1;
                    PetalEffect.petals[setupIndex][5] = 0;
                    PetalEffect.petals[setupIndex][6] = 3;
                    final int[] petal = PetalEffect.petals[setupIndex];
                    final int column = 7;
                    final int value = 8;
                    petal[column] = value;
                }
                else if (PetalEffect.randomValue % 10 < 10) {
                    PetalEffect.petals[setupIndex][3] = 0;
                    PetalEffect.petals[setupIndex][4] = 1;
                    PetalEffect.petals[setupIndex][5] = 0;
                    PetalEffect.petals[setupIndex][6] = 1;
                    final int[] petal = PetalEffect.petals[setupIndex];
                    final int column = 7;
                    final int value = 8;
                    petal[column] = value;
                }
                PetalEffect.petals[spawnIndex][0] = 1;
                if (PetalEffect.petals[spawnIndex][4] == 0) {
                    PetalEffect.petals[spawnIndex][1] = nextRandom(PetalEffect.areaWidth) + GameState2.cameraX;
                    PetalEffect.petals[spawnIndex][2] = PetalEffect.areaHeight + 50 + GameState2.cameraY;
                }
                else if (PetalEffect.petals[spawnIndex][4] == 1) {
                    // Direction 1 starts at a random x within the 320-pixel width and 50 pixels
                    // above the view, both turned into world coordinates by adding the camera, so
                    // it enters from off screen.
                    PetalEffect.petals[spawnIndex][1] = nextRandom(PetalEffect.areaWidth) + GameState2.cameraX;
                    PetalEffect.petals[spawnIndex][2] = -50 + GameState2.cameraY;
                }
                else if (PetalEffect.petals[spawnIndex][4] == 2) {
                    PetalEffect.petals[spawnIndex][1] = -50;
                    PetalEffect.petals[spawnIndex][2] = nextRandom(PetalEffect.areaHeight) + GameState2.cameraY;
                }
                else if (PetalEffect.petals[spawnIndex][4] == 3) {
                    PetalEffect.petals[spawnIndex][1] = PetalEffect.areaWidth + 50 + GameState2.cameraX;
                    PetalEffect.petals[spawnIndex][2] = nextRandom(PetalEffect.areaHeight) + GameState2.cameraY;
                }
                // Blocks further spawns until this call ends; the new particle is first drawn on
                // the next call.
                PetalEffect.canSpawn = false;
            }
        }
        PetalEffect.canSpawn = true;
        // The per-particle clips narrowed the clip, so it is reset to the full view before
        // returning.
        graphics.setClip(0, 0, PetalEffect.areaWidth, PetalEffect.areaHeight);
    }

    private static int nextRandom(final int n) {
        // Masking the sign bit gives a non-negative int, so the result lies in 0 to n - 1; n of 0
        // would throw ArithmeticException.
        return (PetalEffect.random.nextInt() & 0x7FFFFFFF) % n;
    }

    static {
        // 9 rows sets how many particles can be live at once.
        PetalEffect.maxPetals = 9;
        PetalEffect.randomValue = 0;
        PetalEffect.canSpawn = true;
        PetalEffect.random = new Random();
    }
}
