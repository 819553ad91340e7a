package com.telbevex.smartcleaner;

import android.content.Intent;

import com.orm.SugarApp;
import com.telbevex.smartcleaner.service.CleanService;

/**
 * SugarApp initialises Sugar ORM; the app's start also starts the keep-alive CleanService.
 */
public class CleanerApplication extends SugarApp {

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, CleanService.class));
    }
}
