/*
 * Lists the channel types getSDKType can select; each constant's type string equals its own name,
 * which is what valueOf matches.
 */
package com.soldevan.sdk.union.combine;

public enum SDKType {
	XQ("XQ"),OPPO("OPPO"),VIVO("VIVO"), MI("MI"),YSDK("YSDK"),HUAWEI("HUAWEI"),ALI("ALI"),M4399("M4399"),
	MUZHI("MUZHI"),QUICK("QUICK"),TAN_WAN("TAN_WAN"),MOKE("MOKE"),CAOHUA("CAOHUA");
	private String type;
	SDKType(String type){
		this.type = type;
	}
	public String  getType()  {
		return type;
	}
}
