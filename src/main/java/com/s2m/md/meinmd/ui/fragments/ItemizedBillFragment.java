/*
 * Shows the itemized call list of either the current billing period or a past invoice, with a
 * header for the phone number, billing dates and a summed total, and lets the user re-sort the
 * list by tapping five column buttons. onCreateView reads the mode, archive number and msisdn from
 * the arguments, inflates the layout and wires the buttons. loadData clears the views and starts a
 * background cache request chosen by mode; on success the prices are totalled, an adapter is set
 * and reorderList sorts it. Sorting state lives in two parallel lists, criteria priority and
 * per-criterion direction, which reorderSortCriteria rewrites and the comparator reads. In invoice
 * mode a second request looks up the invoice date by archive number.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.CallsCache;
import com.s2m.md.meinmd.cache.InvoiceListCache;
import com.s2m.md.meinmd.cache.ItemizedBillCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.Call;
import com.s2m.md.meinmd.dao.Invoice;
import com.s2m.md.meinmd.dao.ItemizedBill;
import com.s2m.md.meinmd.ui.activities.ItemizedBillActivity;
import com.s2m.md.meinmd.ui.adapter.ItemizedBillItemAdapter;
import com.s2m.md.meinmd.util.DateUtil;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.StringUtil;

import de.md.meinmd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers itself as the click listener of the five sort buttons, so one onClick dispatches on
 * the view id.
 */
public class ItemizedBillFragment extends BaseUntabbedFragment implements View.OnClickListener {

    private ListView callList;
    private Button buttonDate;
    private Button buttonType;
    private Button buttonNumber;
    private Button buttonAmount;
    private Button buttonPrice;

    /**
     * With the comparator below, INITIAL puts larger usage, later dates and higher prices first,
     * and sorts type and target number in ascending text order; REVERSE flips each of these.
     */
    public enum SortDirection {
        INITIAL, REVERSE
    }

    public enum SortCriteria {
        DATE, TYPE, NUMBER, AMOUNT, PRICE
    }

    /**
     * Sort keys in priority order: index 0 is the primary key whose button is highlighted, and
     * later entries only break ties. Reordering moves entries and never adds or drops any, so all
     * five values stay present exactly once.
     */
    private final List<SortCriteria> sortCriterias = new ArrayList<SortCriteria>();
    /**
     * Parallel to sortCriterias: entry i is the direction for sortCriterias.get(i). Both lists
     * must be moved together and stay the same length, or the comparator reads the wrong direction
     * or runs past the end.
     */
    private final List<SortDirection> sortDirections;

    private TextView contract;
    private TextView contractMsisdn;
    private TextView invoiceDateView;
    private TextView invoiceTargetView;
    private TextView invoiceAmountView;
    private TextView invoiceNumber;
    private LinearLayout invoiceNoContainer;
    private LinearLayout invoiceBillContainer;
    private LinearLayout dateContainer;
    private long archiveNr;
    private String msisdn;

    private ItemizedBillActivity.Mode mode;

    {
        // Default priority is date first, then type, number, amount and price.
        sortCriterias.add(SortCriteria.DATE);
        sortCriterias.add(SortCriteria.TYPE);
        sortCriterias.add(SortCriteria.NUMBER);
        sortCriterias.add(SortCriteria.AMOUNT);
        sortCriterias.add(SortCriteria.PRICE);
    }

    {
        // One INITIAL entry per criterion; this count must match the five entries of
        // sortCriterias.
        sortDirections = new ArrayList<SortDirection>();
        sortDirections.add(SortDirection.INITIAL);
        sortDirections.add(SortDirection.INITIAL);
        sortDirections.add(SortDirection.INITIAL);
        sortDirections.add(SortDirection.INITIAL);
        sortDirections.add(SortDirection.INITIAL);
    }

    /**
     * Reads both sort lists at compare time, so one instance follows every later reordering
     * without being rebuilt.
     */
    private final ItemizedBillItemComparator comparator;

    private View mRootLayout;

    public ItemizedBillFragment() {
        this.comparator = new ItemizedBillItemComparator();
    }

    /**
     * Detaches the adapter so the old rows disappear while a new request runs. The target line
     * shows the no-date text until a successful load replaces it.
     */
    @Override
    protected void clearViews() {
        contract.setText("");
        invoiceDateView.setText("");
        invoiceTargetView.setText(getString(R.string.txt_actual_costs_no_date));
        invoiceAmountView.setText("");

        callList.setAdapter(null);
    }

    @Override
    protected void findViewIds() {
        mRootLayout = findViewById(R.id.rootLayout);
        invoiceNumber = (TextView) findViewById(R.id.invoice_no);
        contract = (TextView) findViewById(R.id.itemized_bill_current_msisdn);
        buttonDate = (Button) findViewById(R.id.itemized_bill_date);
        buttonType = (Button) findViewById(R.id.itemized_bill_type);
        buttonNumber = (Button) findViewById(R.id.itemized_bill_target_number);
        buttonAmount = (Button) findViewById(R.id.itemized_bill_amount);
        buttonPrice = (Button) findViewById(R.id.itemized_bill_price);
        invoiceDateView = (TextView) findViewById(R.id.itemized_bill_invoice_date);
        invoiceTargetView = (TextView) findViewById(R.id.itemized_bill_invoice_target);
        invoiceAmountView = (TextView) findViewById(R.id.itemized_bill_invoice_amount);
        callList = (ListView) findViewById(R.id.itemized_bill_fragment_list);
        invoiceNoContainer = (LinearLayout) findViewById(R.id.invoice_no_container);
        invoiceBillContainer = (LinearLayout) findViewById(R.id.invoice_nr_container);
        dateContainer = (LinearLayout) findViewById(R.id.date_container);
    }

    /**
     * Mode falls back to CURRENT when its key is missing; a missing archive number reads as 0 and
     * a missing msisdn as null. Must run before any code that switches on mode.
     */
    private void handleArguments() {
        Bundle args = getArguments();

        mode = ItemizedBillActivity.Mode.fromId(args.getInt("com.s2m.md.meinmd.ui.fragments.ItemizedBillActivity.mode", ItemizedBillActivity.Mode.CURRENT.id));
        archiveNr = args.getLong("com.s2m.md.meinmd.ui.fragments.ItemizedBillActivity.archiveNr");
        msisdn = args.getString("com.s2m.md.meinmd.ui.fragments.ItemizedBillActivity.msisdn");
    }

    /**
     * enforceServerRequest is passed through to the caches.
     */
    @Override
    public void loadData(final boolean enforceServerRequest) {
        clearViews();
        loadCalls(enforceServerRequest);

    }

    /**
     * The overlay shown here is hidden by each listener's onCleanup.
     */
    private void loadCalls(final boolean enforceServerRequest) {

        showProgressOverlay();

        switch (mode) {
            case CURRENT:
                // The current-costs cache is keyed by the contract currently selected in the
                // account manager.
                final CallsCache callsCache = new CallsCache(SimpleAccountManager.getInstance().getSelectedContractId());

                CancelableRequestAdapter<ItemizedBill> currentListener = new CancelableRequestAdapter<ItemizedBill>(
                        this) {
                    @Override
                    public void onCleanup() {
                        hideProgressOverlay();
                    }

                    @Override
                    public void onError(final Throwable error) {
                        ErrorHelper.reportErrorInCrouton(activity, true, error);
                    }

                    @Override
                    public void onSuccess(final ItemizedBill result) {
                        invoiceTargetView.setVisibility(View.VISIBLE);
                        invoiceBillContainer.setVisibility(View.GONE);
                        invoiceNoContainer.setVisibility(View.GONE);

                        // The phone number falls back in order: the one in the result, then the
                        // msisdn argument, then the selected contract's msisdn.
                        contract.setText(result.getMsisdn() == null ? msisdn == null ? SimpleAccountManager
                                .getInstance().getSelectedContractMSISDN() : msisdn : result.getMsisdn());
                        if (contract.getText().toString().length() == 0) {
                            invoiceNoContainer.setVisibility(View.GONE);
                        }
                        invoiceNumber.setText("" + result.getContractId());
                        // A positive date fills the month/year header and the "since" text; zero
                        // or below clears both.
                        Long lastBilledDate = result.getLastBilledDate();
                        if (lastBilledDate > 0) {
                            invoiceDateView.setText(DateUtil.getFormattedMonthYear(lastBilledDate));
                            invoiceTargetView.setText(getString(R.string.txt_actual_costs_since,
                                    DateUtil.getFormattedDate(lastBilledDate)));
                        } else {
                            invoiceDateView.setText("");
                            invoiceTargetView.setText("");
                        }
                        if (result.getCalls() != null) {
                            // Prices are summed as ints in whatever unit formatAsCurrency expects;
                            // e.g. 150 and 275 give 425. The total is only shown when a call list
                            // exists.
                            int totalPrice = 0;
                            for (Call entry : result.getCalls()) {
                                totalPrice += entry.getPrice();
                            }
                            invoiceAmountView.setText(StringUtil.formatAsCurrency(totalPrice));
                            callList.setAdapter(new ItemizedBillItemAdapter(activity, result.getCalls()));
                            // Sorts the fresh list by the current criteria and highlights the
                            // primary button.
                            reorderList();
                        }
                    }
                };
                callsCache.getObjectInBackground(application, enforceServerRequest, currentListener.getRequestListener());
                break;
            case INVOICE:
                CancelableRequestAdapter<List<Call>> invoiceListener = new CancelableRequestAdapter<List<Call>>(this) {
                    @Override
                    public void onCleanup() {
                        hideProgressOverlay();
                    }

                    @Override
                    public void onError(final Throwable error) {
                        ErrorHelper.reportErrorInCrouton(activity, true, error);
                    }

                    @Override
                    public void onSuccess(final List<Call> result) {
                        // Invoice mode always labels the header with the msisdn argument, not a
                        // value from the result.
                        contract.setText(getString(R.string.itemized_bill_contract_msisdn, msisdn));
                        contract.setVisibility(View.VISIBLE);
                        contract.setText(getString(R.string.itemized_bill_contract_msisdn, msisdn));

                        if (result != null) {
                            int totalPrice = 0;
                            for (Call entry : result) {
                                totalPrice += entry.getPrice();
                            }
                            invoiceAmountView.setText(StringUtil.formatAsCurrency(totalPrice));
                            callList.setAdapter(new ItemizedBillItemAdapter(activity, result));
                            reorderList();
                            // The invoice date is only looked up after a non-null call list
                            // arrives; otherwise the date stays empty from clearViews.
                            loadInvoice(enforceServerRequest, archiveNr);
                        }
                    }
                };
                // Invoice call lists are cached per archive number and msisdn pair.
                final ItemizedBillCache cache = new ItemizedBillCache(archiveNr, msisdn);
                cache.getObjectInBackground(application, enforceServerRequest, invoiceListener.getRequestListener());
                break;
        }
    }

    /**
     * Fetches the whole invoice list and takes the date of the first invoice whose archive number
     * matches. If none matches, the date view keeps its earlier text. Runs its own overlay, hidden
     * in its own onCleanup.
     */
    private void loadInvoice(final boolean enforceServerRequest, final long archiveNr) {
        showProgressOverlay();

        final InvoiceListCache invoiceListCache = new InvoiceListCache();

        CancelableRequestAdapter<List<Invoice>> listener = new CancelableRequestAdapter<List<Invoice>>(this) {
            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(final Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }

            @Override
            public void onSuccess(final List<Invoice> result) {
                Invoice foundInvoice = null;
                for (Invoice i : result) {
                    if (i.getArchiveNr() == archiveNr) {
                        foundInvoice = i;
                        break;
                    }
                }
                if (foundInvoice != null) {
                    invoiceDateView.setText(foundInvoice.getDate());
                    foundInvoice.getArchiveNr();
                }
            }
        };
        invoiceListCache.getObjectInBackground(application, enforceServerRequest, listener.getRequestListener());
    }

    /**
     * Each column button logs a tracking event and then makes its criterion primary or flips its
     * direction; other ids are ignored.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.itemized_bill_date:
                trackEvent("Reorder_datetime", null);
                reorderSortCriteria(SortCriteria.DATE);
                break;
            case R.id.itemized_bill_type:
                trackEvent("Reorder_product", null);
                reorderSortCriteria(SortCriteria.TYPE);
                break;
            case R.id.itemized_bill_target_number:
                trackEvent("Reorder_targetNumber", null);
                reorderSortCriteria(SortCriteria.NUMBER);
                break;
            case R.id.itemized_bill_amount:
                trackEvent("Reorder_usage", null);
                reorderSortCriteria(SortCriteria.AMOUNT);
                break;
            case R.id.itemized_bill_price:
                trackEvent("Reorder_price", null);
                reorderSortCriteria(SortCriteria.PRICE);
                break;
            default:
                break;
        }

    }

    /**
     * Arguments are read before inflation because the mode picks the empty-list message.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        handleArguments();

        setContentView(inflater.inflate(R.layout.itemized_bill_fragment, container, false));
        findViewIds();
        View emptyView = null;
        switch (mode) {
            case CURRENT:
                emptyView = createListEmptyViewCenter(R.string.txt_itemized_bill_fragment_list_empty_current,
                        R.color.row_box_even_background_color);
                break;
            case INVOICE:
                emptyView = createListEmptyViewCenter(R.string.txt_itemized_bill_fragment_list_empty_invoice,
                        R.color.row_box_even_background_color);
                break;
            default:
                break;
        }
        // The empty view must be added to the list's parent, because setEmptyView only toggles its
        // visibility and does not place it in the layout.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        callList.setEmptyView(emptyView);
        ((ViewGroup) callList.getParent()).addView(emptyView);

        buttonDate.setOnClickListener(this);
        buttonType.setOnClickListener(this);
        buttonNumber.setOnClickListener(this);
        buttonAmount.setOnClickListener(this);
        buttonPrice.setOnClickListener(this);

        return getContentView();
    }

    /**
     * The regular font is applied to the whole tree first and the headline font afterwards to the
     * date and amount; in the other order the headline font would be overwritten.
     */
    @Override
    public void onStart() {

        Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
        Typeface tfRoboLight = FontLoader.loadTypeface(getActivity(), R.raw.roboto_light);

        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);

        invoiceDateView.setTypeface(tfHeadline);
        invoiceAmountView.setTypeface(tfHeadline);

        super.onStart();
    }

    /**
     * Reports a different screen name for current costs and for invoices.
     */
    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        switch (mode) {
            case CURRENT:
                trackView("CurrentCostsItemizedBill");
                break;
            case INVOICE:
                trackView("InvoiceItemizedBill");
                break;
        }

    }

    /**
     * Resets all five buttons to normal and then highlights the one for the primary key. If the
     * adapter or its list is null, for example after clearViews, only the buttons change.
     */
    private void reorderList() {
        setButtonUI(buttonDate, false);
        setButtonUI(buttonType, false);
        setButtonUI(buttonNumber, false);
        setButtonUI(buttonAmount, false);
        setButtonUI(buttonPrice, false);
        switch (sortCriterias.get(0)) {
            case AMOUNT:
                setButtonUI(buttonAmount, true);
                break;
            case DATE:
                setButtonUI(buttonDate, true);
                break;
            case NUMBER:
                setButtonUI(buttonNumber, true);
                break;
            case PRICE:
                setButtonUI(buttonPrice, true);
                break;
            case TYPE:
                setButtonUI(buttonType, true);
                break;
            default:
                break;
        }

        buttonDate.invalidate();

        final ItemizedBillItemAdapter adapter = (ItemizedBillItemAdapter) callList.getAdapter();
        if (adapter != null) {
            final List<Call> entries = adapter.getCalls();
            if (entries != null) {
                // Sorts the adapter's list in place and hands it back through setCalls.
                Collections.sort(entries, this.comparator);
                adapter.setCalls(entries);
            }
        }
    }

    /**
     * Assumes each button's background is a GradientDrawable; its fill color and the text color
     * switch between the selected and normal resources.
     */
    private void setButtonUI(Button buttonToSelect, boolean selected) {
        if (selected) {
            ((GradientDrawable) buttonToSelect.getBackground()).setColor(getResources().getColor(
                    R.color.evn_button_bg_selected));
            buttonToSelect.setTextColor(getResources().getColor(R.color.evn_button_text_selected));
        } else {
            ((GradientDrawable) buttonToSelect.getBackground()).setColor(getResources().getColor(
                    R.color.evn_button_bg_normal));
            buttonToSelect.setTextColor(getResources().getColor(R.color.evn_button_text_normal));
        }
    }

    /**
     * Tapping the primary key toggles its direction. Tapping another key moves it to the front
     * with INITIAL direction while the rest keep their relative order and directions. Example:
     * with [DATE, TYPE, NUMBER, AMOUNT, PRICE], tapping price gives [PRICE, DATE, TYPE, NUMBER,
     * AMOUNT]; tapping price again makes it REVERSE.
     */
    private void reorderSortCriteria(final SortCriteria newSortCriteria) {
        final int pos = this.sortCriterias.indexOf(newSortCriteria);
        if (pos == 0) {
            SortDirection oldDirection = sortDirections.get(0);
            if (oldDirection == SortDirection.INITIAL) {
                sortDirections.set(0, SortDirection.REVERSE);
            } else {
                sortDirections.set(0, SortDirection.INITIAL);
            }
        } else {
            // remove(pos) returns the moved criterion, so the list is five long again after the
            // insert at 0.
            this.sortCriterias.add(0, this.sortCriterias.remove(pos));
            // The direction at the old position is dropped and a fresh INITIAL goes to the front,
            // keeping both lists aligned.
            this.sortDirections.remove(pos);
            this.sortDirections.add(0, SortDirection.INITIAL);
        }
        // Re-sorts at once so the list and the highlighted button match the new state.
        this.reorderList();
    }

    /**
     * Walks the criteria in priority order; the first key on which the two calls differ decides
     * the result, and 0 is returned only when all five are equal.
     */
    class ItemizedBillItemComparator implements Comparator<Call> {
        @Override
        public int compare(final Call o1, final Call o2) {
            int retValue = 0;
            final int length = sortCriterias.size();
            for (int i = 0; i < length; i++) {
                final SortCriteria criteria = sortCriterias.get(i);
                final SortDirection direction = sortDirections.get(i);
                switch (criteria) {
                    case AMOUNT:
                        // Amount compares the usage sort key, not a displayed value.
                        final int usage1 = o1.getUsageSortKey();
                        final int usage2 = o2.getUsageSortKey();
                        if (usage1 != usage2) {
                            // -1 when the first value is larger, so INITIAL orders descending;
                            // e.g. usages 30 and 10 give -1, putting 30 first, and REVERSE turns
                            // that into 1.
                            retValue = -1;
                            if (usage1 < usage2) {
                                retValue = -retValue;
                            }
                            if (direction != SortDirection.INITIAL) {
                                retValue = -retValue;
                            }
                            return retValue;
                        }
                        break;
                    case DATE:
                        final long datetime1 = o1.getDatetime();
                        final long datetime2 = o2.getDatetime();
                        if (datetime1 != datetime2) {
                            // Same scheme as amount: later timestamps sort first under INITIAL.
                            retValue = -1;
                            if (datetime1 < datetime2) {
                                retValue = -retValue;
                            }
                            if (direction != SortDirection.INITIAL) {
                                retValue = -retValue;
                            }
                            return retValue;
                        }
                        break;
                    case NUMBER:
                        final String number1 = o1.getTargetNumber();
                        final String number2 = o2.getTargetNumber();
                        if (!number1.equals(number2)) {
                            // Lexicographic String.compareTo, so INITIAL is ascending; e.g. "0301"
                            // sorts before "0401", and digits compare by character, not numeric
                            // value.
                            retValue = number1.compareTo(number2);
                            if (direction != SortDirection.INITIAL) {
                                retValue = -retValue;
                            }
                            return retValue;
                        }
                        break;
                    case PRICE:
                        final int price1 = o1.getPrice();
                        final int price2 = o2.getPrice();
                        if (price1 != price2) {
                            // Higher prices come first under INITIAL, lower ones under REVERSE.
                            retValue = -1;
                            if (price1 < price2) {
                                retValue = -retValue;
                            }
                            if (direction != SortDirection.INITIAL) {
                                retValue = -retValue;
                            }
                            return retValue;
                        }
                        break;
                    case TYPE:
                        final String product1 = o1.getProduct();
                        final String product2 = o2.getProduct();
                        if (!product1.equals(product2)) {
                            // Product names compare by String.compareTo, ascending under INITIAL.
                            retValue = product1.compareTo(product2);
                            if (direction != SortDirection.INITIAL) {
                                retValue = -retValue;
                            }
                            return retValue;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Reached only when every criterion is equal, so retValue is still 0 here.
            return retValue;
        }
    }
}
