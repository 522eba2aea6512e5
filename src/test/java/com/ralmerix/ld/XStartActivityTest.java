package com.ralmerix.ld;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cybenia.sdk.GameSdkImpl;
import com.norneto.qianxi.QianxiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XStartActivityTest {

    @Test
    public void launcherComesUpUnderTheQianxiApplicationAndStartsTheSdk() {
        XStartActivity activity = Robolectric.buildActivity(XStartActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof QianxiApplication);
        assertSame(activity, GameSdkImpl.getInstance().mActivity);
        assertFalse(activity.isFinishing());
    }
}
