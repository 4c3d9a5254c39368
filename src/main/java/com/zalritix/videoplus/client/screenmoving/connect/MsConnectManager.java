/*
 * Keeps the app's multi-screen link to its TVs. startMC2 fills the shared MsManager config from
 * the logged-in user, restarts its service and loads the bound TV list, and stop3 tears all of
 * this down. Static fields hold the state every caller shares: the MsManager, the singleton, the
 * mcStarted flag, and tvList, which the two fetch methods clear and refill from
 * MsManager.queryDevices. Both fetch methods also pick ViewPlusApplication.currentDevice and store
 * its uid under device_id in Prefs, trying the saved id first, then a DEFAULTUSER entry, then the
 * first entry. reconnect runs stop3 before startMC2, because startMC2 does a full start only while
 * mcStarted is false.
 */
package com.zalritix.videoplus.client.screenmoving.connect;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elvatro.framework.MsManager;
import com.elvatro.framework.http.HttpCallback;
import com.elvatro.framework.common.GlobalData;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.DeviceList;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.entity.LocalDevices;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public final class MsConnectManager {

	/**
	 * Shared MsManager singleton. It stays null until the constructor, getMsManager or startMC2
	 * fetches it, and stop3 resets it to null.
	 */
	private static MsManager msManager = null;
	
	/**多屏互动电视列表**/
	private static List<Devices> tvList = new ArrayList<Devices>();
	
	/**
	 * Created lazily by getInstance and cleared by stop3, so the next getInstance call builds a
	 * new one.
	 */
	private static MsConnectManager instance = null;
	
	/**
	 * Set to true once startMC2 finishes a full start. While it is true, startMC2 only reports
	 * device info, and stop3 sets it back to false.
	 */
	public static boolean mcStarted = false;
	
	/**
	 * Reached only through getInstance; takes MsManager's own singleton unless one is already
	 * held.
	 */
	private MsConnectManager() {
		
		Log.d("MsConnectManager", "new MsManager()");
		
		if (msManager == null) {
			msManager = MsManager.getInstance();
		}

	}

	/**
	 * Creates the instance on the first call, and again after stop3 has cleared it.
	 */
	public static MsConnectManager getInstance() {
		if (null == instance) {
			instance = new MsConnectManager();
		}
		return instance;
	}

	/**
	 * Needs msManager with a context, as startMC2 sets it. When productModel is default it only
	 * shows a toast; otherwise it broadcasts GlobalData.distrustTvsAction with the number in the
	 * phoneUid extra. startMC2 hands GlobalData a config whose productModel is taipan6.4.
	 */
	public static void requestDistrustTvs(String number) {
		MsManager manager = msManager;
		Log.d("MsManager", "getDistrustTvs()  start.");
		GlobalData.getInstance();
		if ("default".equalsIgnoreCase(GlobalData.getConfig().productModel)) {
			Log.d("MsManager", "getDistrustTvs() version=default start.");
			Toast.makeText(manager.context, "此版本没有该功能", Toast.LENGTH_SHORT).show();
		} else {
			Log.d("MsManager", "getDistrustTvs() taipan6.4 or 6.3 start.");
			Intent intent = new Intent();
			intent.putExtra("phoneUid", number);
			intent.setAction(GlobalData.distrustTvsAction);
			manager.context.sendBroadcast(intent);
		}
		Log.d("MsManager", "getDistrustTvs() taipan6.4 start.");
	}

	/**
	 * Same lazy fetch as the constructor, but it does not create this class's instance.
	 */
	public static MsManager getMsManager() {
		if (msManager == null) {
			msManager = MsManager.getInstance();
		}

		return msManager;
	}

	/**
	 * Dereferences msManager, so it must follow a start. It stops the service and resets all
	 * shared state, which empties the same list object that getTvList handed out.
	 */
	public static void stop3() {
		Log.d("MsConnectManager", "startMC() start");
		MsManager manager = msManager;
		Log.d("MsManager", "stop() start.");
		manager.service.stop();
		Log.d("MsManager", "stop() end.");
		msManager = null;
		instance = null;
		mcStarted = false;
		tvList.clear();
		Log.d("MsConnectManager", "startMC() end");
	}

	/**
	 * Restarts the multi-screen link: stops a running one, then starts it for the logged-in user.
	 */
	public final void reconnect() {
		// Without this stop, startMC2 would see mcStarted as true and would only report device
		// info.
		if (mcStarted) {
			stop3();
		}
		// Uses getInstance rather than this, because stop3 has just dropped the singleton; the new
		// instance fetches MsManager again.
		getInstance().startMC2();
	}

	/**
	 * Returns the shared list itself, so callers see every later clear and refill done by the
	 * fetch methods.
	 */
	public static List<Devices> getTvList() {
		Log.d("MsConnectManager", "getTvList = "+tvList.toString());
		return tvList;
	}

	//登陆后对tvList进行初始化
	@SuppressWarnings("unchecked")
	public synchronized List<Devices> fetchDevices(final String uid, String tag) {
		// The list is cleared up front, so each early return below leaves tvList empty while
		// handing back a separate new list.
		if (tvList != null)
			tvList.clear();
		// The result is a JSON string with code and message fields; an empty string means nothing
		// is bound to uid.
		String result = MsManager.queryDevices(uid, tag);
		Log.d("MsConnectManager", "uid：+"+uid+"------device result = " + result);
		//解析设备列表规则，登陆后快速请求列表并设置currentDevice
		try {			
			
			//如果绑定关系返回空，则清空当前设备
			if (TextUtils.isEmpty(result)) {
				Prefs.putString2("device_id", "");
				ViewPlusApplication.currentDevice = null;
				return new ArrayList<Devices>();
			}
			
			JSONObject jsonResult = new JSONObject(result);
			// Any code other than 0 returns an empty list and leaves device_id and currentDevice
			// as they were.
			if (jsonResult.optInt("code") == 0) {
				
				//无绑定返回空，不进行多屏互动传送
				if (CommonUtil.isBlank(jsonResult.optString("message"))) {
					// Unlike an empty result, a blank message keeps the saved and current device.
					return new ArrayList<Devices>();
				}
				
				String message = jsonResult.optString("message");
				if (!CommonUtil.isBlank(message)) {
					// message holds a JSON array, which DeviceList turns into Devices entries that
					// are appended to tvList.
					DeviceList list = new DeviceList(new JSONArray(message));
					for (int j = 0; j < list.devices.size(); j++) {
						tvList.add(list.devices.get(j));
					}
					// If the array yields no devices, the saved and current device are cleared,
					// but the method goes on and returns the empty tvList below.
					if (tvList == null || tvList.isEmpty()) {
						Prefs.putString2("device_id", "");
						ViewPlusApplication.currentDevice = null;
						}
					}
					//设置设备名称     
					List<LocalDevices> localList = DataSupport.findAll(LocalDevices.class);
					// Names stored locally in LitePal's LocalDevices table replace the server
					// names of TVs with the same tvAnonymousUid.
					for (Devices tv : tvList) {
						for (LocalDevices localDevices : localList) {
							if (tv.getTvAnonymousUid().equals(localDevices.getTvAnonymousUid())) {
								tv.setTvName(localDevices.getTvName());
							}
						}
					}
					//设置currentDevice
					if (ScreenMovingCache.getInstance().getCurrUser() != null) {
						// Selection runs only while a current user exists; savedId is the uid kept
						// from an earlier pick, decoded by Prefs.
						String savedId = Prefs.getString("device_id", "");
						if (CommonUtil.isBlank(savedId)) {
							//如果preference中没有设备id
							//1.设备详细列表为空或者设备详细列表大小为零
							if (tvList == null || tvList.isEmpty()) {
								//2.直接返回设备详细列表
								return tvList;
							}
							//3.只有一个设备
							if (tvList.size() == 1) {
								//4.用他来设置保存到sharePreference里面
								Prefs.putString2("device_id", tvList.get(0).getTvAnonymousUid());
								//5.设置currentDevices
								ViewPlusApplication.currentDevice = tvList.get(0);
							} else {
								//6.超过一个设备
								//7.遍历当前设备列表找到我的设备,找不到我的设备也把他当做我的设备列表中的第一个设备显示？        	
								int index = 0;
								// Picks the first entry that has a uid and a relationType of
								// DEFAULTUSER, for example B in [A FAMILY, B DEFAULTUSER]. If
								// nothing matches, currentDevice and device_id stay as they were.
								while (index < tvList.size()) {
									//8.当前设备列表拿到每个设备的设备id
									Devices tv = tvList.get(index);
									//9.设备id不为空且relationType等于DEFAULTUSER
									if (!CommonUtil.isBlank(tv.getTvAnonymousUid()) && tv.getRelationType().equals("DEFAULTUSER")) {
										//10.将设备id保存到sharePreference里
										Prefs.putString2("device_id", tv.getTvAnonymousUid());
										//11.将当前设备设置成我
										ViewPlusApplication.currentDevice = tv;
										break;
									}
									index++;
								}
							}
						} else {
							//如果preference中有设备id
							
							//1.设备列表为空或者设备列表大小为零
							if (tvList == null || tvList.isEmpty()) {
								//2.直接返回设备列表
								return tvList;
							}
							//3.设备列表大小不为一
							if (tvList.size() != 1) {
								//4.遍历设备列表找到ID跟他绑定的设备一样的那一项
								int index = 0;
								// For example, saved id B in [A, B, C] makes B current and returns
								// at once; saved id Z matches nothing, so A is picked below.
								while (index < tvList.size()) {
									//5.设备列表拿到每个设备的设备id
									Devices tv = tvList.get(index);
									//6.设备id不为空且设备id等于本地绑定的设备id
									if (!CommonUtil.isBlank(tv.getTvAnonymousUid()) && tv.getTvAnonymousUid().equals(savedId)) {
										//7.将当前设备设置成我
										ViewPlusApplication.currentDevice = tv;
										// A break would fall into the fallback below, which would
										// replace the match with the first device.
										return tvList;// 不能写break
									}
									index++;
								}
								//8.如果没有找到ID与他绑定的设备一样那一项，直接取列表中第一个设备当成他绑定的设备来显示？？？
								if (tvList.size() > 1) {
									// This branch is reached only with more than one entry, so an
									// unmatched saved id always gives way to the first entry,
									// which is then saved.
									Prefs.putString2("device_id", tvList.get(0).getTvAnonymousUid());
									ViewPlusApplication.currentDevice = tvList.get(0);
								}
							} else {
								//9.设备列表大小为一，直接取列表中第一个设备当成他绑定的设备来显示？？？
								Prefs.putString2("device_id", tvList.get(0).getTvAnonymousUid());
								// With a single device the saved id is not compared; that device
								// replaces it as both the saved and the current device.
								ViewPlusApplication.currentDevice = tvList.get(0);
							}
						}
					}
			} else {
				return new ArrayList<Devices>();
			}
		} catch (JSONException e) {
			// A malformed message lands here, and the method then returns tvList with whatever was
			// added before the error.
			e.printStackTrace();
			Log.e("MsConnectManager","获取多屏tvList失败");
		}
		return tvList;
	}

	//登陆后检测多屏绑定关系
	@SuppressWarnings("unchecked")
	public synchronized List<Devices> fetchDevicesByType(final String uid, String type) {
		// Same flow as fetchDevices, except that the answer groups TVs by owner under ownerList
		// and an entry without a uid is never made current.
		Log.d("MsConnectManager", "getTvListByType start() uid=" + uid + ",type=" + type);
		synchronized (this) {			
    		if (tvList != null)
    			tvList.clear();
    		String result = MsManager.queryDevices(uid, type);
    		Log.d("MsConnectManager", "getTVList result = " + result);
    		//解析设备列表规则，登陆后快速请求列表并设置currentDevice
    		try {			

    			//如果绑定关系返回空，则清空当前设备
    			if (TextUtils.isEmpty(result)) {
    				Prefs.putString2("device_id", "");
    				ViewPlusApplication.currentDevice = null;
    				return new ArrayList<Devices>();
    			}

    			JSONObject jsonResult = new JSONObject(result);
    			// A non-zero code returns a new empty list and leaves device_id and currentDevice
    			// untouched.
    			if (jsonResult.optInt("code") == 0) {

    				//解析各用户的电视列表
    				if (jsonResult.has("message") && !jsonResult.isNull("message")) {
    					jsonResult.optString("message");
    					jsonResult.optString("familyList");
    					// Reached only when message is present and not null; otherwise tvList
    					// stays empty and the selection below changes nothing. getJSONArray and
    					// getString throw JSONException when a key is missing, and the catch then
    					// returns the entries added so far.
    					JSONArray jsonArray = jsonResult.getJSONArray("ownerList");
    					for (int i = 0; i < jsonArray.length(); i++) {
    						// u counts this owner's TVs, so an owner with none still gets an entry
    						// below.
    						int u=0;
    						Devices tv = new Devices();
    						JSONObject jsonObject = jsonArray.optJSONObject(i);
    						JSONArray tvList11 = jsonObject.getJSONArray("tvList");

    						for (int j = 0; j < tvList11.length(); j++) {
    							u++;
    							Devices bean = new Devices();
    							bean.setUserName(jsonObject.getString("ownerNickName"));
    							bean.setRelationType(jsonObject.getString("relationType"));
    							bean.setUserId(jsonObject.getString("ownerUid"));
    							
    							String st;
    							// An owner with nickname N and two TVs gives N的家(1) and N的家(2);
    							// with one TV the name is N的家 with no number.
    							if(tvList11.length() > 1){
    								st = jsonObject.getString("ownerNickName").toString() + "的家(" + (j + 1) + ")";
    							}
    							else{
    								st = jsonObject.getString("ownerNickName").toString() + "的家";
    							}
    							
    							bean.setTvName(st);
    							JSONObject jsonObject2 = tvList11.optJSONObject(j);
    							// tvUid becomes the anonymous uid used for the name lookup and the
    							// selection; tvJid and state are copied as text.
    							bean.setTvAnonymousUid(jsonObject2.getString("tvUid"));
    							bean.setjId(jsonObject2.getString("tvJid"));
    							bean.setState(jsonObject2.getString("state"));
    							tvList.add(bean);
    						}
    						// An owner with no TVs still gets one entry, with no tvAnonymousUid,
    						// so the owner stays listed; the name loop below skips its null
    						// uid.
    						if(u==0){
    							Devices bean = new Devices();
    							bean.setUserName(jsonObject.getString("ownerNickName"));
    							bean.setRelationType(jsonObject.getString("relationType"));
    							bean.setUserId(jsonObject.getString("ownerUid"));
    							
    							String st;
    							st = jsonObject.getString("ownerNickName").toString() + "的家";
    							bean.setTvName(st);
    							tvList.add(bean);
    						}
    					}

    					// Reached only after owners were parsed; an empty result clears the saved
    					// and current device and returns a new empty list.
    					if (tvList == null || tvList.isEmpty()) {
    						Prefs.putString2("device_id", "");
    						ViewPlusApplication.currentDevice = null;
    						return new ArrayList<Devices>();
    					}

    				}

    				//设置设备名称     
    				List<LocalDevices> localList = DataSupport.findAll(LocalDevices.class);
    				for (Devices tv : tvList) {
    					for (LocalDevices localDevices : localList) {
    						if (tv.getTvAnonymousUid() != null && tv.getTvAnonymousUid().equals(
    								localDevices.getTvAnonymousUid())) {
    							tv.setTvName(localDevices.getTvName());
    						}
    					}
    				}
    				//设置currentDevice
    				if (ScreenMovingCache.getInstance()
    						.getCurrUser() != null) {
    					// Uid kept from an earlier pick; it is blank when none was saved or when
    					// it was cleared above.
    					String savedId = Prefs.getString("device_id", "");
    					if (CommonUtil.isBlank(savedId)) {
    						//如果preference中没有设备id
    						//1.设备详细列表为空或者设备详细列表大小为零
    						if (tvList == null || tvList.isEmpty()) {
    							//2.直接返回设备详细列表
    						} else if (tvList.size() == 1) {
    							//3.只有一个设备,用他来设置保存到sharePreference里面
    							//4.用他来设置保存到sharePreference里面
    							if (!CommonUtil.isBlank(tvList.get(0).getTvAnonymousUid())) {    								
    								Prefs.putString2("device_id", tvList.get(0).getTvAnonymousUid());
    								//5.设置currentDevices
    								ViewPlusApplication.currentDevice = tvList.get(0);
    							}else{
    								// A lone entry without a uid, such as an owner with no TVs,
    								// makes currentDevice null while device_id keeps its value.
    								ViewPlusApplication.currentDevice = null;
    							}
    						}else  {
    									
    									//3.遍历当前设备列表找到我的设备,找不到我的设备也把他当做我的设备列表中的第一个设备显示？ 
    									//6.超过一个设备
    										for (Devices tv : tvList) {
    											//9.设备id不为空且relationType等于DEFAULTUSER
    											if (!CommonUtil.isBlank(tv.getTvAnonymousUid()) && tv.getRelationType().equals(
    													"DEFAULTUSER")) {
    												//10.将设备id保存到sharePreference里
    												Prefs.putString2("device_id", tv.getTvAnonymousUid());
    												//11.将当前设备设置成我
    												ViewPlusApplication.currentDevice = tv;
    												// Returns on the first DEFAULTUSER entry that has a
    												// uid, so the first-entry fallback below cannot
    												// override it.
    												return tvList;
    											}
    										}									
    								
    								//7.遍历当前设备列表找到我的设备,找不到我的设备也把他当做我的设备列表中的第一个设备显示？        	
    								if(tvList.size()>1){
    									// With no DEFAULTUSER match, the first entry is used only
    									// if it has a uid; otherwise the current device stays
    									// unchanged.
    									if (!CommonUtil.isBlank(
    											tvList.get(0).getTvAnonymousUid())) {    								
    				    					Prefs.putString2("device_id", tvList.get(0).getTvAnonymousUid());
    				    					//5.设置currentDevices
    				    					ViewPlusApplication.currentDevice = tvList.get(0);
    				    				}
    								}
    					}
    					} else {
    						//如果preference中有设备id
    						
    						//1.设备列表为空或者设备列表大小为零
    						if (tvList == null || tvList.isEmpty()) {
    							//2.直接返回设备列表
    						} else if(tvList.size() == 1){
    							//9.设备列表大小为一，直接取列表中第一个设备当成他绑定的设备来显示？？？
    							if (!CommonUtil.isBlank(tvList.get(0).getTvAnonymousUid())) {

    								// The saved id is not compared here: a lone entry with a uid
    								// replaces it.
    								Prefs.putString2("device_id", tvList.get(0).getTvAnonymousUid());
    								ViewPlusApplication.currentDevice = tvList.get(0);
    							}		else{
    								ViewPlusApplication.currentDevice = null;
    							}
    						}else {		
    		    							//6.设备id不为空且设备id等于本地绑定的设备id
    		    				for (Devices tv : tvList) {
    		    							// For example, saved id B among [A, B] makes B
    		    							// current. A saved id with no match falls through to
    		    							// the first entry, which is used only if it has a uid.
    		    							if (!CommonUtil.isBlank(tv.getTvAnonymousUid()) && tv.getTvAnonymousUid().equals(savedId)) {
    		    								//7.将当前设备设置成我
    		    								ViewPlusApplication.currentDevice = tv;
    		    								// Returning here keeps the fallback below from
    		    								// replacing the match.
    		    								return tvList;// 不能写break
    		    							}
    		    						}
    		    			//8.如果没有找到ID与他绑定的设备一样那一项，直接取列表中第一个设备当成他绑定的设备来显示？？？
    		    						if (tvList.size() > 1) {
    		    						    if (!CommonUtil.isBlank(tvList.get(0).getTvAnonymousUid())) {
    		    			        	Prefs.putString2("device_id", tvList.get(0).getTvAnonymousUid());
    		    								ViewPlusApplication.currentDevice = tvList.get(0);
    		    						    }
    		    						}
    						}
    					}
    				}

    			} else {
    				return new ArrayList<Devices>();
    			}
    		} catch (JSONException e) {
    			// A JSON error returns the partly filled tvList.
    			e.printStackTrace();
    			Log.e("MsConnectManager","获取多屏tvList失败");
    		}
    		
    		Log.d("MsConnectManager", "getTvListByType end()");
		}
		// The caller gets the shared list, the same object that getTvList gives out.
		return tvList;
	}	

	//登录状态下启动多屏互动
	public final void startMC2() {
        

		Log.d("MsConnectManager", "startMC() enter");
		// A full start needs three things: mcStarted false, the isLogin preference true and a
		// current user. Once mcStarted is true, the call only reports device info.
		if (!mcStarted) {
			if (Prefs.getBoolean("isLogin", false)) {
					User user = ScreenMovingCache.getInstance().getCurrUser();
					if (user != null) {
						Log.d("MsConnectManager", "initMsManager() start");

						try {
							msManager = getMsManager();
							// Settings are gathered in this map and copied into manager.config
							// below; any key left out of the map leaves its config field
							// unchanged.
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("type", "APP");
							map.put("tag", ScreenMovingCache.getInstance().getCurrUserId());
							// The ""+ prefix turns each value into a String so the casts below
							// hold; a null getter result becomes the text null.
							map.put("jId", ""+user.getJid());
							map.put("templateId", null);
							// Falls back to the phone number when the nickname is blank.
							map.put("nickName",CommonUtil.isBlank(user.getNickName()) ? user.getPhoneNo() : user.getNickName());
							map.put("serviceAddr", ""+user.getServiceAddr());
							map.put("jIdAddr", ""+user.getJidAddr());
							map.put("tvName", null);
							map.put("faceImage", ""+user.getFaceImg());
							map.put("msAddr", ApiUrls.messageCenterBaseUrl);
							// This value becomes config.productModel, which requestDistrustTvs
							// compares against default.
							map.put("version", "taipan6.4");	
							//区域标识
							map.put("area", Prefs.getString("BIMS_DOMAIN", "999999_1"));

							Log.d("MsConnectManager", "mc init() start = "
									+ map.toString());

							//初始化多屏配置
							MsManager manager = msManager;
							ViewPlusApplication application = ViewPlusApplication.getInstance();
							Log.d("MsManager", "init() start.");
							// The application object is the context used for the service start and
							// by requestDistrustTvs.
							manager.context = application;
							manager.config.deviceType = ((String) map.get("type")).toString();
							// type is APP here, so the tvName and templateId fields are not set.
							if (manager.config.deviceType.equals("DEVICE")) {
								if (map.containsKey("tvName")) {
									manager.config.tvName = ((String) map.get("tvName")).toString();
								}
								if (map.containsKey("templateId")) {
									manager.config.templateId = ((String) map.get("templateId")).toString();
								}
							}
							// tag holds the current user id, which becomes config.userId.
							manager.config.userId = ((String) map.get("tag")).toString();
							if (map.containsKey("jId")) {
								manager.config.jId = ((String) map.get("jId")).toString();
							}
							if (map.containsKey("nickName")) {
								manager.config.nickName = ((String) map.get("nickName")).toString();
							}
							if (map.containsKey("serviceAddr")) {
								manager.config.serviceAddr = ((String) map.get("serviceAddr")).toString();
							}
							if (map.containsKey("jIdAddr")) {
								manager.config.jIdAddr = ((String) map.get("jIdAddr")).toString();
							}
							if (map.containsKey("faceImage")) {
								manager.config.faceImage = ((String) map.get("faceImage")).toString();
							}
							if (map.containsKey("msAddr")) {
								manager.config.msAddr = ((String) map.get("msAddr")).toString();
								Log.d("MsManager", "init msAddr:" + manager.config.msAddr);
								// Also points the framework's own ApiUrls at the message-center
								// address.
								com.elvatro.framework.http.ApiUrls.setBaseUrl(manager.config.msAddr);
							}
							if (map.containsKey("version") && map.get("version") != null && !"".equals(map.get("version"))) {
								manager.config.productModel = ((String) map.get("version")).toString();
								Log.d("MsManager", "init mVersion:" + manager.config.productModel);
							}
							if (map.containsKey("area")) {
								// The area string is stored in config.versionCode.
								manager.config.versionCode = ((String) map.get("area")).toString();
								Log.d("MsManager", "init mArea:" + manager.config.versionCode);
							}
							if (map.containsKey("isloop") && map.get("isloop") != null && !"".equals(map.get("isloop"))) {
								manager.config.debugEnabled = (String) map.get("isloop");
								Log.d("MsManager", "init isloop:" + manager.config.debugEnabled);
							}
							Log.d("MsManager", "init() end.");

							//启动多屏服务
							Log.d("MsManager", "start() start.");
							final boolean result;
							if (manager.context == null) {
								Log.d("MsManager", "Context == null");
								result = false;
							} else {
								GlobalData.getInstance();
								// The config reaches GlobalData before the service is stopped and
								// started again, so the service starts after this config is in
								// place.
								GlobalData.setConfig(manager.config);
								manager.service.stop();
								manager.service.start(manager.context);
								Log.d("MsManager", "start() end.");
								result = true;
							}

							// disableModule is a comma-separated list, and binarySearch needs the
							// sort first. For example, x,mc-version64 sorts to [mc-version64, x],
							// the search finds the entry, and the flat-array parser fetchDevices
							// runs; otherwise fetchDevicesByType reads the per-owner layout.
							String disableStr = Prefs.getString("disableModule", "");
							String[] disableModules = disableStr.split(",");
							Arrays.sort(disableModules);
							// An empty preference splits into one empty string, which the blank
							// check handles before the search decides anything.
							if (!CommonUtil.isBlank(disableStr) && Arrays.binarySearch(disableModules, "mc-version64") >= 0) {								
								MsConnectManager.getInstance().fetchDevices(user.getUid() + "", "default");
							} else {
								MsConnectManager.getInstance().fetchDevicesByType(user.getUid() + "", "default");
							}
							
							// The timer starts only after the device list and the current device
							// are set.
							ViewPlusApplication.startMultiScreenTimer();

							// Set only when nothing above threw. On an exception the catch below
							// runs, mcStarted stays false, and the next call tries the full start
							// again.
							mcStarted = true;
							Log.d("MsConnectManager", "mc start result = "
									+ result);					
							Log.d("MsConnectManager", "mMsManager == null "
									+ (msManager == null? "true" : "false"));
							Log.d("MsConnectManager", "initMsManager() end");
							Log.i("MsConnectManager", msManager == null?"null":"not null");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Log.i("MsConnectManager", "user = null");
					}
			}
		} else {
			// Already started: device info is reported in the background, and the callback only
			// logs the outcome.
			msManager.reportDeviceInfoAsync(new HttpCallback(){

				@Override
				public void onError(Exception e) {
					Log.e("XmppLoginMessageReceiver", "XmppLoginMessageReceiver------onReceive()------onError:" + e.getMessage());
				}

				@Override
				public void onSuccess(String result) {
					Log.d("XmppLoginMessageReceiver", "XmppLoginMessageReceiver------onReceive()------onData:" + result);
				}				
			});
		}
	}
}
