package unnamed;

import java.util.Vector;

/**
 * The system engine: one worker thread that runs the posted tasks in order and refreshes the clock
 * (GraphicsUtil.refreshTime) as the minutes pass. A task that fails with an AppException has its message shown
 * as a dialog on the UI.
 */
public class EventBus implements Navigator, Runnable {
    private static EventBus instance = null;
    private final Vector queue = new Vector(10);
    private BrowserUi ui = null;
    private Thread worker = null;

    public static EventBus create() {
        return getInstance();
    }

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void setUi(BrowserUi overlay) {
        ui = overlay;
    }

    public synchronized void start() {
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
    }

    public void post(Task task) {
        show(task);
    }

    public void show(Task task) {
        if (task == null) {
            return;
        }
        synchronized (queue) {
            queue.addElement(task);
            queue.notify();
        }
    }

    public void run() {
        while (true) {
            Task task;
            synchronized (queue) {
                while (queue.size() == 0) {
                    GraphicsUtil.refreshTime(); // the bottom bar's clock
                    try {
                        queue.wait(60000 - System.currentTimeMillis() % 60000); // wakes at the next minute
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                task = (Task) queue.elementAt(0);
                queue.removeElementAt(0);
            }
            try {
                task.execute();
            } catch (AppException e) {
                e.printStackTrace();
                if (ui != null) {
                    ui.showDialog(new MessageDialog(255, "", "返回", "系统消息", e.getMessage(), (byte) 7, null, null));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (ui != null) {
                ui.requestRepaint();
            }
        }
    }
}
