/*
 * Shows one of four legal documents, picked by an integer id passed in the fragment arguments.
 * Terms, privacy and imprint are fetched as HTML through their caches. Each request runs through a
 * CancelableRequestAdapter whose success callback renders the HTML in a single WebView, and whose
 * cleanup hides the progress overlay. Licenses are read from bundled assets and added as one
 * heading-plus-WebView item per file. onCreateView must run first: it sets document and the view
 * fields that loadData, onClick and onBecomeVisible all rely on.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.cache.AboutImprintCache;
import com.s2m.md.meinmd.cache.AboutPrivacyCache;
import com.s2m.md.meinmd.cache.AboutTermsCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.AboutImprint;
import com.s2m.md.meinmd.dao.AboutPrivacy;
import com.s2m.md.meinmd.dao.AboutTerms;
import com.s2m.md.meinmd.ui.activities.LegalActivity;

import de.md.meinmd.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class LegalFragment extends BaseUntabbedFragment implements View.OnClickListener {

    /**
     * Argument and intent-extra key that carries a Document id. onCreateView reads it; onClick
     * sets it to LICENSES, and MyAccountFragment sets it to PRIVACY.
     */
    public static final String ARGUMENTS_KEY_DOCUMENT = "com.s2m.md.meinmd.ui.fragments.TariffChangeDetailFragment.document";
    /**
     * 64 * 1024 = 65536 bytes. Each license asset is read with a single read call into a buffer of
     * this size.
     */
    private static final int LICENSE_BUFFER_SIZE = 64 * 1024; // 64k

    /**
     * Container for license items; decodeLicenses empties and refills it.
     */
    private LinearLayout contentArea;
    private WebView content;
    private TextView additionalContent;
    /**
     * Set in onCreateView; loadData and onBecomeVisible switch on it.
     */
    private Document document;

    @Override
    protected void clearViews() {
        // Loading a bare empty HTML page blanks the WebView, so the text of a previous load does
        // not stay visible while a new request runs.
        updateUi("<html></html>");
    }

    @Override
    protected void findViewIds() {
        contentArea = (LinearLayout) findViewById(R.id.legal_fragment_content_area);
        content = (WebView) findViewById(R.id.legal_fragment_content);
        additionalContent = (TextView) findViewById(R.id.legal_fragment_additional_content);
    }

    @Override
    public void loadData(boolean enforceServerRequest) {
        showProgressOverlay();
        clearViews();

        // Each remote case builds an adapter whose onCleanup hides the overlay shown above.
        // LICENSES reads local assets synchronously, so it hides the overlay itself, as the
        // default case does.
        switch (document) {
        case IMPRINT:
            final CancelableRequestAdapter<AboutImprint> adapterImprint = new CancelableRequestAdapter<AboutImprint>(
                    activity) {

                @Override
                public void onCleanup() {
                    hideProgressOverlay();
                }

                @Override
                public void onError(final Throwable throwable) {
                    ErrorHelper.reportErrorInCrouton(activity, false, throwable);
                }

                @Override
                public void onSuccess(final AboutImprint result) {
                    updateUi(result.getHtml());
                }
            };

            new AboutImprintCache().getObjectInBackground(activity, enforceServerRequest,
                    adapterImprint.getRequestListener());
            break;
        case PRIVACY:
            final CancelableRequestAdapter<AboutPrivacy> adapterPrivacy = new CancelableRequestAdapter<AboutPrivacy>(
                    activity) {

                @Override
                public void onCleanup() {
                    hideProgressOverlay();
                }

                @Override
                public void onError(final Throwable throwable) {
                    ErrorHelper.reportErrorInCrouton(activity, false, throwable);
                }

                @Override
                public void onSuccess(final AboutPrivacy result) {
                    // A body starting with "{" is not rendered; a fixed notice string is loaded in
                    // its place.
                    if (result.getHtml().startsWith("{")) {
                        updateUi("Datenschutzerkl&aumlrung kann nicht angezeigt werden.");
                    }
                    else {
                        updateUi(result.getHtml());
                    }
                }
            };

            new AboutPrivacyCache().getObjectInBackground(activity, enforceServerRequest,
                    adapterPrivacy.getRequestListener());
            break;
        case TERMS:
            final CancelableRequestAdapter<AboutTerms> adapterTerms = new CancelableRequestAdapter<AboutTerms>(activity) {

                @Override
                public void onCleanup() {
                    hideProgressOverlay();
                }

                @Override
                public void onError(final Throwable throwable) {
                    ErrorHelper.reportErrorInCrouton(activity, false, throwable);
                }

                @Override
                public void onSuccess(final AboutTerms result) {
                    updateUi(result.getHtml());
                }
            };

            new AboutTermsCache().getObjectInBackground(activity, enforceServerRequest,
                    adapterTerms.getRequestListener());
            break;
        case LICENSES:
            decodeLicenses();
            hideProgressOverlay();
            break;
        default:
            hideProgressOverlay();
            break;
        }

    }

    @Override
    public void onClick(final View view) {
        // Only the IMPRINT case registers this listener on additionalContent, so this click opens
        // a second LegalActivity showing the bundled licenses.
        if (view == additionalContent) {
            final Intent intent = new Intent(activity, LegalActivity.class);
            intent.putExtra(ARGUMENTS_KEY_DOCUMENT, Document.LICENSES.id);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setContentView(inflater.inflate(R.layout.legal_fragment, container, false));

        // A missing argument falls back to TERMS (id 1). An id outside 1 to 4 makes fromId return
        // null.
        document = Document.fromId(getArguments().getInt(ARGUMENTS_KEY_DOCUMENT, Document.TERMS.id));

        final LegalActivity legalActivity = (LegalActivity) getActivity();

        findViewIds();

        // Only IMPRINT shows the third-party-code link; the PRIVACY branch sets no title.
        if (document == Document.IMPRINT) {
            additionalContent.setText(R.string.txt_legal_fragment_third_party_code);
            additionalContent.setVisibility(View.VISIBLE);
            additionalContent.setOnClickListener(this);
            legalActivity.setTitle(getString(R.string.txt_contact_fragment_imprint));
        }
        else if (document == Document.TERMS) {
            legalActivity.setTitle(getString(R.string.txt_renew_contract_acknowledgement_fragment_show_terms));
        }
        else if (document == Document.LICENSES) {
            legalActivity.setTitle(getString(R.string.txt_contact_fragment_licenses));
        }
        else if (document == Document.PRIVACY) {

        }

        return getContentView();
    }

    private void updateUi(final String htmlDoc) {
        // Passes a null base URL and null encoding; the string is rendered as text/html.
        content.loadDataWithBaseURL(null, htmlDoc, "text/html", null, null);
        // The background is reset after every load so the page takes the app background color.
        content.setBackgroundColor(getResources().getColor(R.color.app_background));
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        // Records a distinct view name for each document type.
        switch (document) {
        case IMPRINT:
            trackView("Imprint");
            break;
        case LICENSES:
            trackView("Licenses");
            break;
        case PRIVACY:
            trackView("Privacy");
            break;
        case TERMS:
            trackView("Terms");
            break;
        }
    }

    private void decodeLicenses() {
        // Removing the old items first keeps repeated loads from listing each license twice.
        contentArea.removeAllViews();

        final AssetManager assetManager = activity.getResources().getAssets();
        String[] entries;
        try {
            // Lists the root of the assets folder; on IOException nothing is added and the method
            // returns early.
            entries = assetManager.list("");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // One buffer is shared by all entries. Each String is decoded from only the first
        // bytesRead bytes, so leftovers from a longer earlier file are ignored.
        final byte[] fileBuffer = new byte[LICENSE_BUFFER_SIZE];
        if (entries != null) {
            for (final String entry : entries) {
                // Only assets whose names start with "license_" are used, and the rest of the name
                // becomes the heading; for example, "license_example" gives "example".
                if (entry.startsWith("license_")) {
                    final String filename = entry.substring("license_".length());
                    InputStream inputStream = null;
                    try {
                        inputStream = assetManager.open(entry);
                        final int bytesRead = inputStream.read(fileBuffer);

                        // A read that fills all 65536 bytes throws IllegalStateException. That is
                        // not an IOException, so it is not caught below and leaves this method.
                        if (bytesRead >= LICENSE_BUFFER_SIZE) {
                            throw new IllegalStateException();
                        }

                        addLicense(filename, new String(fileBuffer, 0, bytesRead, Charset.forName("UTF-8")));
                    } catch (final IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    private void addLicense(final String licName, final String licText) {
        final View item = activity.getLayoutInflater().inflate(R.layout.legal_fragment_license_item,
                contentArea, false);

        ((TextView) item.findViewById(R.id.legal_fragment_license_item_head)).setText(licName);
        final WebView webText = ((WebView) item.findViewById(R.id.legal_fragment_license_item_content));
        // License files are plain text, so "\n" becomes "<br/>" to keep their line breaks when
        // shown as HTML.
        webText.loadDataWithBaseURL(null, licText.replace("\n", "<br/>"), "text/html", null, null);
        webText.setBackgroundColor(LegalFragment.this.getResources().getColor(R.color.app_background));

        contentArea.addView(item);
    }

    public enum Document {

        /**
         * These integer ids are what travels in arguments and intent extras.
         */
        TERMS(1), PRIVACY(2), IMPRINT(3), LICENSES(4);

        public final int id;

        private Document(final int id) {
            this.id = id;
        }

        /**
         * Scans values() linearly and returns null when no constant has the given id.
         */
        public static Document fromId(final int id) {
            for (final Document doc : values()) {
                if (doc.id == id) {
                    return doc;
                }
            }
            return null;
        }
    }
}
