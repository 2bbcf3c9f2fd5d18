/*
 * Lets the user pick a country or hometown area and saves it through UserPresenter. The area list
 * arrives asynchronously: initData registers with EventBus and asks AreaManager to load, and the
 * AreaListHolder event fills the list. Picking an area that has sub-areas opens ProvinceActivity
 * for a nested choice, which returns under request code 4; an area without sub-areas is saved
 * directly. selectionMode, from the intent, picks the country or hometown update. Once the
 * presenter reports the save, the chosen code and name go back to the caller.
 */
package asia.wemeet.videochat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.CountryAdapter;
import asia.wemeet.videochat.common.IntentKeys;
import asia.wemeet.videochat.country.AreaManager;
import asia.wemeet.videochat.event.AreaListHolder;
import asia.wemeet.videochat.model.AreaModel;
import asia.wemeet.videochat.presenter.UserPresenter;
import asia.wemeet.videochat.presenter.view.StatusListener;
import asia.wemeet.videochat.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CountryActivity extends BaseToolBarTitleActivity implements AdapterView.OnItemClickListener, StatusListener {

    private ListView countryList;
    /**
     * 1 selects the country update and any other value the hometown update; defaults to 1 when the
     * extra is missing.
     */
    private int selectionMode = 1;

    private ArrayList<AreaModel> areas;
    private CountryAdapter countryAdapter;
    /**
     * Set just before a save request, so onAreaSaved can return these values in the result intent.
     */
    private String selectedCode;
    private String selectedName;
    private UserPresenter userPresenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_country;
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.area_country_select));
        countryList = (ListView) findViewById(R.id.country_list);
    }

    private void initData() {
        // Registration comes before loadAreas so an event posted during loading reaches this
        // activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null ) {
            selectionMode = intent.getIntExtra(IntentKeys.COUNTRY_TYPE_EXTRA, 1);
        }
        userPresenter = new UserPresenter(this, this);
        AreaManager.getInstance().loadAreas();
        showLoading(true);
    }

    /**
     * 处理事件,返回的结果:地区列表
     */
    public void onEventMainThread(AreaListHolder countryHolder) {
        // EventBus delivers this on the main thread because of the onEventMainThread name. The
        // indicator is hidden even when the holder is null.
        hideLoading();
        if (countryHolder != null) {
            showAreas(countryHolder.areas);
        }
    }

    private void showAreas(ArrayList<AreaModel> areas) {
        if (areas != null) {
            this.areas = areas;
            // The adapter and click listener are created only with the first non-null list
            // received.
            if (countryAdapter == null) {
                countryAdapter = new CountryAdapter(this, areas);
                countryList.setAdapter(countryAdapter);
                countryList.setOnItemClickListener(this);
            }
            countryAdapter.notifyDataSetChanged();
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks whose position falls outside the current list.
        if (areas != null && position < areas.size()) {
            AreaModel area = areas.get(position);
            if (area != null) {
                // An area with a sub-area list goes to ProvinceActivity with an empty name;
                // request code 4 routes its answer to onActivityResult.
                if (area.getAreaList() != null) {
                    Intent intent = new Intent(this, ProvinceActivity.class);
                    // Intent对象传递参数
                    intent.putExtra("Intent_ProvinceList", area);
                    // Intent对象传递参数
                    intent.putExtra("Intent_SelectCode", area.getAreaCode());
                    // Intent对象传递参数
                    intent.putExtra("Intent_SelectName", "");
                    startActivityForResult(intent, 4);
                } else {
                    selectedCode = area.getAreaCode();
                    // A top-level area is saved with an empty name, so its code alone identifies
                    // it.
                    selectedName = "";
                    showLoading(true);
                    if (selectionMode == 1) {
                        userPresenter.updateCountry(selectedCode, selectedName);
                    } else {
                        userPresenter.updateHometown(selectedCode, selectedName);
                    }
                }
            }
        }
    }

    /**
     * 处理地区级联选择返回的结果
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理地区级联选择返回的结果
        switch (requestCode) {
            case 4:
                // Only a RESULT_OK with data is saved, using the values ProvinceActivity put under
                // Intent_AreaCode and Intent_AreaName. A cancel leaves this screen open.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    selectedCode = data.getStringExtra("Intent_AreaCode");
                    selectedName = data.getStringExtra("Intent_AreaName");
                    showLoading(true);
                    if (selectionMode == 1) {
                        userPresenter.updateCountry(selectedCode, selectedName);
                    } else {
                        userPresenter.updateHometown(selectedCode, selectedName);
                    }
                }
                break;
        }
    }

    @Override protected void onDestroy() {
        // 退出页面时注销事件
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * type becomes selectionMode: 1 for country, any other value for hometown.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, CountryActivity.class);
        intent.putExtra(IntentKeys.COUNTRY_TYPE_EXTRA, type);
        return intent;
    }

    /**
     * Returns the saved code and name with RESULT_OK under the same keys ProvinceActivity uses,
     * then closes.
     */
    @Override public void onAreaSaved() {
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra("Intent_AreaCode", selectedCode);
        intent.putExtra("Intent_AreaName", selectedName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Hides the loading indicator started by updateCountry or updateHometown and shows the returned
     * message.
     */
    @Override public void onMessage(String message) {
        hideLoading();
        ToastUtils.showToast(this, message);
    }
}
