/*
 * Shows the signed-in dashboard. It has a welcome line with the customer's name, three usage
 * bubbles for calls, data and messages, a contract-renewal prompt, a tips badge and a goodie
 * banner. loadData starts a chain of four background cache requests: customer, then cost, then
 * contract, then goodie preview. Each stage's onSuccess starts the next, so an error, or a missing
 * cost-usage list, stops every later stage. The cost, contract and goodie requests all use the
 * contract id currently selected in SimpleAccountManager. The decoded banner bitmap is held in a
 * field so it can be recycled before it is replaced and when the fragment is destroyed.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.AboutGoodiePreviewCache;
import com.s2m.md.meinmd.cache.ContractCache;
import com.s2m.md.meinmd.cache.CostCache;
import com.s2m.md.meinmd.cache.CustomerCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.commons.SettingsHelper;
import com.s2m.md.meinmd.dao.AboutGoodiePreview;
import com.s2m.md.meinmd.dao.Contract;
import com.s2m.md.meinmd.dao.Cost;
import com.s2m.md.meinmd.dao.CostUsage;
import com.s2m.md.meinmd.dao.Customer;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.ui.activities.RenewContractActivity;
import com.s2m.md.meinmd.util.StringUtil;

import de.md.meinmd.R;

import java.util.List;

public class DashboardLoggedIn extends BaseUntabbedFragment implements View.OnClickListener {

	private TextView mCustomerNameView;
	private TextView mCustomerActionView;

	private FrameLayout mBubbleCalls;
	private FrameLayout mBubbleData;
	private FrameLayout mBubbleMessages;
	private TextView mLastBillDate;

	private ImageView mGoodiesBanner;
	/**
	 * This bitmap belongs to this fragment. It is recycled before a new banner is decoded and
	 * again in onDestroy.
	 */
	private Bitmap mGoodiesBannerBitmap;

	private FrameLayout mTipsBadge;
	private ImageView mTipsBadgeIcon;
	private TextView mTipsBadgeCount;
	

	/**
	 * Blanks the name, the renewal text, the bill date and every text of the three bubbles, so
	 * values from an earlier load are not shown while loadData runs again. The banner, the tips
	 * badge and the renewal click listener are left as they are.
	 */
	@Override
	protected void clearViews() {
		mCustomerNameView.setText("");
		mCustomerActionView.setText("");
		mLastBillDate.setText("");
		
		((TextView)mBubbleCalls.findViewById(R.id.costs_bubble_count)).setText("");
		((TextView)mBubbleCalls.findViewById(R.id.costs_bubble_type)).setText("");
		((TextView)mBubbleCalls.findViewById(R.id.costs_bubble_amount)).setText("");
		
		((TextView)mBubbleData.findViewById(R.id.costs_bubble_count)).setText("");
		((TextView)mBubbleData.findViewById(R.id.costs_bubble_type)).setText("");
		((TextView)mBubbleData.findViewById(R.id.costs_bubble_amount)).setText("");
		
		((TextView)mBubbleMessages.findViewById(R.id.costs_bubble_count)).setText("");
		((TextView)mBubbleMessages.findViewById(R.id.costs_bubble_type)).setText("");
		((TextView)mBubbleMessages.findViewById(R.id.costs_bubble_amount)).setText("");
	}

	@Override
	protected void findViewIds() {

		mCustomerNameView = (TextView) findViewById(R.id.tv_customerName);
		mCustomerActionView = (TextView) findViewById(R.id.tv_customerAction);
		
		mBubbleCalls = (FrameLayout) findViewById(R.id.bubble_layout_calls);
		mBubbleData = (FrameLayout) findViewById(R.id.bubble_layout_data);
		mBubbleMessages = (FrameLayout) findViewById(R.id.bubble_layout_messages);
		
		mLastBillDate = (TextView) findViewById(R.id.tv_costs_since_date);
		mGoodiesBanner = (ImageView) findViewById(R.id.iv_goodies_banner);
		
		mTipsBadge = (FrameLayout) findViewById(R.id.tips_badge);
		mTipsBadgeIcon = (ImageView) findViewById(R.id.tips_badge_icon);
		mTipsBadgeCount = (TextView) findViewById(R.id.tips_badge_count);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching it to container, and then the view fields are
		// bound. Every other method here assumes these fields are already set.
		setContentView(inflater.inflate(R.layout.dashboard_loggedin_fragment, container, false));
		findViewIds();
		return getContentView();
	}
	
	@Override
	public void onResume() {
		// The tip-visited flag is checked again on each resume, so the badge can hide without
		// waiting for a reload. loadContract applies the same rule after storing a new tip id.
		super.onResume();
		
		if (SettingsHelper.getTipVisited()) {
			mTipsBadge.setVisibility(View.GONE);
		} else {
			mTipsBadge.setVisibility(View.VISIBLE);
			mTipsBadgeIcon.setImageResource(R.drawable.ic_indicator);
			mTipsBadgeCount.setText("\u25CF");
		}
	}

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
		trackView("DashBoard");
	}
	
	@Override
	public void onStart() {
		// Applies the brand typeface to the three bubble trees on each start, after onCreateView
		// has bound them.
		super.onStart();
		FontHelper.applyBrandTypefaceRecursive(mBubbleCalls);
		FontHelper.applyBrandTypefaceRecursive(mBubbleData);
		FontHelper.applyBrandTypefaceRecursive(mBubbleMessages);
	}
	
	@Override
	public void onDestroy() {
		// make sure the bitmap image is released from memory after detaching
		// working fragments
		if (mGoodiesBannerBitmap != null) {
			mGoodiesBannerBitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void loadData(boolean enforceServerRequest) {
		// The overlay is shown and the views are cleared before the first request. Each later
		// stage shows the overlay again, and each adapter's onCleanup hides it.
		showProgressOverlay();
		clearViews();
		
		CancelableRequestAdapter<UserSession> requestAdapter = new CancelableRequestAdapter<UserSession>(DashboardLoggedIn.this) {

			@Override
			public void onCleanup() {
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable aThrowable) {
				ErrorHelper.reportErrorInCrouton(activity, true, aThrowable);
			}

			@Override
			public void onSuccess(UserSession userSession) {
				Customer customer = userSession.getCustomer();
				
				if (customer != null) {
					String firstName = customer.getFirstname();
					String lastName = customer.getLastname();
					
					// Builds the name from whichever parts are present. First name "Anna" with no
					// last name gives "Anna " with a trailing space, and if both are missing an
					// empty string goes into the welcome title.
					StringBuffer name = new StringBuffer();
					if (firstName != null) {
						name.append(firstName).append(" ");
					}
					if (lastName != null) {
						name.append(lastName);
					}
					
					mCustomerNameView.setText(getString(R.string.txt_dashboard_welcome_logged_in_title, name.toString()));		
				}

				// Cost loading still follows on success when the session has no customer, which
				// leaves the name line blank.
				loadCost(enforceServerRequest);
			}
		};
		
		CustomerCache customerCache = new CustomerCache();
		// The same enforceServerRequest flag is passed on to every stage of the chain.
		customerCache.getObjectInBackground(activity, enforceServerRequest, requestAdapter.getRequestListener());
	}
	
	private void loadCost(boolean enforceServerRequest) {
		showProgressOverlay();
		
		CancelableRequestAdapter<Cost> requestAdapter = new CancelableRequestAdapter<Cost>(this) {

			@Override
			public void onCleanup() {
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable aThrowable) {
				ErrorHelper.reportErrorInCrouton(activity, true, aThrowable);
			}

			@Override
			public void onSuccess(Cost cost) {
				List<CostUsage> costUsage = cost.getCostUsage();
				
				// With a null usage list no bubble is filled, and the contract and goodie stages
				// never run.
				if (costUsage != null) {
					// Each usage goes to a bubble by its type. "dataVolume" and "dataCalls" both
					// go to the data bubble, "voiceCalls" goes to calls, and any other type goes
					// to messages. When two usages map to the same bubble, the later one in the
					// list overwrites the earlier one's texts.
					for (CostUsage cu : costUsage) {
						if (cu.getType().equals("dataVolume")) {
							updateBubble(cu, mBubbleData);
						} else if (cu.getType().equals("dataCalls")) {
							updateBubble(cu, mBubbleData);
						} else if (cu.getType().equals("voiceCalls")) {
							updateBubble(cu, mBubbleCalls);
						} else {
							updateBubble(cu, mBubbleMessages);
						}
					}
					
					loadContract(enforceServerRequest);
				}
			}
		};
		
		String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
		CostCache costCache = new CostCache(selectedContractId);
		costCache.getObjectInBackground(activity, enforceServerRequest, requestAdapter.getRequestListener());
	}
	
	protected void loadContract(boolean enforceServerRequest) {
		showProgressOverlay();

		// creating adapter and callback
		CancelableRequestAdapter<Contract> requestAdapter = new CancelableRequestAdapter<Contract>(this) {

			@Override
			public void onCleanup() {
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable aThrowable) {
				ErrorHelper.reportErrorInCrouton(activity, true, aThrowable);
			}

			@Override
			public void onSuccess(Contract aContract) {
				// Long.parseLong throws NumberFormatException for a null or non-numeric tip id. In
				// that case the badge and renewal text below are not set and loadGoodie does not
				// run.
				SettingsHelper.setTipId(Long.parseLong(aContract.getTipId()));
				
				if (SettingsHelper.getTipVisited()) {
					mTipsBadge.setVisibility(View.GONE);
				} else {
					mTipsBadge.setVisibility(View.VISIBLE);
					mTipsBadgeIcon.setImageResource(R.drawable.ic_indicator);
					mTipsBadgeCount.setText("\u25CF");
				}
				
				// Both branches register this fragment as the click listener, so tapping the text
				// opens the renewal screen whether or not the extension is reached. Only the
				// wording differs.
				if (aContract.getExtensionReached()) {
					// can renew contract
					mCustomerActionView.setText(R.string.txt_dashboard_welcome_logged_in_content_can_renew);
					mCustomerActionView.setOnClickListener(DashboardLoggedIn.this);
				} else {
					// cannot renew contract
					mCustomerActionView.setText(R.string.txt_dashboard_welcome_logged_in_content_cannot_renew);
					mCustomerActionView.setOnClickListener(DashboardLoggedIn.this);
				}
				
				loadGoodie(enforceServerRequest);
			}
		};
		
		ContractCache contractCache = new ContractCache(SimpleAccountManager.getInstance().getSelectedContractId());
		contractCache.getObjectInBackground(activity, enforceServerRequest, requestAdapter.getRequestListener());
	}

	protected void loadGoodie(boolean enforceServerRequest) {
		showProgressOverlay();

		// creating adapter and callback
		CancelableRequestAdapter<AboutGoodiePreview> requestAdapter = new CancelableRequestAdapter<AboutGoodiePreview>(this) {

			@Override
			public void onCleanup() {
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable aThrowable) {
				ErrorHelper.reportErrorInCrouton(activity, true, aThrowable);
			}

			@Override
			public void onSuccess(AboutGoodiePreview aGoodie) {
				// load banner image
				
				if (aGoodie != null) {
					byte[] imageData = aGoodie.getImage();
					if (imageData != null) {
						// The earlier bitmap is recycled before the new one is decoded, so a
						// reload never holds two bitmaps at once.
						if (mGoodiesBannerBitmap != null) {
							mGoodiesBannerBitmap.recycle();
						}
						// If the bytes cannot be decoded, decodeByteArray returns null and the
						// banner shows no image instead of the teaser drawable.
						mGoodiesBannerBitmap = BitmapFactory.decodeByteArray(imageData, 0,imageData.length);
						mGoodiesBanner.setImageBitmap(mGoodiesBannerBitmap);
					}  else {
						// A preview without image data falls back to the bundled teaser drawable,
						// the same as a null preview below.
						mGoodiesBanner.setImageResource(R.drawable.teaser_goodie_zubehoer);
					}
				} else {
					mGoodiesBanner.setImageResource(R.drawable.teaser_goodie_zubehoer);
				}				
			}
		};
		
		AboutGoodiePreviewCache goodieCache = new AboutGoodiePreviewCache(SimpleAccountManager.getInstance().getSelectedContractId());
		goodieCache.getObjectInBackground(activity, enforceServerRequest, requestAdapter.getRequestListener());
	}

	
	
	/**
	 * Fills the count, type and amount texts of one bubble from a usage entry. For "dataVolume"
	 * the used value is divided by 1000 and rounded, so 2500 becomes 2.5 and shows as 3, labelled
	 * Megabyte, with no amount. "dataCalls" shows the raw used value and its title with no amount.
	 * Every other type shows the used value and title, plus the total formatted as currency with
	 * the euro sign last.
	 */
	private void updateBubble(CostUsage costUsage, FrameLayout bubbleLayout) {
		String costs = "";
		
		if(costUsage.getType().equals("dataVolume")){
			float dataVolumeFloat = costUsage.getUsed().intValue() / 1000f;
			int dataVolume = Math.round(dataVolumeFloat);
			((TextView)bubbleLayout.findViewById(R.id.costs_bubble_count)).setText(String.valueOf(dataVolume));
			((TextView)bubbleLayout.findViewById(R.id.costs_bubble_type)).setText("Megabyte");
			costs = "";
		}else{
			((TextView)bubbleLayout.findViewById(R.id.costs_bubble_count)).setText(String.valueOf(costUsage.getUsed()));
			((TextView)bubbleLayout.findViewById(R.id.costs_bubble_type)).setText(String.valueOf(costUsage.getTitle()));
			if(costUsage.getType().equals("dataCalls")){
				costs = "";
			} else {
				costs = String.valueOf(StringUtil.formatAsCurrency(costUsage.getTotal().intValue(), StringUtil.EuroPosition.LAST));
			}
		}
		
		((TextView)bubbleLayout.findViewById(R.id.costs_bubble_amount)).setText(costs);
	}

	

	@Override
	public void onClick(View aView) {
		// navigate to the renew contract screen
		if (aView == mCustomerActionView) {
			Intent intent = new Intent(activity, RenewContractActivity.class);
			startActivity(intent);
		}
	}
}
