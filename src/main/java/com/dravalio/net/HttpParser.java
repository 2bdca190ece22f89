/*
 * Extracts ticket and error data from server replies, mostly XML read with a namespace-aware
 * XmlPullParser and in one case JSON. The ticket parsers join their fields into one
 * colon-separated string, value:ttl:userid:name, or st:tgt for parseSTData, which callers must
 * split. Failures come back as null, or for parseSTData as the fixed string "USS-0200".
 * parseSTData and parseError each have an HttpResponse overload that only reads the body and
 * delegates to the Reader overload.
 */
package com.dravalio.net;

import android.text.TextUtils;

import java.io.Reader;
import java.io.StringReader;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Xml解析器.
 */
public class HttpParser {

	private static final String TAG = "HttpParser";

	private HttpParser(){}

	/**
	 * Skips to the first TicketInfo start tag and collects its child elements until the matching
	 * end tag, comparing names case-insensitively. It returns after that first TicketInfo.
	 */
	public static String parseTgtData(HttpResponse response) {

		String Value = null;
		String TTL = null;
		String Userid = null;
		String userName = null;
		String PrimaryName = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();
			String resultstring = EntityUtils.toString(response.getEntity());
			Reader reader = new StringReader(resultstring);
			xp.setInput(reader);
			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG && (xp.getName()).equalsIgnoreCase("TicketInfo")) {
					while(true){
						eventType = xp.next();
						if (eventType == XmlPullParser.START_TAG) {							
							if (xp.getName().equalsIgnoreCase("Value")) {
								Value = xp.nextText();
							}
							if (xp.getName().equalsIgnoreCase("TTL")) {
								TTL = xp.nextText();
							}
							if (xp.getName().equalsIgnoreCase("Userid")) {
								Userid = xp.nextText();
							}
							if (xp.getName().equalsIgnoreCase("Username")) {
								userName = xp.nextText();
							}
							if (xp.getName().equalsIgnoreCase("PrimaryName")) {
								PrimaryName = xp.nextText();
							}
						}
						if (eventType == XmlPullParser.END_TAG && (xp.getName()).equalsIgnoreCase("TicketInfo")) {
							break;
						}
					}
					// Value, TTL and Userid are required. The fourth part is Username, else
					// PrimaryName, which may itself be null. Value=abc, TTL=3600, Userid=7, no
					// Username and PrimaryName=pn give "abc:3600:7:pn".
					if(Value != null && TTL != null && Userid != null){
						if(userName == null){
							return Value + ":" + TTL + ":" + Userid + ":" + PrimaryName;
						}
						return Value + ":" + TTL + ":" + Userid + ":" + userName;
					}
					return null;
				}
				eventType = xp.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * JSON variant: tgt, ttl and uid must be non-empty. A missing userName becomes "" through
	 * optString, so the result can end in ":". Any exception, including a non-JSON body, is
	 * swallowed without logging and gives null.
	 */
	public static String parseApi68TgtData(HttpResponse response){
		String result = null;
		String rt;
		try {
			rt = EntityUtils.toString(response.getEntity());
			JSONObject obj = new JSONObject(rt);
			String tgt = obj.optString("tgt");
			String ttl = obj.optString("ttl");
			String Userid = obj.optString("uid");
			String Username = obj.optString("userName");
			if(!TextUtils.isEmpty(tgt) && !TextUtils.isEmpty(ttl) && !TextUtils.isEmpty(Userid)){
				result = tgt + ":" + ttl + ":" + Userid + ":" + Username;
			}
		} catch (Exception e) {
			
		}
		return result;
	}

	public static String parseSTData(HttpResponse response) {
		String result = null;
		try {
			String resultstring = EntityUtils.toString(response.getEntity());
			Reader reader = new StringReader(resultstring);
			result = parseSTData(reader);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure to read the body also maps to "USS-0200", the string the Reader overload
			// uses when no ST is found.
			return "USS-0200";
		}
		return result;
	}

	/**
	 * Reads every TicketInfo in the document. name, Value and TTL are not reset between tickets,
	 * so a later ticket overrides only the fields it contains.
	 */
	public static String parseSTData(Reader reader) {
		String name = null;
		String Value = null;
		String TTL = null;
		String Userid = null;
		String ST = null;
		String TGT = null;
		try {			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();			
			xp.setInput(reader);
			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG&&(xp.getName()).equalsIgnoreCase("TicketInfo")) {
					while(true){
						eventType = xp.next();
						if (eventType == XmlPullParser.START_TAG) {							
							if (xp.getName().equalsIgnoreCase("Name")) {
								name = xp.nextText();
							}
							if (xp.getName().equalsIgnoreCase("Value")) {
								Value = xp.nextText();
							}
							if (xp.getName().equalsIgnoreCase("TTL")) {
								TTL = xp.nextText();
							}
							if (xp.getName().equalsIgnoreCase("Userid")) {
								Userid = xp.nextText();
							if(!TextUtils.isEmpty(Userid)){
								
							}
							} 
						}
						if (eventType == XmlPullParser.END_TAG && (xp.getName()).equalsIgnoreCase("TicketInfo")) {
							break;
						}
					}

					if(name != null &&  Value != null && TTL != null){
						// A name of lpsst (any case) or lpsust (exact case) sets ST, and lpstgt
						// sets TGT. Tickets lpsst/a/60 and lpstgt/b/120 give "a:60:b:120"; without
						// lpstgt the result ends in ":null".
						if(name.equalsIgnoreCase("lpsst")){
							ST =  Value + ":" + TTL;
						}
						else if(name.equals("lpsust")){
							ST = Value +":"+ TTL;
						}else if(name.equals("lpstgt")){
							TGT = Value + ":" + TTL;
						}
					}
				}
				eventType = xp.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without an ST the fixed code is returned, even if a TGT was found.
		if(ST == null){
			return "USS-0200";
		}
		return ST + ":" + TGT;
	}

	public static String parseError(HttpResponse response) {
		String result = null;
		try {
			String resultstring = EntityUtils.toString(response.getEntity());
			Reader reader = new StringReader(resultstring);
			result = parseError(reader);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Scans the whole document: code holds the text of the last Code element. A non-empty url
	 * element appends "#" and its text to the code held so far, so <Code>E1</Code><url>u</url>
	 * gives "E1#u".
	 */
	public static String parseError(Reader reader) {
		String code = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();

				xp.setInput(reader);
				int eventType = xp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {

					if (eventType == XmlPullParser.START_TAG) {

						if (xp.getName().equalsIgnoreCase("Code")) {
							code = xp.nextText();
						}
						if (xp.getName().equalsIgnoreCase("url")) {
							String temp = xp.nextText();
							if(temp != null && !"".equalsIgnoreCase(temp)){
								code = code + "#" + temp;
							}
						}
					}
					eventType = xp.next();
				}
				// Null when no Code or url element was seen.
				return code;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	


}
