package valroro.reverse.imagesearch;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * One search engine's results for the image URL given to uri, in a WebView that keeps its links
 * and its history while the pager swaps the page out.
 */
public abstract class SearchFragment extends Fragment {
    private final String searchPage;
    private String cloudurl;
    private WebView webview;

    SearchFragment(String searchPage) {
        this.searchPage = searchPage;
    }

    public void uri(String cloudurl) {
        this.cloudurl = cloudurl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (webview == null) {
            webview = new WebView(requireContext());
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setUseWideViewPort(true);
            webview.setWebViewClient(new WebViewClient());
            webview.loadUrl(searchPage + Uri.encode(cloudurl));
        }
        return webview;
    }

    public WebView getWebview() {
        return webview;
    }

    public String weburl() {
        return webview.getUrl();
    }
}
