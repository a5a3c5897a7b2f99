/*
 * A vocabulary-list task whose action code decides what execute does: 0 adds a word entry, 1
 * deletes the focused word and rebuilds the list, and 2 shows a confirmation dialog. The word
 * constructor looks the word up, keeps a width-truncated definition and sets action 0. Deletion
 * unwraps the focused Presenter chain to reach a ContentItem and deletes by its title. It then
 * rebuilds the head/tail chain of ContentItems from the returned words and navigates to it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public class VocabularyCommand extends Task {
    /**
     * Selects the branch in execute: 0 add, 1 delete selected, 2 confirm dialog; any other value
     * does nothing.
     */
    private byte action = 0;

    private KeyValue wordEntry = new KeyValue();

    private Font font = AppConfig.smallFont;

    private Part currentItem = null;

    private Part head = null;

    private Part tail = null;

    public VocabularyCommand(byte action) {
        this.action = action;
    }

    public VocabularyCommand(String word, String extra) {
        String meaning = null;
        PageState result = AppController.getInstance().lookupWord(word,
				GraphicsUtil.classifyFirstChar(word));
		// With two or more definitions the one at index 1 wins over index 0; for example, ["n.",
		// "apple"] stores "apple".
		int count = (result == null) ? 0 : result.definitions.size();
        if (count > 0) {
            meaning = (String) result.definitions.elementAt(0);
            if (count > 1) {
                meaning = (String) result.definitions.elementAt(1);
            }
        } else {
            // Used when the lookup returns null or has no definitions.
            meaning = "本地无解释";
        }
        wordEntry.key = word;
        wordEntry.value = "" + truncateText(this.font, meaning, AppConfig.screenWidth);
        System.out.println("addnewwordevent------word." + wordEntry.key
                + " com." + wordEntry.value);
        action = 0;
    }

    /**
     * A null part is ignored. The first part becomes both head and tail; each later part is linked
     * to the old tail through prevPart/nextPart and becomes the new tail.
     */
    private void appendItem(Part part) {
        if (part == null) {
            return;
        }
        if (head == null) {
            head = part;
            tail = head;
        } else {
            tail.prevPart = part;
            part.nextPart = tail;
            tail = part;
        }
    }

    private void showWordList(Vector words) {
		try {
			// Cleared first so items from an earlier list are not linked into the new chain.
			head = null;
			tail = null;
			MessageDialog msgDialog;
			// A null list only redraws and shows no dialog.
			if (words == null) {
				ContentManager.getInstance().redraw();
				return;
			}
			int count = words.size();
			for (int i = 0; i < count; ++i) {
				ContentItem item = new ContentItem();
				item.style.mode = 4;
				item.index = 0;
				KeyValue wordOption = (KeyValue) words.elementAt(i);
				item.setTitle(wordOption.key);
				item.setBody(wordOption.value);
				item.setNormalBodyColor(5993359);
				item.setNormalTitleColor(5993359);
				item.setSelectedTitleColor(0xffffff);
				item
						.setIconName("/res/icons/new/list.png");
				this.appendItem(item);
			}
			// Navigation happens only when at least one item was built.
			if (head != null) {
				PageParser.parse(getClass().getResourceAsStream(
						"/res/icons/http/wordListMenu.xml"));
				ElementFactory.createTextChain("生词本");
				App.getInstance().navigate(head, "wordlist");
			}
			// The success dialog is shown even when the remaining list is empty.
			msgDialog = new MessageDialog(255, "", "返回", "系统消息",
					"删除生词成功", (byte) 2, null, null);
			App.getInstance().showDialog(msgDialog);
			if (words.size() > 0) {
				return;
			}
			// Redraw the list when all elements have been removed.
			ContentManager.getInstance().redraw();
		} catch (Exception e) {
			MessageDialog msgDialog = new MessageDialog(255, "", "返回",
					"系统消息", "删除生词本出错", (byte) 7, null, null);
			App.getInstance().showDialog(msgDialog);
			e.printStackTrace();
		}
    }

    /**
     * Adds each char's width to a running total and stops at the first char whose total exceeds
     * length minus the width of "....."; that char is dropped and "..." appended. A newline ends
     * the text with no dots. For example, a limit of 100 and a dot string 15 wide give a cutoff of
     * 85.
     */
    public static String truncateText(Font font, String str, int length) {
        char[] chars = str.toCharArray();
        int count = chars.length;
        int len = 0;
        StringBuffer displayStr = new StringBuffer();
        for (int i = 0; i < count; ++i) {
            char c = chars[i];
            len += font.charWidth(c);
            if (len > length - font.stringWidth(".....")) {
                displayStr.append('.');
                displayStr.append('.');
                displayStr.append('.');
                return displayStr.toString();
            } else if (c == '\n') {
                return displayStr.toString();
            }
            displayStr.append(c);
        }
		if (displayStr.length() > 0) {
			return displayStr.toString();
		} else {
			return displayStr.toString();
		}
    }

    private void deleteSelected() {
        Part current = App.getInstance().getCurrentPart();
        int i = 0;
        currentItem = current;
        // Unwraps nested Presenters to their views, stopping after 100 levels so a cyclic chain
        // cannot loop forever.
        while (currentItem instanceof Presenter) {
            i++;
            currentItem = ((Presenter) currentItem).getView();
            if (i == 100)
                break;
        }
        // Only a ContentItem has a title to delete by; anything else shows a select-first message.
        if (currentItem instanceof ContentItem) {
            String title = ((ContentItem) currentItem).getTitle();

            Vector wordList = ContentManager.getInstance().deleteWord(
                    title);
            showWordList(wordList);
        } else {
            MessageDialog msgDialog = new MessageDialog(255, "", "返回",
                    "系统消息", "请选中单词再删除", (byte) 7, null, null);
            App.getInstance().showDialog(msgDialog);
        }
    }

    public void execute() {

        switch (this.action) {
        case 0:
            // add
            ContentManager.getInstance().addWord(wordEntry);
            break;
        case 1:
            // delete
            this.deleteSelected();
            break;
        case 2:
            // The ShutdownTask is handed to the dialog instead of being run here.
            ShutdownTask st = new ShutdownTask();
            MessageDialog msgDialog = new MessageDialog(0, "确定", "取消",
                    "系统消息", "确认清空生词本？", (byte) 0, st, null);
            App.getInstance().showDialog(msgDialog);
            break;
        default:
            break;
        }
    }
}
