/*
 * Holds one configuration entry as a public name and value pair, printed by toString.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

public final class CfgNode {
	/**
	 * 配置节点
	 */
	public String name;
	/**
	 * 配置节点值
	 */
	public String value;


	@Override
	public final String toString() {
		return "CfgNode name=" + name +
			", value=" + value;
	}
}
