/*
 * Shows an InvoiceDetailFragment in the primary container under an action bar with back text, and
 * closes the activity on up navigation.
 */
package com.s2m.md.meinmd.ui.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.s2m.md.meinmd.ui.fragments.InvoiceDetailFragment;

import de.md.meinmd.R;

public class InvoiceDetailsActivity extends BaseActivity {

  FrameLayout mPrimaryContainer = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.invoice_details_acv);
    findViewIds();
    loadPrimary();
    setActionBarBackText(R.string.txt_invoice_details);
  }

  @Override
  protected void findViewIds() {
    mPrimaryContainer = (FrameLayout) findViewById(R.id.primary_frag_container);

  }

  @Override
  protected void clearViews() {

  }

  @Override
  public void forceReload() {

  }

  @Override
  protected void onReauthorization() {

  }

  @Override
  public void onUpNavigation() {
    this.finish();
  }


  private void loadPrimary() {
    // A new fragment is created on every onCreate and handed to setCurrentFragment with false as
    // its third argument.
    InvoiceDetailFragment invoiceDetailFragment = new InvoiceDetailFragment();
    setCurrentFragment(R.id.primary_frag_container, invoiceDetailFragment, false);
  }



}
