/*
 * Shows one embedded WebView over the col activity at a given position and size, loads URLs into
 * it and removes it. Every view change runs inside runOnUiThread, so the static m_webView and
 * m_webLayout fields are only changed on the UI thread. init must run first, because every other
 * method dereferences s_OpenglActivity. setWebView queues a removal before its own build step, so
 * any previous view and layout are gone before the new ones are made.
 */
package com.syvitia.clashoflords2tw;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.http.SslError;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class gem_webview {
    /**
     * Non-null from a completed setWebView until the next removeWebView.
     */
    public static WebView m_webView;
    public static LinearLayout m_webLayout;
    public static col s_OpenglActivity;
    private static final int DEFAULT_KEYS_SEARCH_GLOBAL = 4;

    public static void init(col pActivity) {
        s_OpenglActivity = pActivity;

        if (s_OpenglActivity == null) {
            Log.e("init", "s_OpenglActivity is null");
        }

        if (s_OpenglActivity != null) {
            // Creates the cookie sync singleton against the activity and syncs it once; this is
            // skipped when no activity is given.
            CookieSyncManager.createInstance(s_OpenglActivity).sync();
        }
    }

    public static void setWebView(final int x, final int y, final int width, final int height) {
        Log.d("webView", "showWebView");
        // runOnUiThread either runs at once on the UI thread or queues the task in order, so the
        // removal always finishes before the runnable below builds the new view.
        removeWebView();
        s_OpenglActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("webView", "showWebView----x:" + Integer.toString(x));
                Log.d("webView", "showWebView----y:" + Integer.toString(y));
                Log.d("webView", "showWebView----width:" + Integer.toString(width));
                Log.d("webView", "showWebView----height:" + Integer.toString(height));

                if (s_OpenglActivity == null) {
                    Log.e("webview", "s_OpenglActivity is null");
                }
                if (null == m_webLayout) {
                    m_webLayout = new LinearLayout(s_OpenglActivity);
                    m_webLayout.requestFocus();
                }
                // set background to transparent
                m_webLayout.setBackgroundColor(Color.TRANSPARENT);

                s_OpenglActivity.addContentView(m_webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // A view that is still present stops the build, leaving the layout added above on
                // screen without a WebView.
                if (m_webView != null) {
                    Log.e("webView", "sorry you should remove pre webview");
                    return;
                }
                if (null == m_webLayout) {
                    Log.e("webView", "oh, no! m_webLayout is null");
                    return;
                }

                m_webView = new WebView(s_OpenglActivity);
                m_webView.setScrollContainer(true);
                // On a down or up touch the view takes focus if it lacks it, so key input goes to
                // the page. Returning false lets the WebView still handle the touch itself.
                m_webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                if (!view.hasFocus()) {
                                    view.requestFocus();
                                }
                                break;
                        }
                        return false;
                    }
                });

                m_webLayout.addView(m_webView);
                // addView gives the child LinearLayout.LayoutParams, which is why this cast holds.
                // The margins place the view at (x, y) inside the full-screen layout, with the
                // given width and height in pixels.
                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)m_webView.getLayoutParams();
                layout.leftMargin = x;
                layout.topMargin = y;
                layout.width = width;
                layout.height = height;
                m_webView.setLayoutParams(layout);
                
                // set background to transparent
                m_webView.setBackgroundColor(Color.TRANSPARENT);
                // init web view setting
                m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                m_webView.getSettings().setAppCacheEnabled(false);
                m_webView.getSettings().setJavaScriptEnabled(true);
                m_webView.getSettings().setSavePassword(false);
                m_webView.getSettings().setSaveFormData(false);

                // disable hardware acceleration by switching to a software layer through reflection
                try {
                    // A NoSuchMethodException from this lookup is ignored, and the view keeps its
                    // default layer type.
                    Method setLayerType = m_webView.getClass().getMethod("setLayerType",int.class, Paint.class);
                    setLayerType.invoke(m_webView, View.LAYER_TYPE_SOFTWARE, null);
                }catch (NoSuchMethodException e) {
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch(InvocationTargetException e){
                    e.printStackTrace();
                }
                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view, handler, error);
                        // Any certificate error cancels the load instead of continuing it.
                        handler.cancel();
                    }
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false keeps every link loading inside this WebView rather than
                        // handing it to another app.
                        return false;
                    }
                });

            }
        });
    }

    /**
     * m_webView must already exist. Because this runnable is queued after setWebView's, a call
     * made right after setWebView sees the new view.
     */
    public static void updateURL(final String url) {
        s_OpenglActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView.loadUrl(url);
            }
        });
    }

    public static void removeWebView() {
        s_OpenglActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Repeated calls are harmless: once the view is cleared, later removals return
                // here.
                if (m_webView == null) {
                    return;
                }
                // The layout leaves the activity and both references are cleared, so the next
                // setWebView builds a fresh layout.
                m_webLayout.removeView(m_webView);

                m_webView.destroyDrawingCache();
                m_webView.destroy();
                m_webView = null;
                m_webLayout.destroyDrawingCache();
                ((ViewGroup) m_webLayout.getParent()).removeView(m_webLayout);
                m_webLayout = null;

                Log.d("webView", "removeWebView secces");
            }
        });
    }
}
