package unnamed;

public interface Presenter {
    void setVisible(boolean visible);

    Part getView();
}
