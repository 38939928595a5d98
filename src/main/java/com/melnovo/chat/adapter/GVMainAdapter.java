/*
 * Binds a list of UserInfo records into grid cells showing face image, nickname, distance, age,
 * flag, VIP badge, chat and video state, and friend state. getView fills each cell from one record
 * and reads friend state from the application's database manager. It routes taps on the cell, its
 * video button and its friend button to OnGVMainListener. The button references of the most
 * recently bound cell are kept in fields, which addFriend_img reuses, and binding the last
 * position also signals the listener through onList_Add.
 */
package com.melnovo.chat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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

public class GVMainAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	private MainActivity m_mainActivity;
    private ApplicationSetting m_app = null;
    private OnGVMainListener m_GVMainListener = null;
    private ArrayList<UserInfo> arrUserInfo;
    private Context context;
    private ImageLoader m_volleyImageLoader = null;
    /**
     * When 0, the per-cell button row is hidden in every cell; any other value leaves it as the
     * layout defines it.
     */
    private int m_fragment = 0;
    /**
     * This field and the three below point into whichever cell getView bound last; each bind
     * overwrites them.
     */
    public LinearLayout btn_ll;
    private LinearLayout video_chat;
    private LinearLayout add_friend;
    private ImageView imgfriend;
    
    public GVMainAdapter(Context context, ArrayList<UserInfo> userinfo, OnGVMainListener p_GVMainListener, int p_fragment){
    	this.context = context;
		this.m_app = (ApplicationSetting)context.getApplicationContext();
		this.m_volleyImageLoader = m_app.getImageLoader();
		arrUserInfo = userinfo;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_GVMainListener = p_GVMainListener;
		m_fragment = p_fragment;
    }
    
    public interface OnGVMainListener {
        void onListGVFriend_Click(UserInfo p_userInfo);
        void onListGV_Video_Click(UserInfo p_userInfo);
        void onList_Add();
        void onList_Click(UserInfo p_userInfo);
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
	
	/**
	 * Refreshes the friend button image of the cell bound last, not of p_userInfo's own cell, so
	 * getView must have run at least once or imgfriend is null. isFriendUser returning 0 selects
	 * the add-friend image, and any other value selects the block image.
	 */
	public void addFriend_img(final UserInfo p_userInfo) {
		
		int isFriend  = m_app.getDbManager().isFriendUser(p_userInfo.UserId);
		
//		일반유저 : R.drawable.mainlist_friend
//		친구추가후 : R.drawable.mainlist_block
		if ( isFriend == 0 ) {
			imgfriend.setImageResource(R.drawable.mainlist_friend);
		} else {
			imgfriend.setImageResource(R.drawable.mainlist_block);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_main_gv, viewGroup, false);
		}
		
		final UserInfo userInfo = arrUserInfo.get(position);
		
		m_mainActivity = new MainActivity();
		// A null record leaves a recycled cell showing its previous contents, because only this
		// branch binds views.
		if (userInfo != null) {
			NetworkImageView imgUserImage = (NetworkImageView) convertView.findViewById(R.id.gv_img_face);
			ImageView imgFriend = (ImageView) convertView.findViewById(R.id.gv_img_friend);
			ImageView imgVipLevel = (ImageView) convertView.findViewById(R.id.gv_img_level);
			ImageView imgFlag = (ImageView) convertView.findViewById(R.id.gv_img_flag);
			ImageView imgOn = (ImageView) convertView.findViewById(R.id.main_img_user_mask); 
			ImageView imgChatOn = (ImageView) convertView.findViewById(R.id.gv_img_chat_on);
			TextView txNick = (TextView) convertView.findViewById(R.id.gv_nick);
			TextView txdistance = (TextView) convertView.findViewById(R.id.gv_distance);
			TextView txheart_point = (TextView) convertView.findViewById(R.id.gv_heart_point);
			ImageView imgSex = (ImageView) convertView.findViewById(R.id.gv_img_sex);
			TextView txtAge = (TextView) convertView.findViewById(R.id.gv_txt_age);
			
			video_chat = (LinearLayout) convertView.findViewById(R.id.gv_video_chat);  
			add_friend = (LinearLayout) convertView.findViewById(R.id.gv_add_friend);
			btn_ll = (LinearLayout) convertView.findViewById(R.id.gv_btn_ll);
			imgfriend = (ImageView) convertView.findViewById(R.id.gv_btn_img_friend);
			
			if ( m_fragment == 0 ) {
				btn_ll.setVisibility(View.GONE);
			}
			
			int isFriend  = m_app.getDbManager().isFriendUser(userInfo.UserId);
			
//			일반유저 : R.drawable.mainlist_friend
//			친구추가후 : R.drawable.mainlist_block
			if ( isFriend == 0 ) {
				imgfriend.setImageResource(R.drawable.mainlist_friend);
			} else {
				imgfriend.setImageResource(R.drawable.mainlist_block);
			}
			
			// 남=0 / 녀=1
			if ( userInfo.Sex == 0 ) {
				imgUserImage.setDefaultImageResId(R.drawable.user_face_m);
			} else {
				imgUserImage.setDefaultImageResId(R.drawable.user_face_f);
			}
			
			txheart_point.setText(userInfo.CallHeart + "/min");
			imgUserImage.setImageUrl(userInfo.ImageUrl, m_volleyImageLoader);
			
			
			// Distance is a numeric string; a value that does not parse as a float throws
			// NumberFormatException and stops the bind.
			String w_strDistance = Util.getUserDescription( Float.parseFloat( userInfo.Distance ) );
			txdistance.setText(w_strDistance);
			txNick.setText(userInfo.NickName);

			// Only 1 selects the female icon and colour here, while the face default above treats
			// every non-zero value as female.
			if (userInfo.Sex == 1) {
				imgSex.setImageResource(R.drawable.msg_img_f);
				txtAge.setTextColor(context.getResources().getColor(R.color.main_sex_f));
			} else {
				imgSex.setImageResource(R.drawable.msg_img_m);
				txtAge.setTextColor(context.getResources().getColor(R.color.main_sex_m));
			}
			
			// Age holds a birth year: a value 30 below the current year displays 30.
			int thisYear = Calendar.getInstance().get (Calendar.YEAR);
			txtAge.setText(String.valueOf(thisYear - userInfo.Age));
			// FlagCode names a drawable resource; getIdentifier returns 0 when no drawable has
			// that name.
			int flagCode = context.getResources().getIdentifier(userInfo.FlagCode, "drawable", context.getPackageName());
			imgFlag.setImageResource(flagCode);
			
			// An active chat shows the animated indicator and forces the off mask whatever
			// VideoState is; otherwise VideoState 0 gives the off mask and any other value gives
			// the on mask.
			if (userInfo.ChatStatus == 1) {
				imgChatOn.setVisibility(View.VISIBLE);
				imgOn.setImageResource(R.drawable.maingv_mask_off);
				// The indicator's drawable must be an AnimationDrawable or this cast throws.
				// start() does nothing on a running animation, so stopping first makes it restart
				// from its first frame on every bind.
				AnimationDrawable ani = (AnimationDrawable)imgChatOn.getDrawable();
				if ( ani.isRunning() ) {
					ani.stop();
				}
				ani.start();
			} else {
				imgChatOn.setVisibility(View.INVISIBLE);
			
				if ( userInfo.VideoState == 0 ) {
					imgOn.setImageResource(R.drawable.maingv_mask_off);
				} else {
					imgOn.setImageResource(R.drawable.maingv_mask_on);
				}
			}
			
			// Only FriendStatus 2 shows the friend badge; for any other value, GONE frees its
			// space.
			if (userInfo.FriendStatus == 2) {
				imgFriend.setVisibility(View.VISIBLE);
			} else {
				imgFriend.setVisibility(View.GONE);
			}
			
			// Hidden up front so a recycled cell drops an old badge; cases 1 to 4 then show
			// bronze, silver, gold or diamond.
			imgVipLevel.setVisibility(View.GONE);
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

			// These click handlers call m_GVMainListener directly, so this adapter needs a non-null
			// listener.
			video_chat.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					m_GVMainListener.onListGV_Video_Click(userInfo);
				}
			});
		
			add_friend.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					m_GVMainListener.onListGVFriend_Click(userInfo);
				}
			});
		
			// The whole-cell tap is wired only when a listener exists.
			if ( m_GVMainListener != null ) {
				convertView.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						m_GVMainListener.onList_Click(userInfo);
					}
				});
			}
		}
		
		// Fires each time the final position is bound, including rebinds when it scrolls back into
		// view, and also when that record is null.
		if (arrUserInfo.size() - 1 == position) {
			m_GVMainListener.onList_Add();			
		}
		return convertView;
	}
	
}
