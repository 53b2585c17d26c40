package com.s2m.md.meinmd.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.StringUtil;

import de.md.meinmd.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Handles creation of the tariff options list items and attaching to list.
 */
public class TariffOptionsList {

    /**
     * The mode of the tariff options list.
     */
    public static enum Mode {
        BOOKED(0), AVAILABLE(1);

        /**
         * Constants are built before this static field, so values() is complete here; with ids 0
         * and 1 this is 2.
         */
        public static final int nextId = maxId() + 1;

        public final int id;

        /**
         * Starts at -1 so that an enum with no constants would give nextId 0.
         */
        private static int maxId() {
            int currentMax = -1;
            for (Mode mode : Mode.values()) {
                if (mode.id > currentMax) {
                    currentMax = mode.id;
                }
            }
            return currentMax;
        }

        /**
         * Linear scan over the constants; an id without a matching constant throws
         * IllegalArgumentException instead of returning null.
         */
        public static Mode fromId(int id) {
            for (Mode mode : Mode.values()) {
                if (mode.id == id) {
                    return mode;
                }
            }
            throw new IllegalArgumentException("Unknown Mode. Only BOOKED/AVAILABLE is defined.");
        }

        private Mode(int id) {
            this.id = id;
        }

    }

    /**
     * The enum Category will have different type of category to display
     * different list of tariff options.
     */
    public static enum Category {
        INTERNET(0, "INTERNET"), EMAIL(1, "EMAIL"), SMS(2, "SMS"), WISH(3, "WISH"), ABROAD(4,
                "ABROAD"),
        FREE(5, "FREE"), CALL(6, "CALL"), DIGITAL_LIFESTYLE(7, "DIGITAL_LIFESTYLE");

        /**
         * With ids 0 to 7 this is 8.
         */
        public static final int nextId = maxId() + 1;

        public final int id;
        /**
         * Here every token equals the constant's name.
         */
        public final String token;

        private static int maxId() {
            int currentMax = -1;
            for (Category c : Category.values()) {
                if (c.id > currentMax) {
                    currentMax = c.id;
                }
            }
            return currentMax;
        }

        public static Category fromId(int id) {
            for (Category c : Category.values()) {
                if (c.id == id) {
                    return c;
                }
            }
            throw new IllegalArgumentException(
                    "Unknown Category. Only INTERNET/EMAIL/SMS/WISH is defined.");
        }

        private Category(int id, String token) {
            this.id = id;
            this.token = token;
        }

    }

    /**
     * Handles interactions of items in the list
     */
    public interface OnTariffOptionsItemListener {

        /**
         * Is called if the checked state of an item changes.
         */
        public void onItemCheckedChanged(TariffOptionsItem item, boolean isChecked);

        /**
         * Is called if the pdf icon of an item is clicked.
         */
        public void onItemPdfClicked(TariffOptionsItem item);

    }

    /**
     * A tariff options list item.
     */
    public class TariffOptionsItem implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        /**
         * Inner class: items use the outer list's inflater, context, listener and DATE_FORMAT. The
         * view fields stay null until createView runs, which newTariffOptionsItem does.
         */
        private ImageView arrowView;
        private CheckBox checkboxView;
        private TextView costsView;
        private TextView titleView;
        private TextView descriptionTextView;
        private View itemView;
        private ViewGroup tarifOptionsLayout;
        /**
         * Holds the shortcut of the pdf file associated with this tariff
         * option; it can be used while displaying the pdf to the user.
         */
        private String pdfShortcut;
        private ImageView pdfIndicatorView;
        private TextView bookedFromView;
        private TextView costsIntervalView;
        private TextView deselectableFromView;
        private View descriptionView;
        private String id;
        /**
         * Boolean value to indicate for automatic updates
         */
        private boolean inInternalUpdate = false;
        private boolean extended;

        TariffOptionsItem() {
        }

        /**
         * This Method will help to create the view of a {@code TariffOptionsItem}
         */
        void createView() {

            // Inflated without a parent, so the root's XML layout params are dropped;
            // attachToListView supplies the shared MATCH_PARENT/WRAP_CONTENT params.
            itemView = inflater.inflate(R.layout.tariff_options_list_item, null);

            // Applied to the whole tree; setTitle later replaces the title's typeface.
            FontLoader.apply(itemView, FontLoader.HoloFont.ROBOTO);

            arrowView = (ImageView) itemView.findViewById(R.id.tariff_options_list_item_arrow);
            checkboxView = (CheckBox) itemView.findViewById(R.id.tariff_options_list_item_checkbox);
            titleView = (TextView) itemView.findViewById(R.id.tariff_options_list_item_title);
            costsView = (TextView) itemView.findViewById(R.id.tariff_options_list_item_costs);
            pdfIndicatorView = (ImageView) itemView
                    .findViewById(R.id.tariff_options_list_item_pdf_indicator);
            costsIntervalView = (TextView) itemView
                    .findViewById(R.id.tariff_options_list_item_costs_interval);
            bookedFromView = (TextView) itemView
                    .findViewById(R.id.tariff_options_list_item_booked_from);
            deselectableFromView = (TextView) itemView
                    .findViewById(R.id.tariff_options_list_item_deselectable_from);
            descriptionView = itemView.findViewById(R.id.tariff_options_list_item_description);
            descriptionTextView = (TextView) itemView
                    .findViewById(R.id.tariff_options_list_item_description_text);
            tarifOptionsLayout = (ViewGroup) itemView.findViewById(R.id.tarif_options_layout);

            // A tap on the row toggles the checkbox. The pdf icon gets its click listener only
            // through setPdfShortcut.
            tarifOptionsLayout.setOnClickListener(this);
            arrowView.setOnClickListener(this);
            checkboxView.setOnCheckedChangeListener(this);

            // Items start collapsed with the description gone.
            setExtended(false);
        }

        /*
         * Returns the id of this tariff item.
         */
        public String getId() {
            return id;
        }

        /*
         * Returns the view of this tariff item.
         */
        public View getView() {
            return itemView;
        }

        /*
         * (non-Javadoc)
         * @see
         * android.widget.CompoundButton$OnCheckedChangeListener#onCheckedChanged
         * (android.widget.CompoundButton, boolean)
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener is read when the event fires, so one set after the items were created
            // still receives changes.
            if (listener != null && !inInternalUpdate) {
                listener.onItemCheckedChanged(this, isChecked);
            }
        }

        /*
         * (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {
            // Dispatch is by view identity; one instance listens to the arrow, the row and the pdf
            // icon.
            if (v == arrowView) {
                setExtended(!extended);
            } else if (v == pdfIndicatorView) {
                if (listener != null) {
                    listener.onItemPdfClicked(this);
                }
            } else if (v == tarifOptionsLayout) {
                // toggle() goes through onCheckedChanged, so a row tap is reported to the listener
                // like a checkbox tap.
                checkboxView.toggle();
            }
        }

        /**
         * This method is to set the date up to which the user can book the
         * tariff options
         * @param timestamp
         */
        public void setBookableTo(Long timestamp) {
            if (timestamp != null) {
                // Seconds to milliseconds as a long, e.g. 86400 becomes 86400000. A null leaves
                // the previous text in place.
                timestamp = timestamp * 1000l;
                bookedFromView.setText(context.getString(
                        R.string.txt_book_tariff_options_selection_fragment_bookable_to,
                        DATE_FORMAT.format(timestamp)));
            }
        }

        /**
         * This method sets the date to display on the tariff options items from
         * what the option was booked
         * @param timestamp
         */
        public void setBookedFrom(Long timestamp) {
            if (timestamp != null) {
                // Seconds to milliseconds, as in setBookableTo.
                timestamp = timestamp * 1000l;
                bookedFromView.setText(context.getString(
                        R.string.txt_book_tariff_options_selection_fragment_booked_from,
                        DATE_FORMAT.format(timestamp)));
                bookedFromView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Sets the check state of this tariff item.
         */
        public void setChecked(boolean isChecked) {
            // setChecked calls onCheckedChanged before it returns, so the flag must be set around
            // it to keep programmatic changes from reaching the listener.
            inInternalUpdate = true;
            checkboxView.setChecked(isChecked);
            inInternalUpdate = false;
        }

        /**
         * Sets the costs for this tariff item.
         * @param cost to set
         */
        public void setCosts(int cost) {
            costsView.setText(StringUtil.formatAsCurrency(cost));
        }

        /*
         * Sets the interval value for this tariff item.
         */
        public void setCostsInterval(String costsInterval) {
            costsIntervalView.setText(costsInterval);

        }

        /**
         * This method sets the tariff description to this tariff.
         * @param description to set.
         */
        public void setDescription(String description) {
            descriptionTextView.setText(description);
        }

        /**
         * This method is to set the date from which the user can deselect the
         * tariff options
         * @param timestamp
         */
        public void setDeselectableFrom(Long timestamp) {
            if (timestamp != null) {
                timestamp = timestamp * 1000l;
                deselectableFromView.setText(context.getString(
                        R.string.txt_book_tariff_options_selection_fragment_deselectable_from,
                        DATE_FORMAT.format(timestamp)));
            } else {
                // Unlike the other date setters, null clears the text here.
                deselectableFromView.setText("");
            }

        }

        /*
         * Sets the if this tariff item is Enabled Else Disables by making it
         * unclickable.
         */
        public void setEnabled(boolean enabled) {
            checkboxView.setEnabled(enabled);
            // Clickable and listener are both changed. setOnClickListener(this) makes the view
            // clickable again on its own. The arrow keeps its listener, so a disabled item can
            // still be expanded.
            tarifOptionsLayout.setClickable(enabled);
            tarifOptionsLayout.setEnabled(enabled);
            if (!enabled) {
                tarifOptionsLayout.setOnClickListener(null);
            } else {
                tarifOptionsLayout.setOnClickListener(this);
            }
        }

        public void setExtended(boolean isExtended) {
            this.extended = isExtended;

            if (isExtended) {
                arrowView.setImageResource(R.drawable.ic_arrow_down);
                // GONE when collapsed, so the description takes no space.
                descriptionView.setVisibility(ViewGroup.VISIBLE);
            } else {
                arrowView.setImageResource(R.drawable.ic_arrow_right);
                descriptionView.setVisibility(ViewGroup.GONE);
            }
        }

        /**
         * Sets the id for this tariff item.
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Sets the title for this tariff item.
         */
        public void setTitle(String title) {
            // Loaded on every call and replaces the Roboto font applied in createView.
            Typeface tfHeadline = FontLoader.loadTypeface(itemView.getContext(),
                    R.raw.headline);
            titleView.setTypeface(tfHeadline);
            titleView.setText(title);
        }

        /*
         * Sets visibility for this tariff item.
         */
        public void setVisible(boolean visible) {
            if (visible) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                // GONE so the hidden item leaves no gap in the list.
                itemView.setVisibility(View.GONE);
            }
        }

        /**
         * Sets the pdf shortcut for this tariff item.
         * @param pdfShortcut
         *            the pdfShortcut to set
         */
        public void setPdfShortcut(String pdfShortcut) {
            this.pdfShortcut = pdfShortcut;
            // display the indicator scr only if there is a pdf associate with
            // it
            if (pdfShortcut == null || pdfShortcut.length() == 0) {
                pdfIndicatorView.setVisibility(View.INVISIBLE);
                pdfIndicatorView.setOnClickListener(null);
            } else {
                pdfIndicatorView.setVisibility(View.VISIBLE);
                pdfIndicatorView.setOnClickListener(this);
            }
        }

        /**
         * Gets the pdfshortcut associate with this item
         */

        public String getPdfShortcut() {
            return pdfShortcut;
        }

    }

    /**
     * Always German medium style, whatever the device locale. DateFormat is not synchronized, and
     * this one instance is shared by every item.
     */
    private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(
            DateFormat.MEDIUM, Locale.GERMANY);

    private final Context context;
    private final LayoutInflater inflater;
    private final LinearLayout.LayoutParams layoutParams;
    private final ArrayList<TariffOptionsItem> items;
    private LinearLayout attachedListView;
    private OnTariffOptionsItemListener listener;

    public TariffOptionsList(Context context) {
        items = new ArrayList<TariffOptionsItem>();

        this.context = context;

        inflater = LayoutInflater.from(context);
        // One params instance is shared by every item view added to a container.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Creates a new tariff item. Note this method does not automatically attach
     * item to the list. Client has to attach items to list by calling
     * {@link #attachToListView(LinearLayout)}
     */
    public TariffOptionsItem newTariffOptionsItem() {
        TariffOptionsItem item = new TariffOptionsItem();
        item.createView();
        // Items are recorded at creation but only appear in a container on the next
        // attachToListView.
        items.add(item);
        return item;
    }

    /**
     * Attache a list of tariff to a LayoutView.
     * @param container LayoutView for attaching the list.
     */
    public void attachToListView(LinearLayout container) {
        // Clears every child of the previous container, not only the item views. This lets the
        // items be re-attached, because addView throws for a view that still has a parent.
        if (attachedListView != null) {
            attachedListView.removeAllViews();
        }
        for (TariffOptionsItem item : items) {
            View view = item.getView();
            container.addView(view, layoutParams);
        }
        container.requestLayout();
        attachedListView = container;
    }

    /**
     * Detach the already attached list from an LayoutView.
     * @param container LayoutView for detaching the list from the container
     */
    public void dettachFromListView(LinearLayout container) {
        // Removes only the item views and leaves attachedListView set, so a later attachToListView
        // still clears this container.
        for (TariffOptionsItem item : items) {
            container.removeView(item.getView());
        }
    }

    /**
     * Sets the item listener for this TariffOptionsList
     * @param listener the listener to set.
     */
    public void setOnTariffOptionsItemListener(OnTariffOptionsItemListener listener) {
        this.listener = listener;
    }

    /**
     * Checks if the list is empty or not.
     */
    public boolean isEmpty() {
        // Counts every created item, including hidden ones.
        return items.isEmpty();
    }
}
