/*
 * Holds process-wide settings and state as public static fields: session and status strings,
 * timing stamps, list and query modes, layout defaults, shared system fonts and fixed three-value
 * style arrays. It also has one helper that turns a relative path into a full address using
 * baseUrl. Static fields are set when the class loads, in textual order, so derived fields such as
 * currentState, queryMode and fontHeight copy the values of fields declared above them at that
 * moment. Other classes read and write these fields directly; ModeSwitchTask, for example, writes
 * listMode and then saves settings.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class AppConfig
{
  public static boolean startPageRebuilt = false;

  /**
   * The suffix ends with an empty word= parameter, so a search term appended directly to it
   * becomes that parameter's value.
   */
  public static String searchUrlSuffix = "&mod=bwordrd&act=simple&word=";
  /**
   * ModeSwitchTask overwrites this with its theme, then saves settings and rebuilds the start
   * page.
   */
  public static int listMode = 1;


  /**
   * Evaluated once, when the class is first loaded.
   */
  public static String deviceInfo = GraphicsUtil.getPlatform(true);

  public static String pendingUrl = "";
  public static String pendingTitle = "";

  public static int selectedIndex = 0;
  public static int autoConnect = 1;
  public static int rowCount = 1;
  public static int pageSize = 1;
  public static int lineSpacing = 1;
  public static int itemSpacing = 1;

  public static String userName = "";
  public static String sessionToken = "";
  public static String clockText = "";
  public static String lastError = "";

  public static long startTime = 0L;
  public static long lastSyncTime = 0L;
  public static long cacheTime = 0L;

  public static byte defaultState = -1;
  /**
   * This copies defaultState (-1) only because defaultState is declared above it. The two fields
   * are not linked afterwards, so changing defaultState later leaves currentState unchanged.
   */
  public static byte currentState = defaultState;
  public static int retryCount;
  public static String configPath = "/system/jbrdconfig.ini";
  public static int conciseQueryMode = 0;
  public static int fullQueryMode = 1;
  /**
   * Starts as the concise mode value (0). As with currentState, this is a one-time copy made when
   * the class loads.
   */
  public static int queryMode = conciseQueryMode;
  public static long launchTime = 0L;
  /**
   * When this is empty, resolveUrl returns only the slash-prefixed path.
   */
  public static String baseUrl = "";
  public static int maxRetries = 2;

  /**
   * Each font is fetched once, when the class loads, and shared by every screen that reads these
   * fields.
   */
  public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  public static Font tinyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  public static Font tinyBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  public static Font largeBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

  /**
   * CityPickerPanel reads these sizes when it is constructed, to size its rows, and again on every
   * paint. They therefore need their real values before panels are created.
   */
  public static int screenWidth = 240;
  public static int screenHeight = 320;

  /**
   * Measured from smallFont, which must be declared above this field for static initialization
   * order to give it a value.
   */
  public static int fontHeight = smallFont.getHeight();
  public static int itemHeight = 18;

  /**
   * Each style array holds three ints. The final modifier fixes only the array reference, so any
   * class can still reassign the elements.
   */
  public static final int[] stylePalette01 = {
    9219529, 16777215, 16346524
  };
  public static final int[] stylePalette02 = {
    1596104, 1596104, 16280728
  };
  public static final int[] stylePalette03 = {
    16777215, 2765634, 16773367
  };
  public static final int[] stylePalette04 = {
    14806004, 5135991, 16770541
  };
  public static final int[] stylePalette05 = {
    13886708, 2502205, 16761045
  };
  public static final int[] stylePalette06 = {
    694756, 45294, 15958953
  };
  public static final int[] stylePalette07 = {
    684503, 27345, 16618934
  };
  public static final int[] stylePalette08 = {
    12570853, 4680851, 16641266
  };
  public static final int[] stylePalette09 = {
    9744852, 3166327, 16703722
  };
  public static final int[] stylePalette10 = {
    364753, 2962753, 15223678
  };
  public static final int[] stylePalette11 = {
    9547464, 2962753, 16421044
  };
  public static final int[] stylePalette12 = {
    3716840, 5406377, 15691161
  };
  public static final int[] stylePalette13 = {
    14477810, 5406377, 16775162
  };
  public static final int[] stylePalette14 = {
    13886708, 5135991, 16765922
  };
  public static final int[] stylePalette15 = {
    15266808, 2765634, 16773367
  };
  public static final int[] stylePalette16 = {
    9415364, 1185571, 16633310
  };
  public static final int[] stylePalette17 = {
    9415364, 1185571, 16633310
  };
  public static final int[] stylePalette18 = {
    15266808, 2765634, 16773367
  };
  public static final int[] stylePalette19 = {
    15266808, 2765634, 16773367
  };
  public static final int[] stylePalette20 = {
    16120572, 4411235, 16777215
  };
  public static final int[] stylePalette21 = {
    16120572, 4411235, 16777215
  };
  public static final int[] stylePalette22 = {
    15266808, 2765634, 16773367
  };
  public static final int[] stylePalette23 = {
    15857914, 3226967, 16770528
  };
  public static final int[] stylePalette24 = {
    13099503, 1185828, 16761045
  };
  public static final int[] stylePalette25 = {
    16777215, 3226967, 16770285
  };
  public static final int[] stylePalette26 = {
    9349310, 9349310, 9349310
  };
  public static final int[] stylePalette27 = {
    0, 0, 15493782
  };
  public static final int[] tabBarColorsTop = {
    16054780, 3226967, 16770285
  };
  public static final int[] tabChooseColorsBottom = {
    10205134, 3752529, 16421044
  };
  public static final int[] stylePalette30 = {
    12177375, 2765634, 16762583
  };
  public static final int[] tabBarColorsBottom = {
    13952238, 2765634, 16770542
  };
  public static final int[] stylePalette32 = {
    13162984, 3166327, 16706034
  };
  public static final int[] tabColorsTop = {
    14937588, 3166327, 16421044
  };
  public static final int[] tabChooseColorsTop = {
    9547464, 3166327, 16706034
  };
  public static final int[] stylePalette35 = {
    5987163, 2765634, 16770528
  };
  public static final int[] stylePalette36 = {
    3421236, 2765634, 16421044
  };
  public static final int[] stylePalette37 = {
    5135991, 5135991, 16761556
  };
  public static final int[] stylePalette38 = {
    2502205, 2502205, 16761556
  };
  public static final int[] stylePalette39 = {
    10205134, 4280421, 16770542
  };
  public static final int[] stylePalette40 = {
    12177375, 7504530, 16762583
  };
  public static final int[] stylePalette41 = {
    13952238, 4280421, 16421044
  };
  public static final int[] stylePalette42 = {
    7570068, 4280421, 16777215
  };
  public static final int[] stylePalette43 = {
    6850220, 6850220, 16280728
  };
  public static final int[] palette = {
    7837359, 7837359, 16355251
  };

  public static String resolveUrl(String paramString)
  {
    if ((paramString == null) || (paramString.length() == 0)) {
      return null;
    }
    if ((paramString.startsWith("http://")) || (paramString.startsWith("/res"))) {
      return paramString;
    }
    String str = paramString;
    if (str.charAt(0) != '/') {
      str = "/" + paramString;
    }
    return baseUrl + str;
  }
}
