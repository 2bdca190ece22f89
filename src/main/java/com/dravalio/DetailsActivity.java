/*
 * Shows one news item in a WebView. The "news" extra supplies the id and the "title" extra fills
 * the title bar. NewsDetailTask fetches the detail off the main thread, then builds HTML from the
 * title, digest, body and attachments and loads it. The favourite button stores the item through
 * AppApplication and tells the server only on a first add. Text zoom follows the font size index
 * saved by AppConfig and is read once, at creation.
 */
package com.dravalio;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.dravalio.app.AppApplication;
import com.dravalio.app.AppConfig;
import com.dravalio.base.BaseActivity;
import com.dravalio.bean.NewDetailEntity;
import com.dravalio.bean.NewDetailPdfEntity;
import com.dravalio.bean.NewDetailVideoEntity;
import com.dravalio.bean.NewsEntity;
import com.dravalio.net.DravaLioServerApi;
import com.newchinalife.dravalio.android.R;

/**
 * 
 * @description 新闻详情: title, digest, body, pictures, videos and PDFs; add to favourites
 * 
 */
public class DetailsActivity extends BaseActivity {

	/**
	 * Text zoom of the font size indexes 0 小, 1 中, 2 大.
	 */
	private static final int[] TEXT_ZOOM = { 85, 100, 125 };

	/**
	 * onCreate dereferences this right away, so the "news" extra must be present. Its id drives
	 * both the detail request and the favourite count call.
	 */
	private NewsEntity news;
	private TextView title;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		setNeedBackGesture(true);
		news = (NewsEntity) getIntent().getSerializableExtra("news");

		title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title"));
		mWebView = (WebView) findViewById(R.id.detail_webview);
		// The index chosen in SettingsActivity picks the zoom, so index 2 gives 125 percent. It is
		// read only here, so a change shows on the next detail opened.
		mWebView.getSettings().setTextZoom(TEXT_ZOOM[AppConfig.getAppConfig().getFontSizeIndex(this)]);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page follows, including the video and PDF links built below, goes
				// to whatever app handles ACTION_VIEW. Returning true stops the WebView from
				// loading it itself.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});

		findViewById(R.id.favorite_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// addFavoriteItem returns false for an item already kept, so the server count is
				// raised at most once per item. The network call runs on its own thread because
				// Android forbids network access on the main thread.
				if (AppApplication.getApp().addFavoriteItem(news)) {
					new Thread() {
						@Override
						public void run() {
							DravaLioServerApi.adddFavorCount(news.getNewsStringId());
						}
					}.start();
					Toast.makeText(getApplicationContext(), "已收藏", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "已经收藏过了", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The id arrives as params[0] of doInBackground.
		new NewsDetailTask().execute(news.getNewsStringId());
	}

	/**
	 * Fetches the detail in the background, then builds the page on the main thread. place, img
	 * and link only build HTML strings.
	 */
	public class NewsDetailTask extends AsyncTask<String, Boolean, NewDetailEntity> {

		@Override
		protected NewDetailEntity doInBackground(String... params) {
			return DravaLioServerApi.getNewDetail(params[0]);
		}

		@Override
		protected void onPostExecute(NewDetailEntity detail) {
			// An error answer leaves every field null.
			if (detail.getTitle() == null) {
				Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (getIntent().getStringExtra("title") == null) {
				// A caller that gave no title gets the detail's category name in the title bar
				// instead.
				title.setText(detail.getCategoryName());
			}
			// Each attachment stands where its REF marker is in the body; one without a marker follows the body.
			String body = detail.getBody();
			StringBuilder rest = new StringBuilder();
			// The attachment lists stay null when the answer lacks them.
			for (int i = 0; detail.getImg() != null && i < detail.getImg().size(); i++) {
				// Example: with body "a R1 b" and an image whose REF is "R1", the body becomes "a
				// <img …> b". An image whose REF is empty or not in the body goes to rest instead.
				// Images are placed before videos and PDFs, so that is also their order in rest.
				body = place(body, rest, detail.getImg().get(i).getREF(), img(detail.getImg().get(i).getSRC()));
			}
			for (int i = 0; detail.getVideo() != null && i < detail.getVideo().size(); i++) {
				NewDetailVideoEntity video = detail.getVideo().get(i);
				body = place(body, rest, video.getREF(), link(video.getSRC(), video.getSnapshot()));
			}
			for (int i = 0; detail.getPdf() != null && i < detail.getPdf().size(); i++) {
				NewDetailPdfEntity pdf = detail.getPdf().get(i);
				body = place(body, rest, pdf.getREF(), link(pdf.getSRC(), pdf.getSnapshot()));
			}
			// Page order is the title heading, the digest paragraph, the body with its placed
			// attachments, then the unplaced ones from rest.
			StringBuilder html = new StringBuilder("<h3>").append(detail.getTitle()).append("</h3><p>")
					.append(detail.getDigest()).append("</p>").append(body).append(rest);
			mWebView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
		}

		private String place(String body, StringBuilder rest, String ref, String element) {
			// String.replace substitutes every occurrence, so a marker repeated in the body shows
			// the element at each place.
			if (!TextUtils.isEmpty(ref) && body.contains(ref)) {
				return body.replace(ref, element);
			}
			// Each unplaced element gets a paragraph of its own.
			rest.append("<p>").append(element).append("</p>");
			return body;
		}

		private String img(String src) {
			// A width of 100% scales every picture to the WebView's width.
			return "<img width=\"100%\" src=\"" + src + "\"/>";
		}

		private String link(String src, String snapshot) {
			// Videos and PDFs show their snapshot picture as a link to the file. The WebViewClient
			// above hands that link to another app.
			return "<a href=\"" + src + "\">" + img(snapshot) + "</a>";
		}
	}
}
