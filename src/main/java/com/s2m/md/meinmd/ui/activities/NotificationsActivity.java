/*
 * Shows a switch for push notifications, initialised from whether a push subscription exists. Each
 * toggle loads the user session from CustomerCache in the background with the activity as
 * listener; on success the selected contract id and the customer's invoice definition id are used
 * to subscribe or unsubscribe, depending on the switch state at that moment. Load errors are shown
 * as a crouton message.
 */
package com.s2m.md.meinmd.ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.CustomerCache;
import com.s2m.md.meinmd.cache.RequestListener;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.gcm.PushalotService;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

/**
 * The Class NotificationsActivity.
 */
public class NotificationsActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, RequestListener<UserSession> {

    private TextView mHeading;
    private TextView mDescription;
    private TextView mSwitchText;
    private Switch mSwitch;
    private View mRootLayout;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.notifications_activity);

        findViewIds();
        mRootLayout = findViewById(R.id.rootLayout);
        mHeading = (TextView) findViewById(R.id.notifications_heading);
        mDescription = (TextView) findViewById(R.id.notifications_description);
        mSwitch = (Switch) findViewById(R.id.notifications_switch);
        mSwitchText = (TextView) findViewById(R.id.notifications_switch_text);
        mHeading.setText(R.string.txt_notifictions_header);
        mDescription.setText(R.string.txt_notification_description);
        mSwitchText.setText(R.string.switch_notifications_text);
        // The initial state is set before the listener is attached, so opening the screen sends no
        // subscribe or unsubscribe request.
        mSwitch.setChecked(PushalotService.hasSubscription());

        mSwitch.setOnCheckedChangeListener(this);

        final Typeface tfHeadline = FontLoader.loadTypeface(this, R.raw.headline);
        final Typeface tfRoboReg = FontLoader.loadTypeface(this, R.raw.roboto_regular);
        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);
        mHeading.setTypeface(tfHeadline);
        // Both the switch's on/off labels and its own text use the headline font, overriding the
        // regular font applied to the tree above.
        mSwitch.setSwitchTypeface(tfHeadline);
        mSwitch.setTypeface(tfHeadline);
        setActionBarBackText(R.string.txt_notifications);
    }


    @Override
    protected void clearViews() {

    }

    @Override
    protected void findViewIds() {

    }

    @Override
    public void forceReload() {

    }

    @Override
    protected void onReauthorization() {

    }

    @Override
    public void onUpNavigation() {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The isChecked argument is not used; onSuccess reads the switch again once the session
        // has loaded.
        CustomerCache customerCache = new CustomerCache();
        customerCache.getObjectInBackground(this, this);
    }

    @Override
    public void onSuccess(UserSession object) {
        String contractNo = SimpleAccountManager.getInstance().getSelectedContractId();
        // With no selected contract id (null or empty) nothing is subscribed or unsubscribed.
        if (!TextUtils.isEmpty(contractNo)){
            if (mSwitch.isChecked()) {
                PushalotService.subscribeForPush(contractNo, object.getCustomer().getInvoiceDefId());
            } else {
                PushalotService.unsubscribeForPush(contractNo, object.getCustomer().getInvoiceDefId());
            }
    }
    }

    @Override
    public void onError(Throwable error) {
        ErrorHelper.reportErrorInCrouton(this, error.getMessage());
    }

}
