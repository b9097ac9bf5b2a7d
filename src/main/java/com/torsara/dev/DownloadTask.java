/*
 * Downloads each URL passed to execute into a temp.zip file under games/com.mojang/<folder> on
 * external storage, one after another on the background thread. The i-th URL is paired with the
 * i-th folder name read from AppConfig at construction. Progress is published as a percentage of
 * the reported content length. An IOException in one download sets failed without stopping the
 * later downloads, and onPostExecute then reports failure instead of finishing.
 */
package com.torsara.dev;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.torsara.dev.slides.AppConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadTask extends AsyncTask<String, Integer, Void> {

    private  OnTasksListener listener;
    /**
     * Reassigned for every download, so it holds the most recent target file.
     */
    private File tempFile;
    private ArrayList<String> folderNames;
    private boolean failed;

    /**
     * The folder list is read once here, so changes to the config after construction do not affect
     * this task.
     */
    public DownloadTask(Context context) {
        AppConfig ac = new AppConfig(context);
        folderNames = ac.getFolders();
        try {
            listener = (OnTasksListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnTasksListener");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onTaskStarted();
    }

    @Override
    protected Void doInBackground(String... params) {
        for (int i = 0; i< params.length; i++) {
            String url = params[i];
            // The URL's index selects the folder name, so there must be at least as many folders
            // as URLs. A missing index throws from get, which is outside the IOException catch.
            downloadZip(url, i);
        }
        return null;
    }

    private void downloadZip(String url, int folderIndex) {

        try {
            URL connectUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
            conn.setRequestMethod("GET");
            InputStream inputStream = new BufferedInputStream(conn.getInputStream());
            // Returns -1 when the server sends no length.
            int lengthOfFile = conn.getContentLength();
            long total = 0;
            int process;
            // Each folder gets its own temp.zip, which UnzipTask later looks for at this same
            // path.
            String path = Environment.getExternalStorageDirectory() + "/games/com.mojang/" + folderNames.get(folderIndex) + "/";
            tempFile = new File(path, "temp.zip");
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // createNewFile leaves an existing file in place, and the FileOutputStream below
            // truncates it, so a leftover temp.zip is overwritten.
            tempFile.createNewFile();
            OutputStream out = new FileOutputStream(tempFile);

            byte[] buffer = new byte[1024];
            int len;

            while ((len = inputStream.read(buffer)) != -1) {
                total += len;
                // No progress without a reported length, as for a chunked response (-1).
                if (lengthOfFile > 0) {
                    // With 300 of 1200 bytes received, progress is 25.
                    process = (int) ((total * 100) / lengthOfFile);
                    publishProgress(process);
                }
                out.write(buffer, 0, len);
            }

            out.flush();
            out.close();
            inputStream.close();
        } catch (IOException e) {
            // Only this URL's download is abandoned; the loop in doInBackground continues with the
            // next one.
            failed = true;
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        listener.onTaskProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        if (failed) listener.onTaskFailed();
        else listener.onTaskFinished();
    }
}
