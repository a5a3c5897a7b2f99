/*
 * Shows a titled choice: a wrapped title beside an optional icon, then option names laid out in a
 * row or a column, one of which the arrow keys focus. setTitleWithIcon fills the title lines, and
 * setOptions fills three parallel option arrays from '|'-separated strings. computeHeight sizes
 * the item from the number of lines and options, and the getters return the focused option's name
 * or hint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class OptionItem extends Part implements HeightAware, WordHolder, StringCallback, Clickable, TextHolder {

	public static int MODE_ROW = 0;

	public static int MODE_COLUMN = 1;

	private int layoutMode = MODE_ROW;

	private int selectedOption = 0;

	/**
	 * Starts as an ImageItem with no image, so drawing and getWidth work before any icon is set.
	 */
	public Widget icon = new ImageItem(null);

	public String title = "";

	public String optionNames = "";

	/**
	 * optionValues, optionTypeBytes and optionSubtitles are indexed by option. The single slot
	 * each starts with keeps the getters in bounds before setOptions runs.
	 */
	public String optionValues[] = new String[1];

	public String optionTypes = "";

	public byte optionTypeBytes[] = new byte[1];

	public String optionHints = "";

	public String optionSubtitles[] = new String[1];

	public Vector lines = new Vector(1);

	public OptionItem() {
		height = AppConfig.screenWidth;
		width = lines.size() * AppConfig.fontHeight + 40;
	}

	public void setTitleWithIcon(String title, String icon) {
		this.title = title;
		// The title wraps within the screen width less 10; with an icon, within the screen width
		// less the icon's width and 50 more.
		int width = AppConfig.screenWidth - 10;
		if (icon != null && icon.length() > 0) {
			this.icon = AppController.getInstance().getDrawable(AppConfig.resolveUrl(icon));
			width = AppConfig.screenWidth - this.icon.getWidth() - 50;
		}
		this.lines = TextUtil.wrapText(AppConfig.smallFont, this.title, width);
	}

	public void setOptions(String options, String types, String hints, int mode) {
		layoutMode = mode;
		optionNames = options;
		optionTypes = types;
		optionHints = hints;
		// The option count sets the size of the value and subtitle arrays. A type that does not
		// parse as a byte is logged and left at 0, and a missing hint becomes an empty string.
		Vector v = TextUtil.split("" + options, '|');
		Vector v1 = TextUtil.split(optionTypes, '|');
		Vector v2 = TextUtil.split(optionHints, '|');
		optionValues = new String[v.size()];
		optionTypeBytes = new byte[v1.size()];
		optionSubtitles = new String[v.size()];

		for (int i = 0; i < optionValues.length; i++) {
			optionValues[i] = (String) v.elementAt(i);
			try {
				optionTypeBytes[i] = Byte.parseByte((String) v1.elementAt(i));
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			optionSubtitles[i] = i < v2.size() ? (String) v2.elementAt(i) : "";
		}
	}

	public void paintContent(Graphics g) {
		int x = posY;
		int y = anchor - offsetY;

		layer = posY;
		posX = anchor;

		icon.draw(g, x, y);
		g.setFont(style.font);
		g.setColor(0x000000);
		for (int i = 0; i < lines.size(); i++) {
			GraphicsUtil.drawString(g, (String) lines.elementAt(i), x + icon.getWidth() + 4, y);
			y += AppConfig.fontHeight;
		}
		int xx;
		// Each option's width is padded by 4. Row mode moves x by that width; column mode moves y
		// down one font height per option.
		for (int i = 0; i < optionValues.length; i++) {
			int w = GraphicsUtil.textWidth(optionValues[i], AppConfig.smallFont);
			w += 4;

			xx = x + icon.getWidth() + 4;
			if (selectedOption == i && highlighted) {
				g.setColor(0x0000FF);
				g.fillRect(xx - 2, y, w, AppConfig.fontHeight);
				g.setColor(0xFFFFFF);
			} else {
				g.setColor(style.color);
			}

			GraphicsUtil.drawString(g, optionValues[i], xx, y);

			if (layoutMode == MODE_ROW) {
				x += w;
			} else {
				y += AppConfig.fontHeight;
			}

		}
	}

	/**
	 * Keys -1 and -2 move the focus back and forward. The method returns false at either end or
	 * for any other key, so the caller can handle the key.
	 */
	public boolean processKey(int keyCode) {
		if (keyCode == -1) {
			if (selectedOption > 0) {
				selectedOption--;
			} else {
				return false;
			}
			return true;
		} else if (keyCode == -2) {
			if (selectedOption < optionValues.length - 1) {
				selectedOption++;
			} else {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Row mode reserves one line for all options, column mode one line per option; e.g. 2 title
	 * lines, 3 options and a 16 pixel font give 52 in row mode and 84 in column mode.
	 */
	public void computeHeight() {
		height = AppConfig.screenWidth;
		if (layoutMode == MODE_ROW) {
			width = lines.size() * AppConfig.fontHeight + AppConfig.fontHeight + 4;
		} else {
			width = lines.size() * AppConfig.fontHeight + optionValues.length * AppConfig.fontHeight + 4;
		}
	}

	/**
	 * Returns the hint of the focused option, not its name; getLabel returns the name.
	 */
	public String getWord() {
		return optionSubtitles[selectedOption];
	}

	public void setWord(String word) {

	}

	public void accept(String options) {

	}

	public void setAudioUrl(String label) {

	}

	public String getValue() {
		return optionSubtitles[selectedOption];
	}

	public void setParse(boolean b) {

	}

	public void setLabel(String label) {

	}

	public String getLabel() {
		return optionValues[selectedOption];
	}

}
