/*
 * Shows a list of Tag data objects as TagView children of a FlowLayout, keeping mTags in the same
 * order as the views. Every add path ends in addTag(Tag, boolean), which appends to mTags and then
 * inflates, styles and adds one view. Each view holds its Tag through setTag, so clicks, check
 * changes, lookups and removal can map a view back to its data. Clickable, delete-mode and style
 * settings are read when a view is inflated, so they affect only tags added afterwards, while both
 * listeners are read when an event fires.
 */
package com.wellano.carfriend_enterprise.view.multitag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;

import com.wellano.carfriend_enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends FlowLayout implements View.OnClickListener {

    private final List<Tag> mTags = new ArrayList<>();
    /**
     * Defaults to true; read both when a view is inflated and again on each click.
     */
    boolean clickable = true;

	/** 是否删除模式 */
    private boolean mIsDeleteMode;

	/** 标签控件的背景ID */
    private int mTagViewBackgroundResId;

	/** 标签控件的字体颜色 */
    private int mTagViewTextColorResId;

	/** tag点击监听器 */
    private OnTagClickListener mOnTagClickListener;

	/** tag是否被选中改变监听器 */
    private OnTagCheckedChangedListener mOnTagCheckedChangedListener;

    public interface OnTagClickListener {
		/**
		 * 单个tag点击事件
		 * 
		 * @param tagView
		 * @param tag
		 */
        void onTagClick(TagView tagView, Tag tag);
    }

    public interface OnTagCheckedChangedListener {
		/**
		 * tag是否被选中状态改变事件
		 * 
		 * @param tagView
		 * @param tag
		 */
        void onTagCheckedChanged(TagView tagView, Tag tag);
    }

    public TagListView(Context context) {
        super(context);
        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
	
	/**
	 * 初始化控件
	 */
	private void init() {

	}

	/**
	 * 触发TagView的点击事件
	 *
	 * @param v
	 */
    @Override
    public void onClick(View v) {
        if (clickable) {
            if (v instanceof TagView) {
                // The Tag was attached by inflateTagView, so the cast holds for views this class
                // created.
                final Tag tag = (Tag) v.getTag();
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick((TagView) v, tag);
                }
            }
        }
    }

	/**
	 * 创建一个Tag控件
	 *
	 * @param tag       控件数据对象
	 * @param isChecked 控件选中状态
	 */
    private void inflateTagView(final Tag tag, boolean isChecked) {
        // 获取tag控件
        final TagView tagView = (TagView) TagView.inflate(getContext(), R.layout.tag, null);

        // 设置tag数据内容
        tagView.setText(tag.getTitle());
        tagView.setTag(tag);
        // A non-clickable list disables the view and, below, attaches no click or check listener
        // to it.
        if (!clickable) {
            tagView.setEnabled(false);
        }
        // 设置字体颜色
        if (mTagViewTextColorResId <= 0) {
            tagView.setTextColor(getResources().getColor(R.color.blue));
        }
        // 设置背景式样
        if (mTagViewBackgroundResId <= 0) {
            mTagViewBackgroundResId = R.drawable.tag_bg;
            tagView.setBackgroundResource(R.drawable.tag_bg);
        }
        // 设置控件选中状态
        if (isChecked) {
            // Passing true forces the tag checked; passing false leaves the tag's own checked
            // state as it is.
            tag.setChecked(true);
        }
        // Runs before the check listener is attached below, so the initial state does not reach
        // mOnTagCheckedChangedListener.
        tagView.setChecked(tag.isChecked());
        // 如需增加删除按钮,则调整一下padding
        if (mIsDeleteMode) {
            // Converts 5dp to pixels for the right padding; at density 3.0 this is 15px, leaving
            // room for the close icon.
            final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
            tagView.setPadding(tagView.getPaddingLeft(), tagView.getPaddingTop(), padding, tagView.getPaddingBottom());
            tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.forum_tag_close, 0);
        }
        // 如果设置了tag控件的私有背景则设定
        if (tag.getBackgroundResId() > 0) {
            tagView.setBackgroundResource(tag.getBackgroundResId());
        }
        // 如果设置了tag的左右图片,则设置
        if (tag.getLeftDrawableResId() > 0 || tag.getRightDrawableResId() > 0) {
            // Replaces the compound drawables, including the close icon from delete mode; a zero
            // id on either side means no drawable there.
            tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
        }

        if (clickable) {
            // 放置点击事件监听器
            tagView.setOnClickListener(this);
            tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Keeps the Tag model in step with the view, which getCheckedTags depends on.
                    tag.setChecked(isChecked);
                    if (mOnTagCheckedChangedListener != null) {
                        mOnTagCheckedChangedListener.onTagCheckedChanged((TagView) buttonView, tag);
                    }
                }
            });
        }
        // 将tag控件显示
        addView(tagView);
    }

	/**
     * 设置不可点击
     */
    public void setTagClickable(boolean clickable) {
        // Views already added keep their enabled state and listeners; onClick still checks this
        // flag, so turning it off stops click callbacks for every tag.
        this.clickable = clickable;
    }

	/**
	 * 添加单个标签
	 *
	 * @param id    tag的id
	 * @param title tag的内容
	 */
    public void addTag(int id, String title) {
        addTag(id, title, false);
    }

	/**
	 * 添加单个标签
	 *
	 * @param id        tag的id
	 * @param title     tag的内容
	 * @param isChecked 选中状态
	 */
    public void addTag(int id, String title, boolean isChecked) {
        addTag(new Tag(id, title), isChecked);
    }

	/**
	 * 添加单个标签
	 *
	 * @param tag Tag标签的数据对象
	 */
    public void addTag(Tag tag) {
        addTag(tag, false);
    }

	/**
	 * 添加单个标签
	 *
	 * @param tag       Tag标签的数据
	 * @param isChecked 选中状态
	 */
    public void addTag(Tag tag, boolean isChecked) {
        mTags.add(tag);
        // The list entry and the view are created together, so mTags order matches child order as
        // long as views are added only here.
        inflateTagView(tag, isChecked);
    }

	/**
	 * 添加多个标签
	 *
	 * @param tags Tag的List集合
	 */
    public void addTags(List<Tag> tags) {
        addTags(tags, false);
    }

	/**
	 * 添加多个标签
	 *
	 * @param tags      标签列表集合
	 * @param isChecked 选中状态
	 */
    public void addTags(List<Tag> tags, boolean isChecked) {
        for (int i = 0; i < tags.size(); i++) {
            // Same as calling addTag once per element in list order; an empty list adds nothing.
            addTag(tags.get(i), isChecked);
        }
    }

	/**
	 * 获取所有的标签
	 *
	 * @return
	 */
    public List<Tag> getTags() {
        // Returns the internal list itself, so changes made through it are not reflected in the
        // displayed views.
        return mTags;
    }

	/**
	 * 获取选中的标签
	 *
	 * @return
	 */
    public List<Tag> getCheckedTags() {
        // Builds a new list on each call, in insertion order, from the checked flags kept in sync
        // by the check listener.
        List<Tag> tags = new ArrayList<>();
        for (Tag tag : mTags) {
            if (tag.isChecked()) {
                tags.add(tag);
            }
        }
        return tags;
    }

	/**
	 * 通过Tag获取TagView UI界面数据
	 *
	 * @param tag
	 * @return
	 */
    public View getViewByTag(Tag tag) {
        // findViewWithTag compares tags with equals, searching this view and its descendants.
        return findViewWithTag(tag);
    }

	/**
	 * 移除Tag标签
	 *
	 * @param tag 要移除标签的数据对象
	 */
    public void removeTag(Tag tag) {
        // List removal also uses equals and removes only the first matching entry.
        mTags.remove(tag);
        final View view = getViewByTag(tag);
        removeView(view);
    }

	/**
	 * 是否需要删除
	 *
	 * @param isDeleteMode
	 */
    public void setDeleteMode(boolean isDeleteMode) {
        // Read only when a view is inflated, so it must be set before tags are added for them to
        // show the close icon.
        mIsDeleteMode = isDeleteMode;
    }

	/**
	 * 设置Tag选中状态改变监听器
	 *
	 * @param listener
	 */
    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
        mOnTagCheckedChangedListener = listener;
    }

	/**
	 * 设置Tag标签的点击监听器
	 *
	 * @param listener
	 */
    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

	/**
	 * 设置标签控件的背景资源
	 *
	 * @param resId 标签控件的背景资源ID
	 */
    public void setTagViewBackgroundRes(int resId) {
        // Read during inflation; zero or negative ids fall back to the tag_bg drawable.
        mTagViewBackgroundResId = resId;
    }

	/**
	 * 设置标签控件的字体颜色
	 *
	 * @param resId 标签控件的字体颜色
	 */
    public void setTagViewTextColorRes(int resId) {
        mTagViewTextColorResId = resId;
    }

	/**
	 * 替换标签列表
	 *
	 * @param tags
	 */
    public void setTags(List<? extends Tag> tags) {
        setTags(tags, false);
    }

	/**
	 * 替换标签列表
	 *
	 * @param tags 标签列表
	 * @param isChecked 选中状态
	 */
    public void setTags(List<? extends Tag> tags, boolean isChecked) {
        // 清空UI数据
        removeAllViews();
        // 清空标签列表集合数据
        mTags.clear();
        // 重新主动添加标签列表
        for (int i = 0; i < tags.size(); i++) {
            // Views and list were both cleared above, so every tag is inflated again with the
            // current settings.
            addTag(tags.get(i), isChecked);
        }
    }

}
