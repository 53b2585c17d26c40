/*
 * Hosts a single CashGoodieFragment and hands it the launching intent's extras unchanged as its
 * arguments, so callers pass the goodie data under the keys declared here. A reload refreshes the
 * activity's own data first and then the current fragment's. Up navigation simply closes the
 * screen.
 */
package com.s2m.md.meinmd.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.s2m.md.meinmd.ui.fragments.BaseFragment;
import com.s2m.md.meinmd.ui.fragments.CashGoodieFragment;

import de.md.meinmd.R;

public class CashGoodieActivity extends BaseActivity
{
    public static final String ARGUMENT_KEY_GOODIE_TYPE = "com.s2m.md.meinmd.ui.activities.CashGoodieActivity.type";
    public static final String ARGUMENT_KEY_GOODIE_CODE = "com.s2m.md.meinmd.ui.activities.CashGoodieActivity.code";
    public static final String ARGUMENT_KEY_GOODIE_UID = "com.s2m.md.meinmd.ui.activities.CashGoodieActivity.uid";
    public static final String ARGUMENT_KEY_GOODIE_FETCHTEXT = "com.s2m.md.meinmd.ui.activities.CashGoodieActivity.fetchtext";
    public static final String ARGUMENT_KEY_GOODIE_FETCHTITLE = "com.s2m.md.meinmd.ui.activities.CashGoodieActivity.fetchtitle";

    @Override
    protected void clearViews()
    {
    }

    @Override
    protected void findViewIds()
    {
    }

    /**
     * Refreshes the activity first and then the current fragment; the isAdded check skips a
     * fragment that is not attached, which could not load data.
     */
    @Override
    public void forceReload()
    {
        loadData(true);
        final BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null)
        {
            if (currentFragment.isAdded())
            {
                currentFragment.loadData(true);
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_goodie_activity);
        findViewIds();
        setFragment();
        setActionBarBackText(R.string.txt_goodies_list_item_apply);
    }

    @Override
    public void onUpNavigation()
    {
        finish();
    }

    @Override
    protected void onReauthorization()
    {
    }
    
    /**
     * Android returns null extras when the intent carries none, in which case the fragment
     * receives null arguments.
     */
    private void setFragment()
    {
        final CashGoodieFragment fragment = new CashGoodieFragment();
        final Intent intent = getIntent();
        final Bundle args = intent.getExtras();
        fragment.setArguments(args);
        setCurrentFragment(R.id.cash_goodie_activity_fragment_container, fragment);
    }
    
}
