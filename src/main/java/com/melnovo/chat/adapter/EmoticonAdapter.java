/*
 * Pages a list of emoticon image URLs through a ViewPager, eight per page. The constructor fixes
 * the page count from the list size once. For each page, instantiateItem inflates one grid layout
 * and fills its eight image slots from the matching slice of the list, loading images through the
 * application's shared Volley image loader. A tap on a slot is forwarded to the listener as that
 * slot's URL, and pages carry no saved state.
 */
package com.melnovo.chat.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.melnovo.chat.ApplicationSetting;
import com.melnovo.chat.R;

import java.util.ArrayList;

public class EmoticonAdapter extends PagerAdapter {

	private Context m_Context;
	private ApplicationSetting m_app = null;
	private ImageLoader m_volleyImageLoader = null;
	
	private OnEmoticonClickListener m_OnEmoticonClickListener;
	private ArrayList<String> m_arrEmoticonList;
	
	/**
	 * Number of pages, set once in the constructor; adding to or removing from the list later does
	 * not change it.
	 */
	private int m_MaxCount = 1;
	
	private LayoutInflater m_Inflater;
	
    public interface OnEmoticonClickListener {
        void onEmoticonClickView(String p_strEmoticonURL);
    }
	
	public EmoticonAdapter(Context p_context, ArrayList<String> p_arrEmoticonList, OnEmoticonClickListener p_OnEmoticonClickListener) {
		this.m_Context = p_context;
		this.m_app = (ApplicationSetting)m_Context.getApplicationContext();
		this.m_volleyImageLoader = m_app.getImageLoader();
		this.m_Inflater = LayoutInflater.from(this.m_Context);
		
		this.m_arrEmoticonList = p_arrEmoticonList;
		
		// Ceiling of size / 8: 19 URLs give 2 full pages plus 1 partial page, so 3; an empty list
		// gives 0 pages.
		this.m_MaxCount = (this.m_arrEmoticonList.size() / 8) + ( (this.m_arrEmoticonList.size() % 8 > 0 ) ? 1 : 0 );
		this.m_OnEmoticonClickListener = p_OnEmoticonClickListener;
	}
	
	/**
	 * Emoticon 화면 갯수 리턴
	 */
	@Override
	public int getCount() {
		// 화면의 갯수 리턴
		return m_MaxCount;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public void startUpdate(View container) {
	}
	
	/**
	 * Emoticon 화면에 전시
	 */
	@Override
	public Object instantiateItem(View pager, int position) {
		View w_view = m_Inflater.inflate(R.layout.item_emoticon, null);
		final NetworkImageView[] w_EmoticonImage = new NetworkImageView[8];
		
		// Page position covers list indices position*8 through position*8+7, and i % 8 picks the
		// slot, whose view id is looked up by the name emoticon_img_0 to emoticon_img_7.
		for ( int i = (position * 8) ; (position + 1 ) * 8 > i ; i++) {
			final String w_IdName = "emoticon_img_" + (i % 8);
			final int w_IdCode = m_Context.getResources().getIdentifier(w_IdName, "id", m_Context.getPackageName()); 
			
			w_EmoticonImage[(i % 8)] = (NetworkImageView)w_view.findViewById(w_IdCode);
			
			if ( i < m_arrEmoticonList.size() ) {
				final String w_EmoticonURL = m_arrEmoticonList.get(i); 
				
				w_EmoticonImage[(i % 8)].setVisibility(View.VISIBLE);
				w_EmoticonImage[(i % 8)].setImageUrl(w_EmoticonURL, m_volleyImageLoader);
				w_EmoticonImage[(i % 8)].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ( m_OnEmoticonClickListener != null ) {
							m_OnEmoticonClickListener.onEmoticonClickView(w_EmoticonURL);
						}
					}
				});
			} else {
				// Slots past the end of the list stay in the layout but are hidden; page 2 of 19
				// URLs shows slots 0 to 2 and hides slots 3 to 7.
				w_EmoticonImage[(i % 8)].setVisibility(View.INVISIBLE);
			}
		}
		
		((ViewPager)pager).addView(w_view, 0);
		return w_view;
	}

	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
	}

	
	@Override
	public void finishUpdate(View view) {
	}

	@Override
	public boolean isViewFromObject(View pager, Object obj) {
		return pager == obj;
	}
}
