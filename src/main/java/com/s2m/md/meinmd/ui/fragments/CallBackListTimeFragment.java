/*
 * Shows a list that is either callback reasons or time slots, passed in complete through the
 * fragment arguments, and reports the tapped position back to the fragment tagged
 * "CallBackMainFragment". The PARAM_TYPE mode decides the headline texts and which callback
 * receives the position. After reporting, the fragment pops itself off the back stack, returning
 * to the main fragment. ItemSelected declares the two callbacks that the main fragment provides.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.CostCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.Cost;
import com.s2m.md.meinmd.ui.adapter.CallBackListAdapter;
import com.s2m.md.meinmd.ui.adapter.CallBackListAdapterItem;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import java.util.ArrayList;

public class CallBackListTimeFragment extends BaseTabbedFragment {

	
	/**
	 * Set from PARAM_TYPE in onCreateView and compared against CallBackListAdapter.MODE_TIME and
	 * MODE_REASON.
	 */
	int mode;
	TextView mHeadline1;
	TextView mHeadline2;
	View mRootLayout;
	
	private ListView mListView;
	 /**
	  * Replaced by the argument list in onCreateView; the click handler indexes it by position, so
	  * it must be the same list the adapter shows.
	  */
	 ArrayList<CallBackListAdapterItem> data = null;
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_THEMA = "thema";
	public static final String PARAM_LIST = "list";

	
		@Override
		protected void clearViews() {

		}

		
		@Override
		protected void findViewIds() {
			mHeadline1 = (TextView) findViewById(R.id.hotline_title);
			mHeadline2 = (TextView) findViewById(R.id.headline);
			mRootLayout = findViewById(R.id.rootLayout);
			mListView = (ListView) findViewById(R.id.listview);
			
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The mode is read first because the headline texts and the adapter both depend on it.
			mode = getArguments().getInt(PARAM_TYPE);
			String thema = getArguments().getString(PARAM_THEMA);
			
			
			data =  new  ArrayList<CallBackListAdapterItem>();
			setContentView(inflater.inflate(R.layout.callback_list_time_fragment, container, false));
			findViewIds();
			
			if(mode == CallBackListAdapter.MODE_TIME)
				mHeadline1.setText(R.string.hl_callback_contact_availible_timeslots);
			
			
			
			// PARAM_THEMA fills the second headline only when present; in reason mode the block
			// below hides it regardless.
			if(thema != null)
				mHeadline2.setText(thema);
			else
				mHeadline2.setVisibility(View.GONE);
			
			if(mode == CallBackListAdapter.MODE_REASON){
				
				mHeadline1.setText(R.string.hl_callback_contact_reason);
				mHeadline2.setVisibility(View.GONE);
				
			}
			
			
			//get Data from param
				data = (ArrayList<CallBackListAdapterItem>) getArguments().getSerializable(PARAM_LIST);
			
			
			CallBackListAdapter adapter = new CallBackListAdapter(getActivity(), mode,  data, createItemClickListener()); 
			mListView.setAdapter(adapter);  
			
			
			return getContentView();
		}
		
		private AdapterView.OnItemClickListener createItemClickListener(){
			return new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

					Log.d("TAG", "cliock");
					// The main fragment is looked up by tag at click time, and the raw list
					// position is passed to it, so positions must match its own copy of the list.
					CallBackMainFragment mainFragment = (CallBackMainFragment) getFragmentManager().findFragmentByTag("CallBackMainFragment");
					
									
					//get Item
					CallBackListAdapterItem item = 	data.get(position);
					
					//set Value to mainFragment
					
					//Grund?
					if(mode == CallBackListAdapter.MODE_REASON){
						
						mainFragment.onReasonSelected(position);
						
					}
					//Zeit?
					if(mode ==CallBackListAdapter.MODE_TIME){
						mainFragment.onTimeSelected(position);
						
					}
					
					//go back to the previous fragment
					getActivity().getSupportFragmentManager().popBackStack();
				}

			};

		}
		
		

		@Override
		public void onStart() {
			// Regular Roboto is applied across the whole root layout; the two headlines are then
			// given the headline typeface after that pass.
			Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
			FontLoader.loadTypeface(getActivity(), R.raw.roboto_thin);
			Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
			FontHelper.applyTypefaceRecursive(mRootLayout,tfRoboReg);
			mHeadline1.setTypeface(tfHeadline);	
			mHeadline2.setTypeface(tfHeadline);
			
			super.onStart();
		}


		

		@Override
		public void onBecomeVisible() {
			super.onBecomeVisible();
		}

		@Override
		public void loadData(boolean enforceServerRequest) {
			
			
		}

		private void loadCurrentCosts(boolean enforceServerRequest) {

			// The overlay is shown before the request and hidden in onCleanup; errors are reported
			// through ErrorHelper as a crouton.
			showProgressOverlay();
			clearViews();

			final CancelableRequestAdapter<Cost> currentCostAdapter = new CancelableRequestAdapter<Cost>(this) {

				@Override
				public void onCleanup() {
					hideProgressOverlay();
				}

				@Override
				public void onError(Throwable e) {
					ErrorHelper.reportErrorInCrouton(activity, true, e);
				}

				@Override
				public void onSuccess(Cost result) {
					
				}

			};

			final String contractId = SimpleAccountManager.getInstance().getSelectedContractId();
			// The cache is keyed by the currently selected contract id.
			final CostCache costCache = new CostCache(contractId);
			costCache.getObjectInBackground(activity, enforceServerRequest, currentCostAdapter.getRequestListener());
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
		}
		
		
		
		
		/**
		 * Callbacks the click handler invokes on CallBackMainFragment, one per mode, each
		 * receiving the tapped position.
		 */
		public interface ItemSelected{
			public void onReasonSelected(int pos);
			public void onTimeSelected(int pos);
			
			
		}
		
}
