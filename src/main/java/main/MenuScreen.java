/*
 * Holds the data of a menu screen built on GameState2: loaded images, cursors, timers, counters,
 * flags, and fixed tables of names and layout numbers. Most fields are static, so their values are
 * shared by every MenuScreen instance and last as long as the class stays loaded, while the
 * instance fields belong to one screen object. The static initializer fills the setting labels and
 * the archive slot once, when the class is first initialized. startNumberDisplay is the one
 * operation shown; it resets the shared timers that go with the number display.
 */
package main;
import javax.microedition.lcdui.Image;
import unnamed.FontSizes;
import unnamed.MusicPlayer;

/**
 * Because it implements FontSizes, any constants declared in that interface can be used here
 * without qualification.
 */
public final class MenuScreen extends GameState2 implements FontSizes {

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
    public static DrawUtil dataStore = new DrawUtil();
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
    private static Image armorImage;
    private static Image iconStrip;
    public static boolean gameRunning = false;
    public static int frameCount;
    private static int[] keyCodes = { 39, 1, 2, 3, 4, 5, 35, 36 };
    
    private static int frameCounter;
    
    /**
     * Both timers start at 0; startNumberDisplay sets idleTimer back to 0 and numberTimer to 10.
     */
    private static int idleTimer = 0;
    private static int numberTimer = 0;
    
    private static int[] flags;
    private static int selectedIndex;
    private static int cursorIndex2;
    private static byte alertLevel;
    private static int dialogState;
    private static boolean numberVisible = false;
    private static boolean blockInput = false;
    private int exitState = 0;
    private Image avatarImage2;
    private int loadStep;
    private static int animFrame = 0;
    private Image[] animImages;
    private String authorName;
    static boolean deathDialogOpen = false;
    private String[] dialogTexts;
    private int[] answerChoices;
    private int questionIndex;
    private int mapY;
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
    static int frameCounter2 = 0;
    static int experience = 0;
    static byte cutsceneFlag = 0;
    
    static byte moveDir = 0;
    static boolean isNight = false;
    static int kills = 0;
    static int deaths = 0;
    static int cursorA = 0;
    static int currentNode;
    /**
     * Five flags, all false until set.
     */
    private static boolean[] menuFlags = new boolean[5];
    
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
    static byte difficulty2 = 0;
    static boolean active = false;
    /**
     * messageLog, messageSlots and messageTexts all have ten entries, and each messageSlots row
     * holds two ints.
     */
    private static String[] messageLog = new String[10];
    static byte deathChoice = 0;
    
    private int buyQuantity;
    private byte cameraY2;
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
    private int itemCategoryIndex;
    private String[] dialogTexts2;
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
    static boolean busyFlag = false;
    private byte animState;
    private int[] attackDelays;
    
    private int[][][] mapData;
    /**
     * readyFlag starts true, unlike most flags here, which start false.
     */
    static boolean readyFlag = true;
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
    private int[][] transitionMaps;
    private static int[] dropQueue;
    private static int dropStride = 5;
    
    private Image dropIcon;
    public static boolean flashEffect = false;
    private byte flashFrame;
    private Image faceImage;
    public static boolean loadingFlag = false;
    private static boolean loadingFlagUnused = false;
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
    static int actionCode;
    static int dialogType;
    static String[] dialogLines;
    private static boolean pausedFlag = false;
    private static boolean skipFlag = false;
    private int tickCount;

    // Advances the frame counter and restarts the number display timers.
    public static void startNumberDisplay(int value) {
        // frameCounter is static and shared by all callers; past Integer.MAX_VALUE, Java int
        // arithmetic wraps it to Integer.MIN_VALUE.
        frameCounter++;
        idleTimer = 0;
        // The timer is set, not added to, so two calls in a row still leave numberTimer at 10
        // rather than 20.
        numberTimer = 10;
    }
}
