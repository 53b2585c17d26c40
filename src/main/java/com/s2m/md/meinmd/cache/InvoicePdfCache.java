/*
 * Stores one invoice PDF per archive number as a file in the app's files directory, named from
 * INVOICE_NAME_PATTERN, under the forever policy. The file's modification time is its age. A
 * server fetch writes the returned bytes to that file and hands the file straight to the listener
 * without the bridge. The static helpers find files by the name prefix to prune or delete them.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.util.AndroidUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Date;

/**
 * Get Invoice Pdf
 * Caching parameters: forever
 */
public class InvoicePdfCache extends ObjectCache<File> {
    public static final String INVOICE_NAME_PATTERN = "Rechnung-%s.pdf";

    final long archiveNr;

    public InvoicePdfCache(long archiveNr) {
        super(CACHE_POLICY_FOREVER);
        this.archiveNr = archiveNr;
    }

    @Override
    CacheResult<File> fetchObjectFromCache(Context context) throws Throwable {
        // Archive number 1234 maps to Rechnung-1234.pdf; a missing file gives null and therefore a
        // download.
        File f = new File(context.getFilesDir(), String.format(INVOICE_NAME_PATTERN, archiveNr));
        return f.exists() ? new CacheResult<File>(new Date(f.lastModified()), f) : null;

    }

    @Override
    public void fetchObjectFromServerAndReport(final Context context, final RequestListener<File> listener) {
        RequestListener<byte[]> l = new RequestListener<byte[]>() {
            @Override
            public void onSuccess(byte[] object) {
                try {
                    String fileName = String.format(INVOICE_NAME_PATTERN, archiveNr);
                    File f = AndroidUtil.writeFile(context, fileName, object, Context.MODE_WORLD_READABLE);
                    // Called on whatever thread Api delivers the bytes on, not posted to the main
                    // handler; a write failure is reported through onError instead.
                    listener.onSuccess(f);
                } catch (IOException e) {
                    listener.onError(e);
                }
            }

            @Override
            public void onError(Throwable error) {
                listener.onError(error);
            }
        };

        Api.callInvoicePdf(context, archiveNr, l);
    }


    private static final String INVOICE_PREFIX = "Rechnung";

    public static void dropOldInvoicePdfs(Context context, long firstArchiveNr) {
        File[] files = getFiles(context.getFilesDir());
        for (File f : files) {
            // strip "Rechnung-" and ".pdf" to get the archive number
            String numberInFile = f.getName().substring(INVOICE_PREFIX.length() + 1);
            // E.g. Rechnung-1234.pdf leaves 1234.pdf, and dropping the last four characters gives
            // 1234. The file is deleted when that number is below firstArchiveNr.
            if (Long.parseLong(numberInFile.substring(0, numberInFile.length() - 4)) < firstArchiveNr)
                f.delete();
        }
    }
    public static void drop(Context context) {
        File[] files = getFiles(context.getFilesDir());
        for (File f: files)
            f.delete();
    }

    /**
     * Matches names starting with the prefix, which covers every name built from
     * INVOICE_NAME_PATTERN.
     */
    public static File[] getFiles(File f) {
        File[] files = f.listFiles(new FileFilter() {

            @Override
            public boolean accept(File f) {
                if (f.getName().startsWith(INVOICE_PREFIX))
                    return true;

                return false;
            }
        });

        return files;
    }

}
