/*
 * Takes a URL either typed into urlEt or read from a QR scan in CaptureActivity. In both cases it
 * hands the URL to toMain, which puts it into an intent through HomeActivity.putUrl and starts
 * MainActivity.
 */
package com.torbelor.cdtourist.mergepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.android.zxing.CaptureActivity;
import com.torbelor.cdtourist.mergepark.R;

/**
 * URL输入页面
 */
public class UrlInputActivity extends AppCompatActivity {
    private EditText urlEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_input);
        findViewById(R.id.barcodeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0x101 is matched in onActivityResult to pick up the scan result.
                startActivityForResult(new Intent(UrlInputActivity.this, CaptureActivity.class), 0x101);
            }
        });
        urlEt = (EditText) findViewById(R.id.urlEt);
        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed on unchanged, even when empty.
                String url = urlEt.getText().toString();
                toMain(url);
            }
        });

    }

    /**
     * This screen is not finished, so it stays on the back stack.
     */
    private void toMain(String url) {
        Intent main = new Intent(UrlInputActivity.this, MainActivity.class);
        HomeActivity.putUrl(main, url);
        startActivity(main);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0x101:
                //二维码扫描的返回结果
                if (resultCode == RESULT_OK) {
                    // The scanned text comes in the "data" extra. A cancelled scan skips this
                    // branch and nothing is started.
                    String result = data.getStringExtra("data");
                    toMain(result);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
