/*
 * Shows the selected contract's current costs: the running total, three usage bubbles for calls,
 * data and messages, and rows for quotas, data volume and services, with a goodies banner below.
 * loadData checks for an account, clears every section and fetches a Cost from CostCache in the
 * background. Its success callback fills each section and then starts a second background fetch
 * for the goodie preview image. findViewIds must run after the layout is inflated in onCreateView,
 * because clearViews and the display methods use every field it sets. The decoded banner bitmap is
 * kept in a field so it can be recycled when it is replaced and in onDestroy.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.AboutGoodiePreviewCache;
import com.s2m.md.meinmd.cache.CostCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.AboutGoodiePreview;
import com.s2m.md.meinmd.dao.Cost;
import com.s2m.md.meinmd.dao.CostQuota;
import com.s2m.md.meinmd.dao.CostService;
import com.s2m.md.meinmd.dao.CostUsage;
import com.s2m.md.meinmd.dao.Total;
import com.s2m.md.meinmd.ui.activities.BookTariffOptionsActivity;
import com.s2m.md.meinmd.ui.activities.GoodiesActivity;
import com.s2m.md.meinmd.ui.activities.ItemizedBillActivity;
import com.s2m.md.meinmd.ui.activities.TopLevelNavigationActivity;
import com.s2m.md.meinmd.util.AndroidUtil;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.StringUtil;
import com.s2m.md.meinmd.util.StringUtil.EuroPosition;

import de.md.meinmd.R;

import java.text.DateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Tab fragment that fills the BaseTabbedFragment hooks (clearViews, findViewIds, loadData) and
 * manages its own progress overlay around each background request.
 */
public class CurrentCostsFragment extends BaseTabbedFragment {
    public static final String ARG_TAB_INDEX = "tabIndex";
    public static final String ARG_TAB_TITLE = "tabTitle";

    private LinearLayout mQuotaLayout;
    private LinearLayout mDataVolumeLayout;
    private LinearLayout mServiceLayout;
    private TextView mBookDataPlan;
    private TextView mQuotaUsed;
    private TextView mDatavolume;
    private TextView mServiceOverview;
    private TextView mDataVolumeDisclaimer;
    private Button mItemizedBill;
    private TextView mActualCosts;
    private TextView mActualCostsSince;
    private FrameLayout mBubbleCalls;
    private FrameLayout mBubbleData;
    private FrameLayout mBubbleMessages;
    private Button mGoodiesButton;
    private ImageView mGoodiesBanner;
    /**
     * Last banner decoded from goodie preview bytes. It is null until the first image arrives and
     * is owned by this fragment, which recycles it.
     */
    private Bitmap mGoodiesBannerBitmap;

    @Override
    protected void clearViews() {
        // Blanks the total and all three bubbles. The empty lists and null below reset the
        // sections: quotas get their "no quotas" row, services their "no services" row, and data
        // volume is hidden.
        mActualCosts.setText("");
        mActualCostsSince.setText("");
        ((TextView) mBubbleCalls.findViewById(R.id.costs_bubble_count)).setText("");
        ((TextView) mBubbleCalls.findViewById(R.id.costs_bubble_type)).setText("");
        ((TextView) mBubbleCalls.findViewById(R.id.costs_bubble_amount)).setText("");
        ((TextView) mBubbleData.findViewById(R.id.costs_bubble_count)).setText("");
        ((TextView) mBubbleData.findViewById(R.id.costs_bubble_type)).setText("");
        ((TextView) mBubbleData.findViewById(R.id.costs_bubble_amount)).setText("");
        ((TextView) mBubbleMessages.findViewById(R.id.costs_bubble_count)).setText("");
        ((TextView) mBubbleMessages.findViewById(R.id.costs_bubble_type)).setText("");
        ((TextView) mBubbleMessages.findViewById(R.id.costs_bubble_amount)).setText("");
        displayQuotas(Collections.<CostQuota>emptyList());
        displayDataVolume(null);
        displayServices(Collections.<CostService>emptyList());
    }

    @Override
    protected void findViewIds() {
        // Every lookup goes through the content view, so this only works after setContentView in
        // onCreateView.
        mGoodiesBanner = (ImageView) findViewById(R.id.iv_goodies_banner);
        mGoodiesButton = (Button) findViewById(R.id.btn_goody_button);

        mBubbleCalls = (FrameLayout) findViewById(R.id.bubble_layout_calls);
        mBubbleData = (FrameLayout) findViewById(R.id.bubble_layout_data);
        mBubbleMessages = (FrameLayout) findViewById(R.id.bubble_layout_messages);
        mActualCosts = (TextView) findViewById(R.id.actual_costs);
        mActualCostsSince = (TextView) findViewById(R.id.actual_costs_since);
        mDataVolumeDisclaimer = (TextView) findViewById(R.id.data_volume_disclaimer);

        mQuotaLayout = (LinearLayout) findViewById(R.id.quota_layout);
        mDataVolumeLayout = (LinearLayout) findViewById(R.id.data_volume_layout);
        mServiceLayout = (LinearLayout) findViewById(R.id.menuentrys);
        mBookDataPlan = (TextView) findViewById(R.id.btn_book_dataplan);
        mQuotaUsed = (TextView) findViewById(R.id.hl_quota_used);
        mDatavolume = (TextView) findViewById(R.id.hl_cost_datavolume);
        mServiceOverview = (TextView) findViewById(R.id.headline);
        mItemizedBill = (Button) findViewById(R.id.itemized_bill);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching because the fragment returns it. It is stored
        // first so getContentView and findViewById resolve against it.
        setContentView(inflater.inflate(R.layout.current_costs_fragment, container, false));
        findViewIds();

        // One listener is shared by the banner image and the goodies button, so both open the
        // goodies screen.
        OnClickListener goodyClickListener = new OnClickListener() {
            @Override public void onClick(View v) {
                navigateToGoodies(v);
            }
        };

        mGoodiesBanner.setOnClickListener(goodyClickListener);
        mGoodiesButton.setOnClickListener(goodyClickListener);

        mBookDataPlan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BookTariffOptionsActivity.class);
                // Opens tariff option booking with its mode extra set to true.
                intent.putExtra("com.s2m.md.meinmd.ui.activity.booktarifoptionsactivity.mode", true);
                startActivity(intent);
            }
        });

        // This is the same view as mItemizedBill, found again through the content view. The click
        // opens the itemized bill in CURRENT mode.
        getContentView().findViewById(R.id.itemized_bill).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent itemizedBillIntent = new Intent(getActivity(), ItemizedBillActivity.class);
                itemizedBillIntent.putExtra("com.s2m.md.meinmd.ui.fragments.ItemizedBillActivity.mode", ItemizedBillActivity.Mode.CURRENT.id);
                getActivity().startActivity(itemizedBillIntent);
            }
        });

        return getContentView();
    }

    @Override
    public void onStart() {
        // Typefaces are loaded on each start and applied before the superclass start runs.
        Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
        Typeface tfRoboThin = FontLoader.loadTypeface(getActivity(), R.raw.roboto_thin);
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);

        mQuotaUsed.setTypeface(tfHeadline);
        mDatavolume.setTypeface(tfHeadline);
        mServiceOverview.setTypeface(tfHeadline);
        mActualCosts.setTypeface(tfRoboThin);
        mActualCostsSince.setTypeface(tfRoboReg);
        mItemizedBill.setTypeface(tfRoboReg);

        super.onStart();
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();

        // Records a different view name depending on whether an account is present.
        if(SimpleAccountManager.getInstance().hasAccount()) {
            trackView("CurrentCosts");
        } else {
            trackView("CurrentCostsLoggedOut");
        }
    }

    @Override
    public void loadData(boolean forceRefresh) {
        // Without an account, only the login overlay is shown and no request is made. With one,
        // the overlay is hidden and the views are cleared before a fresh load.
        if(SimpleAccountManager.getInstance().hasAccount()) {
            hideLoginRequiredOverlay();
            clearViews();
            loadCurrentCosts(forceRefresh);
        } else {
            showLoginRequiredOverlay();
        }
    }

    /**
     * Called only from the cost success callback, with the same forceRefresh flag, so the banner
     * is requested after costs have loaded.
     */
    protected void loadGoodie(boolean forceRefresh) {
        showProgressOverlay();

        CancelableRequestAdapter<AboutGoodiePreview> adapter = new CancelableRequestAdapter<AboutGoodiePreview>(this) {

            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }

            @Override
            public void onSuccess(AboutGoodiePreview goodiePreview) {
                if (goodiePreview != null) {
                    byte[] imageData = goodiePreview.getImage();

                    if (imageData != null) {

                        // Recycles the previous banner before replacing the field, freeing its
                        // pixel memory, because this fragment holds the only reference it keeps.
                        if (mGoodiesBannerBitmap != null) {
                            mGoodiesBannerBitmap.recycle();
                        }

                        mGoodiesBannerBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                        mGoodiesBanner.setImageBitmap(mGoodiesBannerBitmap);
                    } else {
                        // Falls back to the bundled teaser drawable when the preview carries no
                        // image bytes.
                        mGoodiesBanner.setImageResource(R.drawable.teaser_goodie_zubehoer);
                    }
                } else {
                    // Same fallback when the preview itself is null.
                    mGoodiesBanner.setImageResource(R.drawable.teaser_goodie_zubehoer);
                }
            }
        };

        // The cache is keyed by the selected contract id. The adapter's listener routes the result
        // to onSuccess or onError and then to onCleanup, which hides the overlay.
        new AboutGoodiePreviewCache(SimpleAccountManager.getInstance().getSelectedContractId()).getObjectInBackground(activity, forceRefresh, adapter.getRequestListener());
    }

    /**
     * Request actual costs from server and update ui
     *
     * @param forceRefresh
     *         Forces refresh from server
     */
    private void loadCurrentCosts(boolean forceRefresh) {
        // The overlay is shown before the views are cleared, so the empty state appears under it
        // while the request runs.
        showProgressOverlay();

        clearViews();

        CancelableRequestAdapter<Cost> adapter = new CancelableRequestAdapter<Cost>(this) {
            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }

            /**
             * Server returned current costs
             */
            @Override
            public void onSuccess(Cost cost) {
                List<CostUsage> costUsage = cost.getCostUsage();
                int totalCost = 0;

                // The loop keeps overwriting totalCost, so the last Total with a non-null
                // usageTotal wins. For example, values 500, null and 1200 give 1200. With no list
                // or no non-null value, the total stays 0.
                List<Total> totalCostList = cost.getTotal();

                if (totalCostList != null) {
                	for (Total totalItem : totalCostList) {
                		if (totalItem.getUsageTotal() != null) {
                			totalCost = totalItem.getUsageTotal().intValue();
                		}
                	}
                }
                // Remembered so the data volume section can show used and total after the loop.
                CostUsage dataVolume = null;
                if (costUsage != null) {
                    // Routes each usage by type: dataVolume and dataCalls both go to the data
                    // bubble, so whichever comes later in the list sets its final text. voiceCalls
                    // goes to the calls bubble and any other type goes to the messages bubble.
                    for (CostUsage cu : costUsage) {
                        if (cu.getType().equals("dataVolume")) {
                            updateBubble(cu, mBubbleData);
                            dataVolume = cu;
                        } else if (cu.getType().equals("dataCalls")) {
                            updateBubble(cu, mBubbleData);
                        } else if (cu.getType().equals("voiceCalls")) {
                            updateBubble(cu, mBubbleCalls);
                        } else {
                            updateBubble(cu, mBubbleMessages);
                        }

                    }
                    // The total is only written when a usage list exists. Otherwise the text left
                    // blank by clearViews remains.
                    mActualCosts.setText(StringUtil.formatAsCurrency(totalCost, EuroPosition.LAST));
                }

                // Default caption, replaced below only when a positive last billed date exists.
                mActualCostsSince.setText(getString(R.string.txt_actual_costs_no_date));

                if (cost.getLastBilledDate() != null && cost.getLastBilledDate() > 0L) {
                    Long lastBilledDate = cost.getLastBilledDate().longValue();
                    // lastBilledDate is taken as seconds and scaled to milliseconds for
                    // DateFormat, so 1000 becomes 1,000,000 ms. It is then formatted in German
                    // medium style into the caption string.
                    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY);
                    mActualCostsSince.setText(String.format(getActivity().getResources().getString(R.string.txt_actual_costs_since),
                            dateFormat.format(1000L * lastBilledDate)));
                } 
                
                // Each section is redrawn from the response. A null list for quotas or services
                // leaves that section without rows.
                displayQuotas(cost.getCostQuotas());
                displayDataVolume(dataVolume);
                displayServices(cost.getCostServices());

                loadGoodie(forceRefresh);
            }
        };

        // The Cost cache is keyed by the selected contract. forceRefresh decides whether the
        // server is asked again.
        new CostCache(SimpleAccountManager.getInstance().getSelectedContractId()).getObjectInBackground(activity, forceRefresh, adapter.getRequestListener());
    }

    /**
     * Rebuilds the service rows under the section's first child. Every row but the last uses the
     * odd layout and the last uses the even one, so three services give odd, odd, even.
     */
    protected void displayServices(List<CostService> costServices) {
        int rowLayoutId;
        cleanupLayout(mServiceLayout);

        // A null list or a detached fragment leaves the section with no rows after cleanup, not
        // even the placeholder.
        if (costServices == null || getActivity() == null) {
            return;
        }

        int count = costServices.size();
        int lc = 1;

        if (costServices.size() != 0) {
            for (CostService service : costServices) {
                rowLayoutId = lc < count ? R.layout.box_cc_row_odd_two_items
                        : R.layout.box_cc_row_even_two_items;

                // Each amount string is parsed as an int before currency formatting, so a
                // non-numeric amount throws NumberFormatException.
                RelativeLayout layout = (RelativeLayout) AndroidUtil.getInflatedLayout(
                        getActivity().getLayoutInflater(), mServiceLayout, rowLayoutId);

                setListChildFont(layout);

                ((TextView) layout.findViewById(R.id.hotline_number)).setText(service.getTitle());
                ((TextView) layout.findViewById(R.id.subtitle)).setText(StringUtil.formatAsCurrency(Integer.parseInt(service.getAmount()), EuroPosition.LAST));
                ((TextView) layout.findViewById(R.id.subtitle)).setText(StringUtil.formatAsCurrency(Integer.parseInt(service.getAmount()), EuroPosition.LAST));
                lc++;
            }
        } else {
            // An empty list gets a single placeholder row with the "no services" text and a blank
            // amount.
            RelativeLayout layout = (RelativeLayout) AndroidUtil.getInflatedLayout(
                    getActivity().getLayoutInflater(), mServiceLayout, R.layout.box_cc_row_odd_two_items);

            setListChildFont(layout);
            
            ((TextView) layout.findViewById(R.id.hotline_number)).setText(activity.getString(R.string.txt_current_costs_no_services));
            ((TextView) layout.findViewById(R.id.subtitle)).setText("");
        }
    }

    /**
     * Applies the regular font to both text views of a two-item row. It is called once for every
     * row built.
     */
    private void setListChildFont(RelativeLayout layout) {
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);

        ((TextView) layout.findViewById(R.id.hotline_number)).setTypeface(tfRoboReg);
        ((TextView) layout.findViewById(R.id.subtitle)).setTypeface(tfRoboReg);
    }

    /**
     * Shows one row of used and total data, each divided by 1000 and rounded. For example, used
     * 2500 becomes 2.5 and rounds to 3, and total 500000 becomes 500, giving "3 / 500 MB".
     */
    protected void displayDataVolume(CostUsage dataVolume) {
        cleanupLayout(mDataVolumeLayout);

        // The section is already emptied above, so a detached fragment just leaves it without
        // rows.
        if (getActivity() == null) {
            return;
        }

        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);

        if (dataVolume != null) {
            mDataVolumeLayout.setVisibility(View.VISIBLE);
            mDataVolumeDisclaimer.setVisibility(View.VISIBLE);

            // A single row always uses the even layout, like the last row of the lists.
            int layoutId = R.layout.box_cc_row_even_two_items;
            RelativeLayout dv_layout = (RelativeLayout) AndroidUtil.getInflatedLayout(getActivity().getLayoutInflater(),
                    mDataVolumeLayout, layoutId);

            TextView tv = (TextView) dv_layout.findViewById(R.id.hotline_number);
            tv.setText(R.string.txt_cost_datavolume_description);
            tv.setTypeface(tfRoboReg);

            int dataQuota = Math.round(dataVolume.getUsed().intValue() / 1000f);
            int total = Math.round(dataVolume.getTotal().intValue() / 1000f);
            ((TextView) dv_layout.findViewById(R.id.subtitle)).setText(dataQuota + " / " + total + " MB");
            ((TextView) dv_layout.findViewById(R.id.subtitle)).setTypeface(tfRoboReg);
        } else {
            // With no dataVolume usage, the section and its disclaimer are removed from layout
            // entirely.
            mDataVolumeLayout.setVisibility(View.GONE);
            mDataVolumeDisclaimer.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the quota rows with the same odd-then-even-last rule as services. Quota amounts are
     * shown as given, without currency formatting.
     */
    protected void displayQuotas(List<CostQuota> quotaList) {
        int rowLayoutId;
        cleanupLayout(mQuotaLayout);

        if (quotaList == null || getActivity() == null) {
            return;
        }

        int lc = 1;
        int count = quotaList.size();
        if (quotaList.size() != 0) {
        	
            for (CostQuota quota : quotaList) {
                if (lc < count) {
                    rowLayoutId = R.layout.box_cc_row_odd_two_items;
                } else {
                    rowLayoutId = R.layout.box_cc_row_even_two_items;
                }

                RelativeLayout layout = (RelativeLayout) AndroidUtil.getInflatedLayout(
                        getActivity().getLayoutInflater(), mQuotaLayout, rowLayoutId);

                setListChildFont(layout);

                ((TextView) layout.findViewById(R.id.hotline_number)).setText(quota.getTitle());
                ((TextView) layout.findViewById(R.id.subtitle)).setText(quota.getAmount());

                lc++;
            }
        }
        
        // lc is still 1 only when the loop added no rows, so an empty list gets the "no quotas"
        // placeholder row.
        if (lc == 1) {
            RelativeLayout layout = (RelativeLayout) AndroidUtil.getInflatedLayout(
                    getActivity().getLayoutInflater(), mQuotaLayout, R.layout.box_cc_row_even_two_items);

            setListChildFont(layout);
            ((TextView) layout.findViewById(R.id.hotline_number)).setText(activity.getString(R.string.txt_current_costs_no_quotas));
            ((TextView) layout.findViewById(R.id.subtitle)).setText("");
        }
    }

    /**
     * Clean up layout by removing all child views but the first
     *
     * @param layout
     *         Layout
     */
    private void cleanupLayout(LinearLayout layout) {
        // Keeps child 0 and removes the rest from the end backwards, so removals never shift the
        // indices still to visit. Four children lead to removing indices 3, 2 and 1.
        int childCount = layout.getChildCount();

        if (childCount > 1) {
            for (int i = childCount - 1; i > 0; i--) {
                layout.removeViewAt(i);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner pixels when the fragment is destroyed.
        if (mGoodiesBannerBitmap != null) {
            mGoodiesBannerBitmap.recycle();
        }

        super.onDestroy();
    }

    public void navigateToGoodies(View v) {
        // Opens GoodiesActivity from the application context, with extras that preselect the
        // goodies tab and its title. The View argument lets it serve as a click handler.
        Intent intent = new Intent(getActivity().getApplicationContext(), GoodiesActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("EXTRA_SELECTED_TAB", TopLevelNavigationActivity.TAB_GOODIES);
        intent.putExtra("EXTRA_SELECTED_TAB_TITLE", getResources().getString(R.string.tab_goodies));
        startActivity(intent);
    }

    /**
     * Fills one bubble from a usage entry and sets its three fonts on every call. dataVolume shows
     * used divided by 1000 and rounded, labelled Megabyte, with no amount. Other types show the
     * raw used count and the title. Their amount is the total as currency, except dataCalls, which
     * leaves the amount blank.
     */
    private void updateBubble(CostUsage costUsage, FrameLayout mBubble) {
        ((TextView) mBubble.findViewById(R.id.costs_bubble_count)).setTypeface(FontLoader.loadTypeface(getActivity(), R.raw.roboto_condensed_light));
        ((TextView) mBubble.findViewById(R.id.costs_bubble_type)).setTypeface(FontLoader.loadTypeface(getActivity(), R.raw.headline));
        ((TextView) mBubble.findViewById(R.id.costs_bubble_amount)).setTypeface(FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular));

        if (costUsage.getType().equals("dataVolume")) {
                int dataQuota = Math.round(costUsage.getUsed().intValue() / 1000f);
                ((TextView) mBubble.findViewById(R.id.costs_bubble_count)).setText(String.valueOf(dataQuota));
                ((TextView) mBubble.findViewById(R.id.costs_bubble_type)).setText("Megabyte");
                ((TextView) mBubble.findViewById(R.id.costs_bubble_amount)).setText("");
        } else {
            ((TextView) mBubble.findViewById(R.id.costs_bubble_count)).setText(String.valueOf(costUsage.getUsed()));
            ((TextView) mBubble.findViewById(R.id.costs_bubble_type)).setText(String.valueOf(costUsage.getTitle()));

            String s = costUsage.getType().equals("dataCalls") ? "" : String.valueOf(StringUtil.formatAsCurrency(costUsage.getTotal().intValue(), EuroPosition.LAST));
            ((TextView) mBubble.findViewById(R.id.costs_bubble_amount)).setText(s);
        }
    }
}
