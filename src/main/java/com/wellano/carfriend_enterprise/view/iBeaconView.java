/*
 * Mutable holder for one beacon's scanned fields. mac and detailInfo start empty, and rssi starts
 * at -1.
 */
package com.wellano.carfriend_enterprise.view;

public class iBeaconView {
	public String mac="";
	public int rssi=-1;//信号强度
	public int major;//beacon的标识
	public int minor;//minor标识
	public String detailInfo="";//beacon的详细信息
	public String proximityUuid;
	public String name;
	public boolean isMultiIDs=false;//是否是多个ids的情况
	public boolean isIBeacon=false;//是否有iBeacon协议标识
}
