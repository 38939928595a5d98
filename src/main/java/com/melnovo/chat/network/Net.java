package com.melnovo.chat.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melnovo.chat.ApplicationSetting;
import com.melnovo.chat.R;
import com.melnovo.chat.data.DbManager;
import com.melnovo.chat.data.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The client for the app's server. Every answer is JSON; a failure reaches onFailure with the name
 * of a string resource: the server's own error name, err_network when the server can't be
 * reached, or err_server when its answer can't be read.
 */
public class Net {

	public interface OnResponseListener {
		void onSuccess(ResponseResult p_result);
		void onFailure(int p_ErrCode, String p_strErrorMsg);
	}

	public static class ResponseResult {
		/** The signed-in user's hearts after a check-in or a gift. */
		public int Heart;
	}

	public static class UserList extends ResponseResult {
		public ArrayList<UserInfo> Users = new ArrayList<UserInfo>();
	}

	private final RequestQueue m_Queue;
	private final DbManager m_DbManager;

	public Net(RequestQueue p_queue, DbManager p_dbManager) {
		m_Queue = p_queue;
		m_DbManager = p_dbManager;
	}

	/** One user, as a UserList of one. */
	public void getUser(Context p_context, int p_userId, OnResponseListener p_listener) {
		request(p_context, Request.Method.GET, "/user/" + p_userId, null, false, p_listener);
	}

	/** The users other than p_userId, newest first, 20 from p_start. */
	public void getUserList(Context p_context, int p_userId, int p_start, boolean p_showDialog, OnResponseListener p_listener) {
		request(p_context, Request.Method.GET, "/users/" + p_userId + "?start=" + p_start, null, p_showDialog, p_listener);
	}

	/** p_userId's friends, 20 from p_start. They are stored as friends in the local database. */
	public void getFriendList(Context p_context, int p_userId, int p_start, boolean p_showDialog, final OnResponseListener p_listener) {
		request(p_context, Request.Method.GET, "/friends/" + p_userId + "?start=" + p_start, null, p_showDialog, new OnResponseListener() {
			@Override
			public void onSuccess(ResponseResult p_result) {
				for (UserInfo w_user : ((UserList) p_result).Users) {
					m_DbManager.addFriendUser(w_user.UserId);
				}
				p_listener.onSuccess(p_result);
			}

			@Override
			public void onFailure(int p_ErrCode, String p_strErrorMsg) {
				p_listener.onFailure(p_ErrCode, p_strErrorMsg);
			}
		});
	}

	/** Users by the hearts they received today (p_period 0) or in the last 7 days (1), 30 from p_start. */
	public void getRankList(Context p_context, int p_period, int p_start, boolean p_showDialog, OnResponseListener p_listener) {
		request(p_context, Request.Method.GET, "/rank/" + p_period + "?start=" + p_start, null, p_showDialog, p_listener);
	}

	/** Makes p_friendId a friend of p_userId on the server, then in the local database. */
	public void addFriend(Context p_context, int p_userId, final int p_friendId, final OnResponseListener p_listener) {
		request(p_context, Request.Method.POST, "/friend/" + p_userId + "/" + p_friendId, null, false, new OnResponseListener() {
			@Override
			public void onSuccess(ResponseResult p_result) {
				m_DbManager.addFriendUser(p_friendId);
				p_listener.onSuccess(p_result);
			}

			@Override
			public void onFailure(int p_ErrCode, String p_strErrorMsg) {
				p_listener.onFailure(p_ErrCode, p_strErrorMsg);
			}
		});
	}

	/** The day's check-in; the result holds the user's hearts after it. */
	public void checkIn(Context p_context, int p_userId, OnResponseListener p_listener) {
		request(p_context, Request.Method.POST, "/checkin/" + p_userId, null, false, p_listener);
	}

	/** A message, such as an emoticon's URL, from p_fromId to p_toId. */
	public void sendMessage(Context p_context, int p_fromId, int p_toId, String p_text, OnResponseListener p_listener) {
		request(p_context, Request.Method.POST, "/message/" + p_fromId + "/" + p_toId, p_text, false, p_listener);
	}

	/** Moves p_count hearts from p_fromId to p_toId; the result holds p_fromId's hearts after it. */
	public void sendHeart(Context p_context, int p_fromId, int p_toId, int p_count, OnResponseListener p_listener) {
		request(p_context, Request.Method.POST, "/heart/" + p_fromId + "/" + p_toId + "/" + p_count, null, false, p_listener);
	}

	private void request(Context p_context, int p_method, String p_path, final String p_body, boolean p_showDialog, final OnResponseListener p_listener) {
		final ProgressDialog w_dialog = p_showDialog ? ProgressDialog.show(p_context, null, p_context.getString(R.string.loading)) : null;

		StringRequest w_request = new StringRequest(p_method, ApplicationSetting.URL + p_path, new Response.Listener<String>() {
			@Override
			public void onResponse(String p_response) {
				dismiss(w_dialog);
				ResponseResult w_result;
				try {
					w_result = parse(new JSONObject(p_response));
				} catch (JSONException e) {
					p_listener.onFailure(0, "err_server");
					return;
				}
				p_listener.onSuccess(w_result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError p_error) {
				dismiss(w_dialog);
				if (p_error.networkResponse == null) {
					p_listener.onFailure(0, "err_network");
					return;
				}
				String w_name;
				try {
					w_name = new JSONObject(new String(p_error.networkResponse.data, StandardCharsets.UTF_8)).getString("error");
				} catch (JSONException e) {
					w_name = "err_server";
				}
				p_listener.onFailure(p_error.networkResponse.statusCode, w_name);
			}
		}) {
			@Override
			public byte[] getBody() {
				return p_body == null ? null : p_body.getBytes(StandardCharsets.UTF_8);
			}

			@Override
			public String getBodyContentType() {
				return "text/plain; charset=utf-8";
			}
		};
		w_request.setShouldCache(false);
		m_Queue.add(w_request);
	}

	private static void dismiss(ProgressDialog p_dialog) {
		if (p_dialog != null) {
			p_dialog.dismiss();
		}
	}

	private static ResponseResult parse(JSONObject p_json) throws JSONException {
		ResponseResult w_result = new ResponseResult();
		JSONArray w_users = p_json.optJSONArray("Users");
		if (w_users != null) {
			UserList w_list = new UserList();
			for (int i = 0; i < w_users.length(); i++) {
				w_list.Users.add(toUser(w_users.getJSONObject(i)));
			}
			w_result = w_list;
		}
		w_result.Heart = p_json.optInt("Heart");
		return w_result;
	}

	private static UserInfo toUser(JSONObject p_json) {
		UserInfo w_user = new UserInfo();
		w_user.UserId = p_json.optInt("UserId");
		w_user.NickName = p_json.optString("NickName");
		w_user.Sex = p_json.optInt("Sex");
		w_user.Age = p_json.optInt("Age");
		w_user.FlagCode = p_json.optString("FlagCode");
		w_user.ImageUrl = p_json.optString("ImageUrl");
		w_user.Motto = p_json.optString("Motto");
		w_user.Distance = p_json.optString("Distance", "0");
		w_user.Reg_time = p_json.optString("Reg_time", "0");
		w_user.ChatImageUrl = p_json.optString("ChatImageUrl");
		w_user.ChatStatus = p_json.optInt("ChatStatus");
		w_user.VideoState = p_json.optInt("VideoState");
		w_user.FriendStatus = p_json.optInt("FriendStatus");
		w_user.VipLevel = p_json.optInt("VipLevel");
		w_user.CallHeart = p_json.optInt("CallHeart");
		w_user.Heart = p_json.optInt("Heart");
		w_user.Coin = p_json.optInt("Coin");
		w_user.Confirm = p_json.optInt("Confirm");
		return w_user;
	}
}
