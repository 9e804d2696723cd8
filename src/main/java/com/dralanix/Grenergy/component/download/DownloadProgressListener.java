/*
 * Callback contract for reporting download progress as bytes read against total length.
 */
package com.dralanix.Grenergy.component.download;

/**
 * 下载监听
 */

public interface DownloadProgressListener {

    void update(long bytesRead, long contentLength, boolean done);
}
