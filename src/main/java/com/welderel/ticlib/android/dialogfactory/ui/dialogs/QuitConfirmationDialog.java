/*
 * Shows a quit confirmation whose message and button listener come from a
 * QuitConfirmationDialogData passed as the dialog's data. onDataUpdated runs from the TicDialog
 * constructor and again through setData when onPrepareDialog supplies a different data object.
 * Each run gives Quit and Cancel the same listener and shows the content as the message.
 */
package com.welderel.ticlib.android.dialogfactory.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;

import com.welderel.ticlib.android.R;
import com.welderel.ticlib.android.activites.TicActivity;

public class QuitConfirmationDialog extends TicDialog {

	public static class QuitConfirmationDialogData {
		String content;
		DialogInterface.OnClickListener listener;

		public QuitConfirmationDialogData(OnClickListener listener, String content) {
			super();
			this.content = content;
			this.listener = listener;
		}

	}

	QuitConfirmationDialogData dialogData;

	public QuitConfirmationDialog(TicActivity activity, Object data) {
		super(activity, data, TicDialog.ICON_SELECTOR);
		this.setTitle(R.string.dialog_quit_confirmation_title);
	}

	@Override
	public void onDataUpdated() {
		// The data must be a non-null QuitConfirmationDialogData, because the cast and the field
		// reads below depend on it.
		this.dialogData = (QuitConfirmationDialogData) data;

		this.setButton(Dialog.BUTTON_POSITIVE, activity.getString(R.string.general_button_quit), dialogData.listener);
		this.setButton(Dialog.BUTTON_NEGATIVE, activity.getString(R.string.general_button_cancel), dialogData.listener);
		this.setMessage(dialogData.content);
		super.onDataUpdated();
	}

}
