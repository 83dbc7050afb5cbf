/*
 * Hosts a landscape OpenGL game whose logic lives in the native tdolgame library, and bridges that
 * library to Android. Native code calls the static helpers near the end of the class, which post
 * Messages to mHandler so that all view work runs on the main thread. The handler builds and
 * updates transparent EditText overlays, shows dialogs, opens the logo and web activities, quits,
 * and hands platform results back through TPcallBackMessage. onCreate gathers device, screen,
 * language and package details and passes them to native code. Touches, key scan codes and
 * accelerometer readings are forwarded as they arrive. Shared static state includes m_sInstance,
 * the screen size and the map of input overlays; every static helper needs m_sInstance, which is
 * assigned near the end of onCreate.
 */
package com.obbenex.td2ol;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obbenex.td2ol.DK.R;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;

public class TD2OL extends Activity implements SensorEventListener
{
	/**
	 * Values for the inputType argument of InitAndroidInput. CREATE_INPUT_TEXT turns 2 into a
	 * password field and 1 into a numeric field. Any other value, 0 included, keeps the EditText's
	 * default input type.
	 */
	public static final int  InputTypeNone     = 0;
	public static final int  InputTypeNumber   = 1;
	public static final int  InputTypePassWord = 2;

	/**
	 * what codes for mHandler, posted by the static input helpers at the end of the class. Except
	 * for the ALL variants, the handler finds the target overlay by using msg.arg1 as the key into
	 * s_inpueTextList.
	 */
	public static final int  ADD_BIAOQING      = 107;
	public static final int  CREATE_INPUT_TEXT = 100;
	public static final int  REMOVE_INPUT_TEXT = 101;
	public static final int  HIDDE_INPUT_TEXT  = 102;
	public static final int  SHOW_INPUT_TEXT   = 103;
	public static final int  REFRESH_INPUT_TEXT = 104;
	public static final int  HIDDE_ALL_INPUT_TEXT = 105;
	public static final int  SHOW_ALL_INPUT_TEXT = 106;
	public static final int  DELLAST_INPUT_TEXT = 108;
	
	/**
	 * For INPUT_DO_FOR, arg1 carries the field key and arg2 a DO_FOR_* value. CREATE_CINPUTFORM
	 * reads type, key and buffSize from the bundle. ALIPAY_RQF_PAY hands msg.obj, not the string
	 * array, to its helper.
	 */
	public static final int  INPUT_DO_FOR  = 109;
	public static final int  CREATE_CINPUTFORM = 110;
	public static final int  ALIPAY_RQF_PAY = 111;
	
	public static final int  TYPE_INT          = 1;
	public static final int  TYPE_STRING       = 2;

	/**
	 * OPEN_WEB_ACTIVITY expects the URL in data[0]. LOGO_REQUEST_CODE is the request code used for
	 * TPLogoActivity, and onActivityResult acts only on results that carry it.
	 */
	public static final int  OPEN_WEB_ACTIVITY = 900;
	public static final int	 LOGO_REQUEST_CODE = 8899;
	/*C->J->C*/
	public static final int  LOGO_C2J2C_BF_LOGO = 1000;
	/**
	 * The two logo codes double as result codes from TPLogoActivity; onActivityResult forwards
	 * either one to native code unchanged.
	 */
	public static final int	 LOGO_C2J2C_AF_LOGO = 1001;
	public static final int  SYSTEM_C2J2C_BGMUSIC_CONTROL = 1004;
	
	/*C->J*/
	public static final int  SYSTEM_ANDROID_OPEN_URL = 1002;
	/**
	 * Reaching SYSTEM_QUITE_GAME in the handler finishes the activity and kills the process.
	 * SYSTEM_ANDROID_OPEN_URL leads here as well.
	 */
	public static final int  SYSTEM_QUITE_GAME     = 1003;
	/*DL 平台*/
	public static final int  TP_C2J_DL_LOGIN       = 520;
	/**
	 * Each platform block takes its own run of codes. In handleMessage only the DK codes 570, 571,
	 * 572, 574 and 575 have cases; every other platform code, and 573, falls to default and is
	 * dropped.
	 */
	public static final int  TP_J2C_DL_SEND_TOKEN  = 521;
	public static final int  TP_C2J_DL_PAY         = 522;
	public static final int  TP_C2J_DL_SETORDER    = 523;
	public static final int  TP_C2J_DL_CENTER      = 524;
	public static final int	 TP_C2J_DL_INIT_ORDER  = 525;
	/*GF 平台*/
	public static final int  TP_C2J_GF_LOGIN        = 550;
	public static final int	 TP_J2C_GF_SEND_TOKEN   = 551;
	public static final int  TP_C2J_GF_PAY          = 552;
	public static final int  TP_C2J_GF_SETORDER     = 553;
	public static final int	 TP_C2J_GF_CENTER       = 554;
	public static final int	 TP_C2J_GF_LOGINOUT     = 555;
	public static final int	 TP_C2J_GF_ACCOUNT_CHANGE = 556;
	public static final int	 TP_C2J_GF_INIT_ORDER   = 557;
	/*360 平台*/
	public static final int  TP_C2J_360_LOGIN       = 560;
	public static final int	 TP_J2C_360_SEND_AUTHORIZATIONCODE = 561;
	public static final int  TP_C2J_360_PAY         = 562;
	public static final int  TP_C2J_360_SETORDER    = 563;
	public static final int	 TP_C2J_360_CENTER      = 564;
	public static final int	 TP_C2J_360_LOGINOUT    = 565;
	/*DK 平台*/
	public static final int	 TP_C2J_DK_LOGIN        = 570;
	public static final int	 TP_J2C_DK_SEND_TOKEN   = 571;
	public static final int	 TP_C2J_DK_PAY          = 572;
	public static final int  TP_C2J_DK_SETORDER     = 573;
	public static final int  TP_C2J_DK_CENTER       = 574;
	public static final int  TP_J2C_DK_LOGINOUT     = 575;
	/*UC平台*/
	public static final int  TP_C2J_UC_LOGIN        = 510;
	public static final int	 TP_J2C_UC_SEND_TOKEN   = 511;
	public static final int  TP_C2J_UC_PAY          = 512;
	public static final int  TP_C2J_UC_SETORDER     = 513;
	public static final int  TP_C2J_UC_UCCENTER     = 514;

	/*TENCENT平台*/
	public static final int	 TP_C2J_TENCENT_LOGIN    = 530;
	public static final int	 TP_J2C_TENCENT_SEND_TOKEN   = 531;
	public static final int	 TP_C2J_TENCENT_PAY          = 532;
	public static final int  TP_C2J_TENCENT_SETORDER     = 533;
	public static final int  TP_C2J_TENCENT_CENTER     = 534;
	
	/*ND平台*/
	public static final int	 TP_C2J_ND_LOGIN    = 540;
	public static final int	 TP_J2C_ND_SEND_TOKEN   = 541;
	public static final int	 TP_C2J_ND_PAY          = 542;
	public static final int  TP_C2J_ND_SETORDER     = 543;
	public static final int  TP_C2J_ND_CENTER     = 544;
	public static final int  TP_C2J_ND_LOGINOUT     = 545;
	
	/*PP平台*/
	public static final int	 TP_C2J_PP_LOGIN    = 590;
	public static final int	 TP_J2C_PP_SEND_TOKEN   = 591;
	public static final int	 TP_C2J_PP_PAY          = 592;
	public static final int  TP_C2J_PP_INIT_ORDER   = 593;
	
	/*YY平台*/
	public static final int	 TP_C2J_YY_LOGIN    = 600;
	public static final int	 TP_J2C_YY_SEND_TOKEN   = 601;
	public static final int  TP_C2J_YY_PAY          = 602;
	public static final int  TP_C2J_YY_INIT_ORDER   = 603;
	public static final int  TP_C2J_YY_CENTER       = 604;

	/*XM平台*/
	public static final int	 TP_C2J_XM_LOGIN    = 610;
	public static final int	 TP_J2C_XM_SEND_TOKEN   = 611;
	public static final int  TP_C2J_XM_PAY          = 612;
	public static final int  TP_C2J_XM_INIT_ORDER   = 613;
	
	/* AZ平台 */
	public static final int  TP_C2J_AZ_PAY          = 620;
	public static final int  TP_C2J_AZ_INIT_ORDER	= 621;
	
	/* BR平台 */
	public static final int  TP_C2J_BR_LOGIN        = 580;
	public static final int	 TP_J2C_BR_SEND_TOKEN   = 581;
	public static final int  TP_C2J_BR_PAY          = 582;
	
	/**
	 * Bundle key under which sendStringMessage stores the String[] payload that handleMessage
	 * reads back as recData.
	 */
	public static final String KEY_STRING_ARRAY_DATA = "data";
	/**
	 * Instance constants, but they still qualify as constant case labels in the INPUT_DO_FOR
	 * switch because they are final and set from literals.
	 */
	public final int DO_FOR_DEPOT_GOLD = 1;
	public final int DO_FOR_CHAT = 2;
	public static final String KEY_STRING_OP_TYPE = "optype";
	public static final String  KEY_UID = "uid";
	
	/**
	 * Row indexes into ISO3Languages; getLanguage returns one of these values.
	 */
	public static final int LANG_EN  = 0;
	public static final int LANG_DE  = 1;
	public static final int LANG_FR  = 2;
	public static final int LANG_IT  = 3;
	public static final int LANG_SP  = 4;
	public static final int LANG_JP  = 5;
	public static final int LANG_CH  = 6;
	public static final int LANG_KR  = 7;
	public static final int LANG_BR  = 8;
	public static final int LANG_PT  = 9;
	/**
	 * LANG_TOTAL is the number of rows in ISO3Languages and LANG_MAX_NAME the number of columns,
	 * which are the bounds getLanguage loops over.
	 */
	public static final int LANG_TOTAL  = 10;
	public static final int LANG_MAX_NAME  = 2;
	
	public static final int DEFAULT_LANG  = LANG_EN;
	
	/**
	 * Platform ids for SetThirdPlatform. In this class onCreate only ever passes DK_THIRDPLATFORM
	 * (7).
	 */
	public static final int QQ_THIRDPLATFORM = 3;
	public static final int UC_THIRDPLATFORM = 1;
	public static final int DL_THIRDPLATFORM = 2;
	public static final int ND_THIRDPLATFORM = 4;
	public static final int GF_THIRDPLATFORM = 5;
	public static final int QIHU360_THIRDPLATFORM = 6;
	public static final int DK_THIRDPLATFORM = 7;
	public static final int BR_THIRDPLATFORM = 8;
	public static final int PP_THIRDPLATFORM = 9;
	public static final int YY_THIRDPLATFORM = 10;
	public static final int XM_THIRDPLATFORM = 11;
	public static final int AZ_THIRDPLATFORM = 12;

	// 各语言的ISO3语言代码及国家代码
	public static final String[][] ISO3Languages = 
	{
		{"eng",""},
		{"deu","ger"},
		{"fra","fre"},
		{"ita",""},
		{"esl","spa"},
		{"jpn",""},
		{"chn",""},
		{"kor","KOR"},
		{"por","BRA"},
		{"por","PRT"},
	};
	
	/**
	 * Set once in onCreate from getLanguage, using the default locale's ISO3 codes.
	 */
	public static int		mCurrentLang;

	/**
	 * The running activity. onCreate assigns it after the native info calls, and on SDK < 8 Exit
	 * clears it to null. All static helpers post through m_sInstance.mHandler.
	 */
	public static TD2OL 	m_sInstance;
	/**
	 * Filled in by the background lookup started in onStart. It stays null until that lookup
	 * succeeds, and GetLoginServerIP reports "NULL" while it is null.
	 */
	public static String 	str_loginserverIP = null;
	
	/**
	 * Intent that launched the activity, captured in onCreate.
	 */
	public static Intent 	m_sGameIntent;
	/**
	 * Current display size in pixels. fixScreenSize keeps the width at least as large as the
	 * height, and the values are refreshed in onCreate, onContentChanged and
	 * onConfigurationChanged.
	 */
	public static int 		deviceScrWidth;
	public static int 		deviceScrHeight;

	/**
	 * Game surface rules used by GetGameScreenWidth and GetGameScreenHeight: the height is fixed
	 * at 640 and the width never drops below 960.
	 */
	public static final int MIN_SCR_WIDTH     	= 960;
	public static final int BASE_SCR_HEIGHT   	= 640;
	public static int 		mMaxCountTouches	= 0;
	
	public static String 	s_phoneNumber;
	public static String 	s_imei;
	public static String 	deviceType;
	public static int 		m_bOGLContextLost;
	/**
	 * Created in onCreate. Exit destroys it, and on SDK < 8 also sets it to null.
	 */
	private static GameGLSurfaceView mGLView;

	//提高滑动精度
	static int pre_x_press;
	static int pre_y_press;
	/**
	 * A pointer that moves no more than 5 px on an axis from the press point is reported at the
	 * press coordinate on that axis.
	 */
	static final int pre_move_x_delta   = 5; 
	static final int pre_move_y_delta   = 5; 
	// 是否退出已经结束，如果该变量true，那么onResume将不做任何操作
	public static boolean isAppTerminated = false;
	

	private boolean isAppForeground = true;
	static String[] sampleStrings = {
		"0","123","abc中文",
	};

	/**
	 * Maps a native field key to the RelativeLayout that wraps it. Child 0 of each layout is the
	 * MyEditText, and the handler casts it on that assumption. The map is only touched from
	 * mHandler on the main thread.
	 */
	public static HashMap<Integer, RelativeLayout> s_inpueTextList = new HashMap<Integer, RelativeLayout>();
	
	/**
	 * Both fields are set in onCreate before nativeSetApkInfo. s_strApkPath stays null if the
	 * package lookup throws.
	 */
	public static String s_strPackageName;
	public static String s_strApkPath;

	/**
	 * Implemented in the tdolgame library, which the static initializer loads. Calling any of them
	 * before that load would throw UnsatisfiedLinkError.
	 */
	public static native void SetThirdPlatform(int platform);
	public static native void TPcallBackMessage(int op, String[] data);
	public static native void GetAndroidInputString(int key,String input);
	public static native void InputReturnBtnClick(int key);

	public static native void nativeInit();
	public static native boolean nativeSetUseSDCardRes( boolean use,
			boolean allowFallback );
	public static native void nativeGetInfo( String imei, String osVersion,
			int spCode, int gameCode );
	public static native void nativeSetApkInfo( String apkPath,
			String packageName );
	public static native void nativeSetPhoneInfo( String phoneNumber );
	private native void nativeEnd();
	private native void nativeTouchPressed(int pX,int pY,int touchID);
	private native void nativeTouchMoved(int pX,int pY,int touchID);
	private native void nativeTouchReleased(int pX,int pY,int touchID);
	private native int nativeCanInterrupt();
	private static native void nativeSetOnKeyDown(int keyid);
	private static native void nativeSetOnKeyUp(int keyid);
	private static native void nativeOldSigactionHandle( int sig_num );
	private native void nativeAccelerometer(float x, float y, float z);
	private native void nativeOrientation(float x, float y, float z);
	static	byte[] addTencentPackHead(byte[] out_brr,int op){
		byte[] addBrr=new byte[3];
		addBrr[0]=0;addBrr[1]=0;addBrr[2]=0;
		 return addBrr;
	}

	static {

		// Runs once when the class loads, before any activity method, so the native methods are
		// bound ahead of onCreate.
		System.loadLibrary("tdolgame");
		isAppTerminated = false;
	}

    /**
     * m_Accelerometer and mSensorManager are obtained in onResume; onStop unregisters the listener
     * and sets mSensorManager to null.
     */
    Sensor m_Orientation;
    Sensor m_Accelerometer;
    SensorManager mSensorManager;
    
    
	/**
	 * Only accelerometer readings reach native code, as raw x, y and z from event.values. Events
	 * from any other sensor type are ignored.
	 */
	@Override
	public	void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                    nativeAccelerometer(event.values[0], event.values[1], event.values[2]);
                    break;
            default:
                    break;
            }
    }

	/**
	 * Wraps data in a Bundle under KEY_STRING_ARRAY_DATA and posts it with what = optype.
	 * Message.obtain binds the message to handler, so handler must not be null. The message is
	 * queued, so the call returns before the handler runs.
	 */
	public static void sendStringMessage(Handler handler,int optype, String[] data, int arg1, int arg2){
		Bundle mBundle = new Bundle();
		mBundle.putStringArray(TD2OL.KEY_STRING_ARRAY_DATA, data);
		Message m = Message.obtain(handler, optype, arg1, arg2);
		m.setData(mBundle);
		handler.sendMessage(m);
	}
	
	//接收来自c的消息
	public Handler mHandler = new Handler() {
		 // The handler is created during activity construction, so it runs on the main thread.
		 // That is why native callers go through it instead of touching views directly. Dispatch
		 // is on msg.what.
		 @Override
      public void handleMessage(Message msg) {
			 // recData is null for messages built by the static helpers below, so only cases fed through
			 // sendStringMessage may index it.
			 String[] recData = msg.getData().getStringArray(KEY_STRING_ARRAY_DATA);
             System.out.println("========= GET handleMessage ======WHAT: "+msg.what);
			 if(recData != null)
			 for(int i=0;i<recData.length;i++) {
				 // The DK session id (item 1 of message 571) is not logged.
				 System.out.println("===handleMessage ["+i+"]:  "+(msg.what == TP_J2C_DK_SEND_TOKEN && i == 1 ? "(session id)" : recData[i]));
			 }else{
				 System.out.println("========= dataString is NULL !!! ==========: ");
			 }
             System.out.println("========= GET handleMessage ==========: ");    	
          switch(msg.what){
          case REMOVE_INPUT_TEXT:{
        	  RelativeLayout item= s_inpueTextList.get(msg.arg1);
        	  if(item != null)
        	  {
        		  // Children are cleared first, then the wrapper is removed from the content frame
        		  // it was added to by addContentView. A key that is not in the map does nothing.
        		  item.removeAllViews();
        		  ((ViewManager)item.getParent()).removeView(item);
        		  // Once the key is gone, later HIDDE, SHOW or REFRESH messages for it are no-ops
        		  // until a CREATE_INPUT_TEXT reuses it.
        		  s_inpueTextList.remove(msg.arg1);
        	  }
        	  break;
          }
          case HIDDE_INPUT_TEXT:{
        	  RelativeLayout item= s_inpueTextList.get(msg.arg1);
        	  if(item != null)
        	  {
        		  // INVISIBLE keeps the view in the map and in the layout, so SHOW_INPUT_TEXT can
        		  // bring it back with its text intact.
        		  item.setVisibility(View.INVISIBLE);
        	  }
        	  break;
          }
          case ADD_BIAOQING:{
        	  RelativeLayout item= s_inpueTextList.get(msg.arg1);	
        	  if(item != null)
        	  {
        		  // setText with the appended "@" fires the field's TextWatcher, so native code
        		  // receives the new full string. For example, "hi" becomes "hi@".
        		  MyEditText edittext = (MyEditText) item.getChildAt(0);
        		  String  esstr = edittext.getText().toString();
        		  
        		  edittext.setText(esstr+"@");
        	  }
        	  break;
          }
          case SHOW_INPUT_TEXT:{
        	  RelativeLayout item= s_inpueTextList.get(msg.arg1);
        	  if(item != null)
        	  {
        		  item.setVisibility(View.VISIBLE);
        	  }
        	  break;
          }
          case HIDDE_ALL_INPUT_TEXT:{  
        	  // Visits every registered overlay; an empty map leaves nothing to change.
        	  for (Integer key : s_inpueTextList.keySet()) {
        		  RelativeLayout item = s_inpueTextList.get(key);
        		  if(item != null)
        		  {
        			  item.setVisibility(View.INVISIBLE);
        		  }
        	  }
          	break;
          }
          case SHOW_ALL_INPUT_TEXT:{
        	  for (Integer key : s_inpueTextList.keySet()) {
        		  RelativeLayout item = s_inpueTextList.get(key);
        		  if(item != null)
        		  {
        			  item.setVisibility(View.VISIBLE);
        		  }
        	  }
        	  break;
          }
          // setText fires the TextWatcher, so a refresh is echoed back to native code through
          // GetAndroidInputString.
          case REFRESH_INPUT_TEXT:{
        	  RelativeLayout item= s_inpueTextList.get(msg.arg1);
              Bundle mBundle = msg.getData(); 
        	  if(item != null)
        	  {
        		  MyEditText edittext = (MyEditText) item.getChildAt(0);
        		  edittext.setText(mBundle.getString("textbuff"));
        	  }
        	  break;
          }
          // Builds one overlay field. It configures a MyEditText, sizes it from the bundle, wraps
          // it in a RelativeLayout, registers it under "key" and adds it on top of the GL view.
          case CREATE_INPUT_TEXT: {
              Bundle mBundle = msg.getData();
              final MyEditText edittext = new MyEditText(m_sInstance);
              edittext.SetKey(mBundle.getInt("key"));
              // The initial text is set before the watcher is attached, so it is not reported back
              // to native code.
              edittext.setText(mBundle.getString("textbuff"));
              edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
              // Background and text color 0 are fully transparent ARGB, so the field accepts input
              // while drawing nothing visible.
              edittext.setBackgroundColor(0x0);
              edittext.setTextColor(0x0);
              edittext.setSingleLine(true);
              if(mBundle.getInt("inputType") == InputTypePassWord)
              {
                  edittext.setInputType(InputType.TYPE_CLASS_TEXT|   
                          InputType.TYPE_TEXT_VARIATION_PASSWORD);
              }
              else if(mBundle.getInt("inputType") == InputTypeNumber)
              {
            	  edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
              }
              // The "textsize" value caps the number of characters, not the font size. For
              // example, a value of 16 lets at most 16 characters in.
              edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mBundle.getInt("textsize"))});
              edittext.addTextChangedListener(new TextWatcher() {
                  public void afterTextChanged(Editable s) {
                      
                  }
                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                      
                  }
                  // 输入内容变化时通知C
                  public void onTextChanged(CharSequence s, int start, int before, int count) {

                      System.out.println("key = "+edittext.GetKey());
                      // Sends the whole current text, not the changed range, on every edit,
                      // including programmatic setText calls made after this point.
                      GetAndroidInputString(edittext.GetKey(),edittext.getText().toString());
                  }
              });
        	
        	  DisplayMetrics dm = m_sInstance.getResources().getDisplayMetrics();  
        	  int dvpx = 34,dipx;
       		// Minimum field height in pixels. For example, at density 1.5 it is (int)(34 × 1.5 +
       		// 0.5) = 51; at density 2 it is 68.
       		dipx =dip2px(dm.density,dvpx);
       		
              int x = mBundle.getInt("x");
              int y = mBundle.getInt("y");
              int w = mBundle.getInt("w");
              int h = mBundle.getInt("h");
              int texth ;
              
              // 高度至少为34dip
              if(h<dipx)
            	  h = dipx;
              // Font size is half the height minus 4 px. For example, with h = 50 at density 2, h
              // is raised to 68, texth is 34, and the text is set at 30 px.
              texth = (h >> 1);
              
              edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX,texth-4);
              
              RelativeLayout EditLayout  = new RelativeLayout(m_sInstance);
              // Because h was already raised to at least dipx above, this conditional always
              // yields h.
              RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
            		  w, h>=dipx?h:dipx);
              // The margins place the field at native pixel position (x, y) inside its
              // full-content wrapper.
              rllp.leftMargin=x;
              rllp.topMargin = y;

              edittext.setLayoutParams(rllp);
              EditLayout.addView(edittext);
              // A key that already exists is overwritten in the map. The older wrapper stays on
              // screen but can no longer be reached by key.
              s_inpueTextList.put(mBundle.getInt("key"), EditLayout); 
              // addContentView stacks the wrapper over the existing GL view instead of replacing
              // it.
              TD2OL.this.addContentView(EditLayout, 
            		  new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            				  android.view.ViewGroup.LayoutParams.WRAP_CONTENT));  
       	  		break;
          }
          case DELLAST_INPUT_TEXT:{
        	  RelativeLayout item= s_inpueTextList.get(msg.arg1);	
        	  if(item != null)
        	  {
        		  MyEditText childText = (MyEditText) item.getChildAt(0);
        		  String esstr = childText.getText().toString();
        		  // Empty text stays empty. Otherwise one trailing char is dropped; for example,
        		  // "abc" becomes "ab".
        		  if(esstr.length()>=1)
        			  esstr = esstr.substring(0, esstr.length()-1);
        		  childText.setText(esstr);
        		  // setText above already fires the watcher, so native code is sent the shortened
        		  // text by both paths.
        		  GetAndroidInputString(msg.arg1,esstr);
        	  }
        	  break;
          }
          case CREATE_CINPUTFORM: {
        	  Bundle mBundle = msg.getData();
        	  // Only type, key and buffSize are passed on; the "textbuff" string the helper puts
        	  // in the bundle is not read here.
        	  CInputForm.Start(mBundle.getInt("type"), mBundle.getInt("key"), mBundle.getInt("buffSize"));
        	  System.out.println("CREATE_CINPUTFORM");
        	  break;
          }
          case INPUT_DO_FOR: {
        	  switch(msg.arg2){
        	  case DO_FOR_DEPOT_GOLD:{
        		  // Builds a standalone numeric field in a dialog. It is not added to
        		  // s_inpueTextList, so the key-based messages never reach it.
        		  final MyEditText edittext_pass = new MyEditText(m_sInstance);
                  edittext_pass.SetKey(msg.arg1);
        		  edittext_pass.setInputType(InputType.TYPE_CLASS_NUMBER);
        		  edittext_pass.addTextChangedListener(new TextWatcher() {
                      public void afterTextChanged(Editable s) {
                          
                      }
                      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                          
                      }
                      // 输入内容变化时通知C
                      public void onTextChanged(CharSequence s, int start, int before, int count) {
                          GetAndroidInputString(edittext_pass.GetKey(),edittext_pass.getText().toString());
                      }
                  });
        		  // The negative button has no listener, so it only closes the dialog.
        		  AlertDialog.Builder builder = new AlertDialog.Builder(m_sInstance);  
                  builder.setView(edittext_pass).setNegativeButton("Cancle", null);

                  builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dlg, int sumthin) {  
                              // OK reports only the key; native code already has the text from the
                              // watcher.
                              InputReturnBtnClick(edittext_pass.GetKey());
                          }  
                      });
                  builder.show();
        		  break;
        	  }
        	  case DO_FOR_CHAT:{
        		  // For chat, an existing overlay is set back to transparent text; a missing key
        		  // is ignored.
        		  RelativeLayout item= s_inpueTextList.get(msg.arg1);
        		  if(item != null)
            	  {
            		  MyEditText edittext = (MyEditText) item.getChildAt(0);
            		  edittext.setTextColor(0x0);
            	  }
        		  break;
        	  }
        	  }
        	  break;
          }
          case ALIPAY_RQF_PAY:
        	  AliPayPlatform.handleAliRQFPayMessage(msg.obj);
        	  break;
          // Despite its name, this posts SYSTEM_QUITE_GAME. The quit dialog's confirm button sends
          // this code, so confirming quits the game.
          case SYSTEM_ANDROID_OPEN_URL:	
        	  Log.w("SYSTEM_ANDROID_OPEN_URL","");
        	  Log.e("SYSTEM_ANDROID_OPEN_URL","");
			  String[] sendBuff = new String[1];
			  sendBuff[0] = "quiteGame";
			  sendStringMessage(TD2OL.m_sInstance.mHandler,TD2OL.SYSTEM_QUITE_GAME,sendBuff,0,0 );
          	  break;
          case OPEN_WEB_ACTIVITY:
        	  // recData must hold the URL at index 0; it is stored on GameWeb before the check
        	  // below.
        	  GameWeb.setUrl(recData[0]);
        	  Intent post_napao_web_activity = new Intent();
        	  post_napao_web_activity.setClass(m_sInstance, GameWeb.class);
        	  // The web activity is started only when GameWeb reports that it has a URL.
        	  if(GameWeb.hasUrl())
        	  startActivity(post_napao_web_activity);
        	  break;
          case SYSTEM_QUITE_GAME:
        	  // finish is called first, then the process is killed, so nothing after this runs.
        	  finish();
        	  android.os.Process.killProcess(android.os.Process.myPid());
        	  break;
        	  
          // startLogoActivity shows the logo screen only on its first call per process, and its
          // result comes back through onActivityResult.
          case LOGO_C2J2C_BF_LOGO:
        	  /* 游戏开始前调用，打印logo */
        	  startLogoActivity();
        	  break;
          case SYSTEM_C2J2C_BGMUSIC_CONTROL:
        	  // Only the exact string "true" turns background music on; any other value turns it
        	  // off.
        	  if(recData[0].equals("true"))
        	  {
                  //设置背景音乐播放开关
                  GLMediaPlayer.s_PlayBGMusic =true;
                  Log.w("SYSTEM_C2J2C_BGMUSIC_CONTROL","JAVA set BGMusic on !");
        	  }
        	  else
        	  {
                  //设置背景音乐播放开关
                  GLMediaPlayer.s_PlayBGMusic =false;
                  Log.w("SYSTEM_C2J2C_BGMUSIC_CONTROL","JAVA set BGMusic off !");
        	  }
        	  break;

	        /*  DK平台 */
			case TP_C2J_DK_LOGIN:
				// The DK block: C2J codes call into DKPlatform, and J2C codes pass recData
				// straight back to native code through TPcallBackMessage.
				DKPlatform.loginEx();
				break;
			case TP_J2C_DK_SEND_TOKEN:
				TPcallBackMessage(TP_J2C_DK_SEND_TOKEN,recData);
			    break;
			case TP_C2J_DK_PAY:
				DKPlatform.recharge(recData);
				break;
			case TP_C2J_DK_CENTER:
				DKPlatform.dkAccountManager();
				break;
			case TP_J2C_DK_LOGINOUT:
				TPcallBackMessage(TP_J2C_DK_LOGINOUT,recData);
				break;
			// Codes without a case, including every other platform's codes, are dropped silently.
			default:
				break;
			}
       }
	};
	/**
	 * Only results for LOGO_REQUEST_CODE are acted on. The result code picks which logo phase
	 * native code is told has finished; any other result code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.w("onActivityResult","requestCode = "+requestCode);
		Log.w("onActivityResult","resultCode = "+resultCode);
		if(requestCode == LOGO_REQUEST_CODE)
		{	
			switch (resultCode) {
			case LOGO_C2J2C_BF_LOGO:
				/*告诉C，前LOGO打印完成*/
				String[] sendBuff0 = new String[1];
				sendBuff0[0] = "BF_LOGO paint finish !";
				TPcallBackMessage(LOGO_C2J2C_BF_LOGO,sendBuff0);
				break;
	
			case LOGO_C2J2C_AF_LOGO:
				/*告诉C，AF_LOGO打印完成*/
				String[] sendBuff1 = new String[1];
				sendBuff1[0] = "BF_LOGO paint finish !";
				TPcallBackMessage(LOGO_C2J2C_AF_LOGO,sendBuff1);
				break;
			default:
				break;
		}
	
		}
	}
	/**
	 * Native-facing wrapper around sendStringMessage with fixed args 0, 0. It logs each entry
	 * first, so message must be non-null. arg1 is not used.
	 */
	public static void sendNoticeMessage(int optype, int arg1,String[] message){
		System.out.println("========= TP C->JAVA MESSAGE ==========: ");
		for(int i=0;i<message.length;i++) {
			System.out.println("=== C->JAVA message["+i+"]:  "+message[i]);
		}	
		System.out.println("========= TP C->JAVA MESSAGE END ======: ");
		sendStringMessage(m_sInstance.mHandler, optype, message,0,0);
	}
	
	/**
	 * One-shot per process: needPaintLogo is static and cleared after the first launch, so later
	 * calls do nothing.
	 */
	public static void startLogoActivity() {
		if(needPaintLogo) {
			Intent mIntent = new Intent();
			mIntent.setClass(m_sInstance, TPLogoActivity.class);
			m_sInstance.startActivityForResult(mIntent, LOGO_REQUEST_CODE);
			
			needPaintLogo = false;
		}
		
	}
	/**
	 * Only the DK platform is initialised, which matches the DK_THIRDPLATFORM value passed in
	 * onCreate.
	 */
	private void InitThirdParty(){
		DKPlatform.Init();
	}
	/**
	 * Called from onDestroy before the task is moved back and the process exits.
	 */
	private void DestroyThirdParty(){
		AliPayPlatform.Destroy(this);
	}
	/**
	 * Static, so it keeps its value across activity recreation within the same process.
	 */
	public static boolean needPaintLogo = true;
    /**
     * Built once by InitQuitDialog in onCreate and shown by the Back key in onKeyDown; it must
     * exist before any Back press.
     */
    public AlertDialog mQuitDialog  ;
    
    /**
     * A country code equal to row LANG_CH's first code, ignoring case, selects LANG_CH outright.
     * Otherwise the language code is matched against each row's codes in row order. For example,
     * "deu" matches row 1 and returns LANG_DE, "fre" matches row 2 and returns LANG_FR, and "kor"
     * returns LANG_EN.
     */
    public int getLanguage(String mLang,String mCountry)
    {
    	/* 默认都返回英文 */
    	int currentLang = LANG_EN;
    	System.out.println("getLanguage(String mLang, String mCountry)");
    	if(mCountry.compareToIgnoreCase(ISO3Languages[LANG_CH][0]) != 0)/* 非中国 */
		{
    		for(int i=0;i<LANG_TOTAL;i++)
    		{
    			for(int j=0;j<LANG_MAX_NAME;j++)
    			{
					/* 相等 */
    				if(mLang.compareToIgnoreCase(ISO3Languages[i][j]) == 0)
    				{
						// Rows LANG_KR, LANG_BR and LANG_PT are matched but mapped to LANG_EN. The
						// first match ends the search either way.
						if(i==LANG_KR||i==LANG_BR||i==LANG_PT)
						{
							/* 这些语言都返回英文 */
							return currentLang;
						}
						else
						{
							/* 找到其他对应的语言,跳出 */
							currentLang = i;
							return currentLang;
						}
						
		    		}
	    		}
    		}
		}	
    	else
    	{
    		currentLang = LANG_CH;
    	}
    	return currentLang;
    }
	/**
	 * Ordering matters here. Window flags and features come before setContentView, the GL view is
	 * sized before native info is sent, and m_sInstance, the quit dialog and third-party init
	 * follow. After that, the phone, SD card and APK details go to native code.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println(">>>>>>>>>>>>>>>td2ol onCreate");
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Window features must be requested before setContentView, which happens further down.
		// Android rejects the request once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		
		try{			  
			/* 从assets读取SP_CODE */
			InputStream inputStream = getResources().getAssets().open("oo");
			// readInt reads four bytes big-endian. If the asset is missing or too short, the
			// exception is swallowed and INetConfig.SP_CODE keeps its previous value.
			DataInputStream dat = new DataInputStream(inputStream);
			INetConfig.SP_CODE = dat.readInt();
			dat.close();
			inputStream.close();
		}catch(Exception e){
		}
		
		// Native code learns the platform before it receives device info.
		TD2OL.SetThirdPlatform(DK_THIRDPLATFORM);
		
		{
			// setContentView also triggers onContentChanged, which reads and fixes the display
			// size; the lines below then read it again.
			mGLView = new GameGLSurfaceView(this);
			setContentView(mGLView);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		    Display currentDisplay = getWindowManager().getDefaultDisplay();
		    deviceScrWidth   = currentDisplay.getWidth();
		    deviceScrHeight  = currentDisplay.getHeight();
		    fixScreenSize();
		    // The surface buffer gets a fixed game resolution, and the system scales it to the
		    // view. For example, a 1280×720 display gives a width of 1137 and a height of 640.
		    mGLView.getHolder().setFixedSize(GetGameScreenWidth(deviceScrWidth, deviceScrHeight),
		    		GetGameScreenHeight(deviceScrWidth, deviceScrHeight));
		}
		
		/* 判断用户语言 */
        System.out.println("Locale.getDefault();");
        Locale currentLocale = Locale.getDefault();
        String mLang = currentLocale.getISO3Language();
        // Both codes come from the default locale. getLanguage decides on the country first and
        // uses the language code only when the country check does not select LANG_CH.
        String mCountry = currentLocale.getISO3Country();
        mCurrentLang = getLanguage(mLang,mCountry);
        Locale.getDefault().getCountry();
		
		deviceType   = android.os.Build.MANUFACTURER +"_"+android.os.Build.MODEL;
		String relver = android.os.Build.VERSION.RELEASE;
		try {
			 // Any exception, such as a refused permission, is swallowed and leaves whichever
			 // fields were already set. Null is handled below.
			 TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			 s_phoneNumber = (tm.getLine1Number());
			 s_imei = (tm.getDeviceId());
			 // String concatenation turns a null id into the text "null", so once this line runs
			 // s_imei is non-null. The null check below covers the case where an earlier call
			 // threw.
			 s_imei += " | "+ (tm.getSubscriberId());
     	} catch (Exception e) {
		}
        if(s_imei == null)
      	{
      		s_imei = "null";
      	}
				
		// The device string sent to native code combines ids, maker and model, SDK level, release,
		// ISO3 country and language, and both ABIs, separated by "|".
		s_imei += "|Dev:" + deviceType + "|Ver:" + Build.VERSION.SDK_INT + "|RELVer:" + relver + "|Country:"+ mCountry+  "|Lang:"+mLang +  "|ABI:"+Build.CPU_ABI +"," + Build.CPU_ABI2;
		if(s_phoneNumber == null)
		{
			s_phoneNumber = "PHONE NO.:NULL";
		}
       
        nativeGetInfo(s_imei, relver, INetConfig.SP_CODE,INetConfig.GAME_VERSION);
        System.out.println("deviceType = " + deviceType);
        // m_sInstance becomes valid only here, after the native init calls above; the static
        // helpers need it.
        m_sInstance   = this;
        m_sGameIntent = getIntent();
        // 未捕获的异常：显示错误报告界面，并结束出错的进程
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // Applies to any thread without its own handler. It prints the trace, opens
            // CrashHandler in a new task, and kills the process so the failed state does not
            // continue.
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                Intent crash = new Intent(m_sInstance, CrashHandler.class);
                crash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                m_sInstance.startActivity(crash);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        //游戏退出对话框
        InitQuitDialog(this);
        //第三方平台初始化
        InitThirdParty();

        TD2OL.nativeSetPhoneInfo(TD2OL.s_phoneNumber);
        // Both flags are passed as true; the boolean result is not used.
        TD2OL.nativeSetUseSDCardRes(true, true);
        
        PackageManager manager = getPackageManager();
    	s_strPackageName = getPackageName();
    	System.out.println("packageName:" + s_strPackageName);
    	
    	s_strApkPath = null;
    	try
    	{
    		// The flags argument 0 requests no extra info, only the basic ApplicationInfo, whose
    		// sourceDir is the APK path.
    		ApplicationInfo appInfo = manager.getApplicationInfo(s_strPackageName, 0);
    		s_strApkPath = appInfo.sourceDir;
    		System.out.println("apkfile_fullpath:" + s_strApkPath);
    	}
    	catch (Exception e)
    	{
    		
    	}
        
        TD2OL.nativeSetApkInfo(s_strApkPath, s_strPackageName);
        
      	Log.e("td2ol onCreate" , "TD2OL.deviceScrWidth = "+deviceScrWidth+"TD2OL.deviceScrHeight = "+deviceScrHeight);

	}
	
	

    /**
     * Converts pixels to dip with rounding. For example, 51 px at ratio 1.5 gives (int)(34 + 0.5)
     * = 34.
     */
    public static int px2dip(float ratio, int px)
    {
		return (int) (px / ratio + 0.5f);
	}
	/**
	 * Converts dip to pixels with rounding. For example, 34 dip at ratio 1.5 gives (int)(51 + 0.5)
	 * = 51.
	 */
	public static int dip2px(float ratio,int dip){
		return (int) (dip* ratio + 0.5f);
	}
	public void InitQuitDialog(Activity tActivity)
    {		
		 AlertDialog.Builder builder = new AlertDialog.Builder(tActivity);
         builder.setTitle(getString(R.string.tdol_exit));
         builder.setMessage(getString(R.string.tdol_confirm_exit));
         // Confirming posts SYSTEM_ANDROID_OPEN_URL, which the handler turns into
         // SYSTEM_QUITE_GAME. The handler then finishes the activity and kills the process.
         builder.setPositiveButton(getString(R.string.tdol_sure),
                 new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                    	 String[] sendBuff = new String[1];
                    	 sendBuff[0] = "openURL";
                    	 sendStringMessage(TD2OL.m_sInstance.mHandler,TD2OL.SYSTEM_ANDROID_OPEN_URL,sendBuff,0,0 );			
                    }
                 });
         builder.setNegativeButton(getString(R.string.tdol_cancle),
                 new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                    	 // Dismissing keeps the dialog object, so a later Back press can show
                    	 // it again; a hidden one would come back invisible.
                    	 mQuitDialog.dismiss();
                     }
                 });
         // The dialog is created once and reused; it is not rebuilt on later Back presses.
         mQuitDialog = builder.create();  
        
    }
	/**
	 * Blocks the main thread, polling every 10 ms, until native code reports that it can be
	 * interrupted, and only then lets the pause go ahead.
	 */
	@Override
	protected void onPause() 
	{
	
		while (nativeCanInterrupt() == 0)
		{
			try
			{
				Thread.sleep(10);
			}
			catch ( Exception e )
			{
			}
		}

		super.onPause();
	
		// After Exit has marked the app terminated, the GL view has already been destroyed, so it
		// is not paused again.
		if (! isAppTerminated)
		{
			mGLView.onPause();
			GLMediaPlayer.stopAllSounds();
		}
	}

	/**
	 * Resumes GL rendering, waits one second on the main thread, then registers the accelerometer
	 * at game rate. All of this is skipped once Exit has run.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();	
		
	    Log.e("TD2OL onResume" , "TD2OL.deviceScrWidth = "+deviceScrWidth+"TD2OL.deviceScrHeight = "+deviceScrHeight);
	
	    if (! isAppTerminated)
		{
			mGLView.onResume();

	    	try
	    	{
	    		// The main thread is blocked for the full second, so input stays unhandled during
	    		// that time.
	    		Thread.sleep(1000);
	    	}
	    	catch (Exception e)
	    	{
	    	}
	    	

	    	// 注册加速度传感器
	    	   mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	    	      // getDefaultSensor returns null on a device without an accelerometer.
	    	      m_Accelerometer = mSensorManager.getDefaultSensor(
	         Sensor.TYPE_ACCELEROMETER);
	    	      
	    	      mSensorManager.registerListener(this,
	         m_Accelerometer,
	         SensorManager.SENSOR_DELAY_GAME);
		}
	}

    /**
     * Unregistering and clearing mSensorManager here lets onResume register again cleanly on the
     * next start.
     */
    @Override  
    protected void onStop(){  

    	if(mSensorManager!=null){
    	mSensorManager.unregisterListener(this);  
    	      mSensorManager=null;  
    	     }  

    	super.onStop();  

    	}
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	/**
	 * Starts the login-server lookup only while no address is cached. The lookup runs on its own
	 * thread because name resolution blocks.
	 */
	@Override
	protected void onStart()
	{
		System.out.println("super.onStart();");
		super.onStart();
		if (str_loginserverIP == null)
		{
			(new Thread(new Runnable() {
				public void run() {

					try
					{
						InetAddress address = InetAddress.getByName("login.game.example");
						// A failed lookup leaves the field null, so the next onStart tries again.
						str_loginserverIP = address.getHostAddress();
					}
					catch ( Exception e )
					{
					}
				}
			})).start();
		}
			
	}
	
    /**
     * After the third-party teardown the task is moved to the back, and on SDK 8 or later the VM
     * exits.
     */
    @Override
	protected void onDestroy() 
	{		
		super.onDestroy();
		DestroyThirdParty();
		sendAppToBackground();
		
		// On SDK 8 or later System.exit does not return, so the process ends here.
		if (android.os.Build.VERSION.SDK_INT >= 8)
			{
				System.exit(0);
			}
 
	}
	
    /**
     * Logs the signal, then passes its number back to native code for the previously installed
     * handler.
     */
    public static void onNativeCrashed(int sig, String type)
	{
		System.out.println("onNativeCrashed (" + sig + ") : " + type);
		nativeOldSigactionHandle(sig);
	}
    
	/**
	 * Every key's hardware scan code, not its keyCode, reaches native code. Camera and volume
	 * return false so the system can handle them. Back opens the quit dialog without calling
	 * super, so the activity's default Back handling does not run here. Other keys are consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		nativeSetOnKeyDown(event.getScanCode());
		if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {       
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			mQuitDialog.show();	
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Mirrors onKeyDown for release: the scan code is sent first, camera and volume are left to
	 * the system, and all other keys are consumed.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		nativeSetOnKeyUp(event.getScanCode());
		if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {       
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Only the first pointer's coordinates are used, and native code always receives pointer id 0.
	 * Action values are compared whole, so pointer-down and pointer-up events for extra fingers
	 * match none of the branches and are ignored.
	 */
	@Override
	public  boolean onTouchEvent(MotionEvent e)
	{
		int action = e.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        e.getPointerCount();
        int actionPointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        actionPointerIndex = 0;
        // Coordinates are view pixels; they are not scaled to the fixed surface size set in
        // onCreate.
        int pX = (int) e.getX();
       	int pY = (int) e.getY();
        
       	// 移动距离在阈值内时沿用按下时的坐标
       	if (e.getAction() == MotionEvent.ACTION_MOVE)
    	{
    		// Example: pressed at (100, 200) and moved to (103, 206), the move is reported as
    		// (100, 206), because only the x change is within 5 px.
    		if (Math.abs(pre_x_press - pX) <= pre_move_x_delta)
    			pX = pre_x_press;
    		
    		if (Math.abs(pre_y_press - pY) <= pre_move_y_delta)
    			pY = pre_y_press;
    		nativeTouchMoved(pX, pY, actionPointerIndex);
    		System.out.println("ACTION_MOVE (" + pX + "," + pY + ")");
    	}
       	else if (e.getAction() == MotionEvent.ACTION_DOWN)
    	{
    		// The press position becomes the reference point for snapping later MOVE and UP
    		// coordinates.
    		pre_x_press = pX;
    		pre_y_press = pY;
    		nativeTouchPressed(pX, pY, actionPointerIndex);
    		System.out.println("ACTION_DOWN (" + pX + "," + pY + ")");
    	}
    	else if (e.getAction() == MotionEvent.ACTION_UP)
    	{
    		// The release position is snapped the same way as a move, so a tap with slight jitter
    		// ends exactly where it started.
    		if (Math.abs(pre_x_press - pX) <= pre_move_x_delta)
    			pX = pre_x_press;

    		if (Math.abs(pre_y_press - pY) <= pre_move_y_delta)
    			pY = pre_y_press;
    		nativeTouchReleased(pX, pY, actionPointerIndex);
    		System.out.println("ACTION_UP (" + pX + "," + pY + ")");
    		
    		// -1 marks that no press is active until the next ACTION_DOWN.
    		pre_x_press = -1;
    		pre_y_press = -1;
    	}
    	
    	// All touch events are consumed, even the ones ignored above.
    	return true;
	}
	public void loadMovie(String filename) 
	{
		
	    System.out.println("loadMovie : " + filename);
	    
	    Intent i = new Intent(Intent.ACTION_VIEW);
        // The path is built under a fixed sdcard folder without a scheme and typed as MP4 for an
        // external viewer.
        i.setDataAndType(Uri.parse("/sdcard/dkm/td2ol/" + filename), "video/mp4");

        // Excluding the viewer from recents and letting it treat the previous activity as top
        // keeps playback tied to this task.
        i.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    
	    System.out.println("\t\t1startActivity(i)");
		startActivity(i);
	    System.out.println("\t\t2startActivity(i)");
 
	}
 	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	//切换到后台运行
    public static void sendAppToBackground()
    {
		// true allows moving the task back even when this is not its root activity.
		m_sInstance.moveTaskToBack(true);
    }
    
    /**
     * Returns MODEL_PRODUCT encoded in the platform's default charset.
     */
    public static byte[] getHostName()
    {
    	return (android.os.Build.MODEL + "_" +android.os.Build.PRODUCT).getBytes();
    }
    
    /**
     * Frees resources, then sets isAppTerminated so the lifecycle methods stop touching the
     * destroyed GL view. On SDK 8 or later the process exits; older releases restart the package
     * and clear the static references instead.
     */
    public static void Exit()
    {
    	GLResLoader.destroy();
    	GLMediaPlayer.destroy();
    	mGLView.destroy();
    	isAppTerminated = true;
    	
    	// System.exit does not return, so on SDK 8 or later nothing below this block runs.
    	if (android.os.Build.VERSION.SDK_INT >= 8)
    	{
    		m_sInstance.finish();
    		sendAppToBackground();
    		System.exit(0);    		
    	}
		else
		{  
			m_sInstance.finish();
			((ActivityManager)m_sInstance.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(s_strPackageName);
		}
    	// Only reached on SDK below 8, where the process may live on, so the static references are
    	// dropped.
    	if (android.os.Build.VERSION.SDK_INT < 8)
		{
			mGLView = null;
			m_sInstance = null;
		}
    }
    
    public LinearLayout m_FormLayout;
    /**
     * Opens an app-store search intent through m_sInstance.
     */
    public static void launchGetGames()
    {
    	System.out.println("launchGetGames()");
    	Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=example_publisher"));  
    	m_sInstance.startActivity(toMarket);   
    	
    }
    
    //判断是否开启WIFI
    public static int IsWifiEnabled()
    {
    	// Returns 1 when Wi-Fi is switched on and 0 otherwise, as an int so native code can read
    	// it directly. This says nothing about whether a connection is active.
    	int bWifiEnable = 0;
        WifiManager wifiManager = (WifiManager)m_sInstance.getSystemService(Context.WIFI_SERVICE);   
        if (wifiManager.isWifiEnabled())
        {
        	System.out.println("WIFI ENABLE -------------");
        	bWifiEnable = 1;
        }
        return bWifiEnable;
    }
    
    public static void OpenGLive(int nIndex)
    {
    	
    }
    
    public static void NotifyTrophy(int nTrophyID)
    {
    	
    }
    
    /**
     * Null or empty input is ignored. Failures such as no app to handle the URI are printed and
     * not rethrown, so native callers never see them.
     */
    public static void OpenBrowser(String string)
    {
    	if(string != null && string.length() > 0)
    	{
	        try
	        {
	    		Intent it=new Intent(Intent.ACTION_VIEW,Uri.parse(string));
		    	GameRenderer.mContext.startActivity(it);
	        }
	        catch ( Exception e )
	        {
	        	e.printStackTrace();
	        }
    	}
    }
    /**
     * Returns the resolved address as bytes, or the bytes of "NULL" before the onStart lookup has
     * succeeded or when it failed.
     */
    static byte[] GetLoginServerIP()
    {
    	byte[] temp;
    	if (str_loginserverIP != null)
    		temp = str_loginserverIP.getBytes();
    	else
    		temp = "NULL".getBytes();
    	return temp;
    	
    }
	/**
	 * Port value supplied by INetConfig; it is not resolved at runtime.
	 */
	static int GetLoginServerPort()
	{
		return INetConfig.loginserverURLPort;
	}
	/**
	 * Scales the width so the height becomes 640, with a floor of 960. For example, 1280×720 gives
	 * 819200 / 720 = 1137, while 800×600 gives 853, which is raised to 960. A height of 0 would
	 * throw ArithmeticException.
	 */
	public static int GetGameScreenWidth(int scr_width, int scr_height)
	{
		int d_width = scr_width * BASE_SCR_HEIGHT / scr_height;
		if (d_width >= MIN_SCR_WIDTH)
			return d_width;
		else
			return MIN_SCR_WIDTH;
	}
	/**
	 * Always 640, whatever size is passed in.
	 */
	public static int GetGameScreenHeight(int scr_width, int scr_height)
	{
		return BASE_SCR_HEIGHT;
	}
	
	/**
	 * These helpers can be called from any thread. Each builds a Message and posts it to mHandler,
	 * so the view change happens later on the main thread.
	 */
	public static void HiddeAndroidInput(){
		 Message message = new Message();  
	     message.what = HIDDE_ALL_INPUT_TEXT;  
	     m_sInstance.mHandler.sendMessage(message);
	}
	public static void ShowAndroidInput(){
		 Message message = new Message();  
	     message.what = SHOW_ALL_INPUT_TEXT;  
	     m_sInstance.mHandler.sendMessage(message);
	}
	/**
	 * Hides one overlay by key; an unknown key does nothing.
	 */
	public static void hiddeAndroidInput(int key){
		 Message message = new Message();  
	     message.what = HIDDE_INPUT_TEXT;  
	     message.arg1 = key;
	     m_sInstance.mHandler.sendMessage(message);
	}
	public static void showAndroidInput(int key){
		 Message message = new Message();  
	     message.what = SHOW_INPUT_TEXT;  
	     message.arg1 = key;
	     m_sInstance.mHandler.sendMessage(message);
	}
	/**
	 * Removes the overlay and frees its key for reuse.
	 */
	public static void RemoveAndroidInput(int key) {
		Message message = new Message();  
	    message.what = REMOVE_INPUT_TEXT;  
	    message.arg1 = key;
	    m_sInstance.mHandler.sendMessage(message);
	}
	/**
	 * Drops the last character and reports the result to native code.
	 */
	public static void DelLastText(int key) {
		Message message = new Message();  
	    message.what = DELLAST_INPUT_TEXT;  
	    message.arg1 = key;
	    m_sInstance.mHandler.sendMessage(message);
	}
	/**
	 * Behaves like the one-argument form; the attached bundle has no entries and str is not sent.
	 */
	public static void DelLastText(int key,String str) {
		Message message = new Message();  
		Bundle bundle = new Bundle();  
	    message.what = DELLAST_INPUT_TEXT;  
	    message.arg1 = key;
	    message.setData(bundle);
	    m_sInstance.mHandler.sendMessage(message);
	}
	/**
	 * Appends "@" to the keyed field; the TextWatcher then reports the new text.
	 */
	public static void AddBiaoQing(int key) {
		Message message = new Message();
		message.what = ADD_BIAOQING;  
	    message.arg1 = key;
	    m_sInstance.mHandler.sendMessage(message);
	}
	/**
	 * Same as the one-argument form; str is not placed in the bundle.
	 */
	public static void AddBiaoQing(int key,String str) {
		Message message = new Message();  
		Bundle bundle = new Bundle();  
	    message.what = ADD_BIAOQING;  
	    message.arg1 = key;
	    message.setData(bundle);
	    m_sInstance.mHandler.sendMessage(message);
	}
	/**
	 * Replaces the keyed field's text with str, which the TextWatcher echoes back to native code.
	 */
	public static void RefreshAndroidInput(String str,int key){
		 Message message = new Message();  
		 Bundle bundle = new Bundle();  
		 bundle.putString("textbuff", str);
	     message.what = REFRESH_INPUT_TEXT;  
	     message.arg1 = key;
	     message.setData(bundle);
	     m_sInstance.mHandler.sendMessage(message);
	}
	/**
	 * Packs every field setting into the bundle that CREATE_INPUT_TEXT unpacks. textsize is the
	 * length limit, x and y are margins, and h is raised to at least 34 dip by the handler.
	 */
	public static void InitAndroidInput(String str, int inputType,int textsize,int x,int y,int w,int h,int key)
	{  
		 Bundle bundle = new Bundle();  
	     bundle.putString("textbuff", str);
	     bundle.putInt("inputType", inputType);
	     bundle.putInt("textsize", textsize);
	     bundle.putInt("x", x);
	     bundle.putInt("y", y);
	     bundle.putInt("w", w);
	     bundle.putInt("h", h);
	     bundle.putInt("key", key);

	     System.out.println("========= Start ==========: ");
	     System.out.println("===message: "+textsize+" arg_size: "+x +" "+x+"  "+y);
	     System.out.println("========= End   ==========: ");
	     
	     Message message = new Message();  
	     message.what = CREATE_INPUT_TEXT;  
	     message.setData(bundle);  
	     m_sInstance.mHandler.sendMessage(message);
	} 
	/**
	 * Only type, key and buffSize are used by the handler; str travels in the bundle unread.
	 */
	public static void InitAndroidCInputForm(String str, int type,int key,int buffSize)
	{  
		 Bundle bundle = new Bundle();  
	     bundle.putString("textbuff", str);
	     bundle.putInt("type", type);
	     bundle.putInt("key", key);
	     bundle.putInt("buffSize", buffSize);

	     System.out.println("========= Start ==========: ");
	     System.out.println("===message: "+str+" type: "+type);
	     System.out.println("========= End   ==========: ");
	     
	     Message message = new Message();  
	     message.what = CREATE_CINPUTFORM;  
	     message.setData(bundle);  
	     m_sInstance.mHandler.sendMessage(message);
	} 
	/**
	 * dofor must be DO_FOR_DEPOT_GOLD (1) or DO_FOR_CHAT (2); any other value reaches the
	 * INPUT_DO_FOR case and does nothing.
	 */
	public static void SetInputDoFor(int key,int dofor)
	{  
	     Message message = new Message();  
	     message.what = INPUT_DO_FOR;  
	     message.arg1 = key;  
	     message.arg2 = dofor;  
	     m_sInstance.mHandler.sendMessage(message);
	} 
	
	// 保证宽度不小于高度（横屏）
	public void fixScreenSize(){
		// Swaps the values so the pair is always landscape. For example, 720×1280 becomes
		// 1280×720, and a square display is left as is.
		if(deviceScrWidth <  deviceScrHeight )
	    {
	    	    int temp = deviceScrWidth;
	    	    deviceScrWidth = deviceScrHeight;
	    		deviceScrHeight = temp;
	    }
	}
	/**
	 * Runs after each setContentView, including the one in onCreate, and refreshes the static
	 * screen size.
	 */
	@Override
	public void onContentChanged(){
		super.onContentChanged();
		Display currentDisplay = getWindowManager().getDefaultDisplay();
	    deviceScrWidth   = currentDisplay.getWidth();
	    deviceScrHeight  = currentDisplay.getHeight();
	    System.out.println("onContentChanged deviceScrWidth = "+TD2OL.deviceScrWidth + ",deviceScrHeight =  "+TD2OL.deviceScrHeight);

	    fixScreenSize();
	    System.out.println("onContentChanged deviceScrWidth (fixed)= "+TD2OL.deviceScrWidth + ",deviceScrHeight =  "+TD2OL.deviceScrHeight);
	}
	
	/**
	 * Only the static size fields are updated, and only for changes this activity handles itself.
	 * The surface size set in onCreate is not recomputed.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration){
		super.onConfigurationChanged(configuration);
		Display currentDisplay = getWindowManager().getDefaultDisplay();
	    deviceScrWidth   = currentDisplay.getWidth();
	    deviceScrHeight  = currentDisplay.getHeight();
	    System.out.println("onConfigurationChanged deviceScrWidth = "+TD2OL.deviceScrWidth + ",deviceScrHeight =  "+TD2OL.deviceScrHeight);

	    fixScreenSize();
	    System.out.println("onConfigurationChanged deviceScrWidth (fixed)= "+TD2OL.deviceScrWidth + ",deviceScrHeight =  "+TD2OL.deviceScrHeight);
	}
}
