/*
 * Binds a list of UserInfo records into list rows showing face image, nickname, motto, distance,
 * registration time, age, flag, VIP badge, video state and an optional chat image. getView fills
 * each row from one record. When a listener is present, it routes taps on the row, face, video
 * button, message button and chat image to OnLVMainListener. Row views are looked up into fields
 * on every bind, so those fields refer to the row bound last, and binding the last position
 * signals the listener through onListLV_Add.
 */
package com.melnovo.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.melnovo.chat.ApplicationSetting;
import com.melnovo.chat.R;
import com.melnovo.chat.data.UserInfo;
import com.melnovo.chat.ui.MainActivity;
import com.melnovo.chat.util.Util;

import java.util.ArrayList;
import java.util.Calendar;

public class LVMainAdapter extends BaseAdapter {

	/**
	 * Views of the row bound most recently; getView reassigns all of them before use, so they
	 * carry nothing from one row to the next.
	 */
	private NetworkImageView imgPhoto;
	private ImageView imgPhotomast;
	private NetworkImageView imgUserImage;
	private ImageView imgFriend;
	private ImageView imgVipLevel;
	private ImageView imgFlag;
	private LinearLayout imgOnOff;
	private TextView txTime;
	private LinearLayout imgmsgOnOff;
	private TextView txNick;
	private TextView txProfile;
	private TextView txDistance;
	private ImageView imgSex;	
	private TextView txtAge;	
	
	LayoutInflater inflater;
	private MainActivity m_mainActivity = null;
	private ArrayList<UserInfo> arrUserInfo;
	private ApplicationSetting m_app = null; 
	private OnLVMainListener m_LVMainListener = null;
	private Context context;
	private ImageLoader m_volleyImageLoader = null;
	public String version = "";

	public interface OnLVMainListener {
		void onListLV_Click(UserInfo p_userinfo);
		void onListLV_Video_Click(UserInfo p_userinfo);
		void onListLV_Msg_Click(UserInfo p_userinfo);
		void onListLV_Profile_Click(UserInfo p_userinfo);
		void onListLV_Add();
		void onReadImage_Click(String p_text);
	}

	/**
	 * The application context must be an ApplicationSetting or the cast throws ClassCastException;
	 * its image loader is shared by every row.
	 */
	public LVMainAdapter(Context context, ArrayList<UserInfo> userinfo, OnLVMainListener p_LVMainListener) {
		this.context = context;
		this.m_app = (ApplicationSetting)context.getApplicationContext();
		this.m_volleyImageLoader = m_app.getImageLoader();
		arrUserInfo = userinfo;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_LVMainListener = p_LVMainListener;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_main_lv, viewGroup, false);
		}

		// A null record leaves a recycled row showing its previous contents, because only the
		// branch below binds views.
		final UserInfo userInfo = arrUserInfo.get(position);

		if (userInfo != null) {
			
			imgPhoto = (NetworkImageView) convertView.findViewById(R.id.mcu_img_content);	
			imgPhotomast = (ImageView) convertView.findViewById(R.id.lv_img_face_mask);  
			imgUserImage = (NetworkImageView) convertView.findViewById(R.id.lv_img_face);
			imgFriend  = (ImageView) convertView.findViewById(R.id.lv_img_friend);
			imgVipLevel = (ImageView) convertView.findViewById(R.id.lv_img_level);
			imgFlag = (ImageView) convertView.findViewById(R.id.lv_img_flag);
			imgOnOff = (LinearLayout) convertView.findViewById(R.id.lv_img_off);
			txTime = (TextView) convertView.findViewById(R.id.lv_time);
			imgmsgOnOff = (LinearLayout) convertView.findViewById(R.id.lv_msg_img_off);
			txNick = (TextView) convertView.findViewById(R.id.lv_nick);
			txProfile = (TextView) convertView.findViewById(R.id.lv_txt_profile);
			txDistance = (TextView) convertView.findViewById(R.id.lv_txt_distance);
			imgSex = (ImageView) convertView.findViewById(R.id.lv_img_sex);
			txtAge = (TextView) convertView.findViewById(R.id.lv_txt_age);
			
			if ( userInfo.Sex == 0 ) {  // 0= 남성 / 1= 여성
				imgUserImage.setDefaultImageResId(R.drawable.user_face_m);
			} else {
				imgUserImage.setDefaultImageResId(R.drawable.user_face_f);
			}
			
			// The sex-based default set just above is shown while this URL loads.
			imgUserImage.setImageUrl(userInfo.ImageUrl, m_volleyImageLoader);

			// Distance must parse as a float, or NumberFormatException stops the bind.
			String w_strDistance = Util.getUserDescription( Float.parseFloat( userInfo.Distance ) );
			txDistance.setText(w_strDistance); 
			
			// Reg_time is seconds held as text; multiplying by 1000L makes the product a long,
			// since 1,700,000,000 seconds times 1000 would pass the int limit of 2,147,483,647.
			txTime.setText(Util.getTimeExpression(context, Integer.parseInt(userInfo.Reg_time) * 1000L));
			
			// Nicknames of 8 or more characters shrink to 12sp, which is the unit setTextSize(int)
			// uses. Shorter ones get the layout's 14sp back on a recycled row.
			if (userInfo.NickName.length() >= 8) {
				txNick.setTextSize(12);
			} else {
				txNick.setTextSize(14);
			}

			txNick.setText(userInfo.NickName);
			
			txProfile.setText(userInfo.Motto);
			
			// The colour strings go to Color.parseColor, so they must hold a form it accepts, such
			// as #RRGGBB, or it throws IllegalArgumentException.
			String w_sexTxtColor = context.getString(R.string.txtcolor_sex_m);
			// Sex 1 picks the female icon and colour, and any other value picks the male ones,
			// while the face default above keys on 0 instead.
			if ( userInfo.Sex == 1 ) {
				imgSex.setImageResource(R.drawable.msg_img_f);
				w_sexTxtColor = context.getString(R.string.txtcolor_sex_f);
			} else {
				imgSex.setImageResource(R.drawable.msg_img_m);
				w_sexTxtColor = context.getString(R.string.txtcolor_sex_m);
			}
			
			txtAge.setTextColor(Color.parseColor(w_sexTxtColor));
			
			int thisYear = Calendar.getInstance().get (Calendar.YEAR);
			// Age holds a birth year: a value 25 below the current year shows 25.
			int w_age = (thisYear - userInfo.Age);
			txtAge.setText(String.valueOf(w_age));
			
			// getIdentifier returns 0 when FlagCode names no drawable.
			int flagCode = context.getResources().getIdentifier(userInfo.FlagCode, "drawable", context.getPackageName());
			imgFlag.setImageResource(flagCode);
			
			// An active chat hides the video button and uses the off mask whatever VideoState is;
			// otherwise only VideoState 1 shows the button and the on mask.
			if ( userInfo.ChatStatus == 1 ) {
				imgOnOff.setVisibility(View.INVISIBLE);
				imgPhotomast.setImageResource(R.drawable.maingv_mask_off);
			} else {
				if ( userInfo.VideoState == 1 ) {
					imgOnOff.setVisibility(View.VISIBLE);
					imgPhotomast.setImageResource(R.drawable.maingv_mask_on);
				} else {
					imgPhotomast.setImageResource(R.drawable.maingv_mask_off);
					imgOnOff.setVisibility(View.INVISIBLE);
				}
			}
			
			if (userInfo.FriendStatus == 2) {
				imgFriend.setVisibility(View.VISIBLE);
			} else {
				imgFriend.setVisibility(View.GONE);
			}
			
			// Every case sets visibility, so a recycled row never keeps a previous badge; levels
			// outside 1 to 4 hide it.
			switch ( userInfo.VipLevel ) {
			case 1: {
				// Vip - Level1 (Bronze)
				imgVipLevel.setImageResource(R.drawable.level_bronze);
				imgVipLevel.setVisibility(View.VISIBLE);
				break;
			}
			case 2: {
				// Vip - Level2 (Silver)
				imgVipLevel.setImageResource(R.drawable.level_silver);
				imgVipLevel.setVisibility(View.VISIBLE);
				break;
			}
			case 3: {
				// Vip - Level3 (Gold)
				imgVipLevel.setImageResource(R.drawable.level_gold);
				imgVipLevel.setVisibility(View.VISIBLE);
				break;
			}
			case 4: {
				// Vip - Level4 (Dia)
				imgVipLevel.setImageResource(R.drawable.level_dia);
				imgVipLevel.setVisibility(View.VISIBLE);
				break;
			}
			default:
				imgVipLevel.setVisibility(View.GONE);
				break;
		}

			// A null or empty value, a single space and "0" all count as no image, and the photo
			// view is removed.
			if ( userInfo.ChatImageUrl != null && !userInfo.ChatImageUrl.isEmpty() && !"".equals(userInfo.ChatImageUrl) && !" ".equals(userInfo.ChatImageUrl) && !"0".equals(userInfo.ChatImageUrl)) { 
				imgPhoto.setImageUrl(userInfo.ChatImageUrl, m_volleyImageLoader);
				imgPhoto.setVisibility(View.VISIBLE);
			} else {
				imgPhoto.setVisibility(View.GONE); 
			}
		
			// With no listener, rows from this adapter never get handlers, so taps on the row,
			// face, video, message or image do nothing.
			if ( m_LVMainListener != null ) {
				convertView.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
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

				imgPhoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						m_LVMainListener.onReadImage_Click(userInfo.ChatImageUrl);
					}
				});
			}
		}

		
		// Fires on every bind of the final position, including rebinds after scrolling back to it,
		// and whether or not that record is null.
		if (arrUserInfo.size() - 1 == position) {
			m_LVMainListener.onListLV_Add();
		}
		return convertView;
	}
}
