package com.elvatro.framework.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elvatro.framework.common.DeviceUtils;
import com.elvatro.framework.common.GlobalData;
import com.elvatro.framework.http.HttpCallback;
import com.elvatro.framework.http.HttpConfirmTvNet;
import com.elvatro.framework.http.HttpGetDistrustTvs;
import com.elvatro.framework.http.HttpGetPhoneList;
import com.elvatro.framework.http.HttpGetTvList;
import com.elvatro.framework.http.HttpPoster;
import com.elvatro.framework.http.HttpReportDeviceInfo;
import com.elvatro.framework.http.LoopThread;
import com.elvatro.framework.buffer.DataStream;
import com.elvatro.framework.net.NetworkUtils;
import com.elvatro.framework.protocol.Packet;
import com.elvatro.framework.udp.ReceiveThread;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatchCore {
	private static final String TAG = "Ms"+MessageDispatchCore.class.getSimpleName();
	
	private HttpReportDeviceInfo deviceReporter;
	private LoopThread keepAlive = new LoopThread() {
		@Override
		protected final void doWork() {
			Message m = new Message();
			Bundle data = new Bundle();
			data.putInt( "type", 2 );
			m.setData(data);
			messageHandler.sendMessage(m);
		}
	};
	public MessageDispatchCore(){
		Log.d(TAG, "MessageDispatchCore() start");
		Log.d(TAG, "MessageDispatchCore() end");
	}
	private  LoopThread tvListTask = null;
	private  LoopThread tvListRefreshTask = null;
	private  LoopThread distrustTvsTask = null;
	private  LoopThread onlineStateTask = null;
	protected BroadcastReceiver networkReceiver = new BroadcastReceiver() {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
		Log.d(TAG,"BroadcastReceiver::onReceive() start");
		  if(intent != null){
			  String action = intent.getAction();  
			  if(action.equals( ConnectivityManager.CONNECTIVITY_ACTION )){
			      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			      if(connectivityManager != null){
				  NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				  if(activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED){
				      if(activeNetInfo.isAvailable()){ 
					  int networkType = DeviceUtils.getNetworkType( context );
					  String newSsid = "gprs";
					  if(networkType == 1){ // wired
					      newSsid = "eth0";
					  }else if(networkType == 2){ // wifi
					      newSsid = DeviceUtils.getWifiSsid(appContext);
					  }else if(networkType == 3){ // PPPoE
					      newSsid = "pppoe";
					  }
					  String lastSsid = GlobalData.getInstance().getSsid();
					  if(lastSsid.equals( newSsid )){
						  Log.d(TAG,"BroadcastReceiver::onReceive() wifi is not change ssid=" + newSsid);
					  }else{
						  Log.d(TAG,"BroadcastReceiver::onReceive() wifi is changed ssid=" + newSsid);
					      Message message1 = new Message();
					      Bundle data1 = new Bundle();
					      data1.putInt("type", 1);
					      data1.putBoolean( "isNetChange", true);
					      data1.putString( "deviceId", localDeviceId);
					      message1.obj = DeviceUtils.getLocation( appContext );
					      message1.setData( data1 );
					      messageHandler.sendMessage( message1 );
					      
					      Message m = new Message();
					      Bundle data = new Bundle();
					      data.putInt( "type", 5 );
					      m.setData(data);
					      messageHandler.sendMessage(m);
					  }
					  Log.e(TAG, "onReceive() isAvailable.");
				      }else{
					  Log.d(TAG, "onReceive() activeNetInfo not Available.");
				      }
				  }
			      }
			  }else if(action.equals( GlobalData.deviceInfoAction )){
				  String deviceId = intent.getStringExtra( "deviceId" );
				  Log.d(TAG,"_addToghterDevice() start deviceId =" + deviceId);
				  if(null == deviceId || deviceId.length() <= 0){
					  Log.e(TAG, "_addToghterDevice(): event is null!");
				  }else{
					synchronized(deviceLastSeen){	
					  long currentTime = System.currentTimeMillis();
					  Log.d(TAG,"_addToghterDevice() map size=" + deviceLastSeen.size());
					  if(deviceLastSeen.containsKey( deviceId )){
						  deviceLastSeen.put(deviceId, currentTime);  
					  }else{
						  Log.d(TAG, "_addToghterDevice() report deviceid=" + deviceId);
						  Message m = new Message();
						  Bundle data = new Bundle();
						  data.putInt( "type", 1 );
						  data.putString( "deviceId", deviceId );
						  data.putBoolean( "isNetChange", false );
						  m.setData(data);
						  messageHandler.sendMessage(m);
					  }
					} 
				  }
				  Log.d(TAG,"_addToghterDevice() end.");
			
			  }else if(action.equals( GlobalData.distrustTvsAction)){
				  final String phoneUid = intent.getStringExtra( "phoneUid" );
				  Log.d(TAG, "onReceive() action  mGetDistrustTvs mPhoneUid:"+phoneUid);
                      if(DeviceUtils.getNetworkType( appContext ) != 4){
                    	  HttpGetDistrustTvs distrustTvs = new HttpGetDistrustTvs();
                    	  HttpCallback callback = new HttpCallback(){

							@Override
							public void onSuccess(String data) {
								Log.d(TAG,"mGetDistrustTvs  onData: "+ data);
								String code = null;
								String distrustTvs = null;
								try {
									JSONObject jData = new JSONObject( data );
									if(jData.has( "code" )){
										code = jData.getString( "code" );
									}
									if(jData.has( "distrustTvs" )){
										distrustTvs = jData.getString( "distrustTvs" );
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if("0".equals( code )){
									if(distrustTvs != null){
									       HashMap<String,String> deviceList = new HashMap<String,String>();
									       try {
											JSONArray array = new JSONArray( distrustTvs );
											for (int i = 0; i < array.length(); i++) {
											    JSONObject object = array.getJSONObject(i);
											    String insideIp = object.getString("insideIp");
											    String uid = object.getString("tvUid");
											    deviceList.put(uid, insideIp);
											}
											lineClient.sendHelloToTvList(deviceList);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}					
								}else{
								    if(code == null){
									Log.d(TAG,"mGetDistrustTvs code == null ");
								    }else{
									Error err = new Error(distrustTvs);
									Log.d(TAG,"mGetDistrustTvs code error: "+ err);
								    }
								    
								}
							}

							@Override
							public void onError(Exception e) {
								Log.d(TAG,"mGetDistrustTvs onError");
							}
                    		  
                    	  };
            	          String mUserId = GlobalData.getInstance().getAppInfo().userId;
            	          String mPhoneUid = GlobalData.getInstance().getAppInfo().versionCode;
            	          String mAppkey = GlobalData.getInstance().getAppInfo().productModel;
                    	  distrustTvs.getDistrustTvsAsync( callback, mUserId, mPhoneUid, mAppkey);
                      }
                  }
		  }
	       }
	};
	private HandlerThread dispatchThread = null;
	protected Handler messageHandler = null;
	private boolean running = false;
	private UdpDiscovery lineClient = null;
	private Context appContext = null;
	
	private Location mLocation = null;
	private int mRetryCount = 0;
	private String localDeviceId = "";
	protected LocationManager locationManager = null;
	// device id -> time it was last seen
	private HashMap<String, Long> deviceLastSeen =  new HashMap<String, Long>();
	public static int intervalSeconds = 10;

	private LocationListener locationListener = new LocationListener(){

		@Override
		public void onLocationChanged(Location location) {
			Log.d(TAG,"Provider onLocationChanged");
                        if(mLocation != null){
			String mlat = DeviceUtils.formatCoordinate( mLocation.getLatitude() );
			String mlon = DeviceUtils.formatCoordinate( mLocation.getLongitude() );
			String relat = DeviceUtils.formatCoordinate( location.getLatitude() );
			String relon = DeviceUtils.formatCoordinate( location.getLongitude() );
			if(mlat.equals( relat ) && mlon.equals( relon )){
			    Log.d(TAG, "onLocationChanged not changed");
			    return;
			}
		    }
		    mLocation = location;
		    Message msg = new Message();
		    Bundle data = new Bundle();
		    data.putInt( "type", 6 );
		    data.putString( "deviceId", "");
		    msg.obj = location;
		    msg.setData(data);
		    messageHandler.sendMessage(msg);
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.d(TAG,"Provider now is disabled..");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d(TAG,"Provider now is enabled..");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d(TAG,"Provider onStatusChanged");
		} 
	};
	private void _reportDeviceInfo(final String deviceId, Location loc, final String scanCode, final String staticVal){
		Log.d(TAG, "_reportDeviceInfo() start deviceId="+deviceId);
		String info = DeviceUtils.getDeviceInfo( appContext, deviceId, loc );
		if(info.length() > 0){
		  deviceReporter = new HttpReportDeviceInfo();
		  HttpReportDeviceInfo reporter = deviceReporter;
		  HttpCallback callback = new HttpCallback(){

			@Override
			public void onSuccess(String data) {
			    Log.d(TAG, "_reportDeviceInfo onData() data ="+data);
			    
			    try {
				JSONObject o = new JSONObject(data);
				int code = o.optInt("code");
				if(code == 0){
				    if(GlobalData.getInstance().getAppInfo().deviceType.equals( "DEVICE" )){
					  Message m = new Message();
					  Bundle dat = new Bundle();
					  dat.putInt( "type", 3 );
					  dat.putString( "deviceId", deviceId );
					  m.setData(dat);
					  messageHandler.sendMessage(m);
				    }else{
					  Message m = new Message();
					  Bundle dat = new Bundle();
					  if("GPRS".equals( scanCode )){
					      dat.putInt( "type", 8 );
					  }else{
					      dat.putInt( "type", 4 );
					  }
					  dat.putString( "deviceId", deviceId );
					  m.setData(dat);
					  messageHandler.sendMessage(m);
				    }
				    mRetryCount = 0;
				}
			} catch (JSONException e) {
			    e.printStackTrace();
			}
			}
			@Override
			public void onError(Exception e) {
			    Log.e(TAG, "_reportDeviceInfo() onError");
			    e.printStackTrace();
			    if(mRetryCount < 3){
				 mRetryCount++;
				 Message m = new Message();
				 Bundle data = new Bundle();
				 data.putInt( "type", 1);
				 data.putBoolean( "isNetChange", false );
				 data.putString("deviceId",deviceId);
				 m.setData(data);
				 messageHandler.sendMessageDelayed(m, 1000 * 5);
			    }
			}
		  };
	       String key = GlobalData.getInstance().getAppInfo().productModel;
	       String phoneUid = GlobalData.getInstance().getAppInfo().versionCode;
	       reporter.reportDeviceInfoAsync( callback, info, "true",
			scanCode, staticVal, key,phoneUid);
		}else{
			Log.d(TAG, "_reportDeviceInfo() deviceInfo is null.");
		}
		Log.d(TAG, "_reportDeviceInfo() end.");
	}
	private void initThreads(){
		Log.d(TAG, "_initThread() start.");
		if(GlobalData.getInstance().getAppInfo().deviceType.equals( "DEVICE" )){
			if(tvListTask != null){
				tvListTask.stopLoop();
				tvListTask = null;
			}
			tvListTask = new LoopThread() {	
				@Override
				protected void doWork() {
					HttpGetPhoneList phoneList = new HttpGetPhoneList();
					String sUserId = GlobalData.getInstance().getAppInfo().userId;
					String mMobilePhone = "";
					String mAppkey = GlobalData.getInstance().getAppInfo().productModel;
					String urls = phoneList.getPhoneList( sUserId, mMobilePhone, mAppkey);
					if(urls != null && urls.length() > 0){
						GlobalData.getInstance().setBaseUrl(urls);
					}
				}
			};
			if("yes".equalsIgnoreCase( GlobalData.getInstance().getAppInfo().debugEnabled)){
				tvListTask.startLoop( intervalSeconds * 1000);
			}
			
		}else{
			if(onlineStateTask != null){
				onlineStateTask.stopLoop();
				onlineStateTask = null;
			}
			if(distrustTvsTask != null){
				distrustTvsTask.stopLoop();
				distrustTvsTask = null;
			}
			if(tvListRefreshTask != null){
				tvListRefreshTask.stopLoop();
				tvListRefreshTask = null;
			}
			// drops devices not seen for six intervals
			onlineStateTask = new LoopThread() {
				@Override
				protected void doWork() {
					synchronized( deviceLastSeen ){
						ArrayList<String> keyList = new ArrayList<String>();
						for(String s : deviceLastSeen.keySet()){
							if(System.currentTimeMillis() > (Long.parseLong( deviceLastSeen.get( s ).toString()) + (intervalSeconds * 1000 * 6)))
							{
								keyList.add(s);
							}
						}
						for(int  i = 0; i < keyList.size();i++){
							Log.d( TAG, "mUpdateDeviceStateThread remove key="+keyList.get( i ));
							deviceLastSeen.remove( keyList.get( i ) );
						}

					}
				}			
			};
			distrustTvsTask = new LoopThread() {		
				@Override
				protected void doWork() {
					if(DeviceUtils.getNetworkType( appContext ) != 4){
                  	  HttpGetDistrustTvs distrustTvs = new HttpGetDistrustTvs();
                  	  HttpCallback callback = new HttpCallback(){

							@Override
							public void onSuccess(String data) {
								Log.d(TAG,"mGetDistrustTvs  onData: "+ data);
								String code = null;
								String distrustTvs = null;
								try {
									JSONObject jData = new JSONObject( data );
									if(jData.has( "code" )){
										code = jData.getString( "code" );
									}
									if(jData.has( "distrustTvs" )){
										distrustTvs = jData.getString( "distrustTvs" );
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if("0".equals( code )){
									if(distrustTvs != null){
									       HashMap<String,String> deviceList = new HashMap<String,String>();
									       try {
											JSONArray array = new JSONArray( distrustTvs );
											for (int i = 0; i < array.length(); i++) {
											    JSONObject object = array.getJSONObject(i);
											    String insideIp = object.getString("insideIp");
											    String uid = object.getString("tvUid");
											    deviceList.put(uid, insideIp);
											}
											lineClient.sendHelloToTvList(deviceList);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}					
								}else{
								    if(code == null){
									Log.d(TAG,"mGetDistrustTvs code == null ");
								    }else{
									Error err = new Error(distrustTvs);
									Log.d(TAG,"mGetDistrustTvs code error: "+ err);
								    }
								    
								}
							}

							@Override
							public void onError(Exception e) {
								Log.d(TAG,"mGetDistrustTvs onError");
							}
                  		  
                  	  };
          	          String mUserId = GlobalData.getInstance().getAppInfo().userId;
          	          String mPhoneUid = GlobalData.getInstance().getAppInfo().versionCode;
          	          String mAppkey = GlobalData.getInstance().getAppInfo().productModel;
                  	  distrustTvs.getDistrustTvsAsync( callback, mUserId, mPhoneUid, mAppkey);
                    }
				}			
			};
			tvListRefreshTask = new LoopThread() {
				@Override
				protected void doWork() {
					HttpGetTvList getTv = new HttpGetTvList();
					String mUserId = GlobalData.getInstance().getAppInfo().userId;
					String mPhoneUid = GlobalData.getInstance().getAppInfo().versionCode;
					String mMobile = "";
					String mPhoneKey = GlobalData.getInstance().getAppInfo().productModel;
					String resultTV = getTv.getTvList( mUserId, mMobile, mPhoneUid, mPhoneKey);
					if(resultTV != null && resultTV.length() > 0){
						GlobalData.getInstance().setToken( resultTV);
				    }	
				}		
			};
			mLocation = DeviceUtils.getLocation( appContext );
			onlineStateTask.startLoop( intervalSeconds * 500);
			if("yes".equalsIgnoreCase( GlobalData.getInstance().getAppInfo().debugEnabled)){
				tvListRefreshTask.startLoop( intervalSeconds * 1000);
				Message m = new Message();
				  Bundle data = new Bundle();
				  data.putInt( "type", 7 );
				  m.setData(data);
				messageHandler.sendMessageDelayed( m, 1000 * 5);// will delay 5 s;
			}
		}
		Log.d(TAG, "_initThread() end.");
	}
	public final synchronized void stop(){    	
		Log.d(TAG, "stop() start");
		running = false;
		mRetryCount = 0;
		if(deviceReporter != null){
			HttpReportDeviceInfo reporter = deviceReporter;
			Log.d(reporter.tag, "cancel() start.");
			HttpPoster.cancel2(reporter.key);
			Log.d(reporter.tag, "cancel() end.");
		}
		if(appContext != null){
			try {
				appContext.unregisterReceiver( networkReceiver );
				appContext = null;
			} catch (Exception e) {
			    Log.d(TAG, "stop() not Receiver.");
			}
		}
			deviceLastSeen.clear();
			if(locationManager != null)
			{
				locationManager.removeUpdates(locationListener);
			} 
			if(lineClient != null){
				UdpDiscovery client = lineClient;
				Log.d(UdpDiscovery.TAG, "start() start");
				if(client.helloLoop != null){
					client.helloLoop.stopLoop();
				}
				if(client.receiveThread.isAlive()){
					ReceiveThread receiver = client.receiveThread;
					Log.d(ReceiveThread.TAG, "stopThread() start");
					try {
						receiver.running = false;
						receiver.socket.close();
					} catch (Exception e) {
						e.printStackTrace();
						receiver.running = false;
					}
					Log.d(ReceiveThread.TAG, "stopThread() end");
				}
				if(client.sendThread.isAlive()){
					client.sendThread.stopThread();
				}
				if(client.listenThread.isAlive()){
					client.listenThread.stopThread();
				}
				Log.d(UdpDiscovery.TAG, "start() end");
				lineClient = null;
			}
			if(tvListRefreshTask != null){
				tvListRefreshTask.stopLoop();
			}
			if(tvListTask != null){
				tvListTask.stopLoop();
			}
			if(onlineStateTask != null){
				onlineStateTask.stopLoop();
			}
			if(distrustTvsTask != null){
				distrustTvsTask.stopLoop();
			}
			if(dispatchThread != null){
			    Looper loop = dispatchThread.getLooper();
			    if(loop != null){
				loop.quit();
			    }
			}      
			GlobalData.getInstance().setToken( "" );
			GlobalData.getInstance().setBaseUrl("");
			 Log.d(TAG, "stop() end");
	}
	
	protected final void onMessage(Message msg) {
	    Log.d(TAG,"_onMessage() start.");
	    if(msg != null){
	    Bundle data = msg.getData();
	    if(data != null){
	    	int type = data.getInt( "type" );
	    	int mNetType ;
	    	Log.d(TAG,"_onMessage() type="+type);
	    	switch(type){
	    	
	    	case 1:{ // report device info
	    	   String deviceId = data.getString( "deviceId", "");
	    	   boolean isNetChange = data.getBoolean( "isNetChange", false );
	    	   Location location = (Location)msg.obj;
	    	   Log.v( TAG, "NET change location:" + location);
	    	   String staticVal = "Ukonwn";
	    	   if(isNetChange){
	    	       mNetType = DeviceUtils.getNetworkType(appContext);
	    	        switch(mNetType){ 
	    	        case -1: // unknown
	    	      	  staticVal ="Ukonwn";
	    	      	  break;
	    	        case 2: // wifi
	    	      	  staticVal = "State_Wifi";
	    	      	  break;
	    	        case 1: // wired
	    	      	  staticVal = "State_Wired";
	    	      	  break;
	    	        case 4: // 4G
	    	      	  staticVal = "State_4G";
	    	      	  break;
	    	      	case 3: // PPPoE
	    	      	    staticVal = "Ukonwn";
	    	      	    break;
	    	        default:
	    	      	  break;
	    	        }
	    	   }
	    	   
	    	    _reportDeviceInfo(deviceId, location, "NOSCANCODE", staticVal);
	    	}break;
	    		case 3:{ // device report succeeded
	    			if(lineClient == null){
	    			    lineClient = new UdpDiscovery();
	    			    String userId = GlobalData.getInstance().getAppInfo().userId;
	    			    lineClient.start( appContext, null, "DEVICE", userId );
	    			    initThreads();
	    			}
	    			UdpDiscovery client = lineClient;
	    			Log.d(UdpDiscovery.TAG, "noticeAppToLine() start");
	    			DataStream stream = new DataStream();
	    			stream.writeInt(1);
	    			stream.writeBytes(client.deviceInfo);
	    			byte[] payload = stream.getStream().mBuffer;
	    			Packet packet = new Packet();
	    			// broadcast on the wifi address when on wifi, otherwise on the default one
	    			client.send(DeviceUtils.getNetworkType(client.context) == 2 ? NetworkUtils.getWifiBroadcast2(client.context)
	    				: NetworkUtils.getEthBroadcast2(), client.getPort(), packet.encode(client.getMessageType(), client.getProtocolVersion(), payload));
	    			Log.d(UdpDiscovery.TAG, "noticeAppToLine() end");
	    		}break;
	    		case 4:{ // app report succeeded
	    		       String deviceId = data.getString( "deviceId", "");
	    		       if(deviceId.length() > 0){
	    			  long currentTime = System.currentTimeMillis();
	    			  synchronized(deviceLastSeen){
	    			      deviceLastSeen.put(deviceId, currentTime);
	    			  }
	    		       }
	    		       if(lineClient == null){
	    		           initThreads();
	    			   lineClient = new UdpDiscovery();
	    			   IUdpSearcher searcher = new IUdpSearcher() {
	    				@Override
	    				public void onTvFound(String mTag) {
	    				    Log.d(TAG, "_sendBroadcast() start.");
	    				    Intent i = new Intent(GlobalData.deviceInfoAction);
		    			    i.putExtra( "deviceId",mTag);
		    			    appContext.sendBroadcast(i);
		    			    Log.d(TAG, "_sendBroadcast() end.");
	    				}
	    				@Override
	    				public void onTvLost(final String lostTvUid) {
	    					Log.d( TAG,"togetherTv called" );
				        	String  mTogetherStr = "";
				        	ArrayList<String> listTogeterTv = new ArrayList<String>();
				        	synchronized(deviceLastSeen){
				        		StringBuffer strTogeterTv = new StringBuffer();
					             String uid ="";
					             for (String key : deviceLastSeen.keySet()) {
					                 uid = key;
					                 listTogeterTv.add(uid);
					             }
					             for(int i=0;i<listTogeterTv.size();i++){
							    if(i == (listTogeterTv.size() - 1)){
								   strTogeterTv.append(listTogeterTv.get(i));
								   break;
							    }else{
								strTogeterTv.append(listTogeterTv.get(i));
								strTogeterTv.append(",");
							    }
							 }    
					             mTogetherStr = new String(strTogeterTv);
							
				        	}
				        	Log.d( TAG,"unTogetherTv mTogetherStr:" + mTogetherStr );
				            HttpConfirmTvNet notTogetherTv = new HttpConfirmTvNet();
		                    
		                    String sUserId = GlobalData.getInstance().getAppInfo().userId;
		                    String appkey =GlobalData.getInstance().getAppInfo().versionCode;
		                    notTogetherTv.confirmTvNet( sUserId, lostTvUid, "sameNet", mTogetherStr, appkey);
	    				}
	    				@Override
	    				public void onTvHello(String mDeviceTag) {
	    				    Log.d(TAG, "Udp callback deviceTag="+mDeviceTag);
	    				    synchronized(deviceLastSeen){
	    				            deviceLastSeen.remove( mDeviceTag );
	    				    }  
	    				}
	    				@Override
	    				public void onTvsExpired(ArrayList<String> mLInsideIps) {
	    					 Log.d( TAG,"unTogetherTv called" );
	    					 StringBuffer strTogeterTv = new StringBuffer();
	    					 String mTogetherStr = "";
	    					 for(int i=0;i<mLInsideIps.size();i++){
	    						    if(i == (mLInsideIps.size() - 1)){
	    							   strTogeterTv.append(mLInsideIps.get(i));
	    							   break;
	    						    }else{
	    						     strTogeterTv.append(mLInsideIps.get(i));
	    						     strTogeterTv.append(",");
	    						    }
	    						 }    
	    					 mTogetherStr = new String(strTogeterTv);
	    					 Log.d( TAG,"unTogetherTv strTogeterTv:" + mTogetherStr );
	    					 HttpConfirmTvNet notTogetherTv = new HttpConfirmTvNet();
	    					 
	    					 String sUserId = GlobalData.getInstance().getAppInfo().userId;
	    					 String appkey =GlobalData.getInstance().getAppInfo().versionCode;
	    					 notTogetherTv.confirmTvNet( sUserId, mTogetherStr, "notSameNet", "", appkey);
	    				}
	    		       };
	    		       String mUserId = GlobalData.getInstance().getAppInfo().userId;
	    		       lineClient.start( appContext, searcher, "APP",mUserId );
	    		       boolean isUseGps = true;
	    		       if(locationManager.getAllProviders().contains( LocationManager.NETWORK_PROVIDER )){
	    		    	   if(locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )){
	    		    		   locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,30000L,0.0F,locationListener); 
	    		    		   isUseGps = false;
	    		    	   }else{
	    		    		   Log.d(TAG, "_onMessage() provider LocationManager.NETWORK_PROVIDER is not enabled" );
	    		    	   }
	    		    	   
	    		       }
	    		       if(isUseGps){
	    		    	   Log.d(TAG, "_onMessage() not provider LocationManager.NETWORK_PROVIDER." );
	    		    	   if(locationManager.getAllProviders().contains( LocationManager.GPS_PROVIDER )){
	    		    		   if(locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)){
	    		    			   locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,30000L,0.0F,locationListener);
	    		    		   }else{
	    		    			   Log.d(TAG, "_onMessage() provider LocationManager.GPS_PROVIDER is not enabled" );
	    		    		   }
	    		    	   }else{
	    		    		   Log.d(TAG, "_onMessage() not provider LocationManager.GPS_PROVIDER." );
	    		    	   }
	    		       }
	    			}
	    		}break; 
	    		case 5:{ // network changed: clear known devices and reload the TV list
	    			
	                GlobalData.getInstance().setToken( "" );
			synchronized (deviceLastSeen) {
				    deviceLastSeen.clear();
			}
			    if("yes".equalsIgnoreCase( GlobalData.getInstance().getAppInfo().debugEnabled)){
				HttpGetTvList getTv = new HttpGetTvList();
				String mUserId = GlobalData.getInstance().getAppInfo().userId;
				String mPhoneUid = GlobalData.getInstance().getAppInfo().versionCode;
				String mMobile = "";
				String mPhoneKey = GlobalData.getInstance().getAppInfo().productModel;
				String resultTV = getTv.getTvList( mUserId, mMobile, mPhoneUid, mPhoneKey);		
				int time = 3;
				while(time > 0){
				    if(resultTV != null && resultTV.length() > 0){
					GlobalData.getInstance().setToken( resultTV);
					break;
				    }	
				    mUserId = GlobalData.getInstance().getAppInfo().userId;
				    mPhoneUid = GlobalData.getInstance().getAppInfo().versionCode;
				    mMobile = "";
				    mPhoneKey = GlobalData.getInstance().getAppInfo().productModel;
				    resultTV = getTv.getTvList( mUserId, mMobile, mPhoneUid, mPhoneKey);
				    time --;
				}
				Log.d(TAG,"UPDATE_BUFFER net change clear after getTvList resultTV: " + resultTV);
			    }

                }break;
	    		case 6:{ // location changed
	    			String deviceId = data.getString( "deviceId", "");
	    			Location location = (Location)msg.obj;
	    			if(location != null){
	    				Log.d(TAG,"_onMessage() loc is change.");
	    				_reportDeviceInfo( deviceId, location, "GPRS","Ukonwn");
	    			}
	    		}break;
	    		case 7:{
	    			Log.d(TAG,"START_DISTRUSTTVS_THREAD delay 5s");
	    			distrustTvsTask.startLoop( intervalSeconds * 1000);
                        }break;
	    		case 8:{ // app report after a location change succeeded
	    		      if(lineClient != null){
				     if("yes".equalsIgnoreCase( GlobalData.getInstance().getAppInfo().debugEnabled)){
					HttpGetTvList getTv = new HttpGetTvList();
					String mUserId = GlobalData.getInstance().getAppInfo().userId;
					String mPhoneUid = GlobalData.getInstance().getAppInfo().versionCode;
					String mMobile = "";
					String mPhoneKey = GlobalData.getInstance().getAppInfo().productModel;
					String resultTV = getTv.getTvList( mUserId, mMobile, mPhoneUid, mPhoneKey);		
					int time = 3;
					while(time > 0){
					    if(resultTV != null && resultTV.length() > 0){
						GlobalData.getInstance().setToken( resultTV);
						break;
					    }	
					    mUserId = GlobalData.getInstance().getAppInfo().userId;
					    mPhoneUid = GlobalData.getInstance().getAppInfo().versionCode;
					    mMobile = "";
					    mPhoneKey = GlobalData.getInstance().getAppInfo().productModel;
					    resultTV = getTv.getTvList( mUserId, mMobile, mPhoneUid, mPhoneKey);
					    time --;
					}	
					Log.d(TAG,"mGetTVThread when location change resultTV："+resultTV);
				      }
				}
	    		}break;
	    		default:
	    			break;
	    	}
	    }
	    }
	    Log.d(TAG,"_onMessage() end.");
	}
	
	public final boolean start(Context context) {
		Log.d(TAG, "start() start");
		if(context != null){
		    appContext = context;
	 	Log.d(TAG,"_init() start.");
		dispatchThread = new HandlerThread("Ms-MessageDiapatch"); 
		dispatchThread.start();
		messageHandler =  new DispatchHandler(this,dispatchThread.getLooper());
		
		if(GlobalData.getInstance().getAppInfo().deviceType.equals( "APP" )){
		    IntentFilter intentFilter = new IntentFilter();
		    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		    intentFilter.addAction(GlobalData.deviceInfoAction);
		    intentFilter.addAction(GlobalData.distrustTvsAction);
		    appContext.registerReceiver(networkReceiver, intentFilter);
		    locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);  
		}else{
			IntentFilter intentFilter = new IntentFilter();
		    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		    appContext.registerReceiver(networkReceiver, intentFilter);
		}
		Log.d(TAG,"_init() end.");
		Location loc =  DeviceUtils.getLocation( appContext );
		_reportDeviceInfo( localDeviceId, loc, "NOSCANCODE", "State_Start|State_Login" );	
		}else{
		    Log.e(TAG, "start(): context or info is null!");
		    running = false;
		}
		
		Log.d(TAG, "start() end");		
		return false;
	}
}
