/*
 * A single no-argument callback, handed to ShakaUtil.addShakaActionListener as the shake action.
 */
package com.quaralia.core.util.shaka;

/**
 * 摇一摇监听事件
 */
public interface ShakaActionListener  {
    void shakaAction();
}
