/*
 * Builds a title bar by inflating title_bar_view into itself when constructed, with a back area on
 * the left, a centered marquee title and a next area on the right. Most setters only store text,
 * visibility flags, image resources or listeners. updateTitleShow then applies all of them, so it
 * must be called after they change. setLeftTitleName, setTitleSize, setNextTextSize,
 * setNextTextColor and setNextImage act on their views at once. Getters expose the inflated child
 * views so callers can adjust them directly.
 */
package com.wellano.carfriend_enterprise.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;

/**
 * title bar
 *
 */
public class TitleBarView extends RelativeLayout {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Divider views: indices 0 and 1 are on the back side, and 2 and 3 are on the next side.
     */
    private View[] lines;
    private RelativeLayout layout;
    private RelativeLayout relativeLayoutTitle;
    private TextView btnBack;//返回按钮文字
    private ImageView btnBackImage;
    private FrameLayout btnBackLayout;
    private AlwaysMarqueeTextView title;
    private String titleName;

    /**
     * Updated only by setLeftTitleName, and updateTitleShow never touches it.
     */
    private AlwaysMarqueeTextView tv_left_Titel;

    private TextView btnNext;
    private ImageView btnNextImage;
    private ImageView btnNextImage2;
    private FrameLayout btnNextLayout;
    private TextView tv_home_msg;

    private String backName;
    private String nextName;
    private String leftTitleName;

    /**
     * updateTitleShow attaches them as follows: next to btnNextLayout, back to btnBackLayout,
     * next2 to btnNextImage2 and next3 to btnNextImage.
     */
    private OnClickListener nextOnclickListener,
            backOnclickListener,
            next2OnclickListener,
            next3OnclickListener;

    private boolean isShowTitle = true;//是否显示title
    private boolean isShowNext = true;//是否显示右边
    /**
     * Checked only when the next side is shown and nextName is empty. False then collapses the
     * whole next area.
     */
    private boolean isShow = true;//是否显示
    private boolean isShowBack = true;//是否显示左边

    /**
     * A value of 0 keeps the image from the layout. Any other value is applied in updateTitleShow
     * when the back side shows no text.
     */
    private int backGround;//返回按钮图片资源
    private int nextGround;

    public RelativeLayout getRelativeLayoutTitle() {
        return relativeLayoutTitle;
    }

    public void setBackGround(int backGround) {
        this.backGround = backGround;
    }

    public void setNextGround(int nexGround) {
        this.nextGround = nexGround;
    }


    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public TitleBarView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }


    private void initLayout() {
        inflater = LayoutInflater.from(context);
        // With a null parent, the root's layout attributes from the XML are not applied, and
        // addView below gives it RelativeLayout's default wrap-content params.
        layout = (RelativeLayout) inflater.inflate(R.layout.title_bar_view, null);
        lines = new View[4];
        lines[0] = layout.findViewById(R.id.LineBack1);
        lines[1] = layout.findViewById(R.id.LineBack2);
        lines[2] = layout.findViewById(R.id.LineNext3);
        lines[3] = layout.findViewById(R.id.LineNext4);

        relativeLayoutTitle = (RelativeLayout) layout.findViewById(R.id.RelativeLayoutTitle);

        btnBack = (TextView) layout.findViewById(R.id.BtnBack);
        btnBackImage = (ImageView) layout.findViewById(R.id.BtnBackImage);
        btnBackLayout = (FrameLayout) layout.findViewById(R.id.RelativeLayoutBack);

        title = (AlwaysMarqueeTextView) layout.findViewById(R.id.Titel);
        tv_left_Titel = (AlwaysMarqueeTextView) layout.findViewById(R.id.tv_left_Titel);

        btnNext = (TextView) layout.findViewById(R.id.BtnNext);
        btnNextImage = (ImageView) layout.findViewById(R.id.BtnNextImage);
        btnNextImage2 = (ImageView) layout.findViewById(R.id.BtnNextImage2);
        btnNextLayout = (FrameLayout) layout.findViewById(R.id.RelativeLayoutNext);

        tv_home_msg = (TextView) layout.findViewById(R.id.tv_home_msg);
        // The inflated layout becomes the only child of this view, and every field above points
        // into it.
        addView(layout);
    }

    /**
     * 更新title栏的布局样式
     */
    public void updateTitleShow() {
        // Hiding the whole bar skips both side branches, but the listener attachment below still
        // runs.
        if (isShowTitle == false) {//是否显示整部title
            relativeLayoutTitle.setVisibility(View.GONE);
        } else {
            relativeLayoutTitle.setVisibility(View.VISIBLE);

            //当前title名称
            title.setText(titleName);

            //title左边布局
            if (isShowBack == false) {
                // INVISIBLE keeps the back area's space in the layout, while its children use
                // GONE.
                btnBackLayout.setVisibility(View.INVISIBLE);
                lines[0].setVisibility(View.GONE);
                lines[1].setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);
                btnBackImage.setVisibility(View.GONE);
            } else {
                btnBackLayout.setVisibility(View.VISIBLE);
                lines[0].setVisibility(View.VISIBLE);
                lines[1].setVisibility(View.VISIBLE);
                // Any non-null backName, even an empty one, shows the text together with the
                // image. A null backName shows the image alone.
                if (backName != null) {
                    btnBack.setText(backName);
                    btnBack.setVisibility(View.VISIBLE);
                    btnBackImage.setVisibility(View.VISIBLE);
                } else {
                    btnBack.setText(null);
                    btnBack.setVisibility(View.GONE);
                    //如果设置背景
                    if (backGround != 0) {
                        btnBackImage.setImageResource(backGround);
                    }
                    btnBack.setVisibility(View.GONE);
                    btnBackImage.setVisibility(View.VISIBLE);
                }
            }


            if (isShowNext == false) {//是否显示右边
                btnNextLayout.setVisibility(View.INVISIBLE);
                // The next-side dividers are changed only when both were found in the inflated
                // layout.
                if (lines[2] != null && lines[3] != null) {
                    lines[2].setVisibility(View.GONE);
                    lines[3].setVisibility(View.GONE);
                }
                btnNext.setVisibility(View.GONE);
                btnNextImage.setVisibility(View.GONE);
            } else {
                //获取next的布局,显示状态
                btnNextLayout.setVisibility(View.VISIBLE);
                if (lines[2] != null && lines[3] != null) {
                    lines[2].setVisibility(View.VISIBLE);
                    lines[3].setVisibility(View.VISIBLE);
                }
                // 设置显示内容
                if (!TextUtils.isEmpty(nextName)) {
                    btnNext.setText(nextName);
                    btnNext.setVisibility(View.VISIBLE);
                    btnNextImage.setVisibility(View.GONE);
                } else {
                    if (isShow == false) {
                        // Example: setShowNextLayout(false) with no nextName turns the area
                        // VISIBLE just above and then GONE here, so nothing takes space on the
                        // right.
                        btnNextLayout.setVisibility(View.GONE);
                    }
                    btnNext.setText(null);
                    btnNext.setVisibility(View.GONE);

                    // A value of 0 keeps whatever image btnNextImage already has, from the layout
                    // or from setNextImage.
                    if (nextGround != 0) {
                        btnNextImage.setImageResource(nextGround);
                    }

                    btnNext.setVisibility(View.GONE);
                    btnNextImage.setVisibility(View.VISIBLE);
                }

            }
        }
        // Each listener is attached only when non-null, so clearing a field to null does not
        // remove a listener attached by an earlier call.
        if (nextOnclickListener != null) {
            btnNextLayout.setOnClickListener(nextOnclickListener);
        }

        if (backOnclickListener != null) {
            btnBackLayout.setOnClickListener(backOnclickListener);
        }

        if (next2OnclickListener != null) {
            btnNextImage2.setOnClickListener(next2OnclickListener);
        }

        // btnNextImage is inside the next area. Once it has its own listener it handles clicks on
        // the image itself.
        if (next3OnclickListener != null) {
            btnNextImage.setOnClickListener(next3OnclickListener);
        }
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public boolean isShowNext() {
        return isShowNext;
    }

    /**
     * 右边没有文字时是否显示右边布局，默认显示
     */
    public void setShowNextLayout(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * 显示右边的布局，默认显示
     */
    public void setShowNext(boolean isShowNext) {
        this.isShowNext = isShowNext;
    }

    public boolean isShowBack() {
        return isShowBack;
    }

    public void setShowBack(boolean isShowBack) {
        this.isShowBack = isShowBack;
    }

    public String getTitleName() {
        return titleName;
    }

    /**
     * Stored only. The title view shows it on the next updateTitleShow.
     */
    public void setTitleName(String titelString) {
        this.titleName = titelString;
    }

    /**
     * 设置title左边的内容
     */
    public void setLeftTitleName(String leftTitleName){
        this.leftTitleName = leftTitleName;
        tv_left_Titel.setText(leftTitleName);
    }

    public AlwaysMarqueeTextView getTitleView() {
        return title;
    }

    /**
     * 设置title的大小
     */
    public void setTitleSize(int size) {
        // TextView.setTextSize(float) reads the value as scaled sp, the same unit setNextTextSize
        // passes explicitly.
        title.setTextSize(size);
    }

    public String getBackName() {
        return backName;
    }

    /**
     * Distinguishes only null from non-null: "" still shows the text view, just empty.
     */
    public void setBackName(String backName) {
        this.backName = backName;
    }

    public String getNextName() {
        return nextName;
    }

    /**
     * Unlike backName, empty and null are treated alike here, and both show the image instead.
     */
    public void setNextName(String nextName) {
        this.nextName = nextName;
    }

    public void setNextTextSize(int size) {
        btnNext.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setNextTextColor(int color) {
        if (btnNext != null) {
            btnNext.setTextColor(color);
        }
    }

    public OnClickListener getNextOnclickListener() {
        return nextOnclickListener;
    }

    public void setNextOnclickListener(OnClickListener nextOnclickListener) {
        this.nextOnclickListener = nextOnclickListener;
    }

    public OnClickListener getBackOnclickListener() {
        return backOnclickListener;
    }

    public void setBackOnclickListener(OnClickListener backOnclickListener) {
        this.backOnclickListener = backOnclickListener;
    }


    public void setNext2OnclickListener(OnClickListener next2OnclickListener) {
        this.next2OnclickListener = next2OnclickListener;
    }

    public void setNext3OnclickListener(OnClickListener next3OnclickListener) {
        this.next3OnclickListener = next3OnclickListener;
    }

    public FrameLayout getBtnBackLayout() {
        return btnBackLayout;
    }

    public FrameLayout getBtnNextLayout() {
        return btnNextLayout;
    }

    public TextView getBtnNext() {
        return btnNext;
    }

    public ImageView getBtnNextImage() {
        return btnNextImage;
    }

    /**
     * Only swaps the reference and leaves the inflated layout unchanged. setNextImage,
     * updateTitleShow and next3OnclickListener then act on the given view.
     */
    public void setBtnNextImage(ImageView btnNextImage) {
        this.btnNextImage = btnNextImage;
    }

    /**
     * Applied at once, but a non-zero nextGround overwrites it on the next updateTitleShow that
     * shows the image.
     */
    public void setNextImage(int resId) {
        btnNextImage.setImageResource(resId);
    }

    /**
     * 获取头部消息视图
     */
    public TextView getHomeMsg(){
        return tv_home_msg;
    }
}
