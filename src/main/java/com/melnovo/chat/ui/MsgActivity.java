/*
 * Sends to one other user, taken from the Intent extras, either an emoticon's full address as a
 * message or a number of hearts chosen in a dialog. Both go through the shared Net and report with
 * toasts.
 */
package com.melnovo.chat.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovo.chat.ApplicationSetting;
import com.melnovo.chat.R;
import com.melnovo.chat.adapter.EmoticonAdapter;
import com.melnovo.chat.network.Net;
import com.melnovo.chat.ui.fragment.MsgHeartDialogFragment;
import com.melnovo.chat.util.Util;

import java.util.ArrayList;

/**
 * The message screen for the user named by the Intent extras "UserId" and "NickName": emoticons
 * to send, and hearts to give.
 */
public class MsgActivity extends FragmentActivity implements EmoticonAdapter.OnEmoticonClickListener, MsgHeartDialogFragment.OnDialogMsgHeartListener {

    private ApplicationSetting m_app = null;
    private int m_UserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        m_app = (ApplicationSetting) getApplication();
        // The receiver's id; 0 when the extra is missing.
        m_UserId = getIntent().getIntExtra("UserId", 0);
        ((TextView) findViewById(R.id.msg_nick)).setText(getIntent().getStringExtra("NickName"));

        ArrayList<String> w_arrEmoticon = new ArrayList<String>();
        for (String w_name : getResources().getStringArray(R.array.emoticons)) {
            // Each name from the emoticons array becomes a server address, and that address is the
            // text later sent as the message.
            w_arrEmoticon.add(ApplicationSetting.URL + "/images/emoticon/" + w_name);
        }
        ((ViewPager) findViewById(R.id.msg_pager)).setAdapter(new EmoticonAdapter(this, w_arrEmoticon, this));

        findViewById(R.id.msg_btn_heart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports the chosen count back through onDialogHeart, which this
                // activity implements.
                MsgHeartDialogFragment.newInstance(MsgActivity.this).show(getSupportFragmentManager());
            }
        });
    }

    @Override
    public void onEmoticonClickView(String p_strEmoticonURL) {
        // The sender is the signed-in user from the application, so MainActivity must have loaded
        // it first.
        m_app.getWeb().sendMessage(this, m_app.getMe().UserId, m_UserId, p_strEmoticonURL, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult p_result) {
                Toast.makeText(MsgActivity.this, R.string.msg_sent, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int p_ErrCode, String p_strErrorMsg) {
                Util.toastError(MsgActivity.this, p_strErrorMsg);
            }
        });
    }

    @Override
    public void onDialogHeart(int p_count) {
        m_app.getWeb().sendHeart(this, m_app.getMe().UserId, m_UserId, p_count, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult p_result) {
                // The result holds the sender's hearts after the gift; it replaces the shared
                // count so screens reading getMe see it.
                m_app.getMe().Heart = p_result.Heart;
                Toast.makeText(MsgActivity.this, getString(R.string.heart_sent, p_result.Heart), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int p_ErrCode, String p_strErrorMsg) {
                Util.toastError(MsgActivity.this, p_strErrorMsg);
            }
        });
    }
}
