/*
 * Registers a push client id for a user with a check_cid request; the reply is kept in acceptData
 * and never inspected.
 */
package com.valvolor.json;

public class SendClientId {

	public static String acceptData = null;
    /**
     * 发送别名
     * */
	public static void SendClientid(final String uid,final String client_id){
		try {
			
			acceptData =  Json.getInfo("ctype=check_cid&uid="+uid+"&client_id="+client_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
