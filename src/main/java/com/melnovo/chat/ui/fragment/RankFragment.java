/*
 * Pages ranked users into MainActivity's shared m_ArrayUserInfo, 30 at a time, for the period
 * chosen in a spinner. Every resume and every change of period clears that list and loads from the
 * first rank, since the main tab fills the same list with other users. Clicks are passed on to
 * MainActivity, which opens profiles and messages.
 */
package com.melnovo.chat.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.melnovo.chat.ApplicationSetting;
import com.melnovo.chat.R;
import com.melnovo.chat.adapter.LVRankAdapter;
import com.melnovo.chat.data.UserInfo;
import com.melnovo.chat.network.Net;
import com.melnovo.chat.ui.MainActivity;
import com.melnovo.chat.util.Util;

/**
 * The users who received the most hearts today or in the last 7 days, in MainActivity's shared
 * user list.
 */
public class RankFragment extends Fragment implements LVRankAdapter.OnLVMainListener {

    /** The ranking's period: position 0 today, 1 the last 7 days. */
    public static Spinner spnDay;

    private MainActivity m_mainActivity = null;
    private ApplicationSetting m_app = null;
    private LVRankAdapter m_lvRankAdapter;
    /**
     * The period of the rows now loaded; the spinner's callback compares against it to skip
     * reselecting the same period.
     */
    private int m_Period = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MainActivity, whose shared list and handlers this fragment uses.
        m_mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_app = (ApplicationSetting) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View w_view = inflater.inflate(R.layout.fragment_rank, container, false);

        spnDay = (Spinner) w_view.findViewById(R.id.rank_spn_day);
        spnDay.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.rank_period, android.R.layout.simple_spinner_dropdown_item));
        spnDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports its initial selection once laid out; at position 0 this
                // matches m_Period, so it adds no second load to onResume's.
                if (position != m_Period) {
                    reload();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The adapter shares MainActivity's list, so clearing it here also empties the main list
        // until that tab reloads.
        m_lvRankAdapter = new LVRankAdapter(getActivity(), m_mainActivity.m_ArrayUserInfo, this);
        ((ListView) w_view.findViewById(R.id.rank_lv)).setAdapter(m_lvRankAdapter);
        return w_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared list holds what another screen loaded: it is loaded again from the top.
        reload();
    }

    private void reload() {
        // The period is read before the list is cleared, so the request and the next comparison
        // use the same value.
        m_Period = spnDay.getSelectedItemPosition();
        m_mainActivity.m_ArrayUserInfo.clear();
        m_lvRankAdapter.no = 29;
        m_lvRankAdapter.notifyDataSetChanged();
        arrListMake(0);
    }

    private void arrListMake(int p_start) {
        m_app.getWeb().getRankList(getActivity(), m_Period, p_start, true, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult p_result) {
                m_mainActivity.m_ArrayUserInfo.addAll(((Net.UserList) p_result).Users);
                m_lvRankAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int p_ErrCode, String p_strErrorMsg) {
                // The toast uses the activity, since a fragment is not itself a Context.
                Util.toastError(m_mainActivity, p_strErrorMsg);
            }
        });
    }

    @Override
    public void onListLV_Add() {
        // The next page starts at the current size: with 30 rows loaded, this asks for start=30.
        arrListMake(m_mainActivity.m_ArrayUserInfo.size());
    }

    @Override
    public void onListLV_Click(UserInfo userInfo) {
        m_mainActivity.FragProfile(userInfo, false);
    }

    @Override
    public void onListLV_Profile_Click(UserInfo userInfo) {
        m_mainActivity.FragProfile(userInfo, false);
    }

    @Override
    public void onListLV_Video_Click(UserInfo userInfo) {
        m_mainActivity.onListLV_Video_Click(userInfo);
    }

    @Override
    public void onListLV_Msg_Click(UserInfo userInfo) {
        m_mainActivity.onListLV_Msg_Click(userInfo);
    }

    @Override
    public void onReadImage_Click(String imageUrl) {
        m_mainActivity.onReadImage_Click(imageUrl);
    }
}
