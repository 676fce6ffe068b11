/*
 * Builds a screen container with up to three stacked layers: a title bar at the top, a content
 * area in the middle and a bar at the bottom, chosen by a mode passed to the constructor.
 * initLayout creates the layers and anchors the middle one between the others by fixed view IDs.
 * The title bar holds left, center and right slots. setHeadStat fills them from a HeadStat,
 * showing either a text or an image title and up to two buttons that are created once and then
 * reused. Shared static layout parameter objects are exposed for callers to reuse.
 */
package com.wellano.carfriend_enterprise.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.HeadStat;
import com.wellano.carfriend_enterprise.view.AlwaysMarqueeTextView;

public class BaseLayout extends RelativeLayout
{

    /**
     * 顶部布局的ID
     */
    private final static int ID_TOP_LAYOUT    = 10000;
    /**
     * 中间布局的ID
     */
    private final static int ID_CENTER_LAYOUT = 10001;
    /**
     * 底部布局的ID
     */
    private final static int ID_BOTTOM_LAYOUT = 10002;

    public final static int   LAYOUT_REMOVE_ALL = 0;
    public final static int   LAYOUT_REMOVE_PREV = 1;
    public final static int   LAYOUT_REMOVE_NOT = -1;

    /**
     * Title image view, created lazily by setTitleView. The image view placed during initLayout is
     * a separate local object, so this stays null until setTitleView runs.
     */
    private ImageView              ivTitle;
    /**
     * Marquee title text, created on the first setTitleName call and then reused for every later
     * title text.
     */
    private AlwaysMarqueeTextView  tvTitle;

    public BaseLayout(Context context)
    {
        // Mode 0 matches none of the MODE_ constants, so all three layers are built.
        this(context, 0);
    }

    public RelativeLayout titleLeftLayout;

    public RelativeLayout titleRightLayout;

    public RelativeLayout titleCenterLayout;

    public LinearLayout   topLayout;

    public RelativeLayout centerLayout;

    public LinearLayout   bottomLayout;
    
    /**
     * Each of these is a single static instance, so a change to one, such as an added rule,
     * affects every view that uses it.
     */
    public static final RelativeLayout.LayoutParams WRAP_WRAP;

    public static final RelativeLayout.LayoutParams WRAP_FILL;

    public static final RelativeLayout.LayoutParams FILL_WRAP;

    public static final RelativeLayout.LayoutParams FILL_FILL;

    public static final RelativeLayout.LayoutParams WRAP_WRAP_CENTER;

    /**
     * Full size with weight 1, so in a LinearLayout these share space with weighted siblings.
     * LLLP_TITLE and LLLP_TEXT carry weights 7 and 3 for splitting a row between a title and a
     * text.
     */
    public static final LinearLayout.LayoutParams   FILL_FILL_1;

    public static final LinearLayout.LayoutParams   FILL_WRAP_1;

    public static final LinearLayout.LayoutParams   LLLP_TITLE;

    public static final LinearLayout.LayoutParams   LLLP_TEXT;

    public BaseLayout(Context context, int mode)
    {
        super(context);
        // Adds CENTER_IN_PARENT to the shared static WRAP_WRAP_CENTER. Setting the same rule on
        // later constructions changes nothing further, and the rule is only present once the first
        // BaseLayout has been constructed.
        WRAP_WRAP_CENTER.addRule(RelativeLayout.CENTER_IN_PARENT);
        initLayout(mode);
    }
    
    static
    {
        WRAP_WRAP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        
        WRAP_FILL = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        
        FILL_WRAP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        
        FILL_FILL = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        
        // Copy of WRAP_WRAP made through the MarginLayoutParams constructor, so rules added to
        // this copy later do not touch WRAP_WRAP itself.
        WRAP_WRAP_CENTER = new RelativeLayout.LayoutParams(
                (MarginLayoutParams) BaseLayout.WRAP_WRAP);
        
        FILL_FILL_1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, 1f);
        
        FILL_WRAP_1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        
        LLLP_TITLE = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 7f);
        
        LLLP_TEXT = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 3f);
    }

    private Button btnLeft;

    private Button btnRight;
    /**
     * 此布局没有顶部层,<br>
     * 1---中间层和底部层
     */
    public static final int MODE_NO_TOP = 1;
    /**
     * 此布局是否只有顶部和中间层,<br>
     * 2---顶部和中间层
     */
    public static final int MODE_NO_BOTTOM = 2;
    /**
     * 此布局没有顶部和底部层,<br>
     * 3---只有中间层
     */
    public static final int MODE_NO_TOP_NO_BOTTOM = 3;

    /**
     * Builds the top layer unless mode is 1 or 3, the bottom layer unless mode is 2 or 3, and the
     * middle layer always. A layer that is not built leaves its fields null (topLayout and the
     * three title slots, or bottomLayout), so callers of setHeadStat or users of bottomLayout need
     * a mode that creates them.
     */
    private void initLayout(int mode)
    {
        setBackgroundColor(getResources().getColor(R.color.mainbg));
        if (mode != MODE_NO_TOP && mode != MODE_NO_TOP_NO_BOTTOM)
        {
            topLayout = new LinearLayout(getContext());
            topLayout.setId(ID_TOP_LAYOUT);
            // Top bar height is one twelfth of the screen height, e.g. a 1920 px tall screen gives
            // 160 px.
            RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getScreenHeight() / 12);
            topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            titleLeftLayout = new RelativeLayout(getContext());
            titleLeftLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            titleCenterLayout = new RelativeLayout(getContext());
            titleCenterLayout.setGravity(Gravity.CENTER);

            // A blank image occupies the center slot until a title text or image is set.
            ImageView ivTitle = new ImageView(getContext());

            titleCenterLayout.removeAllViews();
            titleCenterLayout.addView(ivTitle);

            titleRightLayout = new RelativeLayout(getContext());
            titleRightLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // The left and right slots share one parameter object, copied from FILL_FILL_1 with
            // weight 1.8 against the center's weight 1, so both side slots get identical weight
            // and margins.
            LinearLayout.LayoutParams llpLittle = new LinearLayout.LayoutParams((MarginLayoutParams) FILL_FILL_1);
            llpLittle.weight = 1.8f;
            int paddLeft = 10;
            // Screens 320 px wide or narrower get a 3 px side margin instead of 10.
            if (AppUtils.getScreenWidth() < 321)
            {
                paddLeft = 3;
            }
            llpLittle.setMargins(paddLeft, 0, paddLeft, 0);
            topLayout.addView(titleLeftLayout, llpLittle);
            topLayout.addView(titleCenterLayout, FILL_FILL_1);
            topLayout.addView(titleRightLayout, llpLittle);

            addView(topLayout, topLayoutParams);
        }
        centerLayout = new RelativeLayout(getContext());
        centerLayout.setId(ID_CENTER_LAYOUT);
        centerLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        // Starts at full size and is narrowed by the rules below to the space between the bars
        // that exist. With no bars it fills the whole layout.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mode != MODE_NO_TOP && mode != MODE_NO_TOP_NO_BOTTOM)
        {
            // Rules are added only for layers built in this mode, because otherwise ID_TOP_LAYOUT
            // or ID_BOTTOM_LAYOUT would name no sibling.
            layoutParams.addRule(RelativeLayout.BELOW, ID_TOP_LAYOUT);
        }

        if (mode != MODE_NO_BOTTOM && mode != MODE_NO_TOP_NO_BOTTOM)
        {
            layoutParams.addRule(RelativeLayout.ABOVE, ID_BOTTOM_LAYOUT);
        }
        // Added before the bottom bar, which is fine because RelativeLayout resolves the ABOVE
        // rule by ID when measuring, not by the order of addView.
        addView(centerLayout, layoutParams);

        if (mode != MODE_NO_BOTTOM && mode != MODE_NO_TOP_NO_BOTTOM)
        {
            bottomLayout = new LinearLayout(getContext());
            bottomLayout.setId(ID_BOTTOM_LAYOUT);

            // Bottom bar height is one tenth of the screen height, e.g. 1920 px gives 192 px.
            int bottomheight = AppUtils.getScreenHeight() / 10;
            RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, bottomheight);
            bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(bottomLayout, bottomLayoutParams);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	
    }

    public void setTop()
    {
    }

    /**
     * 设置标题栏名字
     * 
     * @param text
     */
    private void setTitleName(final String text)
    {
        // Created once and reused. setTextAppearance runs first because it sets its own color and
        // size, which the next two calls then override. Size is the app's big text size plus 2.
        if (tvTitle == null)
        {

            tvTitle = new AlwaysMarqueeTextView(getContext());
            tvTitle.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setTextSize(AppUtils.getBigTextSize()+2f);        
            tvTitle.setSingleLine(true);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Clearing the slot first keeps exactly one title view in it, and it is needed because
        // adding a view that already has a parent throws IllegalStateException.
        titleCenterLayout.removeAllViews();
        titleCenterLayout.addView(tvTitle);
        tvTitle.setText(text);
    }

    /**
     * 设置标题栏图片
     * 
     * @param drawableResId
     *            标题栏图片的资源ID
     */
    private void setTitleView(final int drawableResId)
    {
        // Same reuse-and-replace pattern as setTitleName, for an image title.
        if (ivTitle == null)
        {
            ivTitle = new ImageView(getContext());
        }
        titleCenterLayout.removeAllViews();
        titleCenterLayout.addView(ivTitle);
        ivTitle.setImageResource(drawableResId);
    }

    private void setTitleNV(final String text, final int id)
    {
        // Text wins: the image is used only when text is null and the resource ID is positive.
        // With neither, the current title stays as it is. An empty string still counts as text.
        if (text != null)
        {
            setTitleName(text);
        }
        else if (id > 0)
        {
            setTitleView(id);
        }
    }

    /**
     * 设置头部带有一个或者两个按钮的状态
     * 
     * @param headStat
     */
    public void setHeadStat(final HeadStat headStat)
    {
        // Needs a mode with a top layer, because the title slots exist only then.
        setTitleNV(headStat.getText(), headStat.getIcon());
        setBtn(headStat.getLeft(), headStat.getRight(), headStat.getLeftClick(),
                headStat.getRightClick());
    }

    /**
     * 直接设置按钮的话,使用此方法
     * 
     * @param textLeft
     * @param textRight
     */
    private Button[] setBtn(final String textLeft, final String textRight)
    {
        // Slot 0 is the left button and slot 1 the right. A slot is null when its text is null.
        // Each button is created and attached on first use in either branch, so later calls only
        // change its text, visibility and background.
        Button[] btns = new Button[2];
        if (textLeft == null)
        {
            if (btnLeft == null)
            {
                btnLeft = new Button(this.getContext());               
                btnLeft.setSingleLine(true);
                btnLeft.setEllipsize(TextUtils.TruncateAt.END);
                btnLeft.setTextColor(Color.WHITE);
                btnLeft.setBackgroundResource(R.drawable.bg_title_btn_left);
                titleLeftLayout.addView(btnLeft);
            }           
            // A null text hides the button with GONE, so it takes no room in its slot, and clears
            // its text.
            btnLeft.setVisibility(View.GONE);
            btnLeft.setText("");
            btns[0] = null;
        }
        else
        {
            if (btnLeft == null)
            {
                btnLeft = new Button(this.getContext());      
                btnLeft.setSingleLine(true);
                btnLeft.setEllipsize(TextUtils.TruncateAt.END);
                btnLeft.setTextColor(Color.WHITE);
                btnLeft.setBackgroundResource(R.drawable.bg_title_btn_right);
                titleLeftLayout.addView(btnLeft);
            }           
            btnLeft.setText(textLeft);
            btnLeft.setVisibility(View.VISIBLE);
            // The background is set to the left-side drawable on every show, whatever drawable the
            // button was created with.
            btnLeft.setBackgroundResource(R.drawable.bg_title_btn_left);
            btns[0] = btnLeft;
        }
        if (textRight == null)
        {
            if (btnRight == null)
            {
                btnRight = new Button(this.getContext());               
                btnRight.setSingleLine(true);
                btnRight.setEllipsize(TextUtils.TruncateAt.END);
                btnRight.setTextColor(Color.WHITE);
                btnRight.setBackgroundResource(R.drawable.bg_title_btn_right); 
                titleRightLayout.addView(btnRight);
            }         
            btnRight.setVisibility(View.GONE);
            btnRight.setText("");
            btns[1] = null;
        }
        else
        {
            if (btnRight == null)
            {
                btnRight = new Button(this.getContext());
                btnRight.setSingleLine(true);
                btnRight.setEllipsize(TextUtils.TruncateAt.END);
                btnRight.setTextColor(Color.WHITE);
                btnRight.setBackgroundResource(R.drawable.bg_title_btn_right); 
                titleRightLayout.addView(btnRight);
            }          
            btnRight.setText(textRight);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setBackgroundResource(R.drawable.bg_title_btn_right); 
            btns[1] = btnRight;
        }
        return btns;
    }

    /**
     * 直接设置按钮的话,使用此方法
     * 
     * @param textLeft
     * @param textRight
     */
    private void setBtn(final String textLeft,
            final String textRight,
            final OnClickListener OlClickLeft,
            final OnClickListener OlClickRight)
    {
        // A listener is attached only when one is passed; otherwise a button keeps any listener
        // set by an earlier call.
        Button[] btns = setBtn(textLeft, textRight);
        if (OlClickLeft != null)
        {
            btns[0].setOnClickListener(OlClickLeft);
        }
        if (OlClickRight != null)
        {
            btns[1].setOnClickListener(OlClickRight);
        }
    }

}
