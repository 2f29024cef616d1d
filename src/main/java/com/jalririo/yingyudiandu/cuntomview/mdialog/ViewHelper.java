/*
 * Wraps one content view, which is either inflated from a layout id or supplied directly. It
 * answers id lookups from a cache of weak references so repeated findViewById calls are avoided.
 * setText and setOnClickListener are no-ops for ids not in the view.
 */
package com.jalririo.yingyudiandu.cuntomview.mdialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import java.lang.ref.WeakReference;

public class ViewHelper {

    private View mContentView;
    private SparseArray<WeakReference<View>> mViews;


    /**
     * Inflates with no parent, so the root is created unattached.
     */
    public ViewHelper(Context context, int layoutRes) {
        this();
        mContentView = LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public  ViewHelper() {
        mViews = new SparseArray<>();
    }


    public void setContentView(View contentView) {
        this.mContentView = contentView;
    }

    /**
     * getView's cast means an id naming a view that is not a TextView fails with a
     * ClassCastException here.
     */
    public void setText(@IdRes int resId, CharSequence text) {
        TextView tv = getView(resId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    public void setOnClickListener(@IdRes int resId, View.OnClickListener listener) {
        View view = getView(resId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public View getContentView(){
        return mContentView;
    }



    //获取view对象
    public <T extends View> T getView(@IdRes int resId) {
        //1.判断有没有保存过对象
        View view = null;
        // A cache hit can still yield null once the referenced view has been collected. The lookup
        // below then runs again and refreshes the entry.
        WeakReference<View> viewWeakReference = mViews.get(resId);
        if (viewWeakReference != null) {
            view = viewWeakReference.get();
        }
        //2.如果没有缓存过 去找 view,然后缓存
        if (view == null) {
            // Requires a content view; calling before one is set dereferences null.
            view = mContentView.findViewById(resId);
            if (view != null) {
                mViews.put(resId, new WeakReference<View>(view));
            }
        }
        return (T) view;
    }


}
