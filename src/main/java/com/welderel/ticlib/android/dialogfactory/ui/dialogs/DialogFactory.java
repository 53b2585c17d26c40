package com.welderel.ticlib.android.dialogfactory.ui.dialogs;

import android.app.Dialog;

import com.welderel.ticlib.android.activites.TicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only registry for ids DIALOG_START_ID to DIALOG_END_ID inclusive. It keeps the last
 * created instance per id.
 */
public class DialogFactory {

	private static final int DIALOG_END_ID = 0x1100;
	// first id handled by the dialog factory; used as offset into dialogInstances
	private static final int DIALOG_START_ID = 0x1000;
	/**
	 * Same value as DIALOG_START_ID, so createDialog() never fills slot 0.
	 */
	public static final int DIALOG_NO_DIALOG = 0x1000;
	public static final int DIALOG_NOT_IMPLEMENTED = 0x1001;
	public static final int DIALOG_QUIT_CONFIRMATION = 0x1002;

	/**
	 * 0x1100 - 0x1000 + 1 = 257 slots. For example, id 0x1002 maps to index 2.
	 */
	private static List<Dialog> dialogInstances;

	static {
		// one slot for every id from DIALOG_START_ID to DIALOG_END_ID
		dialogInstances = new ArrayList<Dialog>(DIALOG_END_ID - DIALOG_START_ID + 1);
		for (int i = DIALOG_START_ID; i <= DIALOG_END_ID; i++)
			dialogInstances.add(null);
	}

	/**
	 * Creates a {@link TicDialog} but does NOT show it.<br>
	 * Any new TIC dialog must be handled in this method.
	 * 
	 * @param activity
	 *            The activity the dialog belongs to.
	 * @param dialogId
	 *            The unique numerical identifier corresponding to the dialog we are looking for.
	 * @param data
	 *            The data passed to the dialog.
	 * @return A {@link TicDialog}, or null if the id is unknown.
	 */
	protected static Dialog createDialog(TicActivity activity, int dialogId, Object data) {
		TicDialog ticDialog = null;

		// Unknown ids return null, and TicActivity then falls back to Activity.onCreateDialog().
		switch (dialogId) {
			case DIALOG_NOT_IMPLEMENTED:
				ticDialog = new NotImplementedDialog(activity);
				break;
			case DIALOG_QUIT_CONFIRMATION:
				ticDialog = new QuitConfirmationDialog(activity, data);
				break;
			default:
				break;
		}

		return ticDialog;
	}

	/**
	 * Always provides last created instance of the dialog.
	 * 
	 * @param dialogId
	 *            id corresponding to the dialog
	 * @return Dialog instance that was last created in a call to onCreateDialog() or null if no Dialog specified by dialogId was created so far
	 */
	public static Dialog getCurrentDialogInstance(int dialogId) {
		// Both bounds are inclusive. Slots are written only in onCreateDialog(), so an instance
		// stays here after removeDialog().
		if (dialogId < DIALOG_START_ID || dialogId > DIALOG_END_ID)
			throw new IllegalArgumentException("dialog id not in range for dialog factory (" + Integer.toString(DIALOG_START_ID) + " - " + Integer.toString(DIALOG_END_ID) + ") - consider adjusting dialog id range");
		return dialogInstances.get(dialogId - DIALOG_START_ID);
	}

	/**
	 * Creates the dialog for the given id and remembers the created instance.
	 * 
	 * @param activity
	 *            The activity the dialog belongs to.
	 * @param dialogId
	 *            Used to identify which dialog will be created.
	 * @param data
	 *            The data that we wish to pass in the dialog
	 * @return A dialog that should be shown, or null if the id is unknown.
	 * @see TicDialog#onDataUpdated() onDataUpdated()
	 */
	public static Dialog onCreateDialog(TicActivity activity, int dialogId, Object data) {
		Dialog newDialog = createDialog(activity, dialogId, data);
		// Only known ids produce a dialog, so the index is always in range when set() runs.
		if (newDialog != null)
			dialogInstances.set(dialogId - DIALOG_START_ID, newDialog);

		return newDialog;
	}

	/**
	 * Passes the data to the dialog via {@link TicDialog#setData(Object)} if the id lies within the factory's range.
	 * 
	 * @param id
	 *            Used to identify the dialog.
	 * @param dialog
	 *            The dialog to prepare.
	 * @param data
	 *            The data to pass to the dialog.
	 */
	public static void prepareDialog(int id, Dialog dialog, Object data) {
		// Excludes DIALOG_NO_DIALOG and DIALOG_END_ID itself. The catch only ignores dialogs that
		// are not TicDialogs; exceptions from a subclass's onDataUpdated() propagate.
		if (id > DIALOG_NO_DIALOG && id < DIALOG_END_ID) {
			try {
				((TicDialog) dialog).setData(data);
			}
			catch (ClassCastException e) {
				if (dialog instanceof TicDialog)
					throw e;
				// ignored: the dialog is not a TicDialog
			}
		}

	}

	private DialogFactory() {
	}
}
