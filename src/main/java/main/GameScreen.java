/*
 * Declares the game's main screen as a canvas that also listens for screen events, and keeps most
 * of its working state in fields rather than locals. Most fields are static, so every instance
 * shares their values for as long as the class stays loaded. The non-private ones can also be read
 * and written from anywhere in the package. Image arrays are sized when the class loads, but their
 * slots stay null until something assigns them. The only behaviour shown is triggerAction, which
 * updates three static timing counters together.
 */
package main;
import javax.microedition.lcdui.Image;
import unnamed.Controller;
import unnamed.ScreenListener;

/**
 * Final, so no subclass can override the canvas behaviour it inherits or the listener methods it
 * implements.
 */
public final class GameScreen extends GameCanvas implements ScreenListener {
    /**
     * Created once when the class loads and shared by all instances, so every GameScreen plays
     * through this same channel.
     */
    private static SoundChannel musicChannel = new SoundChannel();
    /**
     * Unlike most fields around it, this is per instance: each GameScreen builds its own
     * Controller when it is constructed.
     */
    public Controller controller = new Controller();
    /**
     * Public and static, so other classes reach the game data through GameScreen.gameData without
     * an instance, and replacing it changes what every reader sees.
     */
    public static GameData gameData = new GameData();
    public static Image[] animFrames2;
    private Image boardBackground;
    private Image[] boardSprites;
    private Image background;
    private Image bannerImage;
    private Image cool3Image;
    private Image cachedImage;
    private Image buttonImage;
    private Image arrowImage;
    private Image head1Image;
    private static Image backgroundImage;
    private Image moneyImage;
    private Image attributeImage;
    private Image overlayImage;
    /**
     * Has exactly one slot, so any index other than 0 throws ArrayIndexOutOfBoundsException.
     */
    private Image[] frameImages = new Image[1];
    private Image fontImage;
    private static Image expBar;
    /**
     * numImages, hitNumImages and flashImages each have two slots that start null, so drawing from
     * one before it is filled hands a null Image to the drawing call.
     */
    public static Image[] numImages = new Image[2];
    private static Image[] hitNumImages = new Image[2];
    private static Image[] flashImages = new Image[2];
    public static Image numFlashImage;
    private static Image bulletImage;
    private static Image explosionImage;
    public static Image coinImage;
    private static Image alertImage;
    private static Image ceoImage;
    private static Image background2;
    private static Image cachedBgImage;
    /**
     * Fixed table of 22 images addressed by indexes 0 to 21, each null until loaded.
     */
    public static Image[] images = new Image[22];
    private static Image background3;
    private static Image overlay;
    private static Image dialogBar;
    private static Image keyHelpImage;
    /**
     * Starts false and is public and static, so any class can set or clear it for all instances at
     * once.
     */
    public static boolean locked = false;
    public static int saveMenuState;
    /**
     * Eight ids in a fixed order, so valid indexes run from 0 to 7.
     */
    private static int[] defaultMenuItems = new int[] {39, 1, 2, 3, 4, 5, 35, 36};
    /**
     * In the code shown, only triggerAction changes this, adding one on each call.
     */
    private static int actionCounter;
    /**
     * actionTimer and actionDelay both start at 0, and triggerAction always sets them together, to
     * 0 and 10.
     */
    private static int actionTimer = 0;
    private static int actionDelay = 0;
    private static int[] menuItems;
    private static int pendingItem;
    private static int itemCount;
    private static byte direction;
    private static int loadStep;
    private static boolean displayActive = false;
    private static boolean exitPending = false;
    private int exitState = 0;
    private Image exitBackground;
    private int phase;
    private static int menuState = 0;
    private Image[] animFrames;
    private String heroName;
    static boolean deadFlag = false;
    private String[] dialogTexts;
    private int[] responseStates;
    private int cursor2;
    private int gold;
    private int correctCount;
    private int linkIndex;
    private String[] questionTexts;
    private String[] modeNames;
    private static String[] sharedTexts;
    private String[] confirmItems;
    private Image[] backgroundImages;
    private static int slideOffsetX = 0;
    private static int enemyCount = 0;
    private static int slideExtraX = 0;
    static int stage = 0;
    static int animPhase = 0;
    static byte pendingAction2 = 0;
    static byte counter = 0;
    static boolean dragging = false;
    static int counter2 = 0;
    static int dataVersion = 0;
    static int flashB = 0;
    static int currentLevel2;
    /**
     * Five flags, all false at start, addressed by indexes 0 to 4.
     */
    private static boolean[] keyHeld = new boolean[5];
    // Tên các màn, nhóm theo từng khu vực
    private static String[][] levelTexts = 
    {
        {"Nh\u00e0 Th\u00ea\u0301 ky\u0309"},
        {"Hejian", "Hejian 2", "Hejian 3", "Hejian 4", "Hejian 5", "Hejian 6", "Hejian 7", "Hejian 8"},
        {"Maple Road", "Maple Road 2", "Maple Road 3", "Maple Road 4", "Maple Road, 5", "Fenglin \u0111\u01b0\u1eddng 6", "Fenglin \u0111\u01b0\u1eddng b\u1ed9 7", "Maple Road 8", "Fenglin \u0110\u01b0\u1eddng 9", "Maple Road 10", "Maple Road 11", "Maple Road 12", "Maple Road 13", "Maple Road 14"},
        {"Palace"},
        {"Xem Breeze", "Breeze Xem 2", "Breeze Xem 3", "Breeze Xem 4", "Breeze Xem 5", "Breeze Xem 6", "Breeze Xem 7", "Breeze Xem 8", "Breeze C\u00f3 9", "Breeze Xem 10", "Breeze Xem 11", "Breeze Xem 12", "Breeze Xem 13", "Breeze Xem 14", "Breeze Xem 15"},
        {"Yuxu xem", "Yuxu C\u00f3 2", "Yuxu C\u00f3 3", "Yuxu View 4", "Yuxu C\u00f3 5", "Yuxu C\u00f3 6", "Yuxu C\u00f3 7", "Yuxu trong 8", "Yuxu xem 9", "Yuxu Xem 10", "Yuxu Xem 11", "Yuxu Xem 12", "Yuxu Xem 13", "Yuxu Xem 14", "Yuxu Xem 15", "Yuxu C\u00f3 16"},
        {"V\u00e1ch \u0111\u00e1 cao ch\u00f3t v\u00f3t", "V\u00e1ch \u0111\u00e1 cao 2", "V\u00e1ch \u0111\u00e1 cao 3", "V\u00e1ch \u0111\u00e1 cao 4", "V\u00e1ch \u0111\u00e1 cao 5", "V\u00e1ch \u0111\u00e1 cao 6", "V\u00e1ch \u0111\u00e1 cao 7", "V\u00e1ch \u0111\u00e1 cao 8", "V\u00e1ch \u0111\u00e1 cao 9", "V\u00e1ch \u0111\u00e1 cao 10", "V\u00e1ch \u0111\u00e1 cao 11", "V\u00e1ch \u0111\u00e1 cao 12", "V\u00e1ch \u0111\u00e1 cao 13", "V\u00e1ch \u0111\u00e1 cao 14", "V\u00e1ch \u0111\u00e1 cao 15", "V\u00e1ch \u0111\u00e1 cao 16", "V\u00e1ch \u0111\u00e1 cao 17", "V\u00e1ch \u0111\u00e1 cao 18", "V\u00e1ch \u0111\u00e1 cao 19", "V\u00e1ch \u0111\u00e1 cao 20"}
    };
    private int[][] indexTable;
    /**
     * Seven one-byte arrays, each starting at 0. The outer count equals the seven groups in
     * levelTexts, so a group index that is valid for one is valid for the other.
     */
    private static byte[][] levelLocked = 
    {
        new byte[1],
        new byte[1],
        new byte[1],
        new byte[1],
        new byte[1],
        new byte[1],
        new byte[1]
    };
    private int[][] tempTable;
    private int[] tempIndex;
    private int bobPhase;
    static byte eventType = 0;
    static boolean eventPending = false;
    private static String[] title = new String[10];
    static byte eventStep = 0;
    private int mode;
    private byte pathDir;
    static int eventCounter = 0;
    private int choice;
    private String[] types;
    private int index2;
    private int category;
    private int[] xValues;
    private int x2;
    private int yOffset;
    private String[] items;
    private boolean active;
    private String[] names;
    private int action;
    private String[] items2;
    private static String currentLevel3;
    private static int progress = 0;
    private boolean[] flags;
    private int previousKeyStates;
    /**
     * Six fixed strings held as a flat list, addressed by indexes 0 to 5.
     */
    private static String[] availableLevels = new String[] {"H\u1ec7 th\u1ed1ng menu", "Quay v\u1ec1 tr\u00f2 ch\u01a1i",
            "Tr\u1edf l\u1ea1i menu ch\u00ednh", "\u00c2m thanh", "Tr\u1ee3 gi\u00fap",
            "Tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i"};
    private static boolean initialized;
    private boolean dirty;
    private boolean active2;
    private int level;
    /**
     * Indexed first by group (seven groups, as in levelTexts) and then by entry within the group.
     * Each row is either empty or holds values in runs of seven, so a 14-value row holds two runs.
     * Readers must check a row's length before indexing it, because any index into an empty row
     * throws.
     */
    private static int[][][] lockZones = 
    {
        {new int[0], new int[0], new int[0]},
        {
            new int[0],
            {0, 300, 540, 393, 0, 16, 352},
            {0, 300, 540, 393, 0, 16, 352},
            {0, 170, 410, 250, 0, 16, 260},
            new int[0],
            {0, 1, 241, 85, 127, 16, 315},
            new int[0],
            {0, 150, 600, 410, 0, 16, 315},
            {0, 300, 540, 393, 0, 16, 352, 0, 650, 890, 710, 0, 16, 352}
        },
        {
            new int[0], new int[0], new int[0],
            {0, 160, 400, 256, 150, 22, 44, 0, 620, 820, 725, 144, 16, 46},
            {0, 225, 450, 346, 83, 16, 191},
            {0, 270, 510, 376, 127, 16, 147, 0, 600, 830, 720, 211, 16, 63},
            new int[0], new int[0], new int[0],
            {0, 100, 348, 211, 158, 16, 51},
            new int[0], new int[0], new int[0],
            {0, 60, 420, 240, 0, 16, 320},
            new int[0]
        },
        {new int[0], new int[0]},
        {
            new int[0], new int[0],
            {0, 230, 470, 346, 157, 16, 52},
            new int[0], new int[0], new int[0],
            {0, 910, 1150, 1053, 158, 16, 82},
            {0, 300, 530, 391, 799, 16, 113},
            {0, 30, 270, 130, 166, 16, 107},
            {0, 550, 790, 661, 81, 16, 193},
            new int[0], new int[0], new int[0],
            {0, 330, 570, 459, 66, 16, 206},
            {0, 50, 450, 332, 95, 16, 178}
        },
        {
            new int[0], new int[0],
            {0, 240, 480, 369, 82, 16, 195},
            new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
            new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
            {0, 20, 465, 309, 129, 16, 164}
        },
        {
            new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
            new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
            new int[0], new int[0], new int[0], new int[0], new int[0],
            {0, 308, 548, 460, 0, 16, 220},
            new int[0], new int[0], new int[0]
        }
    };
    static boolean isActive = false;
    private byte difficulty;
    private int[] indexTable2;
    private int[][][] floorMap;
    /**
     * Starts true while isActive starts false, so both flags report a paused, inactive screen
     * until code changes them.
     */
    static boolean isPaused = true;
    private int centerX;
    private int centerY;
    private static int manyX = 0;
    private static int requiredCount = 0;
    private static int collectedCount = 0;
    static boolean headLoaded = false;
    /**
     * A byte field, so it only holds -128 to 127. Starting at 50 leaves room for 77 increments
     * before the value wraps negative.
     */
    private static byte effectWidth = 50;
    private static byte effectPhase = 0;
    private static int effectOffset = 0;
    private static int[] effectData = null;
    /**
     * effectStride and dropStride are static and not final, so changing either one changes the value
     * for every instance at once.
     */
    private static int effectStride = 9;
    private int[][] sizes;
    private static int[] prefixSum;
    private static int dropStride = 5;
    private Image panelImage;
    public static boolean dataLoaded = false;
    private byte panelState;
    private Image cursorImage;
    public static boolean soundEnabled = false;
    private static boolean portraitOnLeft = false;
    /**
     * Static and not final, starting at 30, so package code can change it while the game runs.
     */
    static int frameLimit = 30;
    private int animFrame;
    private int buildY;
    /**
     * Four ints, all 0 at start, addressed by indexes 0 to 3.
     */
    private static int[] iconTypes = new int[4];
    private static int iconTarget = 0;
    /**
     * Ten rows of two ints each, all 0 at start. Valid indexes are 0 to 9 for the row and 0 to 1
     * for the column.
     */
    private static int[][] messageSlots = new int[10][2];
    /**
     * Ten string slots, null until assigned. The shown code does not link hintIndex to this
     * array's length.
     */
    private static String[] hintQueue = new String[10];
    private static int hintIndex;
    private static int timer;
    private String[] data4;
    private int gold2;
    private int animTick;
    private int highlightedButton;
    private int blinkTimer;
    static int dialogPage;
    static int dialogType;
    static int coins;
    static String[] labels;
    private static boolean scrollingUp = false;
    private static boolean slowRotation = false;
    private int actorY;

    static {
        // Tên các chỉ số nhân vật (không được dùng)
        String[] statNames = {"Cu\u1ed9c s\u1ed1ng", "T\u1ea5n c\u00f4ng", "Qu\u1ed1c ph\u00f2ng", "Crit"};
    }

    /**
     * Tăng bộ đếm hành động và đặt lại hẹn giờ.
     * @param action mã hành động
     */
    public static void triggerAction(int action) {
        // The increment has no bound, so after 2147483647 calls the int wraps to -2147483648.
        actionCounter++;
        // The timer restarts from 0 on every call, so calls that arrive closer together than the
        // delay keep pushing the timer back rather than stacking.
        actionTimer = 0;
        // The delay is assigned rather than added to, so it stays at 10 however many calls arrive.
        actionDelay = 10;
    }
}
