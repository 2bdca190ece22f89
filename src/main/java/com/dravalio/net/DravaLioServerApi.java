/*
 * Wraps each server action as a static call. Every method builds a flat name/value parameter array
 * whose "action" entry picks the operation, then sends a GET to /api.ashx on ServerUrl through
 * HttpUtil.request with a form-urlencoded Content-Type header. It then hands the HttpResponse to
 * the matching HttpJsonParser method. Transport failures (HttpUtilException) are printed and
 * turned into null, false or an empty entity rather than thrown. The two counter calls read their
 * own reply, and downLoadFile copies a file from a plain URL into AppConfig's splash directory.
 * Beyond the constants no state is shared, so the calls can be made in any order.
 */
package com.dravalio.net;

import android.net.ParseException;
import android.text.TextUtils;

import com.dravalio.app.AppConfig;
import com.dravalio.bean.ChannelChildEntity;
import com.dravalio.bean.NewDetailEntity;
import com.dravalio.bean.NewsList;
import com.dravalio.bean.SplashEntity;
import com.dravalio.bean.UpdateEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

// 定义NciNews与服务器通讯的接口函数类
public class DravaLioServerApi {
	private final static String TAG = "DravaLioServerApi";

	// 服务器地址: the setting dravalio.server (a JVM system property) points it elsewhere.
	private static final String ServerUrl= System.getProperty("dravalio.server", "http://203.0.113.10/"); 
	
	private static final String CONTENTTYPE = "application/x-www-form-urlencoded";
	
	public static ChannelChildEntity getAllNewsChildCategory(){

		HttpResponse response = null;
		String target = "/api.ashx";
		Map<String, String> headers = new HashMap<String, String>();
		// Entries alternate name and value; here only action=category is sent.
		String[] params = new String[]{"action","category"};
		headers.put("Content-Type", CONTENTTYPE);
		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.GET, ServerUrl, target, params, headers);
		} catch (HttpUtilException e) {
			e.printStackTrace();
			return null;
		}
		
		// Null only on transport failure; otherwise the parser's result, which is an entity even
		// for a non-200 status.
		return HttpJsonParser.ParseAllNewsChildCategory(response);
	}
	

	public static NewsList getNewsList(String newsid, String pageshownum, String pageIndex)
	{
		
		HttpResponse response = null;
		String target = "/api.ashx";
		Map<String, String> headers = new HashMap<String, String>();
		// Four name/value pairs; pageshownum goes out as "page" and pageIndex as "pageIndex",
		// passed through as strings without checks.
		String[] params = new String[]{"action","newsSummary","id",newsid,"page",pageshownum,"pageIndex",pageIndex};
		
		headers.put("Content-Type", CONTENTTYPE);
		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.GET, ServerUrl, target, params, headers);
		} catch (HttpUtilException e) {
			e.printStackTrace();
			return null;
		}
		
		return HttpJsonParser.ParseNewsListItem(response);
	}
	
	
	public static NewDetailEntity getNewDetail(String newsid)
	{
		// On transport failure the caller gets this empty entity rather than null. On success it
		// is discarded, because the parser builds its own.
		NewDetailEntity rtv=new NewDetailEntity();
		
		HttpResponse response = null;
		String target = "/api.ashx";
		Map<String, String> headers = new HashMap<String, String>();
		String[] params = new String[]{"action","oneNews","id",newsid};
		
		headers.put("Content-Type", CONTENTTYPE);
		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.GET, ServerUrl, target, params, headers);
		} catch (HttpUtilException e) {
			e.printStackTrace();
			return rtv;
		}
		
		return HttpJsonParser.ParseNewsItemDetail(response);
	}
	
	
	public static UpdateEntity CheckVersion(String curversioncode)
	{
		
		HttpResponse response = null;
		String target = "/api.ashx";
		Map<String, String> headers = new HashMap<String, String>();
		String[] params = new String[]{"action","update","vc",curversioncode};
		
		headers.put("Content-Type", CONTENTTYPE);
		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.GET, ServerUrl, target, params, headers);
		} catch (HttpUtilException e) {
			e.printStackTrace();
			return null;
		}
		
		// ParseCheckVersion returns null for a non-200 status, an empty body or malformed JSON, so
		// null covers both no data and failure.
		return HttpJsonParser.ParseCheckVersion(response);
	}
	
	public static SplashEntity GetSplashInfo()
	{
		
		HttpResponse response = null;
		String target = "/api.ashx";
		Map<String, String> headers = new HashMap<String, String>();
		String[] params = new String[]{"action","splash"};
		
		headers.put("Content-Type", CONTENTTYPE);
		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.GET, ServerUrl, target, params, headers);
		} catch (HttpUtilException e) {
			e.printStackTrace();
			return null;
		}
		
		// Null here likewise means a transport failure, a non-200 status, an empty body or a
		// missing fileName/splashUrl.
		return HttpJsonParser.ParseSpalshInfo(response);
	}
	
	public static boolean  adddReadCount(String newsid)
	{
		HttpResponse response = null;
		String target = "/api.ashx";
		Map<String, String> headers = new HashMap<String, String>();
		String[] params = new String[]{"action","addReadCount","id",newsid};
		
		headers.put("Content-Type", CONTENTTYPE);
		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.GET, ServerUrl, target, params, headers);
		} catch (HttpUtilException e) {
			e.printStackTrace();
			return false;
		}
		
		boolean rtv=false;
		// A non-200 status falls through to false.
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				 String resultstring = EntityUtils.toString(response.getEntity());
				 // A 200 reply with an empty body counts as success.
				 if(TextUtils.isEmpty(resultstring)) return true;
					 
				 JSONObject jb = new JSONObject(resultstring);
				 // Otherwise success needs State equal to "1"; any other value, or a read or JSON
				 // error, leaves rtv false.
				 if(!jb.isNull("State") && jb.getString("State").compareToIgnoreCase("1")==0) return true;
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return rtv;
	}
	
	public static boolean  adddFavorCount(String newsid)
	{
		HttpResponse response = null;
		String target = "/api.ashx";
		Map<String, String> headers = new HashMap<String, String>();
		String[] params = new String[]{"action","addFavorCount","id",newsid};
		
		headers.put("Content-Type", CONTENTTYPE);
		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.GET, ServerUrl, target, params, headers);
		} catch (HttpUtilException e) {
			e.printStackTrace();
			return false;
		}
		
		boolean rtv=false;
		// Same reply rules as adddReadCount: 200 with an empty body or State "1" gives true,
		// anything else false.
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				 String resultstring = EntityUtils.toString(response.getEntity());
				 if(TextUtils.isEmpty(resultstring)) return true;
					 
				 JSONObject jb = new JSONObject(resultstring);
				 if(!jb.isNull("State") && jb.getString("State").compareToIgnoreCase("1")==0) 
					 return true;
				 
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return rtv;
	}

	/**
	 * Streams the URL into DEFAULT_SAVE_SPALASH_PATH + fileName, replacing any existing file, and
	 * returns true only when the whole body was copied.
	 */
	public static boolean downLoadFile(String _urlStr, String fileName){
        boolean result=false;
		
		//创建目录
		File savedir = new File(AppConfig.DEFAULT_SAVE_SPALASH_PATH);
		if(!savedir.exists())
			savedir.mkdirs();

		// The name is joined without a separator. Unless AppConfig's path ends in one, the result
		// lies beside savedir rather than in it, and isInsideDir rejects it.
		String newFilename=AppConfig.DEFAULT_SAVE_SPALASH_PATH +fileName;
		File file = new File(newFilename);
		// Rejects names such as "../x" that resolve outside the save directory, before anything is
		// deleted or written.
		if(!isInsideDir(savedir, file))
			return false;
		// Deleted first so the download replaces it rather than mixing with old content.
		if(file.exists())
			file.delete();
		
        InputStream is = null;
        OutputStream os = null;
        try{
        	URL url=new URL(_urlStr);
        	URLConnection  con = url.openConnection();
        	is = con.getInputStream();
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] bs=new byte[1024];
            int len;
            os=new FileOutputStream(newFilename);
            while((len=is.read(bs))!=-1){
                os.write(bs,0,len);
            }
            os.close();
            is.close();
            return true;
        }catch(Exception e){
            
        	// Any failure (bad URL, connection, write) is printed and the method returns false;
        	// bytes already written stay in the file.
        	e.printStackTrace();
        }finally{
        	// Closes whichever streams were opened, which matters on the exception path; close
        	// errors are ignored.
        	try{ if(os!=null) os.close(); }catch(IOException e){}
        	try{ if(is!=null) is.close(); }catch(IOException e){}
        }
        
        return result;
	}

	/**
	 * Compares canonical paths, which resolve ".", ".." and symbolic links. A separator is
	 * appended to the base, so that "/data/s2/f" does not pass a prefix test against "/data/s". If
	 * either path can't be resolved, the result is false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if(!base.endsWith(File.separator))
				base += File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
