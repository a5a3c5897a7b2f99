/*
 * Builds the start page XML for one display mode, writes it to that mode's file and keeps a static
 * byte cache for the mode in use. execute runs buildPage, then sets the rebuilt flag, records the
 * mode and version through GraphicsUtil and flushes storage. openXmlStream serves the cache,
 * loading it from the current listMode's file when it is empty. clearCache empties the cache, and
 * resetHomePages deletes all three mode files.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class StartPageBuilder extends Task {

	private int pageMode = 1;

	private boolean selected = false;

	private int homeVersion = 1;

	private boolean visible = true;

	private static AppController storage = AppController.getInstance();

	private String xmlBody = "";

	/**
	 * Shared by all instances and holds the XML only for the current listMode (1 classic, 2 night,
	 * 3 pink).
	 */
	private static byte cachedXml[] = null;

	public StartPageBuilder(String xmlBody, int mode, int homeVersion) {
		this.xmlBody = xmlBody;
		this.homeVersion = homeVersion;
		this.pageMode = mode;
	}

	/**
	 * Resets the four layout values to 1 and deletes all three stored pages. It leaves cachedXml
	 * as it is; clearCache empties that separately.
	 */
	public static void resetHomePages() {
		try {
			AppConfig.rowCount = 1;
			AppConfig.pageSize = 1;
			AppConfig.lineSpacing = 1;
			AppConfig.itemSpacing = 1;
			storage.remove("/start/jbstart_classic.xml");
			storage.remove("/start/jbstart_night.xml");
			storage.remove("/start/jbstart_pink.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearCache() {
		cachedXml = null;
	}

	public static InputStream openXmlStream() {
		ByteArrayInputStream is = null;
		try {
			// Refills the cache only when it is empty. If listMode is not 1 to 3 or the file is
			// missing, the cache stays empty and the method returns null.
			if (cachedXml == null || cachedXml.length <= 0) {
				switch (AppConfig.listMode) {
				case 1:
					if (storage.contains("/start/jbstart_classic.xml")) {
						cachedXml = storage.get("/start/jbstart_classic.xml");
					}
					break;
				case 2:
					if (storage.contains("/start/jbstart_night.xml")) {
						cachedXml = storage.get("/start/jbstart_night.xml");
					}
					break;
				case 3:
					if (storage.contains("/start/jbstart_pink.xml")) {
						cachedXml = storage.get("/start/jbstart_pink.xml");
					}
					break;
				}

			}
			if (cachedXml != null && cachedXml.length > 0) {
				is = new ByteArrayInputStream(cachedXml);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return is;
	}

	private void buildPage(int mode) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<? xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			sb.append("<root>");
			StringBuffer sb1 = new StringBuffer();
			// A body that already ends in </page> is wrapped only in <root>. Otherwise the page
			// element, its menus and its shortcuts are added here around the body.
			if (!xmlBody.endsWith("</page>")) {
				sb.append("<page title=\"随身译典\" id=\"start\">");

				sb1.append("<menu id=\"3\" name=\"设置\" container=\"0\"/>");
				sb1.append("<menu id=\"4\" name=\"更多\" container=\"0\"/>");
				sb1.append("<menu id=\"5\" name=\"主界面\" container=\"0\" eventtype=\"1\" arg=\"/res/icons/http/recommend.xml\"/>");
				sb1.append("<menu id=\"6\" name=\"退出\" container=\"0\" eventtype=\"13\"/>");

				sb1.append("<menu id=\"7\" name=\"接入点\" container=\"1\" eventtype=\"41\" parent=\"3\" arg=\"&amp;mod=user&amp;act=info\"/>");
				sb1.append("<menu id=\"8\" name=\"自动联网\" container=\"1\" eventtype=\"42\" arg=\"/res/icons/http/help_bind.xml\"/>");

				sb1.append("<menu id=\"12\" name=\"意见反馈\" container=\"2\" eventtype=\"1\" parent=\"4\" arg=\"/res/icons/http/feedback.xml\"/>");
				sb1.append("<menu id=\"14\" name=\"推荐好友\" container=\"2\" eventtype=\"1\" arg=\"/res/icons/http/recommend.xml\"/>");
				sb1.append("<menu id=\"16\" name=\"帮助\" container=\"2\" eventtype=\"1\" arg=\"/res/icons/http/help_use.xml\"/>");
				sb1.append("<menu id=\"17\" name=\"显示UUID\" container=\"2\" eventtype=\"39\" />");
				sb1.append("<menu id=\"18\" name=\"关于\" container=\"2\" eventtype=\"40\" />");

				sb1.append("<menu right=\"true\" name = \"返回\" eventtype=\"1\" arg=\"/rms/res/icons/http/start.xml\"/>");

				sb1.append("<shotcut eventtype=\"38\" key=\"1\"/>");
				sb1.append("<shotcut eventtype=\"45\" key=\"3\"/>");
				sb1.append("</page>");
			}
			sb1.append("</root>");
			String xmlStr = sb.toString() + xmlBody + sb1.toString();
			byte[] xmlData = xmlStr.getBytes("UTF-8");

			// Only a build for the active listMode replaces the in-memory cache; builds for other
			// modes are only written to storage.
			if (mode == AppConfig.listMode) {
				cachedXml = xmlData;
			}
			switch (mode) {
			case 1:
				storage.writeFile("/start/jbstart_classic.xml", xmlData, true);
				break;
			case 2:
				storage.writeFile("/start/jbstart_night.xml", xmlData, true);
				break;
			case 3:
				storage.writeFile("/start/jbstart_pink.xml", xmlData, true);
				break;
			}
			xmlData = null;
			sb = null;
			// Removes the PageCache entries for all three start pages, so the next load reads the
			// newly written XML.
			PageCache.getInstance().removePage("/rms/res/icons/http/start_night.xml");
			PageCache.getInstance().removePage("/rms/res/icons/http/start_classic.xml");
			PageCache.getInstance().removePage("/rms/res/icons/http/start_pink.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * buildPage catches its own exceptions, so the flag, slot value and flush happen whether or
	 * not the write succeeded.
	 */
	public void execute() {
		buildPage(this.pageMode);
		AppConfig.startPageRebuilt = true;
		GraphicsUtil.setSlotValue(this.pageMode, this.homeVersion);
		AppController.getInstance().flushStorage();
	}

}
