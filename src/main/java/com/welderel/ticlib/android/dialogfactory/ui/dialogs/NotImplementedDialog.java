/*
 * Builds a fixed notice dialog with the attention icon, a title, a message and a single neutral OK
 * button; pressing it makes the owning activity dismiss the dialog it has recorded as current.
 */
package com.welderel.ticlib.android.dialogfactory.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;

import com.welderel.ticlib.android.R;
import com.welderel.ticlib.android.activites.TicActivity;

public class NotImplementedDialog extends TicDialog {

	DialogOnClickListener onClickListener = new DialogOnClickListener();

	public NotImplementedDialog(TicActivity activity) {
		// Passes no data, so nothing in this dialog depends on what onPrepareDialog hands it.
		super(activity, null, TicDialog.ICON_ATTENTION);
		this.setTitle(R.string.dialog_not_implemented_title);
		this.setMessage(activity.getString(R.string.dialog_not_implemented_message));
		this.setButton(Dialog.BUTTON_NEUTRAL, activity.getString(R.string.general_button_ok), onClickListener);
	}

	class DialogOnClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == Dialog.BUTTON_NEUTRAL)
				activity.ticDismissCurrentDialog();
		}

	}
}
