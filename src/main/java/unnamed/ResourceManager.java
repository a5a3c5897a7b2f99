/*
 * Caches the drawables the UI paints, hands out audio players, parses dictionary lookups, and
 * forwards network and persistent-storage calls to shared back ends. The constructor fills one
 * key-to-widget table up front. That table holds bundled images and anonymous Painter subclasses
 * that draw gradients, borders and lines in code. getDrawable later adds images on demand, keyed
 * by an http URL or a /res path. Most painters index colour arrays by AppConfig.listMode - 1 at
 * draw time, so changing the mode restyles them without rebuilding the table. Network calls go to
 * the NetworkManager singleton, and the Storage methods delegate to one lazily created static
 * store rather than to this instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Storage by delegation only: each Storage method below passes straight through to the
 * static store returned by getStorage.
 */
public class ResourceManager implements Storage {
  /**
   * Maps a resource key (a /res path, an http URL or a plain name such as "button") to the Widget
   * drawn for it. No shown code removes entries, so each key is built at most once per instance.
   */
  private Hashtable drawableCache;
  /**
   * Holds at most one player, because getAudio clears the table before each insert.
   */
  private Hashtable audioCache;
  /**
   * Directory prefix for the images in the constructor's second loading group. It is read during
   * construction, so a change must happen before a ResourceManager is created.
   */
  public static String resourceRoot  = "/";
  private Network navigator;
  /**
   * Shared by every instance and created on first use by getStorage.
   */
  private static Storage storage;
  private DictionaryReader dictionary;
  /**
   * Maps a part-of-speech abbreviation to its label text. It stays empty until the first
   * lookupWord call fills it.
   */
  private Hashtable posLabels;
  private ImageLoader resourceLoader;
  /**
   * Read by the shortbg painter for its corner colour and by refreshScreen for repainting, so it
   * must be set before either runs.
   */
  public BrowserUi screen;

  /**
   * Besides storing the screen, this makes it the listener of the NetworkManager singleton, so
   * network callbacks reach this screen.
   */
  public void setScreen(BrowserUi screen) {
    this.screen = screen;
    NetworkManager.getInstance().setListener(screen);
  }

  public ResourceManager() {
    // These capacities are only initial sizes; a Hashtable grows past 50 and past 1 as entries are
    // added.
    this.drawableCache = new Hashtable(50);
    this.audioCache = new Hashtable(1);
    this.dictionary = new DictionaryReader();
    this.posLabels = new Hashtable(20);
    this.resourceLoader = ImageLoader.getInstance();
    this.navigator = NetworkManager.getInstance();
     // Preloads bundled icons. If any load throws, the rest of the block, including close(), is
     // skipped and the error is only printed. Keys not yet stored all start with /res, so
     // getDrawable loads them one by one when they are first requested.
     try {
      // This entry is also the fallback item that getDrawable returns when a /res path fails to
      // load. buildImage receives nothing naming the image, so which picture each key gets can
      // depend only on the order of these calls.
      this.drawableCache.put("/res/icons/title/9.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/audio.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/audiofocus.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res2/icons/audioselected_dj.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res2/icons/audioselected_kk.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res2/icons/audio_dj.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res2/icons/audio_kk.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/new/classinfo.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/collection.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/collectionfocus.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/collectionfocus_1.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/collection_1.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/collection_x.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/new/dialogx.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/http/template/img/e.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/new/fail.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/new/fexampleclose.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/new/fexampleopen.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/new/frootclose.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/new/frootopen.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/hot.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/iconmag.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/new/list.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/new/message_0.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/new.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/point_img.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/powerword.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/new/scu.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/sound.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/soundfocus.png", new ImageItem(this.resourceLoader.buildImage()));
      this.drawableCache.put("/res/icons/trigon_img.png", new ImageItem(this.resourceLoader.buildImage()));
      // These nine come from separate files under resourceRoot but are stored under /res keys. For
      // example, with the default "/" this reads "/del.png" and stores it as "/res/icons/del.png".
      this.drawableCache.put("/res/icons/del.png", new ImageItem(Image.createImage(resourceRoot + "del.png")));
      this.drawableCache.put("/res/icons/delfocus.png", new ImageItem(Image.createImage(resourceRoot + "delfocus.png")));
      this.drawableCache.put("/res/icons/add.png", new ImageItem(Image.createImage(resourceRoot + "add.png")));
      this.drawableCache.put("/res/icons/addfocus.png", new ImageItem(Image.createImage(resourceRoot + "addfocus.png")));
      this.drawableCache.put("/res/icons/newwordtitle.png", new ImageItem(Image.createImage(resourceRoot + "newwordtitle.png")));
      this.drawableCache.put("/res/icons/audioselected_dj.png", new ImageItem(Image.createImage(resourceRoot + "audioselected_dj.png")));
      this.drawableCache.put("/res/icons/audioselected_kk.png", new ImageItem(Image.createImage(resourceRoot + "audioselected_kk.png")));
      this.drawableCache.put("/res/icons/audio_dj.png", new ImageItem(Image.createImage(resourceRoot + "audio_dj.png")));
      this.drawableCache.put("/res/icons/audio_kk.png", new ImageItem(Image.createImage(resourceRoot + "audio_kk.png")));
      System.out.println("LOAD RES END");
      // Runs only after every buildImage call above has succeeded; it is skipped when any load in
      // the block throws.
      this.resourceLoader.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // No size is set for this painter; it fills a gradient over whatever width and height its
    // fields hold when it is drawn.
    this.drawableCache.put("menuchoose", new Painter()
    {
      public void draw(Graphics g, int x, int y) {
        GraphicsUtil.fillGradientVertical(g, x, y, this.width, this.height, AppConfig.stylePalette35[AppConfig.listMode - 1], AppConfig.stylePalette36[AppConfig.listMode - 1]);
      }
    });
    // Draws three one-pixel lines at y+1 to y+3, then a 25-pixel gradient starting at y+3. The
    // stylePalette42 line is drawn last at y+3, so that line, not the gradient's top row, shows
    // there.
    Painter menuBottom;
    this.drawableCache.put("menubottom", menuBottom = new Painter()
    {
      public void draw(Graphics g, int x, int y) {
        g.setColor(AppConfig.stylePalette39[AppConfig.listMode - 1]);
        GraphicsUtil.drawLine(g, x, y + 1, x + AppConfig.screenWidth, y + 1);
        g.setColor(AppConfig.stylePalette40[AppConfig.listMode - 1]);
        GraphicsUtil.drawLine(g, x, y + 2, x + AppConfig.screenWidth, y + 2);
        g.setColor(AppConfig.stylePalette41[AppConfig.listMode - 1]);
        GraphicsUtil.drawLine(g, x, y + 3, x + AppConfig.screenWidth, y + 3);
        int n2 = y + 3;
        GraphicsUtil.fillGradientVertical(g, x, n2, AppConfig.screenWidth, 25, AppConfig.stylePalette37[AppConfig.listMode - 1], AppConfig.stylePalette38[AppConfig.listMode - 1]);
        g.setColor(AppConfig.stylePalette42[AppConfig.listMode - 1]);
        GraphicsUtil.drawLine(g, x, n2, x + AppConfig.screenWidth, n2);
      }
    });
    // The height is an item row plus six pixels for the edge lines; for example, itemHeight 20
    // gives 26.
    menuBottom.setHeight(AppConfig.itemHeight + 6);
    menuBottom.setWidth(AppConfig.screenWidth);
    // Uses fixed colours instead of listMode palettes. It draws lines one pixel below its top and
    // two pixels above its bottom edge, and no size is set for it here.
    this.drawableCache.put("recitechoose", new Painter()
    {
      public void draw(Graphics g, int x, int y) {
        GraphicsUtil.fillGradientVertical(g, x, y, this.width, this.height, 5546465, 1794235);
        g.setColor(8895978);
        GraphicsUtil.drawLine(g, x, y + 1, x + AppConfig.screenWidth, y + 1);
        g.setColor(3308234);
        GraphicsUtil.drawLine(g, x, y + this.height - 2, x + AppConfig.screenWidth, y + this.height - 2);
      }
    });
    // Each local colour array holds three entries, one per listMode from 1 to 3, read as
    // array[listMode - 1]. A mode outside 1..3 throws ArrayIndexOutOfBoundsException when a
    // painter draws. In every one of these arrays the first two entries are equal.
    final int[] titleBgTopColors = new int[]{5135991, 5135991, 16770528};
    final int[] titleBgBottomColors = new int[]{2502205, 2502205, 16761045};
    final int[] titleBgLineTopColors = new int[]{7570068, 7570068, 16706034};
    final int[] titleBgLineBottomColors = new int[]{7570068, 7570068, 16421044};
    final int[] chooseTopColors = new int[]{4680851, 4680851, 16772595};
    final int[] chooseBottomColors = new int[]{3166327, 3166327, 16763612};
    final int[] chooseBorderColors = new int[]{2962753, 2962753, 16355251};
    final int[] chooseInnerBorderColors = new int[]{5406377, 5406377, 16775162};
    final int[] focusTopColors = new int[]{45294, 45294, 15958953};
    final int[] focusBottomColors = new int[]{27345, 27345, 16553143};
    final int[] focusBorderColors = new int[]{2962753, 2962753, 15288960};
    final int[] focusInnerBorderColors = new int[]{3001845, 3001845, 15560345};
    final int[] chooseEdgeColors = new int[]{2962753, 2962753, 16617396};
    final int[] chooseShadowColors = new int[]{7570068, 7570068, 16552116};
    final int[] focusEdgeColors = new int[]{2962753, 2962753, 16617396};
    final int[] focusShadowColors = new int[]{2962753, 2962753, 16552116};
    // drawRect with width and height covers width+1 by height+1 pixels, so this highlight reaches
    // one pixel right of and below its box. The corner fills and the shadow row at y+height finish
    // the rounded outline.
    final Painter titleChoose = new Painter(){
      public void draw(Graphics g, int x, int y) {
        int n2 = chooseTopColors[AppConfig.listMode - 1];
        int n3 = chooseBottomColors[AppConfig.listMode - 1];
        int n4 = chooseBorderColors[AppConfig.listMode - 1];
        int n5 = chooseInnerBorderColors[AppConfig.listMode - 1];
        GraphicsUtil.fillGradientVertical(g, x, y, this.width, this.height, n2, n3);
        g.setColor(n4);
        g.drawRect(x, y, this.width, this.height);
        g.setColor(n5);
        g.drawRect(x + 1, y + 1, this.width - 2, this.height - 2);
        g.setColor(chooseEdgeColors[AppConfig.listMode - 1]);
        g.drawLine(x, y, x, y);
        g.drawLine(x + this.width, y, x + this.width, y);
        g.setColor(titleBgBottomColors[AppConfig.listMode - 1]);
        g.fillRect(x, y, 2, 2);
        g.fillRect(x + this.width - 1, y, 2, 2);
        g.setColor(chooseShadowColors[AppConfig.listMode - 1]);
        g.fillRect(x, y + this.height, this.width + 1, 1);
        g.setColor(n3);
        g.fillRect(x + 1, y + this.height - 1, this.width - 2, 1);
      }
    };

    this.drawableCache.put("titlechoose", titleChoose);
    // Same shape and steps as titlechoose; only the colour arrays differ, taken from the focus
    // set.
    final Painter titleChooseFocus = new Painter(){
      public void draw(Graphics g, int x, int y) {
        int n2 = focusTopColors[AppConfig.listMode - 1];
        int n3 = focusBottomColors[AppConfig.listMode - 1];
        int n4 = focusBorderColors[AppConfig.listMode - 1];
        int n5 = focusInnerBorderColors[AppConfig.listMode - 1];
        GraphicsUtil.fillGradientVertical(g, x, y, this.width, this.height, n2, n3);
        g.setColor(n4);
        g.drawRect(x, y, this.width, this.height);
        g.setColor(n5);
        g.drawRect(x + 1, y + 1, this.width - 2, this.height - 2);
        g.setColor(focusEdgeColors[AppConfig.listMode - 1]);
        g.drawLine(x, y, x, y);
        g.drawLine(x + this.width, y, x + this.width, y);
        g.setColor(titleBgBottomColors[AppConfig.listMode - 1]);
        g.fillRect(x, y, 2, 2);
        g.fillRect(x + this.width - 1, y, 2, 2);
        g.setColor(focusShadowColors[AppConfig.listMode - 1]);
        g.fillRect(x, y + this.height, this.width + 1, 1);
        g.setColor(n3);
        g.fillRect(x + 1, y + this.height - 1, this.width - 2, 1);
      }
    };
    this.drawableCache.put("titlechoosefocus", titleChooseFocus);
    // Always draws a 26-pixel gradient with lines at y and y+24, whatever its height field holds.
    // That field is set to itemHeight+3 below and serves only for layout.
    final Painter titleBg = new Painter(){
      public void draw(Graphics g, int x, int y) {
        GraphicsUtil.fillGradientVertical(g, x, y, AppConfig.screenWidth, 26, titleBgTopColors[AppConfig.listMode - 1], titleBgBottomColors[AppConfig.listMode - 1]);
        g.setColor(titleBgLineTopColors[AppConfig.listMode - 1]);
        GraphicsUtil.drawLine(g, x, y, x + AppConfig.screenWidth, y);
        g.setColor(titleBgLineBottomColors[AppConfig.listMode - 1]);
        GraphicsUtil.drawLine(g, x, y + 24, x + AppConfig.screenWidth, y + 24);
      }
    };
    titleBg.width = AppConfig.screenWidth;
    titleBg.height = AppConfig.itemHeight + 3;
    this.drawableCache.put("titlebg", titleBg);
    // Its height of 25 and full screen width are fixed below. The last line at y+height falls one
    // pixel past the box.
    Painter banner = new Painter(){
      public void draw(Graphics g, int x, int y) {
        GraphicsUtil.fillGradientVertical(g, x, y, this.width, this.height, 16054782, 14478327);
        g.setColor(14606830);
        GraphicsUtil.drawLine(g, x, y, x + AppConfig.screenWidth, y);
        g.setColor(15529466);
        GraphicsUtil.drawLine(g, x, y + this.height - 1, x + AppConfig.screenWidth, y + this.height - 1);
        g.setColor(13100753);
        GraphicsUtil.drawLine(g, x, y + this.height, x + AppConfig.screenWidth, y + this.height);
      }
    };
    banner.setHeight(25);
    banner.setWidth(AppConfig.screenWidth);
    this.drawableCache.put("banner", banner);
    // A plain Widget, not a Painter. It sets its own height to 16 on each draw and puts one line
    // across the middle at y+8, so the height field is correct only after the first paint.
    this.drawableCache.put("/res/icons/http/line", new Widget()
    {
      public void draw(Graphics g, int x, int y) {
        this.height = 16;
        g.setColor(9809351);
        GraphicsUtil.drawLine(g, x, y + 8, x + AppConfig.screenWidth, y + 8);
      }
    });
    final int[] buttonTopColors = new int[]{13099256, 13099256, 16436700};
    final int[] buttonBottomColors = new int[]{10802421, 10802421, 16761045};
    final int[] buttonBorderColors = new int[]{14676219, 14676219, 16552116};
    final int[] buttonShadowColors = new int[]{6000344, 6000344, 16440036};
    // The inner border is drawn width-1 by height-1, so it fits inside the box. The outer ring,
    // drawn from x-1,y-1 in the bottom colour, lies one pixel outside it, so a button paints one
    // pixel beyond its bounds on every side.
    final Painter button = new Painter(){
      public void draw(Graphics g, int x, int y) {
        int n2 = buttonTopColors[AppConfig.listMode - 1];
        int n3 = buttonBottomColors[AppConfig.listMode - 1];
        int n4 = buttonBorderColors[AppConfig.listMode - 1];
        GraphicsUtil.fillGradientVertical(g, x, y, this.width, this.height, n2, n3);
        g.setColor(n4);
        g.drawRect(x, y, this.width - 1, this.height - 1);
        g.setColor(n3);
        g.drawRect(x - 1, y - 1, this.width + 1, this.height + 1);
      }
    };
    // Only the height is set here; the width field is left as it is.
    button.setHeight(22);
    this.drawableCache.put("button", button);
    final int[] buttonFocusFillColors = new int[]{1596104, 1596104, 16451930};
    final int[] buttonFocusBorderColors = new int[]{6000344, 6000344, 16355764};
    final int[] buttonFocusOuterColors = new int[]{6000344, 6000344, 16766692};
    // Uses a flat fill instead of a gradient, with the same inner border and one-pixel outer ring
    // as button.
    final Painter buttonFocus = new Painter(){
      public void draw(Graphics g, int x, int y) {
        g.setColor(buttonFocusFillColors[AppConfig.listMode - 1]);
        g.fillRect(x, y, this.width, this.height);
        g.setColor(buttonFocusBorderColors[AppConfig.listMode - 1]);
        g.drawRect(x, y, this.width - 1, this.height - 1);
        g.setColor(buttonFocusOuterColors[AppConfig.listMode - 1]);
        g.drawRect(x - 1, y - 1, this.width + 1, this.height + 1);
      }
    };
    buttonFocus.setHeight(22);
    this.drawableCache.put("buttonfocus", buttonFocus);
    // Sets its own size on every draw: width is the screen width and height is 2, so height / 2 is
    // 1 and the two rows land at y+1 and y+2. Each row is two half-width horizontal gradients; on
    // a 240-pixel screen these span x to x+119 and x+120 to x+239.
    this.drawableCache.put("/res/icons/http/splitline.png", new Painter()
    {
      public void draw(Graphics g, int x, int y) {
        this.width = AppConfig.screenWidth;
        this.height = 2;
        GraphicsUtil.fillGradientHorizontal(g, x, y + this.height / 2, AppConfig.screenWidth / 2, 1, AppConfig.stylePalette15[AppConfig.listMode - 1], AppConfig.stylePalette16[AppConfig.listMode - 1]);
        GraphicsUtil.fillGradientHorizontal(g, x + AppConfig.screenWidth / 2, y + this.height / 2, AppConfig.screenWidth / 2, 1, AppConfig.stylePalette17[AppConfig.listMode - 1], AppConfig.stylePalette18[AppConfig.listMode - 1]);
        GraphicsUtil.fillGradientHorizontal(g, x, y + this.height / 2 + 1, AppConfig.screenWidth / 2, 1, AppConfig.stylePalette19[AppConfig.listMode - 1], AppConfig.stylePalette20[AppConfig.listMode - 1]);
        GraphicsUtil.fillGradientHorizontal(g, x + AppConfig.screenWidth / 2, y + this.height / 2 + 1, AppConfig.screenWidth / 2, 1, AppConfig.stylePalette21[AppConfig.listMode - 1], AppConfig.stylePalette22[AppConfig.listMode - 1]);
      }
    });
    // Same as splitline, but it always uses the second palette entry (index 1) whatever listMode
    // is.
    this.drawableCache.put("/res/icons/http/splitlinenight.png", new Painter()
    {
      public void draw(Graphics g, int x, int y) {
        this.width = AppConfig.screenWidth;
        this.height = 2;
        GraphicsUtil.fillGradientHorizontal(g, x, y + this.height / 2, AppConfig.screenWidth / 2, 1, AppConfig.stylePalette15[1], AppConfig.stylePalette16[1]);
        GraphicsUtil.fillGradientHorizontal(g, x + AppConfig.screenWidth / 2, y + this.height / 2, AppConfig.screenWidth / 2, 1, AppConfig.stylePalette17[1], AppConfig.stylePalette18[1]);
        GraphicsUtil.fillGradientHorizontal(g, x, y + this.height / 2 + 1, AppConfig.screenWidth / 2, 1, AppConfig.stylePalette19[1], AppConfig.stylePalette20[1]);
        GraphicsUtil.fillGradientHorizontal(g, x + AppConfig.screenWidth / 2, y + this.height / 2 + 1, AppConfig.screenWidth / 2, 1, AppConfig.stylePalette21[1], AppConfig.stylePalette22[1]);
      }
    });
    final int[] editBorderColors = new int[]{9153488, 9153488, 16428746};
    final int[] editInnerBorderColors = new int[]{13623529, 13623529, 16766949};
    // Draws a 36-pixel gradient band holding a 26-pixel-high text box that starts at y+5. n3 is
    // screenWidth - 18 and n5 is (screenWidth - n3) / 2, which is always 9; a 240-pixel screen
    // gives a 222-wide box at 9. n5 does not include x, so the box's horizontal position is the
    // same wherever the painter is drawn.
    Painter edit = new Painter(){
      public void draw(Graphics g, int x, int y) {
        int n2 = 36;
        GraphicsUtil.fillGradientVertical(g, x, y, AppConfig.screenWidth, n2, AppConfig.stylePalette23[AppConfig.listMode - 1], AppConfig.stylePalette24[AppConfig.listMode - 1]);
        int n3 = AppConfig.screenWidth - 18;
        int n4 = 26;
        int n5 = (AppConfig.screenWidth - n3) / 2;
        int n6 = y + 5;
        g.setColor(16777215);
        g.fillRect(n5, n6, n3, n4);
        g.setColor(AppConfig.stylePalette02[AppConfig.listMode - 1]);
        g.drawRect(n5, n6, n3, n4);
        g.setColor(editBorderColors[AppConfig.listMode - 1]);
        g.drawRect(n5 + 1, n6 + 1, n3 - 2, n4 - 2);
        g.setColor(editInnerBorderColors[AppConfig.listMode - 1]);
        g.drawRect(n5 + 2, n6 + 2, n3 - 4, n4 - 4);
        g.setColor(AppConfig.stylePalette03[AppConfig.listMode - 1]);
        g.drawLine(x, y + n2 - 1, x + AppConfig.screenWidth, y + n2 - 1);
        g.setColor(AppConfig.stylePalette04[AppConfig.listMode - 1]);
        g.drawLine(x, y + n2, x + AppConfig.screenWidth, y + n2);
        g.setColor(AppConfig.stylePalette05[AppConfig.listMode - 1]);
        g.drawLine(x, y + n2 + 1, x + AppConfig.screenWidth, y + n2 + 1);
        g.setColor(AppConfig.stylePalette26[AppConfig.listMode - 1]);
        // Centres the placeholder vertically in the 26-pixel box. For example, a 14-pixel font
        // gives n6 + 6 + 1, which is y + 12.
        GraphicsUtil.drawString(g, "\u8f93\u5165\u5b57\u8bcd\u53e5", x + 20, n6 + (n4 - AppConfig.smallFont.getHeight()) / 2 + 1);
        g.setColor(AppConfig.stylePalette25[AppConfig.listMode - 1]);
        // Places single-pixel dots just inside the four corners of the box.
        g.drawLine(n5 + 1, n6 + 1, n5 + 1, n6 + 1);
        g.drawLine(n5 + 1, n6 + n4 - 1, n5 + 1, n6 + n4 - 1);
        g.drawLine(n5 - 1 + n3, n6 + 1, n5 - 1 + n3, n6 + 1);
        g.drawLine(n5 - 1 + n3, n6 + n4 - 1, n5 - 1 + n3, n6 + n4 - 1);
      }
    };
    // A height of 40 covers the 36-pixel band plus the three lines drawn at y+35, y+36 and y+37.
    edit.setWidth(AppConfig.screenWidth);
    edit.setHeight(40);
    this.drawableCache.put("/res/icons/new/edit.png", edit);
    final int[] editFocusBorderColors = new int[]{9153488, 9153488, 16428746};
    final int[] editFocusInnerBorderColors = new int[]{13623529, 13623529, 16766949};
    final int[] editFocusTopColors = new int[]{11331833, 11331833, 16770285};
    final int[] editFocusBottomColors = new int[]{10014445, 10014445, 16421044};
    // Like edit, but the box is filled with the focus gradient. The placeholder is drawn last in
    // the stylePalette27 colour, after the corner dots.
    Painter editFocus = new Painter(){
      public int state = 1;

      public void draw(Graphics g, int x, int y) {
        int n2 = 36;
        GraphicsUtil.fillGradientVertical(g, x, y, AppConfig.screenWidth, n2, AppConfig.stylePalette23[AppConfig.listMode - 1], AppConfig.stylePalette24[AppConfig.listMode - 1]);
        int n3 = AppConfig.screenWidth - 18;
        int n4 = 26;
        int n5 = (AppConfig.screenWidth - n3) / 2;
        int n6 = y + 5;
        g.setColor(16777215);
        g.fillRect(n5, n6, n3, n4);
        GraphicsUtil.fillGradientVertical(g, n5, n6, n3, n4, editFocusTopColors[AppConfig.listMode - 1], editFocusBottomColors[AppConfig.listMode - 1]);
        g.setColor(AppConfig.stylePalette02[AppConfig.listMode - 1]);
        g.drawRect(n5, n6, n3, n4);
        g.setColor(editFocusBorderColors[AppConfig.listMode - 1]);
        g.drawRect(n5 + 1, n6 + 1, n3 - 2, n4 - 2);
        g.setColor(editFocusInnerBorderColors[AppConfig.listMode - 1]);
        g.drawRect(n5 + 2, n6 + 2, n3 - 4, n4 - 4);
        g.setColor(AppConfig.stylePalette03[AppConfig.listMode - 1]);
        g.drawLine(x, y + n2 - 1, x + AppConfig.screenWidth, y + n2 - 1);
        g.setColor(AppConfig.stylePalette04[AppConfig.listMode - 1]);
        g.drawLine(x, y + n2, x + AppConfig.screenWidth, y + n2);
        g.setColor(AppConfig.stylePalette05[AppConfig.listMode - 1]);
        g.drawLine(x, y + n2 + 1, x + AppConfig.screenWidth, y + n2 + 1);
        g.setColor(AppConfig.stylePalette25[AppConfig.listMode - 1]);
        g.drawLine(n5 + 1, n6 + 1, n5 + 1, n6 + 1);
        g.drawLine(n5 + 1, n6 + n4 - 1, n5 + 1, n6 + n4 - 1);
        g.drawLine(n5 - 1 + n3, n6 + 1, n5 - 1 + n3, n6 + 1);
        g.drawLine(n5 - 1 + n3, n6 + n4 - 1, n5 - 1 + n3, n6 + n4 - 1);
        g.setColor(AppConfig.stylePalette27[AppConfig.listMode - 1]);
        GraphicsUtil.drawString(g, "\u8f93\u5165\u5b57\u8bcd\u53e5", x + 20, n6 + (n4 - AppConfig.smallFont.getHeight()) / 2 + 1);
      }
    };
    editFocus.setWidth(AppConfig.screenWidth);
    editFocus.setHeight(40);
    this.drawableCache.put("/res/icons/new/editfocus.png", editFocus);
    // Identical to edit except for the placeholder string; it reuses edit's border colour arrays.
    Painter searchEdit = new Painter(){
      public void draw(Graphics g, int x, int y) {
        int n2 = 36;
        GraphicsUtil.fillGradientVertical(g, x, y, AppConfig.screenWidth, n2, AppConfig.stylePalette23[AppConfig.listMode - 1], AppConfig.stylePalette24[AppConfig.listMode - 1]);
        int n3 = AppConfig.screenWidth - 18;
        int n4 = 26;
        int n5 = (AppConfig.screenWidth - n3) / 2;
        int n6 = y + 5;
        g.setColor(16777215);
        g.fillRect(n5, n6, n3, n4);
        g.setColor(AppConfig.stylePalette02[AppConfig.listMode - 1]);
        g.drawRect(n5, n6, n3, n4);
        g.setColor(editBorderColors[AppConfig.listMode - 1]);
        g.drawRect(n5 + 1, n6 + 1, n3 - 2, n4 - 2);
        g.setColor(editInnerBorderColors[AppConfig.listMode - 1]);
        g.drawRect(n5 + 2, n6 + 2, n3 - 4, n4 - 4);
        g.setColor(AppConfig.stylePalette03[AppConfig.listMode - 1]);
        g.drawLine(x, y + n2 - 1, x + AppConfig.screenWidth, y + n2 - 1);
        g.setColor(AppConfig.stylePalette04[AppConfig.listMode - 1]);
        g.drawLine(x, y + n2, x + AppConfig.screenWidth, y + n2);
        g.setColor(AppConfig.stylePalette05[AppConfig.listMode - 1]);
        g.drawLine(x, y + n2 + 1, x + AppConfig.screenWidth, y + n2 + 1);
        g.setColor(AppConfig.stylePalette26[AppConfig.listMode - 1]);
        GraphicsUtil.drawString(g, "\u8f93\u5165\u5173\u952e\u5b57\u641c\u7d22", x + 20, n6 + (n4 - AppConfig.smallFont.getHeight()) / 2 + 1);
        g.setColor(AppConfig.stylePalette25[AppConfig.listMode - 1]);
        g.drawLine(n5 + 1, n6 + 1, n5 + 1, n6 + 1);
        g.drawLine(n5 + 1, n6 + n4 - 1, n5 + 1, n6 + n4 - 1);
        g.drawLine(n5 - 1 + n3, n6 + 1, n5 - 1 + n3, n6 + 1);
        g.drawLine(n5 - 1 + n3, n6 + n4 - 1, n5 - 1 + n3, n6 + n4 - 1);
      }
    };
    searchEdit.setWidth(AppConfig.screenWidth);
    searchEdit.setHeight(40);
    this.drawableCache.put("/res/icons/new/qjedit.png", searchEdit);
    // Identical to editfocus except for the placeholder string; it reuses the editfocus colour
    // arrays.
    Painter searchEditFocus = new Painter(){
      public int state = 1;

      public void draw(Graphics g, int x, int y) {
        int n2 = 36;
        GraphicsUtil.fillGradientVertical(g, x, y, AppConfig.screenWidth, n2, AppConfig.stylePalette23[AppConfig.listMode - 1], AppConfig.stylePalette24[AppConfig.listMode - 1]);
        int n3 = AppConfig.screenWidth - 18;
        int n4 = 26;
        int n5 = (AppConfig.screenWidth - n3) / 2;
        int n6 = y + 5;
        g.setColor(16777215);
        g.fillRect(n5, n6, n3, n4);
        GraphicsUtil.fillGradientVertical(g, n5, n6, n3, n4, editFocusTopColors[AppConfig.listMode - 1], editFocusBottomColors[AppConfig.listMode - 1]);
        g.setColor(AppConfig.stylePalette02[AppConfig.listMode - 1]);
        g.drawRect(n5, n6, n3, n4);
        g.setColor(editFocusBorderColors[AppConfig.listMode - 1]);
        g.drawRect(n5 + 1, n6 + 1, n3 - 2, n4 - 2);
        g.setColor(editFocusInnerBorderColors[AppConfig.listMode - 1]);
        g.drawRect(n5 + 2, n6 + 2, n3 - 4, n4 - 4);
        g.setColor(AppConfig.stylePalette03[AppConfig.listMode - 1]);
        g.drawLine(x, y + n2 - 1, x + AppConfig.screenWidth, y + n2 - 1);
        g.setColor(AppConfig.stylePalette04[AppConfig.listMode - 1]);
        g.drawLine(x, y + n2, x + AppConfig.screenWidth, y + n2);
        g.setColor(AppConfig.stylePalette05[AppConfig.listMode - 1]);
        g.drawLine(x, y + n2 + 1, x + AppConfig.screenWidth, y + n2 + 1);
        g.setColor(AppConfig.stylePalette25[AppConfig.listMode - 1]);
        g.drawLine(n5 + 1, n6 + 1, n5 + 1, n6 + 1);
        g.drawLine(n5 + 1, n6 + n4 - 1, n5 + 1, n6 + n4 - 1);
        g.drawLine(n5 - 1 + n3, n6 + 1, n5 - 1 + n3, n6 + 1);
        g.drawLine(n5 - 1 + n3, n6 + n4 - 1, n5 - 1 + n3, n6 + n4 - 1);
        g.setColor(AppConfig.stylePalette27[AppConfig.listMode - 1]);
        GraphicsUtil.drawString(g, "\u8f93\u5165\u5173\u952e\u5b57\u641c\u7d22", x + 20, n6 + (n4 - AppConfig.smallFont.getHeight()) / 2 + 1);
      }
    };
    searchEditFocus.setWidth(AppConfig.screenWidth);
    searchEditFocus.setHeight(40);
    this.drawableCache.put("/res/icons/new/qjeditfocus.png", searchEditFocus);
    // Fills its box with a fixed colour, and the corner step reads this.screen, so setScreen must
    // already have run. Its height is one small-font line, and no width is set here.
    Painter shortBg = new Painter(){
      public void draw(Graphics g, int x, int y) {
        g.setColor(7241898);
        g.fillRect(x, y, this.width, this.height);
        // corner pixels take the screen background colour
        g.setColor(ResourceManager.this.screen.getBackgroundColor());
        GraphicsUtil.drawLine(g, x, y, x, y);
        GraphicsUtil.drawLine(g, x + this.width - 1, y, x + this.width - 1, y);
        GraphicsUtil.drawLine(g, x, y + this.height - 1, x, y + this.height - 1);
        GraphicsUtil.drawLine(g, x + this.width - 1, y + this.height - 1, x + this.width - 1, y + this.height - 1);
      }
    };
    shortBg.setHeight(AppConfig.smallFont.getHeight());
    this.drawableCache.put("shortbg", shortBg);
    // Declared as Widget but built as a Painter, with width and height assigned as fields. Its
    // three lines at y+height, y+height+1 and y+height+2 paint two rows past its nominal height.
    Widget tabBar = new Painter(){
      public void draw(Graphics g, int x, int y) {
        GraphicsUtil.fillGradientVertical(g, x, y, this.width, this.height, AppConfig.tabBarColorsTop[AppConfig.listMode - 1], AppConfig.tabBarColorsBottom[AppConfig.listMode - 1]);
        g.setColor(AppConfig.tabBarColorsTop[AppConfig.listMode - 1]);
        g.drawRect(x, y, this.width, this.height);
        g.setColor(AppConfig.stylePalette06[AppConfig.listMode - 1]);
        g.drawLine(x, y + this.height + 1, x + this.width, y + this.height + 1);
        g.setColor(AppConfig.stylePalette07[AppConfig.listMode - 1]);
        g.drawLine(x, y + this.height + 2, x + this.width, y + this.height + 2);
        g.setColor(AppConfig.stylePalette08[AppConfig.listMode - 1]);
        g.drawLine(x, y + this.height, x + this.width, y + this.height);
      }
    };
    tabBar.width = AppConfig.screenWidth;
    tabBar.height = AppConfig.itemHeight + 3;
    this.drawableCache.put("tabbar", tabBar);
    // Each tab is a quarter of the screen wide, for example 60 on a 240-pixel screen. The two-row
    // strip at y+height-1 covers the bottom border; in listMode 2 a second fill also starts it at
    // x+1.
    Widget tabChoose = new Painter(){
      public void draw(Graphics g, int x, int y) {
        int n2 = AppConfig.tabChooseColorsTop[AppConfig.listMode - 1];
        int n3 = AppConfig.tabChooseColorsBottom[AppConfig.listMode - 1];
        int n4 = AppConfig.stylePalette10[AppConfig.listMode - 1];
        int n5 = AppConfig.stylePalette12[AppConfig.listMode - 1];
        GraphicsUtil.fillGradientVertical(g, x, y, this.width, this.height, n2, n3);
        g.setColor(n4);
        g.drawRect(x, y, this.width, this.height);
        g.setColor(n5);
        g.drawRect(x + 1, y + 1, this.width - 2, this.height - 2);
        g.setColor(2962753);
        g.drawLine(x, y, x, y);
        g.drawLine(x + this.width, y, x + this.width, y);
        g.setColor(AppConfig.stylePalette14[AppConfig.listMode - 1]);
        g.fillRect(x, y, 1, 1);
        g.fillRect(x + this.width, y - 1, 2, 2);
        g.setColor(n3);
        g.fillRect(x + 2, y + this.height - 1, this.width - 3, 2);
        if (AppConfig.listMode == 2) {
          g.fillRect(x + 1, y + this.height - 1, this.width - 1, 2);
        }
      }
    };
    tabChoose.width = AppConfig.screenWidth / 4;
    tabChoose.height = AppConfig.itemHeight + 3;
    this.drawableCache.put("tabchoose", tabChoose);
    // Same outline and steps as tabchoose, drawn with the unselected tab colours.
    Widget tab = new Painter(){
      public void draw(Graphics g, int x, int y) {
        int n2 = AppConfig.tabColorsTop[AppConfig.listMode - 1];
        int n3 = AppConfig.stylePalette09[AppConfig.listMode - 1];
        int n4 = AppConfig.stylePalette11[AppConfig.listMode - 1];
        int n5 = AppConfig.stylePalette13[AppConfig.listMode - 1];
        GraphicsUtil.fillGradientVertical(g, x, y, this.width, this.height, n2, n3);
        g.setColor(n4);
        g.drawRect(x, y, this.width, this.height);
        g.setColor(n5);
        g.drawRect(x + 1, y + 1, this.width - 2, this.height - 2);
        g.setColor(2962753);
        g.drawLine(x, y, x, y);
        g.drawLine(x + this.width, y, x + this.width, y);
        g.setColor(AppConfig.stylePalette14[AppConfig.listMode - 1]);
        g.fillRect(x, y, 1, 1);
        g.fillRect(x + this.width, y - 1, 2, 2);
        g.setColor(n3);
        g.fillRect(x + 2, y + this.height - 1, this.width - 3, 2);
        if (AppConfig.listMode == 2) {
          g.fillRect(x + 1, y + this.height - 1, this.width - 1, 2);
        }
      }
    };
    tab.width = AppConfig.screenWidth / 4;
    tab.height = AppConfig.itemHeight + 3;
    this.drawableCache.put("tab", tab);
    final int[] trigonColors = new int[]{6850220, 6850220, 10040217};
    // Draws a filled triangle pointing right, with its base along x from y to y+8 and its apex at
    // x+4,y+4. The shape is 4 pixels wide inside an 8 by 8 box.
    Widget trigon = new Painter(){
      public void draw(Graphics g, int x, int y) {
        g.setColor(trigonColors[AppConfig.listMode - 1]);
        g.fillTriangle(x, y, x, y + 8, x + 4, y + 4);
      }
    };
    trigon.width = 8;
    trigon.height = 8;
    this.drawableCache.put("/res/icons/trigon.png", trigon);
    // Draws a 2 by 2 square at the top-left of a 6 by 3 box, leaving blank space to its right.
    Widget point = new Painter(){
      public void draw(Graphics g, int x, int y) {
        g.setColor(AppConfig.stylePalette43[AppConfig.listMode - 1]);
        g.fillRect(x, y, 2, 2);
      }
    };
    point.width = 6;
    point.height = 3;
    this.drawableCache.put("/res/icons/point.png", point);
  }

  /**
   * Fills the table that lookupWord uses for % lines. Keys keep their trailing dot, and a compound
   * key such as "def. art." matches only when it is the whole text after the %.
   */
  private void initPosLabels() {
    this.posLabels.put("n.", "\u540d\u8bcd");
    this.posLabels.put("c.", "\u53ef\u6570\u540d\u8bcd");
    this.posLabels.put("u.", "\u4e0d\u53ef\u6570\u540d\u8bcd");
    this.posLabels.put("pl.", "\u590d\u6570");
    this.posLabels.put("v.", "\u52a8\u8bcd");
    this.posLabels.put("vi.", "\u4e0d\u53ca\u7269\u52a8\u8bcd");
    this.posLabels.put("vt.", "\u53ca\u7269\u52a8\u8bcd");
    this.posLabels.put("adj.", "\u5f62\u5bb9\u8bcd");
    this.posLabels.put("art.", "\u51a0\u8bcd");
    this.posLabels.put("def. art.", "\u5b9a\u51a0\u8bcd");
    this.posLabels.put("indef. art.", "\u4e0d\u5b9a\u51a0\u8bcd");
    this.posLabels.put("adv.", "\u526f\u8bcd");
    this.posLabels.put("num.", "\u6570\u8bcd");
    this.posLabels.put("prep.", "\u4ecb\u8bcd");
    this.posLabels.put("pron.", "\u4ee3\u8bcd");
    this.posLabels.put("conj.", "\u8fde\u8bcd");
    this.posLabels.put("interj.", "\u611f\u53f9\u8bcd");
    this.posLabels.put("abbr.", "\u7f29\u5199\u8bcd");
    this.posLabels.put("int.", "\u8bed\u6c14\u8bcd");
  }

  /**
   * Returns the cached widget for key, or builds and caches one. Null or empty keys give null.
   * http URLs get an ImageBox whose request starts at once, and /res paths load from the jar. Any
   * other key throws AppException with code 4.
   */
  public Widget getDrawable(String key) {
    if (key == null || key.length() < 1) {
      return null;
    }
    if (this.drawableCache.containsKey(key)) {
      return (Widget)this.drawableCache.get(key);
    }
    Object value;
    boolean isHttp = key.startsWith("http://");
    boolean isRes = key.startsWith("/res");
    if (isHttp) {
      value = new ImageBox(key, false);
      // The caller receives the ImageBox straight away while the request runs through the
      // navigator. Caching it immediately means later calls for the same URL share this object and
      // start no second request.
      this.navigator.requestAsync((ImageBox)value, key);
      this.drawableCache.put(key, value);
      return (Widget)value;
    }
    if (isRes) {
      try {
        // A missing /res file falls back to the cached 9.png item. That fallback is then stored
        // under the failing key, so the failing load is not retried.
        value = new ImageItem(Image.createImage(key));
      }
      catch (IOException e) {
        value = this.drawableCache.get("/res/icons/title/9.png");
        System.out.println("getImage ERROR:" + key);
      }
      this.drawableCache.put(key, value);
      return (Widget)value;
    }
    throw new AppException((byte)4);
  }

  /**
   * A cache hit returns the same player again. A miss starts an asynchronous request for a new
   * player and replaces the whole cache with it; so after asking for A, then B, a second request
   * for A starts a new download.
   */
  public AudioPlayer getAudio(String url) {
    if (this.audioCache.containsKey(url)) {
      return (AudioPlayer)this.audioCache.get(url);
    }
    AudioPlayer player = new AudioPlayer();
    this.navigator.requestAsync(player, url);
    // Clearing before the put keeps only the most recent URL's player.
    this.audioCache.clear();
    this.audioCache.put(url, player);
    return player;
  }

  /**
   * Drops the cached player, so the next getAudio call for any URL starts a new request.
   */
  public void clearAudioCache() {
    this.audioCache.clear();
  }

  /**
   * The blocking flag alone chooses between requestBlocking and requestAsync; both get the same
   * callback and URL.
   */
  public void request(Account callback, String url, boolean blocking) {
        if (blocking) {
            navigator.requestBlocking(callback, url);
        } else {
            navigator.requestAsync(callback, url);
        }
    }

  /**
   * Passes the event to the navigator unchanged; no queuing happens here.
   */
  public void dispatch(Event event) {
    this.navigator.dispatch(event);
  }

  public void requestPost(Account callback, String url, String body) {
    this.navigator.requestPost(callback, url, body);
  }

  /**
   * Forwards the cancel to the navigator, which handles whatever blocking request is in progress.
   */
  public void cancelBlocking() {
    this.navigator.cancelBlocking();
  }

  /**
   * Relayout runs before repaint so the paint uses the updated positions.
   */
  public void refreshScreen() {
    ElementFactory.contentRoot.relayout();
    this.screen.repaint();
  }

  /**
   * Returns the navigator's result as is; this class does no timing of its own.
   */
  public Event checkTimeout() {
    return this.navigator.checkTimeout();
  }

  /**
   * Creates the RecordStoreCache on the first call, logging one trace line, and returns that same
   * instance on every later call. Every ResourceManager therefore shares one store.
   */
  public static Storage getStorage() {
    if (storage == null) {
      GraphicsUtil.trace("\u6587\u4ef6\u7cfb\u7edf\u4f7f\u7528Limit\u7248\u672c");
      storage = new RecordStoreCache();
    }
    return storage;
  }

  /**
   * Looks up the lowercased word and parses the entry's first value line by line into the page's
   * lists and fields. Returns null when there is no entry or the entry is for a different word. A
   * mode of -3 is passed to the dictionary as 0.
   */
  public PageState lookupWord(String word, int mode) {
    if (mode == -3) {
      mode = 0;
    }
    // Fills the labels on the first lookup only; later calls find the table non-empty and skip
    // this.
    if (posLabels.size() == 0) {
      initPosLabels();
    }
    PageState page = this.dictionary.lookupEntry(word.toLowerCase(), mode);
    if (page != null) {
      String field;
      int i; 
      // Only exact matches count. Looking up "Apples" compares "apples" with the entry's word, so
      // an entry whose word is "apple" is rejected.
      if (!word.toLowerCase().equals(page.word)) {
		return null;
      }
      String content = page.getValue(0);
      // The entry text is split on newlines, giving one tagged field per line.
      String[] lines = new CharTokenizer(content, '\n').toArray();
      for (i = 0; i < lines.length; i++) {
        // The first character of each line is a tag that picks the target field, and the rest of
        // the line is its value. Lines starting with any other character are ignored.
        switch (lines[i].charAt(0)) {
          // Adds a definition line. Both this case and the % case add one item to definitions and
          // one to anchors, so the two lists stay parallel; anchor "0" marks a plain definition
          // and "1" a part-of-speech line.
          case '#': 
          case '\\': {
            page.definitions.addElement(lines[i].substring(1, lines[i].length()));
            page.anchors.addElement("0");
            break;
          }
          // A known abbreviation gets its label appended directly after it; for example "%vt."
          // becomes "vt." followed by that label. Unknown abbreviations are kept unchanged.
          case '%': {
            field = lines[i].substring(1, lines[i].length());
            if (this.posLabels.containsKey(field)) {
              field = field + this.posLabels.get(field);
            }
            page.definitions.addElement(field);
            page.anchors.addElement("1");
            break;
          }
          case '&': {
            // A later & line overwrites an earlier one, so only the last phonetic is kept.
            page.phonetic = lines[i].substring(1, lines[i].length());
            break;
          }
          case '*': 
          case '|': {
            page.forms.addElement(lines[i].substring(1, lines[i].length()));
            break;
          }
          case '+': {
            // This replaces page.word after the match check above, so the returned word can differ
            // from the one looked up.
            page.word = lines[i].substring(1, lines[i].length());
            break;
          }
          case '<': {
            // The text is split on semicolons and each item is appended in order. The > case does
            // the same for texts.
            String[] names = new CharTokenizer(lines[i].substring(1, lines[i].length()), ';').toArray();
            for (int k = 0; k < names.length; ++k) {
              page.names.addElement(names[k]);
            }
            break;
          }
          case '>': {
            String[] texts = new CharTokenizer(lines[i].substring(1, lines[i].length()), ';').toArray();
            for (int j = 0; j < texts.length; ++j) {
              page.texts.addElement(texts[j]);
            }
            break;
          }
          case '{': {
            // Only the exact text "1" sets hasAudio; any other value clears it.
            page.hasAudio = lines[i].substring(1, lines[i].length()).equals("1");
            break;
          }
        }
      }
    }
    return page;
  }

  /**
   * This and the following Storage methods forward to the shared static store, not to per-instance
   * state.
   */
  public void put(String key, Object value) {
    ResourceManager.getStorage().put(key, value);
  }

  public void writeFile(String key, Object value, boolean overwrite) {
    ResourceManager.getStorage().writeFile(key, value, overwrite);
  }

  public byte[] get(String key) {
    return ResourceManager.getStorage().get(key);
  }

  public boolean contains(String key) {
    return ResourceManager.getStorage().contains(key);
  }

  public void remove(String key) {
    ResourceManager.getStorage().remove(key);
  }

  public void load() {
    ResourceManager.getStorage().load();
  }

  /**
   * Saves on the calling thread and returns only after the store's save returns.
   */
  public void flushStorage() {
    ResourceManager.getStorage().save();
  }

  /**
   * Runs the save on a new thread, so the caller does not wait. The caller gets no signal when the
   * save finishes or fails.
   */
  public void save() {
    new Thread(){
      public void run() {
        ResourceManager.getStorage().save();
      }
    }.start();
  }
}
