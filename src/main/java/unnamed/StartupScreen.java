/*
 * Drives the startup canvas, which shows a loading animation with a logo, a scrollable license
 * text with agree and refuse soft keys, or a registration dialog. A background thread moves the
 * loading markers by calling setProgress every 100 ms until running is cleared. setMode chooses
 * what paint draws and how keys act. Entering the finished mode hands the display to App's
 * instance and stops that thread. A progress value of exactly 10000 marks loading as done, so a
 * later switch back to loading finishes at once.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class StartupScreen {

	/**
	 * Pixel offset of the first loading marker from the panel's left edge; the value 10000 instead
	 * signals that loading is complete.
	 */
	private int progress;

	private Display display;

	private int mode = MODE_LOADING;

	private static final int MODE_LOADING = 0;
	private static final int MODE_DISCLAIMER = 1;
	private static final int MODE_REGISTRATION = 2;
	private static final int MODE_FINISHED = 3;

	/**
	 * Wrapped license lines, rebuilt each time the disclaimer mode is entered.
	 */
	private Vector items;

	/**
	 * Index of the first license line drawn at the top of the text area.
	 */
	private int scrollIndex;

	private MIDlet midlet;

	private DialogBox dialog = null;

	private String message = null;

	private String loadingText = "初始化中...";

	private final String registrationText = "星河辞典速学将发送一条短信为您进行注册,请在稍候的短信发送提示中选择\"是\".选择注册将得到更多的免费产品和更好的服务.\n点击\"是\"发送注册短信.(只需常规短信费,不收取任何其他费用)";
	private final String licenseText = "您在本手机上使用《星河辞典》服务需遵从《星河软件最终用户许可协议》的全部条款，《星河软件最终用户许可协议》请详见http://terms.example/a，请在使用《星河辞典》前务必访问上述网站阅读全部条款，并在完全同意《星河软件最终用户许可协议》全部条款的前提下开始安装使用《星河辞典》，如您对《星河软件最终用户许可协议》的任何条款持有异议，请不要安装使用《星河辞典》。选择“同意”表明您已经完全阅读《星河软件最终用户许可协议》并接受其全部条款。选择“拒绝”则本软件会退出，无法安装在您的手机上并运行。";
	private int lineHeight = AppConfig.smallFont.getHeight();

	public static String emptyString = "";

	/**
	 * Loading-panel geometry is recomputed on each loading paint; the animation thread reads
	 * panelWidth for its wrap limit.
	 */
	private int panelHeight, panelWidth, panelY, panelX;

	private boolean progressDone = false;

	private Canvas canvas;

	/**
	 * Volatile because the animation thread polls it while setMode clears it from another thread.
	 */
	public volatile boolean running = true;

	public Painter progressBar;

	/**
	 * Width of the first wrapped license line, used to center the text block; it starts as canvas
	 * width minus 8, the same width used for wrapping.
	 */
	private int textWidth = 0;

	public StartupScreen(MIDlet aMidlet, Display aDisplay) {
		midlet = aMidlet;
		display = aDisplay;
		items = new Vector();

		canvas = new Canvas() {
			private Image logo;

			{
				super.setFullScreenMode(true);
				try {
					// The resource root must be set before the logo path is built from it.
					ResourceManager.resourceRoot = "/";
					logo = Image.createImage(ResourceManager.resourceRoot + "logo.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			public void paint(Graphics g) {
				AppConfig.screenWidth = canvas.getWidth();
				AppConfig.screenHeight = canvas.getHeight();
				g.setColor(0x2b3340);
				g.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
				g.setFont(AppConfig.smallFont);
				if (mode == MODE_DISCLAIMER) {
					g.setColor(0xffffff);
					g.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
					g.setColor(0);
					String title = "使用许可条款";
					GraphicsUtil.drawString(g, title, 0, lineHeight / 2);
					GraphicsUtil.drawString(g, title, 1, lineHeight / 2);
					g.setStrokeStyle(Graphics.DOTTED);
					GraphicsUtil.drawLine(g, 0, (lineHeight * 2) - 5, (240), (lineHeight * 2) - 5);
					// Visible rows are the screen height minus three line heights (title row, rule
					// and soft-key row), capped at the number of lines; for example height 320 and
					// line height 16 give (320-48)/16 = 17 rows.
					int displayLines = items.size() > (AppConfig.screenHeight - lineHeight - (lineHeight * 2)) / lineHeight ? (AppConfig.screenHeight - lineHeight - (lineHeight * 2)) / lineHeight
							: items.size();
					int left = (this.getWidth() - textWidth) / 2;
					for (int i = 0; i < displayLines; i++) {
						GraphicsUtil.drawString(g, (String) items.elementAt(i + scrollIndex), left, lineHeight * (i + 2));
					}

					g.setColor((0));
					g.fillRect(0, this.getHeight() - lineHeight, AppConfig.screenWidth, lineHeight);
					if (progressBar != null) {
						// On screens shorter than 220 pixels the 25-pixel bar is drawn 2 pixels
						// lower.
						if (this.getHeight() < 220) {
							progressBar.draw(g, 0, AppConfig.screenHeight - progressBar.getHeight() + 2);
						}
						else {
							progressBar.draw(g, 0, AppConfig.screenHeight - progressBar.getHeight());
						}
					}
					g.setColor(0xffffff);
					GraphicsUtil.drawString(g, "同意", 0, AppConfig.screenHeight - lineHeight);
					GraphicsUtil.drawString(g, "拒绝", AppConfig.screenWidth - GraphicsUtil.textWidth("拒绝"), AppConfig.screenHeight - lineHeight);
					if (message != null) {
						g.setColor(0x8cadc9);
						GraphicsUtil.drawString(g, "" + message, (AppConfig.screenWidth - GraphicsUtil.textWidth(message)) / 2, AppConfig.screenHeight - lineHeight);
					}
				}
				else {
					g.setColor(0x2b3340);
					g.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
					// For example a 240x320 screen gives a 144x14 panel at x 48 and y 260.
					panelHeight = AppConfig.screenHeight > 300 ? 14 : 12;
					panelWidth = AppConfig.screenWidth > 200 ? 12 * 12 : 35 * 3;
					panelX = (AppConfig.screenWidth - panelWidth) / 2;
					panelY = AppConfig.screenHeight - 60;
					GraphicsUtil.drawImage(g, logo, (AppConfig.screenWidth - logo.getWidth()) / 2, (AppConfig.screenHeight / 3) - 26,
							Graphics.TOP | Graphics.LEFT);
					g.setColor(0x3c4960);
					g.fillRect(panelX, panelY, panelWidth, panelHeight);
					g.setColor(0x1c212a);
					g.drawRect(panelX, panelY, panelWidth, panelHeight);
					g.setColor(0x313b4e);
					g.drawRect(panelX + 1, panelY + 1, panelWidth - 2, panelHeight - 2);
					// The clip keeps the sliding markers inside the panel's two-pixel border.
					g.setClip(panelX + 2, panelY, panelWidth - 4, panelHeight);
					g.setColor(0x92b6d5);
					// Markers are panelHeight-4 wide and spaced panelHeight-2 apart, leaving
					// 2-pixel gaps; with panelHeight 14 they are 10 pixels wide at a 12-pixel
					// pitch.
					int markerWidth = panelHeight - 4, markerY = panelY + 2;
					
					// five square markers sliding along the panel by the current progress offset
					g.fillRect(panelX + 1 + progress, markerY, markerWidth, markerWidth);
					g.fillRect(panelX + 1 + progress + (panelHeight - 2), markerY, markerWidth, markerWidth);
					g.fillRect(panelX + 1 + progress + 2 * (panelHeight - 2), markerY, markerWidth, markerWidth);
					g.fillRect(panelX + 1 + progress + 3 * (panelHeight - 2), markerY, markerWidth, markerWidth);
					g.fillRect(panelX + 1 + progress + 4 * (panelHeight - 2), markerY, markerWidth, markerWidth);

					g.setClip(0, 0, this.getWidth(), this.getHeight());
					g.setColor(0x7a7a7a);
					GraphicsUtil.drawString(g, loadingText, (AppConfig.screenWidth >> 1), panelY + 20, Graphics.HCENTER | Graphics.TOP);
					if (dialog != null) {
						dialog.paint(g);
					}

				}
			}

			public void keyPressed(int keyCode) {
				int key_code = 0;
				try {
					// getGameAction may throw for codes it cannot map, and the raw code is then
					// used as is.
					key_code = getGameAction(keyCode);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					key_code = keyCode;
				}

				// map game actions and vendor soft-key codes to the common key codes
				switch (key_code) {
					case Canvas.UP:
						keyCode = -1;
						break;
					case Canvas.DOWN:
						keyCode = -2;
						break;
					case Canvas.LEFT:
						keyCode = -3;
						break;
					case Canvas.RIGHT:
						keyCode = -4;
						break;
					case Canvas.FIRE:
						keyCode = -5;
						break;
				}
				// Different handsets report soft keys as -21/21 or -22/22, so these are folded
				// into -6 (left) and -7 (right).
				if (keyCode == -21 || keyCode == 21 || keyCode == -6) {
					keyCode = -6;
				}
				else if (keyCode == -22 || keyCode == 22 || keyCode == -7) {
					keyCode = -7;
				}

				if (mode == MODE_DISCLAIMER) {
					// The loading message is painted synchronously first, so it is on screen while
					// StartPage runs.
					if (keyCode == -6 || keyCode == -5) {
						message = "加载中";
						repaintCanvas();
						AppConfig.pendingUrl = GraphicsUtil.generateId(true);
						new StartPage().execute();
						setMode(MODE_FINISHED);
						message = null;
					}
					else if (keyCode == -7) {
						midlet.notifyDestroyed();
					}
					else if (keyCode == -1) {
						if (scrollIndex > 0) {
							scrollIndex--;
						}

					}
					else if (keyCode == -2) {
						// Scrolling stops once the last line sits on the bottom visible row; for
						// example 40 lines with 17 rows allow scrollIndex up to 23.
						if (scrollIndex < items.size() - ((AppConfig.screenHeight - lineHeight - (lineHeight * 2)) / lineHeight)) {
							scrollIndex++;
						}
					}
				}
				else if (mode == MODE_REGISTRATION) {
					// Both soft keys close the dialog and return to loading; only the left one
					// also changes the loading text.
					if (keyCode == -6) {
						loadingText = "程序启动中,请稍候...";

						dialog = null;
						setMode(MODE_LOADING);
					}
					else if (keyCode == -7) {
						dialog = null;
						setMode(MODE_LOADING);
					}
					else if (keyCode == -1) {
						// The dialog exists only in this mode, because entering the registration
						// mode creates it.
						dialog.handleKey(-1);
					}
					else if (keyCode == -2) {
						dialog.handleKey(-2);
					}
				}
				this.repaint();
			}

			public void pointerPressed(int x, int y) {
				handlePointer(x, y);
			}

			// taps on the left or right soft-key area act as the matching soft key
			private void handlePointer(int x, int y) {
				int x1 = x;
				int y1 = y;
				// The left hit box spans the confirm label width plus 5 pixels and the right box
				// spans the cancel label width plus 5, both within the bottom bar height.
				int f1x1 = 0, f1x2 = AppConfig.smallFont.stringWidth("确定") + 5;
				int f1y1 = AppConfig.screenHeight - Layout.bottomBarHeight, f1y2 = AppConfig.screenHeight;
				int f2x2 = AppConfig.screenWidth, f2x1 = f2x2 - (AppConfig.smallFont.stringWidth("取消") + 5);
				int f2y1 = AppConfig.screenHeight - Layout.bottomBarHeight, f2y2 = AppConfig.screenHeight;
				if (x1 >= f1x1 && x1 <= f1x2 && y1 >= f1y1 && y1 <= f1y2) {
					keyPressed(-6);
				}
				else if (x1 >= f2x1 && x1 <= f2x2 && y1 >= f2y1 && y1 <= f2y2) {
					keyPressed(-7);
				}
			}
		};
		// Full-screen mode is set before the size is read, so the stored dimensions cover the
		// whole display.
		canvas.setFullScreenMode(true);
		AppConfig.screenWidth = canvas.getWidth();
		AppConfig.screenHeight = canvas.getHeight();
		textWidth = canvas.getWidth() - 8;
		aDisplay.setCurrent(canvas);

		// Draws a 25-pixel vertical gradient across the screen width, with lines one pixel below
		// the top and at the bottom edge, behind the soft-key labels.
		progressBar = new Painter() {
			public void draw(Graphics g, int x, int y) {
				int cColor1 = 0x4e5e77;
				int cColor2 = 0x262e3d;
				int cTopLineLightColor = 0x738294;
				int cTopLineDarkColor = 0x738294;
				GraphicsUtil.fillGradientVertical(g, x, y, AppConfig.screenWidth, 25, cColor1, cColor2);
				g.setColor(cTopLineLightColor);
				GraphicsUtil.drawLine(g, x, y + 1, x + AppConfig.screenWidth, y + 1);
				g.setColor(cTopLineDarkColor);
				GraphicsUtil.drawLine(g, x, y + 25, x + AppConfig.screenWidth, y + 25);

				return;
			}
		};
		progressBar.setHeight(25);
		progressBar.setWidth(AppConfig.screenWidth);

		new Thread() {
			public int offset = -20;

			public void run() {
				while (running) {
					try {
						sleep(100);
					}
					catch (Exception e) {
					}
					// The offset rises by 15 every 100 ms and is painted before the wrap check;
					// with panelWidth 144 the limit is 124, so 130 is painted once and the next
					// value is -124+15 = -109.
					setProgress((offset = offset + 15));
					int limit = panelWidth - 20;
					if (offset > limit) {
						offset = -limit;
					}
				}
				// Runs once the loop ends, after setMode has cleared running on reaching the
				// finished mode.
				App.getInstance().requestRepaint();
			}
		}.start();
	}

	/**
	 * Increments the stored counter and logs it together with the device info; a non-empty pending
	 * URL goes straight to loading, otherwise the license is shown.
	 */
	public void checkSmsStatus() {
		AppConfig.selectedIndex++;
		Log.mark("99\t" + AppConfig.deviceInfo);
		Log.mark("190\t" + AppConfig.selectedIndex);

		if (AppConfig.pendingUrl != null && AppConfig.pendingUrl.length() != 0) {
			setMode(MODE_LOADING);
			new StartPage().execute();
		}
		else {
			setMode(MODE_DISCLAIMER);
		}
	}

	public void setMode(int aMode) {
		this.mode = aMode;

		if (mode == MODE_DISCLAIMER) {
			// Wraps to screen width minus 8, matching the initial textWidth margin.
			items = GraphicsUtil.wrapText(AppConfig.smallFont, licenseText, AppConfig.screenWidth - 8);
			if (items != null && items.size() > 0) {
				textWidth = GraphicsUtil.textWidth(((String) items.elementAt(0)).toCharArray());
			}
		}
		else if (mode == MODE_REGISTRATION) {
			dialog = new DialogBox();
			dialog.setup("是", "否", "注册提示", registrationText, (byte) 0);
		}
		else if (mode == MODE_FINISHED) {
			display.setCurrent(App.getInstance());
			this.running = false;
			App.getInstance().requestRepaint();
		}
		else if (mode == MODE_LOADING) {
			// If loading already completed, entering loading recurses into the finished mode.
			if (progressDone) {
				setMode(MODE_FINISHED);
			}
		}
		// After such a recursion the mode is already finished, so the app is repainted instead of
		// the startup canvas.
		if (mode != MODE_FINISHED) {
			repaintCanvas();
		} else {
			App.getInstance().requestRepaint();
		}
	}

	private void repaintCanvas() {
		if (canvas != null) {
			canvas.repaint();
			canvas.serviceRepaints();
		}
	}

	/**
	 * Records the marker offset and repaints; 10000 instead marks loading complete.
	 */
	public void setProgress(int progress) {
		this.progress = progress;

		if (this.progress == 10000) {
			progressDone = true;
			// If another mode is showing, finishing waits until setMode switches back to loading;
			// the return also skips the canvas repaint.
			if (mode == MODE_LOADING) {
				setMode(MODE_FINISHED);
			}

			return;
		}
		repaintCanvas();
	}

}
