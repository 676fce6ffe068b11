package com.wellano.carfriend_enterprise.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * RecyclerView that asks for the next page (onLoadMoreListener.loadMore) when it is scrolled
 * down to its last item. One request at a time: loadFinish ends it; setLoadMoreEnble(false)
 * stops asking, e.g. after the last page. It can also pause Universal-Image-Loader while
 * scrolling.
 */
public class AutoLoadRecyclerView extends RecyclerView {
    private onLoadMoreListener loadMoreListener;
    private boolean isLoadingMore = false;
    private boolean loadMoreEnable = true;
    private ImageLoader imageLoader;
    private boolean pauseOnScroll;
    private boolean pauseOnFling;

    public AutoLoadRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public AutoLoadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoLoadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy <= 0 || loadMoreListener == null || isLoadingMore || !loadMoreEnable
                        || getAdapter() == null || getChildCount() == 0) {
                    return;
                }
                int lastVisible = getChildAdapterPosition(getChildAt(getChildCount() - 1));
                if (lastVisible >= getAdapter().getItemCount() - 1) {
                    isLoadingMore = true;
                    loadMoreListener.loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (imageLoader == null || !imageLoader.isInited()) {
                    return;
                }
                if (newState == SCROLL_STATE_IDLE) {
                    imageLoader.resume();
                } else if (newState == SCROLL_STATE_DRAGGING) {
                    if (pauseOnScroll) {
                        imageLoader.pause();
                    }
                } else if (newState == SCROLL_STATE_SETTLING) {
                    if (pauseOnFling) {
                        imageLoader.pause();
                    }
                }
            }
        });
    }

    /**
     * Pauses imageLoader while the list is dragged (pauseOnScroll) or flung (pauseOnFling) and
     * resumes it when the list stops.
     */
    public void setOnPauseListenerParams(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    public void setLoadMoreListener(onLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Ends the running load, so the next scroll to the end may ask for another page.
     */
    public void loadFinish(Object obj) {
        isLoadingMore = false;
    }

    public void setLoadMoreEnble(boolean enable) {
        this.loadMoreEnable = enable;
    }

    public interface onLoadMoreListener {
        void loadMore();
    }
}
