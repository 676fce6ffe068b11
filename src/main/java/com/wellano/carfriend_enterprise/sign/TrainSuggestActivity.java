/*
 * Shows the training suggestions for one trainee in a list. initData reads the "Xxzh" extra, opens
 * a progress dialog and builds TrainSuggestPresenter with it; getData then closes the dialog and
 * either shows the returned entries or a toast with msg.
 */
package com.wellano.carfriend_enterprise.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.sign.adapter.TrainSuggestAdapter;
import com.wellano.carfriend_enterprise.sign.bean.TrainSuggestBean;
import com.wellano.carfriend_enterprise.sign.contract.TrainSuggestContract;
import com.wellano.carfriend_enterprise.sign.presenter.TrainSuggestPresenter;
import com.wellano.carfriend_enterprise.utils.PromtTools;

import java.util.ArrayList;
import java.util.List;

public class TrainSuggestActivity extends BaseActivity implements View.OnClickListener, TrainSuggestContract.ViewInter {
    private ListView listview;
    private RelativeLayout rl_nodata;
    private TrainSuggestAdapter adapter;
    /**
     * Backing list shared with the adapter; it is replaced in full on each successful getData.
     */
    private List<TrainSuggestBean.DataDTO> data = new ArrayList<>();
    private TrainSuggestPresenter presenter;
    /**
     * Empty until initData copies the extra, and null if the intent lacks it.
     */
    private String Xxzh = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_suggest);
        initView();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("训练建议");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    void initView() {
        updateTitle();
        listview = findViewById(R.id.listview);
        rl_nodata = findViewById(R.id.rl_nodata);
        adapter = new TrainSuggestAdapter(this, data);
        listview.setAdapter(adapter);
    }

    void initData() {
        Xxzh = getIntent().getStringExtra("Xxzh");
        PromtTools.showProgressDialog(this);
        presenter = new TrainSuggestPresenter(Xxzh, this);
    }

    /**
     * A null code or any code other than "0" only shows msg and leaves the list as it was. On "0"
     * an empty result shows the no-data panel, while a non-empty one shows the list and hides the
     * panel; then the adapter is refreshed.
     */
    @Override
    public void getData(TrainSuggestBean bean, String code, String msg) {
        PromtTools.closeProgressDialog();
        if (code == null) {
            PromtTools.showToast(this, msg);
        } else if (code.equals("0")) {
            data.clear();
            if(bean.getData().size()==0){
                rl_nodata.setVisibility(View.VISIBLE);
            }else{
                listview.setVisibility(View.VISIBLE);
                rl_nodata.setVisibility(View.GONE);
            }
            data.addAll(bean.getData());
            adapter.setData(data);
        } else {
            PromtTools.showToast(this, msg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.RelativeLayoutBack) {
            finish();
        }
    }
}
