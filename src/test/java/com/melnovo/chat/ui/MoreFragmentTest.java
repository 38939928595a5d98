/*
 * Tests the More tab: the summary of the signed-in user, the entries that open server pages in
 * WebViewActivity, the SMS invite and the daily check-in. openMore clicks the tab and returns the
 * view of the fragment in main_more; the test calls it again before each click because the web
 * entries close that fragment.
 */
package com.melnovo.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.melnovo.chat.ApplicationSetting;
import com.melnovo.chat.R;
import com.melnovo.chat.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest extends StubServerTest {

    private static View openMore(MainActivity p_activity) throws Exception {
        p_activity.findViewById(R.id.main_tab_more).performClick();
        // The fragment is looked up right after the click, with no wait, so this test needs it in
        // place as soon as performClick returns.
        return p_activity.getSupportFragmentManager().findFragmentById(R.id.main_more).getView();
    }

    @Test
    public void summaryShowsTheSignedInUser() throws Exception {
        View w_more = openMore(startMain("^$"));
        assertEquals("100", text(w_more, R.id.more_txt_heart));
        assertEquals("10", text(w_more, R.id.more_txt_coin));
        assertEquals("Mina", text(w_more, R.id.more_my_nicname));
        // Age holds the year of birth, 1992 for this user, so the shown age is the current year
        // minus it.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1992), text(w_more, R.id.more_my_age));
        assertEquals("Let's talk", text(w_more, R.id.more_my_motto));
        assertEquals("Version 1.0", text(w_more, R.id.more_tex_version));
        assertEquals(R.drawable.pro_sex_f, image(w_more, R.id.more_my_sex));
        assertEquals(R.drawable.flag_us, image(w_more, R.id.more_my_flag));
    }

    @Test
    public void webEntriesOpenTheirPagesAndCloseTheMenu() throws Exception {
        MainActivity w_activity = startMain("^$");
        // Each pair is a menu entry's id and the path that, appended to ApplicationSetting.URL, it
        // must pass to WebViewActivity in the URL extra.
        Object[][] w_entries = {
                {R.id.more_btn_more_notice, "/web/notice/1?pt=1"}, {R.id.more_btn_more_faq, "/web/faq/1"},
                {R.id.more_btn_history, "/usehistory/heartlist/1"}, {R.id.more_btn_qna, "/qna/get_qna_list/1/qna_ui/l/0"},
                {R.id.more_btn_recommendations, "/qna/recommendations"}, {R.id.more_btn_setting_privacy, "/web/privacy/"},
                {R.id.more_btn_shop, "/web/shop/1"}, {R.id.more_btn_resund, "/web/refund/1/0"},
                {R.id.more_btn_setting, "/web/setting/1"}, {R.id.more_btn_my_profile_edit, "/web/profile_edit/1"}};
        for (Object[] w_entry : w_entries) {
            openMore(w_activity).findViewById((Integer) w_entry[0]).performClick();
            Intent w_intent = shadowOf(w_activity).getNextStartedActivity();
            assertEquals(ApplicationSetting.URL + w_entry[1], w_intent.getStringExtra("URL"));
            // Once an entry is clicked the fragment is gone from main_more.
            assertNull(w_activity.getSupportFragmentManager().findFragmentById(R.id.main_more));

            // Starting WebViewActivity with the captured Intent checks the page it really loads:
            // its content view holds only the WebView, whose last loaded URL must equal the extra.
            ViewGroup w_content = (ViewGroup) Robolectric.buildActivity(WebViewActivity.class, w_intent).setup().get().findViewById(android.R.id.content);
            assertEquals(w_intent.getStringExtra("URL"), shadowOf((WebView) w_content.getChildAt(0)).getLastLoadedUrl());
        }
    }

    @Test
    public void inviteHandsTheTextToTheSmsApp() throws Exception {
        MainActivity w_activity = startMain("^$");
        // The invite starts SmsActivity; entering a number and sending hands an ACTION_SENDTO
        // intent to the SMS app, with smsto: and the number as its data and the invite text in
        // sms_body.
        openMore(w_activity).findViewById(R.id.more_btn_Invite).performClick();
        Intent w_intent = shadowOf(w_activity).getNextStartedActivity();
        SmsActivity w_sms = Robolectric.buildActivity(SmsActivity.class, w_intent).setup().get();
        ((EditText) w_sms.findViewById(R.id.sms_edt_number)).setText("5551234");
        w_sms.findViewById(R.id.sms_btn_send).performClick();

        w_intent = shadowOf(w_sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, w_intent.getAction());
        assertEquals("smsto:5551234", w_intent.getDataString());
        assertEquals(string(R.string.sms_invite), w_intent.getStringExtra("sms_body"));
    }

    @Test
    public void checkInAddsHeartsOnceADay() throws Exception {
        MainActivity w_activity = startMain("^$");
        openMore(w_activity).findViewById(R.id.more_btn_chek).performClick();
        // The check-in takes Heart from 100 to 110, and the toast shows the new count.
        waitFor(() -> app.getMe().Heart == 110);
        assertEquals(string(R.string.checkin_ok, 110), ShadowToast.getTextOfLatestToast());

        openMore(w_activity).findViewById(R.id.more_btn_chek).performClick();
        // A second check-in on the same day fails with err_already_checked, and Heart stays 110.
        waitFor(() -> string(R.string.err_already_checked).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(110, app.getMe().Heart);

        // With Confirm at 0 the check-in toasts menu_chek_sns at once, with no wait for an answer,
        // and the menu stays open.
        app.getMe().Confirm = 0;
        openMore(w_activity).findViewById(R.id.more_btn_chek).performClick();
        assertEquals(string(R.string.menu_chek_sns), ShadowToast.getTextOfLatestToast());
        assertNotNull(w_activity.getSupportFragmentManager().findFragmentById(R.id.main_more));
    }
}
