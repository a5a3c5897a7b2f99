/*
 * A city picker field that draws the current prompt in a bordered box with a drop-down arrow. When
 * key code -5 arrives, it passes its DisplayCommand task to the navigator returned by
 * EventBus.getInstance(). paintContent draws only while state is 0, and drawCityField records the
 * drawn box origin in layer and posX. In this class, height is used as the horizontal size and
 * width as the vertical size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class CityPickerItem extends Part implements HeightAware {
	private final byte layoutMode = 0;
	private final byte borderMode = 1;
	private City cityModel = new City();
	private String prompt = "请选择城市";
	private byte state = 0;
	private Task action = new DisplayCommand(this);
	private final Navigator navigator;

	public CityPickerItem() {
		navigator = EventBus.getInstance();
	}

	public CityPickerItem(City model) {
		navigator = EventBus.getInstance();
		// The box spans half the screen horizontally and one small-font line vertically;
		// drawCityField later uses height to place the arrow.
		this.height = AppConfig.screenWidth / 2;
		this.width = AppConfig.smallFont.getHeight();
		// Concatenating with "" turns a null name into the text "null" rather than leaving the
		// prompt null.
		prompt = "" + model.getName();
		cityModel = model;
	}

	public String getFieldName() {
		return cityModel.name;
	}

	public void setPrompt(String text) {
		this.prompt = text;
	}

	public String getPrompt() {
		return this.prompt;
	}

	public City getCity() {
		return cityModel;
	}

	public void paintContent(Graphics g) {
		switch (state) {
		case 0:
			drawCityField(g);
			break;
		default:
			break;
		}
	}

	/**
	 * The top and left edges are drawn in the darker colour and the bottom and right edges in the
	 * lighter one, giving a sunken look.
	 */
	public void drawBorder(Graphics g, int x, int y, int width, int height) {
		g.setColor(0x5C697D);
		GraphicsUtil.drawLine(g, x, y, x + width, y);
		g.setColor(0xB4C0D4);
		GraphicsUtil.drawLine(g, x, y + height, x + width, y + height);
		g.setColor(0x5C697D);
		GraphicsUtil.drawLine(g, x, y, x, y + height);
		g.setColor(0xB4C0D4);
		GraphicsUtil.drawLine(g, x + width, y, x + width, y + height);
	}

	private void drawCityField(Graphics g) {

		// posY serves as the x origin, and anchor minus offsetY gives the scrolled y origin.
		int xStart = this.posY;
		int yStart = this.anchor - this.offsetY;
		int indent = 2;
		// With style anchor 22 the box is pushed toward the right edge: a screen width of 240,
		// height of 120 and indent of 2 give x = 240 - 120 - 6 = 114.
		if (style.anchor == 22) {
			xStart = AppConfig.screenWidth - this.height - 3 * indent;
		}

		g.setColor(0x5C697D);
		// When highlighted, the box gets a filled background plus two outlines, the outer one
		// grown by indent on each side.
		if (this.highlighted) {
			g.setColor(0xDBE8FF);
			g.fillRect(xStart + indent / 2, yStart + indent / 2,
					AppConfig.screenWidth >> 1, 20);
			g.setColor(0x185AC8);
			g.drawRect(xStart, yStart, AppConfig.screenWidth >> 1, 20);
			g.drawRect(xStart - indent / 2, yStart - indent / 2,
					(AppConfig.screenWidth >> 1) + indent, 20 + indent);
		} else {

			drawBorder(g, xStart, yStart, AppConfig.screenWidth >> 1, 20);
		}
		this.layer = xStart;
		this.posX = yStart;
		g.setColor(this.zOrder);

		g.setFont(AppConfig.smallFont);
		GraphicsUtil.drawString(g, prompt, xStart + indent * 2, yStart);

		// The arrow's origin sits 8 px below the box top and height - 15 px right of the box
		// start.
		yStart += 8;
		xStart += this.height - 15;

		// drop-down arrow
		g.setColor(0xBBCCDA);
		g.fillRect(xStart - 4, yStart - 6, 18, 17);
		g.setColor(0x5C697D);
		GraphicsUtil.drawLine(g, xStart, yStart, xStart + 10, yStart);
		GraphicsUtil.drawLine(g, xStart + 5, yStart, xStart + 5, yStart + 5);

		// The fan of lines from both top corners to points 1 to 5 px below the centre fills the
		// downward triangle.
		GraphicsUtil.drawLine(g, xStart, yStart, xStart + 5, yStart + 5);
		GraphicsUtil.drawLine(g, xStart + 10, yStart, xStart + 5, yStart + 5);

		GraphicsUtil.drawLine(g, xStart + 10, yStart, xStart + 5, yStart + 4);
		GraphicsUtil.drawLine(g, xStart, yStart, xStart + 5, yStart + 4);
		GraphicsUtil.drawLine(g, xStart + 10, yStart, xStart + 5, yStart + 3);
		GraphicsUtil.drawLine(g, xStart, yStart, xStart + 5, yStart + 3);
		GraphicsUtil.drawLine(g, xStart + 10, yStart, xStart + 5, yStart + 2);
		GraphicsUtil.drawLine(g, xStart, yStart, xStart + 5, yStart + 2);
		GraphicsUtil.drawLine(g, xStart + 10, yStart, xStart + 5, yStart + 1);
		GraphicsUtil.drawLine(g, xStart, yStart, xStart + 5, yStart + 1);
	}

	public boolean processKey(int key) {

		switch (key) {
		// Returning true marks the key as consumed; any other key returns false so the caller can
		// handle it.
		case -5:
			navigator.show(getAction());
			return true;
		}

		return false;
	}

	public Task getAction() {
		return action;
	}

	/**
	 * Recomputes the vertical size as the font height plus 5 px of padding.
	 */
	public void computeHeight() {
		width = AppConfig.smallFont.getHeight() + 5;
	}
}
