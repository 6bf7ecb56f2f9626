/*
 * Inherits only the constructor from CreateDialogCommand and overrides all three hooks, so it
 * POSTs to "message/add" and reports errors as "doDialogAnswer".
 */
package me.elrenor.server.commands;

import java.util.List;

import me.elrenor.common.CookieHttpClient;
import me.elrenor.utils.WebUtils;

import org.apache.http.NameValuePair;

public class AnswerDialogCommand extends CreateDialogCommand {

	public AnswerDialogCommand(List<NameValuePair> params,
			CookieHttpClient httpClient) {
		super(params, httpClient);
	}
	
	@Override
	protected RequestType getRequestType() {
		return RequestType.POST;
	}

	@Override
	protected String getActionName() {
		return "doDialogAnswer";
	}

	@Override
	protected String getUrl() {
		return WebUtils.buildApiUrl("message/add");
	}
}
