package unnamed;

public class KeyAction extends Action {
  private int actionCode = 0;
  
  public KeyAction(int keycode) {
    actionCode = keycode;
  }
  
  public void execute() {
    // Negative device key codes and the keys 'a'..'d' alternate between previous and next
    switch(actionCode) {
    case -4:
      MainController.getInstance().next();
      break;
    case -3:
      MainController.getInstance().previous();
      break;
    case -2:
      MainController.getInstance().next();
      break;
    case -1:
      MainController.getInstance().previous();
      break;
    case 97:
      MainController.getInstance().previous();
      break;
    case 98:
      MainController.getInstance().next();
      break;
    case 99:
      MainController.getInstance().previous();
      break;
    case 100:
      MainController.getInstance().next();
      break;
    }
  }
}
