package com.dorrotix.ddw.ui.aty;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR scan screen that IntentIntegrator opens; zxing-android-embedded's capture screen hands
 * the scanned text back as IntentIntegrator.parseActivityResult reads it.
 */
public class CaptureAty extends CaptureActivity {
}
