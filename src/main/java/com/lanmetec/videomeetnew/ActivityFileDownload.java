/*
 * Shows a room's shared file link, checks that the current time falls inside the link's validity
 * window, and then either downloads the file to local storage or hands the URL to another app. The
 * launching screen passes a RoomModel in the intent. onCreate reads it, and setDataOnUI fills in
 * the description and expiry, or shows an alert that sends the user back. A tap on the download
 * button checks the network, asks for storage permissions, and then starts an AsyncTask download
 * or opens a chooser, depending on the URL's extension. The task shares isDownloading, mediaFile
 * and asyncTask with the tap and exit handlers, which use them to block a second download, offer
 * to open the saved file, or cancel on exit.
 */
package com.lanmetec.videomeetnew;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.util.AlertUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ActivityFileDownload extends AppBaseActivity {

    /**
     * Set to this activity in onCreate and used as the context for alerts, toasts and permission
     * requests, including from inside anonymous listeners.
     */
    private Activity mActivity;

    @BindView(R.id.tvFileSize)
    AppCompatTextView tvFileSize;
    @BindView(R.id.tvValidDate)
    AppCompatTextView tvValidDate;
    @BindView(R.id.tvLinkDesc)
    AppCompatTextView tvLinkDesc;
    @BindView(R.id.downloadProgress)
    ProgressBar downloadProgress;
    @BindView(R.id.tvFileName)
    AppCompatTextView tvFileName;
    @BindView(R.id.btnDownload)
    AppCompatButton btnDownload;
    @BindView(R.id.fabEnd)
    FloatingActionButton fabEnd;

    /**
     * Link details from the launching intent. If the extra is missing, onCreate stops before any
     * UI setup.
     */
    private RoomModel roomModel;
    /**
     * Handle to the running download so that end() can cancel it. It is replaced on every
     * startDownloadFile call.
     */
    private AsyncTask asyncTask;
    /**
     * True from the download task's onPreExecute to its onPostExecute, both of which run on the
     * main thread. It blocks a second concurrent download and makes exit ask for confirmation.
     */
    private boolean isDownloading;
    /**
     * Destination of the current or last successful download. Its name is the current time plus
     * the URL's extension.
     */
    private File mediaFile;

    /**
     * Entry point for other screens. The model goes in under the key "config", the same key
     * onCreate reads back with getSerializableExtra.
     */
    public static void openDownloadFile(Context context, RoomModel roomModel) {
        Intent intent = new Intent(context, ActivityFileDownload.class);
        intent.putExtra("config", roomModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download);

        ButterKnife.bind(this);
        mActivity = this;

        // Without the extra nothing else is filled in and no alert is shown.
        if ((roomModel = (RoomModel) getIntent().getSerializableExtra("config")) == null) {
            return;
        }

        setDataOnUI();
    }

    private void goBack() {
        // When this screen is the only one in its task, closing it alone would leave the app, so
        // the main screen is started first.
        if (isTaskRoot()) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Fills the description and validity text, then shows a blocking alert if the link is outside
     * its window or has no URL. Pressing Ok in either alert leaves through goBack.
     */
    private void setDataOnUI() {

        if (!TextUtils.isEmpty(roomModel.getLinkDesc())) {
            tvLinkDesc.setText(roomModel.getLinkDesc());
        }

        // The window check runs only when both bounds are present. A missing bound skips straight
        // to the URL check.
        if (!TextUtils.isEmpty(roomModel.getUrlStartDt()) && !TextUtils.isEmpty(roomModel.getUrlExpireDt())) {
            TimeZone tz = TimeZone.getTimeZone("GMT");
            // Server timestamps are read as GMT, so a value ending 10:00:00 means 10:00 UTC
            // whatever the device's zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            df.setTimeZone(tz);

            // Expiry is shown in the device's local time zone
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());

            try {
                Date startDate = df.parse(roomModel.getUrlStartDt());
                Date endDate = df.parse(roomModel.getUrlExpireDt());

                tvValidDate.setText("This link is valid till " + format.format(endDate));

                // A Date is an absolute instant, so the zone passed here does not change the
                // comparison.
                Date currentDate = Calendar.getInstance(tz).getTime();
                // Both bounds are exclusive. A current time equal to the start or the end counts
                // as unavailable, as does any time before the start or after the end.
                if (!currentDate.after(startDate) || !currentDate.before(endDate)) {
                    AlertUtils.showAlert(mActivity, R.string.app_name, "Resource not available, kindly contact to host.", "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            goBack();

                        }
                    });
                    // Returning here skips the empty-URL check, so only one alert is shown.
                    return;
                }

            } catch (ParseException e) {
                // A malformed timestamp leaves the validity text unset, and the screen continues
                // as if there were no window.
                e.printStackTrace();
            }
        }


        // Also runs when the window check passed or was skipped. An empty URL cannot be downloaded
        // or opened.
        if (TextUtils.isEmpty(roomModel.getLiveStreamUrl())) {
            AlertUtils.showAlert(mActivity, R.string.app_name, "Resource not available, Kindly contact the host.", "Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    goBack();

                }
            });
        }
    }

    /**
     * Empty override: the system back key does nothing, so fabEnd is the only way out. That lets
     * end() confirm before a running download is abandoned.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Both buttons share this handler, dispatched by view id through the listeners set up in the
     * view binding class.
     */
    @OnClick({R.id.btnDownload, R.id.fabEnd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnDownload:

                // Connectivity is checked before permissions are requested. A tap while offline
                // only shows a toast.
                if (CommonUtils.isNetworkConnected(mActivity)) {
                    // The rest of the tap runs only in onPermissionGranted, after the storage
                    // permissions are held.
                    TedPermission.with(mActivity)
                            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    // URLs without an extension or with a blocked one are not
                                    // downloaded. They are handed to any app that can view them.
                                    if (isAllowedFileExtension()) {
                                        if (!isDownloading) {
                                            // mediaFile is set when a download starts and
                                            // cleared when it fails, so later taps offer to open
                                            // the downloaded file instead of fetching again.
                                            if (mediaFile == null) {
                                                startDownloadFile();
                                            } else {
                                                showPlayDialog(true);
                                            }

                                        } else {
                                            Toast.makeText(mActivity, "Please wait, file is downloading.", Toast.LENGTH_SHORT).show();
                                        }
                                    }else{

                                       try {
                                           Intent intent = new Intent(Intent.ACTION_VIEW);
                                           // The raw URL is passed on as given. Any exception from
                                           // launching the chooser is only logged.
                                           intent.setData(Uri.parse(roomModel.getLiveStreamUrl()));
                                           startActivity(Intent.createChooser(intent, "Open with"));
                                       }catch (Exception e){
                                           e.printStackTrace();
                                       }
                                    }
                                }

                                // Denial is ignored, so the tap simply has no effect.
                                @Override
                                public void onPermissionDenied(List<String> deniedPermissions) {

                                }
                            })
                            .check();
                } else {
                    Toast.makeText(mActivity, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.fabEnd:
                // Exit goes through end(), so a running download can be confirmed and cancelled
                // first.
                end();
                break;

        }
    }

    /**
     * Returns true only for a non-empty extension that is not in the blocked list. For example,
     * "mp4" is allowed, but "apk" and "" are not.
     */
    private boolean isAllowedFileExtension() {
        String ext = getFileExtension();
        ArrayList extensionList = new ArrayList();
        extensionList.add("exe");
        extensionList.add("com");
        extensionList.add("bat");
        extensionList.add("app");
        extensionList.add("apk");
        extensionList.add("sh");
        extensionList.add("lnk");
        extensionList.add("iso");
        return (!TextUtils.isEmpty(ext) && !extensionList.contains(ext));
    }

    /**
     * Takes the part after the last slash and returns the text after its last dot, or an empty
     * string when there is no usable name or dot.
     */
    private String getFileExtension() {
        String extension = "";
        // A query or fragment after the file name is not part of its extension.
        String url = roomModel.getLiveStreamUrl().split("[?#]")[0];
        int index = url.lastIndexOf("/");
        // A slash index of 0 or -1 yields no extension.
        if (index > 0) {
            String fileName = url.substring((index + 1));

            int lastIndex = fileName.lastIndexOf(".");
            // A name whose only dot is first, like ".mp4", has lastIndex 0 and gives an empty
            // extension, while "a.b.mp4" gives "mp4". Example: "files/clip.mp4?t=1" becomes
            // "files/clip.mp4", with name "clip.mp4" and extension "mp4".
            if (lastIndex>0){
                extension = fileName.substring((lastIndex+1));
            }
        }
        return extension;
    }

    /**
     * Current milliseconds plus the extension, e.g. 12345.mp4, so repeated downloads of the same
     * link get distinct names.
     */
    private String getFileName(){
        return System.currentTimeMillis() + "." + getFileExtension();
    }

    /**
     * Leaves at once when idle. During a download it asks first, and only a Yes cancels the task
     * and leaves.
     */
    private void end() {
        if (!isDownloading) {
            goBack();
        } else {
            AlertUtils.showAlert(mActivity, R.string.app_name, "File is getting download, do you want to exit ?", "Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // cancel(true) requests interruption, and the loop's isCancelled check returns
                    // early. onPostExecute is then not called, so the flags are not reset here
                    // before the screen closes.
                    asyncTask.cancel(true);
                    goBack();
                }
            }, "No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs the HTTP GET on a background thread and streams the body into mediaFile while posting
     * progress. Back on the main thread it reports the result and offers to open the file.
     */
    private void startDownloadFile() {
        asyncTask = new AsyncTask<Void, Long, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isDownloading = true;
                // mediaFile is assigned before the request starts, so a tap during the download
                // sees isDownloading and a tap after it sees a file. CommonUtils.getFilePath
                // decides the directory.
                mediaFile = new File(CommonUtils.getFilePath(getFileName()));
            }

            @Override
            protected Boolean doInBackground(Void... voids) {


                OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder()
                        .url(roomModel.getLiveStreamUrl())
                        .get()
                        .build();

                Response response = null;
                boolean isDownloaded = false;

                try {
                    Call call = client.newCall(request);
                    // Executed through the Firebase Performance wrapper so the call is timed. It
                    // blocks this worker thread until the response arrives.
                    response = FirebasePerfOkHttpClient.execute(call);

                    // Only 200 and 201 count as content. Any other status returns false without
                    // writing, and onPostExecute then clears mediaFile.
                    if (response.code() == 200 || response.code() == 201) {

                        InputStream in = response.body().byteStream();

                        // A 2048-byte buffer. Progress is posted once per read, so a 1 MiB body
                        // posts at least 512 updates plus the initial one.
                        byte[] buff = new byte[1024 * 2];
                        long downloaded = 0;
                        // contentLength() is -1 when the server sends no length; then a read to
                        // the end counts as complete.
                        long target = response.body().contentLength();
                        Log.d("DOWNLOAD", "doInBackground: " + target);
                        OutputStream out = new FileOutputStream(mediaFile);

                        // The initial 0-of-target update sets the bar's maximum before any bytes
                        // arrive.
                        publishProgress(downloaded, target);

                        while (true) {
                            int readed = in.read(buff);

                            if (readed == -1) {
                                break;
                            }

                            out.write(buff, 0, readed);

                            downloaded += readed;

                            publishProgress(downloaded, target);

                            // Cancellation is checked after each 2 KiB chunk is written. Returning
                            // here leaves the partial file on disk.
                            if (isCancelled()) {
                                out.close();
                                return false;
                            }
                        }
                        out.flush();
                        out.close();
                        // Success means the byte count matches the declared length exactly, when
                        // one was declared. A short or longer body counts as failure.
                        isDownloaded = downloaded == target || target == -1;
                    }
                } catch (Exception e) {
                    // Network and I/O errors end here and leave isDownloaded false, which
                    // onPostExecute treats as failure.
                    e.printStackTrace();
                } finally {
                    if (response != null) {
                        // Closing the response releases the connection whether or not the body was
                        // fully read.
                        response.close();
                    }
                }

                return isDownloaded;
            }

            @Override
            protected void onProgressUpdate(Long... values) {
                super.onProgressUpdate(values);
                Log.d("DOWNLOAD", "onProgressUpdate: "+values[0].intValue()+","+values[1].intValue());
                // The long values are narrowed to int for the ProgressBar. The maximum is reset on
                // every update with the same target.
                downloadProgress.setMax(values[1].intValue());
                downloadProgress.setProgress(values[0].intValue());
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Back on the main thread, clearing the flag lets the next tap either download
                // again or reopen the file.
                isDownloading = false;
                btnDownload.setEnabled(true);
                if (aBoolean) {
                    Toast.makeText(mActivity, "File Downloaded", Toast.LENGTH_SHORT).show();
                } else {
                    // A failed download leaves no partial file, and the next tap downloads again.
                    mediaFile.delete();
                    mediaFile = null;
                    Toast.makeText(mActivity, "Unable to download file, please try again.", Toast.LENGTH_SHORT).show();
                }
                downloadProgress.setVisibility(View.GONE);
                // On failure mediaFile is already null, so no dialog appears. On success it offers
                // to open the file.
                showPlayDialog(aBoolean);
            }
        }.execute();
    }

    private void showPlayDialog(boolean isDownloaded) {
        // Shows nothing unless the file is on disk, the caller reports success and the activity is
        // not finishing, so no dialog is attached to a closing window.
        if (mediaFile != null && mediaFile.exists() && isDownloaded && !isFinishing()) {
            // Also called with true from a tap after a finished download, so the same prompt
            // reappears. The folder named in the text is fixed.
            AlertUtils.showAlert(mActivity, R.string.app_name, "File downloaded in SD Card at /Videomeet/" + mediaFile.getName() + "\nDo you want to open file ?",
                    "Open", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            playVideoViaIntent();
                        }
                    }, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();

                        }
                    });
        }
    }

    private void playVideoViaIntent() {
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            // FileProvider turns the file path into a content URI under the fixed authority, which
            // must match a provider the app declares. Otherwise getUriForFile throws and the catch
            // shows the toast.
            Uri uri = FileProvider.getUriForFile(mActivity,"com.datainfosys.videomeet.provider",mediaFile);
            viewIntent.setData(uri);
            // Grants the receiving app read access to that URI only. setFlags replaces any flags
            // already on the intent.
            viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(viewIntent);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("DOWNLOAD", "playVideoViaIntent: "+e.getMessage());
            Toast.makeText(mActivity,"No app found to open this file.",Toast.LENGTH_SHORT).show();
        }
    }
}
