/*
 * Unity activity that passes each onActivityResult call on to every listener registered through
 * regActivityResult.
 */
package com.ixberia.activity;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class IxberiaActivity extends UnityPlayerActivity {
  private static final String TAG = "IxberiaActivity";
  /**
   * Static, so all instances share the same listeners, and nothing here removes one once added.
   */
  private static ArrayList<IActivityResult> resultArrayList = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public static void regActivityResult(IActivityResult activityResult) {
    resultArrayList.add(activityResult);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Listeners run in registration order, after the superclass has handled the result.
    for (int i = 0; i < resultArrayList.size(); i++) {
      resultArrayList.get(i).onActivityResult(requestCode, resultCode, intent);
    }
  }
}
