/*
 * Plain data object for a version check reply, holding a result string, a version number and an
 * upgrade URL. Each of the three fields has a getter and setter, and all start as null until set.
 */
package com.dralanix.Grenergy.modules.ble.domain;

public class VersionHttp {
	/**
	 * 判断结果
	 */
	private String result;
	/**
	 * 版本号
	 */
	private String versionNub;
	/**
	 * 升级路径 
	 */
	private String url;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getVersionNub() {
		return versionNub;
	}

	public void setVersionNub(String versionNub) {
		this.versionNub = versionNub;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
