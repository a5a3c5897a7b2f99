/*
 * Draws one history entry as a small bullet, a truncated word and a delete icon, and lets keys or
 * taps choose between two targets: the word (index 0) and the delete icon (index 1). paintContent
 * records the bounds of both targets in buttonRects each time it draws, and onTap tests taps
 * against those bounds, so taps match where the item was last painted. Confirming the word posts a
 * LinkCommand carrying content. Confirming the icon opens a dialog that runs a CollectTask built
 * from deleteArg and this item.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * User history item bar.
 *
 * Shows the history word at the left, with a delete icon button that
 * asks to delete the item when pressed.
 *
 */
public class HistoryItemBar extends ContentItem implements Account, HeightAware, WordHolder, StringCallback, Clickable,
		TextHolder, InteractiveItem {
	public String content = "";

	public String deleteArg = "";

	public String tag = "";

	public String label = "";

	public String subtitle2 = "";

	/** Delete icon. */
	public Widget deleteIcon = null;

	public Widget deleteFocusIcon = null;

	public String displayText = "";

	public int textColor = 255;

	/**
	 * The focused target: 0 is the word and 1 is the delete icon. processKey keeps it within 0..1.
	 */
	public int selectedIndex = 0;

	/**
	 * Slot 0 holds the word's bounds and slot 1 the delete icon's; paintContent rewrites both on
	 * every paint.
	 */
	public HitRect[] buttonRects = new HitRect[2];

	/**
	 * Create the item.
	 *
	 * Loads the delete button icon.
	 */
	public HistoryItemBar() {
		// Each pass creates both rectangles, so both slots hold a HitRect before any paint or tap
		// uses them.
		for (int i = 0; i < buttonRects.length; i++) {
			buttonRects[0] = new HitRect();
			buttonRects[1] = new HitRect();

		}

		deleteIcon = (Widget) App.getInstance().getData("/res/icons/del.png");
		deleteFocusIcon = (Widget) App.getInstance().getData("/res/icons/delfocus.png");
	}

	/**
	 * Renders the history item - the background, item text and delete icon.
	 *
	 * @param g
	 *            Graphics to render to.
	 */
	public void paintContent(Graphics g) {
		int x = posY + offsetX;
		int y = anchor - offsetY;
		g.setFont(AppConfig.smallFont);

		g.setColor(style.bgColor);
		g.fillRect(x, y, AppConfig.screenWidth, AppConfig.fontHeight * 2);

		// Leaves room for twice the icon's width so the icon drawn after the text fits; e.g. a 240
		// wide screen and a 16 wide icon leave 208 pixels for the text.
		String text = TextUtils.truncateText(AppConfig.smallFont, displayText, AppConfig.screenWidth
				- (2 * deleteIcon.width));
		int textWidth = GraphicsUtil.textWidth(text);

		// The palettes are indexed by listMode - 1, so listMode is expected to start at 1.
		g.setColor(AppConfig.stylePalette43[AppConfig.listMode - 1]);
		g.fillRect(x, y + (AppConfig.fontHeight / 2), 2, 2);
		x += 6;

		if (highlighted) {
			// With the word focused, the word gets a filled background and the plain delete icon
			// is drawn. With the icon focused, only the focus variant of the icon is drawn.
			if (selectedIndex == 0) {
				g.setColor(AppConfig.stylePalette02[AppConfig.listMode - 1]);
				g.fillRect(x, y, textWidth, AppConfig.fontHeight);
				deleteIcon.draw(g, x + textWidth + 4, y + ((AppConfig.fontHeight - deleteIcon.height) / 2));
			} else {
				deleteFocusIcon.draw(g, x + textWidth + 4, y + ((AppConfig.fontHeight - deleteIcon.height) / 2));
			}

		}

		g.setColor(style.color);

		if (highlighted && selectedIndex == 0) {
			g.setColor(0xFFFFFF);
		}
		GraphicsUtil.drawString(g, text + "　", x, y);
		if (!style.noUnderline) {
			g.drawLine(x, y + AppConfig.fontHeight, x + textWidth, y + AppConfig.fontHeight);
		}

		// The icon's box starts 4 pixels past the text, matching where the icon was drawn above.
		buttonRects[0].x = x;
		buttonRects[0].y = y;
		buttonRects[0].width = textWidth;
		buttonRects[0].height = AppConfig.fontHeight;

		buttonRects[1].x = x + textWidth + 4;
		buttonRects[1].y = y;
		buttonRects[1].width = deleteIcon.width;
		buttonRects[1].height = deleteIcon.height;
	}

	/**
	 * Acts on the focused target and returns true when it did something; processKey returns this
	 * value to its caller.
	 */
	private boolean onConfirm() {
		if (selectedIndex == 0) {
			LinkCommand command = new LinkCommand(1, content);
			EventBus.getInstance().post(command);
			return true;
		} else if (selectedIndex == 1) {
			CollectTask task = new CollectTask(deleteArg, this);
			MessageDialog dialog = new MessageDialog(0, "确定", "取消", "系统消息", "确认删除该收藏？", (byte) 0, task, null);
			App.getInstance().showDialog(dialog);
			return true;
		}
		return false;
	}

	/**
	 * Moves the focus between the word and the delete icon; select confirms
	 * the focused one.
	 */
	public boolean processKey(int keyCode) {
		if (keyCode == 98) {
			// Returns true only when the focus actually moved; at either end it clamps the index
			// and returns false, leaving the key to the caller.
			if (selectedIndex < 1) {
				selectedIndex++;
				return true;
			}
			selectedIndex = 1;
			return false;

		} else if (keyCode == 97) {
			if (selectedIndex > 0) {
				selectedIndex--;
				return true;
			}
			selectedIndex = 0;
			return false;

		} else if (keyCode == -5) {
			return onConfirm();
		}
		return false;
	}

	/**
	 * Computes the height of the item from the font height.
	 */
	public void computeHeight() {
		// Only width is set, to one font height plus 6, although paintContent fills two font
		// heights of background.
		width = AppConfig.fontHeight + 6;
	}

	public void setContentAndDeleteArg(String content, String deleteArg) {
		this.content = content;
		this.deleteArg = deleteArg;

	}

	/**
	 * Set the text colour of the item.
	 *
	 * @param textColor
	 *            Text colour.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * The body becomes both the drawn text and the value returned by getLabel.
	 */
	public void setBody(String body) {
		displayText = body;
		setLabel(body);
	}

	public String getWord() {
		return content;
	}

	public void setWord(String word) {
		this.content = word;
	}

	public void accept(String string) {
		tag = string;
	}

	public void setAudioUrl(String hint) {
		label = hint;
	}

	/**
	 * Returns what setAudioUrl stored, not the word or the label.
	 */
	public String getValue() {
		return label;
	}

	public void setParse(boolean parse) {
	}

	public void setLabel(String label) {
		this.subtitle2 = label;
	}

	public String getLabel() {
		return subtitle2;
	}

	/**
	 * A tap on the already focused target of a highlighted item confirms it; any other tap only
	 * moves the focus, so acting on an unfocused target takes two taps.
	 */
	public void onTap(int x, int y) {
		for (int i2 = 0; i2 < buttonRects.length; i2++) {
			if (buttonRects[i2].contains(x, y)) {
				if (selectedIndex == i2 && highlighted) {
					onConfirm();
				} else {
					selectedIndex = i2;
				}
			}
		}
	}

	public void onEvent(Event event) throws Exception {
	}
}
