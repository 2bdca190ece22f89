/*
 * Turns bodies of /api.ashx replies into app beans. Each Parse method checks for HTTP 200, reads
 * the whole entity as a string, and copies named JSON fields onto a new bean through setters. The
 * org.json getters throw JSONException when a key is missing or has the wrong type. Every method
 * catches that and IO errors and prints them instead of throwing. Failures differ by method:
 * version and splash parsing return null, while list, detail and category parsing return their
 * bean filled as far as parsing got. parseError pulls the Code out of an Error object.
 */
package com.dravalio.net;

import android.net.ParseException;
import android.text.TextUtils;
import android.util.Log;

import com.dravalio.bean.ChannelChildEntity;
import com.dravalio.bean.ChannelChildItem;
import com.dravalio.bean.NewDetailEntity;
import com.dravalio.bean.NewDetailImgEntity;
import com.dravalio.bean.NewDetailPdfEntity;
import com.dravalio.bean.NewDetailVideoEntity;
import com.dravalio.bean.NewsEntity;
import com.dravalio.bean.NewsList;
import com.dravalio.bean.SplashEntity;
import com.dravalio.bean.UpdateEntity;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP响应Json数据解析
 */
public class HttpJsonParser {

	private static final String TAG = "HttpJsonParser";
	
	/**
	 * 解析服务器返回的错误信息
	 * 
	 * @param response
	 * @return
	 */
	public static String parseError(HttpResponse response) {
		// Reads the body, logs it at error level and delegates to the private string overload; any
		// failure leaves null.
		String code = null;
		try {
			String errorstring = EntityUtils.toString(response.getEntity());
			Log.e(TAG, "parseError:" + errorstring);
			
			code = parseError(errorstring);
		} catch (Exception e) {
			// 不需要解析了
			e.printStackTrace();
		}
		return code;
	}
	
	public static UpdateEntity ParseCheckVersion(HttpResponse response) {
		// Returned only when all five keys are present. A missing one throws, and the method
		// returns null rather than a partly set bean.
		UpdateEntity update = new UpdateEntity();
		 
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				 String resultstring = EntityUtils.toString(response.getEntity());
				 // An empty body skips straight to the final null.
				 if(!TextUtils.isEmpty(resultstring)){
					 JSONObject jb = new JSONObject(resultstring);
					 if(jb==null) return null;
					 
					 update.setVersionCode (jb.getString("VersionCode"));
					 update.setVersionName(jb.getString("VersionName"));
					 update.setDownloadUrl(jb.getString("ApkUrl"));
					 update.setUpdateLog(jb.getString("ChangeLog"));
					 update.setPublishTime(jb.getString("PublishTime"));
					 return update;
			     }  
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static SplashEntity ParseSpalshInfo(HttpResponse response) {
		// Both fileName and splashUrl are required; a missing key, an empty body or a non-200
		// status gives null.
		SplashEntity entity = new SplashEntity();
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				 String resultstring = EntityUtils.toString(response.getEntity());
				 if(!TextUtils.isEmpty(resultstring)){
					 JSONObject jb = new JSONObject(resultstring);
					 if(jb==null) return null;
					 
					 entity.setFileName(jb.getString("fileName"));
					 entity.setDownloadUrl(jb.getString("splashUrl"));
					 
					 return entity;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static NewsList ParseNewsListItem(HttpResponse response) {
		// Always returned. After a non-200 status its list is never set; after a parse error it
		// carries the items built before the failure.
		NewsList newslist = new NewsList();
		ArrayList<NewsEntity> newsdatalist = new ArrayList<NewsEntity>();
		
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				String resultstring = EntityUtils.toString(response.getEntity());
				JSONObject jb = new JSONObject(resultstring);
				// Total is stored as the server sends it. pageSize below counts every entry in
				// List, including ones later skipped: 10 entries with 2 lacking NID give pageSize
				// 10 and 8 items.
				int tatol = jb.getInt("Total");
				newslist.setTotalSize(tatol);
				
				JSONArray jarray = jb.getJSONArray("List");
				if(jarray!=null) {
					int len = jarray.length();
					newslist.setPageSize(len);
					
					for(int i=0;i<len; i++) {
						JSONObject channelobj = jarray.getJSONObject(i);
						// Entries without NID are skipped. A missing Title, ReadCount or other
						// required key throws instead and ends the loop, dropping the remaining
						// entries.
						if(channelobj==null || channelobj.isNull("NID")) continue;
						
						NewsEntity news=new NewsEntity();
						news.setNewsStringId(channelobj.getString("NID"));
						news.setTitle(channelobj.getString("Title"));
						news.setReadCount(channelobj.getInt("ReadCount"));
						news.setFavorCount(channelobj.getInt("FavorCount"));
						news.setCreateDataTime(channelobj.getString("CreateTime"));
						news.setSource(channelobj.getString("Source"));
						news.setIsTop(channelobj.getInt("ISTop"));
						news.setNewsAbstract(channelobj.getString("Digest"));
						// Covers is optional; only the URL of its first element is kept, as
						// picOne.
						if(!channelobj.isNull("Covers")) {
							JSONArray coverarray = channelobj.getJSONArray("Covers");
							if(coverarray.length()>0) {
								String url = coverarray.getJSONObject(0).getString("URL");
								news.setPicOne(url);
							}
						}
						newsdatalist.add(news);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Set after the try so that items parsed before an exception are still delivered.
			newslist.setNewsList(newsdatalist);
			
		} else {
			Log.e(TAG, "parserCheckOrderInfo error");
		}
		
		return newslist;
	}
	
	public static NewDetailEntity ParseNewsItemDetail(HttpResponse response) {
		// Text fields come first, then the Img, Pdf and Video arrays. getJSONArray throws on a
		// missing key, so a reply without Video keeps the text, images and PDFs but never sets the
		// video list.
		NewDetailEntity _new=new NewDetailEntity();
		
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				String resultstring = EntityUtils.toString(response.getEntity());
				JSONObject jb = new JSONObject(resultstring);
				_new.setBody(jb.getString("Body"));
				_new.setCategoryName(jb.getString("CategoryName"));
				_new.setPCategoryName(jb.getString("PCategoryName"));
				_new.setTitle(jb.getString("Title"));
				_new.setDigest(jb.getString("Digest"));
				
				ArrayList<NewDetailImgEntity>  imgList=new ArrayList<NewDetailImgEntity>();
				JSONArray jarray = jb.getJSONArray("Img");
				if(jarray!=null) {
					int len = jarray.length();
					for(int i=0;i<len; i++) {
						JSONObject obj = jarray.getJSONObject(i);
						if(obj!=null) {
							NewDetailImgEntity _img=new NewDetailImgEntity();
							_img.setREF(obj.getString("REF"));
							_img.setSRC(obj.getString("SRC"));
							imgList.add(_img);
						}
					}
				}
				_new.setImg(imgList);
				
				ArrayList<NewDetailPdfEntity>  pdfList=new ArrayList<NewDetailPdfEntity>();
				JSONArray pdfs = jb.getJSONArray("Pdf");
				if(pdfs!=null) {
					int len = pdfs.length();
					for(int i=0;i<len; i++) {
						JSONObject pobj = pdfs.getJSONObject(i);
						if(pobj!=null) {
							NewDetailPdfEntity _pdf=new NewDetailPdfEntity();
							_pdf.setREF(pobj.getString("REF"));
							_pdf.setSRC(pobj.getString("SRC"));
							// PDF and video entries both need Snapshot besides REF and SRC,
							// whereas images need only REF and SRC.
							_pdf.setSnapshot(pobj.getString("Snapshot"));
							pdfList.add(_pdf);
						}
					}
				}
				_new.setPdf(pdfList);
				
				ArrayList<NewDetailVideoEntity> videoList=new ArrayList<NewDetailVideoEntity>();
				JSONArray videos = jb.getJSONArray("Video");
				if(videos!=null) {
					int len = videos.length();
					for(int i=0;i<len; i++) {
						JSONObject vobj = videos.getJSONObject(i);
						if(vobj!=null) {
							NewDetailVideoEntity _video=new NewDetailVideoEntity();
							_video.setREF(vobj.getString("REF"));
							_video.setSRC(vobj.getString("SRC"));
							_video.setSnapshot(vobj.getString("Snapshot"));
							videoList.add(_video);
						}
					}
				}
				_new.setVideo(videoList);
				
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "parserCheckOrderInfo error");
		}
		
		return _new;
	}

	public static ChannelChildEntity ParseAllNewsChildCategory(HttpResponse response) {
		// Expects a top-level JSON array of parents, each with CID and a Subs array. Every child
		// is passed to addData together with its parent's CID.
		ChannelChildEntity childChannel=new ChannelChildEntity();
		
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				String resultstring = EntityUtils.toString(response.getEntity());
				JSONArray jb = new JSONArray(resultstring);
				if(jb!=null) {
					int len = jb.length();
					for(int i=0;i<len; i++) {
						JSONObject channelobj = jb.getJSONObject(i);
						// Parents without CID are skipped. A parent lacking Subs, or a child
						// lacking CName, CID or ImgUrl, throws and stops the loop. Children added
						// before that point stay.
						if(channelobj==null || channelobj.isNull("CID")) continue;
					
						JSONArray childchannelarray = channelobj.getJSONArray("Subs");
						if(childchannelarray!=null) {
							for(int j=0;j<childchannelarray.length();j++){
								JSONObject channelchildobj = childchannelarray.getJSONObject(j);
								ChannelChildItem item=new ChannelChildItem();
								item.name = channelchildobj.getString("CName");
								item.id = channelchildobj.getInt("CID");
								item.ImgUrl = channelchildobj.getString("ImgUrl");
								
								childChannel.addData(channelobj.getInt("CID"), item);
							}
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else {
			Log.e(TAG, "parserCheckOrderInfo error");
		}
		
		return childChannel;
	}
	
	/**
	 * Expects {"Error":{"Code":...}}. A missing Code yields an empty string through optString,
	 * while a missing Error object or non-JSON text gives null.
	 */
	private static String parseError(String errorstring){
		String code = null;
		try {
			JSONObject jo = new JSONObject(errorstring);
			JSONObject errorobj = jo.getJSONObject("Error");
			code = errorobj.optString("Code");
		} catch (Exception e) {
			//不需要解析
			e.printStackTrace();
		}
		return code;
	}
	
 	/**
 	 * Private constructor: the class is used only through its static methods.
 	 */
 	private HttpJsonParser(){}
}
