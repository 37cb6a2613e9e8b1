/*
 * Holds the raw JSON reply from FCM as the single record of the list that
 * GoogleFCM.sendNotification returns.
 */
package com.zenreno.granum.object.mobilenotification.fcm;

import com.zenreno.granum.core.domain.DomainBase;

import org.json.simple.JSONObject;

public class GoogleFCMDomain extends DomainBase {

	private JSONObject returnGoogleFCM;

	public JSONObject getReturnGoogleFCM() {
		return returnGoogleFCM;
	}

	public void setReturnGoogleFCM(JSONObject returnGoogleFCM) {
		this.returnGoogleFCM = returnGoogleFCM;
	}
	
	
}
