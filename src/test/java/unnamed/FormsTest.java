/*
 * Drives the service's forms and page parts through the running app: the feedback form with its
 * drop-down list, SMS recommend, the rotating, dialog, link and option parts of the "more" page,
 * and the form rules that build request URLs. Pages are opened by posting link commands, and input
 * is typed through the text box each text field opens. Requests the service receives and SMS
 * messages the emulator sends are then read back and compared.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.DictService;

/** Forms, the drop-down list, SMS recommend and the service's own page parts. */
public class FormsTest extends AppTestBase {
    /**
     * Collects the texts the emulator reports through its message listener, which is how a
     * platform request such as opening the help address becomes visible.
     */
    private static final Vector platformRequests = new Vector();

    @BeforeClass
    public static void start() throws Exception {
        agree();
        org.microemu.app.ui.Message.addListener((level, title, text, throwable) -> platformRequests.addElement(text));
    }

    private static void open(String url) throws Exception {
        idle();
        clearDialogs();
        EventBus.getInstance().post(new LinkCommand(1, url));
        // Stops waiting when either the loading prompt appears or the current node is already
        // cached under this url, and the idle call after it waits for the prompt to go away.
        waitFor(() -> MainCanvas.prompt != null || url.equals(field(App.currentNode, "cacheUrl")));
        idle();
    }

    private static void type(String text) throws Exception {
        // The select key on a text field opens a full-screen TextBox, and the 确定 command copies
        // its string back into the field.
        focus(TextItem.class, null);
        key(-5);
        assertTrue(waitFor(() -> display() instanceof TextBox));
        ((TextBox) display()).setString(text);
        command("确定");
    }

    @Test
    public void feedbackSendsTheChosenCategoryAndRefusesAnEmptyField() throws Exception {
        open("/res/icons/http/feedback.xml");
        assertEquals("feedback", page());
        focus(CityPickerItem.class, null);
        key(-5);
        assertTrue(waitFor(() -> App.dropDown != null));
        // The first select opens the drop-down and the second opens the group under the focus.
        key(-5);
        PagedList rows = (PagedList) field(App.dropDown, "listModel");
        int[] y = (int[]) field(App.dropDown, "itemY");
        assertEquals(5, rows.size());
        // Row y positions must rise strictly across the first page, so two rows drawn at the same
        // place fail the check.
        assertTrue("the open group draws every visible row", waitFor(() -> {
            for (int i = 1; i < Math.min(rows.size(), rows.pageSize); i++) {
                if (y[i] <= y[i - 1]) {
                    return false;
                }
            }
            return true;
        }));
        // Down one row and select closes the drop-down and puts that row's label, 查词, into the
        // picker.
        key(-2);
        key(-5);
        assertNull(App.dropDown);
        assertEquals("查词", ((CityPickerItem) focused()).getPrompt());

        Part button = focus(MenuItem.class, null);
        int x = button.posY;
        Thread.sleep(500);
        // The button's position is read before and after half a second of repaints and must not
        // move.
        assertEquals("the button stays in its place over repaints", x, button.posY);
        key(-5);
        // Pressing the button while the text field is empty gives the empty-input dialog and sends
        // nothing.
        assertTrue(waitFor(() -> dialog() != null && dialog().startsWith("输入不能为空")));
        // The count of feedback received so far, so the next check looks only at this submission.
        int sent = DictService.feedback().size();

        type("很好用");
        focus(MenuItem.class, null);
        key(-5);
        assertTrue(waitFor(() -> DictService.feedback().size() == sent + 1));
        Map<String, String> fields = DictService.feedback().get(sent);
        assertEquals("很好用", fields.get("content"));
        assertEquals("查词", fields.get("category"));
        assertEquals("62", fields.get("sys"));
        assertTrue(waitFor(() -> "已提交,谢谢支持".equals(dialog())));
        assertTrue("the message is shown and goes away", waitFor(() -> dialog() == null));
    }

    @Test
    public void dropDownGroupsOpenAndCloseUnderKeysAndTouch() throws Exception {
        show("/t/picker", "<page title=\"p\" id=\"picker\" index=\"0\" level=\"2\"><dropdownlist title=\"选择\" name=\"c\">"
            + "<optiongroup title=\"G1\"><dropdownoption title=\"a\"/></optiongroup><dropdownoption title=\"X\"/><optiongroup title=\"G2\">"
            + "<dropdownoption title=\"b\"/><dropdownoption title=\"c\"/><dropdownoption title=\"d\"/></optiongroup></dropdownlist></page>");
        focus(CityPickerItem.class, null);
        key(-5);
        assertTrue(waitFor(() -> App.dropDown != null));
        PagedList rows = (PagedList) field(App.dropDown, "listModel");
        key(-5); // G1 a X G2, shorter than the panel's five rows
        // With the list at four rows, up from G1 wraps to G2, the last row.
        key(-1);
        assertEquals("up from the top of a list shorter than a page goes to its last row", "G2", ((City) rows.current()).getName());
        key(-5); // G1 a X G2 b c d: down to c scrolls one row, back up to G2 and close it
        key(-2);
        key(-2);
        key(-1);
        key(-1);
        key(-5);
        int[] x = (int[]) field(App.dropDown, "itemX"), y = (int[]) field(App.dropDown, "itemY");
        // The tap lands on the stored position of row 3, and current must still be G2.
        tap(x[3] + 5, y[3] + 3);
        assertEquals("a touch below the rows of a closed group selects nothing", "G2", ((City) rows.current()).getName());
        // The right soft key closes the drop-down without choosing.
        key(-7);
        assertNull(App.dropDown);
    }

    @Test
    public void recommendSendsAnSms() throws Exception {
        open("/res/icons/http/recommend.xml");
        focus(MenuItem.class, null);
        key(-5);
        assertTrue(waitFor(() -> dialog() != null && dialog().startsWith("输入不能为空")));
        // The empty-input dialog is dismissed first so the typed number goes into the field.
        clearDialogs();
        type("13800000000");
        focus(MenuItem.class, null);
        key(-5);
        assertTrue(waitFor(() -> "信息发送成功".equals(dialog())));
        // The emulator records each sent message as an address and a text.
        String[] sms = org.microemu.cldc.sms.Connection.sent().get(0);
        assertEquals("13800000000", sms[0]);
        assertTrue(sms[1].contains("星河辞典"));
    }

    @Test
    public void servicePartsRunTheirEvents() throws Exception {
        open("&mod=bwordrd&act=search&word=learn&zip=1");
        // A search page from the service shows its result line in the hint box rather than as a
        // dialog.
        assertTrue(waitFor(() -> "已找到“learn”的联网释义".equals(((DialogBox) field(App.getInstance(), "hint")).text)));

        open("&mod=more&act=index&zip=1");
        RotatingLabel promo = (RotatingLabel) focus(RotatingLabel.class, null);
        String first = promo.getLabel();
        // Right on the rotating label moves it to another label.
        key(-4);
        assertNotEquals(first, promo.getLabel());

        focus(DialogItem.class, null);
        key(-4);
        key(-5);
        assertTrue(waitFor(() -> "start".equals(page())));

        open("&mod=more&act=index&zip=1");
        focus(InputItem.class, "关于收藏");
        key(-5);
        assertTrue(waitFor(() -> "收藏的单词保存在服务器上，要现在查看吗？".equals(dialog())));
        // The left soft key agrees to the dialog, which opens the favourites page.
        key(-6);
        assertTrue(waitFor(() -> "fav".equals(page())));

        open("&mod=more&act=index&zip=1");
        OptionItem options = (OptionItem) focus(OptionItem.class, null);
        // With offsetY 30 the option list must be drawn 30 pixels higher, so a top of 100 becomes
        // 70.
        options.offsetY = 0;
        int top = drawn(options)[1];
        options.offsetY = 30;
        assertEquals("the option list scrolls with its page", top - 30, drawn(options)[1]);
        // Up from 设为首页 and down otherwise until the focus reaches 我的收藏.
        while (!options.getLabel().equals("我的收藏")) {
            key(options.getLabel().equals("设为首页") ? -1 : -2);
        }
        key(-5);
        assertTrue(waitFor(() -> "fav".equals(page())));
        Hashtable attrs = new Hashtable();
        // Options are given as |-separated lists in one attribute each, with one arg for all of
        // them and no icon.
        attrs.put("content", "情景会话|我的收藏");
        attrs.put("eventtypes", "1|1");
        attrs.put("arg", "&mod=javard&act=chang");
        OptionItem plain = (OptionItem) ElementFactory.createLinkPanel(attrs);
        plain.computeHeight();
        assertTrue("an option list without an icon or an arg for each option is drawn", drawn(plain)[2] > 0);

        open("&mod=more&act=index&zip=1");
        focus(InputItem.class, "帮助中心");
        key(-5);
        // The help entry goes out as a platform request, which the emulator reports as a message.
        assertTrue(waitFor(() -> platformRequests.size() > 0));
        assertTrue((String) platformRequests.lastElement(), ((String) platformRequests.lastElement()).contains("help?from=dict&canal=client"));
    }

    @Test
    public void formRulesBuildUrlsAndRefuseEmptyInput() throws Exception {
        MenuItem button = new MenuItem("查询", "&mod=bwordrd&act=search");
        Vector fields = new Vector();
        fields.addElement(new TextItem("苹果", "word"));
        button.setItems(fields);
        // The button gets its select key first, as it does on screen, before the request is built
        // from it.
        button.processKey(-5);
        ResponseAction action = new ResponseAction(button);
        action.execute();
        // The form's fields are appended after "?" as &name=value, with the value UTF-8
        // percent-encoded: 苹果 becomes %E8%8B%B9%E6%9E%9C.
        assertEquals("&mod=bwordrd&act=search?&word=%E8%8B%B9%E6%9E%9C", action.url.toString());
        ((TextItem) fields.elementAt(0)).clear();
        button.processKey(-5);
        try {
            new FormSubmitter(button).execute();
            fail();
        } catch (AppException e) {
            // Only the digits of the message are compared, so an empty field must give error code
            // 1001 whatever the wording.
            assertEquals(1001, Integer.parseInt(e.getMessage().replaceAll("\\D", "")));
        }
        try {
            new SmsSendTask("", "text").execute();
            fail();
        } catch (AppException e) {
            assertTrue(e.getMessage().startsWith("输入不能为空"));
        }
        // The empty segment between && is skipped, b keeps an empty value, and c's value stops at
        // the second "=", giving x.
        Vector q = TextUtils.parseQuery("&a=1&&b=&c=x=y");
        assertEquals(3, q.size());
        assertEquals("a", ((QueryParam) q.elementAt(0)).getName());
        assertEquals("", ((QueryParam) q.elementAt(1)).getValue());
        assertEquals("x", ((QueryParam) q.elementAt(2)).getValue());
        // A space becomes "+" and 中 its three UTF-8 bytes in percent form.
        assertEquals("a+b%E4%B8%AD", UrlEncoder.encode("a b中"));
    }
}
