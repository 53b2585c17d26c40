/*
 * Shows the pending tariff-option changes for the selected contract so the user can check them
 * before confirming the booking. loadData shows a progress overlay, resets every view and list,
 * then loads the user session through CustomerCache; only when that succeeds does it request the
 * contract's option changes from Api. The JSON reply fills the date, MSISDN and customer id fields
 * and turns its "add" and "remove" arrays into Triplet lists, which synchronizeOptions renders
 * into two LinearLayouts. The book button is enabled only if at least one option is added or
 * removed; otherwise the activity's change flag is reset and its no-changes dialog shown.
 * onCreateView must run before loadData or clearViews, because it binds the views and creates both
 * lists.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.CustomerCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.ui.activities.BookTariffOptionsActivity;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.StringUtil;

import de.md.meinmd.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acknowledgement presented to the user, right before the decision if the
 * tariff options are finally booked.
 */
public class BookTariffOptionsAcknowledgementFragment extends BaseUntabbedFragment implements View.OnClickListener
{
    /**
     * Options the change would remove, each as (title, cost interval, formatted cost); created in
     * onCreateView, emptied in clearViews and filled while parsing the "remove" array.
     */
    List<Triplet<String, String, String>> optionsListDeselected;
    /**
     * Options the change would add, in the same (title, cost interval, formatted cost) form,
     * filled from the "add" array.
     */
    List<Triplet<String, String, String>> optionsListBooked;
    /**
     * Containers whose children are rebuilt from the two lists by synchronizeOptions; both stay
     * hidden while they have no children.
     */
    LinearLayout optionsListDeselectedView;
    LinearLayout optionsListBookedView;
    TextView orderDateView;
    TextView orderMsisdnView;
    TextView orderCustomerIdView;
    TextView cancledOptionsTitle;
    TextView addedOptionsTitle;
    TextView headline;
    Button bookView;

    /**
     * The views used here are bound in onCreateView, which the fragment lifecycle runs before
     * onStart, so they are non-null by now.
     */
    @Override
    public void onStart(){
        super.onStart();
        Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
        headline.setTypeface(tfHeadline);
        cancledOptionsTitle.setTypeface(tfHeadline);
        addedOptionsTitle.setTypeface(tfHeadline);
    }

    /**
     * The cost is formatted with StringUtil.formatAsCurrency when stored, so fillItemView only has
     * to set text; costs is the integer read from "once" or "recurrent".
     */
    private void addOptionBooked(final String title, final String costsInterval, final int costs)
    {
        optionsListBooked.add(new Triplet<String, String, String>(title,
                                                                  costsInterval,
                                                                  StringUtil.formatAsCurrency(costs)));
    }


    /**
     * Mirror of addOptionBooked for the removed options; both only append, so callers rely on
     * clearViews to empty the list before a reload.
     */
    private void addOptionDeselected(final String title, final String costsInterval, final int costs)
    {
        optionsListDeselected.add(new Triplet<String, String, String>(title,
                                                                      costsInterval,
                                                                      StringUtil.formatAsCurrency(costs)));
    }


    /**
     * Returns the screen to its empty state before each load: the book button stays disabled until
     * a successful response enables it. Clearing the lists matters because the parser only
     * appends, so a second load without this would show every option twice.
     */
    @Override
    protected void clearViews()
    {
        orderDateView.setText("");
        orderMsisdnView.setText("");
        orderCustomerIdView.setText("");
        optionsListDeselectedView.removeAllViews();
        optionsListBookedView.removeAllViews();

        bookView.setEnabled(false);
        optionsListDeselected.clear();
        optionsListBooked.clear();
        findViewById(R.id.book_tariff_options_acknowledgement_fragment_options_header_deselected).setVisibility(View.GONE);
        findViewById(R.id.book_tariff_options_acknowledgement_fragment_options_header_booked).setVisibility(View.GONE);
        optionsListDeselectedView.setVisibility(View.GONE);
        optionsListBookedView.setVisibility(View.GONE);
    }


    /**
     * Customize a single list item view (i.e. the list item rendered)
     *
     * @param itemView the list item view which is to be customized by this routine
     * @param item     the list item data which is represented to the user visually
     */
    protected void fillItemView(final View itemView, final Triplet<String, String, String> item)
    {
        // Item fields map in order: value1 is the title, value2 the recurrence string (empty for a
        // one-time charge), value3 the already formatted cost.
        final TextView tariffOptionTitleView = (TextView) itemView.findViewById(R.id.tariff_options_acknowledgement_list_item_title);
        tariffOptionTitleView.setText(item.value1);
        final TextView tariffOptionCostsIntervalView = (TextView) itemView.findViewById(R.id.tariff_options_acknowledgement_list_item_costs_interval);
        tariffOptionCostsIntervalView.setText(item.value2);
        final TextView tariffOptionCostsView = (TextView) itemView.findViewById(R.id.tariff_options_acknowledgement_list_item_costs);
        tariffOptionCostsView.setText(item.value3);
    }


    @Override
    protected void findViewIds()
    {
        // Binds every view field used elsewhere; it must run after setContentView in onCreateView,
        // or the lookups have no layout to search.
        orderDateView = (TextView) findViewById(R.id.book_tariff_options_acknowledgement_fragment_order_date);
        orderMsisdnView = (TextView) findViewById(R.id.book_tariff_options_acknowledgement_fragment_order_msisdn);
        orderCustomerIdView = (TextView) findViewById(R.id.book_tariff_options_acknowledgement_fragment_order_customer_id);
        optionsListDeselectedView = (LinearLayout) findViewById(R.id.book_tariff_options_acknowledgement_fragment_options_list_deselected);
        optionsListBookedView = (LinearLayout) findViewById(R.id.book_tariff_options_acknowledgement_fragment_options_list_booked);
        bookView = (Button) findViewById(R.id.book_tariff_options_acknowledgement_fragment_options_book);
        cancledOptionsTitle = (TextView) findViewById(R.id.book_tariff_options_acknowledgement_fragment_options_header_deselected_title);
        addedOptionsTitle = (TextView) findViewById(R.id.book_tariff_options_acknowledgement_fragment_options_header_selected_title);
        headline = (TextView) findViewById(R.id.book_tariff_options_acknowledgement_fragment_headline);
    }


    /**
     * Clearing before the request means stale entries from an earlier load are gone even if the
     * new request fails.
     */
    @Override
    public void loadData(final boolean enforceServerRequest)
    {
        showProgressOverlay();
        clearViews();
        loadUserSession(enforceServerRequest);
    }


    private void loadUserSession(final boolean enforceServerRequest)
    {
        // The session is fetched first because its customer id is shown on the summary; the
        // option-change request is only started from its onSuccess.
        final CancelableRequestAdapter<UserSession> customerRequestAdapter = new CancelableRequestAdapter<UserSession>(this)
        {
            @Override
            public void onCleanup()
            {
                // Hides the progress overlay that loadData showed.
                hideProgressOverlay();
            }


            @Override
            public void onError(final Throwable throwable)
            {
                ErrorHelper.reportErrorInCrouton(activity, true, throwable);
            }


            @Override
            public void onSuccess(final UserSession userSession)
            {
                // Chains the second request, carrying the session along so its customer id can be
                // shown once the changes arrive.
                loadCallContractOptionChanges(userSession, enforceServerRequest);
            }
        };
        new CustomerCache().getObjectInBackground(application, enforceServerRequest, customerRequestAdapter.getRequestListener());
    }


    private void loadCallContractOptionChanges(final UserSession userSession, final boolean enforceServerRequest)
    {
        final CancelableRequestAdapter<String> callContractOptionChangesRequestAdapter = new CancelableRequestAdapter<String>(this)
        {
            @Override
            public void onCleanup()
            {
                hideProgressOverlay();
            }


            @Override
            public void onError(final Throwable throwable)
            {
                ErrorHelper.reportErrorInCrouton(activity, false, throwable);
            }


            @Override
            public void onSuccess(final String response)
            {
                try
                {
                    final JSONObject jsResponse = new JSONObject(response);
                    // executionDate holds seconds since the epoch; a null value leaves the date
                    // field blank instead of formatting a zero timestamp.
                    if(jsResponse.isNull("executionDate"))
                    {
                        orderDateView.setText("");
                    }
                    else
                    {
                        // Seconds are turned into milliseconds for Date: a value of 86400 becomes
                        // 86,400,000 ms, then formatted in the German medium date style.
                        final Long unixTimeStamp = (jsResponse.isNull("executionDate") ? 0L : jsResponse.getLong("executionDate"));
                        orderDateView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM,
                                                                         Locale.GERMANY).format(new Date(unixTimeStamp * 1000L)));
                    }
                    orderMsisdnView.setText(SimpleAccountManager.getInstance().getSelectedContractMSISDN());
                    orderCustomerIdView.setText(userSession.getCustomerId());

                    // Booked options list
                    final JSONArray jsAddedList = jsResponse.getJSONArray("add");

                    for(int i = 0; i < jsAddedList.length(); i++)
                    {
                        final JSONObject jsAdded = jsAddedList.getJSONObject(i);
                        final String title = jsAdded.getString("name");

                        final JSONObject jsPrice = jsAdded.getJSONObject("price");
                        final String recurrence = jsPrice.getString("recurrence");
                        final int costs;
                        // An empty recurrence marks a one-time charge, so the price comes from
                        // "once"; any other recurrence reads "recurrent". For example recurrence
                        // "" with once 499 stores 499 with a blank interval.
                        if(recurrence.length() == 0)
                        {
                            costs = jsPrice.getInt("once");
                        }
                        else
                        {
                            costs = jsPrice.getInt("recurrent");
                        }
                        addOptionBooked(title, recurrence, costs);
                    }

                    // Deselected options list
                    final JSONArray jsRemovedList = jsResponse.getJSONArray("remove");
                    // Same parsing as for the added options, including the one-time versus
                    // recurrent choice of price key.
                    for(int i = 0; i < jsRemovedList.length(); i++)
                    {
                        final JSONObject jsRemoved = jsRemovedList.getJSONObject(i);
                        final String title = jsRemoved.getString("name");
                        final JSONObject jsPrice = jsRemoved.getJSONObject("price");
                        final String recurrence = jsPrice.getString("recurrence");
                        final int costs;
                        if(recurrence.length() == 0)
                        {
                            costs = jsPrice.getInt("once");
                        }
                        else
                        {
                            costs = jsPrice.getInt("recurrent");
                        }
                        addOptionDeselected(title, recurrence, costs);
                    }
                    // Update views
                    synchronizeOptions(optionsListDeselectedView, optionsListDeselected);
                    synchronizeOptions(optionsListBookedView, optionsListBooked);
                    // Each header and list is shown only when synchronizeOptions produced at least
                    // one child, so an empty section stays hidden as clearViews left it.
                    if(optionsListDeselectedView.getChildCount() > 0)
                    {
                        findViewById(R.id.book_tariff_options_acknowledgement_fragment_options_header_deselected).setVisibility(View.VISIBLE);
                        optionsListDeselectedView.setVisibility(View.VISIBLE);
                    }
                    if(optionsListBookedView.getChildCount() > 0)
                    {
                        findViewById(R.id.book_tariff_options_acknowledgement_fragment_options_header_booked).setVisibility(View.VISIBLE);
                        optionsListBookedView.setVisibility(View.VISIBLE);
                    }

                    // Counts entries in the raw arrays: 2 added and 0 removed gives 2 > 0, so the
                    // button is enabled; 0 and 0 gives false, which disables it and triggers the
                    // no-changes dialog.
                    final boolean optionsChanged = jsAddedList.length() + jsRemovedList.length() > 0;
                    bookView.setEnabled(optionsChanged);
                    if(!optionsChanged)
                    {
                        // Nothing to book: reset the change flag and inform the user
                        final BookTariffOptionsActivity bookTariffOptionsActivity = (BookTariffOptionsActivity) activity;
                        bookTariffOptionsActivity.optionsChanged = false;
                        bookTariffOptionsActivity.showDialog(BookTariffOptionsActivity.DIALOG_ID_NO_CHANGES);
                    }
                }
                catch(final JSONException e)
                {
                    // Parse failures use the same error path as request failures; fields set
                    // before the failing key, such as the date or MSISDN, stay filled.
                    onError(e);
                }
            }
        };
        // The request targets the contract selected at call time, the same account manager that
        // supplies the MSISDN shown in the summary.
        String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
        Api.callContractOptionChanges(application, selectedContractId, callContractOptionChangesRequestAdapter.getRequestListener());
    }


    @Override
    public void onClick(final View view)
    {
        // Only the book button is wired to this listener; booking is not done here, the activity's
        // confirmation dialog decides.
        if(view == bookView)
        {
            trackEvent("BookRequest", null);
            final BookTariffOptionsActivity bookTariffOptionsActivity = (BookTariffOptionsActivity) activity;
            bookTariffOptionsActivity.showDialog(BookTariffOptionsActivity.DIALOG_ID_CONFIRM_BOOK);
        }
    }


    @Override
    public void onBecomeVisible()
    {
        super.onBecomeVisible();
        trackView("BookTariffOptionsAcknowledgement");
    }


    /**
     * findViewIds must precede setOnClickListener, since bookView is null until bound; the lists
     * are created here so clearViews and the parser find them non-null.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        setContentView(inflater.inflate(R.layout.book_tariff_options_acknowledgement_fragment, null));

        findViewIds();

        optionsListDeselected = new ArrayList<Triplet<String, String, String>>();
        optionsListBooked = new ArrayList<Triplet<String, String, String>>();

        bookView.setOnClickListener(this);

        return getContentView();
    }


    /**
     * Plain holder for one option row; its fields are package-visible and read directly by
     * fillItemView.
     */
    static class Triplet<T1, T2, T3>
    {
        T1 value1;
        T2 value2;
        T3 value3;


        Triplet(final T1 value1, final T2 value2, final T3 value3)
        {
            this.value1 = value1;
            this.value2 = value2;
            this.value3 = value3;
        }
    }


    /**
     * Synchronize a linear layout of tariff options with a list of options to be visualized.
     * <p>
     * Each list item view is filled by means of {@link #fillItemView(View, Triplet)}.
     * </p>
     * <p>
     * The data in the given List are presented to the user.
     * </p>
     *
     * @param listView the layout which represents the list of tariff options
     * @param list     the list of tariff options to be represented by the given view. Commonly the call of this
     *                 routine will exchange the data within the given view. Make sure to call this routine each time
     *                 the data in the given list change.
     */
    private void synchronizeOptions(final LinearLayout listView, final List<Triplet<String, String, String>> list)
    {
        final LayoutInflater inflater;
        inflater = LayoutInflater.from(activity);

        // Inject and customize the appearance of new list item view's if required
        View itemView = null;
        // Removing all children first makes each call replace the shown rows rather than append to
        // them.
        listView.removeAllViews();

        int listSize = list.size();
        switch(listSize)
        {
            // An empty list leaves the layout with no children, which keeps its section hidden in
            // the caller.
            case 0:
                break;
            default:
                for(int itemIndex = 0; itemIndex < listSize; itemIndex++)
                {
                    Triplet<String, String, String> option = list.get(itemIndex);
                    // One row is inflated per option and filled from its Triplet before the fonts
                    // are applied.
                    itemView = inflater.inflate(R.layout.tariff_options_acknowledgement_list_item_single, null);
                    fillItemView(itemView, option);
                    FontLoader.apply(itemView, FontLoader.HoloFont.ROBOTO);
                    // The title's headline typeface is set after FontLoader.apply, so it is the
                    // last typeface applied to that view.
                    Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
                    TextView headline = (TextView) itemView.findViewById(R.id.tariff_options_acknowledgement_list_item_title);
                    headline.setTypeface(tfHeadline);
                    listView.addView(itemView);
                }
        }
    }
}
