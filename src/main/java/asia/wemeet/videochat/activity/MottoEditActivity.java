/*
 * Edits the user's motto. The current motto arrives in the "INTENT_PROFILE_MOTTO_EDIT" extra and
 * fills the field. The toolbar button sends a non-empty entry to MottoPresenter. onSuccess returns
 * RESULT_OK with the saved motto under the same key, while onFailure shows the error and keeps the
 * screen open.
 */
package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.presenter.MottoPresenter;
import asia.wemeet.videochat.presenter.view.RefreshListener;
import asia.wemeet.videochat.view.ToastUtils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.briretix.studio.common.utils.StringUtils;

public class MottoEditActivity extends BaseToolBarTitleActivity implements RefreshListener {

    private MaterialEditText mottoText;
    private MottoPresenter presenter;
    private String motto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_motto_edit;
    }

    /**
     * The same extra key is read in initData and written into the result in onSuccess, so all
     * three must match.
     */
    public static Intent newIntent(Context packageContext, String motto) {
        Intent intent = new Intent(packageContext, MottoEditActivity.class);
        intent.putExtra("INTENT_PROFILE_MOTTO_EDIT", motto);
        return intent;
    }

    protected void initViews() {
        mottoText = (MaterialEditText) findViewById(R.id.motto);
    }

    protected void initData() {
        presenter = new MottoPresenter(this,this);
        setToolbarTitle(getString(R.string.myprofile_motto_edit));
        setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is captured in the field at tap time, so onSuccess returns exactly the
                // value that was sent.
                motto = mottoText.getEditableText().toString();
                if (!StringUtils.isEmpty(motto)){
                    // The loading state stays until onSuccess or onFailure hides it.
                    showLoading(true);
                    presenter.updateMotto(motto);
                }else{
                    ToastUtils.showToast(MottoEditActivity.this, getString(R.string.myprofile_motto_is_null));
                }
            }
        });
        motto = getIntent().getStringExtra("INTENT_PROFILE_MOTTO_EDIT");

        // Without an extra, the field is left empty.
        if (motto != null){
            mottoText.setText(motto);
        }

    }

    @Override
    public void onSuccess() {
        hideLoading();
        Intent data = new Intent();
        // The caller reads the new motto back from this key.
        data.putExtra("INTENT_PROFILE_MOTTO_EDIT", motto);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onFailure(String errMsg) {
        hideLoading();
        ToastUtils.showToast(this, errMsg);
    }
}
