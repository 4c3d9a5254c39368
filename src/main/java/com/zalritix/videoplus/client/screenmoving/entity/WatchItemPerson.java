/*
 * Groups an hour label with the full list of PersonProgram entries built from each object in
 * "programs", persisted via VPBase.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchItemPerson extends VPBase{
	
	private static final long serialVersionUID = 1L;
		
	private int id;
		
	private String hour;		//节目时间
		
	/**
	 * Package-private, unlike the other fields; it holds the very list passed to setPrograms,
	 * without copying it.
	 */
	List<PersonProgram> programs;
	
	public WatchItemPerson(){
		
	}
	
	public WatchItemPerson(JSONObject json) {
		// A null json leaves both hour and programs null.
		if (json != null) {

			if (json.has("hour")) {
				setHour(json.optString("hour"));
			}

			if (json.has("programs")) {
				JSONArray json_array = json.optJSONArray("programs");
				// A missing or empty array leaves programs null, not an empty list.
				if (null != json_array && json_array.length() > 0) {
					List<PersonProgram> programs = new ArrayList<PersonProgram>();
					for (int i = 0; i < json_array.length(); i++) {
						JSONObject json_obj = json_array.optJSONObject(i);
						// Non-object elements are skipped, so a "programs" array of [obj, 5, obj]
						// yields two programmes.
						if (null != json_obj) {
							
							PersonProgram program = new PersonProgram(json_obj);
							
							programs.add(program);
					}
				  }
					setPrograms(programs);
				}
			}
		}
	}

	public String getHour() {
		return hour;
	}

	public int getId() {
		return id;
	}

	public List<PersonProgram> getPrograms() {
		return programs;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPrograms(List<PersonProgram> programs) {
		this.programs = programs;
	}
}
