/*
 * Drives MainActivity's main screen against the stub server: the list of other users and its
 * paging, adding a friend from the grid and then finding that user on the friend tab, and the
 * row's buttons, which start WebViewActivity or MsgActivity or show a toast.
 */
package com.melnovo.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melnovo.chat.ApplicationSetting;
import com.melnovo.chat.R;
import com.melnovo.chat.StubServerTest;
import com.melnovo.chat.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends StubServerTest {

    @Test
    public void mainListShowsOtherUsersNewestFirstAndPages() throws Exception {
        MainActivity w_activity = startMain("^$");
        ArrayList<UserInfo> w_users = w_activity.m_ArrayUserInfo;
        for (int i = 0; i < w_users.size(); i++) {
            // The list must skip user 1 and must be newest first, with Reg_time strictly falling
            // from row to row.
            assertNotEquals(1, w_users.get(i).UserId);
            assertTrue(i == 0 || Long.parseLong(w_users.get(i - 1).Reg_time) > Long.parseLong(w_users.get(i).Reg_time));
        }
        ListView w_list = (ListView) w_activity.findViewById(R.id.main_lv);
        View w_row = w_list.getAdapter().getView(0, null, w_list);
        assertEquals(w_users.get(0).NickName, text(w_row, R.id.lv_nick));
        assertEquals(w_users.get(0).Motto, text(w_row, R.id.lv_txt_profile));

        // Binding row 19, the last one of the first page, asks for the next page; the list then
        // holds 39 users, so that page brings 19.
        w_list.getAdapter().getView(19, null, w_list);
        waitFor(() -> w_users.size() == 39);
    }

    @Test
    public void gridAddsAFriendWhoThenShowsInTheFriendTab() throws Exception {
        MainActivity w_activity = startMain("^$");
        // The main_btn_view button switches the main screen to its grid, which must then be
        // visible.
        w_activity.findViewById(R.id.main_btn_view).performClick();
        GridView w_grid = (GridView) w_activity.findViewById(R.id.main_gv);
        assertEquals(View.VISIBLE, w_grid.getVisibility());

        // A cell on screen whose user is not a friend yet.
        waitFor(() -> w_grid.getChildCount() > 0);
        // Starting at the first cell on screen, skip users with ids up to 26, so the chosen cell
        // is one whose user is not a friend yet and still shows mainlist_friend.
        int i = w_grid.getFirstVisiblePosition();
        while (w_activity.m_ArrayUserInfo.get(i).UserId <= 26) {
            i++;
        }
        final int w_position = i;
        UserInfo w_user = w_activity.m_ArrayUserInfo.get(i);
        // getChildAt counts only the cells on screen, hence the subtraction of the first visible
        // position.
        View w_cell = w_grid.getChildAt(i - w_grid.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, w_cell.findViewById(R.id.gv_btn_ll).getVisibility());
        assertEquals(R.drawable.mainlist_friend, image(w_cell, R.id.gv_btn_img_friend));
        w_cell.findViewById(R.id.gv_add_friend).performClick();
        // The cell is looked up again on each check because the grid may rebind it; after the add
        // succeeds its icon turns to mainlist_block.
        waitFor(() -> image(w_grid.getChildAt(w_position - w_grid.getFirstVisiblePosition()), R.id.gv_btn_img_friend) == R.drawable.mainlist_block);

        w_activity.findViewById(R.id.main_tab_friend).performClick();
        waitFor(() -> w_activity.findViewById(R.id.gv_friend) != null);
        GridView w_friends = ((PullToRefreshGridView) w_activity.findViewById(R.id.gv_friend)).getRefreshableView();
        ListAdapter w_adapter = w_friends.getAdapter();
        waitFor(() -> w_adapter.getCount() == 20);
        // Binding cell 19 loads the next page of friends; its sixth item, at index 25, must be the
        // new friend.
        w_adapter.getView(19, null, w_friends);
        waitFor(() -> w_adapter.getCount() == 26);
        assertEquals(w_user.UserId, ((UserInfo) w_adapter.getItem(25)).UserId);
    }

    @Test
    public void rowButtonsOpenProfileMessagePhotoAndVideo() throws Exception {
        MainActivity w_activity = startMain("^$");
        ListView w_list = (ListView) w_activity.findViewById(R.id.main_lv);
        int i = 0;
        // Picks the first user whose ChatImageUrl is not empty, so the image click has a URL to
        // open.
        while (w_activity.m_ArrayUserInfo.get(i).ChatImageUrl.isEmpty()) {
            i++;
        }
        UserInfo w_user = w_activity.m_ArrayUserInfo.get(i);
        View w_row = w_list.getAdapter().getView(i, null, w_list);

        // A click on the row opens the user's profile page in WebViewActivity.
        w_row.performClick();
        Intent w_intent = shadowOf(w_activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), w_intent.getComponent().getClassName());
        assertEquals(ApplicationSetting.URL + "/web/profile/" + w_user.UserId, w_intent.getStringExtra("URL"));

        w_row.findViewById(R.id.mcu_img_content).performClick();
        assertEquals(w_user.ChatImageUrl, shadowOf(w_activity).getNextStartedActivity().getStringExtra("URL"));

        w_row.findViewById(R.id.lv_msg_img_off).performClick();
        w_intent = shadowOf(w_activity).getNextStartedActivity();
        assertEquals(MsgActivity.class.getName(), w_intent.getComponent().getClassName());
        assertEquals(w_user.UserId, w_intent.getIntExtra("UserId", 0));

        w_row.findViewById(R.id.lv_img_off).performClick();
        // The video button shows the video_unavailable toast.
        assertEquals(string(R.string.video_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
