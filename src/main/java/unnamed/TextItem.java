/*
 * A form input field that draws its value in a box, truncated to fit, and on fire hands over to a
 * full-screen TextBox. OK there stores the typed text, and either command returns to the app's
 * canvas. initial keeps the starting text so onInit can restore it, while clear empties it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A form's input field: its name, its value in a box on the page; fire opens a text box to type the value.
 */
public class TextItem extends Part implements HeightAware, CommandListener {
    private String key;
    private String text;
    private final String initial;
    private int maxLength = 10;
    private int constraints = TextField.ANY;
    private TextBox box = null;

    public TextItem(String text, String key) {
        this.text = text;
        this.initial = text;
        this.key = key;
        computeHeight();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setConstraints(int constraints) {
        this.constraints = constraints;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public void clear() {
        text = "";
    }

    public void onInit() {
        text = initial;
    }

    public void computeHeight() {
        // height takes the screen width less both margins, and width one font line plus 6.
        height = AppConfig.screenWidth - 2 * margin;
        width = AppConfig.fontHeight + 6;
        if (parent != null) {
            offsetX = parent.getChildIndent();
        }
    }

    public void paintContent(Graphics g) {
        int x = posY + offsetX;
        int y = anchor - offsetY;
        // The drawn position is kept in layer and posX.
        layer = x;
        posX = y;
        g.setFont(AppConfig.smallFont);
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, height - offsetX - 4, width - 2);
        g.setColor(highlighted ? AppConfig.stylePalette02[AppConfig.listMode - 1] : 0x8C8C8C);
        g.drawRect(x, y, height - offsetX - 4, width - 2);
        g.setColor(0);
        // Truncated to the box's inner width less 8 pixels of padding.
        GraphicsUtil.drawString(g, TextUtils.truncateText(AppConfig.smallFont, text, height - offsetX - 8), x + 3, y + 2);
    }

    public boolean processKey(int code) {
        // Only fire is taken; other keys return false and pass on.
        if (code != -5) {
            return false;
        }
        // The capacity is the larger of maxLength and the current length, since a TextBox rejects
        // text longer than its maximum size.
        box = new TextBox(key, text, Math.max(maxLength, text.length()), constraints);
        box.addCommand(new Command("确定", Command.OK, 1));
        box.addCommand(new Command("返回", Command.BACK, 2));
        box.setCommandListener(this);
        App.getInstance().getDisplay().setCurrent(box);
        return true;
    }

    public void commandAction(Command command, Displayable displayable) {
        // Only OK keeps the typed text; back leaves the old value.
        if (command.getCommandType() == Command.OK) {
            text = box.getString();
        }
        // Puts the app's canvas back on the display and repaints it.
        App.getInstance().getDisplay().setCurrent(App.getInstance());
        App.getInstance().requestRepaint();
    }
}
