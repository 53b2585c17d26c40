/*
 * Shows a dialog-style screen and returns RESULT_OK or RESULT_CANCELED to the caller when a button
 * is pressed. The icon, title, HTML content and button set all come from intent extras. onCreate
 * inflates the layout, caches the views in findViewIds and only then runs handleIntent, which
 * checks the extras and fills the views; a missing title, content or valid confirmation mode
 * closes the activity at once. onStart applies fonts and reports the tracking view, and the
 * positive button reports the tracking event, each only when that extra was supplied. An optional
 * collapsible panel loads a bundled HTML page and opens or closes when its indicator or title is
 * tapped.
 */
package com.s2m.md.meinmd.ui.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

public class DialogActivity
    extends BaseActivity
    implements View.OnClickListener {

  /**
   * Intent extra keys read by handleIntent; callers put their values under these names when
   * starting this activity.
   */
  public static final String    ARGUMENT_KEY_ICON_DRAWABLE_RESOURCE_ID =
      "com.s2m.md.meinmd.ui.activities.DialogActivity.iconDrawableResourceId";

  public static final String    ARGUMENT_KEY_TITLE =
      "com.s2m.md.meinmd.ui.activities.DialogActivity.title";

  public static final String    ARGUMENT_KEY_CONTENT =
      "com.s2m.md.meinmd.ui.activities.DialogActivity.content";

  /**
   * Expects the int id of a ConfirmationMode, not the enum itself; an absent or unknown id maps to
   * INVALID, which ends the activity.
   */
  public static final String    ARGUMENT_KEY_CONFIRMATION_MODE =
      "com.s2m.md.meinmd.ui.activities.DialogActivity.confirmationMode";

  public static final String    ARGUMENT_KEY_TRACKING_EVENT =
    "com.s2m.md.meinmd.ui.activities.DialogActivity.trackingEvent";

  public static final String    ARGUMENT_KEY_TRACKING_VIEW =
    "com.s2m.md.meinmd.ui.activities.DialogActivity.trackingView";

  public static final String    ARGUMENT_KEY_SHOW_REVOCATION_DISCLAIMER =
      "com.s2m.md.meindmd.ui.activities.DialogActivity.showRevocationDisclaimer";

  public static final String    ARGUMENT_KEY_RESULT =
      "com.s2m.md.meinmd.ui.activities.DialogActivity.result";

  /**
   * Default for the icon extra; when it is returned, the whole icon layout is hidden instead of an
   * image being set.
   */
  public static final int       ARGUMENT_NO_ICON = -1;

  private ImageView   drawableIcon;

  private TextView    title;

  private TextView    content;

  private Button      resultPositive;

  private Button      resultNegative;

  private ImageView   revocationDisclaimerIndicator;

  /**
   * Expanded state of the collapsible panel; it starts false, so the first toggle opens the
   * content.
   */
  private boolean     revocationDisclaimerStatus;

  private TextView    revocationDisclaimerTitle;

  private WebView     revocationDisclaimerContent;

  /**
   * Stored from the intent for later use in onStart and onClick; null means that tracking call is
   * skipped.
   */
  private String      trackingEvent;

  private String      trackingView;

  @Override
  protected void clearViews() {
  }

  @Override
  protected void findViewIds() {
    // Must run after setContentView, because findViewById only searches the inflated layout;
    // handleIntent and onStart rely on these fields.
    this.drawableIcon = (ImageView) findViewById(R.id.dialog_activity_icon);
    this.title = (TextView) findViewById(R.id.dialog_activity_title);
    this.content = (TextView) findViewById(R.id.dialog_activity_content);
    this.resultPositive = (Button) findViewById(R.id.dialog_activity_result_positive);
    this.resultNegative = (Button) findViewById(R.id.dialog_activity_result_negative);
    this.revocationDisclaimerIndicator =
        (ImageView) findViewById(R.id.dialog_activity_revocation_disclaimer_indicator);
    this.revocationDisclaimerTitle =
        (TextView) findViewById(R.id.dialog_activity_revocation_disclaimer_title);
    this.revocationDisclaimerContent =
        (WebView) findViewById(R.id.dialog_activity_revocation_disclaimer_content);
  }

  private void handleIntent() {
    Intent activityIntent = getIntent();
    if (activityIntent == null) {
      reportInsufficientArguments();

    } else {
      // The icon is optional, so its default value is not treated as an error below.
      int iconDrawableResourceId =
          activityIntent.getIntExtra(ARGUMENT_KEY_ICON_DRAWABLE_RESOURCE_ID, ARGUMENT_NO_ICON);
      String title = activityIntent.getStringExtra(ARGUMENT_KEY_TITLE);
      String content = activityIntent.getStringExtra(ARGUMENT_KEY_CONTENT);
      this.trackingEvent = activityIntent.getStringExtra(ARGUMENT_KEY_TRACKING_EVENT);
      this.trackingView = activityIntent.getStringExtra(ARGUMENT_KEY_TRACKING_VIEW);
      // For example, an extra of 2 gives OK_CANCEL; a missing extra falls back to INVALID's id 0,
      // and fromId(0) returns INVALID, which fails the check below.
      ConfirmationMode confirmationMode =
          ConfirmationMode.fromId(activityIntent.getIntExtra(ARGUMENT_KEY_CONFIRMATION_MODE,
              ConfirmationMode.INVALID.id));
      // Any missing required value finishes the activity without calling setResult, so the caller
      // receives RESULT_CANCELED.
      if (title == null || content == null || confirmationMode == ConfirmationMode.INVALID) {
        reportInsufficientArguments();

      } else {
        if (iconDrawableResourceId == ARGUMENT_NO_ICON) {
          // Hides the layout that holds the icon rather than only the image, so no empty space
          // remains.
          findViewById(R.id.dialog_activity_icon_layout).setVisibility(View.GONE);

        } else {
          this.drawableIcon.setImageResource(iconDrawableResourceId);
        }
        this.title.setText(title);
        this.title.setTypeface(Typeface.DEFAULT_BOLD);

        Log.d("examplecarrier", content);

        // The content extra is parsed as HTML, so its tags are rendered as formatting rather than
        // shown as text.
        this.content.setText(Html.fromHtml(content));
        // OK shows a single button; the other two modes show both buttons with different labels.
        // The default branch is never reached, because INVALID has already finished the activity.
        switch (confirmationMode) {
          case OK:
            this.resultPositive.setText(R.string.txt_dialog_activity_ok);
            this.resultPositive.setOnClickListener(this);
            this.resultNegative.setVisibility(View.GONE);
            break;

          case OK_CANCEL:
            this.resultPositive.setText(R.string.txt_dialog_activity_ok);
            this.resultNegative.setText(R.string.txt_dialog_activity_cancel);
            this.resultPositive.setOnClickListener(this);
            this.resultNegative.setOnClickListener(this);
            break;

          case YES_NO:
            this.resultPositive.setText(R.string.txt_dialog_activity_yes);
            this.resultNegative.setText(R.string.txt_dialog_activity_no);
            this.resultPositive.setOnClickListener(this);
            this.resultNegative.setOnClickListener(this);
            break;

          default:
            break;
        }

        // The panel stays hidden unless the extra is explicitly true, and its click listeners are
        // only attached when it is shown.
        if (activityIntent.getBooleanExtra(ARGUMENT_KEY_SHOW_REVOCATION_DISCLAIMER, false)) {
          findViewById(R.id.dialog_activity_revocation_disclaimer_panel).setVisibility(
              View.VISIBLE);
          this.revocationDisclaimerIndicator.setOnClickListener(this);
          this.revocationDisclaimerTitle.setOnClickListener(this);
          // Loads the page from the app's assets folder and gives the web view the app's
          // background colour.
          this.revocationDisclaimerContent.loadUrl("file:///android_asset/widerrufsbelehrung.html");
          this.revocationDisclaimerContent.setBackgroundColor(getResources().getColor(
              R.color.app_background));

        } else {
          findViewById(R.id.dialog_activity_revocation_disclaimer_panel).setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  public void forceReload() {
  }

  @Override
  public void onClick(View view) {
    // onClick tells the views apart by identity: positive closes with RESULT_OK after the optional
    // tracking event, negative closes with RESULT_CANCELED and no tracking, and the indicator and
    // title both toggle the panel.
    if (view == this.resultPositive) {
      if (this.trackingEvent != null) {
        trackEvent(this.trackingEvent, null);
      }

      setResult(Activity.RESULT_OK);
      finish();

    } else if (view == this.resultNegative) {
      setResult(Activity.RESULT_CANCELED);
      finish();

    } else if (view == this.revocationDisclaimerIndicator) {
      toggleRevocationDisclaimerStatus();

    } else if (view == this.revocationDisclaimerTitle) {
      toggleRevocationDisclaimerStatus();
    }
  }

  @SuppressWarnings("deprecation")
  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //Enable the ActionBar customization
    final ActionBar actionBar = getActionBar();
    // setActionBarTitle installs a custom title view; the next line re-enables the standard title
    // display afterwards.
    setActionBarTitle(getString(R.string.txt_renew_contract));
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setLogo(R.drawable.ic_actionbar_blade);
    // Order matters: setContentView must come before findViewIds, and findViewIds before
    // handleIntent, which writes into the cached views.
    setContentView(R.layout.dialog_activity);
    findViewIds();
    handleIntent();
  }

 @Override
 protected void setActionBarTitle(CharSequence title) {
     // Replaces the action bar title with an inflated custom layout whose text uses the regular
     // Roboto face; a null title keeps the layout's own text. The custom view is stretched to fill
     // the action bar.
     ActionBar actionBar = getActionBar();
     actionBar.setDisplayShowCustomEnabled(true);
     actionBar.setDisplayShowTitleEnabled(false);
     LayoutInflater inflater = (LayoutInflater) this
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     View customNav = inflater.inflate(R.layout.ab_custome_title, null);
     TextView mtvActionBarTitle = (TextView) customNav.findViewById(R.id.title);
     if (title != null) {
       mtvActionBarTitle.setText(title);
     }
     mtvActionBarTitle.setTypeface(FontLoader.loadTypeface(this, R.raw.roboto_regular));
     actionBar.setCustomView(customNav, new ActionBar.LayoutParams(
          ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
  }

  @Override
  protected void onReauthorization() {
  }

  @SuppressLint("NewApi")
  @Override
  public void onStart() {
    super.onStart();

    //apply fonts
    Typeface tfRoboReg = FontLoader.loadTypeface(this, R.raw.roboto_regular);
    Typeface tfHeadline = FontLoader.loadTypeface(this, R.raw.headline);
    FontHelper.applyTypefaceRecursive(findViewById(R.id.dialog_activity_icon_layout), tfRoboReg);
    this.title.setTypeface(tfHeadline);

    // Called on every start, so returning to this screen reports the view again.
    if (this.trackingView != null) {
      trackView(this.trackingView);
    }
  }

  @Override
  public void onUpNavigation() {
  }

  private void reportInsufficientArguments() {
    // Logs and closes without setting a result.
    Log.d(DialogActivity.class.getSimpleName(), "Missing intent or arguments");
    finish();
  }

  private void toggleRevocationDisclaimerStatus() {
    // Flips the flag and matches the arrow to it; for example, from false the first call sets
    // true, shows the down arrow and makes the content visible.
    this.revocationDisclaimerStatus = !this.revocationDisclaimerStatus;
    if (this.revocationDisclaimerStatus) {
      this.revocationDisclaimerIndicator.setImageResource(R.drawable.ic_arrow_down);
      this.revocationDisclaimerContent.setVisibility(View.VISIBLE);

    } else {
      this.revocationDisclaimerIndicator.setImageResource(R.drawable.ic_arrow_right);
      this.revocationDisclaimerContent.setVisibility(View.GONE);
    }
  }

  /**
   * Button sets for the dialog; callers pass the id field through ARGUMENT_KEY_CONFIRMATION_MODE.
   */
  public enum ConfirmationMode {

    INVALID(0),

    OK(1),

    OK_CANCEL(2),

    YES_NO(3);

    public final int    id;

    ConfirmationMode(int id) {
      this.id = id;
    }

    /**
     * Linear search in which the first match wins; an unknown id such as 5 returns INVALID rather
     * than null.
     */
    public static ConfirmationMode fromId(int id) {
      ConfirmationMode result = INVALID;
      ConfirmationMode[] values = ConfirmationMode.values();
      int size = values.length;
      for (int counter = 0; counter < size; counter++) {
        if (values[counter].id == id) {
          result = values[counter];
          break;
        }
      }

      return result;
    }
  }
}
