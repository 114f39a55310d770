package com.hichip.control;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.sim.SimulatedCamera;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the camera SDK's device session (the real SDK and its P2P link are not served). The
 * device at the other end is the SimulatedCamera registered under this uid; no network is used and
 * the addresses given to connect_Ext are not contacted. As in the SDK, every call is done on the
 * SDK's own background thread, in call order, and reported to the registered listeners there.
 * States: 0 disconnected, 1 connecting, 2 connected, 3 wrong password, 4 logged in.
 */
public class HiCamera {

    private static final ExecutorService SDK_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "HiCamera");
        thread.setDaemon(true);
        return thread;
    });

    private final String uid;
    private final String password;
    private volatile int connectState = 0;
    private volatile int reconnectTimes;
    private final CopyOnWriteArrayList<ICameraIOSessionCallback> listeners = new CopyOnWriteArrayList<>();

    public HiCamera(String uid, String password) {
        this.uid = uid;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getPassword() {
        return password;
    }

    public int getConnectState() {
        return connectState;
    }

    public void registerIOSessionListener(ICameraIOSessionCallback listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterIOSessionListener(ICameraIOSessionCallback listener) {
        listeners.remove(listener);
    }

    /**
     * P2P connect and login.
     */
    public void connect() {
        SDK_THREAD.execute(() -> login(true));
    }

    /**
     * LiteOS connect over the local network: reaches a camera without 4G that is awake (a LiteOS
     * camera after Wol_WakeUpStart).
     */
    public void connect_Ext(String ip1, String ip2) {
        SDK_THREAD.execute(() -> {
            SimulatedCamera device = device();
            login(device != null && !device.is4G() && (!device.isLiteOs() || device.isAwake()));
        });
    }

    /**
     * LiteOS connect over the cellular link: reaches a 4G camera, asleep or not.
     */
    public void connect_Ext(String ip1, String ip2, int type) {
        SDK_THREAD.execute(() -> {
            SimulatedCamera device = device();
            login(device != null && device.is4G());
        });
    }

    public void Wol_WakeUpStart(String mac) {
        SDK_THREAD.execute(() -> setAwake(true));
    }

    public void Wol_WakeUpStop() {
        SDK_THREAD.execute(() -> setAwake(false));
    }

    public void disconnect(int flag) {
        SDK_THREAD.execute(() -> setState(0));
    }

    /**
     * How often a dropped link is retried; the simulated link never drops.
     */
    public void setReconnectTimes(int times) {
        reconnectTimes = times;
    }

    public boolean getCommandFunction(int command) {
        SimulatedCamera device = device();
        return device != null && device.supports(command);
    }

    /**
     * Sends a command to the logged-in device. Its reply (result 0 with the data, or -1 when the
     * device fails it or is not logged in) goes to the listeners.
     */
    public void sendIOCtrl(int command, byte[] data) {
        final byte[] sent = data == null ? null : data.clone();
        SDK_THREAD.execute(() -> {
            SimulatedCamera device = device();
            byte[] reply = connectState == 4 && device != null ? device.command(command, sent) : null;
            for (ICameraIOSessionCallback listener : listeners) {
                listener.receiveIOCtrlData(this, command, reply != null ? reply : new byte[0], reply != null ? 0 : -1);
            }
        });
    }

    public int getChipVersion() {
        SimulatedCamera device = device();
        return device != null ? device.getChipVersion() : 0;
    }

    /**
     * The device information block (command 16663) of the device.
     */
    public HiChipDefines.HI_P2P_GET_DEV_INFO_EXT getDeciveInfo() {
        SimulatedCamera device = device();
        return new HiChipDefines.HI_P2P_GET_DEV_INFO_EXT(device != null ? device.getBlock(16663) : null);
    }

    private SimulatedCamera device() {
        return SimulatedCamera.get(uid);
    }

    private void setAwake(boolean awake) {
        SimulatedCamera device = device();
        if (device != null && device.isLiteOs()) {
            device.setAwake(awake);
        }
    }

    private void login(boolean reachable) {
        SimulatedCamera device = device();
        setState(1);
        if (device == null || !reachable) {
            setState(0);
        } else if (!device.getPassword().equals(password)) {
            setState(3);
        } else {
            setState(4);
        }
    }

    private void setState(int state) {
        connectState = state;
        for (ICameraIOSessionCallback listener : listeners) {
            listener.receiveSessionState(this, state);
        }
    }
}
