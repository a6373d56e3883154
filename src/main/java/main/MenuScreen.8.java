/*
 * Draws and runs the in-game menu on a 320-pixel-wide screen. Its screens are a five-entry top
 * list, a status page, a title picker, an equipment picker, an item-selling page and a
 * point-commit page. Each screen method paints one frame and polls the keys once, and it switches
 * screens by writing the shared static menuScreen. Items live in GameState.stats as nine ints
 * each, and equipped items live in GameState.partyIds. The sell and equip pages run a small
 * confirm-dialog state machine through the static uiState, while the list screens share cursor and
 * equipPage and reset them on the way out.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DialogPanel;
import unnamed.FontSizes;
import unnamed.GraphicsUtil;
import unnamed.NinePatchRenderer;
import unnamed.TileMap;

public final class MenuScreen
    extends GameState2
    implements FontSizes {
  private Image buttonImage2;
  private static Image headImage2;
  /**
   * Panel and sprite images used by fixed slot: 2 is the full-screen background, 6 and 5 are the
   * plain and highlighted list rows, 7 and 9 are panel frames, 8 is the scrollbar sprite sheet and
   * 16 is the dialog frame.
   */
  private static Image[] splashImages = new Image[22];
  static int frameCounter2 = 0;
  static byte difficulty2 = 0;
  static boolean debugMode2 = false;
  /**
   * Dialog state shared by the sell and equip pages: 0 browsing, 1 or 2 the yes/no prompt with
   * that choice highlighted, 3 the success message, 4 the failure message, and 5 (sell only) the
   * quantity picker. Both pages can be left only from state 0, so either page always starts in
   * browsing.
   */
  static byte uiState = 0;

  /**
   * Quantity picked in the sell picker; it starts at 1 and is kept between 1 and the stack count.
   */
  private int buyQuantity;
  /**
   * Hold-repeat direction for the quantity picker: 0 idle, 1 counting down, 2 counting up.
   */
  private byte cameraY2;
  /**
   * mainMenu sets this to its highlighted entry plus 2, and the sub-screens set it back to 0 or to
   * a parent screen.
   */
  static int menuScreen = 0; //主菜单界面编号
  private int cursorIndex;
  private String[] menuItems;
  /**
   * Top-menu highlight, wrapping over 0..4.
   */
  private int itemCursor;
  /**
   * Equipment category; it indexes categoryNames and the equipped slot partyIds[1 + category].
   */
  private int category;
  /**
   * Pending points per slot: the mall's confirm adds each into GameState.skillPoints at the same
   * index, and leaving the mall or status screen hands them back to GameState.pointPool; both
   * paths zero the slot.
   */
  private int[] itemSlots;
  /**
   * Absolute index of the highlighted entry in the current list, shared by the sell, title and
   * equip screens.
   */
  private int cursor;
  /**
   * Index of the first visible list entry; scrolling keeps cursor inside the visible window
   * starting here.
   */
  private int equipPage;
  private String[] categoryNames;
  static boolean menuFlag;
  public static boolean menuEnabled;
  public static boolean menuActive;
  static int menuIndex;
  /**
   * Counts 0..17 on each top-menu frame and restarts at 0 whenever the highlight moves.
   */
  private int animTick;
  static int menuCount;
  static int menuValue;
  private static boolean headLoaded;

  /**
   * Sell page: lists stacks of type 4 with a positive count, then walks uiState through 0, 5
   * (quantity), 1/2 (yes/no) and 3 (done), applying the sale only when the final message is
   * acknowledged.
   */
  private void sellScreen() {
    String sellTitle = "道具卖出";
    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
    DialogPanel.drawOutlinedText(screenGraphics, sellTitle, -1, 9, 15597476, 6764371, 20);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[7], 80, 40, 160, 30);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 38, 256, 123);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 165, 256, 60);

    //绘制卖出物品栏
    for (int row = 0; row < 4; ++row) {
      // Rows start at y 50 (87 - 37) and step 23, giving four slots from y 50 to y 119.
      NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[6], 55, 87 + row * 23 - 37, 160, 23);
    }
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[5], 55, 87 + (cursor - this.equipPage) * 23 - 37, 160, 23);
    int itemCount = 0;
    int itemIndex = 0;

    //获取卖出物品列表（每件物品占 9 个数值：[6] 数量，[7] 类型，[8] 价格）
    for (int index = this.equipPage; index < GameState.stats.length / 9; ++index) {
      // The scan starts at equipPage, so itemCount counts only the matching stacks from the first
      // visible one onward. All of them are counted so the cursor can be bounded, but only the
      // first four are drawn.
      if(GameState.stats[index*9+7] == 4 && GameState.stats[index*9+6] > 0 && GameState.stats[index*9+7] == 4) {
        if(itemCount < 4) {
          DialogPanel.drawText(screenGraphics, GameState.itemNames[index] + "X" + GameState.stats[index*9+6], 135, 87 + itemCount * 23 + 2 - 37, 16711680, 17);
          if(itemCount == cursor - this.equipPage) {
            // If no row matches the cursor, itemIndex stays 0, so an empty list still refers to
            // item 0 below.
            itemIndex = index;
          }
        }
        ++itemCount;
      }
    }

    // The description is shown only when the list has at least one entry.
    if(itemCount + this.equipPage > 0) {
      DialogPanel.drawTypewriter(screenGraphics, GameState.menuItems[itemIndex], 0, 42, 173, 236, 80);
    }
    // The scrollbar gets at least 1 as its count; for example, six entries on page 0 give 6 - 3 =
    // 3.
    drawScrollbar(screenGraphics, 230, 50, 92,
        this.equipPage, itemCount + this.equipPage - 3 > 1 ? itemCount + this.equipPage - 3 : 1);
    GraphicsUtil.drawFrame(screenGraphics, 80, 281, 160, 22, 2957853, 16777215);
    GraphicsUtil.drawFrame(screenGraphics, 81, 282, 158, 20, 9937231, 16777215);
    DialogPanel.drawText(screenGraphics, "银两:" + GameState.gold, 160, 283, 0, 17);
    DialogPanel.drawFooter(screenGraphics, null, "返回");

    // Built from the highlighted item on every frame, so the texts follow the cursor.
    String[] buyMessage = new String[] {
        "确认出售" + GameState.itemNames[itemIndex] + "X" + buyQuantity + "吗?",
        GameState.itemNames[itemIndex] + "出售成功", "出售失败,无道具"};

    DialogPanel.drawFooter(screenGraphics, null, "返回");
    switch (uiState) {
      case 0:
        // The back key in browsing leaves the menu entirely. It clears the portrait and paging,
        // swaps the menu images for the gate images, reloads every tile set, unpauses TileMap and
        // sets gameMode to 7.
        if (isKeyHeld(65536)) {
          this.menuScreen = 0;  //数字对应不同主菜单界面
          headImage2 = null;
          headLoaded = false;
          this.equipPage = 0;
          this.cursor = 0;
          this.cursorIndex = 0;
          DialogPanel.reset(false);
          releaseImages(false);
          loadGateImages();
          for (int slot = 0; slot < tileSets.length; ++slot) {
            this.tileSets[slot].reload();
          }
          TileMap.paused = false;
          this.gameMode = 7;
          GameState2.actorPool[0].setAction(0, 1);
          return;
        } else if (isKeyHeld(2304)) {
          // Moving needs at least two entries. For example, with equipPage 1 and itemCount 3 the
          // cursor caps at 3, and the page scrolls once the cursor passes equipPage + 3.
          if (itemCount + this.equipPage - 1 > 0) {
            ++this.cursor;
            if (this.cursor > itemCount + this.equipPage - 1) {
              this.cursor = itemCount + this.equipPage - 1;
            }

            if (this.cursor > 3 + this.equipPage) {
              ++this.equipPage;
            }

            DialogPanel.reset(false);
            DialogPanel.resetMenuCursor();
            return;
          }
        } else if (isKeyHeld(1028)) {
          if (itemCount + this.equipPage - 1 > 0) {
            --this.cursor;
            if (this.cursor < 0) {
              this.cursor = 0;
            }

            // Scrolling up by one when the cursor moves above the first visible row keeps the
            // highlight on screen.
            if (this.cursor < this.equipPage) {
              --this.equipPage;
            }

            DialogPanel.reset(false);
            DialogPanel.resetMenuCursor();
            return;
          }
        } else if (isKeyHeld(16416)) {
          //确认出售
          if (GameState.stats[itemIndex * 9 + 6] > 0 && GameState.stats[itemIndex * 9 + 7] == 4) {
            // Confirming opens the quantity picker first, starting at one item.
            uiState = 5;
            buyQuantity = 1;
          } else {
            uiState = 4;
          }
          return;
        }
        break;
      case 1:
      case 2:
        // This is the yes/no prompt. The two key masks below move the highlight to 是 (state 1) or
        // 否 (state 2), and confirming either goes to the success message or back to browsing.
        drawTiledFrame(splashImages[16], 0, 90, 60);
        screenGraphics.setClip(0, 0, 320, 240);
        screenGraphics.setColor(0);
        screenGraphics.drawString("确认出售" + GameState.itemNames[itemIndex] + "X" + buyQuantity + "吗?", 160, 96, 17);
        screenGraphics.setColor(uiState == 1 ? 16711680 : 0);
        screenGraphics.drawString("是", 120, 121, 17);
        screenGraphics.setColor(uiState == 2 ? 16711680 : 0);
        screenGraphics.drawString("否", 200, 121, 17);
        if (isKeyHeld(4112)) {
          uiState = 1;
          return;
        } else if (isKeyHeld(8256)) {
          uiState = 2;
          return;
        } else if (isKeyHeld(16416)) {
          if (uiState == 1){
            uiState = 3;
          } else {
            uiState = 0;
          }
          return;
        }
        break;
      case 3:
        drawTiledFrame(splashImages[16], 0, 90, 60);
        screenGraphics.setClip(0, 0, 320, 240);
        screenGraphics.setColor(0);
        screenGraphics.drawString(buyMessage[1], 160, 96, 17);
        if (isKeyHeld(16416)) {
          uiState = 0;
          // The stock and gold change only when the success message is confirmed. The payout is
          // half the price times the quantity with integer division: price 30 and quantity 3 give
          // 45, and price 5 and quantity 1 give 2.
          GameState.stats[itemIndex * 9 + 6] -= buyQuantity;
          GameState.gold += GameState.stats[itemIndex * 9 + 8] * buyQuantity / 2;
          // When scrolled down, the page and the cursor move up together, so the highlight stays
          // on the same screen row.
          if(this.cursor > this.equipPage && this.equipPage != 0) {
            -- this.equipPage;
            --this.cursor;
          }
          return;
        }
        break;
      case 4:
        drawTiledFrame(splashImages[16], 0, 90, 60);
        screenGraphics.setClip(0, 0, 320, 240);
        screenGraphics.setColor(0);
        screenGraphics.drawString(buyMessage[2], 160, 96, 17);
        if (isKeyHeld(16416)) {
          uiState = 0;
          return;
        }
        break;
      case 5:
        drawTiledFrame(splashImages[16], 0, 90, 85);
        screenGraphics.setClip(0, 0, 320, 240);
        screenGraphics.setColor(0);
        screenGraphics.drawString("选择出售数量", 160, 96, 17);
        screenGraphics.drawString("<< " + this.buyQuantity + " >>", 160, 121, 17);
        screenGraphics.drawString("总共" + GameState.stats[itemIndex * 9 + 8] * buyQuantity / 2 + "金", 160, 146, 17);
        // 按住方向键时连续调整数量
        if(cameraY2 == 1) {
          --this.buyQuantity;
          if(this.buyQuantity <= 0) {
            this.buyQuantity = 1;
          }
          if(!isDownPressed(false)) {
            cameraY2 = 0;
          }
        } else if(cameraY2 == 2) {
          ++ this.buyQuantity;
          // Stepping up past the stack count is undone, so the quantity never exceeds what is
          // owned.
          if(this.buyQuantity > GameState.stats[itemIndex * 9 + 6]) {
            -- this.buyQuantity;
          }
          if(!isUpPressed(false)) {
            cameraY2 = 0;
          }
        }
        // Back cancels the picker without selling anything.
        if(isKeyHeld(65536)) {
          uiState = 0;
          return;
        } else if (isKeyHeld(16416)) {
          // Confirming the quantity opens the yes/no prompt with 是 already highlighted.
          uiState = 1;
          return;
        } else if (isDownPressed(true)) {
          cameraY2 = 1;
          return;
        } else if (isUpPressed(true)){
          cameraY2 = 2;
        }
        break;
    }
  }
  
  /**
   * Top menu with five rows. Confirm opens a sub-screen by setting menuScreen, and back returns to
   * gameMode 7 after restoring the gate images and tile sets.
   */
  private void mainMenu() {
    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
    GraphicsUtil.drawClipped(screenGraphics, buttonImage2, 13, 220, 15, 15, 0, 0);
    GraphicsUtil.drawClipped(screenGraphics, buttonImage2, 295, 220, 15, 15, 15, 0);
    // Anchor 36 is BOTTOM | LEFT, so the image's bottom sits at y 204 and its right edge sits 20
    // pixels from the screen's right side.
    screenGraphics.drawImage(splashImages[3],
                             320 - splashImages[3].getWidth() - 20, 204, 36);

    for (int row = 0; row < 5; ++row) {
      NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[6], 40, 30 + row * 36, 160, 30);
    }
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[5], 40, 30 + this.itemCursor * 36, 160, 30);

    // The labels come from menuItems[1..5]; entry n is drawn 4 pixels into row box n - 1, and
    // menuItems[0] is not drawn here.
    for (int row = 1; row < 6; ++row) {
      DialogPanel.drawOutlinedText(screenGraphics, this.menuItems[row], 120,
                                30 + row * 36 - 36 + 4, 12305244, 4259840,
                                17);
    }

    ++this.animTick;
    this.animTick %= 18;
    if (isKeyHeld(65536)) {
      this.itemCursor = 0;
      this.cursorIndex = 0;
      this.category = 0;
      DialogPanel.resetMenuCursor();
      DialogPanel.reset(false);
      this.releaseImages(false);
      this.loadGateImages();
      for(int slot = 0; slot < this.tileSets.length; ++slot) {
        this.tileSets[slot].reload();
      }
      this.gameMode = 7;
      return;
    }
    else if (isKeyHeld(49184)) {
      if (this.itemCursor < 5) {
        // The highlight index maps to a screen number: entry 0 opens screen 2 and entry 4 opens
        // screen 6.
        menuScreen = itemCursor + 1 + 1;
      }
      if(itemCursor == 1) {
        // Entries 1 and 4 rebuild their GameState menus before their screens show them.
        GameState.refreshLearnedMenu();
      }
      if(this.itemCursor == 4) {
        GameState.refreshQuestMenu();
      }
      return;
    }
    else if (isKeyHeld(5140)) {
      // Both directions wrap, so moving up from 0 goes to 4 and moving down from 4 goes to 0.
      --this.itemCursor;
      if (this.itemCursor < 0) {
        this.itemCursor = 4;
      }
      this.animTick = 0;
    }
    else if (isKeyHeld(10560)) {
      ++this.itemCursor;
      if (this.itemCursor > 4) {
        this.itemCursor = 0;
      }
      this.animTick = 0;
    }
  }

  /**
   * Point-commit page: back returns every pending slot to GameState.pointPool and exits to screen
   * 0, while confirm adds the slots into GameState.skillPoints. Both paths zero itemSlots, so a
   * second press finds nothing to move.
   */
  private void mallScreen() {
    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);

    GraphicsUtil.drawImageAt(screenGraphics, splashImages[9], 0, 0);
    // Subtraction binds before the shift, so this centres one text line in a 30-pixel band; a
    // lineHeight of 16 gives y 7.
    DialogPanel.drawOutlinedText(screenGraphics, "游戏商城", -1, 30 - FontSizes.lineHeight >> 1, 15597476, 6764371, 20);


    DialogPanel.drawFooter(screenGraphics, "确定", "返回");

    if(isKeyHeld(65536)) {
      this.menuScreen = 0;  //数字对应不同主菜单界面
      for (int slot = 0;slot < this.itemSlots.length; ++slot) {
        GameState.pointPool += this.itemSlots[slot];
        this.itemSlots[slot] = 0;
      }

      return;
    } else if (isKeyHeld(32768)) {
      // The code requires GameState.skillPoints to be at least as long as itemSlots, because the
      // loop indexes both by the same slot.
      for (int slot = 0;slot < this.itemSlots.length; ++slot) {
        GameState.skillPoints[slot] += this.itemSlots[slot];
        this.itemSlots[slot] = 0;
      }
      return;
    }
  }

  /**
   * Read-only character page that draws the current GameState values every frame. Back goes to
   * screen 0 and confirm goes to screen 8.
   */
  private void statusScreen() {
    String status = "人物信息";
    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
    DialogPanel.drawOutlinedText(screenGraphics, status, -1, 9, 15597476, 6764371, 20);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[6], 10, 117, 300, 46);

    GraphicsUtil.drawFrame(screenGraphics, 80, 281, 160, 22, 2957853, 16777215);
    GraphicsUtil.drawFrame(screenGraphics, 81, 282, 158, 20, 9937231, 16777215);
    DialogPanel.drawText(screenGraphics, "生命值:" + GameState.health + "/" + GameState.maxHealth(), 30, 40, 0, 20);
    DialogPanel.drawText(screenGraphics, "怒气值:" + GameState.gauge + "/" + GameState.maxGauge(), 30, 60, 0, 20);
    // The gauge stage is shown out of a fixed 3.
    DialogPanel.drawText(screenGraphics, "怒气点:" + GameState.gaugeStage + "/" + 3, 30, 80, 0, 20);
    DialogPanel.drawText(screenGraphics, "经验值:" + GameState.experience + "/" + GameState.expToNext(), 30, 100, 0, 20);

    DialogPanel.drawText(screenGraphics, "按5键选择称号", 160, 215, 16777215, 17);
    DialogPanel.drawText(screenGraphics, "攻击:" + GameState.attackPower(), 20, 120, 0,0);
    DialogPanel.drawText(screenGraphics, "防御:" + GameState.defensePower(), 165, 120, 0, 0);
    DialogPanel.drawText(screenGraphics, "暴击:" + GameState.dodgeChance(), 20, 140, 0, 0);
    DialogPanel.drawText(screenGraphics, "闪避:" + GameState.speedValue(), 165, 140, 0, 0);
    DialogPanel.drawText(screenGraphics, "银两:" + GameState.gold, 160, 166, 0, 17);
    DialogPanel.drawFooter(screenGraphics, null, "返回");
    if(isKeyHeld(65536)) {
      this.menuScreen = 0;  //数字对应不同主菜单界面
      // Leaving also refunds any pending itemSlots points and resets paging, so the list screens
      // start at the top.
      for (int slot = 0;slot < this.itemSlots.length; ++slot) {
        GameState.pointPool += this.itemSlots[slot];
        this.itemSlots[slot] = 0;
      }
      this.equipPage = 0;
      this.cursor = 0;
      return;
    } else if (isKeyHeld(16416)){
      // The on-screen hint names this key as the title selector.
      menuScreen = 8;
    }
  }

  /**
   * Title picker: titleTexts holds three strings per title. The first is the name, the second is
   * the text shown when flags marks the title as held, and the third is the text shown otherwise.
   */
  private void renameScreen() {
    String menuTitle = "称号变更";
    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
    DialogPanel.drawOutlinedText(screenGraphics, menuTitle, -1, 9, 15597476, 6764371, 20);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[7], 80, 40, 160, 30);
    // The header shows the name of the title currently stored in partyIds[0].
    DialogPanel.drawText(screenGraphics, "称号:" + GameState.titleTexts[GameState.partyIds[0] * 3], 160, 43, 16777215, 17);

    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 80, 256, 80);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 165, 256, 80);

    // The description follows the cursor and switches to the held or not-held text according to
    // flags.
    DialogPanel.drawTypewriter(screenGraphics, GameState.flags[cursor] ? GameState.titleTexts[cursor * 3 + 1] : GameState.titleTexts[cursor * 3 + 2],
        0, 42, 173, 236, 80);

    for (int row = 0; row < 2; ++row) {
      NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[6], 55, 87 + row * 23, 160, 23);
    }
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[5], 55, 87 + (cursor - equipPage) * 23, 160, 23);

    // Two rows are always drawn, so the list must hold at least equipPage + 2 titles. Held titles
    // use one colour and the others use another.
    for(int row = 0; row < 2; ++row) {
      DialogPanel.drawText(screenGraphics, GameState.titleTexts[(this.equipPage + row) * 3],
          135, 87 + row * 23 + 2, GameState.flags[equipPage + row] ? 16711680 : 5328150, 17);
    }
    drawScrollbar(screenGraphics, 230, 87, 50,
        this.equipPage, GameState.titleTexts.length / 3 - 3);
    DialogPanel.drawFooter(screenGraphics, null, "返回");

    if (isKeyHeld(65536)) {
      // Back returns to screen 2, the screen whose confirm key opens this picker, and resets
      // paging.
      menuScreen = 2;
      cursor = 0;
      equipPage = 0;
      DialogPanel.reset(false);
      DialogPanel.resetMenuCursor();
      return;
    } else if (isKeyHeld(2304)) {
      ++this.cursor;
      // The cursor caps at the last title, titleTexts.length / 3 - 1, and the page scrolls once
      // the cursor passes the second visible row.
      if(this.cursor > GameState.titleTexts.length / 3 - 1) {
        this.cursor = GameState.titleTexts.length / 3 - 1;
      }
      if(this.cursor > 1 + this.equipPage) {
        ++this.equipPage;
      }
      DialogPanel.reset(false);
      DialogPanel.resetMenuCursor();
      return;
    } else if (isKeyHeld(1028)) {
      --this.cursor;
      if(this.cursor < 0) {
        this.cursor = 0;
      }
      if (this.cursor < this.equipPage) {
        --this.equipPage;
      }
      DialogPanel.reset(false);
      DialogPanel.resetMenuCursor();
      return;
    } else if (isKeyHeld(16416)) {
      // Only held titles can be chosen; confirming on one that is not held changes nothing.
      if(GameState.flags[cursor]) {
        GameState.partyIds[0] = cursor;
      }
      return;
    }
  }

  // 绘制滚动条：两端箭头、轨道与当前位置滑块
  private static void drawScrollbar(Graphics scrollGraphics, int arrowX, int arrowY, int trackLength, int scrollPosition, int visibleCount) {
    // Every cell is 15×15 and is cut from splashImages[8] by clipping and offsetting the whole
    // sheet. The top arrow clips the first cell and shifts the sheet left 15, so the second column
    // shows.
    scrollGraphics.setClip(arrowX, arrowY, 15, 15);
    scrollGraphics.drawImage(splashImages[8], arrowX - 15, arrowY, 0);
    scrollGraphics.setClip(arrowX, arrowY + trackLength - 15, 15, 15);
    // The bottom arrow uses the cell one column right and one row down on the sheet, drawn in the
    // last 15 pixels of the track.
    scrollGraphics.drawImage(splashImages[8], arrowX - 15, (arrowY + trackLength - 15) - 15, 0);
    // Track cells are filled from both ends toward the middle, trackLength / 15 / 2 steps each; a
    // length of 92 gives 3 steps per end.
    for(int step = 0; step < trackLength / 15 / 2; ++step) {
      scrollGraphics.setClip(arrowX, arrowY + 15 + step * 15, 15, 15);
      scrollGraphics.drawImage(splashImages[8], arrowX, arrowY + 15 + step * 15, 0);
      scrollGraphics.setClip(arrowX, arrowY + trackLength - 15 - 15 - step * 15, 15, 15);
      scrollGraphics.drawImage(splashImages[8], arrowX, arrowY + trackLength - 15 - 15 - step * 15, 0);
    }
    // The thumb sits 7 + position × ((trackLength - 15) / max(visibleCount - 1, 1)) below arrowY.
    // For example, length 92, count 5 and position 2 give 77 / 4 = 19 and an offset of 45. The
    // clip is left on this cell and is not restored.
    scrollGraphics.setClip(arrowX, arrowY + 7 + scrollPosition * ((trackLength - 15) / (visibleCount - 1 >= 1 ? visibleCount - 1 : 1)), 15, 15);
    scrollGraphics.drawImage(splashImages[8], arrowX, arrowY - 15 + 7 + scrollPosition * ((trackLength - 15) / (visibleCount - 1 >= 1 ? visibleCount - 1 : 1)), 0);
  }

  /**
   * Equipment picker for the current category. Category 0 lists types 0 and 1, category 1 lists
   * type 2 and category 2 lists type 3. Confirming swaps the chosen stack into slot partyIds[1 +
   * category] and returns the old item to the inventory.
   */
  private void equipScreen() {
    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
    DialogPanel.drawOutlinedText(screenGraphics, this.categoryNames[this.category], -1, 9, 15597476, 6764371, 20);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[7], 80, 40, 160, 30);

    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 80, 256, 80);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 165, 256, 80);

    for (int row = 0; row < 3; ++row) {
      NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[6], 55, 87 + row * 23, 160, 23);
    }
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[5], 55, 87 + (cursor - this.equipPage) * 23, 160, 23);
    int itemCount = 0;
    int itemIndex = 0;

    // Only stacks with a positive count are listed; the category switch picks which types count.
    // As in the sell page, all later matches are counted but at most four names are drawn.
    for(int index = this.equipPage; index < GameState.stats.length / 9; ++index) {
      if(GameState.stats[index * 9 + 6] > 0) {
        switch (category) {
          case 0:
            if(GameState.stats[index * 9 + 7] == 0 || GameState.stats[index * 9 + 7] == 1) {
              if(itemCount < 4) {
                DialogPanel.drawText(screenGraphics, GameState.itemNames[index],
                    135, 87 + itemCount * 23 + 2, 16711680, 17);
                if(itemCount == this.cursor - this.equipPage) {
                  itemIndex = index;
                }
              }
              ++ itemCount;
            }
            break;
          case 1:
            if (GameState.stats[index * 9 + 7] == 2) {
              if (itemCount < 4) {
                DialogPanel.drawText(screenGraphics, GameState.itemNames[index],
                    135, 87 + itemCount * 23 + 2, 16711680, 17);
                if (itemCount == this.cursor - this.equipPage) {
                  itemIndex = index;
                }
              }
              ++itemCount;
            }
            break;
          case 2:
            if (GameState.stats[index * 9 + 7] == 3) {
              if (itemCount < 4) {
                DialogPanel.drawText(screenGraphics, GameState.itemNames[index],
                    135, 87 + itemCount * 23 + 2, 16711680, 17);
                if (itemCount == this.cursor - this.equipPage) {
                  itemIndex = index;
                }
              }
              ++itemCount;
            }
            break;
        }
      }
    }
    // The header and description depend on whether the highlighted item, or item 0 when the list
    // is empty, has stock; otherwise "无" plus the category name is shown.
    if(GameState.stats[itemIndex * 9 + 6] > 0) {
      // A slot value below 0 means nothing is equipped, and "无" is shown in that case.
      DialogPanel.drawText(screenGraphics, this.categoryNames[category] + ":" +
          (GameState.partyIds[1 + category] >= 0 ? GameState.itemNames[GameState.partyIds[1 + category]] : "无"), 160, 43, 16777215, 17);
      DialogPanel.drawTypewriter(screenGraphics, GameState.menuItems[itemIndex], 0, 42, 173, 236, 80);
    } else {
      DialogPanel.drawText(screenGraphics, "无" + this.categoryNames[category], 160, 43, 16777215, 17);
    }
    // Same scroll count rule as the sell page, with a shorter track for three rows.
    drawScrollbar(screenGraphics, 230, 87, 69,
        this.equipPage, itemCount + this.equipPage - 3 > 1 ? itemCount + this.equipPage - 3 : 1);
    DialogPanel.drawFooter(screenGraphics, null, "返回");

    String[] equipMessage = new String[] {
        "是否装备" + GameState.itemNames[itemIndex] + "?",
        GameState.itemNames[itemIndex] + "装备成功", "装备失败,无装备"
    };
    DialogPanel.drawFooter(screenGraphics, null, "返回");
    switch(uiState) {
      case 0:
        if (isKeyHeld(65536)) {
          this.equipPage = 0;
          this.cursor = 0;
          this.cursorIndex = 0;
          // Back returns to screen 4, the value mainMenu sets for its third entry, after clearing
          // paging.
          this.menuScreen = 4;
          this.cursor = 0;
          DialogPanel.reset(false);
          DialogPanel.resetMenuCursor();
          return;
        } else if (isKeyHeld(2304)) {
          if (itemCount + this.equipPage - 1 > 0) {
            ++this.cursor;
            if (this.cursor > itemCount + this.equipPage - 1) {
              this.cursor = itemCount + this.equipPage - 1;
            }
            // Three rows are visible here, so the page scrolls once the cursor passes equipPage +
            // 2.
            if (this.cursor > 2 + this.equipPage) {
              ++this.equipPage;
            }
            DialogPanel.reset(false);
            DialogPanel.resetMenuCursor();
            return;
          }
        } else if (isKeyHeld(1028)) {
          if (itemCount + this.equipPage - 1 > 0) {
            --this.cursor;
            if (this.cursor < 0) {
              this.cursor = 0;
            }
            if (this.cursor < this.equipPage) {
              --this.equipPage;
            }
            DialogPanel.reset(false);
            DialogPanel.resetMenuCursor();
            return;
          }
        } else if (isKeyHeld(16416)) {
          // Confirming re-checks that the highlighted item fits the category and is in stock; on
          // success it opens the yes/no prompt (state 1), otherwise the failure message (state 4).
          switch (this.category) {
            case 0:
              if (GameState.stats[itemIndex * 9 + 7] == 0 || GameState.stats[itemIndex * 9 + 7] == 1) {
                if (GameState.stats[itemIndex * 9 + 6] > 0) {
                  this.uiState = 1;
                } else {
                  this.uiState = 4;
                }
              } else {
                this.uiState = 4;
              }
              break;
            case 1:
              if (GameState.stats[itemIndex * 9 + 7] == 2) {
                if (GameState.stats[itemIndex * 9 + 6] > 0) {
                  this.uiState = 1;
                } else {
                  this.uiState = 4;
                }
              } else {
                this.uiState = 4;
              }
              break;
            case 2:
              if (GameState.stats[itemIndex * 9 + 7] == 3) {
                if (GameState.stats[itemIndex * 9 + 6] > 0) {
                  this.uiState = 1;
                } else {
                  this.uiState = 4;
                }
              } else {
                this.uiState = 4;
              }
              break;
          }
          DialogPanel.reset(false);
          DialogPanel.resetMenuCursor();
          return;
        }
        break;
      case 1:
      case 2:
        drawTiledFrame(this.splashImages[16], 0, 90, 60);
        this.screenGraphics.setClip(0, 0, 320, 240);
        this.screenGraphics.setColor(0);
        this.screenGraphics.drawString(equipMessage[0], 160, 96, 17);
        this.screenGraphics.setColor(this.uiState == 1 ? 16711680 : 0);
        this.screenGraphics.drawString("是", 120, 121, 17);
        this.screenGraphics.setColor(this.uiState == 2 ? 16711680 : 0);
        this.screenGraphics.drawString("否", 200, 121, 17);
        if (isKeyHeld(4112)) {
          this.uiState = 1;
          return;
        } else if (isKeyHeld(8256)) {
          this.uiState = 2;
          return;
        } else if (isKeyHeld(16416)) {
          // Choosing 是 advances only if the stack still has stock; otherwise the prompt stays
          // open.
          if (this.uiState == 1){
            if (GameState.stats[itemIndex * 9 + 6] > 0) {
              this.uiState = 3;
            }
          } else {
            this.uiState = 0;
            return;
          }
          return;
        }
        break;
      case 3:
        drawTiledFrame(this.splashImages[16], 0, 90, 60);
        this.screenGraphics.setClip(0, 0, 320, 240);
        this.screenGraphics.setColor(0);
        this.screenGraphics.drawString(equipMessage[1], 160, 96, 17);
        if (isKeyHeld(16416)) {
          this.uiState = 0;
          // 换下的旧装备放回背包
          int previousItem = GameState.partyIds[1 + this.category];
          -- GameState.stats[itemIndex * 9 + 6];
          GameState.partyIds[1 + this.category] = itemIndex;
          if(previousItem != -1) {
            ++ GameState.stats[previousItem * 9 + 6];
          }
          // The page and cursor shift together as in the sell page, so the highlight keeps its
          // screen row.
          if(this.cursor > this.equipPage && this.equipPage != 0) {
            -- this.equipPage;
            -- this.cursor;
          }
          DialogPanel.reset(false);
          return;
        }
        break;
      case 4:
        drawTiledFrame(this.splashImages[16], 0, 90, 60);
        this.screenGraphics.setClip(0, 0, 320, 240);
        this.screenGraphics.setColor(0);
        this.screenGraphics.drawString(equipMessage[2], 160, 96, 17);
        // Confirming the failure message returns to browsing without changing any stock.
        if (isKeyHeld(16416)) {
          this.uiState = 0;
          return;
        }
    }
  }
}
