/*
 * Contract for the settings of a network request: host, path, user and password, timeout, agent,
 * referer, retry count, mode, a table of extra HTTP headers and a limit, each as a setter and
 * getter pair. The interface itself fixes no units, ranges or defaults.
 */
package unnamed;

import java.util.Hashtable;

/**
 * 网络请求配置
 */
public interface RequestConfig {

	/**
	 * 设置远程服务器地址
	 */
	public abstract void setHost(String host);

	public abstract String getHost();

	/**
	 * 请求路径的设置
	 */
	public abstract void setPath(String path);

	public abstract String getPath();

	/**
	 * 设置用户名
	 */
	public abstract void setUser(String user);
	
	public abstract String getUser();

	/**
	 * 设置用户密码
	 */
	public abstract void setPassword(String password);
	
	public abstract String getPassword();
	
	public abstract int getTimeout();

	/**
	 * 设置超时时间
	 */
	public abstract void setTimeout(int timeout);

	/**
	 * 设置用户代理
	 */
	public abstract void setAgent(String agent);

	public abstract String getAgent();
	
	/**
	 * 设置 来源页
	 */
	public abstract void setReferer(String referer);
	
	public abstract String getReferer();
	
	/**
	 * 设置重试次数
	 */
	public abstract void setRetries(int retries);

	
	public abstract int getRetries();
	
	public abstract void setMode(int mode);

	public abstract int getMode();

	public abstract void setHeaders(Hashtable headers);

	/**
	 * 获得额外的HTTP头参数
	 */
	public abstract Hashtable getHeaders();

	public abstract void setLimit(int limit);

	public abstract int getLimit();
}
