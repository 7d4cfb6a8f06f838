/*
 * Scans a QR code from the live camera preview. The layout is bound first and this activity is
 * registered as the surface callback. When the surface reports its size, surfaceChanged opens the
 * camera and starts the preview, and each frame then arrives in onPreviewFrame. Frames without a
 * code are dropped; the first decoded text stops the camera, is handed back and the activity
 * finishes. The camera field is the only shared state, and releaseCamera nulls it so a second
 * release does nothing.
 */
package com.lorretra.niyajia.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorretra.applib.base.BaseActivity;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.common.AppUtil;

import java.util.List;

/**
 * 扫二维码：解码相机预览帧的亮度数据。为结果启动（DeviceBindActivity，请求 10000）时返回
 * result_type 1 和 result_string；否则（DeviceBindDialog）发 1700，文本放在 msg 里。
 */
public class QrActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    @BindView(R.id.sv_qr)
    SurfaceView svQr;
    /**
     * Null while no camera is open; surfaceChanged sets it and releaseCamera clears it.
     */
    Camera camera;
    /**
     * One reader serves every frame, so it is reset after each attempt.
     */
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qr);
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        // svQr must already be bound here, so initView has to run before this.
        svQr.getHolder().addCallback(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged can arrive more than once for the same surface; this guard keeps the
        // camera from being opened twice.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it; otherwise the default focus
            // mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only what is shown on screen; the bytes handed to onPreviewFrame stay in
            // sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // 没有相机或没有相机权限
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After a successful scan the camera is already null, so this call then does nothing.
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Preview frames are NV21: the first width*height bytes are the luminance zxing reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera on each frame, and the luminance source covers the
        // whole preview with no crop and no mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        String text;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // 这一帧里没有二维码
            return;
        } finally {
            // Runs on both success and failure, so state left by this frame never affects the next
            // one.
            reader.reset();
        }
        // Releasing first removes the preview callback, so later frames cannot deliver a second
        // result.
        releaseCamera();
        // getCallingActivity is non-null only when this activity was started for a result.
        if (getCallingActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("result_type", 1);
            intent.putExtra("result_string", text);
            setResult(RESULT_OK, intent);
        } else {
            AppUtil.getInstance().sendEventMsg(1700, text);
        }
        finish();
    }
}
