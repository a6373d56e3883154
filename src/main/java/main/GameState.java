/*
 * Holds the game's shared state as static fields and helpers: story text, menu lists, skill
 * levels, item records, quest records and the hero's level, health and gauge. Items live in the
 * flat int array stats, nine ints per item, and quests in slotData, eight ints per quest; most of
 * these ints pack several decimal fields that the accessors split with division and remainder. The
 * menu refresh methods fill the shared menuItems, menuDetails and menuIndices arrays for
 * DialogPanel and MenuScreen to show. Item changes lead into the quest checks, and the hero's stat
 * totals add up the items held in partyIds slots 1 to 4.
 */
package main;

import unnamed.DialogPanel;
import unnamed.NinePatchRenderer;

/**
 * Never instantiated for its state; every field and helper is static, so all callers share one
 * copy.
 */
public final class GameState {

	public GameState() {}

	/**
	 * Whole story paragraphs, kept in the same order as the ids in sceneIds.
	 */
	static String[] storyLines = new String[] 
	                                        {"一代才子纪晓岚为什么会身怀绝世武功，为什么要跳崖自杀，夺命书生又为什么非要夺取纪晓岚的性命，这一切都要从十个月前说起……","乾隆见到莫愁后龙颜大悦，并大大赏赐了纪晓岚。虽然莫愁有了新身份，但是乾隆怕过于草率漏了马脚，先让莫愁留在京城，每日由纪晓岚为他俩传书送信，等时机成熟在将莫愁接近宫。没想到这样倒给纪晓岚增加了新的麻烦……", "从此纪晓岚与晓月过着幸福美满的日子……"};
	static String[] sceneIds = new String[]
	                                                    {"cg", "gate", "menu"};
	/**
	 * Lines of contact text; the empty first entry gives a blank first row.
	 */
	static String[] contactLines = new String[]
	                             {"", "内容提供：","示例游戏开发","工作室","(Demo00)","客服电话：","000-00000000","(转0000)","www.kefu00","@163.com"};
	/**
	 * Help text lines, each short enough for one row of a narrow screen.
	 */
	static String[] controlTips = new String[] 
	                                   {"操作说明：","左软键:确定。", "右软键:返回。","方向键左/数字键4:", "向左移动。","方向键右/数字键6:", 
	                                   "向右移动。","方向键上/数字键1、2、3:", "跳跃。","（跳起过程中，按数字",
	                                   "键5可进行跳跃攻击。", "遇到绳子再次按数字键", "2可以爬绳子。）","中间键及数字键5:攻击", 
	                                   "连续按键可出现连招。", "方向键下/数字键8:", "爬绳子中向下移动。", "在台子上双击向下跳",
	                                   "7、9键:技能快捷键。","*、#键:道具快捷键。"};
	static boolean soundOn = true;
	static int rank = 0;

	/* 称号名称、属性加成、获得条件，每三项一组 */
	static String[] titleTexts = new String[]
	                                  {"空称号", "卸下称号", "", 
	                                   "书生", "生命+50", "获得条件：使用2次书生意气技能。", 
	                                   "才子", "生命+80", "获得条件：使用5次书生意气技能。", 
	                                   "铁齿铜牙", "攻击力+50", "获得条件：使用5次子曾经曰技能。", 
	                                   "进士", "闪避+10%", "获得条件：考取功名答题时回答对1道题。", 
	                                   "探花", "暴击+15%", "获得条件：考取功名答题时回答对10道题。", 
	                                   "榜眼", "暴击+30%", "获得条件：考取功名答题时回答对15道题。", 
	                                   "状元", "暴击+40%", "获得条件：考取功名答题时回答对20道题。", 
	                                   "杀手", "攻击力+30", "获得条件：杀死10名敌人。", 
	                                   "武士", "攻击力+70", "获得条件：杀死100名敌人。", 
	                                   "寂寞哥", "暴击+25%", "获得条件：离家出走剧情后获得。", 
	                                   "犀利哥", "生命+150", "获得条件：使用30次火凤燎原。", 
	                                   "传说哥", "攻击力+120", "获得条件：杀死500名敌人。"};

	static int level;

	/**
	 * Thirteen on/off switches; only index 0 starts true.
	 */
	static boolean[] flags = new boolean[13];

	static {
		flags[0] = true;
	}

	static int killCount;

	static int exhausted;

	static int gold;

	static int bonusPoints;

	static int hitCount;

	static int pendingTrigger;

	static int drinkCount, potionCount, specialCount;

	private static String[] skillNames = new String[] 
	                                  {"追命扇", "锁魂扇", "舞影脚", "破军杀", "绝命杀", "无情杀", "书生意气", "火凤燎原", "子曾经曰"};
	/**
	 * Parallel to skillNames and skillLevels: a skill stays in the skill menu while its next level
	 * is at most this cap.
	 */
	static int[] skillMaxLevels = new int[] 
	      {2, 2, 2, 2, 2, 2, 2, 2, 2};/*最高可学到的技能等级*/
	/**
	 * The last three skills start at level 1, so the learned-skill menu is never empty at the
	 * start.
	 */
	static byte[] skillLevels = new byte[] 
	      {0, 0, 0, 0, 0, 0, 1, 1, 1};/*技能当前等级*/

	static boolean mapOpened = false;

	/**
	 * Builds the text for the skill's next level (current level + 1). Skills 0 to 3 are described;
	 * any other id gets an empty string. The detailed flag is not read.
	 */
	static String skillDescription(int skillId, boolean detailed) {
		String result = "";
		int newLevel = skillLevels[skillId] + 1;
		int upgradeCost = newLevel * 10 + 30;
		switch (skillId) {
			case 0:
				// Example: at level 0, newLevel = 1 and upgradeCost = 40, so the text shows damage
				// 110% and mana cost 40 + 1*1*10 = 50.
				result = new StringBuffer().append("伤害加成").append(100 + newLevel * 10).append("%，消耗法力值").append(upgradeCost + newLevel * newLevel * 10).toString();
				break;
				
			case 1:
				// Same formula as skill 0 but 10 lower: at level 0 the cost is 40.
				result = new StringBuffer().append("伤害加成").append(100 + newLevel * 10).append("%，消耗法力值").append(upgradeCost - 10 + newLevel * newLevel * 10).toString();
				break;
				
			case 2:
				// 20 lower than skill 0: at level 0 the cost is 30.
				result = new StringBuffer().append("伤害加成").append(100 + newLevel * 10).append("%，消耗法力值").append(upgradeCost - 20 + newLevel * newLevel * 10).toString();
				break;
				
			case 3:
				// Mana is newLevel to the fifth power times (40 - newLevel*10). newLevel 1 gives
				// 30, newLevel 2 gives 32*20 = 640. Damage rises by 20% a level and duration is 10
				// + newLevel*10 seconds, so 20 s at level 1.
				result = new StringBuffer().append("伤害加成").append(100 + newLevel * 20).append("%，消耗法力值").append(newLevel * newLevel * newLevel * newLevel * newLevel * (40 - newLevel * 10)).append("持续时间").append(10 + newLevel * 10).append("秒").toString();
				break;
		}

		return result;
	}

	/**
	 * Price of the next level: 150 at level 0, 300 at level 1.
	 */
	static int skillCost(int skillId) {
		return (skillLevels[skillId] + 1) * 150;
	}

	/**
	 * Next-level power: 1 at level 0, 4 at level 1.
	 */
	static int skillPower(int skillId) {
		return (skillLevels[skillId] + 1) * 3 - 2;
	}

	/**
	 * Raises the level by one without checking skillMaxLevels, then queues a notice naming the new
	 * level. Callers must check the cap first.
	 */
	static void learnSkill(int skillId) {
		skillLevels[skillId]++;
		MenuScreen.queueMessage((new StringBuffer()).append("学会 ").append(skillLevels[skillId]).append("级 ").append(skillNames[skillId]).append(" 技能").toString(), (byte)1);
	}

	static int selectedSkill;

	static int selectedItem;

	/**
	 * Lists the skills that can still be raised, each with the level it would reach in
	 * menuDetails. menuIndices maps each row back to its skillLevels index.
	 */
	static void refreshSkillMenu() {
		clearMenus();
		int availableCount = 0;
		for (int i = 0; i < skillLevels.length; i++) {
			// The same test is used in both loops, so the counted size matches the rows filled.
			if (skillLevels[i] + 1 <= skillMaxLevels[i]) {
				availableCount++;
			}
		}

		// With nothing to learn, one "空" row with index -1 is shown. menuDetails stays null from
		// clearMenus.
		if (availableCount == 0) {
			menuItems = new String[availableCount + 1];
			menuIndices = new int[availableCount + 1];
			menuItems[0] = "空";
			menuIndices[0] = -1;
			return;
		}
		// Only reached when availableCount > 0, so every array here has one row per listed skill.
		menuItems = new String[availableCount];/*name*/
		menuDetails = new String[availableCount];/*level*/
		menuIndices = new int[availableCount];
		int mi = 0;
		for (int i = 0; i < skillLevels.length; i++) {
			if (skillLevels[i] + 1 <= skillMaxLevels[i]) {
				menuItems[mi] = skillNames[i];
				// Shows the level after learning, e.g. "1级" for a skill still at 0.
				menuDetails[mi] = new StringBuffer().append(skillLevels[i] + 1).append("级").toString();
				menuIndices[mi] = i;
				mi++;
			}
		}
	}

	/**
	 * Lists every skill at level 1 or above with its current level. Unlike refreshSkillMenu, it
	 * does not call clearMenus or reset the cursor first.
	 */
	static void refreshLearnedMenu() {

		int learnedCount = 0;
		for (int i = 0; i < skillLevels.length; i++) {
			if (skillLevels[i] > 0) {
				learnedCount++;
			}
		}

		// Only menuItems and menuIndices are replaced here; menuDetails keeps whatever it held
		// before.
		if (learnedCount == 0) {
			menuItems = new String[learnedCount + 1];
			menuIndices = new int[learnedCount + 1];
			menuItems[0] = "空";
			menuIndices[0] = -1;
			return;
		}
		// At the start this gives three rows, for the three skills that begin at level 1.
		menuItems = new String[learnedCount];
		menuDetails = new String[learnedCount];
		menuIndices = new int[learnedCount];
		int mi = 0;
		for (int i = 0; i < skillLevels.length; i++) {
			if (skillLevels[i] > 0) {
				menuItems[mi] = skillNames[i];
				menuDetails[mi] = new StringBuffer().append(skillLevels[i]).append("级").toString();
				menuIndices[mi] = i;
				mi++;
			}
		}
	}

	/**
	 * Drops all three menu arrays, puts the dialog cursor back to its start and asks the VM for a
	 * collection.
	 */
	static void clearMenus() {/*不用了的话，清除所有的text菜单内容*/
		menuItems = null;
		menuDetails = null;
		menuIndices = null;
		DialogPanel.resetMenuCursor();
		System.gc();
	}

	/**
	 * Row texts for the current menu; a row whose menuIndices entry is -1 is a placeholder or a
	 * header.
	 */
	static String[] menuItems;

	static String[] menuDetails;
	
	/**
	 * Maps each menu row to a skill, item or quest index; -1 marks a row that does not map to one.
	 */
	static int[] menuIndices;
	
	static int techPoints;

	static String[] skillDescriptions = new String[] 
	                      {"追命扇: 追命扇每级普通攻击中追加1次招式攻击,并增加100%攻击力。", 
			"锁魂扇: 锁魂扇每级普通攻击中追加1次招式攻击,并增加100%攻击力。", 
			"舞影脚: 舞影脚每级普通攻击中追加1次招式攻击,并增加100%攻击力。", 
			"破军杀: 破军杀每级普通攻击中追加1次招式攻击,并增加100%攻击力。", 
			"绝命杀: 绝命杀每级普通攻击中追加1次招式攻击,并增加100%攻击力。", 
			"无情杀: 无情杀每级普通攻击中追加1次招式攻击,并增加100%攻击力。", 
			"书生意气: 以及其残忍之手段表现读书人之善良。", 
			"火凤燎原: 以火凤燎原之势灼烧敌人。", 
			"子曾经曰: 君子动口不动手，文雅的伤害敌人。"};

	static int pendingAction;

	static String[] itemNames;

	static String[] itemDescriptions;

	/* 每个物品占9项 */
	static int[] stats;
	
	static String[] statLabels ={"", "", "", "", "", ""};

	static int currentSlot;

	static int[] slotValues;

	/* 每个任务占8项 */
	static int[] slotData;

	/**
	 * One entry per quest slot: [0] holds the title, [1] the opening dialog, [2] a one-line goal
	 * and [3] the dialog for when the goal is reached.
	 */
	static String[][][] questData;

	static String[][] questExtra;

	static {
		short[] fleePlotAt = new short[114];
		fleePlotAt[6] = 10;
		fleePlotAt[12] = 20;
		fleePlotAt[23] = 2;
		fleePlotAt[27] = 10;
		fleePlotAt[33] = 30;
		fleePlotAt[38] = 10;
		fleePlotAt[44] = 30;
		fleePlotAt[49] = 10;
		fleePlotAt[55] = 20;
		fleePlotAt[60] = 5;
		fleePlotAt[61] = 5;
		fleePlotAt[70] = 1;
		fleePlotAt[71] = 1;
		fleePlotAt[76] = 3;
		fleePlotAt[77] = 3;
		fleePlotAt[82] = 5;
		fleePlotAt[83] = 5;
		fleePlotAt[86] = 500;
		fleePlotAt[93] = 1000;
		fleePlotAt[98] = 1500;
		fleePlotAt[105] = 2000;
		fleePlotAt[110] = 2500;
		byte[][] levelBonusTable = {
				{24, 25, 26, 36, 27, 30, -2, -2, -2, -2}, 
				{29, 24, 25, 31, 26, 39, -2, -2, -2, -2}, 
				{20, 21, 22, 24, 25, -2, -2, -2, -2, -2}, 
				{28, 29, 30, 31, 21, 22, 32, -2, -2,-2}
			};
		// -1 means no skill, item or action is selected.
		selectedSkill = -1;
		selectedItem = -1;
		pendingAction = -1;
		int[][] actorInitTable = new int[][] {
				new int[1], 
				{3001, 27001, 35001}, 
				{4001, 28001, 35001}, 
				{5001, 29001, 35001},
				{12001, 30001, 36001}, 
				{13001, 31001, 36001}, 
				{14001, 32001, 36001}
			};
		// 144 ints = 16 items of 9 fields each, item k at 9k to 9k+8. Field 6 packs level*1000 +
		// count held; fields 0 to 5 pack per-level growth*1000 + base bonus; field 8 is read
		// whole. Item 0 starts with stats[6] = 1, one held at level 0.
		stats = new int[144];
		stats[2] = 30;
		stats[4] = 5;
		stats[6] = 1;
		stats[11] = 100;
		stats[13] = 10;
		stats[17] = 200;
		stats[20] = 200;
		stats[22] = 20;
		stats[26] = 800;
		stats[29] = 350;
		stats[31] = 40;
		stats[35] = 1500;
		stats[38] = 70;
		stats[40] = 1000;
		stats[43] = 1;
		stats[47] = 150;
		stats[49] = 2000;
		stats[52] = 1;
		stats[53] = 200;
		stats[56] = 300;
		stats[58] = 2510;
		stats[61] = 1;
		stats[62] = 800;
		stats[65] = 500;
		stats[67] = 3015;
		stats[70] = 1;
		stats[71] = 1500;
		stats[75] = 10;
		stats[79] = 2;
		stats[80] = 50;
		stats[81] = 50;
		stats[84] = 25;
		stats[88] = 2;
		stats[89] = 100;
		stats[90] = 80;
		stats[93] = 40;
		stats[97] = 2;
		stats[98] = 400;
		stats[99] = 110;
		stats[102] = 60;
		stats[106] = 2;
		stats[107] = 800;
		stats[109] = 3080;
		stats[112] = 10;
		stats[115] = 3;
		stats[116] = 50;
		stats[117] = 50;
		stats[118] = 2050;
		stats[121] = 10;
		stats[124] = 3;
		stats[125] = 100;
		stats[127] = 1020;
		stats[129] = 10;
		stats[130] = 1000;
		stats[133] = 3;
		stats[134] = 400;
		stats[135] = 150;
		stats[136] = 3150;
		stats[139] = 2000;
		stats[142] = 3;
		stats[143] = 800;
		String[] statNames = {"体力", "法力", "攻击", "防御", "暴击", "闪避"};
		currentSlot = 0;
		// Only two quest slots are filled, so questTitle, questDialog and questHints work only for
		// slots below questData.length.
		questData = (new String[][][] 
		  {
				{
					{"新手指导"}, 
					{"悟缘：弟子悟缘！见过方丈！",
						"方丈：恩，不愧是智空的徒弟，果然出彩的很那！",
						"悟缘：多谢方丈夸奖！方丈大师，师傅他已经走了一些时日，不知道可有我师傅的消息？",
						"方丈：怎么说呢！你师傅他……",
						"悟缘：师傅？师傅他老人家怎么了？",
						"方丈：三个月前江湖中出现的潜龙谷，你应该听说过吧？",
						"悟缘：听说过，据说潜龙谷中有仙宝，还有六句歌谣在江湖相传甚是广泛。分别是：盘龙山中潜龙谷，原是天地五行炉，若是走过五行阵，神兵利器归君属，如能闯过八卦门，可得长生入仙途。玄妙是玄妙了些，可这件事跟我师傅有何关系呢？",
						"方丈：其实我和达摩院与藏经阁的管事，以及寺中长老商量过，都觉得此时蹊跷，于是，派你师傅前去查明真相。可是……",
						"悟缘：可是什么？",
						"方丈：可是已经过去十天了，你师傅一点消息也没有！我们怕……",
						"悟缘：不会！师傅不会有事的！师傅武艺高超，绝对不会有事的！",
						"方丈：你先不要激动，我们也只是猜测，我们思前想后，觉得应该找个人前去打探一下，而你就是最佳人选！",
						"悟缘：我明白了，方丈放心，我一定会和师傅一起回来的！",
						"方丈：那好吧，既然如此，你去问问苦行僧有什么建议没有。",
						"悟缘：弟子遵命！"
					}, 
					{
						"向苦行僧打听消息。"
					}, 
					{
						"苦行僧：咦？悟缘啊！",
						"悟缘：正是弟子。",
						"苦行僧：对了，你师父可有什么消息？",
						"悟缘：哎！目前还没有家师的消息，不过方丈说让我下山，去打探一下师父的消息。",
						"苦行僧：也好，总这么等着也不是办法，上次方丈师兄也对我说过，我觉得也应该让你去锻炼一下才是。",
						"悟缘：长老，方丈这次让我来问问，下山前您是否有什么交代的事情。"
					}
				}, 
				{
					{"寻找行走商人"}, 
					{"达摩院首座：据弟子回报，清源镇东郊来了一名行走商人，他好似对潜龙谷的事很是了解。你可以去找他打探一些潜龙谷的秘闻，看看有没有你师傅的消息，顺便给我带一份古檀香回来！",
						"悟缘：多谢长老提示，我会尽快去一趟清源镇的！",
						"达摩院首座：好的，记得一路多加小心！",
						"悟缘：弟子遵命！"
					}, 
					{
						"到清源镇东郊，找到行走商人，了解潜龙谷秘闻，并带回一份古檀香。"
					}, 
					{
						"悟缘：您好，请问是不是走南闯北的行走商人？",
						"行走商人：没错，我就是你要找的行走商人，小和尚是不是你们少林寺的达摩院首座人让你来找我的呀？",
						"悟缘：正是！不知您是如何知晓的？",
						"行走商人：哈哈！我当然知道，他是不是让你带些古檀香回去给他！",
						"悟缘：没错，您连这都知道？",
						"行走商人：当然！我都给他带了几十年了，每次都是一些像你一样的小和尚给他带。",
						"悟缘：哦，怪不得！",
						"行走商人：给！我早就准备好了！我还说这几天怎么没有小和尚呢，谁知道说曹操曹操到！",
						"悟缘：如此的话，那贫僧就收下了。",
						"行走商人：恩，赶快回去吧，一会他等急了少不了又要说教你一番了。"
					}
				}
		});
		String[] statPrefixes = {"生命：", "法术：", "攻击：", "防御：", "暴击：", "闪避："};
		// Four spare stat points, used as health*20, gauge*10, attack*2 and defense*2 in the
		// totals below.
		skillPoints = new int[4];
		unlockA = 3;
		unlockB = 5;
		paused = false;
		reserveCount = 0;
		level = 0;
		timeStampA = 0L;
		timeStampB = 0L;
		timeStampC = 0L;
		focusA = 0;
		focusB = 0;
		focusC = 0;
		bonusBase = 0;
		// Slots 1 to 4 hold the item indices of equipped items and -1 when empty; slot 0 is not
		// read by the stat totals.
		partyIds = new int[5];
		GameState.partyIds[1] = -1;
		GameState.partyIds[2] = -1;
		GameState.partyIds[3] = -1;
		GameState.partyIds[4] = -1;
		ready = false;
	}

	static int turn;

	static int gauge;
	
	static int gaugeStage;

	static int health;

	static int[] skillPoints;

	static byte unlockA;

	static byte unlockB;

	static int unlockC;

	static int timerA;

	static int timerB;

	static boolean paused = false;

	static int reserveCount;

	static int pointPool;

	static int experience;

	static int bonusBase;
	
	static int[] partyIds;

	static boolean ready;

	private static long timeStampA;

	private static long timeStampB;

	private static long timeStampC;

	private static int focusA;

	private static int focusB;

	private static int focusC;

	/**
	 * Reads one packed item field. Slot -1, an empty party slot, gives 0, so empty slots add
	 * nothing. Field 8 is returned whole; the others give the thousands part when upperPart is
	 * set, otherwise the part below 1000.
	 */
	private static int statValue(int slot, int stat, boolean upperPart) {
		if (slot < 0) {
			return 0;
		}

		// Field 8 has no level split, e.g. stats[17] = 200 for item 1 is returned as 200.
		if (stat == 8) {
			return stats[(slot * 9) + stat];
		}
		else {
			// Example: stats[58] = 2510 is item 6, field 4. It gives 2 here and 510 below.
			if (upperPart) {
				return stats[(slot * 9) + stat] / 1000;/*返回商*/
			}
			else {
				return stats[(slot * 9) + stat] % 1000;/*返回余*/
			}
		}
	}

	/**
	 * Adds amount to the packed field 6 of the item. A gain queues a notice and, when the current
	 * quest is in progress (state 2) and needs this item, shows progress such as "name:3/5". A
	 * loss or zero amount instead runs the failure check.
	 */
	static void gainItem(int itemIndex, int amount) {
		if (itemIndex < 0) {
			return;
		}

		// Only the count part changes, as long as the count stays below 1000; the level in the
		// thousands part is untouched.
		stats[itemIndex  * 9 + 6] += amount;
		if (amount > 0) {
			MenuScreen.queueMessage((new StringBuffer()).append("获得 ").append(itemNames[itemIndex]).toString(), (byte)1);
			// A quest with no target has both targets at -1, and itemIndex is never negative here,
			// so neither progress line fires.
			if (questState(currentSlot) == 2) {/*对于进行中的任务！*/
				if (questTargetA(currentSlot) == itemIndex) {
					if (questRequired(currentSlot) > 0) {
						MenuScreen.showMessage((new StringBuffer()).append(itemNames[itemIndex]).append(":").append(statValue(questTargetA(currentSlot), 6, false)).append("/").append(questRequired(currentSlot)).toString());
					}
					else {
						MenuScreen.showMessage((new StringBuffer()).append(itemNames[itemIndex]).append(":").append(statValue(questTargetA(currentSlot), 6, false)).toString());
					}
				}
				if (questTargetB(currentSlot) == itemIndex) {
					if (questRequiredB(currentSlot) > 0) {
						MenuScreen.showMessage((new StringBuffer()).append(itemNames[itemIndex]).append(":").append(statValue(questTargetB(currentSlot), 6, false)).append("/").append(questRequiredB(currentSlot)).toString());
					}
					else {
						MenuScreen.showMessage((new StringBuffer()).append(itemNames[itemIndex]).append(":").append(statValue(questTargetB(currentSlot), 6, false)).toString());
					}
				}

			}
			// Runs after every gain, so picking up the last needed item completes the quest at
			// once.
			checkQuestComplete();
		}
		else {
			// A loss may drop a finished main quest back below its requirement; see
			// checkQuestFail.
			checkQuestFail(currentSlot);
		}
	}

	/**
	 * Takes amount from the held count only when enough is held. It returns false and changes
	 * nothing otherwise. When the count reaches zero, the item is also removed from every equipped
	 * party slot.
	 */
	private static boolean spendItemCount(int itemIndex, int amount) {
		if (itemIndex < 0) {
			return false;
		}

		// Compares against the count part only, so the level stored in the thousands never counts
		// as stock.
		if ((stats[itemIndex  * 9 + 6] % 1000) >= amount) {
			stats[itemIndex  * 9 + 6] -= amount;
			boolean stillHeld = false;
			if (itemIndex >= 0 && statValue(itemIndex, 6, false) > 0) {
				stillHeld = true;
			}
			// Unequipping matters because the stat totals read partyIds: an item no longer held
			// must stop adding its bonuses.
			if (!stillHeld) {
				for (int member = 1; member < partyIds.length; member++) {
					if (partyIds[member] == itemIndex) {
						partyIds[member] = -1;
					}
				}
			}
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Field 0 of a quest packs main*100 + type*10 + state. Example: 123 is a main quest of type 2
	 * in state 3.
	 */
	static boolean isMainQuest(int slot) {/*是否主线任务*/
		return slotData[slot << 3] / 100 % 10 == 1;
	}

	static int questType(int slot) {/*类型*/
		return slotData[slot << 3] / 10 % 10;
	}

	static int questState(int slot) {/*状态*/
		return slotData[slot << 3] % 10;
	}
	
	/**
	 * Replaces the units digit only; state must be 0 to 9 or it would carry into the type digit.
	 */
	static void setQuestState(int slot, int state) {/*状态*/
		slotData[slot << 3] -= slotData[slot << 3] % 10;
		slotData[slot << 3] += state;
	}

	/**
	 * Field 1 packs targetB*10000000 + countB*100000 + targetA*100 + countA. A negative field 1
	 * means no item goal, and all four readers then return -1.
	 */
	private static int questTargetA(int slot) {/*目标A的序号*/
		if (slotData[(slot << 3) + 1] < 0) {
			return -1;
		}
		// Example: 30001205 gives target A = 12, count A = 5, target B = 3 and count B = 0.
		return slotData[(slot << 3) + 1] / 100 % 1000;
	}

	private static int questRequired(int slot) {/*需要物品A的个数*/
		if (slotData[(slot << 3) + 1] < 0) {
			return -1;
		}
		return slotData[(slot << 3) + 1] % 100;
	}

	private static int questTargetB(int slot) {/*目标B的序号*/
		if (slotData[(slot << 3) + 1] < 0) {
			return -1;
		}
		return slotData[(slot << 3) + 1] / 10000000 % 1000;
	}

	private static int questRequiredB(int slot) {/*需要物品B的个数*/
		if (slotData[(slot << 3) + 1] < 0) {
			return -1;
		}
		// Only two digits are kept, so a quest can ask for at most 99 of item B.
		return slotData[(slot << 3) + 1] / 100000 % 100;
	}

	private static int questGroup(int slot) {/*所属任务组*/
		return slotData[(slot << 3) + 2] % 1000;
	}

	/**
	 * When field 2 is 1000 or more, only the part above the thousands is kept. Example: 4007
	 * becomes 4, which questGroup then reads as group 4.
	 */
	static void clearQuestFlag(int slot) {/*清除标志位*/
		if (slotData[(slot << 3) + 2] >= 1000) {
			slotData[(slot << 3) + 2] /= 1000;
		}
	}

	/**
	 * Completes the current quest once it is in progress, of type 1 or 3, holds enough of both
	 * target items, and both two-digit counters in field 3 are at zero or below. It then sets
	 * state 3 and resets MenuScreen.fadeTimer and currentNode. A missing target passes, since
	 * statValue(-1) = 0 >= -1.
	 */
	static void checkQuestComplete() {
		if (questState(currentSlot) == 2) {
			if ((questType(currentSlot) == 1 || questType(currentSlot) == 3) && 
					statValue(questTargetA(currentSlot), 6, false) >= questRequired(currentSlot) && 
					statValue(questTargetB(currentSlot), 6, false) >= questRequiredB(currentSlot)) {
				
				int slot = currentSlot;
				int limit = 0;
				int offset = 3;
				int divisor = 100;
				int index = (slot << 3) + offset;

				// First counter: field 3 mod 100. Example: 70005 gives 5, so the quest stays open.
				int value = slotData[index] % divisor;
				int threshold = limit;
				if (value <= threshold) {
					slot = currentSlot;
					limit = 0;
					offset = 3;
					// Second counter: (field 3 / 10000) mod 100. For 70000 it is 7, so the first
					// counter at 0 is still not enough.
					divisor = 10000;
					index = (slot << 3) + offset;
					value = slotData[index];
					value /= divisor;
					divisor = 100;
					value %= divisor;
					threshold = limit;
					if (value <= threshold) {
						// GameState2.lastEvent = 1 after state 3 tells other code that a quest has
						// just been completed.
						setQuestState(currentSlot, 3);
						MenuScreen.fadeTimer = 0;
						GameState2.lastEvent = 1;
						MenuScreen.currentNode = 0;
					}
				}
			}
		}
	}

	/**
	 * Field 4 packs rewardB*100 + rewardA, e.g. 1503 gives A = 3 and B = 15.
	 */
	static int questRewardA(int slot) {
		return slotData[(slot << 3) + 4] % 100;
	}

	static int questRewardB(int slot) {
		return slotData[(slot << 3) + 4] / 100;
	}

	/**
	 * Field 5 packs nextA*100 + nextB; a negative field gives -1 from both readers.
	 */
	static int questNextA(int slot) {
		if (slotData[(slot << 3) + 5] < 0) {
			return -1;
		}
		return slotData[(slot << 3) + 5] / 100;
	}

	static int questNextB(int slot) {
		if (slotData[(slot << 3) + 5] < 0) {
			return -1;
		}
		return slotData[(slot << 3) + 5] % 100;
	}

	static int questLimit(int slot) {
		return slotData[(slot << 3) + 6];
	}

	static int questTimer(int slot) {
		return slotData[(slot << 3) + 7];
	}

	/**
	 * For type 1 quests, hands in the required items (both spends return false and take nothing if
	 * stock is short). It then runs the failure check.
	 */
	static void completeQuest(int slot) {
		if (questType(slot) == 1) {
			spendItemCount(questTargetA(slot), questRequired(slot));
			spendItemCount(questTargetB(slot), questRequiredB(slot));
			checkQuestFail(slot);
		}
	}

	/**
	 * Acts only when slot is a main quest and the current quest is in state 3. For a type 1 quest
	 * whose held counts have fallen below either requirement, it reopens the quest as state 2. It
	 * also restarts action 0 on every active actor in state 3 whose typeId is 5 or 9 to 21.
	 */
	private static void checkQuestFail(int slot) {
		if (isMainQuest(slot) && 
			questState(currentSlot) == 3) {
			
			if (questType(currentSlot) == 1) {
				if (statValue(questTargetA(currentSlot), 6, false) < questRequired(currentSlot) || statValue(questTargetB(currentSlot), 6, false) < questRequiredB(currentSlot)) {
					setQuestState(currentSlot, 2);
					// Walks the pool from the top down; null entries are skipped.
					for (int i = GameState2.actorCount - 1; i >= 0; i--) {
						Actor tmp;
						if ((tmp = GameState2.actorPool[i]) != null && 
							tmp.flags[3] && 
							((tmp.typeId >= 9 && tmp.typeId <= 21) || tmp.typeId == 5) && 
							tmp.state == 3) {
							tmp.setAction(0, 1);
						}
					}

					return;
				}
			}
		}

	}

	/**
	 * Lists every quest in state 2 or 3, tagging each title with "（主线）" or "（支线）". With none, one
	 * "无" row with index -1 is shown. menuDetails is not touched.
	 */
	static void refreshQuestMenu() {
		int completedCount = 0;
		for (int i = 0; i < slotData.length / 8; i++) {
			if (questState(i) == 2 || questState(i) == 3) {
				completedCount++;
			}
		}

		if (completedCount == 0) {
			menuItems = new String[1];
			menuIndices = new int[1];
			menuItems[0] = "无";
			menuIndices[0] = -1;
			return;
		}
		menuItems = new String[completedCount];
		menuIndices = new int[completedCount];
		int mi = 0;
		for (int i = 0; i < slotData.length / 8; i++) {
			if (questState(i) == 2 || questState(i) == 3) {
				menuItems[mi] = new StringBuffer().append(questTitle(i)).append(isMainQuest(i) ? "（主线）" : "（支线）").toString();
				menuIndices[mi] = i;
				mi++;
			}
		}

	}

	/**
	 * Row 0 is always the "任务列表" header with index -1. It is followed by every quest in state 1 to
	 * 3 whose group matches targetGroup, so the arrays always have at least one row.
	 */
	static void refreshTaskMenu(int targetGroup) {
		int groupCount = 0;
		for (int i = 0; i < slotData.length / 8; i++) {
			if (questState(i) >= 1 && questState(i) <= 3) {
				if (questGroup(i) == targetGroup) {
					groupCount++;
				}

			}
		}

		menuItems = new String[groupCount + 1];
		menuIndices = new int[groupCount + 1];
		menuItems[0] = "任务列表";
		menuIndices[0] = -1;
		int i2 = 1;
		for (int i = 0; i < slotData.length / 8; i++) {
			if (questState(i) >= 1 && questState(i) <= 3) {
				if (questGroup(i) == targetGroup) {
					menuItems[i2] = questTitle(i);
					menuIndices[i2] = i;
					i2++;
				}

			}
		}

	}

	/**
	 * Title is the only string of the first block in questData.
	 */
	private static String questTitle(int slot) {
		return questData[slot][0][0];
	}

	static String[] questDialog(int slot) {
		return questData[slot][1];
	}

	/**
	 * Returns block 3, the dialog after the goal, not the one-line goal in block 2.
	 */
	static String[] questHints(int slot) {
		return questData[slot][3];
	}

	static String[] questOptions(int slot) {
		return questExtra[slot];
	}

	/**
	 * No sign check: a negative amount lowers gold and still shows "+" before the number.
	 */
	static void addGold(int amount) {
		gold += amount;
		MenuScreen.showMessage((new StringBuffer()).append("金币：+").append(amount).toString());
	}

	static boolean canAfford(int requiredCost) {
		return gold >= requiredCost;
	}

	/**
	 * Hero base stats before items and spare points. Health 80 + rank*20 + bonusBase (80 at rank
	 * 0), gauge 200, attack 200 + rank*5, defense rank, crit 5, dodge 2. Ids 6 to 8 return 70, 5
	 * and 10; other ids return 0.
	 */
	private static int statBase(int statIndex) {
		switch (statIndex) {
			case 0:
				return 80 + rank * 20 + bonusBase;

			case 1:
				return 200;

			case 2:
				return 200 + rank * 5;

			case 3:
				return 0 + rank;

			case 4:
				return 5;

			case 5:
				return 2;

			case 6:
				return 70;

			case 7:
				return 5;

			case 8:
				return 10;
		}
		return 0;
	}

	/**
	 * An item adds nothing to a stat whose base part is 0, whatever its growth part. Otherwise it
	 * adds base + (level - 1)*growth. Example: 2510 at level 3 gives 510 + 2*2 = 514.
	 */
	private static int statGrowth(int level, int slot, int statIndex) {
		if (statValue(slot, statIndex, false) == 0) {
			return 0;
		}
		// At item level 0 the growth is subtracted once; with growth 0, as in most entries, only
		// the base part counts.
		return (level - 1) * statValue(slot, statIndex, true) + statValue(slot, statIndex, false);
	}

	/**
	 * Adds the hero base, the health bonus of each item in party slots 1 to 4 (each at its own
	 * level from field 6) and 20 per spare health point.
	 */
	static int maxHealth() {
		return statBase(0) + statGrowth(statValue(partyIds[1], 6, true), partyIds[1], 0) + statGrowth(statValue(partyIds[2], 6, true), partyIds[2], 0) + statGrowth(statValue(partyIds[3], 6, true), partyIds[3], 0) + statGrowth(statValue(partyIds[4], 6, true), partyIds[4], 0) + skillPoints[0] * 20;
	}

	static int maxGauge() {
		return statBase(1) + statGrowth(statValue(partyIds[1], 6, true), partyIds[1], 1) + statGrowth(statValue(partyIds[2], 6, true), partyIds[2], 1) + statGrowth(statValue(partyIds[3], 6, true), partyIds[3], 1) + statGrowth(statValue(partyIds[4], 6, true), partyIds[4], 1) + skillPoints[1] * 10;
	}

	/**
	 * Adds the same sum for attack plus two per spare point. When the item in slot 1 has field 7
	 * equal to 0 or 1, it then adds base attack times the summed levels of skills 0 to 2 or 3 to
	 * 5. The time values read here do not change the result.
	 */
	static int attackPower() {
		int temp = statBase(2) + statGrowth(statValue(partyIds[1], 6, true), partyIds[1], 2) + statGrowth(statValue(partyIds[2], 6, true), partyIds[2], 2) + statGrowth(statValue(partyIds[3], 6, true), partyIds[3], 2) + statGrowth(statValue(partyIds[4], 6, true), partyIds[4], 2) + (skillPoints[2]<<1);
		long tick = System.currentTimeMillis();
		boolean effectActive = tick < 15000L;
		// Example: rank 0 with skills 0 to 2 at levels 1, 1 and 0 adds 200*2 = 400.
		if (partyIds[1] >= 0 && stats[partyIds[1] * 9 + 7] == 0) {
			temp += statBase(2)  * (skillLevels[0] + skillLevels[1] + skillLevels[2]);
		}
		if (partyIds[1] >= 0 && stats[partyIds[1] * 9 + 7] == 1) {
			temp += statBase(2) * (skillLevels[3] + skillLevels[4] + skillLevels[5]);
		}
		return temp;
	}

	/**
	 * Doubles attack when the roll from NinePatchRenderer.nextInt(100) is at most critChance().
	 * Each call rolls again.
	 */
	static int critDamage() {
		return attackPower() * (NinePatchRenderer.nextInt(100) <= critChance() ? 2 : 1);
	}

	static int defensePower() {
		int temp = statBase(3) + statGrowth(statValue(partyIds[1], 6, true), partyIds[1], 3) + statGrowth(statValue(partyIds[2], 6, true), partyIds[2], 3) + statGrowth(statValue(partyIds[3], 6, true), partyIds[3], 3) + statGrowth(statValue(partyIds[4], 6, true), partyIds[4], 3) + (skillPoints[3]<<1);
		long tick = System.currentTimeMillis();
		boolean effectActive = tick < 20000L;
		return temp;
	}

	/**
	 * Clamped to 100; there is no lower bound.
	 */
	static int critChance() {
		int temp = statBase(4) + statGrowth(statValue(partyIds[1], 6, true), partyIds[1], 4) + statGrowth(statValue(partyIds[2], 6, true), partyIds[2], 4) + statGrowth(statValue(partyIds[3], 6, true), partyIds[3], 4) + statGrowth(statValue(partyIds[4], 6, true), partyIds[4], 4);
		long tick = System.currentTimeMillis();
		boolean effectActive = tick < 30000L;
		if (temp > 100) {
			temp = 100;
		}
		return temp;
	}

	static int dodgeChance() {
		return statBase(5) + statGrowth(statValue(partyIds[1], 6, true), partyIds[1], 5) + statGrowth(statValue(partyIds[2], 6, true), partyIds[2], 5) + statGrowth(statValue(partyIds[3], 6, true), partyIds[3], 5) + statGrowth(statValue(partyIds[4], 6, true), partyIds[4], 5);
	}

	/**
	 * 0 at rank 0, 102 at rank 1 and 208 at rank 2. A hero at rank 0 therefore always rises to at
	 * least rank 1 on the first gain.
	 */
	static int expToNext() {
		return rank * 100 + 2 * (rank * rank);
	}

	/**
	 * Loops so that one big gain can pass several ranks, taking each threshold from experience.
	 * Each rank refills health to the new maximum and shows notices. If actorPool[2] exists, it is
	 * moved onto actor 0 and started on action 2.
	 */
	private static void levelUp() {
		while (experience >= expToNext()) {
			experience -= expToNext();
			
			rank++;
			MenuScreen.introPlaying = true;
			// Ranks 1, 4, 7 and so on each give one tech point.
			if (rank % 3 == 1) {
				techPoints++;
				MenuScreen.showMessage("技能点: +1");
			}
			health = maxHealth();
			MenuScreen.showMessage("恭喜升级");
			MenuScreen.showMessage((new StringBuffer()).append("目前等级").append(rank).toString());
			
			// Reads actorPool[0] without a null check, so actor 0 must exist whenever actor 2
			// does.
			if (GameState2.actorPool[2] != null) {
				GameState2.actorPool[2].xPos = GameState2.actorPool[0].xPos;
				GameState2.actorPool[2].yPos = GameState2.actorPool[0].yPos;
				GameState2.actorPool[2].flags[2] = true;
				GameState2.actorPool[2].flags[3] = true;
				GameState2.actorPool[2].setAction(2, 1);
			}
			if (rank == 4) {
				MenuScreen.queueMessage("提示：人物每升三级会得到一点技能点。点秘籍后，进入“招式学习”界面可自行分配属性点。", (byte)2);
			}
		}
	}

	/**
	 * Experience given is baseExp*7 + 40, e.g. 10 gives 110. It is applied before the message, so
	 * level-up notices come first.
	 */
	static void gainExperience(int baseExp) {
		// At the rank 30 cap, experience is pinned to the threshold and no message is shown.
		if (rank >= 30) {
			experience = expToNext();
			return;
		}
		int exp = baseExp * 7 + 40;
		experience += exp;
		levelUp();
		MenuScreen.showMessage((new StringBuffer()).append("经验：+").append(exp).toString());
	}

	/**
	 * Clamped at maxHealth(); with a negative amount it works as uncapped damage.
	 */
	static void healHealth(int amount) {
		health += amount;
		if (health > maxHealth()) {
			health = maxHealth();
		}
	}

	/**
	 * At zero health the death dialog opens with choice 1 selected; health never goes below 0.
	 */
	static void takeDamage(int amount) {
		health -= amount;
		if (health <= 0) {
			health = 0;
			MenuScreen.deathDialogOpen = true;
			MenuScreen.deathChoice = 1;
		}
	}

	/**
	 * Overfilling the gauge advances gaugeStage and restarts the gauge at 0, discarding the
	 * excess. Stage tops out at 3 with a full gauge. A value exactly equal to maxGauge() does not
	 * advance.
	 */
	static void chargeGauge(int amount) {
		gauge += amount;
		if (gauge > maxGauge()) {
			gaugeStage++;
			gauge = 0;
			if (gaugeStage > 3) {
				gaugeStage = 3;
				gauge = maxGauge();
			}
		}
	}

	/**
	 * Normal categories cost 7*tier² + 1000; categories 6, 9, 14, 15 and 19 cost 30*tier² + 5000.
	 * Example: tier 2 gives 1028 or 5120.
	 */
	static int calcCost(int tier, int category) {
		int cost = 7 * tier * tier + 1000;
		if (category == 9 || 
				category == 6 || 
				category == 14 || 
				category == 15 || 
				category == 19) {
			cost = tier * 30 * tier + 5000;
		}
		return cost;
	}

	/**
	 * Tier 2 gives 0 and tier 1 gives -5, so low tiers have no real requirement.
	 */
	static int calcRequirement(int tier) {
		return tier * 5 - 10;
	}

	/**
	 * The same five categories as calcCost get 10 extra, e.g. tier 3 gives 13 instead of 3.
	 */
	static int calcBonus(int tier, int category) {
		if (category == 9 || 
				category == 6 || 
				category == 14 || 
				category == 15 || 
				category == 19) {
			return tier + 10;
		}
		else {
			return tier;
		}
	}

}
