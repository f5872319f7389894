package com.dalrotia.merci.app.service;

import android.content.Context;

import com.dalrotia.merci.app.AppController;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the requests to the airline's services: each one's REQ_URL and its REQ_PARAMS.
 */
public class LoginRequestFactory {
	private static final LoginRequestFactory instance = new LoginRequestFactory();

	public static LoginRequestFactory getInstance() {
		return instance;
	}

	public String getServiceUrl(Context context, String service) {
		return AppController.serviceUrl + "/" + service;
	}

	public Map<String, Object> buildLoginRequest(String user, String password, Context context) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("USER_ID", user);
		params.put("PASSWORD", password);
		params.put("LANGUAGE", AppController.languageCode);
		params.put("COUNTRY_SITE", AppController.countryCode);
		Map<String, Object> request = new HashMap<>();
		request.put("REQ_URL", getServiceUrl(context, "login"));
		request.put("REQ_PARAMS", params);
		return request;
	}
}
