/*
 * Draws images, digits, frames and full-screen fades on a fixed 320 by 240 screen, using MIDP
 * Graphics plus Nokia DirectGraphics for flipped and rotated drawing. Most draw methods narrow the
 * clip to show part of an image and then call clearClip, which resets the clip to the whole screen
 * whatever its arguments, so drawing after them starts from a full-screen clip. updateFade is a
 * frame-by-frame state machine kept in the static fields state and step, and it borrows the shared
 * counter behind NinePatchRenderer.tick for its pause.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil
{
	/**
	 * Phase of updateFade, 0 to 3; step counts 0 to 15 inside the two fade phases and goes back to
	 * 0 when each of them ends.
	 */
	private static int state = 0;
	private static int step = 0;

	public static final void drawClipped(Graphics g, Image image, int x, int y, int cw, int ch, int ax, int ay)
	{
		g.setClip(x, y, cw, ch);
		// The image is shifted by (ax, ay) so the region starting there lands at (x, y); anchor 20
		// is TOP|LEFT.
		g.drawImage(image, x - ax, y - ay, 20);
		clearClip(g, 0, 0, 320, 240);
	}

	public static final void drawIcon(Graphics g, Image image, int x, int y, int rw, int rh, int rx, int ry)
	{
		final DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// Clip and draw row are fixed at y 211 with a 12 by 17 box; of the position and size
		// arguments only x is used.
		g.setClip(x, 211, 12, 17);
		dg.drawImage(image, x, 211, 20, DirectGraphics.FLIP_HORIZONTAL);
		clearClip(g, 0, 0, 320, 240);
	}

	public static final void drawImageDirect(final Graphics g, final Image image, final int x, final int y, final int anchor)
	{
		final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
		directGraphics.drawImage(image, x, y, anchor, DirectGraphics.FLIP_HORIZONTAL);
		clearClip(g, 0, 0, 320, 240);
	}

	public static final void drawImageRotated(final Graphics g, final Image image, final int x, final int y, final int mode)
	{
		// Maps mode codes 0 to 7 to DirectGraphics transforms; any other mode keeps 0 and draws
		// untransformed.
		int transform = 0;
		switch (mode)
		{
			case 3:
			{
				transform = DirectGraphics.ROTATE_180;
				break;
			}
			case 0:
			{
				transform = 0;
				break;
			}
			case 4:
			{
				transform = DirectGraphics.ROTATE_270;
				break;
			}
			case 7:
			{
				transform = DirectGraphics.ROTATE_90;
				break;
			}
			case 1:
			{
				transform = DirectGraphics.FLIP_HORIZONTAL;
				break;
			}
			case 5:
			{
				transform = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270;
				break;
			}
			case 6:
			{
				transform = DirectGraphics.FLIP_VERTICAL | DirectGraphics.ROTATE_270;
				break;
			}
			case 2:
			{
				transform = DirectGraphics.FLIP_VERTICAL;
				break;
			}
		}
		final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
		directGraphics.drawImage(image, x, y, 20, transform);
	}

	public static final void drawImageAt(Graphics g, Image image, int x, int y)
	{
		g.setClip(x, y, image.getWidth(), image.getHeight());
		g.drawImage(image, x, y, 20);
		clearClip(g, 0, 0, 320, 240);
	}

	public static final void drawNumber(Graphics g, Image image, int score, int x, int y, int digitWidth, int digitHeight, int align)
	{
		int digits = 1;
		int tx = x;
		// Values beyond eight digits or below zero are drawn as 0.
		if (score > 99999999 || score < 0)
		{
			score = 0;
		}
		// For 1234, numbers holds 4, 3, 2, 1 from index 0 upward and digits becomes 4.
		int[] numbers = new int[8];
		numbers[7] = score / 10000000 % 10;
		numbers[6] = score / 1000000 % 10;
		numbers[5] = score / 100000 % 10;
		numbers[4] = score / 10000 % 10;
		numbers[3] = score / 1000 % 10;
		numbers[2] = score / 100 % 10;
		numbers[1] = score / 10 % 10;
		numbers[0] = score % 10;
		// number of significant digits, at least one
		for (int k = 8; k > 1; k--)
		{
			if (numbers[k - 1] > 0)
			{
				digits = k;
				break;
			}
		}
		// align 1 ends the number at x, align 2 centres it on x, anything else starts it at x;
		// with 1234 and digitWidth 8, align 1 starts at x - 32.
		if (align == 1)
		{
			tx -= digits * digitWidth;
		}
		else if (align == 2)
		{
			tx -= digits * digitWidth / 2;
		}
		for (int digit = 0; digit < digits; digit++)
		{
			g.setClip(tx + digit * digitWidth, y, digitWidth, digitHeight);
			// The image is read as a row of digit glyphs, glyph n at n * digitWidth; shifting it
			// left by n cells puts glyph n inside this slot's clip.
			g.drawImage(image, tx + (digit - numbers[digits - 1 - digit]) * digitWidth, y, 20);
		}
		clearClip(g, 0, 0, 320, 240);
	}

	private static void drawTinted(Graphics g, int x, int y, int rw, int rh, int argb)
	{
		// Full alpha takes the cheap path: setColor uses only the RGB bits, so the fill is opaque.
		if ((argb & 0xFF000000) == 0xFF000000)
		{
			g.setColor(argb);
			g.fillRect(0, 0, 320, 240);
			return;
		}
		// Zero alpha draws nothing.
		if ((argb & 0xFF000000) == 0x0)
		{
			return;
		}
		int[] rgb = new int[320 * 240];
		rgb[0] = argb;
		int ic = 1;
		// fill the buffer by doubling the already filled part
		while (ic < rgb.length)
		{
			// Each pass copies the filled prefix after itself, 1, 2, 4 and so on entries, with the
			// last copy trimmed so the 76800-entry buffer is not overrun.
			int amt = ic;
			if (ic + amt > rgb.length)
			{
				amt = rgb.length - ic;
			}
			System.arraycopy(rgb, 0, rgb, ic, amt);
			ic += amt;
		}
		// processAlpha true blends the translucent colour over what is already on screen.
		g.drawRGB(rgb, 0, 320, 0, 0, 320, 240, true);
	}

	public static final boolean updateFade(final Graphics g, final boolean flag, final int x, final int y)
	{
		// Each call advances one frame and returns true only on the call that completes a cycle:
		// 16 calls clearing from black, a pause until tick(6) fires, 16 calls darkening to black,
		// then one opaque black frame.
		switch (GraphicsUtil.state)
		{
			case 0:
			{
				// (15 - step) fills both nibbles of the alpha byte over black RGB: step 0 gives
				// 0xFF000000 and step 15 gives 0, so the overlay fades out as step rises.
				drawTinted(g, 0, 0, 320, 240, 15 - GraphicsUtil.step << 28 | 15 - GraphicsUtil.step << 24);
				if (GraphicsUtil.step >= 15)
				{
					GraphicsUtil.step = 0;
					GraphicsUtil.state++;
					return false;
				}
				++GraphicsUtil.step;
				return false;
			}
			case 1:
			{
				// The pause length depends on NinePatchRenderer's shared counter: from 0 it fires
				// on the sixth call, sooner if other code has advanced it.
				if (NinePatchRenderer.tick(6))
				{
					GraphicsUtil.state++;
					return false;
				}
				return false;
			}
			case 2:
			{
				// Same colour formula with step itself, so the overlay grows from clear to opaque
				// black.
				drawTinted(g, 0, 0, 320, 240, GraphicsUtil.step << 28 | GraphicsUtil.step << 24);
				if (GraphicsUtil.step >= 15)
				{
					GraphicsUtil.step = 0;
					GraphicsUtil.state++;
					return false;
				}
				++GraphicsUtil.step;
				return false;
			}
			case 3:
			{
				// step is 0 here, so this draws opaque black before the machine returns to phase
				// 0.
				drawTinted(g, 0, 0, 320, 240, 15 - GraphicsUtil.step << 28 | 15 - GraphicsUtil.step << 24);
				GraphicsUtil.state = 0;
				return true;
			}
			default:
			{
				return false;
			}
		}
	}

	public static final void fillScreen(Graphics g, int c)
	{
		g.setClip(0, 0, 320, 240);
		g.setColor(c);
		g.fillRect(0, 0, 320, 240);
	}

	public static final void clearClip(Graphics g, int x, int y, int cw, int ch)
	{
		g.setClip(0, 0, 320, 240);
	}

	public static final void drawFrame(Graphics g, int x, int y, int rw, int rh, int edge, int fill)
	{
		if (x == -1)
		{
			// x of -1 centres the frame: rw 100 gives x 110.
			x = (320 - rw) >> 1;
		}
		g.setClip(0, 0, 320, 240);
		g.setColor(edge);
		// Filling the outer rectangle with edge and the inset one with fill leaves a one-pixel
		// border.
		g.fillRect(x, y, rw, rh);
		g.setColor(fill);
		g.fillRect(x + 1, y + 1, rw - 2, rh - 2);
	}
}
