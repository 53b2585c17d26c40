package com.welderel.ticlib.android.dialogfactory.data;

/**
 * Shared preference keys used by the dialog handling.
 * 
 */
public class DataModule {
	/**
	 * Key for the id of the last shown TIC dialog. Reads default to -1 when it is absent.
	 */
	public static final String PREFS_LAST_DIALOG_SHOWN = "PREFS_LAST_DIALOG_SHOWN";
}
