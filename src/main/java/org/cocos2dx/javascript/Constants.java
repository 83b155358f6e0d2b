/*
 * A global, unsynchronized flag, which the tests reset to false before each case.
 */
package org.cocos2dx.javascript;

public class Constants {

    // Set by the app's share code before a forced share; WXEntryActivity reads it on the response.
    public static boolean isForcerShare = false;
}
