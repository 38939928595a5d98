/*
 * Builds the "more" screen: a card for the signed-in user and a set of menu rows. init reads the
 * hearts, coins, flag, nickname, age, motto, sex and avatar once from m_app.getMe() when the view
 * is created, so later changes appear only when the view is built again. Each row either opens
 * WebViewActivity with a server address made from m_app.URL and often the user id, starts another
 * activity, or asks MainActivity to switch to another fragment. Rows that leave for another
 * activity then call FragMore(false). Rows that switch fragment clear MainActivity's
 * m_ArrayUserInfo first.
 */
package com.melnovo.chat.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.melnovo.chat.ApplicationSetting;
import com.melnovo.chat.R;
import com.melnovo.chat.ui.MainActivity;
import com.melnovo.chat.ui.SmsActivity;
import com.melnovo.chat.ui.WebViewActivity;
import com.melnovo.chat.util.Util;

import java.util.Calendar;

public class MoreFragment extends Fragment {

    private static final String TAG = MoreFragment.class.getSimpleName();
    private static final boolean ISTAG = true;

    private  MainActivity m_mainActivity = null;

    private NetworkImageView m_img_user_face = null;
    private ApplicationSetting m_app;
    private ImageLoader m_volleyImageLoader = null;

    private ImageView m_my_flag, m_my_sex;
    private LinearLayout m_btn_my_profile_edit;

    private TextView m_txt_coin, m_my_nicname, m_my_age, m_my_motto, m_txt_heart;

    public static MoreFragment newInstance() {
        MoreFragment fragment = new MoreFragment();
        return fragment;
    }


    public MoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // m_app must be set here because init, called from onCreateView, reads the user from it,
        // and onCreate always runs before onCreateView.
        m_app = (ApplicationSetting) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View w_view = inflater.inflate(R.layout.fragment_more, container, false);
        init(w_view);
        return w_view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast needs the host to be MainActivity. Every click handler calls its methods.
        m_mainActivity = (MainActivity)activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void init(View p_view) {


        LinearLayout w_more_btn_shop = (LinearLayout) p_view.findViewById(R.id.more_btn_shop);
        LinearLayout w_more_btn_resund = (LinearLayout) p_view.findViewById(R.id.more_btn_resund);
        LinearLayout w_more_btn_qna = (LinearLayout) p_view.findViewById(R.id.more_btn_qna);
        LinearLayout more_btn_chek = (LinearLayout) p_view.findViewById(R.id.more_btn_chek);
        LinearLayout more_btn_review = (LinearLayout) p_view.findViewById(R.id.more_btn_review);
        LinearLayout more_btn_history = (LinearLayout) p_view.findViewById(R.id.more_btn_history);
        LinearLayout more_btn_Invite = (LinearLayout) p_view.findViewById(R.id.more_btn_Invite);
        LinearLayout more_btn_setting = (LinearLayout) p_view.findViewById(R.id.more_btn_setting);
        LinearLayout more_btn_setting_privacy = (LinearLayout) p_view.findViewById(R.id.more_btn_setting_privacy);
        LinearLayout more_btn_recommendations = (LinearLayout) p_view.findViewById(R.id.more_btn_recommendations);
        LinearLayout more_btn_version = (LinearLayout) p_view.findViewById(R.id.more_btn_version);
        TextView more_tex_version = (TextView) p_view.findViewById(R.id.more_tex_version);

        LinearLayout more_btn_more_faq = (LinearLayout) p_view.findViewById(R.id.more_btn_more_faq);
        LinearLayout more_btn_more_notice = (LinearLayout) p_view.findViewById(R.id.more_btn_more_notice);

        m_my_flag = (ImageView) p_view.findViewById(R.id.more_my_flag);
        m_my_sex = (ImageView) p_view.findViewById(R.id.more_my_sex);
        m_btn_my_profile_edit = (LinearLayout)p_view.findViewById(R.id.more_btn_my_profile_edit);


        m_txt_coin = (TextView) p_view.findViewById(R.id.more_txt_coin);
        m_my_nicname = (TextView) p_view.findViewById(R.id.more_my_nicname);
        m_my_age = (TextView) p_view.findViewById(R.id.more_my_age);
        m_my_motto = (TextView) p_view.findViewById(R.id.more_my_motto);
        m_txt_heart = (TextView) p_view.findViewById(R.id.more_txt_heart);

        m_img_user_face = (NetworkImageView) p_view.findViewById(R.id.more_img_user_face);
        // Joining with an empty string shows a numeric value as text. An int passed straight to
        // setText would be read as a string resource id.
        m_txt_heart.setText(""+m_app.getMe().Heart);
        m_txt_coin.setText(""+m_app.getMe().Coin);

        // getIdentifier looks up a drawable in this app's package whose name equals FlagCode, and
        // returns 0 when no drawable has that name.
        m_my_flag.setImageResource(getContext().getResources().getIdentifier(m_app.getMe().FlagCode, "drawable", getContext().getPackageName()));

        m_my_nicname.setText(m_app.getMe().NickName);
        // Age is a birth year, so the current year minus Age is the age shown.
        int w_year = Calendar.getInstance().get(Calendar.YEAR);
        // The string concatenation shows the result as text, for the same reason as the heart and
        // coin counts.
        m_my_age.setText((w_year - m_app.getMe().Age)+"");

        m_my_motto.setText(m_app.getMe().Motto);

        m_volleyImageLoader = m_app.getImageLoader();
        // A Sex of 1 picks the _f drawables for both the avatar placeholder and the sex icon. Any
        // other value, 0 included, picks the _m drawables.
        if (m_app.getMe().Sex ==1) {
            // The default image is shown until the picture at ImageUrl has loaded, and it stays
            // when the URL is empty.
            m_img_user_face.setDefaultImageResId(R.drawable.user_face_f);
            m_my_sex.setImageResource(R.drawable.pro_sex_f);
        }
        else {
            m_img_user_face.setDefaultImageResId(R.drawable.user_face_m);
            m_my_sex.setImageResource(R.drawable.pro_sex_m);
        }

        // The default id is set before the URL, so the right placeholder is in place when loading
        // starts.
        m_img_user_face.setImageUrl(m_app.getMe().ImageUrl, m_volleyImageLoader);

        String w_strVersion = Util.getAppVersion(getActivity());
        // The version string is appended straight after the label text, with no separator added
        // here.
        more_tex_version.setText(getString(R.string.setting_version)+w_strVersion);


        m_btn_my_profile_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_mainActivity.FragProfileEdit();
            }
        });

        more_btn_more_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keypad is hidden before another activity covers the screen.
                m_mainActivity.hideKeypad();

                Intent i = new Intent(getActivity(), WebViewActivity.class);
                // WebViewActivity reads the page address from the "URL" extra. The notice page is
                // the only one here that adds a pt=1 query.
                i.putExtra("URL", m_app.URL+"/web/notice/"+m_app.getMe().UserId+"?pt=1");
                startActivity(i);
                // The activity is started first and FragMore(false) is called afterwards, the same
                // order used by every row that opens another activity.
                m_mainActivity.FragMore(false);

            }
        });

        more_btn_more_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_mainActivity.hideKeypad();

                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("URL", m_app.URL+"/web/faq/"+m_app.getMe().UserId);
                startActivity(i);
                m_mainActivity.FragMore(false);

            }
        });

        more_btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_mainActivity.hideKeypad();
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("URL", m_app.URL + "/usehistory/heartlist/" + m_app.getMe().UserId);

                startActivity(i);
                m_mainActivity.FragMore(false);

            }
        });

        more_btn_Invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_mainActivity.hideKeypad();
                // The invite row starts SmsActivity with no extras.
                Intent i = new Intent(getContext(), SmsActivity.class);
                startActivity(i);
                m_mainActivity.FragMore(false);

            }
        });

        w_more_btn_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared user list in MainActivity is cleared before it switches to the shop.
                // The refund and settings rows do the same, and none of the three calls FragMore.
                m_mainActivity.m_ArrayUserInfo.clear();
                m_mainActivity.FragShop();

            }
        });

        w_more_btn_resund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_mainActivity.m_ArrayUserInfo.clear();
                m_mainActivity.FragRefund(0);
            }
        });

        w_more_btn_qna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_mainActivity.hideKeypad();
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("URL", m_app.URL+"/qna/get_qna_list/"+m_app.getMe().UserId+"/qna_ui/l/0");
                startActivity(i);

                m_mainActivity.FragMore(false);


            }
        });

        more_btn_chek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check-in runs only when Confirm is 1. For any other value a long toast is shown
                // and the screen stays as it is.
                if (m_app.getMe().Confirm==1) {
                    m_mainActivity.func_CheckIn();
                    m_mainActivity.FragMore(false);
                }
                else {
                    Toast.makeText(getContext(), getString(R.string.menu_chek_sns), Toast.LENGTH_LONG).show();
                }
            }
        });

        more_btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_mainActivity.m_ArrayUserInfo.clear();
                m_mainActivity.FragSettings();

            }
        });

        more_btn_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String appPackageName = m_mainActivity.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: scheme is tried first. If no installed app handles it,
                    // startActivity throws ActivityNotFoundException and the Play Store web page
                    // over http is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                m_mainActivity.FragMore(false);

            }
        });


        more_btn_recommendations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_mainActivity.hideKeypad();
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("URL", m_app.URL+"/qna/recommendations");
                startActivity(i);

                m_mainActivity.FragMore(false);

            }
        });

        more_btn_setting_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_mainActivity.hideKeypad();

                Intent i = new Intent(getActivity(), WebViewActivity.class);
                // The privacy address is the same for every user, so it carries no user id.
                i.putExtra("URL", m_app.URL+"/web/privacy/");
                startActivity(i);

                m_mainActivity.FragMore(false);

            }
        });

        // The version row does the same as the review row: it opens this app's store page and then
        // calls FragMore(false).
        more_btn_version .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String appPackageName = m_mainActivity.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                m_mainActivity.FragMore(false);

            }
        });


    }
}
