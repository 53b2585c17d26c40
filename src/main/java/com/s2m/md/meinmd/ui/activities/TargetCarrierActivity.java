/*
 * Hosts a TargetCarrierFragment built from this activity's Intent extras, under a back-text action
 * bar. Both back and up navigation hide the soft keyboard for the fragment container and then
 * finish the activity outright, without popping any fragment state.
 */
package com.s2m.md.meinmd.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.s2m.md.meinmd.ui.fragments.TargetCarrierFragment;
import com.s2m.md.meinmd.util.AndroidUtil;

import de.md.meinmd.R;

public class TargetCarrierActivity extends BaseActivity {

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
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.target_carrier_activity);

        findViewIds();
        setFragment();
        setActionBarBackText(R.string.txt_contact_fragment_target_carrier);
    }


    @Override
    protected void onReauthorization() {
    }

    @Override
    public void onUpNavigation() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finishing, so it does not stay open over the previous
        // screen.
        AndroidUtil.hideKeyboard(this, findViewById(R.id.target_carrier_activity_fragment_container)); 
        finish();
    }
    
    private void setFragment() {
        TargetCarrierFragment fragment = new TargetCarrierFragment();

        Intent intent = getIntent();
        Bundle arguments = intent.getExtras();

        fragment.setArguments(arguments);

        setCurrentFragment(R.id.target_carrier_activity_fragment_container, fragment);
    }

}
