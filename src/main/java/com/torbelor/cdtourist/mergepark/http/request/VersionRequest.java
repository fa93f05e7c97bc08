/*
 * Checks for app and hot updates, shows an upgrade dialog, downloads the package and unpacks it
 * into the app's dist directory. getVersion compares the server app version with the installed
 * version name, and falls back to getHotVersion when the request fails or its response is empty,
 * invalid or not newer. showModal starts a silent background download for optional updates and
 * shows the modal dialog for mandatory ones. The dialog button calls download, which after the
 * file arrives calls archiverFile to unzip it and copy the files. A static isUploading flag,
 * shared by all instances, blocks new hot checks and dialogs while a download or unpack runs, and
 * the is_show preference keeps a mandatory dialog from showing twice.
 */
package com.torbelor.cdtourist.mergepark.http.request;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.callback.CheckPermissionCallback;
import com.torbelor.cdtourist.mergepark.http.entity.Version;
import com.torbelor.cdtourist.mergepark.http.manager.RetrofitManager;
import com.torbelor.cdtourist.mergepark.http.server.Server;
import com.torbelor.cdtourist.mergepark.listener.ArchiverListener;
import com.torbelor.cdtourist.mergepark.listener.DownloadListener;
import com.torbelor.cdtourist.mergepark.utils.CommonUtil;
import com.torbelor.cdtourist.mergepark.utils.DownloadUtil;
import com.torbelor.cdtourist.mergepark.utils.FileUtil;
import com.torbelor.cdtourist.mergepark.utils.GlobalSettings;
import com.torbelor.cdtourist.mergepark.utils.GsonUtil;
import com.torbelor.cdtourist.mergepark.utils.Rxbus;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.utils.ToastUtil;
import com.torbelor.cdtourist.mergepark.utils.VersionUtils;
import com.torbelor.cdtourist.mergepark.utils.archiver.ArchiverManager;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @Description 更新升级处理
 */
public class VersionRequest {
    private static final String TAG = "VersionRequest";
    private Context context;
    private TextView titleTextView,contentTextView,progressTextView;
    private Button button;
    private ProgressBar progressBar;
    private Dialog dialog;
    private ImageView imgClose;
    private LinearLayout tipLayout,progressLayout;
    /**
     * Static, so it is shared by every VersionRequest. download sets it true; it is cleared on
     * dialog dismiss, after a background download, after a missing-file failure and after copying.
     * While it is true, getHotVersion and showModal return at once.
     */
    private static   boolean isUploading = false;
    /**
     * Handler() binds to the Looper of the thread that builds this object, so progress text from
     * download callbacks is applied on that thread. A message with what 1 carries text such as
     * "42%".
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                progressTextView.setText(msg.obj.toString());
            }
        }
    };

    /**
     * Must be built on a thread with a Looper, normally the main thread, because the Handler field
     * and the Dialog are created here. The button handler later casts context to Activity, so an
     * Activity context is needed.
     */
    public VersionRequest(Context context) {
        this.context = context;
        init();
    }

    /**
     * Builds the dialog once per instance. It starts non-cancelable, which showModal relaxes for
     * optional updates. Its width is the screen width minus 60dp: at density 3.0 on a 1080px
     * screen that gives 1080 - 180 = 900px.
     */
    private void init(){
        dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_update,null);
        titleTextView = (TextView) view.findViewById(R.id.update_title);
        contentTextView = (TextView) view.findViewById(R.id.update_content);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progressbar);
        progressTextView = (TextView) view.findViewById(R.id.update_progress_text);
        button = (Button) view.findViewById(R.id.update_btn);
        tipLayout = (LinearLayout) view.findViewById(R.id.update_tip_layout);
        progressLayout = (LinearLayout) view.findViewById(R.id.update_progress_layout);

        imgClose = (ImageView) view.findViewById(R.id.img_close);
        // Dismissing here also fires the dismiss listener set in showModal, which clears is_show
        // and releases isUploading.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });


        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels -
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics()));
        params.alpha = 1.0f;
        dialogWindow.setAttributes(params);
    }

    /**
     * 获取版本，判断是否需要更新
     */
    public void getVersion(){

        // Every outcome other than a newer, valid app version falls through to getHotVersion. That
        // includes an error, a null or blank version string, an invalid flag and a version that is
        // not newer.
        RetrofitManager.builder().build().getVersion()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Version>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getHotVersion();
                    }

                    @Override
                    public void onNext(Version version) {
                        Logger.i("getVersion"+ GsonUtil.toJson(version));
                        // A null response or a blank version string is treated as no app update.
                        if(null!=version&&!TextUtils.isEmpty(version.getVersion())&&version.getVersion().length()>0) {
                            if(version.isValid()){
                                String localVersion = CommonUtil.getVersionName(context);
                                if (compareVersion(localVersion, version.getVersion())) {
                                    showModal(version);
                                }else {
                                    getHotVersion();
                                }
                            }else {
                                getHotVersion();
                            }
                        }else {
                            getHotVersion();
                        }
                    }
                });

    }
    /**
     * 获取热更新，判断是否需要热更新
     */
    public  void getHotVersion(){
        Log.i(TAG, "getVersion:  热更新"+isUploading);
        // Skips the request while a download or unpack is running, so repeated checks can't start
        // a second download.
        if(isUploading){
            return;
        }

        RetrofitManager.builder().build().getHotVersion()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Version>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Logger.i("热更新失败");
                    }

                    @Override
                    public void onNext(Version version) {
                        Logger.i("热更新:"+GsonUtil.toJson(version));
                        // Unlike getVersion, a failed, invalid or not-newer response ends here
                        // with no further call. The local side is CommonUtil.getHotVersion rather
                        // than the installed version name.
                        if(null!=version&&!TextUtils.isEmpty(version.getVersion())) {
                            if(version.isValid()){
                                String localVersion = CommonUtil.getHotVersion();
                                if(compareVersion(localVersion, version.getVersion())){
                                    showModal(version);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 比较版本号
     */
    private boolean compareVersion(String local, String newVersion) {
        // An update is offered only when VersionUtils.compareVersion returns below zero, so equal
        // versions give false.
        if (VersionUtils.compareVersion(local, newVersion) < 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 弹框升级提示
     */
    private void showModal(final Version version) {
        // Returning while isUploading is true keeps a second response from reconfiguring the
        // dialog or starting another download.
        if(isUploading){
            return;
        }
        if(TextUtils.isEmpty(version.getFileSize())){
            titleTextView.setText("升级提示");
        }else {
            // The size is divided by 1048576 (1024×1024) and shown with one decimal. For example,
            // "5767168" shows 5.5 and "524288" shows .5, because the ".0" pattern drops the
            // leading zero. A non-numeric fileSize throws NumberFormatException here.
            DecimalFormat decimalFormat=new DecimalFormat(".0");
            String  sizes=decimalFormat.format(Float.parseFloat(version.getFileSize())/1048576);
            titleTextView.setText("升级提示（"+sizes+"M）");
        }
        imgClose.setVisibility(View.GONE);
        contentTextView.setText(version.getRemark());
        // For an optional update the dialog becomes closable and download starts at once with
        // isMustUpdate false, which only records hot_version_temp_code when done. The dialog is
        // not shown for these, because the show below requires mustUpdate.
        if(!version.isMustUpdate()){
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            imgClose.setVisibility(View.VISIBLE);
            if(version.isValid()) {
                download(version,false);
            }
        }


        // Set again on each call, replacing the previous listener. Any dismissal resets is_show
        // and releases isUploading: the close icon, the back key or an outside touch when allowed,
        // dialog.cancel after opening the browser, or success in archiverFile.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SpUtil.setBoolean("is_show",false);
                isUploading = false;
            }
        });
        // With no filePath, the button opens GlobalSettings.APPDOWN_URL in a browser and cancels
        // the dialog. Otherwise it switches to the progress view and downloads with isMustUpdate
        // true, so the package is unpacked afterwards.
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(TextUtils.isEmpty(version.getFilePath())){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(GlobalSettings.APPDOWN_URL));
                            context.startActivity(intent);
                            dialog.cancel();
                        }else {
                            imgClose.setVisibility(View.GONE);
                            tipLayout.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.VISIBLE);
                            download(version,true);
                        }
                    }
                });

            }
        });
        // Shows a mandatory update only when the dialog is not already up and is_show is false.
        // is_show is written before show and stays true until a dismiss clears it, even across
        // instances.
        if(version.isMustUpdate() ){
            if(!dialog.isShowing()&&!SpUtil.getBoolean("is_show")&&version.isValid()){
                SpUtil.setBoolean("is_show",true);
                dialog.show();
            }

        }
    }


    /**
     * 自动去掉 "~"
     */
    private String getDownloadUrl(String filePath){
        // Joins relative paths to Server.BASE_URL. "~/files/a.zip" drops two characters to give
        // BASE_URL + "files/a.zip", and "/files/a.zip" drops one. Any other value, such as a full
        // http URL, is returned unchanged. A null filePath throws here.
        String downloadUrl = filePath;
        if (filePath.startsWith("~")) {
            downloadUrl = Server.BASE_URL + filePath.substring(2);
        }else if(filePath.startsWith("/")){
            downloadUrl = Server.BASE_URL + filePath.substring(1);
        }
        return downloadUrl;
    }

    /**
     * 下载文件
     */
    private void download(final Version version,final boolean isMustUpdate) {
        final String downloadUrl = getDownloadUrl(version.getFilePath());
        String fileName = FileUtil.getFileFullName(downloadUrl);
        // The saved name comes from CommonUtil.getRandomFileName applied to the file name taken
        // from the URL, inside GlobalSettings.ZIP_SAVE.
        final String filePath = GlobalSettings.ZIP_SAVE + CommonUtil.getRandomFileName(fileName);
        // isUploading is raised before any file work. ZIP_SAVE is then wiped and recreated, so it
        // only ever holds the newest package, and any earlier package there is lost.
        isUploading = true;
        FileUtil.deleteDir(GlobalSettings.ZIP_SAVE);
        FileUtil.makeDir(GlobalSettings.ZIP_SAVE);
        File zip = new File(filePath);
        // Pre-creates the empty target file. A failure to create it is only printed, and the
        // download is still attempted.
        if(!zip.exists()){
            try {
                zip.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "download: start-download"+System.currentTimeMillis());

        // The download starts only from granted(), after both storage permissions are granted.
        CommonUtil.checkPermission(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, new CheckPermissionCallback() {
            @Override
            public void granted() {
                super.granted();
                DownloadUtil.download(downloadUrl, filePath, new DownloadListener() {
                    @Override
                    public void onFinishDownload(String path) {
                        Log.i(TAG, "download: end-download"+System.currentTimeMillis());
                        Logger.i("文件保存地址:"+path);
                        // Mandatory path: unzip into FILE_SAVE plus the package name from
                        // FileUtil.getFileName, then copy. If the file is gone, it shows a toast,
                        // releases isUploading and restores the tip view so the button can be
                        // pressed again.
                        if(isMustUpdate){
                            final String unArchiverDir = GlobalSettings.FILE_SAVE + FileUtil.getFileName(filePath);
                            Logger.i("解压路径--->"+unArchiverDir+"---"+filePath+"--"+FileUtil.isFileExist(filePath));
                            if (FileUtil.isFileExist(filePath)){
                                FileUtil.makeDir(unArchiverDir);//创建解压路径
                                archiverFile(version,filePath,unArchiverDir);
                            }else {
                                ToastUtil.showToast(context,"升级失败");
                                isUploading = false;
                                tipLayout.setVisibility(View.VISIBLE);
                                progressLayout.setVisibility(View.GONE);
                            }
                        }else {
                            // Background path: it only stores the server version as
                            // hot_version_temp_code and releases isUploading; nothing is unpacked.
                            SpUtil.setString("hot_version_temp_code",version.getVersion());
                            isUploading = false;
                        }

                    }

                    @Override
                    public void onProgress(int progress) {
                        // Progress text goes through the handler as what 1 with text such as
                        // "42%", while the bar is set directly in this callback.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = progress+"%";
                        handler.sendMessage(msg);
                        if(progressBar!=null)progressBar.setProgress(progress);
                    }
                });
            }
        });


    }

    /**
     * 解析出真正的H5路径
     */
    private File getTargetH5Dir(String unArchiverDir){
        // Looks at most one level down. It returns the unpack root if that holds index.html,
        // otherwise the first child in listFiles order that does, otherwise the root. For example,
        // a zip whose pages sit in web/index.html resolves to <root>/web.
        File unFile = new File(unArchiverDir);
        if(isHasH5Index(unFile)){
            return unFile;
        }
        for (final File fileEntry : unFile.listFiles()) {
            if(isHasH5Index(fileEntry)){
                return fileEntry;
            }
        }

        return unFile;
    }

    /**
     * 判断文件夹里面是否有 index.html 文件
     */
    private boolean isHasH5Index(File dir){
        // listFiles gives null for a non-directory or unreadable path, which counts as no index.
        // The name test is a prefix match, so index.html.bak also counts.
        File[] files = dir.listFiles();
        if(files == null){
            return false;
        }
        for (final File fileEntry : files) {
            if(fileEntry.isFile()&&fileEntry.getName().startsWith("index.html")){
                return true;
            }
        }
        return false;
    }
    /**
     * 解压文件(**.zip)，并且删除源压缩包文件
     */
    private void archiverFile(final Version version, final String srcFileName, final String unArchiverDir){
        Log.i(TAG, "archiverFile: start-archiverFile:"+System.currentTimeMillis());
        // Copying begins only from onEndArchiver and runs on the io scheduler set below, not in
        // the unpack callback thread itself.
        ArchiverManager.getInstance().doUnArchiver(srcFileName, unArchiverDir, "", new ArchiverListener() {
            @Override
            public void onEndArchiver() {
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        subscriber.onStart();
                        // 解压成功后，复制文件到指定目录
                        // 拷贝下载成功的文件到指定目录
                        boolean isSuccess = true;
                        String distDir = CommonUtil.getFilePath(context)+"dist/";
                        FileUtil.createDirector(distDir);

                        File targetH5Dir = getTargetH5Dir(unArchiverDir);
                        // Each folder in the resolved directory is copied or replaced under dist/,
                        // and each file is copied. Once one copy fails, isSuccess stays false and
                        // the later copies are skipped by the short-circuit &&.
                        for (File f : targetH5Dir.listFiles()) {
                            if (f.isDirectory()) {
                                if(isSuccess&&FileUtil.copyOrReplaceDir(targetH5Dir.getAbsolutePath(),f.getName(),distDir)){
                                    isSuccess =  true;
                                }else {
                                    isSuccess =  false;
                                }
                            }
                            if (f.isFile()) {
                                if(isSuccess&&FileUtil.copyFile(targetH5Dir.getAbsolutePath() + File.separator + f.getName(), distDir + f.getName())){
                                    isSuccess =  true;
                                }else {
                                    isSuccess =  false;
                                }
                            }

                        }
                        // On success it deletes the zip and the unpack folder, posts event 4633
                        // with true, stores the server version as hot_version_code and dismisses
                        // the dialog, which also clears is_show. On failure the files stay and the
                        // dialog stays open.
                        if (isSuccess) {
                            FileUtil.deleteFile(srcFileName);
                            FileUtil.deleteDir(unArchiverDir);
                            Rxbus.getInstance().post(4633, true);
                            SpUtil.setString("hot_version_code",version.getVersion());
                            subscriber.onNext(true);
                            dialog.dismiss();
                        } else {
                            subscriber.onNext(false);
                        }
                        // isUploading is released on both outcomes before completion.
                        isUploading = false;
                        subscriber.onCompleted();


                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean copied) {
                                Log.i(TAG, "archiverFile: end-archiverFile:"+System.currentTimeMillis());
                                // Pressing the restored button calls download again, which first
                                // clears ZIP_SAVE.
                                if (!copied) {
                                    // 复制失败，提示并回到可重试的升级按钮
                                    ToastUtil.showToast(context,"升级失败");
                                    tipLayout.setVisibility(View.VISIBLE);
                                    progressLayout.setVisibility(View.GONE);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Exceptions raised while copying, such as from a missing unpack
                                // folder, are only printed and logged here; the progress view is
                                // left as it is.
                                throwable.printStackTrace();
                                Log.i(TAG, "archiverFile: end-archiverFile:"+System.currentTimeMillis());
                            }
                        });
            }
        });

    }


}
