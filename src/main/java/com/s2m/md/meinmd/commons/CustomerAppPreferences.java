/*
 * Holds the app's backend environment settings in a private SharedPreferences file through one
 * eagerly created instance, and defines the fixed set of environments as AppPreference values.
 * Setters write through a single shared Editor and commit synchronously, returning whether the
 * write succeeded. An environment is stored as the JSON produced by AppPreference.toJson and can
 * be rebuilt with the JSON constructor. The getters shown do not read the file: getApiEnvironment
 * returns LIVE and getApiVersion reads a string resource.
 */
package com.s2m.md.meinmd.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.util.Utils;

import de.md.meinmd.R;

public class CustomerAppPreferences {
    /**
     * Created during class initialization, so CustomerServiceApp.getInstance() must already return
     * the application when this class is first used.
     */
    private static final CustomerAppPreferences instance = new CustomerAppPreferences();
    /**
     * Lock object that guards only the assignment of cachedPref; the preference writes happen
     * outside it.
     */
    private static final Object prefSync = new Object();

    private AppPreference cachedPref;
    private SharedPreferences mSharedPreferences;
    /**
     * One Editor reused by every setter; each put is followed by commit, which writes
     * synchronously and returns false if the write fails.
     */
    private SharedPreferences.Editor mEditor;

    static final String KEY_API_ENVIRONMENT = "apiEnvironment";
    static final String KEY_API_VERSION = "apiVersion";

    private CustomerAppPreferences() {
        mSharedPreferences = CustomerServiceApp.getInstance().getSharedPreferences("com.s2m.md.meinmd.CSDialog.pref", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public static CustomerAppPreferences getInstance() {
        return instance;
    }

    public AppPreference getApiEnvironment() {
        return AppPreference.LIVE;
    }

    public boolean setApiEnvironment(String apiEnv) {
        // Expects the JSON form written by toJson; any parsing error from the JSON constructor
        // propagates to the caller and nothing is stored.
        return setApiEnvironment(new AppPreference(apiEnv));
    }

    public boolean setApiEnvironment(AppPreference apiEnv) {
        synchronized (prefSync) {
            cachedPref = apiEnv;
        }

        // Persisted as a JSON object with the four keys name, apiBase, pushBase and defaultP, the
        // same keys the JSON constructor reads back.
        mEditor.putString(KEY_API_ENVIRONMENT, apiEnv.toJson());
        return mEditor.commit();
    }

    public String getApiVersion() {
        return CustomerServiceApp.getInstance().getString(R.string.api_version);
    }

    public boolean setApiVersion(String apiVersion) {
        mEditor.putString(KEY_API_VERSION, apiVersion);
        return mEditor.commit();
    }

    public static final String PUSH_LIVE_URL = "https://appservices.example/";
    public static final String PUSH_STAGE_URL = "https://appservices-stage.example/";

    /**
     * Immutable environment description holding a display name, an API base URL, a push base URL
     * and defaultP; the five presets appear in the same order in names() and values().
     */
    public static class AppPreference {
        public static AppPreference LIVE = new AppPreference(
                "Live",
                "https://webapi.example/",
                PUSH_LIVE_URL,
                ""
        );
        public static AppPreference GIT = new AppPreference(
                "GIT",
                "http://webapi-git.example/",
                PUSH_STAGE_URL,
                "<GIT_DEFAULT_PASSWORD>"
        );
        public static AppPreference PET = new AppPreference(
                "PET",
                "http://webapi-pet.example/",
                PUSH_STAGE_URL,
                "<PET_DEFAULT_PASSWORD>"
        );
        public static AppPreference TEST = new AppPreference(
                "Test",
                "http://webapi-test.example/",
                PUSH_STAGE_URL,
                "<TEST_DEFAULT_PASSWORD>"
        );
        public static AppPreference CUSTOM = new AppPreference(
                "Freitextfeld",
                "",
                PUSH_STAGE_URL,
                ""
        );

        public final String name;
        public final String apiBase;
        public final String pushBase;
        public final String defaultP;

        private AppPreference(String name, String apiBase, String pushBase, String defaultP) {
            this.name = name;
            this.apiBase = apiBase;
            this.pushBase = pushBase;
            this.defaultP = defaultP;
        }

        public AppPreference(String json) {
            // Reads each of the four keys with Gson; a key absent from the JSON makes obj.get
            // return null, so getAsString throws and no object is built.
            JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
            name = Utils.nvl(obj.get("name").getAsString(), "");
            apiBase = Utils.nvl(obj.get("apiBase").getAsString(), "");
            pushBase = Utils.nvl(obj.get("pushBase").getAsString(), "");
            defaultP = Utils.nvl(obj.get("defaultP").getAsString(), "");
        }

        /**
         * Copies CUSTOM's name, push base and defaultP and replaces only the API base, so the
         * result still answers true to isCustomServerUrl.
         */
        public static AppPreference createCustomAppPreference(String apiBase) {
            return new AppPreference(
                    CUSTOM.name,
                    apiBase,
                    CUSTOM.pushBase,
                    CUSTOM.defaultP
            );
        }

        public String toJson() {
            // Gson serializes the instance fields by reflection and skips the static presets, so
            // the output keys match what the JSON constructor expects.
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public boolean isCustomServerUrl() {
            // Matches by name only, so any object carrying CUSTOM's name counts as custom,
            // whatever its apiBase.
            return CUSTOM.name.equals(name);
        }

        public static String[] names() {
            // Order matches values(), so names()[i] is the label of values()[i].
            return new String[]{LIVE.name, GIT.name, PET.name, TEST.name, CUSTOM.name};
        }

        public static AppPreference[] values() {
            return new AppPreference[]{LIVE, GIT, PET, TEST, CUSTOM};
        }
    }
}
