/*
 * Shows the saved word list as a generated page. execute loads the entries from ContentManager.
 * When any exist, buildPageXml turns them into a page XML document in memory, in the same format
 * PageParser reads, and ContentManager.loadStream loads it. With no entries it only shows a
 * message dialog. Colors and the back link follow the theme in AppConfig.listMode.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class WordListScreen extends Task
{
    private Part headPart = null;
    private Part tailPart = null;
    private KeyValue[] words = null;
    private String sourceName;
    /**
     * The three themes are indexed by AppConfig.listMode - 1, so listMode must be 1, 2 or 3. For
     * example, listMode 2 gives background 2a3342, word color 6f86a6 and text color 3f6290.
     */
    public String[] bgColors = {"ffffff", "2a3342", "fff0f7"};
    public String[] wordColors = {"0000ff", "6f86a6", "f76c9b"};
    public String[] textColors = {"000000", "3f6290", "993399"};

    public WordListScreen()
    {
        headPart = null;
        tailPart = null;
    }

    public void execute()
    {
        words = ContentManager.getInstance().loadWords();
        // A null result and an empty array both lead to the no-words dialog below.
        if ((words != null) && (words.length > 0))
        {
            // Any failure while building or loading the page shows an error dialog and falls back
            // to the start page.
            try
            {
                ContentManager.getInstance().refreshCurrent();
                byte[] xml = buildPageXml(words);
                ByteArrayInputStream stream = new ByteArrayInputStream(xml);
                ContentManager.getInstance().loadStream(stream, "" + sourceName, true);
            }
            catch (Exception e)
            {
                App.getInstance().showDialog(new MessageDialog(0xff, "", "返回", "系统消息",
                    "打开生词本出错", (byte)0x07, null, null));
                ContentManager.getInstance().showStartPage();
            }
            // Returns early so the no-words dialog appears only when nothing was loaded.
            return;
        }
        MessageDialog dialog = new MessageDialog(0xff, "", "返回", "系统消息",
            "您还没有添加过生词", (byte)0x07, null, null);
        App.getInstance().showDialog(dialog);
    }

    public byte[] buildPageXml(KeyValue[] entries)
    {
        StringBuffer header = new StringBuffer();
        header.append("<? xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        header.append("<root>");
        StringBuffer body = new StringBuffer();
        // Through PageParser, fullscreen "true" shows the page header, and index 0 becomes the
        // page's count.
        body.append(
            "<page level=\"1\" index=\"0\" fullscreen=\"true\" id=\"wordlist\" bgcolor=\""
            + bgColors[AppConfig.listMode - 1] + "\">");
        body.append(
            "<table name=\"查词翻译\" eventtype=\"12\" linkurl=\"/rms/res/icons/http/start.xml\"  content=\" 正在刷新页面内容,请稍候…\"/>");
        body.append(
            "<table name=\"情景会话\" eventtype=\"1\" src=\"\" linkurl=\"&amp;mod=javard&amp;act=chang&amp;zip=1\"  content=\" 正在刷新页面内容,请稍候…\"/>");
        body.append(
            " <blank width=\"10\" height=\"4\" ignore=\"true\" br=\"true\"/>");
        body.append(
            " <img src=\"/res/icons/newwordtitle.png\" ignore=\"true\" br=\"true\"/>");
        body.append(
            "<text ignore=\"true\" color=\"" + textColors[AppConfig.listMode - 1] +
            "\" bgcolor=\"" + bgColors[AppConfig.listMode - 1] + "\">生词本</text>");
        // newest entries first
        for (int i = entries.length - 1; i >= 0; i--)
        {
            // Word and explanation are escaped with TextUtil.escapeXml before they go into
            // attribute values; each becomes a wl tag that PageParser turns into a word entry.
            body.append(" <wl eventtype=\"0\" word=\"" +
                TextUtil.escapeXml(entries[i].key) + "\" exp=\"" +
                TextUtil.escapeXml(entries[i].value) + "\" wc=\"" +
                wordColors[AppConfig.listMode - 1] + "\" ec=\"" +
                textColors[AppConfig.listMode - 1] + "\" br=\"true\" bgcolor=\"" +
                bgColors[AppConfig.listMode - 1] + "\"/>");
        }
        body.append(
            "<menu id=\"1\" name=\"清空\" container=\"0\" eventtype=\"16\"/>");
        String backUrl = "/rms/res/icons/http/start_classic.xml";
        // The back menu returns to the start page of the active theme; any other listMode keeps
        // the classic one.
        switch (AppConfig.listMode)
        {
            case 1:
                backUrl = "/rms/res/icons/http/start_classic.xml";
                break;
            case 2:
                backUrl = "/rms/res/icons/http/start_night.xml";
                break;
            case 3:
                backUrl = "/rms/res/icons/http/start_pink.xml";
                break;
        }
        body.append(
            "<menu right=\"true\" name=\"返回\" eventtype=\"1\" arg=\"" + backUrl +
            "\"/>");
        // Each shotcut maps a keypad character to an event type, which PageParser turns into a
        // shortcut token on this page.
        body.append("<shotcut eventtype=\"38\" key=\"1\"/>");
        body.append("<shotcut eventtype=\"45\" key=\"3\"/>");
        body.append("<shotcut eventtype=\"36\" key=\"5\"/>");
        body.append("<shotcut eventtype=\"37\" key=\"#\"/>");
        body.append("<shotcut eventtype=\"30\" key=\"2\"/>");
        body.append("<shotcut eventtype=\"31\" key=\"8\"/>");
        body.append("<shotcut eventtype=\"34\" key=\"4\"/>");
        body.append("<shotcut eventtype=\"35\" key=\"6\"/>");
        body.append("<scrolltext text=\"1,3键切换标签\"/>");
        body.append("</page>");
        body.append("</root>");
        String xml = header.toString() + body.toString();
        byte[] bytes = null;
        try
        {
            // If UTF-8 encoding throws, the error is printed and null is returned.
            bytes = xml.getBytes("UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bytes;
    }

}
