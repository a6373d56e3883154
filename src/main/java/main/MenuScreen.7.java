/*
 * Runs three shop screens, one call per frame each: equipment purchase, equipment sale and
 * consumable purchase. Each screen redraws its whole panel and reads keys in the same call. Each
 * screen scans the flat GameState.stats table (nine ints per entry) for entries of the wanted kind
 * and lists up to four of them, starting at table index equipPage. The entry under the cursor
 * becomes the current item. The static deathChoice steps each screen through browsing,
 * confirmation, result and, for consumables, a quantity picker. Leaving a shop resets the paging
 * fields, swaps the shop images back out for map images, refreshes every tile set and sets
 * gameMode to 7.
 */
package main;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DialogPanel;
import unnamed.FontSizes;
import unnamed.GraphicsUtil;
import unnamed.NinePatchRenderer;
import unnamed.TileMap;

//item stats, 9 entries per item
//6=owned count.
//7=kind (0-3=equipment 4=item)
//8=price
public final class MenuScreen extends GameState2 implements FontSizes {

	private static Image headImage2;

	/**
	 * Slots used here: 2 is the full-screen backdrop, 9 a nine-slice panel, 7 the header box, 6 an
	 * unselected row, 5 the highlighted row, and 16 the three-band strip that drawTiledFrame
	 * stretches into dialog boxes.
	 */
	private static Image[] splashImages = new Image[22];

	private static boolean headLoaded;
	static int spinFrame = 0;
	static byte splashTimer = 0;
	static boolean titleHighlight = false;
	/**
	 * Shop dialog state shared by all three screens. 0 is browsing the list. 1 and 2 are the
	 * yes/no confirmation with "是" or "否" highlighted. 3 is the success message, 4 the failure
	 * message, and 5 the quantity picker, which only buyItem enters.
	 */
	static byte deathChoice = 0;
	/**
	 * Quantity chosen in buyItem's picker. It never drops below 1 and only grows while price times
	 * qty stays within gold.
	 */
	private int qty;
	/**
	 * Repeat state of buyItem's quantity picker: 0 idle, 1 lowers qty once per frame, 2 raises it
	 * once per frame.
	 */
	private byte cameraY2;
	static int menuScreen = 0;
	/**
	 * A table index, not a row count: the list scan begins at stats entry equipPage, and the
	 * highlighted row is cursor - equipPage.
	 */
	private int equipPage;
	/**
	 * Kept between equipPage and q + equipPage - 1, where q is the number of matching entries
	 * found from equipPage onward.
	 */
	private int cursor;
	private int cursorIndex;

	static boolean attackFlash;
	static boolean eventRunning;
	static int eventTarget;

	/**
	 * Buy screen for equipment (kinds 0–3). It lists priced entries that are neither owned nor in
	 * party slots 1–4, shows the price of each, and takes one unit per purchase after a gold
	 * check.
	 */
	private void buyEquipment() {
		String titles = "装备购买";
		GraphicsUtil.drawImageAt(GameState2.screenGraphics, splashImages[2], 0, 0);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 5, 256, 30);
		DialogPanel.drawOutlinedText(GameState2.screenGraphics, titles, -1, 9, 15597476, 6764371, 20);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[7], 80, 40, 160, 30);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 38, 256, 123);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 165, 256, 60);
		// All four row backgrounds are drawn even when fewer entries match. The highlight is then
		// drawn over row cursor - equipPage.
		for (int q = 0; q < 4; q++) {
			NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[6], 55, 50 + q * 23 + 37 - 37, 192, 23);

		}
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[5], 55, 50 + (cursor - equipPage) * 23 + 37 - 37, 192, 23);
		int q = 0;
		int item = 0;
		// Only the first four matches are drawn, but q counts every match from equipPage to the
		// end of the table. For example, equipPage 2 with five matches gives q = 5, so the cursor
		// can reach 6.
		for (int i = equipPage; i < GameState.stats.length / 9; i++) {
			if (GameState.stats[i * 9 + 7] == 0 || GameState.stats[i * 9 + 7] == 1 || GameState.stats[i * 9 + 7] == 2 || GameState.stats[i * 9 + 7] == 3) {
				if (GameState.stats[i * 9 + 8] != 0) {

					// Hides equipment whose owned count is already nonzero, so this list offers
					// each piece only while none is held.
					if (GameState.stats[i * 9 + 6] != 0) {
						continue;
					}
					// Skips an entry whose table index equals the id in party slots 1 to 4; slot 0
					// is not compared.
					if (GameState.partyIds[1] == i || GameState.partyIds[2] == i || GameState.partyIds[3] == i || GameState.partyIds[4] == i) {
						continue;
					}

					if (q < 4) {

						DialogPanel.drawText(GameState2.screenGraphics, GameState.itemNames[i], 60, 50 + q * 23 + 2 + 37 - 37, 16711680, 20);
						DialogPanel.drawText(GameState2.screenGraphics, "" + GameState.stats[i * 9 + 8], 242, 50 + q * 23 + 2 + 37 - 37, 16711680, 24);
						// If no drawn row matches the cursor, item stays 0, and entry 0's name,
						// text and price are used below.
						if (q == cursor - equipPage) {
							item = i;
						}

					}
					q++;
				}
			}

		}
		// The item text is typed out only when the list has at least one entry or has been
		// scrolled.
		if (q + equipPage > 0) {

			DialogPanel.drawTypewriter(GameState2.screenGraphics, GameState.menuItems[item], 0, 42, 173, 236, 60);
		}
		String[] messages = {"确认购买" + GameState.itemNames[item] + "吗?", GameState.itemNames[item] + "购买成功", "购买失败,银两不足"};
		// The last argument is never below 1. For example, q + equipPage = 6 gives 3, and 3 or
		// fewer entries give 1.
		drawScrollbar(GameState2.screenGraphics, 262, 50, 92, equipPage, (q + equipPage - 3) > 1 ? (q + equipPage - 3) : 1);
		GraphicsUtil.drawFrame(GameState2.screenGraphics, 80, 281, 160, 22, 0x2D221D, 0xFFFFFF);
		GraphicsUtil.drawFrame(GameState2.screenGraphics, 81, 282, 158, 20, 0x97A14F, 0xFFFFFF);
		DialogPanel.drawText(GameState2.screenGraphics, "银两:" + GameState.gold, 160, 283, 0, 17);
		DialogPanel.drawFooter(GameState2.screenGraphics, null, "返回");
		switch (deathChoice) {
			case 0: {
				// Exit path. Shop images are released before the map images are reloaded and each
				// tile set refreshed, and the method returns so nothing else runs on this frame.
				if (isKeyHeld(65536)) {

					menuScreen = 0;
					this.headImage2 = null;
					MenuScreen.headLoaded = false;
					equipPage = 0;
					cursor = 0;
					cursorIndex = 0;
					DialogPanel.reset(false);
					releaseImages(false);
					loadGateImages();
					for (int i = 0; i < tileSets.length; i++) {
                        tileSets[i].refresh();
					}
					TileMap.paused = false;
					GameState2.gameMode = 7;
					GameState2.actorPool[0].setAction(0, 1);
					return;
				}

				// Steps down only when more than one entry exists, clamping at the last. Passing
				// row 3 scrolls: with equipPage 0 and cursor 3, cursor becomes 4, equipPage 1, and
				// the highlight stays on row 3. Resetting DialogPanel restarts the typed text for
				// the new item.
				if (isKeyHeld(2304)) {
					if (q + equipPage - 1 > 0) {
						cursor++;
						if (cursor > (q + equipPage) - 1) {
							cursor = (q + equipPage) - 1;
						}
						if (cursor > 3 + equipPage) {
							equipPage++;
						}
						DialogPanel.reset(false);
						DialogPanel.resetMenuCursor();
					}

					break;
				}

				// Mirror of the step down. When the cursor moves above equipPage, the page scrolls
				// back one entry so the highlight stays on row 0.
				if (isKeyHeld(1028)) {
					if (q + equipPage - 1 > 0) {
						cursor--;
						if (cursor < 0) {
							cursor = 0;
						}
						if (cursor < equipPage) {
							equipPage--;
						}
						DialogPanel.reset(false);
						DialogPanel.resetMenuCursor();
					}

					break;
				}

				// A zero-price entry ignores the confirm key. Otherwise the confirmation opens
				// with "是" preselected.
				if (isKeyHeld(16416)) {
					if (GameState.stats[item * 9 + 8] == 0) {

						break;
					}

					deathChoice = 1;

				}
				break;
			}
			case 1:
			case 2: {
				// drawTiledFrame leaves the clip on its last band, so the clip is widened to the
				// full screen before the text is drawn.
				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[0], 160, 96, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.setColor((deathChoice == 1) ? 0xff0000 : 0x000000);
				GameState2.screenGraphics.drawString("是", 120, 121, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.setColor((deathChoice == 2) ? 0xff0000 : 0x000000);
				GameState2.screenGraphics.drawString("否", 200, 121, Graphics.HCENTER | Graphics.TOP);

				if (isKeyHeld(4112)) {
					deathChoice = 1;
					break;
				}

				if (isKeyHeld(8256)) {
					deathChoice = 2;
					break;
				}
				// Gold is checked when "是" is confirmed, routing to 3 or 4. Confirming "否" returns
				// to the list.
				if (isKeyHeld(16416)) {
					if (deathChoice == 1) {
						if (GameState.gold >= GameState.stats[item * 9 + 8]) {
							deathChoice = 3;

						} else {
							deathChoice = 4;
						}
						break;
					}
					deathChoice = 0;

				}
				break;
			}
			// Stock and gold change only when the success message is dismissed, not when it first
			// appears. The page and cursor then step back together, so the highlighted row keeps
			// its position as the list shrinks.
			case 3: {
				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[1], 160, 96, Graphics.HCENTER | Graphics.TOP);
				if (isKeyHeld(16416)) {
					deathChoice = 0;
					GameState.stats[item * 9 + 6]++;
					GameState.gold -= GameState.stats[item * 9 + 8];
					if (cursor > equipPage && equipPage != 0) {
						equipPage--;
						cursor--;
					}
				}
				break;
			}
			case 4: {

				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[2], 160, 96, Graphics.HCENTER | Graphics.TOP);
				if (isKeyHeld(16416)) {
					deathChoice = 0;
				}
				break;
			}
		}
		// Re-clamps after every frame because a purchase can remove the current entry. An empty
		// list first gives -1, which the second check raises to 0.
		if (cursor > (q + equipPage) - 1) {
			cursor = (q + equipPage) - 1;
		}
		if (cursor < 0) {
			cursor = 0;
		}

	}

	// Draws a frame of the given height from an image split into three rows (top, middle, bottom).
	private static void drawTiledFrame(Image image, int x, int y, int height) {
		// Each band is one third of the image, h = height / 3. Middle bands are laid from the top
		// edge downward and from the bottom edge upward until they meet. For an image 30 tall, h =
		// 10; with a height of 60 the loop runs (60 - 20) / 2 / 10 + 1 = 3 times, filling y+10 to
		// y+50, with overlapping bands at the middle.
		for (int s = 0; s < (height - (image.getHeight() / 3 << 1)) / 2 / (image.getHeight() / 3) + 1; s++) {
			GameState2.screenGraphics.setClip(0, y + image.getHeight() / 3 + s * image.getHeight() / 3, image.getWidth(), image.getHeight() / 3);
			// Drawing the image h above the clip places its middle third inside the clipped band.
			GameState2.screenGraphics.drawImage(image, 0, y + image.getHeight() / 3 + s * image.getHeight() / 3 - (image.getHeight() / 3), 0);
			GameState2.screenGraphics.setClip(0, y + height - image.getHeight() / 3 - image.getHeight() / 3 - s * image.getHeight() / 3, image.getWidth(), image.getHeight() / 3);
			GameState2.screenGraphics.drawImage(image, 0, y + height - image.getHeight() / 3 - image.getHeight() / 3 - s * image.getHeight() / 3 - (image.getHeight() / 3), 0);
		}
		// The top band is clipped to the first h rows at y, so only the image's top third shows.
		GameState2.screenGraphics.setClip(0, y, image.getWidth(), image.getHeight() / 3);
		GameState2.screenGraphics.drawImage(image, 0, y, 0);
		// The image is shifted up by 2h, so its bottom third lands in the last h rows of the
		// frame.
		GameState2.screenGraphics.setClip(0, y + height - (image.getHeight() / 3), image.getWidth(), image.getHeight() / 3);
		GameState2.screenGraphics.drawImage(image, 0, y + height - (image.getHeight() / 3) - (image.getHeight() / 3 << 1), 0);
	}

	/**
	 * Sale screen for owned equipment (kinds 0–3). Unlike the purchase screen it ignores price and
	 * party slots, draws narrower rows with centered names and no price, and returns half the
	 * price per sale.
	 */
	private void sellEquipment() {
		String titles = "装备卖出";
		GraphicsUtil.drawImageAt(GameState2.screenGraphics, splashImages[2], 0, 0);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 5, 256, 30);
		DialogPanel.drawOutlinedText(GameState2.screenGraphics, titles, -1, 9, 15597476, 6764371, 20);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[7], 80, 40, 160, 30);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 38, 256, 123);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 165, 256, 60);
		for (int q = 0; q < 4; q++) {
			NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[6], 55, 50 + q * 23 + 37 - 37, 160, 23);

		}
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[5], 55, 50 + (cursor - equipPage) * 23 + 37 - 37, 160, 23);
		int q = 0;
		int item = 0;
		for (int i = equipPage; i < GameState.stats.length / 9; i++) {
			if (GameState.stats[i * 9 + 7] == 0 || GameState.stats[i * 9 + 7] == 1 || GameState.stats[i * 9 + 7] == 2 || GameState.stats[i * 9 + 7] == 3) {
				// Any positive owned count lists the entry, even when party slots hold the same
				// id.
				if (GameState.stats[i * 9 + 6] > 0) {//if owned
					if (q < 4) {

						DialogPanel.drawText(GameState2.screenGraphics, GameState.itemNames[i], 135, 50 + q * 23 + 2 + 37 - 37, 16711680, 17);
						if (q == cursor - equipPage) {
							item = i;
						}

					}
					q++;
				}
			}

		}
		if (q + equipPage > 0) {

			DialogPanel.drawTypewriter(GameState2.screenGraphics, GameState.menuItems[item], 0, 42, 173, 236, 80);
		}
		String[] messages = {"确认出售" + GameState.itemNames[item] + "吗?", GameState.itemNames[item] + "出售成功", "出售失败,无装备"};
		drawScrollbar(GameState2.screenGraphics, 230, 50, 92, equipPage, (q + equipPage - 3) > 1 ? (q + equipPage - 3) : 1);
		GraphicsUtil.drawFrame(GameState2.screenGraphics, 80, 281, 160, 22, 0x2D221D, 0xFFFFFF);
		GraphicsUtil.drawFrame(GameState2.screenGraphics, 81, 282, 158, 20, 0x97A14F, 0xFFFFFF);
		DialogPanel.drawText(GameState2.screenGraphics, "银两:" + GameState.gold, 160, 283, 0, 17);
		DialogPanel.drawFooter(GameState2.screenGraphics, null, "返回");
		DialogPanel.drawFooter(GameState2.screenGraphics, null, "返回");

		switch (deathChoice) {
			case 0: {
				if (isKeyHeld(65536)) {

					menuScreen = 0;
					this.headImage2 = null;
					MenuScreen.headLoaded = false;
					equipPage = 0;
					cursor = 0;
					cursorIndex = 0;
					DialogPanel.reset(false);
					releaseImages(false);
					loadGateImages();
					for (int i = 0; i < tileSets.length; i++) {
                        tileSets[i].refresh();
					}
					TileMap.paused = false;
					GameState2.gameMode = 7;
					GameState2.actorPool[0].setAction(0, 1);
					return;
				}

				if (isKeyHeld(2304)) {
					if (q + equipPage - 1 > 0) {
						cursor++;
						if (cursor > (q + equipPage) - 1) {
							cursor = (q + equipPage) - 1;
						}
						if (cursor > 3 + equipPage) {
							equipPage++;
						}
						DialogPanel.reset(false);
						DialogPanel.resetMenuCursor();
					}

					break;
				}

				if (isKeyHeld(1028)) {
					if (q + equipPage - 1 > 0) {
						cursor--;
						if (cursor < 0) {
							cursor = 0;
						}
						if (cursor < equipPage) {
							equipPage--;
						}
						DialogPanel.reset(false);
						DialogPanel.resetMenuCursor();
					}

					break;
				}

				if (isKeyHeld(16416)) {
					// An entry with no owned count goes straight to the failure message instead of
					// the confirmation.
					if (GameState.stats[item * 9 + 6] > 0) {

						deathChoice = 1;

					} else {
						deathChoice = 4;
					}

				}
				break;
			}
			case 1:
			case 2: {
				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[0], 160, 96, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.setColor((deathChoice == 1) ? 0xff0000 : 0x000000);
				GameState2.screenGraphics.drawString("是", 120, 121, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.setColor((deathChoice == 2) ? 0xff0000 : 0x000000);
				GameState2.screenGraphics.drawString("否", 200, 121, Graphics.HCENTER | Graphics.TOP);

				if (isKeyHeld(4112)) {
					deathChoice = 1;
					break;
				}

				if (isKeyHeld(8256)) {
					deathChoice = 2;
					break;
				}
				if (isKeyHeld(16416)) {
					// Selling needs no gold check, so "是" always leads to the success message.
					if (deathChoice == 1) {

						deathChoice = 3;
						break;
					}
					deathChoice = 0;
				}
				break;
			}
			case 3: {
				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[1], 160, 96, Graphics.HCENTER | Graphics.TOP);
				if (isKeyHeld(16416)) {
					deathChoice = 0;
					// The sale applies on dismissal. The owned count drops by one and gold rises
					// by half the price with integer division, so a price of 75 pays 37. When the
					// count reaches 0, the entry leaves the list on the next frame.
					GameState.stats[item * 9 + 6]--;
					GameState.gold += GameState.stats[item * 9 + 8] / 2;
					if (cursor > equipPage && equipPage != 0) {
						equipPage--;
						cursor--;
					}
				}
				break;
			}
			case 4: {

				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[2], 160, 96, Graphics.HCENTER | Graphics.TOP);
				if (isKeyHeld(16416)) {
					deathChoice = 0;
				}
				break;
			}
		}

	}

	/**
	 * Purchase screen for consumables (kind 4) with a nonzero price. Owned items stay listed
	 * because counts stack. Confirming an entry opens a quantity picker before the yes/no step,
	 * and the total price is the price times qty.
	 */
	private void buyItem() {
		String titles = "道具购买";
		GraphicsUtil.drawImageAt(GameState2.screenGraphics, splashImages[2], 0, 0);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 5, 256, 30);
		DialogPanel.drawOutlinedText(GameState2.screenGraphics, titles, -1, 9, 15597476, 6764371, 20);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[7], 80, 40, 160, 30);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 38, 256, 123);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 165, 256, 60);
		for (int q = 0; q < 4; q++) {
			NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[6], 55, 50 + q * 23 + 37 - 37, 192, 23);

		}
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[5], 55, 50 + (cursor - equipPage) * 23 + 37 - 37, 192, 23);
		int q = 0;
		int item = 0;
		for (int i = equipPage; i < GameState.stats.length / 9; i++) {
			if (GameState.stats[i * 9 + 7] == 4) {
				if (GameState.stats[i * 9 + 8] != 0) {

					if (q < 4) {

						DialogPanel.drawText(GameState2.screenGraphics, GameState.itemNames[i], 60, 50 + q * 23 + 2 + 37 - 37, 16711680, 20);
						DialogPanel.drawText(GameState2.screenGraphics, "" + GameState.stats[i * 9 + 8], 242, 50 + q * 23 + 2 + 37 - 37, 16711680, 24);
						if (q == cursor - equipPage) {
							item = i;
						}

					}
					q++;
				}
			}

		}
		if (q + equipPage > 0) {

			DialogPanel.drawTypewriter(GameState2.screenGraphics, GameState.menuItems[item], 0, 42, 173, 236, 60);
		}
		drawScrollbar(GameState2.screenGraphics, 262, 50, 92, equipPage, (q + equipPage - 3) > 1 ? (q + equipPage - 3) : 1);
		GraphicsUtil.drawFrame(GameState2.screenGraphics, 80, 281, 160, 22, 0x2D221D, 0xFFFFFF);
		GraphicsUtil.drawFrame(GameState2.screenGraphics, 81, 282, 158, 20, 0x97A14F, 0xFFFFFF);
		DialogPanel.drawText(GameState2.screenGraphics, "银两:" + GameState.gold, 160, 283, 0, 17);
		DialogPanel.drawFooter(GameState2.screenGraphics, null, "返回");
		// The cursor is clamped before the switch here, so the item chosen this frame already
		// reflects any shrink in the list.
		if (cursor > (q + equipPage) - 1) {
			cursor = (q + equipPage) - 1;
		}
		if (cursor < 0) {
			cursor = 0;
		}
		String[] messages = {"确认购买" + GameState.itemNames[item] + "吗?", GameState.itemNames[item] + "购买成功", "购买失败,银两不足"};
		DialogPanel.drawFooter(GameState2.screenGraphics, null, "返回");

		switch (deathChoice) {
			case 0: {
				if (isKeyHeld(65536)) {

					// Also clears qty and the picker's repeat state, so the next visit starts
					// fresh.
					menuScreen = 0;
					this.headImage2 = null;
					MenuScreen.headLoaded = false;
					qty = 0;
					cameraY2 = 0;
					equipPage = 0;
					cursor = 0;
					cursorIndex = 0;
					DialogPanel.reset(false);
					releaseImages(false);
					loadGateImages();
					for (int i = 0; i < tileSets.length; i++) {
                        tileSets[i].refresh();
					}
					TileMap.paused = false;
					GameState2.gameMode = 7;
					GameState2.actorPool[0].setAction(0, 1);
					return;
				}

				if (isKeyHeld(2304)) {
					if (q + equipPage - 1 > 0) {
						cursor++;
						if (cursor > (q + equipPage) - 1) {
							cursor = (q + equipPage) - 1;
						}
						if (cursor > 3 + equipPage) {
							equipPage++;
						}
						DialogPanel.reset(false);
						DialogPanel.resetMenuCursor();
					}

					break;
				}

				if (isKeyHeld(1028)) {
					if (q + equipPage - 1 > 0) {
						cursor--;
						if (cursor < 0) {
							cursor = 0;
						}
						if (cursor < equipPage) {
							equipPage--;
						}
						DialogPanel.reset(false);
						DialogPanel.resetMenuCursor();
					}

					break;
				}

				if (isKeyHeld(16416)) {
					// qty is reset to 1 before the price check, so each picker session starts at
					// one.
					qty = 1;
					if (GameState.stats[item * 9 + 8] <= 0) {
						break;
					}

					deathChoice = 5;

				}
				break;
			}
			case 1:
			case 2: {
				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				// The question is rebuilt here with the chosen quantity rather than taken from
				// messages[0], which has no quantity.
				GameState2.screenGraphics.drawString("确认购买" + GameState.itemNames[item] + "X" + qty + "吗?", 160, 96, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.setColor((deathChoice == 1) ? 0xff0000 : 0x000000);
				GameState2.screenGraphics.drawString("是", 120, 121, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.setColor((deathChoice == 2) ? 0xff0000 : 0x000000);
				GameState2.screenGraphics.drawString("否", 200, 121, Graphics.HCENTER | Graphics.TOP);

				if (isKeyHeld(4112)) {
					deathChoice = 1;
					break;
				}

				if (isKeyHeld(8256)) {
					deathChoice = 2;
					break;
				}
				if (isKeyHeld(16416)) {
					if (deathChoice == 1) {
						// The gold check covers the full total. For example, a price of 30 and qty
						// 3 need at least 90 gold.
						if (GameState.gold >= GameState.stats[item * 9 + 8] * qty) {
							deathChoice = 3;

						} else {
							deathChoice = 4;
						}
						break;
					}
					deathChoice = 0;

				}
				break;
			}
			case 3: {
				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[1], 160, 96, Graphics.HCENTER | Graphics.TOP);
				if (isKeyHeld(16416)) {
					deathChoice = 0;
					// The stock rises by qty and gold falls by price times qty, both applied only
					// when the success message is dismissed.
					GameState.stats[item * 9 + 6] += qty;
					GameState.gold -= GameState.stats[item * 9 + 8] * qty;
					if (cursor > equipPage && equipPage != 0) {
						equipPage--;
						cursor--;
					}
				}
				break;
			}
			case 4: {

				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[2], 160, 96, Graphics.HCENTER | Graphics.TOP);
				if (isKeyHeld(16416)) {
					deathChoice = 0;
				}
				break;
			}
			case 5: {

				// A taller frame (85) holds the three picker lines: the prompt, the quantity and
				// the total.
				drawTiledFrame(splashImages[16], 0, 90, 85);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString("选择购买数量", 160, 96, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.drawString("<< " + qty + " >>", 160, 121, Graphics.HCENTER | Graphics.TOP);

				GameState2.screenGraphics.drawString("总共" + (+GameState.stats[item * 9 + 8] * qty) + "金", 160, 146, Graphics.HCENTER | Graphics.TOP);
				// Repeat steps run before this frame's keys are read, so a press applies its first
				// step on the following frame. The repeat continues every frame until
				// isDownPressed(false) or isUpPressed(false) returns false.
				if (cameraY2 == 1) {
					qty--;
					if (qty <= 0) {
						qty = 1;
					}
					if (!isDownPressed(false)) {
						cameraY2 = 0;
					}
				} else if (cameraY2 == 2) {
					// Raising is undone when the total would exceed gold. With a price of 30 and
					// 100 gold, qty stops at 3, because 4 would cost 120.
					qty++;
					if (GameState.stats[item * 9 + 8] * qty > GameState.gold) {
						qty--;
					}
					if (!isUpPressed(false)) {
						cameraY2 = 0;
					}
				}
				// Backs out to the list without buying. qty keeps its value until the next confirm
				// resets it to 1.
				if (isKeyHeld(65536)) {
					deathChoice = 0;

					break;
				}
				// Moves to the yes/no step with "是" preselected, where gold is checked again
				// against price times qty.
				if (isKeyHeld(16416)) {
					deathChoice = 1;

					break;
				}

				// A fresh press sets the repeat state and leaves the quantity unchanged on this
				// frame.
				if (isDownPressed(true)) {
					cameraY2 = 1;
					break;
				}
				if (isUpPressed(true)) {
					cameraY2 = 2;
				}

				break;

			}
		}

	}
}
