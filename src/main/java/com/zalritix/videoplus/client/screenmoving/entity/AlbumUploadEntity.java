package com.zalritix.videoplus.client.screenmoving.entity;

/**
 * 上传到云相册的一条记录（照片或视频）
 */
public class AlbumUploadEntity {
	public String userId;
	public String url;
	public String thumbUrl;
	public int duration;// 秒
	public String type;// PHOTO / VIDEO
	public String md5;

	public AlbumUploadEntity(String userId, String url, String type, String md5) {
		this.userId = userId;
		this.url = url;
		this.type = type;
		this.md5 = md5;
	}

	/**
	 * For videos: thumbUrl and duration in seconds. The shorter constructor leaves them null and
	 * 0.
	 */
	public AlbumUploadEntity(String userId, String url, String thumbUrl, int duration, String type, String md5) {
		this(userId, url, type, md5);
		this.thumbUrl = thumbUrl;
		this.duration = duration;
	}
}
