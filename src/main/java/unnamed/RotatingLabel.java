/*
 * Shows one entry at a time from three parallel '|'-separated lists of texts, links and ids,
 * centred, and underlined when the entry has an id. With more than one entry, each paint counts
 * down holdTicks frames, then slides the text up 2 pixels per paint and, once it has left the
 * clip, switches to a random different entry. While highlighted, the text is held still at
 * scrollPos 0, and a handled key jumps straight to another entry. The three lists must have equal
 * length and numeric ids before computeHeight or paintContent reads them.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class RotatingLabel extends Part implements HeightAware,
		WordHolder, StringCallback, Clickable, TextHolder {

	/* 文本数据 */
	private String textData;

	/* 链接数据 */
	private String linkData;

	/* id数据 */
	private String idData;

	/**
	 * Index-aligned: element i of texts, links and ids together describe one entry.
	 */
	private Vector texts;
	private Vector links;
	private Vector ids;
	private String currentText;
	private String currentLink;
	/**
	 * -1 means the entry has no id: setCurrentIndex then disables the style, and no underline is
	 * drawn.
	 */
	private int currentIndex;

	/* 停顿时间 */
	private final int holdTicks;

	/* 距离下一次移动的时间 */
	private int ticksLeft;

	/* 关键词距离开始处的偏移 */
	public int scrollPos;

	public RotatingLabel() {
		this.textData = "";
		this.linkData = "";
		this.idData = "";
		this.texts = new Vector(1);
		this.links = new Vector(1);
		this.ids = new Vector(1);
		this.currentText = "";
		this.currentLink = "";
		this.currentIndex = -1;
		this.holdTicks = 30;
		this.ticksLeft = this.holdTicks;
		this.scrollPos = 0;
		// Here height holds the horizontal size and width the vertical one, matching
		// ScrollableList, which advances x by getHeight() and y by width.
		this.height = AppConfig.screenWidth;
		this.width = AppConfig.smallFont.getHeight() - 10;
		this.persistent = true;
	}

	public void paintContent(Graphics g) {
		try {
			// posX is reused to hold the on-screen top (anchor minus the list's offsetY minus 6),
			// which all drawing below uses.
			int x = this.posY;
			int y = this.anchor - this.offsetY - 6;
			this.layer = x;
			this.posX = y;
			if ((y += 2) < ElementFactory.contentRoot.anchor) {
				y = ElementFactory.contentRoot.anchor;
			}
			// 获得x坐标
			x += (AppConfig.screenWidth - AppConfig.smallFont
					.stringWidth(getCurrentText())) / 2;
			//裁剪区域
			g.setClip(0, y, AppConfig.screenWidth, AppConfig.smallFont
					.getHeight() + 4);
			g.setFont(AppConfig.smallFont);
			//填充背景
			g.setColor(this.style.bgColor);
			// x has already been shifted by half the free space, which centres the text: a screen
			// 240 wide and text 100 wide give x += 70.
			g.fillRect(x, this.posX, AppConfig.smallFont
					.stringWidth(getCurrentText()), AppConfig.smallFont
					.getHeight());
			if (this.highlighted) {
				this.scrollPos = 0;
				//选中时以蓝色填充
				g.setColor(255);
				g.fillRect(x, this.posX, AppConfig.smallFont
						.stringWidth(getCurrentText()), AppConfig.smallFont
						.getHeight()
						+ 4);
				g.setColor(16777215);
			} else {
				g.setColor(this.style.color);
			}
			
			GraphicsUtil.drawString(g,getCurrentText(), x, this.posX + this.scrollPos + 4);

			if (getCurrentIndex() != -1) {
				GraphicsUtil.drawLine(g, x, this.posX + AppConfig.smallFont.getHeight()
						+ this.scrollPos + 4, x + AppConfig.smallFont
						.stringWidth(getCurrentText()), this.posX + AppConfig.smallFont.getHeight()
						+ this.scrollPos + 4);
			}
			
			// Once the countdown has started, each paint marks the label dirty so painting
			// continues until the next entry appears.
			if (this.ticksLeft != this.holdTicks) {
				this.dirty = true;
			}
			//如果当前文本组的长度为1，则直接在当前节点显示文本
			if (this.texts.size() == 1) {
				this.scrollPos = 0;
				this.ticksLeft = this.holdTicks;
				//获得第一项
				int i = 0;
				String text = (String) this.texts.elementAt(i);
				// A non-numeric id throws NumberFormatException. The catch at the end only prints
				// it, so the rest of this paint is skipped.
				int id = Integer.parseInt((String) this.ids.elementAt(i));
				String url = (String) this.links.elementAt(i);
				setCurrentText(text);
				setCurrentIndex(id);
				setCurrentLink(url);
				this.index = id;
			} else if (this.texts.size() > 1) {
				this.ticksLeft -= 1;
				if ((this.ticksLeft <= 0) && (!this.highlighted)) {
					this.scrollPos -= 2;
					//如果移出范围，重新取随机的一项
					if (this.scrollPos < -(AppConfig.smallFont.getHeight() + 5)) {
						// Reached once scrollPos passes -(font height + 5): with a 16-pixel font
						// that is -22, after 11 moves of 2 pixels.
						Random randomGenerator = new Random(System
								.currentTimeMillis());
						this.scrollPos = 0;
						this.ticksLeft = this.holdTicks;
						
						int i;
						// Rerolls until the index differs from the current text's position.
						// Math.abs of the remainder stays within 0..size-1, and a current text not
						// in the list (indexOf -1) accepts the first roll.
						for (i = Math.abs(randomGenerator.nextInt()
								% this.texts.size()); i == this.texts
								.indexOf(getCurrentText()); i = Math
								.abs(randomGenerator.nextInt()
										% this.texts.size()))
							;
						String k = (String) this.texts.elementAt(i);
						int id = Integer.parseInt((String) this.ids.elementAt(i));
						String url = (String) this.links.elementAt(i);
						setCurrentText(k);
						setCurrentIndex(id);
						setCurrentLink(url);
						this.index = id;
					}
				}
			}
			
			//恢复根区域绘制区域.
			g.setClip(ElementFactory.contentRoot.posY,
					ElementFactory.contentRoot.anchor, AppConfig.screenWidth,
					ElementFactory.contentRoot.getWidth());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean processKey(int keyCode) {
		// Acts only while highlighted and with at least two entries; the key is then consumed.
		// Otherwise, returning false lets the caller handle it.
		if ((this.highlighted) && ((keyCode == -3) || (keyCode == -4))
				&& this.texts.size() > 1) {
			Random randomGenerator = new Random(System.currentTimeMillis());
			this.scrollPos = 0;
			this.ticksLeft = this.holdTicks;
			int i;
			for (i = Math.abs(randomGenerator.nextInt()
					% this.texts.size()); i == this.texts
					.indexOf(getCurrentText()); i = Math.abs(randomGenerator
					.nextInt() % this.texts.size()))
				;
			String k = (String) this.texts.elementAt(i);
			int id = Integer.parseInt((String) this.ids.elementAt(i));
			String url = (String) this.links.elementAt(i);
			setCurrentText(k);
			setCurrentIndex(id);
			setCurrentLink(url);
			this.index = id;

			return true;
		}

		return false;
	}

	public void setCurrentLink(String url) {
		this.currentLink = url;
	}

	public String getCurrentLink() {
		return this.currentLink;
	}

	public int getCurrentIndex() {
		return this.currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		if (this.currentIndex == -1)
			this.style.disabled = true;
		else
			this.style.disabled = false;
	}

	public void setCurrentText(String text) {
		this.currentText = text;
	}

	public String getCurrentText() {
		return this.currentText;
	}

	public void setTextData(String textData) {
		this.textData = textData;
		this.texts = TextUtils.splitString(this.textData, '|');
	}

	public void setLinkData(String linkData) {
		this.linkData = linkData;
		this.links = TextUtils.splitString(this.linkData, '|');
	}

	public void setIdData(String idData) {
		this.idData = idData;
		this.ids = TextUtils.splitString(this.idData, '|');
	}

	public void computeHeight() {
		if (this.texts.size() <= 0) {
			return;
		}
		// ScrollableList calls this on every layout pass, so each relayout returns the label to
		// its first entry. An empty list leaves everything unchanged.
		String k = (String) this.texts.elementAt(0);
		int id = Integer.parseInt((String) this.ids.elementAt(0));
		String url = (String) this.links.elementAt(0);
		setCurrentText(k);
		setCurrentIndex(id);
		setCurrentLink(url);
		this.index = id;
		this.width = (AppConfig.fontHeight + 6);
	}

	public String getWord() {
		return getCurrentLink();
	}

	public void setWord(String s) {
		setCurrentLink(s);
	}

	public void accept(String s) {
		setCurrentLink(s);
	}

	public void setAudioUrl(String link) {
		setCurrentLink(link);
	}

	public void setParse(boolean b) {
	}

	public String getValue() {
		return getCurrentLink();
	}

	public String getLabel() {
		return getCurrentText();
	}

	public void setLabel(String label) {
		setCurrentText(label);
	}

	public int getIndex() {
		return this.index;
	}
}
