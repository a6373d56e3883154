/*
 * Runs a scripted story sequence one step per call. runStage uses eventMode to pick the current
 * chapter and lineIndex to pick the step within it, performs that step, then advances the indices.
 * Some steps fire once, such as queueing a message, opening a numbered dialog or jumping to a
 * scene. Others poll shared state on every call (level number, battle flags, actor positions, idle
 * status) and advance only when their condition holds. Chapters end by bumping eventMode and
 * zeroing lineIndex, so the caller must keep invoking runStage for the script to progress.
 * Progress is also recorded in static state: nodeLocked rows, itemCategoryIndex and the actors in
 * GameState2.actorPool.
 */
package main;

import javax.microedition.lcdui.Image;
import unnamed.DialogPanel;
import unnamed.FontSizes;

/**
 * Extends GameState2 but reads and writes most shared world state through static GameState2 fields
 * such as actorPool, actorCount, levelNumber, cameraX and cameraY.
 */
public final class MenuScreen extends GameState2
	implements FontSizes
{
	public static Image image;
	static byte cutsceneFlag = 0;
	/**
	 * Used by chapter 23 as a frame counter. It is pre-incremented on each call while that step
	 * waits, and runStage never resets it.
	 */
	static byte moveDir = 0;
	/**
	 * Seven single-byte rows. runStage clears entry [k][0] to 0 for k from 1 to 6, once per row,
	 * each when a new quest is announced. Row 0 is never touched here.
	 */
	private static byte[][] nodeLocked = {new byte[1], new byte[1], new byte[1], new byte[1],
		new byte[1], new byte[1], new byte[1]};
	/**
	 * Set to true together with some queued messages (chapter 0 steps 0 and 1, chapter 21 step 2).
	 * runStage never sets it back to false.
	 */
	static boolean active = false;
	static byte deathChoice = 0;
	/**
	 * Incremented whenever a quest is announced or completed. Chapter 9 step 14 increments it
	 * twice in one step.
	 */
	private int itemCategoryIndex;
	/**
	 * Read by chapter triggers alongside GameState2.levelNumber. Chapter 22 is the only place
	 * runStage writes it, setting it false.
	 */
	private boolean battleActive;
	/**
	 * Only read here. It is part of several level triggers and also selects a seven-entry block
	 * inside a mapLayouts row.
	 */
	private int battleTurn;
	/**
	 * Indexed as [levelNumber / 100][levelNumber % 100 - 1][...]. For level 415 that is
	 * mapLayouts[4][14]. Chapters 14 and 15 read entries battleTurn*7+1 and +2 as horizontal
	 * bounds. Chapter 22 waits for mapLayouts[6][19][0] to equal 1 and then clears it.
	 */
	private static int[][][] mapLayouts;
	/**
	 * Recomputed at the start of every runStage call and true only when the chapter is on step 0.
	 */
	static boolean eventRunning;
	/**
	 * Chapter index, 0 through 25. Any larger value falls to the default branch, and runStage then
	 * does nothing.
	 */
	private int eventMode;
	/**
	 * Step within the current chapter. Reset to 0 whenever eventMode advances, and returned by
	 * runStage.
	 */
	private int lineIndex;
	static boolean introPlaying;
	static int currentId;

	// Advances the scripted story events one step and returns the current step index.
	private int runStage() {
		// Evaluated before the switch, so it reflects the step index on entry, not the value after
		// this call advances it.
		eventRunning = lineIndex == 0;
		switch(eventMode) {
			case 0 : {
				// Chapter 0 has no conditions. Eight consecutive calls queue the opening messages,
				// open dialogs 13 and 14, and grant the first quest.
				switch(lineIndex) {
					case 0 : {
		                queueMessage("\u5341\u4e2a\u6708\u524d", (byte)1);
		                active = true;
		                lineIndex++;
					} break;
					case 1 : {
		                queueMessage("\u7eaa\u5e9c", (byte)1);
		                active = true;
						lineIndex++;
					} break;
					case 2 : {
						openDialog(13, 0);
						lineIndex++;
					} break;
					case 3 : {
		                queueMessage("\u7eaa\u6653\u5c9a\u7531\u6000\u4e2d\u53d6\u51fa\u4e00\u672c\u53e4\u4e66\u3002\u9690\u7ea6\u80fd\u770b\u5230\u201c\u91d1\u74f6\u6885\u201d\u4e09\u4e2a\u5b57\u2026\u2026", (byte)2);
						lineIndex++;
					} break;
					case 4 : {
						openDialog(14, 0);
						lineIndex++;
					} break;
					case 5 : {
		                queueMessage("\u83b7\u5f97\u65b0\u4efb\u52a1\uff1a\u4e3a\u6c11\u9664\u5bb3\u3002", (byte)1);
						// Clears the lock on node 1. Later chapters clear nodes 2 to 6 in the same
						// way as the story advances.
						nodeLocked[1][0] = 0;
						itemCategoryIndex++;
						lineIndex++;
					} break;
					case 6 : {
		                queueMessage("\u79bb\u5f00\u7eaa\u5e9c\u5230\u8fbe\u6cb3\u95f4\u94f2\u9664\u524d\u6765\u62a2\u52ab\u7684\u5c71\u8d3c\uff01\u53f3\u8f6f\u952e\u8fdb\u5165\u4efb\u52a1\u76ee\u6807\u754c\u9762\u53ef\u67e5\u770b\u4efb\u52a1\u8bf4\u660e\u3002", (byte)2);
						lineIndex++;
					} break;
					case 7 : {
		                queueMessage("4\u30016\u952e\u63a7\u5236\u89d2\u8272\u5de6\u53f3\u79fb\u52a8\u3002", (byte)2);
						// Typical chapter end: bumping eventMode and zeroing lineIndex makes the
						// next call start the following chapter at step 0.
						eventMode++;
						lineIndex = 0;
					} break;
				}
			} break;
			case 1 : {
				switch(lineIndex) {
					case 0 : {
						// Polling step. The chapter stays on step 0, and the call does nothing
						// else, until the player is in level 101.
						if(GameState2.levelNumber == 101) lineIndex++;
					} break;
					case 1 : {
						openDialog(15, 0);
						lineIndex++;
					} break;
					case 2 : {
		                queueMessage("5\u952e\u8fdb\u884c\u653b\u51fb\u3002", (byte)2);
						lineIndex++;
					} break;
					case 3 : {
		                queueMessage("\u63097\u952e\u62169\u952e\u4f7f\u7528\u6280\u80fd\u653b\u51fb,\u4f7f\u7528\u6280\u80fd\u653b\u51fb\u6d88\u8017\u6012\u6c14\u70b9", (byte)2);
						eventMode++;
						lineIndex = 0;
					} break;
				}
			} break;
			case 2 : {
				switch(lineIndex) {
					case 0 : {
						if(GameState2.levelNumber == 102) lineIndex++;
					} break;
					case 1 : {
		                queueMessage("1\u30012\u30013\u952e\u63a7\u5236\u89d2\u8272\u8df3\u8dc3\uff0c\u53cc\u51fb\u53ef\u4e8c\u6bb5\u8df3\u3002", (byte)2);
						eventMode++;
						lineIndex = 0;
					} break;
				}
			} break;
			case 3 : {
				switch(lineIndex) {
					case 0 : {
						// Starts only in level 109 while a battle is running on turn 1.
						if(GameState2.levelNumber == 109 && battleActive && battleTurn == 1) lineIndex++;
					} break;
					case 1 : {
						openDialog(16, 0);
						lineIndex++;
					} break;
					case 2 : {
						// Walks the pool from the top index down. Every kind-9 actor receives
						// command 1 and is frozen before the next step polls them.
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 9) {
								GameState2.actorPool[i].setCommand(1, 1);
								GameState2.actorPool[i].setFrozen(true);
							}
						}
						lineIndex++;
					} break; 
					case 3 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] == null) continue;
							switch(GameState2.actorPool[i].kind) {
								case 9 : {
									GameState2.actorPool[i].refresh(false);
									// The chapter ends once a kind-9 actor reports state 3. That
									// actor's enabled[3] flag is cleared first.
									if(GameState2.actorPool[i].state == 3) {
										GameState2.actorPool[i].enabled[3] = false;
										eventMode++;
										lineIndex = 0;
									}
								} break;
							}
						}
					} break; 
				}
			} break;
			case 4 : {
				switch(lineIndex) {
					case 0 : {
						if(GameState2.levelNumber == 108 && battleActive && battleTurn == 0) lineIndex++;
					} break;
					case 1 : {
						openDialog(17, 0);
						eventMode++;
						lineIndex = 0;
					} break;
				}
			} break;
			case 5 : {
				switch(lineIndex) {
					case 0 : {
						boolean activeEnemies = false;
						// Scans only indices 5 and up. The chapter waits while any enabled kind-9
						// actor other than id 18 remains, then opens dialog 18.
						for(int i = GameState2.actorCount - 1; i >= 5; i--) {
							if(GameState2.actorPool[i] == null) continue;
							switch(GameState2.actorPool[i].kind) {
								case 9 : {
									if(GameState2.actorPool[i].enabled[3]
										&& GameState2.actorPool[i].id != 18
										) {
										activeEnemies = true;
										break;
									}
								}
							}
						}
						if(!activeEnemies) {
							lineIndex++;
						}
					} break;
					case 1 : {
						openDialog(18, 0);
						lineIndex++;
					} break;
					case 2 : {
		                queueMessage("\u5b8c\u6210\u4efb\u52a1\uff1a\u4e3a\u6c11\u9664\u5bb3\u3002", (byte)2);
						lineIndex++;
						itemCategoryIndex++;
					} break; 
					case 3 : {
						// Completes the quest and jumps to scene 1 in the same chapter, so chapter
						// 6 begins in the new scene.
						ScriptRunner.goToScene(1);
						eventMode++;
						lineIndex = 0;
					} break;
				}
			} break;
			case 6 : {
				switch(lineIndex) {
					case 0 : {
						lineIndex++;
						// Step 0 gives actorPool[0] action 12 without checking it for null. Step 1
						// then polls its position.
						GameState2.actorPool[0].setAction(12);
					} break;
					case 1 : {
						if(GameState2.actorPool[0] != null) {
							GameState2.actorPool[0].refresh(false);
							// posX >> 8 divides by 256. For example, posX 35840 gives 140 and ends
							// the wait, while 36096 gives 141 and keeps polling.
							if(GameState2.actorPool[0].posX >> 8 <= 140) {
								GameState2.actorPool[0].setAction(0);
								lineIndex++;
							}
						}
					} break;
					case 2 : {
						openDialog(19, 0);
						lineIndex++;
					} break;
					case 3 : {
		                queueMessage("\u7eaa\u6bcd\u5c06\u4e00\u6839\u5927\u70df\u888b\u4ea4\u7ed9\u7eaa\u6653\u5c9a\u3002", (byte)1);
						lineIndex++;
					} break;
					case 4 : {
						// Grants an item. The counter at GameState.stats[42] is incremented, and
						// two notices are shown.
						showMessage("\u83b7\u5f97:\u94c1\u70df\u888b");
		                queueMessage("\u83b7\u5f97\u94c1\u70df\u888b\uff0c\u53f3\u8f6f\u952e\u8fdb\u5165\u6b66\u5668\u88c5\u5907\u754c\u9762\u53ef\u66f4\u6362\u6b66\u5668\u3002", (byte)2);
						GameState.stats[42]++;
						lineIndex++;
					} break;
					case 5 : {
						openDialog(20, 0);
						lineIndex++;
					} break;
					case 6 : {
						queueMessage("\u83b7\u5f97\u65b0\u4efb\u52a1\uff1a\u8fdb\u4eac\u8d76\u8003\u3002\u79bb\u5f00\u7eaa\u5e9c\u901a\u8fc7\u67ab\u6797\u9053\u524d\u5f80\u4eac\u57ce\uff01\u53f3\u8f6f\u952e\u8fdb\u5165\u4efb\u52a1\u76ee\u6807\u754c\u9762\u53ef\u67e5\u770b\u4efb\u52a1\u8bf4\u660e\u3002", (byte)2);
						nodeLocked[2][0] = 0;
						lineIndex++;
						itemCategoryIndex++;
					} break; 
					case 7 : {
						eventMode++;
						lineIndex = 0;
					} break;
				}
			} break;
			case 7 : {
				switch(lineIndex) {
					case 0 : {
						// Starts only in level 214 during a battle on turn 0.
						if(GameState2.levelNumber == 214 && battleActive && battleTurn == 0) lineIndex++;
					} break;
					case 1 : {
						openDialog(21, 0);
						lineIndex++;
					} break;
					case 2 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							// Every kind-14 actor receives command 20. The next step waits for a
							// kind-14 actor to become idle before opening dialog 22.
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 14) {
									GameState2.actorPool[i].setCommand(20, 1);
							}
						}
						lineIndex++;
					} break; 
					case 3 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 14) {
								if(GameState2.actorPool[i].isIdle()) lineIndex++;
							}
						}
					} break; 
					case 4 : {
						openDialog(22, 0);
						lineIndex++;
					} break;
					case 5 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 14) {
								// Returns the kind-14 actors to command 0 before handing control
								// to the next chapter.
								GameState2.actorPool[i].setCommand(0, 1);
							}
						}
						eventMode++;
						lineIndex = 0;
					} break;
				}
			} break;
			case 8 : {
				switch(lineIndex) {
					case 0 : {
						boolean activeEnemies = false;
						// Same top-down scan as chapter 5, restricted to kind 14 at index 5 or
						// above. Once none is enabled, scene 215 is loaded.
						for(int i = GameState2.actorCount - 1; i >= 5; i--) {
							if(GameState2.actorPool[i] == null) continue;
							switch(GameState2.actorPool[i].kind) {
								case 14 : {
									if(GameState2.actorPool[i].enabled[3]) {
										activeEnemies = true;
										break;
									}
								}
							}
						}
						if(!activeEnemies) {
							lineIndex++;
						}
					} break;
					case 1 : {
						ScriptRunner.goToScene(215);
						eventMode++;
						lineIndex = 0;
					} break; 
				}
			} break;
			case 9 : {
				switch(lineIndex) {
					case 0 : {
						// Step 0 only consumes one call before the actor commands are issued.
						lineIndex++;
					} break;
					case 1: {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							// Kind-4 actors get command 18 and kind-14 actors get command 21 in
							// one pass.
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 4) {
								GameState2.actorPool[i].setCommand(18, 1);
							}
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 14) {
								GameState2.actorPool[i].setCommand(21, 1);
							}
						}
						lineIndex++;
					} break;
					case 2 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							// Waits specifically for the kind-4 actor whose id is 18 to go idle,
							// then gives it command 15.
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 4 && GameState2.actorPool[i].id == 18) {
								if(GameState2.actorPool[i].isIdle()) {
									GameState2.actorPool[i].setCommand(15, 1);
									lineIndex++;
								}
							}
						}
					} break; 
					case 3 : {
						openDialog(23, 0);
						lineIndex++;
					} break; 
					case 4 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							// Each kind-15 actor is refreshed and given command 1. The following
							// step polls its position.
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 15) {
								GameState2.actorPool[i].refresh(false);
								GameState2.actorPool[i].setCommand(1, 1);
								lineIndex++;
							}
						}
					} break; 
					case 5 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 15) {
								GameState2.actorPool[i].refresh(false);
								// Once a kind-15 actor is at x 300 or less (posX below 77056), it
								// gets command 17 and is hidden.
								if(GameState2.actorPool[i].posX >> 8 <= 300) {
									GameState2.actorPool[i].setCommand(17, 1);
									GameState2.actorPool[i].setHidden(true);
									lineIndex++;
								}
							}
						}
					} break;
					case 6 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 15) {
								if(GameState2.actorPool[i].isIdle()) {
									GameState2.actorPool[i].setCommand(0, 1);
									lineIndex++;
								}
							}
						}
					} break;
					case 7 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 14) {
								GameState2.actorPool[i].setCommand(9, 1);
								lineIndex++;
							}
						}
					} break; 
					case 8 : {
						// Waits until no kind-3 actor still has enabled[3] set, calling tick on
						// each one while waiting, then opens dialog 24.
						boolean enemyActive = false;
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							switch(GameState2.actorPool[i].kind) {
								case 3 : {
									GameState2.actorPool[i].tick();
									if(GameState2.actorPool[i].enabled[3]) enemyActive = true;
								} break;
							}
						}
						if(!enemyActive) {
							openDialog(24, 0);
							lineIndex++;
						}
					} break; 
					case 9 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 15) {
								GameState2.actorPool[i].refresh(false);
								GameState2.actorPool[i].setCommand(1, 1);
								GameState2.actorPool[i].setFrozen(true);
								lineIndex++;
							}
						}
					} break; 
					case 10 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] == null) continue;
							switch(GameState2.actorPool[i].kind) {
								case 15 : {
									GameState2.actorPool[i].refresh(false);
									// As in chapter 3, state 3 on a kind-15 actor ends the wait
									// and disables that actor.
									if(GameState2.actorPool[i].state == 3) {
										GameState2.actorPool[i].enabled[3] = false;
										lineIndex++;
									}
								} break;
							}
						}
					} break; 
					case 11 : {
						openDialog(25, 0);
						lineIndex++;
					} break;
					case 12 : {
		                queueMessage("\u7eaa\u6653\u5c9a\uff0c\u62fe\u53d6\u4e86\u5730\u4e0a\u7684\u7ee2\u5e15\uff0c\u4e0a\u9762\u7ee3\u7740\u6653\u6708\u4e8c\u5b57\u3002", (byte)2);
						lineIndex++;
					} break; 
					case 13 : {
						openDialog(26, 0);
						lineIndex++;
					} break; 
					case 14 : {
						itemCategoryIndex++;
						queueMessage("\u63d0\u793a\uff1a\u83b7\u5f97\u65b0\u4efb\u52a1\uff1a\u91d1\u699c\u9898\u540d\u3002\u524d\u5f80\u4eac\u57ce\u5bfb\u627e\u8003\u5b98\u56de\u7b54\u8003\u5b98\u7684\u95ee\u9898\uff0c\u4e4b\u540e\u5bfb\u627e\u4e7e\u9686\uff01\u53f3\u8f6f\u952e\u8fdb\u5165\u4efb\u52a1\u76ee\u6807\u754c\u9762\u53ef\u67e5\u770b\u4efb\u52a1\u8bf4\u660e\u3002", (byte)2);
						// Unlocks node 3 together with the new quest.
						nodeLocked[3][0] = 0;
						lineIndex++;
						itemCategoryIndex++;
					} break; 
					case 15: {
						lineIndex = 0;
						eventMode++;
						// lineIndex and eventMode are updated before the scene jump, so chapter 10
						// starts waiting for level 301 on the next call.
						ScriptRunner.goToScene(301);
					} break; 
				}

			} break;
			case 10 : {
				switch(lineIndex) {
					case 0 : {
						// Waits for level 301, which was requested at the end of chapter 9.
						if(GameState2.levelNumber == 301) lineIndex++;
					} break;
					case 1 : {
						GameState2.actorPool[0].refresh(false);
						GameState2.actorPool[0].setAction(12);
						lineIndex++;
					} break;
					case 2 : {
						GameState2.actorPool[0].refresh(false);
						// actorPool[0] walks with action 12 until its x reaches 463 or less (posX
						// below 118784). It then stops and dialog 27 opens.
						if(GameState2.actorPool[0].posX >> 8 <= 463) {
							GameState2.actorPool[0].setAction(0);
							openDialog(27, 0);
							lineIndex++;
						}
					} break;
					case 3 : {
						prepareSceneChange();
						// After prepareSceneChange, switches GameState2.gameMode to 21. The script
						// resumes from chapter 11 whenever runStage is called again.
						GameState2.gameMode = 21;
						lineIndex = 0;
						eventMode++;
					} break;
				}
			} break;
			case 11 : {
				switch(lineIndex) {
					case 0 : {
						// A bare step that spends one call before dialog 28.
						lineIndex++;
					} break;
					case 1 : {
						openDialog(28, 0);
						lineIndex++;
					} break;
					case 2 : {
						lineIndex = 0;
						eventMode++;
					} break;
				}
			} break;
			case 12 : {
				switch(lineIndex) {
					case 0 : {
						// Waits in level 301 until a kind-16 actor reports isDone.
						if(GameState2.levelNumber == 301) {
							for(int i = GameState2.actorCount - 1; i >= 0; i--) {
								if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 16) {
									if(GameState2.actorPool[i].isDone()) {
										lineIndex++;
									}
								}
							}
						}
					} break;
					case 1 : {
						openDialog(29, 0);
						lineIndex++;
					} break;
					case 2 : {
		                queueMessage("\u5b8c\u6210\u4efb\u52a1\uff1a\u91d1\u699c\u9898\u540d", (byte)1);
						lineIndex++;
					} break; 
					case 3 : {
						openDialog(30, 0);
						lineIndex++;
					} break; 
					case 4 : {
		                queueMessage("\u83b7\u5f97\u65b0\u4efb\u52a1\uff1a\u8c03\u67e5\u771f\u51f6\u3002\u524d\u5f80\u6e05\u98ce\u89c2\u8c03\u67e5\u884c\u523a\u7687\u5e1d\u4e00\u6848\uff01\u53f3\u8f6f\u952e\u8fdb\u5165\u4efb\u52a1\u76ee\u6807\u754c\u9762\u53ef\u67e5\u770b\u4efb\u52a1\u8bf4\u660e\u3002", (byte)1);
						// Unlocks node 4 along with the new quest.
						nodeLocked[4][0] = 0;
						lineIndex++;
						itemCategoryIndex++;
					} break; 
					case 5 : {
						lineIndex = 0;
						eventMode++;
					} break;
				}
			} break;
			case 13 : {
				switch(lineIndex) {
					case 0 : {
						// Starts only in level 415 during a battle on turn 0.
						if(GameState2.levelNumber == 415 && battleActive && battleTurn == 0) lineIndex++;
					} break; 
					case 1 : {
						openDialog(31, 0);
						lineIndex++;
					} break;
					case 2 : {
						lineIndex = 0;
						eventMode++;
					} break;
				}
			} break;
			case 14 : {
				switch(lineIndex) {
					case 0 : {
						// The zone counts as clear when the actor found lies outside the open
						// bound interval, or when no enabled actor exists at index 5 or above.
						// Example: level 415 on turn 1 reads bounds mapLayouts[4][14][8] and
						// mapLayouts[4][14][9].
						boolean activeEnemies = false;
						int i = GameState2.actorCount - 1;
						// only the topmost enabled actor is checked against the battle zone bounds
						while(i >= 5) {
							if(GameState2.actorPool[i] == null || !GameState2.actorPool[i].enabled[3]) {
								i--;
								continue;
							}
							if((GameState2.actorPool[i].posX >> 8) > mapLayouts[GameState2.levelNumber / 100][(GameState2.levelNumber % 100) - 1][(battleTurn * 7) + 1]
								&&
								(GameState2.actorPool[i].posX >> 8) < mapLayouts[GameState2.levelNumber / 100][(GameState2.levelNumber % 100) - 1][(battleTurn * 7) + 2]
								) {
								activeEnemies = true;
							}
							break;
						}
						if(!activeEnemies) {
							lineIndex++;
						}
					} break;
					case 1 : {
						lineIndex = 0;
						eventMode++;
					} break;
				}
			} break;
			case 15 : {
				switch(lineIndex) {
					case 0 : {
						// Repeats the zone check of chapter 14 against the current battleTurn
						// block, then completes the quest and jumps back to scene 301.
						boolean activeEnemies = false;
						int i = GameState2.actorCount - 1;
						// only the topmost enabled actor is checked against the battle zone bounds
						while(i >= 5) {
							if(GameState2.actorPool[i] == null || !GameState2.actorPool[i].enabled[3]) {
								i--;
								continue;
							}
							if((GameState2.actorPool[i].posX >> 8) > mapLayouts[GameState2.levelNumber / 100][(GameState2.levelNumber % 100) - 1][(battleTurn * 7) + 1]
								&&
								(GameState2.actorPool[i].posX >> 8) < mapLayouts[GameState2.levelNumber / 100][(GameState2.levelNumber % 100) - 1][(battleTurn * 7) + 2]
								) {
								activeEnemies = true;
							}
							break;
						}
						if(!activeEnemies) {
							lineIndex++;
						}
					} break;
					case 1 : {
		                queueMessage("\u5b8c\u6210\u4efb\u52a1\uff1a\u8c03\u67e5\u771f\u51f6", (byte)1);
						lineIndex++;
					} break; 
					case 2 : {
						openDialog(32, 0);
						lineIndex++;
					} break; 
					case 3 : {
		                queueMessage("\u83b7\u5f97\u65b0\u4efb\u52a1\uff1a\u6e38\u8bf4\u83ab\u6101\u3002\u524d\u5f80\u4eac\u57ce\u627e\u548c\u73c5\u529e\u4e00\u5f20\u6ee1\u65cf\u8eab\u4efd\u8bc1\uff0c\u7136\u540e\u53bb\u7389\u865a\u89c2\u5bfb\u627e\u83ab\u6101\uff01\u53f3\u8f6f\u952e\u8fdb\u5165\u4efb\u52a1\u76ee\u6807\u754c\u9762\u53ef\u67e5\u770b\u4efb\u52a1\u8bf4\u660e\u3002", (byte)2);
						lineIndex++;
						itemCategoryIndex++;
					} break; 
					case 4 : {
						lineIndex = 0;
						eventMode++;
						ScriptRunner.goToScene(301);
					} break;
				}
			} break;
			case 16 : {
				// Uses two ifs instead of a switch. A call that sees the kind-18 actor finish
				// opens dialog 33 and unlocks node 5 in the same call.
				if(lineIndex == 0) {
					if(GameState2.levelNumber == 301) {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 18) {
								if(GameState2.actorPool[i].isDone()) {
									lineIndex++;
								}
							}
						}
					}
				}
				if(lineIndex == 1) {
					openDialog(33, 0);
					nodeLocked[5][0] = 0;
					lineIndex = 0;
					eventMode++;
				}
			} break;
			case 17 : {
				switch(lineIndex) {
					case 0 : {
						// Starts in level 517 during a battle on turn 0.
						if(GameState2.levelNumber == 517 && battleActive && battleTurn == 0) lineIndex++;
					} break; 
					case 1 : {
						openDialog(34, 0);
						lineIndex++;
					} break;
					case 2 : {
						lineIndex = 0;
						eventMode++;
					} break;
				}
			} break;
			case 18 : {
				switch(lineIndex) {
					case 0 : {
						// Waits in level 517 until no battle is running and battleTurn is still 0.
						if(GameState2.levelNumber == 517 && !battleActive) {
							if(battleTurn == 0) lineIndex++;
						}
					} break; 
					case 1 : {
						openDialog(35, 0);
						lineIndex++;
					} break;
					case 2 : {
		                queueMessage("\u5b8c\u6210\u4efb\u52a1\uff1a\u6e38\u8bf4\u83ab\u6101", (byte)1);
						lineIndex++;
					} break; 
					case 3 : {
						// Sets GameState2.purchased to 66, then jumps to the scene stored in
						// GameState.storyLines[1].
						GameState2.purchased = 66;
						ScriptRunner.goToScene(GameState.storyLines[1]);
						lineIndex = 0;
						eventMode++;
					} break;
				}
			} break;
			case 19 : {
				switch(lineIndex) {
					case 0 : {
						// Waits for level 2.
						if(GameState2.levelNumber == 2) lineIndex++;
					} break; 
					case 1 : {
						openDialog(36, 0);
						lineIndex++;
					} break;
					case 2 : {
						// The break stops after the first kind-15 actor found from the top down,
						// so only that one is frozen and given action 1.
						for(int i = GameState2.actorCount - 1; i >= 5; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 15) {
								GameState2.actorPool[i].setFrozen(true);
								GameState2.actorPool[i].setAction(1);
								lineIndex++;
								break;
							}
						}
					} break;
					case 3 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] == null) continue;
							switch(GameState2.actorPool[i].kind) {
								case 15 : {
									GameState2.actorPool[i].refresh(false);
									// Same state-3 wait as earlier chapters. The actor is
									// disabled, and then dialog 37 and scene 302 follow.
									if(GameState2.actorPool[i].state == 3) {
										GameState2.actorPool[i].enabled[3] = false;
										lineIndex++;
									}
								} break; 
							}
						}
					} break; 
					case 4 : {
						openDialog(37, 0);
						lineIndex++;
					} break; 
					case 5 : {
						ScriptRunner.goToScene(302);
						lineIndex = 0;
						eventMode++;
					} break;
				}
			} break;
			case 20 : {
				switch(lineIndex) {
					case 0 : {
						openDialog(38, 0);
						lineIndex++;
					} break;
					case 1 : {
						for(int i = GameState2.actorCount - 1; i >= 5; i--) {
							// Unfreezes only the topmost kind-6 actor at index 5 or above and
							// starts it on action 1.
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 6) {
								GameState2.actorPool[i].setFrozen(false);
								GameState2.actorPool[i].setAction(1);
								lineIndex++;
								break;
							}
						}
					} break;
					case 2 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 6) {
								GameState2.actorPool[i].refresh(false);
								// Stops that actor once its x reaches 365 or less, then opens
								// dialog 39.
								if(GameState2.actorPool[i].posX >> 8 <= 365) {
									GameState2.actorPool[i].setAction(0);
									openDialog(39, 0);
									lineIndex++;
								}
							}
						}
					} break;
					case 3 : {
						ScriptRunner.goToScene(3);
						lineIndex = 0;
						eventMode++;
					} break;
				}
			} break;
			case 21 : {
				switch(lineIndex) {
					case 0 : {
						lineIndex++;
					} break;
					case 1 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 18) {
								GameState2.actorPool[i].refresh(false);
								// A kind-18 actor is stopped at x 130 or less, and dialog 40
								// opens.
								if(GameState2.actorPool[i].posX >> 8 <= 130) {
									GameState2.actorPool[i].setAction(0);
									openDialog(40, 0);
									lineIndex++;
								}
							}
						}
					} break;
					case 2 : {
						// Sets GameState.flags[10] when the title message is queued.
						GameState.flags[10] = true;
		                queueMessage("\u83b7\u5f97\u79f0\u53f7\uff1a\u5bc2\u5bde\u54e5", (byte)1);
		                active = true;
						lineIndex++;
					} break; 
					case 3 : {
		                queueMessage("\u83b7\u5f97\u65b0\u4efb\u52a1\uff1a\u89e3\u6551\u6653\u6708\u3002\u524d\u5f80\u4e07\u4e08\u5d16\u5bfb\u627e\u6653\u6708\uff01\u53f3\u8f6f\u952e\u8fdb\u5165\u4efb\u52a1\u76ee\u6807\u754c\u9762\u53ef\u67e5\u770b\u4efb\u52a1\u8bf4\u660e\u3002", (byte)2);
						lineIndex++;
						itemCategoryIndex++;
						// Unlocks node 6, the last row cleared by runStage.
						nodeLocked[6][0] = 0;
					} break; 
					case 4 : {
						lineIndex = 0;
						eventMode++;
					} break;
				}
			} break;
			case 22 : {
				// A single-step chapter. It needs level 620, mapLayouts[6][19][0] equal to 1 and
				// no battle running. Then it resets the dialog panel, jumps to scene 621 at the
				// given coordinates, and clears both the map flag and battleActive.
				if(lineIndex == 0
					&& GameState2.levelNumber == 620
					&& mapLayouts[6][19][0] == 1
					&& !battleActive
					) {
					lineIndex = 0;
					eventMode++;
					DialogPanel.reset(false);
					ScriptRunner.goToSceneAt(621, 500, 191, 1);
					mapLayouts[6][19][0] = 0;
					battleActive = false;
				}
			} break;
			case 23 : {
				// The camera follows the focus actor on every call of this chapter except step 0.
				// Each following if block ends with break, so only one step runs per call.
				if(lineIndex != 0) {
		    		Camera.followActor(false, GameState2.actorPool[GameState2.focusIndex]);	
				}
				if(lineIndex == 0) {
					lineIndex++;
					break;
				}
				if(lineIndex == 1) {
					openDialog(41, 0);
					lineIndex++;
					break;
				}
				if(lineIndex == 2) {
					// Addresses fixed pool slots (0, 9 and 11 to 25). Those slots must hold actors
					// in this scene, or these calls throw NullPointerException.
					GameState2.actorPool[24].setFrozen(false);
					GameState2.actorPool[24].setCommand(20, 1);
					lineIndex++;
					break;
				}
				if(lineIndex == 3) {
					// When actor 24 goes idle it is frozen and reset to command 0. Actor 23 starts
					// command 5.
					if(GameState2.actorPool[24].isIdle()) {
						GameState2.actorPool[24].setFrozen(true);
						GameState2.actorPool[24].setCommand(0, 1);
						GameState2.actorPool[23].setCommand(5, 1);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 4) {
					if(GameState2.actorPool[23].isIdle()) {
						GameState2.actorPool[23].setCommand(6, 1);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 5) {
					GameState2.actorPool[23].refresh(false);
					if(GameState2.actorPool[23].isIdle()) {
						GameState2.actorPool[23].setCommand(7, 1);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 6) {
					GameState2.actorPool[23].refresh(false);
					// Waits until actor 23 leaves the camera view, disables it, and opens dialog
					// 42.
					if(!Camera.isVisible(GameState2.actorPool[23])) {
						GameState2.actorPool[23].enabled[3] = false;
						openDialog(42, 0);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 7) {
					GameState2.actorPool[24].refresh(false);
					GameState2.actorPool[24].setCommand(1, 1);
					lineIndex++;
					break;
				}
				if(lineIndex == 8) {
					GameState2.actorPool[24].refresh(false);
					if(!Camera.isVisible(GameState2.actorPool[24])) {
						GameState2.actorPool[23].enabled[3] = false;
						GameState2.actorPool[0].setCommand(12, 1);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 9) {
					GameState2.actorPool[0].refresh(false);
					// Compares raw posX with 1560 << 6, which is 99840.
					if(GameState2.actorPool[0].posX <= (1560 << 6)) {
						GameState2.actorPool[0].enabled[3] = false;
						// Hands the scene over: actor 0 is disabled, actors 11 and 12 are enabled,
						// the camera is placed at (220, 0), and the scene in
						// GameState.questExtra[0] is loaded. Focus then moves to slot 8, and
						// horizontal limits are set to 220..460.
						GameState2.actorPool[11].enabled[3] = true;
						GameState2.actorPool[12].enabled[3] = true;

						GameState2.cameraX = 220;
						GameState2.cameraY = 0;
						openDialog(0, 0);

						ScriptRunner.goToScene(GameState.questExtra[0]);
						Camera.changeFocus(8);
						Camera.setLimits(220, 460);
						GameState2.actorPool[12].enabled[3] = true;
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 10) {
					GameState2.actorPool[12].refresh(false);
					// Actor 12 moves until its y reaches 250 or less, then it stops and receives
					// command 2.
					if(GameState2.actorPool[12].posY >> 8 <= 250) {
						GameState2.actorPool[12].moving = false;
						GameState2.actorPool[12].setCommand(2, 1);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 11) {
					openDialog(1, 0);
					if(GameState2.actorPool[12].isIdle()) {
						lineIndex++;
						GameState2.actorPool[12].moving = false;
					}
					break;
				}
				if(lineIndex == 12) {
					openDialog(2, 0);
					if(GameState2.actorPool[12].isIdle()) {
						GameState2.actorPool[12].setCommand(3, 1);
						lineIndex++;
						GameState2.actorPool[12].moving = false;
					}
					break;
				}
				if(lineIndex == 13) {
					if(GameState2.actorPool[11].isIdle()) {
						GameState2.actorPool[11].setCommand(4, 1);
						lineIndex++;
						GameState2.actorPool[11].moving = false;
					}
					break;
				}
				if(lineIndex == 14) {
					if(GameState2.actorPool[11].isIdle()) {
						GameState2.actorPool[11].setCommand(5, 1);
						lineIndex++;
						GameState2.actorPool[11].moving = false;
						GameState2.actorPool[11].enabled[3] = false;
					}
					break;
				}
				if(lineIndex == 15) {
					if(GameState2.actorPool[12].isIdle()) {
						GameState2.actorPool[12].setCommand(6, 1);
						lineIndex++;
						GameState2.actorPool[12].moving = false;
					}
					break;
				}
				if(lineIndex == 16) {
					GameState2.actorPool[12].refresh(false);
					if(!Camera.isVisible(GameState2.actorPool[12])) {
						GameState2.actorPool[12].enabled[3] = false;
						lineIndex++;
						GameState2.actorPool[12].moving = false;
					}
					break;
				}
				if(lineIndex == 17) {
					// Advances only on the call where changeFocus(9) returns true, and then opens
					// dialog 3.
					if(Camera.changeFocus(9)) {
						lineIndex++;
						GameState2.actorPool[9].moving = false;
						openDialog(3, 0);
					}
					break;
				}
				if(lineIndex == 18) {
					GameState2.actorPool[12].refresh(false);
					if(GameState2.actorPool[13].isIdle()) {
						GameState2.actorPool[13].setCommand(9, 1);
						lineIndex++;
						GameState2.actorPool[13].moving = false;
					}
					break;
				}
				if(lineIndex == 19) {
					GameState2.actorPool[13].refresh(false);
					if(GameState2.actorPool[13].isIdle()) {
						GameState2.actorPool[13].setCommand(10, 1);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 20) {
					GameState2.actorPool[13].refresh(false);
					// Starting from 0, the counter reaches 21 on the 21st call, which triggers a
					// camera shake with arguments 4 and 12 and disables actor 13.
					if(++moveDir > 20) {
						Camera.shake(4, 12);
						GameState2.actorPool[13].enabled[3] = false;
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 20) {
					if(GameState2.coinCount == 0 && GameState2.scoreValue == 0) {
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 21) {
					// Moves camera focus to slot 10. The next step waits for cameraY to equal
					// exactly 960 before opening dialog 4.
					Camera.changeFocus(10);
					lineIndex++;
					break;
				}
				if(lineIndex == 22) {
					if(GameState2.cameraY == 960) {
						openDialog(4, 0);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 23) {
					GameState2.actorPool[14].setCommand(13, 1);
					lineIndex++;
					break;
				}
				if(lineIndex == 24) {
					if(GameState2.actorPool[14].isIdle()) {
						GameState2.actorPool[14].enabled[3] = false;
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 25) {
					// Actors 15 and 16 get commands 14 and 16. On the next call both get command
					// 20, and actors 17 and 25 get command 0.
					GameState2.actorPool[15].setCommand(14, 1);
					lineIndex++;
					GameState2.actorPool[16].setCommand(16, 1);
					break;
				}
				if(lineIndex == 26) {
					GameState2.actorPool[15].setCommand(20, 1);
					openDialog(43, 0);
					lineIndex++;
					GameState2.actorPool[16].setCommand(20, 1);
					GameState2.actorPool[17].setCommand(0, 1);
					GameState2.actorPool[25].setCommand(0, 1);
					break;
				}
				if(lineIndex == 27) {
					// Ends the chapter by jumping to scene 622 through goToSceneAt with arguments
					// 260, 1231 and 0.
					ScriptRunner.goToSceneAt(622, 260, 1231, 0);
					lineIndex = 0;
					eventMode++;
				}
			} break;
			case 24: {
				if(lineIndex == 0) {
					boolean activeEnemies = false;
					// Waits until no enabled kind-6 actor remains at index 5 or above, then loads
					// scene 623.
					for(int i = GameState2.actorCount - 1; i >= 5; i--) {
						if(GameState2.actorPool[i] == null) continue;
						if(GameState2.actorPool[i].enabled[3] && GameState2.actorPool[i].kind == 6)
						{
							activeEnemies = true;
							break;
						}
					}
					if(!activeEnemies) {
						lineIndex = 0;
						eventMode++;
						ScriptRunner.goToScene(623);
					}
				}
			} break;
			case 25: { 
				switch(lineIndex) {
					case 0: {
						// Waits for level 623.
						if(GameState2.levelNumber == 623) {
							lineIndex++;
						}
					} break;
					case 1: {
						openDialog(44, 0);
						lineIndex++;
					} break; 
					case 2: {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 15) {
								GameState2.actorPool[i].refresh(false);
								// Here the kind-15 actor is stopped once its x reaches 195 or
								// more, the opposite direction from earlier position checks.
								if(GameState2.actorPool[i].posX >> 8 >= 195) {
									GameState2.actorPool[i].setAction(0);
									openDialog(45, 0);
									lineIndex++;
								}
							}
						}
					} break; 
					case 3 : {
						// Step 3 calls resetToMenu and leaves lineIndex unchanged.
						resetToMenu();
					} break;
					case 4 : {
						returnToMenu();
					} break; 
				}
			} break; 
			// Chapters beyond 25 have no steps, so runStage returns lineIndex untouched.
			default:
				break;
		}
		return lineIndex;
	}

}
