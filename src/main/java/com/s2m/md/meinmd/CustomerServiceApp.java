/*
 * Application subclass that sets up process-wide state at startup and exposes it through static
 * accessors. onCreate stores the instance for getInstance first, then loads account settings, logs
 * the API target, records whether the build is debuggable and sets up logging. After that it
 * creates a main-thread handler and a screen-size label, turns off HTTP keep-alive, syncs the
 * session cache, configures analytics and finally the image loader. The DAO master and session are
 * opened on first use and then kept; dropAndCreateAllTables and cleanupUserSession use them to
 * wipe local data. trackView remembers the last screen so that later trackEvent calls are grouped
 * under it.
 */
package com.s2m.md.meinmd;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.InvoicePdfCache;
import com.s2m.md.meinmd.cache.SessionCache;
import com.s2m.md.meinmd.commons.CustomerAppPreferences;
import com.s2m.md.meinmd.commons.SettingsHelper;
import com.s2m.md.meinmd.dao.DaoMaster;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.util.MdLog;

import java.io.File;
import java.util.concurrent.Callable;

public class CustomerServiceApp extends Application {

	public static final String DAO_DB_FILE = "dao.db";

	/**
	 * getInstance returns null until onCreate has run.
	 */
	private static CustomerServiceApp mInstance;
	private static boolean mDebuggable = false;
	/**
	 * Written by trackView and used by trackEvent as the event category and as the prefix of the
	 * action.
	 */
	private static String lastScreenName = null;

	private final SessionCache mSessionCache = new SessionCache();

	private DaoSession mDaoSession = null;
	private DaoMaster mDaoMaster = null;

	/**
	 * Created in onCreate, which runs on the main thread, so the no-argument Handler is bound to
	 * the main looper.
	 */
	Handler mMainThreadHandler;

	// analytics
	private static Tracker tracker;

	private String mDisplaySize = null;

	public static CustomerServiceApp getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned before any other setup so that code called during the steps below can already
		// reach the application through getInstance.
		mInstance = this;

		CustomerAppPreferences prefs = CustomerAppPreferences.getInstance();
		SettingsHelper.updateAccountFromPrefs();

		MdLog.d(getClass().getSimpleName(), "api: " + prefs.getApiEnvironment().apiBase + " " + prefs.getApiVersion());

		// initialize global Application State
		mDebuggable = ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		MdLog.initialize();

		// handler bound to the main thread
		mMainThreadHandler = new Handler();
		initDisplayDensity();

		// disable http keep-alive
		System.setProperty("http.keepAlive", "false");

		SessionCache.sync(this);

		// analytics
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		analytics.setAppOptOut(false);
		analytics.setDebug(true);

		EasyTracker easyTracker = EasyTracker.getInstance();
		easyTracker.setContext(this);
		tracker = easyTracker.getTracker();

		initImageLoader();
	}

	private void initImageLoader() {
		File cacheDir = StorageUtils.getCacheDirectory(this);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Divides before scaling: a memory class of 64 gives 64 / 8 = 8, then 8 * 1024 * 1024 =
		// 8388608 bytes for the image memory cache.
		int maxImageCacheSize = (memClass / 8) * 1024 * 1024; // get a fraction of memory class and convert to byte

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(maxImageCacheSize))
				.memoryCacheSize(maxImageCacheSize)
				.discCache(new UnlimitedDiscCache(cacheDir, new Md5FileNameGenerator()))
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100)
				.imageDownloader(new BaseImageDownloader(this))
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple());

		// AsyncTask.THREAD_POOL_EXECUTOR exists only from API level 11, so older devices keep the
		// image loader's own executors.
		if (Build.VERSION.SDK_INT >= 11) {
			builder.taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			builder.taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Derives the label from the size bits of the screen layout: large gives "HDPI", xlarge gives
	 * "XHDPI", small and normal give "MDPI", and any other value, such as undefined, gives an
	 * empty string.
	 */
	private void initDisplayDensity() {
		int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenLayout) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			mDisplaySize = "HDPI";
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			mDisplaySize = "XHDPI";
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			mDisplaySize = "MDPI";
			break;
		default:
			mDisplaySize = "";
			break;
		}
	}

	/**
	 * True when the package name contains Intents.LIMIT_TO_PACKAGE, so a longer package name that
	 * includes it also matches.
	 */
	public static boolean isMD() {
		return mInstance.getPackageName().contains(Intents.LIMIT_TO_PACKAGE);
	}

	public static boolean isDebuggable() {
		return mDebuggable;
	}

	public static String getLastScreenName() {
		return lastScreenName;
	}

	/**
	 * Example: after trackView("Home"), trackEvent("tap", null) sends category "Home" and action
	 * "Home_tap" and logs trackEvent(Home_tap); before any trackView the screen is null and the
	 * action becomes "null_tap".
	 */
	public static void trackEvent(final String action, final String label) {
		String currentScreen = getLastScreenName();
		tracker.trackEvent(currentScreen, currentScreen + "_" + action, label, null);
		MdLog.d("CustomerServiceApp", "trackEvent(" + currentScreen + "_" + action + (label != null ? "[" + label + "])" : ")"));
	}

	public static void trackView(final String view) {
		lastScreenName = view;
		tracker.trackView(lastScreenName);
		MdLog.d("CustomerServiceApp", "trackView(" + lastScreenName + ")");
	}

	public static Handler getMainHandler() {
		return mInstance.mMainThreadHandler;
	}

	public SessionCache getSessionCache() {
		return mSessionCache;
	}

	/**
	 * Created once from the DAO master and then reused for the life of the process.
	 */
	public DaoSession getDaoSesion() {
		if (mDaoSession == null) {
			mDaoSession = getDaoMaster().newSession();
		}

		return mDaoSession;
	}

	/**
	 * Only the first call opens the writable database in dao.db through the helper; later calls
	 * return the same master.
	 */
	public DaoMaster getDaoMaster() {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DAO_DB_FILE, null);
		if (mDaoMaster == null) {
			mDaoMaster = new DaoMaster(helper.getWritableDatabase());
		}

		return mDaoMaster;
	}

	public String getDisplaySize() {
		return mDisplaySize;
	}

	/**
	 * Inside a single session transaction, deletes the cached invoice PDFs, drops and recreates
	 * every DAO table, then calls clear on the session. Any exception thrown out of the call ends
	 * the method without being rethrown.
	 */
	public void dropAndCreateAllTables() {

		final DaoSession sesion = getDaoSesion();
		try {
			sesion.callInTxNoException(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// drop all db tables
					InvoicePdfCache.drop(getApplicationContext());
					SQLiteDatabase db = getDaoMaster().getDatabase();
					DaoMaster.dropAllTables(db, true); // drops all tables
					DaoMaster.createAllTables(db, true);

					sesion.clear();
					return null;
				}
			});
		}
		catch (Exception e) {
			return;
		}

	}

	/**
	 * The account is dropped first and the local tables and PDF cache are wiped next; the session
	 * cache is synced last, as it is in onCreate.
	 */
	public void cleanupUserSession() {
		SimpleAccountManager.getInstance().dropAccount();
		dropAndCreateAllTables();
		SessionCache.sync(this);
	}
}
