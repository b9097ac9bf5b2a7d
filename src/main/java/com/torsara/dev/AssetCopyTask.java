/*
 * Copies an asset tree into the root of external storage on a background thread and reports start,
 * per-file progress and the final result to the listener. doInBackground passes the root asset
 * path to copyAssetDir, which recurses through it. An asset that lists no children is streamed by
 * copyAssetFile; otherwise a matching directory is created and each child is visited. Directories
 * whose path begins with "images", "sounds" or "webkit" are neither created nor descended into. A
 * copy error sets failed on the worker thread, and onPostExecute reads it to choose between
 * onTaskFailed and onTaskFinished.
 */
package com.torsara.dev;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopyTask extends AsyncTask<String, Integer, Void> {

    /**
     * The context doubles as the listener. A context that does not implement OnTasksListener makes
     * construction fail with a ClassCastException that names the context.
     */
    public AssetCopyTask(Context context){
        try {
            listener = (OnTasksListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnTasksListener");
        }
        this.context = context;
    }

    /**
     * Evaluated once, when the class is initialised. Each copied asset path is appended to it, so
     * "a/b.txt" becomes "<external storage>/a/b.txt".
     */
    static final String basePath = Environment.getExternalStorageDirectory() + "/";
    /**
     * Byte count taken from available() on the asset being copied, used as the divisor for the
     * percentage.
     */
    private int fileSize;
    private Context context;
    private OnTasksListener listener;
    /**
     * Written on the worker thread and read in onPostExecute after doInBackground has returned.
     */
    private boolean failed;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onTaskStarted();
    }

    @Override
    protected Void doInBackground(String... params) {
        copyAssetDir(params[0]);
        return null;
    }

    private void copyAssetDir(String dir) {
        AssetManager assetManager = context.getAssets();
        try {
            // list returns an empty array for a plain file, which is how files are told apart from
            // directories here.
            String[] children = assetManager.list(dir);
            if (children.length == 0) {
                copyAssetFile(dir);
            } else {
                String path = basePath + dir;
                File dirPathFile = new File(path);
                if (!dirPathFile.exists()) {
                    if (!dir.startsWith("images") && !dir.startsWith("sounds") && !dir.startsWith("webkit")) {
                        dirPathFile.mkdirs();
                    }
                }
                for (int i = 0; i < children.length; i++) {
                    // Keeps the root from producing a leading slash: with dir "" and child "x" the
                    // path is "x", and with dir "a" it is "a/x".
                    String prefix = (dir.equals("")) ? "" : dir + "/";
                    if (!dir.startsWith("images") && !dir.startsWith("sounds") && !dir.startsWith("webkit"))
                        copyAssetDir(prefix + children[i]);
                }
            }
        } catch (IOException ex) {
        }
    }

    private void copyAssetFile(String assetFilename) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream in = assetManager.open(assetFilename);
            fileSize = in.available();
            // A ".jpg" suffix is dropped from the target name only, so asset "img/p.jpg" is
            // written as "<base>/img/p".
            if (assetFilename.endsWith(".jpg")) {
                assetFilename = assetFilename.substring(0, assetFilename.length() - 4);
            }
            String path = basePath + assetFilename;
            OutputStream out = new FileOutputStream(path);
            byte[] buffer = new byte[1024];

            int read;
            long total = 0;
            int process = 0;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                // Multiplying by 100 in long arithmetic before dividing keeps the integer
                // percentage exact: 512 of 2048 bytes gives 25.
                process = (int) ((total * 100) / fileSize);
                publishProgress(process);
            }

            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            // Any exception marks the whole task failed. The caller keeps going, so the remaining
            // assets are still copied.
            failed = true;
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
