/*
 * Stand-in for the Easemob chat SDK (a messaging service that can't be had here): the service's
 * start. init() follows the app's activities, so EasyUtils can tell when the app is in front.
 */
package com.easemob.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private Application app;
    private int started;

    public static EMChat getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (application == app) return;
        app = application;
        started = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity a) {
                started++;
            }

            public void onActivityStopped(Activity a) {
                started--;
            }

            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    public int startedActivities() {
        return started;
    }
}
