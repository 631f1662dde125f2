/*
 * Shows three reward missions (daily sign-in, a QQ share and a WeChat moments share) and reports
 * each one to the server once done. loadState fetches the mission list; the handler then calls
 * initData to fill each row's reward text, colour and enabled state, and stops the pull-to-refresh
 * spinner. A row tap opens a loading dialog and either calls setState at once (sign-in) or starts
 * a share whose success returns through shareToQQSuccess or a ShareWechatEvent and then calls
 * setState. A successful setState posts LOAD_STATE, so the list reloads and the finished row
 * updates. All flows share one loadingDialog, which dismiisLoading closes and clears.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.ToastUtil;
import com.tencent.tauth.Tencent;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.event.ShareWechatEvent;
import com.brilatra.app.chatmaster.model.MissionListModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.MyMissionResponse;
import com.brilatra.app.chatmaster.net.response.MySetMissionResponse;
import com.brilatra.app.chatmaster.share.ShareForQQ;
import com.brilatra.app.chatmaster.util.DialogUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;
import com.brilatra.app.chatmaster.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MissionActivity extends BaseActivity{
    public int result=-1;
    /**
     * Link sent with both the QQ and the moments share.
     */
    private final String url = "http://download.example/app_download.html";
    private List<MissionListModel> missionModels;
    /**
     * Handler code that closes the loading dialog 3000 ms after a share starts.
     */
    public static final int DISMISS_LOADING_DIALOG = 421;
    /**
     * Compared with ShareWechatEvent.getType(): MISSION marks a finished moments share,
     * WX_NOT_INSTALLE a missing WeChat app.
     */
    public static final int MISSION = 420;
    public static final int WX_NOT_INSTALLE = 422;
    /**
     * Mission types 0, 1 and 2 as the server list and setState use them; the code passes the
     * literals, not these names.
     */
    public static final int LOGIN_REWARD = 0;
    private static final int SHARE_QQ = 1;
    public static final int SHARE_TO_WX_CIRCLE = 2;

    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.sign_reward)
    TextView signReward;
    @Bind(R.id.login_sign)
    LinearLayout loginSign;

    @Bind(R.id.qq_reward)
    TextView qqReward;
    @Bind(R.id.mission_qq)
    LinearLayout missionQq;
    @Bind(R.id.circle_reward)
    TextView circleReward;
    @Bind(R.id.mission_circle)
    LinearLayout missionCircle;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.login_line)
    View loginLine;

    /**
     * Created on each QQ tap and cleared by shareToQQSuccess; onActivityResult forwards results
     * only while it is non-null.
     */
    private Tencent mTencent;
    /**
     * Handler codes: LOAD_STATE re-runs loadState, INIT_DATA applies missionModels to the rows;
     * code 0 only stops the refresh spinner.
     */
    private static final int LOAD_STATE = 403;
    private static final int INIT_DATA=404;
    /**
     * At most one loading dialog exists at a time, because each tap dismisses the previous one
     * before creating a new one.
     */
    Dialog loadingDialog;
    /**
     * Share text read from resources in initView and sent along with url.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_v2);
        // Binding must come before initView, which reads the bound views.
        ButterKnife.bind(this);
        initView();
        // Registers for ShareWechatEvent delivery to onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        titleView.setText(R.string.do_mission);
        title = getResources().getString(R.string.share_title);
        //分享到朋友圈默认语句

        if (UserConstant.getCurrentUserInfo().getIs_vip() >= 0 && UserConstant.getCurrentUserInfo().getId() >= 100000) {
            // The sign-in row and its divider show only when is_vip is at least 0 and the user id
            // is at least 100000; an id of 99999 hides both.
            loginLine.setVisibility(View.VISIBLE);
            loginSign.setVisibility(View.VISIBLE);
        } else {
            loginSign.setVisibility(View.GONE);
            loginLine.setVisibility(View.GONE);
        }
        // First load; pull-to-refresh re-runs the same request.
        loadState();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadState();
            }
        });
    }

    @OnClick(R.id.back)
    public void back(){
        finish();
    }

    /**
     * Fetches the current user's mission list. On code 0 it replaces missionModels and posts
     * INIT_DATA so the rows are redrawn from the handler; any other code shows the server's
     * reason. Message 0 is posted on success, including a null body, and on failure, so the
     * refresh spinner stops in each case.
     */
    private void loadState() {
        NetClientAPI.getMission(UserConstant.getCurrentUserInfo().getId(),new Callback<MyMissionResponse>() {
            @Override
            public void success(MyMissionResponse myMissionResponse, Response response) {
                if (myMissionResponse != null) {
                    if (myMissionResponse.getCode() == 0) {
                        missionModels = myMissionResponse.getResult().getMissions();
                        handler.sendEmptyMessage(INIT_DATA);
                    } else {
                        ToastUtil.showToastShort(MissionActivity.this, myMissionResponse.getReason());
                    }
                }
                 handler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Walks missionModels and updates the row whose type matches: an unfinished mission shows
     * reward_money with its amount in red and enables the row, a finished one shows finished in
     * the hint colour and disables it. A null list leaves the rows as they are. An unknown type
     * disables all three rows, even ones an earlier entry enabled, and a later known entry
     * re-enables only its own row, so the list order matters.
     */
    private void initData() {
        if (missionModels!= null) {
            for (int i = 0; i < missionModels.size(); i++) {
                switch (missionModels.get(i).getType()) {
                    case 0: //签到
                        if (!missionModels.get(i).isAccomplish()) {
                            signReward.setText(getString(R.string.reward_money, missionModels.get(i).getMoney()));
                            signReward.setTextColor(getResources().getColor(R.color.cm_red));
                            loginSign.setEnabled(true);
                        } else {
                            signReward.setText(getString(R.string.finished));
                            signReward.setTextColor(getResources().getColor(R.color.cm_text_hint));
                            loginSign.setEnabled(false);
                        }
                        break;
                    case 1: //qq
                        if (!missionModels.get(i).isAccomplish()) {
                            qqReward.setText(getString(R.string.reward_money, missionModels.get(i).getMoney()));
                            qqReward.setTextColor(getResources().getColor(R.color.cm_red));
                            missionQq.setEnabled(true);
                        } else {
                            qqReward.setText(getString(R.string.finished));
                            qqReward.setTextColor(getResources().getColor(R.color.cm_text_hint));
                            missionQq.setEnabled(false);
                        }
                        break;
                    case 2: //微信
                        if (!missionModels.get(i).isAccomplish()) {
                            circleReward.setText(getString(R.string.reward_money, missionModels.get(i).getMoney()));
                            circleReward.setTextColor(getResources().getColor(R.color.cm_red));
                            missionCircle.setEnabled(true);
                        } else {
                            circleReward.setText(getString(R.string.finished));
                            circleReward.setTextColor(getResources().getColor(R.color.cm_text_hint));
                            missionCircle.setEnabled(false);
                        }
                        break;
                    default:
                        loginSign.setEnabled(false);
                        missionQq.setEnabled(false);
                        missionCircle.setEnabled(false);
                }
            }
        }
    }

    /**
     * On code 0 the list is reloaded through LOAD_STATE so the row turns finished. The reward
     * dialog appears only for type 0 when money > 0. A null response changes nothing; a refusal or a
     * failure closes the loading dialog and says why.
     */
    private void setState(final Integer type) {
        // type is 0, 1 or 2, matching initData. A success does not close the loading dialog here;
        // showSignDialog closes it for a paying sign-in.
        NetClientAPI.setMission(UserConstant.getCurrentUserInfo().getId(), type, new Callback<MySetMissionResponse>() {
            @Override
            public void success(MySetMissionResponse mySetMissionResponse, Response response) {
                if (mySetMissionResponse!= null) {
                    if (mySetMissionResponse.getCode() == 0) {
                        // Example: type 0 with money 5 shows the reward dialog; type 0 with money
                        // 0, or type 1 with money 5, does not.
                        if(type==0&&mySetMissionResponse.getResult().getMoney()>0){
                            showSignDialog(mySetMissionResponse.getResult().getMoney());
                        }
                        // Reload so the row switches to finished.
                        handler.sendEmptyMessage(LOAD_STATE);
                    } else {
                        dismiisLoading();
                        ToastUtil.showToastShort(MissionActivity.this, mySetMissionResponse.getReason());
                    }
                }
            }
            @Override
            public void failure(RetrofitError error) {
                dismiisLoading();
                ToastUtil.showToastShort(MissionActivity.this, R.string.net_error);
            }
        });
    }

    @OnClick(R.id.login_sign)
    public void sign() {
        // Closes any earlier dialog, shows the signing dialog and reports the sign-in. The dialog
        // is later closed by showSignDialog, a refusal, a failure or onStop.
        dismiisLoading();
        loadingDialog = DialogUtil.createLoadingDialog(this,getString(R.string.signing));
        loadingDialog.show();
        setState(0);
    }

    @OnClick(R.id.mission_qq)
    public void missionShareToQQ() {
        dismiisLoading();
        loadingDialog = DialogUtil.createLoadingDialog(this,getString(R.string.sharing_qq));
        loadingDialog.show();
        // A new Tencent client for each tap; it has to exist before shareToQQ hands it to
        // ShareForQQ, and onActivityResult checks it.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        shareToQQ(url,title);
        // The dialog closes after 3000 ms whether or not the share has reported back; the result
        // itself arrives later through shareToQQSuccess.
        handler.sendEmptyMessageDelayed(DISMISS_LOADING_DIALOG,3000);
    }

    @OnClick(R.id.mission_circle)
    public void missionShareToWxCircle() {
        dismiisLoading();
        loadingDialog = DialogUtil.createLoadingDialog(this,getString(R.string.sharing_wechat_circle));
        loadingDialog.show();
        shareToWXCircle(url,title);
        // Same 3000 ms close; the moments result comes back as a ShareWechatEvent.
        handler.sendEmptyMessageDelayed(DISMISS_LOADING_DIALOG, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only while a QQ share is pending (mTencent set) and ShareForQQ
        // holds a listener; request code 10103 with RESULT_OK is also passed to handleResultData.
        if (mTencent != null&&ShareForQQ.qqShareListener!=null ) {
            Tencent.onActivityResultData(requestCode,resultCode, data, ShareForQQ.qqShareListener);
            if (requestCode == 10103) {
                if (resultCode == RESULT_OK) {
                    Tencent.handleResultData(data, ShareForQQ.qqShareListener);
                }
            }
        }
    }

    /**
     *领取奖励成功
     */
    public void showSignDialog(int gold){
        // Closes the loading dialog first so it does not stay over the reward dialog. The text is
        // a space, the amount and the koudaibi string; gold 5 gives " 5" followed by that string.
        if(loadingDialog!=null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            loadingDialog=null;
        }
        UIDialogUtil.showSignDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        }," "+gold+ getString(R.string.koudaibi));
    }

    public void shareToQQ(String url, String title) {
        // Passes the shared mTencent to ShareForQQ, so missionShareToQQ must create it first.
        LogUtil.i("shareToQQ==");
        ShareForQQ.missonShare(this,mTencent,title, url, true);
    }

    public void shareToQQSuccess(){
        LogUtil.i("shareToQQSuccess==");
        // Clearing mTencent stops onActivityResult from forwarding further results before mission
        // 1 is reported.
        mTencent=null;
        setState(1);
    }

    public void shareToWXCircle(String url, String title) {
        LogUtil.i("shareToWXFriend==");
        // The extras carry the link, the text, isSession false and login 2 to WXEntryActivity,
        // which performs the share.
        Intent intents = new Intent(this, WXEntryActivity.class);
        intents.putExtra("url", url);
        intents.putExtra("title", title);
        intents.putExtra("isSession", false);
        intents.putExtra("login", 2); //区分分享来自微信的请求
        startActivity(intents);
    }

    public void shareToWXCircleSuccess(){
        LogUtil.i("shareToWXFriendSuccess==");
        // Reached only from onEventMainThread when a ShareWechatEvent of type MISSION arrives.
        setState(2);
    }

    /**
     * 微信分享结果通知
     */
    public void onEventMainThread(ShareWechatEvent shareWechatEvent) {
        // Only events with isResult true act: type MISSION reports the share, type WX_NOT_INSTALLE
        // warns and closes the dialog. Any other event is ignored and leaves the dialog to the
        // 3000 ms close.
        if (shareWechatEvent.isResult()&&shareWechatEvent.getType() == MISSION) {
            shareToWXCircleSuccess();
        }else if(shareWechatEvent.isResult()&&shareWechatEvent.getType() == WX_NOT_INSTALLE){
            ToastUtil.showToastLong(this,R.string.wechat_not_install);
            dismiisLoading();
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes not listed here are ignored.
            switch (msg.what) {
                case DISMISS_LOADING_DIALOG:
                    dismiisLoading();
                    break;
                case 0:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case LOAD_STATE:
                    loadState();
                    break;
                case INIT_DATA:
                    initData();
                    break;
            }
        }
    };

    /**
     * Does nothing when no dialog exists; nulling the field lets the next tap build a fresh dialog
     * and makes repeated calls do nothing.
     */
    private void dismiisLoading(){
        if(loadingDialog!=null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            loadingDialog=null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e("onStop()==");
        // Leaving the screen, for example when the share app opens, closes the loading dialog.
        dismiisLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so no further events reach this activity.
        EventBus.getDefault().unregister(this);
    }
}
