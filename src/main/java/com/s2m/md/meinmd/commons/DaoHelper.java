/*
 * Returns the DaoSession held by the application object, reached by casting the context's
 * application context to CustomerServiceApp; that cast throws if the application is another class.
 */
package com.s2m.md.meinmd.commons;

import android.content.Context;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.dao.DaoSession;

public class DaoHelper {
    /**
     * @return DaoSession object to use in activity
     */
    public static DaoSession getDaoSession(Context context) {
        CustomerServiceApp app = (CustomerServiceApp) context.getApplicationContext();
        return app.getDaoSesion();
    }

}
