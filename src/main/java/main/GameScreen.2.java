/*
 * Builds the full state of one game screen. The constructor fills every table the screen works
 * from: quiz questions and answers, scene map ids with one value pair per scene, task texts, the
 * map each task belongs to, per-map exit links, placed objects, and menu, page and shop labels. It
 * also sets every cursor, timer and state counter to 0. Tables are tied together by shared keys:
 * map ids of the form scene * 100 + n appear in sceneMapIds, taskSceneIds, sceneExits and
 * sceneObjects, and sceneMapIds, scenePositions and sceneExits share the same scene number as
 * their outer index. Only the last two constructor steps reach outside the class: they load
 * purchase state and then start the menu sound, so both happen once per GameScreen, after every
 * table exists.
 */
package main;
import javax.microedition.lcdui.Image;
import unnamed.CommandListener;
import unnamed.SoundPlayer;

/**
 * All data lives in instance fields built by the one constructor, so two GameScreen objects never
 * share an array; each gets its own freshly allocated tables and its own SoundPlayer.
 */
public final class GameScreen extends GameBase implements CommandListener {
    /**
     * Field initializers run before the constructor body, so this player already exists when the
     * constructor's final play call uses it.
     */
    public SoundPlayer soundPlayer = new SoundPlayer();
    /**
     * Twelve slots, all null after construction; nothing in the constructor loads an image into
     * them.
     */
    private Image[] images;
    /**
     * Set once in the constructor to a fixed string; the constructor never changes it afterwards.
     */
    private String playerName;
    // Quiz data: each question is followed by its four answer options
    private String[] quizTexts;
    // Index of the correct option for each quiz question
    private int[] quizAnswers;
    /**
     * Current question number, starting at 0. Valid values run 0 to 19, the length of quizAnswers,
     * and question q's text sits at quizTexts[q * 5].
     */
    private int quizIndex;
    /**
     * Selected option for the current question, starting at 0; the stored answers it would line up
     * with all fall in the range 0 to 3.
     */
    private int quizChoice;
    /**
     * Starts at 0 on every new GameScreen, so a fresh screen begins with no correct replies
     * counted.
     */
    private int quizCorrectCount;
    private int quizStep;
    /**
     * Three strings: the first is a heading and the other two are titles wrapped in corner
     * brackets, so a list drawn from index 1 onward has two entries.
     */
    private String[] recommendedGames;
    /**
     * Seven rows, one per scene. Row 0 holds only map 1, and row s (s >= 1) holds ids in the s *
     * 100 range, such as 101 to 108 for row 1.
     */
    private int[][] sceneMapIds;
    /**
     * Seven value pairs, one per row of sceneMapIds, so a scene number s reads both sceneMapIds[s]
     * and scenePositions[s].
     */
    private int[][] scenePositions;
    /**
     * 35 map ids, each the first id of some sceneMapIds row (1, 101, 201, 301, 401, 501 or 601),
     * not a scene index.
     */
    private int[] taskSceneIds;
    /**
     * Scene number used across the seven-row scene tables. Starting at 0 selects the scene whose
     * only map id is 1.
     */
    private int sceneIndex;
    /**
     * Byte-sized state code for the current scene, starting at 0; sceneTimer beside it also starts
     * at 0.
     */
    private byte sceneState;
    private int sceneTimer;
    /**
     * Six titles, so pageIndex needs to stay between 0 and 5 to index them.
     */
    private String[] pageTitles;
    private int pageIndex;
    private int pageCursor;
    /**
     * Four ints, all 0 after construction.
     */
    private int[] pageSelections;
    /**
     * Both equipment cursors start at 0; equipTab indexes the three names in equipTypes.
     */
    private int equipSlot;
    private int equipTab;
    private String[] equipTypes;
    private boolean shopOpen;
    private String[] shopTabs;
    private int shopTab;
    /**
     * Task strings; taskIndex, taskShown, taskTimer and taskState all start cleared.
     */
    private String[] taskTexts;
    private boolean[] taskDone;
    private int taskIndex;
    private boolean taskShown;
    private int taskTimer;
    private byte taskState;
    /**
     * Indexed as [scene][row][value], where the scene index matches the outer index of
     * sceneMapIds; the constructor shows the layout of each row.
     */
    private int[][][] sceneExits;
    private int exitIndex;
    private int exitTimer;
    /**
     * Row 0 lists map ids, and row i + 1 holds the objects for map id sceneObjects[0][i].
     */
    private int[][] sceneObjects;
    private byte objectState;
    private int objectIndex;
    private int objectTimer;
    /**
     * Six labels; mainMenuIndex, mainMenuScroll, mainMenuFrame, mainMenuTick and mainMenuState all
     * start at 0, so the first label is selected.
     */
    private String[] mainMenuItems;
    private int mainMenuIndex;
    private int mainMenuScroll;
    private int mainMenuFrame;
    private int mainMenuTick;
    private int mainMenuState;

    /**
     * Fills every table with fixed data and resets every cursor, timer and flag. Many arrays below
     * are built by storing only a few elements. Java leaves every unset int slot at 0, and those
     * zeros are real data: they mean answer option 0, a missing destination, or a zero coordinate.
     */
    public GameScreen() {
        byte[] codes = {1, 2, 3, 5, 5, 6, 7, 8};
        // Only allocates the twelve slots; each element stays null.
        images = new Image[12];
        playerName = "JiXiaoLan";
        // 100 strings in 20 groups of five, one group per question. Question q's text is at index
        // q * 5 and its options at q * 5 + 1 through q * 5 + 4; for example question 1's text is
        // at 5 and its options at 6 to 9.
        quizTexts = new String[]{"H\u1ecfi: Moonlight, k\u1ebf ti\u1ebfp l\u00e0 g\u00ec?",
                "Treasure c\u1ee7a Sierra r\u1eeda Yinqiang", "Ch\u00faa t\u00f4i ng\u1ee7 ngon",
                "Nghi ng\u1edd m\u1eb7t \u0111\u1ea5t b\u0103ng gi\u00e1", "Sima Guang b\u1ecf b\u1ec3",
                "H\u1ecfi: ng\u1ed7ng, ngan, ng\u1ed7ng, v\u00e0, l\u00e0 ti\u1ebfp theo l\u00e0 g\u00ec?",
                "Quanh co \u0111\u1ec3 Tiange", "Anthurium g\u1ecdi Shiba", "Lonely h\u00e1t",
                "\u0110\u1ec3 h\u1ea5p t\u00f3c tr\u00ean c\u00e1c",
                "H\u1ecfi: cu\u1ed1c Wo ng\u00e0y khi bu\u1ed5i chi\u1ec1u, l\u00e0 ti\u1ebfp theo l\u00e0 g\u00ec?",
                "Trang ch\u1ee7 Maidou Fu", "M\u1ed3 h\u00f4i Wo \u0111\u1ea5t", "N\u00fai h\u1ed5",
                "V\u00e0ng s\u00f4ng ch\u1ea3y v\u00e0o bi\u1ec3n",
                "Q: \u00e1nh n\u1eafng h\u01b0\u01a1ng Yan Zi Y t\u1ebf, k\u1ebf ti\u1ebfp l\u00e0 g\u00ec?",
                "Thuy\u1ec1n nh\u1eefng 10.000 n\u00fai", "Egret tr\u00ean d\u00f2ng b\u1ea7u tr\u1eddi",
                "Midnight chu\u00f4ng cho h\u00e0nh kh\u00e1ch",
                "R\u1ea5t d\u00e0y th\u00e1c n\u01b0\u1edbc treo Maekawa",
                "H\u1ecfi: Nam 480 Temple, k\u1ebf ti\u1ebfp l\u00e0 g\u00ec?",
                "M\u01b0a v\u1ec1 s\u1ed1 l\u01b0\u1ee3ng c\u00e1c th\u00e1p",
                "M\u1ed9t tu s\u0129 Ph\u1eadt gi\u00e1o, m\u1ed9t chu\u00f4ng", "Murayama Jiu Qi Guo Feng Shui",
                "Jiaji kh\u00f4ng qu\u00ean b\u00e1o c\u00e1o Naiweng",
                "H\u1ecfi: t\u00e1c gi\u1ea3 c\u1ee7a Dragon l\u00e0 ai?", "V\u00e0ng: +", "Gu",
                "L\u01b0\u01a1ng V\u0169 Sinh", "L\u00fd B\u1ea1ch",
                "Q: kh\u00f4ng thu\u1ed9c v\u1ec1 n\u1ed5i ti\u1ebfng b\u1ed1n?", "Tam Qu\u1ed1c", "Th\u1ee7y h\u1eed",
                "B\u00f4ng Sen V\u00e0ng", "T\u00e2y Du",
                "H\u1ecfi: cha c\u1ee7a Ho\u00e0ng \u0111\u1ebf C\u00e0n Long l\u00e0 ai?", "Khang Hy\n",
                "Ung Ch\u00ednh", "Dorgon", "Taiji",
                "H\u1ecfi: Ai \u0111\u01b0\u1ee3c g\u1ecdi l\u00e0 ch\u1ea5t \u0111\u1ed9c T\u00e2y?",
                "\u00c2u D\u01b0\u01a1ng Phong", "Kh\u00ed c\u00f4ng", "M\u1ed9t \u00e1nh s\u00e1ng", "T\u00f4i mua",
                "Q: Quan V\u0169 c\u1ee7a v\u0169 kh\u00ed kh\u00f4ng?", "Zhangbashemao", "Fangtianhuaji", "AK47",
                "C\u00e2y ki\u00ea\u0341m",
                "H\u1ecfi: \u0110i\u1ec1u n\u00e0o sau \u0111\u00e2y l\u00e0 c\u00e1c t\u01b0\u1edbng?", "Guo Jia",
                "Du Fu", "Ji Xiaolan", "Dian Wei",
                "H\u1ecfi: \u0110i\u1ec1u n\u00e0o sau \u0111\u00e2y l\u00e0 Fumiomi?", "Ji Xiaolan", "Yuchi Jingde",
                "Oboi", "Nh\u1ea1c Phi",
                "H\u1ecfi: con ch\u00f3 con v\u1eadt c\u01b0ng hu\u00fdt s\u00e1o tr\u00ean b\u1ea7u tr\u1eddi l\u00e0 ai?",
                "Erlang", "Monkey King", "Goddess of Mercy", "Heo",
                "H\u1ecfi: M\u1ed9t kg b\u00f4ng v\u00e0 pound s\u1eaft m\u00e0 tr\u1ecdng l\u01b0\u1ee3ng?",
                "C\u00e1c tr\u1ecdng l\u01b0\u1ee3ng c\u00f9ng", "N\u1eb7ng b\u00f4ng", "S\u1eaft n\u1eb7ng",
                "Kh\u00f4ng l\u1ea1i",
                "H\u1ecfi: Ai l\u00e0 ng\u01b0\u1eddi \u0111\u1ea7u ti\u00ean qua c\u00e1c th\u1eddi \u0111\u1ea1i nh\u01b0 tham nh\u0169ng?",
                "Ji Xiaolan", "B\u1ea3o Zheng\n", "Liu Yong", "V\u00e0 Th\u1ea7n",
                "H\u1ecfi: Yue Wei Cao Tang c\u1ee7a nghi\u00ean c\u1ee9u l\u00e0 ai?", "V\u00e0 Th\u1ea7n",
                "C\u00e0n Long", "Liu Yong", "Ji Xiaolan",
                "H\u1ecfi: ho\u00e0ng \u0111\u1ebf s\u00e1ng l\u1eadp c\u1ee7a tri\u1ec1u \u0111\u1ea1i nh\u00e0 Minh l\u00e0 ai?",
                "\u0110\u1ecdc l\u1ea1i", "L\u1ee3n c\u00f3 th\u1ec3 nh\u1eadn ra", "Ho\u00e0ng \u0111\u1ebf",
                "Zhu Yunwen", "H\u1ecfi: N\u00f3i c\u00e1ch kh\u00f4n ngoan?", "Minh", "C\u00f4ng ch\u00fang mu\u1ed1n",
                "Albatron", "Kung", "H\u1ecfi: v\u0169 kh\u00ed Ji Xiaolan t\u1ed1t s\u1eed d\u1ee5ng kh\u00f4ng?",
                "Kinooo \u1ed1ng", "Ca\u0341i chu\u0340y", "Long Tuy\u1ec1n ki\u1ebfm", "Pan Guanbi",
                "H\u1ecfi: nhanh nh\u1ea5t trong l\u1ecbch s\u1eed l\u00e0 ai", "Ji Xiaolan", "Satsuki", "Cao Cao",
                "Mo"};
        // One entry per question, 20 in all. Only non-zero answers are stored: questions 1, 4, 5,
        // 8, 11, 12, 17 and 18 are never set and keep Java's default 0, which marks their first
        // option as the correct one.
        int[] answers = new int[20];
        // Worked example: quizAnswers[0] is 2, so question 0's correct option is the third,
        // quizTexts[0 * 5 + 1 + 2] = quizTexts[3]. Every stored value is between 0 and 3, matching
        // four options counted from zero.
        answers[0] = 2;
        answers[2] = 1;
        answers[3] = 3;
        answers[6] = 2;
        answers[7] = 1;
        answers[9] = 3;
        answers[10] = 3;
        answers[13] = 1;
        answers[14] = 3;
        answers[15] = 3;
        answers[16] = 2;
        answers[19] = 2;
        // Assigned only after all twelve non-zero answers are in place.
        quizAnswers = answers;
        quizIndex = 0;
        quizChoice = 0;
        quizCorrectCount = 0;
        quizStep = 0;
        // Index 0 is the heading line, and indexes 1 and 2 are the two entries listed under it.
        recommendedGames = new String[]{"Tuy\u1ec7t v\u1eddi tr\u00f2 ch\u01a1i \u0111\u01b0\u1ee3c khuy\u1ebfn ngh\u1ecb",
                "\u300aThi\u00ea\u0301ul\u00e2mII\u300b",
                "\u300aC\u1ea3m th\u1ea5y thanh ki\u1ebfm c\u1ee7a th\u1ebf gi\u1edbi\u300b"};
        // Row lengths differ (1, 8, 16, 1, 2, 2 and 20 ids), so code that walks a scene's maps
        // must use that row's own length rather than a fixed count.
        sceneMapIds = new int[][]{{1}, {101, 102, 103, 104, 105, 106, 107, 108},
                {201, 202, 203, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212, 213, 214}, {301}, {401, 402},
                {501, 502},
                {601, 602, 603, 604, 605, 606, 607, 608, 609, 610, 611, 612, 613, 614, 615, 616, 617, 618, 619, 620}};
        // One pair per scene, not per map id: all eight ids in row 1 of sceneMapIds share the
        // single pair {139, 209}.
        scenePositions = new int[][]{{53, 200}, {139, 209}, {42, 132}, {108, 107}, {151, 143}, {144, 54}, {48, 55}};
        // Entries are map ids, not scene numbers. Dividing by 100 gives the scene row: 101 / 100 =
        // 1 and 601 / 100 = 6, while 1 / 100 = 0 lands on scene 0, whose only map id is 1.
        taskSceneIds = new int[]{1, 201, 1, 1, 101, 101, 101, 101, 1, 101, 201, 201, 1, 201, 301, 301, 301, 301, 201, 401, 401,
                501, 401, 301, 401, 501, 501, 401, 601, 501, 601, 601, 601, 601, 501};
        sceneIndex = 0;
        sceneState = 0;
        sceneTimer = 0;
        // Six titles in a fixed order; pageIndex and pageCursor start at 0, on the first title.
        pageTitles = new String[]{"Tr\u00f2 ch\u01a1i Mall", "Th\u00f4ng tin nh\u00e2n v\u1eadt",
                "\u0110i\u1ec3m k\u1ef9 n\u0103ng:", "V\u0169 kh\u00ed", "\u0110i\u1ec1u \u0111\u1ea1o c\u1ee5",
                "Nhi\u1ec7m v\u1ee5 m\u1ee5c ti\u00eau"};
        String[] menuItems = {"Ca\u0300i \u0111\u0103\u0323t", "Th\u00f4ng tin nh\u00e2n v\u1eadt",
                "K\u1ef9 n\u0103ng \u0111\u1eb7c bi\u1ec7t", "Thi\u1ebft b\u1ecb", "\u0110\u1ea1o c\u1ee5",
                "Nhi\u1ec7m v\u1ee5 truy v\u1ea5n", "Big Win", "Ti\u1ec1n xu v\u00e0ng cho s\u1ef1 thay \u0111\u1ed5i"};
        pageIndex = 0;
        pageCursor = 0;
        // Four selection slots, all starting at 0.
        pageSelections = new int[4];
        equipSlot = 0;
        equipTab = 0;
        // Three category names, so equipTab runs from 0 to 2 to stay inside this array.
        equipTypes = new String[]{"V\u0169 kh\u00ed", "Thi\u1ebft b\u1ecb", "Ph\u1ee5 ki\u1ec7n"};
        shopOpen = false;
        // Two tab names. shopTab starts at 0 on the first tab, and shopOpen starts false.
        shopTabs = new String[]{"H\u00e0ng h\u00f3a", "\u0110\u1ea1o c\u1ee5"};
        shopTab = 0;
        // 16 strings laid out as pairs at 2k and 2k + 1. Pair 0 is two empty strings. Pairs 1 to 4
        // each hold a title followed by a longer line. The last three pairs each repeat one string
        // in both slots.
        taskTexts = new String[]{"", "", "1 ng\u01b0\u1eddi kh\u1ecfi b\u1ecb nguy h\u1ea1i",
                "Nh\u00e0 th\u1ebf k\u1ef7 \u0111\u1ec3 ti\u1ebfp c\u1eadn \u0111\u1ec3 ti\u00eau di\u1ec7t k\u1ebb c\u01b0\u1edbp c\u01b0\u1edbp \u0111i Hejian!",
                "2 ng\u01b0\u1eddi kh\u1ecfi b\u1ecb nguy h\u1ea1i",
                "Nh\u00e0 th\u1ebf k\u1ef7 \u0111\u1ec3 ti\u1ebfp c\u1eadn \u0111\u1ec3 ti\u00eau di\u1ec7t k\u1ebb c\u01b0\u1edbp c\u01b0\u1edbp \u0111i Hejian!",
                "B\u1eafc Kinh thi",
                "Maple \u0111\u01b0\u1eddng c\u1ee7a ch\u00ednh ph\u1ee7 \u0111\u1ec3 l\u1ea1i nh\u1eefng k\u1ef7 lu\u1eadt th\u1ee7 \u0111\u00f4!",
                "Jinbangtiming",
                "V\u01b0\u1ee3t qua ki\u1ec3m tra. Examiner v\u1ed1n t\u00ecm ki\u1ebfm c\u00e1c gi\u00e1m kh\u1ea3o \u0111\u1ec3 tr\u1ea3 l\u1eddi c\u00e2u h\u1ecfi. !",
                "Kh\u1ea3o s\u00e1t nh\u1eefng k\u1ebb gi\u1ebft ng\u01b0\u1eddi",
                "Kh\u1ea3o s\u00e1t nh\u1eefng k\u1ebb gi\u1ebft ng\u01b0\u1eddi",
                "V\u1eadn \u0111\u1ed9ng h\u00e0nh lang Mo", "V\u1eadn \u0111\u1ed9ng h\u00e0nh lang Mo",
                "Aria c\u1ee9u", "Aria c\u1ee9u"};
        // Three flags, all false after construction.
        taskDone = new boolean[3];
        taskIndex = 0;
        taskShown = false;
        taskTimer = 0;
        taskState = 0;
        // Exit table per scene; each row holds one or two six-value entries
        int[][][] exits = new int[7][][];
        // Scene 0's three rows are identical single entries with only the first two values set; a
        // third value of 0 names no destination map.
        int[][] scene0 = new int[3][];
        int[] exit0_0 = new int[6];
        exit0_0[0] = 238;
        exit0_0[1] = 240;
        scene0[0] = exit0_0;
        int[] exit0_1 = new int[6];
        exit0_1[0] = 238;
        exit0_1[1] = 240;
        scene0[1] = exit0_1;
        int[] exit0_2 = new int[6];
        exit0_2[0] = 238;
        exit0_2[1] = 240;
        scene0[2] = exit0_2;
        exits[0] = scene0;
        // From scene 1 on, rows of twelve values hold two six-value entries, at offsets 0 and 6.
        // An entry's third value is a destination map id, and an entry that keeps 0 there leads
        // nowhere, like the second half of row 0 below.
        int[][] scene1 = new int[9][];
        // Row k of a chain scene generally stands for map 100 * s + k + 1. Row 0 (map 101) names
        // only 102, and row 1 (map 102) names 103 and 101.
        int[] exit1_0 = new int[12];
        exit1_0[0] = 479;
        exit1_0[1] = 303;
        exit1_0[2] = 102;
        exit1_0[5] = 303;
        exit1_0[7] = 303;
        exit1_0[9] = 1;
        scene1[0] = exit1_0;
        int[] exit1_1 = new int[12];
        exit1_1[0] = 717;
        exit1_1[1] = 303;
        exit1_1[2] = 103;
        exit1_1[5] = 239;
        exit1_1[7] = 303;
        exit1_1[8] = 101;
        exit1_1[9] = 1;
        exit1_1[10] = 480;
        exit1_1[11] = 303;
        scene1[1] = exit1_1;
        int[] exit1_2 = new int[12];
        exit1_2[0] = 958;
        exit1_2[1] = 303;
        exit1_2[2] = 104;
        exit1_2[5] = 591;
        exit1_2[7] = 239;
        exit1_2[8] = 102;
        exit1_2[9] = 1;
        exit1_2[10] = 720;
        exit1_2[11] = 303;
        scene1[2] = exit1_2;
        int[] exit1_3 = new int[12];
        exit1_3[0] = 477;
        exit1_3[1] = 220;
        exit1_3[2] = 105;
        exit1_3[5] = 303;
        exit1_3[7] = 591;
        exit1_3[8] = 103;
        exit1_3[9] = 1;
        exit1_3[10] = 960;
        exit1_3[11] = 303;
        scene1[3] = exit1_3;
        int[] exit1_4 = new int[12];
        exit1_4[0] = 477;
        exit1_4[1] = 262;
        exit1_4[2] = 106;
        exit1_4[5] = 431;
        exit1_4[7] = 303;
        exit1_4[8] = 104;
        exit1_4[9] = 1;
        exit1_4[10] = 480;
        exit1_4[11] = 255;
        scene1[4] = exit1_4;
        int[] exit1_5 = new int[12];
        exit1_5[0] = 718;
        exit1_5[1] = 219;
        exit1_5[2] = 107;
        exit1_5[5] = 303;
        exit1_5[7] = 431;
        exit1_5[8] = 105;
        exit1_5[9] = 1;
        exit1_5[10] = 480;
        exit1_5[11] = 303;
        scene1[5] = exit1_5;
        int[] exit1_6 = new int[12];
        exit1_6[0] = 958;
        exit1_6[1] = 185;
        exit1_6[2] = 108;
        exit1_6[5] = 303;
        exit1_6[7] = 303;
        exit1_6[8] = 106;
        exit1_6[9] = 1;
        exit1_6[10] = 720;
        exit1_6[11] = 255;
        scene1[6] = exit1_6;
        int[] exit1_7 = new int[12];
        exit1_7[0] = 718;
        exit1_7[1] = 265;
        exit1_7[7] = 303;
        exit1_7[8] = 107;
        exit1_7[9] = 1;
        exit1_7[10] = 960;
        exit1_7[11] = 223;
        scene1[7] = exit1_7;
        int[] exit1_8 = new int[12];
        exit1_8[0] = 958;
        exit1_8[1] = 303;
        exit1_8[2] = 104;
        exit1_8[5] = 591;
        exit1_8[7] = 239;
        exit1_8[8] = 102;
        exit1_8[9] = 1;
        exit1_8[10] = 720;
        exit1_8[11] = 303;
        scene1[8] = exit1_8;
        exits[1] = scene1;
        // Entries pair up across rows. Row 0's second entry is (480, 287, 202, 0, 0, 271) and row
        // 1's first entry is (0, 271, 201, 1, 480, 287), so each entry's last two values equal the
        // first two values of the entry that leads back. Among entries with a destination id, the
        // fourth value is 1 exactly when the first value is 0.
        int[][] scene2 = new int[15][];
        int[] exit2_0 = new int[12];
        // Row 0's first entry keeps destination 0, so only its second entry, leading to 202, names
        // a map.
        exit2_0[1] = 287;
        exit2_0[6] = 480;
        exit2_0[7] = 287;
        exit2_0[8] = 202;
        exit2_0[11] = 271;
        scene2[0] = exit2_0;
        int[] exit2_1 = new int[12];
        exit2_1[1] = 271;
        exit2_1[2] = 201;
        exit2_1[3] = 1;
        exit2_1[4] = 480;
        exit2_1[5] = 287;
        exit2_1[6] = 720;
        exit2_1[7] = 271;
        exit2_1[8] = 203;
        exit2_1[11] = 271;
        scene2[1] = exit2_1;
        int[] exit2_2 = new int[12];
        exit2_2[1] = 271;
        exit2_2[2] = 202;
        exit2_2[3] = 1;
        exit2_2[4] = 720;
        exit2_2[5] = 271;
        exit2_2[6] = 480;
        exit2_2[7] = 271;
        exit2_2[8] = 204;
        exit2_2[11] = 271;
        scene2[2] = exit2_2;
        int[] exit2_3 = new int[12];
        exit2_3[1] = 271;
        exit2_3[2] = 203;
        exit2_3[3] = 1;
        exit2_3[4] = 480;
        exit2_3[5] = 271;
        exit2_3[6] = 960;
        exit2_3[7] = 271;
        exit2_3[8] = 205;
        exit2_3[11] = 271;
        scene2[3] = exit2_3;
        int[] exit2_4 = new int[12];
        exit2_4[1] = 271;
        exit2_4[2] = 204;
        exit2_4[3] = 1;
        exit2_4[4] = 960;
        exit2_4[5] = 271;
        exit2_4[6] = 720;
        exit2_4[7] = 143;
        exit2_4[8] = 206;
        exit2_4[11] = 127;
        scene2[4] = exit2_4;
        int[] exit2_5 = new int[12];
        exit2_5[1] = 127;
        exit2_5[2] = 205;
        exit2_5[3] = 1;
        exit2_5[4] = 720;
        exit2_5[5] = 143;
        exit2_5[6] = 960;
        exit2_5[7] = 271;
        exit2_5[8] = 207;
        exit2_5[11] = 911;
        scene2[5] = exit2_5;
        int[] exit2_6 = new int[12];
        exit2_6[1] = 911;
        exit2_6[2] = 206;
        exit2_6[3] = 1;
        exit2_6[4] = 960;
        exit2_6[5] = 271;
        exit2_6[6] = 720;
        exit2_6[7] = 815;
        exit2_6[8] = 209;
        exit2_6[11] = 271;
        scene2[6] = exit2_6;
        // A six-value row holds a single entry, leading only to 207. Row 6's second entry names
        // 209, not 208.
        int[] exit2_7 = new int[6];
        exit2_7[0] = 720;
        exit2_7[1] = 271;
        exit2_7[2] = 207;
        exit2_7[5] = 79;
        scene2[7] = exit2_7;
        int[] exit2_8 = new int[12];
        exit2_8[1] = 271;
        exit2_8[2] = 207;
        exit2_8[3] = 1;
        exit2_8[4] = 720;
        exit2_8[5] = 815;
        exit2_8[6] = 720;
        exit2_8[7] = 271;
        exit2_8[8] = 210;
        exit2_8[11] = 271;
        scene2[8] = exit2_8;
        int[] exit2_9 = new int[12];
        exit2_9[1] = 271;
        exit2_9[2] = 209;
        exit2_9[3] = 1;
        exit2_9[4] = 720;
        exit2_9[5] = 271;
        exit2_9[6] = 480;
        exit2_9[7] = 271;
        exit2_9[8] = 211;
        exit2_9[11] = 527;
        scene2[9] = exit2_9;
        int[] exit2_10 = new int[12];
        exit2_10[1] = 527;
        exit2_10[2] = 210;
        exit2_10[3] = 1;
        exit2_10[4] = 480;
        exit2_10[5] = 271;
        exit2_10[6] = 720;
        exit2_10[7] = 207;
        exit2_10[8] = 212;
        exit2_10[11] = 95;
        scene2[10] = exit2_10;
        int[] exit2_11 = new int[12];
        exit2_11[1] = 95;
        exit2_11[2] = 211;
        exit2_11[3] = 1;
        exit2_11[4] = 720;
        exit2_11[5] = 207;
        exit2_11[7] = 911;
        exit2_11[8] = 213;
        exit2_11[9] = 1;
        exit2_11[10] = 480;
        exit2_11[11] = 175;
        scene2[11] = exit2_11;
        // Here the first entry starts at (480, 175) rather than at a first value of 0, so its
        // fourth value stays 0, in line with the rule above.
        int[] exit2_12 = new int[12];
        exit2_12[0] = 480;
        exit2_12[1] = 175;
        exit2_12[2] = 212;
        exit2_12[5] = 911;
        exit2_12[6] = 480;
        exit2_12[7] = 591;
        exit2_12[8] = 214;
        exit2_12[11] = 271;
        scene2[12] = exit2_12;
        int[] exit2_13 = new int[12];
        exit2_13[1] = 271;
        exit2_13[2] = 213;
        exit2_13[3] = 1;
        exit2_13[4] = 480;
        exit2_13[5] = 591;
        exit2_13[6] = 480;
        exit2_13[7] = 271;
        scene2[13] = exit2_13;
        // Rows 13 and 14 hold the same values, and neither second entry names a destination, so
        // scene 2's chain stops there.
        int[] exit2_14 = new int[12];
        exit2_14[1] = 271;
        exit2_14[2] = 213;
        exit2_14[3] = 1;
        exit2_14[4] = 480;
        exit2_14[5] = 591;
        exit2_14[6] = 480;
        exit2_14[7] = 271;
        scene2[14] = exit2_14;
        exits[2] = scene2;
        // Two identical single-entry rows with no destination id, laid out the same way as scene
        // 0.
        int[][] scene3 = new int[2][];
        int[] exit3_0 = new int[6];
        exit3_0[0] = 608;
        exit3_0[1] = 287;
        scene3[0] = exit3_0;
        int[] exit3_1 = new int[6];
        exit3_1[0] = 608;
        exit3_1[1] = 287;
        scene3[1] = exit3_1;
        exits[3] = scene3;
        // Scene 4 follows the chain layout of scene 2: row k's first entry leads to 400 + k and
        // its second to 402 + k. For example, row 1 names 401 and 403, and row 5 names 405 and
        // 407.
        int[][] scene4 = new int[15][];
        int[] exit4_0 = new int[12];
        exit4_0[1] = 271;
        exit4_0[6] = 480;
        exit4_0[7] = 271;
        exit4_0[8] = 402;
        exit4_0[11] = 271;
        scene4[0] = exit4_0;
        int[] exit4_1 = new int[12];
        exit4_1[1] = 271;
        exit4_1[2] = 401;
        exit4_1[3] = 1;
        exit4_1[4] = 480;
        exit4_1[5] = 271;
        exit4_1[6] = 480;
        exit4_1[7] = 271;
        exit4_1[8] = 403;
        exit4_1[11] = 271;
        scene4[1] = exit4_1;
        int[] exit4_2 = new int[12];
        exit4_2[1] = 271;
        exit4_2[2] = 402;
        exit4_2[3] = 1;
        exit4_2[4] = 480;
        exit4_2[5] = 271;
        exit4_2[6] = 720;
        exit4_2[7] = 271;
        exit4_2[8] = 404;
        exit4_2[11] = 271;
        scene4[2] = exit4_2;
        int[] exit4_3 = new int[12];
        exit4_3[1] = 271;
        exit4_3[2] = 403;
        exit4_3[3] = 1;
        exit4_3[4] = 720;
        exit4_3[5] = 271;
        exit4_3[6] = 720;
        exit4_3[7] = 175;
        exit4_3[8] = 405;
        exit4_3[11] = 175;
        scene4[3] = exit4_3;
        int[] exit4_4 = new int[12];
        exit4_4[1] = 175;
        exit4_4[2] = 404;
        exit4_4[3] = 1;
        exit4_4[4] = 720;
        exit4_4[5] = 175;
        exit4_4[6] = 720;
        exit4_4[7] = 271;
        exit4_4[8] = 406;
        exit4_4[11] = 911;
        scene4[4] = exit4_4;
        int[] exit4_5 = new int[12];
        exit4_5[1] = 911;
        exit4_5[2] = 405;
        exit4_5[3] = 1;
        exit4_5[4] = 720;
        exit4_5[5] = 271;
        exit4_5[6] = 480;
        exit4_5[7] = 447;
        exit4_5[8] = 407;
        exit4_5[11] = 239;
        scene4[5] = exit4_5;
        int[] exit4_6 = new int[12];
        exit4_6[1] = 239;
        exit4_6[2] = 406;
        exit4_6[3] = 1;
        exit4_6[4] = 480;
        exit4_6[5] = 447;
        exit4_6[6] = 1200;
        exit4_6[7] = 239;
        exit4_6[8] = 408;
        exit4_6[11] = 143;
        scene4[6] = exit4_6;
        int[] exit4_7 = new int[12];
        exit4_7[1] = 143;
        exit4_7[2] = 407;
        exit4_7[3] = 1;
        exit4_7[4] = 1200;
        exit4_7[5] = 239;
        exit4_7[6] = 720;
        exit4_7[7] = 911;
        exit4_7[8] = 409;
        exit4_7[11] = 271;
        scene4[7] = exit4_7;
        int[] exit4_8 = new int[12];
        exit4_8[1] = 271;
        exit4_8[2] = 408;
        exit4_8[3] = 1;
        exit4_8[4] = 720;
        exit4_8[5] = 911;
        exit4_8[6] = 480;
        exit4_8[7] = 175;
        exit4_8[8] = 410;
        exit4_8[11] = 271;
        scene4[8] = exit4_8;
        int[] exit4_9 = new int[12];
        exit4_9[1] = 271;
        exit4_9[2] = 409;
        exit4_9[3] = 1;
        exit4_9[4] = 480;
        exit4_9[5] = 175;
        exit4_9[6] = 960;
        exit4_9[7] = 271;
        exit4_9[8] = 411;
        exit4_9[11] = 271;
        scene4[9] = exit4_9;
        int[] exit4_10 = new int[12];
        exit4_10[1] = 271;
        exit4_10[2] = 410;
        exit4_10[3] = 1;
        exit4_10[4] = 960;
        exit4_10[5] = 271;
        exit4_10[6] = 720;
        exit4_10[7] = 271;
        exit4_10[8] = 412;
        exit4_10[11] = 255;
        scene4[10] = exit4_10;
        int[] exit4_11 = new int[12];
        exit4_11[1] = 255;
        exit4_11[2] = 411;
        exit4_11[3] = 1;
        exit4_11[4] = 720;
        exit4_11[5] = 271;
        exit4_11[6] = 720;
        exit4_11[7] = 255;
        exit4_11[8] = 413;
        exit4_11[11] = 287;
        scene4[11] = exit4_11;
        int[] exit4_12 = new int[12];
        exit4_12[1] = 287;
        exit4_12[2] = 412;
        exit4_12[3] = 1;
        exit4_12[4] = 720;
        exit4_12[5] = 255;
        exit4_12[6] = 960;
        exit4_12[7] = 287;
        exit4_12[8] = 414;
        exit4_12[11] = 271;
        scene4[12] = exit4_12;
        int[] exit4_13 = new int[12];
        exit4_13[1] = 271;
        exit4_13[2] = 413;
        exit4_13[3] = 1;
        exit4_13[4] = 960;
        exit4_13[5] = 287;
        exit4_13[6] = 720;
        exit4_13[7] = 271;
        exit4_13[8] = 415;
        exit4_13[11] = 271;
        scene4[13] = exit4_13;
        int[] exit4_14 = new int[12];
        exit4_14[1] = 271;
        exit4_14[2] = 414;
        exit4_14[3] = 1;
        exit4_14[4] = 720;
        exit4_14[5] = 271;
        exit4_14[6] = 480;
        exit4_14[7] = 271;
        scene4[14] = exit4_14;
        exits[4] = scene4;
        // 17 rows in the same chain layout; the second entry of row 16, the last row, names no
        // destination.
        int[][] scene5 = new int[17][];
        int[] exit5_0 = new int[12];
        exit5_0[1] = 271;
        exit5_0[6] = 480;
        exit5_0[7] = 271;
        exit5_0[8] = 502;
        exit5_0[11] = 271;
        scene5[0] = exit5_0;
        int[] exit5_1 = new int[12];
        exit5_1[1] = 271;
        exit5_1[2] = 501;
        exit5_1[3] = 1;
        exit5_1[4] = 480;
        exit5_1[5] = 271;
        exit5_1[6] = 480;
        exit5_1[7] = 271;
        exit5_1[8] = 503;
        exit5_1[11] = 191;
        scene5[1] = exit5_1;
        int[] exit5_2 = new int[12];
        exit5_2[1] = 191;
        exit5_2[2] = 502;
        exit5_2[3] = 1;
        exit5_2[4] = 480;
        exit5_2[5] = 271;
        exit5_2[6] = 720;
        exit5_2[7] = 191;
        exit5_2[8] = 504;
        exit5_2[11] = 591;
        scene5[2] = exit5_2;
        int[] exit5_3 = new int[12];
        exit5_3[1] = 591;
        exit5_3[2] = 503;
        exit5_3[3] = 1;
        exit5_3[4] = 720;
        exit5_3[5] = 191;
        exit5_3[6] = 320;
        exit5_3[7] = 239;
        exit5_3[8] = 505;
        exit5_3[11] = 271;
        scene5[3] = exit5_3;
        int[] exit5_4 = new int[12];
        exit5_4[1] = 271;
        exit5_4[2] = 504;
        exit5_4[3] = 1;
        exit5_4[4] = 320;
        exit5_4[5] = 239;
        exit5_4[6] = 720;
        exit5_4[7] = 271;
        exit5_4[8] = 506;
        exit5_4[11] = 271;
        scene5[4] = exit5_4;
        int[] exit5_5 = new int[12];
        exit5_5[1] = 271;
        exit5_5[2] = 505;
        exit5_5[3] = 1;
        exit5_5[4] = 720;
        exit5_5[5] = 271;
        exit5_5[6] = 960;
        exit5_5[7] = 271;
        exit5_5[8] = 507;
        exit5_5[11] = 271;
        scene5[5] = exit5_5;
        int[] exit5_6 = new int[12];
        exit5_6[1] = 271;
        exit5_6[2] = 506;
        exit5_6[3] = 1;
        exit5_6[4] = 960;
        exit5_6[5] = 271;
        exit5_6[6] = 720;
        exit5_6[7] = 271;
        exit5_6[8] = 508;
        exit5_6[11] = 239;
        scene5[6] = exit5_6;
        int[] exit5_7 = new int[12];
        exit5_7[1] = 239;
        exit5_7[2] = 507;
        exit5_7[3] = 1;
        exit5_7[4] = 720;
        exit5_7[5] = 271;
        exit5_7[6] = 480;
        exit5_7[7] = 911;
        exit5_7[8] = 510;
        exit5_7[11] = 239;
        scene5[7] = exit5_7;
        // Single-entry row leading only back to 508, while row 7's second entry names 510 and row
        // 9's first entry returns to 508.
        int[] exit5_8 = new int[6];
        exit5_8[0] = 480;
        exit5_8[1] = 271;
        exit5_8[2] = 508;
        exit5_8[5] = 911;
        scene5[8] = exit5_8;
        int[] exit5_9 = new int[12];
        exit5_9[1] = 239;
        exit5_9[2] = 508;
        exit5_9[3] = 1;
        exit5_9[4] = 480;
        exit5_9[5] = 911;
        exit5_9[6] = 720;
        exit5_9[7] = 239;
        exit5_9[8] = 511;
        exit5_9[11] = 271;
        scene5[9] = exit5_9;
        int[] exit5_10 = new int[12];
        exit5_10[1] = 271;
        exit5_10[2] = 510;
        exit5_10[3] = 1;
        exit5_10[4] = 720;
        exit5_10[5] = 239;
        exit5_10[6] = 720;
        exit5_10[7] = 271;
        exit5_10[8] = 512;
        exit5_10[11] = 239;
        scene5[10] = exit5_10;
        int[] exit5_11 = new int[12];
        exit5_11[1] = 239;
        exit5_11[2] = 511;
        exit5_11[3] = 1;
        exit5_11[4] = 720;
        exit5_11[5] = 271;
        exit5_11[6] = 960;
        exit5_11[7] = 239;
        exit5_11[8] = 513;
        exit5_11[11] = 175;
        scene5[11] = exit5_11;
        int[] exit5_12 = new int[12];
        exit5_12[1] = 175;
        exit5_12[2] = 512;
        exit5_12[3] = 1;
        exit5_12[4] = 960;
        exit5_12[5] = 239;
        exit5_12[6] = 720;
        exit5_12[7] = 271;
        exit5_12[8] = 514;
        exit5_12[11] = 591;
        scene5[12] = exit5_12;
        int[] exit5_13 = new int[12];
        exit5_13[1] = 591;
        exit5_13[2] = 513;
        exit5_13[3] = 1;
        exit5_13[4] = 720;
        exit5_13[5] = 271;
        exit5_13[6] = 720;
        exit5_13[7] = 175;
        exit5_13[8] = 515;
        exit5_13[11] = 271;
        scene5[13] = exit5_13;
        int[] exit5_14 = new int[12];
        exit5_14[1] = 271;
        exit5_14[2] = 514;
        exit5_14[3] = 1;
        exit5_14[4] = 720;
        exit5_14[5] = 175;
        exit5_14[6] = 720;
        exit5_14[7] = 271;
        exit5_14[8] = 516;
        exit5_14[11] = 271;
        scene5[14] = exit5_14;
        int[] exit5_15 = new int[12];
        exit5_15[1] = 271;
        exit5_15[2] = 515;
        exit5_15[3] = 1;
        exit5_15[4] = 720;
        exit5_15[5] = 271;
        exit5_15[6] = 720;
        exit5_15[7] = 271;
        exit5_15[8] = 517;
        exit5_15[11] = 271;
        scene5[15] = exit5_15;
        int[] exit5_16 = new int[12];
        exit5_16[1] = 271;
        exit5_16[2] = 516;
        exit5_16[3] = 1;
        exit5_16[4] = 720;
        exit5_16[5] = 271;
        exit5_16[6] = 480;
        exit5_16[7] = 271;
        scene5[16] = exit5_16;
        exits[5] = scene5;
        // 23 rows mixing both entry shapes. Some rows start with a non-zero first value and link
        // onward through their second entry with a fourth value of 1; rows 19 to 22 are four
        // copies of one single-entry row leading to 620.
        int[][] scene6 = new int[23][];
        int[] exit6_0 = new int[12];
        exit6_0[0] = 480;
        exit6_0[1] = 271;
        exit6_0[7] = 239;
        exit6_0[8] = 602;
        exit6_0[9] = 1;
        exit6_0[10] = 960;
        exit6_0[11] = 239;
        scene6[0] = exit6_0;
        int[] exit6_1 = new int[12];
        exit6_1[0] = 960;
        exit6_1[1] = 239;
        exit6_1[2] = 601;
        exit6_1[5] = 239;
        exit6_1[7] = 239;
        exit6_1[8] = 603;
        exit6_1[9] = 1;
        exit6_1[10] = 480;
        exit6_1[11] = 207;
        scene6[1] = exit6_1;
        int[] exit6_2 = new int[12];
        exit6_2[0] = 480;
        exit6_2[1] = 207;
        exit6_2[2] = 602;
        exit6_2[5] = 239;
        exit6_2[6] = 480;
        exit6_2[7] = 671;
        exit6_2[8] = 604;
        exit6_2[11] = 271;
        scene6[2] = exit6_2;
        int[] exit6_3 = new int[12];
        exit6_3[1] = 271;
        exit6_3[2] = 603;
        exit6_3[3] = 1;
        exit6_3[4] = 480;
        exit6_3[5] = 671;
        exit6_3[6] = 1200;
        exit6_3[7] = 223;
        exit6_3[8] = 605;
        exit6_3[11] = 143;
        scene6[3] = exit6_3;
        int[] exit6_4 = new int[12];
        exit6_4[1] = 143;
        exit6_4[2] = 604;
        exit6_4[3] = 1;
        exit6_4[4] = 1200;
        exit6_4[5] = 223;
        exit6_4[7] = 671;
        exit6_4[8] = 606;
        exit6_4[9] = 1;
        exit6_4[10] = 1200;
        exit6_4[11] = 159;
        scene6[4] = exit6_4;
        int[] exit6_5 = new int[12];
        exit6_5[0] = 1200;
        exit6_5[1] = 159;
        exit6_5[2] = 605;
        exit6_5[5] = 671;
        exit6_5[7] = 239;
        exit6_5[8] = 607;
        exit6_5[9] = 1;
        exit6_5[10] = 480;
        exit6_5[11] = 207;
        scene6[5] = exit6_5;
        int[] exit6_6 = new int[12];
        exit6_6[0] = 480;
        exit6_6[1] = 207;
        exit6_6[2] = 606;
        exit6_6[5] = 239;
        exit6_6[7] = 671;
        exit6_6[8] = 608;
        exit6_6[9] = 1;
        exit6_6[10] = 1920;
        exit6_6[11] = 129;
        scene6[6] = exit6_6;
        int[] exit6_7 = new int[12];
        exit6_7[0] = 1920;
        exit6_7[1] = 129;
        exit6_7[2] = 607;
        exit6_7[5] = 671;
        exit6_7[7] = 319;
        exit6_7[8] = 609;
        exit6_7[9] = 1;
        exit6_7[10] = 480;
        exit6_7[11] = 671;
        scene6[7] = exit6_7;
        int[] exit6_8 = new int[12];
        exit6_8[0] = 480;
        exit6_8[1] = 671;
        exit6_8[2] = 608;
        exit6_8[5] = 319;
        exit6_8[7] = 207;
        exit6_8[8] = 610;
        exit6_8[9] = 1;
        exit6_8[10] = 1920;
        exit6_8[11] = 223;
        scene6[8] = exit6_8;
        int[] exit6_9 = new int[12];
        exit6_9[0] = 1920;
        exit6_9[1] = 223;
        exit6_9[2] = 609;
        exit6_9[5] = 207;
        exit6_9[7] = 223;
        exit6_9[8] = 611;
        exit6_9[9] = 1;
        exit6_9[10] = 1200;
        exit6_9[11] = 175;
        scene6[9] = exit6_9;
        int[] exit6_10 = new int[12];
        exit6_10[0] = 1200;
        exit6_10[1] = 175;
        exit6_10[2] = 610;
        exit6_10[5] = 223;
        exit6_10[7] = 271;
        exit6_10[8] = 612;
        exit6_10[9] = 1;
        exit6_10[10] = 480;
        exit6_10[11] = 911;
        scene6[10] = exit6_10;
        int[] exit6_11 = new int[12];
        exit6_11[0] = 480;
        exit6_11[1] = 911;
        exit6_11[2] = 611;
        exit6_11[5] = 271;
        exit6_11[6] = 480;
        exit6_11[7] = 95;
        exit6_11[8] = 613;
        exit6_11[11] = 271;
        scene6[11] = exit6_11;
        int[] exit6_12 = new int[12];
        exit6_12[1] = 271;
        exit6_12[2] = 612;
        exit6_12[3] = 1;
        exit6_12[4] = 480;
        exit6_12[5] = 95;
        exit6_12[6] = 1200;
        exit6_12[7] = 255;
        exit6_12[8] = 614;
        exit6_12[11] = 271;
        scene6[12] = exit6_12;
        int[] exit6_13 = new int[12];
        exit6_13[1] = 271;
        exit6_13[2] = 613;
        exit6_13[3] = 1;
        exit6_13[4] = 1200;
        exit6_13[5] = 255;
        exit6_13[6] = 1200;
        exit6_13[7] = 271;
        exit6_13[8] = 615;
        exit6_13[11] = 1231;
        scene6[13] = exit6_13;
        int[] exit6_14 = new int[12];
        exit6_14[1] = 1231;
        exit6_14[2] = 614;
        exit6_14[3] = 1;
        exit6_14[4] = 1200;
        exit6_14[5] = 271;
        exit6_14[7] = 95;
        exit6_14[8] = 617;
        exit6_14[9] = 1;
        exit6_14[10] = 720;
        exit6_14[11] = 271;
        scene6[14] = exit6_14;
        // Single entry whose first value is 0, so its fourth value is 1; it leads to 615. No row
        // of this scene names 616 as a destination, and row 14 links 615 on to 617.
        int[] exit6_15 = new int[6];
        exit6_15[1] = 271;
        exit6_15[2] = 615;
        exit6_15[3] = 1;
        exit6_15[4] = 240;
        exit6_15[5] = 431;
        scene6[15] = exit6_15;
        int[] exit6_16 = new int[12];
        exit6_16[0] = 720;
        exit6_16[1] = 271;
        exit6_16[2] = 615;
        exit6_16[5] = 95;
        exit6_16[7] = 271;
        exit6_16[8] = 618;
        exit6_16[9] = 1;
        exit6_16[10] = 480;
        exit6_16[11] = 159;
        scene6[16] = exit6_16;
        int[] exit6_17 = new int[12];
        exit6_17[0] = 480;
        exit6_17[1] = 159;
        exit6_17[2] = 617;
        exit6_17[5] = 271;
        exit6_17[7] = 911;
        exit6_17[8] = 619;
        exit6_17[9] = 1;
        exit6_17[10] = 720;
        exit6_17[11] = 271;
        scene6[17] = exit6_17;
        int[] exit6_18 = new int[12];
        exit6_18[0] = 720;
        exit6_18[1] = 271;
        exit6_18[2] = 618;
        exit6_18[5] = 911;
        exit6_18[7] = 271;
        exit6_18[8] = 620;
        exit6_18[9] = 1;
        exit6_18[10] = 1200;
        exit6_18[11] = 1231;
        scene6[18] = exit6_18;
        // Rows 19 to 22 each have one entry whose last two values are (0, 271), ending scene 6's
        // table.
        int[] exit6_19 = new int[6];
        exit6_19[0] = 1200;
        exit6_19[1] = 1231;
        exit6_19[2] = 620;
        exit6_19[5] = 271;
        scene6[19] = exit6_19;
        int[] exit6_20 = new int[6];
        exit6_20[0] = 1200;
        exit6_20[1] = 1231;
        exit6_20[2] = 620;
        exit6_20[5] = 271;
        scene6[20] = exit6_20;
        int[] exit6_21 = new int[6];
        exit6_21[0] = 1200;
        exit6_21[1] = 1231;
        exit6_21[2] = 620;
        exit6_21[5] = 271;
        scene6[21] = exit6_21;
        int[] exit6_22 = new int[6];
        exit6_22[0] = 1200;
        exit6_22[1] = 1231;
        exit6_22[2] = 620;
        exit6_22[5] = 271;
        scene6[22] = exit6_22;
        exits[6] = scene6;
        // Published only once all seven scene tables are built; exitIndex and exitTimer then start
        // at 0.
        sceneExits = exits;
        exitIndex = 0;
        exitTimer = 0;
        // First row lists map ids; the following rows describe objects placed on them
        int[][] objects = new int[9][];
        // Eight map ids, so rows 1 to 8 below belong to them in order: row 1 to map 104 and row 8
        // to map 408.
        objects[0] = new int[]{104, 107, 205, 206, 207, 212, 407, 408};
        // Ten values form two five-value records, at offsets 0 and 5. Each record's first value is
        // never set here, so it stays 0 in every row of this table.
        int[] object1 = new int[10];
        object1[1] = 357;
        object1[2] = 591;
        object1[3] = 1;
        object1[6] = 462;
        object1[7] = 591;
        object1[8] = 5;
        object1[9] = 60;
        objects[1] = object1;
        int[] object2 = new int[10];
        object2[1] = 95;
        object2[2] = 97;
        object2[6] = 156;
        object2[7] = 97;
        object2[8] = 1;
        objects[2] = object2;
        // Five values form one record, for map 205.
        int[] object3 = new int[5];
        object3[1] = 19;
        object3[2] = 96;
        object3[3] = 1;
        objects[3] = object3;
        // Map 206's record sets only two values; the other three stay 0.
        int[] object4 = new int[5];
        object4[1] = 33;
        object4[2] = 271;
        objects[4] = object4;
        int[] object5 = new int[10];
        object5[1] = 48;
        object5[2] = 78;
        object5[3] = 2;
        object5[6] = 701;
        object5[7] = 78;
        object5[8] = 5;
        object5[9] = 80;
        objects[5] = object5;
        // Map 207's single record sets all four of its last values: 456, 205, 5 and 80.
        int[] object6 = new int[5];
        object6[1] = 456;
        object6[2] = 205;
        object6[3] = 5;
        object6[4] = 80;
        objects[6] = object6;
        int[] object7 = new int[5];
        object7[1] = 1169;
        object7[2] = 239;
        object7[3] = 4;
        objects[7] = object7;
        // Map 408 has two records. The second record leaves its final value at 0, while the first
        // sets all four of its last values.
        int[] object8 = new int[10];
        object8[1] = 696;
        object8[2] = 301;
        object8[3] = 5;
        object8[4] = 80;
        object8[6] = 699;
        object8[7] = 173;
        object8[8] = 3;
        objects[8] = object8;
        // objectState, objectIndex and objectTimer below all start at 0 once the table is
        // assigned.
        sceneObjects = objects;
        objectState = 0;
        objectIndex = 0;
        objectTimer = 0;
        // Six labels in display order for the main menu, with the selection starting on the first
        // one.
        mainMenuItems = new String[]{"Ch\u01a1i", "C\u00e0i \u0111\u1eb7t game", "Tr\u1ee3 gi\u00fap", "Th\u00f4ng tin",
                "Th\u00eam Tr\u00f2 ch\u01a1i", "Tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i"};
        mainMenuIndex = 0;
        mainMenuScroll = 0;
        mainMenuFrame = 0;
        mainMenuTick = 0;
        mainMenuState = 0;
        // Static call, made once each time a GameScreen is built. It runs after every table above
        // exists and before the menu sound starts.
        PurchaseManager.loadState();
        // Last step of construction, so the menu sound starts only after all state is set and
        // purchase state is loaded. It uses this instance's own player, so a second GameScreen
        // would start the sound again on a new player.
        soundPlayer.play("menu", true, 1);
    }
}
