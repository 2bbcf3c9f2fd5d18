/*
 * Process-wide mutable globals filled in during application start-up and read elsewhere; none of
 * the fields are synchronized.
 */
package asia.wemeet.videochat.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共数据
 */
public class AppState {
    /**
     * Replaced by BaseApplication.initStorage with cache-dir and external-storage paths; the empty
     * defaults apply only before that runs.
     */
    public static String dataDir = "";
    public static String externalDir = "";
    /**
     * Set in pixels by BaseApplication.initPaths; stays 0 until then.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * emoticons and emoticonKeys are parallel lists: index i of each refers to the same emoticon.
     */
    public static List<String> emoticons = new ArrayList<>();
    /**
     * Maps each emoticon key to its drawable resource id, or 0 when no drawable of that name
     * exists.
     */
    public static Map<String, Integer> emoticonResIds = new HashMap<>();
    public static List<String> emoticonKeys = new ArrayList<>();
    public static boolean isInitialized = false;
    public static boolean isForeground = false;
}
