package com.zendalor.inrange.ocr;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mitavik.mobile.rtr.Engine;
import com.mitavik.mobile.rtr.ITextCaptureService;
import com.mitavik.mobile.rtr.Language;
import com.zendalor.inrange.R;
import com.zendalor.inrange.eventBus.OcrScanEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans the meter's encryption key with the camera and stores it under INRANGE_ENC_KEY. Every
 * outcome posts an OcrScanEvent and finishes; only a saved key is a success.
 */
public class ocrActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, ITextCaptureService.Callback {

    // No status is 0, so an unset status never reads as a saved key.
    public static final int SCAN_KEY_SAVED = 1;
    public static final int SCAN_LICENSE_REFUSED = 2;
    public static final int SCAN_CANCELLED = 3;
    public static final int SCAN_FAILED = 4;

    /**
     * License file of the text recognition engine, read from the app's assets.
     */
    private static final String LICENSE_FILE_NAME = "license";
    private static final int REQUEST_CAMERA = 1;
    /**
     * A key is 32 hex characters, not part of a longer hex run.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("(?<![0-9A-Fa-f])[0-9A-Fa-f]{32}(?![0-9A-Fa-f])");

    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady;
    private Engine engine;
    private ITextCaptureService textCaptureService;
    // Read by the capture workers when they ask for a frame.
    private volatile Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);
        SurfaceView preview = (SurfaceView) findViewById(R.id.ocr_preview);
        surfaceHolder = preview.getHolder();
        surfaceHolder.addCallback(this);

        // The license is checked before the camera is opened.
        try {
            engine = Engine.load(getApplicationContext(), LICENSE_FILE_NAME);
        } catch (Engine.LicenseException e) {
            Log.e("ocrActivity", "license refused", e);
            showFailure(R.string.ocr_license_refused, SCAN_LICENSE_REFUSED);
            return;
        } catch (IOException e) {
            // The license file is missing or unreadable.
            Log.e("ocrActivity", "license not read", e);
            showFailure(R.string.ocr_license_refused, SCAN_LICENSE_REFUSED);
            return;
        } catch (UnsatisfiedLinkError e) {
            Log.e("ocrActivity", "recognition engine missing", e);
            showFailure(R.string.ocr_engine_unavailable, SCAN_FAILED);
            return;
        }
        textCaptureService = engine.createTextCaptureService(this);
        textCaptureService.setRecognitionLanguage(Language.English);
        startCapture();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCapture();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCapture();
    }

    /**
     * Opens the back camera and starts text capture on its NV21 preview frames, once the engine
     * is loaded, the surface exists and the camera may be used.
     */
    private void startCapture() {
        if (textCaptureService == null || !surfaceReady || camera != null || isFinishing()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        Camera opened = null;
        try {
            if (cameraId >= 0) {
                opened = Camera.open(cameraId);
                opened.setPreviewDisplay(surfaceHolder);
            }
        } catch (Exception e) {
            Log.e("ocrActivity", "camera not opened", e);
            if (opened != null) {
                opened.release();
                opened = null;
            }
        }
        if (opened == null) {
            showFailure(R.string.ocr_camera_unavailable, SCAN_FAILED);
            return;
        }
        camera = opened;
        // Frames are rotated clockwise by this angle to stand upright on the screen.
        int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
        int orientation = (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(orientation);
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.setPreviewCallbackWithBuffer(this);
        camera.startPreview();
        textCaptureService.start(size.width, size.height, orientation, null);
    }

    private void stopCapture() {
        if (textCaptureService != null) {
            textCaptureService.stop();
        }
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCapture();
            } else {
                showFailure(R.string.ocr_camera_unavailable, SCAN_FAILED);
            }
        }
    }

    /**
     * The service asks for a frame on its worker thread; the camera fills the buffer and hands it
     * to onPreviewFrame.
     */
    @Override
    public void onRequestLatestFrame(byte[] buffer) {
        Camera current = camera;
        if (current != null) {
            current.addCallbackBuffer(buffer);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (textCaptureService != null) {
            textCaptureService.submitRequestedFrame(data);
        }
    }

    @Override
    public void onFrameProcessed(ITextCaptureService.TextLine[] lines,
                                 ITextCaptureService.ResultStabilityStatus resultStabilityStatus,
                                 ITextCaptureService.Warning warning) {
        if (lines == null || isFinishing()) {
            return;
        }
        for (ITextCaptureService.TextLine line : lines) {
            if (line.Text == null) {
                continue;
            }
            // Spaces are dropped, so a key printed in groups is read as one.
            Matcher matcher = KEY_PATTERN.matcher(line.Text.replaceAll("\\s", ""));
            if (matcher.find()) {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putString("INRANGE_ENC_KEY", matcher.group().toLowerCase(Locale.US)).apply();
                finishWithResult(true, SCAN_KEY_SAVED);
                return;
            }
        }
    }

    /**
     * Capture stops only on a license error; other errors are logged and capture goes on.
     */
    @Override
    public void onError(Exception e) {
        Log.e("ocrActivity", "text capture error", e);
        if (e instanceof Engine.LicenseException) {
            stopCapture();
            showFailure(R.string.ocr_license_refused, SCAN_LICENSE_REFUSED);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false, SCAN_CANCELLED);
    }

    /**
     * Tells the user why no key can be scanned; the result is posted when the dialog is closed.
     */
    private void showFailure(int messageId, final int status) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.ocr_title)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithResult(false, status);
                    }
                })
                .show();
    }

    private void finishWithResult(boolean isSuccess, int status) {
        if (isFinishing()) {
            return;
        }
        stopCapture();
        EventBus.getDefault().post(new OcrScanEvent(isSuccess, status));
        finish();
    }

    @Override
    protected void onDestroy() {
        stopCapture();
        if (engine != null) {
            engine.unload();
            engine = null;
        }
        super.onDestroy();
    }
}
