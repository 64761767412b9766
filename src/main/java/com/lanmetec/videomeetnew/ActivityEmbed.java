/*
 * Opens a room's live-stream URL in an in-app WebView with JavaScript on, and titles the toolbar
 * with the room name. The room arrives in the "config" extra set by showEmbed, and up navigation
 * closes the screen.
 */
package com.lanmetec.videomeetnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetec.videomeetnew.pojo.RoomModel;

/**
 * Shows an "embedvideo" room: its live-stream URL in a WebView, titled with the room name.
 */
public class ActivityEmbed extends AppBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webView)
    WebView webView;

    public static void showEmbed(Context context, RoomModel roomModel) {
        Intent intent = new Intent(context, ActivityEmbed.class);
        intent.putExtra("config", roomModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embed);
        ButterKnife.bind(this);

        // The room must be present, because the getters below are called on it without a null
        // check.
        RoomModel roomModel = (RoomModel) getIntent().getSerializableExtra("config");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(roomModel.getRoomname());

        // JavaScript is switched on before loadUrl, so the first page runs with it.
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages and their redirects stay in this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(roomModel.getLiveStreamUrl());
    }

    /**
     * Up closes the screen directly rather than stepping back through the WebView's history.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
