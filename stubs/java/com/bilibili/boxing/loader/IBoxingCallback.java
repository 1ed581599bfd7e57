// Stand-in for the Boxing image picker (com.bilibili.boxing): pictures are picked with the system picker and cropped by the app's cropper.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {
    void onSuccess();

    void onFail(Throwable t);
}
