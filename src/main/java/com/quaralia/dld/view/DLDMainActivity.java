/*
 * Main screen extending the shared main activity with the location service, a presenter data sync
 * and AnyChat video calling. onCreate registers for EventBus, starts the sync, initialises the
 * SDK, applies the stored video configuration and logs in. The AnyChat callbacks then drive
 * dialogs, retries and the call flow through BussinessCenter. Connection failure, login failure
 * and a non-zero link-close code each schedule another login five seconds later on one handler,
 * which onDestroy clears. onStart starts the location report service and the background call
 * service, and onDestroy stops both and releases the SDK.
 */
package com.quaralia.dld.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.bairuitech.bgservice.BackService;
import com.bairuitech.bussinesscenter.BussinessCenter;
import com.bairuitech.callcenter.VideoActivity;
import com.bairuitech.util.ConfigEntity;
import com.bairuitech.util.ConfigService;
import com.bairuitech.util.DialogFactory;
import com.quaralia.app.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.ui.widget.toast.ToastUtil;
import com.quaralia.dld.control.impl.IDLDView;
import com.quaralia.dld.control.presenter.DLDMainPresenter;
import com.quaralia.dld.frm.service.DLDMainService;
import com.quaralia.workplatform.bean.MainPageBean;
import com.quaralia.workplatform.util.CommonInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DLDMainActivity extends MainActivity implements IDLDView, AnyChatBaseEvent, AnyChatVideoCallEvent {

    /**
     * The one dialog used for call prompts and connection notices; each place that replaces it
     * dismisses a showing one first, so at most one stays visible.
     */
    private Dialog dialog;
    private AnyChatCoreSDK anychat;
    private ConfigEntity configEntity;

    private DLDMainPresenter presenter;
    /**
     * Runs the 5 s reconnect retries; onDestroy clears it so no retry fires after the activity is
     * gone.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        presenter = new DLDMainPresenter(pageControl, this);
        // presenter must exist before login, because OnAnyChatLoginMessage calls
        // presenter.setAnyChatId.
        presenter.synData();

        //初始化配置
        initSdk();
        //初始化配置参数
        intParams();
        //直接登录AnyChat
        loginAnyChat();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every onStart; the service null-checks its thread, so repeat starts do not add
        // another report loop.
        DLDMainService.startMainService(DLDMainActivity.this);

        //准备好环境，启动服务
        Intent intent = new Intent(DLDMainActivity.this, BackService.class);
        intent.setAction("com.bairuitech.callcenter.backservice");
        startService(intent);
    }

    @Override
    public void onPageSelected(int position, MainPageBean mainPageBean) {
        //任务数目删除或添加改变
        if (position == 1) {
            // Assumes page 1 holds a DLDModuleFragment; the cast refreshes its task list when that
            // tab is selected.
            Fragment fragment = mainPresenter.getPageList().get(1).fragment;
            if (fragment != null) {
                ((DLDModuleFragment) fragment).refreshData();
            }
        }
    }

    @Override
    public void onCallback(boolean result, String info) {
    }

    @Override
    protected void onResume() {
        // Makes this activity the SDK event target again on every resume; the SDK itself is
        // created only once because anychat is null-checked.
        initSdk();
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        // Only an event equal to Integer -1 re-runs onResume to rebind the callbacks; any other
        // object posted on the bus is ignored.
        if (Integer.valueOf(-1).equals(event)) {
            onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        //停止服务
        DLDMainService.closeMainService(DLDMainActivity.this);

        Intent intent = new Intent(DLDMainActivity.this, BackService.class);
        intent.setAction("com.bairuitech.callcenter.backservice");
        stopService(intent);
        //离开anychat
        anychat.Logout();
        // 注销事件回调
        anychat.removeEvent(this);
        // The listener is removed before Release, so SDK callbacks no longer reach this activity.
        anychat.Release();
        BussinessCenter.getBussinessCenter().realseData();
    }

    /**
     * 初始化配置
     */
    private void initSdk() {
        // The SDK instance and license option are set once per activity, while both event handlers
        // are rebound on every call.
        if (anychat == null) {
            anychat = AnyChatCoreSDK.getInstance(this);
            anychat.InitSDK(Build.VERSION.SDK_INT, 0);
            AnyChatCoreSDK.SetSDKOptionString(300, "YOUR_ANYCHAT_LICENSE_GUID");
        }
        anychat.SetBaseEvent(this);
        anychat.SetVideoCallEvent(this);
    }

    /**
     * 初始化配置参数
     */
    protected void intParams() {
        BussinessCenter.mContext = this;
        // Saving the just-loaded entity writes it back unchanged; ApplyVideoConfig then loads it
        // again on its own.
        configEntity = ConfigService.LoadConfig(this);
        ConfigService.SaveConfig(this, configEntity);
        ApplyVideoConfig();
    }

    /**
     * 直接登录
     */
    public void loginAnyChat() {
        // Connect and Login are issued back to back; results arrive later via
        // OnAnyChatConnectMessage and OnAnyChatLoginMessage. Each retry calls this whole method,
        // so it reconnects as well as logs in.
        anychat.Connect("cloud.anychat.cn", 8906);
        anychat.Login(CommonInfo.getInstance().getAccount().loginid, getString(R.string.anychat_login_pwd));
    }

    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
                                        String userStr) {
        List<Activity> acList = FrmApplication.getInstance().activityList;
        // The last entry in the app's activity list parents the call dialogs, so they appear over
        // whichever screen is on top.
        Activity mContext = acList.get(acList.size() - 1);
        switch (dwEventType) {
            // 视频呼叫请求事件
            case 1:
                // DialogFactory ids used here: 2 for an incoming call, 1 after a successful reply,
                // 3 for the link-closed notice.
                BussinessCenter.getBussinessCenter().onVideoCallRequest(dwUserId, dwFlags, dwParam, userStr);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // 远程用户呼叫
                dialog = DialogFactory.getDialog(2, dwUserId, mContext);
                dialog.show();
                break;
            // 视频呼叫回复事件回调
            case 2:
                BussinessCenter.getBussinessCenter().onVideoCallReply(dwUserId, dwErrorCode, dwFlags, dwParam, userStr);
                //回复成功
                if (dwErrorCode == 0) {
                    // A zero error code swaps in dialog 1; any other code just closes the current
                    // dialog.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    dialog = DialogFactory.getDialog(1, dwUserId, mContext);
                    dialog.show();
                } else {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
                break;
            // 视频通话开始事件
            case 3:
                // Clears any pending prompt before BussinessCenter handles the call start.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                BussinessCenter.getBussinessCenter().onVideoCallStart(dwUserId, dwFlags, dwParam, userStr);
                break;
            // 视频通话结束事件
            case 4:
                // Ending a call leaves the current dialog as it is.
                BussinessCenter.getBussinessCenter().onVideoCallEnd(dwUserId, dwFlags, dwParam, userStr);
                break;
            default:
                break;
        }
    }


    // anychat建立连接或断开的系统回调
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        if (dialog != null && dialog.isShowing()) {
            // A new connect result closes only the link-closed notice (id 3); call prompts stay
            // open.
            if (DialogFactory.getCurrentDialogId() == 3) {
                dialog.dismiss();
            }
        }
        if (!bSuccess) {
            //连接失败，5s后重新连接
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //直接登录
                    loginAnyChat();
                }
            };
            // Each failure queues one retry 5000 ms later; a queued retry is not cancelled by a
            // later success, only by onDestroy.
            handler.postDelayed(runnable, 5000);
        }
    }

    // anychat登录系统回调
    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            // On success the id and login name are stored in BussinessCenter statics for the call
            // flow, and the id is sent to the server as a string.
            BussinessCenter.selfUserId = dwUserId;
            BussinessCenter.selfUserName = CommonInfo.getInstance().getAccount().loginid;
            // 上报AnyChat用户ID
            presenter.setAnyChatId(DLDMainActivity.this, "" + dwUserId);
            Log.i("dldlog", dwUserId + "");
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //直接登录
                    loginAnyChat();
                }
            };
            handler.postDelayed(runnable, 5000);
        }
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        // Code 0 shows the link-closed notice with no retry; any other code reconnects after 5 s
        // instead.
        if (dwErrorCode == 0) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = DialogFactory.getDialog(3, 3, this);
            dialog.show();
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //直接登录
                    loginAnyChat();
                }
            };
            handler.postDelayed(runnable, 5000);
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            // A successful room entry opens VideoActivity; in both outcomes the current dialog is
            // dismissed afterwards.
            Intent intent = new Intent();
            intent.setClass(DLDMainActivity.this,
                    VideoActivity.class);
            startActivity(intent);
        } else {
            ToastUtil.toastShort(this, getString(R.string.str_enterroom_failed));
        }
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {

    }

    // 视频配置
    private void ApplyVideoConfig() {
        ConfigEntity configEntity = ConfigService.LoadConfig(this);
        // Mode 1 applies the custom encoder values below, with the key-frame interval at four
        // times the frame rate, e.g. 15 fps gives 60. In any other mode these values are skipped.
        if (configEntity.configMode == 1) // 自定义视频参数配置
        {
            // 设置本地视频编码的码率（如果码率为0，则表示使用质量优先模式）
            AnyChatCoreSDK.SetSDKOptionInt(30, configEntity.videoBitrate);
            // Bitrate 0 means quality-first mode, so only then is the quality value set.
            if (configEntity.videoBitrate == 0) {
                // 设置本地视频编码的质量
                AnyChatCoreSDK.SetSDKOptionInt(31, configEntity.videoQuality);
            }
            // 设置本地视频编码的帧率
            AnyChatCoreSDK.SetSDKOptionInt(33, configEntity.videoFps);
            // 设置本地视频编码的关键帧间隔
            AnyChatCoreSDK.SetSDKOptionInt(32, configEntity.videoFps * 4);
            // 设置本地视频采集分辨率
            AnyChatCoreSDK.SetSDKOptionInt(38, configEntity.resolution_width);
            AnyChatCoreSDK.SetSDKOptionInt(39, configEntity.resolution_height);
            // 设置视频编码预设参数
            AnyChatCoreSDK.SetSDKOptionInt(34, configEntity.videoPreset);
        }
        // The mode and the options after it are sent whatever the mode is, from the same stored
        // config.
        int nCfgMode = configEntity.configMode;
        // 设置视频参数配置模式
        AnyChatCoreSDK.SetSDKOptionInt(35, nCfgMode);
        // 是否启用p2p
        AnyChatCoreSDK.SetSDKOptionInt(40, configEntity.enableP2P);
        AnyChatCoreSDK.SetSDKOptionInt(92, configEntity.videoOverlay);
        // 回音消除
        AnyChatCoreSDK.SetSDKOptionInt(3, configEntity.enableAEC);
        // 视频硬件编码（0/1）
        AnyChatCoreSDK.SetSDKOptionInt(18, configEntity.useHWCodec);
        AnyChatCoreSDK.SetSDKOptionInt(94, configEntity.videorotatemode);
        AnyChatCoreSDK.SetSDKOptionInt(96, configEntity.fixcolordeviation);
        AnyChatCoreSDK.SetSDKOptionInt(84, configEntity.videoShowGPURender);
        AnyChatCoreSDK.SetSDKOptionInt(98, configEntity.videoAutoRotation);
    }

}
