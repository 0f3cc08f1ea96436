/*
 * Stand-in for app indexing (com.google.firebase.appindexing), which is not served here: only the
 * members that MainActivity calls. Started and ended actions are written to the log, tag
 * FirebaseUserActions.
 */
package com.google.firebase.appindexing;

import android.util.Log;

public class FirebaseUserActions {

    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public void start(Action action) {
        Log.i("FirebaseUserActions", "start " + action);
    }

    public void end(Action action) {
        Log.i("FirebaseUserActions", "end " + action);
    }
}
