/*
 * A Task that turns one stored key code into navigation on the App singleton: -4, -2, 98 and 100
 * call next, while -3, -1, 97 and 99 call previous.
 */
package unnamed;

public class KeyAction extends Task {
  private int keyCode = 0;
  
  public KeyAction(int keycode) {
    keyCode = keycode;
  }
  
  public void execute() {
    // Negative device key codes and the app's codes 97..100 alternate between previous and next
    switch(keyCode) {
    case -4:
      App.getInstance().next();
      break;
    case -3:
      App.getInstance().previous();
      break;
    case -2:
      App.getInstance().next();
      break;
    case -1:
      App.getInstance().previous();
      break;
    case 97:
      App.getInstance().previous();
      break;
    case 98:
      App.getInstance().next();
      break;
    case 99:
      App.getInstance().previous();
      break;
    case 100:
      App.getInstance().next();
      break;
    }
  }
}
