/*
 * Sends a push notification through the Firebase Cloud Messaging send endpoint and returns
 * Google's parsed JSON reply. sendNotification looks up the server key registered for the Granum
 * application name and posts a JSON body with the device token and a title/body notification. It
 * wraps the parsed response in a one-element list of GoogleFCMDomain. Unknown applications and
 * unparseable replies both become BadRequestException carrying OutputExitCodeMobileNotification
 * codes.
 */
package com.zenreno.granum.object.mobilenotification.fcm;

import com.zenreno.granum.core.ErrorUtils;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.mobilenotification.OutputExitCodeMobileNotification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.springframework.stereotype.Component;

@Component
public class GoogleFCM {
	private String ANDROID_NOTIFICATION_URL = "https://fcm.googleapis.com/fcm/send";
	
 
	private final Log log = LogFactory.getLog(getClass());
	// FCM server keys per application internal name
	private HashMap<String, String> fcmApiKey = new HashMap<String, String>();
	
	/**
	 * Keys must be stored upper-case, because sendNotification upper-cases the requested name
	 * before the lookup, so a mixed-case entry could never be found.
	 */
	public GoogleFCM() {
		fcmApiKey.put("BERBERISCRM", "YOUR_FCM_SERVER_KEY");
		
	}
	
	
	
	public List<GoogleFCMDomain> sendNotification(String granumAppInternalName, String deviceToken, String message, String title) throws IOException {
		// A null granumAppInternalName throws NullPointerException here, before the key check.
		String notificationKey = fcmApiKey.get(granumAppInternalName.toUpperCase());
		
		if (notificationKey==null){
			throw new BadRequestException(OutputExitCodeMobileNotification.error5004(granumAppInternalName));
		}
		
		List<GoogleFCMDomain> GoogleFCMList = new ArrayList<GoogleFCMDomain>();
		
		OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");

        // The payload has the shape {"to": deviceToken, "notification": {"body": message, "title":
        // title}}.
        JSONObject obj = new JSONObject();
        JSONObject msgObject = new JSONObject();
        msgObject.put("body", message);
        msgObject.put("title", title);

        obj.put("to", deviceToken);
        obj.put("notification", msgObject);

        RequestBody body = RequestBody.create(mediaType, obj.toString());
        Request request = new Request.Builder()
                .url(ANDROID_NOTIFICATION_URL)
                .post(body)
                .addHeader("authorization", "key=" + notificationKey)
                .build();

        // The call is synchronous and the HTTP status is not checked, so an error reply with a
        // JSON body is still parsed and returned like a result.
        Response response = client.newCall(request).execute();
        
        
        
        GoogleFCMDomain googleFCMDomain = new GoogleFCMDomain();
        JSONObject jObj = null;
		
        try {
        	// A body that is not JSON is logged with its stack trace and turned into error5003.
        	jObj = (JSONObject) new JSONParser().parse(response.body().string());
		} catch (ParseException e) {
			log.error(ErrorUtils.StackTraceToString(e));
			throw new BadRequestException(OutputExitCodeMobileNotification.error5003());
		}
		googleFCMDomain.setReturnGoogleFCM(jObj);
		
		GoogleFCMList.add(googleFCMDomain);
        
		log.info("Notification response >>>"+jObj.toJSONString());
        return GoogleFCMList;
    }

}
