/*
 * Holds the game's global state as static fields: text tables, skill levels, packed per-unit stats
 * (nine ints per unit in unitStats), packed per-entry mission data (eight ints per entry in
 * unitData), and the player's level, experience, life, gold and party. The list builders fill the
 * shared arrays menuLabels, menuSubLabels and menuIndices, which a screen reads until the next
 * builder or clearMenus replaces them. Stat getters add a level-based base value to the scaled
 * stats of party slots 1 to 4 and to assigned bonus points. Granting or consuming units re-checks
 * the selected entry, which can move its status digit between 2 and 3 and set scene fields in
 * GameScreen and GameBase. The static initializer sets the starting values, and every method reads
 * and writes this shared state without synchronization.
 */
package main;

import unnamed.Dialog;
import unnamed.Panel;

/**
 * All members are static, so every caller reads and writes the same single copy of this state.
 */
public final class GameData {
    /**
     * Lines of an information screen, one array element per display line; element 0 is an empty
     * line.
     */
    static String[] infoTexts = {
            "",
            "N\u1ed9i dung \u0111\u01b0\u1ee3c cung c\u1ea5p b\u1edfi:",
            "Togo mod modsite.example",
            "Togo modsite.example",
            "(Modder01)",
            "D\u1ecbch v\u1ee5 kh\u00e1ch h\u00e0ng \u0110i\u1ec7n tho\u1ea1i:",
            "555-0100",
            "(R 0000)",
            "www.support",
            "@mail.example"
    };
    /**
     * Control help text, one element per display line, in the order it is shown.
     */
    static String[] guideTexts = {
            "H\u01b0\u1edbng d\u1eabn:",
            "Phi\u0301m m\u1ec1m tr\u00e1i : OK.",
            "Ph\u00edm m\u1ec1m b\u00ean ph\u1ea3i: tr\u1edf l\u1ea1i.",
            "M\u0169i t\u00ean tr\u00e1i / S\u1ed1 4:",
            "\u0110\u1ec3 c\u00e1c b\u00ean tr\u00e1i.",
            "C\u00e1c ph\u00edm m\u0169i t\u00ean ph\u1ea3i / ph\u00edm s\u1ed1 6:",
            "Ph\u1ea3i.",
            "C\u00e1c ph\u00edm m\u0169i t\u00ean / ph\u00edm s\u1ed1 1,2,3:",
            "Jump.",
            "(Jump, b\u1ea5m s\u1ed1",
            "Phi\u0301m nh\u1ea3y 5 c\u00f3 th\u1ec3 b\u1ecb t\u1ea5n c\u00f4ng.",
            "B\u1ea5m m\u1ed9t ph\u00edm s\u1ed1 l\u1ea1i g\u1eb7p ph\u1ea3i m\u1ed9t s\u1ee3i d\u00e2y th\u1eebng",
            "2 c\u00f3 th\u1ec3 leo l\u00ean m\u1ed9t s\u1ee3i d\u00e2y th\u1eebng. )",
            "C\u00e1c n\u00fat gi\u1eefa v\u00e0 ph\u00edm s\u1ed1 5: T\u1ea5n c\u00f4ng",
            "Ph\u00edm li\u00ean ti\u1ebfp c\u00f3 th\u1ec3 x\u1ea3y ra v\u1edbi \u0111\u1ed9t qu\u1ef5.",
            "D\u01b0\u1edbi s\u1ef1 ch\u1ec9 \u0111\u1ea1o ph\u00edm / ph\u00edm s\u1ed1 8:",
            "Di chuy\u1ec3n xu\u1ed1ng d\u00e2y leo.",
            "\u0110\u00f4i nh\u1ea3y xu\u1ed1ng tr\u00ean b\u00e0n",
            "Phi\u0301m7,9 : ph\u00edm t\u1eaft k\u1ef9 n\u0103ng.",
            "Phi\u0301m *, # : ph\u00edm t\u1eaft \u0111a\u0323o cu\u0323."
    };
    static boolean soundEnabled = true;
    /**
     * Three story paragraphs, each held as a single long string.
     */
    static String[] storyTexts = {
            "T\u1ea1i sao thai wit Ji Xiaolan th\u1ebf h\u1ec7 v\u00f5 thu\u1eadt tuy\u1ec7t t\u00e1c, t\u1ea1i sao nh\u1ea3y t\u1ef1 t\u1eed, t\u1ea1i sao ph\u1ea3i gi\u00e0nh chi\u1ebfn th\u1eafng cu\u1ed9c s\u1ed1ng \u0111e d\u1ecda t\u00ednh m\u1ea1ng c\u1ee7a h\u1ecdc gi\u1ea3 Ji Xiaolan, \u0111i\u1ec1u n\u00e0y t\u1ea5t c\u1ea3 \u0111\u00e3 b\u1eaft \u0111\u1ea7u m\u01b0\u1eddi th\u00e1ng tr\u01b0\u1edbc n\u00f3i v\u1ec1 ... ...",
            "Sau khi nh\u00ecn th\u1ea5y con r\u1ed3ng Y\u00ean \u0110\u00e0i Yue Mo Qian, v\u00e0 r\u1ea5t nhi\u1ec1u ph\u1ea7n th\u01b0\u1edfng Ji Xiaolan. M\u1eb7c d\u00f9 Mo c\u00f3 m\u1ed9t b\u1ea3n s\u1eafc m\u1edbi, nh\u01b0ng s\u1ee3 qu\u00e1 v\u1ed9i v\u00e0ng b\u1ecf l\u1ee1 C\u00e0n Long ch\u00ednh m\u00ecnh \u0111i, \u0111\u1ec3 cho Mo \u1edf l\u1ea1i th\u1ee7 \u0111\u00f4, m\u1ed9t v\u01b0\u1ee3t qua ng\u00e0y cho h\u1ecd, Ji Xiaolan cu\u1ed1n s\u00e1ch c\u1ee7a s\u1ee9 gi\u1ea3, v\u00ec v\u1eady th\u1eddi gian \u0111\u00e3 ch\u00edn mu\u1ed3i trong g\u1ea7n Mo \u0111\u1ec3 Palace. Ji Xiaolan \u0111\u00e3 kh\u00f4ng mong \u0111\u1ee3i n\u00e0y \u0111\u1ec3 t\u0103ng xu\u1ed1ng m\u1ed9t r\u1eafc r\u1ed1i m\u1edbi ... ...",
            "Ji Xiaolan v\u00e0 Aria t\u1eeb s\u1ed1ng m\u1ed9t cu\u1ed9c s\u1ed1ng h\u1ea1nh ph\u00fac ... ..."
    };
    /**
     * Three short names, looked up by index.
     */
    static String[] screenNames = {"cg", "gate", "menu"};
    /**
     * Flat table: three single entries at indices 0 to 2, then twelve triples of title, bonus text
     * and requirement text, so triple k starts at index 3 + 3k.
     */
    static String[] talentNames = {
            "Ti\u00eau \u0111\u1ec1 r\u1ed7ng",
            "H\u1ee7y b\u1ecf c\u00e1c ti\u00eau \u0111\u1ec1",
            "",
            "Scholar",
            "+50 life",
            "Ti\u1ebfp c\u1eadn: s\u1eed d\u1ee5ng 2 l\u1ea7n so v\u1edbi sinh vi\u00ean c\u00e1c k\u1ef9 n\u0103ng c\u1ea3m x\u00fac.",
            "N\u0103ng khi\u1ebfu h\u1ecdc gi\u1ea3",
            "+80 life",
            "Ti\u1ebfp c\u1eadn: S\u1eed d\u1ee5ng 5 k\u1ef9 n\u0103ng h\u1ecdc gi\u1ea3 v\u1ec1 c\u1ea3m x\u00fac.",
            "The Bronze Teeth",
            "T\u1ea5n c\u00f4ng 50",
            "Ti\u1ebfp c\u1eadn: s\u1eed d\u1ee5ng c\u00e1c con trai 5 gi\u00e2y \u0111\u00e3 n\u00f3i k\u1ef9 n\u0103ng.",
            "C\u00e1c h\u1ecdc gi\u1ea3",
            "Dodge +10%",
            "Ti\u1ebfp c\u1eadn: c\u00f3 \u0111\u01b0\u1ee3c danh ti\u1ebfng cho m\u1ed9t c\u00e2u tr\u1ea3 l\u1eddi \u0111\u1ec3 tr\u1ea3 l\u1eddi c\u00e2u h\u1ecfi.",
            "Th\u1ee9 ba t\u1ed5ng th\u1ec3",
            "+15% Crit",
            "Ti\u1ebfp c\u1eadn: c\u00f3 \u0111\u01b0\u1ee3c c\u00e2u tr\u1ea3 l\u1eddi n\u1ed5i ti\u1ebfng khi tr\u1ea3 l\u1eddi 10 c\u00e2u h\u1ecfi.",
            "V\u1ecb tr\u00ed th\u1ee9 hai",
            "+30% Crit",
            "Ti\u1ebfp c\u1eadn: c\u00f3 \u0111\u01b0\u1ee3c c\u00e2u tr\u1ea3 l\u1eddi n\u1ed5i ti\u1ebfng khi tr\u1ea3 l\u1eddi 15 c\u00e2u h\u1ecfi.",
            "Champion",
            "+40% Crit",
            "Ti\u1ebfp c\u1eadn: c\u00f3 \u0111\u01b0\u1ee3c c\u00e2u tr\u1ea3 l\u1eddi n\u1ed5i ti\u1ebfng khi tr\u1ea3 l\u1eddi 20 c\u00e2u h\u1ecfi.",
            "K\u1ebb gi\u1ebft ng\u01b0\u1eddi",
            "T\u1ea5n c\u00f4ng 30",
            "Ti\u1ebfp c\u1eadn: Gi\u1ebft 10 k\u1ebb th\u00f9.",
            "Qu\u00e2n nh\u00e2n",
            "T\u1ea5n c\u00f4ng 70",
            "Ti\u1ebfp c\u1eadn: Gi\u1ebft 100 k\u1ebb th\u00f9.", 
            "Anh trai c\u00f4 \u0111\u01a1n", 
            "+25% Crit\n", 
            "Ti\u1ebfp c\u1eadn: thu \u0111\u01b0\u1ee3c sau khi c\u00e2u chuy\u1ec7n ch\u1ea1y xa nh\u00e0.", 
            "Sharp anh trai", "Cu\u1ed9c s\u1ed1ng 150", "Ti\u1ebfp c\u1eadn: 30 l\u1ea7n Phoenix \u0111\u1ed3ng c\u1ecf.", 
            "Legend of Columbia", "T\u1ea5n c\u00f4ng 120", "Ti\u1ebfp c\u1eadn: Gi\u1ebft 500 k\u1ebb th\u00f9."};
    static int skillCap;
    static int playerLevel;
    static int gateCount;
    static int bossCount;
    static int comboCount;
    /**
     * Thirteen flags; the static initializer sets only index 0 to true.
     */
    static boolean[] unlockedFlags = new boolean[13];
    /**
     * Nine skill names whose indices match skillLevels, skillMaxLevels and skillDescriptions.
     */
    private static String[] skillNames;
    static int[] skillMaxLevels;
    /**
     * Current level of each skill; describeSkill, getUpgradeCost and the list builders read the
     * next level as this value plus one.
     */
    static byte[] skillLevels;
    static boolean isPaused;
    static String[] skillDescriptions;
    /**
     * selectedIndex and hoveredIndex start at -1, which marks no selection.
     */
    static int selectedIndex;
    static int hoveredIndex;
    static String[] unitNames;
    static String[] itemNames;
    /**
     * Nine ints per unit, at base index id * 9. Indices 0 to 5 pack growth * 1000 + base. Index 6
     * packs a level-like part in the thousands and the held count in the low three digits. Index 7
     * is compared with 0 and 1 in getHealPower. Index 8 is read raw.
     */
    static int[] unitStats;
    /**
     * menuLabels and menuIndices are parallel arrays; a menuIndices value of -1 marks a
     * placeholder or header row with no entry behind it.
     */
    static String[] menuLabels;
    static String[] menuSubLabels;
    static int[] menuIndices;
    static int selectedUnit;
    static int[] unitFlags;
    /**
     * Eight ints per entry, at base index id << 3. Slot 0 holds decimal digits for status (ones),
     * rank (tens) and main-line flag (hundreds). Slot 1 packs the required units, slot 2 the gate,
     * slot 3 two counters, slot 4 weight and priority, slot 5 two targets, and slots 6 and 7 are
     * raw extras.
     */
    static int[] unitData;
    /**
     * Per entry, groups of strings: group 0 holds the title in element 0, and groups 1 and 3 are
     * the line lists returned by getQuestInfo and getQuestReward.
     */
    static String[][][] questData;
    static String[][] questDescriptions;
    static int gold;
    static int eventTimer;
    static int experience;
    static int characterLevel;
    static int comboProgress;
    /**
     * Combo stage, kept between 0 and 3 by addComboProgress; the matching progress is measured
     * against getDefensePower().
     */
    static int comboStage;
    static int currentLife;
    /**
     * Four assigned points, added to stats 0 to 3 with weights 20, 10, 2 and 2 in the stat
     * getters.
     */
    static int[] skillBonus;
    static int skillPointsGained;
    static byte maxUnits;
    static byte maxSlots;
    static int unitSlotCount;
    static int unitSlotIndex;
    static boolean isMissionActive;
    static int pendingCount;
    static int missionStep;
    private static long startTime;
    private static long lastTime;
    private static long elapsedTime;
    private static int menuDepth;
    private static int menuPage;
    private static int menuFlags;
    /**
     * Added directly to the life base value in getSkillBaseValue(0).
     */
    static int pendingEvents;
    /**
     * Party slots; the stat getters sum only slots 1 to 4, and -1 marks an empty slot, which
     * getUnitStat turns into a zero contribution.
     */
    static int[] partyIds;
    static boolean hasPendingMenu;
    static String[] statusLines;

    static String describeSkill(int skillIndex, boolean detailed) {
        String text = "";
        // level is the next level, one above the stored value. An index of 9 or more fails on this
        // read before the switch is reached, and the detailed flag is never read.
        int level = skillLevels[skillIndex] + 1;
        switch(skillIndex) {
            case 0:
                // Example for skill 0 at stored level 0: level 1 gives a bonus of 110 and mana 10
                // + 30 + 10 = 50.
                text = new StringBuffer("Thi\u1ec7t h\u1ea1i ti\u1ec1n th\u01b0\u1edfng").append(100 + level * 10).append("%, Mana").append(level * 10 + 30 + level * level * 10).toString();
                break;
            case 1:
                text = new StringBuffer("Thi\u1ec7t h\u1ea1i ti\u1ec1n th\u01b0\u1edfng").append(100 + level * 10).append("%, Mana").append(level * 10 + 20 + level * level * 10).toString();
                break;
            case 2:
                text = new StringBuffer("Thi\u1ec7t h\u1ea1i ti\u1ec1n th\u01b0\u1edfng").append(100 + level * 10).append("%, Mana").append(level * 10 + 10 + level * level * 10).toString();
                break;
            case 3:
                // Mana here is level^5 * (40 - level * 10): level 1 gives 30, level 2 gives 32 *
                // 20 = 640, and level 4 or higher gives 0 or less. Duration is level * 10 + 10,
                // which is 20 at level 1.
                text = new StringBuffer("Thi\u1ec7t h\u1ea1i ti\u1ec1n th\u01b0\u1edfng").append(100 + level * 20).append("%, Mana").append(level * level * level * level * level * (40 - level * 10)).append("Th\u1eddi gian").append(level * 10 + 10).append("Th\u1ee9 hai").toString();
                break;
            default:
                text = "";
        }

        return text;
    }

    /**
     * The cost to upgrade a skill is 150 per next level
     * 
     * @param skillIndex Skill index
     * @return Cost
     */
    static int getUpgradeCost(int skillIndex) {
        // Example: stored level 0 costs 150 and stored level 1 costs 300.
        return (skillLevels[skillIndex] + 1) * 150;
    }

    /**
     * Computed as (level + 1) * 3 - 2
     * 
     * @param skillIndex Skill index
     * @return Value
     */
    static int getSkillDamage(int skillIndex) {
        int value;
        // Example: stored level 0 gives 1, level 1 gives 4, and level 2 gives 7.
        return value = (skillLevels[skillIndex] + 1) * 3 - 2;
    }

    /**
     * Upgrade the specified skill
     * 
     * @param skillIndex Skill index
     */
    static void upgradeSkill(int skillIndex) {
        // skillMaxLevels is not compared here, so the caller has to check the cap, for example by
        // offering only rows from refreshLearnableSkills. The message reports the level after the
        // increment.
        ++skillLevels[skillIndex];
        GameScreen.addMessage(new StringBuffer("T\u00ecm hi\u1ec3u").append(skillLevels[skillIndex]).append("C\u1ea5p").append(skillNames[skillIndex]).append("K\u1ef9 n\u0103ng").toString(),
            (byte)1);
    }

    /**
     * Construct a list of learnable skills (the skill is not at maximum)
     */
    static void refreshLearnableSkills() {
        // clearMenus runs first, so menuSubLabels is null in the empty case below, where the
        // builder assigns no sub-labels.
        clearMenus();
        int count = 0;
        for (int i = 0; i < skillLevels.length; ++i) {
            // A skill counts as learnable while its next level is within the maximum. With the
            // starting levels and a maximum of 2, all nine skills qualify; a skill at level 2
            // would not, since 3 > 2.
            if (skillLevels[i] + 1 <= skillMaxLevels[i]) {
                ++count;
            }
        }
        // With no learnable skills, a single "Air" row with index -1 keeps the arrays non-empty
        // for the menu to show.
        if (count == 0) {
            menuLabels = new String[count + 1];
            menuIndices = new int[count + 1];
            menuLabels[0] = "Air";
            menuIndices[0] = -1;
        } else {
            menuLabels = new String[count];
            menuSubLabels = new String[count];
            menuIndices = new int[count];
            // The second pass repeats the same test so that row positions match the count from the
            // first pass.
            count = 0;
            for (int i = 0; i < skillLevels.length; ++i) {
                if (skillLevels[i] + 1 <= skillMaxLevels[i]) {
                    menuLabels[count] = skillNames[i];
                    // The sub-label shows the level that would be learned, one above the current
                    // level.
                    menuSubLabels[count] = new StringBuffer(String.valueOf(skillLevels[i] + 1)).append("C\u1ea5p").toString();
                    menuIndices[count] = i;
                    ++count;
                }
            }
        }
    }

    /**
     * Construct a list of upgraded skills (level > 0)
     */
    static void refreshUpgradedSkills() {
        // Unlike refreshLearnableSkills, this does not call clearMenus, so in the empty case
        // menuSubLabels keeps whatever array it held before.
        int count = 0;
        for (int i = 0; i < skillLevels.length; i++) {
            // With the starting levels, skills 6, 7 and 8 have level 1, so the list has three
            // rows.
            if (skillLevels[i] > 0) {
                count++;
            }
        }
        if (count == 0) {
            menuLabels = new String[count + 1];
            menuIndices = new int[count + 1];
            menuLabels[0] = "Air";
            menuIndices[0] = -1;
        } else {
            menuLabels = new String[count];
            menuSubLabels = new String[count];
            menuIndices = new int[count];
            count = 0;
            for (int i = 0; i < skillLevels.length; i++) {
                if (skillLevels[i] > 0) {
                    menuLabels[count] = skillNames[i];
                    // The sub-label shows the current level, not the next one.
                    menuSubLabels[count] = new StringBuffer(String.valueOf(skillLevels[i])).append("C\u1ea5p")
                            .toString();
                    menuIndices[count++] = i;
                }
            }
        }
    }

    
    /**
     * Reads a packed stat: value % 1000 is the base value, value / 1000 the growth per level.
     * Index 8 is returned unpacked.
     * 
     * @param id Unit ID
     * @param statIndex Stat index<br>
     * <ul>
     * <li> 0: Life</li>
     * <li> 1: Mana</li>
     * <li> 2: Attack</li>
     * <li> 3: Defense</li>
     * <li> 4: Crit</li>
     * <li> 5: Dodge</li>
     * <li> 6: Count</li>
     * </ul>
     * @param growthOnly Growth only?
     * @return Result
     */
    private static int getUnitStat(int id, int statIndex, boolean growthOnly) {
        // A negative id, such as an empty party slot of -1, reads as 0 without touching the array.
        if (id < 0) {
            return 0;
        }
        if (statIndex == 8) {
            return unitStats[id * 9 + statIndex];
        }
        if (growthOnly) {
            // Example: a stored 3015 gives a growth of 3 here and a base of 15 from the modulo
            // below.
            return (unitStats[id * 9 + statIndex]) / 1000;
        }
        return (unitStats[id * 9 + statIndex]) % 1000;
    }

    /**
     * Changes the held count of a unit; the count may be negative.
     *
     * @param unitID Unit id
     * @param count Number added (negative to subtract)
     */
    static void grantItem(int unitID, int count) {
        if (unitID < 0) {
            return;
        }
    
        // The count is added to the raw int, so it changes the low three digits; a total past 999
        // carries into the thousands part, which the stat getters read as a level.
        unitStats[unitID * 9 + 6] += count;
    
        if (count > 0) {
            GameScreen.addMessage(new StringBuffer("Nh\u1eadn").append(unitNames[unitID]).toString(), (byte) 1);
    
            // Progress lines appear only while the selected entry has status 2 and the granted
            // unit is one of its two required units.
            if (getUnitType(selectedUnit) == 2) {
                if (getLeftUnit(selectedUnit) == unitID) {
                    // A positive limit shows "count/limit", for example "name:3/5". Otherwise only
                    // the count is shown, since getLeftUnitLimit returns -1 when slot 1 is
                    // negative.
                    if (getLeftUnitLimit(selectedUnit) > 0) {
                        GameScreen.addMessage(new StringBuffer(String.valueOf(unitNames[unitID])).append(":").append(getUnitStat(getLeftUnit(selectedUnit), 6, false)).append("/").append(getLeftUnitLimit(selectedUnit)).toString());
                    } else {
                        GameScreen.addMessage(new StringBuffer(String.valueOf(unitNames[unitID])).append(":").append(getUnitStat(getLeftUnit(selectedUnit), 6, false)).toString());
                    }
                }
    
                if (getRightUnit(selectedUnit) == unitID) {
                    if (getRightUnitLimit(selectedUnit) > 0) {
                        GameScreen.addMessage(new StringBuffer(String.valueOf(unitNames[unitID])).append(":").append(getUnitStat(getRightUnit(selectedUnit), 6, false)).append("/").append(getRightUnitLimit(selectedUnit)).toString());
                    } else {
                        GameScreen.addMessage(new StringBuffer(String.valueOf(unitNames[unitID])).append(":").append(getUnitStat(getRightUnit(selectedUnit), 6, false)).toString());
                    }
                }
            }
    
            // After a gain, the selected entry may now meet its requirements and become complete.
            checkMissionComplete();
        } else {
            // when count is 0 or negative, recheck the selected mission
            triggerUnitEvent(selectedUnit);
        }
    }

    /**
     * Subtracts units if enough are held; once none remain, the unit leaves the party.
     * 
     * @param unitID Unit id
     * @param count Number of units subtracted
     * @return Success
     */
    private static boolean consumeUnitStat(int unitID, int count) {
        // A negative id fails without any change. This also covers the -1 that getLeftUnit and
        // getRightUnit return when slot 1 is negative.
        if (unitID < 0) {
            return false;
        }
        // Only the count digits are compared. If too few are held, the method returns false and
        // nothing is subtracted.
        if ((unitStats[unitID * 9 + 6]) % 1000 >= count) {
            unitStats[unitID * 9 + 6] -= count;
            // Once the count reaches 0, every party slot from 1 to 4 holding this id is emptied;
            // slot 0 is never changed. A request for 0 while holding 0 also reaches this branch.
            if (((unitID >= 0) && getUnitStat(unitID, 6, false) > 0 ? 1 : 0) == 0) {
                for (int i = 1; i < partyIds.length; ++i) {
                    if (partyIds[i] == unitID) {
                        partyIds[i] = -1;
                    }
                }

                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Remove the menu on the screen
     */
    static void clearMenus() {
        // Setting the three menu arrays to null tells callers that no list is built; every list
        // builder assigns fresh arrays again.
        menuLabels = null;
        menuSubLabels = null;
        menuIndices = null;
        Dialog.reset();
        System.gc();
    }

    /**
     * Is this a main-line entry
     * 
     * @param unitID Unit ID
     * @return Whether
     */
    static boolean isDoubleUnit(int unitID) {
        // Tests the hundreds digit of slot 0. Example: 112 gives 1, so true (main line); 213 gives
        // 2, so false.
        if (unitData[unitID << 3] / 100 % 10 == 1)
            return true;
        return false;
    }

    /**
     * Get the unit's rank digit
     * 
     * @param unitID Unit ID
     * @return Rank
     */
    static int getUnitRank(int unitID) {
        // Tens digit of slot 0. checkMissionComplete accepts rank 1 or 3, while applyUnitTrade and
        // triggerUnitEvent act only on rank 1.
        return unitData[unitID << 3] / 10 % 10;
    }

    /**
     * Get the unit's status
     * 
     * @param task Unit id
     * @return State
     */
    static int getUnitType(int task) {
        // Ones digit of slot 0. The list builders show statuses 1 to 3, checkMissionComplete moves
        // 2 to 3, and triggerUnitEvent moves 3 back to 2.
        return unitData[task << 3] % 10;
    }

    /**
     * Update the unit's status
     * 
     * @param unitID Unit ID
     * @param newType State
     */
    static void setUnitType(int unitID, int newType) {
        // Clears the ones digit and then adds the new value, so only 0 to 9 keeps the rank and
        // flag digits intact. Example: 112 becomes 110 and then 113 for a status of 3.
        unitData[unitID << 3] -= unitData[unitID << 3] % 10;
        unitData[unitID << 3] += newType;
    }

    /**
     * Get the first required unit ID
     * 
     * @param unitID Unit ID
     * @return Result
     */
    private static int getLeftUnit(int unitID) {
        // Slot 1 packs rightUnit * 10^7 + rightLimit * 10^5 + leftUnit * 100 + leftLimit. Example:
        // 20300502 gives left unit 5 with limit 2, and right unit 2 with limit 3. A negative slot
        // makes all four getters return -1.
        if (unitData[(unitID << 3) + 1] < 0) {
            return -1;
        }
        // Takes digits 10^2 to 10^4, so the left unit id ranges from 0 to 999.
        return unitData[(unitID << 3) + 1] / 100 % 1000;

    }

    /**
     * Get the required number of the first unit
     * 
     * @param unitID Unit ID
     * @return Result
     */
    private static int getLeftUnitLimit(int unitID) {
        if (unitData[(unitID << 3) + 1] < 0) {
            return -1;
        }
        return unitData[(unitID << 3) + 1] % 100;
    }

    /**
     * Get the second required unit ID
     * 
     * @param unitID Unit ID
     * @return Result
     */
    private static int getRightUnit(int unitID) {
        if (unitData[(unitID << 3) + 1] < 0) {
            return -1;
        }
        // Digits from 10^7 upward; the int range limits this part to about 214.
        return unitData[(unitID << 3) + 1] / 10000000 % 1000;
    }

    /**
     * Get the required number of the second unit
     * 
     * @param task Unit ID
     * @return Result
     */
    private static int getRightUnitLimit(int task) {
        if (unitData[(task << 3) + 1] < 0) {
            return -1;
        }
        // Digits 10^5 and 10^6, between the left unit and the right unit.
        return unitData[(task << 3) + 1] / 100000 % 100;
    }

    /**
     * Gate the entry belongs to
     * 
     * @param unitID Entry ID
     * @return Gate ID
     */
    private static int getUnitSlot(int unitID) {
        // The gate is the low three digits of slot 2. Example: 5002 belongs to gate 2.
        return unitData[(unitID << 3) + 2] % 1000;
    }

    /**
     * Drops the lower three digits of the gate value when it is 1000 or more
     * 
     * @param evolutionID Entry ID
     */
    static void dropUnitTemp(int evolutionID) {
        // Values below 1000 stay as they are. Example: 5002 becomes 5, so the entry moves from
        // gate 2 to gate 5.
        if (unitData[(evolutionID << 3) + 2] >= 1000) {
            unitData[(evolutionID << 3) + 2] /= 1000;
        }
    }

    /**
     * Check whether the current mission is completed
     */
    static void checkMissionComplete() {
        // Needs status 2, rank 1 or 3, and both held counts at or above their limits. A limit of
        // 0, or -1 when slot 1 is negative, is met even with nothing held.
        if ((getUnitType(selectedUnit) == 2) && ((getUnitRank(selectedUnit) == 1) || (getUnitRank(selectedUnit) == 3)) &&
                ((getUnitStat(getLeftUnit(selectedUnit), 6, false) >= getLeftUnitLimit(selectedUnit)) && (getUnitStat(getRightUnit(selectedUnit), 6, false) >= getRightUnitLimit(selectedUnit)))) {

            int leftmostRank = selectedUnit;
            int leftTotal = 0;
            // Also needs both counters in slot 3 (the low two digits and the digits at 10^4 and
            // 10^5) to be zero or less; only then does the entry change.
            if ((unitData[(leftmostRank << 3) + 3] % 100 <= 0) &&
                    (unitData[(leftmostRank << 3) + 3] / 10000 % 100 <= 0)) {
                // all requirements met: mark the mission done
                setUnitType(selectedUnit, 3);
                // Completion resets GameScreen.fadeTimer and GameScreen.currentLevel2 to 0 and
                // sets GameBase.pendingScene to 1.
                GameScreen.fadeTimer = 0;
                GameBase.pendingScene = 1;
                GameScreen.currentLevel2 = 0;
            }
        }
    }

    /**
     * Get the entry priority
     * 
     * @param unitID Unit ID
     * @return Priority
     */
    static int getUnitPriority(int unitID) {
        // Slot 4 packs weight * 100 + priority. Example: 1205 gives priority 5 and weight 12.
        return unitData[(unitID << 3) + 4] % 100;
    }

    /**
     * Get the weight
     * 
     * @param unitID Entry ID
     * @return Weight
     */
    static int getUnitWeight(int unitID) {
        return unitData[(unitID << 3) + 4] / 100;
    }

    /**
     * Get target A
     * 
     * @param unitID Entry ID
     * @return Target A
     */
    static int getTargetA(int unitID) {
        // Slot 5 packs A * 100 + B. Example: 307 gives A = 3 and B = 7; a negative slot makes both
        // getters return -1.
        if (unitData[(unitID << 3) + 5] < 0) {
            return -1;
        }
        return unitData[(unitID << 3) + 5] / 100;
    }

    /**
     * Get target B
     * 
     * @param task Entry ID
     * @return Target B
     */
    static int getTargetB(int task) {
        if (unitData[(task << 3) + 5] < 0) {
            return -1;
        }
        return unitData[(task << 3) + 5] % 100;
    }

    /**
     * Get additional A
     * 
     * @param unitID Entry ID
     * @return Extra A
     */
    static int getUnitExtraA(int unitID) {
        return unitData[(unitID << 3) + 6];
    }

    /**
     * Get additional B
     * 
     * @param unitID Entry ID
     * @return Extra B
     */
    static int getUnitExtraB(int unitID) {
        return unitData[(unitID << 3) + 7];
    }

    /**
     * Takes the required units for the specified entry
     * 
     * @param task Unit ID
     */
    static void applyUnitTrade(int task) {
        // Only rank-1 entries give up their required units. Each of the two consumptions succeeds
        // or fails on its own, so the left units can be taken even when too few right units are
        // held.
        if (getUnitRank(task) == 1) {
            // deduct the required units
            consumeUnitStat(getLeftUnit(task), getLeftUnitLimit(task));
            consumeUnitStat(getRightUnit(task), getRightUnitLimit(task));

            // After the units are taken, the selected entry may no longer meet its requirements,
            // and this call can reopen it.
            triggerUnitEvent(task);
        }
    }

    /**
     * Reopens a finished main-line mission when its required units are no longer held
     */
    private static void triggerUnitEvent(int unitID) {
        // The main-line flag is read from the given id, but the status, rank and counts are read
        // from selectedUnit.
        if (isDoubleUnit(unitID) && (getUnitType(selectedUnit) == 3) && (getUnitRank(selectedUnit) == 1))
            if ((getUnitStat(getLeftUnit(selectedUnit), 6, false) < getLeftUnitLimit(selectedUnit)) || (getUnitStat(getRightUnit(selectedUnit), 6, false) < getRightUnitLimit(selectedUnit))) {
                // Reopening sets the status back to 2, the same status that checkMissionComplete
                // looks for.
                setUnitType(selectedUnit, 2);

                int i = GameBase.actorCount - 1;
                // Walks the actor slots from GameBase.actorCount - 1 down to 0, skipping null
                // slots. It calls addStat(0, 1) on each actor whose flags[3] is set, whose kind is
                // 5 or between 9 and 21, and whose level is 3.
                while (i >= 0) {
                    Character actor;
                    if (((actor = GameBase.actors[i]) != null) && (actor.flags[3]) && (((actor.kind >= 9) && (actor.kind <= 21)) || (actor.kind == 5)) && (actor.level == 3)) {
                        actor.addStat(0, 1);
                    }
                    --i;
                }
            }
    }

    /**
     * Menu of active and finished missions
     */
    static void listUnitMenu() {
        int count = 0;
        // The number of entries is unitData.length / 8, matching the eight-int stride used by
        // every accessor.
        for (int i = 0; i < (unitData.length / 8); i++) {
            if ((getUnitType(i) == 2) || (getUnitType(i) == 3)) {
                count++;
            }
        }
        // With no active or finished entries, a single "Không" row with index -1 is shown.
        // menuSubLabels is not touched by this builder.
        if (count == 0) {
            menuLabels = new String[1];
            menuIndices = new int[1];
            menuLabels[0] = "Kh\u00f4ng";
            menuIndices[0] = -1;
        } else {
            menuLabels = new String[count];
            menuIndices = new int[count];
            count = 0;
            for (int i = 0; i < (unitData.length / 8); i++)
                if ((getUnitType(i) == 2) || (getUnitType(i) == 3)) {
                    // Each label is the entry title plus a suffix chosen by isDoubleUnit: main
                    // line or extension.
                    menuLabels[count] = new StringBuffer(String.valueOf(getQuestTitle(i))).append(
                            isDoubleUnit(i) ? "(\u0110\u01b0\u1eddng ch\u00ednh)" : "(M\u1edf r\u1ed9ng)")
                            .toString();
                    menuIndices[count++] = i;
                }
        }
    }

    /**
     * List the tasks in the gate
     * 
     * @param gateID Gate ID
     */
    static void listQuestsForGate(int gateID) {
        int count = 0;
        for (int i = 0; i < (unitData.length / 8); i++) {
            if ((getUnitType(i) >= 1) && (getUnitType(i) <= 3) && (getUnitSlot(i) == gateID)) {
                ++count;
            }
        }
        // Row 0 is always a header with index -1, so two matching entries give arrays of length 3
        // with entries at rows 1 and 2.
        menuLabels = new String[count + 1];
        menuIndices = new int[count + 1];
        menuLabels[0] = "Danh s\u00e1ch nhi\u00ea\u0323m\u00a0vu\u0323";
        menuIndices[0] = -1;
        count = 1;
        for (int i = 0; i < (unitData.length / 8); i++)
            if ((getUnitType(i) >= 1) && (getUnitType(i) <= 3) && (getUnitSlot(i) == gateID)) {
                menuLabels[count] = getQuestTitle(i);
                menuIndices[count++] = i;
            }
    }

    /**
     * Get the name of the task
     * 
     * @param unitID Task ID
     * @return name
     */
    private static String getQuestTitle(int unitID) {
        // Reads questData[id][0][0], so an id outside questData throws.
        return questData[unitID][0][0];
    }

    /**
     * The text lines of the task
     * 
     * @param unitID Specifies the task
     * @return Lines
     */
    static String[] getQuestInfo(int unitID) {
        // Returns the stored array itself, so changes made by a caller change the table.
        return questData[unitID][1];
    }

    /**
     * The fourth text group of the task
     * 
     * @param unitID Task ID
     * @return Lines
     */
    static String[] getQuestReward(int unitID) {
        return questData[unitID][3];
    }

    /**
     * Menu
     * 
     * @param unitID Task ID
     * @return Menu tag
     */
    static String[] getMenuLabels(int unitID) {
        return questDescriptions[unitID];
    }

    /**
     * Get gold coins
     * 
     * @param amount Amount of gold
     */
    static void addGold(int amount) {
        // There is no range check, so a negative amount lowers gold and still shows a "+" message.
        gold += amount;
        GameScreen.addMessage(new StringBuffer("V\u00e0ng: +").append(amount).toString());
    }

    /**
     * Check if you have enough gold
     * 
     * @param amount Need gold
     * @return Whether
     */
    static boolean hasGold(int amount) {
        // Only checks, never deducts; the caller subtracts gold after a true result. On a shortage
        // it calls Pause.show(1) before returning false.
        if (gold >= amount) {
            return true;
        }

        Pause.show(1);
        return false;
    }

    /**
     * Get the base value of character attributes
     * 
     * @param statIndex Attribute index
     * @return Basic values
     */
    private static int getSkillBaseValue(int statIndex) {
        switch (statIndex) {
            case 0:
                // Example at characterLevel 10 with no pending events: 20 * 10 + 80 = 280.
                return 20 * characterLevel + 80 + pendingEvents;
            case 1:
                return 200;
            case 2:
                // Example at characterLevel 10: 5 * 10 + 200 = 250.
                return 5 * characterLevel + 200;
            case 3:
                return characterLevel;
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
            default:
                return 0;
        }
    }

    /**
     * Stat of a party member scaled by its level: base + (level - 1) * growth
     * 
     * @param unitCount Level
     * @param unitID Unit ID
     * @param statIndex Attribute index
     * @return Scaled value
     */
    private static int getScaledStat(int unitCount, int unitID, int statIndex) {
        // A member with a base of 0 in this stat adds nothing, even if its growth is non-zero.
        if (getUnitStat(unitID, statIndex, false) == 0) {
            return 0;
        }
        int extra = 0;
        // Example: level 3 with a stored 3015 gives 2 * 3 + 15 = 21. A level part of 0 gives base
        // - growth, so 15 - 3 = 12.
        return (unitCount - 1) * getUnitStat(unitID, statIndex, true) + getUnitStat(unitID, statIndex, false);
    }

    /**
     * Maximum of stat 0: base value, party members and assigned points
     * 
     * @return Value
     */
    static int getAttackPower() {
        // Used as the life maximum by healLife and checkLevelUp. Example: at level 1 with no
        // members, no points and no pending events, this is 100.
        return getSkillBaseValue(0) + getScaledStat(getUnitStat(partyIds[1], 6, true), partyIds[1], 0) +
                getScaledStat(getUnitStat(partyIds[2], 6, true), partyIds[2], 0) +
                getScaledStat(getUnitStat(partyIds[3], 6, true), partyIds[3], 0) +
                getScaledStat(getUnitStat(partyIds[4], 6, true), partyIds[4], 0) + 20 * skillBonus[0];
    }

    /**
     * Maximum of stat 1: base value, party members and assigned points
     * 
     * @return Value
     */
    static int getDefensePower() {
        // Serves as the size of the combo bar in addComboProgress: 200 plus members plus 10 per
        // point.
        return getSkillBaseValue(1) + getScaledStat(getUnitStat(partyIds[1], 6, true), partyIds[1], 1) +
                getScaledStat(getUnitStat(partyIds[2], 6, true), partyIds[2], 1) +
                getScaledStat(getUnitStat(partyIds[3], 6, true), partyIds[3], 1) +
                getScaledStat(getUnitStat(partyIds[4], 6, true), partyIds[4], 1) + 10 * skillBonus[1];
    }

    /**
     * Stat 2 including the skill levels that match the first party member's type
     * 
     * @return Value
     */
    static int getHealPower() {
        int base = getSkillBaseValue(2) + getScaledStat(getUnitStat(partyIds[1], 6, true), partyIds[1], 2) +
                getScaledStat(getUnitStat(partyIds[2], 6, true), partyIds[2], 2) +
                getScaledStat(getUnitStat(partyIds[3], 6, true), partyIds[3], 2) +
                getScaledStat(getUnitStat(partyIds[4], 6, true), partyIds[4], 2) + (skillBonus[2] << 1);

        long now;
        // the comparison result is never used
        int timeOrder = (now = System.currentTimeMillis()) < 15000L ? -1 : (now == 15000L ? 0 : 1);
        
        int result;
        // The extra term multiplies only the level base value (not the member or point parts) by
        // the summed levels of one skill group. Slot 7 of the first member selects skills 0 to 2
        // for 0 and skills 3 to 5 for 1. Example at level 1: base 205, and skill levels 1, 0, 0
        // add 205 * 1. An empty first slot adds nothing.
        return (result = base + (partyIds[1] >= 0 && unitStats[partyIds[1] * 9 + 7] == 0 ? getSkillBaseValue(2) *
                (skillLevels[0] + skillLevels[1] + skillLevels[2]) : 0)
                + (partyIds[1] >= 0 && unitStats[partyIds[1] * 9 + 7] == 1 ? getSkillBaseValue(2) *
                (skillLevels[3] + skillLevels[4] + skillLevels[5]) : 0));
    }

    /**
     * Stat 2 doubled on a critical hit
     * 
     * @return Value
     */
    static int getEffectiveHeal() {
        // A roll from Panel.randomInt(100) at or below the critical rate doubles the value. Once
        // the rate is capped at 100, every roll in range doubles.
        return getHealPower() * (Panel.randomInt(100) <= getCritRate() ? 2 : 1);
    }

    /**
     * Stat 3: base value, party members and assigned points
     * 
     * @return Value
     */
    static int getSpeedPower() {
        // The base part is characterLevel itself, plus member stats and 2 per point in
        // skillBonus[3].
        int base = getSkillBaseValue(3) + getScaledStat(getUnitStat(partyIds[1], 6, true), partyIds[1], 3) + getScaledStat(getUnitStat(partyIds[2], 6, true), partyIds[2], 3) + getScaledStat(getUnitStat(partyIds[3], 6, true), partyIds[3], 3) + getScaledStat(getUnitStat(partyIds[4], 6, true), partyIds[4], 3) + (skillBonus[3] << 1);

        long now;
        // the comparison result is never used
        int timeOrder = (now = System.currentTimeMillis()) < 20000L ? -1 : (now == 20000L ? 0 : 1);

        return base;
    }

    /**
     * Critical hit rate: base value plus party members, capped at 100
     * 
     * @return Rate
     */
    static int getCritRate() {
        int base = getSkillBaseValue(4) + getScaledStat(getUnitStat(partyIds[1], 6, true), partyIds[1], 4) + getScaledStat(getUnitStat(partyIds[2], 6, true), partyIds[2], 4) + getScaledStat(getUnitStat(partyIds[3], 6, true), partyIds[3], 4) + getScaledStat(getUnitStat(partyIds[4], 6, true), partyIds[4], 4);

        long now;
        // the comparison result is never used
        int timeOrder = (now = System.currentTimeMillis()) < 30000L ? -1 : (now == 30000L ? 0 : 1);

        // Capped only from above; there is no lower bound.
        return base > 100 ? 100 : base;
    }

    /**
     * Adds the base of 2 and the dodge stats of party slots 1 to 4, with no cap, unlike
     * getCritRate.
     */
    static int getDodgeRate() {
        int base = getSkillBaseValue(5) + getScaledStat(getUnitStat(partyIds[1], 6, true), partyIds[1], 5) + getScaledStat(getUnitStat(partyIds[2], 6, true), partyIds[2], 5) + getScaledStat(getUnitStat(partyIds[3], 6, true), partyIds[3], 5) + getScaledStat(getUnitStat(partyIds[4], 6, true), partyIds[4], 5);
        
        return base;
    }

    /**
     * Experience needed for the next level: 2 * level^2 + 100 * level
     * 
     * @return Experience
     */
    static int getExpForNextLevel() {
        // Example: level 1 needs 102, level 2 needs 208, and level 10 needs 1200.
        return 2 * characterLevel * characterLevel + characterLevel * 100;
    }

    /**
     * Judging upgrades
     */
    private static void checkLevelUp() {
        // The threshold is subtracted rather than experience being reset, so the surplus carries
        // over. Example: level 1 with 300 gives 198 at level 2, which needs 208, so the recursion
        // stops.
        if (experience >= getExpForNextLevel()) {
            experience -= getExpForNextLevel();
            ++characterLevel;
            GameScreen.done = true;

            // Skill points come at levels 4, 7, 10 and so on, where level % 3 == 1; reaching level
            // 2 or 3 gives none.
            if (characterLevel % 3 == 1) {
                ++skillPointsGained;
                GameScreen.addMessage("\u0110i\u1ec3m k\u1ef9 n\u0103ng: +1");
            }
            // Each level-up refills life to the new maximum.
            currentLife = getAttackPower();
            GameScreen.addMessage("Xin ch\u00fac m\u1eebng \u0111\u1ec3 n\u00e2ng c\u1ea5p");
            GameScreen.addMessage(new StringBuffer("M\u1ee9c \u0111\u1ed9 hi\u1ec7n t\u1ea1i").append(characterLevel).toString());

            // When actor slot 2 exists, it takes the palette and sprite of actor slot 0, gets
            // flags 2 and 3 set, and receives addStat(2, 1).
            if (GameBase.actors[2] != null) {
                GameBase.actors[2].palette = GameBase.actors[0].palette;
                GameBase.actors[2].sprite = GameBase.actors[0].sprite;
                GameBase.actors[2].flags[2] = true;
                GameBase.actors[2].flags[3] = true;
                GameBase.actors[2].addStat(2, 1);
            }

            if (characterLevel == 4) {
                GameScreen.addMessage("M\u1eb9o: M\u1ecdi ng\u01b0\u1eddi s\u1ebd c\u00f3 \u0111\u01b0\u1ee3c m\u1ed9t \u0111i\u1ec3m k\u1ef9 n\u0103ng l\u00edt \u00edt ba. Cheats \u0111i\u1ec3m, nghi\u00ean c\u1ee9u di chuy\u1ec3n v\u00e0o giao di\u1ec7n c\u1ee7a n\u00f3 c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c g\u00e1n \u0111i\u1ec3m thu\u1ed9c t\u00ednh.", (byte)2);
            }
            // Calls itself again so that one large gain can raise several levels, each one checked
            // against the new threshold.
            checkLevelUp();
        }
    }

    /**
     * Earn experience<br>
     * 7x + 40
     * 
     * @param amount Value x
     */
    static void gainExperience(int amount) {
        // From level 30 on, experience is pinned at the threshold and no message is shown.
        // checkLevelUp is not reached, so the level stops rising.
        if (characterLevel >= 30) {
            experience = getExpForNextLevel();
            return;
        }
        // Example: an amount of 10 gives 110 experience. The gain message follows any level-up
        // messages.
        int gained = amount * 7 + 40;
        experience += gained;
        checkLevelUp();
        GameScreen.addMessage(new StringBuffer("Kinh nghi\u1ec7m: +").append(gained).toString());
    }

    /**
     * A cure
     * 
     * @param amount Number cured
     */
    static void healLife(int amount) {
        currentLife += amount;
        // Clamps to the maximum from getAttackPower. A negative amount lowers life without the
        // death handling in takeDamage.
        if (currentLife > getAttackPower())
            currentLife = getAttackPower();
    }

    /**
     * Injured
     * 
     * @param amount Injured number
     */
    static void takeDamage(int amount) {
        currentLife -= amount;
        // Life stops at 0; reaching it sets GameScreen.deadFlag and sets GameScreen.state to 1.
        if (currentLife <= 0) {
            currentLife = 0;
            GameScreen.deadFlag = true;
            GameScreen.state = 1;
        }
    }

    /**
     * Fills the combo bar; each full bar raises the stage, up to 3
     * 
     * @param amount Amount added
     */
    static void addComboProgress(int amount) {
        // Advances only when progress is strictly above the bar. Example with a bar of 200: 190 +
        // 20 = 210 raises the stage and resets progress to 0, dropping the extra 10; exactly 200
        // does not advance.
        if ((comboProgress += amount) > getDefensePower()) {
            ++comboStage;
            comboProgress = 0;
            // After stage 3, the stage stays at 3 and the bar is kept full.
            if (comboStage > 3) {
                comboStage = 3;
                comboProgress = getDefensePower();
            }
        }
    }

    /**
     * 7 * level^2 + 1000, or 30 * level^2 + 5000 for kinds 6, 9, 14, 15 and 19
     *
     * @param skillLevel Level
     * @param skillIndex Kind index
     * @return Cost
     */
    static int getSkillCost(int skillLevel, int skillIndex) {
        // Example: level 10 costs 7 * 100 + 1000 = 1700, or 30 * 100 + 5000 = 8000 for kinds 6, 9,
        // 14, 15 and 19.
        int cost = skillLevel * 7 * skillLevel + 1000;

        if (skillIndex == 9 || skillIndex == 6 || skillIndex == 14 || skillIndex == 15 || skillIndex == 19) {
            cost = skillLevel * 30 * skillLevel + 5000;
        }
        return cost;
    }

    
    static int getRequiredSkill(int level) {
        // Example: level 2 gives 0, level 4 gives 10, and level 1 gives -5.
        return 5 * level - 10;
    }

    static int getAdjustedCost(int cost, int skillIndex) {
        int adjusted;
        // Adds 10 for the same five kinds that get the higher formula in getSkillCost.
        if ((skillIndex == 9) || (skillIndex == 6) || (skillIndex == 14) || (skillIndex == 15) || (skillIndex == 19)) {
            adjusted = cost + 10;
        } else {
            adjusted = cost;
        }
        return adjusted;
    }

    static {
        // the local tables below are built but never stored
        short[] rewardTable = new short[114];
        rewardTable[6] = 10;
        rewardTable[12] = 20;
        rewardTable[23] = 2;
        rewardTable[27] = 10;
        rewardTable[33] = 30;
        rewardTable[38] = 10;
        rewardTable[44] = 30;
        rewardTable[49] = 10;
        rewardTable[55] = 20;
        rewardTable[60] = 5;
        rewardTable[61] = 5;
        rewardTable[70] = 1;
        rewardTable[71] = 1;
        rewardTable[76] = 3;
        rewardTable[77] = 3;
        rewardTable[82] = 5;
        rewardTable[83] = 5;
        rewardTable[86] = 500;
        rewardTable[93] = 1000;
        rewardTable[98] = 1500;
        rewardTable[105] = 2000;
        rewardTable[110] = 2500;
        // Flag 0 starts set and the other twelve start false.
        unlockedFlags[0] = true;
        skillNames = new String[]{
            "Zhuiming fan",
            "Linh h\u1ed3n fan kh\u00f3a",
            "\u0110i\u00ea\u0323u nha\u0309y ch\u00e2n",
            "B\u1ecb h\u1ecfng c\u00e1nh tay \u0111\u1ec3 gi\u1ebft",
            "Swan kill",
            "T\u00e0n nh\u1eabn gi\u1ebft ch\u1ebft",
            "H\u1ecdc gi\u1ea3 c\u1ea3m x\u00fac",
            "Phoenix \u0111\u1ed3ng c\u1ecf",
            "Con \u0111\u00e3 n\u00f3i"
        };
        // Every skill starts with a maximum of 2, which refreshLearnableSkills checks against the
        // next level.
        skillMaxLevels = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2};
        // Skills 6 to 8 start at level 1, which is why refreshUpgradedSkills lists three rows from
        // the start.
        skillLevels = new byte[]{0, 0, 0, 0, 0, 0, 1, 1, 1};
        isPaused = false;
        skillDescriptions = new String[]{
            "Zhuiming fan h\u00e2m m\u1ed9: Zhuiming qu\u1ea1t m\u1ed7i l\u1edbp th\u00eam M\u1ed9t cu\u1ed9c t\u1ea5n c\u00f4ng chung 1 di chuy\u1ec3n t\u1ea5n c\u00f4ng, v\u00e0 t\u0103ng 100% s\u1ee9c m\u1ea1nh t\u1ea5n c\u00f4ng.",
            "Kh\u00f3a linh h\u1ed3n fan h\u00e2m m\u1ed9: Kh\u00f3a linh h\u1ed3n fan h\u00e2m m\u1ed9 trong m\u1ed7i l\u1edbp M\u1ed9t cu\u1ed9c t\u1ea5n c\u00f4ng th\u00f4ng th\u01b0\u1eddng di chuy\u1ec3n m\u1ed9t cu\u1ed9c t\u1ea5n c\u00f4ng th\u00eam 1, v\u00e0 s\u1ee9c m\u1ea1nh t\u1ea5n c\u00f4ng t\u0103ng 100%.",
            "\u0110i\u1ec7u m\u00faa ch\u00e2n: ch\u00e2n Dances m\u1ed7i Class A t\u1ea5n c\u00f4ng chung 1 di chuy\u1ec3n t\u1ea5n c\u00f4ng th\u00eam, v\u00e0 t\u0103ng 100% s\u1ee9c m\u1ea1nh t\u1ea5n c\u00f4ng.",
            "Ph\u00e1 qu\u00e2n s\u1ef1 \u0111\u1ec3 ti\u00eau di\u1ec7t: ph\u00e1 qu\u00e2n \u0111\u1ed9i \u0111\u1ec3 gi\u1ebft m\u1ed7i l\u1edbp th\u00eam M\u1ed9t cu\u1ed9c t\u1ea5n c\u00f4ng chung 1 di chuy\u1ec3n t\u1ea5n c\u00f4ng, v\u00e0 t\u0103ng 100% s\u1ee9c m\u1ea1nh t\u1ea5n c\u00f4ng.",
            "Swan dying kill: kill con thi\u00ean nga dying per grade A conversation more T\u1ea5n C\u00f4ng chung 1 moved T\u1ea5n C\u00f4ng, and grow 100% space M\u1ea1nh T\u1ea5n C\u00f4ng.",
            "T\u00e0n nh\u1eabn gi\u1ebft ch\u1ebft: gi\u1ebft kh\u00f4ng th\u01b0\u01a1ng ti\u1ebfc t\u1ea5n c\u00f4ng m\u1ed7i l\u1edbp th\u00eam M\u1ed9t cu\u1ed9c t\u1ea5n c\u00f4ng chung 1 di chuy\u1ec3n, v\u00e0 t\u0103ng 100% s\u1ee9c m\u1ea1nh t\u1ea5n c\u00f4ng.",
            "H\u1ecdc gi\u1ea3 v\u1ec1 t\u00ecnh c\u1ea3m: m\u1ed9t ph\u01b0\u01a1ng ti\u1ec7n bi\u1ec3u hi\u1ec7n v\u00e0 ng\u01b0\u1eddi t\u00e0n b\u1ea1o c\u1ee7a n\u00f3 \u0111\u1ecdc t\u1ed1t.",
            "Phoenix \u0111\u1ed3ng c\u1ecf: c\u1ecf \u0111\u1ed1t l\u1eeda \u1edf Phoenix \u0111\u1ed1i ph\u01b0\u01a1ng.",
            "Tr\u1ebb em \u0111\u00e3 t\u1eebng n\u00f3i: qu\u00fd \u00f4ng h\u01a1n l\u00e0 b\u00e0n tay, nh\u1eb9 nh\u00e0ng l\u00e0m b\u1ecb th\u01b0\u01a1ng k\u1ebb th\u00f9."};
        byte[][] layoutTable = {{24, 25, 26, 36, 27, 30, -2, -2, -2, -2}, {29, 24, 25, 31, 26, 39, -2, -2, -2, -2},
                {20, 21, 22, 24, 25, -2, -2, -2, -2, -2}, {28, 29, 30, 31, 21, 22, 32, -2, -2, -2}};
        selectedIndex = -1;
        hoveredIndex = -1;
        int[][] itemIdTable = {new int[1], {3001, 27001, 35001}, {4001, 28001, 35001}, {5001, 29001, 35001},
                {12001, 30001, 36001}, {13001, 31001, 36001}, {14001, 32001, 36001}};
        // 144 ints hold 16 units of nine slots each. Unit 1 occupies indices 9 to 17, so stats[11]
        // is its attack base of 100 and stats[17] is its raw index-8 value.
        int[] stats = new int[144];
        stats[2] = 30;
        stats[4] = 5;
        // Unit 0 starts with a count of 1 and a level part of 0 in slot 6.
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
        unitStats = stats;
        String[] statNames = {"S\u1ee9c m\u1ea1nh v\u1eadt l\u00fd", "Mana", "T\u1ea5n c\u00f4ng", "Qu\u1ed1c ph\u00f2ng",
                "Crit", "Dodge"};
        selectedUnit = 0;
        // Each entry has four groups: title, dialogue lines, a one-line summary, and a second set
        // of dialogue lines.
        questData = new String[][][]{
            {{"Novice d\u1eabn"}, {"Yuan Wu: Wu Yuan m\u00f4n \u0111\u1ec7! Cu\u1ed1i tr\u1ee5 tr\u00ec!", 
              "Abbot: V\u00e2ng, th\u1ef1c s\u1ef1 l\u00e0 kh\u00f4ng gian tr\u00ed tu\u1ec7 c\u1ee7a c\u00e1c m\u00f4n \u0111\u1ec7, l\u00e0 th\u1ef1c s\u1ef1 l\u00e0 m\u1ed9t m\u00e0u s\u1eafc!", 
              "Togo: C\u1ea3m \u01a1n b\u1ea1n, tr\u1ee5 tr\u00ec khen ng\u1ee3i! Tu vi\u1ec7n tr\u01b0\u1edfng ch\u1ee7, ch\u1ee7 \u00f4ng \u0111\u00e3 c\u00f3 m\u1ed9t th\u1eddi gian, t\u00f4i kh\u00f4ng bi\u1ebft c\u00f3 th\u1ec3 l\u00e0 m\u1ed9t b\u1eadc th\u1ea7y c\u1ee7a tin nh\u1eafn kh\u00f4ng?",
              "Abbot: l\u00e0m th\u1ebf n\u00e0o \u0111\u1ec3 b\u1ea1n n\u00f3i! B\u1ea1n ch\u1ee7 anh ...",
              "Togo: Th\u1ea1c s\u0129? Bao nhi\u00eau tu\u1ed5i, \u00f4ng l\u00e0 m\u1ed9t b\u1eadc th\u1ea7y?",
              "Abbot: c\u00e1ch \u0111\u00e2y ba th\u00e1ng, s\u00f4ng h\u1ed3 xu\u1ea5t hi\u1ec7n C\u00e0n Long Valley, b\u1ea1n n\u00ean c\u00f3 nghe n\u00f3i v\u1ec1 n\u00f3?",
              "Togo: nghe, C\u00e0n Long \u0111\u01b0\u1ee3c cho l\u00e0 c\u00f3 kho t\u00e0ng c\u1ed5 t\u00edch thung l\u0169ng, c\u00f3 s\u00e1u b\u00e0i h\u00e1t trong c\u00e1c con s\u00f4ng v\u00e0 h\u1ed3 truy\u1ec1n thuy\u1ebft l\u00e0 r\u1ea5t r\u1ed9ng r\u00e3i. \u0110\u00f3 l\u00e0: c\u00e1c t\u1ea5m C\u00e0n Long Yongsan Gu, n\u0103m y\u1ebfu t\u1ed1 ban \u0111\u1ea7u l\u00f2 th\u1ebf gi\u1edbi, n\u1ebfu \u0111\u01b0\u1ee3c th\u00f4ng qua n\u0103m y\u1ebfu t\u1ed1, v\u0169 kh\u00ed ph\u00e9p thu\u1eadt thu\u1ed9c s\u1edf h\u1eefu c\u1ee7a Jun, ch\u1eb3ng h\u1ea1n nh\u01b0 tin \u0111\u1ed3n c\u00f3 th\u1ec3 v\u01b0\u1ee3t qua c\u00e1nh c\u1eeda, c\u00f3 th\u1ec3 c\u00f3 tu\u1ed5i th\u1ecd v\u00e0o XT. Th\u1ea7n b\u00ed l\u00e0 m\u1ed9t ch\u00fat b\u00ed \u1ea9n, nh\u01b0ng \u0111i\u1ec1u n\u00e0y v\u1edbi gi\u00e1o vi\u00ean c\u1ee7a t\u00f4i m\u1ed1i quan h\u1ec7 g\u00ec?",
              "Tu vi\u1ec7n tr\u01b0\u1edfng: Th\u1ef1c ra, t\u00f4i v\u00e0 ng\u01b0\u1eddi qu\u1ea3n l\u00fd b\u1ec7nh vi\u1ec7n Ph\u00e1p v\u1edbi th\u00e1nh th\u01b0 vi\u1ec7n, v\u00e0 \u0111\u1ec1n th\u1edd nh\u1eefng ng\u01b0\u1eddi l\u1edbn tu\u1ed5i \u0111\u00e3 th\u1ea3o lu\u1eadn, c\u1ea3m th\u1ea5y l\u1ea1 t\u1ea1i th\u1eddi \u0111i\u1ec3m n\u00e0y, do \u0111\u00f3, g\u1eedi ch\u1ee7 c\u1ee7a b\u1ea1n \u0111\u1ec3 \u0111i t\u00ecm ra s\u1ef1 th\u1eadt. Nh\u01b0ng ...",
              "Togo: Nh\u01b0ng nh\u1eefng g\u00ec?",
              "Abbot: Nh\u01b0ng c\u00f3 m\u01b0\u1eddi ng\u00e0y qua, b\u1ea1n n\u1eafm v\u1eefng r\u1eb1ng c\u00e1c tin nh\u1eafn kh\u00f4ng! Ch\u00fang t\u00f4i s\u1ee3 ... ...",
              "Togo: Kh\u00f4ng! Th\u1ea7y s\u1ebd kh\u00f4ng \u0111i sai! Ngh\u1ec7 thu\u1eadt tuy\u1ec7t v\u1eddi v\u00f5 s\u01b0, s\u1ebd kh\u00f4ng \u0111i sai!",
              "Abbot: Kh\u00f4ng \u0111\u01b0\u1ee3c b\u1ea1n k\u00edch th\u00edch, ch\u00fang ta ch\u1ec9 \u0111o\u00e1n, ch\u00fang t\u00f4i ngh\u0129 hai l\u1ea7n tr\u01b0\u1edbc khi m\u00e0 ch\u00fang ta n\u00ean t\u00ecm m\u1ed9t ai \u0111\u00f3 \u0111\u1ec3 \u0111i t\u00ecm hi\u1ec3u v\u1ec1, v\u00e0 b\u1ea1n l\u00e0 \u1ee9ng vi\u00ean t\u1ed1t nh\u1ea5t!",
              "Togo: T\u00f4i th\u1ea5y, tr\u1ee5 tr\u00ec y\u00ean t\u00e2m, t\u00f4i s\u1ebd tr\u1edf l\u1ea1i v\u1edbi nhau v\u00e0 l\u00e0m ch\u1ee7!",
              "Abbot: V\u00e2ng, trong tr\u01b0\u1eddng h\u1ee3p \u0111\u00f3, b\u1ea1n ph\u1ea3i h\u1ecfi nh\u1eefng g\u00ec l\u1eddi khuy\u00ean kh\u00f4ng kh\u1ed5 h\u1ea1nh.",
              "Togo: c\u00e1c m\u00f4n \u0111\u1ec7 v\u00e2ng l\u1eddi!"}, 
              {"\u0110\u1ec3 t\u00ecm hi\u1ec3u v\u1ec1 m\u1ed9t nh\u00e0 tu kh\u1ed5 h\u1ea1nh tin nh\u1eafn."}, 
              {"Monk: Huh? Wu Yuan ah!", "Togo: \u0111\u00f3 l\u00e0 m\u00f4n \u0111\u1ec7 c\u1ee7a Ng\u01b0\u1eddi.",
              "Monk: C\u00f3, b\u1ea1n c\u00f3 th\u1ec3 ch\u1ee7 tin t\u1ee9c g\u00ec?",
              "Togo: hey! Hi\u1ec7n kh\u00f4ng c\u00f3 tin t\u1ee9c c\u1ee7a b\u1ed9 ph\u1eadn nh\u00e0, nh\u01b0ng c\u00e1c v\u1ecb tr\u1ee5 tr\u00ec n\u00f3i, h\u00e3y \u0111\u1ec3 t\u00f4i xu\u1ed1ng, \u0111\u1ec3 c\u1ed1 g\u1eafng kh\u00e1m ph\u00e1 ra nh\u1eefng g\u00ec c\u00e1c b\u1eadc th\u1ea7y c\u1ee7a tin nh\u1eafn.\n",
              "Kh\u1ed5 h\u1ea1nh: Ye H\u00e0o, lu\u00f4n lu\u00f4n nh\u01b0 v\u1eady l\u00e0 kh\u00f4ng ch\u1edd \u0111\u1ee3i c\u00e2u tr\u1ea3 l\u1eddi, tr\u1ee5 tr\u00ec cu\u1ed1i c\u00f9ng anh c\u0169ng n\u00f3i v\u1edbi t\u00f4i, t\u00f4i ngh\u0129 b\u1ea1n n\u00ean xem x\u00e9t l\u00e0 \u0111\u1ec3 t\u1eadp th\u1ec3 d\u1ee5c.",
              "Togo: ng\u01b0\u1eddi l\u1edbn tu\u1ed5i, h\u00e3y \u0111\u1ec3 t\u00f4i h\u1ecfi c\u00e1c v\u1ecb tr\u1ee5 tr\u00ec, tr\u01b0\u1edbc khi b\u1ea1n c\u00f3 b\u1ea5t k\u1ef3 l\u1eddi gi\u1ea3i th\u00edch c\u1ee7a s\u1ef1 v\u1eadt."}}, 
            {{"Nh\u00ecn doanh nh\u00e2n \u0111i b\u1ed9"},
              {"Ph\u00e1p c\u1ee7a tr\u01b0\u1eddng \u0111\u1ea7u ti\u00ean: \u0110\u00f3 l\u00e0 s\u1ef1 tr\u1edf l\u1ea1i \u0111\u1ec7 t\u1eed, Thanh Nguy\u00ean \u1edf ngo\u1ea1i \u00f4 ph\u00eda \u0111\u00f4ng c\u1ee7a th\u1ecb tr\u1ea5n, \u0111i b\u1ed9 \u0111\u1ebfn m\u1ed9t doanh nh\u00e2n, \u00f4ng \u0111\u01b0\u1ee3c \u0111i\u1ec1u g\u00ec \u0111\u00f3 nh\u01b0 Thung l\u0169ng c\u1ee7a C\u00e0n Long \u0111\u00e3 r\u1ea5t hi\u1ec3u bi\u1ebft. B\u1ea1n c\u00f3 th\u1ec3 t\u00ecm th\u1ea5y anh ta \u00f4ng \u0111\u00e3 cho m\u1ed9t s\u1ed1 c\u00e1c m\u1eadt C\u00e0n Long Valley, xem n\u1ebfu b\u1ea1n n\u1eafm v\u1eefng tin nh\u1eafn, m\u1ed9t c\u00e1ch \u0111\u1ec3 \u0111\u01b0a t\u00f4i tr\u1edf l\u1ea1i v\u1edbi g\u1ed7 \u0111\u00e0n h\u01b0\u01a1ng c\u1ed5 x\u01b0a!",
              "Togo: C\u1ea3m \u01a1n b\u1ea1n, Anh C\u1ea3 l\u1eddi khuy\u00ean, t\u00f4i s\u1ebd ngay sau khi m\u1ed9t chuy\u1ebfn \u0111i \u0111\u1ebfn th\u1ecb tr\u1ea5n Thanh Nguy\u00ean!",
              "Tr\u01b0\u1eddng \u0111\u1ea7u ti\u00ean c\u1ee7a Ph\u00e1p: C\u00f3, t\u00f4i nh\u1edb t\u1ea5t c\u1ea3 c\u00e1c c\u00e1ch \u0111\u1ec3 c\u1ea9n th\u1eadn h\u01a1n!",
              "Togo: c\u00e1c m\u00f4n \u0111\u1ec7 v\u00e2ng l\u1eddi!"},
              {"Thanh Nguy\u00ean \u1edf ngo\u1ea1i \u00f4 ph\u00eda \u0111\u00f4ng c\u1ee7a th\u1ecb tr\u1ea5n \u0111\u1ec3 t\u00ecm vi\u1ec7c kinh doanh \u0111i b\u1ed9, hi\u1ec3u \u0111\u01b0\u1ee3c b\u00ed m\u1eadt C\u00e0n Long Valley, v\u00e0 mang l\u1ea1i m\u1ed9t g\u1ed7 \u0111\u00e0n h\u01b0\u01a1ng c\u1ed5 x\u01b0a."}, 
              {"Togo: xin ch\u00e0o, kh\u00f4ng \u0111i l\u1ea1i r\u1ed9ng r\u00e3i cho kinh doanh du l\u1ecbch?",
              "\u0110i b\u1ed9 doanh nh\u00e2n: C\u00f3, t\u00f4i \u0111\u00e3 \u0111i b\u1ed9 b\u1ea1n \u0111ang t\u00ecm ki\u1ebfm c\u00e1c th\u01b0\u01a1ng gia, c\u00e1c nh\u00e0 s\u01b0 Thi\u1ebfu L\u00e2m B\u1ed3 \u0110\u1ec1 \u0110\u1ea1t Ma kh\u00f4ng ph\u1ea3i l\u00e0 b\u1ec7nh vi\u1ec7n c\u1ee7a b\u1ea1n c\u1ee7a nh\u00e2n d\u00e2n \u0111\u1ea7u ti\u00ean b\u1ea1n \u0111\u1ebfn v\u1edbi t\u00f4i cho n\u00f3?",
              "Togo: \u0110\u00f3 l\u00e0! T\u00f4i kh\u00f4ng bi\u1ebft l\u00e0m th\u1ebf n\u00e0o b\u1ea1n bi\u1ebft \u0111i\u1ec1u \u0111\u00f3?",
              "Doanh nh\u00e2n \u0111i b\u1ed9: Haha! T\u1ea5t nhi\u00ean t\u00f4i bi\u1ebft r\u1eb1ng \u00f4ng l\u00e0 kh\u00f4ng cho ph\u00e9p b\u1ea1n mang l\u1ea1i m\u1ed9t s\u1ed1 tr\u1edf l\u1ea1i g\u1ed7 \u0111\u00e0n h\u01b0\u01a1ng c\u0169 c\u1ee7a m\u00ecnh!",
              "Togo: C\u00f3, th\u1eadm ch\u00ed b\u1ea1n c\u00f3 bi\u1ebft \u0111i\u1ec1u n\u00e0y?",
              "\u0110i b\u1ed9 doanh nh\u00e2n: T\u1ea5t nhi\u00ean! T\u00f4i \u0111\u01b0a cho anh ta v\u1edbi m\u1ed9t v\u00e0i n\u0103m, v\u00e0 m\u1ed7i l\u1ea7n nh\u01b0 b\u1ea1n l\u00e0 m\u1ed9t s\u1ed1 c\u00e1c nh\u00e0 s\u01b0 tr\u1ebb \u0111\u1ec3 v\u00e0nh \u0111ai c\u1ee7a m\u00ecnh.",
              "Togo: Oh, kh\u00f4ng c\u00f3 th\u1eafc m\u1eafc!",
              "Doanh nh\u00e2n \u0111i b\u1ed9: to! T\u00f4i \u0111\u00e3 s\u1eb5n s\u00e0ng! T\u00f4i n\u00f3i nh\u01b0 th\u1ebf n\u00e0o trong nh\u1eefng ng\u00e0y n\u00e0y \u0111\u00f3 l\u00e0 kh\u00f4ng c\u00f3 tu s\u0129, nh\u1eefng ng\u01b0\u1eddi bi\u1ebft r\u1eb1ng Cao Cao Cao Cao to!",
              "Togo: V\u00ec v\u1eady, sau \u0111\u00f3 Pinseng ch\u1ea5p nh\u1eadn n\u00f3.",
              "\u0110i b\u1ed9 Doanh: V\u00e2ng, nhanh ch\u00f3ng quay tr\u1edf l\u1ea1i, \u00f4ng r\u1ea5t lo l\u1eafng cho m\u1ed9t b\u1ecf l\u1ee1 m\u1ed9t s\u1ed1 b\u1ea1n c\u00f3 \u0111\u1ec3 rao gi\u1ea3ng."}}};
        String[] statLabels = {"Life:", "Spells:", "Attack:", "Qu\u1ed1c ph\u00f2ng:", "Crit:", "Dodge:"};
        // Four assigned points, all starting at 0, so the stat getters start from the base and
        // member values alone.
        skillBonus = new int[4];
        maxUnits = 3;
        maxSlots = 5;
        isMissionActive = false;
        pendingCount = 0;
        missionStep = 0;
        startTime = 0L;
        lastTime = 0L;
        elapsedTime = 0L;
        menuDepth = 0;
        menuPage = 0;
        menuFlags = 0;
        pendingEvents = 0;
        // Slot 0 holds 0 and slots 1 to 4 start empty, so no member adds to any stat at first.
        partyIds = new int[]{0, -1, -1, -1, -1};
        hasPendingMenu = false;
        // Six empty lines, one for each of the six stat labels.
        statusLines = new String[]{"", "", "", "", "", ""};
    }
}
