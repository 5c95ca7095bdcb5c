/*
 * Checks that PrefManage gives its built-in defaults (isAotoUpdate true, isBackRun false, empty
 * busyUIStatus) and keeps values set through it.
 */
package pritero.business.base.manage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pritero.business.base.base.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrefManageTest {

    @Test
    public void givesDefaultsAndReadsBackWhatWasSet() {
        PrefManage pref = MyApplication.getInstance().getPrefManage();
        assertTrue(pref.getBooleanValueByKey(PrefManage.BooleanKey.isAotoUpdate));
        assertFalse(pref.getBooleanValueByKey(PrefManage.BooleanKey.isBackRun));
        assertEquals("", pref.getStringValueByKey(PrefManage.StringKey.busyUIStatus));

        pref.setBooleanValueByKey(PrefManage.BooleanKey.isBackRun, true);
        pref.setBooleanValueByKey(PrefManage.BooleanKey.isAotoUpdate, false);
        pref.setStringValueByKey(PrefManage.StringKey.tvNumber, "80001234");

        // A second PrefManage over the same app context reads the changed values, so they were
        // stored by the context and not only held in the first object.
        PrefManage again = new PrefManage(MyApplication.getAppContext());
        assertTrue(again.getBooleanValueByKey(PrefManage.BooleanKey.isBackRun));
        assertFalse(again.getBooleanValueByKey(PrefManage.BooleanKey.isAotoUpdate));
        assertEquals("80001234", again.getStringValueByKey(PrefManage.StringKey.tvNumber));
    }
}
