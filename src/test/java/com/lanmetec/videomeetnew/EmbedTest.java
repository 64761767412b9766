/*
 * Checks that the embed screen, opened from main with a room model, loads the room's stream URL in
 * its WebView, takes the room name as its title and finishes on up navigation.
 */
package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.lanmetec.videomeetnew.pojo.RoomModel;

import org.junit.Test;

public class EmbedTest extends AppTestBase {

    @Test
    public void showsTheStreamUrlInAWebViewWithAWayBack() {
        String url = "https://video.example.com/embed/42";
        // Gson's default lenient parsing accepts the unquoted keys and single quotes in this JSON.
        RoomModel room = new Gson().fromJson("{roomname:'emb',liveStreamUrl:'" + url + "'}", RoomModel.class);
        ActivityEmbed a = fromMain(ActivityEmbed.class, m -> ActivityEmbed.showEmbed(m, room)).get();
        assertEquals(url, shadowOf(a.webView).getLastLoadedUrl());
        assertEquals("emb", a.getTitle().toString());
        a.onSupportNavigateUp();
        assertTrue(a.isFinishing());
    }
}
