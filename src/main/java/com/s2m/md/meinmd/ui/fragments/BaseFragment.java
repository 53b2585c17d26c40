package com.s2m.md.meinmd.ui.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.api.CancelableRequestAdapterHolder;
import com.s2m.md.meinmd.dao.ContractInfo;
import com.s2m.md.meinmd.ui.LoginEventListener;
import com.s2m.md.meinmd.ui.activities.BaseActivity;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.MdLog;

import de.md.meinmd.R;

/**
 * Base class for all fragments.
 * 
 * 
 */
public abstract class BaseFragment extends Fragment implements LoginEventListener,
		BaseActivity.UiVisibilityChangeListener, CancelableRequestAdapterHolder {
	
	protected BaseActivity activity;
	
	protected CustomerServiceApp application;
	
	/**
	 * Derived fragments must call setContentView with their root view because
	 * it is wrapped into the screen overlay layout.
	 */
	private View contentView = null;

	private View loginRequiredOverlayDialog;
	
	private Button notAllowedOverlayBack;

	private View notAllowedOverlayDialog;
	
	private TextView progressOverlayContent;
	
	private FrameLayout progressOverlayDialog;
	
	/**
	 * Number of showProgressOverlay calls not yet matched by hideProgressOverlay. The overlay
	 * stays visible while this is above 0.
	 */
	private int progressOverlayRefCount = 0;
	
	private ProgressBar progressOverlaySpinner;

	private TextView progressOverlayTitle;

	private FrameLayout screenOverlay;

	/**
	 * Last computed visibility. updateVisibility compares against it, so loadData(false) runs once
	 * per change from hidden to visible, not on every lifecycle callback.
	 */
	private boolean visible = false;

	private Button loginRequiredOverlayLogin;

	private CancelableRequestAdapter<?> cancelableRequestAdapter;

	@Override
	public void cancelCancelableRequestAdapter() {
		if (cancelableRequestAdapter != null) {
			cancelableRequestAdapter.cancel();
		}
	}

	/**
	 * Abstract method that will clear any content view elements that are
	 * constructed during loadData() method.
	 */
	protected abstract void clearViews();

	@Override
	public void newCancelableRequestAdapter(final CancelableRequestAdapter<?> cancelableRequestAdapter) {
		this.cancelableRequestAdapter = cancelableRequestAdapter;
	}

	/**
	 * Creates a specific view for list view with custom message and background color.
	 * @param message - Should be a resource e.g. R.string.txt_dummy
	 * @param backgroundColor - Should be a resource e.g. R.color.fragment_background
	 */
	protected View createListEmptyView(final int message, final int backgroundColor) {
		// LayoutInflater.from needs the activity, so this works only after onAttach. Both the
		// color and the message are resource ids, not values.
		View customView = LayoutInflater.from(activity).inflate(R.layout.list_empty, null, false);
		customView.findViewById(R.id.list_empty_container).setBackgroundColor(getResources().getColor(backgroundColor));
		customView.findViewById(R.id.list_empty_message).setBackgroundColor(getResources().getColor(backgroundColor));
		((TextView) customView.findViewById(R.id.list_empty_message)).setText(message);
		return customView;
	}
	
	protected View createListEmptyViewCenter(int message, int backgroundColor) {
		View customView = LayoutInflater.from(activity).inflate(R.layout.list_empty_center, null, false);
		customView.findViewById(R.id.list_empty_container).setBackgroundColor(getResources().getColor(backgroundColor));
		customView.findViewById(R.id.list_empty_message).setBackgroundColor(getResources().getColor(backgroundColor));
		((TextView) customView.findViewById(R.id.list_empty_message)).setText(message);
		
		// The typeface is loaded again on every call.
		Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
		((TextView) customView.findViewById(R.id.list_empty_message)).setTypeface(tfRoboReg);
		
		return customView;
	}

	/**
	 * The overlay is inflated once and reused. All dialogs start GONE, so showing one never
	 * reveals the others.
	 */
	private void createScreenOverlay() {
		if (screenOverlay == null) {
			screenOverlay = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.screen_overlay, null, false);
			screenOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			loginRequiredOverlayDialog = screenOverlay
					.findViewById(R.id.screen_overlay_login_required_dialog);
			loginRequiredOverlayDialog.setVisibility(View.GONE);

			loginRequiredOverlayLogin = (Button) loginRequiredOverlayDialog
					.findViewById(R.id.screen_overlay_login_required_dialog_login);
			loginRequiredOverlayLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// The listener only reacts to this particular button.
					if (v == loginRequiredOverlayLogin) {
						trackEvent("OverlayLogin", null);
						// The overlay is hidden before the login activity is started.
						hideLoginRequiredOverlay();
						activity.callLoginActivity(false);
					}
				}

			});

			notAllowedOverlayDialog = screenOverlay.findViewById(R.id.screen_overlay_not_allowed_dialog);
			notAllowedOverlayDialog.setVisibility(View.GONE);
			
			notAllowedOverlayBack = (Button) notAllowedOverlayDialog
					.findViewById(R.id.screen_overlay_not_allowed_dialog_login);
			notAllowedOverlayBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					if (v == notAllowedOverlayBack) {
						activity.onBackPressed();
					}
				}

			});

			progressOverlayDialog = (FrameLayout) screenOverlay.findViewById(R.id.screen_overlay_progress_dialog);
			progressOverlayDialog.setVisibility(View.GONE);

			progressOverlaySpinner = (ProgressBar) screenOverlay
					.findViewById(R.id.screen_overlay_progress_dialog_spinner);
			progressOverlaySpinner.setMax(100);
			progressOverlaySpinner.setProgress(0);

			progressOverlayTitle = (TextView) screenOverlay.findViewById(R.id.screen_overlay_progress_dialog_title);

			progressOverlayContent = (TextView) screenOverlay
					.findViewById(R.id.screen_overlay_progress_dialog_content);

		}
	}

	/**
	 * Abstract method that will fill the view elements. This method will have
	 * to be overriden to find the elements of the derived fragment.
	 */
	protected abstract void findViewIds();

	/**
	 * 
	 * Finds the view with the given resource ID inside the content view.
	 * 
	 * @param resid
	 *            the ID of the view to find
	 */
	protected View findViewById(final int resid) {
		// Before setContentView has been called, contentView is null and this throws.
		return contentView.findViewById(resid);
	}

	/**
	 * Gets the content view wrapped into the screen overlay.
	 */
	protected View getContentView() {
		return contentView;
	}

	/**
	 * Hides the login required overlay.
	 */
	public void hideLoginRequiredOverlay() {
		if (loginRequiredOverlayDialog != null) {
			loginRequiredOverlayDialog.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the not allowed overlay.
	 */
	public void hideNotAllowedOverlay() {
		if (notAllowedOverlayDialog != null) {
			notAllowedOverlayDialog.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the progress overlay.
	 */
	public void hideProgressOverlay() {
		// Extra hide calls are ignored, so the count never goes below 0. For example, show, show,
		// hide leaves the count at 1 and the overlay visible; the next hide brings it to 0 and
		// hides it.
		if (progressOverlayRefCount > 0 && --progressOverlayRefCount == 0) {
			progressOverlayDialog.setVisibility(View.GONE);
		}
		MdLog.d(getClass().getSimpleName(), "progressOverlayRefCount decreased to " + progressOverlayRefCount);
	}
	
	public void log(String message) {
		MdLog.d(getClass().getSimpleName(), message);
	}

	/**
	 * Abstract method that will load data to the screen.
	 */
	public abstract void loadData(boolean enforceServerRequest);
	
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, otherwise this cast throws.
		this.activity = (BaseActivity) activity;
		application = (CustomerServiceApp) activity.getApplication();
		// Paired with the removal in onDetach, so the activity drops this fragment as a listener
		// when it detaches.
		this.activity.addUiVisibilityChangeListener(this);
	}
	
	@Override
	public void onDetach() {
		activity.removeUiVisibilityChangeListener(this);
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// Only the most recently registered adapter is cancelled, since
		// newCancelableRequestAdapter replaces the reference without cancelling the previous one.
		cancelCancelableRequestAdapter();
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		super.onHiddenChanged(hidden);
		updateVisibility();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateVisibility();
	}

	@Override
	public void onPause() {
		super.onPause();
		updateVisibility();
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		updateVisibility();
	}

	@Override
	public void activityUiVisibilityChanged(final boolean visibility) {
		// Re-evaluate the visibility later on the main thread.
		new Handler(activity.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				updateVisibility();
			}

		});

	}
	
	void onBecomeVisible() {
    	loadData(false);
    }
	
	private void updateVisibility() {
		// All three must hold: the user visible hint, the fragment's own visibility and the
		// hosting activity's UI visibility.
		boolean visibleNow = getUserVisibleHint() && isVisible() && activity.isUiVisible();
		if (visible != visibleNow) {
			visible = visibleNow;
			// Becoming hidden only records the state; nothing is cancelled or cleared here.
			if (visibleNow) onBecomeVisible();
		}
	}
	
	@Override
	public void onLoginStateChanged(final boolean loggedIn) {
		final BaseActivity activity = (BaseActivity) getActivity();
		// Pending requests are cancelled on every login state change, in either direction. Only a
		// logout opens the login screen.
		cancelCancelableRequestAdapter();
		if (!loggedIn) activity.callLoginActivity(false);
	}

	public void onSelectedContractChanged(final ContractInfo newSelectedContractInfo) {
		loadData(false);
	}

	@Override
	public void onStop() {
		// The same cancel as in onDestroy; calling it twice on one adapter goes through the same
		// null check.
		cancelCancelableRequestAdapter();
		super.onStop();
	}

	protected String getLastScreenName() {
		return CustomerServiceApp.getLastScreenName();
	}

	protected void trackEvent(final String event, final String eventParameter) {
		CustomerServiceApp.trackEvent(event, eventParameter);
	}

	protected void trackView(final String screenName) {
		CustomerServiceApp.trackView(screenName);
	}

	/**
	 * 
	 * To support the progress overlay the derived fragment must call the
	 * setContentView() with their root view, which gets wrapped into the
	 * screen overlay.
	 * 
	 * @param contentView
	 *            The derived root view.
	 */
	protected void setContentView(final View contentView) {
		createScreenOverlay();
		// If index 0 does not hold the progress dialog, it holds content from an earlier call.
		// That content is removed, and the overlay is taken out of its old parent, if it is still
		// attached, so it can be attached again.
		if (screenOverlay.getChildAt(0) != progressOverlayDialog) {
			screenOverlay.removeViewAt(0);
			if (screenOverlay.getParent() != null) ((ViewGroup) screenOverlay.getParent()).removeView(screenOverlay);
		}
		// Content goes at index 0 because a FrameLayout draws children in order, which keeps the
		// overlay dialogs drawn above it.
		screenOverlay.addView(contentView, 0);
		// contentView becomes the wrapper, so findViewById also reaches the overlay dialogs.
		this.contentView = screenOverlay;
	}

	/**
	 * Finishes the hosting activity instead of showing the login required overlay.
	 */
	public void showLoginRequiredOverlay() {
		getActivity().finish();
	}
	
	/**
	 * Shows the blocking not allowed overlay.
	 */
	public void showNotAllowedOverlay() {
		createScreenOverlay();
		notAllowedOverlayDialog.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the progress overlay.
	 */
	public void showProgressOverlay() {
		showProgressOverlay(R.string.progress_overlay_default_title,
				R.string.progress_overlay_default_content);
	}

	/**
	 * Shows the progress overlay.
	 * @param titleMessageResourceId - R.string.txt_dummy
	 * @param contentMessageResourceId - R.string.txt_dummy
	 */
	public void showProgressOverlay(final int titleMessageResourceId, final int contentMessageResourceId) {
		// When detached from the activity, the strings are resolved through the application.
		if (getActivity() == null) {
			showProgressOverlay(CustomerServiceApp.getInstance().getString(titleMessageResourceId),
					CustomerServiceApp.getInstance().getString(contentMessageResourceId));
		}
		else {
			showProgressOverlay(getActivity().getString(titleMessageResourceId),
					getActivity().getString(contentMessageResourceId));
		}
	}

	/**
	 * Shows the progress overlay.
	 * @param titleMessage
	 * @param contentMessage
	 */
	public void showProgressOverlay(final String titleMessage, final String contentMessage) {
		// Only the first of several nested show calls inflates the overlay and sets the texts.
		// While the count is above 0, later titles and messages are ignored.
		if (progressOverlayRefCount++ == 0) {
			createScreenOverlay();
			progressOverlayDialog.setVisibility(View.VISIBLE);

			progressOverlayTitle.setText(titleMessage);
			progressOverlayTitle.setTypeface(Typeface.DEFAULT_BOLD);

			progressOverlayContent.setText(contentMessage);
		}
		MdLog.d(getClass().getSimpleName(), "progressOverlayRefCount increased to " + progressOverlayRefCount);
	}
	
	// Permissions are always treated as granted.
	public boolean checkPermissions(String... permissions) {
		return true;
	}
}
