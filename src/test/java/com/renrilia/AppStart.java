package com.renrilia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * The app's start on its host, Robolectric (README, "Start"; run with mvn -q test -Dtest=AppStart):
 * the stand-in servers, the launcher of the manifest started as Android starts it, then each activity
 * and service that the app starts handed on in turn, each screen's texts and dialogs printed. The
 * tests of the app start it the same way and go on from there.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The activities the app runs, the one on top last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The screens the app asked for outside itself (market:, tel:, another app's link), in order. */
    public final List<Intent> outside = new ArrayList<>();
    /** The services the app started. */
    public final List<Service> services = new ArrayList<>();
    /** The services that stopped themselves and were destroyed. */
    private final Set<Service> destroyed = new HashSet<>();
    private int startId;
    /** Who started an activity for a result: the activity and its request code. */
    private final Map<Activity, Object[]> callers = new HashMap<>();
    private final List<Object> shown = new ArrayList<>();
    private boolean print;

    /** The stand-in servers start before the app, whose start already calls them. */
    @BeforeClass
    public static void servers() {
        StandInServer.start();
    }

    @Test
    public void start() {
        print = true;
        launch();
    }

    /**
     * Starts the app as a new process (the app's statics as they start, its settings kept) from the
     * launcher, and runs it until it waits for its user.
     */
    public Activity launch() {
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        destroyed.addAll(services); // they ran in the process before
        freshStatics();
        bindCreates();
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        return settle();
    }

    /** The activity on top. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The activity of the given class that runs, the highest one. */
    public <T extends Activity> T find(Class<T> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(stack.get(i).get())) {
                return type.cast(stack.get(i).get());
            }
        }
        return null;
    }

    /** Closes the screens above the top one of the given class, and returns it. */
    public <T extends Activity> T down(Class<T> type) {
        while (!type.isInstance(top())) {
            top().finish();
            settle();
        }
        return type.cast(top());
    }

    /** The host's part until the app is quiet: what it started runs, what it finished goes. Returns the top. */
    public Activity settle() {
        boolean moved = true;
        while (moved) {
            quiet();
            show();
            moved = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    close(i, true);
                    moved = true;
                }
            }
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null; ) {
                started.add(next);
            }
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            Collections.reverse(started);
            for (ShadowActivity.IntentForResult next : started) {
                open(next.intent, top(), next.requestCode);
                moved = true;
            }
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                start(service);
                moved = true;
            }
            for (Service service : services) {
                if (shadowOf(service).isStoppedBySelf() && destroyed.add(service)) {
                    service.onDestroy();
                    moved = true;
                }
            }
        }
        return top();
    }

    private void open(Intent intent, Activity caller, int requestCode) {
        Class<? extends Activity> type = activityClass(intent);
        if (type == null) {
            print("(outside the app: " + intent + ")");
            outside.add(intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && find(type) != null) {
            while (!type.isInstance(top())) {
                top().finish();
                close(stack.size() - 1, false);
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                stack.get(stack.size() - 1).newIntent(intent);
                return;
            }
            top().finish();
            close(stack.size() - 1, false);
        }
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        stack.add(controller);
        if (requestCode >= 0 && caller != null) {
            callers.put(controller.get(), new Object[] {caller, requestCode, intent});
        }
    }

    /**
     * Starts a service of the app as Android does: the one that runs (a test may hand one in through
     * services) takes the start, else it is created and can be bound from then on.
     */
    private void start(Intent intent) {
        Service service = running(intent);
        if (service != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** The app's service that runs for the intent, created and made bindable when none does; null outside the app. */
    private Service running(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            print("(service outside the app: " + intent + ")");
            return null;
        }
        Service service = null;
        for (Service running : services) {
            service = running.getClass().getName().equals(info.serviceInfo.name) && !destroyed.contains(running) ? running : service;
        }
        if (service == null) {
            service = Robolectric.buildService(serviceClass(info.serviceInfo.name), intent).create().get();
            services.add(service);
            ShadowInstrumentation instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            instrumentation.getUnbindableActions().remove(intent.getAction());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service.getClass()), service.onBind(intent));
        }
        return service;
    }

    /**
     * Binds as Android does: a bind of one of the app's services that does not run creates it first,
     * so that the connection gets the binder of its onBind (the app binds with BIND_AUTO_CREATE, or
     * right after it starts the service). Robolectric looks the binder up when bindService is called.
     */
    @SuppressWarnings("unchecked")
    private void bindCreates() {
        try {
            Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            Field field = ShadowInstrumentation.class.getDeclaredField("serviceConnectionDataForIntent");
            field.setAccessible(true);
            field.set(instrumentation, new HashMap<Object, Object>((Map<Object, Object>) field.get(instrumentation)) {
                @Override
                public Object getOrDefault(Object intent, Object otherwise) {
                    if (!containsKey(intent)) {
                        running(((Intent.FilterComparison) intent).getIntent());
                    }
                    return super.getOrDefault(intent, otherwise);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys the finished activity at i, hands its result to its caller and resumes the one it uncovers. */
    private void close(int i, boolean resume) {
        ActivityController<? extends Activity> controller = stack.remove(i);
        Activity activity = controller.get();
        boolean wasTop = i == stack.size();
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        Object[] caller = callers.remove(activity);
        if (caller != null && !((Activity) caller[0]).isDestroyed()) {
            shadowOf((Activity) caller[0]).receiveResult((Intent) caller[2], shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (resume && wasTop && !stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /**
     * Each static field of the app's classes (com.renrilia) as a new process has it: the class is
     * initialized once more in a loader of its own and the value taken where it is a plain one (null,
     * a number, a flag or a text); a class whose initializer needs Android keeps its values, but for
     * its own instance.
     */
    private static void freshStatics() {
        Path root = Paths.get("target", "classes");
        ClassLoader apart = new ClassLoader(AppStart.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("com.renrilia.")) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    try {
                        Class<?> type = findLoadedClass(name);
                        byte[] code = type != null ? null : Files.readAllBytes(root.resolve(name.replace('.', '/') + ".class"));
                        return type != null ? type : defineClass(name, code, 0, code.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        try (Stream<Path> files = Files.walk(root.resolve("com/renrilia"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, AppStart.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.getType() == type ? null : field.get(null);
                    try {
                        Field fresh = Class.forName(name, true, apart).getDeclaredField(field.getName());
                        fresh.setAccessible(true);
                        Object initial = fresh.get(null);
                        if (initial == null || initial instanceof String || initial instanceof Number || initial instanceof Boolean) {
                            value = initial;
                        }
                    } catch (Throwable e) {
                        // an initializer that needs Android: the values stay
                    }
                    field.set(null, value);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the main thread and the background tasks have been idle for a while (30 seconds at most). */
    private static void quiet() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        for (int idle = 0; idle < 15 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idle + 1 : 0;
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Prints the screens, dialogs and toasts that appeared since the last call. */
    private void show() {
        for (ActivityController<? extends Activity> controller : stack) {
            if (!shown.contains(controller.get())) {
                shown.add(controller.get());
                print("== " + controller.get().getClass().getSimpleName());
                print(texts(controller.get().findViewById(android.R.id.content)));
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!shown.contains(dialog) && dialog.isShowing()) {
                shown.add(dialog);
                print("-- dialog on " + top().getClass().getSimpleName() + ": " + texts(dialog.getWindow().getDecorView()));
            }
        }
        if (ShadowToast.getLatestToast() != null && !shown.contains(ShadowToast.getLatestToast())) {
            shown.add(ShadowToast.getLatestToast());
            print("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The visible texts of a view tree, and the pages its web views load. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(String.valueOf(((TextView) view).getText()).replace('\n', ' ')).append(']');
        } else if (view instanceof WebView) {
            texts.append(" (page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append(')');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private void print(String line) {
        if (print) {
            System.out.println(line);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        try {
            return info == null || !info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())
                    ? null : (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
