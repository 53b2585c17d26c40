/*
 * Last of three steps in the revive flow, where the user sets a new password. The old password
 * arrives through a bundle, read in onCreate and again from the fragment arguments in
 * onCreateView. A click on the change button runs checkUserInput; if both entries are filled and
 * equal, loadPasswordChange sends the old and new passwords through
 * Api.callUpdateCustomerPassword. On success the new password is stored in SimpleAccountManager,
 * and login returns the username and password to the calling activity as RESULT_OK before
 * finishing it.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.ui.activities.ReviveActivity;

import de.md.meinmd.R;

public class ReviveChangePasswordFragment extends ReviveFragment implements View.OnClickListener {

	private Button changeView;

	private EditText passwordView;
	private EditText passwordRepeatView;
	private String oldPassword;

	/*
	 * (non-Javadoc)
	 * @see com.s2m.md.meinmd.ui.fragments.ReviveFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle args) {
		if (null != args) {
			// Keeps the old password that the update call needs; when the bundle is null it stays
			// unset here and is read from the arguments in onCreateView.
			oldPassword = args.getString("com.s2m.md.meinmd.ui.activities.revice_activity_old_password");
		} else {
			args = new Bundle();
		}
		// Step 3 of 3, the final screen of the flow.
		args.putInt("com.s2m.md.meinmd.ui.fragments.revive_fragment_current_step", 3);
		args.putInt("com.s2m.md.meinmd.ui.fragments.revive_fragment_max_step", 3);
		args.putInt("com.s2m.md.meinmd.ui.fragments.revive_fragment_title_resource_id",
				R.string.txt_revive_request_password_fragment_process_hint_title);
		super.onCreate(args);
	}

	/*
	 * (non-Javadoc)
	 * @see com.s2m.md.meinmd.ui.fragments.ReviveFragment#clearViews()
	 */
	@Override
	protected void clearViews() {
		// Nothing to do here.
	}

	private boolean checkUserInput() {
		boolean result = false;

		String password = passwordView.getText().toString();
		String passwordRepeat = passwordRepeatView.getText().toString();

		// Emptiness is checked before equality, and only one message is shown: "abc" and "" report
		// empty fields, "abc" and "abd" report a mismatch, and only two equal non-empty entries
		// return true.
		if ((password.length() == 0) || (passwordRepeat.length() == 0)) {
			// Overall error.
			ErrorHelper.reportErrorInCrouton(activity,
					getString(R.string.txt_revive_change_password_fragment_passwords_empty));
		} else if (!password.equals(passwordRepeat)) {
			// Overall error.
			ErrorHelper.reportErrorInCrouton(activity,
					getString(R.string.txt_revive_change_password_fragment_passwords_not_equal));
		} else {
			result = true;
		}
		return result;
	}


	/*
	 * (non-Javadoc)
	 * @see com.s2m.md.meinmd.ui.fragments.ReviveFragment#findViewIds()
	 */
	@Override
	protected void findViewIds() {
		passwordView = (EditText) findViewById(R.id.revive_change_password_fragment_password);
		passwordRepeatView = (EditText) findViewById(R.id.revive_change_password_fragment_password_repeat);
		changeView = (Button) findViewById(R.id.revive_change_password_fragment_change);
	}

	private void loadPasswordChange() {
		// Start progress indicator.
		showProgressOverlay();

		CancelableRequestAdapter<String> requestAdapter = new CancelableRequestAdapter<String>(
				activity) {

			@Override
			public void onCleanup() {
				// Hide progress indicator.
				hideProgressOverlay();

			}

			@Override
			public void onError(Throwable error) {
				ErrorHelper.reportErrorInCrouton(activity, false, error);
			}

			@Override
			public void onSuccess(String loginResponse) {
				// Change password locally.
				final String updatedPassword = passwordView.getText().toString();
				// The new password is read from the field again when the response arrives, and it
				// is stored before login passes it back.
				SimpleAccountManager.getInstance().updatePassword(updatedPassword);

				// Login again with updated password.
				login(SimpleAccountManager.getInstance().getUserNamePasswordPair().first, updatedPassword);
			}

		};

		// Sends the old password and the field's text at click time; checkUserInput has already
		// confirmed that this text matches the repeat field.
		Api.callUpdateCustomerPassword(activity, oldPassword, passwordView.getText().toString(), requestAdapter.getRequestListener());
	}

	private void login(final String username, final String password) {
		// Return login response to calling activity.
		Intent loginIntent = new Intent();
		loginIntent.putExtra("username", username);
		loginIntent.putExtra("password", password);

		// The result Intent carries the credentials under the keys username and password;
		// finishing right after hands them to the activity that started this one.
		activity.setResult(Activity.RESULT_OK, loginIntent);
		activity.finish();
	}

	/*
	 * (non-Javadoc)
	 * @see com.s2m.md.meinmd.ui.fragments.ReviveFragment#loadData(boolean)
	 */
	@Override
	public void loadData(boolean enforceServerRequest) {
		// Nothing to do here.
	}

	/*
	 * (non-Javadoc)
	 * @see com.s2m.md.meinmd.ui.fragments.ReviveFragment#onBackPressed()
	 */
	@Override
	public boolean onBackPressed() {
		// Do not return to last fragment, but back to login.
		((ReviveActivity) activity).logout();
		// Logs out through ReviveActivity instead of returning to the previous step, then returns
		// false.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.s2m.md.meinmd.ui.fragments.ReviveFragment#onBecomeVisible()
	 */
	@Override
	void onBecomeVisible() {
		super.onBecomeVisible();
		trackView("ForgotPasswordSetPassword");
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if (view == changeView) {
			// Nothing is sent unless validation passes; a failed check has already shown its
			// message.
			if (checkUserInput()) {
				loadPasswordChange();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		setContentView(inflater.inflate(R.layout.revive_change_password_fragment, null));

		// Find layout views.
		findViewIds();

		// Get data from arguments.
		Bundle args = getArguments();
		if (null != args) {
			// Whenever arguments are attached this assignment replaces the value read in onCreate,
			// and a missing key sets it to null.
			oldPassword = args.getString("com.s2m.md.meinmd.ui.activities.revice_activity_old_password");
		}

		// Setup change button.
		changeView.setOnClickListener(this);

		return getContentView();
	}

}
