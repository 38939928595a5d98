/*
 * Loads the signed-in user named by the user_id setting, and only once that answer arrives builds
 * the views, so every other method assumes init has run and getMe is set. The main tab pages other
 * users into m_ArrayUserInfo, which both a list and a grid adapter show. RankFragment also clears
 * and fills that list, so it is reloaded from the top each time the main tab is shown or the
 * activity resumes on it. Other tabs go into R.id.main_frag and the More menu into R.id.main_more,
 * both through the support FragmentManager. Profile, shop, refund and settings open server pages
 * in WebViewActivity, and messages open MsgActivity.
 */
package com.melnovo.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.melnovo.chat.ApplicationSetting;
import com.melnovo.chat.R;
import com.melnovo.chat.adapter.GVMainAdapter;
import com.melnovo.chat.adapter.LVMainAdapter;
import com.melnovo.chat.data.UserInfo;
import com.melnovo.chat.network.Net;
import com.melnovo.chat.ui.fragment.FriendFragment;
import com.melnovo.chat.ui.fragment.MoreFragment;
import com.melnovo.chat.ui.fragment.RankFragment;
import com.melnovo.chat.util.Util;

import java.util.ArrayList;

/**
 * The launcher. It loads the signed-in user, then shows the other users as a list or a grid, and
 * hosts the Friend and Rank tabs and the More menu.
 */
public class MainActivity extends FragmentActivity implements LVMainAdapter.OnLVMainListener, GVMainAdapter.OnGVMainListener {

    /** The users that the main list and the rank list show. */
    public ArrayList<UserInfo> m_ArrayUserInfo = new ArrayList<UserInfo>();

    /**
     * Set in onCreate before the user request goes out; its getMe stays null until that request
     * succeeds.
     */
    private ApplicationSetting m_app = null;
    private ListView m_lvMain;
    private GridView m_gvMain;
    private Button m_btnView;
    private LVMainAdapter m_lvMainAdapter;
    private GVMainAdapter m_gvMainAdapter;
    /**
     * True while the main tab is showing; it stays false until init's showTab(null), so onResume
     * never reloads before the adapters exist.
     */
    private boolean m_MainShown = false;
    /**
     * False shows the ListView, true the GridView; both adapters hold the same list, so switching
     * needs no reload.
     */
    private boolean m_Grid = false;
    /** The list size at the last request for the next page: each page is asked for once. */
    private int m_LastAdd = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        m_app = (ApplicationSetting) getApplication();

        // Sign-in is a service that is not rebuilt: the setting user_id names the signed-in user.
        m_app.getWeb().getUser(this, getResources().getInteger(R.integer.user_id), new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult p_result) {
                // getUser answers with a list of one; its first entry becomes the shared signed-in
                // user whose UserId every later request reads.
                m_app.setMe(((Net.UserList) p_result).Users.get(0));
                // The views are only wired here, so on failure the screen stays without lists or
                // tab handlers.
                init();
            }

            @Override
            public void onFailure(int p_ErrCode, String p_strErrorMsg) {
                Util.toastError(MainActivity.this, p_strErrorMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens change the shared list: it is loaded again whenever the main list shows.
        if (m_MainShown) {
            reloadMain();
        }
    }

    private void init() {
        m_lvMain = (ListView) findViewById(R.id.main_lv);
        m_gvMain = (GridView) findViewById(R.id.main_gv);
        m_btnView = (Button) findViewById(R.id.main_btn_view);
        m_lvMainAdapter = new LVMainAdapter(this, m_ArrayUserInfo, this);
        m_gvMainAdapter = new GVMainAdapter(this, m_ArrayUserInfo, this, 1);
        m_lvMain.setAdapter(m_lvMainAdapter);
        m_gvMain.setAdapter(m_gvMainAdapter);

        m_btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_Grid = !m_Grid;
                // The button names the mode a tap switches to, not the current one.
                m_btnView.setText(m_Grid ? "List" : "Grid");
                showLists();
            }
        });
        findViewById(R.id.main_tab_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(null);
            }
        });
        findViewById(R.id.main_tab_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new fragment, so Friend and Rank load again from scratch.
                showTab(FriendFragment.newInstance());
            }
        });
        findViewById(R.id.main_tab_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new RankFragment());
            }
        });
        findViewById(R.id.main_tab_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragMore(true);
            }
        });
        // Starts on the main tab, which also sets m_MainShown and issues the first page request.
        showTab(null);
    }

    /**
     * Shows p_fragment as the current tab, or the main list when it is null.
     */
    private void showTab(Fragment p_fragment) {
        // The More menu is closed first, so picking a tab never leaves it over the new screen.
        FragMore(false);
        FragmentManager w_fm = getSupportFragmentManager();
        Fragment w_current = w_fm.findFragmentById(R.id.main_frag);
        FragmentTransaction w_transaction = w_fm.beginTransaction();
        if (p_fragment != null) {
            w_transaction.replace(R.id.main_frag, p_fragment);
        } else if (w_current != null) {
            w_transaction.remove(w_current);
        }
        w_transaction.commit();

        // Returning to the main tab always reloads, since RankFragment fills the same list with
        // ranked users.
        m_MainShown = p_fragment == null;
        m_btnView.setVisibility(m_MainShown ? View.VISIBLE : View.GONE);
        showLists();
        if (m_MainShown) {
            reloadMain();
        }
    }

    private void showLists() {
        // Exactly one of list and grid is visible on the main tab, and neither is visible on the
        // others.
        m_lvMain.setVisibility(m_MainShown && !m_Grid ? View.VISIBLE : View.GONE);
        m_gvMain.setVisibility(m_MainShown && m_Grid ? View.VISIBLE : View.GONE);
    }

    private void reloadMain() {
        m_ArrayUserInfo.clear();
        // Without this reset, a reload that again reaches 20 rows would match an old m_LastAdd of
        // 20 and never ask for the second page.
        m_LastAdd = -1;
        // The adapters learn of the cleared list before the request, so old rows are not shown
        // while it is pending.
        notifyLists();
        arrListMake(0, true);
    }

    private void notifyLists() {
        m_lvMainAdapter.notifyDataSetChanged();
        m_gvMainAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the page of other users that starts at p_start.
     */
    private void arrListMake(int p_start, boolean p_NetworDialog) {
        // Needs getMe set; a page is 20 users from p_start, and p_NetworDialog shows a progress
        // dialog during the request.
        m_app.getWeb().getUserList(this, m_app.getMe().UserId, p_start, p_NetworDialog, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult p_result) {
                // Pages are appended in the order replies arrive; an empty page adds nothing.
                m_ArrayUserInfo.addAll(((Net.UserList) p_result).Users);
                notifyLists();
            }

            @Override
            public void onFailure(int p_ErrCode, String p_strErrorMsg) {
                Util.toastError(MainActivity.this, p_strErrorMsg);
            }
        });
    }

    /**
     * true shows the More menu over the current screen, false closes it.
     */
    public void FragMore(boolean p_show) {
        FragmentManager w_fm = getSupportFragmentManager();
        Fragment w_more = w_fm.findFragmentById(R.id.main_more);
        if (p_show && w_more == null) {
            w_fm.beginTransaction().add(R.id.main_more, MoreFragment.newInstance()).commit();
        } else if (!p_show && w_more != null) {
            w_fm.beginTransaction().remove(w_more).commit();
        }
        // Running the commit now lets a second call find the menu through findFragmentById, so two
        // quick taps never add two menus.
        w_fm.executePendingTransactions();
    }

    public void FragProfile(UserInfo p_userInfo, boolean p_fromFriend) {
        // Both the main list and the rank list open a profile through here, as a server page for
        // that user's id.
        openWeb("/web/profile/" + p_userInfo.UserId);
    }

    public void FragProfileEdit() {
        openWeb("/web/profile_edit/" + m_app.getMe().UserId);
    }

    public void FragShop() {
        openWeb("/web/shop/" + m_app.getMe().UserId);
    }

    public void FragRefund(int p_no) {
        openWeb("/web/refund/" + m_app.getMe().UserId + "/" + p_no);
    }

    public void FragSettings() {
        openWeb("/web/setting/" + m_app.getMe().UserId);
    }

    /**
     * Opens the server's page at p_path, for the screens that the app shows on the web.
     */
    private void openWeb(String p_path) {
        hideKeypad();
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("URL", ApplicationSetting.URL + p_path);
        startActivity(i);
        // The keypad is hidden before leaving and the More menu closed after, so returning shows
        // the screen without it.
        FragMore(false);
    }

    /**
     * The day's check-in: the server adds hearts once a day.
     */
    public void func_CheckIn() {
        m_app.getWeb().checkIn(this, m_app.getMe().UserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult p_result) {
                // The shared user's hearts take the server's total, so other screens that read
                // getMe see the new count.
                m_app.getMe().Heart = p_result.Heart;
                Toast.makeText(MainActivity.this, getString(R.string.checkin_ok, p_result.Heart), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int p_ErrCode, String p_strErrorMsg) {
                Util.toastError(MainActivity.this, p_strErrorMsg);
            }
        });
    }

    public void hideKeypad() {
        InputMethodManager w_imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The decor view's token covers whichever view holds focus in this window.
        w_imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onListLV_Click(UserInfo p_userinfo) {
        // Row, profile and grid clicks all open the same profile page.
        FragProfile(p_userinfo, false);
    }

    @Override
    public void onListLV_Profile_Click(UserInfo p_userinfo) {
        FragProfile(p_userinfo, false);
    }

    @Override
    public void onList_Click(UserInfo p_userInfo) {
        FragProfile(p_userInfo, false);
    }

    @Override
    public void onListLV_Video_Click(UserInfo p_userinfo) {
        // Video calling is a device service (camera and media server) that is not rebuilt.
        Toast.makeText(this, R.string.video_unavailable, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onListGV_Video_Click(UserInfo p_userInfo) {
        onListLV_Video_Click(p_userInfo);
    }

    @Override
    public void onListLV_Msg_Click(UserInfo p_userinfo) {
        Intent i = new Intent(this, MsgActivity.class);
        // These extra names match what MsgActivity reads; UserId is the chat partner, not the
        // signed-in user.
        i.putExtra("UserId", p_userinfo.UserId);
        i.putExtra("NickName", p_userinfo.NickName);
        startActivity(i);
    }

    @Override
    public void onReadImage_Click(String p_text) {
        Intent i = new Intent(this, WebViewActivity.class);
        // p_text is used as the whole address, unlike openWeb, which prefixes the server URL.
        i.putExtra("URL", p_text);
        startActivity(i);
    }

    @Override
    public void onListLV_Add() {
        // The last row asks each time it is bound: the page after it is asked for once.
        if (m_ArrayUserInfo.size() == m_LastAdd) {
            return;
        }
        // Example: after the first page the list has 20 rows. The first bind of the last row sets
        // m_LastAdd to 20 and asks for start=20. Later binds return early until the reply grows
        // the list to 40. An empty reply leaves the size at 20, so paging stops.
        m_LastAdd = m_ArrayUserInfo.size();
        arrListMake(m_LastAdd, true);
    }

    @Override
    public void onList_Add() {
        // The grid shares the list's guard, so switching views never asks for the same page twice.
        onListLV_Add();
    }

    @Override
    public void onListGVFriend_Click(final UserInfo p_userInfo) {
        m_app.getWeb().addFriend(this, m_app.getMe().UserId, p_userInfo.UserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult p_result) {
                // Net has already stored the friend in the local database when this runs.
                m_gvMainAdapter.addFriend_img(p_userInfo);
                // addFriend_img sets the last bound cell; binding again sets every cell's icon.
                m_gvMainAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int p_ErrCode, String p_strErrorMsg) {
                Util.toastError(MainActivity.this, p_strErrorMsg);
            }
        });
    }
}
