package com.zalritix.videoplus.client.screenmoving.entity;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 已上传的照片：文件名、MD5和上传后的地址
 */
public class Photo extends DataSupport {

	private String displayName;
	private String md5;
	private String url;

	/**
	 * Returns the first row matching both name and MD5, or null when there is none.
	 */
	public static Photo find(String displayName, String md5) {
		List<Photo> result = DataSupport.where("displayName = ? and md5 = ?", displayName, md5).find(Photo.class);
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	public String getUrl() {
		return url;
	}
}
