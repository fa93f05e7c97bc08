package com.torbelor.cdtourist.mergepark.listener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebChromeClient;

import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.utils.GlobalSettings;

import java.io.File;

/**
 * 选择图片弹窗的点击处理：拍照(请求码4626)、相册(请求码4625)、取消
 */
public class OnPhotoItemClickListener implements View.OnClickListener {
    private Activity activity;
    private int mode;//网页文件选择模式，MODE_OPEN_MULTIPLE时相册可多选
    private OnPhotoDismissListener onPhotoDismissListener;

    public OnPhotoItemClickListener(Activity activity, int mode, OnPhotoDismissListener onPhotoDismissListener) {
        this.activity = activity;
        this.mode = mode;
        this.onPhotoDismissListener = onPhotoDismissListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popup_photo_camera:
                takePhoto();
                break;
            case R.id.popup_photo_album:
                selectPhoto();
                break;
            case R.id.popup_photo_cancel:
                onPhotoDismissListener.onClearCallBack();
                break;
        }
        onPhotoDismissListener.onDismiss();
    }

    /**
     * 拍照，照片写入GlobalSettings.IMAGE_SAVE_FILE_NAME
     */
    private void takePhoto() {
        File file = new File(GlobalSettings.IMAGE_SAVE_FILE_NAME);
        file.getParentFile().mkdirs();
        // N及以上不能把file://交给其他应用，通过FileProvider(与CommonUtil.installApk共用)授权
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 4626);
    }

    /**
     * 从相册选择图片
     */
    private void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, 4625);
    }

    public interface OnPhotoDismissListener {
        void onDismiss();

        void onClearCallBack();
    }
}
