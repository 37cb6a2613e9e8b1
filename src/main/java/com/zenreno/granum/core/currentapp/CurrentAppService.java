/*
 * Holds one application name per HTTP session. The target-class proxy lets singleton beans call
 * it, and each call reaches the current session's instance.
 */
package com.zenreno.granum.core.currentapp;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

@Service

@Scope(value = "session", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class CurrentAppService  {
	
	private String appInternalName;

	
	/**
	 * Returns "" rather than null until a name is set.
	 */
	public String getAppInternalName() {
		String r = "";
		if (appInternalName == null) {
			r= "";
		} else {
			 r= appInternalName;
		}
		return r;
	}

	public void setAppInternalName(String appInternalName) {
		this.appInternalName = appInternalName;
	}

	
}
