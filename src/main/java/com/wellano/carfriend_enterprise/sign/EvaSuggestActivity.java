/*
 * Lets the user pick one training suggestion from a list passed in as JSON, with a live search
 * filter, and returns the choice to the caller. initView decodes the list and any preselected
 * index from the Intent, and initData then hands both to the adapter and attaches a text watcher.
 * The adapter reports taps through onItemClick, which records the position. Confirm returns that
 * position as the "selectedSuggest" result.
 */
package com.wellano.carfriend_enterprise.sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.sign.adapter.EvaSuggestAdapter;
import com.wellano.carfriend_enterprise.sign.bean.EvaluateHJBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EvaSuggestActivity extends BaseActivity implements View.OnClickListener, EvaSuggestAdapter.SelectItemClick {
    private EditText searchEditText;
    private ListView listview;
    private EvaSuggestAdapter adapter;
    private List<EvaluateHJBean.DataDTO.EvaluationTemplateListDTO> originalItems;
    private ImageView iv_del;
    private TextView tv_confirm;
    /**
     * -1 means nothing is selected; it is also the default when the caller passes no
     * "selectedSuggest" extra.
     */
    private int selectedID = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eva_suggest);
        initView();
        initData();
    }

    public void updateTitle() {
        // 标题
        titleBarOnlyBack();
        titleBar.setBackName("训练建议");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    void initView() {
        // Must run before initData, because the adapter and the filter both use originalItems and
        // selectedID.
        selectedID = getIntent().getIntExtra("selectedSuggest", -1);
        String selectData = getIntent().getStringExtra("selectData");
        Gson gson = new Gson();
        originalItems = gson.fromJson(selectData, new TypeToken<List<EvaluateHJBean.DataDTO.EvaluationTemplateListDTO>>() {
        }.getType());
        updateTitle();
        searchEditText = findViewById(R.id.searchEditText);
        listview = findViewById(R.id.listview);
        iv_del = findViewById(R.id.iv_del);
        tv_confirm = findViewById(R.id.tv_confirm);
        iv_del.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    void initData() {


        adapter = new EvaSuggestAdapter(this, originalItems, selectedID);
        adapter.setSelectItemClick(this);


        listview.setAdapter(adapter);


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // 在文本改变前调用
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // 在文本改变时调用
                String query = charSequence.toString().toLowerCase();
                List<EvaluateHJBean.DataDTO.EvaluationTemplateListDTO> filteredItems = new ArrayList<>();
                for (EvaluateHJBean.DataDTO.EvaluationTemplateListDTO item : originalItems) {
                    if (item.getTemplate().toLowerCase().contains(query)) {
                        filteredItems.add(item);
                    }
                }
                // The adapter is handed a new filtered list on every keystroke, while
                // originalItems itself is never modified.
                adapter.setData(filteredItems);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 在文本改变后调用
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.RelativeLayoutBack) {
            finish();
        } else if (v.getId() == R.id.iv_del) {
            // The clear icon only resets the list to originalItems; the typed query stays in the
            // search box.
            adapter.setData(originalItems);
        } else if (v.getId() == R.id.tv_confirm) {
            Intent intent = new Intent();
            // The current selectedID is returned even if the user tapped nothing, so the caller
            // may get back its own preselection or -1.
            intent.putExtra("selectedSuggest", selectedID);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onItemClick(int position, int edId) {
       // Stores the position reported by the adapter and ignores edId; this value is what confirm
       // returns.
       this.selectedID=position;
    }
}
