/*
 * Concrete BaseFragment whose clear, view lookup and load hooks all do nothing, so becoming
 * visible loads nothing.
 */
package com.s2m.md.meinmd.ui.fragments;

public class BookDataPlanFragment extends BaseFragment {

	
	@Override
	protected void clearViews() {
		
	}

	@Override
	protected void findViewIds() {
		
	}

	@Override
	public void loadData(boolean enforceServerRequest) {
		
	}
}
