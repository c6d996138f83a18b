/*
 * Stand-in for the JPush client (a push service): it keeps the alias and tags that the app sets in
 * the app's preferences ("jpush") and reports success to the callback.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static void init(Context context) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("init", true).apply();
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .putString("alias", alias).putStringSet("tags", new HashSet<>(tags)).commit();
        callback.gotResult(0, alias, tags);
    }
}
