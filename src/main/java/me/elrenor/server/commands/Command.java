/*
 * Template for one JSON API call over a shared cookie-keeping HTTP client. Subclasses supply the
 * HTTP method, URL and action name, and execute does the rest on the calling thread. It builds the
 * request, asks for gzip, form-encodes params only for POST, sends it with the client's context,
 * unzips and parses the reply, and then dispatches to the callback.
 */
package me.elrenor.server.commands;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import me.elrenor.common.CookieHttpClient;
import me.elrenor.utils.MediaUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class Command {
	/**
	 * onError gets the server's codeError plus the action name, or -1 and null when the transport
	 * or the parsing fails.
	 */
	public static interface Callbacks {
		void onSuccess(JsonObject json);

		void onError(int code, String commandName);
	}

	public static enum RequestType {
		/** This request type indicates POST Http method */
		POST,
		/** This request type indicates GET Http */
		GET
	}

	/**
	 * Protected so GET subclasses can fold these pairs into their URL.
	 */
	protected List<NameValuePair> params;
	private CookieHttpClient client;

	public Command(CookieHttpClient httpClient, List<NameValuePair> params) {
		super();
		this.params = params;
		this.client = httpClient;
	}

	/**
	 * @return HTTP method of the request
	 */
	protected abstract RequestType getRequestType();

	/**
	 * @return action name passed to the error callback
	 */
	protected abstract String getActionName();

	/**
	 * @return request url
	 */
	protected abstract String getUrl();

	/**
	 * At least one callback argument is needed, because cb[0] is read before the try and an empty
	 * call throws; only the first is used, and it may be null.
	 */
	public void execute(final Callbacks... cb) {
		InputStream is = null;
		final Callbacks callback = cb[0];
		try {
			// This exception is not among those caught below, so it leaves execute instead of
			// reaching the callback.
			if (getRequestType() == null) {
				throw new IllegalArgumentException(
						"illegal request type: " + getRequestType());
			}
			HttpUriRequest request;
			if (getRequestType().equals(RequestType.POST)) {
				request = new HttpPost(getUrl());
			} else {
				request = new HttpGet(getUrl());
			}
			AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
			// A GET request never sends params in a body; they reach the server only through
			// getUrl.
			if (getRequestType().equals(RequestType.POST)) {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
				((HttpPost) request).setEntity(entity);
			}
			HttpResponse response = client.getHttpClient().execute(request, client.getHttpContext());
			HttpEntity entity = response.getEntity();
			is = AndroidHttpClient.getUngzippedContent(entity);
			String jsonSource = MediaUtils.readStream(is);
			JsonObject json = new JsonParser().parse(jsonSource).getAsJsonObject();
			// A reply such as {"error":{"codeError":5}} calls onError(5, getActionName()); any
			// other object counts as success.
			if (json.has("error")) {
				if (callback != null) {
					callback.onError(
							json.getAsJsonObject("error").get("codeError").getAsInt(),
							getActionName());
				}
			} else {
				if (callback != null) {
					callback.onSuccess(json);
				}
			}
		} catch (IOException e) {
			Log.e(Command.class.getName(), e.toString());
			if (callback != null) {
				callback.onError(-1, null);
			}
		} catch (JsonSyntaxException | IllegalStateException e) {
			if (callback != null) {
				callback.onError(-1, null);
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// :( closing stream lead to exception
				}
			}
		}
	}

}
