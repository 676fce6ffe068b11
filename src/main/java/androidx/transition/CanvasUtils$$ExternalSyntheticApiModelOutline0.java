/*
 * Static helpers that each wrap one Android framework step: building platform objects, casting a
 * plain Object to a listener interface, setting an EditorInfo field, or passing attribute data on
 * to a RecyclerView. The helpers keep no state and do not call each other, so they can be called
 * in any order.
 */
package androidx.transition;

import android.app.Notification;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.session.MediaSessionManager;
import android.util.AttributeSet;
import android.view.PixelCopy;
import android.view.WindowInsetsController;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

public final class CanvasUtils$$ExternalSyntheticApiModelOutline0 {
    public static Notification.DecoratedMediaCustomViewStyle newDecoratedMediaCustomViewStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    public static MediaSessionManager.RemoteUserInfo newRemoteUserInfo(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    /**
     * A null argument casts without error and comes back as null; any other object that does not
     * implement the listener throws ClassCastException.
     */
    public static PixelCopy.OnPixelCopyFinishedListener asPixelCopyFinishedListener(Object obj) {
        return (PixelCopy.OnPixelCopyFinishedListener) obj;
    }

    public static WindowInsetsController.OnControllableInsetsChangedListener asOnControllableInsetsChangedListener(Object obj) {
        return (WindowInsetsController.OnControllableInsetsChangedListener) obj;
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo newTouchDelegateInfo(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    /**
     * Stores the caller's array itself, so later changes to its elements show through editorInfo.
     */
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    /**
     * Passes every argument to the RecyclerView unchanged and returns nothing.
     */
    public static void saveAttributeData(RecyclerView recyclerView, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        recyclerView.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }
}
