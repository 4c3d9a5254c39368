/*
 * Fixed set of share targets, where declaration order sets each constant's ordinal.
 */
package com.zalritix.videoplus.client.screenmoving.common;

public enum SHARE_MEDIA {
	WEIXIN,
	WEIXIN_CIRCLE,
	SINA,
	SMS,
	MYFRI
}
