/*
 * Holds small shared game helpers: random numbers from one generator, a frame counter, a capped
 * counter, and a nine-slice renderer that stretches a frame image over any rectangle by tiling.
 * The image is split into a 3 by 3 grid of equal cells whose source rectangles are cached in
 * patches, in row order from top-left (0) to bottom-right (8). drawNineSlice fills the centre,
 * then the edges, then the corners, each cell drawn through drawSlice, which clips to the cell and
 * then resets the clip to the full 320 by 240 screen. counter and taken are static, so every
 * caller of tick and tryIncrement shares them.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NinePatchRenderer
{
	private static Random random;
	/**
	 * Shared by every tick call whatever its limit, including the fade pause in GraphicsUtil.
	 */
	private static int counter;
	/**
	 * Raised by tryIncrement; nothing in this class lowers it.
	 */
	public static int taken;
	private static final int[] thresholds;
	/**
	 * Nine {srcX, srcY, w, h} cells, or null until the first draw.
	 */
	private static int[][] patches;

	public static int nextInt(int bound) {
		// The remainder keeps the sign of the random int, so abs folds it into 0 to bound - 1: -17
		// with bound 6 gives -5, then 5. A bound of 0 throws ArithmeticException.
		return Math.abs(random.nextInt() % bound);
	}

	public static boolean chance(int percent) {
		// Draws 0 to 99 and succeeds when that is at most percent, so percent 30 passes on 31 of
		// the 100 values and 99 or more always passes.
		if (Math.abs(random.nextInt() % 100) <= percent) {
			return true;
		}
		return false;
	}

	public static boolean tick(int limit) {
		// With limit 6 from 0, calls one to five return false and the sixth returns true and
		// restarts; a limit of 1 or less fires on every call.
		if (++NinePatchRenderer.counter >= limit) {
			NinePatchRenderer.counter = 0;
			return true;
		}
		return false;
	}

	public static boolean tryIncrement(int limit) {
		// With limit 3 from 0 this returns true three times, then false on every later call until
		// something outside lowers taken.
		if (NinePatchRenderer.taken < limit) {
			++NinePatchRenderer.taken;
			return true;
		}
		return false;
	}

	/**
	 * The image must be at least 3 pixels wide and high, since the cell size, a third of each
	 * side, is used as a divisor in the tile counts.
	 */
	public static void drawNineSlice(final Graphics g, final Image image, final int x, final int y, final int width, final int height) {
		// The cache is dropped when the cell size differs from the cached one; images with the
		// same cell size reuse it.
		if (NinePatchRenderer.patches != null && (NinePatchRenderer.patches[0][2] != image.getWidth() / 3 || NinePatchRenderer.patches[0][3] != image.getHeight() / 3)) {
			NinePatchRenderer.patches = null;
		}
		if (NinePatchRenderer.patches == null) {
			// Cell k has column k % 3 and row k / 3; a 48 by 48 image gives 16 by 16 cells, cell 4
			// starting at (16, 16).
			NinePatchRenderer.patches = new int[][] { { 0 * image.getWidth() / 3, 0 * image.getHeight() / 3, image.getWidth() / 3, image.getHeight() / 3 }, { 1 * image.getWidth() / 3, 0 * image.getHeight() / 3, image.getWidth() / 3, image.getHeight() / 3 }, { 2 * image.getWidth() / 3, 0 * image.getHeight() / 3, image.getWidth() / 3, image.getHeight() / 3 }, { 0 * image.getWidth() / 3, 1 * image.getHeight() / 3, image.getWidth() / 3, image.getHeight() / 3 }, { 1 * image.getWidth() / 3, 1 * image.getHeight() / 3, image.getWidth() / 3, image.getHeight() / 3 }, { 2 * image.getWidth() / 3, 1 * image.getHeight() / 3, image.getWidth() / 3, image.getHeight() / 3 }, { 0 * image.getWidth() / 3, 2 * image.getHeight() / 3, image.getWidth() / 3, image.getHeight() / 3 }, { 1 * image.getWidth() / 3, 2 * image.getHeight() / 3, image.getWidth() / 3, image.getHeight() / 3 }, { 2 * image.getWidth() / 3, 2 * image.getHeight() / 3, image.getWidth() / 3, image.getHeight() / 3 } };
		}
		// The centre needs at least two cells each way; it is tiled from all four inner corners
		// toward the middle, so tiles overlap instead of leaving a gap when the size is not a
		// multiple of the cell.
		if (width >= 2 * (image.getWidth() / 3) && height >= 2 * (image.getHeight() / 3)) {
			// Tiles per side are (width / cell - 2) / 2 + 1: width 80 with cell 16 gives 2,
			// placing tiles at x+16 and x+32 from the left and x+48 and x+32 from the right; width
			// 72 also gives 2, with right tiles at x+40 and x+24, so the overlap absorbs the 8
			// leftover pixels.
			for (int i = 0; i < (width / (image.getWidth() / 3) - 2) / 2 + 1; ++i) {
				for (int j = 0; j < (height / (image.getHeight() / 3) - 2) / 2 + 1; ++j) {
					drawSlice(g, image, x + image.getWidth() / 3 + i * image.getWidth() / 3, y + image.getHeight() / 3 + j * image.getHeight() / 3, NinePatchRenderer.patches[4], 20);
					drawSlice(g, image, x + width - 2 * image.getWidth() / 3 - i * (image.getWidth() / 3), y + image.getHeight() / 3 + j * image.getHeight() / 3, NinePatchRenderer.patches[4], 20);
					drawSlice(g, image, x + width - image.getWidth() / 3 - image.getWidth() / 3 - i * image.getWidth() / 3, y + height - image.getHeight() / 3 - image.getHeight() / 3 - j * image.getHeight() / 3, NinePatchRenderer.patches[4], 20);
					drawSlice(g, image, x + image.getWidth() / 3 + i * image.getWidth() / 3, y + height - image.getHeight() / 3 - image.getHeight() / 3 - j * image.getHeight() / 3, NinePatchRenderer.patches[4], 20);
				}
			}
		}
		// Top edge uses cell 1 and bottom edge cell 7, tiled the same way from both ends inward.
		if (width >= 2 * (image.getWidth() / 3)) {
			for (int j = 0; j < (width / (image.getWidth() / 3) - 2) / 2 + 1; ++j) {
				drawSlice(g, image, x + image.getWidth() / 3 + j * image.getWidth() / 3, y, NinePatchRenderer.patches[1], 20);
				drawSlice(g, image, x + width - 2 * image.getWidth() / 3 - j * image.getWidth() / 3, y, NinePatchRenderer.patches[1], 20);
			}
			for (int j = 0; j < (width / (image.getWidth() / 3) - 2) / 2 + 1; ++j) {
				drawSlice(g, image, x + image.getWidth() / 3 + j * image.getWidth() / 3, y + height - image.getHeight() / 3, NinePatchRenderer.patches[7], 20);
				drawSlice(g, image, x + width - 2 * image.getWidth() / 3 - j * image.getWidth() / 3, y + height - image.getHeight() / 3, NinePatchRenderer.patches[7], 20);
			}
		}
		if (height >= 2 * (image.getHeight() / 3)) {
			// Three or more cells high: tile the left (cell 3) and right (cell 5) edges from both
			// ends; between two and three cells there is room for one tile on each side, centred
			// vertically.
			if (height >= 3 * (image.getHeight() / 3)) {
				for (int i = 0; i < (height / (image.getHeight() / 3) - 2) / 2 + 1; ++i) {
					drawSlice(g, image, x, y + image.getHeight() / 3 + i * image.getHeight() / 3, NinePatchRenderer.patches[3], 20);
					drawSlice(g, image, x, y + height - 2 * image.getHeight() / 3 - i * image.getHeight() / 3, NinePatchRenderer.patches[3], 20);
				}
				for (int j = 0; j < (height / (image.getHeight() / 3) - 2) / 2 + 1; ++j) {
					drawSlice(g, image, x + width - image.getWidth() / 3, y + image.getHeight() / 3 + j * image.getHeight() / 3, NinePatchRenderer.patches[5], 20);
					drawSlice(g, image, x + width - image.getWidth() / 3, y + height - 2 * image.getHeight() / 3 - j * image.getHeight() / 3, NinePatchRenderer.patches[5], 20);
				}
			}
			else {
				// Height 40 with cell 16 gives y + 20 - 8 = y + 12, so the tile spans y+12 to y+28
				// and overlaps both corners.
				drawSlice(g, image, x, y + height / 2 - image.getHeight() / 3 / 2, NinePatchRenderer.patches[3], 20);
				drawSlice(g, image, x + width - image.getWidth() / 3, y + height / 2 - image.getHeight() / 3 / 2, NinePatchRenderer.patches[5], 20);
			}
		}
		// Corners are drawn last so they cover edge tiles that run under them; they are drawn even
		// when the rectangle is smaller than two cells.
		drawSlice(g, image, x, y, NinePatchRenderer.patches[0], 20);
		drawSlice(g, image, x + width - image.getWidth() / 3, y, NinePatchRenderer.patches[2], 20);
		drawSlice(g, image, x, y + height - image.getHeight() / 3, NinePatchRenderer.patches[6], 20);
		drawSlice(g, image, x + width - image.getWidth() / 3, y + height - image.getHeight() / 3, NinePatchRenderer.patches[8], 20);
	}

	private static void drawSlice(final Graphics graphics, final Image image, final int dx, final int dy, final int[] region, final int anchor) {
		// region holds the source rectangle {srcX, srcY, w, h} within image.
		final int srcX = region[0];
		final int srcY = region[1];
		final int w = region[2];
		final int h = region[3];
		final int align = 20;
		final Image image2 = image;
		final Graphics graphics2 = graphics;
		switch (align) {
			case 0:
			case 20: {
				// Clipping to the destination cell and drawing the whole image shifted back by
				// (srcX, srcY) shows only that region.
				graphics2.setClip(dx, dy, w, h);
				graphics2.drawImage(image2, dx - srcX, dy - srcY, 20);
				break;
			}
			case 3: {
				graphics2.setClip(dx - (w >>> 1), dy - (h >>> 1), w, h);
				graphics2.drawImage(image2, dx - srcX - (w >>> 1), dy - srcY - (h >>> 1), 20);
				break;
			}
			case 17: {
				graphics2.setClip(dx - (w >>> 1), dy, w, h);
				graphics2.drawImage(image2, dx - srcX - (w >>> 1), dy - srcY, 20);
				break;
			}
			case 24: {
				graphics2.setClip(dx - w, dy, w, h);
				graphics2.drawImage(image2, dx - srcX - w, dy - srcY, 20);
				break;
			}
			case 33: {
				graphics2.setClip(dx - (w >>> 1), dy - h, w, h);
				graphics2.drawImage(image2, dx - srcX - (w >>> 1), dy - srcY - h, 20);
				break;
			}
			case 36: {
				graphics2.setClip(dx, dy - h, w, h);
				graphics2.drawImage(image2, dx - srcX, dy - srcY - h, 20);
				break;
			}
		}
		// Leaves the clip at the whole screen for the next draw.
		graphics.setClip(0, 0, 320, 240);
	}

	static {
		// One generator feeds both nextInt and chance.
		NinePatchRenderer.random = new Random();
		NinePatchRenderer.counter = 0;
		NinePatchRenderer.taken = 0;
		thresholds = new int[] { 64, 173, 472, 1285, 3494 };
		final short[] curveTable = new short[91];
		curveTable[1] = 1;
		curveTable[2] = 2;
		curveTable[3] = 3;
		curveTable[4] = 4;
		curveTable[5] = 5;
		curveTable[6] = 6;
		curveTable[7] = 7;
		curveTable[8] = 8;
		curveTable[9] = 10;
		curveTable[10] = 11;
		curveTable[11] = 12;
		curveTable[12] = 13;
		curveTable[13] = 14;
		curveTable[14] = 15;
		curveTable[15] = 16;
		curveTable[16] = 17;
		curveTable[17] = 18;
		curveTable[18] = 19;
		curveTable[19] = 20;
		curveTable[20] = 21;
		curveTable[21] = 22;
		curveTable[22] = 23;
		curveTable[23] = 25;
		curveTable[24] = 26;
		curveTable[25] = 27;
		curveTable[26] = 28;
		curveTable[27] = 29;
		curveTable[28] = 30;
		curveTable[29] = 31;
		curveTable[30] = 32;
		curveTable[31] = 32;
		curveTable[32] = 33;
		curveTable[33] = 34;
		curveTable[34] = 35;
		curveTable[35] = 36;
		curveTable[36] = 37;
		curveTable[37] = 38;
		curveTable[38] = 39;
		curveTable[39] = 40;
		curveTable[40] = 41;
		curveTable[41] = 41;
		curveTable[42] = 42;
		curveTable[43] = 43;
		curveTable[44] = 44;
		curveTable[45] = 45;
		curveTable[46] = 46;
		curveTable[47] = 46;
		curveTable[48] = 47;
		curveTable[49] = 48;
		curveTable[50] = 49;
		curveTable[51] = 49;
		curveTable[52] = 50;
		curveTable[53] = 51;
		curveTable[54] = 51;
		curveTable[55] = 52;
		curveTable[56] = 53;
		curveTable[57] = 53;
		curveTable[58] = 54;
		curveTable[59] = 54;
		curveTable[60] = 55;
		curveTable[61] = 55;
		curveTable[62] = 56;
		curveTable[63] = 57;
		curveTable[64] = 57;
		curveTable[65] = 58;
		curveTable[66] = 58;
		curveTable[67] = 58;
		curveTable[68] = 59;
		curveTable[69] = 59;
		curveTable[70] = 60;
		curveTable[71] = 60;
		curveTable[72] = 60;
		curveTable[73] = 61;
		curveTable[74] = 61;
		curveTable[75] = 61;
		curveTable[76] = 62;
		curveTable[77] = 62;
		curveTable[78] = 62;
		curveTable[79] = 62;
		curveTable[80] = 63;
		curveTable[81] = 63;
		curveTable[82] = 63;
		curveTable[83] = 63;
		curveTable[84] = 63;
		curveTable[85] = 63;
		curveTable[86] = 63;
		curveTable[87] = 63;
		curveTable[88] = 63;
		curveTable[89] = 63;
		curveTable[90] = 64;
		final int[] slopeTable = new int[92];
		slopeTable[2] = 1;
		slopeTable[3] = 2;
		slopeTable[4] = 3;
		slopeTable[5] = 5;
		slopeTable[6] = 6;
		slopeTable[7] = 7;
		slopeTable[8] = 8;
		slopeTable[9] = 9;
		slopeTable[10] = 10;
		slopeTable[11] = 11;
		slopeTable[12] = 13;
		slopeTable[13] = 14;
		slopeTable[14] = 15;
		slopeTable[15] = 16;
		slopeTable[16] = 17;
		slopeTable[17] = 18;
		slopeTable[18] = 20;
		slopeTable[19] = 21;
		slopeTable[20] = 22;
		slopeTable[21] = 23;
		slopeTable[22] = 25;
		slopeTable[23] = 26;
		slopeTable[24] = 27;
		slopeTable[25] = 29;
		slopeTable[26] = 30;
		slopeTable[27] = 31;
		slopeTable[28] = 33;
		slopeTable[29] = 34;
		slopeTable[30] = 36;
		slopeTable[31] = 37;
		slopeTable[32] = 39;
		slopeTable[33] = 40;
		slopeTable[34] = 42;
		slopeTable[35] = 43;
		slopeTable[36] = 45;
		slopeTable[37] = 47;
		slopeTable[38] = 49;
		slopeTable[39] = 50;
		slopeTable[40] = 52;
		slopeTable[41] = 54;
		slopeTable[42] = 56;
		slopeTable[43] = 58;
		slopeTable[44] = 60;
		slopeTable[45] = 62;
		slopeTable[46] = 65;
		slopeTable[47] = 67;
		slopeTable[48] = 69;
		slopeTable[49] = 72;
		slopeTable[50] = 74;
		slopeTable[51] = 77;
		slopeTable[52] = 80;
		slopeTable[53] = 83;
		slopeTable[54] = 86;
		slopeTable[55] = 89;
		slopeTable[56] = 93;
		slopeTable[57] = 96;
		slopeTable[58] = 100;
		slopeTable[59] = 104;
		slopeTable[60] = 108;
		slopeTable[61] = 113;
		slopeTable[62] = 117;
		slopeTable[63] = 122;
		slopeTable[64] = 128;
		slopeTable[65] = 134;
		slopeTable[66] = 140;
		slopeTable[67] = 147;
		slopeTable[68] = 154;
		slopeTable[69] = 162;
		slopeTable[70] = 171;
		slopeTable[71] = 180;
		slopeTable[72] = 191;
		slopeTable[73] = 202;
		slopeTable[74] = 216;
		slopeTable[75] = 230;
		slopeTable[76] = 247;
		slopeTable[77] = 266;
		slopeTable[78] = 288;
		slopeTable[79] = 314;
		slopeTable[80] = 345;
		slopeTable[81] = 382;
		slopeTable[82] = 428;
		slopeTable[83] = 486;
		slopeTable[84] = 561;
		slopeTable[85] = 664;
		slopeTable[86] = 813;
		slopeTable[87] = 1046;
		slopeTable[88] = 1465;
		slopeTable[89] = 2444;
		slopeTable[90] = 7333;
		slopeTable[91] = 33554431;
	}
}
