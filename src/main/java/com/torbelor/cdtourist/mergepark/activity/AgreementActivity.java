/*
 * Gates entry to the app behind a privacy agreement and, on Android 6.0 and later, a runtime
 * permission request. onCreate reads the stored "IS_OK_AGREEMENT" flag: when it is unset the
 * agreement dialog is shown, and declining leads to a second dialog that either goes back to the
 * agreement or exits the process. Accepting, or finding the flag already set, goes through
 * checkPermission on M and later, or straight to initData on older versions. initData starts the
 * app's thread SDK, then toMainActivity stores the flag, opens HomeActivity and finishes this
 * screen.
 */
package com.torbelor.cdtourist.mergepark.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.anthonycr.grant.PermissionsManager;
import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.app.App;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.view.AgreementDialog;

public class AgreementActivity extends AppCompatActivity {
    // Debug
    private static final String TAG = AgreementActivity.class.getSimpleName();
    // 权限申请标识
    public static final int REQUEST_CODE_ASK_SINGLE_PERMISSION_BASE = 0x201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        // If the user has not yet agreed to the agreement
        if (!SpUtil.getBoolean("IS_OK_AGREEMENT")) {
            // Show the user's agreement
            showAgreementDialog();
        } else {
            // Runtime permission requests exist only from API 23 (M); older versions grant
            // manifest permissions at install, so they go directly to initData.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                checkPermission();
            }else {
                initData();
            }
        }

    }

    /**
     * Show the user's agreement
     */
    private void showAgreementDialog() {
        AgreementDialog dialog = new AgreementDialog(this);
        dialog.setTitle("欢迎使用"+getString(R.string.appName));
        String appName=getString(R.string.appName);
        String strTxt = String.format(getString(R.string.agreement), appName);
        SpannableString spannableString = new SpannableString(strTxt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.i(TAG, "onClick: ");
                toYonghuxieyi();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#0083fe"));
            }
        };
        // Colours and makes clickable the first occurrence of the nine-character phrase. The
        // agreement string resource must contain it, because a missing phrase makes indexOf return
        // -1 and gives the span an invalid start.
        spannableString.setSpan(clickableSpan, strTxt.indexOf("用户协议和隐私政策"), strTxt.indexOf("用户协议和隐私政策") + 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        dialog.setContent(spannableString);

        dialog.setFailedBtn("不同意");
        dialog.setOkBtn("同意");
        dialog.setListener(new AgreementDialog.IActionListener() {
            @Override
            public void onOk(AgreementDialog dialog) {
                dialog.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    checkPermission();
                }else {
                    initData();
                }
            }

            @Override
            public void onFailed(AgreementDialog dialog) {
                dialog.dismiss();
                // Declining does not close the app here; it moves to a second dialog explaining
                // that agreement is required.
                showAgainDialog();
            }
        });
        dialog.show();
    }

    /**
     * Show users again if they don't accept
     */
    private void showAgainDialog() {
        AgreementDialog dialog = new AgreementDialog(this);
        dialog.setTitle("提示信息");
        String strTxt = "尊敬的用户,您需要详细阅读并同意用户协议及隐私政策,才可以使用我们的服务";
        SpannableString spannableString = new SpannableString(strTxt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toYonghuxieyi();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#0083fe"));
            }
        };
        // Fixed offsets: counting from zero, characters 16 to 24 of this text are "用户协议及隐私政策", so
        // these numbers must be updated with any edit to the text.
        spannableString.setSpan(clickableSpan, 16, 25, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        dialog.setContent(spannableString);

        dialog.setFailedBtn("不用了");
        dialog.setOkBtn("上一步");
        dialog.setListener(new AgreementDialog.IActionListener() {
            @Override
            public void onOk(AgreementDialog dialog) {
                dialog.dismiss();
                showAgreementDialog();
            }

            @Override
            public void onFailed(AgreementDialog dialog) {
                dialog.dismiss();
                // Refusing a second time ends the whole process at once, rather than only
                // finishing this activity.
                System.exit(0);
            }
        });
        dialog.show();
    }

    /**
     * Jump to user agreement
     */
    private void toYonghuxieyi() {
        Intent intent = new Intent(AgreementActivity.this, BrowserActivity.class);
        // The policy page opens inside the app's BrowserActivity, with the address passed under
        // the "url" extra key.
        intent.putExtra("url", "http://www.policy.example/zhengcexieyi/");
        startActivity(intent);
    }

    /**
     * Request the permissions unless all are already granted
     */
    private void checkPermission() {
        String[] requestPermissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // Asks only when at least one of the three permissions is missing; the request code lets
        // onRequestPermissionsResult tell this request apart from others.
        if (!isHasPermissionAll(requestPermissions)) {
            requestPermissions(requestPermissions, REQUEST_CODE_ASK_SINGLE_PERMISSION_BASE);
        } else {
            initData();
        }
    }

    /**
     * Check if authorization is granted
     */
    private boolean isHasPermissionAll(String[] requestPermissions) {
        boolean isHasPermissionAll = true;
        for (String permission : requestPermissions) {
            // Stops at the first permission that is not granted; an empty array would count as all
            // granted.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                isHasPermissionAll = false;
                break;
            }
        }
        return isHasPermissionAll;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_SINGLE_PERMISSION_BASE) {
            // Only the first result, for READ_PHONE_STATE, decides the outcome, and the storage
            // results are not inspected. An empty result array, as after an interrupted request,
            // counts as a denial and sends the user back to the agreement dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initData();
            } else {
                showAgreementDialog();
            }
        } else {
            // Results for any other request code are handed to the grant library's
            // PermissionsManager.
            PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        }
    }

    /**
     * Starts the thread SDK before leaving, so it is running by the time HomeActivity opens.
     */
    private void initData() {
        //start helper thread
        App.getInstance().initThreadSdk();
        // Jump to the native class
        toMainActivity();
    }

    /**
     * Jump to the native class
     */
    private void toMainActivity() {
        // The flag is stored only here, after agreement and the permission step have both
        // succeeded. A user who agreed but denied the phone permission therefore sees the
        // agreement again on the next launch.
        SpUtil.setBoolean("IS_OK_AGREEMENT", true);
        // Copies the launching intent's extras onto the HomeActivity intent so they pass through
        // this gate. finish removes this screen from the back stack, so Back does not return here.
        startActivity(new Intent(AgreementActivity.this, HomeActivity.class).putExtras(getIntent()));
        finish();
    }
}
