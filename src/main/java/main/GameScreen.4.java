/*
 * Runs one frame of the game's display and input from a single render method that picks a screen
 * by the shared state value. Each frame it first derives newly pressed keys, lets PurchaseManager
 * take the whole frame when its update returns true, then dispatches to the intro and logo
 * screens, the animated main menu, the scripted opening scene, the level screen and the menu,
 * shop, skill and save screens. The level screen (state 7) layers overlays in a fixed priority
 * before live play runs. Almost all state is static and shared with the helper methods and other
 * classes that read or change state, menuIndex, frameCounter and the flags below.
 */
package main;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CommandListener;
import unnamed.DataLoader;
import unnamed.Dialog;
import unnamed.Draw;
import unnamed.GameState;
import unnamed.ItemTable;
import unnamed.Panel;

/**
 * Only render is shown; it relies on fields and helpers inherited from GameCanvas such as state,
 * Keys, keyMasks, screen, entities, levelId and isKeyHeld.
 */
public final class GameScreen extends GameCanvas implements CommandListener
{
	/**
	 * Plays music by name through play(name, loop, count); the static ItemTable.stop() silences it
	 * when sound is switched off or the opening scene starts.
	 */
	public ItemTable audio = new ItemTable();
	/**
	 * Its update(true) is called before the map is drawn on frames where the world advances.
	 */
	public static SoundManager soundManager = new SoundManager();
	public static Image[] imageSet;
	private static Image shopPortrait;
	private Image goldIcon;
	private Image noticeImage;
	private static Image digitImage;
	public static Image[] extraImages = new Image[2];
	private static Image[] flashImages = new Image[2];
	private static Image alertImage;
	/**
	 * Slots are filled elsewhere and all set to null when the opening scene starts; render reads
	 * slots 1, 2, 4, 9, 16, 18, 19 and 20.
	 */
	public static Image[] uiImages = new Image[22];
	private static Image logoImage;
	private static Image secondLogoImage;
	private static Image shopMenuImage;
	public static boolean stageFlag = false;
	public static int menuCounter;
	private static int resetCounter;
	/**
	 * Handed to handleMenuKey in state 9 once menuKeyPending is above zero.
	 */
	private static int pendingMenuKey;
	/**
	 * Selects the page of state 11: 2 is the sound setting, 3 help text and 4 about text. It
	 * equals the main-menu selection; selection 3 gives infoPage 3, the help page.
	 */
	private static byte infoPage;
	/**
	 * While true, the level screen shows the save confirmation instead of play; either answer
	 * clears it.
	 */
	private static boolean savePromptShown = false;
	/**
	 * While true, the level screen shows the death prompt; it is cleared after a confirm press.
	 */
	static boolean deathPromptShown = false;
	private static String[] saveOptions;
	private Image[] menuImages;
	/**
	 * Step within states 3 and 4; step 0 of state 4 ends by incrementing it, so the scene setup
	 * runs only once.
	 */
	static int subState = 0;
	static int subCounter = 0;
	static byte fadeStep = 0;
	static byte fadePhase = 0;
	/**
	 * When set during step 1 of state 4, a full-screen rectangle in fadeRed, fadeGreen and
	 * fadeBlue is painted over the scene.
	 */
	static boolean fadeActive = false;
	static int fadeRed = 0;
	static int fadeGreen = 0;
	static int fadeBlue = 0;
	static int titleStageId;
	/**
	 * 0 means no message overlay; 1 and 2 draw the first queued message in a box 30 or 50 high. It
	 * returns to 0 when no message slot is filled.
	 */
	static byte messageMode = 0;
	/**
	 * Chooses drawMessageScrolling instead of drawMessage for the message overlay.
	 */
	static boolean messageAltStyle = false;
	/**
	 * Ten message slots; the overlay draws only the lowest filled slot each frame.
	 */
	private static String[] messages = new String[10];
	/**
	 * On the death prompt, only 1 reloads the saved game on confirm; 2 or an untouched 0 calls
	 * reset instead.
	 */
	static byte deathChoice = 0;
	/**
	 * Meaning depends on state: the shop choice grid in state 7, the page in states 17 and 25, the
	 * shop screen in state 20 and the save screen in state 26.
	 */
	static int menuIndex = 0;
	private int listOffset;
	private int listCursor;
	private boolean showingMessage;
	private int questIndex;
	/**
	 * Stored in pairs: entry 2 * questIndex is the heading and the next entry the body text.
	 */
	private String[] questTexts;
	private static String messageText;
	/**
	 * Slot written by the save prompt and reread after death.
	 */
	private static int saveSlot;
	/**
	 * Refreshed from hasSave for every slot just before the main menu opens the save/load screen.
	 */
	private boolean[] saveExists;
	private int introStep;
	/**
	 * Entry 3 is rewritten every frame of state 9 to match soundEnabled.
	 */
	private static String[] optionLabels;
	private static boolean eventFlag;
	/**
	 * Set when the opening scene starts; state 11 uses it to return to state 9 instead of the main
	 * menu.
	 */
	private boolean inGame;
	private boolean cameraLocked;
	/**
	 * Zone number within the current level's lockZones row while cameraLocked is set.
	 */
	private int lockZone;
	/**
	 * Indexed by levelId / 100, then levelId % 100 - 1; the shown code sets a zone's used flag to
	 * 1 and never clears it, so a zone fires once.
	 */
	private static int[][][] lockZones;
	static boolean alertActive;
	/**
	 * Counts frames of the alert image; alertActive is cleared when it passes 5, so the image
	 * shows for six frames.
	 */
	private byte alertTimer;
	/**
	 * Entity indices switched to action 13 when a lock zone fires; the lock lasts while any of
	 * them has flags[3] set.
	 */
	private int[] lockedEnemies;
	/**
	 * Indexed like lockZones, by levelId / 100 and levelId % 100 - 1.
	 */
	private int[][][] doors;
	static boolean sceneFlag;
	/**
	 * In phase 3, a door leading to level 103 leads to level 109 instead.
	 */
	private int storyPhase;
	static boolean menuFlag;
	/**
	 * Flat records of floatingTextStride ints, of which a pickup fills the first nine; the array
	 * is replaced by a longer copy on each append.
	 */
	private static int[] floatingTexts;
	private static int floatingTextStride;
	/**
	 * Flat records of dropStride ints; a pickup removes one record by building a shorter array.
	 */
	private static int[] drops;
	private static int dropStride;
	/**
	 * A horizontal strip of 27-pixel-wide frames; the drop kind picks the frame.
	 */
	private Image dropImage;
	public static boolean flashActive;
	/**
	 * Steps through flashImages 0 and 1, then flashActive is cleared.
	 */
	private byte flashFrame;
	private Image hudImage;
	/**
	 * Level screen runs Draw.fade until it returns true, then clears this and calls
	 * LevelLoader.resume.
	 */
	public static boolean transitionActive;
	private static boolean shopMenuOpen;
	/**
	 * Below 30 the level screen shows noticeImage and takes control from the player, counting up
	 * one per frame; setting it to 0 starts a 30-frame notice, and 30 means none.
	 */
	static int noticeTimer;
	/**
	 * Counts down one per frame while the current stage name is drawn.
	 */
	private int titleTimer;
	/**
	 * Entity index above which the alert image is drawn.
	 */
	private static int alertTarget;
	private static int menuKeyPending;
	/**
	 * menuSelection indexes it from 1, so item menuSelection - 1 is drawn.
	 */
	private String[] mainMenuItems;
	/**
	 * Cycles 0 to 11 and drives the main menu's two-frame sprite and arrow wobble.
	 */
	private int menuFrame;
	/**
	 * Grows by 20 per frame until the banner's top edge reaches y 25.
	 */
	private int bannerOffset;
	/**
	 * Counts to 12 after the banner stops; frames where flashCount / 2 is odd (2, 3, 6, 7, 10, 11)
	 * paint the screen white.
	 */
	private int flashCount;
	/**
	 * Steps to 7; each two steps shift the door strip by 48 pixels inside its clip.
	 */
	private int doorFrame;
	/**
	 * Reset to -1 when the opening scene starts.
	 */
	static int targetIndex;
	static int targetX;
	static int targetY;
	static String[] textLines;
	/**
	 * The shop portrait is drawn only while this is true and shopPortrait is loaded.
	 */
	private static boolean portraitVisible;
	private static boolean portraitOnLeft;

	public final void render(Graphics graphics) {
		// keys newly pressed since the previous frame
		Keys = ~lastKeys & keyMasks;
		lastKeys = keyMasks;
		// Helpers draw through the shared screen field, which is cleared again at the end of the
		// frame so no Graphics object outlives the call.
		screen = graphics;
		Draw.clip(graphics, 0, 0, 240, 320);
		try {
			// The early return skips the tail of the method, so the pending key reset is repeated
			// here.
			if(PurchaseManager.update()) {
				if(keyResetPending != 0) {
					keyMasks = 0;
				}

				keyResetPending = 0;
				screen = null;
				return;
			}

			// The label lets the message loops leave the whole dispatch from inside a nested loop.
			stateSwitch: switch (state) {
			case -3:
				this.showExitDialog();
				break;
			case -2:
				this.drawStatusScreen();
				break;
			case 0:
				this.handleExitDialog();
				break;
			case 1:
				// Step 0 is the sound prompt, step 1 hands frames to Intro.run, and any other
				// value plays the two logos.
				switch (this.introStep) {
				case 0:
					screen.setColor(0);
					screen.fillRect(0, 0, 240, 320);
					// The prompt is drawn and its keys read only once logoImage is loaded.
					if(logoImage != null) {
						screen.drawImage(logoImage, 120, 160, 3);
						Dialog.drawText(screen, "M\u01a1\u0309 nha\u0323c \u0111i he\u0301", -1,
								320 - (CommandListener.fontHeight + 2) * 3, 16770143, 0, 20);
						Dialog.drawText(screen, "Cho no\u0301 vui ?", -1,
								320 - (CommandListener.fontHeight + 2 << 1), 16770143, 0, 20);
						Dialog.drawSoftKeys(screen, "Co\u0301", "Kh\u00f4ng");
						// Either answer moves to step 1; only the first mask also plays the short
						// sound and enables audio.
						if((Keys & 0x8000) != 0) {
							this.audio.play("gj", false, 1);
							soundEnabled = true;
							this.introStep = 1;
						} else if((Keys & 0x10000) != 0) {
							soundEnabled = false;
							this.introStep = 1;
						}
					}
					break;
				case 1:
					Intro.run();
					break;
				default:
					// frameCounter is pre-incremented, so values 1 to 19 show the first logo, 20
					// to 39 the second, and at 40 control moves to state 6 step 5.
					if(++frameCounter < 20) {
						screen.setColor(16777215);
						screen.fillRect(0, 0, 240, 320);
						if(logoImage != null) {
							screen.drawImage(logoImage, 120, 160, 3);
						}
						break;
					}

					if(frameCounter < 40) {
						screen.setColor(16777215);
						screen.fillRect(0, 0, 240, 320);
						if(secondLogoImage != null) {
							screen.drawImage(secondLogoImage, 120, 160, 3);
						}
						break;
					}

					state = 6;
					subState = 5;
					subCounter = 0;
					frameCounter = 0;
					menuCounter = 0;
					break;
				}

				break;
			case 2:
				this.runStateMachine();
				break;
			case 3:
				switch (subState) {
				case 0:
					// Step 0 loads the menu images, step 1 runs the transition, step 2 drops the
					// menu images.
					this.loadMenuImages();
					break;
				case 1:
					this.updateTransition2();
					break;
				case 2:
					this.menuImages = null;
					break;
				default:
					break;
				}
				break;
			case 4:
				switch (subState) {
				case 0:
					// One-time setup of the scripted opening scene: clears images and timers,
					// resets event and dialog state, loads tiles and the scene, and starts music.
					for(int i = 0; i < uiImages.length; ++i) {
						uiImages[i] = null;
					}

					ItemTable.stop();
					fadeStep = 0;
					fadePhase = 0;
					fadeActive = false;
					fadeRed = 0;
					fadeGreen = 0;
					fadeBlue = 0;
					gameTimer = 0;
					stageFlag = false;
					currentEvent = null;
					eventStep = 0;
					eventRunning = false;
					eventIndex = 0;
					targetIndex = -1;
					this.inGame = true;
					eventFlag = false;
					GameState.enabled = false;
					playerControl = true;
					GameData.eventLock = false;
					noticeTimer = 30;
					resetCounter = 0;
					setDigits(-1, -1);
					Dialog.reset(false);
					SoundManager.setPosition(0, 0);
					// Ensures frameCounter is at least 1 for the scene steps that follow.
					if(frameCounter == 0) {
						frameCounter = 1;
					}

					this.releaseImages(true);
					LevelLoader.setLimit(620);
					LevelLoader.setMode(0);
					this.loadGateImages();
					GameState.loadTiles("/level2_tile.png", "/level2_0_tile.png", "/level2_0_tile_Back.png");
					SoundManager.init();
					cameraX = 220;
					cameraY = 0;
					startDialog(0, 0);
					// The scene is loaded from the current first dialogData entry before the array
					// is replaced from the file on the next line, so this order matters.
					LevelLoader.load(GameData.dialogData[0]);
					GameData.dialogData = DataLoader.load("/dalog.bin");
					SoundManager.setSpeed(8);
					// Matches cameraX 220 set above, so the camera starts at the lock's first
					// bound.
					SoundManager.lockCamera(220, 460);
					if(soundEnabled) {
						this.audio.play("menu", true, 1);
					}

					++subState;
					break;
				case 1:
					// While a dialog runs, the map is drawn without soundManager.update, so the
					// scene holds still.
					if(dialogActive) {
						GameState.drawMap(cameraX, cameraY, screen);
						SoundManager.draw();
						this.updateDialog();
						break;
					}

					soundManager.update(true);
					GameState.drawMap(cameraX, cameraY, screen);
					SoundManager.draw();
					if(fadeActive) {
						screen.setClip(0, 0, 240, 320);
						screen.setColor(fadeRed, fadeGreen, fadeBlue);
						screen.fillRect(0, 0, 240, 320);
					}
					break;
				case 2:
					// Leaves the scene for level 1, entering at x 120, y 271.
					levelId = 1;
					frameCounter = 0;
					GameState.enabled = true;
					this.releaseImages(true);
					LevelLoader.load(GameData.startData[0]);
					LevelLoader.changeLevel(1, 120, 271, 1);
					break;
				default:
					break;
				}

				break;
			case 5:
				// Animated main menu; the banner, flash and door stages below must finish in order
				// before keys are read.
				Draw.fill(screen, 16711680);
				Draw.clip(screen, 0, 0, 240, 320);
				screen.drawImage(uiImages[1], 0, 0, 20);
				screen.setClip(30, 105, 99, 164);
				// uiImages[20] holds two 99-pixel frames; menuFrame / 6 % 2 is 0 for frames 0–5
				// and 1 for 6–11, shifting the strip by 99.
				screen.drawImage(uiImages[20], 30 - this.menuFrame / 6 % 2 * 99, 105, 0);
				screen.setClip(0, 0, 240, 320);
				screen.drawImage(uiImages[18], 150, -uiImages[18].getHeight() + this.bannerOffset, 0);
				screen.setClip(190, 164, 48, 121);
				screen.drawImage(uiImages[19], 238 - this.doorFrame / 2 * 48, 164, 0);
				// menuFrame / 3 % 3 moves the two arrows 0, 1 or 2 pixels in opposite directions.
				Draw.drawImage(screen, uiImages[4], 180 - this.menuFrame / 3 % 3 - 12, 291);
				Draw.drawRegion(screen, uiImages[4], 48 + this.menuFrame / 3 % 3 + 12, 291, 12, 17, 0, 0);
				++this.menuFrame;
				this.menuFrame %= 12;
				// The second-to-last item is drawn in a different colour from the others.
				Dialog.drawText(screen, this.mainMenuItems[menuSelection - 1], -1,
						267 + (26 - CommandListener.fontHeight >> 1) + 20,
						menuSelection - 1 == this.mainMenuItems.length - 1 - 1 ? 16711680 : 16777215, 0, 20);
				screen.setColor(16777215);
				if(this.flashCount / 2 % 2 == 1) {
					screen.setClip(0, 0, 240, 320);
					screen.fillRect(0, 0, 240, 320);
				}

				// Banner top is offset minus image height; with a 100-pixel banner, offsets 0, 20,
				// ..., 140 bring the top to 40 after eight frames.
				if(-uiImages[18].getHeight() + this.bannerOffset < 25) {
					this.bannerOffset += 20;
					break;
				}

				if(this.flashCount < 12 && -uiImages[18].getHeight() + this.bannerOffset >= 25) {
					++this.flashCount;
					break;
				}

				if(this.doorFrame < 7) {
					++this.doorFrame;
					break;
				}

				// No break follows this block, so an up or down press in the same frame still
				// moves the selection after the state change.
				if(isKeyHeld(49184)) {
					switch (menuSelection) {
					case 1:
						for(int i = 0; i < this.saveExists.length; ++i) {
							this.saveExists[i] = this.hasSave(i);
						}

						state = 18;
						break;
					case 2:
					// Items 2 to 4 open state 11 with infoPage equal to the selection.
					case 3:
					case 4:
						frameCounter = 0;
						infoPage = (byte) menuSelection;
						state = 11;
						break;
					case 5:
						state = -2;
						break;
					case 6:
						state = 0;
						break;
					default:
						break;
					}

					frameCounter = 0;
					menuCounter = 0;
				}

				if(isKeyHeld(5140)) {
					// Selection wraps within 1 to mainMenuItems.length in both directions.
					if(--menuSelection < 1) {
						menuSelection = this.mainMenuItems.length;
					}
					break;
				}

				if(isKeyHeld(10560) && ++menuSelection > this.mainMenuItems.length) {
					menuSelection = 1;
				}
				break;
			case 6:
				this.loadResourcesStep();
				break;
			case 7:
				// Overlays are tried in order: fade, splash, notice, messages, dialog, shop, save
				// prompt, death prompt; the first active one owns the frame and live play is
				// skipped.
				if(transitionActive) {
					if(Draw.fade(screen, true, 2, 1)) {
						transitionActive = false;
						LevelLoader.resume();
					}
					break;
				}

				if(splashActive) {
					this.enterSplashScreen();
					break;
				}

				if(noticeTimer < 30) {
					setNextScreen(3);
					playerControl = false;
					soundManager.update(true);
					GameState.drawMap(cameraX, cameraY, screen);
					this.drawLayout();
					drawClouds();
					if(this.hudImage != null) {
						screen.drawImage(this.hudImage, 90, 271, 36);
					}

					SoundManager.draw();
					this.drawHud();
					Draw.drawImage(screen, this.noticeImage, 21, 108);
					// The notice ending at 30 moves tutorialStep from 1 to 2.
					if(++noticeTimer == 30 && tutorialStep == 1) {
						tutorialStep = 2;
					}
					break;
				}

				if(messageMode != 0) {
					GameState.drawMap(cameraX, cameraY, screen);
					this.drawLayout();
					drawClouds();
					SoundManager.draw();
					if(this.hudImage != null) {
						screen.drawImage(this.hudImage, 90, 271, 36);
					}

					this.drawHud();
					if(messageAltStyle) {
						// Reaches the reset below only when every slot is empty; a filled slot
						// ends the frame even when messageMode is neither 1 nor 2.
						for(int i = 0; i < messages.length; ++i) {
							if(messages[i] != null) {
								if(messageMode == 1) {
									drawMessageScrolling(i, 240, 30, 145);
									break stateSwitch;
								}

								if(messageMode == 2) {
									drawMessageScrolling(i, 240, 50, 145);
								}
								break stateSwitch;
							}
						}

						messageMode = 0;
						break;
					}

					for(int i = 0; i < messages.length; ++i) {
						if(messages[i] != null) {
							if(messageMode == 1) {
								drawMessage(i, 240, 30, 145);
								break stateSwitch;
							}

							if(messageMode == 2) {
								drawMessage(i, 240, 50, 145);
							}
							break stateSwitch;
						}
					}

					messageMode = 0;
					break;
				}

				if(dialogActive) {
					GameState.drawMap(cameraX, cameraY, screen);
					this.drawLayout();
					drawClouds();
					SoundManager.draw();
					if(this.hudImage != null) {
						screen.drawImage(this.hudImage, 90, 271, 36);
					}

					this.drawHud();
					this.updateDialog();
					break;
				}

				// Two-by-two choice: indexes 0 and 2 sit on the top row at y 265, 1 and 3 on the
				// bottom row at y 290; keys only move within the pair, so the pair shown stays
				// fixed while the menu is open.
				if(shopMenuOpen) {
					GameState.drawMap(cameraX, cameraY, screen);
					this.drawLayout();
					drawClouds();
					SoundManager.draw();
					this.drawHud();
					String[] labels = new String[]{"Thi\u1ebft b\u1ecb mua", "Thi\u1ebft b\u1ecb \u0111\u01b0\u1ee3c b\u00e1n",
							"\u0110\u1ea1o c\u1ee5 \u0111\u1ec3 mua", "\u0110\u1ea1o c\u1ee5 \u0111\u1ec3 b\u00e1n"};
					if(shopPortrait != null && portraitVisible) {
						if(portraitOnLeft) {
							Draw.drawImage(screen, shopPortrait, 0, 261 - shopPortrait.getHeight());
						} else {
							Draw.drawImage(screen, shopPortrait, 240 - shopPortrait.getWidth(), 261 - shopPortrait.getHeight());
						}
					}

					Draw.drawImage(screen, shopMenuImage, 0, 260);
					screen.drawString(menuIndex != 0 && menuIndex != 1 ? "\u0110\u1ea1o c\u1ee5 \u0111\u1ec3 mua"
							: "Thi\u1ebft b\u1ecb mua", 120, 265, 17);
					screen.drawString(menuIndex != 0 && menuIndex != 1 ? "\u0110\u1ea1o c\u1ee5 \u0111\u1ec3 b\u00e1n"
							: "Thi\u1ebft b\u1ecb \u0111\u01b0\u1ee3c b\u00e1n", 120, 290, 17);
					Dialog.drawOutlinedText(screen, labels[menuIndex], 120, menuIndex != 0 && menuIndex != 2 ? 290 : 265, 16711680, 16777215, 17);
					// Mask 1028 moves to the top row and mask 2304 to the bottom row; other
					// indexes are left as they are.
					if(isKeyHeld(1028)) {
						if(menuIndex == 1) {
							menuIndex = 0;
							break;
						}

						if(menuIndex == 3) {
							menuIndex = 2;
						}
						break;
					}

					if(isKeyHeld(2304)) {
						if(menuIndex == 0) {
							menuIndex = 1;
							break;
						}

						if(menuIndex == 2) {
							menuIndex = 3;
						}
						break;
					}

					// Confirming goes to state 19, which loads images and opens state 20 on the
					// screen matching menuIndex.
					if(isKeyHeld(49184)) {
						state = 19;
						shopPortrait = null;
						shopMenuOpen = false;
						break;
					}

					// Backing out also resets the choice to 0 and hides the portrait.
					if(isKeyHeld(65536)) {
						portraitVisible = false;
						menuIndex = 0;
						shopPortrait = null;
						shopMenuOpen = false;
					}
					break;
				}

				if(savePromptShown) {
					GameState.drawMap(cameraX, cameraY, screen);
					SoundManager.draw();
					this.drawHud();
					int choice;
					// handleConfirmButtons returns 1 for the first answer and 2 for the second;
					// any other value keeps the prompt open.
					if((choice = this.handleConfirmButtons("L\u01b0u tr\u1eef h\u1ed3 s\u01a1 tr\u00f2 ch\u01a1i?", "Co\u0301",
							"Kh\u00f4ng")) == 1) {
						// Outside level 101 saving needs non-negative gold; level 101 always saves
						// and may move unit 15 from type 2 to 3 with a notice.
						if(levelId != 101) {
							if(GameData.gold >= 0) {
								this.saveGame(saveSlot);
								addMessage("Tr\u00f2 ch\u01a1i \u0111\u01b0\u1ee3c l\u01b0u tr\u1eef th\u00e0nh c\u00f4ng.", (byte) 1);
							} else {
								addMessage("Kh\u00f4ng \u0111\u1ec3 l\u01b0u tr\u1eef t\u00ecnh tr\u1ea1ng thi\u1ebfu v\u00e0ng.",
										(byte) 1);
							}
						} else {
							this.saveGame(saveSlot);
							addMessage("Tr\u00f2 ch\u01a1i \u0111\u01b0\u1ee3c l\u01b0u tr\u1eef th\u00e0nh c\u00f4ng.", (byte) 1);
							if(GameData.getUnitType(15) == 2) {
								GameData.setUnitType(15, 3);
								noticeTimer = 0;
							}
						}

						savePromptShown = false;
						break;
					}

					if(choice == 2) {
						savePromptShown = false;
					}
					break;
				}

				if(deathPromptShown) {
					GameState.drawMap(cameraX, cameraY, screen);
					this.drawLayout();
					drawClouds();
					SoundManager.draw();
					this.drawHud();
					drawPanel(uiImages[16], 0, 130, 60);
					screen.setClip(0, 0, 240, 320);
					screen.setColor(0);
					screen.drawString("B\u1ea1n \u0111\u00e3 ch\u1ebft, li\u1ec7u c\u00f3 n\u00ean ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i?", 120,
							136, 17);
					screen.setColor(deathChoice == 1 ? 16711680 : 0);
					screen.drawString("Co\u0301", 80, 161, 17);
					screen.setColor(deathChoice == 2 ? 16711680 : 0);
					screen.drawString("Kh\u00f4ng", 160, 161, 17);
					// Mask 4112 selects the first option and 8256 the second; mask 16416 confirms
					// the current choice.
					if(isKeyHeld(4112)) {
						deathChoice = 1;
						break;
					}

					if(isKeyHeld(8256)) {
						deathChoice = 2;
						break;
					}

					if(isKeyHeld(16416)) {
						if(deathChoice == 1) {
							// The cached GameData tables and images are dropped before reloading
							// the save into state 2.
							GameData.itemNames = null;
							GameData.itemInfo = null;
							GameData.itemStats = null;
							GameData.dialogData = null;
							GameData.equipData = null;
							GameData.skillData = null;
							GameData.shopData = null;
							this.releaseImages(true);
							this.prepareLevel(false);
							this.loadGame(saveSlot);
							Dialog.reset(false);
							state = 2;
							deathPromptShown = false;
							break;
						}

						this.reset();
						deathPromptShown = false;
					}
					break;
				}

				// Live play: door and camera-lock checks, world update, then drawing and pickups.
				LevelLoader.resume();
				// each door takes six values: x, y, target level, direction, target x, target y
				if(!this.cameraLocked) {
					// The player's box is its hitbox offset from posX >> 8 and posY >> 8, 3 plus
					// the hitbox width wide and 80 tall; each door is a 1 by 50 strip ending at
					// its y.
					for(int i = 0; i < this.doors[levelId / 100][levelId % 100 - 1].length / 6; ++i) {
						if(intersects((entities[0].posX >> 8) + entities[0].hitBox[0],
								(entities[0].posY >> 8) + entities[0].hitBox[1],
								3 + Math.abs(entities[0].hitBox[0] - entities[0].hitBox[2]), 80,
								this.doors[levelId / 100][levelId % 100 - 1][0 + i * 6],
								this.doors[levelId / 100][levelId % 100 - 1][1 + i * 6] - 50, 1, 50, 0)) {
							// A nonzero target level changes level only while the player's action
							// is 12, 1 or 2; the arrival x is pushed 30 pixels by direction, so
							// target x 500 gives 530 for direction 0 and 470 otherwise.
							if(this.doors[levelId / 100][levelId % 100 - 1][2 + i * 6] != 0
									&& (entities[0].action == 12 || entities[0].action == 1 || entities[0].action == 2)) {
								if(this.storyPhase == 3) {
									LevelLoader.changeLevel(this.doors[levelId / 100][levelId % 100 - 1][2 + i * 6] == 103 ? 109
											: this.doors[levelId / 100][levelId % 100 - 1][2 + i * 6],
											this.doors[levelId / 100][levelId % 100 - 1][3 + i * 6] == 0
											? this.doors[levelId / 100][levelId % 100 - 1][4 + i * 6] + 30
											: this.doors[levelId / 100][levelId % 100 - 1][4 + i * 6] - 30,
											this.doors[levelId / 100][levelId % 100 - 1][5 + i * 6],
											this.doors[levelId / 100][levelId % 100 - 1][3 + i * 6]);
								} else {
									LevelLoader.changeLevel(this.doors[levelId / 100][levelId % 100 - 1][2 + i * 6],
											this.doors[levelId / 100][levelId % 100 - 1][3 + i * 6] == 0
											? this.doors[levelId / 100][levelId % 100 - 1][4 + i * 6] + 30
											: this.doors[levelId / 100][levelId % 100 - 1][4 + i * 6] - 30,
											this.doors[levelId / 100][levelId % 100 - 1][5 + i * 6],
											this.doors[levelId / 100][levelId % 100 - 1][3 + i * 6]);
								}
							} else if(entities[0].action == 12 || entities[0].action == 1 || entities[0].action == 2) {
								this.handleDoorTrigger();
							}
						}
					}
				}

				// each camera lock zone takes seven values: used flag, camera bounds, trigger rectangle
				if(this.cameraLocked) {
					boolean enemiesRemain = false;
					// The lock holds while any recorded enemy still has flags[3] set.
					if(this.lockedEnemies != null) {
						for(int i = 0; i < this.lockedEnemies.length; ++i) {
							if(entities[this.lockedEnemies[i]].flags[3]) {
								enemiesRemain = true;
								break;
							}
						}
					}

					int index = entityCount - 1;
					// Scans down from the last entity to index 5 and tests only the first one
					// found with flags[3] set; this test can clear enemiesRemain.
					while(index >= 5) {
						if(entities[index] == null || !entities[index].flags[3]) {
							index--;
							continue;
						}

						if(entities[index].posX >> 8 < lockZones[levelId / 100][levelId % 100 - 1][this.lockZone * 7 + 1]
								&& entities[index].posX >> 8 > lockZones[levelId / 100][levelId % 100 - 1][this.lockZone * 7 + 2]) {
							enemiesRemain = false;
						}
						break;
					}

					// Releasing the camera also forgets the locked enemies, so a later zone starts
					// a fresh list.
					if(!enemiesRemain) {
						SoundManager.unlockCamera();
						this.lockedEnemies = null;
						this.cameraLocked = false;
					}
				} else if(lockZones[levelId / 100][levelId % 100 - 1] != null) {
					for(int i = 0; i < lockZones[levelId / 100][levelId % 100 - 1].length / 7; ++i) {
						// Only an unused zone whose trigger rectangle contains the player's
						// position fires.
						if(lockZones[levelId / 100][levelId % 100 - 1][i * 7] == 0
								&& intersects(entities[0].posX >> 8, entities[0].posY >> 8, 1, 1,
										lockZones[levelId / 100][levelId % 100 - 1][i * 7 + 3],
										lockZones[levelId / 100][levelId % 100 - 1][i * 7 + 4],
										lockZones[levelId / 100][levelId % 100 - 1][i * 7 + 5],
										lockZones[levelId / 100][levelId % 100 - 1][i * 7 + 6], 0)) {
							SoundManager.lockCamera(lockZones[levelId / 100][levelId % 100 - 1][i * 7 + 1],
									lockZones[levelId / 100][levelId % 100 - 1][i * 7 + 2]);
							lockZones[levelId / 100][levelId % 100 - 1][i * 7] = 1;
							this.lockZone = i;
							this.cameraLocked = true;
							alertActive = true;
							// Every live entity with action 14 that SoundManager reports on screen
							// is recorded and switched to action 13.
							for(int k = entityCount - 1; k >= 0; --k) {
								if(entities[k] != null
										&& entities[k].flags[3]
										&& entities[k].action == 14
										&& SoundManager.isOnScreen(entities[k])) {
									if(this.lockedEnemies != null) {
										// The list grows by one through a full copy each time.
										int[] previous = new int[this.lockedEnemies.length];
										for(int n = 0; n < previous.length; ++n) {
											previous[n] = this.lockedEnemies[n];
										}

										this.lockedEnemies = null;
										this.lockedEnemies = new int[previous.length + 1];
										for(int n = 0; n < previous.length; ++n) {
											this.lockedEnemies[n] = previous[n];
										}

										this.lockedEnemies[this.lockedEnemies.length - 1] = k;
									} else {
										this.lockedEnemies = new int[1];
										this.lockedEnemies[0] = k;
									}

									entities[k].setAction(13, 1);
								}
							}
						}
					}
				}

				// The world advances only when updateSelectionCount returns 0.
				if(this.updateSelectionCount() == 0) {
					soundManager.update(true);
				}

				// LevelLoader.update can move to another state, so the HUD and pickups below run
				// only if state is still 7.
				LevelLoader.update();
				GameState.drawMap(cameraX, cameraY, screen);
				this.drawLayout();
				if(alertActive) {
					screen.setClip(0, 0, 240, 320);
					screen.drawImage(alertImage, (entities[alertTarget].posX >> 8) - cameraX,
							(entities[alertTarget].posY >> 8) - cameraY - 120, 0);
					++this.alertTimer;
					if(this.alertTimer > 5) {
						alertActive = false;
						this.alertTimer = 0;
					}
				}

				if(state == 7) {
					if(this.hudImage != null) {
						screen.drawImage(this.hudImage, 90, 271, 36);
					}

					SoundManager.draw();
					updateSelection();
					// each drop takes dropStride values: x, y, kind, amount
					if(drops != null) {
						for(int i = 0; i < drops.length / dropStride; ++i) {
							// The clip is one 27 by 20 frame above the drop's point; shifting the
							// strip left by kind * 27 shows that kind's frame.
							screen.setClip(drops[i * dropStride] - cameraX, drops[i * dropStride + 1] - cameraY - 20, 27, 20);
							screen.drawImage(this.dropImage, drops[i * dropStride] - drops[i * dropStride + 2] * 27 - cameraX,
									drops[i * dropStride + 1] - cameraY - 20, 20);
							// Uses the same player box as the door check, against the 27 by 20
							// drop area.
							if(intersects((entities[0].posX >> 8) + entities[0].hitBox[0],
									(entities[0].posY >> 8) + entities[0].hitBox[1],
									3 + Math.abs(entities[0].hitBox[0] - entities[0].hitBox[2]), 80, drops[i * dropStride],
									drops[i * dropStride + 1] - 20, 27, 20, 0)) {
								int kind = drops[i * dropStride + 2];
								int textX = (entities[0].posX >> 8) - cameraX;
								int textY = (entities[0].posY >> 8) - cameraY - 80;
								int amount = drops[i * dropStride + 3];
								int color = 16711680;
								int count = 0;
								if(floatingTexts != null) {
									count = floatingTexts.length;
								}

								// Appends one floating-text record holding position, fixed values,
								// colour, kind and amount.
								int[] texts = new int[count + floatingTextStride];
								for(int k = 0; k < count; ++k) {
									texts[k] = floatingTexts[k];
								}

								texts[texts.length - floatingTextStride] = textX;
								texts[texts.length - floatingTextStride + 1] = textY;
								texts[texts.length - floatingTextStride + 2] = 1;
								texts[texts.length - floatingTextStride + 3] = 3;
								texts[texts.length - floatingTextStride + 4] = heroes[0].flags[3] ? 1 : 0;
								texts[texts.length - floatingTextStride + 5] = 0;
								texts[texts.length - floatingTextStride + 6] = color;
								texts[texts.length - floatingTextStride + 7] = kind;
								texts[texts.length - floatingTextStride + 8] = amount;
								floatingTexts = null;
								floatingTexts = texts;
								// Kind 5 adds its amount to gold; other kinds increase the stats
								// counter at (kind + 16) * 9 + 6 and report that item's name.
								if(drops[i * dropStride + 2] == 5) {
									GameData.gold += drops[i * dropStride + 3];
									addPickupMessage(new StringBuffer("V\u00e0ng: +").append(drops[i * dropStride + 3]).toString());
								} else {
									GameData.itemStats[(drops[i * dropStride + 2] + 16) * 9 + 6]++;
									addPickupMessage(new StringBuffer("Thu \u0111\u01b0\u1ee3c:")
											.append(GameData.itemNames[drops[i * dropStride + 2] + 16]).toString());
								}

								// Shifts later records left, then copies the front into the
								// shorter array; with three records of stride 4 and i = 1, entries
								// 4–7 take 8–11 and the first 8 are kept.
								int[] remaining = new int[drops.length - dropStride];
								for(int k = i * dropStride; k < drops.length - dropStride; ++k) {
									drops[k] = drops[k + dropStride];
								}

								for(int k = 0; k < remaining.length; ++k) {
									remaining[k] = drops[k];
								}

								drops = null;
								drops = remaining;
								// At most one drop is picked up per frame, so the loop never runs
								// over the shortened array.
								break;
							}
						}
					}

					drawFloatingTexts(screen);
					SpriteRenderer.paintSprites(screen, 240, 320);
					if(flashActive) {
						screen.drawImage(flashImages[this.flashFrame], 0, 0, 0);
						++this.flashFrame;
						if(this.flashFrame > 1) {
							this.flashFrame = 0;
							flashActive = false;
						}
					}

					if(this.titleTimer > 0) {
						--this.titleTimer;
						// stageNames uses the same split as doors, but with titleStageId % 100
						// directly.
						String title = new StringBuffer(String.valueOf(stageNames[titleStageId / 100][titleStageId % 100])).toString();
						Dialog.drawText(screen, title, -1, 320 - CommandListener.fontHeight >> 1, 0, 16777215, 20);
					}

					this.drawIcons();
					this.drawHud();
					// Digits are cleared after drawing, so they must be set again each frame.
					setDigits(-1, -1);
				}
				break;
			case 8:
				switch (this.introStep) {
				case 0:
					// The first frame only advances the step; the prompt is drawn from the next
					// frame.
					this.introStep = 1;
					break;
				case 1:
					Draw.fill(screen, 0);
					Dialog.drawText(screen, "M\u01a1\u0309 nha\u0323c \u0111i he\u0301", -1,
							320 - CommandListener.fontHeight - 60, 16770143, 0, 20);
					Dialog.drawText(screen, "Cho no\u0301 vui ?", -1, 267 + (26 - CommandListener.fontHeight >> 1), 16770143, 0,
							20);
					Dialog.drawSoftKeys(screen, "Co\u0301", "Kh\u00f4ng");
					if((Keys & 0x8000) != 0) {
						// Both answers reset introStep and move to state 6; only the first starts
						// looping music.
						state = 6;
						this.audio.play("menu", true, 1);
						soundEnabled = true;
						this.introStep = 0;
						break;
					}

					if((Keys & 0x10000) != 0) {
						state = 6;
						soundEnabled = false;
						this.introStep = 0;
					}
					break;
				default:
					break;
				}

				break;
			case 9:
				optionLabels[3] = soundEnabled ? "\u00c2m thanh: m\u1edf" : "\u00c2m thanh: off";
				// Soft keys are drawn only while frameCounter is 0; handling a menu key resets it
				// so they are drawn again.
				if(frameCounter == 0) {
					Dialog.drawSoftKeys(screen, "X\u00e1c nh\u1eadn", null);
					++frameCounter;
				}

				drawOptionMenu(optionLabels, menuSelection - 1, true, false, -1);
				this.updateConfirmMenu();
				if(menuKeyPending > 0) {
					this.handleMenuKey(pendingMenuKey);
					frameCounter = 0;
					menuKeyPending = 0;
				}
				break;
			case 11:
				// Backing out of state 11 also calls Dialog.close.
				if((Keys & 0x10000) != 0) {
					if(!this.inGame) {
						state = 5;
					} else {
						frameCounter = 0;
						state = 9;
					}

					Dialog.close();
					break;
				}

				if(infoPage == 2) {
					Draw.drawImage(screen, uiImages[2], 0, 0);
					Panel.draw(screen, uiImages[9], 24, 16, 192, 30);
					Dialog.drawText(screen, "C\u00e0i \u0111\u1eb7t game", -1, 21, 15597476, 6895442, 20);
					String label = soundEnabled ? "\u00c2m thanh: m\u1edf" : "\u00c2m thanh: off";
					Dialog.drawText(screen, label, 240 - CommandListener.font.stringWidth(label) >> 1, 160, 0, 16777215, 20);
					Dialog.drawSoftKeys(screen, "Thay \u0111\u1ed5i", "Tr\u1edf l\u1ea1i");
					if(isKeyHeld(49184)) {
						// Assignment inside the test toggles soundEnabled; turning it on starts
						// the music and turning it off stops it.
						if(soundEnabled = !soundEnabled) {
							this.audio.play("menu", true, 1);
							break;
						}

						ItemTable.stop();
					}
					break;
				}

				if(infoPage == 4) {
					Dialog.drawScrollPage(screen, GameData.aboutText, 120, 51, uiImages[2], uiImages[9]);
					Dialog.drawText(screen, "Th\u00f4ng tin", -1, 21, 15597476, 6895442, 20);
					if(isKeyHeld(5140)) {
						Dialog.scrollUp();
					}

					if(isKeyHeld(10560)) {
						Dialog.scrollDown();
					}
					break;
				}

				if(infoPage == 3) {
					Dialog.drawScrollPage(screen, GameData.helpText, 120, 51, uiImages[2], uiImages[9]);
					Dialog.drawText(screen, "Tr\u1ee3 gi\u00fap", -1, 21, 15597476, 6895442, 20);
					if(isKeyHeld(5140)) {
						Dialog.scrollUp();
					}

					if(isKeyHeld(10560)) {
						Dialog.scrollDown();
					}
				}
				break;
			case 16:
				screen.setClip(0, 0, 240, 320);
				// Fills with the current colour, so the backdrop is the colour set last.
				screen.fillRect(0, 0, 240, 320);
				// When the popup reports it is done, control returns to returnState.
				if(Dialog.drawPopup(screen)) {
					state = returnState;
					break;
				}

				if(isKeyHeld(65536)) {
					Dialog.skip();
				}
				break;
			case 17:
				switch (menuIndex) {
				case 0:
					this.paintMainMenu();
					break;
				case 1:
					this.paintGainMenu();
					break;
				case 2:
					this.paintStatsScreen();
					break;
				case 3:
					this.drawSkillAllocation();
					break;
				case 4:
					this.drawEquipmentMenu();
					break;
				case 5:
					this.drawCategoryMenu();
					break;
				case 6:
					Draw.drawImage(screen, uiImages[2], 0, 0);
					Panel.draw(screen, uiImages[9], 24, 16, 192, 30);
					Panel.draw(screen, uiImages[9], 24, 51, 192, 30);
					Panel.draw(screen, uiImages[9], 24, 86, 192, 210);
					Dialog.drawText(screen, "Nhi\u1ec7m v\u1ee5 m\u1ee5c ti\u00eau", -1, 21, 15597476, 6764371, 20);
					Dialog.drawText(screen, this.questTexts[this.questIndex << 1], -1, 56, 15597476, 7085131, 20);
					Dialog.drawWrappedText(screen, this.questTexts[(this.questIndex << 1) + 1], 16777215, 29, 91, 182, 200);
					Dialog.drawSoftKeys(screen, "", "Tr\u1edf l\u1ea1i");
					if(dialogActive) {
						this.drawMessageBox(176, 10);
						break;
					}

					// Backing out resets the dialog and list cursor and returns to page 0.
					if(isKeyHeld(65536)) {
						Dialog.reset(false);
						Dialog.clearList();
						menuIndex = 0;
						this.listCursor = 0;
						this.listOffset = 0;
					}
					break;
				case 8:
					this.drawTitleMenu();
					break;
				case 11:
					this.drawInfoScreen();
					break;
				case 12:
					this.drawConsumableMenu();
					break;
				default:
					break;
				}
				break;
			case 18:
				this.drawSaveLoadMenu();
				break;
			case 19:
				// Images load in one frame, then the shop screen opens in state 20.
				this.loadCommonImages();
				state = 20;
				break;
			case 20:
				Draw.drawImage(screen, uiImages[2], 0, 0);
				switch (menuIndex) {
				case 0:
					this.runPurchaseScreen();
					break;
				case 1:
					this.runSaleScreen();
					break;
				case 2:
					this.paintBuyMenu();
					break;
				case 3:
					this.paintSellMenu();
					break;
				default:
					break;
				}
				break;
			case 21:
				this.drawQuizScreen();
				break;
			case 22:
				this.drawBoard();
				break;
			case 24:
				this.drawSubMenu();
				break;
			case 25:
				// Skill screen: page 0 lists skills, page 1 shows details, page 2 asks to learn
				// the selected skill.
				Draw.drawImage(screen, uiImages[2], 0, 0);
				switch (menuIndex) {
				case 0:
					this.drawSkillList();
					break;
				case 1:
					Draw.drawImage(screen, uiImages[2], 0, 0);
					Draw.drawImage(screen, uiImages[9], 0, 0);
					Draw.drawFrame(screen, 80, 290, 78, 21, 7299920, 14658680);
					Draw.drawFrame(screen, 82, 291, 74, 19, 14658680, 16708041);
					Draw.drawImage(screen, this.goldIcon, 82, 292);
					Draw.drawNumber(screen, digitImage, GameData.gold, 102, 297, 7, 7, 0);
					Dialog.drawText(screen, "Th\u00f4ng tin k\u1ef9 n\u0103ng", -1, 30 - CommandListener.fontHeight >> 1,
							15597476, 6764371, 20);
					Dialog.drawList(screen, GameData.skillNames, null, GameData.skillIcons, 12, 56, 210, 4);
					Draw.drawFrame(screen, 12, 198, 210, 68, 6907220, 14593146);
					Draw.drawFrame(screen, 14, 200, 206, 64, 9600109, 8020827);
					Dialog.drawSoftKeys(screen, "H\u1ecdc t\u1eadp", "Tr\u1edf l\u1ea1i");
					if(this.showingMessage) {
						this.drawMessageBox(200, 2);
						break;
					}

					// A negative id means there is nothing to describe; long text scrolls when
					// Panel.timerElapsed(40) reports true.
					if(GameData.skillIds[Dialog.selectedIndex()] >= 0) {
						Dialog.drawWrappedText(screen,
								new StringBuffer(String.valueOf(GameData.skillTitles[GameData.skillIds[Dialog.selectedIndex()]]))
								.append(GameData.describeSkill(GameData.skillIds[Dialog.selectedIndex()], true)).toString(), 15597476, 16, 201,
								206, 62);
						if(Dialog.canScroll() && Panel.timerElapsed(40)) {
							Dialog.scrollText();
						}
					}

					if(isKeyHeld(65536)) {
						Dialog.reset(false);
						Dialog.clearList();
						GameData.resetSkillList();
						menuIndex = 0;
						break;
					}

					if(isKeyHeld(49184) && GameData.skillIds[Dialog.selectedIndex()] >= 0) {
						// A skill below its maximum level leads to the confirm page with its cost
						// and required player level; otherwise a message is shown.
						if(GameData.skillLevels[GameData.skillIds[Dialog.selectedIndex()]] < GameData.skillMaxLevels[GameData.skillIds[Dialog.selectedIndex()]]) {
							messageText = new StringBuffer("C\u1ea7n t\u00ecm hi\u1ec3u k\u1ef9 n\u0103ng n\u00e0y:")
									.append(GameData.skillCost(GameData.skillIds[Dialog.selectedIndex()]))
									.append("V\u00e0ng, v\u00e0 s\u1ef1 c\u1ea7n thi\u1ebft \u0111\u1ec3 l\u00ean c\u1ea5p nh\u00e2n v\u1eadt")
									.append(GameData.skillRequiredLevel(GameData.skillIds[Dialog.selectedIndex()])).append("C\u1ea5p.").toString();
							menuIndex = 2;
							dialogActive = true;
						} else {
							messageText = "K\u1ef9 n\u0103ng n\u00e0y \u0111\u00e3 t\u0103ng l\u00ean \u00edt nh\u1ea5t c\u1ea5p \u0111\u1ed9.";
							this.showingMessage = true;
						}

						Dialog.reset(false);
						break;
					}

					if(isKeyHeld(1028)) {
						Dialog.reset(false);
						Dialog.selectPrevious();
						break;
					}

					if(isKeyHeld(2304)) {
						Dialog.reset(false);
						Dialog.selectNext();
					}
					break;
				case 2:
					Draw.drawImage(screen, uiImages[2], 0, 0);
					Draw.drawImage(screen, uiImages[9], 0, 0);
					Draw.drawFrame(screen, 80, 290, 78, 21, 7299920, 14658680);
					Draw.drawFrame(screen, 82, 291, 74, 19, 14658680, 16708041);
					Draw.drawImage(screen, this.goldIcon, 82, 292);
					Draw.drawNumber(screen, digitImage, GameData.gold, 102, 297, 7, 7, 0);
					Dialog.drawText(screen, "Th\u00f4ng tin k\u1ef9 n\u0103ng", -1, 30 - CommandListener.fontHeight >> 1,
							15597476, 6764371, 20);
					Dialog.drawList(screen, GameData.skillNames, null, GameData.skillIcons, 12, 56, 210, 4);
					Draw.drawFrame(screen, 12, 198, 210, 68, 6907220, 14593146);
					Draw.drawFrame(screen, 14, 200, 206, 64, 9600109, 8020827);
					if(dialogActive) {
						this.drawMessageBox(200, 4);
						break;
					}

					int choice;
					if((choice = this.handleConfirmButtons("T\u00ecm hi\u1ec3u k\u1ef9 n\u0103ng n\u00e0y?", "Co\u0301",
							"Kh\u00f4ng")) == 1) {
						// Learning needs enough gold and the required player level; gold is taken,
						// the skill learned, unit 14 may move from type 2 to 3 with a notice, and
						// stats recomputed.
						if(GameData.hasGold(GameData.skillCost(GameData.skillIds[Dialog.selectedIndex()]))
								&& GameData.playerLevel >= GameData.skillRequiredLevel(GameData.skillIds[Dialog.selectedIndex()])) {
							this.showingMessage = true;
							messageText = "Th\u00e0nh c\u00f4ng trong h\u1ecdc t\u1eadp";
							GameData.gold -= GameData.skillCost(GameData.skillIds[Dialog.selectedIndex()]);
							GameData.learnSkill(GameData.skillIds[Dialog.selectedIndex()]);
							if(GameData.getUnitType(14) == 2) {
								GameData.setUnitType(14, 3);
								noticeTimer = 0;
							}

							GameData.updateStats();
						} else {
							this.showingMessage = true;
							messageText = "Tr\u01b0\u1eddng th\u1ea5t b\u1ea1i, h\u1ecdc t\u1eadp k\u1ef9 n\u0103ng kh\u00f4ng \u0111\u00e1p \u1ee9ng c\u00e1c \u0111i\u1ec1u ki\u1ec7n.";
						}

						menuIndex = 1;
						Dialog.reset(false);
						break;
					}

					if(choice == 2) {
						Dialog.reset(false);
						menuIndex = 1;
					}
					break;
				default:
					break;
				}
				break;
			case 26:
				this.drawSaveMenu();
				break;
			case 27:
				this.drawLoadScreen();
				break;
			case 66:
				LevelLoader.load(2);
				break;
			case 67:
				// Builds the two save choices and opens state 26 with the first selected.
				saveOptions = new String[2];
				saveOptions[0] = "Tr\u00f2 ch\u01a1i l\u01b0u tr\u1eef NPC";
				saveOptions[1] = "B\u1ed9 nh\u1edb tr\u00f2 ch\u01a1i";
				Dialog.reset(false);
				this.loadCommonImages();
				menuIndex = 0;
				GameState.enabled = true;
				state = 26;
				break;
			case 86:
				this.drawDownloadScreen();
				break;
			default:
				break;
			}

			// A pending reset clears all held keys so nothing carries into the next frame.
			if(keyResetPending != 0) {
				keyMasks = 0;
			}

			keyResetPending = 0;
			screen = null;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
