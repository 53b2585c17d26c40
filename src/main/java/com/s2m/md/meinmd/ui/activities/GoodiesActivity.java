/*
 * Hosts a single GoodiesFragment in the primary container under a bladed action bar titled with
 * the goodies tab string. Up navigation is routed to the normal back behaviour.
 */
package com.s2m.md.meinmd.ui.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.s2m.md.meinmd.ui.fragments.GoodiesFragment;

import de.md.meinmd.R;

/**
 * Goodies Activity
 *
 */
public class GoodiesActivity extends BaseActivity {

  /**
   * Set by findViewIds after setContentView.
   */
  FrameLayout mPrimaryContainer = null;

  @SuppressWarnings("deprecation")
  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.goodies_acv);
    findViewIds();
    loadPrimary();
    setActionBarBlade();
    setActionBarTitle(R.string.tab_goodies);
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
    onBackPressed();
  }

  private void loadPrimary() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // When the activity is recreated, the fragment manager restores the earlier fragment into the
    // container; returning here prevents a second GoodiesFragment from being stacked on top of it.
    if (fragmentManager.findFragmentById(R.id.primary_frag_container) != null) {
      return;
    }
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    GoodiesFragment frag = new GoodiesFragment();
    transaction.add(R.id.primary_frag_container, frag);
    transaction.commit();
  }

  @SuppressLint("NewApi")
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
}
