/*
 * Static entry point that creates one GooglePayAgent bound to Unity's current activity and
 * forwards purchase requests to it; initialize must run before buy, which uses the stored agent.
 */
package com.ixberia.google.purchasing;

import android.app.Activity;

import java.lang.reflect.Field;

public class Purchasing {
  private static IGP_IAP igpIap;
  private String TAG = "Google Pay";
  private static GooglePayAgent _googlePayAgent;
  private static Activity unityActivity;

  public static void initialize(IGP_IAP IGPIAP,String strJson) {
    igpIap = IGPIAP;
    _googlePayAgent = new GooglePayAgent();
    _googlePayAgent.initialize(getActivity(), strJson, igpIap);
  }

  public static void buy(String productId) {
    _googlePayAgent.onPurchases(productId);
  }

  public static Activity getActivity() {
    // When the cached activity is null, finishing or destroyed, UnityPlayer's static
    // currentActivity field is read by reflection; lookup errors are ignored and the old value is
    // returned.
    if (unityActivity == null || unityActivity.isFinishing() || unityActivity.isDestroyed()) {
      try {
        Class<?> unityClass = Class.forName("com.unity3d.player.UnityPlayer");
        Field currentActivity = unityClass.getDeclaredField("currentActivity");
        unityActivity = (Activity) currentActivity.get(unityClass);
      } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
      }
    }
    return unityActivity;
  }
}
