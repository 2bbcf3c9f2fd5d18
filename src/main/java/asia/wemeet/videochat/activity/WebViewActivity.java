/*
 * Shows one web page in a WebView, with the toolbar title and URL taken from the extras set by
 * getStartIntent. A missing or empty url falls back to the privacy page, and a missing title falls
 * back to the app name. The loading overlay follows page progress and is hidden again when the
 * activity is destroyed.
 */
package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import asia.wemeet.videochat.R;

import com.briretix.studio.common.utils.StringUtils;

public class WebViewActivity extends BaseToolBarTitleActivity {

    private String url;
    private String title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
        }

        if (StringUtils.isEmpty(url)) {
            url = "http://www.app.example/privacy.html";
        }

        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }

        initViews();

    }

    /**
     * Keys "url" and "title" must match the ones read in onCreate.
     */
    public static Intent getStartIntent(Context context,String url,String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        return intent;
    }


    private void initViews() {
        setToolbarTitle(this.title);
        webView = (WebView)findViewById(R.id.webview_content);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. Above 80 the page counts as loaded, so 85 hides the
                // overlay while 40 shows it again.
                if(newProgress>80){
                    hideLoading();
                }else{
                    showLoading(true);
                }
            }
        });
        webView.loadUrl(url);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any overlay still showing from a page that had not reached the threshold when the
        // screen closed.
        hideLoading();
    }
}
