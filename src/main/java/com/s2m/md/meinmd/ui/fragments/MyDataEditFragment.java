/*
 * Lets the user edit address, e-mail and password data, keeping a snapshot of the last loaded or
 * successfully sent values in the old* strings and treating any field that differs from its
 * snapshot as a pending change. loadData first fetches the session through CustomerCache and only
 * then the customer data, which fills the fields and their snapshots. The right option bar button
 * validates pending password input and calls handleChangedData. That method sends one group per
 * request in the order address, e-mail, password, refreshes that group's snapshot on success and
 * calls itself again until nothing differs.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.api.command.BackendException;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.CustomerCache;
import com.s2m.md.meinmd.cache.CustomerDataCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.ContractInfo;
import com.s2m.md.meinmd.dao.CustomerData;
import com.s2m.md.meinmd.dao.EmailContact;
import com.s2m.md.meinmd.dao.PostalContact;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.ui.activities.BaseActivity;
import com.s2m.md.meinmd.ui.activities.MyDataActivity;
import com.s2m.md.meinmd.ui.views.OptionBar;
import com.s2m.md.meinmd.util.AndroidUtil;
import com.s2m.md.meinmd.util.FontLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.md.meinmd.R;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MyDataEditFragment extends BaseUntabbedFragment {

		/**
		 * Starts as INVALID; handleChangedData overwrites it with the group it is about to send,
		 * so the success callback knows which snapshot to refresh.
		 */
		private MyDataActivity.MyDataEditMode editMode = MyDataActivity.MyDataEditMode.INVALID;
		private EditText emailAddress, password, passwordAgain, passwordOld, street, zipCode, city, careOfName, phone, fax;
		TextView mailError, passwordError, addressError;
		/**
		 * Snapshots compared with the current field text; they start empty, so fields that are
		 * still empty count as unchanged before any data has loaded.
		 */
		String oldEmail = "", oldStreet = "", oldZip = "", oldCity = "", oldCareOfName = "", oldFax = "", oldPhone = "", oldPassword = "", oldPasswordAgain = "", oldPasswordOld = "";

		private View containerAddress, containerPassword, containerBank, containerEmail;

		/**
		 * Hides every section container, leaving no section visible.
		 */
		@Override
		protected void clearViews() {
				containerPassword.setVisibility(View.GONE);
				containerBank.setVisibility(View.GONE);
				containerAddress.setVisibility(View.GONE);
				containerEmail.setVisibility(View.GONE);
		}

		protected void resetColors() {
				// getResources needs the fragment to be attached, so colors are only reset while
				// it is added; otherwise fields keep any red error highlight.
				if (isAdded()) {
					int clearColor = getResources().getColor(R.color.text_default);
					setColor(careOfName, clearColor);
					setColor(street, clearColor);
					setColor(zipCode, clearColor);
					setColor(city, clearColor);
					setColor(phone, clearColor);
					setColor(fax, clearColor);
					setColor(emailAddress, clearColor);
					setColor(password, clearColor);
					setColor(passwordAgain, clearColor);
					setColor(passwordOld, clearColor);
				}
		}

		private String concealAccountNumber(final String bankAccountNumber) {

				final int length = bankAccountNumber.length();
				String result = bankAccountNumber;
				if (length > 4) {
					StringBuffer strBuf = new StringBuffer(20);
					for (int i = 0; i < length - 4; i++) {
						strBuf.append("x");
					}
					strBuf.append(bankAccountNumber.substring(length - 4));
					result = strBuf.toString();
				}
				return result;
		}

		private View mRootLayout;
		@Override
		protected void findViewIds() {
				mRootLayout = findViewById(R.id.rootLayout);
				containerEmail = findViewById(R.id.cl_emailAdress);
				containerPassword = findViewById(R.id.cl_password);
				containerBank = findViewById(R.id.cl_bankAccount);
				containerAddress = findViewById(R.id.cl_customerAdress);

				emailAddress = (EditText) findViewById(R.id.et_emailAddress);
				password = (EditText) findViewById(R.id.et_password);
				passwordAgain = (EditText) findViewById(R.id.et_password_again);
				passwordOld = (EditText) findViewById(R.id.et_oldpassword);

				street = (EditText) findViewById(R.id.et_street);
				zipCode = (EditText) findViewById(R.id.et_zipCode);
				city = (EditText) findViewById(R.id.et_city);
				careOfName = (EditText) findViewById(R.id.et_careOfName);
				phone = (EditText) findViewById(R.id.et_phone);
				fax = (EditText) findViewById(R.id.et_fax);

				mailError = (TextView) findViewById(R.id.emailerror);
				passwordError = (TextView) findViewById(R.id.passworderror);
				addressError = (TextView) findViewById(R.id.addresserror);
		}

		@Override
		public void onStart() {
			Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
			Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);

			// Override all Fonts in the layout
			FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);


			// Headline fonts are set after the recursive pass, which would otherwise overwrite
			// them with the regular face.
			TextView mHeadLine1;
			// Only the headlines get the headline font

			mHeadLine1 = (TextView) findViewById(R.id.hl_email);
			mHeadLine1.setTypeface(tfHeadline);

			mHeadLine1 = (TextView) findViewById(R.id.hl_password);
			mHeadLine1.setTypeface(tfHeadline);

			mHeadLine1 = (TextView) findViewById(R.id.hl_adress);
			mHeadLine1.setTypeface(tfHeadline);

			mHeadLine1 = (TextView) findViewById(R.id.hl_bankaccount);
			mHeadLine1.setTypeface(tfHeadline);

            //Reset errormessages
			mailError.setText("");
			passwordError.setText("");
			addressError.setText("");

			// GONE rather than just empty text, so the labels also take no space in the layout.
			mailError.setVisibility(View.GONE);
			passwordError.setVisibility(View.GONE);
			addressError.setVisibility(View.GONE);


			super.onStart();
		}

		public MyDataActivity.MyDataEditMode getEditMode() {
				return editMode;
		}

		/**
		 * Exact, case-sensitive comparison of the new password with its repetition.
		 */
		private boolean getPasswordAndVerificationDiffer() {
				return !password.getText().toString().equals(passwordAgain.getText().toString());
		}

		/**
		 * True if any one of the three password fields is empty, which rejects a partial password
		 * change before anything is sent.
		 */
		private boolean getPasswordFieldsEmpty() {
				return password.getText().toString().length() == 0 || passwordAgain.getText().toString().length() == 0
						|| passwordOld.getText().toString().length() == 0;
		}

		/**
		 * Compares the old-password field with the password stored in SimpleAccountManager; true
		 * means the entered current password does not match the stored one.
		 */
		private boolean getPasswordNewAndOldDiffer() {
				return !StringUtils.equals(passwordOld.getText(), SimpleAccountManager.getInstance()
						.getUserNamePasswordPair().second);
		}

		/**
		 * Sends at most one request per call. Example: with a new street and a new e-mail, the
		 * first call sends the address, its success copies the address snapshot so mustSendAddress
		 * turns false, and the recursive call then sends the e-mail.
		 */
		public void handleChangedData() {
				// When the fragment is detached nothing happens at all, not even the overlay.
				if (isAdded()) {
					final BaseActivity activity = (BaseActivity) getActivity();
					showProgressOverlay();
					resetColors();
					// Clears earlier messages so only the outcome of this request is shown.
					Crouton.cancelAllCroutons();

					CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(this) {
						@Override
						public void onCleanup() {
								hideProgressOverlay();
						}

						@Override
						public void onError(final Throwable error) {
								// Fields named by the backend are turned red; names without a
								// matching input map to null, which setColor ignores.
								if (error instanceof BackendException) {
									Map<String, String> fields = ((BackendException) error).getErrorFields();
									if (fields != null) {
										for (String s : fields.keySet()) {
											setColor(getFieldFromToken(s), Color.RED);
										}
									}
								}
								ErrorHelper.reportErrorInCrouton(activity, true, error);
						}

						@Override
						public void onSuccess(final String responseString) {
								// Refreshing the snapshot of the group just sent is what stops the
								// recursive call below from sending it again.
								switch (editMode) {
									case ADDRESS:
										copyContactTvToString();
										break;
									case PASSWORD:
										// The stored credentials take the new password, so later
										// old-password checks compare against it.
										SimpleAccountManager.getInstance().updatePassword(password.getText().toString());
										copyOldPWToString();
										break;
									case EMAIL:
										copyEmailToString();
										break;
									default:
										break;
								}
								// Send the remaining changes one after another
								if (mustSendEmail() || mustSendPassword() || mustSendAddress()) {
										handleChangedData();
								}
								else {
										((MyDataActivity) activity).onUpNavigation(false);
										// After navigating up, a confirmation is shown and the
										// data view reloads via loadData(true), asking for a
										// server fetch rather than cached data.
										Crouton.makeText(activity, R.string.crouton_data_change_update_successful, Style.CONFIRM).show();
										((MyDataActivity) activity).fragmentView.loadData(true);
								}
						}
					};
					if (mustSendAddress()) {
						editMode = MyDataActivity.MyDataEditMode.ADDRESS;
						// All six address fields are sent together, even when only one of them
						// changed.
						Api.callUpdateCustomerContact(getActivity(), zipCode.getText().toString(), city.getText().toString(), street.getText()
								.toString(), careOfName.getText().toString(), fax.getText().toString(), phone.getText().toString(), adapter.getRequestListener());
					}
					else if (mustSendEmail()) {
						editMode = MyDataActivity.MyDataEditMode.EMAIL;
						Api.callUpdateCustomerEmail(getActivity(), emailAddress.getText().toString(), adapter.getRequestListener());
					}
					else if (mustSendPassword()) {
						editMode = MyDataActivity.MyDataEditMode.PASSWORD;
						Api.callUpdateCustomerPassword(getActivity(), passwordOld.getText().toString(), password.getText().toString(), adapter.getRequestListener());
					}
					else {
						// With nothing pending no request starts and no onCleanup follows, so the
						// overlay shown above is hidden here directly; the host must be a
						// MyDataActivity for this cast.
						hideProgressOverlay();
						((MyDataActivity) activity).onUpNavigation(false);
					}
				}
		}

		/**
		 * Snapshot of the password fields after a successful change; mustSendPassword stays false
		 * until one of them is edited again.
		 */
		private void copyOldPWToString() {
			oldPassword = password.getText().toString();
			oldPasswordOld = passwordOld.getText().toString();
			oldPasswordAgain = passwordAgain.getText().toString();
		}

		@Override
		public void loadData(final boolean enforceServerRequest) {

			// This overlay is hidden by the adapter's onCleanup; loadCustomerData shows and hides
			// its own.
			showProgressOverlay();

			CancelableRequestAdapter<UserSession> adapter = new CancelableRequestAdapter<UserSession>(this) {
				@Override
				public void onCleanup() {
					hideProgressOverlay();
				}

				@Override
				public void onError(final Throwable error) {
					ErrorHelper.reportErrorInCrouton(activity, true, error);
				}

				@Override
				public void onSuccess(final UserSession serverSession) {
					// Customer data is requested only after the session fetch succeeds; a session
					// error ends the chain with an error message.
					loadCustomerData(enforceServerRequest);
				}
			};
			new CustomerCache().getObjectInBackground(application, enforceServerRequest, adapter.getRequestListener());
		}

		private void loadCustomerData (final boolean enforceServerRequest) {
			showProgressOverlay();
			CancelableRequestAdapter<CustomerData> adapter = new CancelableRequestAdapter<CustomerData>(this) {
				@Override
				public void onCleanup() {
					hideProgressOverlay();
				}

				@Override
				public void onError(final Throwable error) {
					ErrorHelper.reportErrorInCrouton(activity, true, error);
				}

				@Override
				public void onSuccess(final CustomerData customerData) {
					// Phone and fax contacts are dereferenced without null checks, so the customer
					// data must carry both.
					updateAddress(customerData.getPostalContact(), customerData.getPhoneContact().getPhoneNumber(), customerData.getFaxContact().getFaxNumber());
					updateEmailAddress(customerData.getEmailContact());
					// Password fields are emptied after every load, so with all three empty no
					// password change is pending.
					updatePasswords();
				}
			};
			new CustomerDataCache().getObjectInBackground(application, enforceServerRequest, adapter.getRequestListener());

		}

		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
				setContentView(inflater.inflate(R.layout.mydata_edit_fragment, container, false));
				findViewIds();

				return getContentView();
		}

		public void onOptionBarEvent(final OptionBar.Button button) {


				// The keyboard is hidden only while the password field is attached to a window.
				if(password != null && password.getWindowToken() != null)
					if (getActivity() != null) {
						AndroidUtil.hideKeyboard(getActivity(), password);
					}
				switch (button) {
					case RIGHT:
						// Checks run only when a password change is pending, in the order empty
						// field, mismatched repetition, wrong current password; the first failing
						// check shows an alert and returns without sending anything.
						if (mustSendPassword()) {
						   if (getPasswordFieldsEmpty()) {
							    Crouton.cancelAllCroutons();
								if (getActivity() != null) {
									Crouton.makeText(getActivity(), R.string.crouton_data_change_empty_fields, Style.ALERT).show();
								}
							    return;
						   }
						   if (getPasswordAndVerificationDiffer()) {
								Crouton.cancelAllCroutons();
								if (getActivity() != null) {
									Crouton.makeText(getActivity(), R.string.crouton_data_change_passwords_unequal, Style.ALERT).show();
								}
								return;
						   }
						    if (getPasswordNewAndOldDiffer()) {
								Crouton.cancelAllCroutons();
							    if (getActivity() != null) {
									Crouton.makeText(getActivity(), R.string.crouton_data_change_password_wrong, Style.ALERT).show();
							    }
							    return;
						    }
						}
							// Reached when no password change is pending or all checks passed;
							// address and e-mail input are not validated here.
							handleChangedData();

						break;
					case LEFT:
							// Only warns when unsent changes exist; it neither sends them nor
							// clears the fields.
							if (mustSendEmail() || mustSendPassword() || mustSendAddress()) {
									Crouton.cancelAllCroutons();
									if (getActivity() != null) {
										Crouton.makeText(getActivity(), R.string.crouton_data_change_update_aborted, Style.ALERT).show();
									}

							}
							break;
					default:
						break;
				}
		}

		/**
		 * Pending only if at least one password field is non-empty and at least one differs from
		 * its snapshot; three empty fields never count, whatever the snapshots hold.
		 */
		private boolean mustSendPassword() {
				boolean result = false;
				if (password.getText().toString().length() > 0 || passwordAgain.getText().toString().length() > 0
						|| passwordOld.getText().toString().length() > 0) {
						if (!oldPassword.equals(password.getText().toString()))
							result = true;
						else if (!oldPasswordAgain.equals(passwordAgain.getText().toString()))
							result = true;
						else if (!oldPasswordOld.equals(passwordOld.getText().toString()))
							result = true;
				}
				return result;
		}

		/**
		 * Any one of the six address fields differing from its snapshot is enough; the comparison
		 * is exact, so an added trailing space counts as a change.
		 */
		private boolean mustSendAddress() {
				boolean result = false;
				if (!oldStreet.equals(street.getText().toString()))
					result = true;
				else if (!oldZip.equals(zipCode.getText().toString()))
					result = true;
				else if (!oldCity.equals(city.getText().toString()))
					result = true;
				else if (!oldCareOfName.equals(careOfName.getText().toString()))
					result = true;
				else if (!oldFax.equals(fax.getText().toString()))
					result = true;
				else if (!oldPhone.equals(phone.getText().toString()))
					result = true;
				return result;
		}

		private boolean mustSendEmail() {
				// Exact, case-sensitive comparison, so changing only letter case counts as a new
				// address.
				return !oldEmail.equals(emailAddress.getText().toString());
		}

		@Override
		public void onSelectedContractChanged(final ContractInfo newContract) {
				// Only pending requests are cancelled; the fields keep their contents and nothing
				// is reloaded.
				cancelCancelableRequestAdapter();
		}

		@Override
		public void onResume() {
				super.onResume();

		}

		public void setEditMode(MyDataActivity.MyDataEditMode mode) {

				editMode = mode;
		}

		private void updateAddress(final PostalContact data, final String _phone, final String _fax) {

				// A null postal contact leaves every field untouched, including phone and fax.
				if (data != null) {
						street.setText(data.getStreet());
						zipCode.setText(data.getZipCode());
						city.setText(data.getCity());
						careOfName.setText(data.getCareOfName());
						// The literal text null in any case is shown as an empty field, for
						// example "NULL" becomes "".
						fax.setText(_fax.equalsIgnoreCase("null") ? "" : _fax);
						phone.setText(_phone.equalsIgnoreCase("null") ? "" : _phone);
						// Snapshots are read back from the fields after setText, so they hold
						// exactly what the fields show.
						copyContactTvToString();
				}
		}

		private void copyContactTvToString() {
				oldStreet = street.getText().toString();
				oldZip = zipCode.getText().toString();
				oldCity = city.getText().toString();
				oldCareOfName = careOfName.getText().toString();
				oldFax = fax.getText().toString();
				oldPhone = phone.getText().toString();
		}

		private void updateEmailAddress(final EmailContact data) {

				if (data != null) {
						emailAddress.setText(data.getEmailAddress());
						copyEmailToString();
				}

		}

		private void copyEmailToString() {
				oldEmail = emailAddress.getText().toString();
		}

		protected void updatePasswords() {
				password.setText("");
				passwordAgain.setText("");
				passwordOld.setText("");
		}

		/**
		 * Maps a backend error field name to its input, for example "postalCode" to zipCode and
		 * "email" to emailAddress; password names and unknown names give null.
		 */
		protected EditText getFieldFromToken(String token) {
				return token.equals("postalCode") ? zipCode
						: token.equals("city") ? city : token.equals("street") ? street
								: token.equals("careOfName") ? careOfName : token.equals("fax") ? fax : token.equals("phone") ? phone
										: token.equals("email") ? emailAddress : null;
		}

		/**
		 * Null views are skipped; the hint color changes too, so empty fields are highlighted as
		 * well.
		 */
		protected void setColor(EditText view, int color) {
				if (view != null) {
					view.setTextColor(color);
					view.setHintTextColor(color);
				}
		}
}
