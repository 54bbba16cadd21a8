/*
 * Callback interface for receiving activity results relayed by IxberiaActivity.
 */
package com.ixberia.activity;

import android.content.Intent;

public interface IActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
