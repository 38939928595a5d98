/*
 * Checks app start against the stub server: the signed-in user is loaded with its fields, and a
 * server that can't be reached gives the network error's toast.
 */
package com.melnovo.chat;

import static org.junit.Assert.assertEquals;

import com.melnovo.chat.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends StubServerTest {

    @Test
    public void startLoadsTheSignedInUserThenTheMainList() throws Exception {
        // The expression ^$ matches only blank data lines, so the stub server keeps all of its
        // data.
        MainActivity activity = startMain("^$");
        assertEquals(activity.getResources().getInteger(R.integer.user_id), app.getMe().UserId);
        assertEquals("Mina", app.getMe().NickName);
        assertEquals(100, app.getMe().Heart);
    }

    @Test
    public void unreachableServerShowsTheNetworkError() throws Exception {
        // A port that freePort has just released has no listener, so the request fails with no
        // networkResponse and Net reports err_network.
        ApplicationSetting.URL = "http://localhost:" + freePort();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string(R.string.err_network), ShadowToast.getTextOfLatestToast());
    }
}
