/*
 * Central singleton that holds an app Context, a MessageDispatchCore and an AppConfig, and wraps
 * the HTTP calls for reporting the phone, updating user info, removing a TV relation and looking
 * up TV or phone lists. Settings come from GlobalData's app info. When its debugEnabled value is
 * "yes" (the code's loop mode), list lookups run synchronously with retries and their results are
 * cached in GlobalData. queryDevices then returns that cached token instead of asking the server.
 * createRelation2 and DeviceListRefreshingCallback are what fill that cache here. Methods that
 * gather device info pass the public context field, which the constructor does not set.
 */
package com.elvatro.framework;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.elvatro.framework.common.DeviceUtils;
import com.elvatro.framework.common.GlobalData;
import com.elvatro.framework.config.AppConfig;
import com.elvatro.framework.dispatch.MessageDispatchCore;
import com.elvatro.framework.http.ApiUrls;
import com.elvatro.framework.http.HttpCallback;
import com.elvatro.framework.http.HttpGetPhoneList;
import com.elvatro.framework.http.HttpGetTvList;
import com.elvatro.framework.http.HttpPoster;
import com.elvatro.framework.http.HttpRemoveRelation;
import com.elvatro.framework.http.HttpReportDeviceInfo;
import com.elvatro.framework.http.HttpUpdateUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class MsManager {
    /**
     * Created lazily by getInstance and shared afterwards; there is no locking around creation.
     */
    private static MsManager           instance        = null;
    private boolean                    initialized     = false;
    public  Context                    context         = null;
    public  MessageDispatchCore        service         = new MessageDispatchCore();
    public  AppConfig                  config          = new AppConfig();
    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private MsManager() {
        Log.d("MsManager", "new MsManager()");
    }

    /**
     * Returns the same instance on every call after the first one creates it.
     */
    public static MsManager getInstance() {
        if (instance == null) {
            instance = new MsManager();
        }
        return instance;
    }
    
    /**
     * 调用 GetTvList, loop 模式下读取缓存
     * @return  电视列表
     */
    public static String queryDevices(String tvModel,String productModel){
    	Log.d("MsManager", "getTVList()  start.");
    	String resultTV =null;
    	// Outside loop mode this asks the server; in loop mode it returns the token cached by
    	// createRelation2 or by a successful removeRelation refresh.
    	if(!"yes".equalsIgnoreCase(GlobalData.getInstance().getAppInfo().debugEnabled)){
    		// Up to three attempts. Any exception is swallowed and the next attempt runs. An empty
    		// string counts as a result and ends the loop, and if all three attempts fail, null is
    		// returned.
    		for(int i=0;i<3;i++){
    			try {
    				HttpGetTvList  httpgettvlist =  new HttpGetTvList();
					resultTV =  httpgettvlist.getTvList(tvModel, productModel,  GlobalData.getInstance().getAppInfo().versionCode, GlobalData.getInstance().getAppInfo().productModel);
					if(resultTV!=null){
						break;
					}
				} catch (Exception e) {
				}
    		}
    		Log.d("MsManager", "getTVList() 6.3 or 6.4  end result :"+resultTV);
    	}else{
    		//loop getTVlist
    		resultTV = GlobalData.getInstance().getToken();
    		Log.d("MsManager", "getTVList() loop  cache  end result :"+resultTV);
    	}
        Log.d("MsManager", "getTVList()  end result");
        return resultTV;
    }

    public final String createRelation2(String content) {
    	Log.d("MsManager", "createRelation() start.");
    	String result = null;
    	String resultTV = null;
    	// The location, possibly null, is folded into the device info string together with the
    	// scanned content.
    	Location loc = DeviceUtils.getLocation(context);
    	String deviceInfo = DeviceUtils.getDeviceInfo(context, content, loc);
    	HttpReportDeviceInfo httpPhone  =  new HttpReportDeviceInfo();
    	// The report is sent synchronously, so this method blocks the calling thread and must not
    	// run on the UI thread.
    	result  = httpPhone.reportDeviceInfo(deviceInfo, "true","SCANCODE","Ukonwn", GlobalData.getInstance().getAppInfo().productModel,GlobalData.getInstance().getAppInfo().versionCode);
    	Log.d("MsManager", "createRelation() report end roport result ="+result+",loc:"+loc);
    	// In loop mode the method returns the TV list instead of the report reply; otherwise it
    	// returns the report reply unchanged.
    	if( "yes".equalsIgnoreCase(GlobalData.getInstance().getAppInfo().debugEnabled)){
    		//阻塞式找电视退出 loop
    		try {
    			Log.d("MsManager", "createRelation() report end sleep 2s");
    			// Waits two seconds after the report before asking for the TV list. If the sleep
    			// is interrupted, the stack trace is printed and the lookup still runs.
    			Thread.sleep(2*1000);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		Log.d("MsManager", "createRelation()  getTvList start "); 
    		HttpGetTvList httppostTv = new HttpGetTvList();
    		resultTV = httppostTv.getTvList(GlobalData.getInstance().getAppInfo().userId, "",GlobalData.getInstance().getAppInfo().versionCode, GlobalData.getInstance().getAppInfo().productModel);
    		// One call before the loop plus at most three inside it, so four calls in total. Only
    		// a non-empty result seen at the top of the loop is saved as the token. Trace: the
    		// first call fails, then calls 2, 3 and 4 run with count going 3→2→1→0, and the fourth
    		// result is returned without being checked or saved.
    		int count = 3;
    		while(count > 0){
    			if (resultTV!= null&&resultTV.length()>0) {
    				GlobalData.getInstance().setToken(resultTV);
    				Log.d("MsManager", "createRelationAsync()  getTvList :"+count+","+resultTV);
    				break;
    			}
    			resultTV = httppostTv.getTvList(GlobalData.getInstance().getAppInfo().userId, "",GlobalData.getInstance().getAppInfo().versionCode, GlobalData.getInstance().getAppInfo().productModel);
    			count --;
    		}
    		Log.d("MsManager", "createRelation() getTvList isloop end resultTV ="+resultTV);
    		return resultTV;
    	}else{
    		return result;
    	}
    }
    
    /*
     * 上报手机信息 disconnected
     */
    public final void reportDeviceInfoAsync(HttpCallback callback) {
        Log.d("MsManager", "reportDeivceInfoAsync() start.");
        Location loc = DeviceUtils.getLocation(context);
        // Null content here stands in for the scanned code that createRelation2 passes.
        String deviceInfo = DeviceUtils.getDeviceInfo(context, null, loc);
        HttpReportDeviceInfo http =  new HttpReportDeviceInfo();
        // Unlike createRelation2, this report is asynchronous and its reply goes straight to the
        // caller's callback.
        http.reportDeviceInfoAsync(callback, deviceInfo,"false","NOSCANCODE","Disconnect|Connect", GlobalData.getInstance().getAppInfo().productModel,GlobalData.getInstance().getAppInfo().versionCode);
        Log.d("MsManager", "reportDeivceInfoAsync() end.");
    }

    /**
     *  更新用户信息
     */
    public final void updateUserInfo(String nickname, String encodeName, HashMap<String, String> hashMap, HttpCallback callback) {
    	Log.d("MsManager", "updateUserInfoAsync() start.");
    	// Runs first because it hands config to GlobalData as the app info, and the reads below
    	// then go through that app info.
    	_initMap(hashMap);
        HttpUpdateUserInfo http = new HttpUpdateUserInfo();
        // Both location and content are null, so the info describes only the device.
        String deviceInfo = DeviceUtils.getDeviceInfo(context, null,null);
        String versionCode = GlobalData.getInstance().getAppInfo().versionCode;
        String productModel = GlobalData.getInstance().getAppInfo().productModel;
        Log.d(http.tag, "startAsync() start.");
        http.callback = callback;
        List list = new ArrayList();
        // The parameter names differ from the argument names: "type" carries nickname and "uid"
        // carries encodeName.
        list.add(new BasicNameValuePair("type", nickname));
        list.add(new BasicNameValuePair("uid", encodeName));
        list.add(new BasicNameValuePair("info", deviceInfo));
        // "area" is sent only when versionCode is non-null and non-empty.
        if (versionCode != null && !"".equals(versionCode)) {
            list.add(new BasicNameValuePair("area", versionCode));
        }
        // "version" is left out when productModel is null or equals "default" in any letter case.
        if (productModel != null && !"default".equalsIgnoreCase(productModel)) {
            list.add(new BasicNameValuePair("version", productModel));
        }
        HttpPoster.asyncPost2(http.callback, ApiUrls.updatePhoneInfoUrl(), list, http.key);
        Log.d(http.tag, "startAsync() end.");
        Log.d("MsManager", "updateUserInfoAsync() end.");
    }
    
    
    /**
     * 解除与电视的绑定; the reply (with "code") goes to the callback, on the pool thread.
     */
    public final void removeRelation(String tvAnonymousUid, String uid, String userId, HttpCallback callback) {
        // The wrapper refreshes the cached device list (in loop mode) before the caller's callback
        // sees the reply.
        new HttpRemoveRelation().removeRelationAsync(new DeviceListRefreshingCallback(this, callback), tvAnonymousUid, uid, userId);
    }

    /**
     * Copies only the keys that are present, so absent keys keep their current config values. The
     * map must be non-null, and any present key must map to a non-null value because toString is
     * called on it.
     */
    private void _initMap(HashMap<String, String> hashMap) {
    	Log.d("MsManager", "_initMap() start.");
		
        if (hashMap.containsKey("jId")) {
        	config.jId = hashMap.get("jId").toString();
        }

        if (hashMap.containsKey("nickName")) {
            config.nickName = hashMap.get("nickName").toString();
        }

        if (hashMap.containsKey("serviceAddr")) {
            config.serviceAddr = hashMap.get("serviceAddr").toString();
        }

        if (hashMap.containsKey("jIdAddr")) {
            config.jIdAddr = hashMap.get("jIdAddr").toString();
        }

        if (hashMap.containsKey("faceImage")) {
            config.faceImage = hashMap.get("faceImage").toString();
        }

        if (hashMap.containsKey("tvName")) {
            config.tvName = hashMap.get("tvName").toString();
        }
        
        // Publishes the updated config even when no key matched.
        GlobalData.getInstance().setAppInfo(config);
        Log.d("MsManager", "_initMap() end.");
	}

    /**
     * Decorates the caller's HttpCallback: a successful removal with code 0 triggers a synchronous
     * list refresh before the reply is forwarded.
     */
    public static final class DeviceListRefreshingCallback implements HttpCallback {

        final MsManager msManager;
        private final HttpCallback  callback ;
        public DeviceListRefreshingCallback(MsManager msManager, HttpCallback callback) {
            this.msManager = msManager;
            this.callback   = callback;
        }

        @Override
        public final void onError(Exception exception) {
            // Errors are passed through without any refresh.
            callback.onError(exception);
        }

        @Override
        public final void onSuccess(String result) {
            if (result != null&&result.length()>0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when "code" is missing or not numeric, so a JSON reply
                    // without "code" also counts as success.
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        // the device list is only refreshed in loop mode
                        if ("yes".equalsIgnoreCase(GlobalData.getInstance().getAppInfo().debugEnabled)) {
                            Log.d("MsManager","_updateDeviceList() start.");
                            // A "DEVICE" type refreshes the phone list into the base URL slot; any
                            // other type refreshes the TV list into the token. A null deviceType
                            // throws here and ends up in the generic catch below.
                            if(GlobalData.getInstance().getAppInfo().deviceType.equals("DEVICE")){
                            	HttpGetPhoneList phone = new HttpGetPhoneList();
                            	String deviceId = GlobalData.getInstance().getAppInfo().userId;
                            	String tk="";
                            	String resultDevice=phone.getPhoneList(deviceId,tk,GlobalData.getInstance().getAppInfo().productModel);
                            	int  count=3;
                            	// Same retry shape as createRelation2: at most three extra calls,
                            	// and a result from the last one is not stored.
                            	while(count>0){
                            		if(resultDevice!=null&&resultDevice.length()>0){
                            			GlobalData.getInstance().setBaseUrl(resultDevice);
                            			break;
                            		}
                            		resultDevice=phone.getPhoneList(GlobalData.getInstance().getAppInfo().userId,tk,GlobalData.getInstance().getAppInfo().productModel);
                                	count--;
                            	}
                        	
                            }else{
    	                        	HttpGetTvList http = new HttpGetTvList();
    	                        	String deviceId = GlobalData.getInstance().getAppInfo().userId;
    	                        	String tk="";
    	                        	String resultDevice=http.getTvList(deviceId,tk,GlobalData.getInstance().getAppInfo().versionCode,GlobalData.getInstance().getAppInfo().productModel);
    	                        	int  count=3;
    	                        	while(count>0){
    	                        		if(resultDevice!=null&&resultDevice.length()>0){
    	                        			GlobalData.getInstance().setToken(resultDevice);
    	                        			break;
    	                        		}
    	                        		resultDevice=http.getTvList(GlobalData.getInstance().getAppInfo().userId,tk,GlobalData.getInstance().getAppInfo().versionCode,GlobalData.getInstance().getAppInfo().productModel);
    	                            	count--;
    	                        	}
                            }
                            Log.d("MsManager","_updateDeviceList() end.");
                        }
                    } else {
                        Log.d("MsManager","removeRelationAsync code != 0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
            	Log.d("MsManager","removeRelationAsync onData() resutl is null.");
            }
            // Always runs, even for empty, unparsable or non-zero replies, and on the same thread
            // that did the refresh.
            callback.onSuccess(result);
        }
    }

}
