/*
 * Shows the details of one lucky-money bonus. The sender and receiver avatars, names and slogan
 * come from intent extras, while the amount, creation time and status are fetched from the server.
 * onCreate fills the fixed parts and starts the receive request. A successful response stores the
 * LuckyMoney and sends message 0 to the handler, which fills the remaining views through
 * initBonusUI. When the screen closes, onDestroy posts a BonusEvent on EventBus carrying the bonus
 * id and a result derived from the stored status.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.event.BonusEvent;
import com.brilatra.app.chatmaster.model.LuckyMoney;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.ReceiveLuckyMoneyRespone;
import com.brilatra.app.chatmaster.util.AppUtil;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BonusStateActivity extends BaseActivity {

    @Bind(R.id.title)
    TextView titleView;

    @Bind(R.id.avatar)
    RoundRectImageView headImage;

    @Bind(R.id.receive_avatar)
    RoundRectImageView rectImageView;

    @Bind(R.id.time)
    TextView timeView;

    @Bind(R.id.recieve_name)
    TextView receiveTextView;

    @Bind(R.id.bonus_money)
    TextView moneyView;


    @Bind(R.id.from)
    TextView fromView;

    @Bind(R.id.slogan)
    TextView sloganView;

    @Bind(R.id.bonus_wait)
    TextView textBonusWait;
    private String avatarUrl;
    private String receiveAvatarUrl;
    private String nickName;
    private String receiveName;
    private String slogan;
    private long time;
    private String bonusId;
    private int number;

    /**
     * Stays null until a response with code 0 arrives; onDestroy uses that null to tell that
     * nothing was loaded.
     */
    private LuckyMoney luckyMoney;

    /**
     * Built with the no-argument constructor, so it delivers to the looper of the thread that
     * creates the activity; message 0 is the only one acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initBonusUI();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_state);

        titleView.setText(R.string.bonus_detail);
        // The sender avatar's corner radius is 38 dp converted to pixels; the receiver avatar
        // below uses 25 dp.
        headImage.setRectAdius(AndUtil.dip2px(this, 38));
        avatarUrl = getIntent().getStringExtra("avatar");
        receiveAvatarUrl = getIntent().getStringExtra("receive_avatar");
        bonusId = getIntent().getStringExtra("bonus");
        Glide.with(this).load(avatarUrl).centerCrop().into(headImage);
        rectImageView.setRectAdius(AndUtil.dip2px(this, 25));
        Glide.with(this).load(receiveAvatarUrl).centerCrop().into(rectImageView);
        nickName = getIntent().getStringExtra("nick");
        receiveName = getIntent().getStringExtra("receive_nick");
        slogan = getIntent().getStringExtra("slogan");
        sloganView.setText(slogan);
        fromView.setText(getString(R.string.whos_bonus, nickName));
        receiveTextView.setText(receiveName);
        receiveLuckyMoney(bonusId);
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    private void receiveLuckyMoney(String luckymoneyId) {
        NetClientAPI.receiveLucky(UserConstant.getCurrentUserInfo().getId(),luckymoneyId, new Callback<ReceiveLuckyMoneyRespone>() {
            @Override
            public void success(ReceiveLuckyMoneyRespone receiveLuckyMoneyRespone, Response response) {
                // A null body or a non-zero code is ignored without feedback, leaving luckyMoney
                // null and the money, time and wait views unfilled.
                if (receiveLuckyMoneyRespone != null && receiveLuckyMoneyRespone.getCode() == 0) {
                    luckyMoney = receiveLuckyMoneyRespone.getResult().getLucky_money();
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only a toast is shown; luckyMoney stays null, so closing the screen reports
                // -100.
                ToastUtil.showToastShort(BonusStateActivity.this, R.string.net_error);
            }
        });
    }

    /**
     * Needs luckyMoney to be non-null; it is reached only through message 0, which is sent right
     * after luckyMoney is assigned.
     */
    private void initBonusUI() {
        // Status 0 shows the waiting text, 1 clears it and 2 shows the returned text; any other
        // value leaves the view's existing text.
        switch (luckyMoney.getStatus()) {
            case 0:
                //wait
                textBonusWait.setText(R.string.bonus_wait);
                break;
            case 1:
                //already received
                textBonusWait.setText("");
                break;
            case 2:
                //time out
                textBonusWait.setText(R.string.bonus_back);
                break;
            default:
                break;
        }
        timeView.setText(AppUtil.getFormatTime(luckyMoney.getCreated_at()));
        // Concatenating with an empty string turns the amount into text, so an int amount of 12
        // becomes "12".
        moneyView.setText(""+luckyMoney.getMoney());
    }

    @Override
    protected void onDestroy() {
        // No loaded bonus gives -100, status 1 gives 0, and any other status gives 1; for example,
        // a timed-out bonus (status 2) posts result 1.
        BonusEvent bonusEvent = new BonusEvent();
        bonusEvent.setBonusId(bonusId);
        if(luckyMoney == null){
            bonusEvent.setResult(-100);
        } else if (luckyMoney.getStatus() == 1) {
            bonusEvent.setResult(0);
        } else {
            bonusEvent.setResult(1);
        }
        // Posted before super.onDestroy on each close, including while the request is still
        // pending.
        EventBus.getDefault().post(bonusEvent);
        super.onDestroy();

    }
}
