/*
 * Draws and drives four menu screens, one frame per call, on a 240 by 320 canvas. They are a title
 * picker, a category-filtered equipment list, a consumable or use list, and a three-way category
 * chooser. Inventory data comes from GameData: unitStats holds nine ints per unit, with index 6
 * the count held and index 7 the type, while partyIds[0] is the chosen title and partyIds[1..3]
 * the equipped unit per category, or -1. All screens share cursor, scrollOffset and category. The
 * two list screens also share the static confirm-dialog step in state. Leaving a screen or picking
 * a category writes a new value into fireKey.
 */
package main;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.CommandListener;
import unnamed.Dialog;
import unnamed.Draw;
import unnamed.ItemTable;
import unnamed.Panel;

    public final class GameScreen extends GameBase implements CommandListener {
        public ItemTable menu = new ItemTable();
	/**
	 * Image slots used here are 2 for the background, 5 for the highlighted row, 6 for a plain
	 * row, 7 for the header panel, 8 for the scroll-bar tiles, 9 for frames, 11 for the category
	 * icon strip and 16 for the dialog panel.
	 */
	public static Image[] images = new Image[22];
	/**
	 * Confirm-dialog step shared by drawDeviceMenu and drawConsumableMenu. 0 is browsing, 1 and 2
	 * are the yes/no prompt with the first or second option highlighted, 3 is the success message
	 * and 4 is the failure message. It is static, so a step left open on one screen is still set
	 * when the other screen draws.
	 */
	static byte state=0;
        /**
         * Written as 0, 2, 4, 5 or 11 when a screen is left or a category is picked. It is never
         * read in this class.
         */
        static int fireKey=0;
	private int choice;
        /**
         * Selects the entry in categoryNames or altCategoryNames, and the equip slot
         * partyIds[1+category]. It is set from the cursor in drawEquipmentMenu.
         */
        private int category;
	/**
	 * Absolute index of the selected entry in the whole list, not in the visible rows. The
	 * movement code keeps it between scrollOffset and scrollOffset+3, or scrollOffset+4 on the
	 * five-row consumable screen, so the highlight lands on a visible row.
	 */
	private int cursor;
	/**
	 * Index of the first visible entry. Both drawing and the bounds in the key handlers are
	 * computed relative to it.
	 */
	private int scrollOffset;        
        private String[] categoryNames={"Vũ khí","Thiết bị","Phụ kiện"};
        private String[] altCategoryNames={"Hàng hóa","Đạo cụ"};
        
        /**
         * Lists titles from GameData.talentNames in groups of three strings: name, unlocked text
         * and locked text. Four rows show at a time, and one key press per frame is handled.
         * Selecting a title stores its index in partyIds[0].
         */
        private void drawTitleMenu()
            {
                Draw.drawImage(gfx,images[2],0,0);
                Panel.draw(gfx,images[9],24,5,192,30);
                Dialog.drawTitle(gfx,"Tiêu đề thay đổi",-1,9,15597476,6764371,20);
                Panel.draw(gfx,images[7],60,40,120,30);
                // partyIds[0]*3 points at the name string of the current title's group.
                Dialog.drawText(gfx,"Tiêu đề:"+GameData.talentNames[GameData.partyIds[0]*3],120,43,16777215,0x11);
                
                Panel.draw(gfx,images[9],24,80,192,106);
                Panel.draw(gfx,images[9],24,191,192,106);
                
                // Offset +1 picks the unlocked text and +2 the locked text, so the panel explains
                // either the title or how it is still locked.
                Dialog.drawWrapped(gfx,GameData.unlockedFlags[cursor]?GameData.talentNames[cursor*3+1]:GameData.talentNames[cursor*3+2],0,34,199,172,106);
                
                for(int i=0;i<4;i++) Panel.draw(gfx,images[6],35,87+i*23,120,23);
                // The highlight goes on the visible row cursor-scrollOffset, at 23 pixels per row.
                // With cursor 5 and scrollOffset 3 it sits on the third row, y=133.
                Panel.draw(gfx,images[5],35,87+(cursor-scrollOffset)*23,120,23);
                // Always draws four rows, so at least scrollOffset+4 titles must exist. Unlocked
                // titles are drawn red and locked ones a darker colour.
                for(int i=0;i<4;i++)
                    Dialog.drawText(gfx,GameData.talentNames[(scrollOffset+i)*3],95,87+(i)*23+2,GameData.unlockedFlags[scrollOffset+i]?0xff0000:0x514d16,0x11);
                // The last argument is the title count minus 3. For 12 titles (36 strings) it
                // passes 9, so the bar's step divides among 8 gaps.
                drawScrollBar(gfx,170,87,92,scrollOffset,GameData.talentNames.length/3-3);
                Dialog.drawSoftKeys(gfx,null,"Trở lại");
                // Going back resets cursor and scroll, so the next visit starts at the top.
                // Resetting the Dialog scroll also restarts the wrapped description.
                if(isKeyHeld(0x010000))
                    {fireKey=2;cursor=0;scrollOffset=0;Dialog.setScrolling(false);Dialog.resetScroll();}
                else if(isKeyHeld(0x900))
                    {cursor++;
                        // Clamps to the last title, then scrolls when the cursor passes the fourth
                        // visible row. From cursor 3 and scrollOffset 0, a press gives cursor 4,
                        // and since 4 > 3 the offset becomes 1, showing titles 1 to 4.
                        if(cursor>(GameData.talentNames.length/3-1))cursor=(GameData.talentNames.length/3-1);
                        if(cursor>(3+scrollOffset))scrollOffset++;
                    // Restarts the description scroll so the newly selected item's text starts
                    // from its beginning.
                    Dialog.setScrolling(false);Dialog.resetScroll();
                    }
                else if(isKeyHeld(0x404))
                    {cursor--;
                    if(cursor<0)cursor=0;
                    // Mirrors the downward case. Moving above the first visible row pulls the
                    // window up by one.
                    if(cursor<scrollOffset)scrollOffset--;
                    Dialog.setScrolling(false);Dialog.resetScroll();}
                else if(isKeyHeld(0x4020))
                {
                    // A locked title cannot be picked. The press is ignored with no message.
                    if(GameData.unlockedFlags[cursor])
                        GameData.partyIds[0]=cursor;
                }
            }
        /**
         * Draws a vertical bar from 15 by 15 tiles of images[8], using clipping to pick each tile.
         * Drawing at x-15 shows the image's second 15-pixel column, which holds the top cap (rows
         * 0-14) and bottom cap (rows 15-29). Drawing at x shows the first column, which holds the
         * track (rows 0-14) and the thumb (rows 15-29). The clip is left set to the thumb
         * afterwards.
         */
        private static void drawScrollBar(Graphics g,int x,int y,int height,int position,int totalItems)
            {
                g.setClip(x, y, 15,15);
                g.drawImage(images[8],x-15,y,0);
                g.setClip(x,y+height-15,15,15);
                g.drawImage(images[8],x-15,y+height-15-15,0);
                // Track tiles fill inward from both ends. For height 92 there are 92/15/2 = 3
                // iterations, placing tiles at y+15, 30 and 45 from the top and at y+62, 47 and 32
                // from the bottom. The overlap leaves no gap in the middle.
                for(int i=0;i<height/15/2;i++)
                {
                    g.setClip(x,y+15+i*15,15,15);
                    g.drawImage(images[8],x,y+15+i*15,0);
                    g.setClip(x,y+height-15-15-i*15,15,15);
                    g.drawImage(images[8],x,y+height-15-15-i*15,0);
                    
                }
                // Thumb step is (height-15)/max(totalItems-1, 1), using integer division. For
                // height 92 and totalItems 9 the step is 77/8 = 9, so position 2 puts the thumb at
                // y+7+18. The draw is shifted up 15 so the clip shows the thumb row of the image.
                g.setClip(x,y+7+position*((height-15)/(totalItems-1>=1?totalItems-1:1)),15,15);
                g.drawImage(images[8],x,y-15+7+position*((height-15)/(totalItems-1>=1?totalItems-1:1)),0);
            }
        /**
         * Lists held units (count above zero) whose type fits the current category. Category 0
         * takes types 0 and 1, category 1 takes type 2, and category 2 takes type 3. Through the
         * state steps it equips the chosen one into partyIds[1+category].
         */
        private void drawDeviceMenu()
            {
                Draw.drawImage(gfx,images[2],0,0);
                Panel.draw(gfx,images[9],24,5,192,30);
                Dialog.drawTitle(gfx,this.categoryNames[this.category],-1,9,15597476,6764371,20);
                Panel.draw(gfx,images[7],60,40,120,30);

                Panel.draw(gfx,images[9],24,80,192,106);
                Panel.draw(gfx,images[9],24,191,192,106);
                
                for(int i=0;i<4;i++) Panel.draw(gfx,images[6],35,87+i*23,120,23);
                Panel.draw(gfx,images[5],35,87+(cursor-this.scrollOffset)*23,120,23);
                
                
                // displayIndex counts matching units from -scrollOffset, so the first scrollOffset matches
                // are skipped and only the next four are drawn. itemID keeps the unit under the
                // cursor and stays 0 if the cursor's row never matches.
                int displayIndex=-this.scrollOffset;
                int itemID=0;
                // The sum displayIndex+scrollOffset is then the number of matches and serves as the list
                // bound in the scroll bar and cursor code below.
                for(int i=0;i<GameData.unitStats.length/9;i++)     
                    if(GameData.unitStats[i*9+6]>0)
                        switch(category)
                        {
                            case 0:
                                if(GameData.unitStats[i*9+7]==0||
                                   GameData.unitStats[i*9+7]==1)
                                {
                                    if(displayIndex>=0&&displayIndex<4)
                                    {
                                        Dialog.drawText(gfx,GameData.unitNames[i],95,87+displayIndex*23+2,0xff0000,17);
                                        if(displayIndex==(cursor-this.scrollOffset))itemID=i;
                                    }
                                    displayIndex++;
                                }
                                break;
                            case 1:
                                if(GameData.unitStats[i*9+7]==2)
                                {
                                    if(displayIndex>=0&&displayIndex<4)
                                    {
                                        Dialog.drawText(gfx,GameData.unitNames[i],95,87+displayIndex*23+2,0xff0000,17);
                                        if(displayIndex==(cursor-this.scrollOffset))itemID=i;
                                    }
                                    displayIndex++;
                                } 
                                break;
                            case 2:
                                if(GameData.unitStats[i*9+7]==3)
                                {
                                    if(displayIndex>=0&&displayIndex<4)
                                    {
                                        Dialog.drawText(gfx,GameData.unitNames[i],95,87+displayIndex*23+2,0xff0000,17);
                                        if(displayIndex==(cursor-this.scrollOffset))itemID=i;
                                    }
                                    displayIndex++;
                                }     
                                break;   
                        }
                // With no row under the cursor, itemID is still 0, so the no-item header is
                // shown instead.
                if(cursor<displayIndex+scrollOffset&&GameData.unitStats[itemID*9+6]>0)
                    {
                        // The header shows the unit equipped in this category, or the no-item word
                        // when the slot holds a negative id such as -1.
                        Dialog.drawText(gfx,this.categoryNames[this.category] + ":" + (GameData.partyIds[1+this.category]>=0?GameData.unitNames[GameData.partyIds[1+this.category]]:"Không"),120,43,16777215,17);
                        Dialog.drawWrapped(gfx,GameData.itemNames[itemID],0,34,199,172,106);
                    }
                else
                    {
                        Dialog.drawText(gfx,"Không"+this.categoryNames[this.category],120,43,16777215,17);
                    }
                // Bar length is displayIndex+scrollOffset-3, floored at 1, so with four or fewer entries
                // the thumb stays at the top.
                drawScrollBar(gfx,170,87,92,this.scrollOffset,(displayIndex+this.scrollOffset-3)>1?(displayIndex+this.scrollOffset-3):1);               
                Dialog.drawSoftKeys(gfx,null,"Trở lại");
                
                // Rebuilt every frame with the current itemID. Index 0 is the equip prompt, 1 the
                // success text and 2 the failure text, used by states 1/2, 3 and 4.
                String[] stateTexts={
                    "Các thiết bị "+GameData.unitNames[itemID]+"?",
                    GameData.unitNames[itemID]+"Trang thiết bị thành công",
                    "Thiết bị thất bại, không có thiết bị",
                    };
                Dialog.drawSoftKeys(gfx,null,"Trở lại");
                switch(state)
                    {
                          case 0:
                              {
                                  // Back is handled only while browsing, so an open dialog must be
                                  // closed first. It sets fireKey to 4 and returns to the top of
                                  // the list.
                                  if(isKeyHeld(0x010000))
                                  {
                                      this.scrollOffset=0;cursor=0;
                                      choice=0;
                                      fireKey=4;cursor=0;
                                      Dialog.setScrolling(false);Dialog.resetScroll();
                                  }
                                  else if(isKeyHeld(0x900))
                                  {
                                           // Movement is allowed only when the bound allows more
                                           // than one entry. A list of one entry never moves the
                                           // cursor.
                                           if((displayIndex+scrollOffset-1)>0)
                                              {
                                                  cursor++;
                                                  if(cursor>(displayIndex+scrollOffset-1))cursor=(displayIndex+scrollOffset-1);
                                                  if(cursor>(3+scrollOffset))scrollOffset++;
                                                  Dialog.setScrolling(false);Dialog.resetScroll();
                                              }
                                  }
                                  else if(isKeyHeld(0x404))
                                  {
                                          if((displayIndex+scrollOffset-1)>0)
                                              {cursor--;
                                              if(cursor<0)cursor=0;
                                              if(cursor<scrollOffset)scrollOffset--;
                                              Dialog.setScrolling(false);Dialog.resetScroll();
                                              }
                                  }
                                  else if(isKeyHeld(0x4020))
                                      {
                                          // Before the prompt opens, the row, the selected unit's
                                          // type and stock are checked again. An empty row, a mismatch
                                          // or empty stock goes to the failure message (state 4).
                                          switch(category)
                                          {
                                              case 0:
                                              if(GameData.unitStats[itemID*9+7]==0||
                                                 GameData.unitStats[itemID*9+7]==1)
                                              {
                                                  if(cursor<displayIndex+scrollOffset&&GameData.unitStats[itemID*9+6]>0) state=1;
                                                  else state=4;
                                              }
                                              else
                                                  state=4;
                                              break;
                                              case 1:
                                                if(GameData.unitStats[itemID*9+7]==2)
                                              {
                                                  if(cursor<displayIndex+scrollOffset&&GameData.unitStats[itemID*9+6]>0) state=1;
                                                  else state=4;
                                              }
                                              else
                                                  state=4;   
                                              break;
                                              case 2:
                                                if(GameData.unitStats[itemID*9+7]==3)
                                              {
                                                  if(cursor<displayIndex+scrollOffset&&GameData.unitStats[itemID*9+6]>0) state=1;
                                                  else state=4;
                                              }
                                              else
                                                  state=4;
                                              break;
                                          }
                                          Dialog.setScrolling(false);Dialog.resetScroll();
                                      }
                                  break;
                              }
                        // States 1 and 2 draw the same yes/no prompt and differ only in which
                        // option is red. The side keys switch the highlight, and confirm either
                        // goes on to success or returns to browsing.
                        case 1:
                        case 2:
                            drawPanel(images[16],0,130,60);
                            gfx.setClip(0,0,240,320);
                            gfx.setColor(0);
                            gfx.drawString(stateTexts[0],120,136,17);
                            gfx.setColor((state==1)?0xff0000:0);
                            gfx.drawString("Co\u0301",80,161,17);
                            gfx.setColor((state==2)?0xff0000:0);
                            gfx.drawString("Không",160,161,17);
                            if(isKeyHeld(0x1010))state=1;
                            else if(isKeyHeld(0x2040))state=2;
                            else if(isKeyHeld(0x4020))
                                if(state==1)
                                    {if(GameData.unitStats[itemID*9+6]>0)state=3;}
                                else
                                    state=0;
                            break;
                        case 3:
                            drawPanel(images[16],0,130,60);
                            gfx.setClip(0,0,240,320);
                            gfx.setColor(0);
                            gfx.drawString(stateTexts[1],120,136,17);
                            if(isKeyHeld(0x4020))
                            {
                                state=0;
                                // Equipping is a swap. The new unit's count drops by one, it
                                // becomes the slot's unit, and any previous unit (not -1) gets one
                                // count back. For example, with unit 5 equipped and unit 7 held
                                // once, unit 7 drops to 0, partyIds becomes 7 and unit 5 rises by
                                // 1.
                                int swapTo=GameData.partyIds[1+this.category];
                                GameData.unitStats[itemID*9+6]--;
                                GameData.partyIds[1+this.category]=itemID;
                                if(swapTo!=-1)GameData.unitStats[swapTo*9+6]++;
                                // The equipped unit may have dropped out of the list, so when
                                // scrolled the window and cursor both step back by one row.
                                if(cursor>this.scrollOffset && this.scrollOffset!=0) {this.scrollOffset--;cursor--;}
                                Dialog.setScrolling(false);
                            }
                            break;
                        case 4:
                                drawPanel(images[16],0,130,60);
                                gfx.setClip(0,0,240,320);
                                gfx.setColor(0);
                                gfx.drawString(stateTexts[2],120,136,17);
                                if(isKeyHeld(0x4020))state=0;
                            break;
                    }
            }
        /**
         * Looks at the type of the unit in partyIds[1]. For types 0 and 1 it calls activate(idx,
         * 0) on slots[idx]; any other type does nothing. partyIds[1] must be a valid unit index
         * here, since -1 would index before the array.
         */
        public static void  activateSlot(int idx)
        {
            switch(GameData.unitStats[GameData.partyIds[1]*9+7])
            {
                case 0:
                    GameBase.slots[idx].activate(idx,0);
                    break;
                case 1:
                    GameBase.slots[idx].activate(idx,0);
                    break; 
            }
        }
    
        /**
         * Like the device list, but with five rows moved up 37 pixels and its own title array.
         * Category 0 lists every held unit of types 0 to 3 and equips it into the slot its type
         * implies. Category 1 lists type-4 units with their counts and applies an effect to
         * GameData when one is used.
         */
        private void drawConsumableMenu()
            {
                Draw.drawImage(gfx,images[2],0,0);
                Panel.draw(gfx,images[9],24,5,192,30);
                Dialog.drawTitle(gfx,this.altCategoryNames[this.category],-1,9,15597476,6764371,20);
                Panel.draw(gfx,images[7],60,40,120,30);

                Panel.draw(gfx,images[9],24,38,192,149);
                Panel.draw(gfx,images[9],24,191,192,106);
                
                for(int i=0;i<5;i++) Panel.draw(gfx,images[6],35,87+i*23-37,120,23);
                Panel.draw(gfx,images[5],35,87+(cursor-this.scrollOffset)*23-37,120,23);
                
                
                int displayIndex=-this.scrollOffset;
                int itemID=0;
                for(int i=0;i<GameData.unitStats.length/9;i++)     
                    if(GameData.unitStats[i*9+6]>0)
                        switch(category)
                        {
                            case 0:
                                if(GameData.unitStats[i*9+7]==0||
                                   GameData.unitStats[i*9+7]==1||
                                   GameData.unitStats[i*9+7]==2||
                                   GameData.unitStats[i*9+7]==3)
                                {
                                    if(displayIndex>=0&&displayIndex<5)
                                    {
                                        Dialog.drawText(gfx,GameData.unitNames[i],95,87+displayIndex*23+2-37,0xff0000,17);
                                        if(displayIndex==(cursor-this.scrollOffset))itemID=i;
                                    }
                                    displayIndex++;
                                }
                                break;
                            case 1:
                                if(GameData.unitStats[i*9+7]==4)
                                {
                                    if(displayIndex>=0&&displayIndex<5)
                                    {
                                        // The text after the name shows how many of the item are
                                        // left, for example "...X3" for three held.
                                        Dialog.drawText(gfx,GameData.unitNames[i]+"X"+GameData.unitStats[i*9+6],95,87+displayIndex*23+2-37,0xff0000,17);
                                        if(displayIndex==(cursor-this.scrollOffset))itemID=i;
                                    }
                                    displayIndex++;
                                } 
                                break;
                            default:
                                break;
                        }
                // The description is drawn only when the bound shows at least one entry, so an
                // empty list shows a blank panel.
                if(displayIndex+scrollOffset>0)
                    {
                        Dialog.drawWrapped(gfx,GameData.itemNames[itemID],0,34,199,172,106);
                    }
                // This bar is placed higher and made taller (117 pixels) to match the five-row
                // list area.
                drawScrollBar(gfx,170,50,117,this.scrollOffset,(displayIndex+this.scrollOffset-4)>1?(displayIndex+this.scrollOffset-4):1);               
                Dialog.drawSoftKeys(gfx,null,"Trở lại");
                
                String[] stateTexts={
                    "Cho dù sử dụng"+GameData.unitNames[itemID]+"?",
                    "Sử dụng"+GameData.unitNames[itemID]+"Thành công",
                    "Không sử dụng mặt hàng mà không điều",
                    };

                int i;
                Dialog.drawSoftKeys(gfx,null,"Trở lại");
                switch(state)
                    {
                          case 0:
                              {
                                  if(isKeyHeld(0x010000))
                                  {
                                      this.scrollOffset=0;cursor=0;
                                      choice=0;
                                      fireKey=5;cursor=0;
                                      Dialog.setScrolling(false);Dialog.resetScroll();
                                  }
                                  else if(isKeyHeld(0x900))
                                  {
                                           if((displayIndex+scrollOffset-1)>0)
                                              {
                                                  cursor++;
                                                  if(cursor>(displayIndex+scrollOffset-1))cursor=(displayIndex+scrollOffset-1);
                                                  // Five rows are visible here, so scrolling starts
                                                  // only once the cursor passes scrollOffset+4.
                                                  if(cursor>(4+scrollOffset))scrollOffset++;
                                                  Dialog.setScrolling(false);Dialog.resetScroll();
                                              }
                                  }
                                  else if(isKeyHeld(0x404))
                                  {
                                          if((displayIndex+scrollOffset-1)>0)
                                              {cursor--;
                                              if(cursor<0)cursor=0;
                                              if(cursor<scrollOffset)scrollOffset--;
                                              Dialog.setScrolling(false);Dialog.resetScroll();
                                              }
                                  }
                                  else if(isKeyHeld(0x4020))
                                      {
                                          // Unlike the device menu, only the row and stock are
                                          // checked, as the listing already filtered by type.
                                          if(cursor<displayIndex+scrollOffset&&GameData.unitStats[itemID*9+6]>0) state=1;
                                          else state=4;
                                      }
                                  break;
                              }
                        case 1:
                        case 2:
                            drawPanel(images[16],0,130,60);
                            gfx.setClip(0,0,240,320);
                            gfx.setColor(0);
                            gfx.drawString(stateTexts[0],120,136,17);
                            gfx.setColor((state==1)?0xff0000:0);
                            gfx.drawString("Co\u0301",80,161,17);
                            gfx.setColor((state==2)?0xff0000:0);
                            gfx.drawString("Không",160,161,17);
                            if(isKeyHeld(0x1010))state=1;
                            else if(isKeyHeld(0x2040))state=2;
                            else if(isKeyHeld(0x4020))
                                if(state==1)
                                    {if(GameData.unitStats[itemID*9+6]>0)state=3;}
                                else
                                    state=0;
                            break;
                        case 3:
                            drawPanel(images[16],0,130,60);
                            gfx.setClip(0,0,240,320);
                            gfx.setColor(0);
                            gfx.drawString(stateTexts[1],120,136,17);
                            if(isKeyHeld(0x4020))
                            {
                                state=0;
                                switch(category)
                                    {
                                        // The equip slot comes from the unit's type, not from
                                        // category. Types 0 and 1 go to partyIds[1], type 2 to
                                        // partyIds[2] and type 3 to partyIds[3]. The swap then
                                        // works as in the device menu.
                                        case 0:
                                            if(GameData.unitStats[itemID*9+6]>0)
                                                {
                                                    i=0;
                                                    if(GameData.unitStats[itemID*9+7]==0 ||
                                                        GameData.unitStats[itemID*9+7]==1)
                                                        i=0;
                                                    else
                                                    if(GameData.unitStats[itemID*9+7]==2)
                                                        i=1;
                                                    else
                                                    if(GameData.unitStats[itemID*9+7]==3)
                                                        i=2;
                                                    int swapTo=GameData.partyIds[1+i];
                                                    GameData.unitStats[itemID*9+6]--;
                                                    GameData.partyIds[1+i]=itemID;
                                                    if(swapTo!=-1)GameData.unitStats[swapTo*9+6]++;
                                                    Dialog.setScrolling(false);
                                                }
                                            break;

                                        case 1:
                                            // Only unit ids 16 to 20 have an effect, each calling
                                            // a different GameData routine or adding to
                                            // pendingEvents. Any other type-4 id closes the
                                            // message without changing anything.
                                            if(itemID==16) {GameData.healLife(150);GameData.unitStats[itemID*9+6]--;}
                                            else
                                                if(itemID==17){GameData.healLife(GameData.getAttackPower()/2);GameData.unitStats[itemID*9+6]--;}
                                            else
                                                if(itemID==18) {GameData.addComboProgress(50);GameData.unitStats[itemID*9+6]--;}
                                            else
                                                if(itemID==19) {GameData.addComboProgress(GameData.getDefensePower());GameData.unitStats[itemID*9+6]--;}
                                            else
                                                if(itemID==20) {GameData.pendingEvents+=20;GameData.unitStats[itemID*9+6]--;}
                                            break;
                                        default:
                                            break;
                                    }
                                // An empty stock removes the row from the list, so the cursor
                                // steps back. The window shifts when scrolled, and otherwise the
                                // cursor moves back unless it is already at 0.
                                if(GameData.unitStats[itemID*9+6]<=0)
                                    {
                                        if(cursor>this.scrollOffset)
                                        {if(this.scrollOffset!=0)
                                            {this.scrollOffset--;cursor--;}
                                         else if(cursor!=0)cursor--;
                                        }
                                        Dialog.setScrolling(false);
                                    }
                            }
                            break;
                        case 4:
                                drawPanel(images[16],0,130,60);
                                gfx.setClip(0,0,240,320);
                                gfx.setColor(0);
                                gfx.drawString(stateTexts[2],120,136,17);
                                if(isKeyHeld(0x4020))state=0;
                            break;
                    }
            }
        
        /**
         * Shows three category tiles, each with a label and an icon. Select stores the cursor as
         * category, resets the list position and sets fireKey to 11. Back sets fireKey to 0.
         */
        private void drawEquipmentMenu()
            {
                String[] tileLabels={"Vũ khí","Thiết bị","Phụ kiện"};
                Draw.drawImage(gfx,images[2],0,0);
                Panel.draw(gfx,images[9],24,5,192,30);
                Dialog.drawTitle(gfx,"Vũ khí",-1,9,15597476,6764371,20);
                Panel.draw(gfx,images[9],24,55,192,235);

                for(int i=0;i<3;i++)
                {
                Panel.draw(gfx,images[7],48,85+i*60,144,40); 
                Dialog.drawText(gfx,tileLabels[i],120,(85+i*60) -5+15,cursor!=i?0xffffff:0xff0000,0x11);
                    Draw.drawBox(gfx,43,(85 + (i * 60)) - 5,59,50,16777215,5244163);
                    Draw.drawBox(gfx,44,(85 + (i * 60)+ 1) - 5,57,48,3964440,5244163);
                    gfx.setClip(44,(85 + (i * 60)+ 1) - 5 + 3,57,48);
                    // Each tile is clipped 57 pixels wide at x=44, and the strip is drawn at
                    // 44-i*57. Tile i therefore shows columns i*57 to i*57+56 of images[11], for
                    // example columns 114 to 170 for i=2.
                    gfx.drawImage(images[11], 49 - i*57 - 5, 85 + (i * 60)+ 1 - 5 + 3,0);
                }
                if(isKeyHeld(0x010000))
                    {
                        fireKey=0;scrollOffset=0;cursor=0;
                    }
                else if(isKeyHeld(0xC020))
                    {
                        fireKey=11;category=cursor;scrollOffset=0;cursor=0;
                    }
                // Movement is checked separately from back and select, so it can run in the same
                // frame. The cursor wraps at both ends: from 0 it goes to 2, and from 2 it goes to
                // 0.
                if(isKeyHeld(0x1414))
                    {cursor--;
                        if(cursor<0){cursor=tileLabels.length-1;}
                    }
                else if(isKeyHeld(0x2940))
                    {cursor++;
                    if(cursor>tileLabels.length-1) cursor=0;
                    }
            }
	        static boolean done=false;
        public static boolean debugMode=false;

        public static boolean transitionFlag;
        static int fadeTimer;
}
