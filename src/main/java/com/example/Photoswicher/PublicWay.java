/*
 * Static shared state: a list of activities and a number that starts at nine.
 */
package com.example.Photoswicher;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
    public static List<Activity> activityList = new ArrayList<Activity>();
    public static int num = 9;

}
