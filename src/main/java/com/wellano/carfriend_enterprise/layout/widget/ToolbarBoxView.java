/*
 * Draws a horizontal toolbar of equally weighted option cells from a list of OptionStyle entries.
 * Each cell is an OptionLayout with an image above a one-line label. Callers add styles and then
 * call create, which rebuilds the children and can select one. A touch presses a cell on down and
 * selects it on up; selecting restyles the old and new cells and notifies the
 * OnToolbarClickListener. When hideindex is set, one style is skipped: create builds one child
 * fewer, later styles move down a slot, and getSelectedPosition maps a child position back to a
 * style index.
 */
package com.wellano.carfriend_enterprise.layout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolbarBoxView extends LinearLayout implements View.OnTouchListener {

    private OnToolbarClickListener otcl;
    private List<OptionStyle> styles;
    private LayoutParams lpEqually;
    public static final int NO_SELECTED = -1;
    /**
     * Holds the selection that was current before the latest setSelectOption; isSelected compares
     * against this, not against selectedPosition.
     */
    private int originalPosition = NO_SELECTED;
    private int selectedPosition = NO_SELECTED;
    /**
     * lp1 and lp2 are static and shared by every cell of every toolbar, so margins set on lp2 in
     * any OptionLayout constructor apply to all cells using it.
     */
    static LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    static LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 2f);
    private Context context;
    /**
     * -1 means nothing is hidden. Otherwise it is the style index create skips, and the child
     * position from which getSelectedPosition adds one.
     */
    public int hideindex = -1;

    public ToolbarBoxView(Context context) {
        super(context);
        this.context = context;
        styles = new ArrayList<OptionStyle>();
        //使布局里的选项平分
        lpEqually = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, 1);
    }

    /**
     * Acts only with exactly five children and at least six styles. Style 1 is hidden by restyling
     * children 1 to 4 with styles 2 to 5, then child 0 is selected and the listener notified.
     */
    public void setHideTK() {
        if (getChildCount() == 5 && styles.size() > 5) {
            hideindex = 1;
            ((OptionLayout) getChildAt(1)).changeStytle(styles.get(2), 1);
            ((OptionLayout) getChildAt(2)).changeStytle(styles.get(3), 2);
            ((OptionLayout) getChildAt(3)).changeStytle(styles.get(4), 3);
            ((OptionLayout) getChildAt(4)).changeStytle(styles.get(5), 4);
            setSelectOption(0);
        }
    }

    /**
     * Under the same conditions, restores children 1 to 4 to styles 1 to 4. Setting hideindex to 5
     * makes a later create on six styles build five children from styles 0 to 4. Child 1 is then
     * selected.
     */
    public void setHideLogin() {
        if (getChildCount() == 5 && styles.size() > 5) {
            hideindex = 5;
            ((OptionLayout) getChildAt(1)).changeStytle(styles.get(1), 1);
            ((OptionLayout) getChildAt(2)).changeStytle(styles.get(2), 2);
            ((OptionLayout) getChildAt(3)).changeStytle(styles.get(3), 3);
            ((OptionLayout) getChildAt(4)).changeStytle(styles.get(4), 4);
            setSelectOption(1);
        }
    }

    public void addOptionStyle(OptionStyle style) {
        styles.add(style);
    }

    public OptionStyle getOptionStyle(int position) {
        return styles.get(position);
    }

    public void removeOptionStyle(OptionStyle style) {
        styles.remove(style);
    }

    public void clearOptionStyle() {
        // Selection is reset because old positions will not match the next children; the views
        // themselves stay until create runs with styles.
        originalPosition = NO_SELECTED;
        selectedPosition = NO_SELECTED;
        styles.clear();
    }

    /**
     * The caller's list is adopted, not copied, so its later edits reach the toolbar; null is
     * ignored.
     */
    public void setOptionStyle(List<OptionStyle> styles) {
        if (styles != null)
            this.styles = styles;
    }

    public void create() {
        create(NO_SELECTED);
    }

    public void create(int curPosition) {
        int styleCount = styles.size();

        // With no styles, create does nothing and any existing children stay on screen.
        if (styleCount > 0) {
            removeAllViews();
            // Reset before rebuilding so setSelectOption does not try to restyle a child that was
            // just removed.
            selectedPosition = NO_SELECTED;

            OptionStyle style;
            OptionLayout option;
            int sn = styleCount;
            // Example: 6 styles with hideindex 1 gives sn 5, and the loop maps children 0 to 4 to
            // styles 0, 2, 3, 4 and 5.
            if (hideindex >= 0 && styleCount > 0)
                sn = styleCount - 1;

            for (int i = 0, length = sn; i < length; i++) {
                style = styles.get(i);
                if (hideindex >= 0 && i >= hideindex) {
                    style = styles.get(i + 1);
                }
                // The cell stores the child index i, not the style index, and onTouch selects by
                // that value.
                option = new OptionLayout(context, style, i);
                option.setOnTouchListener(this);
                addView(option, lpEqually);
            }
            if (hideindex >= 0 && sn > 0) {
                for (int i = hideindex, length = sn; i < length; i++) {
                    getChildAt(i);
                }
            }
            // NO_SELECTED leaves every cell normal; any other value selects that child and
            // notifies the listener.
            setSelectOption(curPosition);
        }
    }

    /**
     * position must be a valid child index, or getChildAt returns null and applying the style
     * fails. Selecting the already selected child still resets it, reapplies SELECTED and notifies
     * the listener again.
     */
    public void setSelectOption(int position) {
        if (position != NO_SELECTED) {
            if (selectedPosition != NO_SELECTED)
                ((OptionLayout) getChildAt(selectedPosition)).applyStyle(OptionLayout.NORMAL);

            // The selection before this call is saved first so isSelected can report it; after
            // selecting 0 and then 2, isSelected(0) is true.
            originalPosition = selectedPosition;
            selectedPosition = position;

            OptionLayout option = (OptionLayout) getChildAt(position);
            option.applyStyle(OptionLayout.SELECTED);

            if (otcl != null) {
                otcl.onToolbarClick(this, option, position);
            }
        } else if (selectedPosition != NO_SELECTED) {
            ((OptionLayout) getChildAt(selectedPosition)).applyStyle(OptionLayout.NORMAL);

            // Clearing both fields makes isSelected match no position after a deselect.
            originalPosition = NO_SELECTED;
            selectedPosition = NO_SELECTED;
        }
    }


    /**
     * Puts a badge on one cell and clears both neighbours, so position must lie between 1 and the
     * child count minus 2.
     */
    public void setPositionTag(int position, String x) {
        ((OptionLayout) getChildAt(position)).setTopTag(x);
        ((OptionLayout) getChildAt(position + 1)).setTopTag(null);
        ((OptionLayout) getChildAt(position - 1)).setTopTag(null);
    }


    public void setOnToolbarClickListener(OnToolbarClickListener otcl) {
        this.otcl = otcl;
    }

    public int getSelectedPosition() {
        // positions at or after the hidden option map one style further
        if (hideindex >= 0) {
            if (selectedPosition < hideindex) {
                return selectedPosition;
            } else {
                // Example: with hideindex 1, child 3 is built from style 4, so 4 is returned.
                return selectedPosition + 1;
            }
        }
        return selectedPosition;
    }

    public int getGXPosition() {
        // Returns 1 while the hideindex of 1 set by setHideTK is active, and 2 in every other
        // case, including when nothing is hidden.
        if (hideindex == 1) {
            return 1;
        }
        return 2;
    }

    public OptionLayout getOption(int index) {
        return (OptionLayout) getChildAt(index);
    }

    public boolean isSelected(int position) {
        return position == originalPosition;
    }

    /**
     * Only down and up are handled; a cancelled gesture leaves the pressed look until the next
     * restyle. Returning false lets the event continue to normal click handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OptionLayout option = (OptionLayout) v;
        int position = option.getPosition();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                option.applyStyle(OptionLayout.PRESSED);
                break;
            case MotionEvent.ACTION_UP:
                setSelectOption(position);
                break;
        }
        return false;
    }

    /**
     * One toolbar cell. It tracks its own child position and current style, and applies the
     * per-state values from that style on request.
     */
    public static class OptionLayout extends LinearLayout {
        public static final int NORMAL = 0; // 正常状态
        public static final int FOCUSED = 1; // 获得焦点状态
        public static final int PRESSED = 2; // 按下状态
        public static final int SELECTED = 3; // 选中状态
        private ImageView tvImageView;
        private TextView tvImageText;
        private int position;
        private OptionStyle optionStyle;
        private boolean isChange = false;
        /**
         * The constructor replaces 5 with one percent of the screen height, used for negative
         * margins and badge offsets.
         */
        private int paddTop = 5;

        public OptionLayout(Context context, OptionStyle style, int position) {
            super(context);
            setGravity(Gravity.CENTER);
            setOrientation(LinearLayout.VERTICAL);
            setClickable(true);
            setFocusable(true);

            this.position = position;
            this.optionStyle = style;

            tvImageText = new TextView(context);
            tvImageText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            tvImageText.setSingleLine(true);
            tvImageText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvImageView = new ImageView(context);
            // imageLay and imageLp are declared further down, but instance field initializers run
            // before the constructor body, so imageLp already exists here.
            imageLay = new RelativeLayout(context);
            imageLay.setGravity(Gravity.CENTER);
            imageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageLay.addView(tvImageView, imageLp);
            taglay = new LinearLayout(getContext());
            tvImageView.setPadding(0, 3, 0, 0);
            tvImageText.setPadding(0, 0, 0, 5);
            // Integer division: a screen 1920 pixels high gives 19.
            paddTop = AppUtils.getScreenHeight() / 100;

            // Negative top and bottom margins let the image area spill into the padding around the
            // cell.
            lp2.setMargins(1, -paddTop, 1, -paddTop);
            addView(imageLay, lp2);
            addView(tvImageText, lp1);
            applyStyle(OptionLayout.NORMAL);
        }

        /**
         * Swaps the style and position but updates only image and text. Background, colour and
         * size stay as they were until the next applyStyle.
         */
        public void changeStytle(OptionStyle style, int position) {
            this.position = position;
            this.optionStyle = style;
            if (style.image != null)
                setImage(style.image);
            if (style.text != null)
                setText(style.text);
        }

        RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams tagLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        /**
         * Any existing badge is removed first, so null or an empty string simply clears it.
         * Otherwise a white label is placed at the right of the image area.
         */
        public void setTopTag(String str) {
            imageLay.removeView(taglay);
            if (str != null && str.length() > 0) {
                taglay.setPadding(2, paddTop / 4, 2, 2);
                taglay.removeAllViews();
                TextView tx = new TextView(getContext());
                tx.setText(str);
                tx.setGravity(Gravity.CENTER);
                tx.setTextColor(Color.WHITE);
                tx.setBackgroundResource(R.drawable.bg_notice);
                taglay.addView(tx, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tagLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tagLp.setMargins(1, paddTop / 2, 1, 2);
                imageLay.addView(taglay, tagLp);
                imageLay.setGravity(Gravity.CENTER);
            }
        }

        //文本框顶部的标注
        private LinearLayout taglay;
        private RelativeLayout imageLay;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public OptionStyle getOptionStyle() {
            return optionStyle;
        }

        public void setOptionStyle(OptionStyle style) {
            this.optionStyle = style;
        }

        public void setText(String text) {
            tvImageText.setText(text);
        }

        public void setTextColor(int color) {
            tvImageText.setTextColor(color);
        }

        public void setTextSize(float size) {
            tvImageText.setTextSize(size);
        }

        public void setImage(Drawable image) {
            tvImageView.setBackgroundDrawable(image);
        }

        public boolean isChange() {
            return isChange;
        }


        /**
         * A null drawable or text, or a zero colour or size, skips that property and leaves the
         * current value showing. For example, a PRESSED style with only imagePressed changes just
         * the image.
         */
        public void applyStyle(int status) {
            switch (status) {
                case NORMAL:
                    if (optionStyle.background != null)
                        setBackgroundDrawable(optionStyle.background);

                    if (optionStyle.image != null)
                        setImage(optionStyle.image);

                    if (optionStyle.text != null)
                        setText(optionStyle.text);

                    if (optionStyle.textColor != 0)
                        setTextColor(optionStyle.textColor);

                    if (optionStyle.textSize != 0f)
                        setTextSize(optionStyle.textSize);
                    break;
                case FOCUSED:
                    if (optionStyle.backgroundFocused != null)
                        setBackgroundDrawable(optionStyle.backgroundFocused);

                    if (optionStyle.imageFocused != null)
                        setImage(optionStyle.imageFocused);

                    if (optionStyle.textFocused != null)
                        setText(optionStyle.textFocused);

                    if (optionStyle.textColorFocused != 0)
                        setTextColor(optionStyle.textColorFocused);

                    if (optionStyle.textSizeFocused != 0f)
                        setTextSize(optionStyle.textSizeFocused);
                    break;
                case PRESSED:
                    if (optionStyle.backgroundPressed != null)
                        setBackgroundDrawable(optionStyle.backgroundPressed);

                    if (optionStyle.imagePressed != null)
                        setImage(optionStyle.imagePressed);

                    if (optionStyle.textPressed != null)
                        setText(optionStyle.textPressed);

                    if (optionStyle.textColorPressed != 0)
                        setTextColor(optionStyle.textColorPressed);

                    if (optionStyle.textSizePressed != 0f)
                        setTextSize(optionStyle.textSizePressed);
                    break;
                case SELECTED:
                    // An alternate style makes each selection swap the current and alternate
                    // styles and link the new one back to the old, then draw it as NORMAL. Style A
                    // with alternate B shows B after one selection and A after the next; isChange
                    // flips each time.
                    if (optionStyle.optionStyle_1 != null) {
                        isChange = !isChange;
                        OptionStyle OS = optionStyle.optionStyle_1;
                        OS.optionStyle_1 = optionStyle;
                        optionStyle = OS;
                        applyStyle(OptionLayout.NORMAL);
                    } else {
                        // Each selected value falls back to its normal-state value when unset.
                        if (optionStyle.backgroundSelected != null)
                            setBackgroundDrawable(optionStyle.backgroundSelected);
                        else if (optionStyle.background != null)
                            setBackgroundDrawable(optionStyle.background);

                        if (optionStyle.imageSelected != null)
                            setImage(optionStyle.imageSelected);
                        else if (optionStyle.image != null)
                            setImage(optionStyle.image);

                        if (optionStyle.textSelected != null)
                            setText(optionStyle.textSelected);
                        else if (optionStyle.text != null)
                            setText(optionStyle.text);

                        if (optionStyle.textColorSelected != 0)
                            setTextColor(optionStyle.textColorSelected);
                        else if (optionStyle.textColor != 0)
                            setTextColor(optionStyle.textColor);

                        if (optionStyle.textSizeSelected != 0f)
                            setTextSize(optionStyle.textSizeSelected);
                        else if (optionStyle.textSize != 0f)
                            setTextSize(optionStyle.textSize);
                    }
                    break;
            }
        }
    }

    public interface OnToolbarClickListener {
        public void onToolbarClick(ToolbarBoxView viewGroup, View view, int position);
    }

    /**
     * Zero colour or size means unset, so a colour value of 0 can never be applied through these
     * fields.
     */
    public static class OptionStyle {
        public Drawable background, backgroundFocused, backgroundPressed, backgroundSelected;
        public Drawable image, imageFocused, imagePressed, imageSelected;
        public String text, textFocused, textPressed, textSelected;
        public int textColor, textColorFocused, textColorPressed, textColorSelected;
        public float textSize, textSizeFocused, textSizePressed, textSizeSelected;
        public OptionStyle optionStyle_1;

        public OptionStyle(Drawable image) {
            this(image, null);
        }

        public OptionStyle(Drawable image, String text) {
            this(image, text, 0);
        }

        /**
         * Uses an empty ColorDrawable as the background when none is given, so the normal state
         * always has a background to set.
         */
        public OptionStyle(Drawable image, String text, int textColor) {
            this(new ColorDrawable(), image, text, textColor);
        }

        public OptionStyle(Drawable background, Drawable image, String text) {
            this(background, image, text, 0);
        }

        public OptionStyle(Drawable background, Drawable image, String text, int textColor) {
            this(background, image, text, textColor, 0f);
        }

        public OptionStyle(Drawable background, Drawable image, String text, int textColor, float textSize) {
            this.background = background;
            this.image = image;
            this.text = text;
            this.textColor = textColor;
            this.textSize = textSize;
        }
    }
}
