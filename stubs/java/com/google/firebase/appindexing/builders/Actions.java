/*
 * Stand-in for app indexing (com.google.firebase.appindexing), which is not served here: only the
 * members that MainActivity calls. Started and ended actions are written to the log, tag
 * FirebaseUserActions.
 */
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {

    public static Action newView(String name, String url) {
        return new Action("ViewAction", name, url);
    }
}
