/*
 * POSTs to "userCategories/update", tagging errors "update_categories". Because Command
 * form-encodes params for every POST, the same pairs go both into this URL's query and into the
 * body.
 */
package me.elrenor.server.commands;

import java.util.List;

import me.elrenor.common.CookieHttpClient;
import me.elrenor.utils.WebUtils;

import org.apache.http.NameValuePair;

public class UpdateCategoriesCommand extends Command {

    /**
     * Unlike its siblings, takes the client first, matching Command's order.
     */
    public UpdateCategoriesCommand(CookieHttpClient client, List<NameValuePair> params) {
        super(client, params);
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    protected String getActionName() {
        return "update_categories";
    }

    @Override
    protected String getUrl() {
        return WebUtils.buildUrlWithParams("userCategories/update", params);
    }
}
