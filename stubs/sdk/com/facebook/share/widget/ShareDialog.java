// Stand-in for the Facebook SDK's ShareDialog: records what it is asked to share and reports it shared.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShareDialog {
    public static final List<ShareOpenGraphContent> SHARED = new CopyOnWriteArrayList<>();

    private final Activity activity;
    private CallbackManagerImpl callbackManager;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void show(ShareOpenGraphContent content) {
        // No dialog opens: the content is only recorded in SHARED and, if a callback is
        // registered, success is posted, where the SDK shows the Facebook app or a web dialog.
        SHARED.add(content);
        final CallbackManagerImpl target = callbackManager;
        if (target != null) {
            new Handler(activity.getMainLooper()).post(
                    () -> target.onActivityResult(CallbackManagerImpl.SHARE_REQUEST_CODE, Activity.RESULT_OK, null));
        }
    }
}
