/*
 * Shows a pull-to-refresh message list in an XListView, backed by a MsgListAdapter over this
 * fragment's own list. The root view is inflated once and reused when the view is recreated.
 * onActivityCreated connects the list view, adapter and listener, then loads the first data. A
 * refresh clears the list at once; refresh and load-more both wait 2000 ms on the handler, refill
 * the list and stop the indicators.
 */
package com.wellano.carfriend_enterprise.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.adapter.MsgListAdapter;
import com.wellano.carfriend_enterprise.entity.MsgEntity;
import com.wellano.carfriend_enterprise.list.XListView;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends StatedFragment implements View.OnClickListener ,XListView.IXListViewListener{
    private View rootView;
    private XListView listView;
    /**
     * The adapter is built on this same list object, so clearing or adding here changes what the
     * adapter draws from.
     */
    private List<MsgEntity> list=new ArrayList<>();
    private MsgListAdapter listAdapter;
    /**
     * A Handler built with no arguments is bound to the Looper of the thread that constructs the
     * fragment, so the delayed runnables run on that thread.
     */
    private Handler mHandler=new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the first inflated view, so the list and its contents survive when the fragment's
        // view is destroyed and created again.
        if (rootView==null){
            rootView=inflater.inflate(R.layout.msg,null);
        }
        // A view can have only one parent; a kept view still attached to its old container must be
        // removed before it is returned, or adding it again would throw.
        ViewGroup rootGroup=(ViewGroup)rootView.getParent();
        if (rootGroup!=null){
            rootGroup.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView=(XListView)rootView.findViewById(R.id.msg_listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listAdapter=new MsgListAdapter(getContext(),list);
        listView.setAdapter(listAdapter);
        initData();

    }
    private void initData(){
        setData();
    }
    /**
     * Stops both the refresh and the load-more indicators, whichever one started the load, and
     * labels the last refresh time.
     */
    private void onLoad(){
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // The list is cleared right away, before the delayed refill, so for those 2000 ms it holds
        // no entries.
        list.clear();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setData();
                onLoad();
            }
        },2000);
    }
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setData();
                onLoad();
            }
        }, 2000);
    }
    private void setData(){

    }

}
