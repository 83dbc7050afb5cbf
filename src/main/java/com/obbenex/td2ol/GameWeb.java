/*
 * Full-screen web page shown over the game, with an icon button that closes it; the page address
 * is set statically through setUrl before the activity starts and is loaded again on every resume.
 */
package com.obbenex.td2ol;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.obbenex.td2ol.DK.R;

public class GameWeb extends Activity
{
    
    /**
     * Shared by all instances and never cleared here, so a later launch reuses the last address
     * until setUrl changes it.
     */
    private static String url = null;
    
    WebView webView = null;
    private ImageButton button = null;
    private Activity activity = null;
    
    
    static void setUrl (String url)
    {
        GameWeb.url = url;
    }
    
    
    static boolean hasUrl ()
    {
        return GameWeb.url != null;
    }
    
    
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // 显示包含一个返回按钮的界面，用于返回游戏画面
        setContentView(R.layout.tdol_gameweb);
        activity = this;
        webView = findViewById(R.id.webview);
        button = findViewById(R.id.imagebutton);
        button.setImageResource(R.drawable.icon);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                activity.finish();
            }
        });
        
        webView.getSettings().setJavaScriptEnabled(true);
    }
    
    
    protected void onResume ()
    {
        // With no address set, the view stays blank.
        if (url != null)
        {
            webView.loadUrl(url);
        }
        super.onResume();
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity and still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            activity.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
