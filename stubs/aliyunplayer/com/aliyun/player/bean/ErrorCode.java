// Stand-in for the Aliyun player SDK (com.aliyun.player): why playback failed.
package com.aliyun.player.bean;

public enum ErrorCode {
    /** No source, or a source without an address. */
    ERROR_DATASOURCE_EMPTY,
    /** A local file source whose file does not exist. */
    ERROR_DATASOURCE_NOT_FOUND
}
