/*
 * Describes a local video file keyed by display name plus MD5 and persisted with LitePal. The JSON
 * constructor is an upsert: it records the upload URL, looks for an existing row with find, then
 * either rewrites the matching rows through update or inserts through save. Merely constructing
 * one this way therefore touches the database.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class VideoInfo extends DataSupport {

	private int id;
	private String displayName;
	private String md5;
	private String lastModified;
	private String album;
	private int duration;
	private int size;
	private String summary;//影片简介
	private String localUrl;
	private String path;
	private String title;//影片名称
	private String videoType;//影片类型
	private String mActor;
	private String EpgId;
	private String uploadUrl;
	
	public VideoInfo(){
		
	}
	
	/**
	 * fileName and fileMD5 together form the lookup key; every other column is left at its default
	 * on this path.
	 */
	public VideoInfo(JSONObject json, String fileName, String fileMD5) {
		// The server's "message" field is taken as the upload URL; optString gives "" when it is
		// absent.
		this.uploadUrl = json.optString("message");
		this.displayName = fileName;
		this.md5 = fileMD5;

		VideoInfo info = VideoInfo.find(fileName, fileMD5);
		if (info != null) {

			update(this);
		} else {

			save(this);
		}

		
	}
	
	/**
	 * Returns the first row whose name and MD5 both match, or null when none does; any further
	 * duplicates are ignored.
	 */
	public static VideoInfo find(String displayName, String md5) {
		List<VideoInfo> result=DataSupport.where("displayName = ? and md5 = ?", displayName, md5).find(VideoInfo.class);
		if (result!=null && result.size()>0) {
			return result.get(0);
		}
		return null;
	}
	
	public String getAlbum() {
		return album;
	}
	public String getDisplayName() {
		return displayName;
	}
	public int getDuration() {
		return duration;
	}
	public String getEpgId() {
		return EpgId;
	}
	public int getId() {
		return id;
	}
	public String getLastModified() {
		return lastModified;
	}
	public String getLocalUrl() {
		return localUrl;
	}
	public String getMd5() {
		return md5;
	}
	public String getPath() {
		return path;
	}
	public int getSize() {
		return size;
	}
	public String getSummary() {
		return summary;
	}
	public String getTitle() {
		return title;
	}
	public String getUploadUrl() {
		return uploadUrl;
	}
	public String getVideoType() {
		return videoType;
	}
	public String getmActor() {
		return mActor;
	}
	
	/**
	 * saveThrows failures are printed and swallowed, so callers get no signal that the insert did
	 * not happen.
	 */
	public void save(VideoInfo videoInfo) {
		try {
			videoInfo.saveThrows();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setAlbum(String album) {
		this.album = album;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setEpgId(String epgId) {
		EpgId = epgId;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	public void setmActor(String mActor) {
		this.mActor = mActor;
	}

	/**
	 * Applies this object's values to every row with the same name and MD5 and returns the number
	 * of rows LitePal changed.
	 */
	public int update(VideoInfo videoInfo) {
		return videoInfo.updateAll("displayName = ? and md5 = ?", videoInfo.getDisplayName(), videoInfo.getMd5());
	}
	
}
