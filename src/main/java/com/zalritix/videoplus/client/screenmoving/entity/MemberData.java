/*
 * Serializable holder of a member's name, id and avatar, used as public fields.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.io.Serializable;

public class MemberData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String memberName;
	public String memberId;
	public String memberAvatar;
}
