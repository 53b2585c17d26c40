/*
 * Builds an explicit Intent for ApiService for each remote endpoint, starts the service with it,
 * and routes the outcome back to a RequestListener. Every public call method follows the same
 * path. It gets a base intent from newApiServiceIntent with the endpoint id, adds its parameters
 * as string-keyed extras, and hands the intent to startApiService. That method attaches a
 * ResultReceiver bound to the app's main handler before starting the service, so the outcome comes
 * back on that handler's thread. The class keeps no state between calls, because each request
 * carries its own receiver. Every extra key string here must match exactly the key the service
 * side reads.
 */
package com.s2m.md.meinmd.api;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.api.service.ApiService;
import com.s2m.md.meinmd.api.service.Constants;
import com.s2m.md.meinmd.cache.RequestListener;

public class Api {

    /**
     * Selects which criterion the handler search in callAboutHandler uses. Only the numeric id
     * travels in the intent, under SHOP_SEARCH_MODE, never the enum itself.
     */
    public enum SearchMode {

        LOCATION(0),
        CITY(1),
        POSTAL(2),
        ID(3);

        /**
         * The ids are explicit rather than taken from ordinal(). They happen to match the
         * declaration order now, but reordering the constants would not change the values that are
         * sent.
         */
        final public int id;

        /**
         * Scans the four constants in order and returns the first one whose id matches. For
         * example, fromId(2) returns POSTAL. Any id outside 0 to 3 throws IllegalArgumentException
         * instead of returning null.
         */
        public static SearchMode fromId(int id) {
            for (SearchMode searchMode : values()) {
                if (searchMode.id == id)
                    return searchMode;
            }
            // Reached only when no constant carries the given id.
            throw new IllegalArgumentException("Unknown SearchMode.");
        }

        SearchMode(int id) {
            this.id = id;
        }

    }

    /**
     * The type parameter K ties the listener to the response type the endpoint is expected to
     * produce: String for most endpoints, byte[] for the flyer, PDF and preview endpoints. The
     * receiver must be put on the intent before startService, because it is the service's only way
     * to report back.
     */
    private static <K> void startApiService(final Context context, final Intent intent, final RequestListener<K> listener) {
        // Because the ResultReceiver is given a Handler, Android posts onReceiveResult to that
        // handler's thread, so listener callbacks run there and not on whichever thread the
        // service reports from.
        intent.putExtra("REQUEST_RECEIVER_EXTRA", new ResultReceiver(CustomerServiceApp.getMainHandler()) {

            // The suppression covers the cast of the RESPONSE entry to K, which cannot be checked
            // at runtime.
            @SuppressWarnings("unchecked")
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {

                // A null listener is allowed: the request still runs, and its result is silently
                // dropped.
                if (listener != null) {

                    // result code 0 signals success
                    if (resultCode == Constants.APISERVICE_RESULTCODE_SUCCESS) {
                        // Because of erasure, this cast checks nothing here. If the listener's
                        // type does not match what the service stored under RESPONSE, the failure
                        // appears later, when the listener uses the value.
                        K response = (K) resultData.getSerializable("RESPONSE");
                        listener.onSuccess(response);
                    } else {
                        // Every result code other than the success constant is routed here. If the
                        // bundle has no THROWABLE entry, getSerializable returns null and onError
                        // receives null.
                        Throwable t = (Throwable) resultData.getSerializable("THROWABLE");
                        listener.onError(t);
                    }
                }

            }

        });

        // The service is started fresh for each call with its own receiver, so two calls in flight
        // do not share a callback.
        context.startService(intent);
    }

    /**
     * Every call method starts here. The intent is explicit, targeting ApiService by class, and
     * the endpoint is identified by its int id under EXTRA_ENDPOINT_ID.
     */
    private static Intent newApiServiceIntent(final Context context, int endpointId) {
        final Intent intent = new Intent(context, ApiService.class);
        intent.putExtra("EXTRA_ENDPOINT_ID", endpointId);
        return intent;
    }

    /**
     * Login sends no parameters beyond the endpoint id.
     */
    public static void callLogin(final Context context, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.LOGIN.id);
        startApiService(context, intent, listener);
    }

    /**
     * Contract-scoped endpoints all put the contract under the same key, CONTRACT_ID_EXTRA. A null
     * contractId is stored as a null String extra rather than being left out.
     */
    public static void callContract(final Context context, final String contractId,
                                    final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.CONTRACT.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        startApiService(context, intent, listener);
    }

    public static void callLogout(final Context context, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.LOGOUT.id);
        startApiService(context, intent, listener);
    }

    public static void callTips(final Context context, final String contractId,
                                final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.TIPS.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        startApiService(context, intent, listener);
    }

    public static void callCustomer(final Context context, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.CUSTOMER.id);
        startApiService(context, intent, listener);
    }

    public static void callCustomerData(final Context context, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.CUSTOMER_DATA.id);
        startApiService(context, intent, listener);
    }

    public static void callCost(final Context context, final String contractId,
                                final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.COST.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        startApiService(context, intent, listener);
    }

    public static void callCalls(final Context context, final String contractId,
                                 final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.CALLS.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        startApiService(context, intent, listener);
    }

    public static void callContractExtension(final Context context, final String contractId,
                                             final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.CONTRACT_EXTENSION.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        startApiService(context, intent, listener);
    }

    public static void callGetContractExtensionNotification(final Context context, final String contractId,
                                                         final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.GET_CONTRACT_EXTENSION_NOTIFICATION.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        startApiService(context, intent, listener);
    }

    /**
     * The email shares the EMAIL_EXTRA key with callUpdateCustomerEmail, so the endpoint id alone
     * decides how the service interprets it.
     */
    public static void callContractExtensionNotification(final Context context, final String contractId,
                                                         final String email, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.CONTRACT_EXTENSION_NOTIFICATION.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        intent.putExtra("EMAIL_EXTRA", email);
        startApiService(context, intent, listener);
    }

    public static void callBookContractExtension(final Context context, final String contractId,
                                                 final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.BOOK_CONTRACT_EXTENSION.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        startApiService(context, intent, listener);
    }

    public static void callContractOptions(final Context context, final String contractId,
                                           final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.CONTRACT_OPTIONS.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        startApiService(context, intent, listener);
    }

    /**
     * Activation and deactivation send identical extras and differ only in the endpoint id.
     */
    public static void callActivateContractOption(final Context context, final String contractId,
                                                  final String optionId, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.ACTIVATE_CONTRACT_OPTION.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        intent.putExtra("OPTION_ID_EXTRA", optionId);
        startApiService(context, intent, listener);
    }

    public static void callDeactivateContractOption(final Context context, final String contractId,
                                                    final String optionId, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.DEACTIVATE_CONTRACT_OPTION.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        intent.putExtra("OPTION_ID_EXTRA", optionId);
        startApiService(context, intent, listener);
    }

    public static void callContractOptionChanges(final Context context, final String contractId,
                                                 final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.CONTRACT_OPTION_CHANGES.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        startApiService(context, intent, listener);
    }


    public static void callBookContractOptions(final Context context, final String contractId,
                                               final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.BOOK_CONTRACT_OPTIONS.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        startApiService(context, intent, listener);
    }

    public static void callTariffOffers(final Context context, final String contractId,
                                        final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.TARIFF_OFFERS.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        startApiService(context, intent, listener);
    }

    /**
     * The product id goes under PRODUCT_ID_EXTRA, and callTariffSwap uses the same key.
     */
    public static void callTariffOfferDetails(final Context context, final String contractId,
                                              final String productId, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.TARIFF_OFFER_DETAILS.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        intent.putExtra("PRODUCT_ID_EXTRA", productId);
        startApiService(context, intent, listener);
    }

    public static void callTariffSwap(final Context context, final String contractId,
                                      final String productId, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.TARIFF_SWAP.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        intent.putExtra("PRODUCT_ID_EXTRA", productId);
        startApiService(context, intent, listener);
    }

    /**
     * The listener takes byte[], so the service must store a byte array under RESPONSE for this
     * endpoint. Any other type fails inside the listener.
     */
    public static void callTariffFlyer(final Context context, final String contractId,
                                       final String tariffShortcut, final RequestListener<byte[]> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.TARIFF_FLYER.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        intent.putExtra("TARIFF_SHORTCUT_EXTRA", tariffShortcut);
        startApiService(context, intent, listener);
    }

    /**
     * Each bank field is a separate extra, and all three are always set, even when null.
     */
    public static void callUpdateCustomerBank(final Context context, final String bankCode,
                                              final String accountNumber, final String accountHolderName,
                                              final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.UPDATE_CUSTOMER_BANK.id);
        intent.putExtra("BANK_CODE_EXTRA", bankCode);
        intent.putExtra("ACCOUNT_NUMBER_EXTRA", accountNumber);
        intent.putExtra("ACCOUNT_HOLDER_NAME_EXTRA", accountHolderName);
        startApiService(context, intent, listener);
    }

    /**
     * All six contact fields are always put on the intent. A field the caller passes as null is
     * sent as a null extra and is not omitted.
     */
    public static void callUpdateCustomerContact(final Context context, final String postalCode,
                                                 final String city, final String street,
                                                 final String careOfName, final String fax,
                                                 final String phone, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.UPDATE_CUSTOMER_CONTACT.id);
        intent.putExtra("POSTAL_CODE_EXTRA", postalCode);
        intent.putExtra("CITY_EXTRA", city);
        intent.putExtra("STREET_EXTRA", street);
        intent.putExtra("CARE_OF_NAME_EXTRA", careOfName);
        intent.putExtra("FAX_EXTRA", fax);
        intent.putExtra("PHONE_EXTRA", phone);
        startApiService(context, intent, listener);
    }

    public static void callUpdateCustomerEmail(final Context context, final String email,
                                               final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.UPDATE_CUSTOMER_EMAIL.id);
        intent.putExtra("EMAIL_EXTRA", email);
        startApiService(context, intent, listener);
    }

    /**
     * The parameters come in the order old then new, while the extras are put in the order new
     * then old. The order of putExtra calls is irrelevant because extras are keyed.
     */
    public static void callUpdateCustomerPassword(final Context context, final String oldPassword,
                                                  final String password, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.UPDATE_CUSTOMER_PASSWORD.id);
        intent.putExtra("PASSWORD_EXTRA", password);
        intent.putExtra("OLD_PASSWORD_EXTRA", oldPassword);
        startApiService(context, intent, listener);
    }

    /**
     * The key is USERNAME, without the _EXTRA suffix the other keys carry, so a reader must use
     * exactly this string.
     */
    public static void callUpdateUsername(final Context context, final String username,
                                          final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.UPDATE_USERNAME.id);
        intent.putExtra("USERNAME", username);
        startApiService(context, intent, listener);
    }

    public static void callMarketingPermit(final Context context, final String marketingPermitEnum,
                                           final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.MARKETING_PERMIT.id);
        intent.putExtra("MARKETING_PERMIT_EXTRA", marketingPermitEnum);
        startApiService(context, intent, listener);
    }

    public static void callNewsletterOrder(final Context context, final String email,
                                           final RequestListener<String> listener) {
        // The endpoint constant is spelled RESGISTER_NEWSLETTER, and the email goes under
        // REGISTER_NEWSLETTER_EXTRA rather than EMAIL_EXTRA.
        final Intent intent = newApiServiceIntent(context, Endpoint.RESGISTER_NEWSLETTER.id);
        intent.putExtra("REGISTER_NEWSLETTER_EXTRA", email);
        startApiService(context, intent, listener);
    }

    /**
     * The archive number is stored as a long extra, so it must be read back as a long. Reading it
     * with getIntExtra would return the default value instead.
     */
    public static void callInvoices(final Context context, final long lastArchiveNumber,
                                    final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.INVOICE_SUMMARY_LIST.id);
        intent.putExtra("ARCHIVE_NR_EXTRA", lastArchiveNumber);
        startApiService(context, intent, listener);
    }

    public static void callInvoiceCalls(final Context context, final long archiveNr,
                                        final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.INVOICE_CALLS.id);
        intent.putExtra("ARCHIVE_NR_EXTRA", archiveNr);
        startApiService(context, intent, listener);
    }

    /**
     * The PDF arrives as raw bytes through a byte[] listener.
     */
    public static void callInvoicePdf(final Context context, final long archiveNr,
                                      final RequestListener<byte[]> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.INVOICE_PDF.id);
        intent.putExtra("ARCHIVE_NR_EXTRA", archiveNr);
        startApiService(context, intent, listener);
    }

    public static void callAboutGoodie(final Context context, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.ABOUT_GOODIE.id);
        startApiService(context, intent, listener);
    }

    /**
     * The uid is an int extra, unlike the archive numbers, which are longs.
     */
    public static void callGoodieCode(final Context context, final int uid,
                                      final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.GOODIE_CODE.id);
        intent.putExtra("UID_EXTRA_KEY", uid);
        startApiService(context, intent, listener);
    }

    public static void callAboutTypeinfo(final Context context, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.ABOUT_TYPEINFO.id);
        startApiService(context, intent, listener);
    }

    public static void callAboutContact(final Context context, final String subject,
                                        final String message, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.ABOUT_CONTACT.id);
        intent.putExtra("SUBJECT_EXTRA", subject);
        intent.putExtra("MESSAGE_EXTRA", message);
        startApiService(context, intent, listener);
    }

    /**
     * The preview is returned as bytes, so the listener type is byte[].
     */
    public static void callAboutGoodiePreview(final Context context, final String contractId,
                                              final RequestListener<byte[]> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.ABOUT_GOODIE_PREVIEW.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        startApiService(context, intent, listener);
    }

    public static void callAboutTerms(final Context context, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.ABOUT_TERMS.id);
        startApiService(context, intent, listener);
    }

    public static void callAboutPrivacy(final Context context, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.ABOUT_PRIVACY.id);
        startApiService(context, intent, listener);
    }

    public static void callAboutImprint(final Context context, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.ABOUT_IMPRINT.id);
        startApiService(context, intent, listener);
    }

    /**
     * Here the listener comes before contractId, unlike every other contract-scoped method, so
     * callers must watch the argument order.
     */
    public static void callTaskStatuses(final Context context, final RequestListener<String> listener,
                                        final String contractId) {
        final Intent intent = newApiServiceIntent(context, Endpoint.TASK_STATUS.id);
        intent.putExtra("CONTRACT_ID_EXTRA", contractId);
        startApiService(context, intent, listener);
    }

    /**
     * Each of the four convenience wrappers fills exactly one search criterion, passes null for
     * the other three, and sets the SearchMode that matches it.
     */
    public static void callAboutHandlerWithLocation(final Context context, final Location location,
                                                    final boolean shopsOnly, final boolean repairOnly,
                                                    final boolean iphoneOnly,
                                                    final RequestListener<String> listener) {
        callAboutHandler(context, SearchMode.LOCATION, location, null, null, null, shopsOnly, repairOnly,
                iphoneOnly, listener);
    }

    public static void callAboutHandlerWithCity(final Context context, final String city,
                                                final boolean shopsOnly, final boolean repairOnly,
                                                final boolean iphoneOnly,
                                                final RequestListener<String> listener) {
        callAboutHandler(context, SearchMode.CITY, null, city, null, null, shopsOnly, repairOnly,
                iphoneOnly, listener);
    }

    public static void callAboutHandlerWithPostal(final Context context, final String postal,
                                                  final boolean shopsOnly, final boolean repairOnly,
                                                  final boolean iphoneOnly,
                                                  final RequestListener<String> listener) {
        callAboutHandler(context, SearchMode.POSTAL, null, null, postal, null, shopsOnly, repairOnly,
                iphoneOnly, listener);
    }

    public static void callAboutHandlerWithId(final Context context, final String id,
                                               final boolean shopsOnly, final boolean repairOnly,
                                               final boolean iphoneOnly,
                                               final RequestListener<String> listener) {
        callAboutHandler(context, SearchMode.ID, null, null, null, id, shopsOnly, repairOnly,
                iphoneOnly, listener);
    }

    /**
     * The searchMode must be non-null, because its id is read unconditionally. For example,
     * callAboutHandlerWithPostal with "10115" yields POSTAL_CODE_EXTRA "10115" and
     * SHOP_SEARCH_MODE 2, with no LOCATION_EXTRA, CITY_EXTRA or HANDLER_ID_EXTRA.
     */
    public static void callAboutHandler(final Context context, SearchMode searchMode, final Location location,
                                        final String city, final String postal, final String id,
                                        final boolean shopsOnly, final boolean repairOnly,
                                        final boolean iphoneOnly, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.ABOUT_HANDLER.id);
        // Null criteria are left off the intent entirely, so the service sees them as absent
        // rather than present with a null value.
        if (location != null) {
            // Location is Parcelable, which is what lets it be put on the intent directly.
            intent.putExtra("LOCATION_EXTRA", location);
        }
        if (city != null) {
            // This reuses the CITY_EXTRA and POSTAL_CODE_EXTRA keys from
            // callUpdateCustomerContact. The endpoint id tells the service which meaning applies.
            intent.putExtra("CITY_EXTRA", city);
        }
        if (postal != null) {
            intent.putExtra("POSTAL_CODE_EXTRA", postal);
        }
        if(id != null) {
            intent.putExtra("HANDLER_ID_EXTRA", id);
        }
        // The three filter flags are always sent, including false values, so a reader never falls
        // back to a default for them.
        intent.putExtra("SHOP_ONLY_EXTRA", shopsOnly);
        intent.putExtra("REPAIR_ONLY_EXTRA", repairOnly);
        intent.putExtra("IPHONE_ONLY_EXTRA", iphoneOnly);
        intent.putExtra("SHOP_SEARCH_MODE", searchMode.id);
        startApiService(context, intent, listener);
    }

    /**
     * The phone number goes under MSISDN, the same key used by callRequestPassword and
     * CallBackBookSlot.
     */
    public static void callTargetCarrier(final Context context, final String msisdn,
                                         final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.TARGET_CARRIER.id);
        intent.putExtra("MSISDN", msisdn);
        startApiService(context, intent, listener);
    }

    public static void callRequestPassword(final Context context, final String msisdn,
                                           final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.REQUEST_PASSWORD.id);
        intent.putExtra("MSISDN", msisdn);
        startApiService(context, intent, listener);
    }

    /**
     * Topic-based callback endpoints send the topic under TOPIC.
     */
    public static void callCallBackTimeSlots(final Context context, final String topic,
                                             final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.CALLBACK_SLOTS.id);
        intent.putExtra("TOPIC", topic);
        startApiService(context, intent, listener);
    }

    public static void callCallBackReasons(final Context context, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.CALLBACK_TOPICS.id);
        startApiService(context, intent, listener);
    }

    public static void callCallBackCheck(final Context context, final String topic,
                                         final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.CALLBACK_BOOK_CHECK.id);
        intent.putExtra("TOPIC", topic);
        startApiService(context, intent, listener);
    }

    /**
     * This method is named with a capital C, unlike the other call methods. The start and end
     * values are stored as long extras under START and END, exactly as the caller passes them.
     */
    public static void CallBackBookSlot(final Context context, final String topic, final String msisdn,
                                          long start, long end, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.CALLBACK_BOOK_SLOT.id);
        intent.putExtra("TOPIC", topic);
        intent.putExtra("MSISDN", msisdn);
        intent.putExtra("START", start);
        intent.putExtra("END", end);
        startApiService(context, intent, listener);
    }

    /**
     * Fetching rights sends no parameters beyond the endpoint id.
     */
    public static void callGetRights(final Context context, final RequestListener<String> listener) {
        final Intent intent = newApiServiceIntent(context, Endpoint.RIGHTS.id);
        startApiService(context, intent, listener);
    }
}
