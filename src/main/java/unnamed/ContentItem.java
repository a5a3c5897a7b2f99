/*
 * Draws one list row of title, body and optional icon, choosing the layout from style.mode, and
 * reports its row size through computeHeight. computeHeight re-wraps title and body into
 * titleLines and bodyLines and stores the row height in width; the four paint methods read those
 * lists, recompute iconOffset, and write the drawn origin into layer and posX. setIconName has to
 * run before computeHeight or any paint, because icon starts null and both read its size. Text set
 * later through setTitle, setBody or setLabel shows in wrapped form only after the next
 * computeHeight.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 列表条目组件，由 style.mode 选择实际的绘制布局。
 */
public class ContentItem extends Part implements HeightAware, WordHolder, StringCallback, Clickable, TextHolder {

    public String subtitle = null;

    /**
     * Filled by accept, the StringCallback entry point.
     */
    public String summary = null;

    /**
     * Written by setAudioUrl and returned by getValue.
     */
    public String extra = null;

    /** 主标题 */
    private String title = "标题";

    /** 正文 */
    private String body = "内容";
    
    /**
     * Stays null until setIconName runs; every layout and computeHeight call its getWidth or
     * getHeight.
     */
    private Widget icon = null;

    /** title / body 在未选中状态下的颜色 */
    private int normalTitleColor = 0xffffff;
    private int normalBodyColor = 0x808080;

    /** title / body 在选中状态下的颜色 */
    private int selectedTitleColor = 0x000000;
    /**
     * Graphics.setColor ignores the high byte, so -1 draws as 0xFFFFFF until a caller sets another
     * value.
     */
    private int selectedBodyColor = -1;

    /** 文字相对条目左边界的偏移量（为图标预留的宽度） */
    private int iconOffset = 40;
    
    private Task owner = null;
    /**
     * Highlight background; each layout casts it to Painter to resize it to the full screen width
     * and the row height before drawing.
     */
    private Widget chooseBox =
        AppController.getInstance().getDrawable("recitechoose");

    /**
     * Defaults to empty so the check in paintContent can call equals on it without a null test.
     */
    private String nextPageUrl = "";

    /**
     * 标题是否加粗显示（右移 1px 再绘制一次）。
     */
    public boolean emboldened = false;

    /** 图标资源名，为空时不绘制图标 */
    private String iconName = "";
    private AppController iconFactory = AppController.getInstance();

    private String hint = null;

    /**
     * 选中、没有前一条目且 nextPageUrl 非空时，首次绘制后被清除。
     */
    public boolean pendingFirstDraw = true;

    /** title/body 文本对应的宽度换行结果。 */
    private Vector titleLines = new Vector(1);
    private Vector bodyLines = new Vector(1);

    public static int lightBlueColor = 8240358;
    public static int blueColor = 3639245;
    public static int darkBlueColor = 545924;

    public int getSelectedBodyColor() {
        return selectedBodyColor;
    }

    public void setSelectedBodyColor(int selectedBodyColor) {
        this.selectedBodyColor = selectedBodyColor;
    }

    public int getSelectedTitleColor() {
        return selectedTitleColor;
    }

    public void setSelectedTitleColor(int selectedTitleColor) {
        this.selectedTitleColor = selectedTitleColor;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public void setNormalBodyColor(int normalBodyColor) {
        this.normalBodyColor = normalBodyColor;
    }

    /**
     * height gets the screen width and width gets two small-font lines plus 5, which is the
     * row-height slot that computeHeight later overwrites. The wrap here assumes the fixed
     * 40-pixel iconOffset, while computeHeight wraps to screenWidth minus the icon width minus 20.
     */
    public ContentItem() {
		height = AppConfig.screenWidth;
		width = AppConfig.smallFont.getHeight() * 2 + 5 ;
        titleLines = TextUtils.wrapText(title.toCharArray(), AppConfig.screenWidth - iconOffset);
        bodyLines = TextUtils.wrapText(body.toCharArray(), AppConfig.screenWidth - iconOffset);
	}

	public void setTitle(String title) {
        // Concatenation turns a null argument into the text "null" rather than storing null.
        this.title = "" + title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setNormalTitleColor(int normalTitleColor) {
        this.normalTitleColor = normalTitleColor;
    }

    public String getTitle() {
        return title;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
        // An empty name still gets an ImageItem(null) placeholder, so the size calls in the
        // layouts have an object to use. Any other name is passed through AppConfig.resolveUrl
        // before the factory looks it up.
        this.icon = iconName.equals("") ? new ImageItem(null) : iconFactory.getDrawable(AppConfig.resolveUrl(this.iconName));
    }

    /**
     * 样式 1：图标 + 两行文字（标题一行，其余标题与正文截断成第二行）。
     */
    private void paintTwoLine(Graphics graphics) {
        // The text column starts 5 pixels right of posY plus offsetX. The drawn x and y are saved
        // into layer and posX on every paint.
        int x = posY + offsetX + 5;
        int y = anchor - offsetY;
        layer = x;
        posX = y;
        // Recomputed on each paint: 0 with no icon, otherwise the icon width, so text starts 10
        // pixels past the icon.
        iconOffset = iconName.equals("") ? 0 : icon.getWidth();
        // The box is as tall as the larger of the icon and two lines plus 6. With a 16-pixel font
        // and a 40-pixel icon: max(40, 38) = 40, drawn from y - 3.
        if (titleLines.size() > 0 && bodyLines.size() > 0 && highlighted) {
            int iconHeight = icon.getHeight();
            int textHeight = AppConfig.smallFont.getHeight() * 2 + 6;
            int boxHeight = iconHeight > textHeight ? iconHeight : textHeight;
            ((Painter) chooseBox).setWidth(AppConfig.screenWidth);
            ((Painter) chooseBox).setHeight(boxHeight);
            chooseBox.draw(graphics, 0, y - 3);
        }
        if (!iconName.equals("")) {
            int textHeight = AppConfig.smallFont.getHeight() * 2 + 5;
            // Shift binds looser than minus, so this is (textHeight - iconHeight) / 2. With font
            // 16 and icon 30: (37 - 30) >> 1 = 3, minus 5, so the icon top sits at y - 2.
            icon.draw(graphics, x, y + (textHeight - icon.getHeight() >> 1) - 5);
        }
        if (titleLines.size() > 0) {
            graphics.setFont(AppConfig.smallFont);
            if (highlighted) {
                graphics.setColor(getSelectedTitleColor());
            } else {
                graphics.setColor(normalTitleColor);
            }
            // A title that fits on one line is drawn whole; the body, cut to one line, goes on the
            // second line at y + fontHeight - 1.
            if (titleLines.size() == 1) {
                GraphicsUtil.drawString(graphics, title, x + iconOffset + 10, y);
                if (emboldened) {
                    // Bold is imitated by drawing the same text again 1 pixel to the right.
                    GraphicsUtil.drawString(graphics, title, x + iconOffset + 11, y);
                }
                if (highlighted) {
                    graphics.setColor(getSelectedBodyColor());
                } else {
                    graphics.setColor(normalBodyColor);
                }
                GraphicsUtil.drawString(graphics,
                        TextUtils.truncateText(AppConfig.smallFont, body,
                                AppConfig.screenWidth - icon.getWidth() - AppConfig.smallFont.stringWidth("哈")),
                        x + iconOffset + 10, y + AppConfig.smallFont.getHeight() - 1);
            } else {
                // A wrapped title keeps its first line on row one. All its later lines are joined
                // with the body and cut into a single second row, e.g. lines "AB","CD","EF" plus
                // body "xyz" give "CDEFxyz" before truncation.
                String firstLine = (String) titleLines.elementAt(0);
                GraphicsUtil.drawString(graphics, firstLine, x + iconOffset + 10, y);
                if (emboldened) {
                    GraphicsUtil.drawString(graphics, firstLine, x + iconOffset + 11, y);
                }
                if (highlighted) {
                    graphics.setColor(getSelectedBodyColor());
                } else {
                    graphics.setColor(normalBodyColor);
                }
                String restOfTitle = "";
                for (int line = 1; line < titleLines.size(); line++) {
                    String part = (String) titleLines.elementAt(line);
                    restOfTitle = restOfTitle + part;
                }
                String combined = restOfTitle + body;
                String clipped = TextUtils.truncateText(AppConfig.smallFont, combined,
                        AppConfig.screenWidth - icon.getWidth() - AppConfig.smallFont.stringWidth("哈"));
                GraphicsUtil.drawString(graphics, clipped, x + iconOffset + 10, y + AppConfig.smallFont.getHeight() - 1);
                if (emboldened) {
                    GraphicsUtil.drawString(graphics, clipped, x + iconOffset + 11,
                            y + AppConfig.smallFont.getHeight() - 1);
                }
            }
        }
    }

    /**
     * 样式 0：标题逐行绘制，选中时再逐行绘制正文。
     */
    private void paintMultiLine(Graphics graphics) {
        int x = posY + offsetX + 5;
        int y = anchor - offsetY;
        layer = x;
        posX = y;
        // This layout leaves a 2-pixel gap after the icon on top of the 10-pixel text indent.
        iconOffset = iconName.equals("") ? 0 : icon.getWidth() + 2;
        if (highlighted) {
            int iconHeight = icon.getHeight();
            // Each title and body line counts fontHeight + 5 here. With 2 title lines, 3 body
            // lines and font 16: 42 + 63 = 105, unless the icon is taller.
            int titleHeight = titleLines.size() * (AppConfig.smallFont.getHeight() + 5);
            int bodyHeight = bodyLines.size() * (AppConfig.smallFont.getHeight() + 5);
            int boxHeight = iconHeight > titleHeight + bodyHeight ? iconHeight : titleHeight + bodyHeight;
            ((Painter) chooseBox).setWidth(AppConfig.screenWidth);
            ((Painter) chooseBox).setHeight(boxHeight);
            chooseBox.draw(graphics, 0, y);
        }
        if (!iconName.equals("")) {
            // When highlighted, the icon is centred on title and body lines at fontHeight spacing.
            // Otherwise it is moved down by half the title height: two 16-pixel title lines put it
            // at y + 16.
            int textHeight = bodyLines.size() * AppConfig.smallFont.getHeight()
                    + titleLines.size() * AppConfig.smallFont.getHeight();
            if (highlighted) {
                icon.draw(graphics, x, y + (textHeight - icon.getHeight() >> 1));
            } else {
                icon.draw(graphics, x, y + (titleLines.size() * AppConfig.smallFont.getHeight() >> 1));
            }
        }
        graphics.setFont(AppConfig.smallFont);
        graphics.setColor(normalTitleColor);
        if (highlighted) {
            graphics.setColor(getSelectedTitleColor());
        } else {
            graphics.setColor(normalTitleColor);
        }
        for (int line = 0; line < titleLines.size(); line++) {
            String text = (String) titleLines.elementAt(line);
            // Title lines are spaced exactly one font height apart, with no extra gap.
            GraphicsUtil.drawString(graphics, text, x + iconOffset + 10, y + line * AppConfig.smallFont.getHeight());
            if (emboldened) {
                GraphicsUtil.drawString(graphics, text, x + iconOffset + 11,
                        y + line * AppConfig.smallFont.getHeight());
            }
        }
        // This color choice matters only when highlighted; unhighlighted rows draw no body in this
        // style.
        if (highlighted) {
            graphics.setColor(getSelectedBodyColor());
        } else {
            graphics.setColor(normalBodyColor);
        }
        if (highlighted) {
            int bodyY = y + titleLines.size() * (AppConfig.smallFont.getHeight() + 5);
            graphics.setFont(AppConfig.smallFont);
            graphics.setColor(getSelectedBodyColor());
            for (int line = 0; line < bodyLines.size(); line++) {
                GraphicsUtil.drawString(graphics, (String) bodyLines.elementAt(line), x + iconOffset + 10,
                        bodyY + line * AppConfig.smallFont.getHeight());
            }
        }
    }

    /**
     * 样式 3：卡片式两行，相邻卡片之间画分割线。
     */
    private void paintCard(Graphics graphics) {
        // Unlike styles 0 and 1, the text column has no 5-pixel inset here.
        int x = posY + offsetX;
        int y = anchor - offsetY;
        layer = x;
        posX = y;
        // Rows followed by a part that is not a ContentItem are pushed down 1 pixel.
        if (nextPart != null && !(nextPart instanceof ContentItem)) {
            y++;
        }
        // Uses the icon width even when iconName is empty, so the text indent then comes from the
        // placeholder's width.
        iconOffset = icon.getWidth();
        if (titleLines.size() > 0 && bodyLines.size() > 0 && highlighted) {
            int iconHeight = icon.getHeight();
            int textHeight = AppConfig.smallFont.getHeight() * 2 + 6;
            int boxHeight = iconHeight > textHeight ? iconHeight : textHeight;
            ((Painter) chooseBox).setWidth(AppConfig.screenWidth);
            ((Painter) chooseBox).setHeight(boxHeight);
            chooseBox.draw(graphics, 0, y - 3);
        }
        if (!iconName.equals("")) {
            int textHeight = AppConfig.smallFont.getHeight() * 2;
            icon.draw(graphics, x, y + (textHeight - icon.getHeight() >> 1));
        }
        // One-line titles: the whole title on row one and the body, cut to the remaining width, on
        // row two at y + fontHeight.
        if (titleLines.size() == 1) {
            graphics.setFont(AppConfig.smallFont);
            if (highlighted) {
                graphics.setColor(getSelectedTitleColor());
            } else {
                graphics.setColor(normalTitleColor);
            }
            GraphicsUtil.drawString(graphics, title, x + iconOffset + 4, y);
            if (emboldened) {
                GraphicsUtil.drawString(graphics, title, x + iconOffset + 5, y);
            }
            if (highlighted) {
                graphics.setColor(getSelectedBodyColor());
            } else {
                graphics.setColor(normalBodyColor);
            }
            GraphicsUtil.drawString(graphics,
                    TextUtils.truncateText(AppConfig.smallFont, body,
                            AppConfig.screenWidth - icon.getWidth() - AppConfig.smallFont.stringWidth("哈")),
                    x + iconOffset + 4, y + AppConfig.smallFont.getHeight());
        } else if (titleLines.size() >= 2) {
            graphics.setFont(AppConfig.smallFont);
            if (highlighted) {
                graphics.setColor(getSelectedTitleColor());
            } else {
                graphics.setColor(normalTitleColor);
            }
            String firstLine = (String) titleLines.elementAt(0);
            GraphicsUtil.drawString(graphics, firstLine, x + iconOffset + 4, y);
            if (emboldened) {
                GraphicsUtil.drawString(graphics, firstLine, x + iconOffset + 5, y);
            }
            String restOfTitle = "";
            for (int line = 1; line < titleLines.size(); line++) {
                String part = (String) titleLines.elementAt(line);
                restOfTitle = restOfTitle + part;
            }
            if (highlighted) {
                graphics.setColor(getSelectedTitleColor());
            } else {
                graphics.setColor(normalTitleColor);
            }
            // When the rest of the title is wider than the space left, only its truncated form
            // fills row two and the body is dropped. Otherwise the rest of the title is drawn in
            // title color and the body follows on the same row in body color.
            if (AppConfig.smallFont.stringWidth(restOfTitle)
                    > AppConfig.screenWidth - icon.getWidth() - AppConfig.smallFont.stringWidth("哈")) {
                GraphicsUtil.drawString(graphics,
                        TextUtils.truncateText(AppConfig.smallFont, restOfTitle,
                                AppConfig.screenWidth - icon.getWidth() - AppConfig.smallFont.stringWidth("哈")),
                        x + iconOffset + 4, y + AppConfig.smallFont.getHeight());
            } else {
                if (highlighted) {
                    graphics.setColor(getSelectedTitleColor());
                } else {
                    graphics.setColor(normalTitleColor);
                }
                GraphicsUtil.drawString(graphics, restOfTitle, x + iconOffset + 4, y + AppConfig.smallFont.getHeight());
                if (highlighted) {
                    graphics.setColor(getSelectedBodyColor());
                } else {
                    graphics.setColor(normalBodyColor);
                }
                // 正文紧跟在第二行标题之后，截断到剩余宽度
                int restWidth = AppConfig.smallFont.stringWidth(restOfTitle);
                // Example: screen 240, icon 40, glyph 16, rest of title 60 wide gives the body 124
                // pixels, starting 60 pixels after the title text.
                GraphicsUtil.drawString(graphics,
                        TextUtils.truncateText(AppConfig.smallFont, body,
                                AppConfig.screenWidth - restWidth - icon.getWidth() - AppConfig.smallFont.stringWidth("哈")),
                        x + iconOffset + 4 + restWidth, y + AppConfig.smallFont.getHeight());
            }
        }
        // The separator is drawn only when this row and the previous ContentItem are both
        // unhighlighted, so no line touches the highlight box. It sits 3 pixels above the row
        // bottom: font 16 and icon 30 give y + 35.
        if (prevPart != null && prevPart instanceof ContentItem && !highlighted && !prevPart.highlighted) {
            int iconHeight = icon.getHeight();
            int textHeight = AppConfig.smallFont.getHeight() * 2 + 6;
            int rowHeight = iconHeight > textHeight ? iconHeight : textHeight;
            graphics.setColor(15396850);
            GraphicsUtil.drawLine(graphics, 0, y + rowHeight - 3, AppConfig.screenWidth, y + rowHeight - 3);
        }
    }

    /**
     * 样式 4：图标 + 单行标题，未选中时底部画分割线。
     */
    private void paintSingleLine(Graphics graphics) {
        int x = posY + offsetX;
        int y = anchor - offsetY;
        layer = x;
        posX = y;
        // The last row, or a row followed by a part that is not a ContentItem, is drawn 4 pixels
        // lower.
        if (nextPart != null && !(nextPart instanceof ContentItem)) {
            y += 4;
        } else if (nextPart == null) {
            y += 4;
        }
        if (iconName.equals("")) {
            iconOffset = icon.getWidth();
        } else {
            iconOffset = icon.getWidth();
        }
        // The box is max(icon, fontHeight + 10) tall and starts 5 pixels above the text, so it
        // brackets a single line.
        if (titleLines.size() > 0 && bodyLines.size() > 0 && highlighted) {
            int iconHeight = icon.getHeight();
            int textHeight = AppConfig.smallFont.getHeight() + 10;
            int boxHeight = iconHeight > textHeight ? iconHeight : textHeight;
            ((Painter) chooseBox).setWidth(AppConfig.screenWidth);
            ((Painter) chooseBox).setHeight(boxHeight);
            chooseBox.draw(graphics, 0, y - 5);
        }
        if (!iconName.equals("")) {
            int iconHeight = icon.getHeight();
            int textHeight = AppConfig.smallFont.getHeight() + 6;
            int rowHeight = iconHeight > textHeight ? iconHeight : textHeight;
            // Centres the icon in a row of max(icon, fontHeight + 6) and then raises it by 1
            // pixel.
            icon.draw(graphics, x, y + (rowHeight - icon.getHeight() >> 1) - 1);
        }
        if (titleLines.size() >= 1) {
            graphics.setFont(AppConfig.smallFont);
            if (highlighted) {
                graphics.setColor(getSelectedTitleColor());
            } else {
                graphics.setColor(normalTitleColor);
            }
            // The title is cut to screenWidth minus twice x, which does not take the icon width
            // into account.
            String text = TextUtils.truncateText(AppConfig.smallFont, title, AppConfig.screenWidth - 2 * x);
            GraphicsUtil.drawString(graphics, text, x + iconOffset + 4, y);
            if (emboldened) {
                GraphicsUtil.drawString(graphics, text, x + iconOffset + 5, y);
            }
            // Every unhighlighted row in this style gets a bottom line, whatever its neighbours
            // are, unlike paintCard.
            if (!highlighted) {
                int iconHeight = icon.getHeight();
                int textHeight = AppConfig.smallFont.getHeight() + 6;
                int rowHeight = iconHeight > textHeight ? iconHeight : textHeight;
                graphics.setColor(15396850);
                graphics.drawLine(0, y + rowHeight - 3, AppConfig.screenWidth, y + rowHeight - 3);
            }
        }
    }

    /**
     * 顶层绘制入口。根据 style.mode 分发到不同布局。
     */
    public void paintContent(Graphics graphics) {
        try {
            // Any mode other than 0, 1, 3 or 4 draws nothing, but the pendingFirstDraw check below
            // still runs.
            if (style.mode == 0) {
                paintMultiLine(graphics);
            } else if (style.mode == 1) {
                paintTwoLine(graphics);
            } else if (style.mode == 3) {
                paintCard(graphics);
            } else if (style.mode == 4) {
                paintSingleLine(graphics);
            }
            // Cleared only on a highlighted paint of a part with no predecessor and a non-empty
            // nextPageUrl; after that the flag stays false for this item.
            if (highlighted && prevPart == null && pendingFirstDraw && !getNextPageUrl().equals("")) {
                pendingFirstDraw = false;
            }
        } catch (Exception e) {
            // Any exception from a layout, such as one caused by a null icon, is printed and
            // swallowed, so the caller's paint goes on with this row partly drawn.
            e.printStackTrace();
        }
    }

    /**
     * 按键事件：本控件不处理任何按键。
     */
    public boolean processKey(int keyCode) {
        return false;
    }

    /**
     * 按图标宽度重新换行，并根据 style.mode 计算条目高度。
     */
    public void computeHeight() {
        if(parent!=null)
        {
            // The parent's child indent becomes offsetX, which each layout adds into the x of the
            // text column.
            offsetX=parent.getChildIndent();
        }

        // These two calls and the constructor are the only places the wrap lists are rebuilt.
        titleLines = TextUtils.wrapText(title.toCharArray(), AppConfig.screenWidth - icon.getWidth() - 20);
        bodyLines = TextUtils.wrapText(body.toCharArray(), AppConfig.screenWidth - icon.getWidth() - 20);
        if (style.mode == 0) {
            // 选中时为标题与正文的总高度，否则只算标题；不小于图标高度
            if(highlighted)
            {
                // With 2 title lines, 3 body lines and a 16-pixel font: 5 * 21 = 105.
                int textHeight=bodyLines.size()*(AppConfig.smallFont.getHeight()+5)+titleLines.size()*(AppConfig.smallFont.getHeight()+5);
                int iconHeight=icon.getHeight();
                // The computed row height is stored in width, the same slot the constructor filled
                // with two lines plus 5.
                width =(textHeight>iconHeight)?textHeight:iconHeight;
            }
            else
            {
                int textHeight=titleLines.size()*(AppConfig.smallFont.getHeight()+5);
                int iconHeight=icon.getHeight();
                width =(textHeight>iconHeight)?textHeight:iconHeight;
            }
        } else if (style.mode == 1) {
            // 两行文字，高度取图标高度与文字高度的较大者
            int h1=icon.getHeight();
            int h2=AppConfig.smallFont.getHeight() * 2 + 5;
            width = (h1>h2)?h1:h2;
            // With a 20-pixel font and a 40-pixel icon: max(40, 45) = 45, and the large-font rule
            // reduces it to 38.
            if(AppConfig.smallFont.getHeight()>19)
            {
                width-=7;
            }
        } else if (style.mode == 3) {
            // 卡片式两行，高度由小字倍数决定
             int h1=icon.getHeight();
            int h2=AppConfig.smallFont.getHeight() * 2 + 5;
            width = (h1>h2)?h1:h2;
             // Rows right after a part that is not a ContentItem lose 4 pixels of height.
             if(prevPart!=null && !(prevPart instanceof ContentItem))
             {
                 width -= 4;
             }
 
        } else if (style.mode == 4) {
            // 单行，高度取图标高度与一行文字高度的较大者
            int h1 = icon.getHeight();
            int h2 = AppConfig.smallFont.getHeight() + 6;
            // With a 16-pixel font and a 40-pixel icon the row is 40; with no taller icon it is
            // 22.
            width = (h1 > h2) ? h1 : h2;
        }
    }

    public String getWord() {
        return hint;
    }

    public void setWord(String word) {
        hint = word;
    }

    public void accept(String string) {
        // Stores the callback text in summary, which no layout draws.
        summary = string;
    }

    public void setAudioUrl(String extra) {
        // setAudioUrl and getValue share extra.
        this.extra = extra;
    }

    public String getValue() {
        return extra;
    }

	public void setLabel(String ques) {
		// Assigns directly, unlike setTitle, so a null label stays null; getLabel reads the same
		// field through getTitle.
		title = ques;
	}

	public String getLabel() {
		return getTitle();
	}

	public void setParse(boolean b) {
	}
}
