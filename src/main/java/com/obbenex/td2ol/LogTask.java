/*
 * Collects recent logcat output off the UI thread, then hands it with a crash preamble to
 * CrashHandler to save to external storage; on success it closes the activity and kills the
 * process.
 */
package com.obbenex.td2ol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obbenex.td2ol.DK.R;

import java.io.IOException;

class LogTask extends AsyncTask<Void, Void, Void>
{
    Activity   activity;
    ProgressDialog  progress;
    String          log;
    Process process;
    
    LogTask(Activity a, ProgressDialog p)
    {
        activity = a;
        progress = p;
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            // "-t 500" dumps the last 500 lines and exits, so reading the output to its end
            // finishes; "-v time" adds timestamps.
            process = Runtime.getRuntime().exec(new String[] { "logcat", "-t",
                    "500", "-v", "time" });
            log = CrashHandler.readAllOf(process.getInputStream());
        } catch (final IOException e)
        {
            e.printStackTrace();
            // A toast needs a looper, which this background thread lacks.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        return null;
    }
    
    @Override
    protected void onCancelled()
    {
        process.destroy();
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
        progress.setMessage(activity.getString(R.string.td2_crashreport_starting_storage_log));
        // If logcat failed to start, log is still null and is appended as the text "null".
        boolean didBackup = CrashHandler.externalStorageSender(
                            activity,
                            activity.getString(R.string.td2_crashreport_crash_preamble)
                            + "\n\n\n\n" + "Log:\n" + log);
        progress.dismiss();
        if (didBackup)
        {
            // Close the Activity
            activity.finish();
            // Ends the app only after the log was saved; if saving fails, the activity stays open.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
