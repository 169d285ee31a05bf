package com.ixvevel.policy;

import android.app.Application;

import unnamed.ix;

public class myapplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        ix.m builder = ix.o(this);
        builder.a(ix.y.Notification);
        builder.a(true);
        builder.a();
    }

}
