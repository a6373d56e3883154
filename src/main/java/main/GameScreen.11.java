/*
 * Runs a scripted story sequence as a two-level state machine: cursorX picks a stage (0 to 25) and
 * cursorY the step within it. updateStory is meant to be called over and over. Each call runs the
 * branch for the current step. Some steps post a message or dialog and advance at once. Others
 * poll shared game state (GameCanvas.mapId, the objects array, object positions and completion,
 * cameraLocked, level, SoundManager) and stay put until their condition holds. A stage usually
 * ends by resetting cursorY to 0 and bumping cursorX, often after LevelLoader.loadLevel, and the
 * next stage then waits for the matching mapId.
 */
package main;
import javax.microedition.lcdui.Image;

import unnamed.Dialog;
import unnamed.GameListener;
import unnamed.ItemTable;

public final class GameScreen extends GameCanvas implements GameListener {

	/**
	 * Not read or written by the story method.
	 */
	public ItemTable menu = new ItemTable();
	public static Image[] animFrames2;
	public static boolean locked = false;
	/**
	 * Frame delay used only by stage 23 step 20. It starts at 0 and is only incremented there, so
	 * the first pass through that step needs 21 calls before ++counter exceeds 20.
	 */
	static byte counter = 0;
	static int storyCounter = 0;
	/**
	 * Seven one-element byte arrays. Each time the story grants a new task it writes 0 into
	 * element 0 of one of indexes 1 to 6; index 0 is never written by the story.
	 */
	private static byte[][] flags = {new byte[1], new byte[1], new byte[1], new byte[1], new byte[1], new byte[1],
			new byte[1]};
	/**
	 * Set true right after certain intro and reward messages are posted; the static block starts
	 * it at false.
	 */
	static boolean actionFlag;
	static byte state;
	/**
	 * Incremented whenever a task is granted or completed. Stage 9 step 14 increments it twice in
	 * one call.
	 */
	private int pendingAction;
	/**
	 * Gate for several stages: stages 3, 4, 7, 13 and 17 need it true, and stage 18 needs it
	 * false, in each case on a given map and level. Stage 22 clears it after its level change.
	 */
	private boolean cameraLocked;
	/**
	 * Used both as a gate value (0 or 1) and as an index into entityData rows, where each level
	 * takes seven entries: level 0 reads entries 1 and 2, level 1 reads entries 8 and 9.
	 */
	private int level;
	/**
	 * Indexed as [mapId / 100][mapId % 100 - 1][...]. For example, mapId 620 gives [6][19], which
	 * is the entry stage 22 checks while on map 620.
	 */
	private static int[][][] entityData;
	/**
	 * Assigned at the start of every story call, so it reflects the step the call began on.
	 */
	static boolean isPaused;
	private int cursorX;
	private int cursorY;
	static boolean storyFlag;

	// Advances the scripted story sequence by one step; cursorX is the stage, cursorY the step within it.
	private int updateStory() {
		// True whenever the call starts on step 0, which in most stages is the waiting step before
		// any dialog.
		isPaused = cursorY == 0;
		// A cursorX outside 0 to 25 matches no case, so the call changes nothing and just returns
		// cursorY.
		switch (cursorX) {
			case 0:
				if (cursorY == 0) {
					addMessage("Mười tháng trước", (byte) 1);

					// Set after this message and before advancing, so the flag is raised once per
					// pass through the step.
					actionFlag = true;


					cursorY++;
				} else if (cursorY == 1) {
					addMessage("Nhà Thê\u0301 ky\u0309", (byte) 1);

					actionFlag = true;


					cursorY++;
				} else if (cursorY == 2) {
					startDialog(13, 0);

					cursorY++;
				} else if (cursorY == 3) {
					addMessage("Ji Xiaolan ra khỏi vòng tay của một cuốn sách cổ. Bông Sen Vàng có thể nhìn thấy từ mờ nhạt ... ...", (byte) 2);
					cursorY++;
				} else if (cursorY == 4) {
					startDialog(14, 0);

					cursorY++;
				} else if (cursorY == 5) {
					addMessage("Có được một nhiệm vụ mới: người khỏi nguy hiểm.", (byte) 1);
					// A new task is recorded in two places: its flags slot is zeroed and
					// pendingAction goes up.
					flags[1][0] = 0;
					pendingAction++;
					cursorY++;
				} else if (cursorY == 6) {
					addMessage("Nhà thế kỷ để tiếp cận để tiêu diệt kẻ cướp cướp đi Hejian! Phím mềm bên phải để vào màn hình mục tiêu nhiệm vụ để xem tuyên bố nhiệm vụ.", (byte) 2);
					cursorY++;
				} else if (cursorY == 7) {
					addMessage("4、6键控制角色左右移动。", (byte) 2);

					// Last intro step moves to stage 1 at step 0 in the same call.
					cursorX++;
					cursorY = 0;
				}
				break;

			case 1:
				if (cursorY == 0) {
					// Polling step: until the loaded map is 101, every call leaves cursorY at 0.
					if (GameCanvas.mapId == 101) {
						cursorY++;
					}
				} else if (cursorY == 1) {
					startDialog(15, 0);
					cursorY++;
				} else if (cursorY == 2) {
					addMessage("5键进行攻击。", (byte) 2);

					cursorY++;
				} else if (cursorY == 3) {
					addMessage("Nhấn nút 7 hoặc 9 để sử dụng các kỹ năng để tấn công, sử dụng kỹ năng để tấn công điểm tiêu thụ của sự tức giận", (byte) 2);

					cursorX++;
					cursorY = 0;
				}
				break;
			case 2:
				if (cursorY == 0) {
					if (GameCanvas.mapId == 102) {
						cursorY++;
					}
				} else if (cursorY == 1) {

					addMessage("1、2、3键控制角色跳跃，双击可二段跳。", (byte) 2);

					cursorX++;
					cursorY = 0;
				}
				break;
			case 3:
				if (cursorY == 0) {
					// All three conditions must hold in the same call. Otherwise the stage waits
					// here.
					if (GameCanvas.mapId == 109 && cameraLocked && level == 1) {


						cursorY++;
					}
				} else if (cursorY == 1) {
					startDialog(16, 0);


					cursorY++;
				} else if (cursorY == 2) {
					// Scans every object slot from the top down and starts every non-null kind-9
					// object together with action (1, 1) and activation.
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {

						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 9) {
							GameCanvas.objects[i].setAction(1, 1);
							GameCanvas.objects[i].setActive(true);
						}
					}


					cursorY++;
				} else if (cursorY == 3) {
					// Each kind-9 object is updated once per call. The stage ends when one reaches
					// phase 3, whose states[3] is then cleared.
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {

						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 9) {
							GameCanvas.objects[i].update(false);

							if (GameCanvas.objects[i].phase == 3) {
								GameCanvas.objects[i].states[3] = false;


								cursorX++;
								cursorY = 0;
							}
						}
					}
				}
				break;
			case 4:


				if (cursorY == 0) {
					// Same gating pattern as stage 3, but on map 108 with level 0.
					if (GameCanvas.mapId == 108 && cameraLocked && level == 0) {


						cursorY++;
					}
				} else if (cursorY == 1) {


					startDialog(17, 0);
					cursorX++;
					cursorY = 0;
				}
				break;
			case 5:
				if (cursorY == 0) {
					// Holds until no object in slots 5 and up is a kind-9 with states[3] set,
					// ignoring typeId 18. Slots 0 to 4 are never checked. For example, an active
					// kind-9 typeId 3 in slot 7 keeps the stage here until its states[3] is
					// cleared.
					boolean anyActive = false;


					for (int i = GameCanvas.objectCount - 1; i >= 5; i--) {

						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].states[3] && GameCanvas.objects[i].kind == 9 && GameCanvas.objects[i].typeId != 18) {


							anyActive = true;
							break;
						}
					}

					if (!anyActive) {


						cursorY++;
					}
				} else if (cursorY == 1) {
					startDialog(18, 0);


					cursorY++;
				} else if (cursorY == 2) {
					addMessage("Hoàn thành nhiệm vụ: người khỏi nguy hiểm.", (byte) 2);

					cursorY++;
					pendingAction++;
				} else if (cursorY == 3) {
					// Loads level 1 before moving on; stage 6 does not wait on a map id.
					LevelLoader.loadLevel(1);


					cursorX++;
					cursorY = 0;
				}
				break;
			case 6:
				if (cursorY == 0) {
					cursorY++;
					// objects[0] is given animation 12 before the walk in step 1. Step 1 then
					// updates it until it reaches the target x.
					GameCanvas.objects[0].setAnimation(12);
				} else if (cursorY == 1) {
					if (GameCanvas.objects[0] != null) {
						GameCanvas.objects[0].update(false);

						// posX is shifted right by 8 before comparison, so thresholds are in units
						// of 256 posX. For example, posX 35840 >> 8 = 140 meets this one.
						if (GameCanvas.objects[0].posX >> 8 <= 140) {
							GameCanvas.objects[0].setAnimation(0);
							cursorY++;
						}
					}
				} else if (cursorY == 2) {
					startDialog(19, 0);


					cursorY++;
				} else if (cursorY == 3) {
					addMessage("Thế kỷ sẽ là một đường ống lớn để các mẹ Ji Xiaolan.", (byte) 1);
					cursorY++;
				} else if (cursorY == 4) {
					addMessage("Thu được: ống sắt");
					addMessage("Để có được ống sắt, bên phải phím mềm để nhập các loại vũ khí vũ khí thay thế giao diện.", (byte) 2);
					// The item grant is a single increment of unitStats slot 42, done once because
					// the step advances in the same call.
					GameData.unitStats[42]++;
					cursorY++;
				} else if (cursorY == 5) {


					startDialog(20, 0);


					cursorY++;
				} else if (cursorY == 6) {

					addMessage("Có được một nhiệm vụ mới: Bắc Kinh thi. Maple đường của chính phủ để lại những kỷ luật thủ đô! Phím mềm bên phải để vào màn hình mục tiêu nhiệm vụ để xem tuyên bố nhiệm vụ.", (byte) 2);
					flags[2][0] = 0;
					cursorY++;
					pendingAction++;
				} else if (cursorY == 7) {


					cursorX++;
					cursorY = 0;
				}
				break;
			case 7:

				if (cursorY == 0) {
					// Waits for map 214, cameraLocked set and level 0 together.
					if (GameCanvas.mapId == 214 && cameraLocked && level == 0) {


						cursorY++;
					}
				} else if (cursorY == 1) {
					startDialog(21, 0);
					cursorY++;
				} else if (cursorY == 2) {
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {

						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 14) {
							// All kind-14 objects are started on action 20. The next step waits
							// for one of them to report isDone.
							GameCanvas.objects[i].setAction(20, 1);
						}
					}
					cursorY++;
				} else if (cursorY == 3) {
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {

						// cursorY is bumped once for each finished kind-14 object found. This step
						// relies on isDone to end the wait.
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 14 && GameCanvas.objects[i].isDone()) {


							cursorY++;
						}
					}
				} else if (cursorY == 4) {
					startDialog(22, 0);


					cursorY++;
				} else if (cursorY == 5) {
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {

						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 14) {
							// Returns every kind-14 object to action 0 before the stage ends.
							GameCanvas.objects[i].setAction(0, 1);
						}
					}

					cursorX++;
					cursorY = 0;
				}
				break;
			case 8:


				if (cursorY == 0) {
					boolean anyActive = false;

					// Holds until no kind-14 object in slots 5 and up still has states[3] set, and
					// then loads level 215.
					for (int i = GameCanvas.objectCount - 1; i >= 5; i--) {

						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].states[3] && GameCanvas.objects[i].kind == 14) {

							anyActive = true;
							break;
						}
					}

					if (!anyActive) {


						cursorY++;
					}
				} else if (cursorY == 1) {
					LevelLoader.loadLevel(215);


					cursorX++;
					cursorY = 0;
				}
				break;
			case 9:
				// Step 0 only passes one call before the kind-4 and kind-14 actions start.
				if (cursorY == 0) {


					cursorY++;
				} else if (cursorY == 1) {


					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						// One pass sets kind-4 objects to action 18 and kind-14 objects to action
						// 21.
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 4) {
							GameCanvas.objects[i].setAction(18, 1);
						}

						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 14) {
							GameCanvas.objects[i].setAction(21, 1);
						}
					}
					cursorY++;
				} else if (cursorY == 2) {
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						// Waits for the kind-4 object with typeId 18 to finish action 18, then
						// starts its action 15.
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 4 && GameCanvas.objects[i].typeId == 18 && GameCanvas.objects[i].isDone()) {
							GameCanvas.objects[i].setAction(15, 1);


							cursorY++;
						}
					}
				} else if (cursorY == 3) {
					startDialog(23, 0);

					cursorY++;
				} else if (cursorY == 4) {
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 15) {
							GameCanvas.objects[i].update(false);

							GameCanvas.objects[i].setAction(1, 1);


							cursorY++;
						}
					}
				} else if (cursorY == 5) {

					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 15) {
							GameCanvas.objects[i].update(false);
							// The kind-15 object is updated each call until its pixel x is at most
							// 300. It then switches to action 17 with setPlaying(true).
							if (GameCanvas.objects[i].posX >> 8 <= 300) {
								GameCanvas.objects[i].setAction(17, 1);

								GameCanvas.objects[i].setPlaying(true);

								cursorY++;
							}
						}
					}
				} else if (cursorY == 6) {
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						// When action 17 is done the object is put back to action 0.
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 15 && GameCanvas.objects[i].isDone()) {
							GameCanvas.objects[i].setAction(0, 1);


							cursorY++;
						}
					}
				} else if (cursorY == 7) {
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 14) {
							GameCanvas.objects[i].setAction(9, 1);


							cursorY++;
						}
					}
				} else if (cursorY == 8) {
					boolean anyActive = false;

					// Ticks every kind-3 object each call. Dialog 24 starts only on a call where
					// none of them still has states[3] set.
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						if (GameCanvas.objects[i] != null) switch (GameCanvas.objects[i].kind) {
							case 3:
								GameCanvas.objects[i].tick();
								if (GameCanvas.objects[i].states[3]) anyActive = true;
								break;
						}
					}

					if (!anyActive) {
						startDialog(24, 0);

						cursorY++;
					}
				} else if (cursorY == 9) {
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 15) {
							GameCanvas.objects[i].update(false);

							GameCanvas.objects[i].setAction(1, 1);

							GameCanvas.objects[i].setActive(true);

							cursorY++;
						}
					}
				} else if (cursorY == 10) {
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 15) {
							GameCanvas.objects[i].update(false);

							// Same phase-3 end pattern as stage 3, applied to kind-15 objects.
							if (GameCanvas.objects[i].phase == 3) {
								GameCanvas.objects[i].states[3] = false;


								cursorY++;
							}
						}
					}
				} else if (cursorY == 11) {
					startDialog(25, 0);

					cursorY++;
				} else if (cursorY == 12) {
					addMessage("Ji Xiaolan, chọn lên một Juanpa mặt đất, Aria thêu trên từ.", (byte) 2);

					cursorY++;
				} else if (cursorY == 13) {
					startDialog(26, 0);

					cursorY++;
				} else if (cursorY == 14) {
					// pendingAction rises by two in this step, once before and once after the task
					// message.
					pendingAction++;
					addMessage("Mẹo: có được một công việc mới: danh dự. Examiner đến thủ đô tìm kiếm các giám khảo để trả lời câu hỏi, sau khi nhìn Càn Long! Phím mềm bên phải để vào màn hình mục tiêu nhiệm vụ để xem tuyên bố nhiệm vụ.", (byte) 2);

					flags[3][0] = 0;
					cursorY++;
					pendingAction++;
				} else if (cursorY == 15) {
					// Cursors are reset before loadLevel(301), and stage 10 then waits for mapId
					// 301.
					cursorY = 0;
					cursorX++;
					LevelLoader.loadLevel(301);
				}
				break;
			case 10:
				if (cursorY == 0) {
					if (GameCanvas.mapId == 301) {
						cursorY++;
					}
				} else if (cursorY == 1) {
					GameCanvas.objects[0].update(false);
					GameCanvas.objects[0].setAnimation(12);
					cursorY++;
				} else if (cursorY == 2) {
					// Walks objects[0] until its pixel x is at most 463, then stops the animation
					// and opens dialog 27 in the same call.
					GameCanvas.objects[0].update(false);
					if (GameCanvas.objects[0].posX >> 8 <= 463) {
						GameCanvas.objects[0].setAnimation(0);

						startDialog(27, 0);
						cursorY++;
					}
				} else if (cursorY == 3) {
					// Images are loaded before screenId is switched to 21.
					loadCommonImages();

					GameCanvas.screenId = 21;
					cursorY = 0;
					cursorX++;
				}
				break;
			case 11:
				// Step 0 only passes one call before dialog 28.
				if (cursorY == 0) {
					cursorY++;
				} else if (cursorY == 1) {
					startDialog(28, 0);
					cursorY++;
				} else if (cursorY == 2) {
					cursorY = 0;
					cursorX++;
				}
				break;
			case 12:
				if (cursorY == 0) {
					if (GameCanvas.mapId == 301) {


						// On map 301, waits for a kind-16 object to report isFinished.
						for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
							if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 16 && GameCanvas.objects[i].isFinished()) {
								cursorY++;
							}
						}
					}
				} else if (cursorY == 1) {
					startDialog(29, 0);
					cursorY++;
				} else if (cursorY == 2) {
					addMessage("Hoàn thành nhiệm vụ: thông qua việc kiểm tra", (byte) 1);

					cursorY++;
				} else if (cursorY == 3) {
					startDialog(30, 0);


					cursorY++;
				} else if (cursorY == 4) {

					addMessage("Có được một nhiệm vụ mới: điều tra những kẻ giết người. Khái niệm để điều tra các trường hợp gió ám sát Hoàng đế! Phím mềm bên phải để vào màn hình mục tiêu nhiệm vụ để xem tuyên bố nhiệm vụ.", (byte) 1);
					// Task-granted pattern again: flags slot 4 zeroed and pendingAction raised.
					flags[4][0] = 0;
					cursorY++;
					pendingAction++;
				} else if (cursorY == 5) {

					cursorY = 0;
					cursorX++;
				}
				break;
			case 13:
				if (cursorY == 0) {
					// Waits for map 415 with cameraLocked set and level 0. Through entityData
					// indexing this map uses entityData[4][14].
					if (GameCanvas.mapId == 415 && cameraLocked && level == 0) {




						cursorY++;
					}
				} else if (cursorY == 1) {
					startDialog(31, 0);


					cursorY++;
				} else if (cursorY == 2) {
					cursorY = 0;
					cursorX++;
				}
				break;
			case 14:
				if (cursorY == 0) {


					boolean xCollision4 = false;

					// Scans from the highest slot down to 5 and stops at the first object with
					// states[3] set. Only that object is tested. The stage holds while its pixel x
					// lies strictly between entries level * 7 + 1 and level * 7 + 2 of the current
					// map's entityData row. If no object is active, the flag stays false and the
					// stage advances.
					for (int i = GameCanvas.objectCount - 1; i >= 5; i--) {
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].states[3]) {
							if (GameCanvas.objects[i].posX >> 8 > entityData[GameCanvas.mapId / 100][GameCanvas.mapId % 100 - 1][level * 7 + 1] && GameCanvas.objects[i].posX >> 8 < entityData[GameCanvas.mapId / 100][GameCanvas.mapId % 100 - 1][level * 7 + 2]) {

								xCollision4 = true;
							}
							break;
						}
					}

					if (!xCollision4) {

						cursorY++;
					}


				} else if (cursorY == 1) {


					cursorY = 0;
					cursorX++;
				}
				break;
			case 15:
				if (cursorY == 0) {


					boolean xCollision5 = false;

					// Same range test as stage 14. On success it is followed by the task message,
					// dialog 32 and a new task.
					for (int i = GameCanvas.objectCount - 1; i >= 5; i--) {
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].states[3]) {
							if (GameCanvas.objects[i].posX >> 8 > entityData[GameCanvas.mapId / 100][GameCanvas.mapId % 100 - 1][level * 7 + 1] && GameCanvas.objects[i].posX >> 8 < entityData[GameCanvas.mapId / 100][GameCanvas.mapId % 100 - 1][level * 7 + 2]) {
								xCollision5 = true;
							}
							break;
						}
					}

					if (!xCollision5) {


						cursorY++;
					}
				} else if (cursorY == 1) {

					addMessage("Nhiệm vụ: điều tra những kẻ giết người", (byte) 1);

					cursorY++;
				} else if (cursorY == 2) {

					startDialog(32, 0);
					cursorY++;
				} else if (cursorY == 3) {
					addMessage("Có được một nhiệm vụ mới: thuyết phục Mo Để vốn để tìm và Thần làm một chứng minh nhân dân Mãn Châu, sau đó đi tìm khái niệm Mo Yuxu! Phím mềm bên phải để vào màn hình mục tiêu nhiệm vụ để xem tuyên bố nhiệm vụ.", (byte) 2);

					cursorY++;
					pendingAction++;
				} else if (cursorY == 4) {


					cursorY = 0;
					cursorX++;
					// Reloads map 301; stage 16 waits for that map and for a kind-18 object to
					// finish.
					LevelLoader.loadLevel(301);
				}
				break;
			case 16:
				// Both ifs in this stage run in the same call. When step 0 sees a finished kind-18
				// object, dialog 33 also starts at once.
				if (cursorY == 0 && GameCanvas.mapId == 301) {


					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 18 && GameCanvas.objects[i].isFinished()) {


							cursorY++;
						}
					}
				}

				if (cursorY == 1) {

					startDialog(33, 0);
					// flags slot 5 is zeroed here without a pendingAction increment.
					flags[5][0] = 0;
					cursorY = 0;
					cursorX++;
				}
				break;
			case 17:
				if (cursorY == 0) {
					if (GameCanvas.mapId == 517 && cameraLocked && level == 0) {


						cursorY++;
					}
				} else if (cursorY == 1) {

					startDialog(34, 0);
					cursorY++;
				} else if (cursorY == 2) {


					cursorY = 0;
					cursorX++;
				}
				break;
			case 18:
				if (cursorY == 0) {
					// Differs from stage 17 only in requiring cameraLocked false, so it waits
					// until that flag is cleared while still on map 517 at level 0.
					if (GameCanvas.mapId == 517 && !cameraLocked && level == 0) {


						cursorY++;
					}
				} else if (cursorY == 1) {
					startDialog(35, 0);


					cursorY++;
				} else if (cursorY == 2) {
					addMessage("Nhiệm vụ: thuyết phục Mo\n", (byte) 1);

					cursorY++;
				} else if (cursorY == 3) {
					// subScreenId is set before the level load, which takes its map value from
					// GameData.storyTexts[1].
					GameCanvas.subScreenId = 66;

					LevelLoader.loadLevel(GameData.storyTexts[1]);

					cursorY = 0;
					cursorX++;
				}
				break;
			case 19:
				if (cursorY == 0) {
					// Waits until mapId is 2.
					if (GameCanvas.mapId == 2) {
						cursorY++;
					}
				} else if (cursorY == 1) {

					startDialog(36, 0);
					cursorY++;
				} else if (cursorY == 2) {


					// Only the first kind-15 object found scanning down to slot 5 is activated,
					// because of the break.
					for (int i = GameCanvas.objectCount - 1; i >= 5; i--) {
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 15) {
							GameCanvas.objects[i].setActive(true);


							GameCanvas.objects[i].setAnimation(1);


							cursorY++;
							break;
						}
					}
				} else if (cursorY == 3) {
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 15) {
							GameCanvas.objects[i].update(false);

							if (GameCanvas.objects[i].phase == 3) {
								GameCanvas.objects[i].states[3] = false;


								cursorY++;
							}
						}
					}
				} else if (cursorY == 4) {
					startDialog(37, 0);


					cursorY++;
				} else if (cursorY == 5) {
					LevelLoader.loadLevel(302);


					cursorY = 0;
					cursorX++;
				}
				break;
			case 20:
				if (cursorY == 0) {
					startDialog(38, 0);

					cursorY++;
				} else if (cursorY == 1) {

					for (int i = GameCanvas.objectCount - 1; i >= 5; i--) {
						// Only the highest-slot kind-6 object from slot 5 up is changed. It is
						// deactivated and given animation 1.
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 6) {
							GameCanvas.objects[i].setActive(false);

							GameCanvas.objects[i].setAnimation(1);
							cursorY++;
							break;
						}
					}
				} else if (cursorY == 2) {
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 6) {
							GameCanvas.objects[i].update(false);

							// Each kind-6 object is updated per call. Once its pixel x is at most
							// 365 it stops and dialog 39 opens.
							if (GameCanvas.objects[i].posX >> 8 <= 365) {
								GameCanvas.objects[i].setAnimation(0);
								startDialog(39, 0);

								cursorY++;
							}
						}
					}
				} else if (cursorY == 3) {
					LevelLoader.loadLevel(3);


					cursorY = 0;
					cursorX++;
				}
				break;
			case 21:
				if (cursorY == 0) {
					cursorY++;
				} else if (cursorY == 1) {
					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 18) {
							GameCanvas.objects[i].update(false);

							// Walks a kind-18 object until its pixel x is at most 130, then opens
							// dialog 40.
							if (GameCanvas.objects[i].posX >> 8 <= 130) {
								GameCanvas.objects[i].setAnimation(0);
								startDialog(40, 0);
								cursorY++;
							}
						}
					}

				} else if (cursorY == 2) {
					// The title reward sets unlockedFlags slot 10. The message follows in the same
					// call.
					GameData.unlockedFlags[10] = true;

					addMessage("Thu được danh hiệu: anh trai cô đơn", (byte) 1);

					actionFlag = true;


					cursorY++;
				} else if (cursorY == 3) {
					addMessage("Có được một nhiệm vụ mới: giải cứu Aria. Vách đá cao chót vót để tìm Aria! Phím mềm bên phải để vào màn hình mục tiêu nhiệm vụ để xem tuyên bố nhiệm vụ.", (byte) 2);

					cursorY++;
					pendingAction++;
					// Task-granted pattern: pendingAction raised and flags slot 6 zeroed.
					flags[6][0] = 0;
				} else if (cursorY == 4) {
					cursorY = 0;
					cursorX++;
				}
				break;
			case 22:
				// Single-step stage: it needs map 620, entityData[6][19][0] equal to 1 and
				// cameraLocked false in one call. It then closes the dialog and loads map 621
				// with three extra arguments.
				if (cursorY == 0 && GameCanvas.mapId == 620 && entityData[6][19][0] == 1 && !cameraLocked) {
					cursorY = 0;
					cursorX++;
					Dialog.setOpen(false);

					LevelLoader.loadLevel(621, 500, 191, 1);

					// Clearing the entry and cameraLocked afterwards keeps this condition from
					// holding again on a later pass.
					entityData[6][19][0] = 0;
					cameraLocked = false;
				}
				break;
			case 23:
				// Every step of this stage except step 0 calls setFocus(false, ...) on the object
				// at GameCanvas.focusIndex before the step itself runs.
				if (cursorY != 0) {
					SoundManager.setFocus(false, GameCanvas.objects[GameCanvas.focusIndex]);
				}

				if (cursorY == 0) {

					cursorY++;
				} else if (cursorY == 1) {

					startDialog(41, 0);
					cursorY++;
				} else if (cursorY == 2) {
					// From here the stage uses fixed slots (0, 9, 11 to 17, 23, 24, 25) instead of
					// scanning by kind, so those slots must hold objects. Object 24 is paused on
					// action 20 first.
					GameCanvas.objects[24].setActive(false);


					GameCanvas.objects[24].setAction(20, 1);
					cursorY++;
				} else if (cursorY == 3) {
					// Once object 24 finishes action 20 it resumes on action 0, and object 23
					// starts action 5.
					if (GameCanvas.objects[24].isDone()) {
						GameCanvas.objects[24].setActive(true);


						GameCanvas.objects[24].setAction(0, 1);


						GameCanvas.objects[23].setAction(5, 1);


						cursorY++;
					}
				} else if (cursorY == 4) {
					// Object 23 runs actions 5, 6 and 7 in turn, each only after isDone reports
					// the previous one finished.
					if (GameCanvas.objects[23].isDone()) {


						GameCanvas.objects[23].setAction(6, 1);


						cursorY++;
					}
				} else if (cursorY == 5) {


					GameCanvas.objects[23].update(false);
					if (GameCanvas.objects[23].isDone()) {

						GameCanvas.objects[23].setAction(7, 1);


						cursorY++;
					}
				} else if (cursorY == 6) {
					GameCanvas.objects[23].update(false);

					// Waits until SoundManager no longer reports object 23 busy, then hides it
					// through states[3] and opens dialog 42.
					if (!SoundManager.isBusy(GameCanvas.objects[23])) {
						GameCanvas.objects[23].states[3] = false;


						startDialog(42, 0);
						cursorY++;
					}
				} else if (cursorY == 7) {
					GameCanvas.objects[24].update(false);

					GameCanvas.objects[24].setAction(1, 1);
					cursorY++;
				} else if (cursorY == 8) {


					GameCanvas.objects[24].update(false);
					// Waits the same way on object 24, then starts objects[0] on action 12.
					if (!SoundManager.isBusy(GameCanvas.objects[24])) {


						GameCanvas.objects[24].states[3] = false;


						GameCanvas.objects[0].setAction(12, 1);


						cursorY++;
					}
				} else if (cursorY == 9) {

					GameCanvas.objects[0].update(false);
					// Raw posX compared without the shift: 99840 is 390 << 8, so this is pixel x
					// 390 in the units used elsewhere.
					if (GameCanvas.objects[0].posX <= 99840) {
						GameCanvas.objects[0].states[3] = false;

						GameCanvas.objects[11].states[3] = true;

						GameCanvas.objects[12].states[3] = true;


						// In one call the camera is fixed at (220, 0), dialog 0 opens, a level is
						// loaded from GameData.questDescriptions[0] and two sound calls run.
						GameCanvas.cameraX = 220;
						GameCanvas.cameraY = 0;

						startDialog(0, 0);
						LevelLoader.loadLevel(GameData.questDescriptions[0]);
						SoundManager.playSound(8);
						SoundManager.playAt(220, 460);
						GameCanvas.objects[12].states[3] = true;

						cursorY++;
					}
				} else if (cursorY == 10) {
					GameCanvas.objects[12].update(false);
					// Object 12 is updated until its pixel y is at most 250, then set to action 2.
					if (GameCanvas.objects[12].posY >> 8 <= 250) {
						GameCanvas.objects[12].visible = false;

						GameCanvas.objects[12].setAction(2, 1);

						cursorY++;
					}
				} else if (cursorY == 11) {
					// startDialog(1, 0) runs on every call while object 12 is not done, not only
					// once.
					startDialog(1, 0);

					if (GameCanvas.objects[12].isDone()) {
						cursorY++;
						GameCanvas.objects[12].visible = false;


					}
				} else if (cursorY == 12) {
					// Likewise dialog 2 is started on each call until object 12 finishes action 2.
					startDialog(2, 0);


					if (GameCanvas.objects[12].isDone()) {

						GameCanvas.objects[12].setAction(3, 1);


						cursorY++;
						GameCanvas.objects[12].visible = false;
					}
				} else if (cursorY == 13) {
					// Object 11 is chained through actions 4 and 5, each after isDone. The second
					// also clears its states[3].
					if (GameCanvas.objects[11].isDone()) {


						GameCanvas.objects[11].setAction(4, 1);

						cursorY++;
						GameCanvas.objects[11].visible = false;
					}
				} else if (cursorY == 14) {
					if (GameCanvas.objects[11].isDone()) {
						GameCanvas.objects[11].setAction(5, 1);
						cursorY++;
						GameCanvas.objects[11].visible = false;
						GameCanvas.objects[11].states[3] = false;
					}
				} else if (cursorY == 15) {
					if (GameCanvas.objects[12].isDone()) {


						GameCanvas.objects[12].setAction(6, 1);
						cursorY++;
						GameCanvas.objects[12].visible = false;

					}
				} else if (cursorY == 16) {
					GameCanvas.objects[12].update(false);

					// Advances once SoundManager no longer reports object 12 busy.
					if (!SoundManager.isBusy(GameCanvas.objects[12])) {
						GameCanvas.objects[12].states[3] = false;


						cursorY++;
						GameCanvas.objects[12].visible = false;
					}
				} else if (cursorY == 17) {
					// Advances only when playSound(9) returns true, so the call is retried each
					// time until it does.
					if (SoundManager.playSound(9)) {
						cursorY++;
						GameCanvas.objects[9].visible = false;

						startDialog(3, 0);
					}
				} else if (cursorY == 18) {
					GameCanvas.objects[12].update(false);

					if (GameCanvas.objects[13].isDone()) {


						// Object 13 is chained through actions 9 and 10 by isDone checks.
						GameCanvas.objects[13].setAction(9, 1);
						cursorY++;
						GameCanvas.objects[13].visible = false;
					}
				} else if (cursorY == 19) {
					GameCanvas.objects[13].update(false);

					if (GameCanvas.objects[13].isDone()) {
						GameCanvas.objects[13].setAction(10, 1);
						cursorY++;
					}
				} else if (cursorY == 20) {
					GameCanvas.objects[13].update(false);

					// Uses the shared counter as a delay. See the field for the 21-call count.
					if (++counter > 20) {
						SoundManager.playEffect(4, 12);

						GameCanvas.objects[13].states[3] = false;

						cursorY++;
					}
				} else if (cursorY == 21) {
					if (GameCanvas.timerA == 0 && GameCanvas.timerB == 0) {
						cursorY++;
					}
				} else if (cursorY == 22) {
					// The sound call runs once, and step 23 then waits for the camera.
					SoundManager.playSound(10);


					cursorY++;
				} else if (cursorY == 23) {

					// Equality test: cameraY must land exactly on 960 for dialog 4 to open.
					if (GameCanvas.cameraY == 960) {
						startDialog(4, 0);


						cursorY++;
					}
				} else if (cursorY == 24) {
					GameCanvas.objects[14].setAction(13, 1);


					cursorY++;
				} else if (cursorY == 25) {


					// Object 14 runs action 13 and its states[3] is cleared once it is done.
					if (GameCanvas.objects[14].isDone()) {
						GameCanvas.objects[14].states[3] = false;


						cursorY++;
					}
				} else if (cursorY == 26) {
					// Objects 15 and 16 start actions 14 and 16 in the same call. The next step
					// moves both to action 20 and sets objects 17 and 25 to action 0.
					GameCanvas.objects[15].setAction(14, 1);


					cursorY++;
					GameCanvas.objects[16].setAction(16, 1);
				} else if (cursorY == 27) {
					GameCanvas.objects[15].setAction(20, 1);

					startDialog(43, 0);
					cursorY++;
					GameCanvas.objects[16].setAction(20, 1);
					GameCanvas.objects[17].setAction(0, 1);
					GameCanvas.objects[25].setAction(0, 1);
				} else if (cursorY == 28) {
					// Loads map 622 with three extra arguments, ending the stage.
					LevelLoader.loadLevel(622, 260, 1231, 0);


					cursorY = 0;
					cursorX++;
				}
				break;
			case 24:
				if (cursorY == 0) {
					boolean anyActive = false;

					// Holds until no kind-6 object in slots 5 and up still has states[3] set. It
					// then loads map 623 in the same call.
					for (int i = GameCanvas.objectCount - 1; i >= 5; i--) {

						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].states[3] && GameCanvas.objects[i].kind == 6) {


							anyActive = true;
							break;
						}
					}

					if (!anyActive) {


						cursorY = 0;
						cursorX++;
						LevelLoader.loadLevel(623);


					}
				}
				break;
			case 25:
				if (cursorY == 0) {


					// Waits for map 623.
					if (GameCanvas.mapId == 623) {
						cursorY++;
					}
				} else if (cursorY == 1) {
					startDialog(44, 0);

					cursorY++;
				} else if (cursorY == 2) {

					for (int i = GameCanvas.objectCount - 1; i >= 0; i--) {
						if (GameCanvas.objects[i] != null && GameCanvas.objects[i].kind == 15) {
							GameCanvas.objects[i].update(false);

							// Unlike the earlier walks this one moves until pixel x is at least
							// 195.
							if (GameCanvas.objects[i].posX >> 8 >= 195) {
								GameCanvas.objects[i].setAnimation(0);
								startDialog(45, 0);

								cursorY++;
							}
						}
					}
				} else if (cursorY == 3) {
					// This step leaves cursorY at 3 itself, so each call that starts here runs
					// enterSplashScreen again.
					enterSplashScreen();
				} else if (cursorY == 4) {
					reset();
				}
		}
		// The value after the step ran. It is 0 right after a stage change.
		return cursorY;
	}

	static {
		state = 0;
		actionFlag = false;
	}
}
