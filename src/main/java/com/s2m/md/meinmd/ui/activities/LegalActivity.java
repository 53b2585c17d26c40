/*
 * Hosts a LegalFragment and hands it the activity's own intent extras, unchanged, as its
 * arguments. A String setTitle routes titles to the custom action bar title.
 */
package com.s2m.md.meinmd.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.s2m.md.meinmd.ui.fragments.BaseFragment;
import com.s2m.md.meinmd.ui.fragments.LegalFragment;

import de.md.meinmd.R;

public class LegalActivity
    extends BaseActivity {

  @Override
  protected void clearViews() {
  }

  @Override
  protected void findViewIds() {
  }

  @Override
  public void forceReload() {
    // Reloads the activity's data, then the current fragment's, but only if that fragment is
    // attached.
    loadData(true);
    BaseFragment currentFragment = getCurrentFragment();
    if ((currentFragment != null) && currentFragment.isAdded()) {
      currentFragment.loadData(true);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.legal_activity);
    findViewIds();
    setFragment();
    setActionBarBackText(R.string.txt_data_security);
  }

  @Override
  protected void onReauthorization() {

  }

  @Override
  public void onUpNavigation() {
    finish();
  }

  private void setFragment() {
    LegalFragment fragment = new LegalFragment();
    Intent intent = getIntent();
    // getExtras returns null when the intent carries no extras, and in that case the fragment
    // receives null arguments.
    Bundle extras = intent.getExtras();
    fragment.setArguments(extras);
    setCurrentFragment(R.id.legal_activity_fragment_container, fragment);
  }

  /**
   * Overloads Activity.setTitle for String arguments, so those calls go to the custom action bar
   * title instead of the window title.
   */
  public void setTitle(String string) {
    this.setActionBarTitle(string);
  }
}
