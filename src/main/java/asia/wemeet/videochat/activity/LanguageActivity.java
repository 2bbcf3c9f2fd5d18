/*
 * Lets the user tick one or more languages and saves the choice as a comma-separated string of
 * language codes. The caller passes the current codes through newIntent, initData turns them into
 * isCheck flags on the shared list from LanguageManager, and LanguageAdapter shows that list. The
 * toolbar's right button joins the ticked codes and sends them through LanguagePresenter.
 * onLanguagesSaved then returns the same string as the "Intent_SelectLanguage" result extra, while
 * onError keeps the screen open.
 */
package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.LanguageAdapter;
import asia.wemeet.videochat.common.IntentKeys;
import asia.wemeet.videochat.country.LanguageManager;
import asia.wemeet.videochat.presenter.LanguagePresenter;
import asia.wemeet.videochat.presenter.view.ActionListener;
import asia.wemeet.videochat.model.LanguageModel;
import asia.wemeet.videochat.view.ToastUtils;

import com.briretix.studio.common.utils.StringUtils;

import java.util.ArrayList;

public class LanguageActivity extends BaseToolBarTitleActivity implements ActionListener {
    /**
     * The same list instance LanguageManager hands out, so isCheck changes made here are visible
     * to other users of that list.
     */
    private ArrayList<LanguageModel> languageModels;
    private LanguageAdapter languageAdapter;
    private ListView languageListView;
    private LanguagePresenter presenter;
    /**
     * Holds the caller's codes after initData and, after a save tap, the newly joined codes that
     * onLanguagesSaved returns.
     */
    private String selectedLanguageCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initViews();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_language;
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.profile_language_select));
        setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked code is added with a comma in front, and replaceFirst drops the
                // leading one. Example: "en" and "fr" ticked gives ",en,fr" and then "en,fr".
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < languageModels.size(); j++) {
                    LanguageModel languageModel = languageModels.get(j);
                    if (languageModel != null && languageModel.isCheck) {
                        sb.append(",").append(languageModel.code);
                    }
                }
                selectedLanguageCodes = sb.toString().replaceFirst(",", "");

                // An empty selection triggers no save, only a toast, so the user must keep at
                // least one language.
                if (!StringUtils.isEmpty(selectedLanguageCodes)) {
                    showLoading(true);
                    // selectedLanguageCodes now holds the new selection, and
                    // onLanguagesSaved returns that value.
                    presenter.updateLanguage(selectedLanguageCodes);
                } else {
                    ToastUtils.showToast(LanguageActivity.this, getString(R.string.profile_language_null));
                }

            }
        });

        languageListView = (ListView) findViewById(R.id.language_list);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            selectedLanguageCodes = intent.getStringExtra(IntentKeys.LANGUAGE_DATA_EXTRA);
        }
        // The activity serves as both the presenter's context and its ActionListener, so save
        // results arrive in onLanguagesSaved or onError.
        presenter = new LanguagePresenter(this, this);
        languageModels = LanguageManager.getInstance().getLanguages();
        // The list is shared, so checks left by an earlier visit that was not saved are cleared.
        for (LanguageModel languageModel : languageModels) {
            languageModel.isCheck = false;
        }
        if (selectedLanguageCodes != null) {
            // Codes match case-insensitively, so "EN" ticks the entry with code "en", and a code
            // listed twice just ticks the same entry again.
            String[] codes = selectedLanguageCodes.split(",", -1);
            if (codes != null && codes.length > 0) {
                for (int i = 0; i < codes.length; i++) {
                    for (int j = 0; j < languageModels.size(); j++) {
                        LanguageModel languageModel = languageModels.get(j);
                        if (languageModel != null && languageModel.code != null && languageModel.code.equalsIgnoreCase(codes[i]))
                            languageModel.isCheck = true;
                    }
                }
            }
        }
        languageAdapter = new LanguageAdapter(this, languageModels);
        languageListView.setAdapter(languageAdapter);
    }

    /**
     * A null languageCodes leaves every entry unticked when the screen opens.
     */
    public static Intent newIntent(Context context, String languageCodes) {
        Intent intent = new Intent(context, LanguageActivity.class);
        intent.putExtra(IntentKeys.LANGUAGE_DATA_EXTRA, languageCodes);
        return intent;
    }

    @Override
    public void onLanguagesSaved() {
        hideLoading();

        Intent intent = new Intent();
        intent.putExtra("Intent_SelectLanguage", selectedLanguageCodes);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(String errorMsg) {
        hideLoading();
        ToastUtils.showToast(this, errorMsg);
    }
}
