/*
 * Shows the About screen. The base class sets the layout from getLayoutId and wires up the
 * toolbar, then this activity sets the toolbar title and writes the app label followed by the
 * version name into the version text view.
 */
package asia.wemeet.videochat.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import asia.wemeet.videochat.R;

/**
 * 关于页面
 */

public class AboutActivity extends BaseToolBarTitleActivity {
    /**
     * super.onCreate has to run first, because it sets the content view and caches the toolbar
     * views that initTitle and showVersion then use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        showVersion();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    protected void initTitle() {
        setToolbarTitle(getString(R.string.setting_about));
    }

    protected void showVersion(){
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo;

        try {
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            // The label and versionName are joined with no separator between them.
            String appName = packInfo.applicationInfo.loadLabel(
                    this.getPackageManager()).toString();
            // 应用名加版本名
            String version = appName+packInfo.versionName;
            TextView versionTextView = findViewById(R.id.version);
            versionTextView.setText(version);
        } catch (Exception e) {
            // If the package lookup or the view update throws, the stack trace is printed and the
            // version text keeps its layout default.
            e.printStackTrace();
        }
    }
}
