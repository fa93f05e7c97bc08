/*
 * Forwards its incoming intent extras, including any URL put there by UrlInputActivity, to
 * AgreementActivity and closes itself at once.
 */
package com.torbelor.cdtourist.mergepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torbelor.cdtourist.mergepark.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Intent agreementIntent = new Intent(this,AgreementActivity.class);
        // Passes on a URL given by UrlInputActivity
        agreementIntent.putExtras(getIntent());
        startActivity(agreementIntent);
        // Finishing removes this screen from the back stack, so going back from AgreementActivity
        // does not return here.
        finish();
    }

}
