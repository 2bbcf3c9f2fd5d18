/*
 * Shows three chat room entries under a toolbar titled from app_discover. Tapping an entry opens
 * ChatRoomActivity with that entry's fixed room identifier and its localized name. The root view
 * comes from the base class, built on getLayoutId, and the click wiring assumes that layout holds
 * all three entry views.
 */
package asia.wemeet.videochat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.ChatRoomActivity;

import com.briretix.studio.common.utils.Logger;

public class DiscoverFragment extends BaseToobarFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo(DiscoverFragment.class, "initView onCreateView");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // If any of these ids were missing from fragment_discover, findViewById would return null
        // and this call would throw.
        rootView.findViewById(R.id.chatroom_india).setOnClickListener(this);
        rootView.findViewById(R.id.chatroom_love).setOnClickListener(this);
        rootView.findViewById(R.id.chatroom_world).setOnClickListener(this);
        setCenterTitle(getString(R.string.app_discover));
        return rootView;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three registered entries fall through and do nothing.
        switch (view.getId()){
            case R.id.chatroom_india:
                ChatRoomActivity.start(getActivity(),"@TGS#366O4E5EM", getString(R.string.chatroom_india));
                break;
            case R.id.chatroom_love:
                ChatRoomActivity.start(getActivity(),"@TGS#32DP4E5EX", getString(R.string.chatroom_love));
                break;
            case R.id.chatroom_world:
                ChatRoomActivity.start(getActivity(),"@TGS#3BNP4E5ES", getString(R.string.chatroom_world));
                break;
        }
    }
}
