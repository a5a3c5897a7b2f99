package unnamed;

public class ActionRequest extends Task {
  public byte state = 0;    //0: request, 1: dispatch MessageDialog request
  public int code = 0;
  public String title = null;
  public String text = null;
  public String url = null;
  public String extra = null;
  public byte mode = -1;
  public Task successTask;
  public Task failTask;
  public String tag = null;
  public MessageDialog request = null;

  public ActionRequest(int code, String title, String text, String url, String extra, byte mode, Task success, Task fail, String tag) {
    this.code = code;
    this.title = title;
    this.text = text;
    this.extra = extra;
    this.url = url;
    this.mode = mode;
    this.successTask = success;
    this.failTask = fail;
    this.tag = tag;
    this.state = 0;
  }

  public void execute() {
    switch (state) {
      case 0:
        App.getInstance().showDialog(code, title, text, url, extra, mode, successTask, failTask, tag);
        break;
      case 1:
        App.getInstance().showDialog(request);
        break;
    }
  }
}
