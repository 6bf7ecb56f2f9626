/*
 * Overrides only the URL, so it keeps the parent's POST method and "doDialogCreate" error tag
 * while sending to "dialog/addToUser".
 */
package me.elrenor.server.commands;

import java.util.List;

import me.elrenor.common.CookieHttpClient;
import me.elrenor.utils.WebUtils;

import org.apache.http.NameValuePair;

public class CreateDialogWithUserIdCommand extends CreateDialogCommand {

	public CreateDialogWithUserIdCommand(List<NameValuePair> params,
			CookieHttpClient httpClient) {
		super(params, httpClient);
	}
	
	@Override
	protected String getUrl() {
		return WebUtils.buildApiUrl("dialog/addToUser");
	}
}
