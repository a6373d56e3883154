/*
 * Holds the data of a menu screen built on GameState2: loaded images, cursors, timers, counters,
 * flags, and fixed tables of names and layout numbers. Most fields are static, so their values are
 * shared by every MenuScreen instance and last as long as the class stays loaded, while the
 * instance fields belong to one screen object. The static initializer fills the setting labels and
 * the archive slot once, when the class is first initialized. startNumberDisplay is the one
 * operation shown; it resets the shared timers that go with the number display.
 */
package main;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.DataLoader;
import unnamed.DialogPanel;
import unnamed.FontSizes;
import unnamed.GraphicsUtil;
import unnamed.MusicPlayer;
import unnamed.NinePatchRenderer;
import unnamed.TileMap;

/**
 * Because it implements FontSizes, any constants declared in that interface can be used here
 * without qualification.
 */
public class MenuScreen extends GameState2 implements FontSizes {

    /**
     * Created once during class initialization and shared by all instances, since it is static.
     */
    private static SaveData resourceLoader = new SaveData();
    /**
     * An instance field, so each MenuScreen constructs its own MusicPlayer, unlike the shared
     * static objects around it.
     */
    public MusicPlayer soundPlayer = new MusicPlayer();
    /**
     * Public and static, so any class can read or replace this one shared object.
     */
    public static Camera camera = new Camera();
    public static Image[] mapActorImages;
    private Image bgImage;
    private Image[] charImages;
    private Image backgroundImage2;
    private Image buttonImage2;
    private Image avatarImage;
    private Image extraImage;
    private Image buttonImage;
    private Image iconImage;
    private Image headImage;
    private static Image headImage2;
    private Image moneyImage;
    private Image attributeImage;
    private Image frameImage;
    /**
     * These arrays are sized when they are declared (1, 2, 2 and 2 slots), and every slot stays
     * null until assigned, so drawing from an unfilled slot gets null.
     */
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
    private static Image backgroundImage;
    private static Image cachedImage;
    /**
     * Twenty-two slots, indices 0 to 21, all null at first.
     */
    private static Image[] splashImages = new Image[22];
    private static Image bboxImage;
    private static Image introImageB;
    private static Image introImageC;
    private static Image dialogBoxImage;
    private static Image iconStrip;
    public static boolean gameRunning = false;
    public static int saveMenuStep;
    private static int[] keyCodes = { 39, 1, 2, 3, 4, 5, 35, 36 };
    
    private static int comboCount;
    
    /**
     * Both timers start at 0; startNumberDisplay sets idleTimer back to 0 and comboTimer to 10.
     */
    private static int idleTimer = 0;
    private static int comboTimer = 0;
    
    private static int[] flags;
    private static int selectedIndex;
    private static int enabledCount;
    private static byte menuPage;
    private static int dialogState;
    private static boolean numberVisible = false;
    private static boolean blockInput = false;
    private int exitState = 0;
    private Image avatarImage2;
    private int loadStep;
    private static int animFrame = 0;
    private Image[] cgImages;
    private String authorName;
    static boolean deathDialogOpen = false;
    private String[] quizTexts;
    private int[] answerChoices;
    private int questionIndex;
    private int answerCursor;
    private int answerCount;
    private int correctCount;
    private String[] downloadOptions;
    private String[] itemNames;
    private static String[] saveChoices;
    private String[] scenarioNames;
    private Image[] buttonLabelImages;
    private static int hpValue = 0;
    private static int mpValue = 0;
    private static int goldValue = 0;
    static int sceneStep = 0;
    static int transitionPhase = 0;
    static byte cutsceneFlag = 0;
    
    static byte moveDir = 0;
    static boolean tintShown = false;
    static int tintRed = 0;
    static int tintGreen = 0;
    static int tintBlue = 0;
    static int currentNode;
    /**
     * Five flags, all false until set.
     */
    private static boolean[] taskDone = new boolean[5];
    
    /**
     * A jagged table of seven rows with lengths 1, 8, 14, 1, 15, 16 and 20, so the valid second
     * index depends on the first. For example, locationNames[3] has only index 0, while
     * locationNames[6] goes up to 19. In each longer row, the later entries repeat the row's first
     * string with a numeric suffix starting at 2.
     */
    private static String[][] locationNames = {{"\u7eaa\u5e9c"},
            {"\u6cb3\u95f4", "\u6cb3\u95f42", "\u6cb3\u95f43", "\u6cb3\u95f44", "\u6cb3\u95f45", "\u6cb3\u95f46",
            "\u6cb3\u95f47", "\u6cb3\u95f48"},
            {"\u67ab\u6797\u9053", "\u67ab\u6797\u90532", "\u67ab\u6797\u90533", "\u67ab\u6797\u90534",
            "\u67ab\u6797\u90535", "\u67ab\u6797\u90536", "\u67ab\u6797\u90537", "\u67ab\u6797\u90538",
            "\u67ab\u6797\u90539", "\u67ab\u6797\u905310", "\u67ab\u6797\u905311", "\u67ab\u6797\u905312",
            "\u67ab\u6797\u905313", "\u67ab\u6797\u905314"}, {"\u7687\u5bab"},
            {"\u6e05\u98ce\u89c2", "\u6e05\u98ce\u89c22", "\u6e05\u98ce\u89c23", "\u6e05\u98ce\u89c24",
            "\u6e05\u98ce\u89c25", "\u6e05\u98ce\u89c26", "\u6e05\u98ce\u89c27", "\u6e05\u98ce\u89c28",
            "\u6e05\u98ce\u89c29", "\u6e05\u98ce\u89c210", "\u6e05\u98ce\u89c211", "\u6e05\u98ce\u89c212",
            "\u6e05\u98ce\u89c213", "\u6e05\u98ce\u89c214", "\u6e05\u98ce\u89c215"},
            {"\u7389\u865a\u89c2", "\u7389\u865a\u89c22", "\u7389\u865a\u89c23", "\u7389\u865a\u89c24",
            "\u7389\u865a\u89c25", "\u7389\u865a\u89c26", "\u7389\u865a\u89c27", "\u7389\u865a\u89c28",
            "\u7389\u865a\u89c29", "\u7389\u865a\u89c210", "\u7389\u865a\u89c211", "\u7389\u865a\u89c212",
            "\u7389\u865a\u89c213", "\u7389\u865a\u89c214", "\u7389\u865a\u89c215", "\u7389\u865a\u89c216"},
            {"\u4e07\u4e08\u5d16", "\u4e07\u4e08\u5d162", "\u4e07\u4e08\u5d163", "\u4e07\u4e08\u5d164",
            "\u4e07\u4e08\u5d165", "\u4e07\u4e08\u5d166", "\u4e07\u4e08\u5d167", "\u4e07\u4e08\u5d168",
            "\u4e07\u4e08\u5d169", "\u4e07\u4e08\u5d1610", "\u4e07\u4e08\u5d1611", "\u4e07\u4e08\u5d1612",
            "\u4e07\u4e08\u5d1613", "\u4e07\u4e08\u5d1614", "\u4e07\u4e08\u5d1615", "\u4e07\u4e08\u5d1616",
            "\u4e07\u4e08\u5d1617", "\u4e07\u4e08\u5d1618", "\u4e07\u4e08\u5d1619", "\u4e07\u4e08\u5d1620"}};
    private int[][] levelIds;
    /**
     * Seven rows of one byte each, all zero at start; the outer length equals the number of rows
     * in locationNames.
     */
    private static byte[][] nodeLocked = {new byte[1], new byte[1], new byte[1], new byte[1], new byte[1],
            new byte[1], new byte[1]};
    private int[][] collisionMap;
    private int[] layerOffsets;
    private int blinkPhase;
    static byte messageType = 0;
    static boolean centredMessage = false;
    /**
     * messageLog, messageSlots and messageTexts all have ten entries, and each messageSlots row
     * holds two ints.
     */
    private static String[] messageLog = new String[10];
    static byte deathChoice = 0;
    
    private int buyQuantity;
    private byte quantityRepeat;
    static int menuScreen = 0;
    private int cursorIndex;
    private String[] menuItems;
    private int itemCursor;
    private int category;
    private int[] itemSlots;
    private int cursor;
    private int equipPage;
    private String[] categoryNames;
    
    private boolean dialogClosed;
    private String[] itemCategories;
    private int questIndex;
    private String[] questTexts;
    private static String currentMapName;
    private static int archiveSlot;
    private static String[] settingLabels;
    private boolean[] archiveExists;
    private int buyCount;
    
    private static boolean cutsceneDone;
    private boolean inGame;
    private boolean battleActive;
    private int battleTurn;

    static {
        String[] statLabels = { "\u751f\u547d", "\u653b\u51fb", "\u9632\u5fa1", "\u66b4\u51fb" };
        // This restates the default of 0 for a static int.
        archiveSlot = 0;
        // settingLabels has no initializer at its declaration, so this assignment sets it; it
        // holds six entries, indices 0 to 5.
        settingLabels = new String[] { "\u7cfb\u7edf\u83dc\u5355", "\u8fd4\u56de\u6e38\u620f",
                "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u6e38\u620f\u58f0\u97f3", "\u6e38\u620f\u5e2e\u52a9",
                "\u6e38\u620f\u9000\u51fa" };
    }
    
    /**
     * Static initializers run in textual order, so this table is built after the static block
     * above, which does not read it. Each non-empty innermost array holds one or two groups of
     * seven ints, and each group starts with 0. For example, the last entry of the second row,
     * {0,300,540,393,0,16,352,0,650,890,710,0,16,352}, is two groups, so its length divided by 7
     * gives 2. Empty arrays fill the other positions, so code reading a position must check its
     * length before indexing.
     */
    private static int[][][] mapLayouts = new int[][][] {
    		{new int[0], new int[0], new int[0]},
        	{new int[0],
        		{0,300,540,393,0,16,352},
        		{0,300,540,393,0,16,352},
        		{0,170,410,250,0,16,260},
        		new int[0],
        		{0,1,241,85,127,16,315},
        		new int[0],
        		{0,150,600,410,0,16,315},
        		{0,300,540,393,0,16,352,0,650,890,710,0,16,352},
        	},
        	{new int[0],
        		new int[0],
        		new int[0],
        		{0,160,400,256,150,22,44,0,620,820,725,144,16,46},
        		{0,225,450,346,83,16,191},
        		{0,270,510,376,127,16,147,0,600,830,720,211,16,63},
        		new int[0],
        		new int[0],
        		new int[0],
        		{0,100,348,211,158,16,51},
        		new int[0],
        		new int[0],
        		new int[0],
        		{0,60,420,240,0,16,320},
        		new int[0],
        	},
        	{new int[0],
        		new int[0]
        	},
        	{new int[0],
        		new int[0],
        		{0,230,470,346,157,16,52},
        		new int[0],
        		new int[0],
        		new int[0],
        		{0,910,1150,1053,158,16,82},
        		{0,300,530,391,799,16,113},
        		{0,30,270,130,166,16,107},
        		{0,550,790,661,81,16,193},
        		new int[0],
        		new int[0],
        		new int[0],
        		{0,330,570,459,66,16,206},
        		{0,50,450,332,95,16,178},
        	},
        	{new int[0],
        		new int[0],
        		{0,240,480,369,82,16,195},
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		{0,20,465,309,129,16,164},
        	},
        	{new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		new int[0],
        		{0,308,548,460,0,16,220},
        		new int[0],
        		new int[0],
        		new int[0],
        	}
        };
    static boolean attackFlash = false;
    private byte animState;
    private int[] attackDelays;
    
    private int[][][] mapData;
    /**
     * eventRunning starts true, unlike most flags here, which start false.
     */
    static boolean eventRunning = true;
    private int eventMode;
    private int lineIndex;
    private static int cloudX1 = 0;
    private static int cloudX2 = 0;
    private static int cloudX3 = 0;
    static boolean introPlaying = false;
    /**
     * A byte, so it can hold only values from -128 to 127; it starts at 50.
     */
    private static byte barWidth = 50;
    private static byte alphaLevel = 0;
    private static int damageTotal = 0;
    /**
     * effectQueue starts null, so it must be assigned before any element is read, or a
     * NullPointerException is thrown.
     */
    private static int[] effectQueue = null;
    private static int effectStride = 9;
    private int[][] enemyPositions;
    private static int[] dropQueue;
    private static int dropStride = 5;
    
    private Image dropIcon;
    public static boolean flashEffect = false;
    private byte flashFrame;
    private Image faceImage;
    public static boolean loadingFlag = false;
    private static boolean shopMenuOpen = false;
    /**
     * fadeTimer is package-visible and static, starting at 30, so other classes in the package can
     * read and reset it directly.
     */
    static int fadeTimer = 30;
    
    private int messageTimer;
    private int blinkTick;
    /**
     * digitValues is four ints, all zero at start.
     */
    private static int[] digitValues = new int[4];
    private static int attackerIndex = 0;
    private static int[][] messageSlots = new int[10][2];
    private static String[] messageTexts = new String[10];
    private static int lastMessageSlot;
    private static int settingResult;
    private String[] equipNames;
    private int animTick;
    
    private int equipCount;
    private int blinkTick2;
    private int inventoryCursor;
    
    static int currentId;
    static int dialogLine;
    static int dialogType;
    static String[] dialogLines;
    private static boolean headLoaded = false;
    private static boolean headOnLeft = false;
    // Selected button of the confirm box: 0 = left, 1 = right
    private int confirmChoice;

    private boolean finished;
    static boolean systemMenuOpen;

    // Advances the combo count and restarts the number display timers.
    public static void startNumberDisplay(int value) {
        // comboCount is static and shared by all callers; past Integer.MAX_VALUE, Java int
        // arithmetic wraps it to Integer.MIN_VALUE.
        comboCount++;
        idleTimer = 0;
        // The timer is set, not added to, so two calls in a row still leave comboTimer at 10
        // rather than 20.
        comboTimer = 10;
    }

/*
 * Sets up the menu screen canvas by filling every field with fixed data. That data covers quiz
 * questions with their answer indexes, the labels of the title menu and the in-game menu,
 * equipment and item category names, quest text pairs, and nested integer tables for seven stages.
 * The constructor only stores these tables; it reads none of them. The sound player is created
 * first. The last two steps read the saved record through SaveData and load the "menu" track, so
 * both run after every field below has its value.
 */
/**
 * Because it extends GameState2, the superclass constructor runs before any assignment in this
 * constructor. Implementing FontSizes lets the class use that interface's members without
 * qualification.
 */

    /**
     * Assigns every field in turn, building the nested tables row by row before storing them. It
     * then makes two external calls, and these must stay last so they see a fully set-up object.
     */
    public MenuScreen() {
        byte[] bytes = {1, 2, 3, 5, 5, 6, 7, 8};
        // Every slot starts as null, so code that draws from this array needs the images loaded
        // first.
        this.cgImages = new Image[12];
        this.authorName = "JiXiaoLan";
        // The literal must keep exactly five strings per question. Adding or dropping one string
        // shifts every later question off its group of five and out of step with answerChoices.
        // Options repeat across questions, for example the same name in several groups, and each
        // repeat is a separate entry.
        this.quizTexts = new String[]{"问：床前明月光，下一句是什么？", "碧血洗银枪", "爷我睡得香", "疑是地上霜", "司马光砸缸", "问：鹅、鹅、鹅，下一句是什么？", "曲项向天歌", "红掌拨清波", "寂寞在唱歌", "去毛上蒸锅", "问：锄禾日当午，下一句是什么？", "回家卖豆腐", "汗滴禾下土", "上山打老虎", "黄河入海流", "问：日照香炉生紫烟，下一句是什么？", "轻舟已过万重山", "一行白鹭上青天", "夜半钟声到客船", "遥看瀑布挂前川", "问：南朝四百八十寺，下一句是什么？", "多少楼台烟雨中", "一个和尚一口钟", "水村山郭酒旗风", "家祭无忘告乃翁", "问：天龙八部的作者是谁？", "金庸", "古龙", "梁羽生", "李白", "问：哪个不属于四大名著？", "三国演义", "水浒传", "金瓶梅", "西游记", "问：乾隆的父亲是谁？", "康熙", "雍正", "多尔衮", "皇太极", "问：谁被称为西毒？", "欧阳峰", "洪七公", "一灯", "黄药师", "问：关羽的武器是什么？", "丈八蛇矛", "方天画戟", "AK47", "青龙偃月刀", "问：下面哪个是武将？", "郭嘉", "杜甫", "纪晓岚", "典韦", "问：下面哪个是文臣？", "纪晓岚", "尉迟敬德", "鳌拜", "岳飞", "问：啸天犬是谁的宠物？", "二郎神", "孙悟空", "观音菩萨", "猪八戒", "问：一公斤棉花和一斤铁哪个重？", "一样重", "棉花重", "铁重", "都不重", "问：谁被称为千古第一贪官？", "纪晓岚", "包拯", "刘墉", "和珅", "问：阅微草堂是谁的书房？", "和珅", "乾隆", "刘墉", "纪晓岚", "问：明朝的开国皇帝是谁？", "李自成", "猪悟能", "朱元璋", "朱允炆", "问：诸葛亮字什么？", "孔明", "公谨", "青云", "云长", "问：纪晓岚擅长使用什么武器？", "纪大烟袋", "狼牙棒", "龙泉宝剑", "判官笔", "问：历史上谁跑得最快", "纪晓岚", "小月", "曹操", "莫愁"};
        // Only the nonzero answers are written below. Questions 1, 4, 5, 8, 11, 12, 17 and 18 keep
        // Java's default of 0, so every value stays within 0 to 3, the range of four options.
        int[] answers = new int[20];
        // Question 0 occupies quizTexts[0] to [4]. Its stored value 2 is within the four-option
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
        this.answerCursor = 0;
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
        this.quantityRepeat = 0;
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
        this.questIndex = 0;
        // The first pair sits at indexes 0 and 1; the titled pairs begin at index 2. With sixteen
        // strings there are eight pairs, 0 to 7.
        this.questTexts = new String[]{"", "", "为民除害1", "离开纪府到达河间铲除前来抢劫的山贼！", "为民除害2", "离开纪府到达河间铲除前来抢劫的山贼！", "进京赶考", "离开纪府通过枫林道前往京城！", "金榜题名", "金榜题名。前往京城寻找考官回答考官的问题。！", "调查真凶", "调查真凶", "游说莫愁", "游说莫愁", "解救晓月", "解救晓月"};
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
        this.confirmChoice = 0;
        // Runs only after every field above is assigned, so any state it sets up comes after these
        // defaults.
        SaveData.loadRecord();
        // The last step. soundPlayer is created by its field initializer, so this call never runs
        // on a null player.
        this.soundPlayer.load("menu", true, 1);
    }

/*
 * Runs the game's main frame loop and manages the shared image resources and exit dialogs around
 * it. runLoop loads intro images when gameMode is 1, then repaints the canvas each pass until
 * gameMode becomes -1, at which point it stops scripts and destroys the MIDlet. The two loaders
 * fill the static and instance image fields lazily, skipping any slot that is already non-null,
 * while releaseImages drops them and asks for garbage collection. The exit dialogs are drawn once
 * per frame from the paint path; they move between states through exitState, gameMode and subMode
 * rather than by blocking.
 */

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
     * actorRecords, and the tile set picked by levelNumber. Each slot is loaded only if still null,
     * so repeat calls reuse what is held.
     */
    private void loadGateImages() {
        try {
            if (attackImage == null) {
                attackImage = Image.createImage("/tanhao.png");
            }

            if (dialogBoxImage == null) {
                dialogBoxImage = Image.createImage("/dalog.png");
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
            for (int index = 0; index < GameState2.actorRecords.length; index += GameState2.recordSize) {
                // The null check means an actor id that appears several times is loaded once. With
                // a stride of recordSize (11), ids are read from indices 0, 11, 22 and so on, and
                // each id must be a valid index into mapActorImages.
                if (mapActorImages[GameState2.actorRecords[index]] == null) {
                    mapActorImages[GameState2.actorRecords[index]] = Image.createImage("/mapActor/mapActor" + GameState2.actorRecords[index] + ".png");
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

        for (int index = 0; index < mapActorImages.length; ++index) {
            mapActorImages[index] = null;
        }

        this.bgImage = null;
        this.charImages = null;
        cachedImage = null;
        barImage = null;

        for (int index = 0; index < splashImages.length; ++index) {
            splashImages[index] = null;
        }

        attackImage = null;
        dialogBoxImage = null;
        iconStrip = null;
        bannerImage = null;
        this.extraImage = null;
        this.buttonImage = null;
        this.iconImage = null;
        cursorImg = null;
        // With false, the images of every tile set are dropped. With true the tile set images stay
        // and Camera releases its own instead.
        if (!keepTileSets) {
            for (int index = 0; index < GameState2.tileSets.length; ++index) {
                GameState2.tileSets[index].image = null;
            }
        } else {
            Camera.resetSlots();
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
            if (isKeyHeld(32768)) {
                returnToMenu();
                this.avatarImage2 = null;
                System.gc();
            } else if (isKeyHeld(65536)) {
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
                    if (isKeyHeld(32768)) {
                        this.exitState = 1;
                    } else if (isKeyHeld(65536)) {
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
                // lineHeight) / 2. With lineHeight 16 the three lines land at y 96, 112 and 128.
                DialogPanel.drawOutlinedText(GameState2.screenGraphics, "更多精彩游戏", -1, (240 - lineHeight >> 1) - lineHeight, 16777215, 0, 0);
                DialogPanel.drawOutlinedText(GameState2.screenGraphics, "尽在游戏频道", -1, 240 - lineHeight >> 1, 16777215, 0, 0);
                DialogPanel.drawOutlinedText(GameState2.screenGraphics, "wap.games.example", -1, (240 - lineHeight >> 1) + lineHeight, 16777215, 0, 0);
                DialogPanel.drawFooter(GameState2.screenGraphics, "确定", "退出");
                // Both keys set gameMode to -1, which ends the while loop in runLoop. The accept
                // key first asks the platform to open a request, and any failure there is ignored.
                if (isKeyHeld(32768)) {
                    try {
                        ((MIDlet) cMIDlet.app).platformRequest("http://portal.example/wap/s.do?j=3channel");
                    } catch (Exception e) {
                    }

                    GameState2.gameMode = -1;
                } else if (isKeyHeld(65536)) {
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
                startTime = System.currentTimeMillis();
                ((Canvas)cMIDlet.canvas).repaint();
                ((Canvas)cMIDlet.canvas).serviceRepaints();
                // With sound on no wait is made, and the frame rate is set only by how long
                // painting takes.
                if (!GameState2.soundOn) {
                    // Wait out the rest of an 80 ms frame
                    long elapsed;
                    // Stops once 80 ms have passed. It also stops when elapsed is negative, for
                    // example if the clock steps backwards.
                    do {
                        Thread.yield();
                        elapsed = System.currentTimeMillis() - startTime;
                    } while(elapsed < 80L && elapsed >= 0L);
                }
            }
        }

        // Runs only after the loop ends; scripts are stopped before the MIDlet is destroyed.
        ScriptRunner.stopAll();
        cMIDlet.app.destroyApp(true);
    }

/*
 * Drives every frame of the game screen. render is called with the frame's Graphics, works out
 * which keys went down since the last frame, then switches on gameMode to draw and advance exactly
 * one screen: the music prompt, the logo run, the title menu, field play with its dialogs, the
 * shop, skill, quest and save screens, and the option pages. Nearly all state is static and shared
 * with the inherited GameState2 members and with ScriptRunner, Camera, TileMap and DialogPanel.
 * Each branch moves the game on by writing gameMode, subMode, sceneStep, buyCount or
 * menuScreen, and the next frame's switch reads these. screenGraphics is set only for the length
 * of one render call.
 */
// Screen controller: holds the shared UI state and draws and updates the current game mode each frame.

    // ===================================================================
    // Core render dispatcher
    // ===================================================================
    public final void render(Graphics graphics) {
        // Newly pressed keys: bits set in keyMask now that were clear in heldKeys, which still
        // holds last frame's mask. For example, heldKeys 0x100 and keyMask 0x300 give 0x200.
        prevKeys = ~heldKeys & keyMask;
        // Stores this frame's mask so that the next frame can find what changed.
        heldKeys = keyMask;
        screenGraphics = graphics;
        // Every frame starts with a full 320 by 240 clip, whatever an earlier screen left behind.
        GraphicsUtil.clearClip(screenGraphics, 0, 0, 320, 240);
        try {
            // While SaveData reports enabled, nothing is drawn and the frame ends at once, but the
            // key bookkeeping still runs exactly as at the normal end of a frame.
            if (SaveData.isEnabled()) {
                // Any recorded release wipes the whole keyMask, not just the released bits, so a
                // key must be reported again before it counts as held.
                if (releasedKeys != 0) {
                    keyMask = 0;
                }
                releasedKeys = 0;
                screenGraphics = null;
                return;
            }
            // Dispatch on gameMode. Each case draws one frame and may set a new mode, which takes
            // effect on the next render call.
            switch (gameMode) {
                case -3:
                    showExitConfirm();
                    break;
                case -2:
                    drawExitPrompt();
                    break;
                case 0:
                    showExitMenu();
                    break;
                case 1:
                    // Mode 1 runs in steps held in buyCount: the music prompt, then LogoScreen,
                    // then the logo images.
                    switch (buyCount) {
                        case 0:
                            screenGraphics.setColor(0);
                            screenGraphics.fillRect(0, 0, 320, 240);
                            // Until bboxImage exists, only black is drawn and the keys are
                            // ignored, so the prompt cannot be answered before its image has
                            // loaded.
                            if (bboxImage != null) {
                                screenGraphics.drawImage(bboxImage, 160, 120, 3);
                                DialogPanel.drawOutlinedText(screenGraphics, "关闭音乐游戏更加流畅", -1, 240 - (lineHeight + 2) * 3, 0xFFE45F, 0, 20);
                                DialogPanel.drawOutlinedText(screenGraphics, "是否开启音乐？", -1, 240 - (lineHeight + 2 << 1), 0xFFE45F, 0, 20);
                                DialogPanel.drawFooter(screenGraphics, "是", "否");
                                // Bit 32768 turns music on: it plays the short track once, sets
                                // animating and moves to step 1. Bit 65536 moves on with music
                                // off.
                                if ((prevKeys & 32768) != 0) {
                                    soundPlayer.play("gj", false, 1);
                                    animating = true;
                                    buyCount = 1;
                                } else if ((prevKeys & 65536) != 0) {
                                    animating = false;
                                    buyCount = 1;
                                }
                            }
                            break;
                        case 1:
                            LogoScreen.render();
                            break;
                        default:
                            // logo sequence: three images, twenty frames each
                            if (++subMode < 20) {
                                screenGraphics.setColor(0xFFFFFF);
                                screenGraphics.fillRect(0, 0, 320, 240);
                                if (bboxImage != null) {
                                    screenGraphics.drawImage(bboxImage, 160, 120, 3);
                                }
                                break;
                            }
                            if (subMode < 40) {
                                screenGraphics.setColor(0xFFFFFF);
                                screenGraphics.fillRect(0, 0, 320, 240);
                                if (introImageB != null) {
                                    screenGraphics.drawImage(introImageB, 160, 120, 3);
                                }
                                break;
                            }
                            if (subMode < 60) {
                                screenGraphics.setColor(0xFFFFFF);
                                screenGraphics.fillRect(0, 0, 320, 240);
                                if (introImageC != null) {
                                    screenGraphics.drawImage(introImageC, 160, 120, 3);
                                }
                                break;
                            }
                            // The logo run ends by handing over to mode 6, with sceneStep at 5
                            // and all counters cleared for the next screen.
                            gameMode = 6;
                            sceneStep = 5;
                            transitionPhase = 0;
                            subMode = 0;
                            saveMenuStep = 0;
                            break;
                    }
                    break;
                case 2:
                    // Mode 2 leaves the whole frame to updateState; continuing after death sets
                    // this mode.
                    updateState();
                    break;
                case 3:
                    // Mode 3 works in sceneStep steps: step 0 loads the transition images,
                    // step 1 plays the transition and step 2 drops the button label images.
                    switch (sceneStep) {
                        case 0:
                            loadTransitionImages();
                            break;
                        case 1:
                            playTransition();
                            break;
                        case 2:
                            buttonLabelImages = null;
                            break;
                    }
                    break;
                case 4:
                    switch (sceneStep) {
                        case 0:
                            // Step 0 of the intro scene: every splash image, the music, the tint
                            // and the per-level fields are reset before anything of the scene is
                            // loaded.
                            for (int i = 0; i < splashImages.length; i++) {
                                splashImages[i] = null;
                            }
                            MusicPlayer.stop();
                            cutsceneFlag = 0;
                            moveDir = 0;
                            tintShown = false;
                            tintRed = 0;
                            tintGreen = 0;
                            tintBlue = 0;
                            focusIndex = 0;
                            gameRunning = false;
                            tileGrid = null;
                            batchStart = 0;
                            eventsRunning = false;
                            pendingReward = 0;
                            currentId = -1;
                            inGame = true;
                            cutsceneDone = false;
                            TileMap.paused = false;
                            sfxEnabled = true;
                            GameState.mapOpened = false;
                            fadeTimer = 30;
                            comboCount = 0;
                            showNumber(-1, -1);
                            DialogPanel.reset(false);
                            Camera.shake(0, 0);
                            // A subMode of 0 becomes 1; any other value is kept as it is.
                            if (subMode == 0) {
                                subMode = 1;
                            }
                            // Images are released first. Then level 620, script 0, the gate images
                            // and the level tiles are loaded, and Camera.rebuildSlots runs only
                            // after the tiles are in place.
                            releaseImages(true);
                            ScriptRunner.loadLevel(620);
                            ScriptRunner.loadScript(0);
                            loadGateImages();
                            TileMap.loadImages("/level2_tile.png", "/level2_0_tile.png", "/level2_0_tile_Back.png");
                            Camera.rebuildSlots();
                            cameraX = 220;
                            cameraY = 0;
                            // questExtra[0] is run as a script before questExtra is replaced by
                            // the table from dalog.bin, so the entry that runs comes from the old
                            // table.
                            openDialog(0, 0);
                            ScriptRunner.startMenu(GameState.questExtra[0]);
                            GameState.questExtra = DataLoader.loadString2D("/dalog.bin");
                            Camera.changeFocus(8);
                            // The camera is held between x 220 and 460, which matches the starting
                            // cameraX of 220.
                            Camera.setLimits(220, 460);
                            if (animating) {
                                soundPlayer.play("menu", true, 1);
                            }
                            // The step advances just once, so every later frame runs the scene in
                            // step 1 until something sets step 2.
                            sceneStep++;
                            break;
                        case 1:
                            // While a dialog is open, the world is drawn but not updated, so
                            // actors freeze behind the text.
                            if (dialogOpen) {
                                TileMap.drawMap(cameraX, cameraY, screenGraphics);
                                Camera.renderActors();
                                drawDialog();
                            } else {
                                camera.update(true);
                                TileMap.drawMap(cameraX, cameraY, screenGraphics);
                                Camera.renderActors();
                                // The tint is a solid fill over the whole screen. MIDP colours
                                // carry no alpha, so it hides the scene completely until
                                // tintShown is cleared.
                                if (tintShown) {
                                    screenGraphics.setClip(0, 0, 320, 240);
                                    screenGraphics.setColor(tintRed, tintGreen, tintBlue);
                                    screenGraphics.fillRect(0, 0, 320, 240);
                                }
                            }
                            break;
                        case 2:
                            // Step 2 leaves the intro: level 1, map paused, images released, the
                            // first story line run, and a move to scene 1 at 120, 208.
                            levelNumber = 1;
                            subMode = 0;
                            TileMap.paused = true;
                            releaseImages(true);
                            ScriptRunner.showMessage(GameState.storyLines[0]);
                            ScriptRunner.goToSceneAt(1, 120, 208, 1);
                            break;
                    }
                    break;
                case 5:
                    // Mode 5 is the title menu. The red fill is drawn first and is then covered by
                    // the full background image.
                    GraphicsUtil.fillScreen(screenGraphics, 0xFF0000);
                    GraphicsUtil.clearClip(screenGraphics, 0, 0, 320, 240);
                    screenGraphics.drawImage(splashImages[1], 0, 0, 20);
                    screenGraphics.setClip(30, 105, 99, 164);
                    // The clip shows a single 99-pixel frame of a two-frame strip. animTick/6%2 is
                    // 0 for ticks 0 to 5 and 1 for ticks 6 to 11, so the strip shifts 99 pixels
                    // left every six ticks.
                    screenGraphics.drawImage(splashImages[20], 30 - animTick / 6 % 2 * 99, 105, 0);
                    screenGraphics.setClip(0, 0, 320, 240);
                    screenGraphics.drawImage(splashImages[18], 150, -splashImages[18].getHeight() + equipCount, 0);
                    screenGraphics.setClip(190, 164, 48, 121);
                    // The clip covers x 190 to 237. For inventoryCursor 0 and 1, the strip starts
                    // at 238 and nothing shows. Values 2 and 3 give x 190 (frame 0), 4 and 5 give
                    // 142 (frame 1), and 6 and 7 give 94 (frame 2).
                    screenGraphics.drawImage(splashImages[19], 238 - inventoryCursor / 2 * 48, 164, 0);
                    // The two arrows beside the option wobble by animTick/3%3, which is 0 to 2
                    // pixels, moving in opposite directions.
                    GraphicsUtil.drawImageAt(screenGraphics, splashImages[4], 113 - animTick / 3 % 3 - 12, 211);
                    GraphicsUtil.drawIcon(screenGraphics, splashImages[4], 195 + animTick / 3 % 3 + 12, 211, 12, 17, 0, 0);
                    animTick++;
                    animTick %= 12;
                    // The label is drawn red only when the selection is the second-to-last option
                    // and white otherwise. Its y centres a line of text in the 26-pixel band at
                    // 187, plus 20.
                    DialogPanel.drawOutlinedText(screenGraphics, equipNames[difficulty - 1], -1, 187 + (26 - lineHeight >> 1) + 20, difficulty - 1 == equipNames.length - 1 - 1 ? 0xFF0000 : 0xFFFFFF, 0, 20);
                    screenGraphics.setColor(0xFFFFFF);
                    // While blinkTick2/2 is odd (2, 3, 6, 7, 10 and 11), the screen is filled
                    // white, giving three flashes.
                    if (blinkTick2 / 2 % 2 == 1) {
                        screenGraphics.setClip(0, 0, 320, 240);
                        screenGraphics.fillRect(0, 0, 320, 240);
                    }
                    // intro animation: slide the title in, flash, then open the menu
                    if (-splashImages[18].getHeight() + equipCount < 25) {
                        equipCount += 20;
                    } else if (blinkTick2 < 12 && -splashImages[18].getHeight() + equipCount >= 25) {
                        blinkTick2++;
                    } else if (inventoryCursor < 7) {
                        inventoryCursor++;
                    } else {
                        // Confirming acts on the selection: 1 opens the save menu, 2 to 4 open an
                        // option page, 5 goes to mode -2 and 6 to mode 0.
                        if (isKeyHeld(49184)) {
                            switch (difficulty) {
                                case 1:
                                    // The slot flags are refreshed immediately before the save
                                    // menu, so it shows the saves that exist now.
                                    for (int i = 0; i < archiveExists.length; i++) {
                                        archiveExists[i] = hasSave(i);
                                    }
                                    gameMode = 18;
                                    break;
                                case 2:
                                case 3:
                                case 4: {
                                    // page minus 1 is just difficulty again. For example,
                                    // difficulty 3 sets menuPage 3, which mode 11 draws as the
                                    // help list.
                                    int page = difficulty + 1;
                                    subMode = 0;
                                    menuPage = (byte) (page - 1);
                                    gameMode = 11;
                                    break;
                                }
                                case 5:
                                    gameMode = -2;
                                    break;
                                case 6:
                                    gameMode = 0;
                                    break;
                            }
                            // After any confirm, subMode and saveMenuStep are cleared, even when the
                            // selection matched no case and the mode is unchanged.
                            subMode = 0;
                            saveMenuStep = 0;
                        }
                        // Moving wraps around: stepping back from 1 lands on equipNames.length,
                        // and stepping past the last option lands on 1.
                        if (isKeyHeld(5140)) {
                            difficulty--;
                            if (difficulty < 1) {
                                difficulty = equipNames.length;
                            }
                        } else if (isKeyHeld(10560)) {
                            difficulty++;
                            if (difficulty > equipNames.length) {
                                difficulty = 1;
                            }
                        }
                    }
                    break;
                case 6:
                    loadAssets();
                    break;
                case 7:
                    // During the fade-in, nothing else is drawn or updated. When updateFade
                    // returns true, the flag clears and the script runner's idle step runs once.
                    if (loadingFlag) {
                        if (GraphicsUtil.updateFade(screenGraphics, true, 2, 1)) {
                            loadingFlag = false;
                            ScriptRunner.idle();
                        }
                        break;
                    }

                    // Priority order: system menu, the 30-frame locked view, a pending message
                    // action, then the dialog, shop, save and death screens, and normal play last.
                    // Only the first case that matches runs on a given frame.
                    if (systemMenuOpen) {
                        resetToMenu();
                    } else if (fadeTimer < 30) {
                        // During these frames setState(3) runs and sound effects are off. The
                        // frame on which fadeTimer reaches 30 also moves lastEvent from 1 to 2
                        // when it was 1.
                        setState(3);
                        sfxEnabled = false;
                        camera.update(true);
                        TileMap.drawMap(cameraX, cameraY, screenGraphics);
                        drawDecor();
                        drawClouds();
                        if (faceImage != null) {
                            screenGraphics.drawImage(faceImage, 90, 208, 36);
                        }
                        Camera.renderActors();
                        drawStatusPanel();
                        GraphicsUtil.drawImageAt(screenGraphics, frameImage, 61, 68);
                        fadeTimer++;
                        if (fadeTimer == 30 && lastEvent == 1) {
                            lastEvent = 2;
                        }
                    } else if (messageType != 0) {
                        TileMap.drawMap(cameraX, cameraY, screenGraphics);
                        drawDecor();
                        drawClouds();
                        Camera.renderActors();
                        if (faceImage != null) {
                            screenGraphics.drawImage(faceImage, 90, 208, 36);
                        }

                        drawStatusPanel();
                        // the action stays pending while a message is still queued
                        boolean found = false;
                        // Both styles stop at the first non-null slot, so only one message is
                        // drawn per frame. found stays true until every slot is empty.
                        if (centredMessage) {
                            for (int i = 0; i < messageLog.length; i++) {
                                if (messageLog[i] != null) {
                                    if (messageType == 1) {
                                        drawMessageText(i, 320, 30, 105);
                                    } else if (messageType == 2) {
                                        drawMessageText(i, 320, 50, 105);
                                    }
                                    found = true;
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < messageLog.length; i++) {
                                if (messageLog[i] != null) {
                                    if (messageType == 1) {
                                        drawMessageBox(i, 320, 30, 105);
                                    } else if (messageType == 2) {
                                        drawMessageBox(i, 320, 50, 105);
                                    }
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            messageType = 0;
                        }

                    } else {

                        if (dialogOpen) {
                            TileMap.drawMap(cameraX, cameraY, screenGraphics);
                            drawDecor();
                            drawClouds();
                            Camera.renderActors();
                            if (faceImage != null) {
                                screenGraphics.drawImage(faceImage, 90, 208, 36);
                            }

                            drawStatusPanel();
                            drawDialog();
                        } else if (shopMenuOpen) {
                            TileMap.drawMap(cameraX, cameraY, screenGraphics);
                            drawDecor();
                            drawClouds();
                            Camera.renderActors();
                            drawStatusPanel();
                            // Labels indexed by menuScreen. Entries 0 and 2 are drawn highlighted
                            // at y 185 and entries 1 and 3 at y 210, over the plain pair for the
                            // equipment (0, 1) or item (2, 3) side.
                            String[] shopLabels = {"装备购买", "装备卖出", "道具购买", "道具卖出"};

                            if (headImage2 != null && headLoaded) {
                                if (headOnLeft) {
                                    GraphicsUtil.drawImageAt(screenGraphics, headImage2, 0, 181 - headImage2.getHeight());
                                } else {
                                    GraphicsUtil.drawImageAt(screenGraphics, headImage2, 320 - headImage2.getWidth(), 181 - headImage2.getHeight());
                                }
                            }
                            GraphicsUtil.drawImageAt(screenGraphics, dialogBoxImage, 0, 180);
                            screenGraphics.drawString(menuScreen != 0 && menuScreen != 1 ? "道具购买" : "装备购买", 160, 185, 17);
                            screenGraphics.drawString(menuScreen != 0 && menuScreen != 1 ? "道具卖出" : "装备卖出", 160, 210, 17);
                            DialogPanel.drawShadowText(screenGraphics, shopLabels[menuScreen], 160, menuScreen != 0 && menuScreen != 2 ? 210 : 185, 0xFF0000, 0xFFFFFF, 17);
                            // Up and down move only within a pair (0 with 1, 2 with 3), so the
                            // shop menu never switches between the equipment and item sides.
                            if (isKeyHeld(1028)) {
                                if (menuScreen == 1) {
                                    menuScreen = 0;
                                } else if (menuScreen == 3) {
                                    menuScreen = 2;
                                }
                            } else if (isKeyHeld(2304)) {
                                if (menuScreen == 0) {
                                    menuScreen = 1;
                                } else if (menuScreen == 2) {
                                    menuScreen = 3;
                                }
                            } else if (isKeyHeld(49184)) {
                                gameMode = 19;
                                headImage2 = null;
                                shopMenuOpen = false;
                            } else if (isKeyHeld(65536)) {
                                headLoaded = false;
                                menuScreen = 0;
                                headImage2 = null;
                                shopMenuOpen = false;
                            }
                        } else if (blockInput) {
                            TileMap.drawMap(cameraX, cameraY, screenGraphics);
                            Camera.renderActors();
                            drawStatusPanel();
                            int confirm;
                            // 1 means yes and 2 means no. Any other result leaves blockInput
                            // set, so the box is drawn and asked again on the next frame.
                            if ((confirm = drawConfirmBox("存储游戏记录？", "是", "否")) == 1) {

                                // Level 101 saves without the gold test. It can also move quest 15
                                // from state 2 to 3, and the fadeTimer reset then replays the
                                // 30-frame locked view.
                                if (levelNumber != 101) {
                                    if (GameState.gold >= 0) {
                                        GameState.gold = GameState.gold;
                                        saveProgress(archiveSlot);
                                        queueMessage("游戏存储成功。", (byte) 1);
                                    } else {
                                        //显示带有金币的存储失败消息。
                                        queueMessage("存储失败金币不足。", (byte) 1);
                                    }
                                } else {
                                    saveProgress(archiveSlot);
                                    queueMessage("游戏存储成功。", (byte) 1);
                                    if (GameState.questState(15) == 2) {
                                        GameState.setQuestState(15, 3);
                                        fadeTimer = 0;
                                    }
                                }
                                // Both outcomes of the yes answer close the dialog, and the
                                // message shown through showMessage takes over from there.
                                blockInput = false;
                            } else if (confirm == 2) {
                                blockInput = false;
                            }
                        } else if (deathDialogOpen) {

                            TileMap.drawMap(cameraX, cameraY, screenGraphics);
                            drawDecor();
                            drawClouds();
                            Camera.renderActors();

                            drawStatusPanel();

                            // The death prompt sits over the frozen scene: a panel image at 0, 90
                            // with its question and the yes/no pair, with the chosen side in red.
                            drawTiledFrame(splashImages[16], 0, 90, 60);
                            screenGraphics.setClip(0, 0, 320, 240);
                            screenGraphics.setColor(0);
                            screenGraphics.drawString("您已死亡，是否继续游戏？", 160, 96, 17);
                            screenGraphics.setColor(deathChoice == 1 ? 0xFF0000 : 0);
                            screenGraphics.drawString("是", 120, 121, 17);
                            screenGraphics.setColor(deathChoice == 2 ? 0xFF0000 : 0);
                            screenGraphics.drawString("否", 200, 121, 17);
                            if (isKeyHeld(4112)) {
                                deathChoice = 1;
                            } else if (isKeyHeld(8256)) {
                                deathChoice = 2;
                            } else if (isKeyHeld(16416)) {
                                // Continuing drops the GameState tables, releases images, rebuilds
                                // the scene, reloads archiveSlot and returns to mode 2. Declining
                                // goes back to the menu through returnToMenu.
                                if (deathChoice == 1) {
                                    GameState.itemNames = null;
                                    GameState.slotValues = null;
                                    GameState.stats = null;
                                    GameState.questExtra = null;
                                    GameState.menuItems = null;
                                    GameState.menuDetails = null;
                                    GameState.menuIndices = null;
                                    releaseImages(true);
                                    initScene(false);
                                    loadProgress(archiveSlot);
                                    DialogPanel.reset(false);
                                    gameMode = 2;
                                    deathDialogOpen = false;
                                } else {
                                    returnToMenu();
                                    deathDialogOpen = false;
                                }
                            }
                        } else {
                            // Normal play, in order: script idle, door checks, zone checks, world
                            // update, drawing, drop pickup, then the HUD.
                            ScriptRunner.idle();
                            // doors of the current level: six values per entry
                            if (!battleActive) {
                                // The player's box runs from x plus offsets[0] and y plus
                                // offsets[1], 80 pixels tall and 3 plus |offsets[0] - offsets[2]|
                                // wide. Each door is a 1 by 50 strip rising from its stored point,
                                // and doors fire only in actor states 12, 1 and 2.
                                for (int i = 0; i < mapData[levelNumber / 100][levelNumber % 100 - 1].length / 6; i++) {
                                    if (hitTest((actorPool[0].xPos >> 8) + actorPool[0].offsets[0], (actorPool[0].yPos >> 8) + actorPool[0].offsets[1], 3 + Math.abs(actorPool[0].offsets[0] - actorPool[0].offsets[2]), 80,
                                            mapData[levelNumber / 100][levelNumber % 100 - 1][0 + i * 6], mapData[levelNumber / 100][levelNumber % 100 - 1][1 + i * 6] - 50, 1, 50, 0)) {
                                        if (mapData[levelNumber / 100][levelNumber % 100 - 1][2 + i * 6] != 0 && (actorPool[0].state == 12 || actorPool[0].state == 1 || actorPool[0].state == 2)) {
                                            if (eventMode == 3) {
                                                // Arrival x is field 4 plus 30 when field 3 is 0 and
                                                // field 4 minus 30 otherwise. For example, field 4
                                                // of 200 with field 3 of 0 gives 230, and field 3 is
                                                // also passed on as the last argument.
                                                ScriptRunner.goToSceneAt(mapData[levelNumber / 100][levelNumber % 100 - 1][2 + i * 6] == 103 ? 109 : mapData[levelNumber / 100][levelNumber % 100 - 1][2 + i * 6],
                                                        mapData[levelNumber / 100][levelNumber % 100 - 1][3 + i * 6] == 0 ? mapData[levelNumber / 100][levelNumber % 100 - 1][4 + i * 6] + 30 : mapData[levelNumber / 100][levelNumber % 100 - 1][4 + i * 6] - 30, mapData[levelNumber / 100][levelNumber % 100 - 1][5 + i * 6], mapData[levelNumber / 100][levelNumber % 100 - 1][3 + i * 6]);
                                            } else {
                                                ScriptRunner.goToSceneAt(mapData[levelNumber / 100][levelNumber % 100 - 1][2 + i * 6],
                                                        mapData[levelNumber / 100][levelNumber % 100 - 1][3 + i * 6] == 0 ? mapData[levelNumber / 100][levelNumber % 100 - 1][4 + i * 6] + 30 : mapData[levelNumber / 100][levelNumber % 100 - 1][4 + i * 6] - 30, mapData[levelNumber / 100][levelNumber % 100 - 1][5 + i * 6], mapData[levelNumber / 100][levelNumber % 100 - 1][3 + i * 6]);
                                            }
                                        } else if (actorPool[0].state == 12 || actorPool[0].state == 1 || actorPool[0].state == 2) {
                                            // A door whose target is 0 opens the world map instead
                                            // of a scene.
                                            loadWorldMap();
                                        }
                                    }
                                }
                            }
                            boolean hit = false;
                            // battle zones of the current level: seven values per entry
                            if (battleActive) {
                                // hit becomes true as soon as one listed enemy still has flags[3]
                                // set. If none does, the loop finishes with hit false.
                                if (attackDelays != null) {
                                    for (int i = 0; i < attackDelays.length; i++) {
                                        if (actorPool[attackDelays[i]].flags[3]) {
                                            hit = true;
                                            break;
                                        }
                                        hit = false;
                                    }
                                }
                                // Only the highest-index actor from 5 upward that has flags[3] set
                                // is examined. When its x is below field 1 or above field 2 of the
                                // active zone, hit is cleared.
                                for (int j = actorCount - 1; j >= 5; j--) {
                                    if (actorPool[j] != null) {
                                        if (actorPool[j].flags[3]) {
                                            if ((actorPool[j].xPos >> 8) < mapLayouts[levelNumber / 100][levelNumber % 100 - 1][battleTurn * 7 + 1] || (actorPool[j].xPos >> 8) > mapLayouts[levelNumber / 100][levelNumber % 100 - 1][battleTurn * 7 + 2]) {
                                                hit = false;
                                            }
                                            break;
                                        }
                                    }
                                }
                                // Ending the battle frees the camera limits and empties the enemy
                                // list, so doors are checked again from the next frame.
                                if (!hit) {
                                    Camera.resetLimits();
                                    attackDelays = null;
                                    battleActive = false;
                                }
                            } else if (mapLayouts[levelNumber / 100][levelNumber % 100 - 1] != null) {
                                for (int i = 0; i < mapLayouts[levelNumber / 100][levelNumber % 100 - 1].length / 7; i++) {
                                    // A zone fires only while its field 0 is 0 and only when the
                                    // player's point lies inside the rectangle from fields 3 to 6.
                                    if (mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7] == 0 && hitTest(actorPool[0].xPos >> 8, actorPool[0].yPos >> 8, 1, 1, mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 3], mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 4], mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 5], mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 6], 0)) {
                                        // The right limit is kept at least one screen past the
                                        // left. With fields 1 and 2 at 400 and 600, the span is
                                        // 200, so the right limit becomes 720; with 400 and 900 it
                                        // stays 900.
                                        Camera.setLimits(mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 1], (mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 2] - mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 1]) > 320 ? mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 2] : mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7 + 1] + 320);

                                        // Marking field 0 means this zone never fires again for as
                                        // long as this mapLayouts data is kept.
                                        mapLayouts[levelNumber / 100][levelNumber % 100 - 1][i * 7] = 1;

                                        battleTurn = i;
                                        battleActive = true;
                                        attackFlash = true;

                                        // Every visible actor in state 14 with flags[3] set is
                                        // appended to attackDelays, from the highest index down,
                                        // and put into action 13.
                                        for (int j = actorCount - 1; j >= 0; j--) {
                                            if (actorPool[j] != null && actorPool[j].flags[3]) {
                                                if (actorPool[j].state == 14) {
                                                    if (Camera.isVisible(actorPool[j])) {
                                                        if (attackDelays != null) {
                                                            int[] array = new int[attackDelays.length];
                                                            for (int k = 0; k < array.length; k++) {
                                                                array[k] = attackDelays[k];
                                                            }
                                                            attackDelays = null;
                                                            attackDelays = new int[array.length + 1];
                                                            for (int k = 0; k < array.length; k++) {
                                                                attackDelays[k] = array[k];
                                                            }
                                                            attackDelays[attackDelays.length - 1] = j;
                                                        } else {
                                                            attackDelays = new int[1];
                                                            attackDelays[0] = j;
                                                        }
                                                        actorPool[j].setAction(13, 1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            runStage();
                            // The world only advances while no events are active, but drawing
                            // continues either way.
                            if (activeEventCount() == 0) {
                                camera.update(true);
                            }

                            ScriptRunner.runScript();
                            TileMap.drawMap(cameraX, cameraY, screenGraphics);
                            drawDecor();
                            if (attackFlash) {
                                screenGraphics.setClip(0, 0, 320, 240);
                                screenGraphics.drawImage(attackImage, (actorPool[attackerIndex].xPos >> 8) - cameraX, (actorPool[attackerIndex].yPos >> 8) - cameraY - 120, 0);
                                animState++;
                                if (animState > 5) {
                                    attackFlash = false;
                                    animState = 0;
                                }
                            }
                            // gameMode is checked again after this frame's updates. If any of them
                            // switched it, the actors, drops, effects and HUD are not drawn this
                            // frame.
                            if (gameMode == 7) {
                                if (faceImage != null) {
                                    screenGraphics.drawImage(faceImage, 90, 208, 36);
                                }
                                Camera.renderActors();

                                drawNumberIcons();

                                // pick up drops touched by the player
                                if (dropQueue != null) {
                                    // Each drop is clipped to one 27 by 20 cell above its point,
                                    // and the strip is shifted by type times 27. For example, type
                                    // 2 shifts the strip 54 pixels left to show column 2.
                                    for (int i = 0; i < dropQueue.length / dropStride; i++) {
                                        screenGraphics.setClip(dropQueue[i * dropStride] - cameraX, dropQueue[i * dropStride + 1] - cameraY - 20, 27, 20);
                                        screenGraphics.drawImage(dropIcon, dropQueue[i * dropStride] - dropQueue[i * dropStride + 2] * 27 - cameraX, dropQueue[i * dropStride + 1] - cameraY - 20, 20);
                                        if (hitTest((actorPool[0].xPos >> 8) + actorPool[0].offsets[0], (actorPool[0].yPos >> 8) + actorPool[0].offsets[1], 3 + Math.abs(actorPool[0].offsets[0] - actorPool[0].offsets[2]), 80,
                                                dropQueue[i * dropStride], dropQueue[i * dropStride + 1] - 20, 27, 20, 0)) {
                                            int itemType = dropQueue[i * dropStride + 2];
                                            int textX = (actorPool[0].xPos >> 8) - cameraX;
                                            int textY = (actorPool[0].yPos >> 8) - cameraY - 80;
                                            int amount = dropQueue[i * dropStride + 3];
                                            int color = 0xFF0000;
                                            int stride = 0;
                                            if (effectQueue != null) {
                                                stride = effectQueue.length;
                                            }
                                            // The record holds x, y, then 1 and 3, a value from
                                            // actorInstances[0].flags[3], a 0, the colour red, and the
                                            // item type and amount. It is placed at the very end
                                            // of the grown array.
                                            int[] newEffects = new int[stride + effectStride];
                                            for (int slot = 0; slot < stride; slot++) {
                                                newEffects[slot] = effectQueue[slot];
                                            }
                                            newEffects[newEffects.length - effectStride] = textX;
                                            newEffects[newEffects.length - effectStride + 1] = textY;
                                            newEffects[newEffects.length - effectStride + 2] = 1;
                                            newEffects[newEffects.length - effectStride + 3] = 3;
                                            newEffects[newEffects.length - effectStride + 4] = actorInstances[0].flags[3] ? 1 : 0;
                                            newEffects[newEffects.length - effectStride + 5] = 0;
                                            newEffects[newEffects.length - effectStride + 6] = color;
                                            newEffects[newEffects.length - effectStride + 7] = itemType;
                                            newEffects[newEffects.length - effectStride + 8] = amount;
                                            effectQueue = null;
                                            effectQueue = newEffects;
                                            // Type 5 is gold and adds the amount. Any other type
                                            // adds one to stats[(type + 16) * 9 + 6] and names
                                            // itemNames[type + 16]; for example, type 2 uses
                                            // stats[168] and itemNames[18].
                                            if (dropQueue[i * dropStride + 2] == 5) {
                                                GameState.gold += dropQueue[i * dropStride + 3];
                                                showMessage("金币：+" + dropQueue[i * dropStride + 3]);
                                            } else {
                                                GameState.stats[(dropQueue[i * dropStride + 2] + 16) * 9 + 6]++;
                                                showMessage("获得:" + GameState.itemNames[dropQueue[i * dropStride + 2] + 16]);
                                            }
                                            // The remaining drops are shifted left by one record
                                            // in place, and the leading part is copied into a
                                            // shorter array. The break means at most one drop is
                                            // taken per frame.
                                            int[] remaining = new int[dropQueue.length - dropStride];
                                            for (int y = i * dropStride; y < dropQueue.length - dropStride; y++) {
                                                dropQueue[y] = dropQueue[y + dropStride];
                                            }
                                            for (int y = 0; y < remaining.length; y++) {
                                                remaining[y] = dropQueue[y];
                                            }
                                            dropQueue = null;
                                            dropQueue = remaining;
                                            break;
                                        }
                                    }
                                }
                                drawFloatingTexts(screenGraphics);
                                PetalEffect.drawAndUpdate(screenGraphics, 320, 240);
                                // The flash shows frame 0 and then frame 1 on the next frame, then
                                // resets to 0 and turns itself off.
                                if (flashEffect) {
                                    screenGraphics.drawImage(flashImages[flashFrame], 0, 0, 0);
                                    flashFrame++;
                                    if (flashFrame > 1) {
                                        flashFrame = 0;
                                        flashEffect = false;
                                    }
                                }
                                if (messageTimer > 0) {
                                    messageTimer--;
                                    String sceneTitle = new StringBuffer(String.valueOf(locationNames[currentNode / 100][currentNode % 100])).toString();
                                    // The title is centred vertically: shift binds looser than
                                    // minus, so this is (240 - lineHeight) halved. For example, a
                                    // lineHeight of 16 gives y 112.
                                    DialogPanel.drawOutlinedText(screenGraphics, sceneTitle, -1, 240 - lineHeight >> 1, 0, 0xFFFFFF, 20);
                                }

                                drawNumberIcons();
                                drawStatusPanel();
                                // Called with -1, -1 after the HUD, just as the intro setup does.
                                showNumber(-1, -1);
                            }
                        }
                    }
                    break;
                case 8:
                    // Mode 8 spends one frame in step 0, then shows the music prompt. Either
                    // answer goes to mode 6 and sets the step back to 0; answering yes also starts
                    // the looping menu track.
                    switch (buyCount) {
                        case 0:
                            buyCount = 1;
                            break;
                        case 1:
                            GraphicsUtil.fillScreen(screenGraphics, 0);
                            DialogPanel.drawOutlinedText(screenGraphics, "关闭音乐游戏更加流畅", -1, 240 - lineHeight - 60, 0xFFE45F, 0, 20);
                            DialogPanel.drawOutlinedText(screenGraphics, "是否开启音乐？", -1, 187 + (26 - lineHeight >> 1), 0xFFE45F, 0, 20);
                            DialogPanel.drawFooter(screenGraphics, "是", "否");
                            if ((prevKeys & 32768) != 0) {
                                gameMode = 6;
                                soundPlayer.play("menu", true, 1);
                                animating = true;
                                buyCount = 0;
                            } else if ((prevKeys & 65536) != 0) {
                                gameMode = 6;
                                animating = false;
                                buyCount = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                    settingLabels[3] = animating ? "游戏声音：开启" : "游戏声音：关闭";
                    // The footer is drawn only while subMode is 0, and subMode is then 1 until a
                    // selection resets it to 0.
                    if (subMode == 0) {
                        DialogPanel.drawFooter(screenGraphics, "确认", null);
                        subMode++;
                    }
                    drawOptionDialog(settingLabels, difficulty - 1, true, false, -1);
                    updateCursor();

                    if (settingResult > 0) {
                        handleMenuKey(selectedIndex);
                        subMode = 0;
                        settingResult = 0;
                    }
                    break;
                case 11:
                    // Back always resets the list page, so the help and about lists open at their
                    // first page next time.
                    if ((prevKeys & 65536) != 0) {
                        if (inGame) {
                            subMode = 0;
                            gameMode = 9;
                        } else {
                            gameMode = 5;
                        }
                        DialogPanel.resetListPage();
                    } else if (menuPage == 2) {
                        // The settings page has a single toggle. Switching on starts the looping
                        // menu track and switching off stops all music.
                        GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
                        NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 12, 256, 30);
                        DialogPanel.drawOutlinedText(screenGraphics, "游戏设置", -1, 17, 0xEDFFA4, 0x693752, 20);
                        String setting = animating ? "游戏声音：开启" : "游戏声音：关闭";
                        DialogPanel.drawOutlinedText(screenGraphics, setting, 320 - FontSizes.font.stringWidth(setting) >> 1, 120, 0, 0xFFFFFF, 20);
                        DialogPanel.drawFooter(screenGraphics, "更改", "返回");
                        if (isKeyHeld(49184)) {
                            animating = !animating;
                            if (animating) {
                                soundPlayer.play("menu", true, 1);
                            } else {
                                MusicPlayer.stop();
                            }
                        }

                    } else if (menuPage == 4) {
                        // The about and help pages draw the same kind of paged list and turn pages
                        // with the same two key masks.
                        DialogPanel.drawListPage(screenGraphics, GameState.contactLines, 160, 47, splashImages[2], splashImages[9]);
                        DialogPanel.drawOutlinedText(screenGraphics, "游戏关于", -1, 17, 0xEDFFA4, 0x693752, 20);

                        if (isKeyHeld(5140)) {
                            DialogPanel.previousListPage();
                        }
                        if (isKeyHeld(10560)) {
                            DialogPanel.nextListPage();
                        }
                    } else if (menuPage == 3) {
                        DialogPanel.drawListPage(screenGraphics, GameState.controlTips, 160, 47, splashImages[2], splashImages[9]);
                        DialogPanel.drawOutlinedText(screenGraphics, "游戏帮助", -1, 17, 0xEDFFA4, 0x693752, 20);

                        if (isKeyHeld(5140)) {
                            DialogPanel.previousListPage();
                        }
                        if (isKeyHeld(10560)) {
                            DialogPanel.nextListPage();
                        }
                    }
                    break;
                case 16:
                    screenGraphics.setClip(0, 0, 320, 240);
                    screenGraphics.fillRect(0, 0, 320, 240);
                    // Credits run until updateCredits returns true, then the mode stored in
                    // modeAfterText takes over. The back key calls finishCredits to cut them short.
                    if (DialogPanel.updateCredits(screenGraphics)) {
                        gameMode = modeAfterText;
                    } else if (isKeyHeld(65536)) {
                        DialogPanel.finishCredits();
                    }
                    break;
                case 17:
                    // Mode 17 shows one sub-screen chosen by menuScreen; values without a case
                    // draw nothing.
                    switch (menuScreen) {
                        case 0:
                            mainMenu();
                            break;
                        case 1:
                            mallScreen();
                            break;
                        case 2:
                            statusScreen();
                            break;
                        case 3:
                            drawSkillMenu();
                            break;
                        case 4:
                            drawEquipMenu();
                            break;
                        case 5:
                            drawItemMenu();
                            break;
                        case 6:
                            GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);

                            NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 12, 256, 30);
                            NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 47, 256, 30);
                            NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 82, 256, 130);
                            DialogPanel.drawOutlinedText(screenGraphics, "任务目标", -1, 17, 0xEDFFA4, 0x673753, 20);

                            // Title and body come in pairs. For example, questIndex 3 reads
                            // entries 6 and 7.
                            DialogPanel.drawOutlinedText(screenGraphics, questTexts[questIndex << 1], -1, 52, 0xEDFFA4, 0x6C1C4B, 20);

                            DialogPanel.drawTypewriter(screenGraphics, questTexts[(questIndex << 1) + 1], 0xFFFFFF, 37, 87, 246, 120);
                            DialogPanel.drawFooter(screenGraphics, "", "返回");

                            // While a dialog is open, only its popup runs. Going back resets the
                            // dialog and menu cursor and returns to sub-screen 0 with equipPage
                            // and cursor cleared.
                            if (dialogOpen) {
                                drawPopup(176, 10);
                            } else if (isKeyHeld(65536)) {
                                DialogPanel.reset(false);
                                DialogPanel.resetMenuCursor();
                                menuScreen = 0;
                                equipPage = 0;
                                cursor = 0;
                            }
                            break;

                        case 8:
                            renameScreen();
                            break;
                        case 11:
                            equipScreen();
                            break;
                        case 12:
                            drawItemUseMenu();
                            break;
                    }
                    break;
                case 18:
                    drawSaveMenu();
                    break;
                case 19:
                    // The images are loaded once on entry, and the mode moves at once to 20.
                    loadSplashImages2();
                    gameMode = 20;
                    break;
                case 20:
                    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
                    switch (menuScreen) {
                        case 0:
                            buyEquipment();
                            break;
                        case 1:
                            sellEquipment();
                            break;
                        case 2:
                            buyItem();
                            break;
                        case 3:
                            sellScreen();
                            break;
                    }
                    break;
                case 21:
                    drawQuiz();
                    break;
                case 22:
                    drawWorldMap();
                    break;
                case 24:
                    handleStageMenu();
                    break;
                case 25:
                    // Mode 25 is skill learning: sub-screen 0 is the scenario select, 1 is the
                    // skill list and 2 confirms a purchase.
                    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
                    switch (menuScreen) {
                        case 0:
                            handleScenarioSelect();
                            break;
                        case 1:
                            GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
                            GraphicsUtil.drawImageAt(screenGraphics, splashImages[9], 0, 0);
                            GraphicsUtil.drawFrame(screenGraphics, 80, 290, 78, 21, 0x6F6350, 0xDFAC78);
                            GraphicsUtil.drawFrame(screenGraphics, 82, 291, 74, 19, 0xDFAC78, 0xFEF1C9);
                            GraphicsUtil.drawImageAt(screenGraphics, moneyImage, 82, 292);
                            GraphicsUtil.drawNumber(screenGraphics, barImage, GameState.gold, 102, 297, 7, 7, 0);
                            DialogPanel.drawOutlinedText(screenGraphics, "技能信息", -1, 30 - lineHeight >> 1, 0xEDFFA4, 0x673753, 20);
                            DialogPanel.drawMenu(screenGraphics, GameState.menuItems, null, GameState.menuDetails, 12, 56, 210, 4);
                            GraphicsUtil.drawFrame(screenGraphics, 12, 198, 210, 68, 0x696554, 0xDEAC7A);
                            GraphicsUtil.drawFrame(screenGraphics, 14, 200, 206, 64, 0x927C6D, 0x7A635B);
                            DialogPanel.drawFooter(screenGraphics, "学习", "返回");

                            if (dialogClosed) {
                                drawPopup(200, 2);
                            } else {
                                // The description is shown only for a slot whose skill id is 0 or
                                // more. A finished page turns when NinePatchRenderer.tick(40) also
                                // allows it.
                                if (GameState.menuIndices[DialogPanel.getSelectedIndex()] >= 0) {
                                    DialogPanel.drawTypewriter(screenGraphics, GameState.skillDescriptions[GameState.menuIndices[DialogPanel.getSelectedIndex()]] + GameState.skillDescription(GameState.menuIndices[DialogPanel.getSelectedIndex()], true),
                                            0xEDFFA4, 16, 201, 206, 62);
                                    if (DialogPanel.isPageDone() && NinePatchRenderer.tick(40)) {
                                        DialogPanel.nextPage();
                                    }
                                }

                                if (isKeyHeld(65536)) {
                                    DialogPanel.reset(false);
                                    DialogPanel.resetMenuCursor();
                                    GameState.clearMenus();
                                    menuScreen = 0;
                                } else if (isKeyHeld(49184) && GameState.menuIndices[DialogPanel.getSelectedIndex()] >= 0) {
                                    // Learning is offered only below the skill's max level. The
                                    // cost text names skillCost as the gold needed and skillPower
                                    // as the character level needed before moving to the confirm
                                    // step.
                                    if (GameState.skillLevels[GameState.menuIndices[DialogPanel.getSelectedIndex()]] < GameState.skillMaxLevels[GameState.menuIndices[DialogPanel.getSelectedIndex()]]) {
                                        currentMapName = "学习此技能需:" + GameState.skillCost(GameState.menuIndices[DialogPanel.getSelectedIndex()]) + "金币，并需人物等级达到" + GameState.skillPower(GameState.menuIndices[DialogPanel.getSelectedIndex()]) + "级。";
                                        menuScreen = 2;
                                        dialogOpen = true;
                                    } else {
                                        currentMapName = "此技能已升至满级。";
                                        dialogClosed = true;
                                    }
                                    DialogPanel.reset(false);
                                } else if (isKeyHeld(1028)) {
                                    DialogPanel.reset(false);
                                    DialogPanel.requestUp();
                                } else if (isKeyHeld(2304)) {
                                    DialogPanel.reset(false);
                                    DialogPanel.requestDown();
                                }

                            }

                            break;
                        case 2:

                            GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);

                            GraphicsUtil.drawImageAt(screenGraphics, splashImages[9], 0, 0);
                            GraphicsUtil.drawFrame(screenGraphics, 80, 290, 78, 21, 0x6F6350, 0xDFAC78);
                            GraphicsUtil.drawFrame(screenGraphics, 82, 291, 74, 19, 0xDFAC78, 0xFEF1C9);
                            GraphicsUtil.drawImageAt(screenGraphics, moneyImage, 82, 292);
                            GraphicsUtil.drawNumber(screenGraphics, barImage, GameState.gold, 102, 297, 7, 7, 0);
                            DialogPanel.drawOutlinedText(screenGraphics, "技能信息", -1, 30 - lineHeight >> 1, 0xEDFFA4, 0x673753, 20);
                            DialogPanel.drawMenu(screenGraphics, GameState.menuItems, null, GameState.menuDetails, 12, 56, 210, 4);
                            GraphicsUtil.drawFrame(screenGraphics, 12, 198, 210, 68, 0x696554, 0xDEAC7A);
                            GraphicsUtil.drawFrame(screenGraphics, 14, 200, 206, 64, 0x927C6D, 0x7A635B);
                            int confirm;
                            if (dialogOpen) {
                                drawPopup(200, 4);
                            } else {
                                if ((confirm = drawConfirmBox("学习此技能？", "是", "否")) == 1) {
                                    // Both rules must hold: hasGold for the cost and a rank of at
                                    // least skillPower. Success takes the gold, learns the skill,
                                    // may move quest 14 from 2 to 3 and rebuilds the skill menu.
                                    if (GameState.canAfford(GameState.skillCost(GameState.menuIndices[DialogPanel.getSelectedIndex()])) && GameState.rank >= GameState.skillPower(GameState.menuIndices[DialogPanel.getSelectedIndex()])) {
                                        dialogClosed = true;
                                        currentMapName = "学习成功";
                                        GameState.gold -= GameState.skillCost(GameState.menuIndices[DialogPanel.getSelectedIndex()]);
                                        GameState.learnSkill(GameState.menuIndices[DialogPanel.getSelectedIndex()]);
                                        if (GameState.questState(14) == 2) {
                                            GameState.setQuestState(14, 3);
                                            fadeTimer = 0;
                                        }
                                        GameState.refreshSkillMenu();

                                    } else {
                                        dialogClosed = true;
                                        currentMapName = "学习失败，不符合技能学习条件。";

                                    }
                                    // Either result returns to the skill list with dialogClosed
                                    // set, so the outcome text shows there as a popup.
                                    menuScreen = 1;
                                    DialogPanel.reset(false);

                                } else if (confirm == 2) {
                                    DialogPanel.reset(false);
                                    menuScreen = 1;
                                }
                            }
                            break;
                    }
                    break;
                case 26:
                    handleSlotSelect();
                    break;
                case 27:
                    startLevel();
                    break;
                case 66:
                    ScriptRunner.goToScene(2);
                    break;
                case 67:
                    // Mode 67 sets up the save NPC menu, loads its images, pauses the map and
                    // moves to the slot selection of mode 26.
                    saveChoices = new String[2];
                    saveChoices[0] = "游戏存储NPC";
                    saveChoices[1] = "存储游戏";
                    DialogPanel.reset(false);
                    loadSplashImages2();
                    menuScreen = 0;
                    TileMap.paused = true;
                    gameMode = 26;
                    break;
                case 86:
                    showDownloadPrompt();
                    break;
                default:
                    break;
            }
            // The normal end of the frame: the same key reset as the early exit, and the Graphics
            // reference is dropped.
            if (releasedKeys != 0) {
                keyMask = 0;
            }
            releasedKeys = 0;
            screenGraphics = null;
            return;
        } catch (Exception ex) {
            // On an exception, the trace is printed and the frame ends there, without the
            // end-of-frame key reset.
            ex.printStackTrace();
        }
    }

/*
 * Runs a level loader, a quiz screen and save-slot persistence on top of shared static game state,
 * plus the helpers that turn key codes into bit masks and test them. updateState is a step machine
 * that advances one step per call: reset, transition out, loading text, script and level load,
 * player placement, transition in, then music and gameMode 7. saveProgress and loadProgress write
 * and read one record per slot in exactly the same field order, so any change to one must be
 * mirrored in the other. loadProgress parks the saved player position in GameState.timerA/timerB,
 * and updateState's load step moves it onto the player. drawQuiz both draws and handles input each
 * frame, driven by the deathChoice state and the questionIndex, answerCursor and answerCount counters.
 */
/**
 * Input helpers test the bit masks produced by keyToMask against GameState2.prevKeys or heldKeys.
 * The quiz and loader share static state with GameState and GameState2, so the order in which
 * those fields are reset matters.
 */

    /** 分步加载关卡，每次调用推进一步，完成后进入 gameMode 7 */
    private void updateState() {
        // Step 0 clears the run state, the dialogs and the camera shake before any transition
        // starts. A subMode of 0 is raised to 1 here so the loader is seen as running until step 8
        // puts it back to 0.
        if (loadStep == 0) {
            MusicPlayer.stop();
            GameState2.focusIndex = 0;
            gameRunning = false;
            GameState2.tileGrid = null;
            GameState2.batchStart = 0;
            GameState2.eventsRunning = false;
            GameState2.pendingReward = 0;
            currentId = -1;
            inGame = true;
            cutsceneDone = false;
            TileMap.paused = false;
            GameState2.sfxEnabled = true;
            GameState.mapOpened = false;
            fadeTimer = 30;
            comboCount = 0;
            showNumber(-1, -1);
            DialogPanel.reset(false);
            Camera.shake(0, 0);
            if (GameState2.subMode == 0) {
                GameState2.subMode = 1;
            }
            loadStep = 1;
        } else if (loadStep == 1) {
            // One random transition pattern is picked once and kept in TransitionRenderer.mode, so
            // the outgoing transition here and the incoming one started in step 2 use the same
            // pattern row.
            TransitionRenderer.mode = NinePatchRenderer.nextInt(TransitionRenderer.patterns.length);
            TransitionRenderer.start(false, TransitionRenderer.patterns[TransitionRenderer.mode][0], 0, 0, 320, 240, TransitionRenderer.patterns[TransitionRenderer.mode][1], TransitionRenderer.patterns[TransitionRenderer.mode][2], TransitionRenderer.patterns[TransitionRenderer.mode][3]);
            loadStep = 2;
        } else if (loadStep == 2) {
            // Step 2 repeats every frame until the outgoing transition finishes, and only then
            // starts the incoming one with the first argument true.
            TransitionRenderer.render(GameState2.screenGraphics);
            if (!TransitionRenderer.running) {
                loadStep = 3;
                TransitionRenderer.start(true, TransitionRenderer.patterns[TransitionRenderer.mode][0], 0, 0, 320, 240, TransitionRenderer.patterns[TransitionRenderer.mode][1], TransitionRenderer.patterns[TransitionRenderer.mode][2], TransitionRenderer.patterns[TransitionRenderer.mode][3]);
            }
        } else if (loadStep == 3) {
            // Step 3 draws a single loading frame and jumps straight to step 5, so the heavy
            // loading in step 5 happens with that text on screen.
            GraphicsUtil.fillScreen(GameState2.screenGraphics, 0);
            DialogPanel.drawOutlinedText(GameState2.screenGraphics, "装载中......", -1, 195, 0xffffff, 0, 20);
            loadStep = 5;
        } else if (loadStep == 5) {
            // Images are dropped before the script and level data are loaded, so both are never
            // held in memory together.
            backgroundImage = null;
            releaseImages(true);
            ScriptRunner.loadScript(GameState2.levelNumber);
            ScriptRunner.loadLevel(GameState2.levelNumber);
            loadGateImages();
            Camera.rebuildSlots();
            // A start position from the script is given in pixels and converted to the 8-bit
            // fixed-point world units with << 8.
            if (ScriptRunner.positioned) {
                GameState2.actorPool[0].xPos = ScriptRunner.posX << 8;
                GameState2.actorPool[0].yPos = ScriptRunner.posY << 8;
                GameState2.actorPool[0].flags[0] = ScriptRunner.flipped;
                // cameraLeadX is the negative half width when the player faces one way and the
                // positive half width when it faces the other; the camera maths below relies on
                // this.
                GameState2.actorPool[0].cameraLeadX = GameState2.actorPool[0].flags[0] ? -GameState2.actorPool[0].cameraLead : GameState2.actorPool[0].cameraLead;
                ScriptRunner.positioned = false;
            }
            // A position restored by loadProgress is already in world units and replaces the
            // script position. A saved position of exactly (0, 0) is treated the same as having
            // none.
            if (GameState.timerA != 0 || GameState.timerB != 0) {
                GameState2.actorPool[0].xPos = GameState.timerA;
                GameState2.actorPool[0].yPos = GameState.timerB;
                GameState.timerA = 0;
                GameState.timerB = 0;
            }
            // The camera centres on the player in a 320x240 view, so it subtracts 160 and 120. For
            // example, xPos 25600 is 100 px; with cameraLead 10 and this branch taken, cameraX =
            // 100 - 10 - 160 = -70.
            if (GameState2.actorPool[0].flags[0]) {
                GameState2.cameraX = (GameState2.actorPool[0].xPos >> 8) - GameState2.actorPool[0].cameraLead - 160;
            } else {
                GameState2.cameraX = (GameState2.actorPool[0].xPos >> 8) - GameState2.actorPool[0].cameraLeadX - 160;
            }
            GameState2.cameraY = (GameState2.actorPool[0].yPos >> 8) + GameState2.actorPool[0].topOffset - 120;
            dropQueue = null;
            // Only the first row-0 entry that matches levelNumber is used; each 5-int record whose
            // flag is 0 calls effect. For example, a 10-int row holds two records.
            for (int i = 0; i < enemyPositions[0].length; i++) {
                if (GameState2.levelNumber == enemyPositions[0][i]) {
                    for (int j = 0; j < enemyPositions[i + 1].length / 5; j++) {
                        if (enemyPositions[i + 1][0 + j * 5] == 0) {
                            addEntry(enemyPositions[i + 1][1 + j * 5], enemyPositions[i + 1][2 + j * 5], enemyPositions[i + 1][3 + j * 5], enemyPositions[i + 1][4 + j * 5]);
                        }
                    }
                    break;
                }
            }
            // This zeroes the leading int of every 7-int record in every layout, so the layouts
            // start cleared on each level load.
            for (int i = 0; i < mapLayouts.length; i++) {
                for (int j = 0; j < mapLayouts[i].length; j++) {
                    if (mapLayouts[i][j] != null) {
                        for (int k = 0; k < mapLayouts[i][j].length / 7; k++) {
                            mapLayouts[i][j][k * 7] = 0;
                        }
                    }
                }
            }

            loadStep = 6;
        } else if (loadStep == 6) {

            loadStep = 7;
        } else if (loadStep == 7) {
            // Step 7 draws a full game frame under the incoming transition every frame until the
            // transition reports that it has stopped.
            camera.update(false);
            TileMap.drawMap(GameState2.cameraX, GameState2.cameraY, GameState2.screenGraphics);
            Camera.renderActors();

            drawStatusPanel();
            TransitionRenderer.render(GameState2.screenGraphics);
            if (!TransitionRenderer.running) {
                loadStep = 8;
            }
        } else if (loadStep == 8) {
            // Step 8 rewinds the loader to step 0 for the next load. Music starts only when
            // animating is set, with levels 1, 2, 3 and 301 taking the "menu" track and all others
            // taking "gate".
            loadStep = 0;
            GameState2.subMode = 0;
            if (GameState2.animating) {
                if (GameState2.levelNumber == 3 || GameState2.levelNumber == 2 || GameState2.levelNumber == 1 || GameState2.levelNumber == 301) {
                    soundPlayer.play("menu", true, 1);
                } else {
                    soundPlayer.play("gate", true, 1);
                }
            }
            GameState2.gameMode = 7;
        }
    }

    /**
     * Stops all scripts and sets the soundOn and paused flags; handleSceneChange clears both flags
     * again.
     */
    public static void enterScene() {
        ScriptRunner.stopAll();
        GameState2.soundOn = true;
        GameState2.paused = true;
    }

    /**
     * Resuming in gameMode 7 reloads the splash images and locks input through setState(2). In
     * gameMode 17 it only restarts music when animating is set, using "menu" for level 101 and
     * "gate" for every other level.
     */
    public final void handleSceneChange() {
        GameState2.paused = false;
        GameState2.soundOn = false;
        if (GameState2.gameMode == 7) {
            loadSplashImages();
            setState(2);
        } else if (GameState2.gameMode == 17 && GameState2.animating) {
            if (GameState2.levelNumber == 101) {
                ScriptRunner.playSound("menu", true, 1);
            } else {
                ScriptRunner.playSound("gate", true, 1);
            }
        }
    }

    /**
     * Along with storing the lock value, all three key bitfields are zeroed, so a key still held
     * across the change does not count as a fresh press.
     */
    public static void setState(int i) {
        GameState2.inputLock = i;
        GameState2.heldKeys = 0;
        GameState2.prevKeys = 0;
        GameState2.keyMask = 0;
    }

    /** 将按键码映射为按键位掩码，方向键与对应数字键共用同一组位 */
    public static int keyToMask(int keyCode) {
        // The outer default falls into the inner switch, and every branch of the inner switch
        // returns, so negative codes never reach the digit cases. Each negative code sets one high
        // bit plus one digit bit: -1 gives 1028 = 1024 + 4 (the '2' bit), and -5 gives 16416 =
        // 16384 + 32 (the '5' bit). Unknown codes give 0.
        switch (keyCode) {
            default:
                switch (keyCode) {
                    default:
                        return 0;
                    case -1:
                        return 1028;
                    case -2:
                        return 2304;
                    case -3:
                        return 4112;
                    case -4:
                        return 8256;
                    case -5:
                        return 16416;
                    case -6:
                        return 32768;
                    case -7:
                        return 65536;
                }
            case 35:
                return 524288;
            case 42:
                return 262144;
            case 48:
                return 1;
            case 49:
                return 2;
            case 50:
                return 4;
            case 51:
                return 8;
            case 52:
                return 16;
            case 53:
                return 32;
            case 54:
                return 64;
            case 55:
                return 128;
            case 56:
                return 256;
            case 57:
                return 512;
        }
    }

    /**
     * Tests only prevKeys, never heldKeys; drawQuiz uses it with masks taken from keyToMask.
     */
    public static boolean isKeyHeld(int i) {
        if ((GameState2.prevKeys & i) != 0) {
            return true;
        }
        return false;
    }

    static boolean isFirePressed(boolean flag) {
        // All of these helpers return false while health is negative, a dialog is open or
        // gameRunning is set. This one ignores its flag and always reads prevKeys; 0x4020 equals
        // keyToMask(-5).
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        if ((GameState2.prevKeys & 0x4020) != 0) {
            return true;
        }
        return false;
    }

    static boolean isDownPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        // The flag chooses prevKeys when true and heldKeys when false; 0x900 equals keyToMask(-2).
        int keyState = flag ? GameState2.prevKeys : GameState2.heldKeys;
        if ((keyState & 0x900) != 0) {
            return true;
        }
        return false;
    }

    static boolean isUpPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        int keyState = flag ? GameState2.prevKeys : GameState2.heldKeys;
        // 0x404 equals keyToMask(-1), so this fires for code -1 or digit code 50.
        if ((keyState & 0x404) != 0) {
            return true;
        }
        return false;
    }

    static boolean isLeftPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        int keyState = flag ? GameState2.prevKeys : GameState2.heldKeys;
        // 0x1010 equals keyToMask(-3), so this fires for code -3 or digit code 52.
        if ((keyState & 0x1010) != 0) {
            return true;
        }
        return false;
    }

    static boolean isRightPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        int keyState = flag ? GameState2.prevKeys : GameState2.heldKeys;
        // 0x2040 equals keyToMask(-4), so this fires for code -4 or digit code 54.
        if ((keyState & 0x2040) != 0) {
            return true;
        }
        return false;
    }

    static boolean isUpLeftPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        // Ignores its flag; mask 2 is the single bit for digit code 49.
        if ((GameState2.prevKeys & 2) != 0) {
            return true;
        }
        return false;
    }

    static boolean isUpRightPressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        // Ignores its flag; mask 8 is the single bit for digit code 51.
        if ((GameState2.prevKeys & 8) != 0) {
            return true;
        }
        return false;
    }

    static boolean isKey7Pressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        // Ignores its flag; 0x80 is the single bit for digit code 55.
        if ((GameState2.prevKeys & 0x80) != 0) {
            return true;
        }
        return false;
    }

    static boolean isKey9Pressed(boolean flag) {
        if (GameState.health < 0 || GameState2.dialogOpen || gameRunning) {
            return false;
        }
        // Ignores its flag; 0x200 is the single bit for digit code 57.
        if ((GameState2.prevKeys & 0x200) != 0) {
            return true;
        }
        return false;
    }

    /** 按固定顺序序列化进度并写入记录库，读档时须按同一顺序读取 */
    private void saveProgress(int slot) {
        DataOutputStream out;
        // If serialization throws, data stays null, so the later data.length fails inside the
        // record-store try and ends in its catch.
        byte[] data = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            out = dos;
            dos.writeInt(GameState2.levelNumber);
            out.writeInt(GameState.rank);
            out.writeInt(GameState.health);
            out.writeInt(GameState.gauge);
            out.writeInt(GameState.experience);
            out.writeInt(GameState.gaugeStage);
            out.writeByte(GameState.unlockA);
            out.writeByte(GameState.unlockB);
            out.writeInt(eventMode);
            out.writeInt(lineIndex);
            for (int i = 0; i < GameState.partyIds.length; i++) {
                out.writeInt(GameState.partyIds[i]);
            }
            for (int i = 0; i < nodeLocked.length; i++) {
                for (int j = 0; j < nodeLocked[i].length; j++) {
                    out.writeByte(nodeLocked[i][j]);
                }
            }
            for (int i = 0; i < GameState.skillLevels.length; i++) {
                out.writeByte(GameState.skillLevels[i]);
            }
            // Only the first four ints of each group of eight in slotData are saved, and
            // loadProgress reads them back with the same stride.
            for (int i = 0; i < GameState.slotData.length; i += 8) {
                out.writeInt(GameState.slotData[i]);
                out.writeInt(GameState.slotData[i + 1]);
                out.writeInt(GameState.slotData[i + 2]);
                out.writeInt(GameState.slotData[i + 3]);
            }
            out.writeInt(GameState.currentSlot);
            for (int i = 0; i < GameState.stats.length; i++) {
                out.writeInt(GameState.stats[i]);
            }
            out.writeByte(GameState.pendingAction);
            // The player's raw fixed-point coordinates are saved; loadProgress reads them into
            // timerA and timerB rather than onto the player.
            out.writeInt(GameState2.actorPool[0].xPos);
            out.writeInt(GameState2.actorPool[0].yPos);
            out.writeInt(GameState.selectedSkill);
            out.writeInt(GameState.selectedItem);
            out.writeInt(currentNode);
            for (int i = 0; i < GameState.skillPoints.length; i++) {
                out.writeInt(GameState.skillPoints[i]);
            }
            for (int i = 0; i < taskDone.length; i++) {
                out.writeBoolean(taskDone[i]);
            }
            out.writeInt(GameState.unlockC);
            out.writeInt(GameState.turn);
            out.writeInt(GameState.techPoints);
            out.writeBoolean(GameState.ready);
            out.writeInt(GameState.level);
            out.writeInt(GameState.killCount);
            out.writeInt(GameState.exhausted);
            out.writeInt(GameState.bonusPoints);
            out.writeInt(GameState.hitCount);
            for (int i = 0; i < GameState.flags.length; i++) {
                out.writeBoolean(GameState.flags[i]);
            }
            out.writeBoolean(GameState.soundOn);
            // Only each record's first int is stored, for every level row, so the record count has
            // to match between saving and loading.
            for (int i = 0; i < enemyPositions[0].length; i++) {
                for (int j = 0; j < enemyPositions[i + 1].length / 5; j++) {
                    out.writeInt(enemyPositions[i + 1][0 + j * 5]);
                }
            }
            data = bos.toByteArray();
            bos.close();
            out.close();
        } catch (Exception ex) {
        }
        RecordStore store = null;
        try {
            // The store name is authorName followed by the slot number, so slot 2 uses authorName
            // + "2", and each slot keeps its data in record 1.
            store = RecordStore.openRecordStore(new StringBuffer(String.valueOf(authorName)).append(slot).toString(), true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("存档失败");
            try {
                if (store != null) store.closeRecordStore();
            } catch (Exception e2) {
            }
        }
        // Runs whether or not the slot write succeeded.
        SaveData.saveRecord();
    }

    private boolean hasSave(int slot) {
        RecordStore store = null;
        try {
            // Opening with create set to true means a check on an unused slot creates an empty
            // store; the result is true only when that store already holds a record.
            store = RecordStore.openRecordStore(new StringBuffer(String.valueOf(authorName)).append(slot).toString(), true);
            if (store.getNumRecords() > 0) {
                store.closeRecordStore();
                return true;
            }
            store.closeRecordStore();
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    private boolean loadProgress(int slot) {
        // Runs before the slot is read, even when the slot turns out to be empty.
        SaveData.loadRecord();
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(new StringBuffer(String.valueOf(authorName)).append(slot).toString(), true);
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bis);
                DataInputStream in = dis;
                // Reads must match the write order in saveProgress exactly. If a read throws
                // partway, the method returns false, but fields already read keep their new
                // values.
                GameState2.levelNumber = dis.readInt();
                GameState.rank = in.readInt();
                GameState.health = in.readInt();
                GameState.gauge = in.readInt();
                GameState.experience = in.readInt();
                GameState.gaugeStage = in.readInt();
                GameState.unlockA = in.readByte();
                GameState.unlockB = in.readByte();
                eventMode = in.readInt();
                lineIndex = in.readInt();
                for (int i = 0; i < GameState.partyIds.length; i++) {
                    GameState.partyIds[i] = in.readInt();
                }
                for (int i = 0; i < nodeLocked.length; i++) {
                    for (int j = 0; j < nodeLocked[i].length; j++) {
                        nodeLocked[i][j] = in.readByte();
                    }
                }
                for (int i = 0; i < GameState.skillLevels.length; i++) {
                    GameState.skillLevels[i] = in.readByte();
                }
                for (int i = 0; i < GameState.slotData.length; i += 8) {
                    GameState.slotData[i] = in.readInt();
                    GameState.slotData[i + 1] = in.readInt();
                    GameState.slotData[i + 2] = in.readInt();
                    GameState.slotData[i + 3] = in.readInt();
                }
                GameState.currentSlot = in.readInt();
                for (int i = 0; i < GameState.stats.length; i++) {
                    GameState.stats[i] = in.readInt();
                }
                GameState.pendingAction = in.readByte();
                // 坐标先暂存，加载关卡时再放到主角身上
                GameState.timerA = in.readInt();
                GameState.timerB = in.readInt();
                GameState.selectedSkill = in.readInt();
                GameState.selectedItem = in.readInt();
                currentNode = in.readInt();
                for (int i = 0; i < GameState.skillPoints.length; i++) {
                    GameState.skillPoints[i] = in.readInt();
                }
                for (int i = 0; i < taskDone.length; i++) {
                    taskDone[i] = in.readBoolean();
                }
                GameState.unlockC = in.readInt();
                GameState.turn = in.readInt();
                GameState.techPoints = in.readInt();
                GameState.ready = in.readBoolean();
                GameState.level = in.readInt();
                GameState.killCount = in.readInt();
                GameState.exhausted = in.readInt();
                GameState.bonusPoints = in.readInt();
                GameState.hitCount = in.readInt();
                for (int i = 0; i < GameState.flags.length; i++) {
                    GameState.flags[i] = in.readBoolean();
                }
                GameState.soundOn = in.readBoolean();
                // Refills only the flag int of each enemy record, leaving the other four ints as
                // they are.
                for (int i = 0; i < enemyPositions[0].length; i++) {
                    for (int j = 0; j < enemyPositions[i + 1].length / 5; j++) {
                        enemyPositions[i + 1][0 + j * 5] = in.readInt();
                    }
                }
                bis.close();
                in.close();
                store.closeRecordStore();
                return true;
            }
            store.closeRecordStore();
            return false;
        } catch (Exception ex) {
            try {
                if (store != null) store.closeRecordStore();
            } catch (Exception e2) {
            }
            return false;
        }
    }

    /**
     * Draws one frame of the quiz and handles its input in the same pass, so each case returns
     * early when no relevant key is down.
     */
    private void drawQuiz() {
        GraphicsUtil.fillScreen(GameState2.screenGraphics, 14592599);
        NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 0, 0, 320, 75);
        DialogPanel.drawPagedText(GameState2.screenGraphics, quizTexts[questionIndex * 5], 0, 5, 5, 300, 48);
        NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 5, 66, 310, 160);
        for (int i = 0; i < 4; i++) {
            // Option rows are spaced by integer (i * 150) / 4, giving offsets 0, 37, 75 and 112,
            // and the text sits 3 px lower; the option at answerCursor is drawn in red.
            NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[6], 32, 71 + (i * 150) / 4, 256, 25);
            DialogPanel.drawText(GameState2.screenGraphics, quizTexts[(questionIndex * 5) + 1 + i], 160, 71 + ((i * 150) / 4) + 3, answerCursor == i ? 0xff0000 : 0, 17);
        }
        String[] szCmdHint = {"回答正确", "回答错误", "您回答了所有问题", "是否继续"};
        DialogPanel.drawFooter(GameState2.screenGraphics, null, "返回");
        switch (deathChoice) {
            case 0:
                // answerCursor is clamped to 0..3 to match the four options; mask 1028 moves it down an
                // index and 2304 moves it up.
                if (isKeyHeld(1028)) {
                    answerCursor--;
                    if (answerCursor < 0) {
                        answerCursor = 0;
                    }
                }
                if (isKeyHeld(2304)) {
                    answerCursor++;
                    if (answerCursor > 3) {
                        answerCursor = 3;
                    }
                }
                // Confirming compares answerCursor with answerChoices[questionIndex], so each question's
                // stored answer must lie in 0..3.
                if (isKeyHeld(16416)) {
                    if (answerChoices[questionIndex] == answerCursor) {
                        deathChoice = 1;
                        answerCount++;
                    } else {
                        deathChoice = 2;
                    }
                } else {
                    return;
                }
                break;
            case 1:
            case 2:
                drawTiledFrame(splashImages[16], 0, 75, 90);
                GameState2.screenGraphics.setClip(0, 0, 320, 240);
                GameState2.screenGraphics.setColor(0);
                if (deathChoice == 1) {
                    GameState2.screenGraphics.drawString(szCmdHint[0], 160, 81, 1 | 16);
                    GameState2.screenGraphics.drawString(new StringBuffer("您一共回答了").append(questionIndex + 1).append("题").toString(), 160, 111, 1 | 16);
                    GameState2.screenGraphics.drawString(new StringBuffer("回答正确").append(answerCount).append("题").toString(), 160, 141, 1 | 16);
                } else if (deathChoice == 2) {
                    GameState2.screenGraphics.drawString(szCmdHint[1], 160, 81, 1 | 16);
                    GameState2.screenGraphics.drawString(new StringBuffer("您一共回答了").append(questionIndex + 1).append("题").toString(), 160, 111, 1 | 16);
                    GameState2.screenGraphics.drawString(new StringBuffer("回答正确").append(answerCount).append("题").toString(), 160, 141, 1 | 16);
                }
                // Confirming moves to the next question. Past the last one it switches to the
                // summary and steps questionIndex back so the drawing code stays in range: with
                // 100 texts (20 questions), index 20 becomes state 5 with index 19.
                if (isKeyHeld(16416)) {
                    DialogPanel.reset(true);
                    answerCursor = 0;
                    questionIndex++;
                    if (questionIndex >= quizTexts.length / 5) {
                        deathChoice = 5;
                        questionIndex--;
                    } else {
                        deathChoice = 0;
                    }
                } else {
                    return;
                }
                break;
            case 3:
            case 4:
                drawTiledFrame(splashImages[16], 0, 90, 60);
                GameState2.screenGraphics.setClip(0, 0, 320, 240);
                GameState2.screenGraphics.setColor(0);
                GameState2.screenGraphics.drawString(szCmdHint[3], 160, 96, 1 | 16);
                GameState2.screenGraphics.setColor(deathChoice == 3 ? 0xff0000 : 0);
                GameState2.screenGraphics.drawString("是", 120, 121, 17);
                GameState2.screenGraphics.setColor(deathChoice == 4 ? 0xff0000 : 0);
                GameState2.screenGraphics.drawString("否", 200, 121, 17);
                // Mask 4112 selects state 3 and mask 8256 selects state 4. Confirming in state 3
                // returns to answering, and confirming in state 4 goes to the summary.
                if (isKeyHeld(4112)) {
                    deathChoice = 3;
                } else if (isKeyHeld(8256)) {
                    deathChoice = 4;
                } else if (isKeyHeld(16416)) {
                    if (deathChoice != 3) {
                        deathChoice = 5;
                    } else {
                        deathChoice = 0;
                    }
                } else {
                    return;
                }
                break;
            case 5:
                // 按答对题数决定可获得的称号
                int nChoiceNum = 0;
                // Thresholds give 20 or more correct = 1, 15 to 19 = 2, 10 to 14 = 3, 1 to 9 = 4
                // and none = 0, and this number also indexes szBuff.
                if (answerCount >= 20) {
                    nChoiceNum = 1;
                } else if (answerCount >= 15) {
                    nChoiceNum = 2;
                } else if (answerCount >= 10) {
                    nChoiceNum = 3;
                } else if (answerCount >= 1) {
                    nChoiceNum = 4;
                }
                String[] szBuff = {"不可获得称号", "可获得<状元>称号", "可获得<榜眼>称号", "可获得<探花>称号", "可获得<进士>称号"};
                drawTiledFrame(splashImages[16], 0, 75, 90);
                GameState2.screenGraphics.setClip(0, 0, 320, 240);
                GameState2.screenGraphics.setColor(0);
                GameState2.screenGraphics.drawString(szCmdHint[2], 160, 81, 1 | 16);
                GameState2.screenGraphics.drawString(new StringBuffer("回答正确").append(answerCount).append("题").toString(), 160, 111, 1 | 16);
                GameState2.screenGraphics.drawString(szBuff[nChoiceNum], 160, 141, 1 | 16);
                if (isKeyHeld(16416)) {
                    itemCursor = 0;
                    cursorIndex = 0;
                    category = 0;
                    // The title maps to flags[8 - nChoiceNum], so 12 correct gives 3 and sets
                    // flags[5], while 20 or more sets flags[7]; a score of 0 sets no flag.
                    if (nChoiceNum != 0) {
                        GameState.flags[8 - nChoiceNum] = true;
                    }
                    // Ending the round clears the counters, cursors and dialogs, reloads images
                    // and resets every non-null tile set before going back to gameMode 7.
                    answerCount = 0;
                    questionIndex = 0;
                    answerCursor = 0;
                    DialogPanel.resetMenuCursor();
                    DialogPanel.reset(false);
                    releaseImages(false);
                    loadGateImages();
                    for (int i = 0; i < GameState2.tileSets.length; i++) {
                        if (GameState2.tileSets[i] != null) {
                            GameState2.tileSets[i].loadImage();
                        }
                    }
                    GameState2.gameMode = 7;
                    break;
                }
                break;
            default:
                return;
        }
    }

/*
 * Runs the game's front-end screens: a download prompt, several option menus, a three-phase
 * curtain transition, the world-map node picker and a queued message box. Each handler is called
 * once per frame. It draws into the inherited screenGraphics, reads held key masks through
 * isKeyHeld, and passes control on by setting gameMode: 7 when a menu closes, 22 once the world
 * map is loaded, 24 after startScene and 2 once a map node is picked. The option menus share
 * cursorIndex and wrap it over 0 to length-2. Leaving a menu resets the cursor to 0 and swaps its
 * images for the gate and tile-set images. Transition and message state sit in static fields, so
 * each finishing phase has to zero its own counters.
 */
/**
 * Menu screens, the world map, screen transitions and message boxes.
 */
    /** Sets the input-block flag. */
    public static void requestClose() {
        // Sets blockInput, the same flag the slot menu sets when it leaves through its non-scene
        // branch.
        MenuScreen.blockInput = true;
    }
    /**
     * Stores the message in the first empty slot of the ten-slot log, so earlier messages keep
     * their place. If every slot is taken the message is dropped and messageType keeps its old
     * value, but centredMessage is cleared either way.
     */
    public static void queueMessage(String message, byte type)
    {
		centredMessage=false;
		for(int i=0;i<messageLog.length;i++)
			if(messageLog[i]==null)
			{
				messageLog[i]=message;
				// Only the type of the newest stored message is kept; types of earlier queued
				// messages are overwritten.
				messageType=type;
				break;
			}
    }

    /**
     * Per-frame handler of the download prompt. It draws the option dialog and a two-colour framed
     * box at y 100 holding a typed-out notice, and pages the notice forward on its own. Mask 65536
     * returns to gameMode 5.
     */
    private void showDownloadPrompt() {
        // The screen is filled, the clip is reset to the whole 320x240 screen, and it is filled
        // again with the prompt colour, so no clip from an earlier screen limits the second fill.
        GraphicsUtil.fillScreen(screenGraphics, 0);
        GraphicsUtil.clearClip(screenGraphics, 0, 0, 320, 240);
        GraphicsUtil.fillScreen(screenGraphics, 0x21E33);
        drawOptionDialog(downloadOptions, correctCount, false, false, 40);

        int boxY = 100;
        int boxHeight = 120;
        int boxWidth = 320;
        String message = "\u6e29\u99a8\u63d0\u793a\uff1a\u514d\u8d39\u4e0b\u8f7d\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u6e38\u620f\u8fc7\u7a0b\u4e2d\u4f1a\u6536\u53d6\u90e8\u5206\u529f\u80fd\u8d39\uff0c\u5177\u4f53\u8d44\u8d39\u6e38\u620f\u4e2d\u4f1a\u63d0\u793a\u786e\u8ba4\uff01";
        GraphicsUtil.drawFrame(screenGraphics, 0, boxY, boxWidth, boxHeight, 0xFFB001, 0xF98E08);
        GraphicsUtil.drawFrame(screenGraphics, 1, boxY + 1, boxWidth - 2, boxHeight - 2, 0xF98E08, 0x8E4629);
        // The text width leaves out the width of one glyph; the x below centres the column by
        // taking half of that glyph width plus 6 as the left margin.
        int contentWidth = boxWidth - font.stringWidth("\u8fdb");
        // Whole lines that fit into the box minus a margin of 3 on each side
        int contentHeight = lineHeight * ((boxHeight - 2 * 3) / lineHeight);
        // Worked example with lineHeight 16: (120 - 6) / 16 = 7 lines, so the content is 112 high
        // and starts at 100 + (120 - 112) / 2 = 104.
        DialogPanel.drawTypewriter(screenGraphics, message, 0xEDFFA4, (boxWidth - contentWidth + 6) >> 1,
        			boxY + ((boxHeight - contentHeight) >> 1), contentWidth, contentHeight);
        // A finished page turns over by itself when NinePatchRenderer.tick(16) fires, so the
        // notice scrolls without key input.
        if (DialogPanel.isPageDone() && NinePatchRenderer.tick(16))
            DialogPanel.nextPage();
        DialogPanel.drawFooter(screenGraphics, "\u7acb\u5373\u4e0b\u8f7d", "\u8fd4\u56de\u83dc\u5355");
        // Holding mask 49184 with option 0 or 1 selected hands a link to the platform. Any
        // exception is swallowed and the prompt stays on screen.
        if (isKeyHeld(49184)) {
            try {
                switch (correctCount) {
                    case 0:
                        ((MIDlet) cMIDlet.app).platformRequest("http://games.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=RESOURCE_ID&chargeMethod=S&feeType=F&brand=Nokia&series=N7370");
                        break;
                    case 1:
                        ((MIDlet) cMIDlet.app).platformRequest("http://games.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=RESOURCE_ID&chargeMethod=S&feeType=F&brand=Nokia&series=N7370");
                        break;
                }
            } catch (Exception ex) {
            }
        }
        // Returning here skips the cursor handling below, so the selection does not move in the
        // frame that leaves the prompt.
        if (isKeyHeld(65536)) {
            DialogPanel.reset(false);
            gameMode = 5;
            return;
        }
        // The last option is never selectable: the cursor wraps over 0 to length-2. With three
        // options, moving up from 0 lands on 1.
        if (isKeyHeld(5140)) {
            correctCount--;
            if (correctCount < 0) {
                correctCount = downloadOptions.length - 2;
            }
        } else if (isKeyHeld(10560)) {
            correctCount++;
            if (correctCount > downloadOptions.length - 2) {
                correctCount = 0;
            }
        }
    }

    /**
     * Per-frame handler of the start-level menu, whose labels are itemNames. Mask 65536 drops
     * itemNames and goes back to gameMode 7 with the same cleanup as the other menus.
     */
    private void startLevel() {
        drawOptionDialog(itemNames, cursorIndex, true, true, -1);
        if (isKeyHeld(49184)) {
            if (itemNames.length == 3 && cursorIndex == 0) {
                DialogPanel.reset(false);
                startScene(14);
            } else {
                ScriptRunner.goToScene(701);
            }
        } else if (isKeyHeld(65536)) {
            // Clearing the list and cursor before switching mode means the next menu opens at its
            // first entry.
            itemNames = null;
            cursorIndex = 0;
            DialogPanel.reset(false);
            releaseImages(false);
            // The menu images are released first, then the gate images are loaded and every tile
            // set drops its images, before the map is unpaused.
            loadGateImages();
            for (int i = 0; i < tileSets.length; i++) {
                tileSets[i].loadImage();
            }
            TileMap.paused = false;
            gameMode = 7;
        } else if (isKeyHeld(5140)) {
            cursorIndex--;
            if (cursorIndex < 0) {
                cursorIndex = itemNames.length - 2;

            }

        } else if (isKeyHeld(10560)) {
            cursorIndex++;
            if (cursorIndex > itemNames.length - 2) {
                cursorIndex = 0;
            }

        }
    }

    /**
     * Handles the slot menu.
     */
    private void handleSlotSelect() {
        // Entries are drawn and selected with the cursor offset by one, as in the stage menu, so
        // the cursor covers 0 to length-2.
        drawOptionDialog(saveChoices, cursorIndex, true, true, -1);
        if (isKeyHeld(49184)) {
            // Only a three-entry list with the first entry selected starts scene 16. Every other
            // confirm leaves the menu like the back key does, but also sets blockInput.
            if (saveChoices.length == 3 && cursorIndex == 0) {
                DialogPanel.reset(false);
                startScene(16);
            } else {
                blockInput = true;
                // saveChoices is static, so nulling it here also clears it for any other instance.
                saveChoices = null;
                cursorIndex = 0;
                DialogPanel.reset(false);
                releaseImages(false);
                loadGateImages();
                for (int i = 0; i < tileSets.length; i++) {
                    tileSets[i].loadImage();
                }
                TileMap.paused = false;
                gameMode = 7;
            }
        } else if (isKeyHeld(65536)) {
            // Back path: same teardown as the non-scene confirm branch, without setting
            // blockInput.
            saveChoices = null;
            cursorIndex = 0;
            DialogPanel.reset(false);
            releaseImages(false);
            loadGateImages();
            for (int i = 0; i < tileSets.length; i++) {
                tileSets[i].loadImage();
            }
            TileMap.paused = false;
            gameMode = 7;
        } else if (isKeyHeld(5140)) {
            cursorIndex--;
            if (cursorIndex < 0) {
                cursorIndex = saveChoices.length - 2;
            }
        } else if (isKeyHeld(10560)) {
            cursorIndex++;
            if (cursorIndex > saveChoices.length - 2) {
                cursorIndex = 0;
            }
        }
    }

    /**
     * Handles the scenario menu.
     */
    private void handleScenarioSelect() {
        drawOptionDialog(scenarioNames, cursorIndex, true, true, -1);
        if (isKeyHeld(49184)) {
            // menuScreen is set before branching, so it stays 1 on the skill-menu path and is
            // lowered again only when scene 13 starts.
            menuScreen = 1;
            if (scenarioNames.length == 3 && cursorIndex == 0) {
                // Cursor and menuScreen are reset before the scene starts, so the menu is fresh
                // when it comes back.
                cursorIndex = 0;
                menuScreen = 0;
                DialogPanel.reset(false);
                startScene(13);
            } else {
                menuScreen = 1;
                // This branch stays in the current gameMode and leaves cursorIndex as it is.
                GameState.refreshSkillMenu();
            }

        } else if (isKeyHeld(65536)) {
            // Back path: drops the scenario list and tears down the menu images in the same order
            // as the other menus.
            scenarioNames = null;
            cursorIndex = 0;
            DialogPanel.reset(false);
            releaseImages(false);
            loadGateImages();
            for (int i = 0; i < tileSets.length; i++) {
                tileSets[i].loadImage();
            }
            TileMap.paused = false;
            gameMode = 7;
        } else if (isKeyHeld(5140)) {
            cursorIndex--;
            if (cursorIndex < 0) {
                cursorIndex = scenarioNames.length - 2;
            }

        } else if (isKeyHeld(10560)) {
            cursorIndex++;
            if (cursorIndex > scenarioNames.length - 2) {
                cursorIndex = 0;

            }

        }
    }

    /**
     * Loads the images of the first transition phase.
     */
    private void loadTransitionImages() {
        // Initialize animation state
        transitionPhase = 0;
        // Only phase and hpValue are reset here; mpValue and goldValue start from 0 because their
        // static initial value is 0 and every finished phase zeroes them.
        hpValue = 0;

        // Allocate image array
        buttonLabelImages = new Image[2];

        // A missing resource only prints a stack trace; the slot stays null and sceneStep is
        // still set.
        try {

            buttonLabelImages[0] = Image.createImage("/MenuCG1.png");
            buttonLabelImages[1] = Image.createImage("/level2_0_tile_Back.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Marks the first phase's images as loaded.
        sceneStep = 1;
    }

    /**
     * Plays the three-phase transition animation.
     * <p>
     * Each phase slides its image panels across the screen and loads the images
     * of the next phase when it ends; the last phase calls returnToMenu().
     * </p>
     */
    private void playTransition() {
        // The clip is reset first because earlier drawing may have narrowed it, and the panels and
        // bars must cover the full 320x240 screen.
        screenGraphics.setClip(0, 0, 320, 240);
        // All three phases use the same counters. hpValue grows by 3 while it is at most 40 (14
        // frames, reaching 42), goldValue then counts 0 to 21 (21 frames), and mpValue grows like
        // hpValue; the phase ends on the frame after that.
        switch (transitionPhase) {
            case 0:
                // Vertical scroll of the backdrop: y = -hpValue / 2 + mpValue / 2, so it moves up
                // to 21 px up while the bars open and comes back while they close.
                screenGraphics.drawImage(buttonLabelImages[1], 0, 0 - hpValue / 2 + mpValue / 2, 0);
                // Anchor 36 is LEFT | BOTTOM, so the label's bottom-left corner sits at y 160 and
                // its x grows with every counter, sliding the label right.
                screenGraphics.drawImage(buttonLabelImages[0], (hpValue) * 2 + (mpValue) * 2 + goldValue, 160, 36);
                // The two bars are each 120 - hpValue + mpValue high, growing from the top and the
                // bottom. At hpValue 42 and mpValue 0 they are 78 high, leaving an 84 px band open
                // in the middle; once mpValue reaches 42 they meet again at 120.
                screenGraphics.fillRect(0, 0, 320, 120 - hpValue + mpValue);
                screenGraphics.fillRect(0, 120 + hpValue - mpValue, 320, 120 - hpValue + mpValue);

                // Each stage returns right after its step, so only one counter moves per frame.
                if (hpValue <= 40) {
                    hpValue += 3;
                    return;
                }
                if (goldValue <= 20) {
                    // During the hold the label is drawn a second time, on top of the bars drawn
                    // above.
                    screenGraphics.drawImage(buttonLabelImages[0], (hpValue) * 2 + (mpValue) * 2 + goldValue, 160, 36);
                    goldValue++;
                    return;
                }
                if (mpValue <= 40) {
                    mpValue += 3;
                    return;
                }

                // Moving to the next phase zeroes all counters and swaps in that phase's images
                // before the next frame draws with them.
                transitionPhase++;
                hpValue = 0;
                mpValue = 0;
                goldValue = 0;

                buttonLabelImages = null;
                buttonLabelImages = new Image[2];

                try {
                    buttonLabelImages[0] = Image.createImage("/MenuCG2.png");
                    buttonLabelImages[1] = Image.createImage("/level3_0_tile_Back.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            case 1:

                // The backdrop is drawn twice, 320 px apart, so a horizontal shift of up to 21 px
                // leaves no gap at the right edge.
                screenGraphics.drawImage(buttonLabelImages[1], 0 - hpValue / 2 + mpValue / 2, 0, 0);
                screenGraphics.drawImage(buttonLabelImages[1], 320 - hpValue / 2 + mpValue / 2, 0, 0);
                // Anchor 40 is RIGHT | BOTTOM, so the label enters from the right edge and moves
                // left. Example: hpValue 42 gives x = 320 - (14 * 4) = 264.
                screenGraphics.drawImage(buttonLabelImages[0], 320 - ((hpValue / 3) * 4 + (mpValue) * 2 + goldValue), 160, 40);
                screenGraphics.fillRect(0, 0, 320, 120 - hpValue + mpValue);
                screenGraphics.fillRect(0, 120 + hpValue - mpValue, 320, 120 - hpValue + mpValue);

                if (hpValue <= 40) {
                    hpValue += 3;
                    return;
                }
                if (goldValue <= 20) {
                    screenGraphics.drawImage(buttonLabelImages[0], 320 - ((hpValue / 3) * 4 + (mpValue) * 2 + goldValue), 160, 40);
                    goldValue++;
                    return;
                }
                if (mpValue <= 40) {
                    mpValue += 3;
                    return;
                }

                transitionPhase++;
                hpValue = 0;
                mpValue = 0;
                goldValue = 0;

                buttonLabelImages = null;
                buttonLabelImages = new Image[2];

                try {
                    buttonLabelImages[0] = Image.createImage("/MenuCG3.png");
                    buttonLabelImages[1] = Image.createImage("/level4_0_tile_Back.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                // Same vertical scroll as the first phase, with the backdrop shifted 110 px down.
                screenGraphics.drawImage(buttonLabelImages[1], 0, (0 - hpValue / 2 + mpValue / 2) + 110, 0);
                screenGraphics.drawImage(buttonLabelImages[0], (hpValue) * 2 + (mpValue) * 2 + goldValue, 160, 36);
                screenGraphics.fillRect(0, 0, 320, 120 - hpValue + mpValue);
                screenGraphics.fillRect(0, 120 + hpValue - mpValue, 320, 120 - hpValue + mpValue);

                if (hpValue <= 40) {
                    hpValue += 3;
                    return;
                }
                if (goldValue <= 20) {
                    screenGraphics.drawImage(buttonLabelImages[0], (hpValue) * 2 + (mpValue) * 2 + goldValue, 160, 36);
                    goldValue++;
                    return;
                }
                if (mpValue <= 40) {
                    mpValue += 3;
                    return;
                }

                // The last phase zeroes the counters and releases its images before returnToMenu,
                // so a later transition begins from a clean state.
                hpValue = 0;
                mpValue = 0;
                goldValue = 0;

                buttonLabelImages = null;
                returnToMenu();

                System.gc();

                break;
        }
    }

    /**
     * Releases the loaded images.
     */
    public final void handleAction(int action) {
        // The action value is ignored; any action just releases the non-persistent images.
        releaseImages(false);
    }

    /**
     * Refreshes the task menu for the given id and switches the game mode.
     * @param q id passed to the task menu
     */
    private void startScene(int q) {
        // Builds the task menu for the given id and loads its images, then pauses the tile map and
        // moves to gameMode 24, where the stage menu takes over.
        GameState.refreshTaskMenu(q);
        loadSplashImages2();
        TileMap.paused = true;
        gameMode = 24;
    }

    /** Stage menu with a state icon beside each entry. */
    private void handleStageMenu() {
        // Fill the background and show all menu strings
        GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
        // The menu labels are drawn over the stage background, and each selectable entry gets a
        // 12x17 icon to the left of its centred text.
        drawOptionDialog(GameState.menuItems, cursorIndex, true, true, -1);
        // Entries start at index 1
        for (int i = 1; i < GameState.menuItems.length; i++) {
            // Icon placement: 28 px left of the centred label, in rows 26 px apart, with the block
            // centred in 240. Example: 4 labels give 3 rows, block 78, top 81, so row 1 sits at y
            // 85 and row 2 at 111.
            GraphicsUtil.drawClipped(screenGraphics, bannerImage,
                    ((320 - font.stringWidth(GameState.menuItems[i])) >> 1) - 28,
                    4 + ((240 - 26 * (GameState.menuItems.length - 1)) >> 1) + (i - 1) * 26, 12, 17,
                    // Each state has a 12 px wide icon in the strip
                    12 * (GameState.questState(GameState.menuIndices[i]) - 1), 0);
        }
        if (isKeyHeld(49184)) {
            // The cursor is offset by one because entry 0 is not selectable. Only states 1 and 3
            // close the menu; any other state keeps the menu open, and the return still skips
            // cursor movement for this frame.
            if (GameState.questState(GameState.menuIndices[cursorIndex + 1]) == 1
                    || GameState.questState(GameState.menuIndices[cursorIndex + 1]) == 3) {
                cursorIndex = 0;
                DialogPanel.reset(false);
                // Menu lists are cleared before images are swapped, so the next refreshTaskMenu
                // starts empty.
                GameState.clearMenus();
                releaseImages(false);
                loadGateImages();
                for (int i = 0; i < tileSets.length; i++) {
                    tileSets[i].loadImage();
                }
                TileMap.paused = false;
                gameMode = 7;
            }
            return;
        }
        // The back mask always closes, whatever the entry's state.
        if (isKeyHeld(65536)) {
            cursorIndex = 0;
            DialogPanel.reset(false);
            GameState.clearMenus();
            releaseImages(false);
            loadGateImages();
            for (int i = 0; i < tileSets.length; i++) {
                tileSets[i].loadImage();
            }
            TileMap.paused = false;
            gameMode = 7;
            return;
        }
        if (isKeyHeld(5140)) {
            cursorIndex--;
            if (cursorIndex < 0) {
                // Wraps over the selectable entries: with 4 labels the cursor runs 0 to 2.
                cursorIndex = GameState.menuItems.length - 2;
            }
        } else if (isKeyHeld(10560)) {
            cursorIndex++;
            if (cursorIndex > GameState.menuItems.length - 2) {
                cursorIndex = 0;
            }
        }
    }

    /** Loads the world map and its visual resources */
    private void loadWorldMap() {
        // Releases images with the persistent flag set, then stops any music before the map's own
        // images and music load.
        releaseImages(true);
        // Stop any background music
        MusicPlayer.stop();
        // Load map images
        try {
            // Load main map background

            bgImage = Image.createImage("/mapworld.png");

            // Load map cursor graphics
            charImages = new Image[2];
            charImages[0] = Image.createImage("/selectmap.png");

            // Load node marker graphics
            charImages[1] = Image.createImage("/selectmap1.png");

            cachedImage = Image.createImage("/xin.png");
            // Menu music only starts when animating is set; a failed image load skips the music
            // too, since both sit in the same try block.
            if (animating) {
                soundPlayer.play("menu", true, 1);
            }
        } catch (IOException ex) {
        }
        // The map is paused and gameMode 22 is set even if loading failed, so the next frames draw
        // the world map.
        TileMap.paused = true;
        gameMode = 22;
    }

    /** Displays and manages the interactive world map */
    private void drawWorldMap() {
        // Per-frame world map: draws the open nodes, the heart and the cursor, then moves the
        // cursor along node links according to the held mask.
        GraphicsUtil.drawImageAt(screenGraphics, bgImage, 0, 0);

        // Every open node (value 0) draws the 48x46 frame of its row from the marker strip, at its
        // stored position shifted 40 right and 40 up.
        for (int x = 0; x < nodeLocked.length; x++) {
            for (int y = 0; y < nodeLocked[x].length; y++) {
                if (nodeLocked[x][y] == 0) {
                    // marker of an open node
                    GraphicsUtil.drawClipped(screenGraphics, charImages[1], collisionMap[x][y << 1] + 40,collisionMap[x][(y << 1) + 1] - 40, 48, 46, 0 + x * 48,
                            0);
                }
            }
        }
        // Finds the first open node in the highest row above row 0 and draws the heart above it;
        // key breaks the outer loop after one hit.
        int key = 0;
        for (int x = nodeLocked.length - 1; x > 0; x--) {
            for (int y = 0; y < nodeLocked[x].length; y++) {
                if (nodeLocked[x][y] == 0) {
                    // heart over the first open node of the highest row
                    screenGraphics.setClip(0, 0, 320, 240);

                    // blinkPhase is 0 or 1 here, so the heart bobs by 0 or 2 px.
                    screenGraphics.drawImage(cachedImage, collisionMap[x][y << 1] + 17 + 40,(collisionMap[x][(y << 1) + 1] - cachedImage.getHeight() + 25 + (blinkPhase << 1) - 40), 0);
                    key = 1;
                    break;
                }
            }
            if (key != 0) {
                break;
            }

        }
        
        // blinkPhase advances every fifth tick. It is tested before the modulo below, so a value
        // of 2 takes the else branch and is then folded back to 0.
        if(NinePatchRenderer.tick(5)) {
        	blinkPhase++;
        }

        // The cursor bobs between two heights
        if (blinkPhase == 0) {
            // The cursor is drawn over the selected node. Example: node 203 is row 2, column 3, so
            // it reads collisionMap[2][6] for x and collisionMap[2][7] for y.
            GraphicsUtil.drawClipped(screenGraphics, charImages[0],(collisionMap[currentNode / 100][(currentNode % 100) << 1] - 8 + 24 + 40),
                    (collisionMap[currentNode / 100][((currentNode % 100) << 1) + 1] - 20 - 40), 16, 18, 0, 0);
        } else {
            GraphicsUtil.drawClipped(screenGraphics, charImages[0],(collisionMap[currentNode / 100][(currentNode % 100) << 1] - 8 + 24 + 40),
                    (collisionMap[currentNode / 100][((currentNode % 100) << 1) + 1] - 22 - 40), 16, 18, 0, 0);
        }
        // Keeps blinkPhase in 0..1 for the next frame.
        blinkPhase %= 2;

        // Footer and the name of the selected node
        DialogPanel.drawFooter(screenGraphics, "\u786e\u5b9a", null);
        // The node name is looked up with the same row and column split as the cursor.
        DialogPanel.drawOutlinedText(screenGraphics, locationNames[currentNode / 100][currentNode % 100], -1,
                30 - lineHeight >> 1, 0xFFFFCD, 0x4B2200, 20);

        // Picking an open node copies its level id into levelNumber and moves to gameMode 2; a
        // node that is not open ignores the key.
        if (isKeyHeld(49184)) {
            if (nodeLocked[currentNode / 100][currentNode % 100] == 0) {
                levelNumber = levelIds[currentNode / 100][currentNode % 100];
                nodeLocked[currentNode / 100][currentNode % 100] = 0;
                gameMode = 2;
            }
        } else if (isKeyHeld(4112)) {
            // Move to the linked node in slot 3 if it is open
            for (int i = 0; i < layerOffsets.length / 5; i++) {
                if (currentNode == layerOffsets[i * 5 + 0] - 1) {
                    // The target is moved to only when it is open. Example: a stored 204 means
                    // node 203, checked at nodeLocked[2][3].
                    if (nodeLocked[(layerOffsets[i * 5 + 3] - 1) / 100][(layerOffsets[i * 5 + 3] - 1) % 100] == 0) {
                        currentNode = layerOffsets[i * 5 + 3] - 1;
                    }
                    return;
                }
            }
        } else if (isKeyHeld(8256)) {
            // Move to the linked node in slot 4 if it is open
            for (int i = 0; i < this.layerOffsets.length / 5; i++) {
                if (currentNode == this.layerOffsets[i * 5 + 0] - 1) {
                    if (nodeLocked[(this.layerOffsets[i * 5 + 4] - 1) / 100][(this.layerOffsets[i * 5 + 4] - 1) % 100] == 0) {
                        currentNode = this.layerOffsets[i * 5 + 4] - 1;
                    }
                    return;
                }
            }
        } else if (isKeyHeld(1028)) {
            // Move to the linked node in slot 1 if it is open
            for (int i = 0; i < this.layerOffsets.length / 5; i++) {
                if (currentNode == this.layerOffsets[i * 5 + 0] - 1) {
                    if (nodeLocked[(this.layerOffsets[i * 5 + 1] - 1) / 100][(this.layerOffsets[i * 5 + 1] - 1) % 100] == 0) {
                        currentNode = this.layerOffsets[i * 5 + 1] - 1;
                    }
                    return;
                }
            }
        } else if (isKeyHeld(2304)) {
            // Move to the linked node in slot 2 if it is open
            for (int i = 0; i < this.layerOffsets.length / 5; i++) {
                if (currentNode == this.layerOffsets[i * 5 + 0] - 1) {
                    if (nodeLocked[(this.layerOffsets[i * 5 + 2] - 1) / 100][(this.layerOffsets[i * 5 + 2] - 1) % 100] == 0) {
                        currentNode = this.layerOffsets[i * 5 + 2] - 1;
                    }
                    return;
                }
            }
        }

    }

    /**
     * Draws the framed message box with a queued message typed out.
     *
     * @param slot index of the message in the queue
     * @param h height of the box
     */
    private static void drawMessageBox(int slot, int offsetY, int h, int custom) {
        // Outer frame at y 105 with height h, and an inner frame inset by 3 px on every side.
        GraphicsUtil.drawFrame(screenGraphics, 0, 105, 320, h, 0xFFB001, 0xF98E08);
        GraphicsUtil.drawFrame(screenGraphics, 3, 108, 314, h - 6, 0xF98E08, 0x8E4629);
        
        // Draw typewriter text
        DialogPanel.drawTypewriter(screenGraphics, messageLog[slot], 0xFFFFFF, (320 - (318 - textPadding) + 4) >> 1,110 + ((20 - lineHeight) >> 1),
                320 - textPadding, lineHeight * ((h - 3 * 2) / lineHeight));

        // Confirm shows the rest of the page, then turns pages; after the last page the message is removed
        if (isKeyHeld(49184))
        {
            // The first press shows the whole current page; the next presses turn pages; once no
            // page is left the panel is reset and the slot is emptied, which frees it for
            // queueMessage.
            if (DialogPanel.isPageDone()) {
                if (!DialogPanel.nextPage()) {
					DialogPanel.reset(false);
					messageLog[slot] = null;
                }
            }else {
				DialogPanel.showAllLines();
			}
        }
    }

    /**
     * Draws a queued message typed out, then the framed box over it and the
     * message as a single centred line.
     *
     * @param slot index of the message in the queue
     * @param h height of the box
     */
    private static void drawMessageText(int slot, int offsetY, int h, int custom) {
        // Draw typewriter text
    	DialogPanel.drawTypewriter(screenGraphics, messageLog[slot], 0xFFFFFF, (320 - (318 - textPadding) + 4) >> 1,110 + ((20 - lineHeight) >> 1),
                320 - textPadding, lineHeight * ((h - 3 * 2) / lineHeight));
        // The frames are drawn after the typed text, so they cover it, and the message is then
        // written once more as one line centred at x 160.
        GraphicsUtil.drawFrame(screenGraphics, 0, 105, 320, h, 0xFFB001, 0xF98E08);
        GraphicsUtil.drawFrame(screenGraphics, 3, 108, 314, h - 6, 0xF98E08, 0x8E4629);
        screenGraphics.setColor(0xFFFFFF);
        // The clip is reset so the centred line is not cut by a clip left by the typewriter.
        screenGraphics.setClip(0, 0, 320, 240);
        screenGraphics.drawString(messageLog[slot], 160,110 + ((20 - lineHeight) >> 1),
                Graphics.HCENTER | Graphics.TOP);

        // Confirm shows the rest of the page, then turns pages; after the last page the message is removed
        if (isKeyHeld(49184))
        {
            // Paging and removing work as in drawMessageBox: finished pages turn, and the slot
            // empties after the last one.
            if (DialogPanel.isPageDone()) {
                if (!DialogPanel.nextPage()) {
					DialogPanel.reset(false);
					messageLog[slot] = null;
                }
            }else {
				DialogPanel.showAllLines();
			}
        }
    }

/*
 * Runs three shop screens, one call per frame each: equipment purchase, equipment sale and
 * consumable purchase. Each screen redraws its whole panel and reads keys in the same call. Each
 * screen scans the flat GameState.stats table (nine ints per entry) for entries of the wanted kind
 * and lists up to four of them, starting at table index equipPage. The entry under the cursor
 * becomes the current item. The static deathChoice steps each screen through browsing,
 * confirmation, result and, for consumables, a quantity picker. Leaving a shop resets the paging
 * fields, swaps the shop images back out for map images, refreshes every tile set and sets
 * gameMode to 7.
 */
//item stats, 9 entries per item
//6=owned count.
//7=kind (0-3=equipment 4=item)
//8=price

	/**
	 * Buy screen for equipment (kinds 0–3). It lists priced entries that are neither owned nor in
	 * party slots 1–4, shows the price of each, and takes one unit per purchase after a gold
	 * check.
	 */
	private void buyEquipment() {
		String titles = "装备购买";
		GraphicsUtil.drawImageAt(GameState2.screenGraphics, splashImages[2], 0, 0);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 5, 256, 30);
		DialogPanel.drawOutlinedText(GameState2.screenGraphics, titles, -1, 9, 15597476, 6764371, 20);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[7], 80, 40, 160, 30);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 38, 256, 123);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 165, 256, 60);
		// All four row backgrounds are drawn even when fewer entries match. The highlight is then
		// drawn over row cursor - equipPage.
		for (int q = 0; q < 4; q++) {
			NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[6], 55, 50 + q * 23 + 37 - 37, 192, 23);

		}
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[5], 55, 50 + (cursor - equipPage) * 23 + 37 - 37, 192, 23);
		int q = -equipPage;
		int item = 0;
		// Only four matches are drawn, after the first equipPage, but q counts every match after
		// them to the end of the table. For example, equipPage 2 with seven matches gives q = 5,
		// so the cursor can reach 6.
		for (int i = 0; i < GameState.stats.length / 9; i++) {
			if (GameState.stats[i * 9 + 7] == 0 || GameState.stats[i * 9 + 7] == 1 || GameState.stats[i * 9 + 7] == 2 || GameState.stats[i * 9 + 7] == 3) {
				if (GameState.stats[i * 9 + 8] != 0) {

					// Hides equipment whose owned count is already nonzero, so this list offers
					// each piece only while none is held.
					if (GameState.stats[i * 9 + 6] != 0) {
						continue;
					}
					// Skips an entry whose table index equals the id in party slots 1 to 4; slot 0
					// is not compared.
					if (GameState.partyIds[1] == i || GameState.partyIds[2] == i || GameState.partyIds[3] == i || GameState.partyIds[4] == i) {
						continue;
					}

					if (q >= 0 && q < 4) {

						DialogPanel.drawText(GameState2.screenGraphics, GameState.itemNames[i], 60, 50 + q * 23 + 2 + 37 - 37, 16711680, 20);
						DialogPanel.drawText(GameState2.screenGraphics, "" + GameState.stats[i * 9 + 8], 242, 50 + q * 23 + 2 + 37 - 37, 16711680, 24);
						// If no drawn row matches the cursor, item stays 0, and entry 0's name,
						// text and price are used below.
						if (q == cursor - equipPage) {
							item = i;
						}

					}
					q++;
				}
			}

		}
		// The item text is typed out only when the list has at least one entry or has been
		// scrolled.
		if (q + equipPage > 0) {

			DialogPanel.drawTypewriter(GameState2.screenGraphics, GameState.itemDescriptions[item], 0, 42, 173, 236, 60);
		}
		String[] messages = {"确认购买" + GameState.itemNames[item] + "吗?", GameState.itemNames[item] + "购买成功", "购买失败,银两不足"};
		// The last argument is never below 1. For example, q + equipPage = 6 gives 3, and 3 or
		// fewer entries give 1.
		drawScrollbar(GameState2.screenGraphics, 262, 50, 92, equipPage, (q + equipPage - 3) > 1 ? (q + equipPage - 3) : 1);
		GraphicsUtil.drawFrame(GameState2.screenGraphics, 80, 281, 160, 22, 0x2D221D, 0xFFFFFF);
		GraphicsUtil.drawFrame(GameState2.screenGraphics, 81, 282, 158, 20, 0x97A14F, 0xFFFFFF);
		DialogPanel.drawText(GameState2.screenGraphics, "银两:" + GameState.gold, 160, 283, 0, 17);
		DialogPanel.drawFooter(GameState2.screenGraphics, null, "返回");
		switch (deathChoice) {
			case 0: {
				// Exit path. Shop images are released before the map images are reloaded and each
				// tile set refreshed, and the method returns so nothing else runs on this frame.
				if (isKeyHeld(65536)) {

					menuScreen = 0;
					this.headImage2 = null;
					MenuScreen.headLoaded = false;
					equipPage = 0;
					cursor = 0;
					cursorIndex = 0;
					DialogPanel.reset(false);
					releaseImages(false);
					loadGateImages();
					for (int i = 0; i < tileSets.length; i++) {
                        tileSets[i].loadImage();
					}
					TileMap.paused = false;
					GameState2.gameMode = 7;
					GameState2.actorPool[0].setAction(0, 1);
					return;
				}

				// Steps down only when more than one entry exists, clamping at the last. Passing
				// row 3 scrolls: with equipPage 0 and cursor 3, cursor becomes 4, equipPage 1, and
				// the highlight stays on row 3. Resetting DialogPanel restarts the typed text for
				// the new item.
				if (isKeyHeld(2304)) {
					if (q + equipPage - 1 > 0) {
						cursor++;
						if (cursor > (q + equipPage) - 1) {
							cursor = (q + equipPage) - 1;
						}
						if (cursor > 3 + equipPage) {
							equipPage++;
						}
						DialogPanel.reset(false);
						DialogPanel.resetMenuCursor();
					}

					break;
				}

				// Mirror of the step down. When the cursor moves above equipPage, the page scrolls
				// back one entry so the highlight stays on row 0.
				if (isKeyHeld(1028)) {
					if (q + equipPage - 1 > 0) {
						cursor--;
						if (cursor < 0) {
							cursor = 0;
						}
						if (cursor < equipPage) {
							equipPage--;
						}
						DialogPanel.reset(false);
						DialogPanel.resetMenuCursor();
					}

					break;
				}

				// A zero-price entry ignores the confirm key. Otherwise the confirmation opens
				// with "是" preselected.
				if (isKeyHeld(16416)) {
					if (GameState.stats[item * 9 + 8] == 0) {

						break;
					}

					deathChoice = 1;

				}
				break;
			}
			case 1:
			case 2: {
				// drawTiledFrame leaves the clip on its last band, so the clip is widened to the
				// full screen before the text is drawn.
				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[0], 160, 96, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.setColor((deathChoice == 1) ? 0xff0000 : 0x000000);
				GameState2.screenGraphics.drawString("是", 120, 121, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.setColor((deathChoice == 2) ? 0xff0000 : 0x000000);
				GameState2.screenGraphics.drawString("否", 200, 121, Graphics.HCENTER | Graphics.TOP);

				if (isKeyHeld(4112)) {
					deathChoice = 1;
					break;
				}

				if (isKeyHeld(8256)) {
					deathChoice = 2;
					break;
				}
				// Gold is checked when "是" is confirmed, routing to 3 or 4. Confirming "否" returns
				// to the list.
				if (isKeyHeld(16416)) {
					if (deathChoice == 1) {
						if (GameState.gold >= GameState.stats[item * 9 + 8]) {
							deathChoice = 3;

						} else {
							deathChoice = 4;
						}
						break;
					}
					deathChoice = 0;

				}
				break;
			}
			// Stock and gold change only when the success message is dismissed, not when it first
			// appears. The page and cursor then step back together, so the highlighted row keeps
			// its position as the list shrinks.
			case 3: {
				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[1], 160, 96, Graphics.HCENTER | Graphics.TOP);
				if (isKeyHeld(16416)) {
					deathChoice = 0;
					GameState.stats[item * 9 + 6]++;
					GameState.gold -= GameState.stats[item * 9 + 8];
					if (cursor > equipPage && equipPage != 0) {
						equipPage--;
						cursor--;
					}
				}
				break;
			}
			case 4: {

				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[2], 160, 96, Graphics.HCENTER | Graphics.TOP);
				if (isKeyHeld(16416)) {
					deathChoice = 0;
				}
				break;
			}
		}
		// Re-clamps after every frame because a purchase can remove the current entry. An empty
		// list first gives -1, which the second check raises to 0.
		if (cursor > (q + equipPage) - 1) {
			cursor = (q + equipPage) - 1;
		}
		if (cursor < 0) {
			cursor = 0;
		}

	}

	// Draws a frame of the given height from an image split into three rows (top, middle, bottom).
	private static void drawTiledFrame(Image image, int x, int y, int height) {
		// Each band is one third of the image, h = height / 3. Middle bands are laid from the top
		// edge downward and from the bottom edge upward until they meet. For an image 30 tall, h =
		// 10; with a height of 60 the loop runs (60 - 20) / 2 / 10 + 1 = 3 times, filling y+10 to
		// y+50, with overlapping bands at the middle.
		for (int s = 0; s < (height - (image.getHeight() / 3 << 1)) / 2 / (image.getHeight() / 3) + 1; s++) {
			GameState2.screenGraphics.setClip(0, y + image.getHeight() / 3 + s * image.getHeight() / 3, image.getWidth(), image.getHeight() / 3);
			// Drawing the image h above the clip places its middle third inside the clipped band.
			GameState2.screenGraphics.drawImage(image, 0, y + image.getHeight() / 3 + s * image.getHeight() / 3 - (image.getHeight() / 3), 0);
			GameState2.screenGraphics.setClip(0, y + height - image.getHeight() / 3 - image.getHeight() / 3 - s * image.getHeight() / 3, image.getWidth(), image.getHeight() / 3);
			GameState2.screenGraphics.drawImage(image, 0, y + height - image.getHeight() / 3 - image.getHeight() / 3 - s * image.getHeight() / 3 - (image.getHeight() / 3), 0);
		}
		// The top band is clipped to the first h rows at y, so only the image's top third shows.
		GameState2.screenGraphics.setClip(0, y, image.getWidth(), image.getHeight() / 3);
		GameState2.screenGraphics.drawImage(image, 0, y, 0);
		// The image is shifted up by 2h, so its bottom third lands in the last h rows of the
		// frame.
		GameState2.screenGraphics.setClip(0, y + height - (image.getHeight() / 3), image.getWidth(), image.getHeight() / 3);
		GameState2.screenGraphics.drawImage(image, 0, y + height - (image.getHeight() / 3) - (image.getHeight() / 3 << 1), 0);
	}

	/**
	 * Sale screen for owned equipment (kinds 0–3). Unlike the purchase screen it ignores price and
	 * party slots, draws narrower rows with centered names and no price, and returns half the
	 * price per sale.
	 */
	private void sellEquipment() {
		String titles = "装备卖出";
		GraphicsUtil.drawImageAt(GameState2.screenGraphics, splashImages[2], 0, 0);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 5, 256, 30);
		DialogPanel.drawOutlinedText(GameState2.screenGraphics, titles, -1, 9, 15597476, 6764371, 20);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[7], 80, 40, 160, 30);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 38, 256, 123);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 165, 256, 60);
		for (int q = 0; q < 4; q++) {
			NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[6], 55, 50 + q * 23 + 37 - 37, 160, 23);

		}
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[5], 55, 50 + (cursor - equipPage) * 23 + 37 - 37, 160, 23);
		int q = -equipPage;
		int item = 0;
		for (int i = 0; i < GameState.stats.length / 9; i++) {
			if (GameState.stats[i * 9 + 7] == 0 || GameState.stats[i * 9 + 7] == 1 || GameState.stats[i * 9 + 7] == 2 || GameState.stats[i * 9 + 7] == 3) {
				// Any positive owned count lists the entry, even when party slots hold the same
				// id.
				if (GameState.stats[i * 9 + 6] > 0) {//if owned
					if (q >= 0 && q < 4) {

						DialogPanel.drawText(GameState2.screenGraphics, GameState.itemNames[i], 135, 50 + q * 23 + 2 + 37 - 37, 16711680, 17);
						if (q == cursor - equipPage) {
							item = i;
						}

					}
					q++;
				}
			}

		}
		if (q + equipPage > 0) {

			DialogPanel.drawTypewriter(GameState2.screenGraphics, GameState.itemDescriptions[item], 0, 42, 173, 236, 80);
		}
		String[] messages = {"确认出售" + GameState.itemNames[item] + "吗?", GameState.itemNames[item] + "出售成功", "出售失败,无装备"};
		drawScrollbar(GameState2.screenGraphics, 230, 50, 92, equipPage, (q + equipPage - 3) > 1 ? (q + equipPage - 3) : 1);
		GraphicsUtil.drawFrame(GameState2.screenGraphics, 80, 281, 160, 22, 0x2D221D, 0xFFFFFF);
		GraphicsUtil.drawFrame(GameState2.screenGraphics, 81, 282, 158, 20, 0x97A14F, 0xFFFFFF);
		DialogPanel.drawText(GameState2.screenGraphics, "银两:" + GameState.gold, 160, 283, 0, 17);
		DialogPanel.drawFooter(GameState2.screenGraphics, null, "返回");
		DialogPanel.drawFooter(GameState2.screenGraphics, null, "返回");

		switch (deathChoice) {
			case 0: {
				if (isKeyHeld(65536)) {

					menuScreen = 0;
					this.headImage2 = null;
					MenuScreen.headLoaded = false;
					equipPage = 0;
					cursor = 0;
					cursorIndex = 0;
					DialogPanel.reset(false);
					releaseImages(false);
					loadGateImages();
					for (int i = 0; i < tileSets.length; i++) {
                        tileSets[i].loadImage();
					}
					TileMap.paused = false;
					GameState2.gameMode = 7;
					GameState2.actorPool[0].setAction(0, 1);
					return;
				}

				if (isKeyHeld(2304)) {
					if (q + equipPage - 1 > 0) {
						cursor++;
						if (cursor > (q + equipPage) - 1) {
							cursor = (q + equipPage) - 1;
						}
						if (cursor > 3 + equipPage) {
							equipPage++;
						}
						DialogPanel.reset(false);
						DialogPanel.resetMenuCursor();
					}

					break;
				}

				if (isKeyHeld(1028)) {
					if (q + equipPage - 1 > 0) {
						cursor--;
						if (cursor < 0) {
							cursor = 0;
						}
						if (cursor < equipPage) {
							equipPage--;
						}
						DialogPanel.reset(false);
						DialogPanel.resetMenuCursor();
					}

					break;
				}

				if (isKeyHeld(16416)) {
					// An entry with no owned count goes straight to the failure message instead of
					// the confirmation.
					if (GameState.stats[item * 9 + 6] > 0) {

						deathChoice = 1;

					} else {
						deathChoice = 4;
					}

				}
				break;
			}
			case 1:
			case 2: {
				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[0], 160, 96, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.setColor((deathChoice == 1) ? 0xff0000 : 0x000000);
				GameState2.screenGraphics.drawString("是", 120, 121, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.setColor((deathChoice == 2) ? 0xff0000 : 0x000000);
				GameState2.screenGraphics.drawString("否", 200, 121, Graphics.HCENTER | Graphics.TOP);

				if (isKeyHeld(4112)) {
					deathChoice = 1;
					break;
				}

				if (isKeyHeld(8256)) {
					deathChoice = 2;
					break;
				}
				if (isKeyHeld(16416)) {
					// Selling needs no gold check, so "是" always leads to the success message.
					if (deathChoice == 1) {

						deathChoice = 3;
						break;
					}
					deathChoice = 0;
				}
				break;
			}
			case 3: {
				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[1], 160, 96, Graphics.HCENTER | Graphics.TOP);
				if (isKeyHeld(16416)) {
					deathChoice = 0;
					// The sale applies on dismissal. The owned count drops by one and gold rises
					// by half the price with integer division, so a price of 75 pays 37. When the
					// count reaches 0, the entry leaves the list on the next frame.
					GameState.stats[item * 9 + 6]--;
					GameState.gold += GameState.stats[item * 9 + 8] / 2;
					if (cursor > equipPage && equipPage != 0) {
						equipPage--;
						cursor--;
					}
				}
				break;
			}
			case 4: {

				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[2], 160, 96, Graphics.HCENTER | Graphics.TOP);
				if (isKeyHeld(16416)) {
					deathChoice = 0;
				}
				break;
			}
		}
		// Re-clamps after every frame because a sale can remove the current entry.
		if (cursor > (q + equipPage) - 1) {
			cursor = (q + equipPage) - 1;
		}
		if (cursor < 0) {
			cursor = 0;
		}

	}

	/**
	 * Purchase screen for consumables (kind 4) with a nonzero price. Owned items stay listed
	 * because counts stack. Confirming an entry opens a quantity picker before the yes/no step,
	 * and the total price is the price times buyQuantity.
	 */
	private void buyItem() {
		String titles = "道具购买";
		GraphicsUtil.drawImageAt(GameState2.screenGraphics, splashImages[2], 0, 0);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 5, 256, 30);
		DialogPanel.drawOutlinedText(GameState2.screenGraphics, titles, -1, 9, 15597476, 6764371, 20);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[7], 80, 40, 160, 30);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 38, 256, 123);
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[9], 32, 165, 256, 60);
		for (int q = 0; q < 4; q++) {
			NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[6], 55, 50 + q * 23 + 37 - 37, 192, 23);

		}
		NinePatchRenderer.drawNineSlice(GameState2.screenGraphics, splashImages[5], 55, 50 + (cursor - equipPage) * 23 + 37 - 37, 192, 23);
		int q = -equipPage;
		int item = 0;
		for (int i = 0; i < GameState.stats.length / 9; i++) {
			if (GameState.stats[i * 9 + 7] == 4) {
				if (GameState.stats[i * 9 + 8] != 0) {

					if (q >= 0 && q < 4) {

						DialogPanel.drawText(GameState2.screenGraphics, GameState.itemNames[i], 60, 50 + q * 23 + 2 + 37 - 37, 16711680, 20);
						DialogPanel.drawText(GameState2.screenGraphics, "" + GameState.stats[i * 9 + 8], 242, 50 + q * 23 + 2 + 37 - 37, 16711680, 24);
						if (q == cursor - equipPage) {
							item = i;
						}

					}
					q++;
				}
			}

		}
		if (q + equipPage > 0) {

			DialogPanel.drawTypewriter(GameState2.screenGraphics, GameState.itemDescriptions[item], 0, 42, 173, 236, 60);
		}
		drawScrollbar(GameState2.screenGraphics, 262, 50, 92, equipPage, (q + equipPage - 3) > 1 ? (q + equipPage - 3) : 1);
		GraphicsUtil.drawFrame(GameState2.screenGraphics, 80, 281, 160, 22, 0x2D221D, 0xFFFFFF);
		GraphicsUtil.drawFrame(GameState2.screenGraphics, 81, 282, 158, 20, 0x97A14F, 0xFFFFFF);
		DialogPanel.drawText(GameState2.screenGraphics, "银两:" + GameState.gold, 160, 283, 0, 17);
		DialogPanel.drawFooter(GameState2.screenGraphics, null, "返回");
		// The cursor is clamped before the switch here, so the item chosen this frame already
		// reflects any shrink in the list.
		if (cursor > (q + equipPage) - 1) {
			cursor = (q + equipPage) - 1;
		}
		if (cursor < 0) {
			cursor = 0;
		}
		String[] messages = {"确认购买" + GameState.itemNames[item] + "吗?", GameState.itemNames[item] + "购买成功", "购买失败,银两不足"};
		DialogPanel.drawFooter(GameState2.screenGraphics, null, "返回");

		switch (deathChoice) {
			case 0: {
				if (isKeyHeld(65536)) {

					// Also clears buyQuantity and the picker's repeat state, so the next visit starts
					// fresh.
					menuScreen = 0;
					this.headImage2 = null;
					MenuScreen.headLoaded = false;
					buyQuantity = 0;
					quantityRepeat = 0;
					equipPage = 0;
					cursor = 0;
					cursorIndex = 0;
					DialogPanel.reset(false);
					releaseImages(false);
					loadGateImages();
					for (int i = 0; i < tileSets.length; i++) {
                        tileSets[i].loadImage();
					}
					TileMap.paused = false;
					GameState2.gameMode = 7;
					GameState2.actorPool[0].setAction(0, 1);
					return;
				}

				if (isKeyHeld(2304)) {
					if (q + equipPage - 1 > 0) {
						cursor++;
						if (cursor > (q + equipPage) - 1) {
							cursor = (q + equipPage) - 1;
						}
						if (cursor > 3 + equipPage) {
							equipPage++;
						}
						DialogPanel.reset(false);
						DialogPanel.resetMenuCursor();
					}

					break;
				}

				if (isKeyHeld(1028)) {
					if (q + equipPage - 1 > 0) {
						cursor--;
						if (cursor < 0) {
							cursor = 0;
						}
						if (cursor < equipPage) {
							equipPage--;
						}
						DialogPanel.reset(false);
						DialogPanel.resetMenuCursor();
					}

					break;
				}

				if (isKeyHeld(16416)) {
					// buyQuantity is reset to 1 before the price check, so each picker session starts at
					// one.
					buyQuantity = 1;
					if (GameState.stats[item * 9 + 8] <= 0) {
						break;
					}

					deathChoice = 5;

				}
				break;
			}
			case 1:
			case 2: {
				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				// The question is rebuilt here with the chosen quantity rather than taken from
				// messages[0], which has no quantity.
				GameState2.screenGraphics.drawString("确认购买" + GameState.itemNames[item] + "X" + buyQuantity + "吗?", 160, 96, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.setColor((deathChoice == 1) ? 0xff0000 : 0x000000);
				GameState2.screenGraphics.drawString("是", 120, 121, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.setColor((deathChoice == 2) ? 0xff0000 : 0x000000);
				GameState2.screenGraphics.drawString("否", 200, 121, Graphics.HCENTER | Graphics.TOP);

				if (isKeyHeld(4112)) {
					deathChoice = 1;
					break;
				}

				if (isKeyHeld(8256)) {
					deathChoice = 2;
					break;
				}
				if (isKeyHeld(16416)) {
					if (deathChoice == 1) {
						// The gold check covers the full total. For example, a price of 30 and buyQuantity
						// 3 need at least 90 gold.
						if (GameState.gold >= GameState.stats[item * 9 + 8] * buyQuantity) {
							deathChoice = 3;

						} else {
							deathChoice = 4;
						}
						break;
					}
					deathChoice = 0;

				}
				break;
			}
			case 3: {
				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[1], 160, 96, Graphics.HCENTER | Graphics.TOP);
				if (isKeyHeld(16416)) {
					deathChoice = 0;
					// The stock rises by buyQuantity and gold falls by price times buyQuantity, both applied only
					// when the success message is dismissed.
					GameState.stats[item * 9 + 6] += buyQuantity;
					GameState.gold -= GameState.stats[item * 9 + 8] * buyQuantity;
					if (cursor > equipPage && equipPage != 0) {
						equipPage--;
						cursor--;
					}
				}
				break;
			}
			case 4: {

				drawTiledFrame(splashImages[16], 0, 90, 60);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString(messages[2], 160, 96, Graphics.HCENTER | Graphics.TOP);
				if (isKeyHeld(16416)) {
					deathChoice = 0;
				}
				break;
			}
			case 5: {

				// A taller frame (85) holds the three picker lines: the prompt, the quantity and
				// the total.
				drawTiledFrame(splashImages[16], 0, 90, 85);
				GameState2.screenGraphics.setClip(0, 0, 320, 240);
				GameState2.screenGraphics.setColor(0);
				GameState2.screenGraphics.drawString("选择购买数量", 160, 96, Graphics.HCENTER | Graphics.TOP);
				GameState2.screenGraphics.drawString("<< " + buyQuantity + " >>", 160, 121, Graphics.HCENTER | Graphics.TOP);

				GameState2.screenGraphics.drawString("总共" + (+GameState.stats[item * 9 + 8] * buyQuantity) + "金", 160, 146, Graphics.HCENTER | Graphics.TOP);
				// Repeat steps run before this frame's keys are read, so a press applies its first
				// step on the following frame. The repeat continues every frame until
				// isLeftPressed(false) or isRightPressed(false) returns false.
				if (quantityRepeat == 1) {
					buyQuantity--;
					if (buyQuantity <= 0) {
						buyQuantity = 1;
					}
					if (!isLeftPressed(false)) {
						quantityRepeat = 0;
					}
				} else if (quantityRepeat == 2) {
					// Raising is undone when the total would exceed gold. With a price of 30 and
					// 100 gold, buyQuantity stops at 3, because 4 would cost 120.
					buyQuantity++;
					if (GameState.stats[item * 9 + 8] * buyQuantity > GameState.gold) {
						buyQuantity--;
					}
					if (!isRightPressed(false)) {
						quantityRepeat = 0;
					}
				}
				// Backs out to the list without buying. buyQuantity keeps its value until the next confirm
				// resets it to 1.
				if (isKeyHeld(65536)) {
					deathChoice = 0;

					break;
				}
				// Moves to the yes/no step with "是" preselected, where gold is checked again
				// against price times buyQuantity.
				if (isKeyHeld(16416)) {
					deathChoice = 1;

					break;
				}

				// A fresh press sets the repeat state and leaves the quantity unchanged on this
				// frame.
				if (isLeftPressed(true)) {
					quantityRepeat = 1;
					break;
				}
				if (isRightPressed(true)) {
					quantityRepeat = 2;
				}

				break;

			}
		}

	}

/*
 * Draws and runs the in-game menu on a 320-pixel-wide screen. Its screens are a five-entry top
 * list, a status page, a title picker, an equipment picker, an item-selling page and a
 * point-commit page. Each screen method paints one frame and polls the keys once, and it switches
 * screens by writing the shared static menuScreen. Items live in GameState.stats as nine ints
 * each, and equipped items live in GameState.partyIds. The sell and equip pages run a small
 * confirm-dialog state machine through the static deathChoice, while the list screens share cursor and
 * equipPage and reset them on the way out.
 */

  /**
   * Sell page: lists stacks of type 4 with a positive count, then walks deathChoice through 0, 5
   * (quantity), 1/2 (yes/no) and 3 (done), applying the sale only when the final message is
   * acknowledged.
   */
  private void sellScreen() {
    String sellTitle = "道具卖出";
    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
    DialogPanel.drawOutlinedText(screenGraphics, sellTitle, -1, 9, 15597476, 6764371, 20);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[7], 80, 40, 160, 30);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 38, 256, 123);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 165, 256, 60);

    //绘制卖出物品栏
    for (int row = 0; row < 4; ++row) {
      // Rows start at y 50 (87 - 37) and step 23, giving four slots from y 50 to y 119.
      NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[6], 55, 87 + row * 23 - 37, 160, 23);
    }
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[5], 55, 87 + (cursor - this.equipPage) * 23 - 37, 160, 23);
    int itemCount = -this.equipPage;
    int itemIndex = 0;

    //获取卖出物品列表（每件物品占 9 个数值：[6] 数量，[7] 类型，[8] 价格）
    for (int index = 0; index < GameState.stats.length / 9; ++index) {
      // itemCount starts at -equipPage, so it counts only the matching stacks from the first
      // visible one onward. All of them are counted so the cursor can be bounded, but only the
      // first four are drawn.
      if(GameState.stats[index*9+7] == 4 && GameState.stats[index*9+6] > 0 && GameState.stats[index*9+7] == 4) {
        if(itemCount >= 0 && itemCount < 4) {
          DialogPanel.drawText(screenGraphics, GameState.itemNames[index] + "X" + GameState.stats[index*9+6], 135, 87 + itemCount * 23 + 2 - 37, 16711680, 17);
          if(itemCount == cursor - this.equipPage) {
            // If no row matches the cursor, itemIndex stays 0, so an empty list still refers to
            // item 0 below.
            itemIndex = index;
          }
        }
        ++itemCount;
      }
    }

    // The description is shown only when the list has at least one entry.
    if(itemCount + this.equipPage > 0) {
      DialogPanel.drawTypewriter(screenGraphics, GameState.itemDescriptions[itemIndex], 0, 42, 173, 236, 80);
    }
    // The scrollbar gets at least 1 as its count; for example, six entries on page 0 give 6 - 3 =
    // 3.
    drawScrollbar(screenGraphics, 230, 50, 92,
        this.equipPage, itemCount + this.equipPage - 3 > 1 ? itemCount + this.equipPage - 3 : 1);
    GraphicsUtil.drawFrame(screenGraphics, 80, 281, 160, 22, 2957853, 16777215);
    GraphicsUtil.drawFrame(screenGraphics, 81, 282, 158, 20, 9937231, 16777215);
    DialogPanel.drawText(screenGraphics, "银两:" + GameState.gold, 160, 283, 0, 17);
    DialogPanel.drawFooter(screenGraphics, null, "返回");

    // Built from the highlighted item on every frame, so the texts follow the cursor.
    String[] buyMessage = new String[] {
        "确认出售" + GameState.itemNames[itemIndex] + "X" + buyQuantity + "吗?",
        GameState.itemNames[itemIndex] + "出售成功", "出售失败,无道具"};

    DialogPanel.drawFooter(screenGraphics, null, "返回");
    switch (deathChoice) {
      case 0:
        // The back key in browsing leaves the menu entirely. It clears the portrait and paging,
        // swaps the menu images for the gate images, reloads every tile set, unpauses TileMap and
        // sets gameMode to 7.
        if (isKeyHeld(65536)) {
          this.menuScreen = 0;  //数字对应不同主菜单界面
          headImage2 = null;
          headLoaded = false;
          this.equipPage = 0;
          this.cursor = 0;
          this.cursorIndex = 0;
          DialogPanel.reset(false);
          releaseImages(false);
          loadGateImages();
          for (int slot = 0; slot < tileSets.length; ++slot) {
            this.tileSets[slot].loadImage();
          }
          TileMap.paused = false;
          this.gameMode = 7;
          GameState2.actorPool[0].setAction(0, 1);
          return;
        } else if (isKeyHeld(2304)) {
          // Moving needs at least two entries. For example, with equipPage 1 and itemCount 3 the
          // cursor caps at 3, and the page scrolls once the cursor passes equipPage + 3.
          if (itemCount + this.equipPage - 1 > 0) {
            ++this.cursor;
            if (this.cursor > itemCount + this.equipPage - 1) {
              this.cursor = itemCount + this.equipPage - 1;
            }

            if (this.cursor > 3 + this.equipPage) {
              ++this.equipPage;
            }

            DialogPanel.reset(false);
            DialogPanel.resetMenuCursor();
            return;
          }
        } else if (isKeyHeld(1028)) {
          if (itemCount + this.equipPage - 1 > 0) {
            --this.cursor;
            if (this.cursor < 0) {
              this.cursor = 0;
            }

            // Scrolling up by one when the cursor moves above the first visible row keeps the
            // highlight on screen.
            if (this.cursor < this.equipPage) {
              --this.equipPage;
            }

            DialogPanel.reset(false);
            DialogPanel.resetMenuCursor();
            return;
          }
        } else if (isKeyHeld(16416)) {
          //确认出售
          if (GameState.stats[itemIndex * 9 + 6] > 0 && GameState.stats[itemIndex * 9 + 7] == 4) {
            // Confirming opens the quantity picker first, starting at one item.
            deathChoice = 5;
            buyQuantity = 1;
          } else {
            deathChoice = 4;
          }
          return;
        }
        break;
      case 1:
      case 2:
        // This is the yes/no prompt. The two key masks below move the highlight to 是 (state 1) or
        // 否 (state 2), and confirming either goes to the success message or back to browsing.
        drawTiledFrame(splashImages[16], 0, 90, 60);
        screenGraphics.setClip(0, 0, 320, 240);
        screenGraphics.setColor(0);
        screenGraphics.drawString("确认出售" + GameState.itemNames[itemIndex] + "X" + buyQuantity + "吗?", 160, 96, 17);
        screenGraphics.setColor(deathChoice == 1 ? 16711680 : 0);
        screenGraphics.drawString("是", 120, 121, 17);
        screenGraphics.setColor(deathChoice == 2 ? 16711680 : 0);
        screenGraphics.drawString("否", 200, 121, 17);
        if (isKeyHeld(4112)) {
          deathChoice = 1;
          return;
        } else if (isKeyHeld(8256)) {
          deathChoice = 2;
          return;
        } else if (isKeyHeld(16416)) {
          if (deathChoice == 1){
            deathChoice = 3;
          } else {
            deathChoice = 0;
          }
          return;
        }
        break;
      case 3:
        drawTiledFrame(splashImages[16], 0, 90, 60);
        screenGraphics.setClip(0, 0, 320, 240);
        screenGraphics.setColor(0);
        screenGraphics.drawString(buyMessage[1], 160, 96, 17);
        if (isKeyHeld(16416)) {
          deathChoice = 0;
          // The stock and gold change only when the success message is confirmed. The payout is
          // half the price times the quantity with integer division: price 30 and quantity 3 give
          // 45, and price 5 and quantity 1 give 2.
          GameState.stats[itemIndex * 9 + 6] -= buyQuantity;
          GameState.gold += GameState.stats[itemIndex * 9 + 8] * buyQuantity / 2;
          // When scrolled down, the page and the cursor move up together, so the highlight stays
          // on the same screen row.
          if(this.cursor > this.equipPage && this.equipPage != 0) {
            -- this.equipPage;
            --this.cursor;
          }
          return;
        }
        break;
      case 4:
        drawTiledFrame(splashImages[16], 0, 90, 60);
        screenGraphics.setClip(0, 0, 320, 240);
        screenGraphics.setColor(0);
        screenGraphics.drawString(buyMessage[2], 160, 96, 17);
        if (isKeyHeld(16416)) {
          deathChoice = 0;
          return;
        }
        break;
      case 5:
        drawTiledFrame(splashImages[16], 0, 90, 85);
        screenGraphics.setClip(0, 0, 320, 240);
        screenGraphics.setColor(0);
        screenGraphics.drawString("选择出售数量", 160, 96, 17);
        screenGraphics.drawString("<< " + this.buyQuantity + " >>", 160, 121, 17);
        screenGraphics.drawString("总共" + GameState.stats[itemIndex * 9 + 8] * buyQuantity / 2 + "金", 160, 146, 17);
        // 按住方向键时连续调整数量
        if(quantityRepeat == 1) {
          --this.buyQuantity;
          if(this.buyQuantity <= 0) {
            this.buyQuantity = 1;
          }
          if(!isLeftPressed(false)) {
            quantityRepeat = 0;
          }
        } else if(quantityRepeat == 2) {
          ++ this.buyQuantity;
          // Stepping up past the stack count is undone, so the quantity never exceeds what is
          // owned.
          if(this.buyQuantity > GameState.stats[itemIndex * 9 + 6]) {
            -- this.buyQuantity;
          }
          if(!isRightPressed(false)) {
            quantityRepeat = 0;
          }
        }
        // Back cancels the picker without selling anything.
        if(isKeyHeld(65536)) {
          deathChoice = 0;
          return;
        } else if (isKeyHeld(16416)) {
          // Confirming the quantity opens the yes/no prompt with 是 already highlighted.
          deathChoice = 1;
          return;
        } else if (isLeftPressed(true)) {
          quantityRepeat = 1;
          return;
        } else if (isRightPressed(true)){
          quantityRepeat = 2;
        }
        break;
    }
    // Re-clamps after every frame because a sale can remove the current entry.
    if (this.cursor > itemCount + this.equipPage - 1) {
      this.cursor = itemCount + this.equipPage - 1;
    }
    if (this.cursor < 0) {
      this.cursor = 0;
    }
  }
  
  /**
   * Top menu with five rows. Confirm opens a sub-screen by setting menuScreen, and back returns to
   * gameMode 7 after restoring the gate images and tile sets.
   */
  private void mainMenu() {
    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
    GraphicsUtil.drawClipped(screenGraphics, buttonImage2, 13, 220, 15, 15, 0, 0);
    GraphicsUtil.drawClipped(screenGraphics, buttonImage2, 295, 220, 15, 15, 15, 0);
    // Anchor 36 is BOTTOM | LEFT, so the image's bottom sits at y 204 and its right edge sits 20
    // pixels from the screen's right side.
    screenGraphics.drawImage(splashImages[3],
                             320 - splashImages[3].getWidth() - 20, 204, 36);

    for (int row = 0; row < 5; ++row) {
      NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[6], 40, 30 + row * 36, 160, 30);
    }
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[5], 40, 30 + this.itemCursor * 36, 160, 30);

    // The labels come from menuItems[1..5]; entry n is drawn 4 pixels into row box n - 1, and
    // menuItems[0] is not drawn here.
    for (int row = 1; row < 6; ++row) {
      DialogPanel.drawOutlinedText(screenGraphics, this.menuItems[row], 120,
                                30 + row * 36 - 36 + 4, 12305244, 4259840,
                                17);
    }

    ++this.animTick;
    this.animTick %= 18;
    if (isKeyHeld(65536)) {
      this.itemCursor = 0;
      this.cursorIndex = 0;
      this.category = 0;
      DialogPanel.resetMenuCursor();
      DialogPanel.reset(false);
      this.releaseImages(false);
      this.loadGateImages();
      for(int slot = 0; slot < this.tileSets.length; ++slot) {
        this.tileSets[slot].loadImage();
      }
      this.gameMode = 7;
      return;
    }
    else if (isKeyHeld(49184)) {
      if (this.itemCursor < 5) {
        // The highlight index maps to a screen number: entry 0 opens screen 2 and entry 4 opens
        // screen 6.
        menuScreen = itemCursor + 1 + 1;
      }
      if(itemCursor == 1) {
        // Entries 1 and 4 rebuild their GameState menus before their screens show them.
        GameState.refreshLearnedMenu();
      }
      if(this.itemCursor == 4) {
        GameState.refreshQuestMenu();
      }
      return;
    }
    else if (isKeyHeld(5140)) {
      // Both directions wrap, so moving up from 0 goes to 4 and moving down from 4 goes to 0.
      --this.itemCursor;
      if (this.itemCursor < 0) {
        this.itemCursor = 4;
      }
      this.animTick = 0;
    }
    else if (isKeyHeld(10560)) {
      ++this.itemCursor;
      if (this.itemCursor > 4) {
        this.itemCursor = 0;
      }
      this.animTick = 0;
    }
  }

  /**
   * Point-commit page: back returns every pending slot to GameState.pointPool and exits to screen
   * 0, while confirm adds the slots into GameState.skillPoints. Both paths zero itemSlots, so a
   * second press finds nothing to move.
   */
  private void mallScreen() {
    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);

    GraphicsUtil.drawImageAt(screenGraphics, splashImages[9], 0, 0);
    // Subtraction binds before the shift, so this centres one text line in a 30-pixel band; a
    // lineHeight of 16 gives y 7.
    DialogPanel.drawOutlinedText(screenGraphics, "游戏商城", -1, 30 - FontSizes.lineHeight >> 1, 15597476, 6764371, 20);


    DialogPanel.drawFooter(screenGraphics, "确定", "返回");

    if(isKeyHeld(65536)) {
      this.menuScreen = 0;  //数字对应不同主菜单界面
      for (int slot = 0;slot < this.itemSlots.length; ++slot) {
        GameState.pointPool += this.itemSlots[slot];
        this.itemSlots[slot] = 0;
      }

      return;
    } else if (isKeyHeld(32768)) {
      // The code requires GameState.skillPoints to be at least as long as itemSlots, because the
      // loop indexes both by the same slot.
      for (int slot = 0;slot < this.itemSlots.length; ++slot) {
        GameState.skillPoints[slot] += this.itemSlots[slot];
        this.itemSlots[slot] = 0;
      }
      return;
    }
  }

  /**
   * Read-only character page that draws the current GameState values every frame. Back goes to
   * screen 0 and confirm goes to screen 8.
   */
  private void statusScreen() {
    String status = "人物信息";
    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
    DialogPanel.drawOutlinedText(screenGraphics, status, -1, 9, 15597476, 6764371, 20);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[6], 10, 117, 300, 46);

    GraphicsUtil.drawFrame(screenGraphics, 80, 281, 160, 22, 2957853, 16777215);
    GraphicsUtil.drawFrame(screenGraphics, 81, 282, 158, 20, 9937231, 16777215);
    DialogPanel.drawText(screenGraphics, "生命值:" + GameState.health + "/" + GameState.maxHealth(), 30, 40, 0, 20);
    DialogPanel.drawText(screenGraphics, "怒气值:" + GameState.gauge + "/" + GameState.maxGauge(), 30, 60, 0, 20);
    // The gauge stage is shown out of a fixed 3.
    DialogPanel.drawText(screenGraphics, "怒气点:" + GameState.gaugeStage + "/" + 3, 30, 80, 0, 20);
    DialogPanel.drawText(screenGraphics, "经验值:" + GameState.experience + "/" + GameState.expToNext(), 30, 100, 0, 20);

    DialogPanel.drawText(screenGraphics, "按5键选择称号", 160, 215, 16777215, 17);
    DialogPanel.drawText(screenGraphics, "攻击:" + GameState.attackPower(), 20, 120, 0,0);
    DialogPanel.drawText(screenGraphics, "防御:" + GameState.defensePower(), 165, 120, 0, 0);
    DialogPanel.drawText(screenGraphics, "暴击:" + GameState.critChance(), 20, 140, 0, 0);
    DialogPanel.drawText(screenGraphics, "闪避:" + GameState.dodgeChance(), 165, 140, 0, 0);
    DialogPanel.drawText(screenGraphics, "银两:" + GameState.gold, 160, 166, 0, 17);
    DialogPanel.drawFooter(screenGraphics, null, "返回");
    if(isKeyHeld(65536)) {
      this.menuScreen = 0;  //数字对应不同主菜单界面
      // Leaving also refunds any pending itemSlots points and resets paging, so the list screens
      // start at the top.
      for (int slot = 0;slot < this.itemSlots.length; ++slot) {
        GameState.pointPool += this.itemSlots[slot];
        this.itemSlots[slot] = 0;
      }
      this.equipPage = 0;
      this.cursor = 0;
      return;
    } else if (isKeyHeld(16416)){
      // The on-screen hint names this key as the title selector.
      menuScreen = 8;
    }
  }

  /**
   * Title picker: titleTexts holds three strings per title. The first is the name, the second is
   * the text shown when flags marks the title as held, and the third is the text shown otherwise.
   */
  private void renameScreen() {
    String menuTitle = "称号变更";
    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
    DialogPanel.drawOutlinedText(screenGraphics, menuTitle, -1, 9, 15597476, 6764371, 20);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[7], 80, 40, 160, 30);
    // The header shows the name of the title currently stored in partyIds[0].
    DialogPanel.drawText(screenGraphics, "称号:" + GameState.titleTexts[GameState.partyIds[0] * 3], 160, 43, 16777215, 17);

    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 80, 256, 80);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 165, 256, 80);

    // The description follows the cursor and switches to the held or not-held text according to
    // flags.
    DialogPanel.drawTypewriter(screenGraphics, GameState.flags[cursor] ? GameState.titleTexts[cursor * 3 + 1] : GameState.titleTexts[cursor * 3 + 2],
        0, 42, 173, 236, 80);

    for (int row = 0; row < 2; ++row) {
      NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[6], 55, 87 + row * 23, 160, 23);
    }
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[5], 55, 87 + (cursor - equipPage) * 23, 160, 23);

    // Two rows are always drawn, so the list must hold at least equipPage + 2 titles. Held titles
    // use one colour and the others use another.
    for(int row = 0; row < 2; ++row) {
      DialogPanel.drawText(screenGraphics, GameState.titleTexts[(this.equipPage + row) * 3],
          135, 87 + row * 23 + 2, GameState.flags[equipPage + row] ? 16711680 : 5328150, 17);
    }
    drawScrollbar(screenGraphics, 230, 87, 50,
        this.equipPage, GameState.titleTexts.length / 3 - 3);
    DialogPanel.drawFooter(screenGraphics, null, "返回");

    if (isKeyHeld(65536)) {
      // Back returns to screen 2, the screen whose confirm key opens this picker, and resets
      // paging.
      menuScreen = 2;
      cursor = 0;
      equipPage = 0;
      DialogPanel.reset(false);
      DialogPanel.resetMenuCursor();
      return;
    } else if (isKeyHeld(2304)) {
      ++this.cursor;
      // The cursor caps at the last title, titleTexts.length / 3 - 1, and the page scrolls once
      // the cursor passes the second visible row.
      if(this.cursor > GameState.titleTexts.length / 3 - 1) {
        this.cursor = GameState.titleTexts.length / 3 - 1;
      }
      if(this.cursor > 1 + this.equipPage) {
        ++this.equipPage;
      }
      DialogPanel.reset(false);
      DialogPanel.resetMenuCursor();
      return;
    } else if (isKeyHeld(1028)) {
      --this.cursor;
      if(this.cursor < 0) {
        this.cursor = 0;
      }
      if (this.cursor < this.equipPage) {
        --this.equipPage;
      }
      DialogPanel.reset(false);
      DialogPanel.resetMenuCursor();
      return;
    } else if (isKeyHeld(16416)) {
      // Only held titles can be chosen; confirming on one that is not held changes nothing.
      if(GameState.flags[cursor]) {
        GameState.partyIds[0] = cursor;
      }
      return;
    }
  }

  // 绘制滚动条：两端箭头、轨道与当前位置滑块
  private static void drawScrollbar(Graphics scrollGraphics, int arrowX, int arrowY, int trackLength, int scrollPosition, int visibleCount) {
    // Every cell is 15×15 and is cut from splashImages[8] by clipping and offsetting the whole
    // sheet. The top arrow clips the first cell and shifts the sheet left 15, so the second column
    // shows.
    scrollGraphics.setClip(arrowX, arrowY, 15, 15);
    scrollGraphics.drawImage(splashImages[8], arrowX - 15, arrowY, 0);
    scrollGraphics.setClip(arrowX, arrowY + trackLength - 15, 15, 15);
    // The bottom arrow uses the cell one column right and one row down on the sheet, drawn in the
    // last 15 pixels of the track.
    scrollGraphics.drawImage(splashImages[8], arrowX - 15, (arrowY + trackLength - 15) - 15, 0);
    // Track cells are filled from both ends toward the middle, trackLength / 15 / 2 steps each; a
    // length of 92 gives 3 steps per end.
    for(int step = 0; step < trackLength / 15 / 2; ++step) {
      scrollGraphics.setClip(arrowX, arrowY + 15 + step * 15, 15, 15);
      scrollGraphics.drawImage(splashImages[8], arrowX, arrowY + 15 + step * 15, 0);
      scrollGraphics.setClip(arrowX, arrowY + trackLength - 15 - 15 - step * 15, 15, 15);
      scrollGraphics.drawImage(splashImages[8], arrowX, arrowY + trackLength - 15 - 15 - step * 15, 0);
    }
    // The thumb sits 7 + position × ((trackLength - 15) / max(visibleCount - 1, 1)) below arrowY.
    // For example, length 92, count 5 and position 2 give 77 / 4 = 19 and an offset of 45. The
    // clip is left on this cell and is not restored.
    scrollGraphics.setClip(arrowX, arrowY + 7 + scrollPosition * ((trackLength - 15) / (visibleCount - 1 >= 1 ? visibleCount - 1 : 1)), 15, 15);
    scrollGraphics.drawImage(splashImages[8], arrowX, arrowY - 15 + 7 + scrollPosition * ((trackLength - 15) / (visibleCount - 1 >= 1 ? visibleCount - 1 : 1)), 0);
  }

  /**
   * Equipment picker for the current category. Category 0 lists types 0 and 1, category 1 lists
   * type 2 and category 2 lists type 3. Confirming swaps the chosen stack into slot partyIds[1 +
   * category] and returns the old item to the inventory.
   */
  private void equipScreen() {
    GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
    DialogPanel.drawOutlinedText(screenGraphics, this.categoryNames[this.category], -1, 9, 15597476, 6764371, 20);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[7], 80, 40, 160, 30);

    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 80, 256, 80);
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 165, 256, 80);

    for (int row = 0; row < 3; ++row) {
      NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[6], 55, 87 + row * 23, 160, 23);
    }
    NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[5], 55, 87 + (cursor - this.equipPage) * 23, 160, 23);
    int itemCount = -this.equipPage;
    int itemIndex = 0;

    // Only stacks with a positive count are listed; the category switch picks which types count.
    // As in the sell page, all later matches are counted but at most four names are drawn.
    for(int index = 0; index < GameState.stats.length / 9; ++index) {
      if(GameState.stats[index * 9 + 6] > 0) {
        switch (category) {
          case 0:
            if(GameState.stats[index * 9 + 7] == 0 || GameState.stats[index * 9 + 7] == 1) {
              if(itemCount >= 0 && itemCount < 4) {
                DialogPanel.drawText(screenGraphics, GameState.itemNames[index],
                    135, 87 + itemCount * 23 + 2, 16711680, 17);
                if(itemCount == this.cursor - this.equipPage) {
                  itemIndex = index;
                }
              }
              ++ itemCount;
            }
            break;
          case 1:
            if (GameState.stats[index * 9 + 7] == 2) {
              if (itemCount >= 0 && itemCount < 4) {
                DialogPanel.drawText(screenGraphics, GameState.itemNames[index],
                    135, 87 + itemCount * 23 + 2, 16711680, 17);
                if (itemCount == this.cursor - this.equipPage) {
                  itemIndex = index;
                }
              }
              ++itemCount;
            }
            break;
          case 2:
            if (GameState.stats[index * 9 + 7] == 3) {
              if (itemCount >= 0 && itemCount < 4) {
                DialogPanel.drawText(screenGraphics, GameState.itemNames[index],
                    135, 87 + itemCount * 23 + 2, 16711680, 17);
                if (itemCount == this.cursor - this.equipPage) {
                  itemIndex = index;
                }
              }
              ++itemCount;
            }
            break;
        }
      }
    }
    // The header and description depend on whether the highlighted item, or item 0 when the list
    // is empty, has stock; otherwise "无" plus the category name is shown.
    if(GameState.stats[itemIndex * 9 + 6] > 0) {
      // A slot value below 0 means nothing is equipped, and "无" is shown in that case.
      DialogPanel.drawText(screenGraphics, this.categoryNames[category] + ":" +
          (GameState.partyIds[1 + category] >= 0 ? GameState.itemNames[GameState.partyIds[1 + category]] : "无"), 160, 43, 16777215, 17);
      DialogPanel.drawTypewriter(screenGraphics, GameState.itemDescriptions[itemIndex], 0, 42, 173, 236, 80);
    } else {
      DialogPanel.drawText(screenGraphics, "无" + this.categoryNames[category], 160, 43, 16777215, 17);
    }
    // Same scroll count rule as the sell page, with a shorter track for three rows.
    drawScrollbar(screenGraphics, 230, 87, 69,
        this.equipPage, itemCount + this.equipPage - 3 > 1 ? itemCount + this.equipPage - 3 : 1);
    DialogPanel.drawFooter(screenGraphics, null, "返回");

    String[] equipMessage = new String[] {
        "是否装备" + GameState.itemNames[itemIndex] + "?",
        GameState.itemNames[itemIndex] + "装备成功", "装备失败,无装备"
    };
    DialogPanel.drawFooter(screenGraphics, null, "返回");
    switch(deathChoice) {
      case 0:
        if (isKeyHeld(65536)) {
          this.equipPage = 0;
          this.cursor = 0;
          this.cursorIndex = 0;
          // Back returns to screen 4, the value mainMenu sets for its third entry, after clearing
          // paging.
          this.menuScreen = 4;
          this.cursor = 0;
          DialogPanel.reset(false);
          DialogPanel.resetMenuCursor();
          return;
        } else if (isKeyHeld(2304)) {
          if (itemCount + this.equipPage - 1 > 0) {
            ++this.cursor;
            if (this.cursor > itemCount + this.equipPage - 1) {
              this.cursor = itemCount + this.equipPage - 1;
            }
            // Three rows are visible here, so the page scrolls once the cursor passes equipPage +
            // 2.
            if (this.cursor > 2 + this.equipPage) {
              ++this.equipPage;
            }
            DialogPanel.reset(false);
            DialogPanel.resetMenuCursor();
            return;
          }
        } else if (isKeyHeld(1028)) {
          if (itemCount + this.equipPage - 1 > 0) {
            --this.cursor;
            if (this.cursor < 0) {
              this.cursor = 0;
            }
            if (this.cursor < this.equipPage) {
              --this.equipPage;
            }
            DialogPanel.reset(false);
            DialogPanel.resetMenuCursor();
            return;
          }
        } else if (isKeyHeld(16416)) {
          // Confirming re-checks that the highlighted item fits the category and is in stock; on
          // success it opens the yes/no prompt (state 1), otherwise the failure message (state 4).
          switch (this.category) {
            case 0:
              if (GameState.stats[itemIndex * 9 + 7] == 0 || GameState.stats[itemIndex * 9 + 7] == 1) {
                if (GameState.stats[itemIndex * 9 + 6] > 0) {
                  this.deathChoice = 1;
                } else {
                  this.deathChoice = 4;
                }
              } else {
                this.deathChoice = 4;
              }
              break;
            case 1:
              if (GameState.stats[itemIndex * 9 + 7] == 2) {
                if (GameState.stats[itemIndex * 9 + 6] > 0) {
                  this.deathChoice = 1;
                } else {
                  this.deathChoice = 4;
                }
              } else {
                this.deathChoice = 4;
              }
              break;
            case 2:
              if (GameState.stats[itemIndex * 9 + 7] == 3) {
                if (GameState.stats[itemIndex * 9 + 6] > 0) {
                  this.deathChoice = 1;
                } else {
                  this.deathChoice = 4;
                }
              } else {
                this.deathChoice = 4;
              }
              break;
          }
          DialogPanel.reset(false);
          DialogPanel.resetMenuCursor();
          return;
        }
        break;
      case 1:
      case 2:
        drawTiledFrame(this.splashImages[16], 0, 90, 60);
        this.screenGraphics.setClip(0, 0, 320, 240);
        this.screenGraphics.setColor(0);
        this.screenGraphics.drawString(equipMessage[0], 160, 96, 17);
        this.screenGraphics.setColor(this.deathChoice == 1 ? 16711680 : 0);
        this.screenGraphics.drawString("是", 120, 121, 17);
        this.screenGraphics.setColor(this.deathChoice == 2 ? 16711680 : 0);
        this.screenGraphics.drawString("否", 200, 121, 17);
        if (isKeyHeld(4112)) {
          this.deathChoice = 1;
          return;
        } else if (isKeyHeld(8256)) {
          this.deathChoice = 2;
          return;
        } else if (isKeyHeld(16416)) {
          // Choosing 是 advances only if the stack still has stock; otherwise the prompt stays
          // open.
          if (this.deathChoice == 1){
            if (GameState.stats[itemIndex * 9 + 6] > 0) {
              this.deathChoice = 3;
            }
          } else {
            this.deathChoice = 0;
            return;
          }
          return;
        }
        break;
      case 3:
        drawTiledFrame(this.splashImages[16], 0, 90, 60);
        this.screenGraphics.setClip(0, 0, 320, 240);
        this.screenGraphics.setColor(0);
        this.screenGraphics.drawString(equipMessage[1], 160, 96, 17);
        if (isKeyHeld(16416)) {
          this.deathChoice = 0;
          // 换下的旧装备放回背包
          int previousItem = GameState.partyIds[1 + this.category];
          -- GameState.stats[itemIndex * 9 + 6];
          GameState.partyIds[1 + this.category] = itemIndex;
          if(previousItem != -1) {
            ++ GameState.stats[previousItem * 9 + 6];
          }
          // The page and cursor shift together as in the sell page, so the highlight keeps its
          // screen row.
          if(this.cursor > this.equipPage && this.equipPage != 0) {
            -- this.equipPage;
            -- this.cursor;
          }
          DialogPanel.reset(false);
          return;
        }
        break;
      case 4:
        drawTiledFrame(this.splashImages[16], 0, 90, 60);
        this.screenGraphics.setClip(0, 0, 320, 240);
        this.screenGraphics.setColor(0);
        this.screenGraphics.drawString(equipMessage[2], 160, 96, 17);
        // Confirming the failure message returns to browsing without changing any stock.
        if (isKeyHeld(16416)) {
          this.deathChoice = 0;
          return;
        }
    }
  }

/*
 * Draws and drives the in-game menu screens: the equipment and item lists with their use dialog,
 * the category pickers, the skill grid, the save-slot list, a step-by-step asset loader and the
 * return to the main menu. Each draw method is called once per frame, repaints the whole screen
 * into screenGraphics from splashImages, then reads held keys and updates cursor fields and the
 * static mode fields that choose what the next frame shows (menuScreen, gameMode, deathChoice,
 * saveMenuStep, dialogState). Item data lives in GameState.stats as records of nine ints per item,
 * where field 6 is the count held and field 7 the kind, while GameState.partyIds holds equipped
 * record indices. The list screens share cursor, category and equipPage, so each screen clears
 * them when it hands control to another.
 */

   /**
    * The equipped record is GameState.partyIds[1], and its field 7 decides the call; kinds other
    * than 0 and 1 leave actorPool[slot] untouched.
    */
   public static void useSlot(int slot)
   {
       // Action depends on the type of the equipped weapon
       switch(GameState.stats[GameState.partyIds[1] * 9 + 7])
       {
       case 0:
           actorPool[slot].setAction(slot, 0);
           return;

       case 1:
           actorPool[slot].setAction(slot + 0, 0);
           return;
       }
   }

   /**
    * Lists held items of the chosen category and runs the use dialog over them: category 0 shows
    * kinds 0 to 3 with names only, category 1 shows kind 4 with the count appended. Records are
    * scanned from index 0, matchCount counts every match after the first equipPage, five get a line,
    * and selectedItem is the record on the highlighted row, staying 0 when that row is empty.
    */
   private void drawItemUseMenu()
   {
       GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
       DialogPanel.drawOutlinedText(screenGraphics, itemCategories[category], -1, 9, 0xedffa4, 0x673753, 20);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[7], 80, 40, 160, 30);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 38, 256, 123);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 165, 256, 80);
       // Four row frames, 23 pixels apart, at y 50, 73, 96 and 119.
       for(int i = 0; i < 4; i++)
           NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[6], 55, (87 + i * 23) - 37, 160, 23);

       // Highlight frame drawn over the row cursor - equipPage, e.g. cursor 5 with equipPage 2
       // lights the fourth row at y 119.
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[5], 55, (87 + (cursor - equipPage) * 23) - 37, 160, 23);
       int matchCount = -equipPage;
       int selectedItem = 0;
       for(int i = 0; i < GameState.stats.length / 9; i++)
       {
           // Records with a count of zero or less are never listed, so a used-up item drops out of
           // the list on the next frame.
           if(GameState.stats[i * 9 + 6] <= 0)
               continue;
           switch(category)
           {
           case 0:
               if(GameState.stats[i * 9 + 7] == 0 || GameState.stats[i * 9 + 7] == 1 || GameState.stats[i * 9 + 7] == 2 || GameState.stats[i * 9 + 7] == 3)
               {
                   if(matchCount >= 0 && matchCount < 5)
                   {
                       // Anchor 17 is HCENTER|TOP, so names are centred on x 135, two pixels below
                       // the top of row matchCount (y 52 + 23 * matchCount).
                       DialogPanel.drawText(screenGraphics, GameState.itemNames[i], 135, 87 + matchCount * 23 + 2 - 37, 0xff0000, 17);
                       if(matchCount == cursor - equipPage)
                           selectedItem = i;
                   }
                   matchCount++;
               }
               break;

           case 1:
               if(GameState.stats[i * 9 + 7] == 4)
               {
                   if(matchCount >= 0 && matchCount < 5)
                   {
                       // A consumable with count 3 is shown as its name, then X, then 3.
                       DialogPanel.drawText(screenGraphics, (new StringBuffer()).append(GameState.itemNames[i]).append("X").append(GameState.stats[i * 9 + 6]).toString(), 135, 87 + matchCount * 23 + 2 - 37, 0xff0000, 17);
                       if(matchCount == cursor - equipPage)
                           selectedItem = i;
                   }
                   matchCount++;
               }
               break;
           }
       }

       // The description box is filled only when at least one entry exists.
       if(matchCount + equipPage > 0)
           DialogPanel.drawTypewriter(screenGraphics, GameState.itemDescriptions[selectedItem], 0, 42, 173, 236, 80);
       // Scrollbar range is the entry total minus 3, never below 1; six entries at equipPage 0
       // give 3.
       drawScrollbar(screenGraphics, 230, 50, 92, equipPage, (matchCount + equipPage) - 3 > 1 ? (matchCount + equipPage) - 3 : 1);
       DialogPanel.drawFooter(screenGraphics, null, "\u8FD4\u56DE");
       // The three messages are rebuilt every frame from selectedItem: index 0 is the question, 1
       // the success text and 2 the failure text used by the dialog steps below.
       String dialogMsg[] = new String[3];
       dialogMsg[0] = (new StringBuffer()).append("\u662F\u5426\u4F7F\u7528").append(GameState.itemNames[selectedItem]).append("?").toString();
       dialogMsg[1] = (new StringBuffer()).append("\u4F7F\u7528").append(GameState.itemNames[selectedItem]).append("\u6210\u529F").toString();
       dialogMsg[2] = "\u4F7F\u7528\u7269\u54C1\u5931\u8D25\u65E0\u7269\u54C1";
       DialogPanel.drawFooter(screenGraphics, null, "\u8FD4\u56DE");
       // 0: browsing, 1/2: yes/no prompt, 3: success message, 4: failure message
       switch(deathChoice)
       {
       case 0:
           // Mask 0x10000 leaves to menuScreen 5 and clears the list position, so the next list
           // opens at the top.
           if(isKeyHeld(0x10000))
           {
               equipPage = 0;
               cursor = 0;
               cursorIndex = 0;
               menuScreen = 5;
               cursor = 0;
               DialogPanel.reset(false);
               DialogPanel.resetMenuCursor();
               return;
           }
           // Mask 2304 moves down, clamped to the last entry; the page scrolls once the cursor
           // passes the fourth visible row. Example: equipPage 0, cursor 3 to 4, 4 > 3 so
           // equipPage becomes 1 and the highlight stays on row four.
           if(isKeyHeld(2304))
           {
               // With one entry or none the cursor does not move.
               if(matchCount + equipPage - 1 > 0)
               {
                   cursor++;
                   if(cursor > matchCount + equipPage - 1)
                       cursor = matchCount + equipPage - 1;
                   if(cursor > 3 + equipPage)
                       equipPage++;
                   DialogPanel.reset(false);
                   DialogPanel.resetMenuCursor();
                   return;
               }
               break;
           }
           // Mask 1028 moves up, never below 0, and scrolls back when the cursor goes above the
           // first visible row.
           if(isKeyHeld(1028))
           {
               if(matchCount + equipPage - 1 > 0)
               {
                   cursor--;
                   if(cursor < 0)
                       cursor = 0;
                   if(cursor < equipPage)
                       equipPage--;
                   DialogPanel.reset(false);
                   DialogPanel.resetMenuCursor();
                   return;
               }
               break;
           }
           // Confirming goes to the question step if the record is still held, otherwise straight
           // to the failure message.
           if(isKeyHeld(16416))
           {
               if(GameState.stats[selectedItem * 9 + 6] > 0)
                   deathChoice = 1;
               else
                   deathChoice = 4;
           }
           break;

       case 1:
       case 2:
           // Yes/no question: mask 4112 selects yes (1), 8256 selects no (2), and the selected
           // answer is drawn in red.
           drawTiledFrame(splashImages[16], 0, 90, 60);
           screenGraphics.setClip(0, 0, 320, 240);
           screenGraphics.setColor(0);
           screenGraphics.drawString(dialogMsg[0], 160, 96, 17);
           screenGraphics.setColor(deathChoice != 1 ? 0 : 0xff0000);
           screenGraphics.drawString("\u662F", 120, 121, 17);
           screenGraphics.setColor(deathChoice != 2 ? 0 : 0xff0000);
           screenGraphics.drawString("\u5426", 200, 121, 17);
           if(isKeyHeld(4112))
           {
               deathChoice = 1;
               return;
           }
           if(isKeyHeld(8256))
           {
               deathChoice = 2;
               return;
           }
           // Confirming yes only moves to the success message; nothing is consumed until that
           // message is dismissed. Confirming no returns to browsing.
           if(isKeyHeld(16416))
               if(deathChoice == 1)
               {
                   if(GameState.stats[selectedItem * 9 + 6] > 0)
                       deathChoice = 3;
               } else
               {
                   deathChoice = 0;
                   return;
               }
           break;

       case 3:
           drawTiledFrame(splashImages[16], 0, 90, 60);
           screenGraphics.setClip(0, 0, 320, 240);
           screenGraphics.setColor(0);
           screenGraphics.drawString(dialogMsg[1], 160, 96, 17);
           // Dismissing the success message is what applies the item, then the dialog returns to
           // browsing.
           if(isKeyHeld(16416))
           {
               deathChoice = 0;
               switch(category)
               {
               case 0:
                   if(GameState.stats[selectedItem * 9 + 6] > 0)
                   {
                       // Swap the item into its equipment slot and return the old one to the inventory
                       int indexA = 0;
                       // Kinds 0 and 1 go into partyIds[1], kind 2 into partyIds[2], kind 3 into
                       // partyIds[3].
                       if(GameState.stats[selectedItem * 9 + 7] == 0 || GameState.stats[selectedItem * 9 + 7] == 1)
                           indexA = 0;
                       else
                       if(GameState.stats[selectedItem * 9 + 7] == 2)
                           indexA = 1;
                       else
                       if(GameState.stats[selectedItem * 9 + 7] == 3)
                           indexA = 2;
                       // The held count of the new item drops by one and the replaced item's count
                       // rises, so whatever is equipped is not counted as held. Example: equipping
                       // record 5 over record 2 does stats[5*9+6]-- and stats[2*9+6]++.
                       int previousItem = GameState.partyIds[indexA + 1];
                       GameState.stats[selectedItem * 9 + 6]--;
                       GameState.partyIds[indexA + 1] = selectedItem;
                       GameState.stats[previousItem * 9 + 6]++;
                       DialogPanel.reset(false);
                   }
                   break;

               case 1:
                   // Consumables are recognised by fixed record index 16 to 20; any other kind-4
                   // record reaches success but its count is left unchanged.
                   if(selectedItem == 16)
                   {
                       GameState.healHealth(150);
                       GameState.stats[selectedItem * 9 + 6]--;
                   } else
                   if(selectedItem == 17)
                   {
                       GameState.healHealth(GameState.maxHealth() / 2);
                       GameState.stats[selectedItem * 9 + 6]--;
                   } else
                   if(selectedItem == 18)
                   {
                       GameState.chargeGauge(50);
                       GameState.stats[selectedItem * 9 + 6]--;
                   } else
                   if(selectedItem == 19)
                   {
                       GameState.chargeGauge(GameState.maxGauge());
                       GameState.stats[selectedItem * 9 + 6]--;
                   } else
                   if(selectedItem == 20)
                   {
                       GameState.bonusBase += 20;
                       GameState.stats[selectedItem * 9 + 6]--;
                   }
                   break;
               }
               // When the used record runs out, the cursor steps back one row, and the page
               // scrolls back too while it is above 0.
               if(GameState.stats[selectedItem * 9 + 6] <= 0)
               {
                   if(cursor > equipPage)
                       if(equipPage != 0)
                       {
                           equipPage--;
                           cursor--;
                       } else
                       if(cursor != 0)
                           cursor--;
                   DialogPanel.reset(false);
                   return;
               }
           }
           break;

       case 4:
           drawTiledFrame(splashImages[16], 0, 90, 60);
           screenGraphics.setClip(0, 0, 320, 240);
           screenGraphics.setColor(0);
           screenGraphics.drawString(dialogMsg[2], 160, 96, 17);
           if(isKeyHeld(16416))
               deathChoice = 0;
           break;
       }
   }

   /**
    * Picker for the three equipment categories; confirming copies cursor into category and opens
    * the list screen 11, back returns to screen 0. Rows sit at y 60, 108 and 156 because i * 145 /
    * 3 is 0, 48 and 96.
    */
   private void drawEquipMenu()
   {
       String indices[] = new String[3];
       indices[0] = "\u6B66\u5668";
       indices[1] = "\u88C5\u5907";
       indices[2] = "\u9970\u54C1";
       GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
       DialogPanel.drawOutlinedText(screenGraphics, "\u6B66\u5668\u88C5\u5907", -1, 9, 0xedffa4, 0x673753, 20);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 55, 256, 155);
       for(int i = 0; i < indices.length; i++)
       {
           NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[7], 64, 60 + i * 145 / 3, 192, 39);
           DialogPanel.drawText(screenGraphics, indices[i], 160, 60 + i * 145 / 3 + 3, cursor != i ? 0xffffff : 0xff0000, 17);
       }

       if(isKeyHeld(0x10000))
       {
           menuScreen = 0;
           equipPage = 0;
           cursor = 0;
       } else
       if(isKeyHeld(49184))
       {
           menuScreen = 11;
           category = cursor;
           equipPage = 0;
           cursor = 0;
       }
       // Up and down wrap around the three entries, e.g. moving up from 0 lands on 2.
       if(isKeyHeld(5140))
       {
           if(--cursor < 0)
           {
               cursor = indices.length - 1;
               return;
           }
       } else
       if(isKeyHeld(10560) && ++cursor > indices.length - 1)
       {
           cursor = 0;
           return;
       }
   }

   /**
    * Picker for the two item categories; confirming copies cursor into category and opens the list
    * screen 12, back returns to screen 0.
    */
   private void drawItemMenu()
   {
       String indices[] = new String[2];
       indices[0] = "\u7269\u54C1";
       indices[1] = "\u9053\u5177";
       GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
       DialogPanel.drawOutlinedText(screenGraphics, "\u7269\u54C1\u9053\u5177", -1, 9, 0xedffa4, 0x673753, 20);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 55, 256, 155);
       for(int i = 0; i < indices.length; i++)
       {
           NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[7], 64, 85 + i * 60, 192, 40);
           DialogPanel.drawText(screenGraphics, indices[i], 160, 80 + i * 60 + 15, cursor != i ? 0xffffff : 0xff0000, 17);
           GraphicsUtil.drawFrame(screenGraphics, 59, 80 + i * 60, 59, 50, 0xffffff, 0x500503);
           GraphicsUtil.drawFrame(screenGraphics, 60, 80 + i * 60 + 1, 57, 48, 0x3c7e18, 0x500503);
           // Icon strip: each entry shows its own 57 pixel wide cell
           screenGraphics.setClip(60, 80 + i * 60 + 1 + 3, 57, 48);
           // The strip is shifted left by 57 per entry, so entry 1 draws it at x 3 and its pixels
           // 57 to 113 fall inside the clip starting at x 60.
           screenGraphics.drawImage(splashImages[11], 65 - i * 57 - 5, 80 + i * 60 + 1 + 3, 0);
       }

       if(isKeyHeld(0x10000))
       {
           menuScreen = 0;
           equipPage = 0;
           cursor = 0;
       } else
       if(isKeyHeld(49184))
       {
           menuScreen = 12;
           category = cursor;
           equipPage = 0;
           cursor = 0;
       }
       if(isKeyHeld(5140))
       {
           if(--cursor < 0)
           {
               cursor = indices.length - 1;
               return;
           }
       } else
       if(isKeyHeld(10560) && ++cursor > indices.length - 1)
       {
           cursor = 0;
           return;
       }
   }

   /**
    * Skill grid of three columns by three rows where skill index is col + row * 3 and cursor is
    * col * 10 + row; cursor 21 means column 2, row 1, skill 5. One tech point buys one level,
    * subject to the prerequisite rules below.
    */
   private void drawSkillMenu()
   {
       GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 5, 256, 30);
       DialogPanel.drawOutlinedText(screenGraphics, "\u62DB\u5F0F\u5B66\u4E60", -1, 9, 0xedffa4, 0x673753, 20);
       // Locked skill icons first, then the learned or always available ones over them
       for(int col = 0; col < 3; col++)
       {
           for(int row = 0; row < 3; row++)
           {
               screenGraphics.setClip(45 + col * 79, 40 + row * 35, 38, 28);
               // The sheet holds lit icons in cells 0 to 2 and dim ones in cells 3 to 5, one sheet
               // row per grid row, so the extra 38 * 3 shift selects the dim cell.
               screenGraphics.drawImage(splashImages[12], 45 + col * 79 - col * 38 - 38 * 3, 40 + row * 35 - row * 28, 0);
           }

       }

       for(int col = 0; col < 3; col++)
       {
           for(int row = 0; row < 3; row++)
               if(GameState.skillLevels[col + row * 3] > 0 || col + row * 3 == 0 || col + row * 3 == 3)
               {
                   screenGraphics.setClip(45 + col * 79, 40 + row * 35, 38, 28);
                   screenGraphics.drawImage(splashImages[12], 45 + col * 79 - col * 38, 40 + row * 35 - row * 28, 0);
                   screenGraphics.setColor(0xffffff);
                   screenGraphics.setFont(FontSizes.font);
                   // Anchor 40 is RIGHT|BOTTOM, so the level is drawn in the icon's lower right
                   // corner.
                   screenGraphics.drawString((new StringBuffer()).append(GameState.skillLevels[col + row * 3]).toString(), (45 + col * 79 + 38) - 3, (40 + row * 35 + 28) - 1, 40);
               }
       }
       // The cursor box is placed from the packed cursor: cursor / 10 picks the column, 79 pixels
       // apart, cursor % 10 the row, 35 pixels apart, one pixel higher than the icon.
       int x = 45 + cursor / 10 * 79;
       int y = 40 + cursor % 10 * 35 - 1;
       int boxColor = 0xff0000;
       int boxHeight = 29;
       int boxWidth = 38;
       Graphics g = screenGraphics;
       if(x == -1)
           x = 141;
       g.setClip(0, 0, 320, 240);
       g.setColor(0);
       g.drawRect(x, y, boxWidth, boxHeight);
       g.setColor(boxColor);
       g.drawRect(x + 1, y + 1, boxWidth - 2, boxHeight - 2);
       // Marker slots cover only skills 0, 1, 3 and 4; the strip's left 16 pixel cell is drawn
       // first and the right cell replaces it once the skill reaches its maximum level.
       for(int col = 0; col < 2; col++)
       {
           for(int row = 0; row < 2; row++)
           {
               screenGraphics.setClip(100 + col * 79, 48 + row * 35, 16, 16);
               screenGraphics.drawImage(splashImages[13], 100 + col * 79 - 16, 48 + row * 35, 0);
           }

       }

       for(int col = 0; col < 2; col++)
       {
           for(int row = 0; row < 2; row++)
               if(GameState.skillLevels[col + row * 3] >= GameState.skillMaxLevels[col + row * 3])
               {
                   screenGraphics.setClip(100 + col * 79, 48 + row * 35, 16, 16);
                   screenGraphics.drawImage(splashImages[13], 100 + col * 79, 48 + row * 35, 0);
               }
       }

       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 165, 256, 80);
       // The description uses the same index as the grid, column plus row times 3.
       DialogPanel.drawTypewriter(screenGraphics, GameState.skillDescriptions[cursor / 10 + cursor % 10 * 3], 0, 42, 173, 236, 80);
       GraphicsUtil.drawFrame(screenGraphics, 80, 281, 160, 22, 0x2d221d, 0xffffff);
       GraphicsUtil.drawFrame(screenGraphics, 81, 282, 158, 20, 0x97a14f, 0xffffff);
       DialogPanel.drawText(screenGraphics, (new StringBuffer()).append("\u6280\u80FD\u70B9:").append(GameState.techPoints).toString(), 160, 140, 0, 17);
       if(isKeyHeld(0x10000))
       {
           menuScreen = 0;
           equipPage = 0;
           cursor = 0;
       } else
       if(isKeyHeld(49184) && GameState.techPoints > 0)
           // Skills other than the roots of each row need the previous skill maxed out first
           if(cursor / 10 + cursor % 10 * 3 != 0 && cursor / 10 + cursor % 10 * 3 != 3 && cursor / 10 + cursor % 10 * 3 != 6 && cursor / 10 + cursor % 10 * 3 != 7 && cursor / 10 + cursor % 10 * 3 != 8)
           {
               if(cursor / 10 + cursor % 10 * 3 - 1 >= 0 && GameState.skillLevels[cursor / 10 + cursor % 10 * 3 - 1] >= GameState.skillMaxLevels[cursor / 10 + cursor % 10 * 3 - 1] && GameState.skillMaxLevels[cursor / 10 + cursor % 10 * 3] > GameState.skillLevels[cursor / 10 + cursor % 10 * 3])
               {
                   GameState.skillLevels[cursor / 10 + cursor % 10 * 3]++;
                   GameState.techPoints--;
                   // Upgrades through this branch add 2 to unlockB for skills 0 to 2 and 2 to
                   // unlockA for skills 3 to 5.
                   switch(cursor / 10 + cursor % 10 * 3)
                   {
                   case 0:
                   case 1:
                   case 2:
                       GameState.unlockB += 2;
                       break;

                   case 3:
                   case 4:
                   case 5:
                       GameState.unlockA += 2;
                       break;

                   default:
                       break;
                   }
               }
           } else
           if(GameState.skillMaxLevels[cursor / 10 + cursor % 10 * 3] > GameState.skillLevels[cursor / 10 + cursor % 10 * 3])
           {
               GameState.skillLevels[cursor / 10 + cursor % 10 * 3]++;
               GameState.techPoints--;
               // Through this branch skill 0 adds 2 to unlockB and skill 3 adds 1 to unlockA;
               // skills 6, 7 and 8 change only their level.
               switch(cursor / 10 + cursor % 10 * 3)
               {
               case 0:
                   GameState.unlockB += 2;
                   break;

               case 3:
                   GameState.unlockA++;
                   break;

               default:
                   break;
               }
           }
       // Masks 1028 and 2304 move between rows 0 to 2 and 4112 and 8256 between columns in steps
       // of 10; each move resets the typewriter so the new description starts over.
       if(isKeyHeld(1028))
       {
           if(cursor % 10 > 0)
           {
               cursor--;
               DialogPanel.reset(false);
               return;
           }
       } else
       if(isKeyHeld(2304))
       {
           if(cursor % 10 < 2)
           {
               cursor++;
               DialogPanel.reset(false);
               return;
           }
       } else
       if(isKeyHeld(4112))
       {
           if(cursor / 10 > 0)
           {
               cursor -= 10;
               DialogPanel.reset(false);
               return;
           }
       } else
       if(isKeyHeld(8256) && cursor / 10 < 2)
       {
           cursor += 10;
           DialogPanel.reset(false);
           return;
       }
   }

   /**
    * Three save slots, each in a frame 60 pixels apart starting at y 60; the selected one gets an
    * inner frame and lighter text colours, and the label shows the slot number or the empty text
    * from archiveExists.
    */
   private void drawSaveMenu()
   {
       GraphicsUtil.fillScreen(screenGraphics, 0);
       screenGraphics.drawImage(splashImages[2], 0, 0, 20);
       NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 12, 256, 30);
       DialogPanel.drawOutlinedText(screenGraphics, "\u5B58\u6863\u8BB0\u5F55", -1, 17, 0xedffa4, 0x673753, 20);
       for(int i = 0; i < 3; i++)
       {
           GraphicsUtil.drawFrame(screenGraphics, -1, 60 + i * 240 / 4 - 3, 142, 46, 0xffffff, 0x634324);
           if(archiveSlot == i)
           {
               GraphicsUtil.drawFrame(screenGraphics, -1, 60 + i * 240 / 4, 136, 40, 0x31177c, 0x8c8000);
               if(archiveExists[i])
                   DialogPanel.drawOutlinedText(screenGraphics, (new StringBuffer()).append("\u5B58\u6863\u8BB0\u5F55").append(i + 1).toString(), -1, 60 + i * 240 / 4 + 5, 0xedffa4, 0x734200, 20);
               else
                   DialogPanel.drawOutlinedText(screenGraphics, "\u65E0\u5B58\u6863\u8BB0\u5F55", -1, 60 + i * 240 / 4 + 5, 0xedffa4, 0x734200, 20);
           } else
           if(archiveExists[i])
               DialogPanel.drawOutlinedText(screenGraphics, (new StringBuffer()).append("\u5B58\u6863\u8BB0\u5F55").append(i + 1).toString(), -1, 60 + i * 240 / 4 + 5, 0xffff00, 0x611700, 20);
           else
               DialogPanel.drawOutlinedText(screenGraphics, "\u65E0\u5B58\u6863\u8BB0\u5F55", -1, 60 + i * 240 / 4 + 5, 0xffff00, 0x611700, 20);
       }

       DialogPanel.drawFooter(screenGraphics, "\u786E\u5B9A", "\u8FD4\u56DE");
       // 0: choose slot, 1: load or delete, 2: confirm delete
       switch(saveMenuStep)
       {
       case 0:
           // Confirming an existing slot opens the load/delete step; confirming an empty slot
           // starts a new game with initScene(false) and gameMode 4.
           if(isKeyHeld(49184))
           {
               if(archiveExists[archiveSlot])
               {
                   DialogPanel.reset(false);
                   saveMenuStep = 1;
               } else
               {
                   initScene(false);
                   DialogPanel.reset(false);
                   gameMode = 4;
                   MenuScreen.sceneStep = 0;
               }
           } else
           if(isKeyHeld(0x10000))
               gameMode = 5;
           // The slot cursor wraps, so moving up from slot 0 selects slot 2 and moving down from 2
           // selects 0.
           if(isKeyHeld(5140))
           {
               if(--archiveSlot < 0)
               {
                   archiveSlot = 2;
                   return;
               }
           } else
           if(isKeyHeld(10560) && ++archiveSlot > 2)
           {
               archiveSlot = 0;
               return;
           }
           break;

       case 1:
           int choice;
           // Result 1 loads: the scene is set up with initScene(true) before loadProgress fills
           // it, then gameMode 2. Result 2 goes to the delete question.
           if((choice = drawConfirmBox((new StringBuffer()).append("\u5B58\u6863").append(archiveSlot + 1).toString(), "\u8BFB\u53D6", "\u5220\u9664")) == 1)
           {
               initScene(true);
               loadProgress(archiveSlot);
               DialogPanel.reset(false);
               gameMode = 2;
           } else
           if(choice == 2)
           {
               DialogPanel.reset(false);
               saveMenuStep = 2;
           }
           if(isKeyHeld(0x10000))
           {
               saveMenuStep = 0;
               return;
           }
           break;

       case 2:
           if((choice = drawConfirmBox((new StringBuffer()).append("\u662F\u5426\u5220\u9664\u5B58\u6863").append(archiveSlot + 1).append("\u6570\u636E\uFF1F").toString(), "\u786E\u5B9A", "\u8FD4\u56DE")) == 1)
           {
               try {
                   // The record store name is authorName followed by the slot number, e.g. slot 2
                   // gives authorName plus "2"; a failed delete is ignored and the slot is still
                   // marked empty.
                   RecordStore.deleteRecordStore((new StringBuffer()).append(authorName).append(archiveSlot).toString());
               }catch(RecordStoreException ignore) {}
               archiveExists[archiveSlot] = false;
               DialogPanel.reset(false);
               saveMenuStep = 0;
           } else
           if(choice == 2)
           {
               saveMenuStep = 0;
               DialogPanel.reset(false);
           }
           if(isKeyHeld(0x10000))
           {
               saveMenuStep = 0;
               return;
           }
           break;
       }
   }

   /**
    * Loader run once per frame, one step per call: step 1 drops the intro images and requests
    * garbage collection, step 3 reads the 22 animation files, steps 4 to 14 do nothing, step 15
    * loads the cg images, and step 16 ends loading without advancing the counter.
    */
   private void loadAssets()
   {
       GraphicsUtil.fillScreen(screenGraphics, 0);
       DialogPanel.drawOutlinedText(screenGraphics, "\u88C5\u8F7D\u4E2D....", -1, 187 + (26 - FontSizes.lineHeight >> 1), 0xedffa4, 0x611700, 20);
       // One loading step per call; the bottom line shows the progress
       int barWidth = 320 * dialogState / 16;
       screenGraphics.setColor(0xff0000);
       screenGraphics.drawLine(0, 239, 320, 239);
       screenGraphics.setColor(0xffffff);
       screenGraphics.drawLine(0, 239, barWidth, 239);
       switch(dialogState)
       {
       case 0:
           break;
       case 1:
           introImageC = null;
           bboxImage = null;
           introImageB = null;
           System.gc();
           break;
       case 2:
           break;
       case 3:
           try
           {
               tileSets = new Sprite[22];
               mapActorImages = new Image[22];
               // Files are read as /anim/0.anim to /anim/21.anim; an exception on any file prints
               // a message and leaves the later tileSets entries empty.
               for(int i2 = 0; i2 < 22; i2++)
               {
                   DataInputStream datainputstream = new DataInputStream(getClass().getResourceAsStream((new StringBuffer()).append("/anim/").append(i2).append(".anim").toString()));
                   Sprite sprite = new Sprite();
                   tileSets[i2] = sprite;
                   sprite.readFrom(datainputstream, i2);
                   datainputstream.close();
               }

           }
           catch(Exception e)
           {
               System.out.println("Anim_err");
           }
           break;
       case 4:
           break;
       default:
           // For steps 5 to 14 the outer test is false and nothing happens; only 15 loads images
           // and anything above it finishes.
           if(dialogState <= 3 || dialogState > 14)
               if(dialogState == 15)
                   for(int i2 = 0; i2 < cgImages.length; i2++)
                   {
                       try
                       {
                           // Image i2 comes from /cg/cg(i2+1).png; a missing file leaves that slot
                           // null and loading goes on, but cgImages itself must already exist.
                           cgImages[i2] = Image.createImage((new StringBuffer()).append("/cg/cg").append(i2 + 1).append(".png").toString());
                       }
                       catch(Exception e) {}
                   }

               else
               {
                   // Loading finished
                   subMode = 1;
                   gameMode = 3;
                   sceneStep = 0;
                   return;
               }
           break;
       }
       dialogState++;
   }

   /**
    * Returns to the main menu: drops the GameState item, quest and slot tables, releases images
    * before reloading the eight menu splash images into their fixed slots, resets menu fields and
    * switches to gameMode 5. Music starts only when animating is set, then storyLines[2] is shown
    * before the title menu.
    */
   private void resetToMenu()
   {
       GameState.itemNames = null;
       GameState.menuItems = null;
       GameState.stats = null;
       GameState.questExtra = null;
       GameState.slotValues = null;
       GameState.slotData = null;
       GameState.questData = null;
       releaseImages(true);
       loadSplashImage(1, "/splash1.png");
       loadSplashImage(4, "/splash4.png");
       loadSplashImage(2, "/splash2.png");
       loadSplashImage(6, "/splash6.png");
       loadSplashImage(9, "/splash9.png");
       loadSplashImage(18, "/splash18.png");
       loadSplashImage(19, "/splash19.png");
       loadSplashImage(20, "/splash20.png");
       subMode = 0;
       difficulty = 1;
       inGame = false;
       selectedIndex = -1;
       loadStep = 0;
       equipCount = 0;
       blinkTick2 = 0;
       inventoryCursor = 0;
       systemMenuOpen = false;
       gameMode = 5;
       if(animating)
           soundPlayer.play("menu", true, 1);
       ScriptRunner.showMessage(GameState.storyLines[2]);
       modeAfterText = 5;
   }

   // Rectangle overlap test; the last argument is not used
   private static boolean hitTest(int x, int y, int w, int h, int px, int py, int pw, int ph, int r)
   {
       // Comparisons are strict, so rectangles that only share an edge do not hit, e.g. x 0, w 10
       // against px 10 gives false.
       if(py + ph > y && py < y + h && px + pw > x && px < x + w)
            return true;
       return false;
   }

	/**
	 * Entries of the running event table's current batch (see ScriptRunner.runScript) that have
	 * not started yet. Rows of types 6 and 7 wait at mark 1 until an actor's think() sets 2, so
	 * they are not counted: the world must run for them to finish.
	 */
	private static int activeEventCount() {
		int count = 0;
		for (int i = batchStart; eventsRunning && i < batchStart + tileGrid[batchStart][4]; i++) {
			if (tileGrid[i][3] == 0) {
				count++;
			}
		}
		return count;
	}

/*
 * Runs a scripted story sequence one step per call. runStage uses eventMode to pick the current
 * chapter and lineIndex to pick the step within it, performs that step, then advances the indices.
 * Some steps fire once, such as queueing a message, opening a numbered dialog or jumping to a
 * scene. Others poll shared state on every call (level number, battle flags, actor positions, idle
 * status) and advance only when their condition holds. Chapters end by bumping eventMode and
 * zeroing lineIndex, so the caller must keep invoking runStage for the script to progress.
 * Progress is also recorded in static state: nodeLocked rows, questIndex and the actors in
 * GameState2.actorPool.
 */
/**
 * Extends GameState2 but reads and writes most shared world state through static GameState2 fields
 * such as actorPool, actorCount, levelNumber, cameraX and cameraY.
 */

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
		                centredMessage = true;
		                lineIndex++;
					} break;
					case 1 : {
		                queueMessage("\u7eaa\u5e9c", (byte)1);
		                centredMessage = true;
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
						questIndex++;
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
						// command 1 and stops being solid before the next step polls them.
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 9) {
								GameState2.actorPool[i].setAction(1, 1);
								GameState2.actorPool[i].solid = false;
							}
						}
						lineIndex++;
					} break; 
					case 3 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] == null) continue;
							switch(GameState2.actorPool[i].kind) {
								case 9 : {
									GameState2.actorPool[i].move(false);
									// The chapter ends once a kind-9 actor reports state 3. That
									// actor's enabled[3] flag is cleared first.
									if(GameState2.actorPool[i].state == 3) {
										GameState2.actorPool[i].flags[3] = false;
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
									if(GameState2.actorPool[i].flags[3]
										&& GameState2.actorPool[i].typeId != 18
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
						questIndex++;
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
						GameState2.actorPool[0].setActionSimple(12);
					} break;
					case 1 : {
						if(GameState2.actorPool[0] != null) {
							GameState2.actorPool[0].move(false);
							// xPos >> 8 divides by 256. For example, xPos 35840 gives 140 and ends
							// the wait, while 36096 gives 141 and keeps polling.
							if(GameState2.actorPool[0].xPos >> 8 <= 140) {
								GameState2.actorPool[0].setActionSimple(0);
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
						questIndex++;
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
									GameState2.actorPool[i].setAction(20, 1);
							}
						}
						lineIndex++;
					} break; 
					case 3 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 14) {
								if(GameState2.actorPool[i].isFinished()) lineIndex++;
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
								GameState2.actorPool[i].setAction(0, 1);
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
									if(GameState2.actorPool[i].flags[3]) {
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
								GameState2.actorPool[i].setAction(18, 1);
							}
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 14) {
								GameState2.actorPool[i].setAction(21, 1);
							}
						}
						lineIndex++;
					} break;
					case 2 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							// Waits specifically for the kind-4 actor whose id is 18 to go idle,
							// then gives it command 15.
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 4 && GameState2.actorPool[i].typeId == 18) {
								if(GameState2.actorPool[i].isFinished()) {
									GameState2.actorPool[i].setAction(15, 1);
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
								GameState2.actorPool[i].move(false);
								GameState2.actorPool[i].setAction(1, 1);
								lineIndex++;
							}
						}
					} break; 
					case 5 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 15) {
								GameState2.actorPool[i].move(false);
								// Once a kind-15 actor is at x 300 or less (xPos below 77056), it
								// gets command 17 and turns solid.
								if(GameState2.actorPool[i].xPos >> 8 <= 300) {
									GameState2.actorPool[i].setAction(17, 1);
									GameState2.actorPool[i].solid = true;
									lineIndex++;
								}
							}
						}
					} break;
					case 6 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 15) {
								if(GameState2.actorPool[i].isFinished()) {
									GameState2.actorPool[i].setAction(0, 1);
									lineIndex++;
								}
							}
						}
					} break;
					case 7 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 14) {
								GameState2.actorPool[i].setAction(9, 1);
								lineIndex++;
							}
						}
					} break; 
					case 8 : {
						// Waits until no kind-3 actor still has enabled[3] set, calling tick on
						// each one while waiting, then opens dialog 24.
						boolean enemyActive = false;
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null) switch(GameState2.actorPool[i].kind) {
								case 3 : {
									GameState2.actorPool[i].endAction();
									if(GameState2.actorPool[i].flags[3]) enemyActive = true;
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
								GameState2.actorPool[i].move(false);
								GameState2.actorPool[i].setAction(1, 1);
								GameState2.actorPool[i].solid = false;
								lineIndex++;
							}
						}
					} break; 
					case 10 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] == null) continue;
							switch(GameState2.actorPool[i].kind) {
								case 15 : {
									GameState2.actorPool[i].move(false);
									// As in chapter 3, state 3 on a kind-15 actor ends the wait
									// and disables that actor.
									if(GameState2.actorPool[i].state == 3) {
										GameState2.actorPool[i].flags[3] = false;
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
						questIndex++;
						queueMessage("\u63d0\u793a\uff1a\u83b7\u5f97\u65b0\u4efb\u52a1\uff1a\u91d1\u699c\u9898\u540d\u3002\u524d\u5f80\u4eac\u57ce\u5bfb\u627e\u8003\u5b98\u56de\u7b54\u8003\u5b98\u7684\u95ee\u9898\uff0c\u4e4b\u540e\u5bfb\u627e\u4e7e\u9686\uff01\u53f3\u8f6f\u952e\u8fdb\u5165\u4efb\u52a1\u76ee\u6807\u754c\u9762\u53ef\u67e5\u770b\u4efb\u52a1\u8bf4\u660e\u3002", (byte)2);
						// Unlocks node 3 together with the new quest.
						nodeLocked[3][0] = 0;
						lineIndex++;
						questIndex++;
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
						GameState2.actorPool[0].move(false);
						GameState2.actorPool[0].setActionSimple(12);
						lineIndex++;
					} break;
					case 2 : {
						GameState2.actorPool[0].move(false);
						// actorPool[0] walks with action 12 until its x reaches 463 or less (xPos
						// below 118784). It then stops and dialog 27 opens.
						if(GameState2.actorPool[0].xPos >> 8 <= 463) {
							GameState2.actorPool[0].setActionSimple(0);
							openDialog(27, 0);
							lineIndex++;
						}
					} break;
					case 3 : {
						loadSplashImages2();
						// After loadSplashImages2, switches GameState2.gameMode to 21. The script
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
									if(GameState2.actorPool[i].overlapsHero()) {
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
						questIndex++;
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
							if(GameState2.actorPool[i] == null || !GameState2.actorPool[i].flags[3]) {
								i--;
								continue;
							}
							if((GameState2.actorPool[i].xPos >> 8) > mapLayouts[GameState2.levelNumber / 100][(GameState2.levelNumber % 100) - 1][(battleTurn * 7) + 1]
								&&
								(GameState2.actorPool[i].xPos >> 8) < mapLayouts[GameState2.levelNumber / 100][(GameState2.levelNumber % 100) - 1][(battleTurn * 7) + 2]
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
							if(GameState2.actorPool[i] == null || !GameState2.actorPool[i].flags[3]) {
								i--;
								continue;
							}
							if((GameState2.actorPool[i].xPos >> 8) > mapLayouts[GameState2.levelNumber / 100][(GameState2.levelNumber % 100) - 1][(battleTurn * 7) + 1]
								&&
								(GameState2.actorPool[i].xPos >> 8) < mapLayouts[GameState2.levelNumber / 100][(GameState2.levelNumber % 100) - 1][(battleTurn * 7) + 2]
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
						questIndex++;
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
								if(GameState2.actorPool[i].overlapsHero()) {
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
						// Sets GameState2.modeAfterText to 66, then jumps to the scene stored in
						// GameState.storyLines[1].
						GameState2.modeAfterText = 66;
						ScriptRunner.showMessage(GameState.storyLines[1]);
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
						// so only that one stops being solid and is given action 1.
						for(int i = GameState2.actorCount - 1; i >= 5; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 15) {
								GameState2.actorPool[i].solid = false;
								GameState2.actorPool[i].setActionSimple(1);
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
									GameState2.actorPool[i].move(false);
									// Same state-3 wait as earlier chapters. The actor is
									// disabled, and then dialog 37 and scene 302 follow.
									if(GameState2.actorPool[i].state == 3) {
										GameState2.actorPool[i].flags[3] = false;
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
							// Makes only the topmost kind-6 actor at index 5 or above solid and
							// starts it on action 1.
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 6) {
								GameState2.actorPool[i].solid = true;
								GameState2.actorPool[i].setActionSimple(1);
								lineIndex++;
								break;
							}
						}
					} break;
					case 2 : {
						for(int i = GameState2.actorCount - 1; i >= 0; i--) {
							if(GameState2.actorPool[i] != null && GameState2.actorPool[i].kind == 6) {
								GameState2.actorPool[i].move(false);
								// Stops that actor once its x reaches 365 or less, then opens
								// dialog 39.
								if(GameState2.actorPool[i].xPos >> 8 <= 365) {
									GameState2.actorPool[i].setActionSimple(0);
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
								GameState2.actorPool[i].move(false);
								// A kind-18 actor is stopped at x 130 or less, and dialog 40
								// opens.
								if(GameState2.actorPool[i].xPos >> 8 <= 130) {
									GameState2.actorPool[i].setActionSimple(0);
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
		                centredMessage = true;
						lineIndex++;
					} break; 
					case 3 : {
		                queueMessage("\u83b7\u5f97\u65b0\u4efb\u52a1\uff1a\u89e3\u6551\u6653\u6708\u3002\u524d\u5f80\u4e07\u4e08\u5d16\u5bfb\u627e\u6653\u6708\uff01\u53f3\u8f6f\u952e\u8fdb\u5165\u4efb\u52a1\u76ee\u6807\u754c\u9762\u53ef\u67e5\u770b\u4efb\u52a1\u8bf4\u660e\u3002", (byte)2);
						lineIndex++;
						questIndex++;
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
					GameState2.actorPool[24].solid = true;
					GameState2.actorPool[24].setAction(20, 1);
					lineIndex++;
					break;
				}
				if(lineIndex == 3) {
					// When actor 24 goes idle it stops being solid and gets command 0. Actor 23 starts
					// command 5.
					if(GameState2.actorPool[24].isFinished()) {
						GameState2.actorPool[24].solid = false;
						GameState2.actorPool[24].setAction(0, 1);
						GameState2.actorPool[23].setAction(5, 1);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 4) {
					if(GameState2.actorPool[23].isFinished()) {
						GameState2.actorPool[23].setAction(6, 1);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 5) {
					GameState2.actorPool[23].move(false);
					if(GameState2.actorPool[23].isFinished()) {
						GameState2.actorPool[23].setAction(7, 1);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 6) {
					GameState2.actorPool[23].move(false);
					// Waits until actor 23 leaves the camera view, disables it, and opens dialog
					// 42.
					if(!Camera.isVisible(GameState2.actorPool[23])) {
						GameState2.actorPool[23].flags[3] = false;
						openDialog(42, 0);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 7) {
					GameState2.actorPool[24].move(false);
					GameState2.actorPool[24].setAction(1, 1);
					lineIndex++;
					break;
				}
				if(lineIndex == 8) {
					GameState2.actorPool[24].move(false);
					if(!Camera.isVisible(GameState2.actorPool[24])) {
						GameState2.actorPool[24].flags[3] = false;
						GameState2.actorPool[0].setAction(12, 1);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 9) {
					GameState2.actorPool[0].move(false);
					// Compares raw xPos with 1560 << 6, which is 99840.
					if(GameState2.actorPool[0].xPos <= (1560 << 6)) {
						GameState2.actorPool[0].flags[3] = false;
						// Hands the scene over: actor 0 is disabled, actors 11 and 12 are enabled,
						// the camera is placed at (220, 0), and the scene in
						// GameState.questExtra[0] is loaded. Focus then moves to slot 8, and
						// horizontal limits are set to 220..460.
						GameState2.actorPool[11].flags[3] = true;
						GameState2.actorPool[12].flags[3] = true;

						GameState2.cameraX = 220;
						GameState2.cameraY = 0;
						openDialog(0, 0);

						ScriptRunner.startMenu(GameState.questExtra[0]);
						Camera.changeFocus(8);
						Camera.setLimits(220, 460);
						GameState2.actorPool[12].flags[3] = true;
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 10) {
					GameState2.actorPool[12].move(false);
					// Actor 12 moves until its y reaches 250 or less, then it stops and receives
					// command 2.
					if(GameState2.actorPool[12].yPos >> 8 <= 250) {
						GameState2.actorPool[12].animDone = false;
						GameState2.actorPool[12].setAction(2, 1);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 11) {
					openDialog(1, 0);
					if(GameState2.actorPool[12].isFinished()) {
						lineIndex++;
						GameState2.actorPool[12].animDone = false;
					}
					break;
				}
				if(lineIndex == 12) {
					openDialog(2, 0);
					if(GameState2.actorPool[12].isFinished()) {
						GameState2.actorPool[12].setAction(3, 1);
						lineIndex++;
						GameState2.actorPool[12].animDone = false;
					}
					break;
				}
				if(lineIndex == 13) {
					if(GameState2.actorPool[11].isFinished()) {
						GameState2.actorPool[11].setAction(4, 1);
						lineIndex++;
						GameState2.actorPool[11].animDone = false;
					}
					break;
				}
				if(lineIndex == 14) {
					if(GameState2.actorPool[11].isFinished()) {
						GameState2.actorPool[11].setAction(5, 1);
						lineIndex++;
						GameState2.actorPool[11].animDone = false;
						GameState2.actorPool[11].flags[3] = false;
					}
					break;
				}
				if(lineIndex == 15) {
					if(GameState2.actorPool[12].isFinished()) {
						GameState2.actorPool[12].setAction(6, 1);
						lineIndex++;
						GameState2.actorPool[12].animDone = false;
					}
					break;
				}
				if(lineIndex == 16) {
					GameState2.actorPool[12].move(false);
					if(!Camera.isVisible(GameState2.actorPool[12])) {
						GameState2.actorPool[12].flags[3] = false;
						lineIndex++;
						GameState2.actorPool[12].animDone = false;
					}
					break;
				}
				if(lineIndex == 17) {
					// Advances only on the call where changeFocus(9) returns true, and then opens
					// dialog 3.
					if(Camera.changeFocus(9)) {
						lineIndex++;
						GameState2.actorPool[9].animDone = false;
						openDialog(3, 0);
					}
					break;
				}
				if(lineIndex == 18) {
					GameState2.actorPool[12].move(false);
					if(GameState2.actorPool[13].isFinished()) {
						GameState2.actorPool[13].setAction(9, 1);
						lineIndex++;
						GameState2.actorPool[13].animDone = false;
					}
					break;
				}
				if(lineIndex == 19) {
					GameState2.actorPool[13].move(false);
					if(GameState2.actorPool[13].isFinished()) {
						GameState2.actorPool[13].setAction(10, 1);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 20) {
					GameState2.actorPool[13].move(false);
					// Starting from 0, the counter reaches 21 on the 21st call, which triggers a
					// camera shake with arguments 4 and 12 and disables actor 13.
					if(++moveDir > 20) {
						Camera.shake(4, 12);
						GameState2.actorPool[13].flags[3] = false;
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 21) {
					if(GameState2.shakeX == 0 && GameState2.shakeY == 0) {
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 22) {
					// Moves camera focus to slot 10. The next step waits for cameraY to equal
					// exactly 960 before opening dialog 4.
					Camera.changeFocus(10);
					lineIndex++;
					break;
				}
				if(lineIndex == 23) {
					if(GameState2.cameraY == 960) {
						openDialog(4, 0);
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 24) {
					GameState2.actorPool[14].setAction(13, 1);
					lineIndex++;
					break;
				}
				if(lineIndex == 25) {
					if(GameState2.actorPool[14].isFinished()) {
						GameState2.actorPool[14].flags[3] = false;
						lineIndex++;
					}
					break;
				}
				if(lineIndex == 26) {
					// Actors 15 and 16 get commands 14 and 16. On the next call both get command
					// 20, and actors 17 and 25 get command 0.
					GameState2.actorPool[15].setAction(14, 1);
					lineIndex++;
					GameState2.actorPool[16].setAction(16, 1);
					break;
				}
				if(lineIndex == 27) {
					GameState2.actorPool[15].setAction(20, 1);
					openDialog(43, 0);
					lineIndex++;
					GameState2.actorPool[16].setAction(20, 1);
					GameState2.actorPool[17].setAction(0, 1);
					GameState2.actorPool[25].setAction(0, 1);
					break;
				}
				if(lineIndex == 28) {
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
						if(GameState2.actorPool[i].flags[3] && GameState2.actorPool[i].kind == 6)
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
								GameState2.actorPool[i].move(false);
								// Here the kind-15 actor is stopped once its x reaches 195 or
								// more, the opposite direction from earlier position checks.
								if(GameState2.actorPool[i].xPos >> 8 >= 195) {
									GameState2.actorPool[i].setActionSimple(0);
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

/*
 * Draws the game's heads-up layer and several menu-side screens through the shared Graphics screenGraphics, and
 * switches screens by writing gameMode. The per-frame parts are scrolling clouds, level
 * decorations, an intro animation over the first actor, floating pickup texts, rising message
 * lines, blinking icons over an actor, the status panel, the exit prompt and an option dialog.
 * Most state is static and shared. The pickup and drop queues are flat int arrays grown or shrunk
 * by copying, messageSlots holds the rising lines, and showNumber fills digitValues for
 * drawNumberIcons to read. Each draw method also advances its own counters, so it must run once
 * per frame to animate at its designed pace.
 */

    private void drawDecor() {
        // each entry of the level's decoration table takes 6 ints: x, y, ?, flip flag, ...
        for (int j = 0; j < mapData[levelNumber / 100][levelNumber % 100 - 1].length / 6; j++) {
            if (ceoImage != null) {
                screenGraphics.setClip(0, 0, 320, 240);
                // When the entry's fourth int is 0, the image is placed so its right edge is at
                // the entry's x. Otherwise GraphicsUtil.drawImageDirect draws it starting at x.
                // Both are lifted 50 px and shifted by the camera.
                if (mapData[levelNumber / 100][levelNumber % 100 - 1][3 + j * 6] == 0) {
                    screenGraphics.drawImage(ceoImage, mapData[levelNumber / 100][levelNumber % 100 - 1][0 + j * 6] - cameraX - ceoImage.getWidth(), mapData[levelNumber / 100][levelNumber % 100 - 1][1 + j * 6] - 50 - cameraY, 0);
                } else {
                    GraphicsUtil.drawImageDirect(screenGraphics, ceoImage, mapData[levelNumber / 100][levelNumber % 100 - 1][0 + j * 6] - cameraX, mapData[levelNumber / 100][levelNumber % 100 - 1][1 + j * 6] - 50 - cameraY, 0);
                }
            }
        }
    }

    public static void drawClouds() {
        // Clouds only exist on levels 100 to 199. The sheet is loaded on first use and kept.
        if (levelNumber / 100 == 1) {
            if (backgroundImage == null) {
                try {
                    backgroundImage = Image.createImage("/yun.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Each cloud is a clip window onto a different region of one sheet. Cloud 1 shows the
            // sheet's 85x24 region at (0,0). Cloud 2 is drawn 54 left and at y 1 under a clip at y
            // 30, exposing the 31x10 region at (54,29). Cloud 3 exposes the 52x13 region at
            // (0,25).
            screenGraphics.setClip(cloudX1 + 320, 70, 85, 24);
            screenGraphics.drawImage(backgroundImage, cloudX1 + 320, 70, 0);
            screenGraphics.setClip(cloudX2 + 320, 30, 31, 10);
            screenGraphics.drawImage(backgroundImage, cloudX2 + 320 - 54, 1, 0);
            screenGraphics.setClip(cloudX3 + 320 - 30, 50, 52, 13);
            screenGraphics.drawImage(backgroundImage, cloudX3 + 320 - 30, 25, 0);
            // The three clouds drift 3, 2 and 1 px per frame. Cloud 1 goes from 0 to -483 after
            // 161 frames and wraps to 0, so it crosses from screen x 320 to -163 before
            // reappearing at the right edge.
            if ((cloudX1 -= 3) < -480) cloudX1 = 0;
            if ((cloudX2 -= 2) < -480) cloudX2 = 0;
            if (--cloudX3 < -480) cloudX3 = 0;
        }
    }

    public static void playIntroAnimation() {
        if (introPlaying) {
            if (splashImages[21] == null) {
                try {
                    splashImages[21] = Image.createImage("/splash21.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            byte iconPackEnd = 21;
            byte iconHofs = 45;
            byte iconVofs = 66;
            // Actor positions are fixed point with 8 fraction bits. An xPos of 25600 gives pixel
            // 100 before the camera is subtracted.
            Actor pActor = actorPool[0];
            if (alphaLevel == 0) {
                // Phase 0 draws the icon in two 45x66 halves meeting at the actor's feet. The left
                // half uses anchor BOTTOM|RIGHT (40). The right half goes through
                // GraphicsUtil.drawImageDirect with BOTTOM|LEFT (36).
                screenGraphics.setClip((pActor.xPos >> 8) - cameraX - iconHofs, (pActor.yPos >> 8) - cameraY - iconVofs, iconHofs, iconVofs);
                screenGraphics.drawImage(splashImages[iconPackEnd], (pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY, 40);
                screenGraphics.setClip((pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY - iconVofs, iconHofs, iconVofs);
                GraphicsUtil.drawImageDirect(screenGraphics, splashImages[iconPackEnd], (pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY, 36);
                alphaLevel++;
            } else if (alphaLevel == 1) {
                screenGraphics.setClip(0, 0, 320, 240);
                screenGraphics.setColor(16306264);
                // A 271 px column rises from the actor's feet: an outer band barWidth + 8 wide in
                // one colour with an inner band barWidth wide over it, both centred on the actor.
                screenGraphics.fillRect((pActor.xPos >> 8) - cameraX - (barWidth / 2) - 4, (pActor.yPos >> 8) - cameraY - 271, barWidth + 8, 271);
                screenGraphics.setColor(16316664);
                screenGraphics.fillRect((pActor.xPos >> 8) - cameraX - (barWidth / 2), (pActor.yPos >> 8) - cameraY - 271, barWidth, 271);
                screenGraphics.setClip((pActor.xPos >> 8) - cameraX - iconHofs, (pActor.yPos >> 8) - cameraY - iconVofs, iconHofs, iconVofs);
                screenGraphics.drawImage(splashImages[iconPackEnd], (pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY, 40);
                screenGraphics.setClip((pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY - iconVofs, iconHofs, iconVofs);
                GraphicsUtil.drawImageDirect(screenGraphics, splashImages[iconPackEnd], (pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY, 36);
                alphaLevel++;
                barWidth -= 10;
            } else if (alphaLevel == 2) {
                screenGraphics.setClip(0, 0, 320, 240);
                screenGraphics.setColor(16306264);
                screenGraphics.fillRect((pActor.xPos >> 8) - cameraX - (barWidth / 2) - 4, (pActor.yPos >> 8) - cameraY - 271, barWidth + 8, 271);
                screenGraphics.setColor(16316664);
                screenGraphics.fillRect((pActor.xPos >> 8) - cameraX - (barWidth / 2), (pActor.yPos >> 8) - cameraY - 271, barWidth, 271);
                // From here the icon is drawn TOP|HCENTER (17) in a 58x33 window that climbs by
                // damageTotal each frame.
                screenGraphics.setClip((pActor.xPos >> 8) - cameraX - 29, (pActor.yPos >> 8) - cameraY - 33 - damageTotal, 58, 33);
                screenGraphics.drawImage(splashImages[iconPackEnd], (pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY - 9 - 33 - damageTotal, 17);
                damageTotal += 20;
                barWidth -= 10;
                // With barWidth at 50, phase 1 leaves 40. Phase 2 then runs four frames (30, 20,
                // 10, 0) and ends with damageTotal at 80.
                if (barWidth <= 0) {
                    alphaLevel++;
                    barWidth = 50;
                }
            } else {
                screenGraphics.setClip((pActor.xPos >> 8) - cameraX - 29, (pActor.yPos >> 8) - cameraY - 33 - damageTotal, 58, 33);
                screenGraphics.drawImage(splashImages[iconPackEnd], (pActor.xPos >> 8) - cameraX, (pActor.yPos >> 8) - cameraY - 9 - 33 - damageTotal, 17);
                damageTotal += 20;
                // Phase 3 needs eight more frames of 20 to reach 240, after which every intro
                // counter is reset for the next run.
                if (damageTotal >= 240) {
                    introPlaying = false;
                    barWidth = 50;
                    alphaLevel = 0;
                    damageTotal = 0;
                }
            }
        }
    }

    // Draws the drifting item-pickup texts and drops the ones that have finished.
    private static void drawFloatingTexts(Graphics G) {
        // The full-screen clip is restored because earlier drawing leaves narrow clips behind.
        G.setClip(0, 0, 320, 240);
        if (effectQueue != null) {
            for (int i = 0; i < effectQueue.length / effectStride; i++) {
                int eStartX = effectQueue[i * effectStride];
                int eStartY = effectQueue[i * effectStride + 1];
                // The text is a fixed prefix plus an item name chosen by field 7. Index 5 instead
                // builds the field 8 amount followed by the gold suffix, so field 7 must be 0..5.
                String sItem = new StringBuffer().append("获得").append(new String[]{"金疮药", "还魂丹", "小兰花烟丝", "千年灵芝 ", "人参", new StringBuffer().append(effectQueue[i * effectStride + 8]).append("金").toString()}[effectQueue[i * effectStride + 7]]).toString();
                G.setColor(effectQueue[i * effectStride + 6]);
                G.drawString(sItem, eStartX, eStartY, Graphics.TOP | Graphics.HCENTER);

                // Field 4 chooses the direction: 0 moves right by field 2 each frame, any other
                // value moves left.
                effectQueue[i * effectStride] += effectQueue[i * effectStride + 4] == 0 ? effectQueue[i * effectStride + 2] : -effectQueue[i * effectStride + 2];
                // The vertical speed drops by 1 per frame, giving an arc. Starting at 5, y rises
                // by 5, 4, 3, 2, 1, 0 and then falls by 1, 2, 3. After the ninth frame the speed
                // is -4 and the text is marked done.
                effectQueue[i * effectStride + 1] -= effectQueue[i * effectStride + 3];
                effectQueue[i * effectStride + 3]--;
                if (effectQueue[i * effectStride + 3] <= -4) {
                    effectQueue[i * effectStride + 5] = 1;
                }
            }
            // Removal copies the last record over the finished one, then shrinks the array by one
            // stride. A finished last record copies onto itself and is simply cut off.
            for (int i = 0; i < effectQueue.length / effectStride; i++) {
                if (effectQueue[i * effectStride + 5] == 1) {
                    for (int j = 0; j < effectStride; j++) {
                        effectQueue[i * effectStride + j] = effectQueue[effectQueue.length - effectStride + j];
                    }
                    int[] tempValues = new int[effectQueue.length - effectStride];
                    for (int j = 0; j < tempValues.length; j++) {
                        tempValues[j] = effectQueue[j];
                    }
                    effectQueue = null;
                    effectQueue = tempValues;
                }
            }
        }
    }

    /**
     * Appends one record of x, y, itemType and amount with a trailing 0 flag. The whole queue is copied
     * into a new array one stride longer, so each call costs time proportional to the queue
     * length.
     */
    public static void addEntry(int x, int y, int itemType, int amount) {
        // A null queue counts as empty, so the first call creates a one-record array.
        int eLen = 0;
        if (dropQueue != null) {
            eLen = dropQueue.length;
        }
        int[] tempValues = new int[eLen + dropStride];
        for (int i = 0; i < eLen; i++) {
            tempValues[i] = dropQueue[i];
        }
        tempValues[tempValues.length - dropStride] = x;
        tempValues[tempValues.length - dropStride + 1] = y;
        tempValues[tempValues.length - dropStride + 2] = itemType;
        tempValues[tempValues.length - dropStride + 3] = amount;
        tempValues[tempValues.length - dropStride + 4] = 0;
        dropQueue = null;
        dropQueue = tempValues;
    }

    // Switches to mode 9, selects the first enabled entry and loads the menu images.
    private void loadSplashImages() {
        gameMode = 9;
        difficulty = 1;
        // flags aliases keyCodes, so any change through flags also changes keyCodes.
        flags = keyCodes;
        enabledCount = 0;
        // Counts entries 1 through length - 4 that lack the 0x20000 bit. With the default eight
        // codes that is indices 1 to 4, and none of them carries the bit, so the count is 4 and
        // difficulty stays 1.
        for (int i = 1; i <= flags.length - 1 - 3; i++) {
            if ((flags[i] & 0x20000) == 0x0) {
                enabledCount++;
            }
        }
        // The walk starts at 1 and steps past marked entries, wrapping after index length - 3 (5
        // here) back to 1. It only runs when the count above found a free entry.
        if (enabledCount > 0) {
            while ((flags[difficulty] & 0x20000) != 0x0) {
                difficulty++;
                if (difficulty > flags.length - 3) {
                    difficulty = 1;
                }
            }
        }
        settingResult = 0;
        selectedIndex = -1;
        subMode = 0;
        MusicPlayer.stop();
        // Music stops and held images are released before the menu images are loaded.
        releaseImages(false);
        // Only missing images are loaded. One failure skips the remaining loads in this block
        // without any report.
        try {
            if (splashImages[2] == null) splashImages[2] = Image.createImage("/splash2.png");
            if (splashImages[5] == null) splashImages[5] = Image.createImage("/splash5.png");
            if (splashImages[6] == null) splashImages[6] = Image.createImage("/splash6.png");
            if (splashImages[9] == null) splashImages[9] = Image.createImage("/splash9.png");
        } catch (Exception e) {
        }

        if (animating)
            this.soundPlayer.play("menu", true, 1);
    }

    /**
     * Only id 1 loads an image. Any id sets shopMenuOpen, which blocks both menu keys in
     * drawStatusPanel, and nothing here clears it.
     */
    public static void loadHead(int id) {
        shopMenuOpen = true;
        try {
            switch (id) {
                case 1:
                    headImage2 = Image.createImage("/head6.png");
                    headLoaded = true;
                    headOnLeft = false;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void drawStatusPanel() {
        if (TileMap.paused) {
            return;
        }
        // Each active line is right-aligned to x 320 inside the top 60 px band and rises 2 px per
        // frame. Starting at 60, it is freed after 41 frames, when y reaches -22.
        for (int i = 0; i < messageSlots.length; i++) {
            if (messageSlots[i][0] == 1) {
                screenGraphics.setClip(0, 0, 320, 60);
                screenGraphics.setColor(0xffffff);
                screenGraphics.setFont(font);
                screenGraphics.drawString(messageTexts[i], 320 - font.stringWidth(messageTexts[i]), messageSlots[i][1], Graphics.TOP | Graphics.LEFT);
                messageSlots[i][1] -= 2;
                if (messageSlots[i][1] < -20) {
                    messageSlots[i][0] = 0;
                }
            }
        }
        byte iconX = 19;
        byte iconY = 39;

        // The tens digit uses the small digit image and only appears from 10 up. The units digit
        // is large for the first two frames, then small.
        if (comboCount >= 1) {
            GraphicsUtil.drawClipped(screenGraphics, hitNumImages[1], 140, 33, 26, 29, 200 + 0, 0);
            if (comboCount / 10 > 0) {
                GraphicsUtil.drawNumber(screenGraphics, hitNumImages[0], comboCount / 10, 120, 40, 15, 14, 1);
            }
            switch (idleTimer) {
                case 0:
                case 1:
                    GraphicsUtil.drawNumber(screenGraphics, hitNumImages[1], comboCount % 10, 120, 36, 20, 19, 0);
                    idleTimer++;
                    break;
                default:
                    GraphicsUtil.drawNumber(screenGraphics, hitNumImages[0], comboCount % 10, 120, 40, 15, 14, 0);
            }
            if (--comboTimer == 0) comboCount = 0;
        }

        // Dark backgrounds 68 and 63 px wide come first, then fills scaled by multiplying before
        // dividing. Health 30 of 120 gives 68 * 30 / 120 = 17 px. maxHealth() and maxGauge() must
        // not return 0.
        GraphicsUtil.drawFrame(screenGraphics, 51, 22, 68 * 1, 6, 0x140700, 0x140700);
        GraphicsUtil.drawFrame(screenGraphics, 51, 32, 63 * 1, 6, 0x140700, 0x140700);
        GraphicsUtil.drawFrame(screenGraphics, 51, 22, 68 * GameState.health / GameState.maxHealth(), 6, 0xfdd536, 0xfdd536);
        GraphicsUtil.drawFrame(screenGraphics, 51, 24, 68 * GameState.health / GameState.maxHealth(), 4, 0xd59b03, 0xd59b03);
        GraphicsUtil.drawFrame(screenGraphics, 51, 32, 63 * GameState.gauge / GameState.maxGauge(), 6, 0x45a4eb, 0x45a4eb);
        GraphicsUtil.drawFrame(screenGraphics, 51, 34, 63 * GameState.gauge / GameState.maxGauge(), 4, 0x18669d, 0x18669d);
        GraphicsUtil.drawImageAt(screenGraphics, backgroundImage2, 0, 0);
        // Each party member has 9 ints in stats, and the eighth of them selects a 20 px frame of
        // the avatar strip.
        GraphicsUtil.drawClipped(screenGraphics, avatarImage, iconX, iconY, 20, 20, GameState.stats[GameState.partyIds[1] * 9 + 7] * 20, 0);
        screenGraphics.setClip(0, 0, 320, 240);
        // Below 10 the rank digit goes at x 9 with a 0 drawn at x 2, so rank 7 reads 07.
        GraphicsUtil.drawNumber(screenGraphics, barImage, GameState.rank, GameState.rank / 10 == 0 ? 9 : 2, 37, 7, 7, 0);
        if (GameState.rank / 10 == 0) {
            GraphicsUtil.drawNumber(screenGraphics, barImage, 0, 2, 37, 7, 7, 0);
        }
        screenGraphics.setColor(0xfdff42);
        // One 5 px dot is drawn per gauge stage, spaced 8 px apart.
        for (int i = 0; i < GameState.gaugeStage; i++) {
            screenGraphics.fillArc(52 + (i << 3), 41, 5, 5, 0, 360);
        }
        // The four-button bar and its keys only work when no dialog is open, messageType is 0,
        // input is not blocked and lineIndex is 0.
        if (!dialogOpen && messageType == 0 && !blockInput) {
            if (lineIndex == 0) {
                GraphicsUtil.drawClipped(screenGraphics, buttonImage, 135, 216, 23, 23, 0, 0);
                GraphicsUtil.drawClipped(screenGraphics, buttonImage, 110, 216, 23, 23, 0, 0);
                GraphicsUtil.drawClipped(screenGraphics, buttonImage, 160, 216, 23, 23, 0, 0);
                GraphicsUtil.drawClipped(screenGraphics, buttonImage, 185, 216, 23, 23, 0, 0);
                GraphicsUtil.drawClipped(screenGraphics, iconImage, 113, 219, 17, 17, 34, 0);
                if (GameState.stats[GameState.partyIds[1] * 9 + 7] == 0) {
                    GraphicsUtil.drawClipped(screenGraphics, iconImage, 138, 219, 17, 17, 0, 0);
                } else if (GameState.stats[GameState.partyIds[1] * 9 + 7] == 1) {
                    GraphicsUtil.drawClipped(screenGraphics, iconImage, 138, 219, 17, 17, 17, 0);
                }
                // The third button shows the healing icon when either stock at stats[150] or
                // stats[159] is above zero.
                if (GameState.stats[150] > 0) {
                    GraphicsUtil.drawClipped(screenGraphics, iconImage, 163, 219, 17, 17, 51, 0);
                } else if (GameState.stats[159] > 0) {
                    GraphicsUtil.drawClipped(screenGraphics, iconImage, 163, 219, 17, 17, 51, 0);
                }
                if (GameState.stats[168] > 0) {
                    GraphicsUtil.drawClipped(screenGraphics, iconImage, 188, 219, 17, 17, 68, 0);
                }
                GraphicsUtil.drawClipped(screenGraphics, buttonImage, 152, 233, 7, 7, 32, 0);
                GraphicsUtil.drawClipped(screenGraphics, buttonImage, 127, 233, 7, 7, 24, 16);
                GraphicsUtil.drawClipped(screenGraphics, buttonImage, 177, 233, 7, 7, 24, 8);
                GraphicsUtil.drawClipped(screenGraphics, buttonImage, 202, 233, 7, 7, 24, 0);
                if (GameState.selectedSkill >= 0) {
                    GraphicsUtil.drawClipped(screenGraphics, null, 144, 222, 12, 12, (GameState.selectedSkill - (GameState.selectedSkill >= 37 ? 37 : 18)) * 12, 0);
                }
                if (GameState.selectedItem >= 0) {
                    GraphicsUtil.drawClipped(screenGraphics, null, 164, 222, 12, 12, (GameState.selectedItem - (GameState.selectedItem >= 37 ? 37 : 18)) * 12, 0);
                }
                // quick-use keys for the healing items (150, 159) and the gauge item (168)
                if (isKeyHeld(262144) && GameState.health > 0) {
                    // Stock at stats[150] is used first and calls healHealth(150). Only when it is
                    // empty does stats[159] heal half of maxHealth(). Neither works once health is
                    // 0.
                    if (GameState.stats[150] > 0) {
                        GameState.healHealth(150);
                        GameState.stats[150]--;
                    } else if (GameState.stats[159] > 0) {
                        GameState.healHealth(GameState.maxHealth() / 2);
                        GameState.stats[159]--;
                    }
                } else if (isKeyHeld(524288) && GameState.health > 0) {
                    // The gauge item adds 50 and uses one unit of stats[168].
                    if (GameState.stats[168] > 0) {
                        GameState.chargeGauge(50);
                        GameState.stats[168]--;
                    }
                }
                DialogPanel.drawFooter(screenGraphics, "菜单", "秘籍");
                if (!GameState2.soundOn) {
                    if (gameMode == 7) {
                        if (!deathDialogOpen) {
                            // Key 65536 opens mode 17 through loadSplashImages2, unless the shop
                            // menu is open. Key 32768 opens mode 9 through loadSplashImages.
                            if (isKeyHeld(65536) && GameState.health > 0) {
                                DialogPanel.reset(false);
                                if (!shopMenuOpen) {
                                    loadSplashImages2();
                                    menuScreen = 0;
                                    gameMode = 17;
                                }
                            } else if (isKeyHeld(32768) && !shopMenuOpen) {
                                loadSplashImages();
                            }
                        }
                    }
                }
            }
        }
    }

    public static void showNumber(int num, int id) {
        // A negative value is stored in all four slots and hides the icons.
        if (num < 0) {
            digitValues[0] = num;
            digitValues[1] = num;
            digitValues[2] = num;
            digitValues[3] = num;
            numberVisible = false;
            return;
        }
        attackerIndex = 0;
        // 1204 becomes {4, 0, 2, 1}. The last slot is not taken mod 10, so 12345 puts 12 there.
        digitValues[0] = num % 10;
        digitValues[1] = num / 10 % 10;
        digitValues[2] = num / 100 % 10;
        digitValues[3] = num / 1000;
        numberVisible = true;
    }

    /**
     * Draws the blinking icons chosen by the digit values around the marked actor.
     */
    private void drawNumberIcons() {
        // Nothing is drawn while hidden, outside mode 7, or on level 610.
        if (!numberVisible || gameMode != 7 || levelNumber == 610) {
            return;
        }
        // The anchor is 9 px left of and 18 px above the actor's pixel position.
        int cx = (actorPool[attackerIndex].xPos >> 8) - cameraX - 9;
        int cy = (actorPool[attackerIndex].yPos >> 8) - cameraY - 18;
        int tmpX = 0;
        int tmpY = 0;
        for (int i = 0; i < digitValues.length; i++) {
            // Zero digits draw nothing.
            if (digitValues[i] > 0) {
                // For actor 0 the digit chooses the spot. 1 goes 18 px higher plus offsets[1]. 2
                // works out to cy + 4, below the anchor. 4 goes 18 px right and 14 px up. Any
                // other digit uses offsets[1] - 8. Other actors always use the last placement.
                if (attackerIndex == 0) {
                    switch (digitValues[i]) {
                        case 1:
                            tmpX = cx;
                            tmpY = cy - 18 + actorPool[0].offsets[1];
                            break;
                        case 2:
                            tmpX = cx;
                            tmpY = cy - 14 + 18;
                            break;
                        case 4:
                            tmpX = cx + 18;
                            tmpY = cy - 14;
                            break;
                        default:
                            tmpX = cx;
                            tmpY = cy + actorPool[0].offsets[1] - 8;
                    }
                } else {
                    tmpX = cx;
                    tmpY = cy + actorPool[attackerIndex].offsets[1] - 8;
                }
                screenGraphics.setClip(tmpX, tmpY, 18, 18);
                // Each 6-frame cycle shows the strip's top row for 3 frames and the row 15 px
                // lower for 3 frames. The column is (digit - 1) * 15, so digit 3 shows the strip
                // from x 30. The 18x18 clip set just before is always replaced.
                if (blinkTick % 6 < 3) {
                    screenGraphics.setClip(tmpX + 3, tmpY + 3, 15, 15);
                    screenGraphics.drawImage(iconStrip, tmpX + 3 - (digitValues[i] - 1) * 15, tmpY + 3, 0x14);
                } else {
                    int offY = tmpY + 3;
                    screenGraphics.setClip(tmpX + 3, offY, 15, 15);
                    screenGraphics.drawImage(iconStrip, tmpX + 3 - (digitValues[i] - 1) * 15, offY - 15, 0x14);
                }
            }
        }
        // The blink advances once per call, not once per icon.
        blinkTick++;
    }


    /**
     * Queues a message that scrolls upwards at the top right of the screen.
     *
     * @param text
     */
    public static void showMessage(String text) {
        // The first free slot is used. When every slot is busy the message is dropped.
        for (int i = 0; i < messageSlots.length; i++) {
            if (messageSlots[i][0] == 0) {
                messageTexts[i] = text;
                messageSlots[i][0] = 1;
                messageSlots[i][1] = 60;
                // New lines start at y 60, but stay 20 px below the previous line while it is
                // within 20 px of its start. If the previous line is at 50, the gap is 10 and the
                // new line starts at 70.
                if (60 - messageSlots[lastMessageSlot][1] <= 20) {
                    messageSlots[i][1] = 80 - (60 - messageSlots[lastMessageSlot][1]);
                }
                lastMessageSlot = i;
                break;
            }
        }
    }

    public final void returnToMenu() {
        // The GameState tables are nulled so they can be collected before the menu images are
        // loaded.
        GameState.itemNames = null;
        GameState.menuItems = null;
        GameState.stats = null;
        GameState.questExtra = null;
        GameState.slotValues = null;
        GameState.slotData = null;
        GameState.questData = null;
        releaseImages(true);
        loadSplashImage(1, "/splash1.png");
        loadSplashImage(4, "/splash4.png");
        loadSplashImage(2, "/splash2.png");
        loadSplashImage(6, "/splash6.png");
        loadSplashImage(9, "/splash9.png");
        loadSplashImage(18, "/splash18.png");
        loadSplashImage(19, "/splash19.png");
        loadSplashImage(20, "/splash20.png");
        subMode = 0;
        difficulty = 1;
        inGame = false;
        selectedIndex = -1;
        // The chained assignment clears loadStep and the three equip fields together.
        loadStep = equipCount = blinkTick2 = inventoryCursor = 0;
        if (animating) soundPlayer.play("menu", true, 1);
        gameMode = 5;
    }


    private void drawExitPrompt() {
        // Each state only loads its background on the first frame and starts drawing and reading
        // keys on the next.
        switch (exitState) {
            case 0:
                if (avatarImage2 == null) {
                    try {
                        avatarImage2 = Image.createImage("/exit_bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    screenGraphics.drawImage(avatarImage2, 0, 0, 0);
                    // Shift binds looser than minus, so the centre line is at (240 - lineHeight)
                    // >> 1. With lineHeight 16 the lines sit at 96, 112 and 128.
                    DialogPanel.drawOutlinedText(screenGraphics, "确定访问游戏频道", -1, (240 - lineHeight >> 1) - lineHeight, 0xffffff, 0, 0);
                    DialogPanel.drawOutlinedText(screenGraphics, "并退出游戏么？", -1, 240 - lineHeight >> 1, 0xffffff, 0, 0);
                    DialogPanel.drawFooter(screenGraphics, "是", "否");
                    // In the confirm step, 32768 moves on to the channel page. 65536 returns to
                    // mode 5 from the title, or to mode 9 when inGame, and drops the background.
                    if (isKeyHeld(32768)) {
                        exitState = 1;
                    } else if (isKeyHeld(65536)) {
                        if (!inGame) {
                            gameMode = 5;
                        } else {
                            subMode = 0;
                            gameMode = 9;
                        }
                        exitState = 0;
                        avatarImage2 = null;
                        System.gc();
                    }
                }
                break;
            case 1:
                if (avatarImage2 == null) {
                    try {
                        avatarImage2 = Image.createImage("/exit_bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    screenGraphics.drawImage(avatarImage2, 0, 0, Graphics.TOP | Graphics.LEFT);
                    DialogPanel.drawOutlinedText(screenGraphics, "更多精彩游戏", -1, (240 - lineHeight >> 1) - lineHeight, 0xffffff, 0, 0);
                    DialogPanel.drawOutlinedText(screenGraphics, "尽在游戏频道", -1, 240 - lineHeight >> 1, 0xffffff, 0, 0);
                    DialogPanel.drawOutlinedText(screenGraphics, "wap.channel.example", -1, (240 - lineHeight >> 1) + lineHeight, 0xffffff, 0, 0);
                    DialogPanel.drawFooter(screenGraphics, "确定", "退出");
                    // Either key ends the game by setting gameMode to -1. The confirm key first
                    // asks the MIDlet to open the channel page and ignores any error from that
                    // request.
                    if (isKeyHeld(32768)) {
                        try {
                            ((MIDlet) cMIDlet.app).platformRequest("http://channel.example/wap/s.do?j=3channel");
                        } catch (Exception ex) {
                        }
                        gameMode = -1;
                    } else if (isKeyHeld(65536)) {
                        exitState = 0;
                        gameMode = -1;
                    }
                }
                break;
        }
    }

    private static void drawOptionDialog(String[] dialogText, int selectedRow, boolean topFooter, boolean bottomFooter, int font) {
        // splashImages 2, 5, 6 and 9 must already be loaded, as loadSplashImages does.
        GraphicsUtil.drawImageAt(screenGraphics, splashImages[2], 0, 0);
        NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[9], 32, 12, 256, 30);
        DialogPanel.drawOutlinedText(screenGraphics, dialogText[0], -1, 16, 0xedffa4, 0x673753, 20);
        // dialogText[0] is the title, and each following string is a row placed 31 px below the
        // one before starting at y 62, so row 2 sits at y 124. The selected row uses a different
        // frame and brighter text.
        for (int i = 0; i < dialogText.length - 1; i++) {
            if (selectedRow == i) {
                NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[5], 54, 62 + i * 31, 212, 30);
                DialogPanel.drawOutlinedText(screenGraphics, dialogText[i + 1], -1, 62 + i * 31 + 4, 0xedffa4, 0x410000, 20);
            } else {
                NinePatchRenderer.drawNineSlice(screenGraphics, splashImages[6], 54, 62 + i * 31, 212, 30);
                DialogPanel.drawOutlinedText(screenGraphics, dialogText[i + 1], -1, 62 + i * 31 + 4, 0xbbc35c, 0x410000, 20);
            }
        }
        // The two flags add the left and right footer labels independently.
        if (topFooter) {
            DialogPanel.drawFooter(screenGraphics, "确定", null);
        }
        if (bottomFooter) {
            DialogPanel.drawFooter(screenGraphics, null, "返回");
        }
    }

/*
 * Runs a menu and story screen on static state shared with GameState and GameState2. initScene
 * resets world, party and quest globals for one of two starting profiles, and handleMenuKey turns
 * a selected code into mode changes and music. updateCursor moves through the flags table and
 * records a selection. openDialog loads quest text and drawDialog plays it line by line with a
 * speaker portrait, applying quest outcomes after the last line. drawPopup and drawConfirmBox draw
 * framed boxes for the map name and a two-button prompt. openDialog must set dialogOpen before
 * drawDialog draws anything, and the popup also clears that flag when it closes.
 */
    
    /**
     * Resets every global for a new game; loadingSave chooses the profile: true loads res1.bin, fills party
     * slots and skill levels and starts at level 101, false loads res2.bin, leaves slots 2 to 4 at
     * -1 and starts at level 1.
     */
    private void initScene(final boolean loadingSave) {
        MenuScreen.screenGraphics.setColor(16711680);
        for (int i = 0; i < main.MenuScreen.mapLayouts.length; ++i) {
            for (int j = 0; j < main.MenuScreen.mapLayouts[i].length; ++j) {
                if (main.MenuScreen.mapLayouts[i][j] != null) {
                    // Dividing by 7 ignores a trailing partial record; a row of 15 ints clears
                    // only indices 0 and 7.
                    for (int k = 0; k < main.MenuScreen.mapLayouts[i][j].length / 7; ++k) {
                        main.MenuScreen.mapLayouts[i][j][k * 7] = 0;
                    }
                }
            }
        }
        GameState.soundOn = true;
        this.finished = false;
        GameState.slotValues = DataLoader.loadIntArray("/TaskDate.bin");
        GameState.itemNames = DataLoader.loadStringArray("/resName.bin");
        GameState.itemDescriptions = DataLoader.loadStringArray("/resabout.bin");
        GameState.questExtra = DataLoader.loadString2D("/dalog.bin");
        GameState.questData = DataLoader.loadString3D("/TaskText.bin");
        // The assignment inside the argument list runs before slotData.length is read, so the copy
        // spans the whole loaded array and later edits to slotData leave slotValues intact.
        System.arraycopy(GameState.slotValues, 0, GameState.slotData = new int[GameState.slotValues.length], 0, GameState.slotData.length);
        GameState.gold = 0;
        GameState.experience = 0;
        GameState.techPoints = 0;
        GameState.gauge = 0;
        GameState.gaugeStage = 3;
        GameState.ready = false;
        // Locks every node first, then opens only the first one.
        for (int l = 0; l < nodeLocked.length; ++l) {
            for (int n = 0; n < nodeLocked[l].length; ++n) {
                nodeLocked[l][n] = 1;
            }
        }
        nodeLocked[0][0] = 0;
       
            if (loadingSave) {
                GameState.stats = DataLoader.loadIntArray("/res1.bin");
                GameState.partyIds[0] = 0;
                GameState.partyIds[1] = 0;
                GameState.partyIds[2] = 11;
                GameState.partyIds[3] = 9;
                GameState.partyIds[4] = 10;
                GameState.unlockA = 3;
                GameState.unlockB = 5;
                GameState.skillLevels[0] = 1;
                GameState.skillLevels[1] = 0;
                GameState.skillLevels[2] = 0;
                GameState.skillLevels[3] = 1;
                GameState.skillLevels[4] = 0;
                GameState.skillLevels[5] = 0;
                GameState.skillLevels[6] = 1;
                GameState.skillLevels[7] = 1;
                GameState.skillLevels[8] = 1;
                GameState.rank = 0;
                GameState.bonusBase = 0;
                GameState.turn = 0;
                GameState2.levelNumber = 101;

            }
            else {
                GameState.stats = DataLoader.loadIntArray("/res2.bin");
                GameState.partyIds[0] = 0;
                GameState.partyIds[1] = 0;
                GameState.partyIds[2] = -1;
                GameState.partyIds[3] = -1;
                GameState.partyIds[4] = -1;
                GameState.unlockA = 3;
                GameState.unlockB = 5;
                GameState.rank = 0;
                GameState.bonusBase = 0;
                GameState.turn = 0;
                GameState2.levelNumber = 1;
            }
        
        // The loop count comes from row 0, so there must be one data row per level listed there;
        // each record's leading field is cleared before the matching level's records are added.
        for (int n2 = 0; n2 < this.enemyPositions[0].length; ++n2) {
            for (int n3 = 0; n3 < this.enemyPositions[n2 + 1].length / 5; ++n3) {
                this.enemyPositions[n2 + 1][0 + n3 * 5] = 0;
            }
        }
        // Only the first row-0 entry equal to levelNumber is used; with row 0 = {1, 101} and the
        // level set to 101, row 2 supplies the records.
        for (int n4 = 0; n4 < this.enemyPositions[0].length; ++n4) {
            if (GameState2.levelNumber == this.enemyPositions[0][n4]) {
                for (int n5 = 0; n5 < this.enemyPositions[n4 + 1].length / 5; ++n5) {
                    this.addEntry(this.enemyPositions[n4 + 1][1 + n5 * 5], this.enemyPositions[n4 + 1][2 + n5 * 5], this.enemyPositions[n4 + 1][3 + n5 * 5], this.enemyPositions[n4 + 1][4 + n5 * 5]);
                }
                break;
            }
        }
        // The gauge is cleared again and health refilled after the profile stats and entries are
        // in place.
        GameState.gauge = 0;
        GameState.health = GameState.maxHealth();
        GameState.currentSlot = 0;
        GameState.pendingAction = 0;
        GameState.selectedSkill = -1;
        GameState.selectedItem = -1;
        for (int n6 = 0; n6 < GameState.skillPoints.length; ++n6) {
            GameState.skillPoints[n6] = 0;
        }
        
        GameState2.sfxEnabled = true;
        GameState.mapOpened = false;
        cutsceneDone = false;
        
        GameState2.needsRedraw = false;
        currentNode = 0;
        
        GameState2.dialogOpen = false;
        GameState2.lastEvent = 0;
        this.loadStep = 0;
        MenuScreen.messageType = 0;
        MenuScreen.numberVisible = false;
        this.blinkTick = 0;
        this.eventMode = 0;
        this.lineIndex = 0;
    }
    
    
    /**
     * Acts only in gameMode 9; any other mode, or a code outside the cases below, changes nothing.
     */
    private void  handleMenuKey(final int code) {
        switch (GameState2.gameMode) {
            case 9: {
                switch (code & 0xFFFF) {
                    // Codes 1 and 36 enter mode 7, swap in the gate images and reset every tile
                    // set before choosing music.
                    case 1:
                    case 36: {
                        GameState2.gameMode = 7;
                        GameState2.subMode = 0;
                        this.releaseImages(false);
                        this.loadGateImages();
                        for (int i = 0; i < main.MenuScreen.tileSets.length; ++i) {
                            main.MenuScreen.tileSets[i].loadImage();
                        }
                        // With animating false no track plays; levels 1, 2, 3 and 301 get the
                        // "menu" track, every other level "gate".
                        if (!GameState2.animating) {
                            MusicPlayer.stop();
                            return;
                        }
                        if (this.levelNumber != 1 && this.levelNumber !=  2 && this.levelNumber !=  3 && this.levelNumber != 301) {
                            this.soundPlayer.play("gate", true, 1);
                            return;
                        }
                        this.soundPlayer.play("menu", true, 1);
                        return;
                    }
                    case 2: {
                        GameState2.gameMode = -3;
                        break;
                    }
                    case 3: {
                        // Toggles the flag checked above, so it decides whether music starts on
                        // the next mode-7 entry.
                        GameState2.animating = !GameState2.animating;
                        break;
                    }
                    case 4: {
                        GameState2.gameMode = 11;
                        MenuScreen.menuPage = 3;
                        break;
                    }
                    case 5: {
                        GameState2.gameMode = 0;
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Reads the key bits in prevKeys; movement and confirm are handled only while enabledCount is
     * above 1.
     */
    private void updateCursor() {
        if (MenuScreen.enabledCount > 1) {
            if ((GameState2.prevKeys & 0x1414) != 0x0) {
                do {
                    // Stepping back to 0 or below wraps to flags.length - 3, so index 0 is never
                    // chosen; with 6 entries, stepping back from 1 lands on 3, repeating while the
                    // entry has 0x20000 set.
                    if (--GameState2.difficulty <= 0) {
                        GameState2.difficulty = MenuScreen.flags.length - 3;
                    }
                } while ((MenuScreen.flags[GameState2.difficulty] & 0x20000) != 0x0);
                
                // Any move resets subMode to 0.
                GameState2.subMode = 0;
            }
            else if ((GameState2.prevKeys & 0x2940) != 0x0) {
                do {
                    // Stepping forward past flags.length - 3 wraps to 1, again skipping entries
                    // with 0x20000 set.
                    if (++GameState2.difficulty > MenuScreen.flags.length - 3) {
                        GameState2.difficulty = 1;
                    }
                } while ((MenuScreen.flags[GameState2.difficulty] & 0x20000) != 0x0);
                
                GameState2.subMode = 0;
            }
            // Either confirm mask records the entry under the cursor as the selection.
            if (((GameState2.prevKeys & 0x4020) != 0x0 || (GameState2.prevKeys & 0x8000) != 0x0) && MenuScreen.enabledCount > 1) {
                this.selectedIndex = MenuScreen.flags[GameState2.difficulty];
                MenuScreen.settingResult = 3;
            }
            
        }
        else {
           
            // Runs on every call in this branch, so the last flags entry is selected without key
            // input.
            this.selectedIndex = MenuScreen.flags[MenuScreen.flags.length - 1];
            MenuScreen.settingResult = 3;
            if (MenuScreen.enabledCount == 0) {
                this.handleMenuKey(this.selectedIndex);
            }
        } 
       
       
    }
    



    /**
     * Does nothing for the dialog already recorded, or while another dialog is open, so an active
     * dialog is never replaced mid-way.
     */
    public static void openDialog(final int id, final int type) {
        if (id == MenuScreen.currentId && MenuScreen.dialogType == type) {
            return;
        }
        if (!GameState2.dialogOpen) {
            MenuScreen.dialogType = type;
            MenuScreen.dialogLine = 0;
            MenuScreen.currentId = id;
            GameState2.dialogOpen = true;
            DialogPanel.reset(false);
            // Each type loads its lines from a different GameState source for the same id.
            switch (MenuScreen.dialogType) {
                case 0: {
                    MenuScreen.dialogLines = GameState.questOptions(MenuScreen.currentId);
                    break;
                }
                case 1: {
                    MenuScreen.dialogLines = GameState.questDialog(MenuScreen.currentId);
                    break;
                }
                case 2: {
                    MenuScreen.dialogLines = GameState.questHints(MenuScreen.currentId);
                    break;
                }
            }
        }
    }
    
    /**
     * Called every frame; draws nothing until openDialog has opened a dialog.
     */
    private void drawDialog() {
        if (!GameState2.dialogOpen) {
            return;
        }
        final int textColour = 2565432;
        if (!MenuScreen.headLoaded) {
            // Speaker name: the line's text up to and including the full-width colon
            String substring = "";
            int n = 0;
            do {
                substring = new StringBuffer(String.valueOf(substring)).append(MenuScreen.dialogLines[MenuScreen.dialogLine].charAt(n)).toString();
            } while (MenuScreen.dialogLines[MenuScreen.dialogLine].charAt(n++) != '\uff1a' && n < MenuScreen.dialogLines[MenuScreen.dialogLine].length());
            String str = "";
            MenuScreen.headLoaded = true;
            MenuScreen.headOnLeft = false;
            // Matches the speaker prefix to a portrait file, and two speakers share head5.png; an
            // unknown speaker leaves headLoaded false, so no portrait is drawn and the prefix is
            // parsed again next frame.
            if (substring.equals("纪晓岚：")) {
                str = "head1.png";
                MenuScreen.headOnLeft = true;
            }
            else if (substring.equals("纪母：")) {
                str = "head2.png";
            }
            else if (substring.equals("夺命书生：")) {
                str = "head3.png";
            }
            else if (substring.equals("晓月：")) {
                str = "head4.png";
            }
            else if (substring.equals("考官：")) {
                str = "head5.png";
            }
            else if (substring.equals("和珅：")) {
                str = "head6.png";
            }
            else if (substring.equals("百晓生：")) {
                str = "head5.png";
            }
            
            else{
                MenuScreen.headLoaded = false;
            }
            // A failed image load is swallowed.
            try {
                if (MenuScreen.headLoaded) {
                    MenuScreen.headImage2 = Image.createImage(new StringBuffer("/").append(str).toString());
                }
            }
            catch (Exception ex) {}
        }
        if (MenuScreen.headLoaded) {
            if (MenuScreen.headOnLeft) {
                // The portrait's bottom edge sits at y 181, either at x 0 or flush with the right
                // edge of the 320-pixel width.
                GraphicsUtil.drawImageAt(MenuScreen.screenGraphics, MenuScreen.headImage2, 0, 181 - MenuScreen.headImage2.getHeight());
            }
            else {
                GraphicsUtil.drawImageAt(MenuScreen.screenGraphics, MenuScreen.headImage2, 320 - MenuScreen.headImage2.getWidth(), 181 - MenuScreen.headImage2.getHeight());
            }
        }
        GraphicsUtil.drawImageAt(MenuScreen.screenGraphics, MenuScreen.dialogBoxImage, 0, 180);
        // Text starts at x 50 with width 220 and is two lines tall, centred in the bottom 60
        // pixels; with lineHeight 16 the top is (60 - 32) / 2 + 180 = 194.
        DialogPanel.drawTypewriter(MenuScreen.screenGraphics, MenuScreen.dialogLines[MenuScreen.dialogLine], textColour, 50, (60 - (FontSizes.lineHeight << 1) >> 1) + 240 - 60, 220, FontSizes.lineHeight << 1);
        // Moves on only when the key is held and advancePage reports the line finished; the
        // portrait is dropped and the next line's speaker is parsed afresh.
        if (isKeyHeld(49184) && DialogPanel.advancePage()) {
            DialogPanel.reset(false);
            ++MenuScreen.dialogLine;
            MenuScreen.headImage2 = null;
            MenuScreen.headLoaded = false;
            System.gc();
            // After the last line the dialog closes and its outcome is applied by type.
            if (MenuScreen.dialogLine >= MenuScreen.dialogLines.length) {
                MenuScreen.dialogLine = 0;
                GameState2.dialogOpen = false;
                MenuScreen.dialogLines = null;
                switch (MenuScreen.dialogType) {
                    case 0: {
                        switch (MenuScreen.currentId) {
                            case 11: {
                                GameState.setQuestState(0, 1);
                                break;
                            }
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17: {
                                // If any of the five tasks is unfinished the method returns with
                                // the dialog closed and no quest change.
                                for (int i = 0; i < 5; ++i) {
                                    if (!this.taskDone[i]) {
                                        return;
                                    }
                                }
                                GameState.setQuestState(GameState.currentSlot, 3);
                                this.fadeTimer = 0;
                                GameState2.lastEvent = 1;
                                this.currentNode = 0;
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        // Quests of type 2 go straight to state 3; others go to state 2, and type
                        // 1 also triggers checkQuestComplete.
                        if (GameState.questType(MenuScreen.currentId) == 2) {
                            GameState.setQuestState(MenuScreen.currentId, 3);
                            break;
                        }
                        GameState.setQuestState(MenuScreen.currentId, 2);
                        if (GameState.questType(MenuScreen.currentId) == 1) {
                            GameState.checkQuestComplete();
                            break;
                        }
                        break;
                    }
                    case 2: {
                      
                        // Type 2 completes the quest and grants its item; gold and experience are
                        // added, with a message, only when their values are positive.
                        GameState.setQuestState(MenuScreen.currentId, 4);
                        GameState.completeQuest(MenuScreen.currentId);
                        GameState.gainItem(GameState.questNextA(MenuScreen.currentId), GameState.questNextB(MenuScreen.currentId));
                        if (GameState.questTimer(MenuScreen.currentId) > 0) {
                            GameState.addGold(GameState.questTimer(MenuScreen.currentId));
                            queueMessage(new StringBuffer("获得").append(GameState.questTimer(MenuScreen.currentId)).append("金币").toString(), (byte)1);
                        }
                        if (GameState.questLimit(MenuScreen.currentId) > 0) {
                            GameState.gainExperience(GameState.questLimit(MenuScreen.currentId));
                            queueMessage(new StringBuffer("获得").append(GameState.questLimit(MenuScreen.currentId)).append("经验").toString(), (byte)1);
                        }
                        // A main quest activates rewardA as the new current slot, and rewardB too
                        // when positive, then opens rewardA's type-1 dialog at once, which works
                        // because dialogOpen was cleared above; openDialog replaces currentId.
                        if (GameState.isMainQuest(MenuScreen.currentId)) {
                            GameState.setQuestState(GameState.currentSlot = GameState.questRewardA(MenuScreen.currentId), 1);
                            GameState.clearQuestFlag(GameState.currentSlot);
                            if (GameState.questRewardB(MenuScreen.currentId) > 0) {
                                GameState.setQuestState(GameState.questRewardB(MenuScreen.currentId), 1);
                            }
                            openDialog(GameState.currentSlot, 1);
                            break;
                        }
                        else {
                            // A side quest only activates rewardA when it is positive.
                            if (GameState.questRewardA(MenuScreen.currentId) > 0) {
                                GameState.setQuestState(GameState.questRewardA(MenuScreen.currentId), 1);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * width is the box width, with -1 meaning the full 320; the second argument is a line count
     * converted to pixel height, e.g. 3 lines at lineHeight 16 give 3 * 16 + 12 = 60.
     */
    private void drawPopup(int width, int height) {
        if (width == -1) {
            width = 320;
        }
        height = height * FontSizes.lineHeight + 12;
        // The outer frame is centred on the 320 by 240 screen and the inner frame is inset by one
        // pixel on each side.
        GraphicsUtil.drawFrame(MenuScreen.screenGraphics, 320 - width >> 1, 240 - height >> 1, width, height, 16756737, 16354824);
        GraphicsUtil.drawFrame(MenuScreen.screenGraphics, 320 - (width - 2) >> 1, 240 - (height - 2) >> 1, width - 2, height - 2, 16354824, 9324073);
        DialogPanel.drawTypewriter(MenuScreen.screenGraphics, MenuScreen.currentMapName, 16777215, 320 - (width - 2 - FontSizes.textPadding) + 4 >> 1, 240 - (height - 8) + 4 >> 1, width - FontSizes.textPadding, height - 8);
        // The key first reveals the whole page; once a page is done it turns to the next page, and
        // when none remain it closes the popup and calls setState(0).
        if (isKeyHeld(114720)) {
            if (DialogPanel.isPageDone()) {
                if (!DialogPanel.nextPage()) {
                    DialogPanel.reset(false);
                    GameState2.dialogOpen = false;
                    this.dialogClosed = false;
                    setState(0);
                }
            }
            else {
                DialogPanel.showAllLines();
            }
        }
    }
    
    // Returns 1 when the left button is confirmed, 2 for the right one, 0 while still open
    private int drawConfirmBox(final String prompt, final String leftLabel, final String rightLabel) {
        // Fixed box from x 60 to 260; the buttons below sit at x 68 and 199, 54 by 25 pixels each.
        GraphicsUtil.drawFrame(MenuScreen.screenGraphics, 60, 89, 200, 62, 16756737, 16354824);
        GraphicsUtil.drawFrame(MenuScreen.screenGraphics, 63, 92, 194, 56, 16354824, 9324073);
        GraphicsUtil.drawFrame(MenuScreen.screenGraphics, 65, 94, 190, 24, 16354824, 9710356);
        DialogPanel.drawTypewriter(MenuScreen.screenGraphics, prompt, 16777215, 320 - (198 - FontSizes.textPadding) + 4 >> 1, 94 + (24 - FontSizes.lineHeight >> 1), 200 - FontSizes.textPadding, FontSizes.lineHeight);
        // The highlight frame is drawn behind whichever button is selected.
        if (this.confirmChoice == 0) {
            GraphicsUtil.drawFrame(MenuScreen.screenGraphics, 68, 119, 54, 25, 16354824, 9710356);
        }
        else if (this.confirmChoice == 1) {
            GraphicsUtil.drawFrame(MenuScreen.screenGraphics, 199, 119, 54, 25, 16354824, 9710356);
        }
        
       
        // Both labels are offset by the width of the same fixed string, so only labels of that
        // width come out exactly centred in their buttons.
        DialogPanel.drawShadowText( MenuScreen.screenGraphics,leftLabel, 68 + (54 - FontSizes.font.stringWidth("确定") >> 1), 119 + (25 - FontSizes.lineHeight >> 1), 16777215, 0, 20);
        DialogPanel.drawShadowText( MenuScreen.screenGraphics,rightLabel, 199 + (54 - FontSizes.font.stringWidth("确定") >> 1), 119 + (25 - FontSizes.lineHeight >> 1), 16777215, 0, 20);
        // Prompt text turns its pages on its own whenever tick(10) fires after a page is done.
        if (DialogPanel.isPageDone() && NinePatchRenderer.tick(10)) {
            DialogPanel.nextPage();
        }
        // Confirming resets the panel and puts the selection back on the left, so the next prompt
        // always starts there.
        if (isKeyHeld(49184)) {
            DialogPanel.reset(false);
            if (this.confirmChoice == 0) {
                this.confirmChoice = 0;
                return 1;
            }
            this.confirmChoice = 0;
            return 2;
        }
        else {
            // One key mask selects the left button and the other the right; the method returns 0
            // until confirm.
            if (isKeyHeld(4112)) {
                this.confirmChoice = 0;
            }
            else if (isKeyHeld(8256)) {
                this.confirmChoice = 1;
            }
            return 0;
        }
    }
}
