/*
 * Draws and drives the in-game menu screens: the equipment and item lists with their use dialog,
 * the category pickers, the skill grid, the save-slot list, a step-by-step asset loader and the
 * return to the main menu. Each draw method is called once per frame, repaints the whole screen
 * into screenGraphics from splashImages, then reads held keys and updates cursor fields and the
 * static mode fields that choose what the next frame shows (menuScreen, gameMode, deathChoice,
 * frameCount, dialogState). Item data lives in GameState.stats as records of nine ints per item,
 * where field 6 is the count held and field 7 the kind, while GameState.partyIds holds equipped
 * record indices. The list screens share cursor, category and equipPage, so each screen clears
 * them when it hands control to another.
 */
package main;

import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import unnamed.DialogPanel;
import unnamed.FontSizes;
import unnamed.GraphicsUtil;
import unnamed.MusicPlayer;
import unnamed.NinePatchRenderer;

public final class MenuScreen extends GameState2 implements FontSizes {

   public static Image animImages2[];
   /**
    * Fixed-index image table; resetToMenu fills slots 1, 2, 4, 6, 9, 18, 19 and 20, and the draw
    * methods here also read slots 5, 7, 11, 12, 13 and 16, which must already be loaded.
    */
   private static Image splashImages[] = new Image[22];
   private static Image bboxImage;
   private Image animImages[];
   private static Image introImageB;
   private static Image introImageC;
   private String authorName;
   private static int selectedIndex;
   private int loadStep;
   /**
    * Step counter for loadAssets, starting at 0 and advanced once per call; it also sets the
    * progress bar length.
    */
   private static int dialogState;
   static int frameCounter2 = 0;
   /**
    * Step of the item use dialog in drawItemUseMenu; being static, the step survives leaving and
    * re-entering that screen.
    */
   static byte deathChoice = 0;
   /**
    * Which menu screen is active; the code here sets 0, 5, 11 and 12.
    */
   static int menuScreen = 0;
   private int cursorIndex;
   /**
    * Chosen picker entry, copied from cursor when drawEquipMenu or drawItemMenu opens a list.
    */
   private int category;
   /**
    * In the lists, the index of the highlighted entry counted from the start of the list; in the
    * skill grid it packs column * 10 + row.
    */
   private int cursor;
   /**
    * Scroll offset of the lists: the entry index shown in the first visible row.
    */
   private int equipPage;
   private String itemCategories[];
   static int dialogType;
   static String dialogLines[];
   public static int frameCount;
   /**
    * Selected save slot, always kept in 0..2 by wrap-around.
    */
   private static int archiveSlot;
   /**
    * One flag per save slot that picks the label drawn and whether confirming opens the
    * load/delete step; deleting a slot clears its flag.
    */
   private boolean archiveExists[];
   public MusicPlayer soundPlayer = new MusicPlayer();
   private boolean inGame;
   private int equipCount;
   private int blinkTick2;
   private int inventoryCursor;

   /**
    * The equipped record is GameState.partyIds[1], and its field 7 decides the call; kinds other
    * than 0 and 1 leave actorPool[slot] untouched.
    */
   public static void useSlot(int slot)
   {
       // Action depends on the type of the equipped weapon
       switch(GameState.stats[GameState.partyIds[1] * 9 + 7])
       {
       case 0:
           actorPool[slot].setAction(slot, 0);
           return;

       case 1:
           actorPool[slot].setAction(slot + 0, 0);
           return;
       }
   }

   /**
    * Lists held items of the chosen category and runs the use dialog over them: category 0 shows
    * kinds 0 to 3 with names only, category 1 shows kind 4 with the count appended. Records are
    * scanned from index equipPage, matchCount counts every match, only the first five get a line,
    * and selectedItem is the record on the highlighted row, staying 0 when that row is empty.
    */
   private void drawItemUseMenu()
   {
       GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
       DialogPanel.drawOutlinedText(screenGraphics, itemCategories[category], -1, 9, 0xedffa4, 0x673753, 20);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[7], 80, 40, 160, 30);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 38, 256, 123);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 165, 256, 80);
       // Four row frames, 23 pixels apart, at y 50, 73, 96 and 119.
       for(int i = 0; i < 4; i++)
           NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[6], 55, (87 + i * 23) - 37, 160, 23);

       // Highlight frame drawn over the row cursor - equipPage, e.g. cursor 5 with equipPage 2
       // lights the fourth row at y 119.
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[5], 55, (87 + (cursor - equipPage) * 23) - 37, 160, 23);
       int matchCount = 0;
       int selectedItem = 0;
       for(int i = equipPage; i < GameState.stats.length / 9; i++)
       {
           // Records with a count of zero or less are never listed, so a used-up item drops out of
           // the list on the next frame.
           if(GameState.stats[i * 9 + 6] <= 0)
               continue;
           switch(category)
           {
           case 0:
               if(GameState.stats[i * 9 + 7] == 0 || GameState.stats[i * 9 + 7] == 1 || GameState.stats[i * 9 + 7] == 2 || GameState.stats[i * 9 + 7] == 3)
               {
                   if(matchCount < 5)
                   {
                       // Anchor 17 is HCENTER|TOP, so names are centred on x 135, two pixels below
                       // the top of row matchCount (y 52 + 23 * matchCount).
                       DialogPanel.drawText(screenGraphics, GameState.itemNames[i], 135, 87 + matchCount * 23 + 2 - 37, 0xff0000, 17);
                       if(matchCount == cursor - equipPage)
                           selectedItem = i;
                   }
                   matchCount++;
               }
               break;

           case 1:
               if(GameState.stats[i * 9 + 7] == 4)
               {
                   if(matchCount < 5)
                   {
                       // A consumable with count 3 is shown as its name, then X, then 3.
                       DialogPanel.drawText(screenGraphics, (new StringBuffer()).append(GameState.itemNames[i]).append("X").append(GameState.stats[i * 9 + 6]).toString(), 135, 87 + matchCount * 23 + 2 - 37, 0xff0000, 17);
                       if(matchCount == cursor - equipPage)
                           selectedItem = i;
                   }
                   matchCount++;
               }
               break;
           }
       }

       // The description box is filled only when at least one entry exists.
       if(matchCount + equipPage > 0)
           DialogPanel.drawTypewriter(screenGraphics, GameState.menuItems[selectedItem], 0, 42, 173, 236, 80);
       // Scrollbar range is the entry total minus 3, never below 1; six entries at equipPage 0
       // give 3.
       drawScrollbar(screenGraphics, 230, 50, 92, equipPage, (matchCount + equipPage) - 3 > 1 ? (matchCount + equipPage) - 3 : 1);
       DialogPanel.drawFooter(screenGraphics, null, "\u8FD4\u56DE");
       // The three messages are rebuilt every frame from selectedItem: index 0 is the question, 1
       // the success text and 2 the failure text used by the dialog steps below.
       String dialogMsg[] = new String[3];
       dialogMsg[0] = (new StringBuffer()).append("\u662F\u5426\u4F7F\u7528").append(GameState.itemNames[selectedItem]).append("?").toString();
       dialogMsg[1] = (new StringBuffer()).append("\u4F7F\u7528").append(GameState.itemNames[selectedItem]).append("\u6210\u529F").toString();
       dialogMsg[2] = "\u4F7F\u7528\u7269\u54C1\u5931\u8D25\u65E0\u7269\u54C1";
       DialogPanel.drawFooter(screenGraphics, null, "\u8FD4\u56DE");
       // 0: browsing, 1/2: yes/no prompt, 3: success message, 4: failure message
       switch(deathChoice)
       {
       case 0:
           // Mask 0x10000 leaves to menuScreen 5 and clears the list position, so the next list
           // opens at the top.
           if(isKeyHeld(0x10000))
           {
               equipPage = 0;
               cursor = 0;
               cursorIndex = 0;
               menuScreen = 5;
               cursor = 0;
               DialogPanel.reset(false);
               DialogPanel.resetMenuCursor();
               return;
           }
           // Mask 2304 moves down, clamped to the last entry; the page scrolls once the cursor
           // passes the fourth visible row. Example: equipPage 0, cursor 3 to 4, 4 > 3 so
           // equipPage becomes 1 and the highlight stays on row four.
           if(isKeyHeld(2304))
           {
               // With one entry or none the cursor does not move.
               if(matchCount + equipPage - 1 > 0)
               {
                   cursor++;
                   if(cursor > matchCount + equipPage - 1)
                       cursor = matchCount + equipPage - 1;
                   if(cursor > 3 + equipPage)
                       equipPage++;
                   DialogPanel.reset(false);
                   DialogPanel.resetMenuCursor();
                   return;
               }
               break;
           }
           // Mask 1028 moves up, never below 0, and scrolls back when the cursor goes above the
           // first visible row.
           if(isKeyHeld(1028))
           {
               if(matchCount + equipPage - 1 > 0)
               {
                   cursor--;
                   if(cursor < 0)
                       cursor = 0;
                   if(cursor < equipPage)
                       equipPage--;
                   DialogPanel.reset(false);
                   DialogPanel.resetMenuCursor();
                   return;
               }
               break;
           }
           // Confirming goes to the question step if the record is still held, otherwise straight
           // to the failure message.
           if(isKeyHeld(16416))
           {
               if(GameState.stats[selectedItem * 9 + 6] > 0)
                   deathChoice = 1;
               else
                   deathChoice = 4;
           }
           break;

       case 1:
       case 2:
           // Yes/no question: mask 4112 selects yes (1), 8256 selects no (2), and the selected
           // answer is drawn in red.
           drawTiledFrame(splashImages[16], 0, 90, 60);
           screenGraphics.setClip(0, 0, 320, 240);
           screenGraphics.setColor(0);
           screenGraphics.drawString(dialogMsg[0], 160, 96, 17);
           screenGraphics.setColor(deathChoice != 1 ? 0 : 0xff0000);
           screenGraphics.drawString("\u662F", 120, 121, 17);
           screenGraphics.setColor(deathChoice != 2 ? 0 : 0xff0000);
           screenGraphics.drawString("\u5426", 200, 121, 17);
           if(isKeyHeld(4112))
           {
               deathChoice = 1;
               return;
           }
           if(isKeyHeld(8256))
           {
               deathChoice = 2;
               return;
           }
           // Confirming yes only moves to the success message; nothing is consumed until that
           // message is dismissed. Confirming no returns to browsing.
           if(isKeyHeld(16416))
               if(deathChoice == 1)
               {
                   if(GameState.stats[selectedItem * 9 + 6] > 0)
                       deathChoice = 3;
               } else
               {
                   deathChoice = 0;
                   return;
               }
           break;

       case 3:
           drawTiledFrame(splashImages[16], 0, 90, 60);
           screenGraphics.setClip(0, 0, 320, 240);
           screenGraphics.setColor(0);
           screenGraphics.drawString(dialogMsg[1], 160, 96, 17);
           // Dismissing the success message is what applies the item, then the dialog returns to
           // browsing.
           if(isKeyHeld(16416))
           {
               deathChoice = 0;
               switch(category)
               {
               case 0:
                   if(GameState.stats[selectedItem * 9 + 6] > 0)
                   {
                       // Swap the item into its equipment slot and return the old one to the inventory
                       int indexA = 0;
                       // Kinds 0 and 1 go into partyIds[1], kind 2 into partyIds[2], kind 3 into
                       // partyIds[3].
                       if(GameState.stats[selectedItem * 9 + 7] == 0 || GameState.stats[selectedItem * 9 + 7] == 1)
                           indexA = 0;
                       else
                       if(GameState.stats[selectedItem * 9 + 7] == 2)
                           indexA = 1;
                       else
                       if(GameState.stats[selectedItem * 9 + 7] == 3)
                           indexA = 2;
                       // The held count of the new item drops by one and the replaced item's count
                       // rises, so whatever is equipped is not counted as held. Example: equipping
                       // record 5 over record 2 does stats[5*9+6]-- and stats[2*9+6]++.
                       int previousItem = GameState.partyIds[indexA + 1];
                       GameState.stats[selectedItem * 9 + 6]--;
                       GameState.partyIds[indexA + 1] = selectedItem;
                       GameState.stats[previousItem * 9 + 6]++;
                       DialogPanel.reset(false);
                   }
                   break;

               case 1:
                   // Consumables are recognised by fixed record index 16 to 20; any other kind-4
                   // record reaches success but its count is left unchanged.
                   if(selectedItem == 16)
                   {
                       GameState.healHealth(150);
                       GameState.stats[selectedItem * 9 + 6]--;
                   } else
                   if(selectedItem == 17)
                   {
                       GameState.healHealth(GameState.maxHealth() / 2);
                       GameState.stats[selectedItem * 9 + 6]--;
                   } else
                   if(selectedItem == 18)
                   {
                       GameState.chargeGauge(50);
                       GameState.stats[selectedItem * 9 + 6]--;
                   } else
                   if(selectedItem == 19)
                   {
                       GameState.chargeGauge(GameState.maxGauge());
                       GameState.stats[selectedItem * 9 + 6]--;
                   } else
                   if(selectedItem == 20)
                   {
                       GameState.bonusBase += 20;
                       GameState.stats[selectedItem * 9 + 6]--;
                   }
                   break;
               }
               // When the used record runs out, the cursor steps back one row, and the page
               // scrolls back too while it is above 0.
               if(GameState.stats[selectedItem * 9 + 6] <= 0)
               {
                   if(cursor > equipPage)
                       if(equipPage != 0)
                       {
                           equipPage--;
                           cursor--;
                       } else
                       if(cursor != 0)
                           cursor--;
                   DialogPanel.reset(false);
                   return;
               }
           }
           break;

       case 4:
           drawTiledFrame(splashImages[16], 0, 90, 60);
           screenGraphics.setClip(0, 0, 320, 240);
           screenGraphics.setColor(0);
           screenGraphics.drawString(dialogMsg[2], 160, 96, 17);
           if(isKeyHeld(16416))
               deathChoice = 0;
           break;
       }
   }

   /**
    * Picker for the three equipment categories; confirming copies cursor into category and opens
    * the list screen 11, back returns to screen 0. Rows sit at y 60, 108 and 156 because i * 145 /
    * 3 is 0, 48 and 96.
    */
   private void drawEquipMenu()
   {
       String indices[] = new String[3];
       indices[0] = "\u6B66\u5668";
       indices[1] = "\u88C5\u5907";
       indices[2] = "\u9970\u54C1";
       GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
       DialogPanel.drawOutlinedText(screenGraphics, "\u6B66\u5668\u88C5\u5907", -1, 9, 0xedffa4, 0x673753, 20);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 55, 256, 155);
       for(int i = 0; i < indices.length; i++)
       {
           NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[7], 64, 60 + i * 145 / 3, 192, 39);
           DialogPanel.drawText(screenGraphics, indices[i], 160, 60 + i * 145 / 3 + 3, cursor != i ? 0xffffff : 0xff0000, 17);
       }

       if(isKeyHeld(0x10000))
       {
           menuScreen = 0;
           equipPage = 0;
           cursor = 0;
       } else
       if(isKeyHeld(49184))
       {
           menuScreen = 11;
           category = cursor;
           equipPage = 0;
           cursor = 0;
       }
       // Up and down wrap around the three entries, e.g. moving up from 0 lands on 2.
       if(isKeyHeld(5140))
       {
           if(--cursor < 0)
           {
               cursor = indices.length - 1;
               return;
           }
       } else
       if(isKeyHeld(10560) && ++cursor > indices.length - 1)
       {
           cursor = 0;
           return;
       }
   }

   /**
    * Picker for the two item categories; confirming copies cursor into category and opens the list
    * screen 12, back returns to screen 0.
    */
   private void drawItemMenu()
   {
       String indices[] = new String[2];
       indices[0] = "\u7269\u54C1";
       indices[1] = "\u9053\u5177";
       GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
       DialogPanel.drawOutlinedText(screenGraphics, "\u7269\u54C1\u9053\u5177", -1, 9, 0xedffa4, 0x673753, 20);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 55, 256, 155);
       for(int i = 0; i < indices.length; i++)
       {
           NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[7], 64, 85 + i * 60, 192, 40);
           DialogPanel.drawText(screenGraphics, indices[i], 160, 80 + i * 60 + 15, cursor != i ? 0xffffff : 0xff0000, 17);
           GraphicsUtil.drawFrame(screenGraphics, 59, 80 + i * 60, 59, 50, 0xffffff, 0x500503);
           GraphicsUtil.drawFrame(screenGraphics, 60, 80 + i * 60 + 1, 57, 48, 0x3c7e18, 0x500503);
           // Icon strip: each entry shows its own 57 pixel wide cell
           screenGraphics.setClip(60, 80 + i * 60 + 1 + 3, 57, 48);
           // The strip is shifted left by 57 per entry, so entry 1 draws it at x 3 and its pixels
           // 57 to 113 fall inside the clip starting at x 60.
           screenGraphics.drawImage(splashImages[11], 65 - i * 57 - 5, 80 + i * 60 + 1 + 3, 0);
       }

       if(isKeyHeld(0x10000))
       {
           menuScreen = 0;
           equipPage = 0;
           cursor = 0;
       } else
       if(isKeyHeld(49184))
       {
           menuScreen = 12;
           category = cursor;
           equipPage = 0;
           cursor = 0;
       }
       if(isKeyHeld(5140))
       {
           if(--cursor < 0)
           {
               cursor = indices.length - 1;
               return;
           }
       } else
       if(isKeyHeld(10560) && ++cursor > indices.length - 1)
       {
           cursor = 0;
           return;
       }
   }

   /**
    * Skill grid of three columns by three rows where skill index is col + row * 3 and cursor is
    * col * 10 + row; cursor 21 means column 2, row 1, skill 5. One tech point buys one level,
    * subject to the prerequisite rules below.
    */
   private void drawSkillMenu()
   {
       GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
       DialogPanel.drawOutlinedText(screenGraphics, "\u62DB\u5F0F\u5B66\u4E60", -1, 9, 0xedffa4, 0x673753, 20);
       // Locked skill icons first, then the learned or always available ones over them
       for(int col = 0; col < 3; col++)
       {
           for(int row = 0; row < 3; row++)
           {
               screenGraphics.setClip(45 + col * 79, 40 + row * 35, 38, 28);
               // The sheet holds lit icons in cells 0 to 2 and dim ones in cells 3 to 5, one sheet
               // row per grid row, so the extra 38 * 3 shift selects the dim cell.
               screenGraphics.drawImage(splashImages[12], 45 + col * 79 - col * 38 - 38 * 3, 40 + row * 35 - row * 28, 0);
           }

       }

       for(int col = 0; col < 3; col++)
       {
           for(int row = 0; row < 3; row++)
               if(GameState.skillLevels[col + row * 3] > 0 || col + row * 3 == 0 || col + row * 3 == 3)
               {
                   screenGraphics.setClip(45 + col * 79, 40 + row * 35, 38, 28);
                   screenGraphics.drawImage(splashImages[12], 45 + col * 79 - col * 38, 40 + row * 35 - row * 28, 0);
                   screenGraphics.setColor(0xffffff);
                   screenGraphics.setFont(FontSizes.FontHolder);
                   // Anchor 40 is RIGHT|BOTTOM, so the level is drawn in the icon's lower right
                   // corner.
                   screenGraphics.drawString((new StringBuffer()).append(GameState.skillLevels[col + row * 3]).toString(), (45 + col * 79 + 38) - 3, (40 + row * 35 + 28) - 1, 40);
               }
       }
       Graphics graphics = screenGraphics;
       // The cursor box is placed from the packed cursor: cursor / 10 picks the column, 79 pixels
       // apart, cursor % 10 the row, 35 pixels apart, one pixel higher than the icon.
       int boxX = 45 + cursor / 10 * 79;
       int boxY = 40 + cursor % 10 * 35 - 1;
       int boxColor = 0xff0000;
       int padding = 0;
       int boxHeight = 29;
       int boxWidth = 38;
       int y = boxY;
       int x = boxX;
       Graphics g = graphics;
       if(x == -1)
           x = 141;
       g.setClip(0, 0, 320, 240);
       g.setColor(0);
       g.drawRect(x, y, boxWidth, boxHeight);
       g.setColor(boxColor);
       g.drawRect(x + 1, y + 1, boxWidth - 2, boxHeight - 2);
       // Marker slots cover only skills 0, 1, 3 and 4; the strip's left 16 pixel cell is drawn
       // first and the right cell replaces it once the skill reaches its maximum level.
       for(int col = 0; col < 2; col++)
       {
           for(int row = 0; row < 2; row++)
           {
               screenGraphics.setClip(100 + col * 79, 48 + row * 35, 16, 16);
               screenGraphics.drawImage(splashImages[13], 100 + col * 79 - 16, 48 + row * 35, 0);
           }

       }

       for(int col = 0; col < 2; col++)
       {
           for(int row = 0; row < 2; row++)
               if(GameState.skillLevels[col + row * 3] >= GameState.skillMaxLevels[col + row * 3])
               {
                   screenGraphics.setClip(100 + col * 79, 48 + row * 35, 16, 16);
                   screenGraphics.drawImage(splashImages[13], 100 + col * 79, 48 + row * 35, 0);
               }
       }

       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 165, 256, 80);
       // The description uses the same index as the grid, column plus row times 3.
       DialogPanel.drawTypewriter(screenGraphics, GameState.skillDescriptions[cursor / 10 + cursor % 10 * 3], 0, 42, 173, 236, 80);
       GraphicsUtil.drawFrame(screenGraphics, 80, 281, 160, 22, 0x2d221d, 0xffffff);
       GraphicsUtil.drawFrame(screenGraphics, 81, 282, 158, 20, 0x97a14f, 0xffffff);
       DialogPanel.drawText(screenGraphics, (new StringBuffer()).append("\u6280\u80FD\u70B9:").append(GameState.techPoints).toString(), 160, 140, 0, 17);
       if(isKeyHeld(0x10000))
       {
           menuScreen = 0;
           equipPage = 0;
           cursor = 0;
       } else
       if(isKeyHeld(49184) && GameState.techPoints > 0)
           // Skills other than the roots of each row need the previous skill maxed out first
           if(cursor / 10 + cursor % 10 * 3 != 0 && cursor / 10 + cursor % 10 * 3 != 3 && cursor / 10 + cursor % 10 * 3 != 6 && cursor / 10 + cursor % 10 * 3 != 7 && cursor / 10 + cursor % 10 * 3 != 8)
           {
               if(cursor / 10 + cursor % 10 * 3 - 1 >= 0 && GameState.skillLevels[cursor / 10 + cursor % 10 * 3 - 1] >= GameState.skillMaxLevels[cursor / 10 + cursor % 10 * 3 - 1] && GameState.skillMaxLevels[cursor / 10 + cursor % 10 * 3] > GameState.skillLevels[cursor / 10 + cursor % 10 * 3])
               {
                   GameState.skillLevels[cursor / 10 + cursor % 10 * 3]++;
                   GameState.techPoints--;
                   // Upgrades through this branch add 2 to unlockB for skills 0 to 2 and 2 to
                   // unlockA for skills 3 to 5.
                   switch(cursor / 10 + cursor % 10 * 3)
                   {
                   case 0:
                   case 1:
                   case 2:
                       GameState.unlockB += 2;
                       break;

                   case 3:
                   case 4:
                   case 5:
                       GameState.unlockA += 2;
                       break;

                   default:
                       break;
                   }
               }
           } else
           if(GameState.skillMaxLevels[cursor / 10 + cursor % 10 * 3] > GameState.skillLevels[cursor / 10 + cursor % 10 * 3])
           {
               GameState.skillLevels[cursor / 10 + cursor % 10 * 3]++;
               GameState.techPoints--;
               // Through this branch skill 0 adds 2 to unlockB and skill 3 adds 1 to unlockA;
               // skills 6, 7 and 8 change only their level.
               switch(cursor / 10 + cursor % 10 * 3)
               {
               case 0:
                   GameState.unlockB += 2;
                   break;

               case 3:
                   GameState.unlockA++;
                   break;

               default:
                   break;
               }
           }
       // Masks 1028 and 2304 move between rows 0 to 2 and 4112 and 8256 between columns in steps
       // of 10; each move resets the typewriter so the new description starts over.
       if(isKeyHeld(1028))
       {
           if(cursor % 10 > 0)
           {
               cursor--;
               DialogPanel.reset(false);
               return;
           }
       } else
       if(isKeyHeld(2304))
       {
           if(cursor % 10 < 2)
           {
               cursor++;
               DialogPanel.reset(false);
               return;
           }
       } else
       if(isKeyHeld(4112))
       {
           if(cursor / 10 > 0)
           {
               cursor -= 10;
               DialogPanel.reset(false);
               return;
           }
       } else
       if(isKeyHeld(8256) && cursor / 10 < 2)
       {
           cursor += 10;
           DialogPanel.reset(false);
           return;
       }
   }

   /**
    * Three save slots, each in a frame 60 pixels apart starting at y 60; the selected one gets an
    * inner frame and lighter text colours, and the label shows the slot number or the empty text
    * from archiveExists.
    */
   private void drawSaveMenu()
   {
       GraphicsUtil.fillScreen(screenGraphics, 0);
       screenGraphics.drawImage(splashImages[2], 0, 0, 20);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 12, 256, 30);
       DialogPanel.drawOutlinedText(screenGraphics, "\u5B58\u6863\u8BB0\u5F55", -1, 17, 0xedffa4, 0x673753, 20);
       for(int i = 0; i < 3; i++)
       {
           GraphicsUtil.drawFrame(screenGraphics, -1, 60 + i * 240 / 4 - 3, 142, 46, 0xffffff, 0x634324);
           if(archiveSlot == i)
           {
               GraphicsUtil.drawFrame(screenGraphics, -1, 60 + i * 240 / 4, 136, 40, 0x31177c, 0x8c8000);
               if(archiveExists[i])
                   DialogPanel.drawOutlinedText(screenGraphics, (new StringBuffer()).append("\u5B58\u6863\u8BB0\u5F55").append(i + 1).toString(), -1, 60 + i * 240 / 4 + 5, 0xedffa4, 0x734200, 20);
               else
                   DialogPanel.drawOutlinedText(screenGraphics, "\u65E0\u5B58\u6863\u8BB0\u5F55", -1, 60 + i * 240 / 4 + 5, 0xedffa4, 0x734200, 20);
           } else
           if(archiveExists[i])
               DialogPanel.drawOutlinedText(screenGraphics, (new StringBuffer()).append("\u5B58\u6863\u8BB0\u5F55").append(i + 1).toString(), -1, 60 + i * 240 / 4 + 5, 0xffff00, 0x611700, 20);
           else
               DialogPanel.drawOutlinedText(screenGraphics, "\u65E0\u5B58\u6863\u8BB0\u5F55", -1, 60 + i * 240 / 4 + 5, 0xffff00, 0x611700, 20);
       }

       DialogPanel.drawFooter(screenGraphics, "\u786E\u5B9A", "\u8FD4\u56DE");
       // 0: choose slot, 1: load or delete, 2: confirm delete
       switch(frameCount)
       {
       case 0:
           // Confirming an existing slot opens the load/delete step; confirming an empty slot
           // starts a new game with initScene(false) and gameMode 4.
           if(isKeyHeld(49184))
           {
               if(archiveExists[archiveSlot])
               {
                   DialogPanel.reset(false);
                   frameCount = 1;
               } else
               {
                   initScene(false);
                   DialogPanel.reset(false);
                   gameMode = 4;
                   MenuScreen.frameCounter2 = 0;
               }
           } else
           if(isKeyHeld(0x10000))
               gameMode = 5;
           // The slot cursor wraps, so moving up from slot 0 selects slot 2 and moving down from 2
           // selects 0.
           if(isKeyHeld(5140))
           {
               if(--archiveSlot < 0)
               {
                   archiveSlot = 2;
                   return;
               }
           } else
           if(isKeyHeld(10560) && ++archiveSlot > 2)
           {
               archiveSlot = 0;
               return;
           }
           break;

       case 1:
           int choice;
           // Result 1 loads: the scene is set up with initScene(true) before loadProgress fills
           // it, then gameMode 2. Result 2 goes to the delete question.
           if((choice = drawConfirmBox((new StringBuffer()).append("\u5B58\u6863").append(archiveSlot + 1).toString(), "\u8BFB\u53D6", "\u5220\u9664")) == 1)
           {
               initScene(true);
               loadProgress(archiveSlot);
               DialogPanel.reset(false);
               gameMode = 2;
           } else
           if(choice == 2)
           {
               DialogPanel.reset(false);
               frameCount = 2;
           }
           if(isKeyHeld(0x10000))
           {
               frameCount = 0;
               return;
           }
           break;

       case 2:
           if((choice = drawConfirmBox((new StringBuffer()).append("\u662F\u5426\u5220\u9664\u5B58\u6863").append(archiveSlot + 1).append("\u6570\u636E\uFF1F").toString(), "\u786E\u5B9A", "\u8FD4\u56DE")) == 1)
           {
               try {
                   // The record store name is authorName followed by the slot number, e.g. slot 2
                   // gives authorName plus "2"; a failed delete is ignored and the slot is still
                   // marked empty.
                   RecordStore.deleteRecordStore((new StringBuffer()).append(authorName).append(archiveSlot).toString());
               }catch(RecordStoreException ignore) {}
               archiveExists[archiveSlot] = false;
               DialogPanel.reset(false);
               frameCount = 0;
           } else
           if(choice == 2)
           {
               frameCount = 0;
               DialogPanel.reset(false);
           }
           if(isKeyHeld(0x10000))
           {
               frameCount = 0;
               return;
           }
           break;
       }
   }

   /**
    * Loader run once per frame, one step per call: step 1 drops the intro images and requests
    * garbage collection, step 3 reads the 22 animation files, steps 4 to 14 do nothing, step 15
    * loads the cg images, and step 16 ends loading without advancing the counter.
    */
   private void loadAssets()
   {
       GraphicsUtil.fillScreen(screenGraphics, 0);
       DialogPanel.drawOutlinedText(screenGraphics, "\u88C5\u8F7D\u4E2D....", -1, 187 + (26 - FontSizes.fontHeight >> 1), 0xedffa4, 0x611700, 20);
       // One loading step per call; the bottom line shows the progress
       int barWidth = 320 * dialogState / 16;
       screenGraphics.setColor(0xff0000);
       screenGraphics.drawLine(0, 239, 320, 239);
       screenGraphics.setColor(0xffffff);
       screenGraphics.drawLine(0, 239, barWidth, 239);
       switch(dialogState)
       {
       case 0:
           break;
       case 1:
           introImageC = null;
           bboxImage = null;
           introImageB = null;
           System.gc();
           break;
       case 2:
           break;
       case 3:
           try
           {
               tileSets = new Sprite[22];
               animImages2 = new Image[22];
               // Files are read as /anim/0.anim to /anim/21.anim; an exception on any file prints
               // a message and leaves the later tileSets entries empty.
               for(int i2 = 0; i2 < 22; i2++)
               {
                   DataInputStream datainputstream = new DataInputStream(getClass().getResourceAsStream((new StringBuffer()).append("/anim/").append(i2).append(".anim").toString()));
                   Sprite sprite = new Sprite();
                   tileSets[i2] = sprite;
                   sprite.readFrom(datainputstream, i2);
                   datainputstream.close();
               }

           }
           catch(Exception e)
           {
               System.out.println("Anim_err");
           }
           break;
       case 4:
           break;
       default:
           // For steps 5 to 14 the outer test is false and nothing happens; only 15 loads images
           // and anything above it finishes.
           if(dialogState <= 3 || dialogState > 14)
               if(dialogState == 15)
                   for(int i2 = 0; i2 < animImages.length; i2++)
                   {
                       try
                       {
                           // Image i2 comes from /cg/cg(i2+1).png; a missing file leaves that slot
                           // null and loading goes on, but animImages itself must already exist.
                           animImages[i2] = Image.createImage((new StringBuffer()).append("/cg/cg").append(i2 + 1).append(".png").toString());
                       }
                       catch(Exception e) {}
                   }

               else
               {
                   // Loading finished
                   subMode = 1;
                   gameMode = 3;
                   frameCounter2 = 0;
                   return;
               }
           break;
       }
       dialogState++;
   }

   /**
    * Returns to the main menu: drops the GameState item, quest and slot tables, releases images
    * before reloading the eight menu splash images into their fixed slots, resets menu fields and
    * switches to gameMode 5. Music starts only when animating is set, then the menu script starts
    * from storyLines[2].
    */
   private void resetToMenu()
   {
       GameState.itemNames = null;
       GameState.menuItems = null;
       GameState.stats = null;
       GameState.questExtra = null;
       GameState.slotValues = null;
       GameState.slotData = null;
       GameState.questData = null;
       releaseImages(true);
       loadSplashImage(1, "/splash1.png");
       loadSplashImage(4, "/splash4.png");
       loadSplashImage(2, "/splash2.png");
       loadSplashImage(6, "/splash6.png");
       loadSplashImage(9, "/splash9.png");
       loadSplashImage(18, "/splash18.png");
       loadSplashImage(19, "/splash19.png");
       loadSplashImage(20, "/splash20.png");
       subMode = 0;
       difficulty = 1;
       inGame = false;
       selectedIndex = -1;
       loadStep = 0;
       equipCount = 0;
       blinkTick2 = 0;
       inventoryCursor = 0;
       gameMode = 5;
       if(animating)
           soundPlayer.play("menu", true, 1);
       ScriptRunner.startMenu(GameState.storyLines[2]);
       purchased = 5;
   }

   // Rectangle overlap test; the last argument is not used
   private static boolean hitTest(int x, int y, int w, int h, int px, int py, int pw, int ph, int r)
   {
       // Comparisons are strict, so rectangles that only share an edge do not hit, e.g. x 0, w 10
       // against px 10 gives false.
       if(py + ph > y && py < y + h && px + pw > x && px < x + w)
            return true;
       return false;
   }
}
