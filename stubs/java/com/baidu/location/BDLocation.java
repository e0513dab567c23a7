// Stand-in for Baidu location SDK's com.baidu.location.BDLocation: a position read from system property stub.location.
package com.baidu.location;

public class BDLocation {
	private String city, addrStr;
	private double latitude, longitude;

	/** setting: "城市名,lat,lng,address"; null gives a location without a city */
	BDLocation(String setting) {
		if (setting != null) {
			String[] s = setting.split(",", 4);
			city = s[0];
			latitude = Double.parseDouble(s[1]);
			longitude = Double.parseDouble(s[2]);
			addrStr = s[3];
		}
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
