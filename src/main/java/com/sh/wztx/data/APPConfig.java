package com.sh.wztx.data;

/**
 * 游戏地址与资源目录配置
 */
public class APPConfig {
    public static final APPConfig ins = new APPConfig();

    // Folder the engine preloads game resources into.
    public String getAPP_preloadPath() {
        return "/sdcard/egretGame/";
    }

    // Primary game address for a channel, e.g. channel 50 gives http://game.example/50/.
    public String getAPP_gameUrl(String channelId) {
        return "http://game.example/" + channelId + "/";
    }

    // Backup game address, loaded when a resource under the primary one fails.
    public String getAPP_gameUrl2(String channelId) {
        return "http://game2.example/" + channelId + "/";
    }
}
