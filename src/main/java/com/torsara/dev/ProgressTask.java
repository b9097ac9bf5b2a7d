/*
 * Reports simulated progress: the task counts from 0 to 100, sleeping 40 ms between steps, for
 * about four seconds, then calls onTaskFinished. The listener is the constructing context and
 * receives start, progress and finish callbacks on the UI thread.
 */
package com.torsara.dev;

import android.content.Context;
import android.os.AsyncTask;

public class ProgressTask extends AsyncTask<Void, Integer, Void> {

    private OnTasksListener listener;
    private int progress;

    public ProgressTask(Context context){
        progress = 0;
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
    protected Void doInBackground(Void... params) {
        while (progress <= 100) {
            // The post-increment publishes 0 through 100, 101 updates in all, and the loop stops
            // once progress reaches 101.
            publishProgress(progress++);
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interruption only skips that pause, and counting continues.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        listener.onTaskFinished();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        listener.onTaskProgress(progress[0]);
    }
}
