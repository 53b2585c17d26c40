package com.welderel.ticlib.android.activites;

import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;

/**
 * An activity that implements simple authorization checks. The activity finishes itself if a kill file exists, or if the user is not logged in and the activity class is not listed in {@link #offlineClassNames}.
 * <p>
 * See {@link TicActivity} for more details regarding general activity building tips.
 *
 */
public class TicAuthorizedActivity extends TicActivity {

	private static final String KILL_FILE_INTERNAL = "KILL_FILE_INTERNAL";
	/**
	 * Checked in onCreate() and on every resume. If the file exists, every subclass finishes.
	 */
	private static File KILL_FILE_SDCARD = new File("/sdcard/.contentProperties"); // if this file exists, the activity finishes

	/**
	 * Set this property to true when the user has been authenticated.
	 */
	protected static boolean loggedIn = false;
	/**
	 * Full class names of activities that may stay open while the user is not logged in.
	 */
	protected static final HashSet<String> offlineClassNames = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (KILL_FILE_SDCARD.exists())
			this.finish();
		else
			try {
				// Looks in the app's private files directory. Opening successfully means the file
				// exists, and FileNotFoundException means it does not.
				getApplicationContext().openFileInput(KILL_FILE_INTERNAL);
				this.finish();
			}
			catch (FileNotFoundException e) {
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		verifyState(loggedIn);
	}

	/**
	 * Called on every resume to ensure that the user is still authorized to be there. Finishes the activity on failure.
	 * 
	 * @param loggedIn
	 *            - Indicates whether or not the user is logged in
	 */
	public void verifyState(boolean loggedIn) {

		if (KILL_FILE_SDCARD.exists())
			this.finish();
		else
			try {
				getApplicationContext().openFileInput(KILL_FILE_INTERNAL);
				this.finish();
			}
			catch (FileNotFoundException e) {
			}

		// Compares the runtime class name, so each subclass must be listed under its own full
		// name. This runs even after a kill file has already triggered finish().
		if (!offlineClassNames.contains(this.getClass().getName()) && !loggedIn) {
			this.finish();
		}
	}
}
