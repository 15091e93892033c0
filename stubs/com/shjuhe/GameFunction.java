// Stand-in for the channel SDK's game functions (no server): openForum keeps and logs what it was given.
package com.shjuhe;

import android.app.Activity;
import android.util.Log;

public class GameFunction {
    public static final GameFunction INSTANCE = new GameFunction();
    public String[] forum;

    public void openForum(Activity activity, String gameName, String roleId, String roleName, String serverName) {
        Log.i("GameFunction", "openForum: " + gameName + " " + roleId + " " + roleName + " " + serverName);
        forum = new String[]{gameName, roleId, roleName, serverName};
    }
}
