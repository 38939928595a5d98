/*
 * Turns a typed phone number into an smsto address and hands the invitation text to whichever app
 * handles it; nothing is sent from here.
 */
package com.melnovo.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melnovo.chat.R;

/**
 * Invites a friend: hands the invitation text to the SMS app for the number given.
 */
public class SmsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        final EditText w_edtNumber = (EditText) findViewById(R.id.sms_edt_number);

        findViewById(R.id.sms_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + w_edtNumber.getText()));
                // sms_body is the extra that messaging apps read as the prefilled text.
                i.putExtra("sms_body", getString(R.string.sms_invite));
                startActivity(i);
            }
        });
    }
}
