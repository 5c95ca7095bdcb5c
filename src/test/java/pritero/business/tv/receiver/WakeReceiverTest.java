/*
 * Checks that the boot-completed broadcast starts LocalLoginService only once the isBackRun
 * preference is true. The services the app's own start began are cleared first, so only what the
 * broadcast starts is seen, and idling the main looper delivers each broadcast before the started
 * services are read.
 */
package pritero.business.tv.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pritero.business.base.base.MyApplication;
import pritero.business.base.manage.PrefManage;
import pritero.business.im.service.LocalLoginService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WakeReceiverTest {

    @Test
    public void atBootTheLoginServiceStartsOnlyWhenRunningInTheBackgroundIsAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        // what the app's own start began
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // With isBackRun set, the same broadcast now starts the login service.
        MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isBackRun, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocalLoginService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
