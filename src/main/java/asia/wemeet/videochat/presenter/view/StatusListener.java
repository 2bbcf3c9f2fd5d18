package asia.wemeet.videochat.presenter.view;

public interface StatusListener {

    /**
     * ActionListener declares the same initToolbarNavigation(), so one class can implement both
     * interfaces with a single method.
     */
    void onMessage(String message);

    void initToolbarNavigation();
}
