/*
 * Callback interface that reports with a flag whether a fragment is selected.
 */
package com.s2m.md.meinmd.ui;

public interface OnFragmentSelectionListener{
	
	void onFragmentSelectionChanged(boolean selected);
}
