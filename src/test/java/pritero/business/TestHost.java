package pritero.business;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import pritero.business.base.manage.UserManage;
import pritero.business.im.aidl.ImServiceForUi;
import pritero.business.im.manage.Users;
import pritero.business.tv.aidl.ImAidlManage;
import pritero.business.tv.aidl.UiServiceForAvcall;
import pritero.business.tv.aidl.UiServiceForBrowser;
import pritero.business.tv.server.FloatBindService;
import pritero.business.tv.server.IflyWakeupService;
import standin.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test side of the host. Robolectric runs the app but does not itself run a service the app starts
 * or binds, nor open an activity that an Intent names; this does Android's part and no more:
 * grants the permissions an app of this target gets at install, creates each started service and
 * hands it the start command, hands each bound service's binder to the caller, opens started
 * activities, and runs the main looper while time passes. It also starts the stand-in backend and
 * points the app's HTTP at it through the proxy settings.
 */
public class TestHost {
    private static final Class<?>[] BOUND = {ImServiceForUi.class, UiServiceForAvcall.class, UiServiceForBrowser.class};
    // the wake-up service of the application that runs, created before its start
    private static ServiceController<IflyWakeupService> wakeup;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer server;
    private long lastStep;
    private Bitmap frame;

    public TestHost() throws Exception {
        server = startBackend();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        services.put(IflyWakeupService.class.getName(), wakeup);
        for (Class<?> cls : BOUND) {
            Intent intent = new Intent(app, cls);
            Service service = service(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
        }
        // creating the services above ran the main looper, which answered the application's first
        // bind before the binder was handed over; the UI side binds again, as its reconnect does
        ImAidlManage.getInstance().attemptToBindService();
    }

    /**
     * Android's part before the application starts (see {@link HostedApplication}): the wake-up
     * service, which the application binds at its start and uses at once, runs, and its binder
     * answers that bind.
     */
    static void createWakeupService(Application app) {
        Intent intent = new Intent(app, IflyWakeupService.class);
        wakeup = Robolectric.buildService(IflyWakeupService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, IflyWakeupService.class), wakeup.get().onBind(intent));
    }

    public static BackendServer startBackend() throws Exception {
        BackendServer server = new BackendServer(0, "stubs/standin/seed.json");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getTlsProxyPort()));
        return server;
    }

    @SuppressWarnings("unchecked")
    private Service service(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, controller);
        }
        return controller.get();
    }

    /** The running instance of a service the host created, or null. */
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls.getName());
        return controller == null ? null : cls.cast(controller.get());
    }

    /** Stops a service the host created, as Android does when it ends. */
    public void stopService(Class<? extends Service> cls) {
        ServiceController<? extends Service> controller = services.remove(cls.getName());
        if (controller != null) controller.destroy();
    }

    /** Waits until the TV has logged in and its IM link is up; returns the TV's user id. */
    public String loggedIn() throws Exception {
        runUntil(() -> UserManage.getInstance().getLocalUser() != null
                && Users.getInstance().getCurrentUser().getImBridges().getConnectstatus() == 3);
        return UserManage.getInstance().getLocalUser().getLoginResult().getId();
    }

    /** Starts a screen from outside any screen, with these extras (name, value, ...), and returns it once shown. */
    public <T extends Activity> T open(Class<T> screen, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(intent);
        runUntil(() -> activity(screen) != null);
        return activity(screen);
    }

    /** The seed's phone asks the TV to bind, and the TV's overlay is accepted once it names the phone's user. */
    public void bindPhone(String tv) throws Exception {
        new Phone().send(tv, "{\"tv\":{\"action\":\"connect\"}}");
        runUntil(() -> service(FloatBindService.class) != null
                && ((TextView) ReflectionHelpers.getField(service(FloatBindService.class), "tv_float_msg")).getText().toString().equals("林经理 即将连接TV"));
        ((View) ReflectionHelpers.getField(service(FloatBindService.class), "btn_float_ok")).performClick();
        runUntil(() -> UserManage.getInstance().getBindUser() != null);
    }

    /** The newest activity the host opened of this class, or null. */
    public <T extends Activity> T activity(Class<T> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (cls.isInstance(activity)) return cls.cast(activity);
        }
        return null;
    }

    private ActivityController<? extends Activity> running(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (cls.isInstance(activity) && !activity.isFinishing()) return activities.get(i);
        }
        return null;
    }

    /** Does what Android would for the services started and activities opened so far. */
    @SuppressWarnings("unchecked")
    public void step() throws Exception {
        ShadowApplication shadow = shadowOf(app);
        // a service that stopped itself ends
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) services.remove(name).destroy();
        }
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            if (intent.getComponent() == null) continue;
            service(intent).onStartCommand(intent, 0, 1);
        }
        while ((intent = shadow.getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) continue;
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> running = running(cls);
            if (running != null && app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    != ActivityInfo.LAUNCH_MULTIPLE) {
                // a single-task screen that is open gets the new intent
                running.newIntent(intent);
                continue;
            }
            // shown and laid out, its window then gets the focus
            activities.add(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true));
        }
        // a screen that finished ends
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // the app's clock follows the real time that passed since the last step
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(lastStep == 0 ? 0 : now - lastStep));
        lastStep = now;
        // and its shown screens are drawn, which runs what moves with each frame (scrolls, drawers)
        for (ActivityController<? extends Activity> controller : activities) {
            View decor = controller.get().getWindow().getDecorView();
            if (controller.get().isFinishing() || decor.getWidth() == 0 || decor.getHeight() == 0) continue;
            if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
                frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            }
            decor.draw(new Canvas(frame));
        }
    }

    /** Lets this much of the app's time pass at once, as a long wait would. */
    public void pass(long millis) throws Exception {
        step();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the app until the condition holds; fails after 15 s. */
    public void runUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            step();
            if (condition.call()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(5);
        }
    }

    /** Only runs the main looper until the condition holds, for tests with no host. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Ends the run: the IM connection and the backend. */
    public void stop() throws Exception {
        Users.getInstance().getCurrentUser().getImBridges().disConnect();
        server.stop();
    }

    /**
     * A new process for the application that starts (see {@link HostedApplication}): the singletons
     * of the app and of the speech SDKs, which would otherwise outlive the last test's application
     * into this one, are gone.
     */
    static void newProcess() throws Exception {
        List<File> classes = listClasses(new File("target/classes/pritero/business"), new ArrayList<File>());
        for (File file : listClasses(new File("target/classes/com/iflytek"), classes)) {
            String name = file.getPath().replace("target/classes/", "").replace(".class", "").replace('/', '.');
            Class<?> cls = Class.forName(name, false, TestHost.class.getClassLoader());
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    private static List<File> listClasses(File dir, List<File> into) {
        File[] files = dir.listFiles();
        if (files == null) return into;
        for (File file : files) {
            if (file.isDirectory()) listClasses(file, into);
            else if (file.getName().endsWith(".class")) into.add(file);
        }
        return into;
    }
}
