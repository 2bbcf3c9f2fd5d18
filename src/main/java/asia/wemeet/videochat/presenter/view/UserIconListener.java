/*
 * Reports loaded UserIcon lists, load and save failures as separate messages, and an icon reset.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.UserIcon;

import java.util.ArrayList;

public interface UserIconListener {

    void onIconsLoaded(ArrayList<UserIcon> icons);

    void onIconFailed(String s);

    void onIconSaveFailed(String message);

    void onIconReset();
}
