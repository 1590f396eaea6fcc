package com.quaralia.baseapp.component.scan;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The app's own barcode/QR capture screen (IntentIntegrator.setCaptureActivity), so that it can
 * be declared with the app's orientation; the scan result goes back to the caller as zxing's
 * SCAN_RESULT extra.
 */
public class ScanCaptureActivity extends CaptureActivity {
}
