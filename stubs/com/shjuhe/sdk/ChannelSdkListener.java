// Stand-in for the channel SDK's result callback.
package com.shjuhe.sdk;

import java.util.HashMap;

public interface ChannelSdkListener {
    void onResult(int id, String code, HashMap<String, Object> ret);
}
