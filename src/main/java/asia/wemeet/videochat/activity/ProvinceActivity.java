/*
 * Shows one level of a nested area tree and lets the user walk down it. Each screen lists the
 * children of the AreaModel passed in the intent. Picking an entry that has its own children opens
 * another ProvinceActivity for that entry. Picking a leaf returns the code and the accumulated
 * name. The chosen result passes back up through each nested screen in onActivityResult under
 * request code 3.
 */
package asia.wemeet.videochat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.CountryAdapter;
import asia.wemeet.videochat.model.AreaModel;

import java.util.ArrayList;

/**
 * 省份列表
 */
public class ProvinceActivity extends BaseToolBarTitleActivity implements AdapterView.OnItemClickListener {

    private AreaModel provinceModel;
    private ListView listView;
    private CountryAdapter areaAdapter;
    private ArrayList<AreaModel> areaList;

    private String selectCode;
    private String selectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_country;
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.area_province_select));
        listView = (ListView) findViewById(R.id.country_list);
    }

    private void initData() {
        Intent intent = getIntent();

        if (intent != null) {
            // If the list extra or its child list is missing, no adapter or click listener is set
            // and the screen stays empty.
            provinceModel = (AreaModel) intent.getSerializableExtra("Intent_ProvinceList");
            selectCode = intent.getStringExtra("Intent_SelectCode");
            selectName = intent.getStringExtra("Intent_SelectName");

            if (provinceModel != null && provinceModel.getAreaList() != null) {
                areaList = provinceModel.getAreaList();
                areaAdapter = new CountryAdapter(this, areaList);
                listView.setAdapter(areaAdapter);
                listView.setOnItemClickListener(this);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a position outside the list held when the adapter was built.
        if (areaList != null && position < areaList.size()) {
            AreaModel areaModel = areaList.get(position);

            if (areaModel != null) {
                if (areaModel.getAreaList() != null) {
                    Intent intent = new Intent(this, ProvinceActivity.class);
                    intent.putExtra("Intent_ProvinceList", areaModel);
                    intent.putExtra("Intent_SelectCode", selectCode);
                    // The name grows level by level. With selectName "A," and a picked entry "B",
                    // the child receives "A,B,"; a leaf "C" picked there returns "A,B,C".
                    intent.putExtra("Intent_SelectName", selectName + areaModel.getAreaName() + ",");
                    startActivityForResult(intent, 3);
                } else {
                    Intent intent = new Intent();
                    // The returned code is the Intent_SelectCode received, passed unchanged
                    // through every level; only the name comes from picked entries.
                    intent.putExtra("Intent_AreaCode", selectCode);
                    intent.putExtra("Intent_AreaName", selectName + areaModel.getAreaName());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:
                // A cancelled child leaves this screen open for another choice. An OK result is
                // forwarded as is and this screen closes too, unwinding the chain.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
