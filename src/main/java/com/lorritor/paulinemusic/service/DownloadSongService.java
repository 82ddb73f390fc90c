/*
 * Takes a song download request and returns as soon as it has been queued with the system
 * DownloadManager, reporting the outcome later to the caller's ResultReceiver. onHandleIntent
 * reads url, name, position and the receiver from the intent extras. It then registers a
 * completion broadcast receiver on the application context, enqueues the download and stops the
 * service. When the broadcast for the queued id arrives, checkDownloadStatus queries the manager
 * field, shows the status as a toast and unregisters that receiver. On success it sends
 * STATUS_FINISHED with a bundle holding position, name, url and the path of the private music
 * folder. Two further helpers copy a file into another folder, one with a channel transfer and one
 * with a buffered loop that also deletes the source.
 */
package com.lorritor.paulinemusic.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class DownloadSongService extends IntentService {


    /**
     * Assigned in onHandleIntent before enqueue, and read later by checkDownloadStatus when the
     * completion broadcast arrives.
     */
    private DownloadManager manager;
    /**
     * Holds the most recent request's receiver; the completion path sends to its own captured copy
     * instead.
     */
    private ResultReceiver receiver;
    /**
     * Of these codes, only STATUS_FINISHED is sent by the code here.
     */
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;
    /**
     * Replaced on every request; each instance is unregistered through the reference passed to
     * checkDownloadStatus, not through this field.
     */
    private BroadcastReceiver downloadReceiver;

    public DownloadSongService() {
        // IntentService uses this name for its worker thread.
        super(DownloadSongService.class.getName());

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.w("service", "called");
        // The caller must supply this extra, because a successful download is reported by sending
        // to it.
        receiver = intent.getParcelableExtra("receiver");
        // This request's receiver; the field is overwritten by the next request.
        final ResultReceiver requestReceiver = receiver;
        final String url = intent.getStringExtra("url");
        final String name = intent.getStringExtra("name");
        // Defaults to -1 when absent, and is handed back unchanged in the result bundle.
        final int position = intent.getIntExtra("position", -1);
        // The same name is used for the request title, the destination file and the File rebuilt
        // on completion, so all three match; for example, a url ending in /song.mp3 gives
        // "song.mp3".
        final String fileName = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));

        // mkdir creates only the last level, which is enough because the app files directory
        // already exists.
        final File originalFile = new File(getFilesDir().getAbsolutePath(), "music");
        if (!originalFile.exists()) {
            originalFile.mkdir();
        }

        // Its absolute path becomes the subpath of the download destination and the parent of the
        // File checked on completion.
        final File tempFile = new File(Environment.DIRECTORY_DOWNLOADS, "PaulineMusic");
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }
        // Built before the broadcast receiver so that the anonymous class can capture it, and sent
        // as it is on success.
        final Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("name", name);
        bundle.putString("url", url);
        bundle.putString("path", originalFile.getAbsolutePath());

        // Set to the id that enqueue returns below.
        final long[] enqueuedId = {-1};
        // The one-element array above lets the anonymous receiver read an id that is only assigned
        // after the receiver has been created.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Every completion broadcast arrives here; only the one carrying the id returned by
        // enqueue is handled, with this request's details and receiver.
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // The id defaults to 0 when the extra is missing; a broadcast that arrives
                    // before enqueue returns is compared against -1 and skipped.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    Log.w("download id=", "" + downloadId);
                    // Every receiver registered for a concurrent request sees every completion, so
                    // this check stops one request from handling another's download.
                    if (downloadId != enqueuedId[0]) {
                        return;
                    }
                    File file = new File(tempFile, fileName);
                    // Passing this, rather than the downloadReceiver field, means the unregistered
                    // receiver is the one that fired, even if a later request has replaced the
                    // field.
                    checkDownloadStatus(downloadId, bundle, file, originalFile, requestReceiver, this);
                }
            }
        };
        // It is registered on the application context because the service stops right after
        // enqueue while the broadcast comes later; this is why checkDownloadStatus must unregister
        // it.
        getApplicationContext().registerReceiver(downloadReceiver, filter);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // On API 11 and above the file is also offered to the media scanner, and a notification
        // stays visible while the download runs and after it completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }


        // The MIME type is set to this value whatever the url actually points at.
        request.setMimeType("audio/MP3");
        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Places the file under the app's external files directory, using tempFile's absolute path
        // as the subdirectory and fileName as the name.
        request.setDestinationInExternalFilesDir(this, tempFile.getAbsolutePath(), fileName);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(fileName);
        // The returned id is stored where the receiver compares against it.
        enqueuedId[0] = manager.enqueue(request);

        // The completion is handled later by the application-context receiver, after the service
        // itself has stopped.
        this.stopSelf();


    }

    /**
     * Reports the state of download id as a toast and sends code 1 plus bundle to receiver only for
     * STATUS_SUCCESSFUL; downloadReceiver is unregistered whatever the status, so it handles its
     * download's completion once.
     */
    private void checkDownloadStatus(long id, Bundle bundle, File file, File originalFile, ResultReceiver receiver, BroadcastReceiver downloadReceiver) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = manager.query(query);
        // If the download no longer exists the cursor is empty: no toast is shown and nothing is
        // sent, but the receiver is still unregistered below.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            // The reason is read for every status but used only for the failed and paused cases.
            int reason = cursor.getInt(columnReason);
            switch (status) {
                case DownloadManager.STATUS_FAILED:
                    // A reason code not listed below leaves the text empty, so the toast reads
                    // "FAILED: ".
                    String failedReason = "";
                    switch (reason) {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            failedReason = "ERROR_CANNOT_RESUME";
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            failedReason = "ERROR_DEVICE_NOT_FOUND";
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            failedReason = "ERROR_FILE_ALREADY_EXISTS";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            failedReason = "ERROR_FILE_ERROR";
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            failedReason = "ERROR_HTTP_DATA_ERROR";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            failedReason = "ERROR_INSUFFICIENT_SPACE";
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            failedReason = "ERROR_TOO_MANY_REDIRECTS";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            failedReason = "ERROR_UNHANDLED_HTTP_CODE";
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            failedReason = "ERROR_UNKNOWN";
                            break;
                    }
                    Toast.makeText(this, "FAILED: " + failedReason, Toast.LENGTH_LONG).show();
                    Log.w("failedReason", failedReason);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    String pausedReason = "";
                    switch (reason) {
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            pausedReason = "PAUSED_QUEUED_FOR_WIFI";
                            break;
                        case DownloadManager.PAUSED_UNKNOWN:
                            pausedReason = "PAUSED_UNKNOWN";
                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            pausedReason = "PAUSED_WAITING_FOR_NETWORK";
                            break;
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            pausedReason = "PAUSED_WAITING_TO_RETRY";
                            break;
                    }
                    Toast.makeText(this, "PAUSED: " + pausedReason, Toast.LENGTH_LONG).show();
                    Log.w("pausedReason", pausedReason);
                    break;
                // For pending and running only a toast is shown; since the receiver is then
                // unregistered, no later state of this download is reported.
                case DownloadManager.STATUS_PENDING:
                    Toast.makeText(this, "PENDING", Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Toast.makeText(this, "RUNNING", Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Toast.makeText(this, "SUCCESSFUL", Toast.LENGTH_LONG).show();
                    Log.w("Downloadfile", "success" + originalFile.getAbsolutePath());
                    // The bundle's "path" is the private music folder from onHandleIntent.
                    receiver.send(STATUS_FINISHED, bundle);
                    break;
            }
        }
        cursor.close();
        getApplicationContext().unregisterReceiver(downloadReceiver);
    }

    /**
     * Copies inputFile into directory outputFolder under the same name, overwriting any file already
     * there; the source is kept. Returns false on IOException.
     */
    private boolean moveFile(File inputFile, File outputFolder) {


        // For example, inputFile /a/song.mp3 and outputFolder /b give the target /b/song.mp3.
        File file = new File(outputFolder, inputFile.getName());

        FileChannel outChannel = null;
        FileChannel inChannel = null;
        try {


            outChannel = new FileOutputStream(file).getChannel();
            inChannel = new FileInputStream(inputFile).getChannel();
            // Asks for the whole source, from position 0 to its current size, to be written into
            // the target channel.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inChannel.close();
            outChannel.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }


    //copies the downloaded file into newPath and deletes the original

    private void cutAndPasteDownloadedFile(String existingFolder, String fileName, String newPath) {

        try {
            // existingFolder is a directory; the source is existingFolder + "/" + fileName and
            // the copy goes to newPath + "/" + fileName.
            File fileDest = new File(newPath);

            // mkdirs also creates any missing parent folders of newPath.
            if (!fileDest.exists()) {
                fileDest.mkdirs();
            }

            InputStream in = new FileInputStream(existingFolder + "/" + fileName);
            OutputStream out = new FileOutputStream(newPath + "/" + fileName);

            // Copies in chunks of up to 1024 bytes, writing only len bytes each time; a 2500-byte
            // file is written as 1024, 1024 and 452 bytes.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();

            out.flush();
            out.close();

            // The source is deleted only after the copy has been flushed and closed; a failed
            // delete is only logged, and the copy stays in place.
            boolean deleted = new File(existingFolder + "/" + fileName).delete();
            if (deleted) {
                Log.w("originalFile" + fileName, "deleted");
            } else {
                Log.w("originalFile" + fileName, "not deleted");
            }
            // Builds the folder the same way as tempFile in onHandleIntent and creates it if it is
            // missing.
            File publicFolder = new File(Environment.DIRECTORY_DOWNLOADS, "PaulineMusic");
            if (!publicFolder.exists()) {
                publicFolder.mkdirs();
            }

        } catch (FileNotFoundException e) {
            // A missing source, or a target that cannot be opened, ends up here before anything is
            // deleted.
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

}
