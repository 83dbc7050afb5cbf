/*
 * Runs a crash screen showing a message with the game name and two buttons. Report runs a LogTask
 * behind a non-cancelable progress dialog. After 3 seconds, if the task hasn't finished, it
 * dismisses the dialog, cancels the task and shows an alert naming the author email. Close
 * finishes the activity and kills the whole process. Static helpers write a message to a
 * timestamped file under external storage, read a stream into a string, and look up the app
 * version. The log folder is a static field that onCreate sets, so externalStorageSender needs
 * onCreate (or setStorageSender) to have run first.
 */
package com.obbenex.td2ol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbenex.td2ol.DK.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler extends Activity  {
	public final static String TAG = "CrashHandler";
    /**
     * Produces hyphen-separated date and time fields followed by the zone offset, which gives log
     * file names without spaces or colons.
     */
    final static SimpleDateFormat LOG_FILE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ssZ");
	
	/**
	 * Log folder relative to external storage; onCreate sets it to "dkmtd2_logs".
	 */
	static String m_externalStoragePath = null;
	public void setStorageSender(String path) {
		m_externalStoragePath = path;
	}
    /**
     * Builds the path as a string, so "x" becomes the external storage root plus "/x".
     */
    public static String getExternalStoragePath(String a_externalSenderPath) {
    	return (Environment.getExternalStorageDirectory() + "/" + a_externalSenderPath);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setTitle(R.string.td2_crashreport_crash_title);
		setContentView(R.layout.tdol_crashhandler);

		((TextView) findViewById(R.id.td2_crashreport_crashText)).setText(MessageFormat.format(getString(R.string.td2_crashreport_crashed), getString(R.string.game_name)));

        final Button reportButton = findViewById(R.id.td2_crashreport_report);
        final Button closeButton = findViewById(R.id.td2_crashreport_close);

		reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                final ProgressDialog progress = new ProgressDialog(CrashHandler.this);
                progress.setMessage(getString(R.string.td2_crashreport_getting_log));
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
                
                // Keeps the task handle so the delayed check below can read its status and cancel
                // it.
                final AsyncTask task = new LogTask(CrashHandler.this, progress).execute();
                // 超时后仍未取到日志则放弃并提示
                reportButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A task still pending or running after 3000 ms counts as failed: it is
                        // cancelled with interruption and the user is told.
                        if (task.getStatus() != AsyncTask.Status.FINISHED) {
                            progress.dismiss();
                            task.cancel(true);
                            new AlertDialog.Builder(CrashHandler.this).setMessage(MessageFormat.format(
                                    getString(R.string.td2_crashreport_get_log_failed),
                                    getString(R.string.author_email)))
                                    .setCancelable(true)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    }
		        }, 3000);
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
	        	// Kills the process after finish(), so the whole app ends rather than returning to
	        	// an earlier screen.
	        	android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		// Runs after the listeners are set up but before any click can happen, so the folder is
		// known by the time a log is saved.
		setStorageSender("dkmtd2_logs");
	}
	
    /**
     * Returns false only if creating or writing the file throws IOException; a failure while
     * closing is logged, and the method still returns true.
     */
    static boolean externalStorageSender(Context ctx, String message) {
        FileWriter fstream = null;
        BufferedWriter out = null;
        try {
        	// A null folder makes the File constructor throw NullPointerException, which is not
        	// caught here.
        	File log_path = new File(Environment.getExternalStorageDirectory(),  m_externalStoragePath);
        	File log_file = new File(log_path + "/" + "log." + LOG_FILE_FORMAT.format(new Date()) + ".txt");
        	String msg = "saving log to: " + log_file.toString();
			// mkdir creates only the last folder level and its result is ignored; if the folder is
			// still missing, the writer below throws and the method returns false.
			if (!log_path.exists()) { log_path.mkdir(); }
			try {
				// Returns false when the file already exists; the FileWriter then truncates it
				// anyway.
				File f=log_file; f.createNewFile();
				fstream = new FileWriter(log_file);
				out = new BufferedWriter(fstream);
				out.write(message);
			} catch (IOException e) {
	            Log.e("ExternalStorageSender", "error saving log to External Storage", e);
	            return false;
			} 
		} finally {
	        // Closing the BufferedWriter also closes the FileWriter beneath it; if the buffered
	        // writer was never built, the FileWriter isn't closed.
	        if(out != null)
	            try {
	                out.close();
	            } catch (IOException e) {
	                Log.e("ExternalStorageSender", "error closing log", e);
	            }
	        }
        return true;
    }		

    public static String readAllOf(InputStream process) throws IOException {
        StringBuilder it = new StringBuilder();
        // readLine strips line endings and the loop appends "\n" to each line, so "a\r\nb" becomes
        // "a\nb\n".
        BufferedReader buf = new BufferedReader(new InputStreamReader(process), 8096);
        String line;
        while (null != (line = buf.readLine())) {
            it.append(line).append("\n");
        }
        return it.toString();
    }
    
	static String getVersion(Context context) {
		try {
			// Any failure, such as the package not being found, falls back to the localized
			// unknown-version string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return context.getString(R.string.td2_crashreport_unknown_version);
		}
	}
}
