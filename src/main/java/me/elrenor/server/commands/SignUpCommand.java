/*
 * POSTs the form params to the "profile/add" API URL; a server error reaches the callback tagged
 * "signUp".
 */
package me.elrenor.server.commands;

import java.util.List;

import me.elrenor.common.CookieHttpClient;
import me.elrenor.utils.WebUtils;

import org.apache.http.NameValuePair;

public class SignUpCommand extends Command {


    public SignUpCommand(List<NameValuePair> pairs, CookieHttpClient httpClient) {
		super(httpClient, pairs);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.POST;
	}

	@Override
	protected String getActionName() {
		return "signUp";
	}

	@Override
	protected String getUrl() {
		return WebUtils.buildApiUrl("profile/add");
	}

}
