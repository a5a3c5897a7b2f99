/*
 * A Task that stores its theme as AppConfig.listMode, saves settings, clears the start-page cache,
 * then shows the start page.
 */
package unnamed;

public class ModeSwitchTask extends Task
{
  public int theme;

  public ModeSwitchTask(int theme)
  {
    this.theme = theme;
  }

  public void execute() {
      
      
    AppConfig.listMode = theme;

    ContentManager.getInstance().saveSettings();
 
 
    StartPageBuilder.clearCache();
    ContentManager.getInstance().showStartPage();
  }
}
