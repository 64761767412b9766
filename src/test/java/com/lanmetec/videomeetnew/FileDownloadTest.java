/*
 * Tests the file-download screen. `open` builds a RoomModel with streamType `enableFileDownload`
 * and a given URL and time window, then launches it from main. The tests press Download and read
 * the resulting alert, progress bar, saved file and started intents. Storage permissions are
 * granted first wherever a download is expected to run.
 */
package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.lanmetec.videomeetnew.pojo.RoomModel;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class FileDownloadTest extends AppTestBase {

    @Test
    public void downloadsIntoTheVideomeetFolderAndOffersToOpenIt() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Setting the last of the 5000 bytes to 7 lets the byte comparison tell a complete file
        // from a cut-short or zero-padded one.
        byte[] data = new byte[5000];
        data[4999] = 7;
        backend.putFile("fdguide.pdf", data);
        ActivityFileDownload a = open("fdok", backend.baseUrl() + "files/fdguide.pdf?v=2", gmt(-3600), gmt(3600));
        click(a.btnDownload);
        await(() -> String.valueOf(alert()).endsWith("Do you want to open file ?"));
        // The progress bar's value and maximum both equal the 5000-byte length.
        assertEquals(5000, a.downloadProgress.getProgress());
        assertEquals(5000, a.downloadProgress.getMax());
        // The alert holds the saved path followed by a newline. Splitting on "/Videomeet/" or the
        // newline leaves the file name at index 1.
        String name = alert().split("/Videomeet/|\n")[1];
        // The name is digits plus the URL's `.pdf` extension; the `?v=2` query doesn't become part
        // of it.
        assertTrue(name.matches("\\d+\\.pdf"));
        assertArrayEquals(data, Files.readAllBytes(new File(CommonUtils.getFilePath(name)).toPath()));
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening the file goes through a content URI under the app's provider authority rather
        // than a file path.
        assertEquals("content://com.datainfosys.videomeet.provider/videomeet/" + name, view.getDataString());

        // a body sent in chunks, with no declared length, is a complete download too
        ActivityFileDownload b = open("fdchunked", oddServer("x".repeat(3000), 0) + "fdchunked.pdf", "", "");
        click(b.btnDownload);
        // The saved name from the first download must not appear, so this alert belongs to the
        // second download.
        await(() -> String.valueOf(alert()).endsWith("Do you want to open file ?") && !alert().contains(name));
    }

    @Test
    public void refusesOutsideTheWindowAndWithoutAUrl() {
        ActivityFileDownload a = open("fdlate", backend.baseUrl() + "files/x.pdf", gmt(-7200), gmt(-3600));
        assertEquals("Resource not available, kindly contact to host.", alert());
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());
        // An empty URL gives a different refusal text from an expired window.
        open("fdnourl", "", "", "");
        assertEquals("Resource not available, Kindly contact the host.", alert());
    }

    @Test
    public void blockedOrMissingExtensionsGoToOpenWith() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A blocked `.apk` file and a URL with no extension both skip the download and start a
        // chooser wrapping the original URL.
        for (String url : new String[]{backend.baseUrl() + "files/setup.apk", "https://example.com/watch"}) {
            ActivityFileDownload a = open("fdopen", url, "", "");
            click(a.btnDownload);
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        }
    }

    @Test
    public void endAsksFirstWhileDownloadingAndAFailedDownloadCanBeRetried() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file is missing on the backend, so the download fails quietly: the progress bar
        // hides and no dialog appears.
        ActivityFileDownload b = open("fdmissing", backend.baseUrl() + "files/fdmissing.pdf", "", "");
        click(b.btnDownload);
        await(() -> b.downloadProgress.getVisibility() == View.GONE);
        assertNull(latestDialog());
        // Once the file exists, pressing Download again succeeds, so a failure leaves the button
        // usable.
        backend.putFile("fdmissing.pdf", new byte[10]);
        click(b.btnDownload);
        await(() -> String.valueOf(alert()).endsWith("Do you want to open file ?"));

        backend.putFile("fdbig.mp4", new byte[1 << 20]);
        ActivityFileDownload a = open("fdend", backend.baseUrl() + "files/fdbig.mp4", "", "");
        // `performClick` and a single looper task start the 1 MiB download without finishing it,
        // so End is pressed mid-download.
        a.btnDownload.performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        a.fabEnd.performClick();
        assertEquals("File is getting download, do you want to exit ?", alert());
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());
    }

    private static ActivityFileDownload open(String name, String url, String start, String expire) {
        // The fields are turned into JSON and parsed into a RoomModel; empty start and expire
        // strings mean no time window.
        String room = new Gson().toJson(fields("roomname", name, "streamType", "enableFileDownload",
                "liveStreamUrl", url, "urlStartDt", start, "urlExpireDt", expire));
        RoomModel model = new Gson().fromJson(room, RoomModel.class);
        return fromMain(ActivityFileDownload.class, m -> ActivityFileDownload.openDownloadFile(m, model)).get();
    }
}
