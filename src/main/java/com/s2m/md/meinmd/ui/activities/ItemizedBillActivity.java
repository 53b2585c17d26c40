/*
 * Reads a mode, an archive number and an MSISDN from the intent and forwards them, under the same
 * keys, as arguments to a new ItemizedBillFragment placed in its container. onCreate runs
 * handleIntent before configureViews, because configureViews reads the fields that handleIntent
 * fills. forceReload reloads the activity's data first and then the current fragment's, if it is
 * attached.
 */
package com.s2m.md.meinmd.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.s2m.md.meinmd.ui.fragments.BaseFragment;
import com.s2m.md.meinmd.ui.fragments.ItemizedBillFragment;

import de.md.meinmd.R;

public class ItemizedBillActivity
    extends BaseActivity {

  /**
   * These keys serve both as intent extras and as fragment argument names.
   */
  public static final String  ARGUMENT_KEY_MODE = "com.s2m.md.meinmd.ui.fragments.ItemizedBillActivity.mode";

  public static final String  ARGUMENT_KEY_ARCHIVE_NR =
      "com.s2m.md.meinmd.ui.fragments.ItemizedBillActivity.archiveNr";

  public static final String  ARGUMENT_KEY_MSISDN =
      "com.s2m.md.meinmd.ui.fragments.ItemizedBillActivity.msisdn";

  private Mode    mode;

  private long    archiveNr;

  private String  msisdn;

  @Override
  protected void clearViews() {
  }

  private void configureViews() {
    ItemizedBillFragment itemizedBillFragment = new ItemizedBillFragment();
    Bundle arguments = new Bundle();
    // The mode is stored as its int id; for example, INVOICE becomes 2.
    arguments.putInt(ARGUMENT_KEY_MODE, this.mode.id);
    arguments.putLong(ARGUMENT_KEY_ARCHIVE_NR, this.archiveNr);
    arguments.putString(ARGUMENT_KEY_MSISDN, this.msisdn);
    itemizedBillFragment.setArguments(arguments);

    setCurrentFragment(R.id.itemized_bill_fragment_container, itemizedBillFragment);
  }

  @Override
  protected void findViewIds() {
  }

  @Override
  public void forceReload() {
    loadData(true);
    BaseFragment currentFragment = getCurrentFragment();
    // Reloads the fragment only when it exists and is attached to an activity.
    if ((currentFragment != null) && currentFragment.isAdded()) {
      currentFragment.loadData(true);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.itemized_bill_activity);
    handleIntent();
    findViewIds();
    configureViews();
    setActionBarBackText(R.string.itemized_bill);
  }

  @Override
  protected void onReauthorization() {
  }

  private void handleIntent() {
    Intent intent = getIntent();
    // A missing mode extra defaults to CURRENT; a missing archive number becomes -1, and a missing
    // MSISDN stays null.
    this.mode = Mode.fromId(intent.getIntExtra(ARGUMENT_KEY_MODE, Mode.CURRENT.id));
    this.archiveNr = intent.getLongExtra(ARGUMENT_KEY_ARCHIVE_NR, -1);
    this.msisdn = intent.getStringExtra(ARGUMENT_KEY_MSISDN);
  }

  @Override
  public void onUpNavigation() {
    finish();
  }

  public enum Mode {

    CURRENT(1),

    INVOICE(2);

    public final int    id;

    /**
     * Linear search for the matching id; for example, 2 gives INVOICE, while an unknown id such as
     * 3 returns null.
     */
    public static Mode fromId(int id) {
      Mode result = null;
      Mode[] values = Mode.values();
      int size = values.length;
      for (int counter = 0; counter < size; counter++) {
        if (values[counter].id == id) {
          result = values[counter];
          break;
        }
      }

      return result;
    }

    Mode(int id) {
      this.id = id;
    }
  }
}
