package com.melnovo.chat;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.melnovo.chat.data.DbManager;
import com.melnovo.chat.data.UserInfo;
import com.melnovo.chat.network.Net;

import java.io.File;

/**
 * The application: the server's address, the signed-in user and the objects every screen shares.
 */
public class ApplicationSetting extends Application {

	/** The server's base address, from the setting server_url. */
	public static String URL = "";

	private UserInfo m_Me = null;
	private ImageLoader m_ImageLoader = null;
	private Net m_Web = null;
	private DbManager m_DbManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		URL = getString(R.string.server_url);

		// Volley.newRequestQueue would load Apache's HTTP client, which current Android lacks.
		RequestQueue w_queue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
		w_queue.start();
		m_ImageLoader = new ImageLoader(w_queue, new ImageLoader.ImageCache() {
			private final LruCache<String, Bitmap> m_Cache = new LruCache<String, Bitmap>(50);

			@Override
			public Bitmap getBitmap(String p_url) {
				return m_Cache.get(p_url);
			}

			@Override
			public void putBitmap(String p_url, Bitmap p_bitmap) {
				m_Cache.put(p_url, p_bitmap);
			}
		});
		m_DbManager = new DbManager(this);
		m_Web = new Net(w_queue, m_DbManager);
	}

	/**
	 * The signed-in user, loaded from the server at start; null until then.
	 */
	public UserInfo getMe() {
		return m_Me;
	}

	public void setMe(UserInfo p_me) {
		m_Me = p_me;
	}

	public ImageLoader getImageLoader() {
		return m_ImageLoader;
	}

	public Net getWeb() {
		return m_Web;
	}

	public DbManager getDbManager() {
		return m_DbManager;
	}
}
