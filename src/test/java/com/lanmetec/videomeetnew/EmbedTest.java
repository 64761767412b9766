package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.lanmetec.videomeetnew.pojo.RoomModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EmbedTest extends AppTestBase {

    @Test
    public void showsTheStreamUrlInAWebViewWithAWayBack() {
        String url = "https://video.example.com/embed/42";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityEmbed.showEmbed(main, new Gson().fromJson("{roomname:'emb',liveStreamUrl:'" + url + "'}", RoomModel.class));
        ActivityEmbed a = Robolectric.buildActivity(ActivityEmbed.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(url, shadowOf(a.webView).getLastLoadedUrl());
        assertEquals("emb", a.getTitle().toString());
        a.onSupportNavigateUp();
        assertTrue(a.isFinishing());
    }
}
