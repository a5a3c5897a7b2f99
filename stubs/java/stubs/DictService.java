// Stands in for the online dictionary service: a local HTTP proxy (127.0.0.1 only) serving
// service.php pages, AMR audio and PNG images computed from stubs/data/words.txt and scenes.txt.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

public class DictService {
    private static final List<String> REQS = Collections.synchronizedList(new ArrayList<String>());
    private static final List<Map<String, String>> FEEDBACK = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final Map<String, List<String>> FAVS = new HashMap<>();
    private static Map<String, String[]> words;
    private static final String LINK = "016ad4", FAVLIST = "&mod=fav&act=list&zip=1", SCENES = "&mod=javard&act=chang&zip=1",
        MORE = "&mod=more&act=index&zip=1", HOME = "&mod=home&act=set&zip=1", START = "/rms/res/icons/http/start.xml";
    private static final String MENU = "<menu id=\"1\" name=\"主界面\" container=\"0\" eventtype=\"1\" arg=\"" + START + "\"/>"
        + "<menu id=\"2\" name=\"生词本\" container=\"0\" eventtype=\"12\"/><menu id=\"3\" name=\"设置\" container=\"0\"/>"
        + "<menu id=\"4\" name=\"退出\" container=\"0\" eventtype=\"13\"/><menu id=\"5\" name=\"自动联网\" container=\"1\" eventtype=\"42\"/>"
        + "<menu id=\"6\" name=\"查词模式\" container=\"1\" eventtype=\"44\"/><menu right=\"true\" name=\"返回\" eventtype=\"21\"/>"
        + "<shotcut eventtype=\"37\" key=\"#\"/><shotcut eventtype=\"30\" key=\"2\"/><shotcut eventtype=\"31\" key=\"8\"/>"
        + "<scrolltext text=\"1,3键切换标签|左右键翻页|#键查词\"/>";
    private final HttpServer server;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        start(port);
        System.out.println("DictService listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    public static DictService start(int port) throws IOException {
        DictService s = new DictService(port);
        Thread t = new Thread(s.server::start);
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
        return s;
    }

    private DictService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "DictService");
            t.setDaemon(true);
            return t;
        }));
    }

    public void stop() {
        server.stop(0);
    }

    public static List<String> requests() {
        return REQS;
    }

    public static List<Map<String, String>> feedback() {
        return FEEDBACK;
    }

    public static synchronized List<String> favourites(String uid) {
        return new ArrayList<>(favs(uid));
    }

    private static List<String> favs(String uid) {
        return FAVS.computeIfAbsent(uid == null ? "" : uid, k -> new ArrayList<>());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath(), type = "text/xml; charset=UTF-8";
            Map<String, String> p = params(uri.getRawQuery());
            String line = ex.getRequestMethod() + " " + uri + " " + p;
            REQS.add(line);
            System.out.println("DictService: " + line);
            byte[] body = null;
            if (path.equals("/service.php")) {
                body = service(p).getBytes(StandardCharsets.UTF_8);
                if ("1".equals(p.get("zip"))) {
                    body = gzip(body);
                }
            } else if (path.startsWith("/amr/")) {
                body = amr(name(path, ".amr"));
                type = "audio/amr";
            } else if (path.endsWith(".png")) {
                body = png(name(path, ".png"));
                type = "image/png";
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            throw e;
        } finally {
            ex.close();
        }
    }

    static Map<String, String> params(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : q == null ? new String[0] : q.replace("?", "").split("&")) {
            int i = part.indexOf('=');
            String k = dec(i < 0 ? part : part.substring(0, i));
            if (!k.isEmpty()) {
                m.put(k, i < 0 ? "" : dec(part.substring(i + 1)));
            }
        }
        return m;
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String el(String tag, String text, String... kv) {
        StringBuilder b = new StringBuilder("<").append(tag);
        for (int i = 0; i < kv.length; i += 2) {
            b.append(' ').append(kv[i]).append("=\"").append(esc(kv[i + 1])).append('"');
        }
        return text == null ? b.append("/>").toString() : b.append('>').append(esc(text)).append("</").append(tag).append('>').toString();
    }

    static String info(String s, String color) {
        return el("text", s, "type", "20", "ignore", "true", "br", "true", "color", color);
    }

    static String link(String s, int ev, String url) {
        return el("text", s, "type", "1", "color", LINK, "eventtype", "" + ev, "linkurl", url, "br", "true");
    }

    static String tab(String name, String url) {
        return el("table", null, "name", name, "showtype", "1", "eventtype", "1", "linkurl", url, "content", "正在刷新页面内容,请稍候…");
    }

    static String page(String title, String id, int index, boolean cache, String tabs, String items, String extra) {
        String open = el("page", null, "title", title, "id", id, "index", "" + index, "fullscreen", "true", "level", "2",
            "bgcolor", "ffffff", "iscache", "" + cache);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + open.substring(0, open.length() - 2) + ">" + tabs + items
            + MENU + extra + "</page></root>";
    }

    static String service(Map<String, String> p) {
        String mod = p.getOrDefault("mod", ""), act = p.getOrDefault("act", ""), w = p.getOrDefault("word", "").trim().toLowerCase();
        switch (mod + "/" + act) {
            case "bwordrd/search":
            case "bwordrd/simple":
                return word(w, act.equals("search"));
            case "javard/chang":
                return scenes();
            case "fav/add":
            case "fav/del":
            case "fav/clear":
                return fav(act, p.getOrDefault("uid", ""), w);
            case "fav/list":
                return favList(p.getOrDefault("uid", ""));
            case "feedback/submit":
                FEEDBACK.add(p);
                return page("意见反馈", "feedback", 0, false, tab("更多", MORE), info("已收到您的反馈,谢谢支持！", "333333"), "");
            case "more/index":
                return more();
            case "home/set":
                return home(p.getOrDefault("theme", "1"));
            default:
                return page("未知请求", "unknown", 0, false, tab("更多", MORE), info("未知请求：mod=" + mod + " act=" + act, "cc0000"), "");
        }
    }

    static String word(String w, boolean full) {
        String q = "&word=" + enc(w) + "&zip=1", s = "&mod=bwordrd&act=search" + q, c = "&mod=bwordrd&act=simple" + q;
        String tabs = tab("网络释义", s) + tab("简明释义", c), line = el("line", null, "type", "0", "br", "true", "color", "cccccc");
        String[] e = words().get(w);
        String favs = link("加入收藏", 4, "&mod=fav&act=add&word=" + enc(w)) + link("查看收藏", 1, FAVLIST);
        if (e == null) {
            return page(w, "word", full ? 0 : 1, true, tabs, info("没有找到“" + w + "”的联网释义", "333333") + favs, "");
        }
        String[] senses = e[2].split(";");
        String audio = el("img", null, "src", "/res/icons/audio_dj.png;audioselected_dj.png", "eventtype", "3",
            "audiourl", "http://audio.dict.example/amr/" + enc(w.substring(0, 1)) + "/" + enc(w) + ".amr");
        String add = el("img", null, "src", "/res/icons/add.png;addfocus.png", "eventtype", "8", "newword", w, "exp", senses[0]), br = " br=\"true\"/>";
        StringBuilder b = new StringBuilder(el("xtitle", null, "title", w, "br", "true")).append(el("phonetic", null, "word", e[1], "br", "true"));
        if (!full) {
            b.append(add).append(audio.replace("/>", br)).append(line).append(info(senses[0], "333333")).append(line)
                .append(link("完整释义", 1, s)).append(favs);
            return page(w, "word", 1, true, tabs, b.toString(), "");
        }
        b.append(audio).append(add.replace("/>", br)).append(line).append(info("【释义】", "999999"));
        for (String x : senses) {
            b.append(info(x, "333333"));
        }
        b.append(info("【例句】", "999999"));
        for (String x : e[3].split(";")) {
            String[] t = x.split("=", 2);
            b.append(info(t[0], "000000")).append(info(t.length > 1 ? t[1] : "-", "666666"));
        }
        b.append(info("【同义词】" + e[4], "333333")).append(el("img", null, "src", "http://img.dict.example/" + enc(w) + ".png", "br", "true"))
            .append(line).append(favs).append(link("简明释义", 1, c));
        return page(w, "word", 0, true, tabs, b.toString(), el("cmd", null, "eventtype", "50", "arg", "已找到“" + w + "”的联网释义"));
    }

    static String scenes() {
        StringBuilder b = new StringBuilder(el("xtitle", null, "title", "情景会话", "br", "true"));
        String topic = "", sub = "";
        int t = 0, s = 0;
        for (String l : lines("scenes.txt")) {
            if (l.startsWith("*")) {
                topic = "t" + ++t;
                s = 0;
                b.append(el("tree", null, "id", topic, "title", l.substring(1), "type", "0", "open", "false", "br", "true"));
            } else if (l.startsWith("-")) {
                sub = topic + "_" + ++s;
                b.append(el("tree", null, "id", sub, "title", l.substring(1), "type", "1", "parent", topic, "open", "false", "br", "true"));
            } else {
                String[] x = l.split("=", 2);
                for (int i = 0; i < x.length; i++) {
                    b.append(el("text", x[i], "parent", sub, "ignore", "true", "br", "true", "type", "20", "color", i == 0 ? "000000" : "666666"));
                }
            }
        }
        return page("情景会话", "scene", 0, true, tab("情景会话", SCENES) + tab("我的收藏", FAVLIST), b.toString(), "");
    }

    static synchronized String fav(String act, String uid, String w) {
        List<String> l = favs(uid);
        String msg = "收藏已清空";
        if (act.equals("add")) {
            if (!w.isEmpty() && !l.contains(w)) {
                l.add(w);
            }
            msg = "已收藏“" + w + "”";
        } else if (act.equals("del")) {
            l.remove(w);
            msg = "已删除“" + w + "”";
        } else {
            l.clear();
        }
        return page("我的收藏", "favop", 0, false, tab("我的收藏", FAVLIST), info(msg, "333333"), "");
    }

    static synchronized String favList(String uid) {
        StringBuilder b = new StringBuilder();
        for (String w : favs(uid)) {
            b.append(el("cl", null, "t", w, "tc", "000000", "linkurl", "&mod=bwordrd&act=search&word=" + enc(w) + "&zip=1",
                "delarg", "&mod=fav&act=del&word=" + enc(w), "br", "true"));
        }
        String items = b.length() > 0 ? b.toString() : info("您还没有收藏,或该页没有收藏！", "666666");
        return page("我的收藏", "fav", 0, false, tab("我的收藏", FAVLIST), items,
            el("menu", null, "id", "9", "name", "清空收藏", "container", "0", "eventtype", "48", "arg", "&mod=fav&act=clear"));
    }

    static String more() {
        String b = el("xtitle", null, "title", "更多功能", "br", "true")
            + el("listx", null, "eventtype", "1", "title", "常用功能", "src", "http://img.dict.example/tools.png", "content", "情景会话|我的收藏|设为首页",
                "eventtypes", "1|1|1", "arg", SCENES + "|" + FAVLIST + "|" + HOME, "type", "0", "br", "true")
            + el("line", null, "type", "1", "br", "true", "color", "cccccc")
            + el("publicize", null, "izename", "每天学一个新单词：learn|情景会话帮你开口说英语", "izeevents", "1|1",
                "izeurl", "&mod=bwordrd&act=search&word=learn&zip=1|" + SCENES, "br", "true")
            + el("blank", null, "width", "10", "height", "6", "br", "true", "ignore", "true")
            + el("paylist", null, "eventtype", "2", "title", "提示", "content", "要查看“dictionary”的联网释义吗？", "buttoninfo", "确定",
                "buttoninfo2", "取消", "eventtype1", "1", "eventtype2", "21", "payurl", "&mod=bwordrd&act=search&word=dictionary&zip=1",
                "linkurl", START, "br", "true")
            + el("text", "关于收藏", "eventtype", "9", "title", "提示", "text", "收藏的单词保存在服务器上，要现在查看吗？", "leftname", "确定",
                "rightname", "取消", "diatype", "1", "leftevent", "1", "leftarg", FAVLIST, "rightevent", "-1", "type", "1", "color", LINK, "br", "true")
            + link("访问网站", 23, "http://www.example.com/") + link("帮助中心", 43, "http://www.example.com/help?from=dict&")
            + el("img", null, "src", "http://img.dict.example/banner.png", "br", "true")
            + el("style", null, "id", "s1", "color", LINK, "bgcolor", "ffffff", "type", "1")
            + el("text", "情景会话（样式s1）", "style", "s1", "eventtype", "1", "linkurl", SCENES, "br", "true")
            + el("input", null, "name", "word", "value", "", "size", "20", "parent", "f1", "br", "true")
            + el("button", null, "id", "f1", "value", "查询", "eventtype", "52", "url", "&mod=bwordrd&act=search", "br", "true")
            + el("line", null, "type", "0", "br", "true", "color", "cccccc") + link("设为首页", 1, HOME);
        return page("更多", "more", 0, true, tab("更多", MORE) + tab("情景会话", SCENES), b, "");
    }

    static String home(String theme) {
        int t;
        try {
            t = Integer.parseInt(theme.trim());
        } catch (NumberFormatException e) {
            t = 1;
        }
        t = t < 1 || t > 3 ? 1 : t;
        String items = el("table", null, "name", "我的首页", "showtype", "1", "eventtype", "1", "linkurl", START)
            + el("img", null, "src", "/res/icons/new/qjedit.png;qjeditfocus.png", "eventtype", "37", "br", "true")
            + info("这是服务发送的首页", "333333") + link("情景会话", 1, SCENES) + link("我的收藏", 1, FAVLIST);
        return page("设为首页", "home", 1, false, tab("更多", MORE) + tab("设为首页", HOME), info("已设为首页", "333333"),
            el("sethome", null, "theme", "" + t, "idx", "1", "content", items));
    }

    static synchronized Map<String, String[]> words() {
        if (words == null) {
            words = new HashMap<>();
            for (String l : lines("words.txt")) {
                String[] f = l.split("\\|", -1);
                if (f.length == 5) {
                    words.put(f[0].toLowerCase(), f);
                }
            }
        }
        return words;
    }

    static List<String> lines(String name) {
        List<String> r = new ArrayList<>();
        try (InputStream s = DictService.class.getResourceAsStream("/stubs/" + name);
             InputStream in = s != null ? s : new FileInputStream("stubs/data/" + name);
             BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String l; (l = br.readLine()) != null; ) {
                if (!l.trim().isEmpty() && !l.startsWith("#")) {
                    r.add(l.trim());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return r;
    }

    static String name(String path, String ext) {
        String n = dec(path.substring(path.lastIndexOf('/') + 1));
        return n.endsWith(ext) ? n.substring(0, n.length() - ext.length()) : n;
    }

    static byte[] amr(String w) {
        if (!words().containsKey(w.trim().toLowerCase())) {
            return null;
        }
        byte[] b = Arrays.copyOf("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 31);
        Arrays.fill(b, 6, b.length, (byte) 0x7C);
        return b;
    }

    static byte[] png(String n) throws IOException {
        BufferedImage im = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        int c = n.hashCode() & 0x7f7f7f | 0x404040;
        for (int i = 0; i < 800; i++) {
            int x = i % 40, y = i / 40;
            im.setRGB(x, y, x == 0 || y == 0 || x == 39 || y == 19 ? 0xffffff : c);
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    static byte[] gzip(byte[] b) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(o)) {
            z.write(b);
        }
        return o.toByteArray();
    }
}
