/*
 * Shows two four-column grids: the apps chosen for the home screen, ending in an "编辑" entry, and a
 * pool of the remaining apps. Tapping that last entry enters edit mode. The entry is removed, the
 * title bar shows "完成", and taps move apps between the grids, with the home grid kept between 3
 * and 7 apps. Tapping "完成" leaves edit mode and puts the entry back at the end. The activity owns
 * both lists and, after every change, pushes each list together with the current edit flag to its
 * adapter through setData.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.chezai.adapter.MyApAllRecyclerViewAdapter;
import com.wellano.carfriend_enterprise.chezai.adapter.MyApRecyclerViewAdapter;
import com.wellano.carfriend_enterprise.chezai.bean.MyApBean;
import com.wellano.carfriend_enterprise.chezai.contract.OnApAllRecyclerViewItemClickListener;
import com.wellano.carfriend_enterprise.chezai.contract.OnApRecyclerViewItemClickListener;
import com.wellano.carfriend_enterprise.utils.TwoButtonDialog;
import com.wellano.carfriend_enterprise.view.OneButtonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the title bar clicks, and taps from both grids through the two item listener interfaces
 * it implements.
 */
public class MyApActivity extends BaseActivity implements View.OnClickListener, OnApRecyclerViewItemClickListener, OnApAllRecyclerViewItemClickListener {

    private RecyclerView recyclerview,recyclerviewAll;

    private MyApRecyclerViewAdapter adapter;
    private MyApAllRecyclerViewAdapter adapterAll;
    /**
     * list is the home grid and holds the trailing "编辑" entry only outside edit mode; listAll is
     * the pool. Both are created by the initBookList methods.
     */
    private List<MyApBean> list,listAll;

    private boolean isEdit;//是否编辑状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ap);
        updateTitle();
        initView();
        initData();
    }

    public void updateTitle() {
        titleBarNextAndBack();
        titleBar.setBackName("我的应用");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        recyclerview = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerviewAll = (RecyclerView)findViewById(R.id.recyclerviewAll);
    }

    /**
     * Must run after initView, because it sets layout managers and adapters on the views found
     * there.
     */
    private void initData() {
        //每行4列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        //设置布局管理器
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(gridLayoutManager);
        //每行4列
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 4);
        //设置布局管理器
        gridLayoutManager2.setOrientation(GridLayoutManager.VERTICAL);
        recyclerviewAll.setLayoutManager(gridLayoutManager2);
        //设置adapter
        adapter = new MyApRecyclerViewAdapter(this, initBookList());
        recyclerview.setAdapter(adapter);
        adapterAll = new MyApAllRecyclerViewAdapter(this, initBookList2());
        recyclerviewAll.setAdapter(adapterAll);
        //点击监听
        adapter.setOnRecyclerViewItemClickListener(this);
        adapterAll.setOnRecyclerViewItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack://返回
                // Outside edit mode the activity closes at once. In edit mode only the dialog's
                // right button finishes it.
                if (isEdit) {
                    new TwoButtonDialog(this)
                            .builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setTitle("提示")
                            .setMsg("是否保存已编辑的内容")
                            .setLeftButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setRightButton("保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
                }else{
                    finish();
                }
                break;
            // Clears the flag before setData so both adapters render normal mode. The "编辑" entry
            // is re-appended at the end, where onItemClick's last-position check expects it.
            case R.id.RelativeLayoutNext://下一步或完成
                isEdit = false;
                titleBar.setShowNext(false);
                titleBar.updateTitleShow();
                MyApBean bean = new MyApBean();
                bean.setId(0);
                bean.setName("编辑");
                list.add(bean);
                adapter.setData(list,isEdit);
                adapterAll.setData(listAll,isEdit);
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(View view, MyApBean data, boolean isEdit, int position) {
        if (isEdit){
            // Removal is allowed only above 3 items, so at least 3 remain. With 4 apps a tap
            // leaves 3; the next tap shows the dialog instead. The removed app goes to the end of
            // the pool.
            if (list.size() > 3) {
                list.remove(position);
                listAll.add(data);
                adapter.setData(list, isEdit);
                adapterAll.setData(listAll, isEdit);
            }else{
                new OneButtonDialog(this)
                        .builder()
                        .setTitle("提示")
                        .setMsg("以上应用展示到首页最少3个")
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }else{
            // Outside edit mode the last position is the "编辑" entry. Initially list holds 6 apps
            // plus the entry, so position 6 enters edit mode and any other position just shows a
            // toast.
            if (position == list.size()-1) {
                this.isEdit = true;
                list.remove(list.size()-1);
                adapter.setData(list, this.isEdit);
                adapterAll.setData(listAll, this.isEdit);
                titleBar.setShowNext(true);
                titleBar.setNextName("完成");
                titleBar.updateTitleShow();
            }else {
                Toast.makeText(this, "点击了" + data.getName(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAllItemClick(View view, MyApBean data, boolean isEdit, int position) {
        if (isEdit){
            if (list.size() < 7) {
                list.add(data);
                listAll.remove(position);
                adapter.setData(list, isEdit);
                adapterAll.setData(listAll, isEdit);
            }else{
                new OneButtonDialog(this)
                        .builder()
                        .setTitle("提示")
                        .setMsg("以上应用展示到首页最多7个")
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }else{
            Toast.makeText(this, "点击了" + data.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds six sample apps with ids 1 to 6, then the "编辑" entry with id 0, which must stay last.
     */
    private List<MyApBean> initBookList() {
        list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            MyApBean book = new MyApBean();
            book.setId(i + 1);
            book.setName("异常上报" + (i + 1));
            list.add(book);
        }
        MyApBean bean = new MyApBean();
        bean.setId(0);
        bean.setName("编辑");
        list.add(bean);
        return list;
    }

    /**
     * Builds the pool with ids 10 to 14, so its ids never clash with the home entries.
     */
    private List<MyApBean> initBookList2() {
        listAll = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            MyApBean book = new MyApBean();
            book.setId(i + 10);
            book.setName("异常上报" + (i + 10));
            listAll.add(book);
        }
        return listAll;
    }
}
