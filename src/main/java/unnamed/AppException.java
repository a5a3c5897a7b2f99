/*
 * Runtime exception that either carries a message, a short error code and a byte type, or wraps
 * another throwable and records that throwable's class. getMessage appends the code to the
 * message. printStackTrace prints one line built from the cause class, that message and a
 * description picked from the messages table by type.
 */
package unnamed;

/**
 * 系统异常
 */
public class AppException extends RuntimeException {
	/**
	 * 被包装的原始异常
	 */
	private Throwable cause = null;
	/**
	 * 表示错误码
	 */
	private short code = 0;
	
	private Class causeClass = null;
	
	private byte type = -1;

	/* 各异常类型对应的描述 */
	private final String[] messages = { " 未知错误", " 非法的程序参数",
			" 非法的用户输入", " 连接超时", " 非法的URL", " 非法的音频格式",
			" 非法的音频格式", " 非法的图片尺寸", " 非法的按键组合", " RMS空间已满",
			" 电话号码错误", " 发送短信失败", " 被用户主动中止", " 协议中含有非法的指令",
			" 协议中含有非法的参数", " 协议中含有非法的字符", " 解压缩失败", " 加密失败",
			" CMWAP连接失败", " CMNET连接失败", " 错误的服务器响应",
			" 文件系统未找到", " 文件系统未创建", " 文件系统已经存在",
			" 文件系统已满", " 文件系统崩溃", " 文件系统名称错误", " 地址错误",
			" 文件名称错误", " 路径未找到", " 目录未找到", " 已经存在",
			" 目录不为空", " 无法删除根目录", " RecordStore相关的错误",
			" InputOutput相关的错误", " 文件是不可读的", " 文件是不可写的",
			" 文件是不可见的" };

	
	/**
	 * 程序自定义的异常
	 * @param message 描述异常信息的详细字符串
	 * @param code 错误码
	 * @param type 异常种类
	 */
	public AppException(String message, int code, byte type) {
		super(message);
		// The int code is narrowed to short, so values outside its range wrap: 40000 becomes
		// -25536.
		this.code = (short) code;
		this.type = type;
	}
	
	/**
	 * 包装底层代码抛出的异常
	 * @param cause 原始异常
	 */
	public AppException(Throwable cause) {
		super(cause.getMessage());
		this.cause = cause;
		this.causeClass = cause.getClass();
	}
	
	/**
	 * 按异常类型构造，错误码与类型相同
	 * @param type
	 */
	public AppException(byte type) {
		this.code = type;
		this.type = type;
	}

	public String getMessage() {
		String result = super.getMessage();
		// Only -1 suppresses the suffix, but code defaults to 0, so a wrapped exception also ends
		// in 错误代码:0. A null message becomes an empty string first.
		if (this.code != -1)
			result = new StringBuffer().append(result == null ? "" : result).append("错误代码:")
					.append(this.code).toString();
		return result;
	}

	/**
	 * 获得异常类型
	 */
	public short getType() {
		return this.type;
	}

	public void printStackTrace() {
		// 类型超出描述范围时使用"未知错误"
		String typeMessage = (this.type >= 0 && this.type < this.messages.length)
				? this.messages[this.type] : this.messages[0];
		// Prints a single line with no stack frames. A null causeClass appears as the text null.
		System.err.println(new StringBuffer().append("Caused by: ").append(
				this.causeClass).append(getMessage()).append(
				typeMessage).toString());
	}
}
