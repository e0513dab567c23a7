package com.galreza.net.listener;

/**
 * Receives load progress updates.
 */
public interface IProgressLoad {
    /**
     * 显示进展
     *
     * @param progress 进度
     */
    void onProgress(float progress);
}
