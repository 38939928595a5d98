package com.melnovo.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.melnovo.chat.R;
import com.melnovo.chat.StubServerTest;
import com.melnovo.chat.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest extends StubServerTest {

    private UserInfo m_User;
    private ActivityController<MsgActivity> m_Controller;

    /** The message screen, opened from the main list's first row. */
    private MsgActivity openMsg() throws Exception {
        MainActivity w_activity = startMain("^$");
        m_User = w_activity.m_ArrayUserInfo.get(0);
        ListView w_list = (ListView) w_activity.findViewById(R.id.main_lv);
        w_list.getAdapter().getView(0, null, w_list).findViewById(R.id.lv_msg_img_off).performClick();
        m_Controller = Robolectric.buildActivity(MsgActivity.class, shadowOf(w_activity).getNextStartedActivity()).setup();
        return m_Controller.get();
    }

    private static View heartDialog(MsgActivity p_msg) throws Exception {
        p_msg.findViewById(R.id.msg_btn_heart).performClick();
        return shownDialog(p_msg);
    }

    private static View shownDialog(MsgActivity p_msg) throws Exception {
        waitFor(() -> p_msg.getSupportFragmentManager().findFragmentByTag("Msg Heart Dialog") != null);
        return ((DialogFragment) p_msg.getSupportFragmentManager().findFragmentByTag("Msg Heart Dialog")).getView();
    }

    @Test
    public void emoticonPagesAndATapStoresAMessage() throws Exception {
        MsgActivity w_msg = openMsg();
        assertEquals(m_User.NickName, text(w_msg.getWindow().getDecorView(), R.id.msg_nick));

        ViewPager w_pager = (ViewPager) w_msg.findViewById(R.id.msg_pager);
        PagerAdapter w_adapter = w_pager.getAdapter();
        assertEquals(2, w_adapter.getCount());
        View w_page = (View) w_adapter.instantiateItem(w_pager, 1);
        int[] w_slots = {R.id.emoticon_img_0, R.id.emoticon_img_1, R.id.emoticon_img_2, R.id.emoticon_img_3,
                R.id.emoticon_img_4, R.id.emoticon_img_5, R.id.emoticon_img_6, R.id.emoticon_img_7};
        for (int i = 0; i < 8; i++) {
            assertEquals(i < 4 ? View.VISIBLE : View.INVISIBLE, w_page.findViewById(w_slots[i]).getVisibility());
        }

        w_page.findViewById(R.id.emoticon_img_0).performClick();
        waitFor(() -> string(R.string.msg_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Files.readString(data).matches("(?s).*\nmsg\\|1\\|" + m_User.UserId + "\\|\\d+\\|http://[^|]*/images/emoticon/emo_09.png\n"));
    }

    @Test
    public void heartsMoveFromMeUnlessIHaveTooFew() throws Exception {
        MsgActivity w_msg = openMsg();
        heartDialog(w_msg).findViewById(R.id.msgheart_10).performClick();
        waitFor(() -> app.getMe().Heart == 90);
        String w_data = Files.readString(data);
        assertTrue(w_data.matches("(?s).*\nheart\\|1\\|" + m_User.UserId + "\\|10\\|\\d+\n"));

        heartDialog(w_msg).findViewById(R.id.msgheart_200).performClick();
        waitFor(() -> string(R.string.err_no_heart).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(90, app.getMe().Heart);

        heartDialog(w_msg).findViewById(R.id.msgmu_btn_close).performClick();
        waitFor(() -> w_msg.getSupportFragmentManager().findFragmentByTag("Msg Heart Dialog") == null);
        assertEquals(w_data, Files.readString(data));

        // The screen recreated (turned, say) while the dialog shows: the dialog comes back and gives.
        heartDialog(w_msg);
        shownDialog(m_Controller.recreate().get()).findViewById(R.id.msgheart_30).performClick();
        waitFor(() -> app.getMe().Heart == 60);
    }
}
