/*
 * Shared base that makes entities both LitePal records, through DataSupport, and
 * Java-serializable.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class VPBase extends DataSupport implements Serializable{
	/** 序列化版本ID */
	public static final long serialVersionUID = 1L;
}
