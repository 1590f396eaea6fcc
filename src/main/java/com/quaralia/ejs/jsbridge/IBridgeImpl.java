package com.quaralia.ejs.jsbridge;

/**
 * Marks a class whose public static methods (IEJSFragment, WebView, JSONObject, Callback) can be
 * called from the H5 page; the module name is the class's static field RegisterName.
 */
public interface IBridgeImpl {
}
