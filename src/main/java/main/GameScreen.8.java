/*
 * Draws the castle menu screens (buy shop, sell shop, main menu, points confirmation and character
 * stats) and handles their input. Each paint method does both in the same call, so it runs once
 * per frame and reads keys through isKeyHeld bit masks. The shop inventory lives in
 * GameData.unitStats as flat records of nine ints: slot 6 is the owned count, slot 7 a type code
 * that must equal 4 for the shops to list the record, and slot 8 the price. Both shops share the
 * static state byte and the cursorPosition and scrollOffset list position. Leaving a screen resets
 * these fields, releases images, reloads the gate images, resets every NPC and sets actionMap to
 * 7.
 */
package main;
import javax.microedition.lcdui.Image;

import unnamed.Dialog;
import unnamed.Draw;
import unnamed.GameState;
import unnamed.ItemTable;
import unnamed.Panel;
import unnamed.UiConstants;

public final class GameScreen extends GameCanvas implements UiConstants {
    public ItemTable menu = new ItemTable();
    private Image banner;
    private static Image shopImage;
    /**
     * Only slots 2, 3, 5, 6, 7, 9, 10 and 16 are read by the methods here, so other slots may stay
     * empty as far as these screens go.
     */
    public static Image[] castleImages = new Image[22];
    static boolean screenFlag = false;
    /**
     * Shared sub-state of both shops: 0 list, 1 or 2 yes/no prompt with that choice highlighted, 3
     * success message, 4 failure message, 5 quantity picker. It is static, so it carries over when
     * moving between the buy and sell screens.
     */
    static byte state = 0;
    /**
     * The picker clamps it to at least 1, and at most what the gold covers (buy) or the owned
     * count (sell). Buy and sell multiply the price by it.
     */
    private int quantity;
    /**
     * Hold-to-repeat mode of the quantity picker: 0 idle, 1 stepping down, 2 stepping up, one unit
     * per frame while the key stays down.
     */
    private byte repeatMode;
    /**
     * The main menu sets it to 2 through 6, the stats screen to 8, and every exit path to 0.
     */
    static int pendingAction = 0;
    private int menuChoice;
    private String[] menuLabels;
    private int menuIndex;
    private int menuOffset;
    /**
     * Points held per slot until the player leaves. Every exit path adds each entry into one
     * GameData total and zeroes it, so the points are never applied twice.
     */
    private int[] pendingPoints;
    /**
     * Absolute index of the highlighted list entry. The highlighted row on screen is
     * cursorPosition - scrollOffset, which the scroll logic keeps in 0..4.
     */
    private int cursorPosition;
    private int scrollOffset;
    static boolean isActive;
    static boolean isPaused;
    /**
     * Cycles 0..17 on the main menu and restarts at 0 whenever the selection moves.
     */
    private int animFrame;
    private static boolean dataLoaded;

    /**
     * Paints the shop list and description, then runs the state machine for one frame. Because the
     * list is rebuilt every frame, selectedUnit always refers to the record under the highlight as
     * of this frame.
     */
    private void paintBuyMenu() {
        int selectedUnit = 0;
        String title = "Đạo cụ để mua";

        Draw.drawImage(graphics, castleImages[2], 0, 0);

        Panel.draw(graphics, castleImages[9], 24, 5, 192, 30);

        Dialog.drawOutlinedText(graphics, title, -1, 9, 0xEDFFA4, 0x673753, 20);
        Panel.draw(graphics, castleImages[7], 60, 40, 120, 30);
        Panel.draw(graphics, castleImages[9], 24, 38, 192, 149);
        Panel.draw(graphics, castleImages[9], 24, 191, 192, 86);

        for (int i = 0; i < 5; ++i) {
            Panel.draw(graphics, castleImages[6], 35, 87 + i * 23 - 37, 144, 23);
        }
        Panel.draw(graphics, castleImages[5], 35, 87 + (cursorPosition - scrollOffset) * 23 - 37, 144, 23);

        // displayIndex counts the qualifying records from -scrollOffset, skipping the first scrollOffset.
        // Only the next five are drawn, and selectedUnit becomes the record on the highlighted
        // row; it stays 0 if no row matches.
        int displayIndex = -scrollOffset;
        for (int i = 0; i < GameData.unitStats.length / 9; ++i) {
            // Skips records whose type code is not 4 or whose price is 0, so free records never
            // appear in this shop.
            if (GameData.unitStats[i * 9 + 7] != 4 || GameData.unitStats[i * 9 + 8] == 0) continue;
            if (displayIndex >= 0 && displayIndex < 5) {
                Dialog.drawText(graphics, GameData.unitNames[i], 40, 87 + displayIndex * 23 + 2 - 37, 0xFF0000, 20);
                Dialog.drawText(graphics, "" + GameData.unitStats[i * 9 + 8], 174, 87 + displayIndex * 23 + 2 - 37, 0xFF0000, 24);
                if (displayIndex == cursorPosition - scrollOffset) {
                    selectedUnit = i;
                }
            }
            ++displayIndex;
        }

        // The description is drawn only when something is listed. An empty list with scrollOffset
        // 0 gives 0, and nothing is shown.
        if (displayIndex + scrollOffset > 0) {
            Dialog.drawWrappedText(graphics, GameData.itemNames[selectedUnit], 0, 34, 199, 172, 86);
        }

        // The bar size is never below 1. For example, 7 listed items at scrollOffset 0 give 7 - 3
        // = 4, while 3 items give 1.
        int i = displayIndex + scrollOffset - 3 > 1 ? displayIndex + scrollOffset - 3 : 1;
        drawScrollBar(graphics, 194, 50, 117, scrollOffset, i);

        Draw.drawBox(graphics, 60, 281, 120, 22, 0x2D221D, 0xFFFFFF);
        Draw.drawBox(graphics, 61, 282, 118, 20, 0x97A14F, 0xFFFFFF);
        String gold = "Bạc:" + GameData.gold;
        Dialog.drawText(graphics, gold, 120, 283, 0, 17);
        String BACK = "Trở lại";
        Dialog.drawSoftKeys(graphics, null, BACK);

        // The list can shrink between frames, so the cursor is clamped to the last index before
        // input is handled. An empty list gives -1, which the next check turns into 0.
        if (cursorPosition > displayIndex + scrollOffset - 1) {
            cursorPosition = displayIndex + scrollOffset - 1;
        }

        if (cursorPosition < 0) {
            cursorPosition = 0;
        }

        String confirmQuery = "Xác nhận mua" + GameData.unitNames[selectedUnit] + "Nó?";
        String buySuccess = GameData.unitNames[selectedUnit] + "Mua thành công";
        String buyFail = "Mua thất bại, ít hơn so với";

        Dialog.drawSoftKeys(graphics, null, BACK);

        // 0: item list, 1/2: yes/no confirmation, 3: success, 4: failure, 5: choose quantity
        switch (state) {
            case 0: {
                // Exit to the gate view clears every shop field along with the cached shop image
                // and the loaded flag, so the next visit starts fresh.
                if (isKeyHeld(65536)) {
                    pendingAction = 0;
                    shopImage = null;
                    dataLoaded = false;
                    quantity = 0;
                    repeatMode = 0;
                    scrollOffset = 0;
                    cursorPosition = 0;
                    menuChoice = 0;
                    Dialog.setScrolling(false);
                    releaseImages(false);
                    loadGateImages();
                    for (i = 0; i < npcs.length; ++i) {
                        npcs[i].reset();
                    }
                    GameState.active = false;
                    actionMap = 7;
                    characters[0].setAction(0, 1);
                } else if (isKeyHeld(2304)) {
                    // Moving needs at least two entries. With 7 items at scrollOffset 0 the cursor
                    // tops out at 6, and stepping from 4 to 5 passes scrollOffset + 4 = 4, so the
                    // list scrolls by one.
                    if (displayIndex + scrollOffset - 1 > 0) {
                        ++cursorPosition;
                        if (cursorPosition > displayIndex + scrollOffset - 1) {
                            cursorPosition = displayIndex + scrollOffset - 1;
                        }
                        if (cursorPosition > scrollOffset + 4) {
                            ++scrollOffset;
                        }
                        // Restarts the description scroll because the highlighted item changed.
                        Dialog.setScrolling(false);
                        Dialog.resetScroll();
                    }
                } else if (isKeyHeld(1028)) {
                    if (displayIndex + scrollOffset - 1 > 0) {
                        --cursorPosition;
                        if (cursorPosition < 0) {
                            cursorPosition = 0;
                        }
                        if (cursorPosition < scrollOffset) {
                            --scrollOffset;
                        }
                        Dialog.setScrolling(false);
                        Dialog.resetScroll();
                    }
                } else if (isKeyHeld(16416)) {
                    // The picker opens only for a positive price. quantity is reset to 1 either
                    // way.
                    if (GameData.unitStats[selectedUnit * 9 + 8] > 0) {
                        state = 5;
                    }
                    quantity = 1;
                }
                break;
            }
            case 1: 
            case 2: {
                GameScreen.drawPanel(castleImages[16], 0, 130, 60);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.drawString("Xác nhận mua" + GameData.unitNames[selectedUnit] + "X" + quantity + "Nó?", 120, 140 - 4, 17);
                graphics.setColor(state == 1 ? 0xFF0000 : 0);
                graphics.drawString("Co\u0301", 80, 165 - 4, 17);
                graphics.setColor(state == 2 ? 0xFF0000 : 0);
                graphics.drawString("Không", 160, 165 - 4, 17);
                // Mask 4112 selects the first choice (state 1) and mask 8256 the second (state 2).
                // Confirming on state 2 returns to the list.
                if (isKeyHeld(4112)) {
                    state = 1;
                    break;
                }
                if (isKeyHeld(8256)) {
                    state = 2;
                    break;
                }
                if (isKeyHeld(16416)) {
                    if (state == 1) {
                        // Checks the full cost again even though the picker already capped it. For
                        // example, price 30 × quantity 3 = 90 against 100 gold goes to the success
                        // message; against 80 gold it goes to failure.
                        if (GameData.gold >= GameData.unitStats[selectedUnit * 9 + 8] * quantity) {
                            state = 3;
                            break;
                        }
                        state = 4;
                        break;
                    }
                    state = 0;
                }
                break;
            }
            case 3: {
                GameScreen.drawPanel(castleImages[16], 0, 130, 60);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.drawString(buySuccess, 120, 140 - 4, 17);
                if (isKeyHeld(16416)) {
                    state = 0;
                    // The purchase is applied only when the success message is acknowledged, not
                    // when yes is chosen. The owned count rises and the gold falls by price ×
                    // quantity.
                    GameData.unitStats[selectedUnit * 9 + 6] += quantity;
                    GameData.gold -= GameData.unitStats[selectedUnit * 9 + 8] * quantity;
                    // After a purchase while scrolled, with the cursor below the top row, both
                    // values step back by one so the highlight stays on screen.
                    if (cursorPosition <= scrollOffset || scrollOffset == 0) break;
                    --scrollOffset;
                    --cursorPosition;
                }
                break;
            }
            case 4: {
                GameScreen.drawPanel(castleImages[16], 0, 130, 60);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.drawString(buyFail, 120, 140 - 4, 17);
                if (!isKeyHeld(16416)) break;
                state = 0;
                break;
            }
            case 5: {
                GameScreen.drawPanel(castleImages[16], 0, 130, 85);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.drawString("Chọn Số lượng", 120, 140 - 4, 17);
                graphics.drawString("<< " + quantity + " >>", 120, 165 - 4, 17);
                graphics.drawString("Tổng số" + GameData.unitStats[selectedUnit * 9 + 8] * quantity + "Vàng", 120, 190 - 4, 17);
                // Stepping down never goes below 1. It continues each frame while isLeftKey(false)
                // still reports the key, and falls back to idle once the key is released.
                if (repeatMode == 1) {
                    --quantity;
                    if (quantity <= 0) {
                        quantity = 1;
                    }
                    if (!isLeftKey(false)) {
                        repeatMode = 0;
                    }
                } else if (repeatMode == 2) {
                    ++quantity;
                    // Stepping up undoes itself when the cost would exceed the gold. For example,
                    // at price 30 with 100 gold, quantity 4 costs 120 and drops back to 3.
                    if (GameData.unitStats[selectedUnit * 9 + 8] * quantity > GameData.gold) {
                        --quantity;
                    }
                    if (!isGuard(false)) {
                        repeatMode = 0;
                    }
                }
                // The order matters: cancel and confirm are checked before a new stepping mode can
                // start, and a started mode takes effect on the next frame.
                if (isKeyHeld(65536)) {
                    state = 0;
                    break;
                }
                if (isKeyHeld(16416)) {
                    state = 1;
                    break;
                }
                if (isLeftKey(true)) {
                    repeatMode = 1;
                    break;
                }
                if (!isGuard(true)) break;
                repeatMode = 2;
            }
        }
    }

    /**
     * Mirrors the buy screen for owned items. Sale amounts are half the price, and the row shows
     * the owned count after the name.
     */
    private void paintSellMenu() {
        int actualCount = 0;
        int selectedUnit = 0;
        String title = "Đạo cụ để bán";

        Draw.drawImage(graphics, castleImages[2], 0, 0);
        Panel.draw(graphics, castleImages[9], 24, 5, 192/*240 - 48*/, 30);
        Dialog.drawOutlinedText(graphics, title, -1, 9, 0xEDFFA4, 0x673753, 20);

        Panel.draw(graphics, castleImages[7], 60, 40, 120, 30);
        Panel.draw(graphics, castleImages[9], 24, 38, 192, 149);
        Panel.draw(graphics, castleImages[9], 24, 191, 192, 86);

        for (int i = 0; i < 5; ++i) {
            Panel.draw(graphics, castleImages[6], 35, 87 + i * 23 - 37, 120, 23);
        }
        Panel.draw(graphics, castleImages[5], 35, 87 + (cursorPosition - scrollOffset) * 23 - 37, 120, 23);

        int displayIndex = -scrollOffset;
        for (int i = 0; i < GameData.unitStats.length / 9; ++i) {
            // Lists only records with type code 4 and at least one owned. The repeated type test
            // does not change the result.
            if (GameData.unitStats[i * 9 + 7] != 4 || GameData.unitStats[i * 9 + 6] <= 0 || GameData.unitStats[i * 9 + 7] != 4) continue;
            if (displayIndex >= 0 && displayIndex < 5) {
                Dialog.drawText(graphics, GameData.unitNames[i] + "X" + GameData.unitStats[i * 9 + 6], 95, 87 + displayIndex * 23 + 2 - 37, 0xFF0000, 17);
                if (displayIndex == cursorPosition - scrollOffset) {
                    selectedUnit = i;
                }
            }
            ++displayIndex;
        }
        // Kept separately because the list bounds below use it.
        actualCount = displayIndex;

        if (actualCount + scrollOffset > 0) {
            // Same rule as the buy screen: the description appears only when something is listed.
            Dialog.drawWrappedText(graphics, GameData.itemNames[selectedUnit], 0, 34, 199, 172, 106);
        }

        // Same sizing rule as the buy screen, with the bar placed further left because the rows
        // here are narrower.
        int displaySlots = actualCount + scrollOffset - 3 > 1 ? actualCount + scrollOffset - 3 : 1;
        drawScrollBar(graphics, 170, 50, 117, scrollOffset, displaySlots);

        Draw.drawBox(graphics, 60, 281, 120, 22, 0x2D221D, 0xFFFFFF);
        Draw.drawBox(graphics, 61, 282, 118, 20, 0x97A14F, 0xFFFFFF);
        String gold = "Bạc:" + GameData.gold;
        Dialog.drawText(graphics, gold, 120, 283, 0, 17);
        String BACK = "Trở lại";
        Dialog.drawSoftKeys(graphics, null, BACK);

        if (cursorPosition > actualCount + scrollOffset - 1) {
            cursorPosition = actualCount + scrollOffset - 1;
        }

        if (cursorPosition < 0) {
            cursorPosition = 0;
        }

        String confirmQuery = "Xác nhận việc bán" + GameData.unitNames[selectedUnit] + "X" + quantity + "Nó?";
        String sellSuccess = GameData.unitNames[selectedUnit] + "Bán thành công";
        String sellFail = "Bán không thành, không có đạo cụ";

        Dialog.drawSoftKeys(graphics, null, BACK);

        // 0: item list, 1/2: yes/no confirmation, 3: success, 4: failure, 5: choose quantity
        switch (state) {
            case 0: {
                // Same exit as the buy screen, except that quantity and repeatMode are left as
                // they are.
                if (isKeyHeld(65536)) {
                    pendingAction = 0;
                    shopImage = null;
                    dataLoaded = false;
                    scrollOffset = 0;
                    cursorPosition = 0;
                    menuChoice = 0;
                    Dialog.setScrolling(false);
                    releaseImages(false);
                    loadGateImages();
                    for (int i = 0; i < npcs.length; ++i) {
                        npcs[i].reset();
                    }
                    GameState.active = false;
                    actionMap = 7;
                    characters[0].setAction(0, 1);
                } else if (isKeyHeld(2304)) {
                    int maxIndex = actualCount + scrollOffset - 1;
                    if (maxIndex > 0) {
                        ++cursorPosition;
                        if (cursorPosition > maxIndex) {
                            cursorPosition = maxIndex;
                        }
                        if (cursorPosition > scrollOffset + 4) {
                            ++scrollOffset;
                        }
                        Dialog.setScrolling(false);
                        Dialog.resetScroll();
                    }
                } else if (isKeyHeld(1028)) {
                    int maxIndex = actualCount + scrollOffset - 1;
                    if (maxIndex > 0) {
                        --cursorPosition;
                        if (cursorPosition < 0) {
                            cursorPosition = 0;
                        }
                        if (cursorPosition < scrollOffset) {
                            --scrollOffset;
                        }
                        Dialog.setScrolling(false);
                        Dialog.resetScroll();
                    }
                } else if (isKeyHeld(16416)) {
                    // Selecting a record that is no longer owned or listable shows the failure
                    // message instead of the picker.
                    if (GameData.unitStats[selectedUnit * 9 + 6] > 0 && GameData.unitStats[selectedUnit * 9 + 7] == 4) {
                        state = 5;
                        quantity = 1;
                    } else {
                        state = 4;
                    }
                }
                break;
            }
            case 1: 
            case 2: {
                GameScreen.drawPanel(castleImages[16], 0, 130, 60);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.drawString(confirmQuery, 120, 140 - 4, 17);
                graphics.setColor(state == 1 ? 0xFF0000 : 0);
                graphics.drawString("Co\u0301", 80, 165 - 4, 17);
                graphics.setColor(state == 2 ? 0xFF0000 : 0);
                graphics.drawString("Không", 160, 165 - 4, 17);
                if (isKeyHeld(4112)) {
                    state = 1;
                    break;
                }
                if (isKeyHeld(8256)) {
                    state = 2;
                    break;
                }
                // No gold check is needed here, because the picker already capped the quantity at
                // the owned count.
                if (isKeyHeld(16416)) {
                    if (state == 1) {
                        state = 3;
                    } else {
                        state = 0;
                    }
                }
                break;
            }
            case 3: {
                GameScreen.drawPanel(castleImages[16], 0, 130, 60);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.drawString(sellSuccess, 120, 140 - 4, 17);
                if (!isKeyHeld(16416)) break;
                state = 0;
                // Applied when the success message is acknowledged. Integer division rounds the
                // payment down: price 25 × 3 = 75, then / 2 pays 37.
                GameData.unitStats[selectedUnit * 9 + 6] -= quantity;
                GameData.gold += (GameData.unitStats[selectedUnit * 9 + 8] * quantity / 2);
                // Same scroll step-back as the buy screen, so the highlight stays visible when the
                // list shrinks.
                if (cursorPosition <= scrollOffset || scrollOffset == 0) break;
                --scrollOffset;
                --cursorPosition;
                break;
            }
            case 4: {
                GameScreen.drawPanel(castleImages[16], 0, 130, 60);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.drawString(sellFail, 120, 140 - 4, 17);
                if (!isKeyHeld(16416)) break;
                state = 0;
                break;
            }
            case 5: {
                GameScreen.drawPanel(castleImages[16], 0, 130, 85);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.drawString("Chọn số lượng bán ra", 120, 140 - 4, 17);
                graphics.drawString("<< " + quantity + " >>", 120, 165 - 4, 17);
                // Shows the same rounded-down half price that the sale will pay.
                graphics.drawString("Tổng số" + GameData.unitStats[selectedUnit * 9 + 8] * quantity / 2 + "Vàng", 120, 190 - 4, 17);
                if (repeatMode == 1) {
                    --quantity;
                    if (quantity <= 0) {
                        quantity = 1;
                    }
                    if (!isLeftKey(false)) {
                        repeatMode = 0;
                    }
                } else if (repeatMode == 2) {
                    ++quantity;
                    // The count can never exceed the owned number, so the sale cannot drive slot 6
                    // negative.
                    if (quantity > GameData.unitStats[selectedUnit * 9 + 6]) {
                        --quantity;
                    }
                    if (!isGuard(false)) {
                        repeatMode = 0;
                    }
                }
                if (isKeyHeld(65536)) {
                    state = 0;
                    break;
                }
                if (isKeyHeld(16416)) {
                    state = 1;
                    break;
                }
                if (isLeftKey(true)) {
                    repeatMode = 1;
                    break;
                }
                if (!isGuard(true)) break;
                repeatMode = 2;
            }
        }
    }

    /**
     * Paints the five-entry main menu and handles one frame of input. Navigation wraps around the
     * entries 0..4.
     */
    private void paintMainMenu() {
        Draw.drawImage(graphics, castleImages[2], 0, 0);
        int bannerWidth = 15;
        int bannerLeft = 13;
        int bannerRight = 215;
        // Two 15×15 pieces of the banner image: the left corner is taken from source x 0 and the
        // right from source x 15.
        Draw.drawRegion(graphics, banner, bannerLeft, 300, bannerWidth, bannerWidth, 0, 0);
        Draw.drawRegion(graphics, banner, bannerRight, 300, bannerWidth, bannerWidth, bannerWidth, 0);

        // Anchor 36 is BOTTOM|LEFT in MIDP Graphics, so the image's left edge sits its width plus
        // 20 pixels in from the right of the 240-pixel screen, with its bottom at y 274.
        graphics.drawImage(castleImages[3], 240 - castleImages[3].getWidth() - 20, 274, 36);
        for (int i = 0; i < 5; ++i) {
            Panel.draw(graphics, castleImages[6], 30, 40 + i * 48, 120, 30);
        }
        Panel.draw(graphics, castleImages[5], 30, 40 + menuIndex * 48, 120, 30);
        int bodyColor = 0xBBC35C;
        int borderColor = 0x410000;
        for (int i = 1; i < 6; ++i) {
            // Labels 1..5 go on rows 0..4, and each is centered (anchor 17) at x 90 inside its
            // 120-wide row starting at x 30. For example, label 1 draws at y 40 + 48 - 48 + 4 =
            // 44.
            Dialog.drawOutlinedText(graphics, menuLabels[i], 90, 40 + i * 48 - 48 + 4, bodyColor, borderColor, 17);
        }
        ++animFrame;
        animFrame %= 18;
        // Exit to the gate view resets the menu position and the description scroll.
        if (isKeyHeld(65536)) {
            menuIndex = 0;
            menuChoice = 0;
            menuOffset = 0;
            Dialog.resetScroll();
            Dialog.setScrolling(false);
            releaseImages(false);
            loadGateImages();
            for (int i = 0; i < npcs.length; ++i) {
                npcs[i].reset();
            }
            actionMap = 7;
            return;
        }
        if (isKeyHeld(49184)) {
            if (menuIndex < 5) {
                // Records the choice as menuIndex + 2: entry 0 gives 2 and entry 4 gives 6.
                pendingAction = menuIndex + 1 + 1;
            }
            // Entries 1 and 4 also prepare GameData before their screens are shown.
            switch (menuIndex) {
                case 1: {
                    GameData.refreshUpgradedSkills();
                    break;
                }
                case 4: {
                    GameData.listUnitMenu();
                    break;
                }
                case 6: {
                    PurchaseManager.startPurchase(1);
                    break;
                }
            }
        } else if (isKeyHeld(5140)) {
            // Moving up from entry 0 wraps to entry 4, and moving down from 4 wraps to 0.
            --menuIndex;
            if (menuIndex < 0) {
                menuIndex = 4;
            }
            animFrame = 0;
        } else if (isKeyHeld(10560)) {
            ++menuIndex;
            if (menuIndex > 4) {
                menuIndex = 0;
            }
            animFrame = 0;
        }
    }

    /**
     * Lets the player accept or return the points held in pendingPoints, and draws only the title
     * and soft keys.
     */
    private void paintGainMenu() {
        Draw.drawImage(graphics, castleImages[2], 0, 0);
        Draw.drawImage(graphics, castleImages[9], 0, 0);
        // Subtraction binds tighter than the shift, so the title is centered vertically in the
        // 30-pixel band. For example, a font height of 16 gives (30 - 16) >> 1 = 7.
        Dialog.drawOutlinedText(graphics, "Trò chơi Mall", -1, 30 - UiConstants.fontHeight >> 1, 0xEDFFA4, 0x673753, 20);
        Dialog.drawSoftKeys(graphics, "Xác định", "Trở lại");
        // Both keys empty pendingPoints. Mask 65536 returns the points to the skillPointsGained
        // pool, while mask 32768 adds them to the per-slot skillBonus and keeps pendingAction
        // unchanged.
        if (isKeyHeld(65536)) {
            pendingAction = 0;
            for (int i = 0; i < pendingPoints.length; ++i) {
                GameData.skillPointsGained += pendingPoints[i];
                pendingPoints[i] = 0;
            }
        } else if (isKeyHeld(32768)) {
            for (int i = 0; i < pendingPoints.length; ++i) {
                GameData.skillBonus[i] += pendingPoints[i];
                pendingPoints[i] = 0;
            }
        }
    }

    /**
     * Shows the character's level, four value/limit lines, four derived stats and the gold, each
     * read from GameData every frame.
     */
    private void paintStatsScreen() {
        Draw.drawImage(graphics, castleImages[2], 0, 0);

        Panel.draw(graphics, castleImages[9], 24, 5, 192, 30);
        Dialog.drawOutlinedText(graphics, "Thông tin nhân vật", -1, 9, 0xEDFFA4, 0x673753, 20);

        Panel.draw(graphics, castleImages[7], 14, 132, 212, 35);

        Panel.draw(graphics, castleImages[6], 24, 132 + 40, 192, 25);
        Panel.draw(graphics, castleImages[6], 24, 132 + 40 + 26, 192, 25);
        Panel.draw(graphics, castleImages[6], 24, 132 + 40 + 26 * 2, 192, 25);
        Panel.draw(graphics, castleImages[6], 24, 132 + 40 + 26 * 3, 192, 25);

        Draw.drawBox(graphics, 60, 281, 120, 22, 0x2D221D, 0xFFFFFF);
        Draw.drawBox(graphics, 61, 282, 118, 20, 0x97A14F, 0xFFFFFF);
        Draw.drawBox(graphics, 14, 43, 76, 84, 0xFFFFFF, 0x500503);
        Draw.drawBox(graphics, 15, 44, 74, 82, 0x3C7E18, 0x500503);

        graphics.setColor(0xFFFFFF);
        // The white line and the green line below it draw a separator right under
        // castleImages[10], so the separator follows that image's height.
        graphics.drawLine(15, 44 + castleImages[10].getHeight(), 89, 44 + castleImages[10].getHeight());
        graphics.setColor(0x3C7E18);
        graphics.drawLine(15, 44 + castleImages[10].getHeight() + 1, 89, 44 + castleImages[10].getHeight() + 1);

        // Anchor 17 (TOP|HCENTER) at x 52 centers the image and the level text in the box that
        // spans x 14..90.
        graphics.drawImage(castleImages[10], 52, 43, 17);
        String levelStr = "Lv:" + GameData.characterLevel;
        Dialog.drawText(graphics, levelStr, 52, 44 + castleImages[10].getHeight() + 1, 0xFFFFFF, 17);

        String hpText = "Y tế:" + GameData.currentLife + "/" + GameData.getAttackPower();
        Dialog.drawText(graphics, hpText, 95, 43, 0, 20);
        String comboText = "Rage:" + GameData.comboProgress + "/" + GameData.getDefensePower();
        Dialog.drawText(graphics, comboText, 95, 43 + 21, 0, 20);
        String alertText = "Tức giận điểm:" + GameData.comboStage + "/" + 3;
        Dialog.drawText(graphics, alertText, 95, 43 + 21 * 2, 0, 20);
        String expText = "Kinh nghiệm:" + GameData.experience + "/" + GameData.getExpForNextLevel();
        Dialog.drawText(graphics, expText, 95, 43 + 21 * 3, 0, 20);

        String selectMsg = "Nhấn 5 để chọn tiêu đề";
        Dialog.drawText(graphics, selectMsg, 120, 132 + 5, 0xFFFFFF, 17);

        String statText = "Attack:" + GameData.getHealPower();
        Dialog.drawText(graphics, statText, 120, 175, 0, 17);
        statText = "Quốc phòng:" + GameData.getSpeedPower();
        Dialog.drawText(graphics, statText, 120, 175 + 26, 0, 17);
        statText = "Crit:" + GameData.getCritRate();
        Dialog.drawText(graphics, statText, 120, 175 + 26 * 2, 0, 17);
        statText = "Dodge:" + GameData.getDodgeRate();
        Dialog.drawText(graphics, statText, 120, 175 + 26 * 3, 0, 17);

        String goldText = "Bạc:" + GameData.gold;
        Dialog.drawText(graphics, goldText, 120, 283, 0, 17);

        Dialog.drawSoftKeys(graphics, null, "Trở lại");

        // Leaving returns the points to the pool the same way the gain menu's back key does. It
        // also resets the list position so the next list opens at the top.
        if (isKeyHeld(65536)) {
            pendingAction = 0;
            for (int i = 0; i < pendingPoints.length; ++i) {
                GameData.skillPointsGained += pendingPoints[i];
                pendingPoints[i] = 0;
            }
            scrollOffset = 0;
            cursorPosition = 0;
        } else if (isKeyHeld(16416)) {
            // Sets pendingAction to 8 without touching pendingPoints, so the held points carry
            // into the next screen.
            pendingAction = 8;
        }
    }
}
