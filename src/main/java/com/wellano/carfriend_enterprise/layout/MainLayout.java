/*
 * Builds the app's main frame: a header from BaseLayout, a bottom toolbar of four tabs, and a
 * center area that shows one ViewFlipper per tab. Each tab keeps a page stack in its flipper and a
 * parallel list of HeadStat headers. showNext, showPrevious and removeMyView push and pop both
 * together, so the last header matches the top page. A tab switch creates that tab's root page the
 * first time its flipper is empty. The toolbar and flippers are static, so other layouts such as
 * LoginLayout reach them directly.
 */
package com.wellano.carfriend_enterprise.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.wellano.carfriend_enterprise.MainActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.MyMethods;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.HeadStat;
import com.wellano.carfriend_enterprise.layout.widget.ToolbarBoxView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/******
 * 
 *  是应用程序主界面的主外层视图类。
 *  （控制主界面上的头部标题栏，底部的菜单栏，如：首页，个人中心等标签按钮，和中间界面显示区域）
 * 
 *  每个底部选项各自维护一个ViewFlipper和一个头部标题List，子界面通过addView或者removeView方式显示。
 *  界面跳转请看本类中的showNext和showPrevious方法，它规定了界面和头部标题的显示和隐藏的方式。
 * 
 */

public class MainLayout extends BaseLayout implements ToolbarBoxView.OnToolbarClickListener{
	
	public static Map<String,LinearLayout> allList = new HashMap<String,LinearLayout>();
	
	private static final String TAG=MainLayout.class.getName();//友盟页面统计使用
	
	/**
	 * Static and reassigned by every constructor, so it points to the toolbar of the most recently
	 * built MainLayout.
	 */
	public static ToolbarBoxView tvBottom;
	
	public static ViewFlipper[] myViewFlipper;
	
	//底部视图显示内容
	private final String[] bootLineName = {"首页","我的评价","消息","个人中心"};//个人中心
	/**
	 * Timestamps for the 600 ms guards. timeIn serves showPrevious and timeOut serves showNext, so
	 * a back tap and a forward tap do not block each other.
	 */
	private long timeIn, timeOut;//毫秒，
	
	private MainActivity activity;//顶层Activity界面类
	
	/**
	 * Icon width is one twelfth of the screen width; a 1080 px screen gives 90 px.
	 */
	private int swbt = AppUtils.getScreenWidth()/12;
	/**
	 * One pair per tab, in bootLineName order. Index 0 is the unselected icon and index 1 the
	 * selected one.
	 */
	private int bottomDraId[][] = {{R.drawable.homes,R.drawable.home},{R.drawable.pingjias,R.drawable.pingjia},{R.drawable.mails,R.drawable.mail},{R.drawable.settings,R.drawable.setting}};
	
	public List<HeadStat>[] headLists;//底部有多少个选项就会有多少个List，每个List存放对应选项下各界面的头部标题，只有最后一个头部标题被显示出来
	
	/******
	 * 
	 * 构造函数
	 * 
	 * @param context
	 * @param activity 顶层MainActivity主界面
	 */
	public MainLayout(Context context,MainActivity activity) {
		super(context);
		
		topLayout.setBackgroundResource(R.drawable.headback);

		this.activity = activity;

		//此处添加友盟统计分析
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(getContext()); 
		//友盟统计分析end----------------------
		
		
		tvBottom = new ToolbarBoxView(context);
		tvBottom.setOnToolbarClickListener(this);

		
		myViewFlipper = new ViewFlipper[bootLineName.length];
		// Both arrays are sized from bootLineName. Adding a tab therefore needs a matching entry
		// in bottomDraId and a case in onToolbarClick.
		headLists = new ArrayList[bootLineName.length];
		
		for(int i = 0; i < myViewFlipper.length; i++){
			myViewFlipper[i] = new ViewFlipper(context);
			headLists[i] = new ArrayList<HeadStat>();
		}
		
		/************
		 * 
		 * 加载底部视图及效果设置
		 * 
		 ******/
		
		bottomLayout.addView(tvBottom, FILL_FILL);
		
		/************************
		 * 
		 * 根据启动Intent中的MSG参数选择初始显示的选项
		 * 
		 *********/
		
		Intent intent= activity.getIntent();
		Bundle bundle = intent.getExtras(); 
		if(bundle!=null){
			
			// getInt returns 0 when MSG is absent, which leads to the home tab.
			int msg = bundle.getInt("MSG");
			if(msg== 101){ //MSG为101时，显示消息界面
				setToolbar(2);
			}else{
				setToolbar(0);
			}
			
		}else{

			setToolbar(0); 
		}
		
	}

	
	/*********************************************底部标签菜单按钮触发事件**************************************/
	
	private void setToolbar(int ternIndex){
		
		// Clears the old option styles first, so repeated calls do not append duplicate tabs.
		tvBottom.clearOptionStyle();
		for(int i = 0; i < bootLineName.length; i++){
			Drawable[] aDrawable = getToolbarDrawable(i);
			ToolbarBoxView.OptionStyle os = new ToolbarBoxView.OptionStyle(getResources().getDrawable(R.drawable.baikuang_down), aDrawable[0], bootLineName[i], getResources().getColor(R.color.gray));
			os.textColorSelected = this.getResources().getColor(R.color.boottextcolor);
			os.imageSelected = aDrawable[1];
			
			tvBottom.addOptionStyle(os);
		}
		tvBottom.create(ternIndex);

	}
	
	/********
	 * 
	 * 获取底部图标数组
	 * 
	 * @param i 底部选项下标
	 * @return Drawable[]
	 */
	
	private Drawable[] getToolbarDrawable(int i){
		Drawable[] aDrawable = {
				AppUtils.setWidthfor(swbt, getResources().getDrawable(bottomDraId[i][0])),//当没被选中时显示的图片
				AppUtils.setWidthfor(swbt, getResources().getDrawable(bottomDraId[i][1]))};//当被选中后的显示图标
		return aDrawable;
	}

	@Override
	public void onToolbarClick(ToolbarBoxView tv, View v, int position) {
		
		// Tapping the tab that is already selected does nothing, so its stack is kept.
		if(!tv.isSelected(position)){  

		centerLayout.removeAllViews();
		tvBottom.setSelectOption(position); 
		AppUtils.getInputMethodManager().hideSoftInputFromWindow(centerLayout.getWindowToken(), 0);
		
		//通过对照Position做相应的视图加载
		/**在这对底部视图选项进行一次转译**/
		int changePosition = position;
		// A hideindex below 0 means no tab is hidden. Otherwise positions at or after it shift up
		// by one; with hideindex 1, tapping position 1 opens flipper 2.
		if((tvBottom.hideindex>=0)){  
			if(position<tvBottom.hideindex){//这里针对如果底部某选项被隐藏,做一次位置换算
				changePosition = position;
			}else{
				changePosition = position + 1;
			}
		}
		
		
		HeadStat headStat = null;
		
		/*****此方法用于过滤头部内容，已经存在时，不会重复加载几个View*****/
		if(myViewFlipper[changePosition].getChildCount() == 0){
			switch (changePosition) {
			case 0:
						headStat = new HeadStat(bootLineName[changePosition], 0, null, null, null, null);
						myViewFlipper[changePosition].addView(new MyMainlLayout(getContext(), this,activity));
						break;
			case 1:
						headStat = new HeadStat(bootLineName[changePosition], 0, null, null, null, null);
						myViewFlipper[changePosition].addView(new EvaluateLayout(getContext(), this));
						break;
			case 2:
						headStat = new HeadStat(bootLineName[changePosition], 0, null, null, null, null);
						// This case adds a header but no view, so the flipper stays empty and this
						// branch runs again on later taps of this tab.
						Toast.makeText(getContext(), getContext().getString(R.string.weikaitong), Toast.LENGTH_LONG).show();//－－消息功能未开通－－
						break;
			case 3:
						headStat = new HeadStat(bootLineName[changePosition], 0, null, null, null, null);
						myViewFlipper[changePosition].addView(new SettingCenterLayout(getContext(), this,activity));
						break;
						
			default: break;
			}
			headLists[changePosition].add(headStat);
		}
		
		// Only this flipper is placed in the center area. centerLayout was emptied above, so one
		// tab's flipper shows at a time.
		centerLayout.addView(myViewFlipper[changePosition], AppUtils.getMylpff());
		
		/**得到值的时候，也采用转译后的下标值来定位**/
		List<HeadStat> titleList = headLists[changePosition];
		int headCount = headLists[changePosition].size()-1;
		HeadStat headStat2 = null;;
		// The last header in the list belongs to the top page of the stack.
		headStat2 = headLists[changePosition].get(headCount);
		
		if(titleList.size()>0){
			setHeadStat(headStat2);
			
		}else{
			MyMethods.SystemPrint("nnnnnnnnnnnnull title");
		}

		}
		
	}
	/*********************************************底部标签菜单按钮触发事件end**************************************/

	
	
	/**
	 * 删除当前选项中位于当前显示界面之下的最多两个界面及其头部标题
	 */
	public void removeMyView(){
		
		int indexSelect = tvBottom.getSelectedPosition();
		ViewFlipper vf= myViewFlipper[indexSelect];
		int child = vf.getChildCount();
		// Each pass removes the page directly under the top one, together with its header at the
		// same index. With pages A, B, C, D the first pass removes C and the second removes B,
		// leaving A and D.
		if(child>1){
			headLists[indexSelect].remove(child-2);
			vf.removeViewAt(child-2);
		}
		child = vf.getChildCount();
		if(child>1){
		headLists[indexSelect].remove(child-2);
		vf.removeViewAt(child-2);
		}
	}
	

	/******
	 * 
	 * 返回到上一页面,此处实现头部标题和界面的同时进退操作
	 * 
	 * @return null
	 */
	public String showPrevious(){
		//时间锁：距上次返回不足600毫秒时不处理
		if(System.currentTimeMillis()-timeIn >= 600){
			AppUtils.getInputMethodManager().hideSoftInputFromWindow(centerLayout.getWindowToken(), 0);
		 	timeIn = System.currentTimeMillis();
		 	
			
		 	int indexSelect = tvBottom.getSelectedPosition();
			
			ViewFlipper vf= myViewFlipper[indexSelect];
			int child = vf.getChildCount();
			View layout = vf.getChildAt(child-1);
		 
			
			// With only the root page left, back exits the app instead of popping.
			if(child > 1)
			{  	/*****************进行扫描二维码页面的相应操作*******************/
				
				// A SignErWeiMaLayout page gets its shuaxin call before it is popped.
				if(layout instanceof SignErWeiMaLayout){
					((SignErWeiMaLayout)layout).shuaxin();
				}
				
				// Shows the header below the top one, then drops the top header. This keeps the
				// list the same length as the flipper once the view is removed below.
				setHeadStat(headLists[indexSelect].get(child -2));
				headLists[indexSelect].remove(child -1);
				
				vf.setInAnimation(MainActivity.rightInAnimation);
				vf.setOutAnimation(MainActivity.leftOutAnimation);
				// Flips to the previous child first, so the flipper already displays the page
				// below when the top view is removed.
				vf.showPrevious();
				vf.removeViewAt(child-1);
				
				
				
		    }else
		    {
		    	activity.exit();//程序彻底退出
			}
			
		}
		
		return null;
	}
	
	public void showNext(View toView, HeadStat headStat){

// Forward navigations within 600 ms of the last accepted one are ignored, and their toView and
// headStat are discarded.
if(System.currentTimeMillis()-timeOut >= 600){
			
			int position = tvBottom.getSelectedPosition();
			
			AppUtils.getInputMethodManager().hideSoftInputFromWindow(centerLayout.getWindowToken(), 0);
						
			timeOut = System.currentTimeMillis();
			// Pushes the header onto the selected tab's list before the view is added, matching
			// showPrevious so both stay the same length.
			headLists[position].add(headStat);
			
			setHeadStat(headStat);
			
			int count = myViewFlipper[position].getChildCount();
			// On a non-empty stack the new page slides in. The first page of an empty stack uses
			// the default animation.
			if(count > 0)
			{
				myViewFlipper[position].setInAnimation(MainActivity.leftInAnimation);
				myViewFlipper[position].setOutAnimation(MainActivity.rightOutAnimation);
				myViewFlipper[position].addView(toView, AppUtils.getMylpff());
			}
			else
			{
				myViewFlipper[position].setInAnimation(MainActivity.defaultAnimation);
				myViewFlipper[position].setOutAnimation(MainActivity.defaultAnimation);
				myViewFlipper[position].addView(toView, AppUtils.getMylpff());
			}
			// After addView the new page is the last child, and showNext moves the display to it.
			myViewFlipper[position].showNext();

		}
		
	}
	
}
