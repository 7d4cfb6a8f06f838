/*
 * Shows a live camera preview on a SurfaceView and saves a JPEG on demand. The camera is opened in
 * surfaceCreated and released in surfaceDestroyed, so camera is non-null only while the surface
 * exists. The button and the EventBus message both go through takePhoto, whose isTaking flag
 * allows one capture at a time.
 */
package com.lorretra.niyajia.fragment;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.niyajia.R;
import com.lorretra.niyajia.config.EventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相机预览；点拍照按钮或手环的拍照动作（1601）拍一张，存到手机相册（Pictures）
 */
public class CameraFragment extends BaseEventFragment implements SurfaceHolder.Callback {
    @BindView(R.id.sv_camera)
    SurfaceView svCamera;
    @BindView(R.id.iv_capture)
    ImageView ivCapture;

    private Camera camera;
    private boolean isTaking;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_camera, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initVariables() {
        // This callback later fires surfaceCreated, which opens the camera; until then takePhoto
        // returns at once.
        svCamera.getHolder().addCallback(this);
    }

    @Override
    protected void initListener() {
        ivCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        if (message.getWhat() == 1601) {//手环拍照
            takePhoto();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Turns only the on-screen preview to portrait; the stored picture's rotation is set
            // separately on the parameters.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(90);//照片方向与竖屏预览一致
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {//没有后置摄像头或被占用
            // Frees a camera that opened but failed a later step, such as setPreviewDisplay, so it
            // is not left held.
            releaseCamera();
            Toast.makeText(mActivity, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Cleared here too, so a capture cut off by surface loss does not block later captures.
        isTaking = false;
    }

    private void takePhoto() {
        // A press during a running capture is dropped, not queued.
        if (camera == null || isTaking) return;
        isTaking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                savePhoto(data);
                cam.startPreview();//拍照后预览会停止
                isTaking = false;
            }
        });
    }

    private void savePhoto(byte[] data) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The name has one-second resolution, so two captures saved in the same second share a
        // name. FileOutputStream then replaces the earlier file.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            // On a write failure it returns quietly, with no scan broadcast and no toast.
            return;
        }
        //通知相册
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(mActivity, file.getPath(), Toast.LENGTH_SHORT).show();
    }
}
