/*
 * Keeps one shared, eagerly created list of open activities, so the app can finish them all and
 * then exit.
 */
package com.telbevex.smartcleaner.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
     
     public static ActivityStack instance = new ActivityStack();
     /**
      * Filled by BaseActivity.onCreate and shrunk by BaseActivity.finish.
      */
     public List<Activity> activities = new ArrayList<Activity>();
     
     public static ActivityStack getInstance() {
          return instance;
     }
     
     private  ActivityStack(){
     }
     
     public void addActivity(Activity activity) {
          activities.add(activity);
     }
     
     // Finishes all tracked activities (each removes itself on finish) and exits the process
     public  void exitApp(Context context){
          while(activities.size() > 0) {
               // Always takes the last entry, so with A then B open, B finishes before A.
               activities.get(activities.size() - 1).finish();
          }
          System.exit(0);    
      }    
     
     public void removeActivity(Activity activity) {
          activities.remove(activity);
     }
}
