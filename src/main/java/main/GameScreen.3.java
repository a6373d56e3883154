/*
 * Drives the game's screen: it loads and frees image sets, draws the exit dialogs and runs the
 * frame loop until the state becomes -1. loadCommonImages first calls releaseImages(false), which
 * clears nearly every cached image and the tiles, and then reloads the shared set. loadGateImages
 * adds the level-specific images, actor sprites and tiles on top of that set. Every loader fills a
 * field only when it is null, so a repeated call costs nothing until releaseImages clears the
 * fields again. gameLoop repaints the canvas once per frame, and the dialog methods move the
 * shared state and subState fields between screens.
 */
package main;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.CommandListener;
import unnamed.Dialog;
import unnamed.GameState;
import unnamed.ItemTable;

public final class GameScreen extends GameBase implements CommandListener {
	
	/**
	 * Item table for the menu; it is created with the screen and is never replaced.
	 */
	public ItemTable menu = new ItemTable();
	public static Image[] actorimages;
	private Image map;
	private Image[] mapImages;
	private Image background;
	private Image cool2;
	private Image cool3;
	private Image actor;
	private Image buttonImage;
	private Image arrow;//箭头
	private Image headimg;//头像
	private Image moneyimg;
	private Image attributeImage;
	private Image win;
	private Image[] frameImages = new Image[1];
	private Image lm;
	private static Image exp;
	public static Image[] levelNumbers = new Image[2];
	private static Image[] hurtNumbers = new Image[2];
	private static Image[] lines = new Image[2];
	public static Image numFlashImage;
	private static Image toolmap;
	private static Image point;
	public static Image upImage;
	private static Image alertImage;
	private static Image ceoimg;
	private static Image pic;
	/**
	 * Shared pool of 22 image slots indexed by number; loaders fill some of them, and
	 * releaseImages nulls every slot.
	 */
	public static Image[] images = new Image[22];
	private static Image background2;
	private static Image bggame2;
	private static Image dialogBar;
	private static Image keyHelpImage;
	/**
	 * Page of the exit dialog: 0 is the confirm page and 1 is the page that follows it;
	 * handleExitDialog switches on this value.
	 */
	private int exitSelect = 0;
	private Image bg1;
	/**
	 * Chooses where backing out of the confirm page goes: false goes to state 5, true goes to
	 * state 9 with subState 0.
	 */
	private boolean inGame;
	/**
	 * Together with level == 1, the values 6 or 7 make loadGateImages also load jm.
	 */
	private int cmdAction;
	private Image rebox;
	private Image jm;
	
	/**
	 * Any load failure is swallowed, so every image loaded before the failing one stays set and
	 * the rest stay null.
	 */
	private void loadCommonImages() {
		try {
			releaseImages(false);
			if(images[10] == null)
				images[10] = Image.createImage("/splash10.png");
			if(images[2] == null)
				images[2] = Image.createImage("/splash2.png");
			if(images[3] == null)
				images[3] = Image.createImage("/splash3.png");
			if(images[5] == null)
				images[5] = Image.createImage("/splash5.png");
			if(images[4] == null)
				images[4] = Image.createImage("/splash4.png");
			if(images[6] == null)
				images[6] = Image.createImage("/splash6.png");
			if(images[7] == null)
				images[7] = Image.createImage("/splash7.png");
			if(images[8] == null)
				images[8] = Image.createImage("/splash8.png");
			if(images[9] == null)
				images[9] = Image.createImage("/splash9.png");
			if(images[11] == null)
				images[11] = Image.createImage("/splash11.png");
			if(images[12] == null)
				images[12] = Image.createImage("/splash12.png");
			if(images[13] == null)
				images[13] = Image.createImage("/splash13.png");
			if(images[14] == null)
				images[14] = Image.createImage("/splash14.png");
			if(images[15] == null)
				images[15] = Image.createImage("/splash15.png");
			if(images[16] == null)
				images[16] = Image.createImage("/splash16.png");
			if(point == null)
				point = Image.createImage("/point.png");
			if(exp==null)
				exp = Image.createImage("/num.png");
			if(moneyimg==null)
				moneyimg = Image.createImage("/money.png");
			if(attributeImage==null)
				attributeImage = Image.createImage("/shuxing.png");
			if(toolmap == null)
				toolmap = Image.createImage("/tash.png");
			if(cool2 == null)
				cool2 = Image.createImage("/cool2.png");
			if(headimg == null) 
				headimg = Image.createImage("/head1.png");
			if(frameImages[0] == null)
				frameImages[0] = Image.createImage("/kuang1.png");
			if(lm == null)
				lm = Image.createImage("/sun.png");
		} catch (Exception e) {
		}
	}
	private void loadGateImages() {
		try {		
			if(alertImage == null)
				alertImage = Image.createImage("/tanhao.png");
			if(dialogBar==null)
				dialogBar = Image.createImage("/dalog.png");
			if(ceoimg==null)
				ceoimg = Image.createImage("/ceo.png");
			if(buttonImage==null)
				buttonImage = Image.createImage("/key.png");
			if(arrow==null)
				arrow = Image.createImage("/keyicon.png");
			if(background == null)
				background = Image.createImage("/cool.png");
			if(cool3 == null)
				cool3= Image.createImage("/cool3.png");
			if(win == null)
				win = Image.createImage("/win.png");
			if(rebox == null)
				rebox = Image.createImage("/wupin.png");
			if(exp==null)
				exp = Image.createImage("/num.png");
			if(levelNumbers[0]==null)
				levelNumbers[0]=Image.createImage("/num2.png");
			if(levelNumbers[1]==null)
				levelNumbers[1]=Image.createImage("/num3.png");
			if(hurtNumbers[0]==null)
				hurtNumbers[0]=Image.createImage("/hitnum1.png");
			if(hurtNumbers[1]==null)
				hurtNumbers[1]=Image.createImage("/hitnum2.png");
			if(numFlashImage==null)
				numFlashImage=Image.createImage("/numflash.png");
			if(keyHelpImage == null)
				keyHelpImage = Image.createImage("/keyhelp.png");
			if(lines[0]==null)
				lines[0]=Image.createImage("/line1.png");
			if(lines[1]==null)
				lines[1]=Image.createImage("/line2.png");
			if(images[16] == null)
				images[16] = Image.createImage("/splash16.png");
			// Loads only every mapActorStep-th entry of mapActorIds. For example, a step of 3
			// reads indexes 0, 3, 6 and so on, and each id is both the slot in actorimages and the
			// number in the file name.
			for(int i = 0; i < mapActorIds.length; i+=mapActorStep){
				if(actorimages[mapActorIds[i]] == null){
					actorimages[mapActorIds[i]] = Image.createImage("/mapActor/mapActor"+mapActorIds[i]+".png");
				}
			}
			// The hundreds digit of level picks the tile set. For example, level 205 gives 2, and
			// levels 6xx share that set; 4xx and 5xx share one set. A quotient of 7 or more, or a
			// negative one, loads no tiles.
			switch (level/100) {
			case 0:
				GameState.loadTiles("/level0_tile.png", "/level0_0_tile.png",
						"/level0_0_tile_Back.png");
				break;
			case 1:
				GameState.loadTiles("/level1_tile.png", "/level1_0_tile.png",
						"/level1_0_tile_Back.png");
				break;
			case 2:			
			case 6:
				GameState.loadTiles("/level2_tile.png", "/level2_0_tile.png",
						"/level2_0_tile_Back.png");
				break;
			case 3:
				GameState.loadTiles("/level3_tile.png", "/level3_0_tile.png",
						"/level3_0_tile_Back.png");
				break;
			case 4:
			case 5:
				GameState.loadTiles("/level4_tile.png", "/level4_0_tile.png",
						"/level4_0_tile_Back.png");
				break;
			}
			// Sprites are set up only after the tiles, and they are skipped if any earlier load
			// threw.
			SpriteRenderer.initSprites();
			if((cmdAction == 6 || cmdAction == 7) && level == 1){
				jm = Image.createImage("/jm.png");
			}
		} catch (Exception e) {
			System.out.println("initNewGate");
		}
	}
	/**
	 * The flag picks what else is freed: false drops every actor's resource and keeps the sound,
	 * and true releases the sound and keeps the actor resources. System.gc is called last so the
	 * nulled images can be reclaimed.
	 */
	private void releaseImages(boolean backgroundMusic) {
		SpriteRenderer.releaseImages();
		win = null;
		upImage = null;
		levelNumbers[0] = null;
		levelNumbers[1] = null;
		hurtNumbers[0] = null;
		hurtNumbers[1] = null;
		background = null;
        cool2 = null;
        background = null;
        actor = null;
        headimg=null;
        moneyimg=null;
        jm=null;
        ceoimg = null;
        point = null;
        lines[0] = null;
        lines[1] = null;
        for(int i=0;i<actorimages.length;i++){
        	 actorimages[i] = null;
        }
        map= null ;
        mapImages= null ;
        pic = null;
        exp=null;
        for(int i=0;i<images.length;i++){
        	images[i]=null;
        }        
        alertImage=null;
        dialogBar=null;
        keyHelpImage=null;
        toolmap = null;
        actor = null;
        buttonImage=null;
        arrow=null;
        numFlashImage=null;
        if(!backgroundMusic) {
			for(int i=0; i<actors.length; i++) {
				actors[i].resource = null;
			}
		} else {
			SoundManager.release();
		}        
        GameState.releaseTiles();
        System.gc();
	}
	
    /**
     * Returns false instead of throwing, so a missing file leaves the slot unchanged.
     */
    private static boolean loadSplashImage(int index, String fileName) {
        try {
            images[index] = Image.createImage(fileName);
            return true;
        } catch (Exception e1) {
            return false;
        }
    }
    
    /**
     * The first call only loads bg1 and returns, so the dialog first draws on the next frame. Both
     * keys clear bg1 again, so the next time the dialog opens it loads the image afresh.
     */
    private void showExitDialog() {
    	if (bg1 == null) {
    		try {
				bg1 = Image.createImage("/exit_bg.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
    		return;
    	}
    	graphics.drawImage(bg1, 0, 0, 0);
    	Dialog.drawText(graphics, "OK để trở về?", -1, 160, 0xffffff, 0, 0);
    	Dialog.drawSoftKeys(graphics, "Co\u0301", "Không");
    	// Key 32768 calls reset(), and key 65536 returns to state 9 at subState 0.
    	if(isKeyHeld(32768)) {
    		reset();
    		bg1 = null;
    		System.gc();
    	} else if (isKeyHeld(65536)) {
			subState = 0;
			state = 9;
			bg1 = null;
			System.gc();
		}
    }
    
    /**
     * Like showExitDialog, each page loads bg1 on its first call and draws from the next frame.
     */
    private void handleExitDialog() {
		switch (exitSelect) 
		{
		case 0:
			/**確定退出畫面**/
	    	if (bg1 == null) {
	    		try {
					bg1 = Image.createImage("/exit_bg.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
	    		return;
	    	}
	    	graphics.drawImage(bg1, 0, 0, 0);
	    	Dialog.drawText(graphics, "Xác nhận ?", -1, 160, 0xffffff, 0, 0);
	    	Dialog.drawSoftKeys(graphics, "Co\u0301", "Không");
	    	// Confirming moves to page 1 and keeps bg1 loaded. Backing out resets the page to 0
	    	// and frees bg1.
	    	if(isKeyHeld(32768)) {
	    		exitSelect = 1;
	    	} else if(isKeyHeld(65536)) {
	    		if(!inGame){
	    			state = 5;
	    		}else{
	    			subState = 0;
	    			state = 9;
	    		}
	    		exitSelect = 0;
	    		bg1 = null;
	    		System.gc();
	    	}
			break;
		case 1:
			/**更多遊戲畫面**/
	    	if (bg1 == null) {
	    		try {
					bg1 = Image.createImage("/exit_bg.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
	    		return;
	    	}
	    	graphics.drawImage(bg1, 0, 0, Graphics.TOP | Graphics.LEFT);
	    	// Shift binds looser than minus, so the middle line sits at (320 - lineHeight) >> 1.
	    	// For example, a lineHeight of 20 gives 150, with the lines above and below at 130 and
	    	// 170.
	    	Dialog.drawText(graphics, "Nhiều trò chơi thú vị", -1, (320 - CommandListener.lineHeight >> 1) - CommandListener.lineHeight, 0xffffff, 0, 0);
	    	Dialog.drawText(graphics, "Mỗi kênh trong game", -1, 320 - CommandListener.lineHeight >> 1, 0xffffff, 0, 0);
	    	Dialog.drawText(graphics, "wap.games.example", -1, (320 - CommandListener.lineHeight >> 1) + CommandListener.lineHeight, 0xffffff, 0, 0);
	    	Dialog.drawSoftKeys(graphics, "Xác định", "Thoát");
	    	// Either key sets state -1, which ends gameLoop and so shuts the application down. A
	    	// failing platformRequest is ignored.
	    	if(isKeyHeld(32768)) {
	    		try {
					((MIDlet) cMIDlet.instance).platformRequest("http://portal.example/wap/s.do?j=3channel");
				} catch (Exception e) {
				}
	    		state = -1;
	    	} else if(isKeyHeld(65536)) {
	    		state = -1;
	    	}
			break;
		}
    }

    /**
     * Runs on its own thread until state is -1, then cleans up LevelLoader and destroys the
     * application.
     */
    public final void gameLoop() {
		Thread.yield();

		// State 1 preloads the dialog images and DialogScreen before the first frame. Any failure
		// is ignored and the loop still starts.
		if (state == 1) {
			try {
				background2=Image.createImage("/bbox.png");
				bggame2=Image.createImage("/red.png");
				Image.createImage("/king86.png");
				if (images[1] == null) {
					loadSplashImage(1, "/splash1.png");
				}
				DialogScreen.init();
			} catch (Exception e) {
			}
		}

		for (; state != -1;) {
			Thread.yield();
			// While paused, nothing is drawn and delay is not counted down; the loop only yields.
			if (!paused) {
				if (delay > 0)
					delay -= 1;
				frameStart = System.currentTimeMillis();
				((Canvas)cMIDlet.canvas).repaint();
				((Canvas)cMIDlet.canvas).serviceRepaints();
				// Keeps a frame to at least 80 ms after frameStart by yielding in a busy wait,
				// unless noFrameDelay is set.
				if (!noFrameDelay) {
					long t2;
					do {
						Thread.yield();
					} while ((t2 = System.currentTimeMillis() - frameStart) < 80 && ((t2 > 0)));//修改80时帧频
				}
			} 
		}
		LevelLoader.cleanup();
		cMIDlet.instance.destroyApp(true);
	}
}
