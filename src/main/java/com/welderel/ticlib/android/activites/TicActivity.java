package com.welderel.ticlib.android.activites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.welderel.ticlib.android.dialogfactory.data.DataModule;
import com.welderel.ticlib.android.dialogfactory.ui.dialogs.DialogFactory;

/**
 * The TicActivity class replaces {@link android.app.Activity} for activities that use the TIC dialog factory.<br>
 * <br>
 * 1. Subclass the TicActivity class instead of the {@link android.app.Activity} class.<br>
 * <br>
 * 2. onCreateDialog() and onPrepareDialog() use the TIC dialog factory to handle TicDialogs. refresh() may be overridden by subclasses.<br>
 * <br>
 * 3. Define new dialogs in the Dialog Factory and use the TIC methods to handle dialogs instead of showDialog, dismissDialog, removeDialog, etc. ticShowDialog() dismisses the current dialog before showing the new one.<br>
 * <br>
 * 4. To show a dialog (identified by a unique int) call ticShowDialog()<br>
 * - ticShowDialog(int id) shows the dialog without data<br>
 * - ticShowDialog(int id, Object data) passes any object to the dialog.<br>
 * To dismiss the currently displayed dialog, use ticDismissCurrentDialog().<br>
 * <br>
 * 5. getAndWaitForCurrentActivity() can be used to get the current activity from within other threads.<br>
 */
public class TicActivity extends Activity {

	/**
	 * Shared by every TicActivity. It is set just before showDialog(), so onCreateDialog() and
	 * onPrepareDialog() hand it to the factory.
	 */
	public static Object dialogData = null;
	private static TicActivity instance = null;

	private final static Object instanceMonitor = new Object();

	/**
	 * Retrieves the current activity instance, e.g. from within a spawned thread.
	 * 
	 * @return The current activity instance. If none exists yet, the call polls every 25 ms until one is available.
	 */
	public static TicActivity getAndWaitForCurrentActivity() {

		TicActivity currentActivity = null;

		while (currentActivity == null) {

			// get lock
			synchronized (instanceMonitor) {
				// Read under the same lock that onDestroy() uses to clear the slot.
				if (instance != null)
					currentActivity = instance;
			}
			try {
				Thread.sleep(25);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return currentActivity;
	}

	/**
	 * Stored in the default shared preferences, so all activities of the app see the same value.
	 * Returns -1 if nothing was ever stored.
	 */
	public int getCurrentDialogId() {
		return PreferenceManager.getDefaultSharedPreferences(this).getInt(DataModule.PREFS_LAST_DIALOG_SHOWN, -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get lock
		synchronized (instanceMonitor) {
			instance = this;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = DialogFactory.onCreateDialog(this, id, dialogData);
		if (dialog == null) {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// get lock
		synchronized (instanceMonitor) {
			// Only the registered activity clears the slot, so destroying an older instance cannot
			// clear a newer one.
			if (this == instance)
				instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs on every showDialog(), and after onCreateDialog() on the first show. This is the
		// path by which new data reaches a cached dialog.
		DialogFactory.prepareDialog(id, dialog, dialogData);
		super.onPrepareDialog(id, dialog);
	}

	public void refresh() {
	}

	/**
	 * commit() writes synchronously, so the id is stored before this returns.
	 */
	public void setLastShownDialog(int id) {
		Context context = this.getBaseContext();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();

		// remember the last shown dialog id
		editor.putInt(DataModule.PREFS_LAST_DIALOG_SHOWN, id);

		// Commit the edits!
		editor.commit();
	}

	public void ticDismissAndRemoveCurrentDialog() {
		try {
			int currentDialog = getCurrentDialogId();
			// A stored -1 passes this check. Dismissing id -1 then throws, and that exception is
			// caught.
			if (currentDialog != DialogFactory.DIALOG_NO_DIALOG)
				ticDismissAndRemoveDialog(currentDialog);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cleared first, so the stored id is DIALOG_NO_DIALOG even when dismissing throws.
	 * removeDialog() drops the cached dialog, so the next show builds a new one through the
	 * factory.
	 */
	public void ticDismissAndRemoveDialog(int id) {
		setLastShownDialog(DialogFactory.DIALOG_NO_DIALOG);

		try {
			super.dismissDialog(id);
			super.removeDialog(id);

		}
		catch (IllegalArgumentException e) {
			// ignored: the dialog was never shown
		}
	}

	public void ticDismissCurrentDialog() {
		try {
			int currentDialog = getCurrentDialogId();
			if (currentDialog != DialogFactory.DIALOG_NO_DIALOG)
				ticDismissDialog(currentDialog);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ticDismissDialog(int id) {
		setLastShownDialog(DialogFactory.DIALOG_NO_DIALOG);

		try {
			super.dismissDialog(id);

		}
		catch (IllegalArgumentException e) {
			// ignored: the dialog was never shown
		}
	}

	public void ticShowDialog(int id) {
		ticShowDialog(id, null);
	}

	public void ticShowDialog(int id, Object data) {
		// Closes the previous dialog first, so at most one TIC dialog is open and the stored id
		// names it.
		ticDismissCurrentDialog();

		// Recorded before showing, so the id stays stored even if showDialog() throws.
		setLastShownDialog(id);
		if (id != DialogFactory.DIALOG_NO_DIALOG) {
			TicActivity.dialogData = data;
			try {
				super.showDialog(id);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
			TicActivity.dialogData = null;
	}


}
