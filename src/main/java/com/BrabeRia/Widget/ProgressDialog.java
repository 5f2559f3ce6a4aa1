/*
 * Shows a loading dialog whose layout has a spinning image and a message line. createDialog builds
 * a new instance each call and stores it in the static progressDialog, overwriting any earlier
 * one. setMessage and onWindowFocusChanged work on that static instance, not on this, so
 * createDialog must run before either is used. The spin starts each time the window's focus
 * changes.
 */
package com.BrabeRia.Widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.example.post_get.R;

/** 
 * 描述:自定义ProgressDialog，自定义progress动画和文字
 */  
class ProgressDialog extends Dialog {  
    private static ProgressDialog progressDialog = null; 
    private static boolean dialogFlag = false;   
    @Override  
    public void onBackPressed() {
    	// 再按返回键关闭了
    	super.onBackPressed();
    	}  
  
    public ProgressDialog(Context context) {  
        super(context);  
    }  
  
    public ProgressDialog(Context context, int theme) {  
        super(context, theme);  
    }  
  
    public static ProgressDialog createDialog(Context context, boolean boo){  
 
        progressDialog = new ProgressDialog(context, R.style.popProgressDialog);  
        progressDialog.setContentView(R.layout.progress_dialog);  
        progressDialog.setCanceledOnTouchOutside(false); 
        dialogFlag = boo;
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return progressDialog;   
    }  
  
    @Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
        // Nothing has been built through createDialog yet, so there is no layout to animate.
        if (progressDialog == null) {  
            return;  
        }  
        
        // 开始动画
        LinearInterpolator lin = new LinearInterpolator();
        // 10000 degrees over 20000 ms is a steady 180 degrees per second with the linear
        // interpolator. The pivot is the image centre, and the animation repeats forever.
        RotateAnimation am = new RotateAnimation(0, 10000, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        am.setDuration(20000);
        am.setRepeatCount(Animation.INFINITE);
        am.setInterpolator(lin);
        
        View imageView = progressDialog.findViewById(R.id.loadingImageView);
        imageView.startAnimation(am);  
        
    }  
  
    /** 
     * 设置加载提示文字
     */  
    public ProgressDialog setMessage(String strMessage) {  
        // Looks up the text view in the static instance's layout, so the message lands on the most
        // recently created dialog.
        TextView tvMsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);  
        tvMsg.setText(strMessage);
        return progressDialog;  
    }  
}
