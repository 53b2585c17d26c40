/*
 * Downloads the tariff flyer PDF for a contract and tariff under the always-fetch policy. It
 * stores the file in the app's files directory under one fixed name. All contracts and tariffs
 * share Flyer.pdf, and the cache read only checks that file's existence and modification time.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.util.AndroidUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Date;

/**
 * Get Tariff Flyer
 * Caching parameters: always fetch
 */
public class PdfFlyerCache extends ObjectCache<File> {
    public final static String DEFAULT_FILE_NAME="Flyer.pdf";
    private final String contractId;
    private final String tariffShortcut;

    public PdfFlyerCache(String contractId, String tariffShortcut) {
        super(CACHE_POLICY_ALWAYS_FETCH);
        this.contractId = contractId;
        this.tariffShortcut = tariffShortcut;
    }

    @Override
    CacheResult<File> fetchObjectFromCache(Context context) throws Throwable {
        File f = new File(context.getFilesDir(), DEFAULT_FILE_NAME);
        // Uses java.sql.Date, a subclass of java.util.Date, for the file's timestamp.
        return f.exists() ? new CacheResult<>(new Date(f.lastModified()), f) : null;
    }

    @Override
    void fetchObjectFromServerAndReport(final Context context, final RequestListener<File> listener) {
        RequestListener<byte[]> l = new RequestListener<byte[]>() {
            @Override
            public void onError(Throwable error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(byte[] object) {
                try {
                    // The written file goes straight to the listener on the delivering thread; a
                    // write error becomes onError.
                    File f = AndroidUtil.writeFile(context, DEFAULT_FILE_NAME, object, Context.MODE_WORLD_READABLE);
                    listener.onSuccess(f);
                } catch (IOException e) {
                    listener.onError(e);
                }
            }
        };

        Api.callTariffFlyer(context, contractId, tariffShortcut, l);
    }

}
