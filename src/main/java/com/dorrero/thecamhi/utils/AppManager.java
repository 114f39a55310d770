package com.dorrero.thecamhi.utils;

/**
 * The same activity manager as com.dorrero.thecamhi.tmjl.net.base.AppManager, under the name
 * some screens import: getInstance() returns that one instance.
 */
public class AppManager extends com.dorrero.thecamhi.tmjl.net.base.AppManager {
    private AppManager() {
    }
}
