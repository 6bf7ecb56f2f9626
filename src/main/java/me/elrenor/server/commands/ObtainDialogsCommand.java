/*
 * GETs "dialog/getAllUser" with the params carried in the query string, because Command sends a
 * body only for POST. Errors are tagged "doObtainDialogs".
 */
package me.elrenor.server.commands;

import java.util.List;

import me.elrenor.common.CookieHttpClient;
import me.elrenor.utils.WebUtils;

import org.apache.http.NameValuePair;

public class ObtainDialogsCommand extends Command {

	public ObtainDialogsCommand(List<NameValuePair> params,
			CookieHttpClient httpClient) {
		super(httpClient, params);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.GET;
	}

	@Override
	protected String getActionName() {
		return "doObtainDialogs";
	}

	@Override
	protected String getUrl() {
		return WebUtils.buildUrlWithParams("dialog/getAllUser", params);
	}

}
