/*
 * Builds its view in code: a black FrameLayout holding a full-size SurfaceView and a thin red scan
 * line. The camera starts only when two things hold, a CameraSource made in onResume once the
 * permission is granted and a created surface, so startCamera is called from both places. The
 * camera stops on pause and when the surface goes; it is released with the detector in
 * onDestroyView, after which the next onResume creates both again. Detections arrive on the
 * detector's thread and reach the listener through the preview's post.
 */
package mn.nominholding.nominemployee.bacode_reader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview that reads barcodes with the play-services-vision BarcodeDetector. The first
 * frame with a barcode is reported to the listener (onScanned with the first code, and
 * onScannedMultiple when the frame held several); later frames are not reported. The camera
 * permission is asked for when missing; a refusal is reported through onCameraPermissionDenied.
 * Without a working detector (e.g. its module is not on the device) onScanError is told and only
 * the preview area shows.
 */
public class BarcodeReaderFragment extends Fragment implements SurfaceHolder.Callback {
    private static final String KEY_AUTO_FOCUS = "key_auto_focus";
    private static final String KEY_USE_FLASH = "key_use_flash";
    private static final String KEY_SCAN_OVERLAY_VISIBILITY = "key_scan_overlay_visibility";
    /**
     * Request code that ties the permission result to this fragment's own request.
     */
    private static final int RC_CAMERA_PERMISSION = 3;

    /**
     * Set by the host after creation; every callback checks it for null, so events before
     * setListener are dropped.
     */
    private BarcodeReaderListener mListener;
    private SurfaceView preview;
    private BarcodeDetector detector;
    private CameraSource cameraSource;
    /**
     * scanned is never reset, so one instance reports at most one detection; permissionAsked stops
     * onResume from prompting again after a refusal.
     */
    private boolean surfaceReady, permissionAsked, scanned;

    /**
     * scanOverlayVisibility is the View visibility (View.VISIBLE = 0, GONE) of the scan line drawn
     * over the preview.
     */
    public static BarcodeReaderFragment newInstance(boolean autoFocus, boolean useFlash, int scanOverlayVisibility) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_AUTO_FOCUS, autoFocus);
        args.putBoolean(KEY_USE_FLASH, useFlash);
        args.putInt(KEY_SCAN_OVERLAY_VISIBILITY, scanOverlayVisibility);
        BarcodeReaderFragment fragment = new BarcodeReaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(BarcodeReaderListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View scanLine = new View(context);
        scanLine.setBackgroundColor(Color.RED);
        // Shown when the argument is missing.
        scanLine.setVisibility(requireArguments().getInt(KEY_SCAN_OVERLAY_VISIBILITY, View.VISIBLE));
        // 2dp in pixels, with margins 8 times that: at a density of 3 the line is 6px high, with
        // 48px left and right.
        int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight, Gravity.CENTER_VERTICAL);
        lineParams.leftMargin = lineParams.rightMargin = 8 * lineHeight;
        root.addView(scanLine, lineParams);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Granted: the source is created once and kept until onDestroyView; startCamera still
        // waits for the surface.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (cameraSource == null) createCameraSource();
            startCamera();
        } else if (!permissionAsked) {
            permissionAsked = true;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, RC_CAMERA_PERMISSION);
        }
    }

    /** A grant is taken up by the onResume that follows the system prompt. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from a cancelled prompt, counts as a refusal.
        if (requestCode == RC_CAMERA_PERMISSION
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                && mListener != null) {
            mListener.onCameraPermissionDenied();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped but kept, so the next onResume only restarts it.
        if (cameraSource != null) cameraSource.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cameraSource != null) cameraSource.release();
        if (detector != null) detector.release();
        // Nulled so that the next onResume builds fresh objects.
        cameraSource = null;
        detector = null;
    }

    private void createCameraSource() {
        // The application context is passed, so these objects hold no reference to the activity
        // through it.
        Context context = requireContext().getApplicationContext();
        detector = new BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.ALL_FORMATS).build();
        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> items = detections.getDetectedItems();
                // Empty frames are skipped, so only a frame with a code can set scanned.
                if (items.size() > 0) onDetected(items);
            }
        });
        // The source is still built and started below, so the preview runs without detections.
        if (!detector.isOperational() && mListener != null) {
            mListener.onScanError("Баркод уншигч бэлэн болоогүй байна");
        }
        // 1600x1024 at 15 fps are requested values; CameraSource picks supported values close to
        // them.
        cameraSource = new CameraSource.Builder(context, detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(requireArguments().getBoolean(KEY_AUTO_FOCUS, true))
                .build();
    }

    private void startCamera() {
        // Returns until both the source and the surface exist; whichever comes second starts the
        // camera.
        if (cameraSource == null || !surfaceReady) return;
        try {
            cameraSource.start(preview.getHolder());
            // Set after start, since turnOnFlash reads the camera from the source and skips it
            // while null.
            if (requireArguments().getBoolean(KEY_USE_FLASH, false)) turnOnFlash();
        } catch (Exception e) {
            // A failure from start or from the flash reflection goes to onScanError with the
            // exception's message.
            if (mListener != null) mListener.onScanError(e.getMessage());
        }
    }

    /** CameraSource keeps its Camera private: the torch is set on it through its field. */
    private void turnOnFlash() throws IllegalAccessException {
        // Every field of type Camera is checked; a null value is skipped.
        for (Field field : CameraSource.class.getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                Camera camera = (Camera) field.get(cameraSource);
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                }
            }
        }
    }

    /** Runs on the detector's thread: the first detection goes to the listener on the UI thread. */
    private void onDetected(final SparseArray<Barcode> items) {
        // Once scanned is set, every later frame returns here; preview is needed for the post
        // below.
        if (scanned || preview == null) return;
        scanned = true;
        final List<Barcode> barcodes = new ArrayList<>();
        // Copied into a list in SparseArray order; the first element is the one given to
        // onScanned.
        for (int i = 0; i < items.size(); i++) barcodes.add(items.valueAt(i));
        // The listener runs on the UI thread through the preview's message queue.
        preview.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                mListener.onScanned(barcodes.get(0));
                // e.g. a frame with 3 codes gives onScanned with the first, then onScannedMultiple
                // with all 3.
                if (barcodes.size() > 1) mListener.onScannedMultiple(barcodes);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can come before or after onResume creates the source; startCamera waits for
        // both.
        surfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera stops with the surface, and surfaceCreated starts it again when the surface
        // returns.
        if (cameraSource != null) cameraSource.stop();
    }

    public interface BarcodeReaderListener {
        void onScanned(Barcode barcode);

        /** Only the screens that need every code of a frame take it. */
        default void onScannedMultiple(List<Barcode> barcodes) {
        }

        void onBitmapScanned(SparseArray<Barcode> sparseArray);

        void onScanError(String errorMessage);

        void onCameraPermissionDenied();
    }
}
