/*
 * Shows the terms of use in a WebView, with a progress dialog until the page finishes loading. The
 * remote page is loaded in cache-first mode. The WebView cache is cleared when more than a day has
 * passed since the timestamp in SharedPrefsManager. A main-frame load error switches to a copy
 * bundled in the app's assets. The WebViewClient is set in onStart and removed in onStop, so load
 * callbacks reach the fragment only while it is started.
 */
package com.dralenix.ui.activation;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.utils.Logg;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TermsOfUseFragment extends ActivationActivityFragment {
    public static final String TAG = "TermsOfUseFragment";

    @BindView(R.id.web_view)
    WebView termsWebView;

    private static final String TERMS_FILE_NAME = "app-terms.html";
    /**
     * Points into the app's assets folder and serves as the offline fallback.
     */
    private static final String URL_TERMS_OF_USE_LOCAL = "file:///android_asset/" + TERMS_FILE_NAME;
    private static final String URL_TERMS_OF_USE_WEB = "https://vendor.example/pages/app-terms";

    @Override
    protected int getRootViewRecourse() {
        return R.layout.terms_of_use_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        termsWebView.getSettings().setJavaScriptEnabled(true);
        // When the cache has expired it is wiped and the timestamp is reset to now. The next load
        // then goes to the network, and later checks measure from this moment. After that,
        // LOAD_CACHE_ELSE_NETWORK serves cached content whenever it is present.
        if (isCacheExpired()) {
            termsWebView.clearCache(true);
            SharedPrefsManager.getInstance().setLastTermsTimestamp(new Date());
        }
        termsWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cancelling the progress dialog leaves the screen through goBack.
        showProgress(getString(R.string.wait_message), dialog -> {
            goBack();
        });
        termsWebView.setWebViewClient(createWebViewClient());
        // The client is set before loadUrl so the finish and error callbacks for this load reach
        // the fragment.
        termsWebView.loadUrl(URL_TERMS_OF_USE_WEB);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Terms Of Use Screen");
    }

    @Override
    public void onStop() {
        super.onStop();
        termsWebView.setWebViewClient(null);
    }

    @OnClick
    public void onAgreeButtonClick() {
        goBack();
    }

    public boolean isCacheExpired() {
        Date lastUpdateTimestamp = SharedPrefsManager.getInstance().getLastTermsTimestamp();
        if (lastUpdateTimestamp != null) {
            Date currentDate = new Date();
            // The value is elapsed milliseconds and is compared with one day in milliseconds. For
            // example, a timestamp 25 hours old gives 90,000,000 against 86,400,000, so the cache
            // counts as expired.
            long diffInDays = (currentDate.getTime() - lastUpdateTimestamp.getTime());

            return diffInDays > TimeUnit.DAYS.toMillis(1);
        }

        // A missing timestamp counts as expired, so the first visit clears the cache.
        return true;
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logg.e(TAG, "description: " + description + "; failingUrl: " + failingUrl);
                // Loads the bundled copy instead, and onPageFinished for that load then hides the
                // progress dialog.
                termsWebView.loadUrl(URL_TERMS_OF_USE_LOCAL);
            }

            // The API 23 overload forwards main frame errors to the older one so both paths share
            // the same fallback.
            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors for sub-resources such as images are ignored; only a failed page load
                // triggers the fallback.
                if (request.isForMainFrame()) {
                    onReceivedError(view, error.getErrorCode(),
                            error.getDescription().toString(),
                            request.getUrl().toString());
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }
        };
    }
}
