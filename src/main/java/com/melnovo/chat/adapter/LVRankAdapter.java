/*
 * Binds a ranked list of users to list rows, one row per UserInfo in a list the caller owns and
 * can grow. The constructor takes the list and an OnLVMainListener, and getView then reuses or
 * inflates a row and fills it with the avatar, distance, time, nickname, sex colour, age, flag and
 * status icons. It also chooses a medal and an amount from the row position and from the static
 * RankFragment.spnDay spinner. Taps are forwarded to the listener. The counter no, shared across
 * calls, makes the adapter ask the listener for another page once the last row is shown.
 */
package com.melnovo.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.melnovo.chat.ApplicationSetting;
import com.melnovo.chat.R;
import com.melnovo.chat.data.UserInfo;
import com.melnovo.chat.ui.MainActivity;
import com.melnovo.chat.ui.fragment.RankFragment;
import com.melnovo.chat.util.Util;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The view fields are not per-row state: every getView call overwrites them with the child views
 * of the row being bound. The click listeners capture the final local userInfo rather than these
 * fields, so each tap still reaches its own row's user.
 */
public class LVRankAdapter extends BaseAdapter {
    private NetworkImageView imgPhoto;
    private NetworkImageView imgUserImage;
    private ImageView imgFriend;
    private ImageView imgVipLevel;
    private ImageView imgFlag;
    private ImageView imgSex;
    private ImageView imgOnOff;
    private ImageView imgmsgOnOff;
     private ImageView img_rank;
    private ImageView img_rank_coin;
    private TextView txtOnOff;
    private TextView txTime;
    private TextView txDistance;
    private TextView txNick;
    private TextView txtAge;
    private TextView  txRank;
    private TextView img_txt;

    /**
     * Needed for its shared Volley ImageLoader, which every NetworkImageView in the rows uses.
     */
    private ApplicationSetting m_app = null;
    private OnLVMainListener m_LVMainListener = null;

    private MainActivity m_mainActivity = null;
    private ImageLoader m_volleyImageLoader = null;
    LayoutInflater inflater;
    /**
     * Held by reference, so rows the caller appends show up after the caller notifies the adapter
     * of the change.
     */
    private ArrayList<UserInfo> arrUserInfo;

    /**
     * Index of the row that triggers the next page request. It starts at 29, the thirtieth row,
     * and grows by 30 after each request. For example, it moves to 59 once rows 0 to 29 have been
     * shown and onListLV_Add has fired.
     */
    public int no = 29;
    private Context context;

    public String version = "";

    /**
     * The cast requires the Context's application object to be an ApplicationSetting; any other
     * Application subclass throws ClassCastException here. The listener may be null, in which case
     * rows take no clicks and no page requests are made.
     */
    public LVRankAdapter(Context applicationContext, ArrayList<UserInfo> userinfo, OnLVMainListener mainlistener) {
        context = applicationContext;
        m_app = (ApplicationSetting) context.getApplicationContext();
        m_volleyImageLoader = m_app.getImageLoader();
        this.arrUserInfo = userinfo;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_LVMainListener = mainlistener;
    }

    @Override
    public int getCount() {
        return arrUserInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return arrUserInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are stable only while rows are appended and never
        // inserted or removed earlier in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rank_lv, parent, false);
        }
        final UserInfo userInfo = arrUserInfo.get(position);
        // A null entry leaves a new row blank, or keeps a reused row's old contents, but the
        // paging check at the end still runs.
        if (userInfo != null) {

            imgPhoto = (NetworkImageView) convertView.findViewById(R.id.mcu_img_content);
            imgUserImage = (NetworkImageView) convertView.findViewById(R.id.lv_img_face);
            imgFriend = (ImageView) convertView.findViewById(R.id.lv_img_friend);
            imgVipLevel = (ImageView) convertView.findViewById(R.id.lv_img_level);
            imgFlag = (ImageView) convertView.findViewById(R.id.lv_img_flag);
            imgOnOff = (ImageView) convertView.findViewById(R.id.lv_img_off);
            txtOnOff = (TextView) convertView.findViewById(R.id.lv_video_txt);
            txTime = (TextView) convertView.findViewById(R.id.lv_time);
            imgmsgOnOff = (ImageView) convertView.findViewById(R.id.lv_msg_img_off);
            txNick = (TextView) convertView.findViewById(R.id.lv_nick);
            txRank = (TextView) convertView.findViewById(R.id.lv_txt_rank);
            txDistance = (TextView) convertView.findViewById(R.id.lv_txt_distance);
            img_rank=(ImageView) convertView.findViewById(R.id.lv_img_rank);
            img_rank_coin=(ImageView) convertView.findViewById(R.id.lv_img_rank_coin);
            imgSex = (ImageView) convertView.findViewById(R.id.lv_img_sex);
            txtAge = (TextView) convertView.findViewById(R.id.lv_txt_age);
            img_txt =(TextView) convertView.findViewById(R.id.lv_img_txt);


            // A null, empty or single-space URL falls back to a default face on the server at
            // ApplicationSetting.URL. Sex 0 gets the _m image and any other value gets the _f
            // image.
            if (userInfo.ImageUrl != null && !" ".equals(userInfo.ImageUrl) && !userInfo.ImageUrl.isEmpty()) {
                imgUserImage.setImageUrl(userInfo.ImageUrl, m_volleyImageLoader);
            } else {
                if (userInfo.Sex == 0) {
                    imgUserImage.setImageUrl(ApplicationSetting.URL + "/images/img/user_face_m.png", m_volleyImageLoader);
                } else {
                    imgUserImage.setImageUrl(ApplicationSetting.URL + "/images/img/user_face_f.png", m_volleyImageLoader);
                }

            }


            // Distance is stored as a string. A non-numeric value makes parseFloat throw
            // NumberFormatException out of getView, and a null value makes it throw
            // NullPointerException.
            String w_strDistance = Util.getUserDescription(Float.parseFloat(userInfo.Distance));
            txDistance.setText(w_strDistance);

            // Reg_time is parsed as whole seconds and multiplied by 1000L to give milliseconds.
            // The long literal makes the product long, so it cannot overflow int. For example,
            // "90" becomes 90000.
            txTime.setText(Util.getTimeExpression(context, Integer.parseInt(userInfo.Reg_time) * 1000L));
            txNick.setText(userInfo.NickName);

            // The male colour is the default. Only Sex == 1 switches to the female icon and
            // colour, so any other value, including 0, shows the male ones. The avatar fallback
            // above tests Sex == 0 instead.
            String w_sexTxtColor = context.getString(R.string.txtcolor_sex_m);
            if (userInfo.Sex == 1) {
                imgSex.setImageResource(R.drawable.msg_img_f);
                w_sexTxtColor = context.getString(R.string.txtcolor_sex_f);
            } else {
                imgSex.setImageResource(R.drawable.msg_img_m);
                w_sexTxtColor = context.getString(R.string.txtcolor_sex_m);
            }
            txtAge.setTextColor(Color.parseColor(w_sexTxtColor));
            // Age is a birth year, so the age field shows the current year minus Age.
            int thisYear = Calendar.getInstance().get(Calendar.YEAR);

            txtAge.setText(String.valueOf(thisYear - userInfo.Age));

            // getIdentifier looks up a drawable whose name is FlagCode. If none matches it returns
            // 0, and setImageResource(0) leaves the flag with no image.
            int flagCode = context.getResources().getIdentifier(userInfo.FlagCode, "drawable", context.getPackageName());
            imgFlag.setImageResource(flagCode);

            // ChatStatus 1 hides the video icon and its text whatever VideoState is. Otherwise
            // they show only when VideoState is 1. INVISIBLE keeps their space in the layout.
            if (userInfo.ChatStatus == 1) {
                imgOnOff.setVisibility(View.INVISIBLE);
                txtOnOff.setVisibility(View.INVISIBLE);

            } else {
                if (userInfo.VideoState == 1) {
                    imgOnOff.setVisibility(View.VISIBLE);
                    txtOnOff.setVisibility(View.VISIBLE);
                } else {
                    imgOnOff.setVisibility(View.INVISIBLE);
                    txtOnOff.setVisibility(View.INVISIBLE);
                }
            }
            // Only FriendStatus 2 shows the friend icon. GONE removes it from the layout instead
            // of just hiding it.
            if (userInfo.FriendStatus == 2) {
                imgFriend.setVisibility(View.VISIBLE);
            } else {
                imgFriend.setVisibility(View.GONE);
            }

            // Chooses the medal, rank number and amount from the row position. Spinner item 0
            // gives amounts only to positions 0 to 2, while item 1 gives amounts to positions 0 to
            // 9. Sex 1 uses refund_coin and any other sex uses charge_heart. For example, position
            // 0 with Sex 1 and item 0 shows gold, "1" and "2,000" with refund_coin; with any other
            // sex it shows "200" with charge_heart.
            switch (position) {
                case 0:
                    // Only the first three positions set img_rank VISIBLE. Positions from 3 on
                    // change just its image, so its visibility comes from the layout or the
                    // recycled row.
                    img_rank.setVisibility(View.VISIBLE);
                    img_rank.setImageResource(R.drawable.rank_gold);
                    img_txt.setText(""+(position+1));
                    if(userInfo.Sex==1){
                        // Any spinner selection other than item 0 takes the else branch and shows
                        // the larger amount, for example "10,000" instead of "2,000".
                        if(RankFragment.spnDay.getSelectedItemPosition()==0)
                            txRank.setText("2,000");
                        else
                            txRank.setText("10,000");
                        img_rank_coin.setImageResource(R.drawable.refund_coin);
                    }else{
                        if(RankFragment.spnDay.getSelectedItemPosition()==0)
                            txRank.setText("200");
                        else
                            txRank.setText("1,000");
                        img_rank_coin.setImageResource(R.drawable.charge_heart);
                    }

                    txRank.setVisibility(View.VISIBLE);
                    img_rank_coin.setVisibility(View.VISIBLE);
                    break;
                // Silver amounts: "1,500" or "9,000" for Sex 1, and "150" or "900" otherwise,
                // chosen by the spinner as for gold.
                case 1:
                    img_rank.setVisibility(View.VISIBLE);
                    img_rank.setImageResource(R.drawable.rank_silver);
                    img_txt.setText(""+(position+1));
                    if(userInfo.Sex==1){
                        if(RankFragment.spnDay.getSelectedItemPosition()==0)
                            txRank.setText("1,500");
                        else
                            txRank.setText("9,000");
                        img_rank_coin.setImageResource(R.drawable.refund_coin);
                    }else{
                        if(RankFragment.spnDay.getSelectedItemPosition()==0)
                            txRank.setText("150");
                        else
                            txRank.setText("900");
                        img_rank_coin.setImageResource(R.drawable.charge_heart);
                    }
                    txRank.setVisibility(View.VISIBLE);
                    img_rank_coin.setVisibility(View.VISIBLE);
                    break;
                // Bronze amounts: "1,000" or "8,000" for Sex 1, and "100" or "800" otherwise.
                case 2:
                    img_rank.setVisibility(View.VISIBLE);
                    img_rank.setImageResource(R.drawable.rank_bronze);
                    img_txt.setText(""+(position+1));
                    if(userInfo.Sex==1){
                        if(RankFragment.spnDay.getSelectedItemPosition()==0)
                            txRank.setText("1,000");
                        else
                            txRank.setText("8,000");
                        img_rank_coin.setImageResource(R.drawable.refund_coin);
                    }else{
                        if(RankFragment.spnDay.getSelectedItemPosition()==0)
                            txRank.setText("100");
                        else
                            txRank.setText("800");
                        img_rank_coin.setImageResource(R.drawable.charge_heart);
                    }
                    txRank.setVisibility(View.VISIBLE);
                    img_rank_coin.setVisibility(View.VISIBLE);
                    break;
                // From here to position 9 the rows show an amount only when spinner item 1 is
                // selected. The amount starts at "7,000" or "700" and drops by 1,000 or 100 at
                // each step, reaching "1,000" or "100" at position 9. With any other selection the
                // amount and its icon are GONE.
                case 3:
                    img_rank.setImageResource(R.drawable.rank_nomal);
                    if(RankFragment.spnDay.getSelectedItemPosition()==1) {
                        if (userInfo.Sex == 1) {
                            txRank.setText("7,000");
                            img_rank_coin.setImageResource(R.drawable.refund_coin);
                        } else {
                            txRank.setText("700");
                            img_rank_coin.setImageResource(R.drawable.charge_heart);
                        }
                        txRank.setVisibility(View.VISIBLE);
                        img_rank_coin.setVisibility(View.VISIBLE);
                    }else{
                        txRank.setVisibility(View.GONE);
                        img_rank_coin.setVisibility(View.GONE);
                    }
                    // img_txt always shows the 1-based rank, position + 1, so position 3 shows
                    // "4".
                    img_txt.setText(""+(position+1));
                    break;
                case 4:
                    img_rank.setImageResource(R.drawable.rank_nomal);
                    if(RankFragment.spnDay.getSelectedItemPosition()==1) {
                        if (userInfo.Sex == 1) {
                            txRank.setText("6,000");
                            img_rank_coin.setImageResource(R.drawable.refund_coin);
                        } else {
                            txRank.setText("600");
                            img_rank_coin.setImageResource(R.drawable.charge_heart);
                        }
                        txRank.setVisibility(View.VISIBLE);
                        img_rank_coin.setVisibility(View.VISIBLE);
                    }else{
                        txRank.setVisibility(View.GONE);
                        img_rank_coin.setVisibility(View.GONE);
                    }
                    img_txt.setText(""+(position+1));
                    break;
                case 5:
                    img_rank.setImageResource(R.drawable.rank_nomal);
                    if(RankFragment.spnDay.getSelectedItemPosition()==1) {
                        if (userInfo.Sex == 1) {
                            txRank.setText("5,000");
                            img_rank_coin.setImageResource(R.drawable.refund_coin);
                        } else {
                            txRank.setText("500");
                            img_rank_coin.setImageResource(R.drawable.charge_heart);
                        }
                        txRank.setVisibility(View.VISIBLE);
                        img_rank_coin.setVisibility(View.VISIBLE);
                    }else{
                        txRank.setVisibility(View.GONE);
                        img_rank_coin.setVisibility(View.GONE);
                    }
                    img_txt.setText(""+(position+1));
                    break;
                case 6:
                    img_rank.setImageResource(R.drawable.rank_nomal);
                    if(RankFragment.spnDay.getSelectedItemPosition()==1) {
                        if (userInfo.Sex == 1) {
                            txRank.setText("4,000");
                            img_rank_coin.setImageResource(R.drawable.refund_coin);
                        } else {
                            txRank.setText("400");
                            img_rank_coin.setImageResource(R.drawable.charge_heart);
                        }
                        txRank.setVisibility(View.VISIBLE);
                        img_rank_coin.setVisibility(View.VISIBLE);
                    }else{
                        txRank.setVisibility(View.GONE);
                        img_rank_coin.setVisibility(View.GONE);
                    }
                    img_txt.setText(""+(position+1));
                    break;
                case 7:
                    img_rank.setImageResource(R.drawable.rank_nomal);
                    if(RankFragment.spnDay.getSelectedItemPosition()==1) {
                        if (userInfo.Sex == 1) {
                            txRank.setText("3,000");
                            img_rank_coin.setImageResource(R.drawable.refund_coin);
                        } else {
                            txRank.setText("300");
                            img_rank_coin.setImageResource(R.drawable.charge_heart);
                        }
                        txRank.setVisibility(View.VISIBLE);
                        img_rank_coin.setVisibility(View.VISIBLE);
                    }else{
                        txRank.setVisibility(View.GONE);
                        img_rank_coin.setVisibility(View.GONE);
                    }
                    img_txt.setText(""+(position+1));
                    break;
                case 8:
                    img_rank.setImageResource(R.drawable.rank_nomal);
                    if(RankFragment.spnDay.getSelectedItemPosition()==1) {
                        if (userInfo.Sex == 1) {
                            txRank.setText("2,000");
                            img_rank_coin.setImageResource(R.drawable.refund_coin);
                        } else {
                            txRank.setText("200");
                            img_rank_coin.setImageResource(R.drawable.charge_heart);
                        }
                        txRank.setVisibility(View.VISIBLE);
                        img_rank_coin.setVisibility(View.VISIBLE);
                    }else{
                        txRank.setVisibility(View.GONE);
                        img_rank_coin.setVisibility(View.GONE);
                    }
                    img_txt.setText(""+(position+1));
                    break;
                case 9:
                    img_rank.setImageResource(R.drawable.rank_nomal);
                    if(RankFragment.spnDay.getSelectedItemPosition()==1) {
                        if (userInfo.Sex == 1) {
                            txRank.setText("1,000");
                            img_rank_coin.setImageResource(R.drawable.refund_coin);
                        } else {
                            txRank.setText("100");
                            img_rank_coin.setImageResource(R.drawable.charge_heart);
                        }
                        txRank.setVisibility(View.VISIBLE);
                        img_rank_coin.setVisibility(View.VISIBLE);
                    }else{
                        txRank.setVisibility(View.GONE);
                        img_rank_coin.setVisibility(View.GONE);
                    }
                    img_txt.setText(""+(position+1));
                    break;

                // Positions 10 and beyond get the plain badge, their rank number and no amount.
                // The visibility of the amount and its icon is reset here because a recycled row
                // might have come from a top-ten position.
                default:
                    img_rank.setImageResource(R.drawable.rank_nomal);
                    txRank.setVisibility(View.GONE);
                    img_rank_coin.setVisibility(View.GONE);
                    img_txt.setText(""+(position+1));
            }

            // Null, an empty string, a single space or "0" counts as no chat image. imgPhoto stays
            // GONE in both branches, and the other branch only starts loading the URL into it.
            if (userInfo.ChatImageUrl == null || userInfo.ChatImageUrl.isEmpty() || "".equals(userInfo.ChatImageUrl) || " ".equals(userInfo.ChatImageUrl) || "0".equals(userInfo.ChatImageUrl)) {
                imgPhoto.setVisibility(View.GONE);
            } else {
                imgPhoto.setImageUrl(userInfo.ChatImageUrl, m_volleyImageLoader);
                imgPhoto.setVisibility(View.GONE);
            }


            // New listeners replace the previous ones on each bind, so a recycled row forwards its
            // taps only for the user it currently shows.
            if (m_LVMainListener != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on the row that no child view below handles goes to
                        // onListLV_Click with this row's user.
                        m_LVMainListener.onListLV_Click(userInfo);
                    }
                });
                imgUserImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_LVMainListener.onListLV_Profile_Click(userInfo);
                    }
                });

                imgOnOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_LVMainListener.onListLV_Video_Click(userInfo);
                    }
                });
                imgmsgOnOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_LVMainListener.onListLV_Msg_Click(userInfo);
                    }
                });
                // Passes the raw ChatImageUrl, as tested above, rather than the UserInfo.
                imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_LVMainListener.onReadImage_Click(userInfo.ChatImageUrl);
                    }
                });
            }
        }


        // When the last loaded row is shown, ask for the next page
        if (arrUserInfo.size() - 1 == position && position == no) {
            if (m_LVMainListener != null) {
                m_LVMainListener.onListLV_Add();
            }
            // Advances even with no listener, so no request is made for that page boundary later
            // either.
            no += 30;
        }


        return convertView;
    }

    /**
     * Callbacks the host supplies for row taps and paging. Every call happens on the thread that
     * runs getView and the click handlers. onListLV_Add is expected to append the next page to the
     * shared list.
     */
    public interface OnLVMainListener {
        void onListLV_Click(UserInfo userInfo);

        void onListLV_Add();

        void onListLV_Profile_Click(UserInfo userInfo);

        void onListLV_Video_Click(UserInfo userInfo);

        void onListLV_Msg_Click(UserInfo userInfo);

        void onReadImage_Click(String imageUrl);
    }
}
