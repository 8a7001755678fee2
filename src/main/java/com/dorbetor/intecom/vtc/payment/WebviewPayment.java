package com.dorbetor.intecom.vtc.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbetor.intecom.vtc.common.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays a package on the server's wap page. The page reports its outcome by opening
 * sdkresult://CODE?name=value..., which becomes this screen's result CODE with the values as
 * extras ("amount" and "vcoin" as numbers): 1 with titileReturn "closeview" or "forcelogin",
 * 2 to buy through Google Play instead, 9 for vcoin (message, amount, vcoin), 10 for telco
 * (message, amount).
 */
public class WebviewPayment extends Activity {

	static final String RESULT_SCHEME = "sdkresult";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return onPageReport(Uri.parse(url));
			}
		});
		setContentView(webView);

		Bundle extras = getIntent().getExtras();
		try {

			String wapUrl = new JSONObject(extras.getString("data")).optString("wapUrl");
			webView.loadUrl(Uri.parse(wapUrl).buildUpon()
					.appendQueryParameter("packageKey", extras.getString("packageKey")).build().toString());

		} catch (JSONException | NullPointerException e) {

			Common.showLog("no wapUrl: " + e);
			finish();
		}
	}

	private boolean onPageReport(Uri uri) {

		if (!RESULT_SCHEME.equals(uri.getScheme())) {

			return false;
		}

		Intent data = new Intent();
		for (String name : uri.getQueryParameterNames()) {

			String value = uri.getQueryParameter(name);
			if (name.equals("amount") || name.equals("vcoin")) {

				data.putExtra(name, Integer.parseInt(value));
			} else {

				data.putExtra(name, value);
			}
		}
		setResult(Integer.parseInt(uri.getHost()), data);
		finish();
		return true;
	}
}
