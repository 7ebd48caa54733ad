/*
 * Value holder pairing a network type code with its network name.
 */
package cn.obvoto.frame.net.tcp.entity;

public class NetStateChangeEvent {

	public String netName;
	public int netType;

	public NetStateChangeEvent(int netType, String netName) {
		this.netType = netType;
		this.netName = netName;
	}
}
