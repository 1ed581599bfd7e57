// Stand-in for the Wangsu cloud storage upload SDK (com.chinanetcenter.wcs): uploads the file to the upload URL the app sets (its own upload server).
package com.chinanetcenter.wcs.android.listener;

import com.chinanetcenter.wcs.android.entity.OperationMessage;

import org.json.JSONObject;

public abstract class FileUploaderListener {
    public abstract void onSuccess(int status, JSONObject responseJson);

    public abstract void onFailure(OperationMessage operationMessage);

    public void onProgress(int bytesWritten, int totalSize) {
    }
}
