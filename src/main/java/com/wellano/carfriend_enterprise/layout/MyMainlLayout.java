/*
 * Builds the home screen: it inflates a layout that holds an auto-scrolling image pager and a
 * five-cell grid, and routes taps on the grid. The constructor fills the grid from two parallel
 * arrays through a SimpleAdapter, then InitViewPager hands image views to MyImgScroll. Taps arrive
 * in onItemClick. Positions 0, 2, 3 and 4 only show a toast. Position 1 checks
 * ExperimentalUtils.isLogin() and pushes a page onto the shared MainLayout, with a HeadStat whose
 * back action calls showPrevious.
 */
package com.wellano.carfriend_enterprise.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.OMG;
import com.wellano.carfriend_enterprise.entity.HeadStat;
import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */
public class MyMainlLayout extends RelativeLayout implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Navigation host shared with the pages this screen opens; showNext pushes a page with its
     * header and showPrevious returns to the one before.
     */
    private MainLayout mainLayout;
    /**
     * Page name reported to MobclickAgent; it is the class name, so every instance reports the
     * same page.
     */
    private static final String TAG = MyMainlLayout.class.getName();

    private Activity activity;
    private View view;
    private LinearLayout ovalLayout;
    private MyImgScroll myPager;
    /**
     * Both entries point at the same drawable, so the pager gets two identical slides; one
     * ImageView is built per entry.
     */
    private int[] imageResId = {R.drawable.mainguanggao, R.drawable.mainguanggao};
    private GridView gridView;

	private String[] texts = null;

	private int[] images = null;

    public MyMainlLayout(Context context, MainLayout mainLayout,
            Activity activity) {
        super(context);
        this.mainLayout = mainLayout;
        this.activity = activity;

        // Starts analytics page tracking under TAG as soon as the view is constructed.
        MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(getContext());
		
		images = new int[] { R.drawable.yuechezhushou,
				R.drawable.xunlianqiandao, R.drawable.baomingzhushou,
				R.drawable.xiaozhangzhushou, R.drawable.tousujianyi };

        texts = new String[] { "约车助手", "签到签退", "报名助手", "校长助手", "投诉建议" };

        view = LayoutInflater.from(getContext()).inflate(R.layout.activity_main,
                null);
        // Attaches the inflated layout as this view's child, using layout params from AppUtils.
        addView(view, AppUtils.getMylpff());
        
        gridView = (GridView) view.findViewById(R.id.gridview);  
		// A transparent selector hides the default highlight on tapped cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(this);
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();  
        // The loop runs over images.length but also indexes texts, so both arrays must keep the
        // same count; with five each, five maps are built and grid position i shows entry i.
        for (int i = 0; i < images.length; i++) {  
            HashMap<String, Object> map = new HashMap<String, Object>();  
            map.put("itemImage", images[i]);
            map.put("itemText", texts[i]);
            lstImageItem.add(map);  
        }  
        // Binds each map's itemImage and itemText keys to the ImageView and TextView with the
        // matching ids in girdview_item, pairing the from and to arrays by order.
        SimpleAdapter saImageItems = new SimpleAdapter(getContext(),
        		lstImageItem,//数据来源   
                R.layout.girdview_item,//girdview_item的XML实现  
          
        		//动态数组与ImageItem对应的子项          
        		new String[] {"itemImage","itemText"},   
          
        		//ImageItem的XML文件里面的一个ImageView,一个TextView ID 
                new int[] {R.id.itemImage,R.id.itemText});  
        //添加并且显示  
        gridView.setAdapter(saImageItems);         

        myPager = (MyImgScroll) view.findViewById(R.id.myvp);
        // Must run after the inflate, because it looks up the dot container inside view and starts
        // the myPager found just above.
        InitViewPager();

    }

    private List<View> listViews;// 待滑动的布局

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        // Rebuilt on each call and passed to myPager.start together with 4000, the dot container,
        // the dot item layout and the focused and normal dot drawables.
        listViews = new ArrayList<View>();
        for (int i = 0; i < imageResId.length; i++) {
        	ImageView imageView = new ImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            imageView.setImageResource(imageResId[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            listViews.add(imageView);
        }

        //底部小圆点图片
        ovalLayout = (LinearLayout) view.findViewById(R.id.vb);
        // 开始轮播
        myPager.start(activity, listViews, 4000, ovalLayout,
                R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused,
                R.drawable.dot_normal);
    }


    @Override
    public void onClick(View v) {
    }

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assigned only on the position 1 branches that push a page.
        HeadStat headStat;
        int pos = position ;
        switch (pos) {
		// Positions 0, 2, 3 and 4 all show the same long toast with the weikaitong string and open
		// nothing.
		case 0:
			Toast.makeText(getContext(),
					getContext().getString(R.string.weikaitong),
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			// Each result leads to one action: 0 opens SignLayout, 1 hands off to OMG.jiaxiaoLogin
			// with the key "qiandao", 2 opens ActivateLayout, and any other value opens
			// LoginLayout.
			int islogin = ExperimentalUtils.isLogin();
			if (islogin == 0) {
	    		// Every pushed page gets a header whose left action steps back with showPrevious.
	    		headStat = new HeadStat("签到签退", 0, "返回", null,
	        			new OnClickListener() {
	    					@Override
	    					public void onClick(View v) {
	    						mainLayout.showPrevious();
	    					}
	                	}, null);
	    		mainLayout.showNext(new SignLayout(getContext(), mainLayout), headStat);
			} else if (islogin == 1) {
				OMG.jiaxiaoLogin("qiandao", mainLayout);
			} else if (islogin == 2) {
				headStat = new HeadStat("绑定驾校", 0, "返回", null,
						new OnClickListener() {
	    					@Override
	    					public void onClick(View v) {
	    						mainLayout.showPrevious();
	    					}
	                	}, null);
				mainLayout.showNext(new ActivateLayout(getContext(), mainLayout, null, null, null, null), headStat);
			} else {
	    		headStat = new HeadStat("登录", 0, "返回", null,
	        			new OnClickListener() {
	    					@Override
	    					public void onClick(View v) {
	    						mainLayout.showPrevious();
	    					}
	                	}, null);
	    		mainLayout.showNext(new LoginLayout(getContext(), mainLayout, null), headStat);
			}
			break;
		case 2:
			Toast.makeText(getContext(),
					getContext().getString(R.string.weikaitong),
					Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(getContext(),
					getContext().getString(R.string.weikaitong),
					Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(getContext(),
					getContext().getString(R.string.weikaitong),
					Toast.LENGTH_LONG).show();
			break;
		// Positions past the five cells do nothing.
		default:
			break;
		}
    } 
    

}
