package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.TagChild;

import java.util.ArrayList;

public interface ProfileResultListener {

    void onMottoChanged(String motto);

    void onTagChildrenLoaded(ArrayList<TagChild> children);

    void onDetailsChanged();

    void onEmotionChanged(int emotion);

    void onPhotosChanged();

    /**
     * Both pass the area code and the area name picked on the country screen.
     */
    void onLocationChanged(String country, String city);

    void onHometownChanged(String country, String city);

    void onLanguageChanged(String language);
}
