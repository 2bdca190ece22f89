/*
 * Feeds hand-written bodies to the HTTP parsers in a 200 response and checks the strings they
 * return. The login-ticket parsers join value, TTL, user id and name with colons, and return null
 * without a user id. The service-ticket parser adds the other ticket's value and TTL, and returns
 * a code string when no LPSST entry is present. The error parsers return the code, joined with '#'
 * to a non-empty url. They return null when no code is present or the body is not JSON.
 */
package com.dravalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dravalio.net.HttpJsonParser;
import com.dravalio.net.HttpParser;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	/**
	 * Every body is sent as UTF-8 with status 200, so only the body decides the result.
	 */
	static HttpResponse answer(String body) {
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setEntity(new StringEntity(body, "UTF-8"));
		return response;
	}

	@Test
	public void tickets() {
		assertEquals("tgt1:7200:u1:张三", HttpParser.parseTgtData(answer("<r><TicketInfo><Value>tgt1</Value><TTL>7200</TTL>"
				+ "<Userid>u1</Userid><Username>张三</Username><PrimaryName>主</PrimaryName></TicketInfo></r>")));
		// without a user name the primary name stands in; without a user id there is no ticket
		assertEquals("tgt1:7200:u1:主", HttpParser.parseTgtData(answer("<TicketInfo><Value>tgt1</Value><TTL>7200</TTL>"
				+ "<Userid>u1</Userid><PrimaryName>主</PrimaryName></TicketInfo>")));
		// No Userid element, so null even though value and TTL are present.
		assertNull(HttpParser.parseTgtData(answer("<TicketInfo><Value>tgt1</Value><TTL>7200</TTL></TicketInfo>")));
		assertEquals("tgt1:7200:u1:zs", HttpParser.parseApi68TgtData(answer("{\"tgt\":\"tgt1\",\"ttl\":\"7200\",\"uid\":\"u1\",\"userName\":\"zs\"}")));
		// Only tgt is given; with ttl, uid and userName missing, the result is null.
		assertNull(HttpParser.parseApi68TgtData(answer("{\"tgt\":\"tgt1\"}")));

		// The ticket named LPSST gives st1:300 and the one named lpstgt gives tg:600, joined in
		// that order.
		assertEquals("st1:300:tg:600", HttpParser.parseSTData(answer("<r><TicketInfo><Name>LPSST</Name><Value>st1</Value>"
				+ "<TTL>300</TTL></TicketInfo><TicketInfo><Name>lpstgt</Name><Value>tg</Value><TTL>600</TTL></TicketInfo></r>")));
		assertEquals("USS-0200", HttpParser.parseSTData(answer("<r><TicketInfo><Name>lpstgt</Name><Value>tg</Value>"
				+ "<TTL>600</TTL></TicketInfo></r>")));
	}

	@Test
	public void errors() {
		assertEquals("E01#http://help", HttpParser.parseError(answer("<Error><Code>E01</Code><url>http://help</url></Error>")));
		// An empty url adds no '#' part, leaving only the code.
		assertEquals("E01", HttpParser.parseError(answer("<Error><Code>E01</Code><url></url></Error>")));
		assertNull(HttpParser.parseError(answer("<Error><Message>busy</Message></Error>")));
		assertEquals("404", HttpJsonParser.parseError(answer("{\"Error\":{\"Code\":\"404\"}}")));
		// An HTML body gives null rather than an exception.
		assertNull(HttpJsonParser.parseError(answer("<html>Bad Gateway</html>")));
	}
}
