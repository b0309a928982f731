/*
 * Runs one HTTP request per instance and reports its outcome to an Android Handler as DID_START,
 * then DID_SUCCEED with the body or DID_ERROR. A caller picks get, post, put, delete or bitmap,
 * which record the method, URL and body in fields and hand the instance to ConnectionManager; run
 * executes the request and then calls didComplete. Every instance shares one static
 * BasicHttpContext holding one cookie store, so cookies go with later requests, including those
 * from the blocking syncGet and syncPost helpers, which return the raw response instead.
 */
package com.selbenix.pocketdisk.network;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selbenix.mobile.util.zip.QMZipException;
import com.selbenix.mobile.util.zip.QMZipUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;

public class HttpConnection implements Runnable {

	/**
	 * Internal request kinds chosen by the public helpers; BITMAP is a GET whose body is decoded
	 * as an image.
	 */
	private static final int GET = 0;
	private static final int POST = 1;
	private static final int PUT = 2;
	private static final int DELETE = 3;
	private static final int BITMAP = 4;

	private int method;
	private String url;
	private Handler handler;
	private List<NameValuePair> params;
	/**
	 * Set to false by each create and to true by cancel; run checks it only after the response has
	 * arrived.
	 */
	private Boolean canceled; 
	private HttpClient httpClient;
	private ArrayList<NameValuePair> headerParams;
	private byte[] data;
	
	/**
	 * When true, non-bitmap bodies go through QMZipUtil.decompress before becoming a string.
	 */
	private Boolean compressed = false;
	/**
	 * Values of Message.what sent to the handler; only DID_SUCCEED also carries a result in obj.
	 */
	public static final int DID_START = 0;
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;
	public static final int DID_FAILED = 3;
	
	/**
	 * Static, so every instance and both sync helpers share it; each constructor stores the shared
	 * cookie store in it under http.cookie-store.
	 */
	public static final BasicHttpContext context = new BasicHttpContext();  
	private static final CookieStore cookieStore = new BasicCookieStore();
	
	
	public HttpConnection() {
		this(null);
	}
	
	public HttpConnection(Handler _handler) {
		this.handler = _handler;
		context.setAttribute("http.cookie-store", cookieStore);
	}
	public HttpConnection(Handler _handler, Boolean compressed) {
		this.handler = _handler;
		this.compressed = compressed;
		context.setAttribute("http.cookie-store", cookieStore);
	}
	
	//当前网络是否为WiFi连接
	public static boolean isWifi(Context mContext) {
		// Returns true only when an active network exists and its type is WiFi; with no active
		// network it returns false.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
	
	public HttpResponse syncGetHttpConnection(String url) {
		HttpResponse httpResponse = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Allows 5000 ms to connect and 6000 ms waiting for data; a fresh client is built on
			// every call.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 6000);
			HttpGet hg1 = new HttpGet(url);
			httpResponse = httpClient.execute(hg1, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when any exception occurred, so callers must check it before reading the status.
		return httpResponse;
	}
	
	public HttpResponse syncPostHttpConnection(String url, String jsonData) {
		HttpResponse httpResponse = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 6000);
			HttpPost httpPost = new HttpPost(url);
			// The JSON body is encoded as UTF-8.
			StringEntity entity = new StringEntity(jsonData, HTTP.UTF_8);
			httpPost.setEntity(entity);
			httpResponse = httpClient.execute(httpPost, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResponse;
	}
	
	public String getStringFromResp(HttpResponse response) {
		StringBuffer html = new StringBuffer();
		try {
			HttpEntity entity = response.getEntity();
			BufferedReader br = new BufferedReader(
					new InputStreamReader(entity.getContent()));
			String s;
			// readLine drops line breaks, so a two-line body "a" then "b" comes back as "ab"; the
			// text is decoded with the platform default charset.
			while ((s = br.readLine()) != null) {
				html.append(s);
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On an exception, whatever text was read so far is returned rather than null.
		return html.toString();
	}
	
	public static final byte[] InputStreamToByteArray(InputStream inputStream)  
	            throws IOException {  
	  
	    byte[] bt = new byte[1024];  
	    ByteArrayOutputStream bufOutputStream = new ByteArrayOutputStream();  
	    int nRead = 0;  
	  
	    // Reads 1024-byte chunks until read returns 0 or -1; a 2500-byte stream might arrive as
	    // 1024, 1024 and 452 bytes.
	    do {  
	        nRead = inputStream.read(bt, 0, bt.length);  
	  
	        if (nRead > 0) {  
	            bufOutputStream.write(bt, 0, nRead);  
	        }  
	    } while (nRead > 0);  
	  
	    return bufOutputStream.toByteArray();  
	}
	
	public String getDeCompressStringFromResp(HttpResponse response) throws QMZipException, IllegalStateException, IOException {
		// The whole body is buffered in memory before decompression, and the result is decoded
		// with the platform default charset.
		return new String(QMZipUtil.decompress(InputStreamToByteArray(response.getEntity().getContent())));
	}
	
	public void cancel() {
		canceled = true;
	}
	
	/**
	 * Resets canceled and stores the request before handing this instance to
	 * ConnectionManager.push; params is kept by reference, not copied.
	 */
	public void create(int method, String url, List<NameValuePair> params) {
		this.canceled = false;
		this.method = method;
		this.url = url;
		this.params = params;
		ConnectionManager.getInstance().push(this);
	}
	
	/**
	 * isHeader only selects this overload; the list is stored as request headers, which run
	 * applies only for POST.
	 */
	public void create(int method, String url, ArrayList<NameValuePair> params, boolean isHeader) {
		this.canceled = false;
		this.method = method;
		this.url = url;
		this.headerParams = params;
		ConnectionManager.getInstance().push(this);
	}
	
	public void create(int method, String url, List<NameValuePair> params, byte[] data) {
		this.canceled = false;
		this.method = method;
		this.url = url;
		this.params = params;
		this.data = data;
		ConnectionManager.getInstance().push(this);
	}
 
	public void get(String url) {
		create(GET, url, null);
	}
	
	public void get(String url, List<NameValuePair> params) {
		create(GET, url, params);
	}
 
	public void post(String url, List<NameValuePair> params) {
		create(POST, url, params); 
	}
	
	public void post(String url, ArrayList<NameValuePair> params, boolean isHeader) {
		create(POST, url, params, isHeader);
	}
	
	public void post(String url, List<NameValuePair> params, byte[] data) {
		create(POST, url, params, data);
	}
 
	public void put(String url, List<NameValuePair> params) {
		create(PUT, url, params);
	}
 
	public void delete(String url) {
		create(DELETE, url, null);
	}
	
	public void bitmap(String url) {
		create(BITMAP, url, null);
	}
 
	public void run() {
		// handler must be non-null here; DID_START is sent before any network work.
		this.handler.sendMessage(Message.obtain(handler, DID_START)); 
		HttpResponse httpResponse = null;
		httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);  
	    
	    try {
	    	Log.d("url:", url);
	    	switch(this.method) {
	    		case GET:
	    			httpResponse = httpClient.execute(new HttpGet(this.url), context);
	    			break;
	    		case POST:
	    			HttpPost hp = new HttpPost(this.url);
	    			// The caller's list is cleared after encoding, so it is empty once the request
	    			// has been built.
	    			if(this.params != null && this.params.size() > 0){
	    				hp.setEntity(new UrlEncodedFormEntity(this.params, HTTP.UTF_8));
	    				this.params.clear();
	    			}
	    			// If both params and data are given, this byte entity replaces the form entity
	    			// set just above.
	    			if (this.data != null) {
	    				ByteArrayEntity byteEntity = new ByteArrayEntity(this.data);
	    				hp.setEntity(byteEntity);
	    				this.data = null;
	    			}
	    			// Header pairs are added one by one and the list is then cleared; other
	    			// methods ignore headerParams.
	    			if (this.headerParams != null && this.headerParams.size() > 0) {
	    				for (NameValuePair mPair : this.headerParams) {
	    					hp.addHeader(mPair.getName(), mPair.getValue());
	    				}
	    				this.headerParams.clear();
	    			}
	    			httpResponse = httpClient.execute(hp, context);
	    			break;
	    		case PUT:
	    			HttpPut hpPut = new HttpPut(this.url);
	    			if(this.params != null) {
	    				hpPut.setEntity(new UrlEncodedFormEntity(this.params, HTTP.UTF_8));
	    			}
	    			httpResponse = httpClient.execute(hpPut, context);
	    			break;
	    		case DELETE:
	    			httpResponse = httpClient.execute(new HttpDelete(this.url), context);
	    			break;
	    		case BITMAP:
	    			httpResponse = httpClient.execute(new HttpGet(this.url), context);
	    			break;
	    	}
	    	
	    	Log.d("httpcode:", httpResponse.getStatusLine().getStatusCode() + "");
	    	// A canceled request has still run to completion; only the result messages are
	    	// suppressed, and didComplete is still called below.
	    	if (!canceled) {
	    		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	    			Object result = null;
			    	if (this.method == BITMAP) {
			    		// Buffering the entity lets BitmapFactory read the full body; decodeStream
			    		// yields null when the bytes are not an image.
			    		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(httpResponse.getEntity());
			    		result = BitmapFactory.decodeStream(bufHttpEntity.getContent());
			    	} else {
			    		if (compressed) {
			    			result = getDeCompressStringFromResp(httpResponse);
			    		} else {
			    			result = getStringFromResp(httpResponse);
			    		}			    		
			    	}
			    	this.handler.sendMessage(Message.obtain(handler, DID_SUCCEED, result)); 
		    	} else {
		    		// Any status other than 200, for example 404, sends DID_ERROR with no result
		    		// and returns right after calling didComplete.
		    		this.handler.sendMessage(Message.obtain(handler, DID_ERROR)); 
		    		ConnectionManager.getInstance().didComplete(this);
		    		return;
		    	}
	    		
	    	} else {
	    		Log.d("canceled:", "true");
	    	}
	    } catch (Exception e) {
	    	// Exceptions from connecting, reading or decompressing are reported as DID_ERROR, even
	    	// when the request was canceled.
	    	e.printStackTrace();
	    	this.handler.sendMessage(Message.obtain(handler, DID_ERROR)); 	    	
	    }
	    // Reached after success, cancellation or an exception; the non-200 branch calls
	    // didComplete itself and returns before this.
	    ConnectionManager.getInstance().didComplete(this);
	}	
	
}
