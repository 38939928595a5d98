/*
 * Checks Util's distance text and its time-ago phrases just past the edge of each unit.
 */
package com.melnovo.chat;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melnovo.chat.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void distanceHasOneDecimal() {
        assertEquals("0.8km", Util.getUserDescription(0.8f));
        assertEquals("12.5km", Util.getUserDescription(12.5f));
    }

    @Test
    public void timeExpressionTakesTheLargestWholeUnit() {
        Context w_context = RuntimeEnvironment.getApplication();
        long w_now = System.currentTimeMillis();
        assertEquals("just now", Util.getTimeExpression(w_context, w_now - 30000));
        // Each offset goes a little past a whole unit: 5 min plus 1 s gives w_min 5, and 3 hours
        // plus 1 min gives w_min 181, which shows as 181 / 60 = 3 hours.
        assertEquals("5 min ago", Util.getTimeExpression(w_context, w_now - 5 * 60000 - 1000));
        assertEquals("3 hours ago", Util.getTimeExpression(w_context, w_now - 3 * 3600000 - 60000));
        assertEquals("2 days ago", Util.getTimeExpression(w_context, w_now - 2 * 86400000L - 60000));
    }
}
