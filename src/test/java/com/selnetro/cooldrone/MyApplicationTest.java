/*
 * Checks that MyApplication's stored settings read back through its getters, using the one
 * instance from getInstance. Each test writes a value and reads it back. It then writes zero or an
 * empty string, or clears everything, and expects the getter's default again. The camera-info test
 * stores a whole CameraInfo and compares its fields after reading it back.
 */
package com.selnetro.cooldrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnetro.cooldrone.constant.Constant;
import com.selnetro.cooldrone.transplantM.model.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private final MyApplication app = MyApplication.getInstance();

    @Test
    public void zeroIntsAndEmptyStringsRemoveTheKeySoTheDefaultReturns() {
        app.setFlightSettingsSpeedMode(Constant.FS_SPEED_HIGH);
        assertEquals(1, app.getFlightSettingsSpeedMode());
        app.setFlightSettingsSpeedMode(0);
        // Writing 0 removes the key rather than storing 0, so the getter falls back to its default
        // of 2; FS_SPEED_HIGH read back as 1 just before.
        assertEquals(2, app.getFlightSettingsSpeedMode());

        app.setLastAppVersionString("1.2");
        assertEquals("1.2", app.getLastAppVersionString());
        app.setLastAppVersionString("");
        // An empty string likewise removes the key, and the getter returns
        // APP_VERSION_DEFAULT_VALUE instead of "".
        assertEquals(Constant.VERSION.APP_VERSION_DEFAULT_VALUE, app.getLastAppVersionString());
    }

    @Test
    public void booleansAreKeptAndClearBringsDefaultsBack() {
        app.setHaveSeenIntroductionPages(true);
        assertTrue(app.getHaveSeenIntroductionPages());
        app.setPreference("some.flag", false);
        assertFalse(app.getBooleanPreference("some.flag", true));

        // clearPreference wipes every key, so the introduction flag set to true above reads as its
        // default, false.
        app.clearPreference();
        assertFalse(app.getHaveSeenIntroductionPages());
    }

    @Test
    public void tutorialListDefaultsToTheBuiltInJson() {
        assertEquals(Constant.TUTORIAL_LIST.TUTORIAL_LIST_DEFAULT_VALUE, app.getTutorialListString());
        app.setTutorialListString("{\"finishCounts\":1}");
        assertEquals("{\"finishCounts\":1}", app.getTutorialListString());
        app.setTutorialListString("");
        assertEquals(Constant.TUTORIAL_LIST.TUTORIAL_LIST_DEFAULT_VALUE, app.getTutorialListString());
    }

    @Test
    public void cameraInfoSurvivesTheStoredRoundTrip() {
        // With nothing stored, the getter gives null rather than an empty CameraInfo.
        assertNull(app.getLocalCameraInfo());
        CameraInfo info = new CameraInfo();
        // The status is stored as the enum's ordinal, an int, so the round trip compares ordinals.
        info.setStatus(CameraInfo.STS_SD.STS_SD_PLUG_IN.ordinal());
        info.setSdcardTotalSpace(15360);
        info.setSdcardFreeSpace(7680);
        info.setVersion("1.0.3");
        app.setLocalCameraInfo(info);

        CameraInfo back = app.getLocalCameraInfo();
        assertEquals(CameraInfo.STS_SD.STS_SD_PLUG_IN.ordinal(), back.getStatus());
        assertEquals(15360, back.getSdcardTotalSpace());
        assertEquals(7680, back.getSdcardFreeSpace());
        assertEquals("1.0.3", back.getVersion());
    }
}
