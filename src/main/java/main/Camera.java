/*
 * Manages the pool of actor slots and the scrolling camera. initSlots sizes every array from the
 * record data and fills the first five slots with Player2 objects. update then runs each frame: it
 * activates a slot from the shared instance list when the slot's spawn point nears the view,
 * releases it when the spawn point is far away, lets the actors think, and finally calls
 * followActor. followActor moves cameraX and cameraY toward the focused actor, applies any shake,
 * clamps to the limits from setLimits or resetLimits, and records whether the camera moved.
 * rebuildSlots restores what resetSlots clears.
 */
package main;

import unnamed.TileMap;

public final class Camera extends GameState2 {

	/**
	 * Frames still to skip in update; each call while this is positive only decrements it.
	 */
	static byte cooldown;

	/**
	 * Camera position from the previous followActor, compared against the new one to set
	 * cameraMoved.
	 */
	private static int lastX;
	private static int lastY;

	/**
	 * Horizontal scroll range that followActor clamps cameraX into; set by setLimits and
	 * resetLimits.
	 */
	static int minX, maxX;
	private static int minY, maxY;

	/**
	 * Claims the first free entry of actorInstances and records in instanceSlots which slot owns
	 * it. It then resets the entry and loads that slot's record from actorRecords at the slot's
	 * offset.
	 */
	private static Actor activateSlot(int slot) {
		Actor actor = null;
		int i = 0;
		while (true) {
			if (i >= actorCount) {
				break;
			}
			if (!instanceInUse[i]) {
				instanceSlots[i] = (short) slot;
				instanceInUse[i] = true;
				actorInstances[i].reset();
				actor = actorInstances[i];
				break;
			}
			i++;
		}
		actorPool[slot] = actor;
		actorPool[slot].load(actorRecords, recordOffsets[slot], slot);
		return actor;
	}

	/**
	 * Searches only the five player slots, highest index first, for a flagged actor other than the
	 * given one that collides with it. Returns null if there is none.
	 */
	static Actor findOverlapping(Actor other) {
		for (int i = 4; i >= 0; i--) {
			Actor a = actorPool[i];
			if (a != null && a.flags[3] && a != other && other.collidesWith(a)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Frees each slot from index 5 up whose actor is in mode 0 and is not defaultActor, and
	 * returns its instance to the free list. Mode 1 actors created by initSlots and the first five
	 * slots are kept.
	 */
	static void releaseUnused() {
		for (int i = 0; i < actorCount; i++) {
			if (actorPool[i] != null && (!actorPool[i].equals(defaultActor)) && i >= 5 && actorPool[i].mode == 0) {
				actorPool[i] = null;
				for (int j = 0; j < actorCount; j++) {
					if (instanceSlots[j] == i) {
						instanceInUse[j] = false;
						break;
					}
				}
			}
		}
		if (defaultActor != null) {
			defaultActor.flags[3] = false;
		}
	}

	/**
	 * Drops the tile images and the mode-0 actors above slot 4, then marks every instance free and
	 * unowned.
	 */
	public static void resetSlots() {
		if (tileSets != null) {
			for (int i = 0; i < tileSets.length; i++) {
				tileSets[i].image = null;
			}
		}
		if (actorPool != null) {
			for (int i = 0; i < actorCount; i++) {
				if (actorPool[i] != null && i >= 5 && actorPool[i].mode == 0) {
					actorPool[i] = null;
				}
			}
		}
		for (int i = 0; i < actorCount; i++) {
			instanceSlots[i] = -1;
			instanceInUse[i] = false;
		}
	}

	/**
	 * Order matters. Images reload first, then the surviving actors reload their records, then
	 * each empty slot gets a fresh instance. This fills the focused slot before the camera jumps
	 * to it.
	 */
	public static void rebuildSlots() {
		for (int i = 0; i < tileSets.length; i++) {
			tileSets[i].loadImage();
		}
		defaultActor.reset();
		for (int i = 0; i < 5; i++) {
			actorPool[i].reset();
		}
		for (int i = 0; i < actorCount; i++) {
			Actor a = actorPool[i];
			if (a != null) {
				a.load(actorRecords, recordOffsets[i], i);
			}
		}
		for (int i = 0; i < actorCount; i++) {
			if (actorPool[i] == null) {
				activateSlot(i);
			}
		}
		followActor(true, actorPool[focusIndex]);
		actorPool[0].move(true);
	}

	/**
	 * actorCount is dataLength divided by recordSize, so 200 bytes of 20-byte records gives 10
	 * slots and any remainder is ignored. A slot above 4 gets a permanent mode 1 Actor when bit
	 * 0x10 of its record's third byte is set. Bytes 7 and 8 of each record are the slot's spawn x
	 * and y.
	 */
	public static int initSlots(int dataLength) {
		recordOffsets = new int[actorCount = dataLength / recordSize];
		spawnPositions = new int[actorCount][];
		actorPool = new Actor[actorCount];
		actorInstances = new Actor[actorCount];
		instanceSlots = new short[actorCount];
		instanceInUse = new boolean[actorCount];
		for (int i = 0, count = actorCount; i < count; i++) {
			actorInstances[i] = new Actor();
			instanceSlots[i] = -1;
			instanceInUse[i] = false;
		}
		int offset = 0;
		for (int i = 0; i < actorCount; i++) {
			recordOffsets[i] = offset;
			if (i < 5) {
				actorPool[i] = new Player2();
			} else if ((actorRecords[i * recordSize + 2] & 0x10) != 0) {
				actorPool[i] = new Actor();
				actorPool[i].mode = 1;
			}
			spawnPositions[i] = new int[2];
			spawnPositions[i][0] = actorRecords[i * recordSize + 7];
			spawnPositions[i][1] = actorRecords[i * recordSize + 8];
			offset += recordSize;
		}
		return 0;
	}

	public static void renderActors() {
		if (TileMap.paused) {
			return;
		}
		// Draws from the last slot down, so slot 0 is drawn last.
		for (int i = actorCount - 1; i >= 0; i--) {
			Actor a = actorPool[i];
			if (a != null && a.flags[3]) {
				a.draw(cameraX, cameraY);
			}
		}
		// Restores the full 320x240 screen clip after the actors have drawn.
		screenGraphics.setClip(0, 0, 320, 240);
	}

	/**
	 * Positions are fixed point with 8 fraction bits, hence the >> 8. The box still counts as
	 * visible up to half a screen beyond the right and bottom edges, but not past the left or top
	 * edges.
	 */
	public static boolean isVisible(Actor actor) {
		if ((actor.xPos >> 8) + actor.offsets[0] > cameraX + 320 + 160 || (actor.xPos >> 8) + actor.offsets[2] < cameraX || (actor.yPos >> 8) + actor.offsets[1] > cameraY + 240 + 120 || (actor.yPos >> 8) + actor.offsets[3] < cameraY) {
			return false;
		}
		return true;
	}

	/**
	 * Same test as isVisible, but with a half-screen margin on all four sides.
	 */
	public static boolean isNearView(Actor actor) {
		if ((actor.xPos >> 8) + actor.offsets[0] > cameraX + 320 + 160 || (actor.xPos >> 8) + actor.offsets[2] < cameraX - 160 || (actor.yPos >> 8) + actor.offsets[1] > cameraY + 240 + 120 || (actor.yPos >> 8) + actor.offsets[3] < cameraY - 120) {
			return false;
		}
		return true;
	}

	public final void update(boolean playerAlive) {
		// While cooldown is positive the whole update is skipped; at zero, an attack flash also
		// pauses it.
		if (cooldown <= 0) {
			if (MenuScreen.attackFlash) {
				return;
			}
		} else {
			cooldown--;
			return;
		}
		for (int i = actorCount - 1; i >= 0; i--) {
			Actor a = actorPool[i];
			// A slot is out of range when its spawn point lies more than 150 pixels outside the
			// 320x240 view. The test uses the spawn point, not the actor's current position.
			if (cameraX > spawnPositions[i][0] + 150 || cameraY > spawnPositions[i][1] + 150 || cameraX + 320 < spawnPositions[i][0] - 150 || cameraY + 240 < spawnPositions[i][1] - 150) {
				// Only slots above 4 that lack flags[2] and are not defaultActor are released.
				// Other out-of-range actors keep thinking.
				if (a != null && i >= 5 && !a.flags[2] && !a.equals(defaultActor)) {
					actorPool[i] = null;
					for (int j = 0; j < actorCount; j++) {
						if (instanceSlots[j] == i) {
							instanceInUse[j] = false;
							actorInstances[j].reset();
							break;
						}
					}
				} else if (a != null && playerAlive) {
					a.think();
				}
			} else {
				if (a == null) {
					a = activateSlot(i);
				}
				if (playerAlive) {
					a.think();
				}
			}
		}
		followActor(false, actorPool[focusIndex]);
	}

	// Turns the distance to the target into a stepped camera movement, boosted by the actor's speed.
	private static int computeStep(int delta, int speed) {
		// Snaps to the target when the gap fits within one speed step. Otherwise a speed in the
		// gap's direction is subtracted, the gap is rounded to a power of two, and the speed is
		// added back. For example, delta 50 and speed 3 give 47, then 8, then 11.
		if (Math.abs(delta) <= Math.abs(speed)) {
			return delta;
		}
		if (speed != 0 && delta / speed > 0) {
			delta -= speed;
		}
		if (delta > 0) {
			int mag;
			if (delta < 8) {
				mag = 1;
			} else if (delta < 16) {
				mag = 2;
			} else if (delta < 32) {
				mag = 4;
			} else if (delta < 64) {
				mag = 8;
			} else if (delta < 128) {
				mag = 16;
			} else {
				mag = 32;
			}
			if (speed > 0) {
				mag += speed;
			}
			delta = mag;
		} else {
			int mag;
			if (delta > -8) {
				mag = -1;
			} else if (delta > -16) {
				mag = -2;
			} else if (delta > -32) {
				mag = -4;
			} else if (delta > -64) {
				mag = -8;
			} else if (delta > -128) {
				mag = -16;
			} else {
				mag = -32;
			}
			if (speed < 0) {
				mag += speed;
			}
			delta = mag;
		}
		return delta;
	}

	// Counters alternate the shake direction; the parity of the old count is kept.
	static void shake(int count, int offset) {
		shakeX %= 2;
		shakeY %= 2;
		// shakeX 0 and count 3 give 6 frames in followActor. An even count pushes by -offset and
		// an odd count by +offset, so the camera swings back and forth three times.
		shakeX += count << 1;
		shakeY += count << 1;
		shakeOffset = offset;
	}

	/**
	 * Returns true only when i is already the focus and the camera held still in the last frame.
	 * Switching the focus returns false.
	 */
	static boolean changeFocus(int i) {
		MenuScreen.gameRunning = true;
		if (focusIndex != i) {
			focusIndex = i;
		} else if (!cameraMoved) {
			return true;
		}
		return false;
	}

	private static boolean boundsSet = false;

	/**
	 * Passing -1 for both pins horizontal scrolling at the current cameraX. Otherwise lower 100
	 * and upper 740 give minX 100 and maxX 420. A negative lower is treated as 0, and maxX is
	 * capped so the view stays inside the map.
	 */
	public static void setLimits(int lower, int upper) {
		if (lower == -1 && upper == -1) {
			maxX = minX = cameraX;
		} else {
			maxX = minX = lower;
			if (lower < 0) {
				maxX = minX = 0;
			}
			maxX = upper - 320;
			if (maxX > TileMap.mapWidth * TileMap.TILE_WIDTH - 320) {
				maxX = TileMap.mapWidth * TileMap.TILE_WIDTH - 320;
			}
		}
		boundsSet = true;
	}

	/**
	 * Sets limits that span the whole map and turns off the player clamping in followActor.
	 */
	public static void resetLimits() {
		maxX = minX = 0;
		maxX = TileMap.mapWidth * TileMap.TILE_WIDTH - 320;
		maxY = minY = 0;
		maxY = TileMap.mapHeight * TileMap.TILE_HEIGHT - 240;
		boundsSet = false;
	}

	static void followActor(boolean instant, Actor actor) {
		int deltaX = 0;
		int deltaY = 0;
		// The target places the actor's pixel position at the screen centre, and its difference
		// from the current camera becomes the delta.
		deltaX = (actor.xPos >> 8) - 320 / 2;
		deltaY = (actor.yPos >> 8) - (240 / 2);
		if (actor.kind >= 5) {
			deltaX -= cameraX;
			deltaY -= cameraY;
		} else {
			// Actors of kind below 5 shift the target by their cameraLeadX and topOffset.
			deltaX += actor.cameraLeadX - cameraX;
			deltaY += actor.topOffset - cameraY;
		}
		if (instant) {
			// Jumps flag the tile map for a full redraw.
			TileMap.needsFullRedraw = true;
			cameraX += deltaX;
			cameraY += deltaY;
		} else {
			// Velocities are also fixed point, so the >> 8 turns them into pixels per frame for
			// computeStep.
			int stepX = computeStep(deltaX, actor.velX >> 8);
			int stepY = computeStep(deltaY, actor.velY >> 8);
			cameraX += stepX;
			cameraY += stepY;
			if (shakeY > 0) {
				cameraY += (shakeY % 2 == 1 ? shakeOffset : -shakeOffset);
				shakeY--;
			}
			if (shakeX > 0) {
				cameraX += (shakeX % 2 == 1 ? shakeOffset : -shakeOffset);
				shakeX--;
			}
		}
		if (cameraX < minX) {
			cameraX = minX;
		}
		if (cameraX > maxX) {
			cameraX = maxX;
		}
		// The vertical minimum is fixed at 0 here; minY is not consulted.
		if (cameraY < 0) {
			cameraY = 0;
		}
		if (cameraY > maxY) {
			cameraY = maxY;
		}
		// With custom limits, the actors in slots 0 and 1 are kept 12 pixels inside the view
		// range. With minX 100 and maxX 420, their x stays between 112 and 728.
		if (boundsSet) {
			for (int i = 0; i < 2; i++) {
				if (actorPool[i] != null) {
					if (actorPool[i].xPos >> 8 < minX + 12) {
						actorPool[i].xPos = (minX + 12) << 8;
					} else if (actorPool[i].xPos >> 8 >= maxX + 320 - 12) {
						actorPool[i].xPos = (maxX + 320 - 12) << 8;
					}
				}
			}
		}
		// changeFocus reads cameraMoved to tell whether the camera has settled.
		if (lastX != cameraX || lastY != cameraY) {
			lastX = cameraX;
			lastY = cameraY;
			cameraMoved = true;
		} else {
			cameraMoved = false;
		}
	}

}
