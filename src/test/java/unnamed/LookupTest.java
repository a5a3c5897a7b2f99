/*
 * Exercises the look-up form opened with '#' from the start page: typed prefixes bring up
 * suggestions, 查询 opens the local dictionary page for English or Chinese words, and past queries
 * come back as the form's history list. A line added at the end of the form reports refused input.
 * Automatic connection is set off, so word pages come from the local books.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Look-up form, local dictionary pages, query history. */
public class LookupTest extends AppTestBase {

    @BeforeClass
    public static void start() throws Exception {
        agree();
        AppConfig.autoConnect = 0;
    }

    private static Form openForm() throws Exception {
        home();
        key('#');
        assertTrue(waitFor(() -> display() instanceof Form));
        return (Form) display();
    }

    /**
     * Joins the strings of every choice group in the form, each followed by "|", so an empty form
     * gives "".
     */
    private static String choices(Form form) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof ChoiceGroup) {
                ChoiceGroup g = (ChoiceGroup) form.get(i);
                for (int j = 0; j < g.size(); j++) {
                    sb.append(g.getString(j)).append('|');
                }
            }
        }
        return sb.toString();
    }

    private static String lookUp(String word) throws Exception {
        Form form = openForm();
        ((TextField) form.get(0)).setString(word);
        // Waits until the suggestions start with the typed word itself, so 查询 runs on the updated
        // list.
        waitFor(() -> choices(form).startsWith(word + "|"));
        command("查询");
        // Returns the text of a StringItem added at the end of the form, which is where refused
        // input is reported, and null when there is none.
        return form.size() > 1 && form.get(form.size() - 1) instanceof StringItem ? ((StringItem) form.get(form.size() - 1)).getText() : null;
    }

    @Test
    public void lookUpShowsDefinitionsSuggestionsAndHistory() throws Exception {
        Form form = openForm();
        ((TextField) form.get(0)).setString("app");
        assertTrue(waitFor(() -> choices(form).startsWith("app|appear|apple|")));
        command("返回");

        lookUp("apple");
        assertTrue(waitFor(() -> text().contains("苹果")));
        String page = text();
        assertTrue(page, page.contains("apple\n[英]\n"));
        assertTrue(page, page.contains("\n[ˈæpl]\n"));
        assertTrue(page, page.contains("n.名词\n"));
        assertTrue(page, page.contains("联网释义"));
        // parts() runs from the last part back, so these are counted from the end of the page.
        assertTrue(parts().elementAt(4) instanceof PronounceItem && ((Part) parts().elementAt(4)).index == 8);
        assertEquals(3, ((Part) parts().elementAt(5)).index);

        lookUp("苹果");
        assertTrue(waitFor(() -> text().startsWith("苹果\n")));
        assertTrue(text().contains("apple"));

        lookUp("qzxv");
        // A word missing from the books still gets a page, with a notice and the online-definition
        // link.
        assertTrue(waitFor(() -> text().contains("qzxv\n本地词典没有解释\n联网释义")));

        // Reopening the form lists the history under its heading, newest first.
        assertTrue(waitFor(() -> choices(openForm()).equals("以下为查询历史|qzxv|苹果|apple|")));
        command("返回");
    }

    @Test
    public void backRightAfterOpeningStopsTheSuggestions() throws Exception {
        TranslateQueryForm form = new TranslateQueryForm();
        form.execute();
        // Back is run right after the form opens, while suggestions may still be loading, and must
        // leave querying false.
        form.commandAction((Command) field(form, "backCommand"), (Form) field(form, "form"));
        Thread.sleep(200);
        assertFalse((Boolean) field(form, "querying"));
    }

    @Test
    public void emptyOrSpecialInputShowsTheErrorLine() throws Exception {
        // Blank input and input with "+" are both refused with the same line, and the form stays
        // on screen.
        assertEquals("您的输入不能为空或者您输入了特殊字符", lookUp("  "));
        assertTrue(display() instanceof Form);
        assertEquals("您的输入不能为空或者您输入了特殊字符", lookUp("a+b"));
        command("返回");
    }

    @Test
    public void clearingTheHistoryEmptiesTheForm() throws Exception {
        lookUp("book");
        waitFor(() -> text().startsWith("book\n"));
        home();
        // The left soft key opens the menu; the second item, then the fifth item of its sub-menu,
        // clears the query history.
        key(-6);
        key(-2);
        key(-5);
        for (int i = 0; i < 4; i++) {
            key(-2);
        }
        key(-5);
        assertTrue(waitFor(() -> "确认清空查询历史？".equals(dialog())));
        key(-6);
        assertTrue(waitFor(() -> "清空成功".equals(dialog())));
        // After clearing, the form shows no history heading either.
        assertEquals("", choices(openForm()));
        command("返回");
    }
}
