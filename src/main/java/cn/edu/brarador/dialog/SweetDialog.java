/*
 * Wraps SweetAlertDialog so that each alert type has at most one tracked dialog, kept in a
 * SparseArray keyed by type. create() dismisses the earlier dialog of that type, builds a new one
 * and records it. show() adds the content and confirm text, and the public methods display the
 * result. getDialog() and cancel() act on whichever dialog is recorded for a type.
 */
package cn.edu.brarador.dialog;

import android.content.Context;
import android.util.SparseArray;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * One SweetAlertDialog per alert type. Each show builds a new dialog of that type (a shown one of the
 * same type is dismissed first), so getDialog(type) gives the last one shown.
 */
public class SweetDialog {
	private Context context;
	/**
	 * Entries are replaced but never removed, so getDialog still returns a dialog after it has
	 * been dismissed.
	 */
	private SparseArray<SweetAlertDialog> dialogs = new SparseArray<SweetAlertDialog>();

	public SweetDialog(Context context) {
		this.context = context;
	}

	private SweetAlertDialog create(int type, String title, boolean cancelable, boolean cancelOnTouchOutside) {
		SweetAlertDialog dialog = dialogs.get(type);
		// Only a dialog of the same type is dismissed; dialogs of different types can be on screen
		// together.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new SweetAlertDialog(context, type);
		dialog.setTitleText(title);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialogs.put(type, dialog);
		return dialog;
	}

	/**
	 * Builds the dialog but does not show it, so showTwoButtonDialog can add the cancel button
	 * before display.
	 */
	private SweetAlertDialog show(int type, String title, String content, String confirmText, boolean cancelable, boolean cancelOnTouchOutside) {
		SweetAlertDialog dialog = create(type, title, cancelable, cancelOnTouchOutside);
		dialog.setContentText(content);
		dialog.setConfirmText(confirmText);
		return dialog;
	}

	public void showProgress(String text, boolean cancelable, boolean cancelOnTouchOutside, int barColor) {
		SweetAlertDialog dialog = create(SweetAlertDialog.PROGRESS_TYPE, text, cancelable, cancelOnTouchOutside);
		// A progress dialog gets its bar colour; its text goes in as the title and no content text
		// is set.
		dialog.getProgressHelper().setBarColor(barColor);
		dialog.show();
	}

	public void showWarning(String title, String content, String confirmText, boolean cancelable, boolean cancelOnTouchOutside) {
		show(SweetAlertDialog.WARNING_TYPE, title, content, confirmText, cancelable, cancelOnTouchOutside).show();
	}

	public void showError(String title, String content, String confirmText, boolean cancelable, boolean cancelOnTouchOutside) {
		show(SweetAlertDialog.ERROR_TYPE, title, content, confirmText, cancelable, cancelOnTouchOutside).show();
	}

	public void showSuccess(String title, String content, String confirmText, boolean cancelable, boolean cancelOnTouchOutside) {
		show(SweetAlertDialog.SUCCESS_TYPE, title, content, confirmText, cancelable, cancelOnTouchOutside).show();
	}

	// confirm "确定" and cancel "取消"; the caller sets the confirm listener, cancel just closes
	public SweetAlertDialog showTwoButtonDialog(String title, String content, boolean cancelable, boolean cancelOnTouchOutside) {
		SweetAlertDialog dialog = show(SweetAlertDialog.NORMAL_TYPE, title, content, "确定", cancelable, cancelOnTouchOutside);
		dialog.setCancelText("取消");
		dialog.showCancelButton(true);
		dialog.show();
		return dialog;
	}

	public SweetAlertDialog getDialog(int type) {
		return dialogs.get(type);
	}

	public void cancel(int type) {
		SweetAlertDialog dialog = dialogs.get(type);
		// Only a dialog that is showing is cancelled; an absent or hidden one is left alone.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}
}
