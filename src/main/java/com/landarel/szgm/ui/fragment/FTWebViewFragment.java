/*
 * Shows one piece of content chosen by the fragment arguments: a remote page, an inline HTML
 * string, or, for the Hijri calendar title, an image loaded with Glide instead of a page.
 * onCreateView first resolves the url field through getURL, then branches on isHijriPdf. On the
 * web path it configures zoom, wide viewport and JavaScript before loadWebView either renders the
 * string directly or loads it as an address while a WebViewClient toggles the progress bar. The
 * same url field feeds the share action, which runs it through Html.fromHtml and sends the
 * resulting text.
 */
package com.landarel.szgm.ui.fragment;

import ae.s4m.androidkit.utils.UISettings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.configuration.base.fragment.FTSZMBaseFragment;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;

public class FTWebViewFragment extends FTSZMBaseFragment {

    private ProgressBar webViewProgressBar;
    private WebView webView;
    private ImageView ivImage;
    /**
     * Read only in onActivityCreated, so it must be set before that runs to decide whether the
     * share menu is created.
     */
    public boolean hasOptionsMenu = false;
    /**
     * Holds an absolute address, a relative path turned into one, or a whole HTML document; stays
     * null when there are no arguments or no "url" extra.
     */
    protected String url ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutView(), container, false);
        webViewProgressBar = view.findViewById(R.id.webViewProgressBar);
        ivImage = view.findViewById(R.id.ivImage);
        webView = view.findViewById(R.id.webView);
        // Toolbar title is the "fragmentTitle" argument, or an empty string when no arguments were
        // passed.
        getActivityContext().toolbarTitleView.setText(getWebViewTitle());
        //reset ui
        ivImage.setVisibility(View.GONE);
        // Both views share one layout; start from the web view shown and the image hidden, and the
        // Hijri branch below swaps them.
        webView.setVisibility(View.VISIBLE);

        // Must run before isHijriPdf and the load below, since both read the url field it sets.
        getURL();
        if (isHijriPdf()){
            webViewProgressBar.setVisibility(View.GONE);
            // For the Hijri case the url is the raw "url" argument with no host prefix;
            // DiskCacheStrategy.ALL caches both source and transformed images, and the placeholder
            // shows until the image arrives.
            Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_image_loader).into(ivImage);
            ivImage.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            // Returning early skips all web view settings and loading.
            return view;
        }

        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // A 1 percent initial scale, together with overview mode and the wide viewport, starts the
        // page zoomed out to fit its width.
        webView.setInitialScale(1);
        //needs to display scroll bar
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setUseWideViewPort(true);
        // With a null url the web view stays blank, so only the spinner is hidden.
        if (url != null){
            loadWebView(url);
        }else {
            webViewProgressBar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(hasOptionsMenu);
    }

    /**
     * On tablets a back step closes the whole activity; on other devices this override does
     * nothing.
     */
    @Override protected void stepBackHandler() {
        if (FTSZMBaseActivity.isTablet(getActivityContext())){
            getActivity().finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps items left by earlier fragments from piling up when the shared
        // toolbar menu is inflated again.
        getActivityContext().toolbar.getMenu().clear();
        getActivityContext().toolbar.inflateMenu(R.menu.share_menu);
        getMenuItem(R.id.menu_item_share).setVisible(true);
        getActivityContext().toolbar.setOnMenuItemClickListener(getMenuItemClickListener());
    }

    /**
     * Share runs doShareAction, home closes the activity, and any other id returns false so the
     * click is not consumed.
     */
    protected Toolbar.OnMenuItemClickListener getMenuItemClickListener() {
        return item -> {
            if (item.getItemId() == R.id.menu_item_share) {
                doShareAction();
                return true;
            } else if (item.getItemId() == R.id.menu_item_home){
                getActivity().finish();
                return true;
            }
            return false;
        };
    }

    /**
     * For an address the shared text is the address itself; for an HTML document the tags are
     * stripped. Any exception while building or starting the chooser is shown as a short toast
     * with its message.
     */
    protected void doShareAction() {
        try {

            String plainText = convertHtmlToPlainText(url);
            Intent send = new Intent();
            send.setAction(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, plainText);
            startActivity(Intent.createChooser(send, getString(R.string.share)));
        }catch (Exception ex){
            Toast.makeText(requireContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The argument may be an address or an HTML document. FROM_HTML_MODE_LEGACY parses as the
     * one-argument form, so both branches parse the same way.
     */
    private String convertHtmlToPlainText(String url) {
        //Html.fromHtml(String) for all SDKs up to API 23 (Marshmallow)
        //Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) for all API levels from 24 (Nougat) onward.
        String plainText;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            plainText = Html.fromHtml(url, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            plainText = Html.fromHtml(url).toString();
        }
        return plainText;
    }

    /**
     * Chooses by comparing "fragmentTitle" with localized strings. Suggestions builds its own
     * address with a language segment; Hijri calendar takes "url" as is; otherwise "url" is kept
     * when absolute or HTML, else prefixed, e.g. "/news/1" in Arabic becomes SZM_WEB_HOST_ADDRESS
     * + "ar/news/1".
     */
    protected void getURL() {
        Bundle bundle = getArguments();
        if (bundle != null){
            if (bundle.getString("fragmentTitle").equals(getString(R.string.suggestions))){
                url = FTSZMConstants.SZM_WEB_SUGGESTION_ADDRESS+getLanguage()+"/suggestion-complaint";
            }else if (bundle.getString("fragmentTitle").equals(getString(R.string.hijri_calendar))){
                url = bundle.getString("url");
            }else{
                url = bundle.getString("url");
                // isHTMLContent dereferences url, so the null check must come first.
                if (url != null && !isHTMLContent()){
                    // The "http" prefix check also matches "https" addresses.
                    if (!url.startsWith("http")){
                        url = FTSZMConstants.SZM_WEB_HOST_ADDRESS + getLanguage() + bundle.getString("url");
                    }
                }
            }
        }
    }
    /**
     * Matches only when the title argument equals the localized Hijri calendar string in the
     * current locale.
     */
    protected boolean isHijriPdf(){
        if (getArguments().getString("fragmentTitle").equals(getString(R.string.hijri_calendar))){
            return true;
        }
        return false;
    }
    private String getLanguage(){
        // Any language other than Arabic maps to "en".
        return FTSZMSettings.languageCode.equals(UISettings.FTLanguage.ar) ? "ar" : "en";
    }

    private boolean isHTMLContent(){
        // Both tags must appear exactly in lowercase; "<HTML>" or "<html lang=...>" counts as a
        // path. loadWebView checks only the opening tag.
        return url.contains("<html>") && url.contains("</html>");
    }
    protected String getWebViewTitle(){
        Bundle bundle = getArguments();
        if (bundle != null){
            return bundle.getString("fragmentTitle");
        }
        return "";
    }
    protected void loadWebView(String url){
        if (url != null){
            // Inline HTML gets an empty base URL, so relative links have no base, and the spinner
            // is hidden at once because no page events are tracked.
            if (url.contains("<html>")){
                webView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
                webViewProgressBar.setVisibility(View.GONE);
            }else {
                // The client is installed before loadUrl so the first onPageStarted is seen.
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        webViewProgressBar.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        webViewProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                        super.onReceivedSslError(view, handler, error);
                        // The inherited handling runs first, which by default cancels the load, so
                        // the spinner must be hidden here as no finish event is relied on.
                        webViewProgressBar.setVisibility(View.GONE);
                    }
                });
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.webview_layout;
    }
}
