/*
 * Requests the user's class list and turns each in-progress entry of the reply's "data" array into
 * a MyClassObject. The method reports its outcome as an int code instead of returning the list: 0
 * when anything throws, 1 when "had_class" is false, and 2 otherwise. With code 2 the list is kept
 * in MyClassObjectList and also assigned to MyDB.mMyClassObjectList. The code 1 path returns
 * before either is touched.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.myclass.MyClassObject;
import com.valvolor.util.MyDB;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 获取网络课程.json返回值显示 */
public class GetClassContent {

    private static JSONObject mJSONObject;//class
    private static JSONArray mJSONArray;//data
    public static MyClassObject mMyClassObject;
    //标签
    public static String TAG ="GetClassContent";
    //定义保存数据内容:保存为一个String类型
    public static String acceptData=null;
    /**我的班级容器列表*/
    public static  ArrayList<MyClassObject> MyClassObjectList 	= null;


    /**
     * @param uid 用户id
     * */
    public static int  getMyclassString(String uid)  {
        try { 	//异常时的处理，在使用some code可能会出现异常的地方放在这里。
            //返回的是json字符串，利用业务逻辑自定义格式，将其解释
            acceptData = Json.getInfo("uid="+uid+"&type=list&statue=0");
            mJSONObject = new JSONObject(acceptData);
            //获取班级是否存在
            Boolean decideClass  = mJSONObject.getBoolean("had_class");
            //判断班级是否存在
            if(!decideClass){
                // Returns before the list is rebuilt or copied to MyDB, so both keep the values of
                // an earlier call, or null on the first call.
                return 1;

            }else {

                // A missing or non-array "data" throws JSONException, which is caught and yields
                // 0.
                mJSONArray = mJSONObject.getJSONArray("data");

                //获取用户的班级信息
                MyClassObjectList = new ArrayList<MyClassObject>();
                // Elements are read by index; an element that is not a JSONObject fails the cast,
                // and the whole call returns 0, leaving a partly filled MyClassObjectList that
                // MyDB never receives.
                for (int i = 0; i < mJSONArray.length(); i++) {	 	//封装各个变量的值
                    // An object is created even for entries that are then skipped; only the ones
                    // added to the list are kept.
                    mMyClassObject = new MyClassObject();
                    // Entries whose statue is not "0" are skipped, so statues 0, 1, 0 give a list
                    // holding the first and third entries. A missing statue key throws and ends
                    // the call with 0.
                    String statue 				= ((JSONObject) mJSONArray.get(i)).getString("statue");
                    //只用获取正在进行中的班级
                    if(statue.equals("0")){

                        // Every key read here is required: getString throws on a missing key, so
                        // one incomplete in-progress entry makes the whole call return 0.
                        String class_id 			= ((JSONObject) mJSONArray.get(i)).getString("class_id");
                        String study_progress 		= ((JSONObject) mJSONArray.get(i)).getString("study_progress");
                        String category_name 		= ((JSONObject) mJSONArray.get(i)).getString("category_name");
                        String title 				= ((JSONObject) mJSONArray.get(i)).getString("title");
                        String start_date 			= ((JSONObject) mJSONArray.get(i)).getString("start_date");
                        String valid 				= ((JSONObject) mJSONArray.get(i)).getString("valid");
                        String course_progress 		= ((JSONObject) mJSONArray.get(i)).getString("course_progress");
                        String end_date 			= ((JSONObject) mJSONArray.get(i)).getString("end_date");

                        // Several JSON keys differ from their setter names: totalLesson feeds
                        // classNum, go_class_status feeds nextTime, smallImg feeds classImg and
                        // lesson_name feeds className.
                        String  classNum 			= ((JSONObject) mJSONArray.get(i)).getString("totalLesson");
                        String  nextTime			= ((JSONObject) mJSONArray.get(i)).getString("go_class_status");
                        String  classImg			= ((JSONObject) mJSONArray.get(i)).getString("smallImg");
                        String  className 			= ((JSONObject) mJSONArray.get(i)).getString("lesson_name");
                        String  teacher 			= ((JSONObject) mJSONArray.get(i)).getString("teacher");
                        String  course_end_day		= ((JSONObject) mJSONArray.get(i)).getString("course_end_day");
                        String  room_pw			    = ((JSONObject) mJSONArray.get(i)).getString("room_pw");
                        String  lesson_start		= ((JSONObject) mJSONArray.get(i)).getString("lesson_start");
                        String  room_name		    = ((JSONObject) mJSONArray.get(i)).getString("room_name");
                        String  room_id		        = ((JSONObject) mJSONArray.get(i)).getString("room_id");

                        mMyClassObject.Setstatue(statue);
                        mMyClassObject.Setclass_id(class_id);
                        mMyClassObject.Setstudy_progress(study_progress);
                        mMyClassObject.Setcategory_name(category_name);
                        mMyClassObject.Settitle(title);
                        mMyClassObject.Setstart_date(start_date);
                        mMyClassObject.Setvalid(valid);
                        mMyClassObject.Setcourse_progress(course_progress);
                        mMyClassObject.Setend_date(end_date);

                        mMyClassObject.SetclassNum(classNum);
                        mMyClassObject.SetnextTime(nextTime);
                        mMyClassObject.SetclassImg(classImg);
                        mMyClassObject.SetclassName(className);
                        mMyClassObject.Setteacher(teacher);
                        mMyClassObject.Setcourse_end_day(course_end_day);
                        mMyClassObject.Setroom_pw(room_pw);
                        mMyClassObject.Setlesson_start(lesson_start);
                        mMyClassObject.Setroom_name(room_name);
                        mMyClassObject.Setroom_id(room_id);

                        //往动态数组中添加对象
                        MyClassObjectList.add(mMyClassObject);

                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from Json.getInfo, lands here, and the code 0 is the
            // caller's only signal.
            Log.e("Json--->Exception", "获取班级信息失败");
            return 0;
        }
        // Reached for code 2 only. MyDB gets the same list object, not a copy. An empty "data"
        // array, or one with no in-progress entries, still returns 2 with an empty list.
        MyDB.mMyClassObjectList = MyClassObjectList;
        //0 表示获取失败  1  表示没有班级  2 表示有班级
        return 2;
    }

}
