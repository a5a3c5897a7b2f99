/*
 * Sends one SMS through an SmsSender, which reports back via receive with a result byte; a
 * positive byte selects the success text, anything else the failure text, for a system dialog.
 * execute throws AppException code 1001 on an empty number or message before building a
 * single-element message array, so segmentCount is set to 1.
 */
package unnamed;

public class SmsSendTask extends Task implements ByteReceiver{

	public String phoneNumber; // 接收者的电话号码

	public String message; // 信息内容

	public SmsSender sender = new SmsSender(this); // 短信发送服务类

	public int segmentCount; // 记录短信的条数

	public String successText = "信息发送成功";

	public String failureText = "信息发送失败,您需要在每次短信询问提示中选择是,否则以后在本软件使用过程中将无法发送短信。如需开启此功能请在软件设置中改为允许每次询问信息。如仍有问题请咨询客服寻求帮助。";

	public SmsSendTask(String phoneNum, String msg,
					   String successMessage, String failureMessage) {
		successText = successMessage;
		failureText = failureMessage;
		phoneNumber = phoneNum;
		message = msg;

	}

	public SmsSendTask(String phoneNum,String msg) {
		phoneNumber = phoneNum;
		message = msg;
	}

	public void execute() {
		if (!(message != null && message.length() > 0)
				|| phoneNumber == null
				|| phoneNumber.length() <= 0) {
			throw new AppException("输入不能为空", 1001, (byte) 2);
		}
		SmsMessage[] messages = new SmsMessage[1];
		messages[0] = new SmsMessage();
		messages[0].text = message;
		messages[0].number = phoneNumber;
		segmentCount = messages.length;
		if (messages != null)
			sender.send(messages);
	}

	public void receive(byte result) {
		MessageDialog dialog;
		dialog = new MessageDialog(
				0, "",
				"返回", "系统消息",
				result > 0 ? successText : failureText,
				result > 0 ? (byte) 2 : (byte) 0,
				null, null);
		App.getInstance().showDialog(dialog);
	}

}
