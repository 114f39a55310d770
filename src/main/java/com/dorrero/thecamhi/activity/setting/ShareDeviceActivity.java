/*
 * Lets the owner of a connected camera share it with other accounts identified by mobile numbers,
 * list those accounts, and remove them. The account list is stored on the device as a
 * bar-separated string inside a device parameter block. Capability checks pick which read command
 * to use, and each read is paired with a write command and a fixed block size. Sharing or deleting
 * sets a mode flag and sends a read. The reply is posted to the handler, parsed into mData and the
 * camera's user_bind string, and then edited and written back. A second read then checks the
 * result before the QR screen opens or a toast reports the outcome.
 */
package com.dorrero.thecamhi.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hichip.base.HiLog;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.tools.Packet;
import com.dorrero.R;
import com.dorrero.hichip.activity.Share.ShareQRCodeActivity;
import com.dorrero.thecamhi.base.HiToast;
import com.dorrero.thecamhi.base.TitleView;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.main.MainActivity;
import com.dorrero.thecamhi.tmjl.net.base.HiActivity;
import com.dorrero.thecamhi.tmjl.utils.FormatUtils;
import com.dorrero.thecamhi.tmjl.utils.MD5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the camera's IO session callback, so connection-state changes and command
 * replies reach this class through receiveSessionState and receiveIOCtrlData, which forward them
 * to the handler.
 */
public class ShareDeviceActivity extends HiActivity implements OnClickListener,
        ICameraIOSessionCallback {

    /**
     * The camera whose uid came in the launching intent; it stays null if no entry in
     * HiDataValue.CameraList matches, and most methods return early in that case.
     */
    private MyCamera mCamera;
    private RelativeLayout mRlToShare;
    private LinearLayout mRlnoshare;
    /**
     * Shared accounts parsed from the last successful read, one map per account under the key
     * "index"; the adapter renders it directly and the share limit checks compare against its
     * size.
     */
    private List<HashMap<String, Object>> mData;
    private MyAdapter myAdapter;
    private EditText meditText;
    private ListView listView;
    /**
     * Mobile number being shared or removed; HiDoShare fills it from the edit text and the delete
     * button sets it straight from the row, and HiSendSetAccount searches the stored string for
     * it.
     */
    private String username = "";

    /**
     * Mode flags for the operation in progress; HiDoShare and HiDoDel set exactly one of them
     * true, and the handler, HiSetAccount and HiSendSetAccount branch on them and clear them when
     * the operation ends or fails.
     */
    private boolean mIsToShare = false;
    private boolean mISToDel = false;
    private boolean mIsSetSendAccount = false;
    /**
     * 0 when no shared accounts are known and 1 otherwise; it controls the list-versus-empty view
     * in HiNotifyList and whether row buttons are visible when a row is inflated.
     */
    private int mIsListAccountNum = 0;
    /**
     * True once a write has been sent and the follow-up read is pending, so the next HiSetAccount
     * call verifies the result (buflen 0) instead of writing again.
     */
    private boolean mIsSetGetAccount = false;
    private int HANDLE_MESSAGE_SHARELIST_NOTIFY = 0x00090001;

    /**
     * Looks up the camera by the "uid" extra. If none is found, the activity finishes with a
     * disconnect toast before any view or listener setup, so onResume does nothing because mCamera
     * is null.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String uid = intent.getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                break;
            }
        }
        if (mCamera == null) {
            finish();
            HiToast.showToast(this, getString(R.string.disconnect));
            return;
        }
        initView();
    }


    /**
     * Wires the title back button, attaches the adapter to the list backed by mData, and gives the
     * search icon and the current-row layout the same share action; the icon also hides the soft
     * keyboard first.
     */
    private void initView() {
        TitleView titleView = findViewById(R.id.title_top);
        titleView.setTitle(getResources().getString(R.string.sharem_dev));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                switch (which) {
                    case TitleView.NAVIGATION_BUTTON_LEFT:
                        finish();
                        break;
                }
            }
        });

        mRlnoshare = findViewById(R.id.rl_noshare);
        // mData must be assigned before the adapter is attached, because getCount reads
        // mData.size() as soon as the list lays out.
        listView = findViewById(R.id.setting_share_list);
        mData = getData();
        myAdapter = new MyAdapter(this);
        listView.setAdapter(myAdapter);
        meditText = findViewById(R.id.et_username);
        findViewById(R.id.share_Im_go1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HiLog.e("rl_current" + meditText.getText().toString().trim());
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                imm.hideSoftInputFromWindow(meditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                //隐藏输入法

                HiDoShare();
            }
        });
        // Same share action as the icon above but without hiding the keyboard.
        findViewById(R.id.rl_current).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HiLog.e("rl_current" + meditText.getText().toString().trim());
                HiDoShare();
            }
        });
    }

    /**
     * Validates the typed number and starts a share. A share needs a non-empty trimmed number, a
     * format accepted by FormatUtils.isMobile, a number different from the signed-in account, and
     * a connect state of 4. It then sets the share flag and clears the delete flag before asking
     * the device for its current account string.
     */
    private void HiDoShare() {
        if (meditText == null)
            return;
        if (mCamera == null) return;

        // 判断逻辑
        if (mCamera.getConnectState() != 4) {
            HiToast.showToast(this, getString(R.string.click_offline_setting));
            return;
        }

        // The progress dialog is shown before validation, so every early return below must dismiss
        // it again.
        showjuHuaDialog();
        username = meditText.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            dismissjuHuaDialog();
            Toast.makeText(this, getString(R.string.username_not_empty), Toast.LENGTH_LONG).show();
            return;
        }
        if (!FormatUtils.isMobile(username)) {
            dismissjuHuaDialog();
            Toast.makeText(this, getString(R.string.not_right_mobile), Toast.LENGTH_LONG).show();
            return;
        }
        // Sharing with the account that is already signed in is rejected here, before anything is
        // sent to the device.
        if (username.equals(HiDataValue.userAccount_num)) {
            dismissjuHuaDialog();
            Toast.makeText(this, getString(R.string.dev_share_self), Toast.LENGTH_LONG).show();
            return;
        }

        // 分享要发消息
        mIsToShare = true;
        mISToDel = false;

        // Only the read is sent here; the edit and the write happen after the reply arrives, in
        // handIOCTRLSucce and HiSetAccount.
        HiSendGetAccount();
    }

    /**
     * Starts removal of the account in username, which the row's delete button has already set;
     * like sharing, it needs connect state 4, and it sets only the delete flag before reading the
     * current account string.
     */
    private void HiDoDel() {
        if (mCamera == null) return;
        if (mCamera.getConnectState() != 4) {
            HiToast.showToast(this, getString(R.string.click_offline_setting));
            return;
        }

        showjuHuaDialog();
        mISToDel = true;
        mIsToShare = false;
        HiSendGetAccount();
    }

    /**
     * Sends the read for the stored account string. Each reply handler in handIOCTRLSucce ignores
     * replies that do not match the variant chosen here.
     */
    private void HiSendGetAccount() {
        if (!mIsToShare || !mISToDel) {
            showjuHuaDialog();
        }

        // Priority order: LiteOS devices always use 16744. Others use the first command the device
        // supports, from 16826, 16746, 16654 and 28929. If none is supported, nothing is sent and
        // the dialog stays open.
        if (mCamera.getIsLiteOs()) {
            mCamera.sendIOCtrl(16744, null);
        } else if (mCamera.getCommandFunction(16826)) {
            mCamera.sendIOCtrl(16826, null);
        } else if (mCamera.getCommandFunction(16746)) {
            mCamera.sendIOCtrl(16746, null);
        } else if (mCamera.getCommandFunction(16654)) {
            mCamera.sendIOCtrl(16654, null);
        } else if (mCamera.getCommandFunction(28929)) {
            mCamera.sendIOCtrl(28929, null);
        }
    }

    /**
     * With buflen > 0, builds the edited account string and writes it using the block layout that
     * matches buflen, then reads again. With buflen 0 it checks the camera's user_bind, which
     * holds the result of that read, and reports the outcome. In the strings, a position of 0
     * counts the same as absent, because every check uses <= 0 or > 0.
     */
    private void HiSendSetAccount(int buflen, boolean isToshare) {
        String mUsermd5str = HiDataValue.mUsermd5str;
        String buf = mCamera.getUser_bind();
        HiLog.e(buf.length() + ":" + buf + ":::" + username + ":::" + mUsermd5str + "::" + buflen);
        // msgBuf starts zeroed, so any bytes after the copied string act as padding inside the
        // fixed-size block.
        if (buflen > 0) {
            byte[] msgBuf = new byte[buflen];
            String allstr = "";
            // Sharing: if the owner hash is not found after the start, the string is rebuilt as
            // header, hash, bar, new number and bar. If the number is already present, buflen
            // becomes 0, so nothing is written and the share goes straight to the QR screen.
            if (isToshare) {
                int num = buf.indexOf(mUsermd5str);
                if (num <= 0) {
                    allstr = HiDataValue.mUserheadstr + mUsermd5str + "|" + username + "|";
                } else {
                    int userIndex = buf.indexOf(username);
                    if (userIndex <= 0) {
                        // Appends to the existing string, e.g. "X|111|" plus "222" gives
                        // "X|111|222|".
                        allstr = buf + username + "|";
                    } else {
                        buflen = 0;
                    }
                }
            } else {
                // Deleting: if the owner hash is missing, the result is just the header and hash
                // with no accounts. If the number is absent, buflen becomes 0 and success is
                // reported without a write.
                int num = buf.indexOf(mUsermd5str);
                if (num <= 0) {
                    allstr = HiDataValue.mUserheadstr + mUsermd5str + "|";
                } else {
                    String strsub;
                    String befstr;
                    int userIndex = buf.indexOf(username);
                    // Cuts the number and the bar after it. For example, buf "X|111|222|" with
                    // username "111" gives userIndex 2, so strsub starts at 2+3+1=6 and is "222|",
                    // befstr is "X|", and the result is "X|222|".
                    if (userIndex > 0) {
                        HiLog.e(buf.length() + ":::" + userIndex + "::" + username.length());
                        if (buf.length() > userIndex + username.length() + 1) {
                            strsub = buf.substring(userIndex + username.length() + 1, buf.length());
                        } else {
                            strsub = "";
                        }
                        befstr = buf.substring(0, userIndex);
                        allstr = befstr + strsub;
                        HiLog.e("all:" + allstr + ":bef:" + befstr + ":af:" + strsub);
                    } else {
                        buflen = 0;
                    }
                }
            }
            HiLog.e(buflen + ":" + allstr);
            byte[] strBuf = allstr.getBytes();

            // The local copy is updated only when the encoded string fits in under 256 bytes. The
            // write below still copies at most 256 bytes into the block.
            if (strBuf.length < 256) {
                mCamera.setUser_bind(allstr);
            }

            if (buflen > 0) {
                mIsSetSendAccount = true;
                // buflen is the size of the parameter block of the command that was read
                switch (buflen) {
                    // Each size matches one write command and a string offset: 256 goes to 16825
                    // at offset 0, 476 to 16655 at 204, 456 to 28930 at 200, 976 to 16745 at 208,
                    // and 732 to 16747 at 460. Three of them also put the little-endian int 21 at
                    // offset 68.
                    case 256:
                        System.arraycopy(strBuf, 0, msgBuf, 0, strBuf.length > 256 ? 256 : strBuf.length);
                        mCamera.sendIOCtrl(16825, msgBuf);
                        break;
                    case 476:
                        System.arraycopy(Packet.intToByteArray_Little(21), 0, msgBuf, 68, 4);
                        System.arraycopy(strBuf, 0, msgBuf, 204, strBuf.length > 256 ? 256 : strBuf.length);
                        mCamera.sendIOCtrl(16655, msgBuf);
                        break;
                    case 456:
                        System.arraycopy(Packet.intToByteArray_Little(21), 0, msgBuf, 68, 4);
                        System.arraycopy(strBuf, 0, msgBuf, 200, strBuf.length > 256 ? 256 : strBuf.length);
                        mCamera.sendIOCtrl(28930, msgBuf);
                        break;
                    case 976:
                        System.arraycopy(strBuf, 0, msgBuf, 208, strBuf.length > 256 ? 256 : strBuf.length);
                        mCamera.sendIOCtrl(16745, msgBuf);
                        break;
                    case 732:
                        System.arraycopy(Packet.intToByteArray_Little(21), 0, msgBuf, 68, 4);
                        System.arraycopy(strBuf, 0, msgBuf, 460, strBuf.length > 256 ? 256 : strBuf.length);
                        mCamera.sendIOCtrl(16747, msgBuf);
                        break;
                }
            }

            // The flag is set after sending the read. That is still in time, because replies are
            // handled through the same handler on this thread and cannot run before this method
            // returns. The next HiSetAccount then takes the verify branch.
            if (buflen > 0) {
                HiSendGetAccount();
                mIsSetGetAccount = true;

            } else {
                mIsSetGetAccount = false;
                if (mIsToShare) {
                    HiGoToShareQR();
                } else if (mISToDel) {
                    mISToDel = false;
                    dismissjuHuaDialog();
                    Toast.makeText(this, getString(R.string.dev_UnAccount_sec), Toast.LENGTH_LONG).show();
                }
            }

        } else {
            // Verification pass after the re-read. A share succeeds only if both the owner hash
            // and the number appear after the start of the stored string. A delete succeeds only
            // if the number no longer appears.
            mIsSetGetAccount = false;
            if (mIsToShare) {
                dismissjuHuaDialog();
                int num = buf.indexOf(mUsermd5str);
                if (num > 0) {
                    int userIndex = buf.indexOf(username);
                    if (userIndex > 0) {
                        HiGoToShareQR();
                    } else {
                        mIsToShare = false;
                        mIsSetGetAccount = false;
                        // When the number did not stick, three or more listed accounts is taken to
                        // mean the limit was hit, and a different failure message is shown.
                        if (mData != null && mData.size() >= 3) {
                            Toast.makeText(this, getString(R.string.share_num_max), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, getString(R.string.dev_toshare_fail), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    HiLog.e("分享后数据错误：" + buf);
                    Toast.makeText(this, getString(R.string.dev_toshare_fail), Toast.LENGTH_LONG).show();
                }
                mIsToShare = false;

            } else if (mISToDel) {
                // Deletion check, e.g. stored "X|222|" with username "111" reports success and
                // "X|111|222|" reports failure.
                dismissjuHuaDialog();
                int num = buf.indexOf(mUsermd5str);
                if (num > 0) {
                    int userIndex = buf.indexOf(username);
                    if (userIndex > 0) {
                        Toast.makeText(this, getString(R.string.dev_UnAccount_fail), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, getString(R.string.dev_UnAccount_sec), Toast.LENGTH_LONG).show();
                    }
                } else {
                    HiLog.e("删除后数据错误：" + buf);
                    Toast.makeText(this, getString(R.string.dev_UnAccount_fail), Toast.LENGTH_LONG).show();
                }
                mISToDel = false;
            }
        }
    }

    /**
     * Ends the share operation by clearing its flags and dialog, then opens the QR screen with the
     * camera uid and the MD5 of the shared number rather than the number itself.
     */
    private void HiGoToShareQR() {
        mIsToShare = false;
        mIsSetSendAccount = false;
        mIsSetGetAccount = false;
        dismissjuHuaDialog();
        String sharestr = MD5Utils.md5(username);
        Intent newIntent = new Intent(this, ShareQRCodeActivity.class);
        newIntent.putExtra("uid", mCamera.getUid());
        newIntent.putExtra("share_username", sharestr);
        startActivity(newIntent);
    }

    /**
     * Derives mIsListAccountNum from mData and shows either the list or the empty placeholder. The
     * adapter is refreshed only when there is something to show.
     */
    private void HiNotifyList() {
        if (mData.size() == 0) {
            mIsListAccountNum = 0;
        } else {
            mIsListAccountNum = 1;
        }
        if (mIsListAccountNum == 0) {
            listView.setVisibility(View.GONE);
            mRlnoshare.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            mRlnoshare.setVisibility(View.GONE);
            if (myAdapter != null) {
                HiLog.e(mData.size() + ":");
                // notifyDataSetInvalidated forces the list to rebuild its rows from mData rather
                // than just redraw them.
                myAdapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * The listener is registered before the read is sent, so the reply to this refresh read is not
     * missed; the account list is re-read on every return to this screen.
     */
    @Override
    protected void onResume() {
        if (mCamera != null) {
            mCamera.registerIOSessionListener(this);
            HiSendGetAccount();// 每次进来都要刷新数据
        }
        super.onResume();
    }

    /**
     * After unregistering, replies that arrive while paused are not delivered here, so an
     * operation in progress can leave its flags set until the next resume.
     */
    @Override
    protected void onPause() {
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
        super.onPause();
    }

    /**
     * Renders each entry of mData as a row with the number, a share button and a delete button;
     * getItem and getItemId are not meaningful and return null and 0.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mlayoutInflater;

        public MyAdapter(Context context) {
            this.mlayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Button visibility is decided only when a row is first inflated, from mIsListAccountNum
         * at that moment; recycled rows keep whatever visibility they had. Click listeners are
         * rebound on every call, so they always refer to the current row's map.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HashMap<String, Object> hashMap = mData.get(position);
            if (hashMap == null)
                return null;
            final ViewHolder holder;
            HiLog.e(mData.size() + ":" + position + ":" + hashMap.get("index").toString() + ":::" + mIsListAccountNum);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mlayoutInflater.inflate(R.layout.item_share_list, null);
                holder.txt_sharename = convertView.findViewById(R.id.item_share_name);
                holder.txt_toshare = convertView.findViewById(R.id.item_Imshare_go);
                holder.txt_del = convertView.findViewById(R.id.item_Imdel_go);
                if (mIsListAccountNum == 0) {
                    holder.txt_toshare.setVisibility(View.GONE);
                    holder.txt_del.setVisibility(View.GONE);
                } else {
                    holder.txt_toshare.setVisibility(View.VISIBLE);
                    holder.txt_del.setVisibility(View.VISIBLE);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null) {
                String str = hashMap.get("index").toString();
                holder.txt_sharename.setText(str);

                holder.txt_toshare.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-sharing an existing row puts its number in the edit text and runs the
                        // normal share path, including all its validation.
                        meditText.setText(hashMap.get("index").toString());
                        HiDoShare();
                    }
                });
                holder.txt_del.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion bypasses the edit text and sets username directly, because
                        // HiSendSetAccount searches the stored string for username.
                        username = hashMap.get("index").toString();
                        HiDoDel();
                    }
                });
            }
            return convertView;
        }

        public class ViewHolder {

            public TextView txt_sharename;
            public ImageView txt_del;
            public ImageView txt_toshare;
        }
    }

    /**
     * Returns an empty list; the map built here is never added, so the screen starts with no
     * accounts until the first read is parsed.
     */
    private List<HashMap<String, Object>> getData() {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("def", "暂时没有分享");
        return list;
    }

    /**
     * 接收连接状态回调
     */
    @Override
    public void receiveSessionState(HiCamera hiCamera, int resultCode) {
        if (HiDataValue.isDebug) {
            HiLog.v("uid:" + hiCamera.getUid() + "  state:" + resultCode);
        }
        // Posted with the same what code that the handler's session-state branch checks, with the
        // state in arg1 and the camera in obj, so the UI work runs on the handler's thread.
        Message msg = handler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = resultCode;
        msg.obj = hiCamera;
        handler.sendMessage(msg);
    }

    /**
     * 接收信令回调
     */
    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int command, byte[] data, int result) {
        if (HiDataValue.isDebug) {
            HiLog.v("uid:" + hiCamera.getUid() + "  state:" + command + "::" + result);
        }

        // The payload goes in a Bundle under "data", which handIOCTRLSucce reads back; the camera
        // rides in obj.
        Bundle bund = new Bundle();
        bund.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = hiCamera;
        // The command goes in arg1, and the result in arg2, where 0 is read as success.
        msg.arg1 = command;
        msg.arg2 = result;
        msg.setData(bund);
        handler.sendMessage(msg);
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread; all flag changes and UI updates in this class happen here or in UI callbacks.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            MyCamera mycamera = (MyCamera) msg.obj;
            switch (msg.what) {
                // session state
                case -1879048191: {
                    if (null == mycamera)
                        return;
                    // Only states 0 and 3 are acted on; each shows its message, closes the dialog
                    // and returns to the main screen. Every other state is ignored.
                    switch (msg.arg1) {
                        case 0:
                            HiToast.showToast(ShareDeviceActivity.this, getString(R.string.tips_wifi_connect_failed));
                            dismissjuHuaDialog();
                            HiGoToMain();
                            break;
                        case 3:
                            HiToast.showToast(ShareDeviceActivity.this, getString(R.string.account_pwderror));
                            dismissjuHuaDialog();
                            HiGoToMain();
                            break;
                    }

                    break;
                }
                // IO control reply
                case -1879048189: {
                    // A zero result goes to the parser. Any other result for one of the ten
                    // account read or write commands aborts the current operation.
                    if (0 == msg.arg2) {
                        handIOCTRLSucce(msg, mycamera);
                    } else {
                        switch (msg.arg1) {
                            case 16654:
                            case 16655:
                            case 16825:
                            case 16826:
                            case 28929:
                            case 28930:
                            case 16744:
                            case 16745:
                            case 16746:
                            case 16747: {
                                // The failure message depends on the mode. A plain refresh that
                                // fails leaves the screen and goes to the main activity, while a
                                // failed share or delete stays here. In every case the dialog
                                // closes and all three flags are cleared.
                                if (mIsToShare) {
                                    HiToast.showToast(ShareDeviceActivity.this, getString(R.string.dev_toshare_fail));
                                } else {
                                    if (mISToDel) {
                                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.dev_UnAccount_fail));
                                    } else {
                                        HiLog.e(getString(R.string.get_data_fail) + "::" + msg.arg1);
                                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.get_data_fail));
                                        HiGoToMain();
                                    }
                                }
                                dismissjuHuaDialog();
                                mIsToShare = false;
                                mISToDel = false;
                                mIsSetGetAccount = false;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Parses a successful reply. Read replies are decoded into the account string and owner
     * checks, followed by either a list refresh and HiSetAccount or, if the string is missing or
     * malformed, a fresh write claiming the device. Replies to write commands match no case and
     * are ignored, so the re-read after a write drives the next step.
     */
    private void handIOCTRLSucce(Message msg, MyCamera mycamera) {
        if (null == mycamera)
            return;
        byte[] data = msg.getData().getByteArray("data");
        Boolean isDoing = false;
        String buf = "";
        String mUsermd5str = HiDataValue.mUsermd5str;
        switch (msg.arg1) {
            // Handled only for devices that HiSendGetAccount would send this read to: not LiteOS,
            // no 16826 support, and device level not 20 or 21.
            case 16654: {
                if (mycamera.getIsLiteOs()) {
                    return;
                }
                if (mycamera.getCommandFunction(16826)) {
                    return;
                }
                if (mycamera.getDev_level() == 20 || mycamera.getDev_level() == 21) {
                    return;
                }

                // The account string lives in the strFilePath field of this structure.
                HiChipDefines.HI_P2P_S_FTP_PARAM_EXT stFtpParamExt = new HiChipDefines.HI_P2P_S_FTP_PARAM_EXT(data);
                if (null != data) {
                    HiLog.e("HI_P2P_GET_FTP_PARAM_EXT:" + data[0] + data[1] + data[2] + data[3]);
                    String tempbuf = new String(stFtpParamExt.strFilePath);
                    // Keeps text up to and including the last bar, capped at 256 characters. For
                    // example, a last bar at index 40 gives 41 characters. With no bar,
                    // lastIndexOf returns -1, so len is clamped to 1 and a single character is
                    // kept.
                    int len = tempbuf.lastIndexOf("|") + 1;
                    if (len > 256) {
                        len = 256;
                    }
                    if (len < 1)
                        len = 1;
                    buf = tempbuf.substring(0, len);
                    HiLog.e(buf.length() + "HI_P2P_GET_FTP_PARAM_EXT:" + buf);
                    if (buf.length() > 0) {
                        // The string is used only if it starts with mUserheadstr; otherwise
                        // isDoing triggers a fresh write.
                        int num = buf.indexOf(HiDataValue.mUserheadstr);
                        if (num == 0) {
                            // split drops trailing empty fields, so "H|111|222|" gives three
                            // parts: the header and two numbers. A single part means no shared
                            // accounts.
                            String[] spiltstr = buf.split("\\|");
                            HiLog.e("" + buf);
                            HiLog.e("" + spiltstr.length);
                            if (spiltstr.length > 0) {
                                if (spiltstr.length == 1) {
                                    mIsListAccountNum = 0;
                                    mData.clear();
                                }

                                HiLog.e("" + spiltstr[0]);
                                // The second colon-separated piece of the header field must equal
                                // this user's hash. If it differs, the device belongs to another
                                // account: a camera at level 1 is moved to level 11, and the
                                // screen leaves for the main activity.
                                String[] strID = spiltstr[0].split(":");
                                if (strID.length > 1) {
                                    HiLog.e(strID[1] + ":::" + mUsermd5str);
                                    if (!strID[1].equals(mUsermd5str)) {

                                        if (mycamera.getDev_level() == 1) {
                                            mycamera.setDev_level(11);
                                        }

                                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.already_account));
                                        dismissjuHuaDialog();
                                        HiGoToMain();
                                        return;
                                    }

                                    mycamera.setUser_bind(buf);
                                }

                                // Rebuilds mData from the fields after the header, keeping only
                                // those that pass the mobile check, so malformed entries are
                                // silently dropped from the list.
                                if (spiltstr.length > 1) {
                                    mIsListAccountNum = 1;
                                    mData.clear();
                                    for (int i = 1; i < spiltstr.length; i++) {
                                        HashMap<String, Object> maptemp = new HashMap<String, Object>();
                                        if (Hi_isMobile(spiltstr[i])) {
                                            maptemp.put("index", spiltstr[i]);
                                            mData.add(maptemp);
                                        }
                                        HiLog.e(mData.size() + "::" + spiltstr[i]);
                                    }
                                } else {
                                    // With no accounts left after a delete, success is reported
                                    // here without calling HiSetAccount.
                                    if (mISToDel) {
                                        mIsSetGetAccount = false;
                                        mISToDel = false;
                                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.dev_UnAccount_sec));
                                        HiNotifyList();
                                        dismissjuHuaDialog();
                                        return;
                                    }
                                }
                            }
                        } else {
                            isDoing = true;
                        }
                    } else {
                        isDoing = true;
                    }
                } else {
                    isDoing = true;
                }

                // Reached when there was no payload, no header, or the header was not at the
                // start. Writes a string with only the header and this user's hash (476-byte
                // block, int 21 at offset 68, string at 204). user_bind keeps the text that was
                // read.
                if (isDoing) {
                    mIsListAccountNum = 0;
                    mycamera.setUser_bind(buf);
                    String sendbuf = HiDataValue.mUserheadstr + mUsermd5str + "|";

                    byte[] msgbuf = new byte[476];
                    System.arraycopy(Packet.intToByteArray_Little(21), 0, msgbuf, 68, 4);
                    byte[] strbuf = sendbuf.getBytes();
                    System.arraycopy(strbuf, 0, msgbuf, 204, strbuf.length > 256 ? 256 : strbuf.length);
                    mycamera.sendIOCtrl(16655, msgbuf);
                    if (mISToDel) {
                        mIsSetGetAccount = false;
                        mISToDel = false;
                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.dev_UnAccount_sec));
                        HiNotifyList();
                        dismissjuHuaDialog();
                        return;
                    }
                }
                // Passes the block size so that, if a share or delete is pending, HiSendSetAccount
                // builds the matching write command.
                HiSetAccount(476);// 通知

            }
            break;
            // Same flow as the case above, but for a 976-byte block whose string comes from
            // strPasswd and is written back at offset 208 through 16745.
            case 16744: {
                // Only LiteOS devices use this read, whatever else they support.
                if (!mycamera.getIsLiteOs()) {
                    return;
                }
                if (mycamera.getDev_level() == 20 || mycamera.getDev_level() == 21) {
                    return;
                }

                HiChipDefines.HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT stEmailParam = new HiChipDefines.HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT(data);
                if (null != data) {
                    HiLog.e("HI_P2P_GET_EMAIL_PARAM_NEWPWD255_EXT:" + data[0] + data[1] + data[2] + data[3]);
                    String tempbuf = new String(stEmailParam.strPasswd);
                    int len = tempbuf.lastIndexOf("|") + 1;
                    if (len > 256) {
                        len = 256;
                    }
                    if (len < 1)
                        len = 1;
                    buf = tempbuf.substring(0, len);
                    HiLog.e(buf.length() + "HI_P2P_GET_EMAIL_PARAM_NEWPWD255_EXT:" + buf);
                    if (buf.length() > 0) {
                        int num = buf.indexOf(HiDataValue.mUserheadstr);
                        if (num == 0) {
                            String[] spiltstr = buf.split("\\|");
                            HiLog.e("" + buf);
                            HiLog.e("" + spiltstr.length);
                            if (spiltstr.length > 0) {
                                if (spiltstr.length == 1) {
                                    mIsListAccountNum = 0;
                                    mData.clear();
                                }

                                HiLog.e("" + spiltstr[0]);
                                String[] strID = spiltstr[0].split(":");
                                if (strID.length > 1) {
                                    HiLog.e(strID[1] + ":::" + mUsermd5str);
                                    if (!strID[1].equals(mUsermd5str)) {

                                        if (mycamera.getDev_level() == 1) {
                                            mycamera.setDev_level(11);
                                        }

                                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.already_account));
                                        dismissjuHuaDialog();
                                        HiGoToMain();
                                        return;
                                    }

                                    // When a colon appears past index 10, the string is treated as
                                    // the colon-separated variant: all colons are removed and the
                                    // literal marker is replaced by mUserheadstr before the string
                                    // is stored as user_bind.
                                    if (buf.lastIndexOf(":") > 10) {
                                        buf = buf.replaceAll(":", "");
                                        buf = buf.replace("F5F6F7F8", HiDataValue.mUserheadstr);
                                    }
                                    mycamera.setUser_bind(buf);
                                }

                                if (spiltstr.length > 1) {
                                    mIsListAccountNum = 1;
                                    mData.clear();
                                    for (int i = 1; i < spiltstr.length; i++) {
                                        HashMap<String, Object> maptemp = new HashMap<String, Object>();
                                        String temp = spiltstr[i];
                                        // Each entry may carry a prefix; only the text after its
                                        // last colon is kept, e.g. "a:111" becomes "111". An entry
                                        // without a colon is used whole.
                                        int firpos = temp.lastIndexOf(":");
                                        if (firpos >= 0) {
                                            temp = temp.substring(firpos + 1, temp.length());
                                        }
                                        if (Hi_isMobile(temp)) {
                                            maptemp.put("index", temp);
                                            mData.add(maptemp);
                                        }
                                        HiLog.e(mData.size() + ":" + firpos + ":" + temp);
                                    }
                                } else {
                                    if (mISToDel) {
                                        mIsSetGetAccount = false;
                                        mISToDel = false;
                                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.dev_UnAccount_sec));
                                        HiNotifyList();
                                        dismissjuHuaDialog();
                                        return;
                                    }
                                }
                            }
                        } else {
                            isDoing = true;
                        }
                    } else {
                        isDoing = true;
                    }
                } else {
                    isDoing = true;
                }

                if (isDoing) {
                    mycamera.setUser_bind(buf);
                    String sendbuf = HiDataValue.mUserheadstr + mUsermd5str + "|";

                    // This variant's claim write uses no int field at offset 68, unlike the
                    // FTP-block variants.
                    byte[] msgbuf = new byte[976];
                    byte[] strbuf = sendbuf.getBytes();
                    System.arraycopy(strbuf, 0, msgbuf, 208, strbuf.length > 256 ? 256 : strbuf.length);
                    mycamera.sendIOCtrl(16745, msgbuf);

                    if (mISToDel) {
                        mIsSetGetAccount = false;
                        mISToDel = false;
                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.dev_UnAccount_sec));
                        HiNotifyList();
                        dismissjuHuaDialog();
                        return;
                    }
                }
                HiSetAccount(976);// 通知

            }
            break;
            // Same flow as the 16654 case with a 732-byte block: the string is read from
            // strFilePath and written back through 16747 at offset 460, with int 21 at offset 68.
            case 16746: {
                if (mycamera.getIsLiteOs()) {
                    return;
                }
                if (mycamera.getCommandFunction(16826)) {
                    return;
                }
                if (mycamera.getDev_level() == 20 || mycamera.getDev_level() == 21) {
                    return;
                }

                HiChipDefines.HI_P2P_S_FTP_PARAM_EXT_NEWPWD255_EXT stFtpParamExt_NEW255 = new HiChipDefines.HI_P2P_S_FTP_PARAM_EXT_NEWPWD255_EXT(data);
                if (null != data) {
                    HiLog.e("HI_P2P_GET_FTP_PARAM_EXT_NEWPWD255_EXT:" + data[0] + data[1] + data[2] + data[3]);
                    String tempbuf = new String(stFtpParamExt_NEW255.strFilePath);
                    int len = tempbuf.lastIndexOf("|") + 1;
                    if (len > 256) {
                        len = 256;
                    }
                    if (len < 1)
                        len = 1;
                    buf = tempbuf.substring(0, len);
                    HiLog.e(buf.length() + "HI_P2P_GET_FTP_PARAM_EXT_NEWPWD255_EXT:" + buf);
                    if (buf.length() > 0) {
                        int num = buf.indexOf(HiDataValue.mUserheadstr);
                        if (num == 0) {
                            String[] spiltstr = buf.split("\\|");
                            HiLog.e("" + buf);
                            HiLog.e("" + spiltstr.length);
                            if (spiltstr.length > 0) {
                                if (spiltstr.length == 1) {
                                    mIsListAccountNum = 0;
                                    mData.clear();
                                }

                                HiLog.e("" + spiltstr[0]);
                                String[] strID = spiltstr[0].split(":");
                                if (strID.length > 1) {
                                    HiLog.e(strID[1] + ":::" + mUsermd5str);
                                    if (!strID[1].equals(mUsermd5str)) {

                                        if (mycamera.getDev_level() == 1) {
                                            mycamera.setDev_level(11);
                                        }

                                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.already_account));
                                        dismissjuHuaDialog();
                                        HiGoToMain();
                                        return;
                                    }

                                    mycamera.setUser_bind(buf);
                                }

                                if (spiltstr.length > 1) {
                                    mIsListAccountNum = 1;
                                    mData.clear();
                                    for (int i = 1; i < spiltstr.length; i++) {
                                        HashMap<String, Object> maptemp = new HashMap<String, Object>();
                                        if (Hi_isMobile(spiltstr[i])) {
                                            maptemp.put("index", spiltstr[i]);
                                            mData.add(maptemp);
                                        }
                                        HiLog.e(mData.size() + ":" + spiltstr[i]);
                                    }
                                } else {
                                    if (mISToDel) {
                                        mIsSetGetAccount = false;
                                        mISToDel = false;
                                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.dev_UnAccount_sec));
                                        HiNotifyList();
                                        dismissjuHuaDialog();
                                        return;
                                    }
                                }
                            }
                        } else {
                            isDoing = true;
                        }
                    } else {
                        isDoing = true;
                    }
                } else {
                    isDoing = true;
                }

                if (isDoing) {
                    mycamera.setUser_bind(buf);
                    String sendbuf = HiDataValue.mUserheadstr + mUsermd5str + "|";

                    byte[] msgbuf = new byte[732];
                    byte[] strbuf = sendbuf.getBytes();
                    System.arraycopy(Packet.intToByteArray_Little(21), 0, msgbuf, 68, 4);
                    System.arraycopy(strbuf, 0, msgbuf, 460, strbuf.length > 256 ? 256 : strbuf.length);
                    mycamera.sendIOCtrl(16747, msgbuf);

                    if (mISToDel) {
                        mIsSetGetAccount = false;
                        mISToDel = false;
                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.dev_UnAccount_sec));
                        HiNotifyList();
                        dismissjuHuaDialog();
                        return;
                    }
                }
                HiSetAccount(732);// 通知

            }
            break;
            // This variant carries the account string as the raw payload with no surrounding
            // structure. It is skipped only on LiteOS devices, because HiSendGetAccount prefers it
            // over the FTP-block reads.
            case 16826: {
                if (mycamera.getIsLiteOs()) {
                    return;
                }

                HiLog.e("HI_P2P_GET_ACCOUNTS_PARAM" + data[0] + data[1] + data[2] + data[3]);
                if (null != data) {
                    HiLog.e("HI_P2P_GET_ACCOUNTS_PARAM:" + data[0] + data[1] + data[2] + data[3]);
                    // The whole payload is decoded as text, so the string starts at offset 0,
                    // matching the 256-byte write through 16825.
                    String tempbuf = new String(data);
                    int len = tempbuf.lastIndexOf("|") + 1;
                    if (len > 256) {
                        len = 256;
                    }
                    if (len < 1)
                        len = 1;
                    buf = tempbuf.substring(0, len);
                    HiLog.e(buf.length() + "HI_P2P_GET_ACCOUNTS_PARAM:" + buf);
                    if (buf.length() > 0) {
                        int num = buf.indexOf(HiDataValue.mUserheadstr);
                        if (num == 0) {
                            String[] spiltstr = buf.split("\\|");
                            HiLog.e("" + buf);
                            HiLog.e("" + spiltstr.length);
                            if (spiltstr.length > 0) {
                                if (spiltstr.length == 1) {
                                    mIsListAccountNum = 0;
                                    mData.clear();
                                }

                                HiLog.e("" + spiltstr[0]);
                                String[] strID = spiltstr[0].split(":");
                                if (strID.length > 1) {
                                    HiLog.e(strID[1] + ":::" + mUsermd5str);
                                    if (!strID[1].equals(mUsermd5str)) {

                                        if (mycamera.getDev_level() == 1) {
                                            mycamera.setDev_level(11);
                                        }

                                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.already_account));
                                        dismissjuHuaDialog();
                                        HiGoToMain();
                                        return;
                                    }

                                    mycamera.setUser_bind(buf);
                                }

                                if (spiltstr.length > 1) {
                                    mIsListAccountNum = 1;
                                    mData.clear();
                                    for (int i = 1; i < spiltstr.length; i++) {
                                        HashMap<String, Object> maptemp = new HashMap<String, Object>();
                                        if (Hi_isMobile(spiltstr[i])) {
                                            maptemp.put("index", spiltstr[i]);
                                            mData.add(maptemp);
                                        }
                                        HiLog.e(mData.size() + ":" + spiltstr[i]);
                                    }
                                } else {
                                    if (mISToDel) {
                                        mIsSetGetAccount = false;
                                        mISToDel = false;
                                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.dev_UnAccount_sec));
                                        HiNotifyList();
                                        dismissjuHuaDialog();
                                        return;
                                    }
                                }
                            }
                        } else {
                            isDoing = true;
                        }
                    } else {
                        isDoing = true;
                    }
                } else {
                    isDoing = true;
                }

                if (isDoing) {
                    mycamera.setUser_bind(buf);
                    String sendbuf = HiDataValue.mUserheadstr + mUsermd5str + "|";

                    // The claim write has no extra fields; the string is simply copied to the
                    // start of a 256-byte block.
                    byte[] msgbuf = new byte[256];
                    byte[] strbuf = sendbuf.getBytes();
                    System.arraycopy(strbuf, 0, msgbuf, 0, strbuf.length > 256 ? 256 : strbuf.length);
                    mycamera.sendIOCtrl(16825, msgbuf);
                    if (mISToDel) {
                        mIsSetGetAccount = false;
                        mISToDel = false;
                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.dev_UnAccount_sec));
                        HiNotifyList();
                        dismissjuHuaDialog();
                        return;
                    }
                }

                HiSetAccount(256);// 通知

            }
            break;
            // Fallback variant with a 456-byte block. It is processed only when the device is not
            // LiteOS, lacks 16826 support, and is not at level 20 or 21. The string is written
            // back at offset 200 through 28930.
            case 28929: {
                if (mycamera.getIsLiteOs()) {
                    return;
                }
                if (mycamera.getCommandFunction(16826)) {
                    return;
                }
                if (mycamera.getDev_level() == 20 || mycamera.getDev_level() == 21) {
                    return;
                }

                HiChipDefines.HI_P2P_S_FTP_PARAM stFtpParam = new HiChipDefines.HI_P2P_S_FTP_PARAM(data);
                if (null != data) {
                    HiLog.e("HI_P2P_GET_FTP_PARAM:" + data[0] + data[1] + data[2] + data[3]);
                    String tempbuf = new String(stFtpParam.strFilePath);
                    int len = tempbuf.lastIndexOf("|") + 1;
                    if (len > 256) {
                        len = 256;
                    }
                    if (len < 1)
                        len = 1;
                    buf = tempbuf.substring(0, len);
                    HiLog.e(buf.length() + "HI_P2P_GET_FTP_PARAM:" + buf);
                    if (buf.length() > 0) {
                        int num = buf.indexOf(HiDataValue.mUserheadstr);
                        if (num == 0) {
                            String[] spiltstr = buf.split("\\|");
                            HiLog.e("" + buf);
                            HiLog.e("" + spiltstr.length);
                            if (spiltstr.length > 0) {
                                if (spiltstr.length == 1) {
                                    mIsListAccountNum = 0;
                                    mData.clear();
                                }

                                HiLog.e("" + spiltstr[0]);
                                String[] strID = spiltstr[0].split(":");
                                if (strID.length > 1) {
                                    HiLog.e(strID[1] + ":::" + mUsermd5str);
                                    if (!strID[1].equals(mUsermd5str)) {

                                        if (mycamera.getDev_level() == 1) {
                                            mycamera.setDev_level(11);
                                        }

                                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.already_account));
                                        dismissjuHuaDialog();
                                        HiGoToMain();
                                        return;
                                    }

                                    mycamera.setUser_bind(buf);
                                }

                                if (spiltstr.length > 1) {
                                    mIsListAccountNum = 1;
                                    mData.clear();
                                    for (int i = 1; i < spiltstr.length; i++) {
                                        HashMap<String, Object> maptemp = new HashMap<String, Object>();
                                        if (Hi_isMobile(spiltstr[i])) {
                                            maptemp.put("index", spiltstr[i]);
                                            mData.add(maptemp);
                                        }
                                        HiLog.e(mData.size() + ":" + spiltstr[i]);
                                    }
                                } else {
                                    if (mISToDel) {
                                        mIsSetGetAccount = false;
                                        mISToDel = false;
                                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.dev_UnAccount_sec));
                                        HiNotifyList();
                                        dismissjuHuaDialog();
                                        return;
                                    }
                                }
                            }
                        } else {
                            isDoing = true;
                        }
                    } else {
                        isDoing = true;
                    }
                } else {
                    isDoing = true;
                }

                if (isDoing) {
                    mycamera.setUser_bind(buf);
                    String sendbuf = HiDataValue.mUserheadstr + mUsermd5str + "|";

                    // The layout matches the 456 case in HiSendSetAccount, so the claim and later
                    // edits land in the same place.
                    byte[] msgbuf = new byte[456];
                    System.arraycopy(Packet.intToByteArray_Little(21), 0, msgbuf, 68, 4);
                    byte[] strbuf = sendbuf.getBytes();
                    System.arraycopy(strbuf, 0, msgbuf, 200, strbuf.length > 256 ? 256 : strbuf.length);
                    mycamera.sendIOCtrl(28930, msgbuf);
                    if (mISToDel) {
                        mIsSetGetAccount = false;
                        mISToDel = false;
                        HiToast.showToast(ShareDeviceActivity.this, getString(R.string.dev_UnAccount_sec));
                        HiNotifyList();
                        dismissjuHuaDialog();
                        return;
                    }
                }
                HiSetAccount(456);// 通知

            }
            break;
        }
    }

    /**
     * Wraps FormatUtils.isMobile and is used to filter list entries parsed from the device string.
     */
    private boolean Hi_isMobile(String str) {
        boolean ismobile = FormatUtils.isMobile(str);
        if (!ismobile)
            return false;
        return true;
    }

    /**
     * Called after every parsed read. It refreshes the list, applies the share limit, and closes
     * the dialog when no operation is pending. At device level 1 it then either writes (first
     * pass, mIsSetGetAccount false) or verifies (buflen 0) the pending share or delete. At other
     * levels no write happens and the dialog stays open for a pending operation.
     */
    private void HiSetAccount(int buflen) {
        if (mCamera == null)
            return;
        if (mIsToShare) {
            // Ten or more listed accounts blocks a new number, but re-sharing a number already in
            // user_bind is still allowed so it can reach the QR screen.
            if (mData.size() >= 10 && (mCamera.getUser_bind().indexOf(username) < 0)) {
                dismissjuHuaDialog();
                HiToast.showToast(ShareDeviceActivity.this, getString(R.string.share_num_max));
                mIsToShare = false;
                mISToDel = false;
                return;
            }
        }

        HiNotifyList();
        // For a plain refresh the dialog closes here; during a share or delete it stays up until
        // HiSendSetAccount finishes.
        if (!mIsToShare && !mISToDel) {
            dismissjuHuaDialog();
        }
        if (mCamera.getDev_level() == 1) {
            if (mIsToShare && !mISToDel) {
                // mIsSetGetAccount distinguishes the first read, which triggers the write, from
                // the re-read after the write, which only verifies the stored result.
                if (!mIsSetGetAccount) {
                    HiSendSetAccount(buflen, true);// 设置
                } else {
                    HiSendSetAccount(0, true);
                }
            } else if (!mIsToShare && mISToDel) {
                if (!mIsSetGetAccount) {
                    HiSendSetAccount(buflen, false);// 设置
                } else {
                    HiSendSetAccount(0, false);
                }
            }
        }
    }

    /**
     * Returns to the existing main screen with CLEAR_TOP, which removes the activities stacked
     * above it, and finishes this one.
     */
    private void HiGoToMain() {
        Intent intent = new Intent(ShareDeviceActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();// 结束当前界面
    }

    /**
     * HiActivity inflates this layout, so it must contain every view id that initView looks up.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_share_setting;
    }

    /**
     * Empty; the clickable views get their own anonymous listeners in initView and the adapter.
     */
    @Override
    public void onClick(View v) {

    }

}
