/*
 * Shows a QR code for the bound device. initVariables first draws the code text cached in
 * preferences under data_wehcat_qr, then loadQr fetches fresh text on a worker thread from the
 * saved server URL, with the bound MAC as a query parameter. A successful reply is cached and
 * handed to showQr on the UI thread, which renders it with ZXing into the ImageView. A failed or
 * empty reply leaves the cached image in place and shows a network toast.
 */
package com.lorretra.niyajia.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.common.OnResultCallBack;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.service.HttpService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信二维码：从服务器取绑定手环的二维码内容（存 data_wehcat_qr），画成二维码
 */
public class WechatFragment extends BaseEventFragment {
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.iv_qr)
    ImageView ivQr;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // root is kept as a field because initListener later looks up the back button through it.
        root = inflater.inflate(R.layout.fragment_wechat, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initVariables() {
        tbTitle.setText("微信");
        // 先显示上次保存的，再从服务器刷新
        String qr = (String) SPUtil.get(getAppliaction(), "data_wehcat_qr", "");
        // Drawing the cached text first means the screen is not blank while the request runs; an
        // empty cache skips drawing.
        if (!qr.isEmpty()) showQr(qr);
        loadQr();
    }

    @Override
    protected void initListener() {
        root.findViewById(R.id.tb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void loadQr() {
        String base = (String) SPUtil.get(getAppliaction(), "data_server_url", "http://203.0.113.10:12345");
        String mac = (String) SPUtil.get(getAppliaction(), "data_device_bind_mac", "");
        // The MAC is appended as-is, so an unset MAC gives an empty mac parameter.
        final String url = base + "/wechat?mac=" + mac;
        // HttpService.get blocks until the response or its 10 second timeout, so it must run off
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpService.getInstance().get(url, new OnResultCallBack<String>() {
                    @Override
                    public void onResult(boolean isOk, final String text) {
                        // isOk is checked first, so the null text passed on failure is never
                        // dereferenced.
                        if (!isOk || text.isEmpty()) {
                            AppUtil.getInstance().showToastMsg(mActivity.getString(R.string.hint_network_available));
                            return;
                        }
                        SPUtil.put(getAppliaction(), "data_wehcat_qr", text);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been detached while the request ran;
                                // isAdded keeps showQr from touching the views of a fragment that
                                // is gone.
                                if (isAdded()) showQr(text);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void showQr(String text) {
        int size = 600;
        try {
            // encode returns a size-by-size matrix, scaled so that one QR module spans many
            // pixels.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Pixels are stored row by row: for size 600, the point x=5, y=2 lands at
                    // index 2*600+5=1205.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            ivQr.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            // An encoding failure only logs, leaving whatever image was shown before.
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {

    }
}
