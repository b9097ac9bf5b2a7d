/*
 * Unpacks each configured folder's zip into that folder on external storage. The constructor fixes
 * a source path per folder: the first asset listed in the folder when the config has content, or
 * else the downloaded temp.zip. onPreExecute runs on the UI thread. It copies asset zips out to
 * temp.zip, counts entries with ZipFile, and reports the largest count through onTotalFiles.
 * doInBackground then extracts the folders in order, and progress is measured against that largest
 * count. zipPaths and folderNames are read by matching index.
 */
package com.torsara.dev;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.torsara.dev.slides.AppConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Extracts one zip per configured folder into games/com.mojang/<folder>, then tells the listener:
 * onTaskFinished, which opens RateActivity, or onTaskFailed if a zip could not be read or written.
 * The zip comes from assets when the config has content, otherwise from the downloaded temp.zip.
 */
public class UnzipTask extends AsyncTask<String, Integer, Void> {

    private OnTasksListener listener;
    private int totalEntries = 0;
    private boolean failed;
    private ArrayList<String> folderNames;
    /**
     * Entry j is the source for folderNames entry j. An IOException while listing assets adds
     * nothing, which shifts later indexes.
     */
    private ArrayList<String> zipPaths = new ArrayList<>();
    private Context context;

    public UnzipTask(Context context) {
        this.context = context;
        AppConfig ac = new AppConfig(context);

        try {
            listener = (OnTasksListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnTasksListener");
        }
        folderNames = ac.getFolders();
        for (int j = 0; j < folderNames.size(); j++) {
            // A new AppConfig is built for every folder to read hasContent.
            if(new AppConfig(this.context).hasContent()) {
                AssetManager manager = this.context.getAssets();
                String[] files = null;
                try {
                    files = manager.list(folderNames.get(j));
                    // Uses whichever asset the listing returns first, so each asset folder is
                    // expected to hold just the one zip.
                    zipPaths.add(folderNames.get(j) + "/" + files[0]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else zipPaths.add(Environment.getExternalStorageDirectory() + "/games/com.mojang/" + folderNames.get(j) + "/temp.zip");
        }
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        listener.onTaskStarted();
        try {
            if (new AppConfig(context).hasContent()) {
                for (int j = 0; j < folderNames.size(); j++) {
                    // ZipFile needs a real file path, so asset zips are first copied to temp.zip
                    // and counted from that copy.
                    saveZip(context.getAssets().open(zipPaths.get(j)), j);
                    int count = countEntries(Environment.getExternalStorageDirectory() + "/games/com.mojang/" + folderNames.get(j) + "/temp.zip");
                    // Keeps the maximum across zips, so counts of 10 and 40 give totalEntries 40.
                    if (totalEntries < count) totalEntries = count;
                }
            } else {
                for (int j = 0; j < folderNames.size(); j++) {
                    int count = countEntries(Environment.getExternalStorageDirectory() + "/games/com.mojang/" + folderNames.get(j) + "/temp.zip");
                    if (totalEntries < count) totalEntries = count;
                }
            }
            // Reached only if every copy and count succeeds; an IOException skips this call.
            listener.onTotalFiles(totalEntries);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        String folderName;
        for (int i = 0; i < folderNames.size(); i++) {
            folderName = folderNames.get(i);
            extractZip(folderName, i);
        }
        return null;
    }

    private void extractZip(String packName, int num) {
        // Entries are extracted relative to this folder, the same folder that holds temp.zip.
        File folder = new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/" + packName);

        try {

            InputStream in;
            // Asset zips are read from assets again rather than from the temp.zip copy made in
            // onPreExecute.
            if(new AppConfig(context).hasContent()) in = context.getAssets().open(zipPaths.get(num));
            else in = new FileInputStream(zipPaths.get(num));
            long size = 0;
            ZipInputStream zin = new ZipInputStream(in);
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                File unzipFile = new File(folder, ze.getName());
                // Counts every entry, including ones skipped below, so progress still advances on
                // skipped entries.
                size++;
                // If counting stopped before this zip, totalEntries may be 0 or below its count: cap at 100%.
                publishProgress((int) ((size * 100) / Math.max(totalEntries, size)));
                // skip entries that would resolve outside the target folder
                if (!unzipFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Existing files and directories are left as they are; entries that already exist
                // on disk are not overwritten.
                if (!unzipFile.exists()) {
                    if (ze.isDirectory()) {
                        if (!unzipFile.exists()) {
                            unzipFile.mkdirs();
                        }
                    } else {
                        byte[] buffer = new byte[1024];
                        int len;

                        // Creates the parent directories first, for zips that list files without
                        // separate directory entries.
                        unzipFile.getParentFile().mkdirs();
                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(unzipFile), buffer.length);

                        // read returns -1 at the end of the current entry, not at the end of the
                        // zip.
                        while ((len = zin.read(buffer, 0, 1024)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                        out.close();
                    }
                }
            }
            in.close();
            zin.close();
            File folderTemp = new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/" + packName + "/temp.zip");
            // The temp.zip is deleted after extraction in both modes, whether it was downloaded or
            // copied from assets.
            folderTemp.delete();
        } catch (FileNotFoundException e) {
            failed = true;
            e.printStackTrace();
        } catch (IOException e) {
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

    /**
     * ZipFile.size reports the number of entries in the zip's central directory without reading
     * their data.
     */
    int countEntries(final String zipFileName) throws IOException {
        ZipFile zf = new ZipFile(zipFileName);
        int size = zf.size();
        zf.close();
        return size;
    }
    /**
     * Copies a stream to <external storage>/games/com.mojang/<folder>/temp.zip and closes the
     * input. IOExceptions are only printed and do not set failed.
     */
    private File saveZip(InputStream in, int folderId) {
        File tempFile = null;
        try {
            String path = Environment.getExternalStorageDirectory() + "/games/com.mojang/" + folderNames.get(folderId) + "/";
            tempFile = new File(path, "temp.zip");
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            tempFile.createNewFile();
            OutputStream out = new FileOutputStream(tempFile);

            byte[] buffer = new byte[1024];
            int len;

            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            out.flush();
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempFile;
    }
}
