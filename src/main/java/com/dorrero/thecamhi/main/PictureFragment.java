/*
 * Lists every camera in HiDataValue.CameraList and, depending on the rg_pic choice held in
 * mIsLocal, opens a local snapshot viewer or an online picture viewer for the tapped camera. In
 * local mode each row shows the uid with a .jpg count from getFileCount. In online mode it shows
 * state text and color drawn from the connect_state array. Session state changes arrive through
 * receiveSessionState and are posted to mHandler, which repaints the matching visible row through
 * notifyItem; onResume, onHiddenChanged and mode switches redraw the whole list instead. Before
 * opening the online viewer, a tap may show a password reminder, a bind-failure popup, a
 * first-time share prompt or a permission request, or may start a connection.
 */
package com.dorrero.thecamhi.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.dorrero.R;
import com.dorrero.customview.dialog.Effectstype;
import com.dorrero.customview.dialog.NiftyDialogBuilder;
import com.dorrero.thecamhi.activity.LocalPictureActivity;
import com.dorrero.thecamhi.activity.PicOnlineActivity;
import com.dorrero.thecamhi.activity.setting.AliveSettingActivity;
import com.dorrero.thecamhi.base.HiToast;
import com.dorrero.thecamhi.base.HiTools;
import com.dorrero.thecamhi.base.TitleView;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.liteos.OsAliveSettingActivity;
import com.dorrero.thecamhi.utils.DialogUtils;
import com.dorrero.thecamhi.utils.SharePreUtils;

import java.io.File;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class PictureFragment extends HiFragment implements ICameraIOSessionCallback {

    // What-code of the messages that receiveSessionState posts to mHandler. The camera travels in
    // obj and the session result code in arg1.
    private static final int MSG_CAMERA_STATE = 0x90000001;

    // Scanned child by child in notifyItem to find the visible row for a camera.
    ListView picture_fragment_camera_list;
    private RadioGroup rg_pic;
    // True selects local-snapshot mode, and the fragment starts there. It is flipped only by the
    // rg_pic listener and read by getView, notifyItem and the item click handler.
    private boolean mIsLocal = true;
    private View view;

    // Labels loaded in initView and indexed directly by connect state, for example mState[4].
    // getView and notifyItem therefore rely on the array having at least five entries.
    private String[] mState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only cameras already in CameraList when the fragment is created are registered here, so
        // only they deliver receiveSessionState to this fragment, until onDestroy unregisters them.
        for (MyCamera myCamera : HiDataValue.CameraList) {
            myCamera.registerIOSessionListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate, so the cameras in the list stop calling back into a destroyed
        // fragment.
        for (MyCamera myCamera : HiDataValue.CameraList) {
            myCamera.unregisterIOSessionListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        view = inflater.inflate(R.layout.fragment_picture, null);
        initView();
        return view;
    }

    private void initView() {
        TitleView mTitleView = view.findViewById(R.id.title_top);
        mTitleView.setTitle(getResources().getString(R.string.title_picture_fragment));
        picture_fragment_camera_list = view.findViewById(R.id.picture_fragment_camera_list);

        // The adapter must exist before onResume, which calls notifyDataSetChanged on it without a
        // null check.
        mPictureListAdapter = new PictureListAdapter(getActivity());
        picture_fragment_camera_list.setAdapter(mPictureListAdapter);

        picture_fragment_camera_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions map one-to-one onto CameraList because getCount and getItem read that
                // list directly.
                MyCamera mCamera = HiDataValue.CameraList.get(position);
                // A password reminder ends the tap in both modes, before any mode-specific
                // handling.
                if (handShowPasswordTip(mCamera)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("uid", mCamera.getUid());
                Intent intent = new Intent();
                intent.putExtras(bundle);

                if (!mIsLocal) {
                    // In online mode, taps on devices at level 21 are ignored.
                    if (mCamera.getDev_level() == 21) {
                        return;
                    }
                    // At connect state 4, levels 11 and 30/31 show the bind-failure popup, with
                    // plain or share-deleted text. Other levels may be stopped by the share
                    // prompt, since HiDoShowShareDevDialog returns false on the call that first
                    // shows it.
                    if (mCamera.getConnectState() == 4) {
                        if (mCamera.getDev_level() == 11) {
                            DoBindToDevFail(false);
                            return;
                        } else if (mCamera.getDev_level() == 30 || mCamera.getDev_level() == 31) {
                            DoBindToDevFail(true);
                            return;
                        } else if (handShowPasswordTip(mCamera)) {
                            return;
                        } else if (!HiDoShowShareDevDialog(mCamera)) {
                            return;
                        }
                    }

                    // On Android M and later, a missing storage-write permission triggers a
                    // request for all permissions and ends the tap. The user has to tap again once
                    // the permission is granted.
                    if (HiDataValue.ANDROID_VERSION >= Build.VERSION_CODES.M) {
                        if (!HiTools.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            HiTools.checkPermissionAll(getActivity());
                            return;
                        }
                    }
                    // Below state 4, states 0 and 3 start a connection whose result comes back
                    // through receiveSessionState. Any other state shows an offline hint. Either
                    // way the tap ends without opening a screen.
                    if (mCamera.getConnectState() != 4) {
                        if (mCamera.getConnectState() != 0 && mCamera.getConnectState() != 3) {
                            HiToast.showToast(getActivity(), getString(R.string.click_offline_setting));
                            return;
                        }

                        mCamera.connect();
                        return;
                    } else {
                        // The viewer opens only for non-LiteOS cameras that report command
                        // function 16821. getView and notifyItem apply the same test to hide the
                        // row's image.
                        if (mCamera.getIsLiteOs() || !mCamera.appGetCommandFunction(16821)) {
                            Log.e("ASDF", "" + mCamera.getIsLiteOs() + ">>" + mCamera.appGetCommandFunction(16821));
                            return;
                        }
                        intent.setClass(getActivity(), PicOnlineActivity.class);
                    }
                } else {
                    // Each tap in local mode rescans both snapshot folders, and the viewer opens
                    // only if at least one .jpg is found.
                    if (getFileCount(mCamera.getUid()) == 0) {
                        HiToast.showToast(getActivity(), getString(R.string.tips_no_picture));
                        return;
                    }
                    intent.setClass(getActivity(), LocalPictureActivity.class);
                }
                // Either viewer receives the camera uid under the "uid" extra.
                startActivity(intent);
            }
        });

        mState = getResources().getStringArray(R.array.connect_state);

        rg_pic = view.findViewById(R.id.rg_pic);
        rg_pic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking the mode already in effect returns early, so the list is redrawn only on
                // a real switch.
                switch (checkedId) {
                    case R.id.rb_pic_local: {
                        if (mIsLocal) return;
                        mIsLocal = true;
                        mPictureListAdapter.notifyDataSetChanged();
                    }
                    break;
                    case R.id.rb_pic_online: {
                        if (!mIsLocal) return;
                        mIsLocal = false;
                        mPictureListAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        });
    }

    // Counts files ending in ".jpg" in both Snapshot/<uid>/ and SnapshotLoad/<uid>/ on external
    // storage. A missing folder counts as 0, and the match is case sensitive, so ".JPG" files are
    // not counted. Example: 3 in Snapshot plus 2 in SnapshotLoad gives 5. A path that exists but
    // cannot be listed counts as 0.
    public int getFileCount(String uid) {
        int cnt, pnt;
        // Both folders sit under the external storage root, with the uid used verbatim as a folder
        // name.
        String pictureUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Snapshot/" + uid + "/";
        String pictureLoadUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SnapshotLoad/" + uid + "/";
        File file = new File(pictureUrl);
        File fileLoad = new File(pictureLoadUrl);
        if (file.exists()) {
            cnt = 0;
            File[] tempList = file.listFiles();
            if (tempList == null) tempList = new File[0];
            for (File value : tempList) {
                if (value.isFile() && value.getName().endsWith(".jpg")) {
                    cnt++;
                }
            }
        } else {
            cnt = 0;
        }

        if (fileLoad.exists()) {
            pnt = 0;
            File[] tempList = fileLoad.listFiles();
            if (tempList == null) tempList = new File[0];
            for (File value : tempList) {
                if (value.isFile() && value.getName().endsWith(".jpg")) {
                    pnt++;
                }
            }
        } else {
            pnt = 0;
        }
        return cnt + pnt;
    }


    // IO control replies are not used; only session state affects this list.
    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int command, byte[] data, int result) {
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int resultCode) {
        // The callback does not touch views itself. It hands the camera and result code to
        // mHandler, which runs on the thread the handler was created on.
        Message msg = Message.obtain();
        msg.what = MSG_CAMERA_STATE;
        msg.arg1 = resultCode;
        msg.obj = hiCamera;
        mHandler.sendMessage(msg);
    }

    private PictureListAdapter mPictureListAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row so local counts and state text reflect changes made while the fragment
        // was away.
        mPictureListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment that is shown again after being hidden gets no onResume, so the list is
        // redrawn here. The null check covers a call that arrives before onCreateView.
        if (!hidden) {
            if (mPictureListAdapter != null) {
                mPictureListAdapter.notifyDataSetChanged();
            }
        }
    }

    // Rows are read straight from HiDataValue.CameraList, and each row's look depends on mIsLocal
    // at draw time, so a change to either needs a notifyDataSetChanged.
    protected class PictureListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public PictureListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return HiDataValue.CameraList.size();
        }

        @Override
        public Object getItem(int position) {
            return HiDataValue.CameraList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because the rows have no separate key.
            return position;
        }

        @SuppressLint({"ResourceAsColor", "CutPasteId"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            MyCamera camera = HiDataValue.CameraList.get(position);
            if (camera == null) {
                return null;
            }
            // A recycled row keeps its holder in the tag, so findViewById runs only on first
            // inflation. Both branches below therefore reset the visibility of img and the state
            // text, which a recycled row would otherwise carry over from the other mode.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_video_camera, null);
                holder = new ViewHolder();
                holder.txt_video_camera_nike = convertView.findViewById(R.id.txt_video_camera_nike);
                holder.txt_video_camera_uid = convertView.findViewById(R.id.txt_video_camera_uid);
                holder.txt_video_camera_state = convertView.findViewById(R.id.txt_video_camera_state);
                holder.img = convertView.findViewById(R.id.iv_video_back);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (mIsLocal) {
                holder.img.setVisibility(View.VISIBLE);
                holder.txt_video_camera_state.setVisibility(View.GONE);
                holder.txt_video_camera_nike.setText(camera.getNikeName());
                // Local rows show "uid(count)", so a uid ABC with 5 snapshots reads "ABC(5)". The
                // count rescans both folders each time the row is drawn.
                holder.txt_video_camera_uid.setText(camera.getUid() + "(" + getFileCount(camera.getUid()) + ")");
            } else {
                holder.txt_video_camera_nike.setText(camera.getNikeName());
                holder.txt_video_camera_uid.setText(camera.getUid());
                holder.txt_video_camera_state.setVisibility(View.VISIBLE);
                if (camera.getIsLiteOs() || !camera.appGetCommandFunction(16821)) {
                    holder.img.setVisibility(View.INVISIBLE);
                } else {
                    holder.img.setVisibility(View.VISIBLE);
                }
                // States 0 through 4 index mState directly. Other states keep the row's previous
                // text unless a branch below sets it.
                if (camera.getConnectState() < 5 && camera.getConnectState() >= 0) {
                    holder.txt_video_camera_state.setText(mState[camera.getConnectState()]);
                }
                // LiteOS cameras take both label and color from camera.mState, overriding the text
                // set above. Values 2 and 4 are assigned by mHandler from session codes 4 and 3.
                if (camera.getIsLiteOs()) {
                    switch (camera.mState) {
                        case 0:
                            holder.txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_disconnected));
                            holder.txt_video_camera_state.setText(R.string.offline);
                            break;
                        case 1:
                            holder.txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_sleep));
                            holder.txt_video_camera_state.setText(R.string.sleep);
                            break;
                        case 2:
                            holder.txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_login));
                            holder.txt_video_camera_state.setText(mState[4]);
                            break;
                        case 3:
                            holder.txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_connecting));
                            holder.txt_video_camera_state.setText(mState[1]);
                            break;
                        case 4:
                            holder.txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_pass_word));
                            holder.txt_video_camera_state.setText(mState[3]);
                            break;
                    }
                } else {
                    // State -8 reuses the label at index 2 together with the color of state 1.
                    if (camera.getConnectState() == -8) {
                        holder.txt_video_camera_state.setText(mState[2]);
                    }
                    if (camera.getConnectState() == -8
                            || camera.getConnectState() == 1) {
                        holder.txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_connecting));
                    } else if (camera.getConnectState() == 0) {
                        holder.txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_disconnected));
                    } else if (camera.getConnectState() == 2) {
                        holder.txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_connected));
                    } else if (camera.getConnectState() == 4) {
                        holder.txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_login));
                    } else if (camera.getConnectState() == 3) {
                        holder.txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_pass_word));
                    }
                }
            }
            return convertView;
        }

        /**
         * Patches just the visible row whose uid text equals the camera's uid, without rebinding
         * the list. Rows off screen are left for the next getView.
         */
        public void notifyItem(final MyCamera camera) {
            View view = null;
            int j = 0;
            for (j = 0; j < picture_fragment_camera_list.getChildCount(); j++) {
                view = picture_fragment_camera_list.getChildAt(j);
                if (view == null) return;
                TextView txt_video_camera_uid = view.findViewById(R.id.txt_video_camera_uid);
                // The whole text is compared, so a row in the local "uid(count)" form does not
                // match and is left unchanged.
                if (!TextUtils.isEmpty(txt_video_camera_uid.getText().toString().trim()) && txt_video_camera_uid.getText().toString().equals(camera.getUid())) {
                    break;
                }
            }
            // j reaches the child count only when no child matched, which includes an empty list.
            if (j == picture_fragment_camera_list.getChildCount()) return;

            TextView txt_video_camera_state = view.findViewById(R.id.txt_video_camera_state);
            ImageView img = view.findViewById(R.id.iv_video_back);
            // The state is re-read from the camera, not taken from the message's result code.
            int resultCode = camera.getConnectState();
            if (camera.getIsLiteOs()) {
                switch (camera.mState) {
                    case 0:
                        txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_disconnected));
                        txt_video_camera_state.setText(R.string.offline);
                        break;
                    case 1:
                        txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_sleep));
                        txt_video_camera_state.setText(R.string.sleep);
                        break;
                    case 2:
                        txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_login));
                        txt_video_camera_state.setText(mState[4]);
                        break;
                    case 3:
                        txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_connecting));
                        txt_video_camera_state.setText(mState[1]);
                        break;
                    case 4:
                        txt_video_camera_state.setTextColor(getResources().getColor(R.color.color_pass_word));
                        txt_video_camera_state.setText(mState[3]);
                        break;
                }
            } else {
                // The color is chosen first and the label second. As in getView, -8 gets the
                // state-1 color and the index-2 label.
                if (resultCode == -8 || resultCode == 1) {
                    txt_video_camera_state.setTextColor(getActivity().getResources().getColor(R.color.color_connecting));
                } else if (resultCode == 0) {
                    txt_video_camera_state.setTextColor(getActivity().getResources().getColor(R.color.color_disconnected));
                } else if (resultCode == 2) {
                    txt_video_camera_state.setTextColor(getActivity().getResources().getColor(R.color.color_connected));
                } else if (resultCode == 4) {
                    txt_video_camera_state.setTextColor(getActivity().getResources().getColor(R.color.color_login));
                } else if (resultCode == 3) {
                    txt_video_camera_state.setTextColor(getActivity().getResources().getColor(R.color.color_pass_word));
                }

                if (resultCode >= 0 && resultCode <= 4) {
                    txt_video_camera_state.setText(mState[resultCode]);
                }
                if (resultCode == -8) {
                    txt_video_camera_state.setText(mState[2]);
                }
            }

            // The isSystemState values 1, 2 and 3 replace the label with the restart, recovery or
            // update tip, but only at connect state 4.
            if (camera.isSystemState == 1 && camera.getConnectState() == 4) {
                txt_video_camera_state.setText(getString(R.string.tips_restart));
            }
            if (camera.isSystemState == 2 && camera.getConnectState() == 4) {
                txt_video_camera_state.setText(getString(R.string.tips_recovery));
            }
            if (camera.isSystemState == 3 && camera.getConnectState() == 4) {
                txt_video_camera_state.setText(getString(R.string.tips_update));
            }
            // Applies the same image rule as getView, so a patched row looks like a freshly drawn
            // one.
            if (!mIsLocal) {
                if (camera.getIsLiteOs() || !camera.appGetCommandFunction(16821)) {
                    img.setVisibility(View.INVISIBLE);
                } else {
                    img.setVisibility(View.VISIBLE);
                }
            } else {
                img.setVisibility(View.VISIBLE);
            }
        }

        public final class ViewHolder {
            public TextView txt_video_camera_nike;
            public TextView txt_video_camera_uid;
            public TextView txt_video_camera_state;
            public ImageView img;
        }
    }


    // Built with the no-argument constructor when the fragment is constructed, so messages are
    // handled on that thread's looper.
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // obj is cast before the what-code is checked. MSG_CAMERA_STATE is the only code this
            // class sends.
            MyCamera mCamera = (MyCamera) msg.obj;
            switch (msg.what) {
                case MSG_CAMERA_STATE: {
                    if (mCamera == null) {
                        return;
                    }

                    if (mPictureListAdapter != null) {
                        // isSystemState is cleared to 0 before notifyItem runs, so its tip texts
                        // are not applied on this redraw.
                        mCamera.isSystemState = 0;
                        // For LiteOS cameras, session code 4 becomes mState 2 and code 3 becomes
                        // mState 4; other codes leave mState as it was. For example, arg1 3 shows
                        // mState[3] in the pass_word color.
                        if (mCamera.getIsLiteOs()) {
                            if (msg.arg1 == 4) {
                                mCamera.mState = 2;
                            } else if (msg.arg1 == 3) {
                                mCamera.mState = 4;
                            }
                        }
                        // getActivity() is null once the fragment is detached. notifyItem needs it
                        // for resources, so the redraw is skipped then.
                        if (getActivity() != null) {
                            mPictureListAdapter.notifyItem(mCamera);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 判断设备密码是否为初始密码，如果是，提示修改
     *
     * @param mCamera 摄像机
     * @return Boolean true：证明是初始密码，并提醒用户修改;false:不是
     */
    private boolean handShowPasswordTip(MyCamera mCamera) {
        // Levels 20 and 21 never get the reminder. Other levels get it only at connect state 4
        // when isShowPasswordTip is set, and the caller stops handling the tap when this returns
        // true.
        if (mCamera.getDev_level() != 20 && mCamera.getDev_level() != 21) {
            if (mCamera.isShowPasswordTip() && mCamera.getConnectState() == 4) {
                new DialogUtils(getActivity()).title(getString(R.string.tip_reminder)).message(getString(R.string.tip_modify_content)).cancelText(getString(R.string.tip_knows)).setCancelable(false).setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).build().show();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // With shareDeleted true, the layout's text is replaced by the share-deleted message and the
    // third line is hidden. Otherwise the layout's own text is kept. The popup closes on tv_cancel
    // or an outside touch.
    private void DoBindToDevFail(boolean shareDeleted) {
        View view = View.inflate(getActivity(), R.layout.dialog_bindfail, null);
        // The popup fills the screen and takes focus. A background drawable is set so outside
        // touches can close it, and transparency keeps the layout's own look.
        PopupWindow popupWindow = new PopupWindow(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is shown before the share-deleted texts are set, so those changes land on a
        // view that is already displayed.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        if (shareDeleted) {
            TextView tv_content = view.findViewById(R.id.tv_content);
            TextView tv_content1 = view.findViewById(R.id.tv_content1);
            TextView tv_content2 = view.findViewById(R.id.tv_content2);
            tv_content.setText(getString(R.string.tip_reminder));
            tv_content1.setText(getString(R.string.share_del));
            tv_content2.setVisibility(View.GONE);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    // Returns the stored "userAccount_Share" flag as it was before this call. The first call shows
    // the dialog and returns false, which ends the tap; later calls return true and let the tap
    // continue to the permission check. The flag is written true on every call, so the prompt
    // appears once per stored preferences.
    private boolean HiDoShowShareDevDialog(MyCamera mCamera) {
        boolean flag = SharePreUtils.getBoolean("cache", getActivity(), "userAccount_Share");
        if (!flag) {
            HiFirstshowShareCameraDialog(mCamera, Effectstype.Slidetop);
        }
        SharePreUtils.putBoolean("cache", getActivity(), "userAccount_Share", true);
        return flag;
    }

    // Cancel only dismisses the dialog. The second button opens OsAliveSettingActivity for LiteOS
    // cameras or AliveSettingActivity otherwise, passing the uid and sharedev set to 1.
    private void HiFirstshowShareCameraDialog(final MyCamera camera, Effectstype effect) {
        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(getActivity());
        dialog.withTitle(getString(R.string.tip_reminder)).withMessage(getString(R.string.dialog_share_txt)).withButton1Text(getString(R.string.cancel))
                .withButton2Text(getString(R.string.dialog_toshare))
                .withEffect(effect).setButton1Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent;
                        if (camera.getIsLiteOs()) {
                            intent = new Intent(getActivity(), OsAliveSettingActivity.class);
                        } else {
                            intent = new Intent(getActivity(), AliveSettingActivity.class);
                        }
                        intent.putExtra("uid", camera.getUid());
                        intent.putExtra("sharedev", 1);
                        startActivity(intent);
                    }
                }).show();
    }
}
