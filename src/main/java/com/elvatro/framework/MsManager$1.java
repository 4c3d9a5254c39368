package com.elvatro.framework;

import android.util.Log;

import com.elvatro.framework.common.GlobalData;
import com.elvatro.framework.http.HttpCallback;
import com.elvatro.framework.http.HttpGetPhoneList;
import com.elvatro.framework.http.HttpGetTvList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a callback: errors pass straight through, and a success first refreshes the device list in
 * loop mode, then forwards the result.
 */
public final class MsManager$1 implements HttpCallback {

    final MsManager msManager;
    private final HttpCallback  callback ;
    public MsManager$1(MsManager msManager, HttpCallback callback) {
        this.msManager = msManager;
        this.callback   = callback;
    }

    @Override
    public final void onError(Exception exception) {
        callback.onError(exception);
    }

    @Override
    public final void onSuccess(String result) {
        if (result != null&&result.length()>0) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt yields 0 when "code" is missing or not a number, so such a reply counts
                // as success.
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    // the device list is only refreshed in loop mode
                    if ("yes".equalsIgnoreCase(GlobalData.getInstance().getAppInfo().debugEnabled)) {
                        Log.d("MsManager","_updateDeviceList() start.");
                        // deviceType "DEVICE" fetches the phone list into the base URL; any other
                        // type fetches the TV list into the token. A null deviceType throws and is
                        // caught below.
                        if(GlobalData.getInstance().getAppInfo().deviceType.equals("DEVICE")){
                        	HttpGetPhoneList phone = new HttpGetPhoneList();
                        	String deviceId = GlobalData.getInstance().getAppInfo().userId;
                        	String tk="";
                        	String resultDevice=phone.getPhoneList(deviceId,tk,GlobalData.getInstance().getAppInfo().productModel);
                        	// As in the TV branch: one request plus up to three retries, storing
                        	// only a non-empty result.
                        	int  count=3;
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
        // The original result is always forwarded, whatever the code, a parse failure or an empty
        // reply.
        callback.onSuccess(result);
    }
}
