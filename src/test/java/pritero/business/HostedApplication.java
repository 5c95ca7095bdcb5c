package pritero.business;

import pritero.business.base.base.MyApplication;

/**
 * The app as its host runs it (robolectric.properties): in a new process, and as the host answers a
 * bind with the binder it holds when the bind is made, with the service that the app binds at its
 * start and uses at once running before the app starts.
 */
public class HostedApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            TestHost.newProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        TestHost.createWakeupService(this);
        super.onCreate();
    }
}
