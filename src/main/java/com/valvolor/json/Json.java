/*
 * Sends form-encoded POST requests and returns the raw response body as text; every parser in this
 * package goes through getInfo. The endpoint is kept per thread in serviceURL. The isConnected
 * overloads set it and test that a connection opens, and later getInfo calls on that thread post
 * to it.
 */
package com.valvolor.json;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class Json {
	 // Each thread's own page: the workers check a page and then post to it, several at once
	 public static ThreadLocal<String> serviceURL = new ThreadLocal<String>() {
		 @Override
		 protected String initialValue() {
			 // Used by any thread that never called set, so getInfo works without a prior
			 // isConnected call.
			 return "http://www.app-server.example/api/app/class.php";
		 }
	 };
	
	 /**
	  * Shared by all threads and assigned only by the isConnected methods; getInfo opens its own
	  * connection.
	  */
	 private static URLConnection connection;

	 public static String acceptData = null;
	 
	 /*
	  * 测试连接网络
	  * */
	 public static boolean isConnected(){
		 try {
			 // Resets this thread's endpoint to the default, replacing any URL set earlier by the
			 // other overload.
			 serviceURL.set("http://www.app-server.example/api/app/class.php");
			URL needUrl = new URL(serviceURL.get());
			connection = needUrl.openConnection();
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent","Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
			connection.setConnectTimeout(30*1000);
			// True means only that connect() returned; no request is sent and no response code is
			// checked.
			connection.connect();
			return true;
		} catch (Exception e) { 
			Log.e("Json---->Exception", "连接失败");
			return false;
		}
	}
	 
	 public static boolean isConnected(String URL){
		 try {
			 // Set before the URL is parsed, so even a malformed URL that makes this return false
			 // stays as the thread's endpoint for getInfo.
			 serviceURL.set(URL);
			URL needUrl = new URL(URL);
			connection = needUrl.openConnection();
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent","Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
			connection.setConnectTimeout(30000);
			connection.connect();
			return true;
		} catch (Exception e) { 
			Log.e("Json---->Exception", "连接失败");
			return false;
		}
	}
	 
	/**
	 * 获取服务器数据
	 * @param par_str POST 请求参数
	 * */
	public static String getInfo(String par_str) {
		// Starting from a single space, the result is never empty. On failure it is just " ", and
		// on success the body follows that space with each line ending in "\n". JSON parsing skips
		// the space but rejects a lone one.
		String result = " ";
		DataOutputStream out = null;
		BufferedReader in = null;
		try {
			URL resurl = new URL(serviceURL.get());
			HttpURLConnection httpurlcon = (HttpURLConnection) resurl.openConnection();
			httpurlcon.setDoOutput(true);
			httpurlcon.setDoInput(true);
			// 设置传送的method=POST
			httpurlcon.setRequestMethod("POST");
			// 设置请求内容类型
			httpurlcon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// 获取URLConnection对象对应的输出流  
			out = new DataOutputStream(httpurlcon.getOutputStream());
			// 发送请求参数  
			out.writeBytes(par_str);
			// flush输出流的缓冲
			out.flush();  
			// The body was written with writeBytes, which keeps only each char's low byte, so
			// non-ASCII values must arrive URL-encoded. getInputStream throws on an HTTP error
			// status, so such replies also end as " ".
			InputStreamReader tempin = new InputStreamReader(httpurlcon.getInputStream());
			in = new BufferedReader(tempin);
			String inputLine; 
			while ((inputLine = in.readLine()) != null) {  
				// readLine strips line terminators, so each line gets a "\n" appended instead.
				result += inputLine + "\n"; 
			} 
		} catch (Exception e) {
			Log.e("Json--->Exception", "getlist_PrimarySchool1");
		} finally {
			try {  
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				Log.e("Json--->Exception", "getlist_PrimarySchool2");
			}
		}
		return result;
	}
	
}
