/*
 * Turns a JSON array of device objects into a list of Devices, one per element in array order,
 * copying string fields via optString so missing keys yield empty strings.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceList {

	public List<Devices> devices;
	
	public DeviceList() {}
	
	public DeviceList(JSONArray deviceArray){
		devices = new ArrayList<Devices>();
		for(int i=0; i<deviceArray.length(); i++){
			JSONObject deviceObj = deviceArray.optJSONObject(i);
			Devices device = new Devices();
			device.setTvAnonymousUid(deviceObj.optString("userId"));
			device.setjId(deviceObj.optString("jId"));
			device.setJidAddr(deviceObj.optString("jidAddr"));
			device.setState(deviceObj.optString("state"));
			// The display name is nickName with a fixed suffix appended, while userName keeps
			// nickName unchanged.
			device.setTvName(deviceObj.optString("nickName") + "的家");
			device.setUserName(deviceObj.optString("nickName"));
			device.setRelationType(deviceObj.optString("relationType"));
			devices.add(device);
		}
	}
}
