/*
 * AlertParams gathers a dialog's settings: a content view or layout id, texts and click listeners
 * keyed by view id, gravity, size and an optional window animation. apply() pushes these into an
 * AlertDialog and its Window. It then hands the resulting ViewHelper to the AlertController. Later
 * setText, setOnClickListener and getView calls on the controller reach the same views through
 * that helper, so they only work after apply has run.
 */
package com.jalririo.yingyudiandu.cuntomview.mdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;

class AlertController {



    private Window mWindow;
    private AlertDialog mAlertDialog;

    /**
     * Stays null until apply calls setViewHelper, so the three delegating methods below need apply
     * to have run first.
     */
    private ViewHelper mViewHelper;

    public AlertController(AlertDialog alertDialog, Window window) {
        this.mWindow = window;
        this.mAlertDialog = alertDialog;
    }

    public void setViewHelper(ViewHelper viewHelper) {
        this.mViewHelper = viewHelper;
    }

    public Window getWindow() {
        return mWindow;
    }

    public AlertDialog getDialog() {
        return mAlertDialog;
    }

    public void setText(int resId, CharSequence text) {
        mViewHelper.setText(resId, text);
    }

    public void setOnClickListener(int resId, View.OnClickListener listener) {
        mViewHelper.setOnClickListener(resId, listener);
    }

    public <T extends View> T getView(@IdRes int resId) {
        return mViewHelper.getView(resId);
    }


    /**
     * The builder-side state, read once by apply. The two SparseArrays map a view id to the text
     * or listener set on it. A second put for the same id replaces the first.
     */
    public static class AlertParams {
        public boolean mCancelable = true;
        public Context mContext;
        public int themeResId;
        //点击取消监听
        public DialogInterface.OnCancelListener mOnCancelListener;
        //点击消失监听
        public DialogInterface.OnDismissListener mOnDismissListener;
        //设置按键监听
        public DialogInterface.OnKeyListener mOnKeyListener;

        //布局view view
        public View mView;
        //布局view 布局id
        public int mViewLayoutResId;
        //用于存放 文字修改
        SparseArray<CharSequence> mTextArray= new SparseArray<>();
        //用于存放 点击事件
        SparseArray<View.OnClickListener> mClickArray = new SparseArray<>();

        /**
         * Defaults give a centred, wrap-content window unless the caller overrides them.
         */
        public int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int mGravity = Gravity.CENTER;
        public int mHeigth = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int mAnimation;

        public AlertParams(Context context, int themeResId) {
            this.mContext = context;
            this.themeResId = themeResId;
        }


        /**
         * The content is fixed first so that the queued texts and listeners can be looked up by id
         * inside it. The window is styled last because it does not depend on the content.
         */
        public void apply(AlertController alert) {
            //设置布局
            ViewHelper mViewHelper = null;
            // view 优先级 高于 mViewLayoutResId
            if (mViewLayoutResId != 0) {
                //1. 初始化ViewHelper
                mViewHelper = new ViewHelper(mContext, mViewLayoutResId);
            }

            // Checked after the layout id, so when both are set, this view replaces the helper
            // built from the inflated layout.
            if (mView != null) {
                mViewHelper = new ViewHelper();
                //2. 设置view
                mViewHelper.setContentView(mView);
            }

            // Fails when neither a view nor a non-zero layout id was given.
            if (mViewHelper == null) {
                throw new IllegalArgumentException("请设置布局setContentView()");
            }
            //1. 给dialog设置布局
            alert.getDialog().setContentView(mViewHelper.getContentView());
            //2. 设置文本
            int textArraySize = mTextArray.size();
            // Ids not found in the content view are skipped silently by ViewHelper rather than
            // raising an error.
            for (int i = 0; i < textArraySize; i++) {
                mViewHelper.setText(mTextArray.keyAt(i),mTextArray.valueAt(i));
            }

            //3.设置点击事件
            int clickArraySize = mClickArray.size();
            for (int i = 0; i < clickArraySize; i++) {
                mViewHelper.setOnClickListener(mClickArray.keyAt(i),mClickArray.valueAt(i));
            }

            // Kept on the controller so later runtime changes reuse the same cached lookups.
            alert.setViewHelper(mViewHelper);
            //4.配置自定义效果
            Window window = alert.getWindow();
            window.setGravity(mGravity);
            // Zero means no animation was chosen, so the window keeps its theme default.
            if (mAnimation != 0) {
                //设置动画
                window.setWindowAnimations(mAnimation);
            }
            // Width and height are set on the window attributes rather than on the content view,
            // so they size the whole dialog window.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mWidth;
            params.height = mHeigth;
            window.setAttributes(params);


        }
    }
}
