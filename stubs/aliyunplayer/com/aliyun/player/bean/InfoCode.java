// Stand-in for the Aliyun player SDK (com.aliyun.player): the kinds of playback information a player reports.
package com.aliyun.player.bean;

public enum InfoCode {
    /** extraValue is the current playback position in milliseconds. */
    CurrentPosition
}
