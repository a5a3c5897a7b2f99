/*
 * A text-entry screen for looking up a word or short sentence, with a live suggestion list and a
 * stored query history. execute shows the form and starts a background thread that polls the input
 * field every 100 ms. For lowercase Latin or CJK input the thread fills the list from
 * DictionaryReader, and for empty input it shows the saved history instead. The polling thread,
 * commandAction and itemStateChanged all lock this object, so form edits never interleave. The
 * query command validates the text, hands it to AppController and ContentManager, stops the poller
 * and posts a SaveHistoryTask.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public class TranslateQueryForm extends Task implements CommandListener, ItemStateListener
{
    /**
     * The form's item list changes at run time, so historyIndex and errorIndex record where the
     * list group and the error text sit, with -1 meaning absent.
     */
    private Form form;
    private ChoiceGroup historyGroup;
    private TextField inputField;
    private Command queryCommand;
    private Command backCommand;
    /**
     * Volatile because it is set on the UI thread while the polling thread reads it as its loop
     * condition; clearing it ends that thread.
     */
    private volatile boolean querying;
    /**
     * Written by the polling thread from classifyFirstChar and later passed to lookupWord, so a
     * query uses the classification of the last text the poller saw.
     */
    private int mode;
    private final int maxHistory;
    private DictionaryReader suggester;
    private String inputText;
    private Displayable previousDisplay;
    private int historyIndex;
    private int errorIndex;
    private final String errorMessage;
    private String[] historyItems;
    private int historyCount;
    public static int queryCount;
    public String lastText;
    
    public void setLastText(final String s) {
        this.lastText = s;
    }
    
    public TranslateQueryForm() {
        this.querying = false;
        this.mode = 0;
        this.maxHistory = 10;
        this.inputText = "";
        this.historyIndex = -1;
        this.errorIndex = -1;
        this.errorMessage = "您的输入不能为空或者您输入了特殊字符";
        // Sized by maxHistory (10), the same bound the SaveHistoryTask receives.
        this.historyItems = new String[this.maxHistory];
        this.historyCount = 0;
        this.suggester = new DictionaryReader();
        this.queryCommand = new Command("\u67e5\u8be2", Command.OK, 1);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 2);
        (this.form = new Form("\u67e5\u8bcd\u7ffb\u8bd1")).addCommand(this.queryCommand);
        this.form.addCommand(this.backCommand);
        // The input field accepts at most 200 characters.
        this.inputField = new TextField("\u8bf7\u8f93\u5165\u4e2d/\u82f1\u8bcd\u6c47\u6216\u77ed\u53e5", "", 200, TextField.ANY);
        this.form.append(this.inputField);
        // Created here but only added to the form by rebuildHistoryList or the polling thread,
        // which record the index that append returns.
        this.historyGroup = new ChoiceGroup(null, Choice.EXCLUSIVE);
        this.form.setItemStateListener(this);
        this.form.setCommandListener(this);
        // If history was saved earlier, the form opens with it already listed.
        this.rebuildHistoryList();
    }
    
    /**
     * Shows the stored history in historyGroup. If there is no history it returns before touching
     * errorIndex, so any error message stays visible.
     */
    private void rebuildHistoryList() {
        if (this.historyIndex != -1) {
            this.form.delete(this.historyIndex);
            this.historyIndex = -1;
        }
        try {
            this.loadHistory(this.historyItems);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        if (this.historyCount < 1) {
            return;
        }
        if (this.errorIndex != -1) {
            this.form.delete(this.errorIndex);
            this.errorIndex = -1;
        }
        // Clearing the field makes the poller see empty text, which classifies as -2 and leads
        // back here rather than to suggestions.
        this.inputField.setString("");
        this.historyGroup.deleteAll();
        // A fixed first entry goes above the history items; itemStateChanged treats selecting it
        // specially.
        this.historyGroup.append("\u4ee5\u4e0b\u4e3a\u67e5\u8be2\u5386\u53f2", null);
        for (int i = 0; i < this.historyCount; ++i) {
            this.historyGroup.append(this.historyItems[i], null);
        }
        this.historyIndex = this.form.append(this.historyGroup);
        // Clears the selection of that first entry so nothing starts out selected.
        this.historyGroup.setSelectedIndex(0, false);
    }
    
    /**
     * Expects a big-endian int count followed by that many modified-UTF-8 strings, as
     * DataInputStream reads them. A missing resource leaves the count at 0. Returns the count and
     * also stores it in historyCount.
     */
    private int loadHistory(final String[] array) throws IOException {
        final byte[] resource = AppController.getInstance().get("/histroy/jbhistroy.txt");
        this.historyCount = 0;
        if (resource != null) {
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(resource));
            this.historyCount = dataInputStream.readInt();
            for (int i = 0; i < this.historyCount; ++i) {
                array[i] = dataInputStream.readUTF();
            }
        }
        return this.historyCount;
    }
    
    @Override
    public void execute() {
        try {
            this.querying = true;
            // Stored before the form replaces the current display.
            this.previousDisplay = App.getInstance().getDisplay().getCurrent();
            App.getInstance().getDisplay().setCurrent(this.form);
            // Polls the input field and refreshes the suggestion list whenever the text changes
            new Thread() {
                @Override
                public void run() {
                    String s = "";
                    while (TranslateQueryForm.this.querying) {
                        synchronized (TranslateQueryForm.this) {
                            // Compares against the last text it handled, so the list is rebuilt
                            // only when the field actually changes.
                            if (s.compareTo(TranslateQueryForm.this.inputField.getString()) != 0) {
                                s = TranslateQueryForm.this.inputField.getString();
                                TranslateQueryForm.this.mode = TranslateQueryForm.this.classifyFirstChar(normalizeSpaces(s));
                                // Any non-empty input replaces the history list or error text with
                                // suggestions. Empty input (-2) restores the history instead.
                                if (TranslateQueryForm.this.mode != -2) {
                                    if (TranslateQueryForm.this.historyIndex != -1) {
                                        TranslateQueryForm.this.historyGroup.deleteAll();
                                        TranslateQueryForm.this.form.delete(TranslateQueryForm.this.historyIndex);
                                        TranslateQueryForm.this.historyIndex = -1;
                                    }
                                    if (TranslateQueryForm.this.errorIndex != -1) {
                                        TranslateQueryForm.this.form.delete(TranslateQueryForm.this.errorIndex);
                                        TranslateQueryForm.this.errorIndex = -1;
                                    }
                                    TranslateQueryForm.this.historyGroup.deleteAll();
                                    String s2 = s;
                                    if (TranslateQueryForm.this.mode == 0 || TranslateQueryForm.this.mode == 1) {
                                        // Only lowercase Latin (0) and CJK (1) input is searched.
                                        // For -1 and -3, s2 stays equal to s, so the list holds
                                        // just the typed text.
                                        s2 = TranslateQueryForm.this.suggester.search(s, TranslateQueryForm.this.mode);
                                    }
                                    // n counts the entries added so far. If search returns a
                                    // different word, the typed text goes first and n becomes 2.
                                    int n = 1;
                                    if (s2.compareTo(s) != 0) {
                                        TranslateQueryForm.this.historyGroup.append(s, null);
                                        ++n;
                                    }
                                    TranslateQueryForm.this.historyGroup.append(s2, null);
                                    if (TranslateQueryForm.this.mode == 0 || TranslateQueryForm.this.mode == 1) {
                                        // Fills the list to 10 entries. For example, when search
                                        // returns the typed word unchanged (n=1), nextWord is
                                        // called 9 times; when it returns a different word (n=2),
                                        // it is called 8 times.
                                        for (int i = n; i < 10; ++i) {
                                            TranslateQueryForm.this.historyGroup.append(TranslateQueryForm.this.suggester.nextWord(), null);
                                        }
                                    }
                                    try {
                                        TranslateQueryForm.this.historyIndex = TranslateQueryForm.this.form.append(TranslateQueryForm.this.historyGroup);
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                else {
                                    TranslateQueryForm.this.rebuildHistoryList();
                                    // Skips the sleep and rechecks querying at once. Since s
                                    // already holds the empty text, the next pass does not rebuild
                                    // again.
                                    continue;
                                }
                            }
                        }
                        try {
                            Thread.sleep(100L);
                        }
                        catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                }
            }.start();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    // Returns 0 for lowercase Latin, 1 for CJK, -3 for uppercase Latin, -1 for other characters and -2 for empty input
    public int classifyFirstChar(final String s) {
        if (s == null || s.length() == 0) {
            return -2;
        }
        if (s.charAt(0) <= 'z' && s.charAt(0) >= 'a') {
            return 0;
        }
        // These are the Unicode CJK Unified Ideographs blocks, including Extension A, and the CJK
        // Compatibility Ideographs ranges. Only the first character decides the result, so "Apple"
        // gives -3 and gets no suggestions.
        if ((s.charAt(0) >= '\u3400' && s.charAt(0) <= '\u4db5') || (s.charAt(0) >= '\u4e00' && s.charAt(0) <= '\u9fa5') || (s.charAt(0) >= '\u9fa6' && s.charAt(0) <= '\u9fbb') || (s.charAt(0) >= '\uf900' && s.charAt(0) <= '\ufa2d') || (s.charAt(0) >= '\ufa30' && s.charAt(0) <= '\ufa6a') || (s.charAt(0) >= '\ufa70' && s.charAt(0) <= '\ufad9')) {
            return 1;
        }
        if (s.charAt(0) <= 'Z' && s.charAt(0) >= 'A') {
            return -3;
        }
        return -1;
    }
    
    public static String normalizeSpaces(final String s) {
        return s.replace('\u3000', ' ').trim();
    }
    
    @Override
    public synchronized void commandAction(final Command command, final Displayable displayable) {
        if (displayable == this.form) {
            if (command == this.queryCommand) {
                // Input is rejected in this order: a U+2029 paragraph separator, a special
                // character found by TextUtil, then empty text. Each rejection removes the list
                // and adds the error text once; the errorIndex guard prevents a duplicate.
                this.inputText = normalizeSpaces(this.inputField.getString());
                final char[] charArray = this.inputText.toCharArray();
                for (int i = 0; i < charArray.length; ++i) {
                    if (charArray[i] == '\u2029') {
                        if (this.historyIndex != -1) {
                            this.form.delete(this.historyIndex);
                            this.historyIndex = -1;
                        }
                        if (this.errorIndex == -1) {
                            this.errorIndex = this.form.append(this.errorMessage);
                        }
                        return;
                    }
                }
                if (TextUtil.containsSpecialChar(this.inputText)) {
                    if (this.historyIndex != -1) {
                        this.form.delete(this.historyIndex);
                        this.historyIndex = -1;
                    }
                    if (this.errorIndex == -1) {
                        this.errorIndex = this.form.append(this.errorMessage);
                    }
                    return;
                }
                if (this.inputText.compareTo("") == 0) {
                    if (this.historyIndex != -1) {
                        this.form.delete(this.historyIndex);
                        this.historyIndex = -1;
                    }
                    if (this.errorIndex == -1) {
                        this.errorIndex = this.form.append(this.errorMessage);
                    }
                    return;
                }
                try {
                    final PageState lookupWord = AppController.getInstance().lookupWord(this.inputText, this.mode);
                    // The dictionary entry is shown only when its word matches the lowercased
                    // input; otherwise the raw text goes to the text result view.
                    if (lookupWord != null && lookupWord.word.equals(this.inputText.toLowerCase())) {
                        ContentManager.getInstance().showResult(lookupWord, "");
                    }
                    else {
                        ContentManager.getInstance().showTextResult(this.inputText, "");
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    // On failure the form stays up and querying stays true, so the poller keeps
                    // running.
                    return;
                }
                TranslateQueryForm.queryCount = 0;
                this.querying = false;
                App.getInstance().getDisplay().setCurrent(App.getInstance());
                // Posted after the display switch; the history array and count are passed as they
                // were last loaded.
                EventBus.getInstance().post(new SaveHistoryTask(this.historyItems, this.inputText, this.historyCount, this.maxHistory));
            }
            else if (command == this.backCommand) {
                // Clearing the field and the querying flag together lets the poller exit without
                // rebuilding the list first.
                this.inputField.setString("");
                TranslateQueryForm.queryCount = 0;
                this.querying = false;
                App.getInstance().getDisplay().setCurrent(App.getInstance());
                App.getInstance().update();
            }
        }
    }
    
    @Override
    public synchronized void itemStateChanged(final Item item) {
        if (item instanceof ChoiceGroup && (!this.historyGroup.getString(this.historyGroup.getSelectedIndex()).equals("\u4ee5\u4e0b\u4e3a\u67e5\u8be2\u5386\u53f2") || this.inputField.getString().length() != 0)) {
            this.inputField.setString(this.historyGroup.getString(this.historyGroup.getSelectedIndex()));
        }
    }
    
    static {
        TranslateQueryForm.queryCount = 0;
    }
}
