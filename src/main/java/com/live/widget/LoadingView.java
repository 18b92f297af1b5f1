/*
 * Shows one AlertDialog at a time over the welcome screen and hides the loading frame while it is
 * up. The cancel listener set beforehand goes into each dialog built after it. release clears the
 * handler's queued work and closes any open dialog.
 */
package com.live.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.live.activity.WelcomLiveTV;

/**
 * The welcome screen's loading frame and its dialogs: the frame is hidden while a dialog is up.
 */
public class LoadingView {
	private final Activity activity;
	private final Handler initHelper;
	private final LinearLayout loadingLayout;
	private DialogInterface.OnCancelListener dialogListener;
	private AlertDialog dialog;

	public LoadingView(WelcomLiveTV activity, Handler initHelper, LinearLayout loadingLayout) {
		this.activity = activity;
		this.initHelper = initHelper;
		this.loadingLayout = loadingLayout;
	}

	// 下一个对话框的取消监听
	public void setDialogListener(DialogInterface.OnCancelListener l) {
		dialogListener = l;
	}

	// 每个非空的按钮文字对应一个按钮：确定、中间、取消
	public void showDialog(String message, String first, String second, String third,
			DialogInterface.OnClickListener l1, DialogInterface.OnClickListener l2,
			DialogInterface.OnClickListener l3) {
		if (dialog != null) {
			// An earlier dialog is dismissed so that only one stays open.
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setOnCancelListener(dialogListener);
		if (first != null) {
			builder.setPositiveButton(first, l1);
		}
		if (second != null) {
			builder.setNeutralButton(second, l2);
		}
		if (third != null) {
			builder.setNegativeButton(third, l3);
		}
		dialog = builder.create();
		// Dismissal by a button, a cancel or release brings the loading frame back.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		});
		loadingLayout.setVisibility(View.INVISIBLE);
		dialog.show();
	}

	public void release() {
		// A null token removes every pending message and callback of this handler.
		initHelper.removeCallbacksAndMessages(null);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
