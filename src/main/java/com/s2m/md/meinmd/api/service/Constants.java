/*
 * Holds the intent-extra keys, result-bundle keys and result codes passed between callers,
 * ApiService and commands. API_APP_TOKEN is read from the app's string resources when the class is
 * initialised. CustomerServiceApp.getInstance() must already return the application at that point.
 */
package com.s2m.md.meinmd.api.service;

import com.s2m.md.meinmd.CustomerServiceApp;

import de.md.meinmd.R;

/**
 * Contains constants used by {@link com.s2m.md.meinmd.api.service.ApiService}, {@link com.s2m.md.meinmd.api.Endpoint} and
 * various Command implementations
 */
public class Constants {

	/**
	 * The other String and int fields are compile-time constants inlined where they are used. Only
	 * reading this field initialises the class and loads the resource.
	 */
	public static final String API_APP_TOKEN = CustomerServiceApp.getInstance().getString(R.string.app_token);
	/** can be used to gather a response from any endpoint (api service only) */
	public static final String APISERVICE_RESPONSE_KEY = "RESPONSE";
	/** will be used to get throwable info from any endpoint */
	public static final String APISERVICE_ERROR_KEY = "THROWABLE";
	/** extra key to pass the result receiver */
	public static final String RESULT_RECEIVER_EXTRA_KEY = "REQUEST_RECEIVER_EXTRA";

	
	/**
	 * Intent extra keys for request parameters. Keys put into the same intent must have distinct
	 * values, or one extra overwrites another.
	 */
	public static final String SHOP_ONLY_EXTRA_KEY = "SHOP_ONLY_EXTRA";
	public static final String REPAIR_ONLY_EXTRA_KEY = "REPAIR_ONLY_EXTRA";
	public static final String IPHONE_ONLY_EXTRA_KEY = "IPHONE_ONLY_EXTRA";
	public static final String USERNAME_EXTRA_KEY = "USERNAME";
	public static final String PASSWORD_EXTRA_KEY = "PASSWORD_EXTRA";
	public static final String PRODUCT_ID_EXTRA_KEY = "PRODUCT_ID_EXTRA";
	public static final String HANDLER_ID_EXTRA_KEY = "HANDLER_ID_EXTRA";
	
	public static final String SUBJECT_EXTRA_KEY = "SUBJECT_EXTRA";
	public static final String MESSAGE_EXTRA_KEY = "MESSAGE_EXTRA";

	/**
	 * Keys for the fields of a callback request.
	 */
	public static final String CALLBACK_TOPIC_KEY = "TOPIC";
	public static final String CALLBACK_START_KEY = "START";
	public static final String CALLBACK_END_KEY = "END";
	public static final String CALLBACK_MSISDN_KEY = "MSISDN";
	public static final String CALLBACK_SLOTID_KEY = "SLOT_ID";


	public static final String CARE_OF_NAME_EXTRA_KEY = "CARE_OF_NAME_EXTRA";
	public static final String STREET_EXTRA_KEY = "STREET_EXTRA";
	public static final String CITY_EXTRA_KEY = "CITY_EXTRA";
	public static final String POSTAL_CODE_EXTRA_KEY = "POSTAL_CODE_EXTRA";
	public static final String REGISTER_NEWSLETTER_EXTRA_KEY = "REGISTER_NEWSLETTER_EXTRA";
	public static final String MARKETING_PERMIT_EXTRA_KEY = "MARKETING_PERMIT_EXTRA";
	public static final String LOCATION_EXTRA_KEY = "LOCATION_EXTRA";
	public static final String SHARE_TEXT_EXTRA_KEY = "SHARE_TEXT";
	public static final String SHOP_SEARCH_MODE = "SHOP_SEARCH_MODE";
	public static final String TARIFF_SHORTCUT_EXTRA_KEY = "TARIFF_SHORTCUT_EXTRA";
	public static final String CONTRACT_ID_EXTRA_KEY = "CONTRACT_ID_EXTRA";	
	public static final String EMAIL_EXTRA_KEY = "EMAIL_EXTRA";
	public static final String PHONE_EXTRA_KEY = "PHONE_EXTRA";
	public static final String FAX_EXTRA_KEY = "FAX_EXTRA";
	public static final String OLD_PASSWORD_EXTRA_KEY = "OLD_PASSWORD_EXTRA";
	public static final String ARCHIVE_NR_EXTRA_KEY = "ARCHIVE_NR_EXTRA";
	public static final String ACCOUNT_NUMBER_EXTRA_KEY = "ACCOUNT_NUMBER_EXTRA";
	public static final String BANK_CODE_EXTRA_KEY = "BANK_CODE_EXTRA";
	public static final String ACCOUNT_HOLDER_NAME_EXTRA_KEY = "ACCOUNT_HOLDER_NAME_EXTRA";
	/**
	 * Same value as CALLBACK_MSISDN_KEY, so both keys address the same extra in an intent or
	 * bundle.
	 */
	public static final String MSISDN_EXTRA_KEY = "MSISDN";
	public static final String UID_EXTRA_KEY = "UID_EXTRA_KEY";
	public static final String OPTION_ID_EXTRA_KEY = "OPTION_ID_EXTRA";

	/**
	 * Result codes for ResultReceiver.send. ApiService sends SUCCESS with the RESPONSE entry and
	 * FAILURE with the THROWABLE entry, and it never sends UNLUCKY.
	 */
	public static final int APISERVICE_RESULTCODE_UNLUCKY = -2;
	public static final int APISERVICE_RESULTCODE_SUCCESS = 0;
	public static final int APISERVICE_RESULTCODE_FAILURE = -1;

    public static final int API_TIMEOUT = 60000;
}
