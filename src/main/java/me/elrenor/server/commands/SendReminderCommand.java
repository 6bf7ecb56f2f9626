/*
 * POSTs the form params to the "dialog/addMemento" API URL; a server error reaches the callback
 * tagged "sendReminder".
 */
package me.elrenor.server.commands;

import java.util.List;

import me.elrenor.common.CookieHttpClient;
import me.elrenor.utils.WebUtils;

import org.apache.http.NameValuePair;

public class SendReminderCommand extends Command {

	public SendReminderCommand(List<NameValuePair> params,
			CookieHttpClient httpClient) {
		super(httpClient, params);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.POST;
	}

	@Override
	protected String getActionName() {
        return "sendReminder";
	}

	@Override
	protected String getUrl() {
		return WebUtils.buildApiUrl("dialog/addMemento");
	}

}
