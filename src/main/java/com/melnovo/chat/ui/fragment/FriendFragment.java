/*
 * Shows the signed-in user's friends in a pull-to-refresh grid and loads the list from the server
 * one page at a time. init builds the adapter over arrUserInfo and starts the first load at offset
 * 0. A pull-down clears the list and reloads from 0, and the adapter's onList_Add callback asks
 * for the next page, starting at the current list size. Every reply, success or failure, posts a
 * message to lodingHandler, which refreshes the grid, ends the refresh indicator and, when paging,
 * scrolls to the first new item. m_NewPosition and m_LastAdd are shared by these paths and must be
 * reset together on a reload.
 */
package com.melnovo.chat.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melnovo.chat.ApplicationSetting;
import com.melnovo.chat.R;
import com.melnovo.chat.adapter.GVMainAdapter;
import com.melnovo.chat.data.UserInfo;
import com.melnovo.chat.network.Net;
import com.melnovo.chat.ui.MainActivity;
import com.melnovo.chat.util.Util;

import java.util.ArrayList;

public class FriendFragment extends Fragment  implements GVMainAdapter.OnGVMainListener{


    private String TAG = FriendFragment.class.getSimpleName();

    private  MainActivity m_mainActivity = null;
    /**
     * The adapter shows this exact list, so it is only cleared and appended in place and never
     * replaced; a new list object would not reach the adapter.
     */
    private ArrayList<UserInfo> arrUserInfo = null;
    private ApplicationSetting m_app = null;

    private PullToRefreshGridView ptrGridView;
    private GridView gvFriend;
    private GVMainAdapter gvMainAdapter;

    /**
     * Index of the first item of the page being requested. lodingHandler scrolls there when it is
     * above 0 and then sets it back to 0, so 0 means "do not scroll".
     */
    private int m_NewPosition = 0;
    // The list size at the last onList_Add, so that each page is requested once.
    private int m_LastAdd = -1;


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FriendFragment.
     */
    public static FriendFragment newInstance() {
        FriendFragment fragment = new FriendFragment();
       return fragment;
    }

    public FriendFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach runs before onCreate, so getActivity is already set here. The cast needs the
        // application class to be ApplicationSetting, which supplies the web client and the
        // current user.
        m_app = (ApplicationSetting) getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View w_view = inflater.inflate(R.layout.fragment_friend, container, false);

        init(w_view);
        return w_view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // init uses this activity for the adapter and the empty view, so it must be set before
        // onCreateView; the fragment lifecycle guarantees that order.
        m_mainActivity = (MainActivity)activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void init(View p_view) {
        arrUserInfo = new ArrayList<UserInfo>();
        gvMainAdapter = new GVMainAdapter(m_mainActivity, arrUserInfo,  this, 0);

        ptrGridView = (PullToRefreshGridView) p_view.findViewById(R.id.gv_friend);
        gvFriend = ptrGridView.getRefreshableView();
        // The first load starts at offset 0, with true passed through to getFriendList as the
        // dialog flag.
        arrListMake(0, true);

        ptrGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Both paging markers are reset so the reloaded list pages from the start again,
                // and m_LastAdd of -1 can never equal a list size.
                m_NewPosition = 0;
                m_LastAdd = -1;
                // The list is cleared before the fetch so the reply replaces the old items instead
                // of being appended after them.
                arrUserInfo.clear();
                arrListMake(0, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A pull-up only ends the indicator; more pages come from onList_Add as the grid
                // reaches its last cell.
                ptrGridView.onRefreshComplete();
            }
        });

        TextView tv = new TextView(m_mainActivity);
        tv.setGravity(Gravity.CENTER);
        tv.setText(getString(R.string.list_err_no_member));
        ptrGridView.setEmptyView(tv);
        gvFriend.setAdapter(gvMainAdapter);

    }

    /**
     * p_start is the starting position, e.g. 0 on the first load, or the current list size when
     * paging.
     */
    public void arrListMake(int p_start, boolean p_NetworDialog) {

        // The reply callback does not touch views itself. It only fills the list and posts to
        // lodingHandler, which does the UI work.
        m_app.getWeb().getFriendList(getActivity(), m_app.getMe().UserId, p_start, p_NetworDialog, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult p_result) {
               Net.UserList w_result =  (Net.UserList) p_result;
               // Each branch sends the same message, so the grid is refreshed whether the page had
               // items or not. Users must not be null.
               if (w_result.Users.size() > 0){
                   arrUserInfo.addAll(w_result.Users);
                   if (p_NetworDialog)
                       lodingHandler.sendEmptyMessage(0);
                   else
                       lodingHandler.sendEmptyMessage(0);
               }
               else
                   lodingHandler.sendEmptyMessage(0);

            }

            @Override
            public void onFailure(int p_ErrCode, String p_strErrorMsg) {
                // The server error text is looked up as the name of a string resource in this
                // package, and shown as it is when no resource has that name.
                lodingHandler.sendEmptyMessage(0);
                Util.toastError(getActivity(), p_strErrorMsg);
            }
        });
    }

    /**
     * A Handler built without a Looper is bound to the thread that creates the fragment, so
     * handleMessage runs there and not in the network callback.
     */
    private Handler lodingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

                gvMainAdapter.notifyDataSetChanged();
                ptrGridView.onRefreshComplete();

                // The scroll happens only when paging. On the first load and on a pull-down,
                // m_NewPosition is 0.
                if (m_NewPosition> 0)
                    gvFriend.smoothScrollToPosition(m_NewPosition);

                m_NewPosition = 0;

        }
    };

    @Override
    public void onList_Click(UserInfo p_userInfo) {
        m_mainActivity.FragProfile(p_userInfo, true);
    }

    @Override
    public void onList_Add() {
        // The grid calls this each time it binds its last cell again.
        if (arrUserInfo.size() == m_LastAdd)
            return;
        // The size is recorded before the request, so repeat binds of the last cell while a page
        // is still loading are ignored. For example, 20 items give m_LastAdd 20 and a request from
        // offset 20. If that page comes back empty, the size stays 20, so later calls return at
        // once and paging stops.
        m_LastAdd = arrUserInfo.size();
        m_NewPosition = arrUserInfo.size();
        arrListMake(m_NewPosition, true);
    }

    @Override
    public void onListGVFriend_Click(UserInfo p_userInfo) {

    }

    @Override
    public void onListGV_Video_Click(UserInfo p_userInfo) {

    }
}
