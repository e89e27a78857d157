/*
 * Runs a four-second background sleep, publishes progress 100 and returns an empty list, logging
 * the thread name at each AsyncTask stage. Following AsyncTask's contract, onPreExecute,
 * onProgressUpdate and onPostExecute run on the main thread, and doInBackground runs on a worker
 * thread.
 */
package com.zenratia.mobileassistent.Utils;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NetWorkQueryTask extends AsyncTask<String, Integer, List<String>> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("---=--onPreExecute", Thread.currentThread().getName() + "---");
    }

    @Override
    protected List<String> doInBackground(String... params) {
        List<String> dataList = new ArrayList<>();
        try {
            Thread.sleep(4000);
            Log.e("---=--doInBackground", Thread.currentThread().getName() + "---");
            // Delivers 100 to onProgressUpdate on the main thread; after an interrupt this step is
            // skipped and the empty list is still returned.
            publishProgress(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Log.e("---=--onProgressUpdate", Thread.currentThread().getName() + "---");
    }

    @Override
    protected void onPostExecute(List<String> list) {
        super.onPostExecute(list);
        Log.e("---=--onPostExecute", Thread.currentThread().getName() + "---");
    }
}
