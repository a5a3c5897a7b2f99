/*
 * Wraps the parameters of one dialog as a Task whose execute asks the App singleton to show it.
 * The state field picks the path: 0 passes the stored labels, text, style, follow-up tasks and
 * source id, while 1 shows the ready-made MessageDialog held in request.
 */
package unnamed;

public class ActionRequest extends Task {
  public byte state = 0;    //0: request, 1: dispatch MessageDialog request
  public int priority = 0;
  public String leftLabel = null;
  public String rightLabel = null;
  public String title = null;
  public String message = null;
  public byte style = -1;
  public Task successTask;
  public Task failTask;
  public String sourceId = null;
  public MessageDialog request = null;

  public ActionRequest(int priority, String leftLabel, String rightLabel, String title, String message, byte style, Task success, Task fail, String sourceId) {
    this.priority = priority;
    this.leftLabel = leftLabel;
    this.rightLabel = rightLabel;
    this.message = message;
    this.title = title;
    this.style = style;
    this.successTask = success;
    this.failTask = fail;
    this.sourceId = sourceId;
    this.state = 0;
  }

  /**
   * The constructor always leaves state at 0, so the state-1 path needs request to be assigned
   * before execute runs. Any other state value shows nothing.
   */
  public void execute() {
    switch (state) {
      case 0:
        App.getInstance().showDialog(priority, leftLabel, rightLabel, title, message, style, successTask, failTask, sourceId);
        break;
      case 1:
        App.getInstance().showDialog(request);
        break;
    }
  }
}
