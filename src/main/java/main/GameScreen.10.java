/*
 * Draws and drives several menu screens for a 240x320 canvas game. Each method renders one frame,
 * then reads held keys to move a cursor or change screen state. The category menu, the skill grid
 * and the save/load list share the cursor, scrollOffset and fireKey fields, and the save/load
 * screen keeps its own sub-state in saveMenuState and gameSlot. Screen changes are requested by
 * writing GameCanvas.nextScreen and stage. loadResourcesStep runs one loading step per call and
 * advances loadStep, so it must be called once per frame.
 */
package main;
import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import unnamed.Dialog;
import unnamed.Draw;
import unnamed.ItemTable;
import unnamed.Panel;

public final class GameScreen extends GameCanvas implements unnamed.CommandListener
{
    /**
     * Tests two rectangles, given as y, x, height and width, for overlap using strict comparisons,
     * so boxes that only touch do not count: with x1=0, w1=10 and x2=10, the check x2 < x1+w1
     * fails and the result is false.
     */
    private static boolean intersects(int y1, int x1, int h1, int w1, int y2, int x2, int h2, int w2, int unused)
	{
        if (x2 + w2 > x1 && x2 < x1 + w1 && y2 + h2 > y1 && y2 < y1 + h1)
        {
            return true;
        }
        return false;
    }
    static int stage = 0;
    static int fireKey = 0;
		
	private int category;
	/**
	 * In the skill screen this holds column*10 + row, so cursor 12 means column 1, row 2; the
	 * category menu uses it as a plain index, 0 or 1.
	 */
	private int cursor;              // cursor/selection index
	private int scrollOffset;
    // Menu and HUD fields
	private static Image overlay;
	private static Image background3;
	public static Image[] animFrames2;
    public static Image[] images = new Image[22];// menu/dialog images
	static int auxIndex;
	static int auxCount;
	static int auxOffset;
	static String[] labels;
	private int buildY;

    /**
     * Indexed by slot 0 to 2 and read every frame by drawSaveLoadMenu, so it must hold at least
     * three entries before that method runs.
     */
    private boolean[] slotHasSave = new boolean[3];	// save slot has a record
	// Skill allocation screen fields

	public ItemTable menu = new ItemTable();
	private int pageCount;

	private int phase;
	private int blinkTimer;
	private static int pendingItem;
	/**
	 * Read as a 0 to 16 progress value: the bar width is 240*loadStep/16.
	 */
	private static int loadStep;			  // load progress step counter
	private boolean dirty;
	private Image[] animFrames = new Image[12];	// cg images
	public static int saveMenuState;            // save menu state
	private static int gameSlot;              // selected save slot
			
	private String heroName;            // record store name prefix

	// Menu with two categories
	private void drawCategoryMenu()
	{
		String[] menuNames = new String[]{"Hàng hóa","Đạo cụ"};
		
		Draw.drawImage(GameCanvas.graphics, images[2], 0, 0);
		Panel.drawFrame(GameCanvas.graphics, images[9], 24, 5, 192, 30);
		Dialog.drawCentered(GameCanvas.graphics, "Điều đạo cụ", -1, 9, 0xedffa4, 0x673753, 20);
		Panel.drawFrame(GameCanvas.graphics, images[9], 24, 55, 192, 235);
		
		// Each entry is a 60px row. images[11] is shifted left by i*57 inside a 57x48 clip, so
		// entry i shows the i-th frame of the strip.
		for (int i = 0; i < 2; i++)
		{
				Panel.drawFrame(GameCanvas.graphics, images[7], 48, 85+i*60, 144, 40);
				Dialog.drawString(GameCanvas.graphics, menuNames[i], 120, 85+i*60-5+15, cursor != i ? 0xffffff : 0xff0000, 17);
				Draw.drawBevel(GameCanvas.graphics, 43, 85+i*60-5, 59, 50, 0xffffff, 0x500503);
				Draw.drawBevel(GameCanvas.graphics, 44, 85+i*60+1-5, 57, 48, 0x3c7e18, 0x500503);
				GameCanvas.graphics.setClip(44, 85+i*60+1-5+3, 57, 48);
				GameCanvas.graphics.drawImage(images[11], 49-i*57-5, 85+i*60+1-5+3, 0);
		}
		
		// The back mask is tested before the confirm mask, so back wins if both are held. Confirm
		// stores the chosen entry in category, sets fireKey to 12 and resets the cursor.
		if (isKeyHeld(65536))
		{
			fireKey = 0;
			scrollOffset = 0;
			cursor = 0;
		}
		else if (isKeyHeld(49184))
		{
			fireKey = 12;
			category = cursor;
			cursor = scrollOffset = 0;
		}
		
		// Cursor moves wrap around the two entries, so moving back from 0 goes to 1.
		if (isKeyHeld(5140))
		{
			if (--cursor < 0) cursor = menuNames.length-1;
		}
		else if (isKeyHeld(10560))
		{
			if (++cursor > menuNames.length-1) cursor = 0;
		}
	}
	
	private void drawSkillAllocation()
	{
		Draw.drawImage(GameCanvas.graphics, images[2], 0, 0);
		Panel.drawFrame(GameCanvas.graphics, images[9], 24, 5, 192, 30);
		Dialog.drawCentered(GameCanvas.graphics, "Điểm kỹ năng:", -1, 9, 0xedffa4, 0x673753, 20);
		for (int i = 0; i < 3; i++)
		{
			Panel.drawFrame(GameCanvas.graphics, images[7], 23, 59+i*43, 55, 40);
			GameCanvas.graphics.setClip(30, 59+i*43+4, 40, 40);
			GameCanvas.graphics.drawImage(images[14], 23-i*40+7, 59+i*43+4, 0);
		}
		
		// The first pass draws every cell with the strip shifted a further 114 pixels. The next
		// loop overdraws cells that have a level above 0, and always overdraws indices 0 and 3.
		for(int j = 0; j < 3; j++)
		{
				for (int k = 0; k < 3; k++)
				{
						GameCanvas.graphics.setClip(90+j*45, 63+k*43, 38, 28);
						GameCanvas.graphics.drawImage(images[12], 90+j*45-j*38-114, 63+k*43-k*28, 0);
				}
		}
		
		for (int i = 0; i < 3; i++)
		{
				for (int j = 0; j < 3; j++)
				{
						if (GameData.skillLevels[i+j*3] > 0 || i+j*3 == 0 || i+j*3 == 3)
						{
								GameCanvas.graphics.setClip(90+i*45, 63+j*43, 38, 28);
								GameCanvas.graphics.drawImage(images[12], 90+i*45-i*38, 63+j*43-j*28, 0);
								GameCanvas.graphics.setColor(0xffffff);
								GameCanvas.graphics.setFont(unnamed.CommandListener.font);
								// Anchor 40 is Graphics.BOTTOM|Graphics.RIGHT, so the level number
								// sits in the cell's lower-right corner.
								GameCanvas.graphics.drawString(new StringBuffer().append(GameData.skillLevels[i+j*3]).toString(), 90+i*45+38-3, 63+j*43+28-1, 40);
						}
				}
		}
		
		// selection box
		int boxX = 90+(cursor/10)*45;
		// cursor/10 picks the column and cursor%10 the row, so cursor 21 puts the box at x 180, y
		// 105.
		int boxY = 63+(cursor%10)*43-1;
		if (boxX == -1) boxX = 101;
		// The earlier setClip calls narrowed the clip to one cell, so it is reset to the full
		// screen before the box is drawn.
		GameCanvas.graphics.setClip(0, 0, 240, 320);
		GameCanvas.graphics.setColor(0);
		GameCanvas.graphics.drawRect(boxX, boxY, 38, 29);
		GameCanvas.graphics.setColor(0xff0000);
		GameCanvas.graphics.drawRect(boxX+1, boxY+1, 36, 27);
		
		// Markers cover only indices 0, 1, 3 and 4. The strip shifted by 16 draws the default
		// frame, and the second loop overdraws the unshifted frame once a skill reaches its
		// maximum.
		for(int i = 0; i < 2; i++)
		{
				for (int j = 0; j < 2; j++)
				{
						GameCanvas.graphics.setClip(124+i*45, 69+j*45, 16, 16);
						GameCanvas.graphics.drawImage(images[13], 124+i*45-16, 69+j*45, 0);
				}
		}

		for(int i = 0; i < 2; i++)
		{
				for (int j = 0; j < 2; j++)
				{
						if (GameData.skillLevels[i+j*3] >= GameData.skillMaxLevels[i+j*3])
						{
								GameCanvas.graphics.setClip(124+i*45, 69+j*45, 16, 16);
								GameCanvas.graphics.drawImage(images[13], 124+i*45, 69+j*45, 0);
						}
				}
		}
		
		Panel.drawFrame(GameCanvas.graphics, images[9], 24, 191, 192, 106);
		// Uses the same column + row*3 index as skillLevels.
		Dialog.drawWrapped(GameCanvas.graphics, GameData.skillDescriptions[cursor/10+(cursor%10)*3], 0, 34, 199, 172, 106);
		Draw.drawBevel(GameCanvas.graphics, 60, 281, 120, 22, 0x2d221d, 0xffffff);
		Draw.drawBevel(GameCanvas.graphics, 61, 282, 118, 20, 0x97a14f, 0xffffff);
		Dialog.drawString(GameCanvas.graphics, new StringBuffer("Điểm kỹ năng:").append(GameData.skillPointsGained).toString(), 120, 283, 0, 17);
		
		if(isKeyHeld(65536)) {
			fireKey = 0;
			scrollOffset = 0;
			cursor = 0;
		} else if(isKeyHeld(49184) && GameData.skillPointsGained > 0)
		{
				// Indices 0, 3, 6, 7 and 8 can be raised whenever they are below their maximum.
				// Any other index also needs the index just before it at maximum, so index 4 stays
				// locked until index 3 is maxed. Each raise costs one point.
				if(cursor/10+(cursor%10)*3 == 0 || cursor/10+(cursor%10)*3 == 3 || cursor/10+(cursor%10)*3 == 6 || cursor/10+(cursor%10)*3 == 7|| cursor/10+(cursor%10)*3 == 8)
				{
						if (GameData.skillMaxLevels[cursor/10+(cursor%10)*3] > GameData.skillLevels[cursor/10+(cursor%10)*3])
						{
								GameData.skillLevels[cursor/10+(cursor%10)*3]++;
								GameData.skillPointsGained--;
								// Indices 0 to 2 add 2 to maxSlots, index 3 adds 1 to maxUnits,
								// and indices 4 and 5 add 2; indices 6 to 8 change neither
								// counter.
								switch (cursor/10+(cursor%10)*3)
								{
										case 3: GameData.maxUnits++; break;
										case 0: GameData.maxSlots += 2; break;
										case 1: GameData.maxSlots += 2; break;
										case 2: GameData.maxSlots += 2; break;
										case 4: GameData.maxUnits += 2; break;
										case 5: GameData.maxUnits += 2; break;
								}
						}
				}
				else if (cursor/10+(cursor%10)*3-1 >= 0 && GameData.skillLevels[cursor/10+(cursor%10)*3-1] >= GameData.skillMaxLevels[cursor/10+(cursor%10)*3-1] && GameData.skillMaxLevels[cursor/10+(cursor%10)*3] > GameData.skillLevels[cursor/10+(cursor%10)*3])
				{
						GameData.skillLevels[cursor/10+(cursor%10)*3]++;
						GameData.skillPointsGained--;
						switch (cursor/10+(cursor%10)*3)
						{
								case 3: GameData.maxUnits++; break;
								case 0: GameData.maxSlots += 2; break;
								case 1: GameData.maxSlots += 2; break;
								case 2: GameData.maxSlots += 2; break;
								case 4: GameData.maxUnits += 2; break;
								case 5: GameData.maxUnits += 2; break;
						}
				}
		}
		
		// Movement stays inside the 3x3 grid without wrapping, and each move calls
		// Dialog.setOpen(false).
		if (isKeyHeld(0x404)) { // up
			if (cursor%10 > 0) {
				cursor--;
				Dialog.setOpen(false);
			}
		} else if (isKeyHeld(0x900)) { // down
			if (cursor%10 < 2) {
				cursor++;
				Dialog.setOpen(false);
			}
		} else if (isKeyHeld(0x1010)) { // left
			if (cursor/10 > 0) {
				cursor = cursor-10;
				Dialog.setOpen(false);
			}
		} else if (isKeyHeld(0x2040)) { // right
			if (cursor/10 < 2) {
				cursor = cursor+10;
				Dialog.setOpen(false);
			}
		}
	}
	
	private void drawSaveLoadMenu()
    {
		Draw.clear(GameCanvas.graphics, 0);
        
        GameCanvas.graphics.drawImage(images[2], 0, 0, Graphics.TOP|Graphics.LEFT);
	
		Panel.drawFrame(GameCanvas.graphics, images[9], 24, 16, 192, 30);

		Dialog.drawCentered(GameCanvas.graphics, "Lưu Trữ Hồ Sơ", -1, 21, 0xedffa4, 0x673753, 20);
			
		for (int i = 0; i < 3; i++)
		{
			Draw.drawBevel(GameCanvas.graphics, -1, 97+i*54, 162, 52, 0xffffff, 0x634324);
	
			if (gameSlot == i)
            {
                Draw.drawBevel(GameCanvas.graphics, -1, 100+i*54, 156, 46, 0x31177c, 0x8c8000);
				
				if (slotHasSave[i])
                {
					// Shift binds looser than minus, so this is (52-fontHeight)>>1, which centres
					// the text in the 52px row: with fontHeight 16, the slot 0 text lands at y
					// 115.
					Dialog.drawCentered(GameCanvas.graphics, new StringBuffer("Lưu Trữ Hồ Sơ").append(i+1).toString(), -1, 97+(52-unnamed.CommandListener.fontHeight>>1)+i*54, 0xedffa4, 0x734200, 20);
				}
                else
                {
                    Dialog.drawCentered(GameCanvas.graphics, "Không có hồ sơ lưu trữ", -1, 97+(52-unnamed.CommandListener.fontHeight>>1)+i*54, 0xedffa4, 0x734200, 20);
				}
			}
            else if (slotHasSave[i])
            {
                Dialog.drawCentered(GameCanvas.graphics, new StringBuffer("Lưu Trữ Hồ Sơ").append(i+1).toString(), -1, 97+(52-unnamed.CommandListener.fontHeight>>1)+i*54, 0xffff00, 0x611700, 20);
			}
            else
            {
                Dialog.drawCentered(GameCanvas.graphics, "Không có hồ sơ lưu trữ", -1, 97+(52-unnamed.CommandListener.fontHeight>>1)+i*54, 0xffff00, 0x611700, 20);
			}
		}

        // Show buttons
		Dialog.drawButtons(GameCanvas.graphics, "Xác định", "Trở lại");
				
		// Save menu state: 0 slot list, 1 load/delete choice, 2 delete confirmation
		switch (saveMenuState)
        {
	        // Confirm on a filled slot opens the read/delete choice. On an empty slot it calls
	        // loadGameData(false) and requests screen 4.
	        case 0:
                if (isKeyHeld(49184))
                { 
                    if (slotHasSave[gameSlot])
                    {
                        // slot has a record
						Dialog.setOpen(false);
						saveMenuState = 1;
                    }
                    else
                    {
                        // empty slot
						loadGameData(false); 
						Dialog.setOpen(false); 
						GameCanvas.nextScreen = 4;  
						stage = 0;
					}
				}
                else if(isKeyHeld(65536))
                {
					GameCanvas.nextScreen = 5;
				}
	        
				// Slot moves wrap across slots 0 to 2.
				if (isKeyHeld(5140))
                {
					if (--gameSlot < 0) { gameSlot = 3-1; return; }
				}
                else if (isKeyHeld(10560))
                {
					if (++gameSlot > 3-1) { gameSlot = 0; return; }
				}
				break;
				
			case 1:
				int confirmResult;
				// A result of 1 calls loadGameData(true), then loadGame for this slot, and
				// requests screen 2. A result of 2 moves to the delete confirmation, and any other
				// result keeps this state.
				switch(confirmResult = handleConfirmButtons(new StringBuffer("Lưu Trữ").append(gameSlot+1).toString(), "Đọc", "Xóa"))
				{
					case 1:
						loadGameData(true);
						loadGame(gameSlot);
						Dialog.setOpen(false);
						GameCanvas.nextScreen = 2;
						break;
					
					case 2:
						Dialog.setOpen(false);
						saveMenuState = 2;
						break;
				}
				if(isKeyHeld(65536)) { saveMenuState = 0; }
				break;
				
			case 2:
				switch(confirmResult = handleConfirmButtons(new StringBuffer("Dù để xóa lưu trữ").append(gameSlot+1).append("Dữ liệu?").toString(), "Xác định", "Trở lại"))
				{
					case 1:
						try {
							// The store name is heroName followed by the slot number. A failed
							// delete is ignored, and the slot is still marked empty.
							RecordStore.deleteRecordStore(new StringBuffer().append(heroName).append(gameSlot).toString());
						} catch(RecordStoreException unused) {} 
						slotHasSave[gameSlot] = false;
						Dialog.setOpen(false);
						saveMenuState = 0;
					    break;
					
					case 2:
						saveMenuState = 0;
						Dialog.setOpen(false);
						break;
				}
				if(isKeyHeld(65536)) { saveMenuState = 0; }
				break;
		}
	}

    private void loadResourcesStep()
    {
		Draw.clear(GameCanvas.graphics, 0);
        
		Dialog.drawCentered(GameCanvas.graphics, "portal.example....", -1, 267+(26-unnamed.CommandListener.fontHeight>>1), 0xedffa4, 0x611700, 20);
		
		// At step 8 the white part of the bar reaches x 120.
		int width = 240 * loadStep / 16;
		
		GameCanvas.graphics.setColor(0xff0000);
		GameCanvas.graphics.drawLine(0, 319, 240, 319);
		
		GameCanvas.graphics.setColor(0xffffff);
		GameCanvas.graphics.drawLine(0, 319, width, 319);
		
		switch(loadStep)
		{
			case 0:
				break;
				
			case 1:
				// Drops the two static images and requests garbage collection before the
				// animations are allocated.
				overlay = null;
				background3 = null;
				System.gc(); break;
				
			case 2:
				break;
				
			case 3:
				DataInputStream dis = null;
				try {
					GameCanvas.anims = new Navigator[22];
					animFrames2 = new Image[22];
					
                    // Reads /anim/0.anim through /anim/21.anim into GameCanvas.anims. A single
                    // exception ends the whole loop and leaves the later entries null.
                    for (int j = 0; j < 22; j++)
                    {
                        dis = new DataInputStream(getClass().getResourceAsStream(new StringBuffer("/anim/").append(j).append(".anim").toString()));    
					
                        Navigator navigator = new Navigator();

                        GameCanvas.anims[j] = navigator;
					
                        navigator.load(dis, j);
					
                        dis.close();
                    }
					
				} catch(Exception ex) {
					
					System.out.println("Anim_err");
					try { if (dis != null) dis.close(); } catch(Exception e) {}
				}
				break;
					
			default:
			
				// steps 4 to 14 only advance the progress bar
				if (loadStep == 15)
                {
					// The try sits inside the loop, so a missing file skips only that frame.
					// animFrames must already be allocated, since its length sets how many files
					// are read.
					for (int k = 0; k < animFrames.length; k++) try
					{
						animFrames[k] = Image.createImage(new StringBuffer("/cg/cg").append(k+1).append(".png").toString());
					} catch(Exception ex) {}	
				}
                else if (loadStep <= 3 || loadStep > 14)
                {
					GameCanvas.transitionType = 1;
					GameCanvas.nextScreen = 3;
					stage = 0;
					return;
				}
				break;
		}
		loadStep++;
	}
	
	private void enterSplashScreen()
	{
		// Nulls the GameData tables so their memory can be reclaimed while the splash images load.
		GameData.unitNames	= null;
		GameData.itemNames	= null;
		GameData.unitStats	= null;
		GameData.questDescriptions			= null;
		GameData.unitFlags		= null;
		GameData.unitData			= null;
		GameData.questData			= null;
		
		releaseImages(true);
        loadSplashImage(1, "/splash1.png");
        loadSplashImage(4, "/splash4.png");
        loadSplashImage(2, "/splash2.png");
        loadSplashImage(6, "/splash6.png");
        loadSplashImage(9, "/splash9.png");
        loadSplashImage(18, "/splash18.png");
        loadSplashImage(19, "/splash19.png");
        loadSplashImage(20, "/splash20.png");
		
		transitionType = 0;
		
		lastScreen = 1;
		
		dirty = false;
		
		// pendingItem is reset to -1, while the other screen fields are reset to 0.
		pendingItem = -1;
        
		phase = 0;
		
		buildY = 0;
        
		blinkTimer = 0;
        
		pageCount = 0;
		
		nextScreen = 5;
		
		if (soundOn) menu.play("menu", true, 1);
		
		// The level is loaded from storyTexts[2] before pendingScreen is also set to 5.
		LevelLoader.load(GameData.storyTexts[2]);
		
		pendingScreen = 5;
	}
}
