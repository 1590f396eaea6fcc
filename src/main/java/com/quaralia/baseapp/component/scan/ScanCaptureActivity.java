package com.quaralia.baseapp.component.scan;

import android.content.Intent;
import android.view.View;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quaralia.core.R;

/**
 * The app's own barcode/QR capture screen (IntentIntegrator.setCaptureActivity), so that it can
 * be declared with the app's orientation; the scan result goes back to the caller as zxing's
 * SCAN_RESULT extra. Its history entry opens ScanHistoryActivity, whose chosen scan goes back to
 * the caller the same way.
 */
public class ScanCaptureActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.frm_scan_capture_activity);
        findViewById(R.id.tv_scan_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ScanCaptureActivity.this, ScanHistoryActivity.class), 0);
            }
        });
        return (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
