package com.obretix.nice.liangyousoft.ui.main;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The camera scan screen that the scan buttons hand to the zxing integrator.
 */
public class ScanActivity extends CaptureActivity {
}
