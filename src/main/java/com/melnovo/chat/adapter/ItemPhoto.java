/*
 * Holds one photo post together with its author's details in public fields, mostly as text, with
 * getters that return the fields unchanged; the constructor converts its arguments to these stored
 * forms.
 */
package com.melnovo.chat.adapter;

import com.melnovo.chat.data.UserInfo;

public class ItemPhoto {
	
	public String content;
	public String title;
	public String ContentImage;
	public String recomcnt;
	public String time;
	public String photoid;
	public String userid;
	public String usernickname;
	public String usersex;
	public String userage;
	public String userimage;
	public String userflagcode;
	public String photostatus;
	public int comments;
	public int hits;
	public int category;
	public UserInfo m_userinfo;
	
	/**
	 * Numeric arguments become decimal text, so a photoid of 42 is stored as "42". The other
	 * String arguments, apart from content and ContentImage, go through String.valueOf, which
	 * turns null into the four-letter text "null"; content and ContentImage keep a null as given.
	 * category, hits and comments stay ints.
	 */
	public ItemPhoto(UserInfo p_userinfo, String content, String ContentImage, int recomcnt, String time,
			int photoid, int 	userid, String usernickname, String usersex, String userage, String userimage, String userflagcode, int photostatus, String title, int category, int hits, int comments) {
		this.m_userinfo = p_userinfo;
		this.content = content;
		this.ContentImage = ContentImage;
		this.recomcnt = String.valueOf(recomcnt);
		this.time = String.valueOf(time);
		this.photoid = String.valueOf(photoid);
		this.userid = String.valueOf(userid);
		this.usernickname = String.valueOf(usernickname);
		this.usersex = String.valueOf(usersex);
		this.userage = String.valueOf(userage);
		this.userimage = String.valueOf(userimage);
		this.userflagcode = String.valueOf(userflagcode);
		this.photostatus = String.valueOf(photostatus);
		this.category = category;
		this.title = String.valueOf(title);
		this.hits = hits;
		this.comments = comments;
	}

	public int getComments() {
		return comments;
	}
	
	public String getContent() {
		return content;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getCategory() {
		return category;
	}
	
	public String getContentImage() {
		return ContentImage;
	}

	public String getRecomCnt() {
		return recomcnt;
	}
	
	public String getTime() {
		return time;
	}

	public String getPhotoid() {
		return photoid;
	}
		
	public String getUserid() {
		return userid;
	}
	
	public String getUsernickname() {
		return usernickname;
	}

	public String getUsersex() {
		return usersex;
	}
	
	public String getUserage() {
		return userage;
	}

	public String getUserimage() {
		return userimage;
	}

	public String getUserflagcode() {
		return userflagcode;
	}
	
	/**
	 * Returns photostatus, which the constructor stored as the decimal text of its int argument.
	 */
	public String getStatus() {
		return photostatus;
	}
	
	public int getHits() {
		return hits;
	}

	public UserInfo getUserinfo() {
		return m_userinfo;
	}
	
}
