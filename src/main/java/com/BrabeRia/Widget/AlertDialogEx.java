/*
 * Builds and shows a platform AlertDialog with a message and up to two buttons. Each button's
 * clicks go to a View.OnClickListener, and each button has its own choice of whether the dialog
 * closes afterward. The Builder only stores these settings. show() first creates and shows the
 * dialog, because getButton returns the buttons only after the dialog has been shown. It then
 * calls bind to give text and a listener to each button that has text.
 */
package com.BrabeRia.Widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * 提示对话框：按钮使用View.OnClickListener，并可指定点击后是否关闭对话框
 */
public class AlertDialogEx {

	public static class Builder {
		private Context context;
		private String message;
		private String positiveText;
		private View.OnClickListener positiveListener;
		private boolean positiveDismiss;
		private String negativeText;
		private View.OnClickListener negativeListener;
		private boolean negativeDismiss;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * @param dismiss 点击后是否关闭对话框
		 */
		public Builder setPositiveButton(String text, View.OnClickListener listener, boolean dismiss) {
			this.positiveText = text;
			this.positiveListener = listener;
			this.positiveDismiss = dismiss;
			return this;
		}

		/**
		 * @param dismiss 点击后是否关闭对话框
		 */
		public Builder setNegativeButton(String text, View.OnClickListener listener, boolean dismiss) {
			this.negativeText = text;
			this.negativeListener = listener;
			this.negativeDismiss = dismiss;
			return this;
		}

		public AlertDialog show() {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message);
			// The dialog is shown without builder buttons, so bind has to attach text and
			// listeners to the existing button views afterward.
			AlertDialog dialog = builder.show();
			// A button whose text is null is never bound and stays as the dialog left it.
			if (positiveText != null) {
				bind(dialog, DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener, positiveDismiss);
			}
			if (negativeText != null) {
				bind(dialog, DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener, negativeDismiss);
			}
			return dialog;
		}

		private void bind(final AlertDialog dialog, int which, String text, final View.OnClickListener listener,
				final boolean dismiss) {
			Button button = dialog.getButton(which);
			button.setText(text);
			// 系统对话框会隐藏没有文字的按钮，这里让按钮和它所在的按钮栏总是显示、可以点击
			for (View v = button; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				v.setVisibility(View.VISIBLE);
			}
			// Replacing the click listener bypasses the dialog's own close on click, so the dialog
			// closes only when dismiss is true. The caller's listener runs first.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v);
					}
					if (dismiss) {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
