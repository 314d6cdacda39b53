// Stand-in for zxing's QR scanner screen: no camera here, the code is typed in and returned as the scan result.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    /** Extra of the result intent that holds the scanned text. */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        codeInput = new EditText(this);
        codeInput.setSingleLine(true);
        codeInput.setHint("QR code");
        root.addView(codeInput);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    setResult(RESULT_CANCELED);
                } else {
                    // Only the typed text is returned as an extra here, whereas zxing's scanner
                    // also adds the barcode format and other result extras.
                    setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, code));
                }
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }
}
