package unnamed;

public interface Navigator {
    void start();

    void show(Task task);

    void showOverlay(BrowserUi overlay);
}
