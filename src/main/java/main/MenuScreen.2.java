/*
 * Sets up the menu screen canvas by filling every field with fixed data. That data covers quiz
 * questions with their answer indexes, the labels of the title menu and the in-game menu,
 * equipment and item category names, quest text pairs, and nested integer tables for seven stages.
 * The constructor only stores these tables; it reads none of them. The sound player is created
 * first. The last two steps read the saved record through SaveData and load the "menu" track, so
 * both run after every field below has its value.
 */
package main;
import javax.microedition.lcdui.Image;
import unnamed.FontSizes;
import unnamed.MusicPlayer;

/**
 * Because it extends BaseCanvas, the superclass constructor runs before any assignment in this
 * constructor. Implementing FontSizes lets the class use that interface's members without
 * qualification.
 */
public final class MenuScreen extends BaseCanvas implements FontSizes {

    /**
     * This is the one public field. It is created as the constructor's first step, so it is
     * non-null by the time load is called at the end.
     */
    public MusicPlayer soundPlayer;
    /**
     * Sized for twelve images. Java fills the array with nulls, and this constructor loads no
     * image into it.
     */
    private Image[] animImages;
    private String authorName;
    /**
     * Twenty groups of five strings. Each group is a question marked with the 问： prefix, followed
     * by its four options. Question k starts at index 5k and its options sit at 5k+1 to 5k+4; for
     * k = 2 that is the question at 10 and the options at 11 to 14.
     */
    private String[] dialogTexts;
    /**
     * Holds one value per quiz question, so its length of 20 must match the number of five-string
     * groups in dialogTexts.
     */
    private int[] answerChoices;
    /**
     * This field and the next three start at zero in the constructor.
     */
    private int questionIndex;
    private int mapY;
    private int answerCount;
    private int correctCount;
    /**
     * Three strings: a heading line followed by two game titles written in title brackets.
     */
    private String[] downloadOptions;
    /**
     * Seven rows of ids. Row r holds values in the r*100 range, except row 0, which holds only 1.
     * The row lengths are 1, 8, 16, 1, 2, 2 and 20; row 4, for example, is {401, 402}.
     */
    private int[][] levelIds;
    /**
     * Seven two-int pairs, the same count as the rows of levelIds and the stage tables in mapData.
     */
    private int[][] collisionMap;
    /**
     * Thirty-five entries. Each is the first id of one levelIds row (1, 101, 201, 301, 401, 501 or
     * 601); for example, entry 1 is 201, which equals levelIds[2][0].
     */
    private int[] layerOffsets;
    private int buyQuantity;
    private byte cameraY2;
    private int cursorIndex;
    /**
     * Six labels for the in-game menu: shop, character info, skill learning, weapons and gear,
     * items, and quest goals.
     */
    private String[] menuItems;
    private int itemCursor;
    private int category;
    /**
     * Four int slots, all zero after construction.
     */
    private int[] itemSlots;
    private int cursor;
    private int equipPage;
    /**
     * Three category labels: weapon, gear and accessory.
     */
    private String[] categoryNames;
    private boolean dialogClosed;
    /**
     * Two labels, for items and for props.
     */
    private String[] itemCategories;
    private int itemCategoryIndex;
    /**
     * Sixteen strings read as pairs of a short title and its longer text. Pair k sits at indexes
     * 2k and 2k+1; for example, pair 1 is indexes 2 and 3.
     */
    private String[] dialogTexts2;
    /**
     * One flag for each of three slots; all are false after construction.
     */
    private boolean[] archiveExists;
    private int buyCount;
    private boolean battleActive;
    private int battleTurn;
    private byte animState;
    /**
     * Seven stage tables, indexed like levelIds. Each stage is an array of rows, and every row is
     * an int[6] or an int[12].
     */
    private int[][][] mapData;
    private int eventMode;
    private int lineIndex;
    /**
     * Nine rows. Row 0 lists eight ids, and rows 1 to 8 are eight rows of five or ten ints.
     */
    private int[][] enemyPositions;
    private byte flashFrame;
    private int messageTimer;
    private int blinkTick;
    /**
     * Despite its name, this holds the six title-menu labels: start game, settings, help, about,
     * more games and exit.
     */
    private String[] equipNames;
    private int animTick;
    private int equipCount;
    private int blinkTick2;
    private int inventoryCursor;
    private int bgmPlaying;

    /**
     * Assigns every field in turn, building the nested tables row by row before storing them. It
     * then makes two external calls, and these must stay last so they see a fully set-up object.
     */
    public MenuScreen() {
        // Must come before the final load call, which uses this object.
        this.soundPlayer = new MusicPlayer();
        byte[] bytes = {1, 2, 3, 5, 5, 6, 7, 8};
        // Every slot starts as null, so code that draws from this array needs the images loaded
        // first.
        this.animImages = new Image[12];
        this.authorName = "JiXiaoLan";
        // The literal must keep exactly five strings per question. Adding or dropping one string
        // shifts every later question off its group of five and out of step with answerChoices.
        // Options repeat across questions, for example the same name in several groups, and each
        // repeat is a separate entry.
        this.dialogTexts = new String[]{"问：床前明月光，下一句是什么？", "碧血洗银枪", "爷我睡得香", "疑是地上霜", "司马光砸缸", "问：鹅、鹅、鹅，下一句是什么？", "曲项向天歌", "红掌拨清波", "寂寞在唱歌", "去毛上蒸锅", "问：锄禾日当午，下一句是什么？", "回家卖豆腐", "汗滴禾下土", "上山打老虎", "黄河入海流", "问：日照香炉生紫烟，下一句是什么？", "轻舟已过万重山", "一行白鹭上青天", "夜半钟声到客船", "遥看瀑布挂前川", "问：南朝四百八十寺，下一句是什么？", "多少楼台烟雨中", "一个和尚一口钟", "水村山郭酒旗风", "家祭无忘告乃翁", "问：天龙八部的作者是谁？", "金庸", "古龙", "梁羽生", "李白", "问：哪个不属于四大名著？", "三国演义", "水浒传", "金瓶梅", "西游记", "问：乾隆的父亲是谁？", "康熙", "雍正", "多尔衮", "皇太极", "问：谁被称为西毒？", "欧阳峰", "洪七公", "一灯", "黄药师", "问：关羽的武器是什么？", "丈八蛇矛", "方天画戟", "AK47", "青龙偃月刀", "问：下面哪个是武将？", "郭嘉", "杜甫", "纪晓岚", "典韦", "问：下面哪个是文臣？", "纪晓岚", "尉迟敬德", "鳌拜", "岳飞", "问：啸天犬是谁的宠物？", "二郎神", "孙悟空", "观音菩萨", "猪八戒", "问：一公斤棉花和一斤铁哪个重？", "一样重", "棉花重", "铁重", "都不重", "问：谁被称为千古第一贪官？", "纪晓岚", "包拯", "刘墉", "和珅", "问：阅微草堂是谁的书房？", "和珅", "乾隆", "刘墉", "纪晓岚", "问：明朝的开国皇帝是谁？", "李自成", "猪悟能", "朱元璋", "朱允炆", "问：诸葛亮字什么？", "孔明", "公谨", "青云", "云长", "问：纪晓岚擅长使用什么武器？", "纪大烟袋", "狼牙棒", "龙泉宝剑", "判官笔", "问：历史上谁跑得最快", "纪晓岚", "小月", "曹操", "莫愁"};
        // Only the nonzero answers are written below. Questions 1, 4, 5, 8, 11, 12, 17 and 18 keep
        // Java's default of 0, so every value stays within 0 to 3, the range of four options.
        int[] answers = new int[20];
        // Question 0 occupies dialogTexts[0] to [4]. Its stored value 2 is within the four-option
        // range, as are the values 1 and 3 used below.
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
        // The array is stored only after all twelve assignments, so it is complete once the
        // constructor finishes.
        this.answerChoices = answers;
        this.questionIndex = 0;
        this.mapY = 0;
        this.answerCount = 0;
        this.correctCount = 0;
        this.downloadOptions = new String[]{"精品游戏推荐", "《少林II》", "《情剑天涯》"};
        // Row 2 has sixteen entries, so its length is longer than the number of distinct ids in
        // the 201 to 214 range.
        this.levelIds = new int[][]{{1}, {101, 102, 103, 104, 105, 106, 107, 108}, {201, 202, 203, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212, 213, 214}, {301}, {401, 402}, {501, 502}, {601, 602, 603, 604, 605, 606, 607, 608, 609, 610, 611, 612, 613, 614, 615, 616, 617, 618, 619, 620}};
        this.collisionMap = new int[][]{{53, 200}, {139, 209}, {42, 132}, {108, 107}, {151, 143}, {144, 54}, {48, 55}};
        // Each value is a row's base id; matching them against levelIds[r][0] for r from 0 to 6
        // ties every entry to one stage row.
        this.layerOffsets = new int[]{1, 201, 1, 1, 101, 101, 101, 101, 1, 101, 201, 201, 1, 201, 301, 301, 301, 301, 201, 401, 401, 501, 401, 301, 401, 501, 501, 401, 601, 501, 601, 601, 601, 601, 501};
        this.buyQuantity = 0;
        this.cameraY2 = 0;
        this.cursorIndex = 0;
        this.menuItems = new String[]{"游戏商城", "人物信息", "招式学习", "武器装备", "物品道具", "任务目标"};
        String[] labels = {"秘籍", "人物信息", "特殊技能", "装备", "道具", "任务查询", "天降财神", "金币对换"};
        this.itemCursor = 0;
        this.category = 0;
        // The length of 4 fixes how many slots any index into this array may use (0 to 3).
        this.itemSlots = new int[4];
        this.cursor = 0;
        this.equipPage = 0;
        this.categoryNames = new String[]{"武器", "装备", "饰品"};
        this.dialogClosed = false;
        this.itemCategories = new String[]{"物品", "道具"};
        this.itemCategoryIndex = 0;
        // The first pair sits at indexes 0 and 1; the titled pairs begin at index 2. With sixteen
        // strings there are eight pairs, 0 to 7.
        this.dialogTexts2 = new String[]{"", "", "为民除害1", "离开纪府到达河间铲除前来抢劫的山贼！", "为民除害2", "离开纪府到达河间铲除前来抢劫的山贼！", "进京赶考", "离开纪府通过枫林道前往京城！", "金榜题名", "金榜题名。前往京城寻找考官回答考官的问题。！", "调查真凶", "调查真凶", "游说莫愁", "游说莫愁", "解救晓月", "解救晓月"};
        this.archiveExists = new boolean[3];
        this.buyCount = 0;
        this.battleActive = false;
        this.battleTurn = 0;
        this.animState = 0;
        // Seven stages, filled one at a time below. Row arrays are new int[6] or new int[12], so
        // any index not assigned holds 0.
        int[][][] map = new int[7][][];
        // Stage 0 has three identical six-int rows; only indexes 0 and 1 are set, to 320 and 208.
        int[][] stage0 = new int[3][];
        int[] stage0Row0 = new int[6];
        stage0Row0[0] = 320;
        stage0Row0[1] = 208;
        stage0[0] = stage0Row0;
        int[] stage0Row1 = new int[6];
        stage0Row1[0] = 320;
        stage0Row1[1] = 208;
        stage0[1] = stage0Row1;
        int[] stage0Row2 = new int[6];
        stage0Row2[0] = 320;
        stage0Row2[1] = 208;
        stage0[2] = stage0Row2;
        map[0] = stage0;
        // In stage 1, each row's index 5 equals the next row's index 7. For example, row 1 has 239
        // at index 5 and row 2 has 239 at index 7. Index 2 runs 102, 103, 104 and so on, and index
        // 8 runs 101, 102, 103, so both stay inside the 1xx range of levelIds[1]. Editing one
        // row's value without its neighbour breaks this pairing.
        int[][] stage1 = new int[9][];
        // Indexes 3, 4 and 6 are never set in this row, so they stay 0; index 9 is 1.
        int[] stage1Row0 = new int[12];
        stage1Row0[0] = 479;
        stage1Row0[1] = 303;
        stage1Row0[2] = 102;
        stage1Row0[5] = 303;
        stage1Row0[7] = 303;
        stage1Row0[9] = 1;
        stage1[0] = stage1Row0;
        int[] stage1Row1 = new int[12];
        stage1Row1[0] = 717;
        stage1Row1[1] = 303;
        stage1Row1[2] = 103;
        stage1Row1[5] = 239;
        stage1Row1[7] = 303;
        stage1Row1[8] = 101;
        stage1Row1[9] = 1;
        // Indexes 10 and 11 are first set from this row onward; row 0 leaves them 0.
        stage1Row1[10] = 480;
        stage1Row1[11] = 303;
        stage1[1] = stage1Row1;
        int[] stage1Row2 = new int[12];
        stage1Row2[0] = 958;
        stage1Row2[1] = 303;
        stage1Row2[2] = 104;
        stage1Row2[5] = 591;
        stage1Row2[7] = 239;
        stage1Row2[8] = 102;
        stage1Row2[9] = 1;
        stage1Row2[10] = 720;
        stage1Row2[11] = 303;
        stage1[2] = stage1Row2;
        int[] stage1Row3 = new int[12];
        stage1Row3[0] = 477;
        stage1Row3[1] = 220;
        stage1Row3[2] = 105;
        stage1Row3[5] = 303;
        stage1Row3[7] = 591;
        stage1Row3[8] = 103;
        stage1Row3[9] = 1;
        stage1Row3[10] = 960;
        stage1Row3[11] = 303;
        stage1[3] = stage1Row3;
        int[] stage1Row4 = new int[12];
        stage1Row4[0] = 477;
        stage1Row4[1] = 262;
        stage1Row4[2] = 106;
        stage1Row4[5] = 431;
        stage1Row4[7] = 303;
        stage1Row4[8] = 104;
        stage1Row4[9] = 1;
        stage1Row4[10] = 480;
        stage1Row4[11] = 255;
        stage1[4] = stage1Row4;
        int[] stage1Row5 = new int[12];
        stage1Row5[0] = 718;
        stage1Row5[1] = 219;
        stage1Row5[2] = 107;
        stage1Row5[5] = 303;
        stage1Row5[7] = 431;
        stage1Row5[8] = 105;
        stage1Row5[9] = 1;
        stage1Row5[10] = 480;
        stage1Row5[11] = 303;
        stage1[5] = stage1Row5;
        int[] stage1Row6 = new int[12];
        stage1Row6[0] = 958;
        stage1Row6[1] = 185;
        stage1Row6[2] = 108;
        stage1Row6[5] = 303;
        stage1Row6[7] = 303;
        stage1Row6[8] = 106;
        stage1Row6[9] = 1;
        stage1Row6[10] = 720;
        stage1Row6[11] = 255;
        stage1[6] = stage1Row6;
        int[] stage1Row7 = new int[12];
        stage1Row7[0] = 718;
        stage1Row7[1] = 265;
        stage1Row7[7] = 303;
        stage1Row7[8] = 107;
        stage1Row7[9] = 1;
        stage1Row7[10] = 960;
        stage1Row7[11] = 223;
        stage1[7] = stage1Row7;
        int[] stage1Row8 = new int[12];
        stage1Row8[0] = 958;
        stage1Row8[1] = 303;
        stage1Row8[2] = 104;
        stage1Row8[5] = 591;
        stage1Row8[7] = 239;
        stage1Row8[8] = 102;
        stage1Row8[9] = 1;
        stage1Row8[10] = 720;
        stage1Row8[11] = 303;
        stage1[8] = stage1Row8;
        map[1] = stage1;
        // In stage 2, a row's indexes 6 and 7 reappear as the next row's indexes 4 and 5, and its
        // index 11 reappears as the next row's index 1. For example, row 0 ends 480, 287, …, 271,
        // and row 1 begins with 271 at index 1 and 480, 287 at 4 and 5. Index 2 runs 201, 202, 203
        // and so on, while index 8 is usually two higher (row 3 has 203 and 205).
        int[][] stage2 = new int[15][];
        int[] stage2Row0 = new int[12];
        // Index 0 and indexes 2 to 5 stay 0 here. This first row fills only its index 1 and the
        // second half, so it has no 2xx value at index 2.
        stage2Row0[1] = 287;
        stage2Row0[6] = 480;
        stage2Row0[7] = 287;
        stage2Row0[8] = 202;
        stage2Row0[11] = 271;
        stage2[0] = stage2Row0;
        int[] stage2Row1 = new int[12];
        stage2Row1[1] = 271;
        stage2Row1[2] = 201;
        stage2Row1[3] = 1;
        stage2Row1[4] = 480;
        stage2Row1[5] = 287;
        stage2Row1[6] = 720;
        stage2Row1[7] = 271;
        stage2Row1[8] = 203;
        stage2Row1[11] = 271;
        stage2[1] = stage2Row1;
        int[] stage2Row2 = new int[12];
        stage2Row2[1] = 271;
        stage2Row2[2] = 202;
        stage2Row2[3] = 1;
        stage2Row2[4] = 720;
        stage2Row2[5] = 271;
        stage2Row2[6] = 480;
        stage2Row2[7] = 271;
        stage2Row2[8] = 204;
        stage2Row2[11] = 271;
        stage2[2] = stage2Row2;
        int[] stage2Row3 = new int[12];
        stage2Row3[1] = 271;
        stage2Row3[2] = 203;
        stage2Row3[3] = 1;
        stage2Row3[4] = 480;
        stage2Row3[5] = 271;
        stage2Row3[6] = 960;
        stage2Row3[7] = 271;
        stage2Row3[8] = 205;
        stage2Row3[11] = 271;
        stage2[3] = stage2Row3;
        int[] stage2Row4 = new int[12];
        stage2Row4[1] = 271;
        stage2Row4[2] = 204;
        stage2Row4[3] = 1;
        stage2Row4[4] = 960;
        stage2Row4[5] = 271;
        stage2Row4[6] = 720;
        stage2Row4[7] = 143;
        stage2Row4[8] = 206;
        stage2Row4[11] = 127;
        stage2[4] = stage2Row4;
        int[] stage2Row5 = new int[12];
        stage2Row5[1] = 127;
        stage2Row5[2] = 205;
        stage2Row5[3] = 1;
        stage2Row5[4] = 720;
        stage2Row5[5] = 143;
        stage2Row5[6] = 960;
        stage2Row5[7] = 271;
        stage2Row5[8] = 207;
        stage2Row5[11] = 911;
        stage2[5] = stage2Row5;
        int[] stage2Row6 = new int[12];
        stage2Row6[1] = 911;
        stage2Row6[2] = 206;
        stage2Row6[3] = 1;
        stage2Row6[4] = 960;
        stage2Row6[5] = 271;
        stage2Row6[6] = 720;
        stage2Row6[7] = 815;
        stage2Row6[8] = 209;
        stage2Row6[11] = 271;
        stage2[6] = stage2Row6;
        // A six-int row has no second half. Only indexes 0, 1, 2 and 5 are set (720, 271, 207,
        // 79); the rest stay 0.
        int[] stage2Row7 = new int[6];
        stage2Row7[0] = 720;
        stage2Row7[1] = 271;
        stage2Row7[2] = 207;
        stage2Row7[5] = 79;
        stage2[7] = stage2Row7;
        int[] stage2Row8 = new int[12];
        stage2Row8[1] = 271;
        stage2Row8[2] = 207;
        stage2Row8[3] = 1;
        stage2Row8[4] = 720;
        stage2Row8[5] = 815;
        stage2Row8[6] = 720;
        stage2Row8[7] = 271;
        stage2Row8[8] = 210;
        stage2Row8[11] = 271;
        stage2[8] = stage2Row8;
        int[] stage2Row9 = new int[12];
        stage2Row9[1] = 271;
        stage2Row9[2] = 209;
        stage2Row9[3] = 1;
        stage2Row9[4] = 720;
        stage2Row9[5] = 271;
        stage2Row9[6] = 480;
        stage2Row9[7] = 271;
        stage2Row9[8] = 211;
        stage2Row9[11] = 527;
        stage2[9] = stage2Row9;
        int[] stage2Row10 = new int[12];
        stage2Row10[1] = 527;
        stage2Row10[2] = 210;
        stage2Row10[3] = 1;
        stage2Row10[4] = 480;
        stage2Row10[5] = 271;
        stage2Row10[6] = 720;
        stage2Row10[7] = 207;
        stage2Row10[8] = 212;
        stage2Row10[11] = 95;
        stage2[10] = stage2Row10;
        int[] stage2Row11 = new int[12];
        stage2Row11[1] = 95;
        stage2Row11[2] = 211;
        stage2Row11[3] = 1;
        stage2Row11[4] = 720;
        stage2Row11[5] = 207;
        stage2Row11[7] = 911;
        stage2Row11[8] = 213;
        stage2Row11[9] = 1;
        stage2Row11[10] = 480;
        stage2Row11[11] = 175;
        stage2[11] = stage2Row11;
        int[] stage2Row12 = new int[12];
        stage2Row12[0] = 480;
        stage2Row12[1] = 175;
        stage2Row12[2] = 212;
        stage2Row12[5] = 911;
        stage2Row12[6] = 480;
        stage2Row12[7] = 591;
        stage2Row12[8] = 214;
        stage2Row12[11] = 271;
        stage2[12] = stage2Row12;
        int[] stage2Row13 = new int[12];
        stage2Row13[1] = 271;
        stage2Row13[2] = 213;
        stage2Row13[3] = 1;
        stage2Row13[4] = 480;
        stage2Row13[5] = 591;
        stage2Row13[6] = 480;
        stage2Row13[7] = 271;
        // Rows 13 and 14 leave indexes 8 to 10 at 0 while still filling indexes 1 to 7 and 11.
        stage2[13] = stage2Row13;
        int[] stage2Row14 = new int[12];
        stage2Row14[1] = 271;
        stage2Row14[2] = 213;
        stage2Row14[3] = 1;
        stage2Row14[4] = 480;
        stage2Row14[5] = 591;
        stage2Row14[6] = 480;
        stage2Row14[7] = 271;
        stage2[14] = stage2Row14;
        map[2] = stage2;
        // Stage 3 has two identical six-int rows with only 608 and 287 set, in the same layout as
        // stage 0.
        int[][] stage3 = new int[2][];
        int[] stage3Row0 = new int[6];
        stage3Row0[0] = 608;
        stage3Row0[1] = 287;
        stage3[0] = stage3Row0;
        int[] stage3Row1 = new int[6];
        stage3Row1[0] = 608;
        stage3Row1[1] = 287;
        stage3[1] = stage3Row1;
        map[3] = stage3;
        // Stage 4 follows stage 2's chaining: each row's indexes 6 and 7 recur as the next row's 4
        // and 5, and index 11 recurs as the next row's index 1. For example, row 3 ends with 720,
        // 175 at 6 and 7 and 175 at 11, and row 4 starts with 175 at index 1 and 720, 175 at 4 and
        // 5. Index 2 runs 401 to 414.
        int[][] stage4 = new int[15][];
        int[] stage4Row0 = new int[12];
        stage4Row0[1] = 271;
        stage4Row0[6] = 480;
        stage4Row0[7] = 271;
        stage4Row0[8] = 402;
        stage4Row0[11] = 271;
        stage4[0] = stage4Row0;
        int[] stage4Row1 = new int[12];
        stage4Row1[1] = 271;
        stage4Row1[2] = 401;
        stage4Row1[3] = 1;
        stage4Row1[4] = 480;
        stage4Row1[5] = 271;
        stage4Row1[6] = 480;
        stage4Row1[7] = 271;
        stage4Row1[8] = 403;
        stage4Row1[11] = 271;
        stage4[1] = stage4Row1;
        int[] stage4Row2 = new int[12];
        stage4Row2[1] = 271;
        stage4Row2[2] = 402;
        stage4Row2[3] = 1;
        stage4Row2[4] = 480;
        stage4Row2[5] = 271;
        stage4Row2[6] = 720;
        stage4Row2[7] = 271;
        stage4Row2[8] = 404;
        stage4Row2[11] = 271;
        stage4[2] = stage4Row2;
        int[] stage4Row3 = new int[12];
        stage4Row3[1] = 271;
        stage4Row3[2] = 403;
        stage4Row3[3] = 1;
        stage4Row3[4] = 720;
        stage4Row3[5] = 271;
        stage4Row3[6] = 720;
        stage4Row3[7] = 175;
        stage4Row3[8] = 405;
        stage4Row3[11] = 175;
        stage4[3] = stage4Row3;
        int[] stage4Row4 = new int[12];
        stage4Row4[1] = 175;
        stage4Row4[2] = 404;
        stage4Row4[3] = 1;
        stage4Row4[4] = 720;
        stage4Row4[5] = 175;
        stage4Row4[6] = 720;
        stage4Row4[7] = 271;
        stage4Row4[8] = 406;
        stage4Row4[11] = 911;
        stage4[4] = stage4Row4;
        int[] stage4Row5 = new int[12];
        stage4Row5[1] = 911;
        stage4Row5[2] = 405;
        stage4Row5[3] = 1;
        stage4Row5[4] = 720;
        stage4Row5[5] = 271;
        stage4Row5[6] = 480;
        stage4Row5[7] = 447;
        stage4Row5[8] = 407;
        stage4Row5[11] = 239;
        stage4[5] = stage4Row5;
        int[] stage4Row6 = new int[12];
        stage4Row6[1] = 239;
        stage4Row6[2] = 406;
        stage4Row6[3] = 1;
        stage4Row6[4] = 480;
        stage4Row6[5] = 447;
        // At 1200, this value is larger than the 480 to 960 seen at index 6 so far. It is carried
        // into row 7's index 4, as the chaining requires.
        stage4Row6[6] = 1200;
        stage4Row6[7] = 239;
        stage4Row6[8] = 408;
        stage4Row6[11] = 143;
        stage4[6] = stage4Row6;
        int[] stage4Row7 = new int[12];
        stage4Row7[1] = 143;
        stage4Row7[2] = 407;
        stage4Row7[3] = 1;
        stage4Row7[4] = 1200;
        stage4Row7[5] = 239;
        stage4Row7[6] = 720;
        stage4Row7[7] = 911;
        stage4Row7[8] = 409;
        stage4Row7[11] = 271;
        stage4[7] = stage4Row7;
        int[] stage4Row8 = new int[12];
        stage4Row8[1] = 271;
        stage4Row8[2] = 408;
        stage4Row8[3] = 1;
        stage4Row8[4] = 720;
        stage4Row8[5] = 911;
        stage4Row8[6] = 480;
        stage4Row8[7] = 175;
        stage4Row8[8] = 410;
        stage4Row8[11] = 271;
        stage4[8] = stage4Row8;
        int[] stage4Row9 = new int[12];
        stage4Row9[1] = 271;
        stage4Row9[2] = 409;
        stage4Row9[3] = 1;
        stage4Row9[4] = 480;
        stage4Row9[5] = 175;
        stage4Row9[6] = 960;
        stage4Row9[7] = 271;
        stage4Row9[8] = 411;
        stage4Row9[11] = 271;
        stage4[9] = stage4Row9;
        int[] stage4Row10 = new int[12];
        stage4Row10[1] = 271;
        stage4Row10[2] = 410;
        stage4Row10[3] = 1;
        stage4Row10[4] = 960;
        stage4Row10[5] = 271;
        stage4Row10[6] = 720;
        stage4Row10[7] = 271;
        stage4Row10[8] = 412;
        stage4Row10[11] = 255;
        stage4[10] = stage4Row10;
        int[] stage4Row11 = new int[12];
        stage4Row11[1] = 255;
        stage4Row11[2] = 411;
        stage4Row11[3] = 1;
        stage4Row11[4] = 720;
        stage4Row11[5] = 271;
        stage4Row11[6] = 720;
        stage4Row11[7] = 255;
        stage4Row11[8] = 413;
        stage4Row11[11] = 287;
        stage4[11] = stage4Row11;
        int[] stage4Row12 = new int[12];
        stage4Row12[1] = 287;
        stage4Row12[2] = 412;
        stage4Row12[3] = 1;
        stage4Row12[4] = 720;
        stage4Row12[5] = 255;
        stage4Row12[6] = 960;
        stage4Row12[7] = 287;
        stage4Row12[8] = 414;
        stage4Row12[11] = 271;
        stage4[12] = stage4Row12;
        int[] stage4Row13 = new int[12];
        stage4Row13[1] = 271;
        stage4Row13[2] = 413;
        stage4Row13[3] = 1;
        stage4Row13[4] = 960;
        stage4Row13[5] = 287;
        stage4Row13[6] = 720;
        stage4Row13[7] = 271;
        stage4Row13[8] = 415;
        stage4Row13[11] = 271;
        stage4[13] = stage4Row13;
        int[] stage4Row14 = new int[12];
        stage4Row14[1] = 271;
        stage4Row14[2] = 414;
        stage4Row14[3] = 1;
        stage4Row14[4] = 720;
        stage4Row14[5] = 271;
        stage4Row14[6] = 480;
        stage4Row14[7] = 271;
        stage4[14] = stage4Row14;
        map[4] = stage4;
        // Stage 5 has seventeen rows with the same chaining. For example, row 2 ends with 720, 191
        // at 6 and 7 and 591 at 11, and row 3 begins with 591 at index 1 and 720, 191 at indexes 4
        // and 5.
        int[][] stage5 = new int[17][];
        int[] stage5Row0 = new int[12];
        stage5Row0[1] = 271;
        stage5Row0[6] = 480;
        stage5Row0[7] = 271;
        stage5Row0[8] = 502;
        stage5Row0[11] = 271;
        stage5[0] = stage5Row0;
        int[] stage5Row1 = new int[12];
        stage5Row1[1] = 271;
        stage5Row1[2] = 501;
        stage5Row1[3] = 1;
        stage5Row1[4] = 480;
        stage5Row1[5] = 271;
        stage5Row1[6] = 480;
        stage5Row1[7] = 271;
        stage5Row1[8] = 503;
        stage5Row1[11] = 191;
        stage5[1] = stage5Row1;
        int[] stage5Row2 = new int[12];
        stage5Row2[1] = 191;
        stage5Row2[2] = 502;
        stage5Row2[3] = 1;
        stage5Row2[4] = 480;
        stage5Row2[5] = 271;
        stage5Row2[6] = 720;
        stage5Row2[7] = 191;
        stage5Row2[8] = 504;
        stage5Row2[11] = 591;
        stage5[2] = stage5Row2;
        int[] stage5Row3 = new int[12];
        stage5Row3[1] = 591;
        stage5Row3[2] = 503;
        stage5Row3[3] = 1;
        stage5Row3[4] = 720;
        stage5Row3[5] = 191;
        stage5Row3[6] = 320;
        stage5Row3[7] = 239;
        stage5Row3[8] = 505;
        stage5Row3[11] = 271;
        stage5[3] = stage5Row3;
        int[] stage5Row4 = new int[12];
        stage5Row4[1] = 271;
        stage5Row4[2] = 504;
        stage5Row4[3] = 1;
        stage5Row4[4] = 320;
        stage5Row4[5] = 239;
        stage5Row4[6] = 720;
        stage5Row4[7] = 271;
        stage5Row4[8] = 506;
        stage5Row4[11] = 271;
        stage5[4] = stage5Row4;
        int[] stage5Row5 = new int[12];
        stage5Row5[1] = 271;
        stage5Row5[2] = 505;
        stage5Row5[3] = 1;
        stage5Row5[4] = 720;
        stage5Row5[5] = 271;
        stage5Row5[6] = 960;
        stage5Row5[7] = 271;
        stage5Row5[8] = 507;
        stage5Row5[11] = 271;
        stage5[5] = stage5Row5;
        int[] stage5Row6 = new int[12];
        stage5Row6[1] = 271;
        stage5Row6[2] = 506;
        stage5Row6[3] = 1;
        stage5Row6[4] = 960;
        stage5Row6[5] = 271;
        stage5Row6[6] = 720;
        stage5Row6[7] = 271;
        stage5Row6[8] = 508;
        stage5Row6[11] = 239;
        stage5[6] = stage5Row6;
        int[] stage5Row7 = new int[12];
        stage5Row7[1] = 239;
        stage5Row7[2] = 507;
        stage5Row7[3] = 1;
        stage5Row7[4] = 720;
        stage5Row7[5] = 271;
        stage5Row7[6] = 480;
        stage5Row7[7] = 911;
        // Index 8 here is 510, not the 509 the running pattern would give, and row 9's index 2 is
        // 508.
        stage5Row7[8] = 510;
        stage5Row7[11] = 239;
        stage5[7] = stage5Row7;
        // A six-int row set only at indexes 0, 1, 2 and 5. Its 480, 271 repeat row 7's indexes 6
        // and 7.
        int[] stage5Row8 = new int[6];
        stage5Row8[0] = 480;
        stage5Row8[1] = 271;
        stage5Row8[2] = 508;
        stage5Row8[5] = 911;
        stage5[8] = stage5Row8;
        int[] stage5Row9 = new int[12];
        stage5Row9[1] = 239;
        stage5Row9[2] = 508;
        stage5Row9[3] = 1;
        stage5Row9[4] = 480;
        stage5Row9[5] = 911;
        stage5Row9[6] = 720;
        stage5Row9[7] = 239;
        stage5Row9[8] = 511;
        stage5Row9[11] = 271;
        stage5[9] = stage5Row9;
        int[] stage5Row10 = new int[12];
        stage5Row10[1] = 271;
        stage5Row10[2] = 510;
        stage5Row10[3] = 1;
        stage5Row10[4] = 720;
        stage5Row10[5] = 239;
        stage5Row10[6] = 720;
        stage5Row10[7] = 271;
        stage5Row10[8] = 512;
        stage5Row10[11] = 239;
        stage5[10] = stage5Row10;
        int[] stage5Row11 = new int[12];
        stage5Row11[1] = 239;
        stage5Row11[2] = 511;
        stage5Row11[3] = 1;
        stage5Row11[4] = 720;
        stage5Row11[5] = 271;
        stage5Row11[6] = 960;
        stage5Row11[7] = 239;
        stage5Row11[8] = 513;
        stage5Row11[11] = 175;
        stage5[11] = stage5Row11;
        int[] stage5Row12 = new int[12];
        stage5Row12[1] = 175;
        stage5Row12[2] = 512;
        stage5Row12[3] = 1;
        stage5Row12[4] = 960;
        stage5Row12[5] = 239;
        stage5Row12[6] = 720;
        stage5Row12[7] = 271;
        stage5Row12[8] = 514;
        stage5Row12[11] = 591;
        stage5[12] = stage5Row12;
        int[] stage5Row13 = new int[12];
        stage5Row13[1] = 591;
        stage5Row13[2] = 513;
        stage5Row13[3] = 1;
        stage5Row13[4] = 720;
        stage5Row13[5] = 271;
        stage5Row13[6] = 720;
        stage5Row13[7] = 175;
        stage5Row13[8] = 515;
        stage5Row13[11] = 271;
        stage5[13] = stage5Row13;
        int[] stage5Row14 = new int[12];
        stage5Row14[1] = 271;
        stage5Row14[2] = 514;
        stage5Row14[3] = 1;
        stage5Row14[4] = 720;
        stage5Row14[5] = 175;
        stage5Row14[6] = 720;
        stage5Row14[7] = 271;
        stage5Row14[8] = 516;
        stage5Row14[11] = 271;
        stage5[14] = stage5Row14;
        int[] stage5Row15 = new int[12];
        stage5Row15[1] = 271;
        stage5Row15[2] = 515;
        stage5Row15[3] = 1;
        stage5Row15[4] = 720;
        stage5Row15[5] = 271;
        stage5Row15[6] = 720;
        stage5Row15[7] = 271;
        stage5Row15[8] = 517;
        stage5Row15[11] = 271;
        stage5[15] = stage5Row15;
        int[] stage5Row16 = new int[12];
        stage5Row16[1] = 271;
        stage5Row16[2] = 516;
        stage5Row16[3] = 1;
        stage5Row16[4] = 720;
        stage5Row16[5] = 271;
        stage5Row16[6] = 480;
        stage5Row16[7] = 271;
        stage5[16] = stage5Row16;
        map[5] = stage5;
        // Stage 6 has twenty-three rows and uses the stage 1 style of chaining. Each row's indexes
        // 10 and 11 recur as the next row's indexes 0 and 1, and its index 7 recurs as the next
        // row's index 5. For example, row 0 ends 960, 239 and row 1 starts 960, 239, with 239 at
        // index 5.
        int[][] stage6 = new int[23][];
        int[] stage6Row0 = new int[12];
        stage6Row0[0] = 480;
        stage6Row0[1] = 271;
        stage6Row0[7] = 239;
        stage6Row0[8] = 602;
        stage6Row0[9] = 1;
        stage6Row0[10] = 960;
        stage6Row0[11] = 239;
        stage6[0] = stage6Row0;
        int[] stage6Row1 = new int[12];
        stage6Row1[0] = 960;
        stage6Row1[1] = 239;
        stage6Row1[2] = 601;
        stage6Row1[5] = 239;
        stage6Row1[7] = 239;
        stage6Row1[8] = 603;
        stage6Row1[9] = 1;
        stage6Row1[10] = 480;
        stage6Row1[11] = 207;
        stage6[1] = stage6Row1;
        int[] stage6Row2 = new int[12];
        stage6Row2[0] = 480;
        stage6Row2[1] = 207;
        stage6Row2[2] = 602;
        // From this row to row 3, the chain switches to the stage 2 style. Indexes 6 and 7 (480,
        // 671) move to row 3's indexes 4 and 5, and index 11 (271) moves to row 3's index 1.
        stage6Row2[5] = 239;
        stage6Row2[6] = 480;
        stage6Row2[7] = 671;
        stage6Row2[8] = 604;
        stage6Row2[11] = 271;
        stage6[2] = stage6Row2;
        int[] stage6Row3 = new int[12];
        stage6Row3[1] = 271;
        stage6Row3[2] = 603;
        stage6Row3[3] = 1;
        stage6Row3[4] = 480;
        stage6Row3[5] = 671;
        stage6Row3[6] = 1200;
        stage6Row3[7] = 223;
        stage6Row3[8] = 605;
        stage6Row3[11] = 143;
        stage6[3] = stage6Row3;
        int[] stage6Row4 = new int[12];
        stage6Row4[1] = 143;
        stage6Row4[2] = 604;
        stage6Row4[3] = 1;
        stage6Row4[4] = 1200;
        stage6Row4[5] = 223;
        stage6Row4[7] = 671;
        stage6Row4[8] = 606;
        stage6Row4[9] = 1;
        stage6Row4[10] = 1200;
        stage6Row4[11] = 159;
        stage6[4] = stage6Row4;
        int[] stage6Row5 = new int[12];
        stage6Row5[0] = 1200;
        stage6Row5[1] = 159;
        stage6Row5[2] = 605;
        stage6Row5[5] = 671;
        stage6Row5[7] = 239;
        stage6Row5[8] = 607;
        stage6Row5[9] = 1;
        stage6Row5[10] = 480;
        stage6Row5[11] = 207;
        stage6[5] = stage6Row5;
        int[] stage6Row6 = new int[12];
        stage6Row6[0] = 480;
        stage6Row6[1] = 207;
        stage6Row6[2] = 606;
        stage6Row6[5] = 239;
        stage6Row6[7] = 671;
        stage6Row6[8] = 608;
        stage6Row6[9] = 1;
        // This 1920 is larger than any index-10 value in earlier stages, and the chaining carries
        // it into row 7's index 0.
        stage6Row6[10] = 1920;
        stage6Row6[11] = 129;
        stage6[6] = stage6Row6;
        int[] stage6Row7 = new int[12];
        stage6Row7[0] = 1920;
        stage6Row7[1] = 129;
        stage6Row7[2] = 607;
        stage6Row7[5] = 671;
        stage6Row7[7] = 319;
        stage6Row7[8] = 609;
        stage6Row7[9] = 1;
        stage6Row7[10] = 480;
        stage6Row7[11] = 671;
        stage6[7] = stage6Row7;
        int[] stage6Row8 = new int[12];
        stage6Row8[0] = 480;
        stage6Row8[1] = 671;
        stage6Row8[2] = 608;
        stage6Row8[5] = 319;
        stage6Row8[7] = 207;
        stage6Row8[8] = 610;
        stage6Row8[9] = 1;
        stage6Row8[10] = 1920;
        stage6Row8[11] = 223;
        stage6[8] = stage6Row8;
        int[] stage6Row9 = new int[12];
        stage6Row9[0] = 1920;
        stage6Row9[1] = 223;
        stage6Row9[2] = 609;
        stage6Row9[5] = 207;
        stage6Row9[7] = 223;
        stage6Row9[8] = 611;
        stage6Row9[9] = 1;
        stage6Row9[10] = 1200;
        stage6Row9[11] = 175;
        stage6[9] = stage6Row9;
        int[] stage6Row10 = new int[12];
        stage6Row10[0] = 1200;
        stage6Row10[1] = 175;
        stage6Row10[2] = 610;
        stage6Row10[5] = 223;
        stage6Row10[7] = 271;
        stage6Row10[8] = 612;
        stage6Row10[9] = 1;
        stage6Row10[10] = 480;
        stage6Row10[11] = 911;
        stage6[10] = stage6Row10;
        int[] stage6Row11 = new int[12];
        stage6Row11[0] = 480;
        stage6Row11[1] = 911;
        stage6Row11[2] = 611;
        stage6Row11[5] = 271;
        stage6Row11[6] = 480;
        stage6Row11[7] = 95;
        stage6Row11[8] = 613;
        stage6Row11[11] = 271;
        stage6[11] = stage6Row11;
        int[] stage6Row12 = new int[12];
        stage6Row12[1] = 271;
        stage6Row12[2] = 612;
        stage6Row12[3] = 1;
        stage6Row12[4] = 480;
        stage6Row12[5] = 95;
        stage6Row12[6] = 1200;
        stage6Row12[7] = 255;
        stage6Row12[8] = 614;
        stage6Row12[11] = 271;
        stage6[12] = stage6Row12;
        int[] stage6Row13 = new int[12];
        stage6Row13[1] = 271;
        stage6Row13[2] = 613;
        stage6Row13[3] = 1;
        stage6Row13[4] = 1200;
        stage6Row13[5] = 255;
        stage6Row13[6] = 1200;
        stage6Row13[7] = 271;
        stage6Row13[8] = 615;
        stage6Row13[11] = 1231;
        stage6[13] = stage6Row13;
        int[] stage6Row14 = new int[12];
        stage6Row14[1] = 1231;
        stage6Row14[2] = 614;
        stage6Row14[3] = 1;
        stage6Row14[4] = 1200;
        stage6Row14[5] = 271;
        stage6Row14[7] = 95;
        stage6Row14[8] = 617;
        stage6Row14[9] = 1;
        stage6Row14[10] = 720;
        stage6Row14[11] = 271;
        stage6[14] = stage6Row14;
        // A six-int row with indexes 1 to 5 set and index 0 left at 0. Its index 2 repeats row
        // 14's 615 rather than continuing the sequence.
        int[] stage6Row15 = new int[6];
        stage6Row15[1] = 271;
        stage6Row15[2] = 615;
        stage6Row15[3] = 1;
        stage6Row15[4] = 240;
        stage6Row15[5] = 431;
        stage6[15] = stage6Row15;
        int[] stage6Row16 = new int[12];
        stage6Row16[0] = 720;
        stage6Row16[1] = 271;
        stage6Row16[2] = 615;
        stage6Row16[5] = 95;
        stage6Row16[7] = 271;
        stage6Row16[8] = 618;
        stage6Row16[9] = 1;
        stage6Row16[10] = 480;
        stage6Row16[11] = 159;
        stage6[16] = stage6Row16;
        int[] stage6Row17 = new int[12];
        stage6Row17[0] = 480;
        stage6Row17[1] = 159;
        stage6Row17[2] = 617;
        stage6Row17[5] = 271;
        stage6Row17[7] = 911;
        stage6Row17[8] = 619;
        stage6Row17[9] = 1;
        stage6Row17[10] = 720;
        stage6Row17[11] = 271;
        stage6[17] = stage6Row17;
        int[] stage6Row18 = new int[12];
        stage6Row18[0] = 720;
        stage6Row18[1] = 271;
        stage6Row18[2] = 618;
        stage6Row18[5] = 911;
        stage6Row18[7] = 271;
        stage6Row18[8] = 620;
        stage6Row18[9] = 1;
        stage6Row18[10] = 1200;
        stage6Row18[11] = 1231;
        stage6[18] = stage6Row18;
        // Rows 19 to 22 are six-int rows with the same four values, each repeating row 18's 1200,
        // 1231 at indexes 0 and 1.
        int[] stage6Row19 = new int[6];
        stage6Row19[0] = 1200;
        stage6Row19[1] = 1231;
        stage6Row19[2] = 620;
        stage6Row19[5] = 271;
        stage6[19] = stage6Row19;
        int[] stage6Row20 = new int[6];
        stage6Row20[0] = 1200;
        stage6Row20[1] = 1231;
        stage6Row20[2] = 620;
        stage6Row20[5] = 271;
        stage6[20] = stage6Row20;
        int[] stage6Row21 = new int[6];
        stage6Row21[0] = 1200;
        stage6Row21[1] = 1231;
        stage6Row21[2] = 620;
        stage6Row21[5] = 271;
        stage6[21] = stage6Row21;
        int[] stage6Row22 = new int[6];
        stage6Row22[0] = 1200;
        stage6Row22[1] = 1231;
        stage6Row22[2] = 620;
        stage6Row22[5] = 271;
        stage6[22] = stage6Row22;
        map[6] = stage6;
        // Stored only after all seven stages are built, so the whole table is in place once the
        // constructor returns.
        this.mapData = map;
        this.eventMode = 0;
        this.lineIndex = 0;
        // The nine rows are built below. Row 0 is a list of ids, and rows 1 to 8 are the eight
        // number rows that follow it, matching the eight ids in row 0 by count.
        int[][] enemies = new int[9][];
        // These ids come from the same hundreds ranges as the mapData entries at index 2 or 8. For
        // example, 104 is stage 1 row 2's index 2, and 407 is stage 4 row 5's index 8.
        enemies[0] = new int[]{104, 107, 205, 206, 207, 212, 407, 408};
        // Ten-int rows read as two five-int groups, indexes 0 to 4 and 5 to 9. Index 0 and index 5
        // are never set in any of rows 1 to 8, so they stay 0.
        int[] enemyRow1 = new int[10];
        enemyRow1[1] = 357;
        enemyRow1[2] = 591;
        enemyRow1[3] = 1;
        enemyRow1[6] = 462;
        enemyRow1[7] = 591;
        enemyRow1[8] = 5;
        enemyRow1[9] = 60;
        enemies[1] = enemyRow1;
        int[] enemyRow2 = new int[10];
        enemyRow2[1] = 95;
        enemyRow2[2] = 97;
        enemyRow2[6] = 156;
        enemyRow2[7] = 97;
        enemyRow2[8] = 1;
        enemies[2] = enemyRow2;
        // A five-int row, shorter than its ten-int neighbours, with only indexes 1 to 3 set.
        int[] enemyRow3 = new int[5];
        enemyRow3[1] = 19;
        enemyRow3[2] = 96;
        enemyRow3[3] = 1;
        enemies[3] = enemyRow3;
        int[] enemyRow4 = new int[5];
        enemyRow4[1] = 33;
        enemyRow4[2] = 271;
        // Index 3 is left at 0 in this row, unlike rows 3 and 5 to 8, which set it to a small
        // value.
        enemies[4] = enemyRow4;
        int[] enemyRow5 = new int[10];
        enemyRow5[1] = 48;
        enemyRow5[2] = 78;
        enemyRow5[3] = 2;
        enemyRow5[6] = 701;
        enemyRow5[7] = 78;
        enemyRow5[8] = 5;
        enemyRow5[9] = 80;
        enemies[5] = enemyRow5;
        int[] enemyRow6 = new int[5];
        enemyRow6[1] = 456;
        enemyRow6[2] = 205;
        enemyRow6[3] = 5;
        enemyRow6[4] = 80;
        enemies[6] = enemyRow6;
        int[] enemyRow7 = new int[5];
        enemyRow7[1] = 1169;
        enemyRow7[2] = 239;
        enemyRow7[3] = 4;
        enemies[7] = enemyRow7;
        int[] enemyRow8 = new int[10];
        enemyRow8[1] = 696;
        enemyRow8[2] = 301;
        enemyRow8[3] = 5;
        enemyRow8[4] = 80;
        enemyRow8[6] = 699;
        enemyRow8[7] = 173;
        enemyRow8[8] = 3;
        enemies[8] = enemyRow8;
        // Rows 1 to 8 hold small values (1 to 5) at index 3 or 8 and larger ones (60 or 80) at
        // index 4 or 9. Every stored row keeps the five-int group width.
        this.enemyPositions = enemies;
        this.flashFrame = 0;
        this.messageTimer = 0;
        this.blinkTick = 0;
        // The title-menu labels, in display order from start game through exit.
        this.equipNames = new String[]{"开始游戏", "游戏设置", "游戏帮助", "游戏关于", "更多游戏", "退出游戏"};
        this.animTick = 0;
        this.equipCount = 0;
        this.blinkTick2 = 0;
        this.inventoryCursor = 0;
        this.bgmPlaying = 0;
        // Runs only after every field above is assigned, so any state it sets up comes after these
        // defaults.
        SaveData.loadRecord();
        // The last step. soundPlayer was created in the first line, so this call never runs on a
        // null player.
        this.soundPlayer.load("menu", true, 1);
    }
}
