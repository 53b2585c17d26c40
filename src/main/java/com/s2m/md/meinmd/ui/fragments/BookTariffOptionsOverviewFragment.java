/*
 * Lists the tariff option groups from the activity's options tree as tappable buttons and passes
 * the tapped group's key to the activity to open its selection screen. loadData requires an
 * account, otherwise it shows the login overlay; a null tree draws nothing. If no group has booked
 * or available options, an empty message replaces the buttons. Each button shows a bundled
 * fallback icon at once and swaps in an icon loaded through ImageLoader when the load completes;
 * pending loads are stopped in clearViews and onDestroyView.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.commons.CustomerAppPreferences;
import com.s2m.md.meinmd.commons.TariffOption;
import com.s2m.md.meinmd.ui.activities.BookTariffOptionsActivity;
import com.s2m.md.meinmd.ui.adapter.TariffOptionsList;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * Offer the user a list of the tariff options available for booking.
 */
public class BookTariffOptionsOverviewFragment extends BaseUntabbedFragment implements View.OnClickListener
{
    /**
     * Format template whose %s is replaced by the group key, e.g. key "K" gives apiBase +
     * "img/v2/MD/Android/K.png" when isMD() is true; built once when the class is initialised.
     */
    private static final String IMAGE_URI = CustomerAppPreferences.getInstance().getApiEnvironment().apiBase + "img/v2/" + (CustomerServiceApp.isMD() ? "MD" : "TL") + "/Android/%s.png";
    /**
     * Icons are cached in memory and on disc and scaled with ImageScaleType.EXACTLY; one instance
     * is shared by all loads of this fragment.
     */
    private final DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).build();
    /**
     * Holds one inflated item per group, each tagged with its key for onClick.
     */
    private ViewGroup mButtonsViewGroup;

    @Override
    protected void clearViews()
    {
        // Pending image loads are stopped before the buttons they would update are removed.
        ImageLoader.getInstance().stop();
        mButtonsViewGroup.removeAllViews();

        findViewById(R.id.book_tariff_options_overview_fragment_list_empty).setVisibility(View.GONE);
    }


    @Override
    protected void findViewIds()
    {
        mButtonsViewGroup = (ViewGroup) findViewById(R.id.book_tariff_options_overview_fragment_buttons);
    }


    @Override
    public void loadData(final boolean enforceServerRequest)
    {
        // Without an account nothing is cleared or drawn; only the login overlay is shown.
        if(SimpleAccountManager.getInstance().hasAccount())
        {
            hideLoginRequiredOverlay();

            clearViews();

            BookTariffOptionsActivity bookTariffOptionsActivity = (BookTariffOptionsActivity) activity;

            final HashMap<String, TariffOption> optionsTree = bookTariffOptionsActivity.getOptionsTree();
            if(optionsTree != null)
            {
                // First pass only decides whether any group has a booked or available option; if
                // so, the second pass draws every group, including ones with both lists empty.
                boolean hasOptions = false;
                for(final String key : optionsTree.keySet())
                {
                    final TariffOptionsList[] optionsList = optionsTree.get(key).getTariffOptionsList();

                    // The array is indexed by the Mode id, so BOOKED and AVAILABLE select the two
                    // lists checked here.
                    if(!optionsList[TariffOptionsList.Mode.BOOKED.id].isEmpty() || !optionsList[TariffOptionsList.Mode.AVAILABLE.id].isEmpty())
                    {
                        hasOptions = true;
                        break;
                    }
                }

                if(hasOptions)
                {
                    for(final String key : optionsTree.keySet())
                    {
                        final TariffOption to = optionsTree.get(key);
                        // View.inflate with a root attaches the item to mButtonsViewGroup, so the
                        // new button is fetched as its last child below.
                        View.inflate(getActivity(), R.layout.book_tariff_options_item, mButtonsViewGroup);

                        final ViewGroup btn = (ViewGroup) mButtonsViewGroup.getChildAt(mButtonsViewGroup.getChildCount() - 1);

                        // The key stored as tag is what onClick reads back to open the matching
                        // selection screen.
                        btn.setTag(key);
                        btn.setOnClickListener(this);

                        ImageView image = (ImageView) btn.findViewById(R.id.book_tariff_options_overview_item_icon);
                        // Fallback shown at once; getFallbackIcon returns null for an unmatched
                        // key, leaving the icon empty until the remote image arrives.
                        image.setImageDrawable(getFallbackIcon(key));

                        final Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
                        final Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);

                        TextView itemHeadline = (TextView) btn.findViewById(R.id.book_tariff_options_overview_item_headline);
                        TextView itemSubHeadline = (TextView) btn.findViewById(R.id.book_tariff_options_overview_item_subheadline);

                        itemHeadline.setText(to.getName());
                        itemSubHeadline.setText(to.getText());

                        itemHeadline.setTypeface(tfHeadline);
                        itemSubHeadline.setTypeface(tfRoboReg);

                        // Locale.US keeps the format independent of the device locale; the start,
                        // fail and cancel callbacks do nothing, so on failure the fallback icon
                        // stays.
                        ImageLoader.getInstance().loadImage(String.format(Locale.US, IMAGE_URI, key), mDisplayImageOptions, new ImageLoadingListener()
                        {
                            @Override
                            public void onLoadingStarted(final String imageUri, final View view)
                            {
                            }

                            @Override
                            public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason)
                            {
                            }

                            @Override
                            public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage)
                            {
                                // The downloaded bitmap is applied only while the fragment is
                                // visible, since getResources and the button's views belong to the
                                // attached fragment.
                                if(isVisible() && btn != null)
                                {
                                    final ImageView image = (ImageView) btn.findViewById(R.id.book_tariff_options_overview_item_icon);
                                    image.setImageDrawable(new BitmapDrawable(getResources(), loadedImage));
                                }
                            }

                            @Override
                            public void onLoadingCancelled(final String imageUri, final View view)
                            {
                            }
                        });
                    }

                    mButtonsViewGroup.setVisibility(View.VISIBLE);
                }
                else
                {
                    findViewById(R.id.book_tariff_options_overview_fragment_list_empty).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.list_empty_message)).setText(R.string.txt_book_tariff_options_overview_fragment_list_empty);
                    mButtonsViewGroup.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            showLoginRequiredOverlay();
        }
    }


    @Override
    public void onClick(final View view)
    {
        // The tag is the String key set in loadData; only the group buttons register this
        // listener.
        final String key = (String) view.getTag();
        final BookTariffOptionsActivity bookTariffOptionsActivity = (BookTariffOptionsActivity) activity;
        bookTariffOptionsActivity.showBookTariffOptionsSelectionFragment(key);
    }


    @Override
    public void onBecomeVisible()
    {
        super.onBecomeVisible();
        trackView("BookTariffOptionsOverview");
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        setContentView(inflater.inflate(R.layout.book_tariff_options_overview_fragment, null));

        findViewIds();

        return getContentView();
    }


    @Override
    public void onDestroyView()
    {
        // Stops image loads before the view hierarchy goes away, so completions no longer arrive
        // for this fragment's buttons.
        ImageLoader.getInstance().stop();
        super.onDestroyView();
    }


    /**
     * Maps each of the eight fixed group keys to a bundled drawable; null, empty or any other key
     * returns null.
     */
    private Drawable getFallbackIcon(String id)
    {
        Drawable drawable = null;

        if(!TextUtils.isEmpty(id))
        {
            if(id.equals("VG_1_1"))
            {
                drawable = getResources().getDrawable(R.drawable.ic_options_ausland);
            }
            else if(id.equals("VG_1_2"))
            {
                drawable = getResources().getDrawable(R.drawable.ic_options_blackberry);
            }
            else if(id.equals("VG_1_3"))
            {
                drawable = getResources().getDrawable(R.drawable.ic_options_digital_lifestyle);
            }
            else if(id.equals("VG_1_4"))
            {
                drawable = getResources().getDrawable(R.drawable.ic_options_wunsch);
            }
            else if(id.equals("VG_1_5"))
            {
                drawable = getResources().getDrawable(R.drawable.ic_options_internet);
            }
            else if(id.equals("VG_1_6"))
            {
                drawable = getResources().getDrawable(R.drawable.ic_options_sms);
            }
            else if(id.equals("VG_1_7"))
            {
                drawable = getResources().getDrawable(R.drawable.ic_options_fremdnetz);
            }
            else if(id.equals("VG_1_8"))
            {
                drawable = getResources().getDrawable(R.drawable.ic_options_tarife);
            }
        }

        return drawable;
    }
}
