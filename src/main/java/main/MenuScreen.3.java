/*
 * Runs the game's main frame loop and manages the shared image resources and exit dialogs around
 * it. runLoop loads intro images when gameMode is 1, then repaints the canvas each pass until
 * gameMode becomes -1, at which point it stops scripts and destroys the MIDlet. The two loaders
 * fill the static and instance image fields lazily, skipping any slot that is already non-null,
 * while releaseImages drops them and asks for garbage collection. The exit dialogs are drawn once
 * per frame from the paint path; they move between states through exitState, gameMode and subMode
 * rather than by blocking.
 */
package main;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.DialogPanel;
import unnamed.FontSizes;
import unnamed.TileMap;

public final class MenuScreen extends GameState2 implements FontSizes {
    public static Image[] animImages2;
    private Image bgImage;
    private Image[] charImages;
    private Image backgroundImage2;
    private Image buttonImage2;
    private Image avatarImage;
    private Image extraImage;
    private Image buttonImage;
    private Image iconImage;
    private Image headImage;
    private Image moneyImage;
    private Image attributeImage;
    private Image frameImage;
    private Image[] frameImages = new Image[1];
    private Image skillImage;
    private static Image barImage;
    public static Image[] buttonImages = new Image[2];
    private static Image[] hitNumImages = new Image[2];
    private static Image[] flashImages = new Image[2];
    public static Image cursorImg;
    private static Image bannerImage;
    private static Image frameBorderImage;
    public static Image image;
    private static Image attackImage;
    private static Image ceoImage;
    private static Image cachedImage;
    /**
     * Sized for 22 slots, though only indices 1 to 16 are loaded by the code here.
     */
    private static Image[] splashImages = new Image[22];
    private static Image bboxImage;
    private static Image introImageB;
    private static Image introImageC;
    private static Image armorImage;
    private static Image iconStrip;
    /**
     * Page of the exit dialog: 0 asks for confirmation, 1 shows the follow-up page whose keys end
     * the loop.
     */
    private int exitState = 0;
    /**
     * Backdrop shared by both exit dialogs; it is created on first use and set back to null once a
     * choice is made.
     */
    private Image avatarImage2;
    static int frameCounter2 = 0;
    /**
     * Decides where declining the exit prompt leads: gameMode 9 with subMode 0 when true, gameMode
     * 5 when false.
     */
    private boolean inGame;
    /**
     * Only read by loadGateImages, which loads faceImage when this is 6 or 7 and the level is 1.
     */
    private int eventMode;
    private Image dropIcon;
    private Image faceImage;

    /**
     * Because releaseImages(false) runs first and nulls every splash slot, each image cleared
     * there is loaded again on every call.
     */
    private void loadSplashImages2() {
        try {
            // Also drops tile set images, since false is passed, and runs System.gc before the
            // loads below.
            releaseImages(false);
            if (splashImages[10] == null) {
                splashImages[10] = Image.createImage("/splash10.png");
            }

            if (splashImages[2] == null) {
                splashImages[2] = Image.createImage("/splash2.png");
            }

            if (splashImages[3] == null) {
                splashImages[3] = Image.createImage("/splash3.png");
            }

            if (splashImages[5] == null) {
                splashImages[5] = Image.createImage("/splash5.png");
            }

            if (splashImages[4] == null) {
                splashImages[4] = Image.createImage("/splash4.png");
            }

            if (splashImages[6] == null) {
                splashImages[6] = Image.createImage("/splash6.png");
            }

            if (splashImages[7] == null) {
                splashImages[7] = Image.createImage("/splash7.png");
            }

            if (splashImages[8] == null) {
                splashImages[8] = Image.createImage("/splash8.png");
            }

            if (splashImages[9] == null) {
                splashImages[9] = Image.createImage("/splash9.png");
            }

            if (splashImages[11] == null) {
                splashImages[11] = Image.createImage("/splash11.png");
            }

            if (splashImages[12] == null) {
                splashImages[12] = Image.createImage("/splash12.png");
            }

            if (splashImages[13] == null) {
                splashImages[13] = Image.createImage("/splash13.png");
            }

            if (splashImages[14] == null) {
                splashImages[14] = Image.createImage("/splash14.png");
            }

            if (splashImages[15] == null) {
                splashImages[15] = Image.createImage("/splash15.png");
            }

            if (splashImages[16] == null) {
                splashImages[16] = Image.createImage("/splash16.png");
            }

            if (frameBorderImage == null) {
                frameBorderImage = Image.createImage("/point.png");
            }

            if (barImage == null) {
                barImage = Image.createImage("/num.png");
            }

            if (moneyImage == null) {
                moneyImage = Image.createImage("/money.png");
            }

            if (attributeImage == null) {
                attributeImage = Image.createImage("/shuxing.png");
            }

            if (bannerImage == null) {
                bannerImage = Image.createImage("/tash.png");
            }

            if (buttonImage2 == null) {
                buttonImage2 = Image.createImage("/cool2.png");
            }

            if (headImage == null) {
                headImage = Image.createImage("/head1.png");
            }

            if (frameImages[0] == null) {
                frameImages[0] = Image.createImage("/kuang1.png");
            }

            // skillImage is not cleared by releaseImages, so after its first load this return
            // skips only the final load; the images above are already in place.
            if (skillImage != null) {
                return;
            }

            skillImage = Image.createImage("/sun.png");
        } catch (Exception e) {
        }

    }

    /**
     * Loads everything a level needs: HUD, number and key images, the actor sprites listed in
     * shortBuffer, and the tile set picked by levelNumber. Each slot is loaded only if still null,
     * so repeat calls reuse what is held.
     */
    private void loadGateImages() {
        try {
            if (attackImage == null) {
                attackImage = Image.createImage("/tanhao.png");
            }

            if (armorImage == null) {
                armorImage = Image.createImage("/dalog.png");
            }

            if (ceoImage == null) {
                ceoImage = Image.createImage("/ceo.png");
            }

            if (buttonImage == null) {
                buttonImage = Image.createImage("/key.png");
            }

            if (iconImage == null) {
                iconImage = Image.createImage("/keyicon.png");
            }

            if (backgroundImage2 == null) {
                backgroundImage2 = Image.createImage("/cool.png");
            }

            if (avatarImage == null) {
                avatarImage = Image.createImage("/cool3.png");
            }

            if (frameImage == null) {
                frameImage = Image.createImage("/win.png");
            }

            if (dropIcon == null) {
                dropIcon = Image.createImage("/wupin.png");
            }

            // barImage is also loaded by loadSplashImages2; the null check keeps the second load
            // from happening if it is already present.
            if (barImage == null) {
                barImage = Image.createImage("/num.png");
            }

            if (buttonImages[0] == null) {
                buttonImages[0] = Image.createImage("/num2.png");
            }

            if (buttonImages[1] == null) {
                buttonImages[1] = Image.createImage("/num3.png");
            }

            if (hitNumImages[0] == null) {
                hitNumImages[0] = Image.createImage("/hitnum1.png");
            }

            if (hitNumImages[1] == null) {
                hitNumImages[1] = Image.createImage("/hitnum2.png");
            }

            if (cursorImg == null) {
                cursorImg = Image.createImage("/numflash.png");
            }

            if (iconStrip == null) {
                iconStrip = Image.createImage("/keyhelp.png");
            }

            if (flashImages[0] == null) {
                flashImages[0] = Image.createImage("/line1.png");
            }

            if (flashImages[1] == null) {
                flashImages[1] = Image.createImage("/line2.png");
            }

            if (splashImages[16] == null) {
                splashImages[16] = Image.createImage("/splash16.png");
            }

            // Load the map actor sprites referenced by the current level
            for (int index = 0; index < GameState2.shortBuffer.length; index += GameState2.actorIdStride) {
                // The null check means an actor id that appears several times is loaded once. With
                // a stride of 4, ids are read from indices 0, 4, 8 and so on, and each id must be
                // a valid index into animImages2.
                if (animImages2[GameState2.shortBuffer[index]] == null) {
                    animImages2[GameState2.shortBuffer[index]] = Image.createImage("/mapActor/mapActor" + GameState2.shortBuffer[index] + ".png");
                }
            }

            // Levels are grouped by hundreds: levelNumber 205 gives 2, and 612 gives 6, which
            // shares the same tile files. A group of 7 or more matches no case and loads no tiles.
            switch(GameState2.levelNumber / 100) {
                case 0:
                    TileMap.loadImages("/level0_tile.png", "/level0_0_tile.png", "/level0_0_tile_Back.png");
                    break;
                case 1:
                    TileMap.loadImages("/level1_tile.png", "/level1_0_tile.png", "/level1_0_tile_Back.png");
                    break;
                case 2:
                case 6:
                    TileMap.loadImages("/level2_tile.png", "/level2_0_tile.png", "/level2_0_tile_Back.png");
                    break;
                case 3:
                    TileMap.loadImages("/level3_tile.png", "/level3_0_tile.png", "/level3_0_tile_Back.png");
                    break;
                case 4:
                case 5:
                    TileMap.loadImages("/level4_tile.png", "/level4_0_tile.png", "/level4_0_tile_Back.png");
            }

            PetalEffect.loadImages();
            // Returns unless eventMode is 6 or 7 and levelNumber is exactly 1; only then is
            // faceImage loaded.
            if ((this.eventMode != 6 && this.eventMode != 7 || GameState2.levelNumber != 1)) {
                return;
            }

            this.faceImage = Image.createImage("/jm.png");
        } catch (Exception e) {
            // A failure anywhere in the try leaves every later image in this method unloaded; only
            // this message is printed.
            System.out.println("initNewGate");
        }

    }

    /**
     * Nulls the image references so the garbage collector can reclaim them. skillImage,
     * attributeImage, frameImages, dropIcon, avatarImage and the intro images are not cleared
     * here, so they stay held.
     */
    private void releaseImages(boolean keepTileSets) {
        PetalEffect.releaseImages();
        frameImage = null;
        image = null;
        buttonImages[0] = null;
        buttonImages[1] = null;
        hitNumImages[0] = null;
        hitNumImages[1] = null;
        backgroundImage2 = null;
        buttonImage2 = null;
        backgroundImage2 = null;
        this.extraImage = null;
        this.headImage = null;
        this.moneyImage = null;
        this.faceImage = null;
        ceoImage = null;
        frameBorderImage = null;
        flashImages[0] = null;
        flashImages[1] = null;

        for (int index = 0; index < animImages2.length; ++index) {
            animImages2[index] = null;
        }

        this.bgImage = null;
        this.charImages = null;
        cachedImage = null;
        barImage = null;

        for (int index = 0; index < splashImages.length; ++index) {
            splashImages[index] = null;
        }

        attackImage = null;
        armorImage = null;
        iconStrip = null;
        bannerImage = null;
        this.extraImage = null;
        this.buttonImage = null;
        this.iconImage = null;
        cursorImg = null;
        // With false, the images of every tile set are dropped. With true the tile set images stay
        // and DrawUtil releases its own instead.
        if (!keepTileSets) {
            for (int index = 0; index < GameState2.tileSets.length; ++index) {
                GameState2.tileSets[index].image = null;
            }
        } else {
            DrawUtil.releaseImages();
        }

        TileMap.releaseImages();
        // Called last so collection is requested only after every reference above is gone.
        System.gc();
    }

    /**
     * Returns false rather than throwing when the resource cannot be created, and leaves that slot
     * unchanged.
     */
    private static boolean loadSplashImage(int index, String path) {
        try {
            splashImages[index] = Image.createImage(path);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * On the first frame it only loads the backdrop and draws nothing; from the next frame on it
     * draws the prompt and polls the keys.
     */
    private void showExitConfirm() {
        if (this.avatarImage2 == null) {
            try {
                this.avatarImage2 = Image.createImage("/exit_bg.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            GameState2.screenGraphics.drawImage(this.avatarImage2, 0, 0, 0);
            DialogPanel.drawOutlinedText(GameState2.screenGraphics, "确认返回？", -1, 120, 16777215, 0, 0);
            DialogPanel.drawFooter(GameState2.screenGraphics, "是", "否");
            // Key mask 32768 accepts and calls returnToMenu; 65536 resumes by setting subMode 0
            // and gameMode 9. Either choice drops the backdrop so it is loaded afresh next time.
            if (isKeyPressed(32768)) {
                returnToMenu();
                this.avatarImage2 = null;
                System.gc();
            } else if (isKeyPressed(65536)) {
                GameState2.subMode = 0;
                GameState2.gameMode = 9;
                this.avatarImage2 = null;
                System.gc();
            }
        }

    }

    /**
     * Two-step exit dialog driven by exitState; each call draws one frame of the current step and
     * reacts to at most one key.
     */
    private void showExitMenu() {
        switch(this.exitState) {
            case 0:
                if (this.avatarImage2 == null) {
                    try {
                        this.avatarImage2 = Image.createImage("/exit_bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    GameState2.screenGraphics.drawImage(this.avatarImage2, 0, 0, 0);
                    DialogPanel.drawOutlinedText(GameState2.screenGraphics, "确认退出？", -1, 120, 16777215, 0, 0);
                    DialogPanel.drawFooter(GameState2.screenGraphics, "是", "否");
                    // Accepting moves on to step 1 but keeps the backdrop, so the next frame can
                    // draw it at once.
                    if (isKeyPressed(32768)) {
                        this.exitState = 1;
                    } else if (isKeyPressed(65536)) {
                        // Declining resets exitState to 0 so the dialog starts from the first step
                        // when opened again.
                        if (!this.inGame) {
                            GameState2.gameMode = 5;
                        } else {
                            GameState2.subMode = 0;
                            GameState2.gameMode = 9;
                        }

                        this.exitState = 0;
                        this.avatarImage2 = null;
                        System.gc();
                    }
                }
                break;
            case 1:
                // Covers step 1 being entered with no backdrop held: it loads it and returns,
                // drawing on the next frame.
                if (this.avatarImage2 == null) {
                    try {
                        this.avatarImage2 = Image.createImage("/exit_bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return;
                }

                // 0x14 is Graphics.TOP | Graphics.LEFT, the same placement the anchor 0 gives in
                // the step above.
                GameState2.screenGraphics.drawImage(this.avatarImage2, 0, 0, 0x14);
                // Subtraction binds tighter than shift, so the middle line sits at (240 -
                // fontSize) / 2. With fontSize 16 the three lines land at y 96, 112 and 128.
                DialogPanel.drawOutlinedText(GameState2.screenGraphics, "更多精彩游戏", -1, (240 - fontSize >> 1) - fontSize, 16777215, 0, 0);
                DialogPanel.drawOutlinedText(GameState2.screenGraphics, "尽在游戏频道", -1, 240 - fontSize >> 1, 16777215, 0, 0);
                DialogPanel.drawOutlinedText(GameState2.screenGraphics, "wap.games.example", -1, (240 - fontSize >> 1) + fontSize, 16777215, 0, 0);
                DialogPanel.drawFooter(GameState2.screenGraphics, "确定", "退出");
                // Both keys set gameMode to -1, which ends the while loop in runLoop. The accept
                // key first asks the platform to open a request, and any failure there is ignored.
                if (isKeyPressed(32768)) {
                    try {
                        ((MIDlet) cMIDlet.app).platformRequest("http://portal.example/wap/s.do?j=3channel");
                    } catch (Exception e) {
                    }

                    GameState2.gameMode = -1;
                } else if (isKeyPressed(65536)) {
                    GameState2.gameMode = -1;
                }
        }

    }

    /**
     * Blocking loop that owns the game's frame timing; it returns only after gameMode is -1 and
     * the application has been destroyed.
     */
    public final void runLoop() {
        Thread.yield();
        // Intro images are loaded once before the loop, and only when the game starts in mode 1. A
        // failure skips the rest of this block silently.
        if (GameState2.gameMode == 1) {
            try {
                bboxImage = Image.createImage("/bbox.png");
                introImageB = Image.createImage("/red.png");
                introImageC = Image.createImage("/king86.png");
                if (splashImages[1] == null) {
                    loadSplashImage(1, "/splash1.png");
                }

                LogoScreen.loadImages();
            } catch (Exception e) {
            }
        }

        // While paused, the loop only yields, so no repaint happens and inputLock does not count
        // down.
        while(GameState2.gameMode != -1) {
            Thread.yield();
            if (!GameState2.paused) {
                if (GameState2.inputLock > 0) {
                    // inputLock counts down by one per unpaused frame until it reaches 0.
                    --GameState2.inputLock;
                }

                // Taken before the repaint so the wait below covers the drawing time too.
                // serviceRepaints blocks until the paint has finished.
                frameStartTime = System.currentTimeMillis();
                ((Canvas)cMIDlet.canvas).repaint();
                ((Canvas)cMIDlet.canvas).serviceRepaints();
                // With sound on no wait is made, and the frame rate is set only by how long
                // painting takes.
                if (!GameState2.soundOn) {
                    // Wait out the rest of an 80 ms frame
                    long elapsed;
                    // Stops once 80 ms have passed. It also stops when elapsed is 0 or negative,
                    // for example if the clock steps backwards.
                    do {
                        Thread.yield();
                        elapsed = System.currentTimeMillis() - frameStartTime;
                    } while(elapsed < 80L && elapsed > 0L);
                }
            }
        }

        // Runs only after the loop ends; scripts are stopped before the MIDlet is destroyed.
        ScriptRunner.stopAll();
        cMIDlet.app.destroyApp(true);
    }
}
