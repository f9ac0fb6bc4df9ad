/*
 * Callback that receives the image file once an image has been saved.
 */
package com.taltator.common.listener;

import java.io.File;

/**
 * 保存图片
 */
public interface ISDKSaveImageCallback {
    void onSuccess(File imgFile);
}
