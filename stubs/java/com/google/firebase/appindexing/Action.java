/*
 * Stand-in for app indexing (com.google.firebase.appindexing), which is not served here: only the
 * members that MainActivity calls. Started and ended actions are written to the log, tag
 * FirebaseUserActions.
 */
package com.google.firebase.appindexing;

public class Action {

    private final String type;
    private final String name;
    private final String url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url;
    }
}
