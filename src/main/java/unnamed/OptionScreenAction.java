/*
 * Builds and shows a form for one setting, chosen by the kind passed to the constructor: 0 is the
 * access point, 1 is automatic connection, 3 is toolbar display and 4 is lookup mode. The inner
 * form reads its kind back from the enclosing action. It orders or preselects entries to match the
 * stored AppConfig value. On OK it writes the chosen value to AppConfig and saves it through
 * AppController. Both commands return the display to the main App screen.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public class OptionScreenAction extends Task
{
    /**
     * Setting kind; the inner form switches on it when it sets the initial selection and again
     * when it handles OK.
     */
    private int type = 0;
    public OptionForm dialog;
    /**
     * Lets the form check that saved config exists at AppConfig.configPath before it preselects
     * the access point.
     */
    public AppController settings = AppController.getInstance();

    public OptionScreenAction(int kind)
    {
        type = kind;
        switch (type)
        {
            case 0:
                String[] proxies =
                {
                    "CMWAP",
                    "CMNET"
                };
                dialog = new OptionForm("请选择接入点",
                    "如果不是首次联网设置后请最好重新启动软件再进行联网！", Choice.EXCLUSIVE,
                    proxies, null);
                break;
            case 1:
                String[] options =
                {
                    "是",
                    "否"
                };
                // Puts the current setting first: with autoConnect 0 the entries become 否, 是, so
                // the form's forced selection of index 0 shows the stored value.
                if (AppConfig.autoConnect == 0)
                {
                    options[0] = "否";
                    options[1] = "是";
                }
                dialog = new OptionForm("自动联网", "", Choice.EXCLUSIVE, options, null);
                break;
            case 3:
                String[] featuresx =
                {
                    "标题栏",
                    "菜单栏"
                };
                dialog = new OptionForm("工具栏显示状态", "", Choice.MULTIPLE, featuresx, null);
                break;
            case 4:
                String[] item =
                {
                    "简明版",
                    "完整版"
                };
                // Full mode moves 完整版 to index 0 so the stored mode is listed first; OK maps the
                // choice back by its label, not its position.
                if (AppConfig.queryMode == AppConfig.fullQueryMode)
                {
                    item[0] = "完整版";
                    item[1] = "简明版";
                }
                dialog = new OptionForm("查词模式", "", Choice.EXCLUSIVE, item, null);
                break;
        }
    }

    public void execute()
    {
        App.getInstance().getDisplay().setCurrent(dialog);
        App.getInstance().requestRepaint();
    }

    /**
     * Static accessor that the inner form uses to read the enclosing action's kind.
     */
    public static int getType(OptionScreenAction action)
    {
        return action.type;
    }

    public class OptionForm extends Form implements CommandListener
    {
        public ChoiceGroup choices;
        public boolean ready;
        private final OptionScreenAction owner;

        public OptionForm(String title, String label, int choiceType, String[] items,
            Image[] images)
        {
            super(title);
            owner = OptionScreenAction.this;
            ready = true;
            choices = new ChoiceGroup(label, choiceType, items, images);
            append(choices);
            addCommand(new Command("确定", Command.OK, 0));
            addCommand(new Command("返回", Command.BACK, 0));
            setCommandListener(this);
            // For the access point, CMNET (index 1) is preselected only when saved config exists
            // and currentState is not 1; otherwise the group's default selection stands. The
            // auto-connect form always selects index 0, which the constructor filled with the
            // stored value.
            if ((OptionScreenAction.getType(OptionScreenAction.this) == 0)
                && (OptionScreenAction.this.settings.contains(
                        AppConfig.configPath)))
            {
                if (AppConfig.currentState != 1)
                {
                    choices.setSelectedIndex(1, true);
                }
            }
            else if (OptionScreenAction.getType(OptionScreenAction.this) == 1)
            {
                choices.setSelectedIndex(0, true);
            }
        }

        public void commandAction(Command command, Displayable displayable)
        {
            if (command.getLabel().equals("确定"))
            {
                // Gives an empty string when nothing is selected, which takes the else branches
                // below; for example, the access point becomes CMNET.
                String selected = (choices.getSelectedIndex() < 0) ? ""
                                    : choices.getString(choices.getSelectedIndex()).trim();
                switch (OptionScreenAction.getType(owner))
                {
                    case 0:
                        // currentState 1 stands for CMWAP and -1 for CMNET; the config is saved
                        // only when the value changes.
                        if ("CMWAP".equals(selected))
                        {
                            if (AppConfig.currentState != 1)
                            {
                                AppConfig.currentState = 1;
                                AppController.getInstance().save();
                            }
                        }
                        else if (AppConfig.currentState != -1)
                        {
                            AppConfig.currentState = -1;
                            AppController.getInstance().save();
                        }
                        // Re-syncs the selection with the stored state, because this form object
                        // stays in the action and can be shown again.
                        if (AppConfig.currentState != 1)
                        {
                            choices.setSelectedIndex(1, true);
                        }
                        else
                        {
                            choices.setSelectedIndex(0, true);
                        }
                        break;
                    case 1:
                        if ("是".equals(selected))
                        {
                            AppConfig.autoConnect = 1;
                        }
                        else
                        {
                            AppConfig.autoConnect = 0;
                        }
                        AppController.getInstance().save();
                        break;
                    case 4:
                        if ("简明版".equals(selected))
                        {
                            AppConfig.queryMode = AppConfig.conciseQueryMode;
                        }
                        else
                        {
                            AppConfig.queryMode = AppConfig.fullQueryMode;
                        }
                        AppController.getInstance().save();
                        break;
                }
            }
            // Runs for both OK and back, returning the display to the main App screen.
            App.getInstance().getDisplay().setCurrent(App.getInstance());
        }

    }

}
