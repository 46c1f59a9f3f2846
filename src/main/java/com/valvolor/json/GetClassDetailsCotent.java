/*
 * Loads one class's live-review detail in a single request made by the constructor, then builds
 * two lists from the stored reply. The constructor parses the reply into the static mJSONObject
 * and sets the static desPic and unpublished from live.class_data. The two instance getters then
 * read stage.data and live.data from that same object. Because every field is static, constructing
 * a second instance replaces the reply that the getters of earlier instances see, so a getter
 * reads whichever class was constructed last.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.myclass.MyClassObject_Details_Live;
import com.valvolor.myclass.MyClassObject_StageData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 获取网络课程详情内容.json返回值显示 */
public class GetClassDetailsCotent {

    private static JSONObject mJSONObject;//class

    //定义保存数据内容:保存为一个String类型
    public static String acceptData=null;

    /**
     * Holds only the last element built by the stage getter; each loop pass replaces it.
     */
    public static MyClassObject_StageData mMyClassObject_StageData;

    /**review容器列表*/
    public static   ArrayList<MyClassObject_StageData> MyClassObject_StageDataList	= null;
    /**直播已复习内容*/
    public static  ArrayList<MyClassObject_Details_Live> MyClassObject_Details_LiveList 	= null;
    /**班级详情图片*/
    public static String desPic = "0" ;
    /**判断当前课时详情是否是公布课程*/
    public static String unpublished = "" ;

    /**进行jsonString的初始化*/
    public GetClassDetailsCotent(String class_id,String uid) {
        //请求项目的json请求
        acceptData = Json.getInfo("type=liveReviewDetail&class_id="+class_id+"&uid="+uid);
        // A parse failure is only logged. mJSONObject is then null: the stage getter returns an
        // empty list and the live getter throws to its caller.
        mJSONObject = null;
        // Both fields are reset before parsing so values from an earlier class do not survive a
        // failed parse.
        desPic = "0";
        unpublished = "";
        try {
            mJSONObject = new JSONObject(acceptData);

            //获取班级详情图片及是否是公布课程
            desPic 	= mJSONObject.getJSONObject("live")
                    .getJSONObject("class_data").getString("bigImg");
            // If "bigImg" is missing, this line is skipped. desPic and unpublished then stay "0" and "".
            unpublished 	= mJSONObject.getJSONObject("live")
                    .getJSONObject("class_data").getString("unpublished");
        } catch (JSONException e) {

            // A missing live, class_data or unpublished key also lands here, but mJSONObject stays
            // set, so the getters can still read stage and live data.
            Log.e("Json--->GetClassDetailsCotent", "获取班级信息失败");
            e.printStackTrace();
        }


    }

    /**返回StageData容器列表*/
    public ArrayList<MyClassObject_StageData> getMyclassDetailsString_StageData() {
        JSONArray new_data = null;
        //体现当前课程
        MyClassObject_StageDataList = new ArrayList<MyClassObject_StageData>();
        try {

            //获取用户的班级信息

            new_data = mJSONObject.getJSONObject("stage").getJSONArray("data");

            // A bad element stops the loop, and the list keeps only the entries before it; for
            // example, if the third of five entries lacks "num", two entries come back.
            for (int i = 0; i < new_data.length(); i++) {

                //封装各个变量的值
                mMyClassObject_StageData = new MyClassObject_StageData();
                //获取公布课程的课程信息
                String review_name = ((JSONObject) new_data.get(i))
                        .getString("name");
                // Keys are stored under a review_ prefix: name, num, id and class_id become
                // review_name, review_num, review_id and review_class_id.
                mMyClassObject_StageData.setreview_name(review_name);

                String review_num = ((JSONObject) new_data.get(i))
                        .getString("num");
                mMyClassObject_StageData.setreview_num(review_num);

                String review_id = ((JSONObject) new_data.get(i))
                        .getString("id");
                mMyClassObject_StageData.setreview_id(review_id);

                String review_class_id = ((JSONObject) new_data.get(i))
                        .getString("class_id");
                mMyClassObject_StageData.setreview_class_id(review_class_id);
                //往动态数组中添加对象
                MyClassObject_StageDataList.add(mMyClassObject_StageData);
            }


        } catch (Exception e) {
            Log.e("Json--->GetClassDetailsCotent", "获取班级信息失败");
        }

        // The same list object is also left in the static MyClassObject_StageDataList, so the next
        // call replaces that field but not lists already returned.
        return MyClassObject_StageDataList;
    }

    /**返回Live容器列表*/
    public ArrayList<MyClassObject_Details_Live> getMyclassDetailsString_Live_Data() {
        // Each live entry is built in a local variable, so unlike the stage getter no static field
        // keeps the last one.
        JSONArray new_data = null;
        // Only JSONException is caught here, so a null mJSONObject throws out of this method.
        // If "live.data" is missing, the list comes back empty.
        MyClassObject_Details_LiveList = new ArrayList<MyClassObject_Details_Live>();
        try {

            new_data = mJSONObject.getJSONObject("live").getJSONArray("data");
            //获取用户的班级信息
            for (int i = 0; i < new_data.length(); i++) {

                //封装各个变量的值
                MyClassObject_Details_Live nowMyClassObject_Details_Live = new MyClassObject_Details_Live();
                //获取公布课程的课程信息
                String lesson_time = ((JSONObject) new_data.get(i))
                        .getString("lesson_time");
                // All ten keys are required; a missing one ends the loop and returns the entries
                // read so far, as in the stage getter.
                nowMyClassObject_Details_Live.setlesson_time(lesson_time);

                String end_date = ((JSONObject) new_data.get(i))
                        .getString("end_date");
                nowMyClassObject_Details_Live.setend_date(end_date);

                String title = ((JSONObject) new_data.get(i))
                        .getString("title");
                nowMyClassObject_Details_Live.settitle(title);

                String room_name = ((JSONObject) new_data.get(i))
                        .getString("room_name");
                nowMyClassObject_Details_Live.setroom_name(room_name);

                String lesson_date = ((JSONObject) new_data.get(i))
                        .getString("lesson_date");
                nowMyClassObject_Details_Live.setlesson_date(lesson_date);

                String teacher = ((JSONObject) new_data.get(i))
                        .getString("teacher");
                nowMyClassObject_Details_Live.setteacher(teacher);

                String lesson_id = ((JSONObject) new_data.get(i))
                        .getString("lesson_id");
                nowMyClassObject_Details_Live.setlesson_id(lesson_id);

                String room_pwd = ((JSONObject) new_data.get(i))
                        .getString("room_pwd");
                nowMyClassObject_Details_Live.setroom_pwd(room_pwd);

                String start_date = ((JSONObject) new_data.get(i))
                        .getString("start_date");
                nowMyClassObject_Details_Live.setstart_date(start_date);

                String week = ((JSONObject) new_data.get(i)).getString("week");
                nowMyClassObject_Details_Live.setweek(week);

                //往动态数组中添加对象
                MyClassObject_Details_LiveList.add(nowMyClassObject_Details_Live);

            }
        } catch (JSONException e) {
            Log.e("Json--->GetClassDetailsCotent", "getMyclassDetailsString_Live_Data");
            e.printStackTrace();
        }
        // This list is also the one held in the static MyClassObject_Details_LiveList.
        return MyClassObject_Details_LiveList;
    }

}
