/*
 * Base for map screens, which sets up the action bar by hand in onCreate. It registers an update
 * check once per process and crash reporting on every resume, and reloads data each time the
 * screen resumes. It lazily adds one overlay layer holding three dialogs: login required, not
 * allowed and progress. The progress dialog is reference counted so nested show/hide pairs work.
 * One cancelable request adapter is kept and cancelled in onStop. onActivityResult handles two
 * cases: a login result, and the fallback dialog shown when no PDF viewer exists.
 */
package com.s2m.md.meinmd.ui.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.maps.MapActivity;
import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.Intents;
import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.api.CancelableRequestAdapterHolder;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.dao.ContractInfo;
import com.s2m.md.meinmd.gcm.PushalotService;
import com.s2m.md.meinmd.ui.LoginEventListener;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.MdLog;

import de.md.meinmd.R;

import java.io.File;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

/**
 * Base class for all Activities which extends a {@link MapActivity}.
 * The ActionBar is set up manually.
 * 
 */
public abstract class BaseMapActivity extends MapActivity implements
		CancelableRequestAdapterHolder, LoginEventListener
{

	/**
	 * Dialog id handled by onCreateDialog; any other id goes to the superclass.
	 */
	public final static int DIALOG_ID_ACTIVITY_NOT_FOUND = 4098;
	/**
	 * Request code for the dialog started by showPdf; an OK result leads to a market search in
	 * onActivityResult.
	 */
	public final static int RC_DIALOG_GO_TO_MARKET = 0x200;

	/**
	 * Static, so it is shared by every instance in the process and the update check registers only
	 * once.
	 */
	private static boolean updatesChecked = false;

	private View screenOverlay;
	private View loginRequiredOverlayDialog;
	Button loginRequiredOverlayLogin;
	private View notAllowedOverlayDialog;
	Button notAllowedOverlayBack;
	private View progressOverlayDialog;
	private ProgressBar progressOverlaySpinner;
	private TextView progressOverlayTitle;
	private TextView progressOverlayContent;

	/**
	 * Number of showProgressOverlay calls not yet matched by hideProgressOverlay; the dialog is
	 * visible while it is above zero.
	 */
	private int progressOverlayRefCount = 0;

	/**
	 * Only the most recently registered adapter is kept; newCancelableRequestAdapter overwrites it
	 * without cancelling the old one.
	 */
	private CancelableRequestAdapter<?> cancelableRequestAdapter;

	public void callLoginActivity(boolean causedByHttpUnauthorized)
	{

		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		// The flag is passed under the "causedByHttpForbidden" key even though the parameter is
		// named for unauthorized.
		intent.putExtra(
				"com.s2m.md.meinmd.ui.activities.LoginActivity.causedByHttpForbidden",
				causedByHttpUnauthorized);
		// The login request code is matched by the "case Intents.REQ_CODE_LOGIN" branch in onActivityResult.
		startActivityForResult(intent, Intents.REQ_CODE_LOGIN);
	}

	@Override
	public void cancelCancelableRequestAdapter()
	{

		// Null until a subclass or callback registers an adapter, so stopping before any request
		// does nothing.
		if (cancelableRequestAdapter != null)
		{
			cancelableRequestAdapter.cancel();
		}
	}

	private void checkForCrashes()
	{

		CrashManager.register(this, getString(R.string.hockeyapp_token));
	}

	private void checkForUpdates()
	{

		// The first activity to be created registers the update check; later activities skip it
		// because the flag stays true.
		if (!updatesChecked)
		{
			UpdateManager.register(this, getString(R.string.hockeyapp_token));
			updatesChecked = true;
		}
	}

	private void createScreenOverlay()
	{

		// Idempotent. Every show method calls it first so the views exist, while the hide methods
		// null-check because the overlay may never have been built.
		if (screenOverlay == null)
		{

			// Inflate the layout containing the overlay dialogs and related
			// fields
			screenOverlay = LayoutInflater.from(this).inflate(
					R.layout.screen_overlay, null);
			FontLoader.apply(screenOverlay, FontLoader.HoloFont.ROBOTO);

			// Each dialog starts GONE; only the matching show method reveals it.
			loginRequiredOverlayDialog = screenOverlay
					.findViewById(R.id.screen_overlay_login_required_dialog);
			loginRequiredOverlayDialog.setVisibility(View.GONE);
			loginRequiredOverlayLogin = (Button) loginRequiredOverlayDialog
					.findViewById(R.id.screen_overlay_login_required_dialog_login);
			loginRequiredOverlayLogin.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					if (v == loginRequiredOverlayLogin)
					{
						hideLoginRequiredOverlay();
						// Hides the dialog first, then starts login with false, since the user
						// tapped login rather than a server rejection.
						callLoginActivity(false);
					}
				}
			});

			notAllowedOverlayDialog = screenOverlay
					.findViewById(R.id.screen_overlay_not_allowed_dialog);
			notAllowedOverlayDialog.setVisibility(View.GONE);
			notAllowedOverlayBack = (Button) notAllowedOverlayDialog
					.findViewById(R.id.screen_overlay_not_allowed_dialog_login);
			notAllowedOverlayBack.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					// The not-allowed dialog's button leaves the screen through the normal back
					// handling.
					if (v == notAllowedOverlayBack) onBackPressed();
				}
			});

			progressOverlayDialog = screenOverlay
					.findViewById(R.id.screen_overlay_progress_dialog);
			progressOverlayDialog.setVisibility(View.GONE);
			progressOverlaySpinner = (ProgressBar) progressOverlayDialog
					.findViewById(R.id.screen_overlay_progress_dialog_spinner);
			// Range 0–100 with progress 0, so the bar starts empty.
			progressOverlaySpinner.setMax(100);
			progressOverlaySpinner.setProgress(0);
			progressOverlayTitle = (TextView) progressOverlayDialog
					.findViewById(R.id.screen_overlay_progress_dialog_title);
			progressOverlayContent = (TextView) progressOverlayDialog
					.findViewById(R.id.screen_overlay_progress_dialog_content);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Added on top of the existing content and matching the parent, so the overlay covers
			// the whole screen.
			addContentView(screenOverlay, layoutParams);
		}
	}

	public void hideLoginRequiredOverlay()
	{

		if (loginRequiredOverlayDialog != null) loginRequiredOverlayDialog
				.setVisibility(View.GONE);
	}

	public void hideNotAllowedOverlay()
	{

		if (notAllowedOverlayDialog != null) notAllowedOverlayDialog
				.setVisibility(View.GONE);
	}

	public void hideProgressOverlay()
	{

		// Example: after two shows the count is 2; one hide makes it 1 and the dialog stays, and a
		// second hide makes it 0 and hides it. A hide at 0 changes nothing, so the count never
		// goes negative.
		if (progressOverlayRefCount > 0 && --progressOverlayRefCount == 0)
		{
			// Returns before logging if the overlay was never built.
			if (progressOverlayDialog == null) return;
			progressOverlayDialog.setVisibility(View.GONE);
		}
		MdLog.d(getClass().getSimpleName(), "progressOverlayRefCount decreased to "
				+ progressOverlayRefCount);
	}

	/**
	 * Called with false from onResume and after a contract change; subclasses override it to fetch
	 * their data.
	 */
	public void loadData(boolean forceServerRequest)
	{

		// Empty default implementation.
	}

	public void log(String message)
	{

		MdLog.d(getClass().getSimpleName(), message);
	}

	@Override
	public void newCancelableRequestAdapter(
			CancelableRequestAdapter<?> requestAdapter)
	{

		cancelableRequestAdapter = requestAdapter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{

		case RC_DIALOG_GO_TO_MARKET:
		{
			// RESULT_OK means the user confirmed the OK/cancel dialog from showPdf.
			if (resultCode == RESULT_OK)
			{
				try
				{
					// Try this first
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://search?q=id:com.adobe.reader")));
				}
				catch (ActivityNotFoundException exception2)
				{
					// No market app available, show an info dialog instead
					Intent intent = new Intent(this, DialogActivity.class);
					intent.putExtra(
							"com.s2m.md.meinmd.ui.activities.DialogActivity.iconDrawableResourceId",
							android.R.drawable.ic_dialog_alert);
					intent.putExtra(
							"com.s2m.md.meinmd.ui.activities.DialogActivity.title",
							getString(R.string.dialog_no_market_title));
					intent.putExtra(
							"com.s2m.md.meinmd.ui.activities.DialogActivity.content",
							getString(R.string.dialog_no_market_content));
					intent.putExtra(
							"com.s2m.md.meinmd.ui.activities.DialogActivity.confirmationMode",
							DialogActivity.ConfirmationMode.OK.id);
					startActivity(intent);
				}
			}
		}
			break;

		case Intents.REQ_CODE_LOGIN:
			// Only a successful login is reported; in this class onLoginStateChanged acts only on
			// false, so subclasses must override to react to true.
			if (resultCode == RESULT_OK) onLoginStateChanged(true);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setLogo(R.drawable.ic_actionbar_logo);

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_background));

		// Update registration happens at creation; crash registration happens in onResume.
		checkForUpdates();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog dialog;
		// Only DIALOG_ID_ACTIVITY_NOT_FOUND is built here; the neutral button has no listener and
		// just dismisses.
		switch (id)
		{

		case DIALOG_ID_ACTIVITY_NOT_FOUND:
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.txt_base_activity_activity_not_found_dialog_title);
			builder.setMessage(R.string.txt_base_activity_activity_not_found_dialog_message);
			builder.setNeutralButton(
					R.string.txt_base_activity_activity_not_found_dialog_ok,
					null);
			builder.setCancelable(true);
			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// Returns true so the menu is displayed even though no items are added here.
		return true;
	}

	@Override
	public void onLoginStateChanged(boolean loggedIn)
	{
		// On logout, returns to the top-level navigation screen and closes this one; true is a
		// no-op here.
		if (!loggedIn)
		{
			startActivity(new Intent(this, TopLevelNavigationActivity.class));
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		boolean handled = false;

		// The action-bar home button goes to the subclass's onUpNavigation; other items go to the
		// superclass.
		if (item.getItemId() == android.R.id.home)
		{

			onUpNavigation();

			handled = true;
		}
		else
		{
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume()
	{

	    super.onResume();
        // Crash registration runs on every resume, followed by a non-forced data load.
        checkForCrashes();
        loadData(false);
    }

	/**
	 * When a contract is picked, stores its id and msisdn in the account manager so later cache
	 * lookups and requests use it. It then calls onSelectedContractChanged, which by default
	 * reloads data.
	 */
	private class ContractSelectionListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id)
		{

			// Retrieve the currently selected item
			ContractInfo item = (ContractInfo) parent.getAdapter().getItem(pos);

			// Store it's ID for use throughout the app (i.e. when loading data
			// from the cache or making requests to the server)
			SimpleAccountManager.getInstance().setSelectedContract(item.getId(),
					item.getMsisdn());

			// Reload data
			onSelectedContractChanged(item);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{

			// Do nothing.
		}
	}

	/**
	 * Shared listener instance that subclasses attach to their contract selectors.
	 */
	final AdapterView.OnItemSelectedListener selectedListener = new ContractSelectionListener();

	public void onSelectedContractChanged(ContractInfo selectedContract)
	{

		loadData(false);
	}

	@Override
	protected void onStop()
	{

		// Cancels the registered request before the superclass stop, whenever the screen stops.
		cancelCancelableRequestAdapter();
		super.onStop();
	}

	/**
	 * Subclasses must define up navigation, reload, view clearing and view lookup; this class
	 * itself only calls onUpNavigation.
	 */
	public abstract void onUpNavigation();

	public abstract void forceReload();

	protected abstract void clearViews();

	protected abstract void findViewIds();

	public void showLoginRequiredOverlay()
	{

		createScreenOverlay();
		loginRequiredOverlayDialog.setVisibility(View.VISIBLE);
	}

	public void showNotAllowedOverlay()
	{

		createScreenOverlay();
		notAllowedOverlayDialog.setVisibility(View.VISIBLE);
	}

	public void showProgressOverlay()
	{

		showProgressOverlay(R.string.progress_overlay_default_title,
				R.string.progress_overlay_default_content);
	}

	public void showProgressOverlay(int titleStringResourceId,
			int contentStringResourceId)
	{

		showProgressOverlay(getString(titleStringResourceId),
				getString(contentStringResourceId));
	}

	public void showProgressOverlay(String title, String content)
	{

		// Only the first request shows the overlay, later ones just count
		if (progressOverlayRefCount++ == 0)
		{

			createScreenOverlay();
			progressOverlayDialog.setVisibility(View.VISIBLE);
			progressOverlayTitle.setText(title);
			progressOverlayTitle.setTypeface(Typeface.DEFAULT_BOLD);
			progressOverlayContent.setText(content);
		}

		MdLog.d(getClass().getSimpleName(), "progressOverlayRefCount increased to "
				+ progressOverlayRefCount);
	}

	public void showPdf(File file)
	{

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Asks any installed app to view the file as PDF. If none exists, opens an OK/cancel
		// dialog with RC_DIALOG_GO_TO_MARKET, and onActivityResult handles the answer.
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		try
		{

			startActivity(intent);
		}
		catch (ActivityNotFoundException exception)
		{

			Intent diagIntent = new Intent(this, DialogActivity.class);
			diagIntent.putExtra(
					"com.s2m.md.meinmd.ui.activities.DialogActivity.iconDrawableResourceId",
					android.R.drawable.ic_dialog_alert);
			diagIntent.putExtra(
					"com.s2m.md.meinmd.ui.activities.DialogActivity.title",
					getString(R.string.dialog_load_acrobat_reader_from_market_title));
			diagIntent
					.putExtra(
							"com.s2m.md.meinmd.ui.activities.DialogActivity.content",
							getString(R.string.dialog_load_acrobat_reader_from_market_content));
			diagIntent.putExtra(
					"com.s2m.md.meinmd.ui.activities.DialogActivity.confirmationMode",
					DialogActivity.ConfirmationMode.OK_CANCEL.id);
			startActivityForResult(diagIntent, RC_DIALOG_GO_TO_MARKET);
		}

	}
    /**
     * Thin wrappers that pass screen-tracking calls on to the application class.
     */
    protected String getLastScreenName(){
        return CustomerServiceApp.getLastScreenName();
    }

    protected void trackEvent(String action, String label){
        CustomerServiceApp.trackEvent(action, label);
    }

    protected void trackView(String viewName){
        CustomerServiceApp.trackView(viewName);
    }

	/**
	 * Shows progress, unsubscribes from push and sends the logout request. Only onCleanup acts, so
	 * success and error follow the same path.
	 */
	private void userLogout()
	{

		showProgressOverlay();
		PushalotService.unsubscribeForPush(this);

		CancelableRequestAdapter<String> callbackHandler = new CancelableRequestAdapter<String>(
				this)
		{

			@Override
			public void onCleanup()
			{

				// Return to the dashboard regardless of the logout result
				Intent dashboard = new Intent(BaseMapActivity.this.getApplicationContext(),
						TopLevelNavigationActivity.class);
				dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// With false, this starts the top-level navigation screen and finishes this
				// activity before the dashboard intent below is started.
				BaseMapActivity.this.onLoginStateChanged(false);
				// Clears the selected contract so no later request uses the old account's
				// contract.
				SimpleAccountManager.getInstance().setSelectedContract(null, null);
				BaseMapActivity.this.startActivity(dashboard);
				// Balances the showProgressOverlay at the start of userLogout so the count returns
				// to its earlier value.
				BaseMapActivity.this.hideProgressOverlay();
			}

			@Override
			public void onError(Throwable t)
			{
			}

			@Override
			public void onSuccess(String object)
			{
			}
		};
		Api.callLogout(this, callbackHandler.getRequestListener());
	}
}
