/*
 * Draws full-screen transitions with MIDP graphics: stripes, a grid, square tiles, a fade and a
 * radial wipe. start stores the type, colour, step size and thickness in the shared state array
 * and resets the shared step counter. Each later render call draws one frame for the current step,
 * advances the step, and clears running once the effect is complete. The forward direction shrinks
 * the covering from (nearly) full to nothing in every type, and the backward direction grows it.
 * While running is false, render draws nothing.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class TransitionRenderer {

    /**
     * start overwrites index 3 with 320 and index 4 with 240, replacing these initial values.
     */
    private static int[] state = {
        0,   // 0: transition type
        0,   // 1: x
        0,   // 2: y
        240, // 3: width
        320, // 4: height
        0,   // 5: color
        1,   // 6: step size / speed
        20   // 7: thickness / pixel size
    };

    /**
     * Frame counter that each render call advances and that resets to 0 when an effect ends; every
     * type uses it, including drawTiles.
     */
    private static int step = 0;

    // Preset transition parameters; the first value is the transition type
    static int[][] patterns = new int[][] {
        new int[] { 0, 0, 2, 20 },
        new int[] { 1, 0, 2, 20 },
        new int[] { 2, 0, 2, 20 },
        new int[] { 3, 0, 2, 20 },
        new int[] { 4, 0, 4, 17 },
        new int[] { 5, 0, 4, 25 },
        new int[] { 6, 0, 4, 25 },
        new int[] { 7, 0, 20, 0 },
        new int[] { 8, 0, 10, 4 },
        new int[] { 8, 0, 6, 8 }
    };

    static boolean running = false;
    private static boolean forward = true;
    static int mode = 0;

    /**
     * Only the type, colour, step size and thickness come from the arguments; the area is always
     * 320 by 240 at the origin, and x, y, width and height are not stored. Calling start
     * mid-effect restarts it from step 0.
     */
    public static void start(boolean isForward, int transitionId, int x, int y, int width, int height, int color, int stepSize, int thickness) {
        running = true;
        step = 0;
        forward = isForward;
        state[0] = transitionId; // Transition type
        state[1] = 0;
        state[2] = 0;
        state[3] = 320;
        state[4] = 240;
        state[5] = color;
        state[6] = stepSize; // Step size / drawing speed
        state[7] = thickness;
    }

    public static void render(Graphics g) {

        int type = state[0];
        int x = state[1];
        int y = state[2];
        int width = state[3];
        int height = state[4];
        int colorParam = state[5];
        int stepSize = state[6];
        int param1 = state[7];

        switch (type) {

            case 0: // Horizontal stripes
            {
                if (running) {
                    // Example with height 240, thickness 20 and step size 2: 12 stripes whose
                    // height goes 20, 18 … 0 forward (0 … 20 backward) over steps 0 to 10, which
                    // is eleven frames.
                    int numSheets = height / param1;
                    int sheetWidth = 0;
                    if (forward) {
                        // Here sheetWidth is the stripe's height; each stripe's top edge stays
                        // fixed at i times the thickness.
                        sheetWidth = param1 - (step * stepSize);
                    } else {
                        sheetWidth = (step * stepSize);
                    }

                    g.setClip(x, y, width, height);

                    for (int i = 0; i < numSheets; i++) {
                        fillColorRect(g, x, y + (i * param1), width, sheetWidth, colorParam);
                    }

                    // The test runs after drawing, so the frame at the final size is still shown
                    // before running clears.
                    if (step * stepSize < param1) {
                        step++;
                    } else {
                        step = 0;
                        running = false;
                    }
                }
                break;
            }

            case 1: // Vertical stripes
            {
                if (running) {
                    // Same timing as the horizontal case, with stripe widths along x; 320 / 20
                    // gives 16 stripes.
                    int numSheets = width / param1;
                    int sheetHeight = 0;
                    if (forward) {
                        sheetHeight = param1 - (step * stepSize);
                    } else {
                        sheetHeight = (step * stepSize);
                    }
                    g.setClip(x, y, width, height);
                    for (int i = 0; i < numSheets; i++) {
                        fillColorRect(g, x + (i * param1), y, sheetHeight, height, colorParam);
                    }

                    if (step * stepSize < param1) {
                        step++;
                    } else {
                        step = 0;
                        running = false;
                    }
                }
                break;
            }

            case 2: // Horizontal stripes, staggered from top or bottom
            {
                if (running) {
                    // Stripe i lags i steps behind the first, so stripes farther from the start
                    // edge change later. Forward, stripes not yet reached are larger than the
                    // thickness and overlap; backward, their size is negative, and MIDP fillRect
                    // draws nothing for a negative height.
                    int numSheets = height / param1;
                    int sheetWidth;
                    int yOffs = 0;
                    g.setClip(x, y, width, height);
                    if (forward) {
                        yOffs = param1 / 2;
                        for (int i = 0; i < numSheets; i++) {
                            sheetWidth = param1 - ((step - i) * stepSize);
                            // Each stripe is centred on its own line, half a thickness below its
                            // cell top.
                            fillColorRect(g, 0, yOffs + (i * param1) - (sheetWidth / 2), width, sheetWidth, colorParam);
                        }
                    } else {
                        // Backward counts centres up from the bottom, so the wipe starts from the
                        // opposite edge.
                        yOffs = height - param1 / 2;
                        for (int i = 0; i < numSheets; i++) {
                            sheetWidth = ((step - i) * stepSize);
                            fillColorRect(g, 0, yOffs - (i * param1) - (sheetWidth / 2), width, sheetWidth, colorParam);
                        }
                    }
                    // Ends only after the last stripe's lag has passed too; with 12 stripes,
                    // thickness 20 and step size 2, that is at step 22.
                    if ((step - numSheets) * stepSize < param1) {
                        step++;
                    } else {
                        step = 0;
                        running = false;
                    }
                }
                break;
            }

            case 3: // Vertical stripes, staggered from left or right
            {
                if (running) {
                    // Column version of the staggered stripes, counted from the left going forward
                    // and from the right going backward; 320 / 20 gives 16 columns, ending at step
                    // 26.
                    int numSheets = width / param1;
                    int sheetHeight;
                    int xOffs = 0;
                    g.setClip(x, y, width, height);
                    if (forward) {
                        xOffs = param1 / 2;
                        for (int i = 0; i < numSheets; i++) {
                            sheetHeight = param1 - ((step - i) * stepSize);
                            fillColorRect(g, x + xOffs + (i * param1) - (sheetHeight / 2), y, sheetHeight, height, colorParam);
                        }
                    } else {
                        xOffs = width - param1 / 2;
                        for (int i = 0; i < numSheets; i++) {
                            sheetHeight = ((step - i) * stepSize);
                            fillColorRect(g, x + xOffs - (i * param1) - (sheetHeight / 2), y, sheetHeight, height, colorParam);
                        }
                    }
                    if ((step - numSheets) * stepSize < param1) {
                        step++;
                    } else {
                        step = 0;
                        running = false;
                    }
                }
                break;
            }

            case 4: // Grid of horizontal and vertical stripes
            {
                if (running) {
                    int numSheetsW = width / param1;
                    int numSheetsH = height / param1;
                    // Centres the grid. With width 320 and thickness 17, 18 cells span 306 pixels,
                    // so the lines start 7 pixels in; height 240 gives 14 cells and a 1-pixel
                    // offset.
                    int offX = -(((numSheetsW * param1) - width) / 2);
                    int offY = -(((numSheetsH * param1) - height) / 2);
                    int sheetSize = 0;
                    if (forward) {
                        // Sizes are kept even so that half of each size centres its line on a
                        // whole pixel; forward rounds an odd size up, backward rounds down.
                        sheetSize = param1 - (step * stepSize);
                        if (sheetSize % 2 == 1) {
                            sheetSize = sheetSize + 1;
                        }
                    } else {
                        sheetSize = ((step * stepSize) / 2) * 2;
                    }
                    g.setClip(x, y, width, height);
                    // One extra line in each direction covers the far edge of the grid.
                    for (int i = 0; i < numSheetsW + 1; i++) {
                        fillColorRect(g, x + offX + (i * param1) - (sheetSize / 2), y, sheetSize, height, colorParam);
                    }
                    for (int i = 0; i < numSheetsH + 1; i++) {
                        fillColorRect(g, x, y + offY + (i * param1) - (sheetSize / 2), width, sheetSize, colorParam);
                    }
                    // The end test uses only the column count: with 18 columns, step size 4 and
                    // thickness 17, it stops at step 23, long after the forward lines have shrunk
                    // to nothing.
                    if ((step - numSheetsW) * stepSize < param1) {
                        step++;
                    } else {
                        step = 0;
                        running = false;
                    }
                }
                break;
            }

            case 5: // Staggered square tiles, by column
            {
                // drawTiles returns the updated running flag, which is stored back here.
                running = drawTiles(g, x, y, width, height, 0, param1, stepSize, colorParam, forward, running);
                break;
            }

            case 6: // Staggered square tiles, by row
            {
                running = drawTiles(g, x, y, width, height, 1, param1, stepSize, colorParam, forward, running);
                break;
            }

            case 7: // fade
            {
                if (running) {
                    int alpha = 0;
                    if (forward) {
                        // Alpha moves by 255 / stepSize per step. With step size 20 that is 12,
                        // giving 240, 228 … 0 forward and 15, 27 … 255 backward over steps 0 to
                        // 20.
                        alpha = (stepSize - step) * (255 / stepSize);
                    } else {
                        alpha = 255 - ((stepSize - step) * (255 / stepSize));
                    }

                    if (alpha < 0) {
                        alpha = 0;
                    }
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    g.setClip(x, y, width, height);
                    // Any alpha bits already in the colour are ORed with the computed ones.
                    colorParam = colorParam | (alpha << 24);

                    // Full alpha uses a plain fillRect; partial alpha fills a width-by-height ARGB
                    // buffer (76,800 ints for 320 by 240) on each frame and blends it with
                    // drawRGB; alpha 0 draws nothing.
                    if ((colorParam & 0xff000000) == 0xff000000) {
                        fillColorRect(g, x, y, width, height, colorParam);
                    } else if ((colorParam & 0xff000000) != 0) {
                        int[] frameBuffer = new int[width * height];
                        for (int i = 0; i < frameBuffer.length; i++) {
                            frameBuffer[i] = colorParam;
                        }
                        g.drawRGB(frameBuffer, 0, width, x, y, width, height, true);
                    }
                    // The effect ends on the first frame whose alpha reaches 0 or 255.
                    if (alpha < 255 && alpha > 0) {
                        step++;
                    } else {
                        step = 0;
                        running = false;
                    }
                }
                break;
            }

            case 8: // Radial wipe
            {
                if (running) {
                    g.setClip(x, y, width, height);
                    g.setColor(colorParam);

                    // The radius is half the width plus half the height, 280 for 320 by 240, so
                    // the circle reaches past the screen corners, which lie 200 pixels from the
                    // centre.
                    int sizeW = (width / 2) + (height / 2);
                    int startAngle = 90;
                    // Splits the circle into param1 sectors starting at 90 degrees; with 4 sectors
                    // each spans 90 degrees.
                    int arcAngle = 360 / param1;
                    int offset = step * stepSize;

                    for (int i = 0; i < param1; i++) {
                        if (forward) {
                            // Forward, each sector's arc shrinks by offset degrees; backward, an
                            // arc of offset degrees grows back from each sector's start angle.
                            g.fillArc(x + ((width / 2) - sizeW), y + ((height / 2) - sizeW), sizeW * 2, sizeW * 2, startAngle + (i * (360 / param1)), arcAngle - offset);
                        } else {
                            g.fillArc(x + ((width / 2) - sizeW), y + ((height / 2) - sizeW), sizeW * 2, sizeW * 2, startAngle + (i * (360 / param1)) - offset, offset);
                        }
                    }

                    // The remainder of 360 divided by param1 extends the end point; with step size
                    // 10 and 4 sectors, the wipe ends at step 9.
                    if (step * stepSize < arcAngle + (360 % param1)) {
                        step++;
                    } else {
                        step = 0;
                        running = false;
                    }
                }
                break;
            }
        }
    }

    /**
     * Draws a grid of square tiles, each centred in its cell. Tiles at outer index xx lag xx
     * steps, so mode 0 sweeps by column and mode 1 by row, with the cell counts swapped. Example:
     * thickness 25 and step size 4 on 320 by 240 give 13 columns and 10 rows in mode 0, ending at
     * step 20.
     */
    private static boolean drawTiles(Graphics g, int x, int y, int width, int height, int mode, int param1, int stepSize, int colorParam, boolean forward, boolean running) {

        if (running) {

            // Each count includes one extra cell so that partial cells at the far edges are
            // covered.
            int maxX = width / param1 + 1;
            int maxY = height / param1 + 1;
            if (mode == 0) {
                maxX = width / param1 + 1;
                maxY = height / param1 + 1;
            } else if (mode == 1) {
                maxY = width / param1 + 1;
                maxX = height / param1 + 1;
            }

            g.setClip(x, y, width, height);
            int sheetSize;

            if (forward) {
                int halfParam1 = param1 / 2;
                for (int xx = 0; xx < maxX; xx++) {
                    for (int yy = 0; yy < maxY; yy++) {
                        sheetSize = param1 - ((step - xx) * stepSize);

                        if (mode == 0) {
                            fillColorRect(g, x + halfParam1 + (xx * param1) - (sheetSize / 2), y + halfParam1 + (yy * param1) - (sheetSize / 2), sheetSize, sheetSize, colorParam);
                        } else if (mode == 1) {
                            fillColorRect(g, x + halfParam1 + (yy * param1) - (sheetSize / 2), y + halfParam1 + (xx * param1) - (sheetSize / 2), sheetSize, sheetSize, colorParam);
                        }
                    }
                }
            } else {
                // Backward anchors the tiles from the far corner and sizes them by outer index
                // from 0 upward; tiles not yet reached have a negative size and draw nothing.
                int xWidth = width - (param1 / 2);
                int yHeight = height - (param1 / 2);
                for (int xx = 0; xx < maxX; xx++) {
                    sheetSize = ((step - xx) * stepSize);
                    for (int yy = 0; yy < maxY; yy++) {
                        if (mode == 0) {
                            fillColorRect(g, x + xWidth - (xx * param1) - (sheetSize / 2), y + yHeight - (yy * param1) - (sheetSize / 2), sheetSize, sheetSize, colorParam);
                        } else if (mode == 1) {
                            fillColorRect(g, x + xWidth - (yy * param1) - (sheetSize / 2), y + yHeight - (xx * param1) - (sheetSize / 2), sheetSize, sheetSize, colorParam);
                        }
                    }
                }
            }

            // Continues while either count's lag is still running, so the effect ends only after
            // both have passed.
            if ((step - maxX) * stepSize < param1 || (step - maxY) * stepSize < param1) {
                step++;
            } else {
                step = 0;
                running = false;
            }
        }
        return running;
    }

    private static void fillColorRect(Graphics g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }
}
