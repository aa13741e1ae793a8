package com.arcsoft.videoeditorlite;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.arcsoft.videoeditorlite.util.Constants;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Trampoline activity: it launches the editor through an intent, relays the editor's result back
 * to its own caller, and then finishes.
 */
public class VELaunchActivity extends Activity {

    private static final String VELITE_ACTIVITY_CALSSNAME = "com.arcsoft.videoeditorlite.VideoEditorLite";

    private static final int RUNNING_TASK_MAX_NUM = 100;

    private static final int VELITE_EDIT = 0;

    private static final int DIALOG_KILL_AND_START = 0;

    /**
     * The intent this activity was started with; its data, type and extras are forwarded unchanged
     * to the editor.
     */
    private Intent mOriIntent = null;

    /**
     * Set once the editor has been launched; only then does a recreated activity finish at once.
     */
    private boolean mVELiteStarted = false;

    private static final String TAG = "VELaunchActivity";
    //Timer
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private Handler mTimerHandler = null;
    /**
     * Timer values are in milliseconds: the first check runs right away and then every 100 ms
     * until the editor is no longer found running.
     */
    private final static int TIMER_DALAY = 0;
    private final static int TIMER_PEROID = 100;
    private final static int TIMER_MSG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.i(TAG, "Version: v3.2.0.11");

        // should_finished is only saved as true once the editor has been launched, so after a
        // process restart there is nothing left to relay and the activity closes at once.
        if ( savedInstanceState != null )
        {
            boolean shouldFinished = savedInstanceState.getBoolean("should_finished", false);
            if ( shouldFinished) {
                finish();
                return;
            }
        }


        mTimer = new Timer();
        // This task runs on the Timer thread, not the UI thread, so it hands each check to
        // mTimerHandler as TIMER_MSG.
        mTimerTask = new TimerTask() {
            public void run() {
                mTimerHandler.sendEmptyMessage(TIMER_MSG);
            }
        };

        mTimerHandler =  new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what)
                {
                    case TIMER_MSG:
                        startVELiteIfNecessary();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        mOriIntent = getIntent();
        // When an editor instance is already running, the user is asked first whether to close it
        // rather than launching a second one. A recreated activity gets its dialog back from the
        // saved state.
        if ( !isVELiteActive() )
        {
            startVELite();
        }
        else if ( savedInstanceState == null )
        {
            showDialog(DIALOG_KILL_AND_START);
        }
    }


    /**
     * This matches only the top activity of each task, and only within the first
     * RUNNING_TASK_MAX_NUM tasks returned.
     */
    private boolean isVELiteActive() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(RUNNING_TASK_MAX_NUM);
        for ( int i = 0; i < taskInfos.size(); i++ ) {
            String cName = taskInfos.get(i).topActivity.getClassName();
            if ( cName.compareTo(VELITE_ACTIVITY_CALSSNAME) == 0 ) {
                    return true;
            }
        } // end for

        return false;
    }

    private int startVELite() {

        Intent i = new Intent();
        // The class name is not set, so the action alone selects the receiving activity.
        i.setAction("com.arcsoft.videoeditorlite.intent.action.EDIT");
        // setType() alone would clear the data, so both are set together
        i.setDataAndType(mOriIntent.getData(), mOriIntent.getType());
        if (mOriIntent.getExtras() != null) {
            i.putExtras(mOriIntent.getExtras());
        }

        mVELiteStarted = true;
        // The request code VELITE_EDIT is what onActivityResult checks to pass the editor's result
        // on to the caller.
        startActivityForResult(i, VELITE_EDIT);

        return 0;
    }


    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    protected void onSaveInstanceState(Bundle outState) {
        // Once the editor has been launched, a recreation from saved state finishes instead of
        // launching it again; before that, it asks or launches as a new start does.
        outState.putBoolean("should_finished", mVELiteStarted);
        super.onSaveInstanceState(outState);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case VELITE_EDIT: // edit
                setResult(resultCode, data);
                finish();
                break;

            default:
                break;
        } // end switch
    }

    protected Dialog onCreateDialog(int id) {
        Dialog d;

        switch (id) {
            case DIALOG_KILL_AND_START:
                d =  new AlertDialog.Builder(VELaunchActivity.this)
                .setTitle(R.string.app_dialog_title)
                .setMessage(getString(R.string.velite_is_running))
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // The broadcast asks the running editor to close, and the timer
                                // then polls until it has gone before starting a new one.
                                sendBroadcastToClose();
                                startTimer();
                            }
                        })
                        .setNegativeButton(R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int whichButton) {

                                        // RESULT_SAVING_CANCELED is returned to the caller when the
                                        // user declines to close the running editor.
                                        sendResult(Constants.RESULT_SAVING_CANCELED);
                                        finish();
                                    }
                                }).create();
                break;
            default:
                d = super.onCreateDialog(id);
                break;
        } // end switch
        return d;
    } // end onCreateDialog

    private int sendResult(int resultCode) {

        Intent i = new Intent();

        setResult(resultCode, i);

        return 0;
    }

    private int sendBroadcastToClose()
    {
        Intent i = new Intent("com.arcsoft.videoeditorlite.closeactivity");
        i.putExtra("notify", "closeactivity");
        sendBroadcast(i);

        return 0;
    }

    private int startTimer()
    {
        int iResult = 0;

        // This returns -1 once stopTimer has cleared the fields. A TimerTask that has already been
        // scheduled cannot be scheduled again, so the timer can start only once per activity.
        if ( mTimer == null || mTimerTask == null )
        {
            iResult = -1;
        }
        else
        {
            mTimer.scheduleAtFixedRate(mTimerTask, TIMER_DALAY, TIMER_PEROID);
        }

        return iResult;
    }

    private int stopTimer()
    {
        if ( mTimerTask != null )
        {
            mTimerTask.cancel();
            mTimerTask = null;
            mTimerHandler.removeMessages(TIMER_MSG);
            // The Timer is cancelled too, which ends its thread.
            mTimer.cancel();
            mTimer = null;
        }

        return 0;
    }

    /**
     * The timer is stopped before the launch, so a later tick cannot start the editor a second
     * time.
     */
    private int startVELiteIfNecessary()
    {
        if ( !isVELiteActive() )
        {
            stopTimer();
            startVELite();
        }
        return 0;
    }


}
