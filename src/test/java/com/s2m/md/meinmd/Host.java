/*
 * Runs the app under Robolectric as a device would. launch starts the backend, resets singletons
 * left from the previous run, opens the launcher activity and settles. The host keeps its own
 * stack of activity controllers, one controller per started service class, and a list of intents
 * meant for other apps. settle repeatedly calls step, which advances the main looper, starts and
 * stops services, opens started activities and pops finishing ones while passing back their
 * results. Tests must call settle, or a method that ends with it, after each interaction, or
 * queued starts stay pending.
 */
package com.s2m.md.meinmd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.SessionCache;
import com.s2m.md.meinmd.commons.CustomerAppPreferences;
import com.s2m.md.meinmd.commons.FacebookHelper;
import com.s2m.md.meinmd.commons.SettingsHelper;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part under Robolectric, as a phone does it: brings the backend stand-in up, starts the
 * launcher activity of the manifest, runs the services and activities the app starts, hands results
 * back to the activity that asked, and lets the main looper run until the screen settles.
 */
public final class Host {
    /**
     * Top of the screen first. The bottom entry is the launcher activity, which finishTop never
     * pops.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Maps each activity to the request code it was opened with. -1 means no result is wanted.
     */
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Intent> outside = new ArrayList<>();
    /**
     * Holds the startId of each service class's latest start, which step compares with the id that
     * the service passed to stopSelf.
     */
    private final Map<Class<?>, Integer> lastStartIds = new HashMap<>();
    /**
     * One counter across all services. Each start gets the next value.
     */
    private int startId;

    public static Host launch() {
        // The backend starts first, and the singletons are reset before the launcher activity
        // runs, so the first screen already uses the new Application.
        backend.Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        freshProcess(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Host host = new Host();
        host.open(launcher, -1);
        host.settle();
        return host;
    }

    /** A phone starts the app in a new process: the singletons that kept the previous run's Application start anew. */
    private static void freshProcess(Application app) {
        // The account manager and the preference singleton are pointed at this run's Application.
        // The editor is taken from the same SharedPreferences object, so edits land in the file
        // that is read.
        ReflectionHelpers.setField(SimpleAccountManager.getInstance(), "accountManager", AccountManager.get(app));
        SharedPreferences preferences = app.getSharedPreferences("com.s2m.md.meinmd.CSDialog.pref", Context.MODE_PRIVATE);
        ReflectionHelpers.setField(CustomerAppPreferences.getInstance(), "mSharedPreferences", preferences);
        ReflectionHelpers.setField(CustomerAppPreferences.getInstance(), "mEditor", preferences.edit());
        ReflectionHelpers.setField(CustomerAppPreferences.getInstance(), "cachedPref", null);
        ReflectionHelpers.setStaticField(SessionCache.class, "sessionToken", null);
        ReflectionHelpers.setStaticField(FacebookHelper.class, "facebookConnector", null);
        ReflectionHelpers.setStaticField(com.s2m.md.meinmd.cache.TipCache.class, "requestedContractId", null);
        Crouton.cancelAllCroutons();
        // Clears the stored credentials through the context that SettingsHelper already holds in
        // its static field.
        Context settings = ReflectionHelpers.getStaticField(SettingsHelper.class, "context");
        settings.getSharedPreferences("pref_cred", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Draws the window frame by frame for a second, as a phone's display does, so that slides (the side menu's) run. */
    public Host frames() {
        View decor = top().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each, about 0.96 s. Each frame draws before the clock advances, so
        // animations driven by drawing make progress.
        for (int i = 0; i < 60; i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return settle();
    }

    /** Lets time pass as a user waits (a message's display time, say), then settles. */
    public Host pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return settle();
    }

    /** The intents the app handed to other apps (viewer, dialer, browser), oldest first. */
    public List<Intent> outside() {
        return outside;
    }

    public Activity top() {
        return stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    public <A extends Activity> A top(Class<A> type) {
        return type.cast(top());
    }

    /** Runs the main looper, the started services and activities until nothing moves for a while. */
    public Host settle() {
        // settle stops once 400 ms of wall time pass with no movement and no activity, or when 30
        // s have passed. The time-out ends the loop without an error. For example, if the last
        // movement happens at 1000 ms, the loop ends at the first check after 1400 ms.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end) {
            boolean moved = step();
            if (moved || busy()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                break;
            }
            // The 10 ms sleep gives threads outside the main looper time to deliver their results.
            sleep(10);
        }
        return this;
    }

    private boolean step() {
        Looper main = Looper.getMainLooper();
        boolean moved = !shadowOf(main).isIdle();
        // Advances the looper's clock by 10 ms, so delayed messages come due as well.
        shadowOf(main).idleFor(Duration.ofMillis(10));
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
            moved = true;
        }
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
            ShadowService shadow = shadowOf(entry.getValue().get());
            int stopId = shadow.getStopSelfId();
            // A stopId of 0 comes from stopSelf() with no id and always stops the service. Any
            // other id stops it only if it equals the latest start's id, so an older id does not
            // stop a service that has been started again.
            if (shadow.isStoppedBySelf() && (stopId == 0 || stopId == lastStartIds.get(entry.getKey()))) {
                entry.getValue().destroy();
                services.remove(entry.getKey());
                moved = true;
            }
        }
        // At most one started activity is opened per step. It receives the request code only if
        // the shadow's latest for-result request matches its intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) {
            IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
            open(intent, forResult != null && forResult.intent.filterEquals(intent) ? forResult.requestCode : -1);
            moved = true;
        }
        // Only a finishing activity that is not the root is popped.
        if (stack.size() > 1 && top().isFinishing()) {
            finishTop();
            moved = true;
        }
        return moved;
    }

    private boolean busy() {
        // A live service or pending looper work keeps settle waiting.
        return !services.isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
    }

    private void runService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = services.get(type);
            // The service is created once per class. Later starts reuse the controller and only
            // deliver a new startCommand.
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            lastStartIds.put(type, ++startId);
            controller.withIntent(intent).startCommand(0, startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void open(Intent intent, int requestCode) {
        // An intent with no component or with another package's component is not started. It is
        // only recorded in outside().
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            outside.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // FLAG_ACTIVITY_CLEAR_TOP pops screens down to the first instance of the target type.
            // If one is found, that instance gets the intent through onNewIntent and no new
            // activity is created.
            if (!stack.isEmpty() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                while (stack.size() > 1 && !type.isInstance(top())) {
                    stack.pop().pause().stop().destroy();
                }
                if (type.isInstance(top())) {
                    stack.peek().newIntent(intent);
                    return;
                }
            }
            if (!stack.isEmpty()) {
                // The current top is paused before the new activity is built and run through
                // setup() to the resumed state.
                stack.peek().pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            requestCodes.put(controller, requestCode);
            stack.push(controller);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.pop();
        Activity finished = done.get();
        // Unboxing the stored code assumes that open() registered this controller.
        int requestCode = requestCodes.remove(done);
        done.pause().stop().destroy();
        // A result is delivered only if one was requested and the new top is not finishing itself.
        // The new top is resumed afterwards, as happens after a result on a device.
        if (requestCode >= 0 && !top().isFinishing()) {
            shadowOf(top()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        stack.peek().resume();
    }

    /** Presses the back key on the screen on top. */
    public Host back() {
        top().onBackPressed();
        return settle();
    }

    /** The texts that show in the window on top, then those of a dialog over it. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        // The top window's texts come first, followed by those of any dialog over it.
        collect(top().getWindow().getDecorView(), texts);
        Dialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The dialog that shows over the screen, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may return a dialog that is already closed, which counts as none here.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void collect(View view, List<String> texts) {
        // isShown() also requires every ancestor to be visible and the view to be attached, so
        // hidden subtrees add nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Saves a PNG of the window on top. */
    public File screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, and settle keeps looping.
            Thread.currentThread().interrupt();
        }
    }
}
