/*
 * Holds one sprite's boxes, frames and animations, read in sequence from a data stream, plus the
 * image and placement of a playing animation. readFrom must run first. loadImage then looks up the
 * image by the offset given to readFrom, and getAnimFrame reads the animation tables that readFrom
 * built.
 */
package main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Sprite {

	Image image;

	private int imageIndex;

	/**
	 * Four shorts per box.
	 */
	short[] boxes;

	/**
	 * Eight shorts per frame, read after that frame's square list.
	 */
	short[] frameCells;

	/**
	 * Four shorts per square for each frame.
	 */
	short[][] frames;

	/**
	 * Two shorts per step; getAnimFrame returns the first short of each pair.
	 */
	short[][] animations;

	/**
	 * Step count of each animation; bounds frameIndex in getAnimFrame.
	 */
	short[] animCounts;

	/**
	 * Four shorts per animation.
	 */
	short[] animBoxes;

	private boolean loaded = false;

	int lastFrame;

	private int reservedX = 0;

	private int reservedY = 0;

	private int reservedWidth = 0;

	private int reservedHeight = 0;

	/**
	 * Start position relative to the camera at the time startAnimation ran.
	 */
	int relX = 0;

	int relY = 0;

	int timer = 0;

	int layer;

	boolean active = false;

	boolean flags = false;

	public Sprite() {
		imageIndex = -1;
		lastFrame = -1;
	}

	/**
	 * Each count is a big-endian short followed by its data. The leading index is read only to
	 * move past it, and dataOffset becomes the image index instead.
	 */
	public final void readFrom(DataInputStream in, int dataOffset) throws IOException {
		imageIndex = in.readShort();
		imageIndex = dataOffset;
		int boxCount = in.readShort();
		boxes = new short[boxCount << 2];
		for (int i = 0; i < boxes.length; i++) {
			boxes[i] = in.readShort();
		}
		int frameCount = in.readShort();
		frameCells = new short[frameCount << 3];
		frames = new short[frameCount][];
		for (int i = 0; i < frameCount; i++) {
			int squareCount = in.readShort();
			frames[i] = new short[squareCount << 2];
			for (int j = 0; j < frames[i].length; j++) {
				frames[i][j] = in.readShort();
			}
			for (int j = 0; j < 8; j++) {
				frameCells[(i << 3) + j] = in.readShort();
			}
		}
		int animCount = in.readShort();
		animCounts = new short[animCount];
		animations = new short[animCount][];
		animBoxes = new short[animCount << 2];
		for (int i = 0; i < animCount; i++) {
			int stepCount = in.readShort();
			animCounts[i] = (short) stepCount;
			animations[i] = new short[stepCount << 1];
			for (int j = 0; j < animations[i].length; j++) {
				animations[i][j] = in.readShort();
			}
			for (int j = 0; j < 4; j++) {
				animBoxes[(i << 2) + j] = in.readShort();
			}
		}
	}

	final boolean loadImage() {
		image = MenuScreen.mapActorImages[imageIndex];
		return true;
	}

	/**
	 * Returns -1 for an out-of-range animation or step. For example, anim 2 and step 3 read
	 * animations[2][6].
	 */
	public final int getAnimFrame(int anim, int frameIndex) {
		if (anim >= 0 && anim < animCounts.length) {
			if (frameIndex >= 0 && frameIndex < animCounts[anim]) {
				return animations[anim][frameIndex << 1];
			}
			return -1;
		}
		return -1;
	}

	public final void startAnimation(int x, int y, int layer, boolean flag) {
		active = true;
		timer = 0;
		relX = x - GameState2.cameraX;
		relY = y - GameState2.cameraY;
		this.layer = layer;
		this.flags = flag;
		// The flag raises the start position by 15 pixels.
		if (flags) {
			relY -= 15;
		}
	}
}
