/*
 * Handles phone-number account flows: login, SMS code, password reset and registration. Each
 * method posts one request and returns "y" on success or a message string otherwise. sendLogin
 * also stores uid, payfor and groupid in MyDB, which later requests such as SendRigister read.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.util.MyDB;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Send_Login {
	private static JSONObject mJSONObject;

	public static String acceptData = null;
	
	 /* 
     * 用手机号码 登陆
     * */
	public static String sendLogin(final String tel,final String pw,final String openid){
		String sStatus = "登录失败!";
		try {
			// Password and phone are UTF-8 URL-encoded; openid is sent as given.
			acceptData =  Json.getInfo("pw="+URLEncoder.encode(pw, "utf-8")+"&parm=log&tel="+URLEncoder.encode(tel, "utf-8")+"&conopenid="+openid);
			
			mJSONObject = new JSONObject(acceptData);
			// If is_success is neither "y" nor "n", the default failure text is returned
			// unchanged.
			if(mJSONObject.getString("is_success").equals("y")){
				String uid  = mJSONObject.getString("uid");     
				String payfor  = mJSONObject.getString("payfor");
				String groupid = mJSONObject.getString("groupid");
				MyDB.publicUid = uid;
				MyDB.payfor = payfor;
				MyDB.myIdentity = groupid;
				
				
				sStatus = "y";
			}else
			if(mJSONObject.getString("is_success").equals("n")){
				sStatus = mJSONObject.getString("message");
			}
		} catch (Exception e) {
			Log.e("Send_Login", "sendLogin");
			// Exceptions give a different message from the default, so a caller can tell an
			// unreadable reply from an unrecognised is_success.
			sStatus = "登陆异常";
		}
		return sStatus;
	}

    /* 
     * 获取短信验证码
     * */
	public static String SendPhone(String tel){
		// Any failure, including a missing is_success key, returns "n".
		String sStatus = "n";
		try {
			acceptData = Json.getInfo("tel="+tel+"&type=send");
			mJSONObject = new JSONObject(acceptData);
			if(mJSONObject.getString("is_success").equals("y")){
				sStatus = "y";			
			}
		} catch (Exception e) {
			Log.e("Send_Login", "SendPhone");
		}
		return sStatus;
	}
	
    /* 
     *  对比验证码,重置密码
     * */
	public static String SendPassWord(String tel,String pwd,String capa){
		String is_success = "重置密码失败,请稍后再试!";
		try {
			acceptData = Json.getInfo("tel="+tel+"&type=contrast&pwd="+URLEncoder.encode(pwd, "utf-8")+"&capa="+capa);
			mJSONObject = new JSONObject(acceptData);
			
			if(mJSONObject.getString("is_update").equals("y")){
				is_success = "y";
			}else{
				is_success = mJSONObject.getString("message");
			}
			
		} catch (Exception e) {
			Log.e("Send_Login", "SendPassWord");
		}
		return is_success;
	}
	
	
	/**
	 *  判断电话号码是否注册,发送短信验证码
	 * */
	
	public static String SendRegister(String tel){
		String msg = "发送失败";
		try {
			// Only tel is posted. The msg "is tel" maps to already registered, "success" to "y",
			// and anything else to the send-failed text.
			acceptData = Json.getInfo("tel="+tel);
			mJSONObject = new JSONObject(acceptData);
			String mStatus = mJSONObject.getString("msg");
			if(mStatus.equals("is tel")){
				msg = "手机已经注册";
			}else if(mStatus.equals("success")){
				msg = "y";
			}else{
				msg = "发送失败";
			}
		} catch (Exception e) {
			Log.e("Send_Login", "SendRegister");
		}
		return msg;
	}
	
	/**
	 *  用户号码和验证码 ,注册
	 * */
	public static String SendRegister(String pw,String mobile){
		String string = "注册失败";
		try {
			acceptData = Json.getInfo("pw="+URLEncoder.encode(pw, "utf-8")+"&parm=reg&mobile="+mobile);
			mJSONObject = new JSONObject(acceptData);
			// Read before is_success, so a reply missing "message" throws and returns the failure
			// text even when is_success is "y".
			string = mJSONObject.getString("message");
			String is_success = mJSONObject.getString("is_success");
			if(is_success.equals("n")){
				string = mJSONObject.getString("message");			
			}else if(is_success.equals("y")){
				string = "y";
			}else{
				string = "注册失败";
			}
		} catch (Exception e) {
			Log.e("Send_Login", "SendRegister");
			string = "注册失败";
		}
		return string;
	}

}
