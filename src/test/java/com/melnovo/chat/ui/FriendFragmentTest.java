/*
 * Exercises the friend tab's pull-to-refresh grid: the first page, the paging that binding the
 * last cell starts, the end of the list, the pull-down reload, an empty list and failures shown by
 * error name. Each test gets to the tab through MainActivity once startMain has loaded the main
 * list.
 */
package com.melnovo.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melnovo.chat.ApplicationSetting;
import com.melnovo.chat.R;
import com.melnovo.chat.StubServerTest;
import com.melnovo.chat.data.UserInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest extends StubServerTest {

    private PullToRefreshGridView openFriendTab(MainActivity p_activity) throws Exception {
        p_activity.findViewById(R.id.main_tab_friend).performClick();
        // The tab's grid appears only after the click has run on the main looper, so the lookup
        // waits for it instead of reading it at once.
        waitFor(() -> p_activity.findViewById(R.id.gv_friend) != null);
        return (PullToRefreshGridView) p_activity.findViewById(R.id.gv_friend);
    }

    @Test
    public void friendGridShowsPagesAndReloads() throws Exception {
        PullToRefreshGridView w_ptr = openFriendTab(startMain("^$"));
        GridView w_grid = w_ptr.getRefreshableView();
        ListAdapter w_adapter = w_grid.getAdapter();
        waitFor(() -> w_adapter.getCount() == 20);

        View w_cell = w_adapter.getView(0, null, w_grid);
        UserInfo w_user = (UserInfo) w_adapter.getItem(0);
        assertEquals(2, w_user.UserId);
        assertEquals(w_user.NickName, text(w_cell, R.id.gv_nick));
        // Age holds the year of birth, so the cell shows the current year minus it.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - w_user.Age), text(w_cell, R.id.gv_txt_age));
        assertEquals(w_user.Distance + "km", text(w_cell, R.id.gv_distance));
        assertEquals(w_user.CallHeart + "/min", text(w_cell, R.id.gv_heart_point));
        assertEquals(R.drawable.flag_jp, image(w_cell, R.id.gv_img_flag));
        // In this grid each cell's button row is hidden.
        assertEquals(View.GONE, w_cell.findViewById(R.id.gv_btn_ll).getVisibility());

        // Binding the last cell loads the next page; at the end, binding it again asks for nothing.
        w_adapter.getView(19, null, w_grid);
        waitFor(() -> w_adapter.getCount() == 25);
        // Every page request here shows a ProgressDialog, so shown dialogs count requests: binding
        // cell 24 twice must add just one, for a page that turns out empty, and no items.
        int w_requests = ShadowDialog.getShownDialogs().size();
        w_adapter.getView(24, null, w_grid);
        w_adapter.getView(24, null, w_grid);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(w_requests + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(25, w_adapter.getCount());

        // Pull down from the top.
        w_grid.setSelection(0);
        waitFor(() -> w_grid.getFirstVisiblePosition() == 0);
        long w_time = SystemClock.uptimeMillis();
        // A drag from the grid's top down to 600 pixels in steps of 50, then a lift, starts the
        // pull-to-refresh; the reload replaces the 25 items with a first page of 20.
        for (int y = 0; y <= 600; y += 50) {
            w_ptr.dispatchTouchEvent(MotionEvent.obtain(w_time, w_time, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        w_ptr.dispatchTouchEvent(MotionEvent.obtain(w_time, w_time, MotionEvent.ACTION_UP, 100, 600, 0));
        waitFor(() -> w_adapter.getCount() == 20 && !w_ptr.isRefreshing());
    }

    @Test
    public void noFriendsShowsTheEmptyTextAndAFailureItsString() throws Exception {
        // The expression drops every data line that begins with friend|1|, so the friend list
        // comes back empty.
        MainActivity w_activity = startMain("friend\\|1\\|.*");
        PullToRefreshGridView w_ptr = openFriendTab(w_activity);
        waitFor(() -> !w_ptr.isRefreshing() && w_ptr.getRefreshableView().getEmptyView() != null);
        assertEquals(0, w_ptr.getRefreshableView().getAdapter().getCount());
        assertEquals(string(R.string.list_err_no_member), ((TextView) w_ptr.getRefreshableView().getEmptyView()).getText().toString());

        // With this id the next friend request names a user the stub server lacks; its error name,
        // err_no_user, has a string resource.
        app.getMe().UserId = 999;
        openFriendTab(w_activity);
        waitFor(() -> string(R.string.err_no_user).equals(ShadowToast.getTextOfLatestToast()));

        // A server's error name that the app has no string for is shown as it is.
        HttpServer w_server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A one-route server answers every path with 503 and an error name the app has no string
        // for, so toastError shows the name itself.
        w_server.createContext("/", p_exchange -> {
            p_exchange.sendResponseHeaders(503, 0);
            p_exchange.getResponseBody().write("{\"error\":\"err_maintenance\"}".getBytes());
            p_exchange.close();
        });
        w_server.start();
        ApplicationSetting.URL = "http://localhost:" + w_server.getAddress().getPort();
        openFriendTab(w_activity);
        waitFor(() -> "err_maintenance".equals(ShadowToast.getTextOfLatestToast()));
        w_server.stop(0);
    }
}
