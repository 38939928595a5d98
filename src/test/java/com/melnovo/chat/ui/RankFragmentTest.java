package com.melnovo.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.melnovo.chat.R;
import com.melnovo.chat.StubServerTest;
import com.melnovo.chat.data.UserInfo;
import com.melnovo.chat.ui.fragment.RankFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest extends StubServerTest {

    private static ListView openRank(MainActivity p_activity) throws Exception {
        p_activity.findViewById(R.id.main_tab_rank).performClick();
        waitFor(() -> p_activity.findViewById(R.id.rank_lv) != null);
        return (ListView) p_activity.findViewById(R.id.rank_lv);
    }

    private static List<Integer> ids(List<UserInfo> p_users) {
        List<Integer> w_ids = new ArrayList<Integer>();
        for (UserInfo w_user : p_users) {
            w_ids.add(w_user.UserId);
        }
        return w_ids;
    }

    @Test
    public void dayAndWeekRankingsDifferAndPage() throws Exception {
        MainActivity w_activity = startMain("^$");
        ArrayList<UserInfo> w_users = w_activity.m_ArrayUserInfo;
        ListView w_list = openRank(w_activity);
        // The data gives hearts to 11 users today and to 35 in the last 7 days.
        waitFor(() -> w_users.size() == 11);
        List<Integer> w_day = ids(w_users);

        View w_row = w_list.getAdapter().getView(0, null, w_list);
        assertEquals(R.drawable.rank_gold, image(w_row, R.id.lv_img_rank));
        assertEquals("1", text(w_row, R.id.lv_img_txt));
        assertEquals(w_users.get(0).Sex == 1 ? "2,000" : "200", text(w_row, R.id.lv_txt_rank));
        assertEquals(R.drawable.rank_bronze, image(w_list.getAdapter().getView(2, null, w_list), R.id.lv_img_rank));
        assertEquals(View.GONE, w_list.getAdapter().getView(3, null, w_list).findViewById(R.id.lv_txt_rank).getVisibility());

        RankFragment.spnDay.setSelection(1);
        waitFor(() -> w_users.size() == 30);
        assertNotEquals(w_day, ids(w_users.subList(0, 11)));
        assertEquals(View.VISIBLE, w_list.getAdapter().getView(3, null, w_list).findViewById(R.id.lv_txt_rank).getVisibility());
        w_list.getAdapter().getView(29, null, w_list);
        waitFor(() -> w_users.size() == 35);

        RankFragment.spnDay.setSelection(0);
        waitFor(() -> w_users.size() == 11);
        assertEquals(w_day, ids(w_users));
    }

    @Test
    public void heartsSentInTheMessageScreenMoveTheReceiverUp() throws Exception {
        MainActivity w_activity = startMain("^$");
        ArrayList<UserInfo> w_users = w_activity.m_ArrayUserInfo;
        ListView w_list = openRank(w_activity);
        waitFor(() -> w_users.size() == 11);
        int w_last = w_users.get(10).UserId;

        w_list.getAdapter().getView(10, null, w_list).findViewById(R.id.lv_msg_img_off).performClick();
        MsgActivity w_msg = Robolectric.buildActivity(MsgActivity.class, shadowOf(w_activity).getNextStartedActivity()).setup().get();
        w_msg.findViewById(R.id.msg_btn_heart).performClick();
        waitFor(() -> w_msg.getSupportFragmentManager().findFragmentByTag("Msg Heart Dialog") != null);
        ((DialogFragment) w_msg.getSupportFragmentManager().findFragmentByTag("Msg Heart Dialog")).getView().findViewById(R.id.msgheart_100).performClick();
        waitFor(() -> app.getMe().Heart == 0);

        openRank(w_activity);
        waitFor(() -> w_users.size() == 11 && ids(w_users).indexOf(w_last) < 10);
    }
}
