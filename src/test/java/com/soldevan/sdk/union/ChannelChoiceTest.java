/*
 * Checks that appInit, with no SDK type configured, sets up XQApiImpl as the channel
 * implementation inside UnionSDK's ChannelSDKApiImpl delegate.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.soldevan.sdk.union.combine.XQApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelChoiceTest {

    @Test
    public void appInitWithoutSdkTypeUsesXqChannel() {
        Application app = RuntimeEnvironment.getApplication();
        UnionSDK.appInit(app);
        // Reads the delegate and mChannelImpl fields directly, which works because the test sits
        // in the same package.
        SDKApiDelegate channel = ((ChannelSDKApiImpl) UnionSDK.getInstance().delegate).mChannelImpl;
        assertTrue(channel instanceof XQApiImpl);
    }
}
