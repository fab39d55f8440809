// Stand-in for me.leefeng.promptlibrary's PromptDialog, written from this app's caller
// (GoodsDetailActivity): showSuccess shows the message briefly, as a short Toast.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.widget.Toast;

public class PromptDialog {

    private final Activity activity;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public void showSuccess(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
