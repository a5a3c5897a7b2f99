/*
 * Singleton that sits between content code and the BrowserUi. It resolves page requests against
 * the UI's page cache, bundled resources, the stored start page or the network controller, feeds
 * streams into the UI through onEvent, and retries or reports failed tasks. It also keeps a
 * vocabulary list as a single stored record: a count followed by UTF key and value pairs. It also
 * runs word lookups that show either a structured or a plain text result. setMidlet and setUi must
 * be called before any method that reaches the MIDlet or uiHost.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

/**
 * 内容模块的代理UI模块，给内容类使用
 */
public class ContentManager implements Account{
	/**
	 * Created lazily by getInstance; the private constructor keeps this the only instance.
	 */
	private static ContentManager instance=null;
	private MIDlet midlet=null;
	public static UiNode lastEntry=null;
	
	// 关联的Ui类用来显示Ui效果,几乎所有请求的结果都需要通知Ui模块
	private BrowserUi uiHost=null;
	
	/**
	 * Bound to the shared controller at construction; all word-list methods read and write the
	 * record through it.
	 */
	public AppController store=AppController.getInstance();
	
	public void saveSettings(){
		store.save();
	}
	/**
	 * 将消息提交到消息队列，由系统转发
	 * @param msg
	 */
	public void enqueueMessage(String url){
		// Builds a non-silent, retryable event for the URL and hands it to the controller's
		// dispatch.
		Event q=new Event();
		q.url=url;
		q.silent=false;
		q.retryable=true;
		store.dispatch(q);
	}
	public static ContentManager getInstance(){
		if(instance==null){
			instance=new ContentManager();
		}
		return instance;
	}
	public void setUi(BrowserUi ui){
		this.uiHost=ui;
	}

	private ContentManager() {
		super();
	}
	public void setMidlet(MIDlet midlet){
		this.midlet=midlet;
	}
	public void openPlatformUrl(String url){
		try{
			this.midlet.platformRequest(url);
		}catch(ConnectionNotFoundException ex){
			ex.printStackTrace();
		}
	}

	public boolean isCached(String url) {
		return uiHost.isLoaded(url);
	}


	
	/**
	 * 重试对指定队列中的任务
	 * 非重试任务一次都不执行
	 * @param task
	 */
	public void retryTask(Event task){
		// Null or cancelled tasks are ignored entirely.
		if(task!=null && !task.cancelled){
			try{
				// 累计重试
				task.retryCount++;
				// retryCount is raised before this test. A fresh task goes from 0 to 1 and is
				// resent; on its next failure it reaches 2 and falls to the error branch. A
				// non-retryable task is never resent and is dropped without a message.
				if(task.retryCount<2 && task.retryable){
					GraphicsUtil.trace("重试:"+task.url);
					// 退出已有副本
					AppController.getInstance().cancelBlocking();
					// 重写Task状态
					task.cancelled=false;
					// 重发消息
					uiHost.startProgress();
					submitTask(task);
				}else{
					// 停止启动旋转界面
					if(task.retryable){
						uiHost.reset();
						uiHost.hidePrompt();
						String hint="服务器数据连接错误,请重试或稍后再试.";
						// A result of 1 or 2 selects a specific message; any other value keeps the
						// generic server error text.
						if(task.result==1){
							hint="联网失败,您需要在每次联网询问提示中选择是,否则将无法使用联网业务.\n请重试或退出程序重新进入并选择接受联网.";
						} else if(task.result==2){
							hint="网络连接超时,请重试或稍后再试.\n如长时间仍不可用,请参考:\n*检查网络设置是否正确(菜单-帮助-网络设置)";
						} 
						uiHost.showError(hint,task);
						
						GraphicsUtil.trace("重试超过次数"+task.url);
					}
				}
			}catch(Exception err){
				// Any exception during a retry only resets the UI.
				uiHost.reset();
				err.printStackTrace();
			}
		}
	}
	public void submitTask(Event task){
		AppController.getInstance().dispatch(task);
	}
	/**
	 * 加载指定的url指定的数据,传入的是一个用于处理结果通知的接口
	 */
	public void loadUrl(Account processor,String url, boolean blocking) {
		// Lookup order is the UI page cache under a normalized key, then a bundled /res resource,
		// then the /rms start page, and otherwise a network request through the controller. Every
		// exception is printed and swallowed here.
		try {
			String cacheUrl=url;
			// The generic start page is cached per listMode: 1, 2 or 3 selects the classic, night
			// or pink file, and any other mode leaves the key unchanged.
			if(url.equals("/rms/res/icons/http/start.xml")){
				switch(AppConfig.listMode){
				case 1:
					cacheUrl="/rms/res/icons/http/start_classic.xml";
					break;
				case 2:
					cacheUrl="/rms/res/icons/http/start_night.xml";
					break;
				case 3:
					cacheUrl="/rms/res/icons/http/start_pink.xml";
					break;
				}
			}
			// The cache key drops everything from &bhid and then from &zip onward; for example,
			// '/a?x=1&bhid=9&zip=1' becomes '/a?x=1'. With index>0, a match at position 0 is left
			// in place.
			int index=cacheUrl.indexOf("&bhid");
			if(index>0){
				cacheUrl=cacheUrl.substring(0,index);
			}
			 index=cacheUrl.indexOf("&zip");
			if(index>0){
				cacheUrl=cacheUrl.substring(0,index);
			}
			UiNode node=uiHost.getPage(cacheUrl);
			if(node!=null) {
				// A cached node with index 53 always becomes the start page; any other node does
				// so only when its level is not 2. Either way, no network access takes place.
				if(node.index!=53){
					use_cache:{
						GraphicsUtil.trace("cache hit");
						uiHost.add(node);
						if(node.level!=2){
							uiHost.setStartPage(url,node);
						}
						return;
					}
				}else if(node.index==53){
					GraphicsUtil.trace("cache hit");
					uiHost.add(node);
					// 设定返回路径
					uiHost.setStartPage(url, node);
					return;
				}
			}
			// 开始传输数据之前显示对话框
			if(blocking) uiHost.startProgress();
			GraphicsUtil.trace("开始访问网络："+System.currentTimeMillis());
			// 资源也用同步方式处理,这样就不阻塞复杂的任务队列
			if(url.startsWith("/res")){
				Event container=new Event(processor, url, true);
				// The jar resource is opened by the last path segment, keeping its slash:
				// '/res/a/b.xml' opens '/b.xml'.
				String fileName=url.substring(url.lastIndexOf('/'),url.length());
				container.stream=getClass().getResourceAsStream(fileName);
				onEvent(container);
			}else if(url.startsWith("/rms")){
				Event container=new Event(processor, url, true);
				// 打开特定文件,如果文件不存在,就使用程序自带的
				container.stream=StartPageBuilder.openXmlStream();
				// Strips the four-character '/rms' prefix from the theme-adjusted key, so
				// '/rms/res/icons/http/start_night.xml' falls back to the bundled
				// '/start_night.xml'.
				url=cacheUrl.substring(4, cacheUrl.length());
				if(container.stream==null){
					String fileName=url.substring(url.lastIndexOf('/'),url.length());
					container.stream=getClass().getResourceAsStream(fileName);
					onEvent(container);
				}else{
					try{
						// 触发task解析数据
						onEvent(container);
					}catch(Exception ex){
						ex.printStackTrace();
						// When the stored page fails to parse, it is reset and the bundled file is
						// parsed instead; a second failure goes to the outer catch.
						StartPageBuilder.resetHomePages();
						String fileName=url.substring(url.lastIndexOf('/'),url.length());
						container.stream=getClass().getResourceAsStream(fileName);
						onEvent(container);
					}
				}
			}else{
				// Any other URL goes to the controller, with processor as the receiver of the
				// result.
				AppController.getInstance().request(processor, url, blocking);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendRequest(String url, String data) {
		// Posts the data with this manager as the receiver of the response.
		AppController.getInstance().requestPost(this, url, data);
	}
	/**
	 * 用指定的数据流加载url对应的内容
	 */
	public void loadStream(InputStream is,String url, boolean blocking) throws Exception{
		// Wraps a caller-supplied stream in an event addressed to this manager and parses it
		// synchronously; parse errors reach the caller.
		Event container=new Event(this, url, true);
		// 手动注册请求数据流
		container.stream=is;
		try{
			// 触发task解析数据
			onEvent(container);
		}catch(Exception ex){
			throw ex;
		}
	}
	public void loadPage(String url, boolean blocking) {
		loadUrl(this, url, blocking);
	}
	public void refreshCurrent() {
		if(uiHost==null){
			GraphicsUtil.trace("null ui");
		}else{
			// Re-adds the page the UI currently holds, so it is shown again.
			uiHost.add(uiHost.getCurrent());
		}
	}
	public void redraw(){
		uiHost.update();
	}
	/**
	 * 系统模块提供的公共函数，开始处理指定的task.
	 * @param task
	 */
	public void onEvent(Event task) throws Exception{
		try{
			// An AppException from the UI is handled as a network problem and retried unless the
			// URL starts with /rms. Every exception is rethrown afterwards, so callers see the
			// failure even when a retry has started.
			uiHost.load(task);
		}catch(AppException ex){
			ex.printStackTrace();
			// 网络问题
			GraphicsUtil.trace("G."+ex.getMessage());
			if(task!=null && !task.url.startsWith("/rms")){
				retryTask(task);
			}
			throw ex;
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
	}
	public void exitApp(){
		midlet.notifyDestroyed();
	}
	public void cancelLoading(){
		// Resets the UI first, then cancels any blocking request in the controller.
		uiHost.reset();
		AppController.getInstance().cancelBlocking();
	}
	public void showResult(PageState state, String backUrl){
		
		uiHost.showResult(state, backUrl);
	}
	public void showTextResult(String title, String backUrl){
		uiHost.showTextResult(title, backUrl);
	}
	
	/**
	 * 读取用户增加的生词
	 * @return
	 */
	public KeyValue[] loadWords(){
		// Reads an int count, then that many UTF key and value pairs. Returns null when nothing is
		// stored or reading fails.
		try{
			byte[] datas = store.get("/wordlist/wordlist.txt");
			if(datas==null){
				return null;
			}else{
				ByteArrayInputStream bai = new ByteArrayInputStream(datas);
				DataInputStream dis = new DataInputStream(bai);
				int size = dis.readInt();
				KeyValue[] words = new KeyValue[size];
				for(int i=0;i<size;i++){
					words[i] = new KeyValue();
					words[i].key = dis.readUTF();
					words[i].value = dis.readUTF();
				}
				bai.close();
				dis.close();
				return words;
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 添加生词
	 * @param word
	 */
	public void addWord(KeyValue word){
		// Rebuilds the whole list. It stops with a notice if the key already exists, otherwise
		// appends the new word, trims the list to 50 and rewrites the record.
		try{
			Vector words = new Vector(1);
			byte[] datas = store.get("/wordlist/wordlist.txt");
			if(datas!=null){
				ByteArrayInputStream bai = new ByteArrayInputStream(datas);
				DataInputStream dis = new DataInputStream(bai);
				int size = dis.readInt();
				for(int i=0;i<size;i++){
					KeyValue current = new KeyValue();
					current.key = dis.readUTF();
					current.value = dis.readUTF();
					if(word.key.equals(current.key)){
						//已经存在
						// 如果已经存在,不进行处理
						MessageDialog dlg=new MessageDialog(255, "", "返回", "系统消息", "已加入生词本，您可从菜单－生词本中查看", (byte)2, null, null);
						uiHost.showDialog(dlg);
						return;
					}else{
						words.addElement(current);
					}
				}
				// 检查一下，要加入的单词如果是空的(包括空格)就别加入了。
				if(word.key.equals("") || word.key.trim().equals("")){
					MessageDialog dlg=new MessageDialog(255, "", "返回", "系统消息", "添加生词失败", (byte)7, null, null);
					uiHost.showDialog(dlg);
					return;
				}else{
					words.addElement(word);
				}
				// At most one element is removed. A full list of 50 plus the new word is 51, so
				// the oldest first entry is dropped to get back to 50.
				if(words.size()>50)
					words.removeElementAt(0);
				bai.close();
				dis.close();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeInt(words.size());
				for(int i=0;i<words.size();i++){
					KeyValue current = (KeyValue)words.elementAt(i);
					// Concatenating with "" turns a null key or value into the text 'null', so
					// writeUTF never receives null.
					dos.writeUTF(current.key+"");
					dos.writeUTF(current.value+"");
				}
				datas = baos.toByteArray();
				
				store.writeFile("/wordlist/wordlist.txt", datas, true);
				baos.close();
				dos.close();
			}else{
				// 如果没有保存生词本
				words.addElement(word);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeInt(words.size());
				for(int i=0;i<words.size();i++){
					KeyValue current = (KeyValue)words.elementAt(i);
					dos.writeUTF(current.key+"");
					dos.writeUTF(current.value+"");
				}
				datas = baos.toByteArray();
				store.writeFile("/wordlist/wordlist.txt", datas, true);
				baos.close();
				dos.close();
			}
			// The same confirmation follows both the new-list and the existing-list paths.
			MessageDialog dlg=new MessageDialog(255, "", "返回", "系统消息", "已加入生词本，您可从菜单－生词本中查看", (byte)2, null, null);
			uiHost.showDialog(dlg);
		}catch(Exception ee){
			MessageDialog dlg=new MessageDialog(255, "", "返回", "系统消息", "添加生词失败", (byte)7, null, null);
			uiHost.showDialog(dlg);
			ee.printStackTrace();
		}
	}
	
	
	/**
	 * 删除生词
	 * @param word
	 */
	public Vector deleteWord(String word){
		// Removes every entry whose key equals word (a null word matches the text 'null'),
		// rewrites the record and returns the remaining words. It returns null with a notice when
		// nothing matched or on error, and an empty Vector when no list is stored.
		try{
			Vector words = new Vector(1);
			byte[] datas = store.get("/wordlist/wordlist.txt");
			if(datas!=null){
				ByteArrayInputStream bai = new ByteArrayInputStream(datas);
				DataInputStream dis = new DataInputStream(bai);
				int size = dis.readInt();
				for(int i=0;i<size;i++){
					KeyValue current = new KeyValue();
					current.key = dis.readUTF();
					current.value = dis.readUTF();
					if(current.key.equals(""+word)){
						//已经存在
					}else{
						words.addElement(current);
					}
				}
				bai.close();
				dis.close();
				// Equal sizes mean no entry was removed, so the stored record is left untouched.
				if(size==words.size()){
					MessageDialog dlg=new MessageDialog(255, "", "返回", "系统消息", "没有你要删除的单词", (byte)7, null, null);
					uiHost.showDialog(dlg);
					return null;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeInt(words.size());
				for(int i=0;i<words.size();i++){
					KeyValue current = (KeyValue)words.elementAt(i);
					dos.writeUTF(current.key+"");
					dos.writeUTF(current.value+"");
				}
				datas = baos.toByteArray();
				store.writeFile("/wordlist/wordlist.txt", datas, true);
				baos.close();
				dos.close();
			}else{
				MessageDialog dlg=new MessageDialog(255, "", "返回", "系统消息", "您还没有添加过生词", (byte)7, null, null);
				uiHost.showDialog(dlg);
			}
			return words;
		}catch(Exception ee){
			MessageDialog dlg=new MessageDialog(255, "", "返回", "系统消息", "删除生词本出错", (byte)7, null, null);
			uiHost.showDialog(dlg);
			ee.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * 清空生词本
	 */
	public void clearWords(){
		try{
			store.remove("/wordlist/wordlist.txt");
			MessageDialog dlg=new MessageDialog(255, "", "返回", "系统消息", "清空生词本成功", (byte)2, null, null);
			uiHost.showDialog(dlg);
		}catch(Exception ee){
			MessageDialog dlg=new MessageDialog(255, "", "返回", "系统消息", "清空生词本失败", (byte)7, null, null);
			uiHost.showDialog(dlg);
			ee.printStackTrace();
		}
	}
	
	
	/**
	 * 为了去除单词后面的+符号
	 */
	private String trimSuffix(String s){
		// Only one trailing '+' is removed, and before trimming: 'word+' gives 'word', but 'word+
		// ' gives 'word+'.
		if(s.endsWith("+")){
			s=s.substring(0,s.length()-1);
		}
		return s.trim();
	}
	/**
	 * 查词操作
	 */
	public void lookupWord(String str){
		try{
			QueryParam word_param=new QueryParam();
			String backUrl = "";
			try{
				// Input containing '&' and longer than one character is parsed as a query: a
				// 'word' parameter supplies the term and any parameter ending in 'backurl'
				// supplies the return URL. Otherwise the whole input is the term. If parsing
				// throws, the lookup continues with whatever was already set.
				if(str.indexOf("&")!=-1 && str.length()>1){
					Vector formParam=TextUtils.parseQuery(str);
					
					// 先从查询表单参数中选出word、backurl这样的自定义参数
					for(int i=0;i<formParam.size();i++){
						QueryParam param=(QueryParam)formParam.elementAt(i);
						if(param.getName().equals("word")){
							word_param=param;
							word_param.setValue(trimSuffix(param.getValue()));
						}else if(param.getName().endsWith("backurl")){
							backUrl = param.getValue();
						}
					}
					
				}else{
					word_param.setValue(trimSuffix(str));
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			// A structured result is shown when the controller finds one; otherwise the term is
			// shown as a text result.
			PageState new_state_obj=AppController.getInstance().lookupWord( word_param.getValue(),GraphicsUtil.classifyFirstChar(word_param.getValue()));
			if(new_state_obj!=null){
				getInstance().showResult(new_state_obj, backUrl);
			}else{
				getInstance().showTextResult(word_param.getValue(), backUrl);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 显示开始页面
	 */
	public void showStartPage(){
		// Unlike loadUrl, a mode outside 1 to 3 falls back to the classic file here.
		String url="/rms/res/icons/http/start_classic.xml";
		switch(AppConfig.listMode){
		case 1:
			url="/rms/res/icons/http/start_classic.xml";
			break;
		case 2:
			url="/rms/res/icons/http/start_night.xml";
			break;
		case 3:
			url="/rms/res/icons/http/start_pink.xml";
			break;
		}
		// For '/rms/res/icons/http/start_night.xml' this yields '/res/icons/http/start_night.xml'
		// and the bundled name '/start_night.xml'.
		String rmsPath=url.substring(4, url.length());
		String fileName=rmsPath.substring(rmsPath.lastIndexOf('/'),rmsPath.length());
		Event container=new Event(null, url, true);
		container.stream=StartPageBuilder.openXmlStream();
		try{
			// 打开特定文件,如果文件不存在,就使用程序自带的
			if(container.stream==null){
				container.stream=getClass().getResourceAsStream(fileName);
				// 触发task解析数据
				onEvent(container);
			}else{
				try{
					// 触发task解析数据
					onEvent(container);
				}catch(Exception ex){
					ex.printStackTrace();
					StartPageBuilder.resetHomePages();
					// 如果出错。就加载记录文件
					container.stream=getClass().getResourceAsStream(fileName);
					// 触发task解析数据
					onEvent(container);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// The App screen is made current even when parsing failed.
		App.getInstance().getDisplay().setCurrent(App.getInstance());
	}
	
}
