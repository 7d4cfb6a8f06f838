// Stand-in for the smartwatch (N68 / HB08 / N108S) on Robolectric's Bluetooth shadows, not a real device.
package com.lorretra.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorretra.sdk.Watch;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The watch end of the protocol (see Watch/BleCmd): advertises, accepts GATT connections while in
 * range, acknowledges every command and keeps it, runs measurements with the readings it was given,
 * serves the history records it was given (once), answers UV and firmware requests, and can drop the
 * link. Everything it sends comes from what the run handed it. Bluetooth must be on before advertise().
 */
public class FakeWatch {
    public final String name;
    public final String mac;
    private final int rssi;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean inRange = true;
    private BluetoothGatt gatt;
    private BluetoothGatt waiting;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyChar;

    private final List<byte[]> commands = new ArrayList<>();
    private final Map<Integer, byte[]> settings = new HashMap<>();
    private final List<int[]> readings = new ArrayList<>();
    private final Map<Integer, List<int[]>> records = new HashMap<>();
    private int[] uv;
    private String firmwareType, firmwareVersion;

    public FakeWatch(Context context, String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
    }

    /** Shows up in LE scans from now on. */
    public FakeWatch advertise() {
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, rssi, System.nanoTime()));
        return this;
    }

    private void onNewGatt(final BluetoothGatt newGatt) {
        ShadowBluetoothGatt sg = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(Watch.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(Watch.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(Watch.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(Watch.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notify);
        final BluetoothGattCallback phone = sg.getGattCallback();
        // sits between the shadow and the phone's callback to see what the phone writes
        sg.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                phone.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                phone.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                phone.onCharacteristicWrite(g, c, status);
                final byte[] frame = c.getValue().clone();
                handler.post(() -> received(g, frame));
            }
        });
        if (inRange) {
            handler.post(() -> accept(newGatt, phone, notify));
        } else {
            waiting = newGatt;
            app = phone;
            notifyChar = notify;
        }
    }

    private void accept(BluetoothGatt newGatt, BluetoothGattCallback phone, BluetoothGattCharacteristic notify) {
        if (shadowOf(newGatt).isClosed()) return;
        gatt = newGatt;
        app = phone;
        notifyChar = notify;
        waiting = null;
        shadowOf(newGatt).notifyConnection(mac);
    }

    /** Out of range (false): the link drops and new connections wait; back in range (true) they are accepted. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
        if (!inRange) dropLink();
        else if (waiting != null) accept(waiting, app, notifyChar);
    }

    /** The radio link breaks (the phone sees a disconnection). */
    public void dropLink() {
        if (isConnected()) shadowOf(gatt).notifyDisconnection(mac);
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed();
    }

    /** Every frame the phone wrote, in order. */
    public List<byte[]> getCommands() {
        return commands;
    }

    /** The last frame received for a command byte (what the watch keeps as that setting), or null. */
    public byte[] getSetting(int cmd) {
        return settings.get(cmd);
    }

    /** A reading sent during the next measurement: type 0xA1 HR (bpm), 0xA2 BP (high, low), 0xA3 BO (%). */
    public void addReading(int type, int... values) {
        readings.add(concat(new int[]{type}, values));
    }

    /**
     * A stored record, served once when the phone asks for its type (1 step, 2 HR, 3 sleep, 4 BP, 5 BO, 6 UV);
     * time "yyyy-MM-dd HH:mm:ss"; fields as Watch reads them, e.g. HR {bpm}, step {stepType, sportMode hi, lo,
     * steps 4 bytes, mileage 4 bytes, calorie hi, lo}.
     */
    public void addRecord(int type, String time, int... fields) {
        if (!records.containsKey(type)) records.put(type, new ArrayList<int[]>());
        records.get(type).add(concat(concat(new int[]{type}, timeFields(time)), fields));
    }

    /** The UV the watch measures now (index, intensity). */
    public void setUv(int index, float intensity) {
        int v = Math.round(intensity * 100);
        uv = new int[]{0xA4, index, v >> 8, v & 0xFF};
    }

    public void setFirmware(String type, String version) {
        firmwareType = type;
        firmwareVersion = version;
    }

    /** A button or event on the watch: 830/831 calls, 1600-1602, 1660, 2580, 2581, ... */
    public void sendAction(int code, int extra) {
        send(0xA8, code >> 8, code & 0xFF, extra);
    }

    private void received(BluetoothGatt from, byte[] f) {
        if (from != gatt || !isConnected()) return;
        commands.add(f);
        int cmd = f[1] & 0xFF;
        settings.put(cmd, f);
        send(0xA0, cmd, 0);
        if (cmd == 0x08) {
            measure(f[2] == 2);
        } else if (cmd == 0x0C) {
            int type = f[2] & 0xFF;
            List<int[]> list = records.remove(type);
            int n = list == null ? 0 : list.size();
            if (list != null) for (int[] r : list) send(concat(new int[]{0xA6}, r));
            send(0xA7, type, n >> 8, n & 0xFF);
        } else if (cmd == 0x0D && uv != null) {
            send(uv);
        } else if (cmd == 0x0F && firmwareType != null) {
            byte[] t = firmwareType.getBytes(Charset.forName("US-ASCII"));
            byte[] v = firmwareVersion.getBytes(Charset.forName("US-ASCII"));
            byte[] b = new byte[3 + t.length + v.length];
            b[0] = (byte) 0xFC;
            b[1] = (byte) 0xAB;
            b[2] = (byte) t.length;
            System.arraycopy(t, 0, b, 3, t.length);
            System.arraycopy(v, 0, b, 3 + t.length, v.length);
            push(b);
        }
    }

    /** Start: 902 with the mask of the kinds it has readings for (bit0 HR, bit1 BP, bit2 BO), the readings, then 900. */
    private void measure(boolean start) {
        if (!start) return;
        int mask = 0;
        for (int[] r : readings) mask |= 1 << (r[0] - 0xA1);
        sendAction(902, mask);
        for (int[] r : readings) send(r);
        readings.clear();
        sendAction(900, mask);
    }

    /** Any frame the watch can send (the bytes after 0xFC), e.g. 0xA9 steps, 0xA5 UV history waiting. */
    public void send(int... body) {
        byte[] b = new byte[body.length + 1];
        b[0] = (byte) 0xFC;
        for (int i = 0; i < body.length; i++) b[i + 1] = (byte) body[i];
        push(b);
    }

    private void push(byte[] frame) {
        if (!isConnected()) return;
        notifyChar.setValue(frame);
        app.onCharacteristicChanged(gatt, notifyChar);
    }

    private static int[] timeFields(String time) {
        String[] p = time.split("[- :]");
        int[] t = new int[6];
        for (int i = 0; i < 6; i++) t[i] = Integer.parseInt(p[i]);
        t[0] -= 2000;
        return t;
    }

    private static int[] concat(int[] a, int[] b) {
        int[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
