/*
 * Runs the app's HTTP requests through one shared instance on two kinds of thread: each blocking
 * request gets its own thread, while async requests wait in a ring buffer drained by one worker. A
 * blocking thread stops the worker after its current request, joins it, and restarts it when done;
 * the worker never starts while a blocking thread is alive. Both paths share currentRequest and
 * call openConnection, which completes the url, connects via the gateway proxy or directly
 * according to AppConfig.currentState, and may retry once in the other mode.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class NetworkManager implements Network{
	private static final String BASE_URL = AppConfig.baseUrl;
	private Hashtable headers = new Hashtable(1);
	private String method;
	private RingBuffer queue;
	public static NetworkManager instance = null;
	/**
	 * True while an async worker is meant to keep looping; blocking threads and checkTimeout clear
	 * it so the worker stops after its current request.
	 */
	private boolean running;
	private Thread blockingThread;
	private Thread asyncThread;
	private Storage settings;
	/**
	 * The request most recently started by either thread; openConnection sets its compressed and
	 * result fields, so they describe whichever request took this field last.
	 */
	private Event currentRequest;
	private BrowserUi listener;
	private boolean localOnly;
	/**
	 * Cleared once any connection yields a stream and never set back here, after which a failed
	 * attempt is not retried in the other network mode.
	 */
	private boolean retryEnabled = true;
	public int maxRetries;

	public void setListener(BrowserUi listener) {
		this.listener = listener;
	}

	private NetworkManager() {
		this.method = HttpConnection.GET;
		this.queue = new RingBuffer(10);
		this.running = false;
		this.blockingThread = null;
		this.asyncThread = null;
		this.settings = AppController.getStorage();
		this.currentRequest = null;
		this.listener = null;
		this.localOnly = false;
		this.retryEnabled = true;
		this.maxRetries = 3;
		this.localOnly = this.settings.contains(AppConfig.configPath);
		selectConnectionMode();
		saveSettings();
	}

	public static NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	/**
	 * Returns the current request, marked result 2, once it has been in state 1 for over 60000 ms
	 * and is not cancelled; otherwise null. The stuck thread is detached, not stopped: clearing
	 * asyncThread makes the worker fail its asyncThread == this check. The worker is checked
	 * first, so if both threads are alive only the worker is detached.
	 */
	public Event checkTimeout() {
		if ((this.currentRequest != null) && (!this.currentRequest.cancelled) && (System.currentTimeMillis() - this.currentRequest.startTime > 60000L)
				&& (this.currentRequest.state == 1)) {
			if ((this.asyncThread != null) && (this.asyncThread.isAlive())) {
				this.asyncThread = null;
				this.running = false;
				log("当前非阻塞队列连接超时，关闭-!!!!>..>>" + this.currentRequest.url);
				this.currentRequest.result = 2;
				return this.currentRequest;
			}
			if ((this.blockingThread != null) && (this.blockingThread.isAlive())) {
				this.blockingThread = null;
				log("当前阻塞队列连接超时，关闭->>>" + this.currentRequest.url);
				this.currentRequest.result = 2;
				return this.currentRequest;
			}
		}
		return null;
	}

	public void dispatch(Event paramEvent) {
		if (paramEvent.blocking) {
			runBlocking(paramEvent);
		} else {
			enqueueAsync(paramEvent);
		}
	}

	public void enqueueAsync(Event paramEvent) {
		log("增加一个非阻塞联网->>>" + paramEvent.url);
		this.queue.offer(paramEvent);
		startAsyncWorker();
	}

	public void requestBlocking(Account paramAccount, String paramString) {
		runBlocking(new Event(paramAccount, paramString, true));
	}

	public void requestAsync(Account acct, String url) {
		log("增加一个非阻塞联网->>>" + url);
		this.queue.offer(new Event(acct, url, false));
		startAsyncWorker();
	}

	public void requestPost(Account paramAccount, String url, String body) {
		log("增加一个POST联网->>>" + url);
		this.queue.offer(new Event(paramAccount, url, body));
		startAsyncWorker();
	}

	/**
	 * Null events are dropped. A live earlier blocking thread is only cancelled, meaning detached
	 * and marked, not stopped, so the old and new threads may run side by side.
	 */
	public void runBlocking(final Event paramEvent) {
		if (paramEvent == null) {
			log("当前联网请求任务为空，抛弃");
			return;
		}
		if ((this.blockingThread != null) && (this.blockingThread.isAlive())) {
			cancelBlocking();
		}
		this.blockingThread = new Thread() {
			private final Event request=paramEvent;
			public void run() {
				try {
					// Let a running async request finish first
					if ((asyncThread != null) && (asyncThread.isAlive())) {
						// Clearing running makes the worker leave its loop after its current
						// request, so join returns once that request has ended.
						running = false;
						try {
							log("当前有非阻塞联网正在进行，等待完成。");
							asyncThread.join();
						} catch (InterruptedException localInterruptedException2) {
							localInterruptedException2.printStackTrace();
						}
					}
					log("开始运行阻塞联网->>>" + this.request.url);
					currentRequest = this.request;
					// a newer blocking request may take currentRequest over: this thread keeps to its own
					request.startTime = System.currentTimeMillis();
					request.state = 1;
					if (request.needsResponse) {
						// Unlike the worker, which passes the event's own method and body,
						// blocking runs always use GET with no body; fetchStream wants a stream
						// only on HTTP 200, while the other branch also accepts 302.
						request.stream = fetchStream(request.url);
					} else {
						request.stream = openConnection(request.url, HttpConnection.GET, null, false);
					}
					request.state = 2;
					try {
						if (request.needsResponse){
							request.callback.onEvent(request);	
						}else{
							log("need no respond");
						}
							
						
					} catch (Exception localException1) {
						localException1.printStackTrace();
					}
					if (request.stream != null) {
						try {
							request.stream.close();
						} catch (IOException localIOException1) {
							request.stream = null;
							localIOException1.printStackTrace();
						}
						request.stream = null;
					}
						
					log("阻塞联网运行完毕");
					// Clears the field only if no newer blocking thread has replaced this one, so
					// a replacement is not lost.
					if (blockingThread == this) {
						blockingThread = null;
					}
					// Async requests queued during this run could not start a worker while this
					// thread counted as running; clearing blockingThread above is what lets the
					// check pass now.
					startAsyncWorker();
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		};
		if (this.blockingThread != null)
			this.blockingThread.start();
	}

	private final boolean isBlockingRunning() {
		return (this.blockingThread != null) && (this.blockingThread.isAlive());
	}

	/**
	 * Synchronized so two callers cannot both see running false and start two workers; nothing
	 * starts when the queue is empty, a worker is running or a blocking thread is alive.
	 */
	public synchronized void startAsyncWorker() {
		if ((this.queue.size() > 0) && (!this.running) && (!isBlockingRunning())) {
			this.running = true;
			this.asyncThread = new Thread() {
				public void run() {
					try {
						// The asyncThread == this test lets checkTimeout detach a stuck worker,
						// which then ends after its current request.
						while ((queue.size() > 0) && (running) && (asyncThread == this)) {
							log("requestQueue.size() > 0 && isRunning");
							currentRequest = ((Event) queue.poll());
							log("开始运行非阻塞联网->>>" + currentRequest.url);
							currentRequest.startTime = System.currentTimeMillis();
							currentRequest.state = 1;
							currentRequest.stream = openConnection(currentRequest.url, currentRequest.method, currentRequest.body,
									currentRequest.needsResponse);
							currentRequest.state = 2;
							if (currentRequest.needsResponse) {
								try {
									currentRequest.callback.onEvent(currentRequest);
								} catch (Exception localException1) {
									localException1.printStackTrace();
								}
							}
							if (currentRequest.stream != null) {
								try {
									currentRequest.stream.close();
								} catch (IOException localIOException1) {
									currentRequest.stream = null;
									localIOException1.printStackTrace();
								}
								currentRequest.stream = null;
							}
						}
					} catch (Exception localException) {
						localException.printStackTrace();
					}
					log("非阻塞联网运行完毕");
					// Clears running only if this is still the active worker, so a worker detached
					// by checkTimeout does not stop its successor.
					synchronized (NetworkManager.this) {
						if (asyncThread == this) {
							running = false;
						}
					}
					// a request queued while this worker was ending starts a new one
					startAsyncWorker();
				}
			};
			if (this.asyncThread != null)
				this.asyncThread.start();
		}
	}

	/**
	 * Acts only when the current request is a blocking one. The thread keeps running; it is
	 * detached so a new blocking thread can start, and the cancelled flag makes checkTimeout
	 * ignore the request.
	 */
	public void cancelBlocking() {
		if ((this.blockingThread != null) && (this.blockingThread.isAlive()) && (this.currentRequest != null) && (this.currentRequest.blocking)) {
			log("取消阻塞联网:" + this.currentRequest.url);
			this.blockingThread = null;
			this.currentRequest.cancelled = true;
		}
	}

	private InputStream fetchStream(String paramString) throws Exception {
		return openConnection(paramString, HttpConnection.GET, null, true);
	}

	/**
	 * Takes the url, the HTTP method, an optional POST body and whether a 200 response must be
	 * read; returns null for a null or empty url, an http url with no slash after the host, or
	 * when every attempt fails.
	 */
	private InputStream openConnection(String paramString1, String paramString2, String paramString3, boolean paramBoolean) {
		if ((paramString1 == null) || (paramString1.length() <= 0))
			return null;
		HttpConnection httpConnection = null;
		OutputStream outPutStream = null;
		InputStream messageStream = null;
		String host = null;
		String request = null;

			String url=paramString1;
			int zipindex;
			if ((zipindex = url.indexOf("&zip")) > 0) {
				int bhid;
				String bhidPart;
				String prefix;
				String zipPart;
				// Move the &bhid part in front of the &zip flag
				if ((bhid = url.indexOf("&bhid")) > 0 && bhid > zipindex) {
					bhidPart = url.substring(bhid, url.length());
					prefix = url.substring(0, bhid);
					zipPart = prefix.substring(zipindex, prefix.length());
					prefix = prefix.substring(0, zipindex);
					prefix = prefix + bhidPart;
					url = prefix + zipPart;
					zipindex = url.indexOf("&zip");
				}
				// zipindex + 5 skips the four characters of &zip and the one after them, so
				// a&zip=1 sets compressed on the shared current request.
				char zipFlag=url.charAt(zipindex+5);
				currentRequest.compressed = zipFlag == '1';
				log("该请求需要压缩:" + url);
			}
			
		String urlstring=this.buildUrl(url);
			this.method = paramString2;
			if (urlstring.startsWith("http://")) {
				int hostend = urlstring.indexOf('/', 7);
				if (hostend <= 0)
					return null;
				host = urlstring.substring(7, hostend);
				request = urlstring.substring(hostend, urlstring.length());
				log("请求的host:" + host);
				log("请求的request:" + request);
			}
			// Each pass tries one connection; a pass without a stream repeats only when
			// switchNetworkMode flips the mode, so there are at most two passes.
			do {
				log("do");
				try {
					if (AppConfig.currentState == 1) {
						// CMWAP goes through the operator's gateway proxy
						log("CMWAP联网 :" + request);
						httpConnection = (HttpConnection) Connector.open("http://10.0.0.172:80" + request);
						// The proxy only receives the path, so the real host travels in this
						// header.
						httpConnection.setRequestProperty("X-Online-Host", host);
					} else if (AppConfig.currentState == -1) {
						log("CMNET联网 :" + "http://" + host + request);
						httpConnection = (HttpConnection) Connector.open("http://" + host + request);
					}
					if (this.method.equals(HttpConnection.GET)) {
						log("GET");
						httpConnection.setRequestMethod(HttpConnection.GET);
					} else {
						log("POST");
						httpConnection.setRequestMethod(HttpConnection.POST);
					}
					Enumeration headerNames = this.headers.keys();
					while (headerNames.hasMoreElements()) {
						String headerName = (String) headerNames.nextElement();
						String headerValue = (String) this.headers.get(headerName);
						httpConnection.setRequestProperty(headerName, headerValue);
					}
					// A body is written only for POST with a non-null body; Content-Length counts
					// the bytes from getBytes() in the platform default encoding.
					if (this.method.equals(HttpConnection.POST) && paramString3 != null) {
						httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						httpConnection.setRequestProperty("Accept",
								"text/vnd.wap.wml,image/gif, image/jpeg, image/jpg, image/bmp, image/png, image/vnd.wap.wbmp,,audio/midi, audio/mid, audio/x-midi, audio/x-mid, audio/sp-midi,text/vnd.sun.j2me.app-descriptor,application/java, application/java-archive, application/x-java-archive");
						byte[] arrayOfByte = paramString3.getBytes();
						httpConnection.setRequestProperty("Content-Length", String.valueOf(arrayOfByte.length));
						outPutStream = httpConnection.openOutputStream();
						outPutStream.write(arrayOfByte);
					}

					try {
						int responseCode = httpConnection.getResponseCode();
						log("服务器响应：" + responseCode);

						// With the read flag set, only 200 yields a stream; without it, 200 or 302
						// does. Any other code leaves the stream null, so the connection is closed
						// below and the other mode may be tried.
						if (responseCode == HttpConnection.HTTP_OK && paramBoolean) {
							messageStream = httpConnection.openInputStream();
							if (this.currentRequest.compressed) {
								log("压缩的数据流");

								long datasize = httpConnection.getLength();
								if (datasize <= 0) {
									datasize = messageStream.available();
								}
								// Adds the response size to AppConfig.startTime, taken before GZIP
								// wrapping: the Content-Length, else available(), else 1008 when
								// neither is positive.
								AppConfig.startTime = AppConfig.startTime + (datasize > 0 ? datasize : 1008);
								messageStream = new GZIPInputStream(messageStream);

							}

							saveSettings();
						} else if (((responseCode == HttpConnection.HTTP_MOVED_TEMP) || (responseCode == HttpConnection.HTTP_OK)) && !paramBoolean) {
							saveSettings();
							messageStream = httpConnection.openInputStream();
						}
						listener.release();
					} catch (IOException e1) {
						currentRequest.result = 3;
						log("zip:" + e1.getMessage());
						System.gc();
					} catch (Exception e2) {
						e2.printStackTrace();
						log("zip2:" + e2.getMessage());
					}
				}
				catch (IOException e2) {
					log("IOException");
					currentRequest.result = 3;
					log("服务器错误");
				} catch (SecurityException e3) {
					log("SecurityException");
					this.currentRequest.result = 1;
					log("用户点取消");
				} finally {
					try {
						if (outPutStream != null) {
							outPutStream.close();
							outPutStream = null;
						}

						// a returned stream keeps its connection: the host's close() would also close the stream
						if (httpConnection != null && messageStream == null) {
							httpConnection.close();
							httpConnection = null;
						}

					} catch (IOException localIOException3) {
						log(localIOException3.getMessage());
					}

					try {
						Thread.sleep(100L);
					} catch (InterruptedException localInterruptedException4) {
						log(localInterruptedException4.getMessage());
					}
				}
				if (messageStream != null) {
					this.retryEnabled = false;
				}
			} while ((messageStream == null) && (switchNetworkMode()));
			return messageStream;
	}

	private void saveSettings() {
		if (!this.localOnly) {
			AppController.getStorage().save();
		}
	}

	private void selectConnectionMode() {
		AppConfig.currentState = AppConfig.defaultState;
		if (this.localOnly) {
			AppConfig.currentState = AppConfig.defaultState = AppConfig.currentState;
		}
	}

	/**
	 * Example with defaultState 1: a failure in mode 1 switches to -1 and returns true for one
	 * more try; a failure in mode -1 resets to 1 and returns false. With retries disabled the mode
	 * is left as it is.
	 */
	private boolean switchNetworkMode() {
		if (retryEnabled) {
			if (AppConfig.currentState == AppConfig.defaultState) {
				AppConfig.currentState = ((byte) -AppConfig.defaultState);
				return true;
			}
			selectConnectionMode();
			return false;
		}
		return false;
	}

	private String buildUrl(String uri) {


		if(uri.startsWith("http://")){
			return uri;
		}else{
		if (uri.startsWith("&")) {

			String purifiedurl = "";
			Vector params = listener.queryItems(uri);
			for (int i = 0; i < params.size(); i++) {
				QueryParam localq = (QueryParam) params.elementAt(i);
				if (!localq.getName().equals("backurl")) {
					purifiedurl = purifiedurl + localq.getValue();
				}
			}
			{
				String uid = AppConfig.pendingUrl;
				String uuid = AppConfig.pendingTitle;
				if (uuid == null) {
					uuid = "";
				}
				if (uid == null) {
					uid = "";
				}

				String plain1 = purifiedurl + uid;
				plain1 += uuid;
				// The checksum covers the joined parameter values except backurl, then uid, uuid
				// and a fixed salt, with null uid or uuid as empty: values 1 and 2 with uid u and
				// no uuid hash 12uCHECKSUM_SALT.
				String plain2 = plain1 + "CHECKSUM_SALT";
				uri = new StringBuffer().append("http://ms.service.example/service.php?").append(uri).append("&uid=").append(uid).append("&uuid=")
				.append(uuid).append("&cks=").append(Hash.hash32(plain2)).append("&idx=").append(GraphicsUtil.getSlotValue(AppConfig.listMode)).append("&theme=").append(AppConfig.listMode).toString();
				System.out.println(new StringBuffer().append("url.").append(uri).toString());
			}
		} else {
			uri = new StringBuffer().append(BASE_URL).append(uri).toString();
		}
			return uri;
	}
	}

	private void log(String msg) {
		GraphicsUtil.trace(msg);
	}

}
