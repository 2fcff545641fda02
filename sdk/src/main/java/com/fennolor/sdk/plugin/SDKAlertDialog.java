/*
 * A title-less dialog with a message and up to two buttons, built through the nested Builder.
 * Builder setters only record values. create() builds the dialog with either a themed or the
 * default style, copies those values into it and then calls initView, which inflates the layout,
 * fills in the text and wires the buttons from the copied fields. Every button click runs its
 * listener and then dismisses the dialog. show() centres the window and sizes it to its content
 * before displaying it.
 */
package com.fennolor.sdk.plugin;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennolor.sdk.util.LogUtil;

public class SDKAlertDialog extends Dialog {
    /**
     * CONFIRM shows both buttons; ALERT hides the negative button so only the positive one
     * remains.
     */
    public static enum TypeValue {
        CONFIRM, ALERT
    }

    private TypeValue mType = TypeValue.CONFIRM;

    private CharSequence mMessage;
    private View.OnClickListener mPositiveButtonListener;
    private CharSequence mPositiveButtonText;
    private View.OnClickListener mNegativeButtonListener;
    private CharSequence mNegativeButtonText;
    private int mResId;
    private View mCustomContentView;
    private Context mContext;

    private SDKAlertDialog(Context context) {
        super(context);
        // Android requires requestWindowFeature before content is set, which is why it sits in the
        // constructors, ahead of initView's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }

    private SDKAlertDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }
    
    /**
     * Looks a resource up by name in the context's own package; getIdentifier returns 0 when no
     * such resource exists.
     */
    private int getResId(String name,String resType){
        Resources mRes = mContext.getResources();
        String packageName = mContext.getPackageName();
        return mRes.getIdentifier(name, resType, packageName);
    }
    
    private SDKAlertDialog(Context context, TypeValue type) {
        this(context);
        mType = type;
    }
    
    private SDKAlertDialog(Context context, int theme, TypeValue type) {
        this(context, theme);
        mType = type;
    }

    public void setIcon(int resId) {
        mResId = resId;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
    }

    public void setCustomContentView(View view) {
        mCustomContentView = view;
    }

    /**
     * Must run after the setters, because it reads mType, mMessage and the button fields once;
     * later setter calls do not change a view that is already built.
     */
    public void initView(int mResStyleId) {
        
    	View v = LayoutInflater.from(mContext).inflate(mResStyleId, null);
        TextView tvMsg = (TextView) v.findViewById(FennoLorSDK.getResourceId("text_msg"));
        Button positiveBtn = (Button) v.findViewById(FennoLorSDK.getResourceId("button_positive"));
        Button negativeBtn = (Button) v.findViewById(FennoLorSDK.getResourceId("button_negative"));

        // For ALERT the positive button's layout params are cast to LinearLayout.LayoutParams, so
        // the layout must place that button directly inside a LinearLayout.
        if (mType == TypeValue.ALERT) {
            negativeBtn.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) positiveBtn.getLayoutParams()).leftMargin = 0;
        }

        final Resources mRes = mContext.getResources();
        if (tvMsg != null) {
            // A null message falls back to the lib_alert_dialog_msg string; each button's text
            // below follows the same rule with its own default string.
            if (mMessage != null) {
                tvMsg.setText(mMessage);
            }else {
                tvMsg.setText(mRes.getString(getResId("lib_alert_dialog_msg", "string")));
            }
        }

        if (positiveBtn != null) {
            if (mPositiveButtonText != null) {
                positiveBtn.setText(mPositiveButtonText);
            } else {
                positiveBtn.setText(mRes.getString(getResId("lib_alert_dialog_positive_text", "string")));
            }
            // The caller's listener runs before dismiss; with a null listener the click only
            // dismisses.
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mPositiveButtonListener != null) {
                        mPositiveButtonListener.onClick(v);
                    }
                    SDKAlertDialog.this.dismiss();
                }
            });
        }

        if (negativeBtn != null) {
            if (mNegativeButtonText != null) {
                negativeBtn.setText(mNegativeButtonText);
            } else {
                negativeBtn.setText(mRes.getString(getResId("lib_alert_dialog_negative_text", "string")));
            }
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mNegativeButtonListener != null) {
                        mNegativeButtonListener.onClick(v);
                    }
                    SDKAlertDialog.this.dismiss();
                }
            });
        }

        // A custom view replaces the inflated layout entirely, so the message and buttons prepared
        // above are not shown.
        if (mCustomContentView != null) {
            setContentView(mCustomContentView);
        } else {
            setContentView(v);
        }
        LogUtil.LogE("SDKAlertDialog initView");
    }

    /**
     * Gravity and wrap-content size are written into the window attributes before super.show, so
     * they take effect when the dialog appears.
     */
    public void show() {
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;

        WindowManager wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wManager.getDefaultDisplay();
        
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        LogUtil.LogE("SDKAlertDialog show Dilag!");
        super.show();
    }

    /**
     * Collects settings until create() or show() is called, and keeps the last dialog it built so
     * that dismiss() can close it.
     */
    public static class Builder {
        private CharSequence mMessage;
        private View.OnClickListener mPositiveListener;
        private CharSequence mPositiveText;
        private View.OnClickListener mNegativeListener;
        private CharSequence mNegativeText;
        private int mResId;
        private TypeValue mTypeValue = TypeValue.CONFIRM;
        private View mCustomContentView;
        private Context mContext;
        private int mResStyleId;
        private SDKAlertDialog mDialog;

        public Builder(Context context) {
            mContext = context;
        }
        
        public Builder(Context context, int resStyleId) {
            mContext = context;
            mResStyleId = resStyleId;
        }

        public Builder setAlertMessage(CharSequence msg) {
            mMessage = msg;
            return this;
        }

        public Builder setIcon(int resId) {
            mResId = resId;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setTypeValue(TypeValue type) {
            mTypeValue = type;
            return this;
        }

        public SDKAlertDialog create() {
            SDKAlertDialog dialog;
            // A positive mResStyleId selects the themed dialog_style constructor and is also the
            // layout inflated below. With 0, the default theme is used and the layout is
            // sdk_alert_dialog plus getLayoutPostfix().
            if(mResStyleId>0){
                 dialog = new SDKAlertDialog(mContext, FennoLorSDK.getResStyleId("dialog_style"), mTypeValue);
            }else{
                 dialog = new SDKAlertDialog(mContext, mTypeValue);
            } 
            dialog.setIcon(mResId);
            dialog.setMessage(mMessage);
            // Touches outside the dialog never cancel it; the back key keeps the Dialog default
            // behaviour.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setNegativeButton(mNegativeText, mNegativeListener);
            dialog.setPositiveButton(mPositiveText, mPositiveListener);
            dialog.setCustomContentView(mCustomContentView);
            // initView comes last because it reads every field set by the calls above.
            dialog.initView(mResStyleId > 0 ? mResStyleId : FennoLorSDK.getResourceId("sdk_alert_dialog" + FennoLorSDK.getLayoutPostfix(), "layout"));
            mDialog = dialog;
            return dialog;
        }

        public SDKAlertDialog show() {
            SDKAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
        
        /**
         * Does nothing before create(); after several create() calls it closes only the most
         * recent dialog.
         */
        public void dismiss() {
        	 if (mDialog != null) mDialog.dismiss();
        }

        /**
         * Unlike the other setters it returns void, so it cannot be chained, and it must be called
         * before create() to take effect.
         */
        public void setCustomContentView(View view) {
            mCustomContentView = view;
        }
    }
}
