package com.skt.o2o.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.skt.o2o.agentlibV3.log.LogSender;
import com.skt.o2o.agentlibV3.service.LocalAgentService;
import com.skt.o2o.client.datamodel.v1.O2OEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.CheckInBackend;
import standin.StandInServer;

/**
 * Test helper: plays Android's part for the check-in library (starts the services it starts and
 * binds them, runs the main looper and time), gives each test the library as a fresh process has
 * it, and records what reaches the app's IO2OCallbacks.
 */
public final class AgentHost implements IO2OCallbacks {
    static final String MAIN_SERVICE = "com.skt.o2o.wizturnagent.action.MAIN_SERVICE";
    static final String LOCAL_SERVICE = "com.skt.o2o.wizturnagent.action.LOCAL_SERVICE";

    private static Map<Field, Object> processStart;
    private static final List<Object> earlierProcesses = new ArrayList<Object>();

    final Application app = RuntimeEnvironment.getApplication();
    final CheckInBackend backend = StandInServer.backend(CheckInBackend.class);
    final List<String> calls = new ArrayList<String>();
    O2OEvent lastEvent;
    public final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();
    private int startId;

    /** The library's static state as the process started it, and its files gone; its local service bound. */
    public AgentHost() throws Exception {
        this(true);
    }

    /**
     * The library's static state as the process started it, and its files gone; bound: the local
     * service runs and is bound before the library binds it (else the app's start does that part).
     */
    public AgentHost(boolean bound) throws Exception {
        if (processStart == null) {
            processStart = processStart();
        }
        stopPreviousProcess();
        backend.received.clear();
        for (Map.Entry<Field, Object> field : processStart.entrySet()) {
            Object current = field.getKey().get(null);
            if (current instanceof Collection) {
                ((Collection<?>) current).clear();
            } else if (current instanceof Map) {
                ((Map<?, ?>) current).clear();
            }
            if (!Modifier.isFinal(field.getKey().getModifiers())) {
                field.getKey().set(null, field.getValue());
            }
        }
        File dbDir = new File(com.skt.o2o.agentlibV3.spt.DBConstant.DB_PATH);
        for (File file : dbDir.exists() ? dbDir.listFiles() : new File[0]) {
            file.delete();
        }
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        if (!bound) {
            return;
        }
        // As Android does on a bind with BIND_AUTO_CREATE: the local agent service runs before the
        // library binds it; the agent service is bound (flags 0) only once it was started.
        Intent local = new Intent(LOCAL_SERVICE).setPackage(app.getPackageName());
        services.put(LocalAgentService.class, Robolectric.buildService(LocalAgentService.class, local).create().get());
        bindable(local, services.get(LocalAgentService.class));
        shadowOf(app).declareActionUnbindable(MAIN_SERVICE);
    }

    /**
     * The last test's agent does no more: its queues, log sender and messages stop and its
     * databases close (their files go next).
     */
    private static void stopPreviousProcess() throws Exception {
        for (Field field : processStart.keySet()) {
            Object singleton = field.get(null);
            earlierProcesses.add(singleton); // kept: the database helpers' finalizers close the shared database
            if (singleton instanceof android.database.sqlite.SQLiteDatabase) {
                ((android.database.sqlite.SQLiteDatabase) singleton).close();
            } else if (singleton instanceof net.sqlcipher.database.SQLiteDatabase) {
                ((net.sqlcipher.database.SQLiteDatabase) singleton).close();
            } else if (singleton instanceof Handler) {
                ((Handler) singleton).removeCallbacksAndMessages(null);
            }
            for (Class<?> type = singleton == null ? null : singleton.getClass();
                 type != null && type.getName().startsWith("com.skt.o2o"); type = type.getSuperclass()) {
                for (Field member : type.getDeclaredFields()) {
                    member.setAccessible(true);
                    Object value = Modifier.isStatic(member.getModifiers()) ? null : member.get(singleton);
                    if (value instanceof RequestQueue) {
                        ((RequestQueue) value).cancelAll(request -> true);
                        ((RequestQueue) value).stop();
                    } else if (value instanceof LogSender) {
                        ((LogSender) value).setStopped(true);
                    }
                }
            }
        }
    }

    /**
     * Each static of the library as a fresh process has it, whatever tests ran before: its class is
     * initialized once more in a loader of its own, and the value taken where it is a plain one
     * (null, a number, text or a state). Objects that the initializer made stay, emptied.
     */
    private static Map<Field, Object> processStart() throws Exception {
        Path root = Paths.get("target", "classes");
        ClassLoader apart = new ClassLoader(AgentHost.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("com.skt.o2o.")) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> type = findLoadedClass(name);
                    try {
                        byte[] code = type != null ? null : Files.readAllBytes(root.resolve(name.replace('.', '/') + ".class"));
                        return type != null ? type : defineClass(name, code, 0, code.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        Map<Field, Object> values = new HashMap<Field, Object>();
        try (Stream<Path> files = Files.walk(root.resolve("com/skt/o2o"))) {
            for (Object file : files.filter(p -> p.toString().endsWith(".class")).toArray()) {
                String name = root.relativize((Path) file).toString().replace('/', '.').replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, true, AgentHost.class.getClassLoader());
                Class<?> twin;
                try {
                    twin = Class.forName(name, true, apart);
                } catch (Throwable e) { // a class whose initializer loads the native library: its own instance is cleared
                    twin = null;
                }
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.getType() == type ? null : field.get(null);
                    if (twin != null) {
                        Field fresh = twin.getDeclaredField(field.getName());
                        fresh.setAccessible(true);
                        Object initial = fresh.get(null);
                        if (initial == null || initial instanceof String || initial instanceof Number || initial instanceof Boolean) {
                            value = initial;
                        } else if (initial instanceof Enum) {
                            value = Enum.valueOf(field.getType().asSubclass(Enum.class), ((Enum<?>) initial).name());
                        }
                    }
                    values.put(field, value);
                }
            }
        }
        return values;
    }

    private void bindable(Intent intent, Service service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, service.getClass()), service.onBind(intent));
    }

    /** Starts each service the app started, creating it on its first start. */
    void serve() throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            Class<?> type = Class.forName(info.serviceInfo.name);
            Service service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get();
                services.put(type, service);
                if (MAIN_SERVICE.equals(intent.getAction())) {
                    ShadowInstrumentation instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
                    instrumentation.getUnbindableActions().remove(MAIN_SERVICE);
                    bindable(intent, service);
                }
            }
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** The agent's alarm goes off. */
    public void tick() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    }

    /** The device is here, as the network provider tells. */
    public void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the app, a tenth of a second at a time, until the condition holds (at most 20 s). */
    void until(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            serve();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + what + "; callbacks: " + calls);
    }

    boolean called(String call) {
        synchronized (calls) {
            return calls.contains(call);
        }
    }

    private void call(String call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    @Override public void onInitCompleted(Context ctx) { call("initCompleted"); }
    @Override public void onInitError(Context ctx, int errorCode, String message) { call("initError " + errorCode); }
    @Override public void onAgentConnected(Context ctx) { call("agentConnected"); }
    @Override public void onAgentDisconnected(Context ctx) { call("agentDisconnected"); }
    @Override public void onEventHandle(Context ctx, O2OEvent event) { lastEvent = event; call("event " + event.name); }
    @Override public void onNoBleEventHandle(Context context, O2OEvent event) { call("noBle " + event.placeId); }
}
