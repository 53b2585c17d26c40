/*
 * Shows the signed-out dashboard, which binds a banner and an account button and fetches only the
 * goodie preview. loadData requests the preview with a null contract id and shows its decoded
 * image in the banner. When the preview or its image is missing, the bundled teaser drawable is
 * used instead. The decoded bitmap is kept in a field so it can be recycled before it is replaced
 * and when the fragment is destroyed.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.cache.AboutGoodiePreviewCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.AboutGoodiePreview;

import de.md.meinmd.R;

public class DashboardLoggedOut extends BaseUntabbedFragment {
	
	private ImageView mGoodiesBanner;
	public Button mMyAccountButton;
	private Bitmap mGoodiesBannerBitmap;

	/**
	 * Nothing needs resetting here, because each successful load replaces the banner.
	 */
	@Override
	protected void clearViews() {
	}

	@Override
	protected void findViewIds() {
		mGoodiesBanner = (ImageView) findViewById(R.id.iv_goodies_banner);
		mMyAccountButton = (Button) findViewById(R.id.btn_myAccount);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(inflater.inflate(R.layout.dashboard_loggedout_fragment, container, false));
		findViewIds();
		return getContentView();
	}
	
	@Override
	public void onDestroy() {
		// make sure the bitmap image is released from memory after detaching working fragments
		if(mGoodiesBannerBitmap != null){
			mGoodiesBannerBitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
		trackView("DashBoardLoggedOut");
	}

	@Override
	public void loadData(boolean enforceServerRequest) {
		// The overlay is hidden again in onCleanup. The views are not cleared first, so the
		// previous banner stays until the new one arrives.
		showProgressOverlay();
		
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
				if(aGoodie != null){
					byte[] imageData = aGoodie.getImage();
					if (imageData != null) {
						// Recycling first means only the newest bitmap is held. A failed decode
						// makes decodeByteArray return null, which leaves the banner empty.
						if (mGoodiesBannerBitmap != null) {
							mGoodiesBannerBitmap.recycle();
						}
						mGoodiesBannerBitmap = BitmapFactory.decodeByteArray(imageData, 0,
								imageData.length);
						mGoodiesBanner.setImageBitmap(mGoodiesBannerBitmap);
					} else {
						mGoodiesBanner.setImageResource(R.drawable.teaser_goodie_zubehoer);
					}
				} else {
					mGoodiesBanner.setImageResource(R.drawable.teaser_goodie_zubehoer);
				}
			}
		};
		
		// Unlike the signed-in dashboard, no selected contract id is read here, and the cache is
		// given null.
		AboutGoodiePreviewCache goodieCache = new AboutGoodiePreviewCache(null);
		goodieCache.getObjectInBackground(activity, enforceServerRequest, requestAdapter.getRequestListener());
	}
}
