/*
 * Builds a GET URL and runs it with a new DefaultHttpClient on each call, with connect and read
 * timeouts of 15 seconds. The caller gets the raw HttpResponse and must read its status and body.
 * I/O errors come back wrapped in HttpUtilException.
 */
package com.dravalio.net;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * HTTP请求. Every status is returned as it is; the parsers check it.
 */
public class HttpUtil {

	private static final int TIMEOUT = 15000;

	public enum RequestMethod {
		GET
	}

	/**
	 * params holds name, value pairs, which go URL-encoded into the query of serverUrl and target
	 * joined by one slash.
	 */
	public static HttpResponse request(RequestMethod method, String serverUrl, String target,
			String[] params, Map<String, String> headers) throws HttpUtilException {
		// Trailing slashes of serverUrl and leading slashes of target are cut, so one slash joins
		// them. For example, "host/" and "/api" give "host/api".
		StringBuilder url = new StringBuilder(serverUrl.replaceAll("/+$", ""));
		url.append('/').append(target.replaceAll("^/+", ""));
		try {
			// Pairs are read two at a time. An odd last name has no value and is dropped, and null
			// params means no query.
			for (int i = 0; params != null && i + 1 < params.length; i += 2) {
				// Example: {"id", "a b"} gives ?id=a+b, because URLEncoder encodes a space as a
				// plus.
				url.append(i == 0 ? '?' : '&').append(URLEncoder.encode(params[i], "UTF-8"))
						.append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpGet get = new HttpGet(url.toString());
			// headers is iterated without a null check, so callers pass an empty map when there
			// are none.
			for (Map.Entry<String, String> header : headers.entrySet()) {
				get.setHeader(header.getKey(), header.getValue());
			}
			DefaultHttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
			HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
			return client.execute(get);
		} catch (IOException e) {
			throw new HttpUtilException(e);
		}
	}

	private HttpUtil() {
	}
}
