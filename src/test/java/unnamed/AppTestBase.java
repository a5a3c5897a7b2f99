package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import stubs.DictService;

/**
 * Starts the service stand-in and ui.XDict in MicroEmulator (headless, in this JVM; each test class runs in its own JVM), and
 * drives the app through its keys, forms and dialogs.
 */
public abstract class AppTestBase {
    protected static DictService service;

    @BeforeClass
    public static void boot() throws Exception {
        service = DictService.start(Integer.getInteger("http.proxyPort").intValue());
        Thread t = new Thread() {
            public void run() {
                Headless.main(new String[]{"--appclassloader", "system", "--rms", "memory", "--logCallLocation", "false", "ui.XDict"});
            }
        };
        t.setDaemon(true);
        t.start();
        for (int i = 0; i < 100 && !(display() instanceof javax.microedition.lcdui.Canvas); i++) {
            Thread.sleep(100);
        }
    }

    protected static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    protected static Displayable display() {
        MIDlet m = midlet();
        return m == null ? null : Display.getDisplay(m).getCurrent();
    }

    /** Waits until the tasks posted so far have run, no request is running and no loading prompt is shown. */
    protected static void idle() throws Exception {
        final boolean[] done = {false};
        EventBus.getInstance().post(new Task() {
            public void execute() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        NetworkManager net = NetworkManager.getInstance();
        waitFor(() -> field(net, "blockingThread") == null && !((Boolean) field(net, "running")).booleanValue() && MainCanvas.prompt == null);
    }

    protected static void key(int code) throws Exception {
        idle();
        org.microemu.DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        access.keyPressed(code);
        access.keyReleased(code);
        Thread.sleep(150);
    }

    /** Touches the screen at x, y. */
    protected static void tap(int x, int y) throws Exception {
        idle();
        org.microemu.DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        access.pointerPressed(x, y);
        access.pointerReleased(x, y);
        Thread.sleep(150);
    }

    /** Shows a page as the service would send it (cached under url), through the app's own page loading. */
    protected static void show(String url, String pageXml) throws Exception {
        idle();
        clearDialogs();
        Event e = new Event(new java.io.ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + pageXml + "</root>").getBytes("UTF-8")));
        e.url = url;
        EventBus.getInstance().post(new Task() {
            public void execute() {
                App.getInstance().load(e);
            }
        });
        idle();
    }

    protected interface Check {
        boolean ok() throws Exception;
    }

    protected static boolean waitFor(Check check) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (check.ok()) {
                return true;
            }
            Thread.sleep(100);
        }
        return check.ok();
    }

    /** Agrees to the licence terms on a fresh start and waits for the start page. */
    protected static void agree() throws Exception {
        key(-6);
        waitFor(() -> "start".equals(page()));
    }

    protected static String page() {
        return ElementFactory.contentRoot.partId;
    }

    protected static Vector parts() {
        Vector v = new Vector();
        for (Part p = (Part) App.currentNode.data; p != null; p = p.prevPart) {
            v.addElement(p);
        }
        return v;
    }

    /** The text a page shows: its title, texts, phonetics and list entries, one per line. */
    protected static String text() throws Exception {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts().size(); i++) {
            Object p = parts().elementAt(i);
            Object t = null;
            if (p instanceof InputItem) {
                t = ((InputItem) p).text;
            } else if (p instanceof TitleItem) {
                t = ((TitleItem) p).text;
            } else if (p instanceof BracketTextItem) {
                t = field(p, "text");
            } else if (p instanceof WordItem) {
                t = field(p, "headword");
            } else if (p instanceof HistoryItemBar) {
                t = field(p, "displayText");
            }
            if (t != null && p instanceof Part && ((Part) p).isShown()) {
                sb.append(t).append('\n');
            }
        }
        return sb.toString();
    }

    protected static Object field(Object o, String name) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    protected static Part focused() {
        return ElementFactory.contentRoot.getView();
    }

    /** Moves the focus from the top of the page down to the first part of this type (and text) and returns it. */
    protected static Part focus(Class type, String text) throws Exception {
        idle();
        ElementFactory.contentRoot.setHighlighted(true);
        for (int i = 0; i < 40; i++) {
            Part p = focused();
            if (type.isInstance(p) && (text == null || String.valueOf(p instanceof InputItem ? ((InputItem) p).text : "").equals(text))) {
                return p;
            }
            key(-2);
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text + " on " + page());
    }

    /** Paints the part on a white image, as the list does, and returns the bounds of what it drew: left, top, right, bottom. */
    protected static int[] drawn(Part part) {
        int w = AppConfig.screenWidth, h = 2 * AppConfig.screenHeight;
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        part.paintContent(g);
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        int[] bounds = {w, h, -1, -1};
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) != 0xFFFFFF) {
                bounds[0] = Math.min(bounds[0], i % w);
                bounds[1] = Math.min(bounds[1], i / w);
                bounds[2] = Math.max(bounds[2], i % w);
                bounds[3] = Math.max(bounds[3], i / w);
            }
        }
        return bounds;
    }

    /** The text of the dialog on top, or null. */
    protected static String dialog() throws Exception {
        Vector dialogs = (Vector) field(App.getInstance(), "dialogs");
        return dialogs.size() == 0 ? null : (String) field(dialogs.elementAt(0), "content");
    }

    protected static void clearDialogs() throws Exception {
        App.getInstance().reset();
    }

    /** Runs the command with this label of the screen shown (a form or a text box), as its soft key does. */
    protected static void command(String label) throws Exception {
        Displayable d = display();
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Field f = Displayable.class.getDeclaredField("listener");
        f.setAccessible(true);
        Vector commands = (Vector) m.invoke(d);
        for (int i = 0; i < commands.size(); i++) {
            if (((Command) commands.elementAt(i)).getLabel().equals(label)) {
                ((CommandListener) f.get(d)).commandAction((Command) commands.elementAt(i), d);
                Thread.sleep(150);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** Goes back to the start page the way 返回 does. */
    protected static void home() throws Exception {
        clearDialogs();
        EventBus.getInstance().post(new LinkCommand(21));
        idle();
    }
}
