package unnamed;

public class ModeSwitchTask extends Task
{
  public int mode;

  public ModeSwitchTask(int paramInt)
  {
    mode = paramInt;
  }

  public void execute() {
      
      
    AppConfig.listMode = mode;

    ContentManager.getInstance().saveSettings();
 
 
    StartPageBuilder.clearCache();
    ContentManager.getInstance().showStartPage();
  }
}
