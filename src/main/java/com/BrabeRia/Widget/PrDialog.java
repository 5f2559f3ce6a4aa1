/*
 * Keeps at most one loading dialog, held in a static field, so one DismssProssDialog call closes
 * whatever is showing; showing a new one first dismisses the old.
 */
package com.BrabeRia.Widget;

import android.content.Context;
import android.text.TextUtils;

public class PrDialog {

	public static ProgressDialog progressDialog;
	public static void ShowProssDialog(final Context context, final boolean isShowProssDialog, final String Message) {
		if (isShowProssDialog) { // 执行显示loading的逻辑
			DismssProssDialog(); // 只留一个loading，一次dismiss就能关掉
			progressDialog = ProgressDialog.createDialog(context, false);
			// A null or empty message shows blank text instead of passing null to the TextView.
			if (TextUtils.isEmpty(Message)) {
				progressDialog.setMessage("");
			} else {
				progressDialog.setMessage(Message);
			}
			if (progressDialog != null)
				progressDialog.show();
		}
	}

	public static void DismssProssDialog() {
		if (progressDialog != null ) {
			if (progressDialog.isShowing()){
				progressDialog.dismiss();
			} 
		}

	}
	
	

}
