/*
 * Runs a single conversation screen. At creation it reads the peer and the source from the intent,
 * loads the newest page of stored history into list, and asks the server for the peer's profile
 * and the remaining chat time. It then registers with MessageManager, EventBus and the IM service.
 * Stored messages reach the screen in two ways: newArrive appends rows newer than the last one
 * shown, and updateMsgState replaces a row in place. Most send paths check needBuyTime first and
 * then hand off to AllMessageHelper or ActHelper. The send callbacks (send, delayUpdate,
 * msgCallBack, resend) move rows between the sending, uploading and failed states. The
 * remaining-time countdown and the send timeouts share one Handler, which onDestroy clears.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.activity.dialog.BuyConfirmDialog;
import com.brilatra.app.chatmaster.adapter.AllMessageGridAdapter;
import com.brilatra.app.chatmaster.adapter.MessageRecyclerAdapter;
import com.brilatra.app.chatmaster.adapter.UserPriceAdapter;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.db.MsgSendState;
import com.brilatra.app.chatmaster.db.manager.ContactManager;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.event.BonusEvent;
import com.brilatra.app.chatmaster.event.SendGiftRefreshEvent;
import com.brilatra.app.chatmaster.fragment.GiftGridFragment;
import com.brilatra.app.chatmaster.manager.ActHelper;
import com.brilatra.app.chatmaster.manager.MessageHelper;
import com.brilatra.app.chatmaster.model.ImageInfo;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.model.UserPriceModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.QiniuClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.GetCdnTokenResponse;
import com.brilatra.app.chatmaster.net.response.GetRemainTimeResponse;
import com.brilatra.app.chatmaster.net.response.GetTalkPriceListResponse;
import com.brilatra.app.chatmaster.net.response.ReceiveLuckyMoneyRespone;
import com.brilatra.app.chatmaster.net.response.UploadFileResponse;
import com.brilatra.app.chatmaster.net.response.UserGetResponse;
import com.brilatra.app.chatmaster.service.im.ImCoreService;
import com.brilatra.app.chatmaster.service.im.ImXmppConnection;
import com.brilatra.app.chatmaster.service.im.MediaMessageListener;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.CameraUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.MyAudioManager;
import com.brilatra.app.chatmaster.widget.FaceConversionUtil;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.packet.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * The one-to-one chat with the user in USERID (extras of ActivityHelper.toAllMessageActivity, or
 * USERID and SOURCE alone from a notification). It pages the stored history, shows messages as
 * they are stored, and sends text with emotions, pictures, voice, contact cards, gifts, red
 * packets, secret pictures, shop invitations and talk-time requests through AllMessageHelper.
 * While it is in front, allIsUsing / allUsingUserId tell the IM service not to count or notify
 * this conversation's messages.
 */
public class AllMessageActivity extends BaseActivity implements ImXmppConnection.SendPacketListener,
        MediaMessageListener, MessageRecyclerAdapter.ResendCallback, MyAudioManager.RecordingListener,
        MessageManager.NotifyMessageChanged {

    /**
     * Extra key read by readIntent. When present it wins over the id of the serialized
     * userInfoModel extra, because that id is only the default value of getLongExtra.
     */
    public static final String USERID = "userid";
    /**
     * Extra key for the conversation's source. When absent, readIntent uses 1000 and then passes
     * the value through sendSource.
     */
    public static final String SOURCE = "source";

    /**
     * Static so that other components can read it without a reference to this screen. onResume
     * sets it and onPause clears it, while allUsingUserId keeps the last id after a pause, so the
     * id only means something while allIsUsing is true.
     */
    public static boolean allIsUsing = false;
    public static long allUsingUserId = -1;

    private static final String TAG = "AllMessageActivity";
    /**
     * Number of messages per history load. loadOlder uses list.size() as the offset, so after a
     * first page of 20 rows the next load starts at offset 20.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request code for PackBonusActivity. It must differ from every other request code handled in
     * onActivityResult's switch, or the results would be mixed up.
     */
    private static final int REQUEST_BONUS = 214;
    /** A message still unconfirmed this long after it went out is shown as failed. */
    private static final long SEND_TIMEOUT = 30 * 1000;
    /** Longest voice message, in seconds. */
    private static final int MAX_RECORD_SECONDS = 60;

    /**
     * The recipient passed to every AllMessageHelper and ActHelper call. loadUser replaces it
     * wholesale, so messages sent before its answer carry only what the intent supplied.
     */
    private UserInfoModel userInfoModel;
    /**
     * The peer's numeric id, used for server calls. otherId is its string form and serves as the
     * conversation key in MessageManager queries.
     */
    private long userId;
    private String otherId;
    /** Source of the messages sent here: 1000 to a friend, 1005 to a stranger. */
    private int source;

    /**
     * Shared by reference with the adapter, so positions in list are adapter positions. Every
     * mutation must be followed by a matching notify call on the UI thread.
     */
    private final List<MsgModel> list = new ArrayList<>();
    private MessageRecyclerAdapter adapter;
    private AllMessageGridAdapter gridAdapter;
    private MyAudioManager audioManager;
    /**
     * Created on the main thread. It runs both the countdown and the delayed send checks, and
     * onDestroy drops all of them at once.
     */
    private final Handler handler = new Handler();

    private TextView titleView, remainView, recordView;
    private View dialView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private EditText inputEdit;
    private ImageView voiceSwitch;
    private GridView emotionGrid, moreGrid;
    private View giftContainer;

    /**
     * Set by updateCallState. It decides whether the more-grid gets the layout with the call entry
     * and whether the dial button shows.
     */
    private boolean canCall = false;
    /** Seconds of chat time left with this user; -1 when chatting is free or not known. */
    private long remainTime = -1;
    /**
     * The last second count reported by updateRecordingTime. onRecordingComplete takes the larger
     * of this and the recorder's own duration.
     */
    private int recordSeconds = 0;
    /**
     * Kept across recreation through onSaveInstanceState, because the camera app may return its
     * result to a freshly created instance of this activity.
     */
    private Uri cameraUri;
    /**
     * Set just before each album launch. It tells onActivityResult whether the picked picture goes
     * to SecretImageActivity or is sent directly.
     */
    private boolean albumForSecret = false;

    /**
     * Bound in onCreate and unbound in onDestroy. Binding only makes sure the IM service runs; the
     * screen itself talks to it through static getInstance calls.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The chat needs the IM login; the service logs in when it is started, not when bound.
            ImCoreService coreService = ImCoreService.getInstance();
            // getInstance can return null while the service has not been created yet. In that case
            // nothing is done here.
            if (coreService != null && !ImXmppConnection.getInstance().isAuthenticated()) {
                coreService.login();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_message);
        // cameraUri is restored before anything else, so that a camera result delivered to a
        // recreated instance can still find its file.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        // The order matters: initView reads userInfoModel's nick, so readIntent must run first,
        // and loadHistory needs the adapter that initView creates.
        readIntent(getIntent());
        initView();
        loadHistory();
        loadUser();
        loadRemainTime();
        // The listener is registered after the history is loaded, so newArrive only has to add
        // rows newer than the last one shown.
        MessageManager.getInstance().addNewMsgListener(TAG, this);
        EventBus.getDefault().register(this);
        // BIND_AUTO_CREATE creates the service if it is not running, which in turn lets
        // onServiceConnected trigger a login.
        ActHelper.bindService(this, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null. onCreate then restores null, and the camera case in
        // onActivityResult skips sending.
        outState.putParcelable("cameraUri", cameraUri);
    }

    private void readIntent(Intent intent) {
        userInfoModel = (UserInfoModel) intent.getSerializableExtra("userInfoModel");
        // Example: with a userInfoModel of id 7 and no USERID extra, userId becomes 7. With
        // neither extra present it becomes -1.
        userId = intent.getLongExtra(USERID, userInfoModel != null ? userInfoModel.getId() : -1);
        if (userInfoModel == null) {
            // Opened from a notification: only the id is known until loadUser answers.
            userInfoModel = new UserInfoModel();
            userInfoModel.setId(userId);
        }
        otherId = String.valueOf(userId);
        // Example: a notification carrying SOURCE 1004 makes source 1005, so the messages sent
        // here are tagged as going to a stranger.
        source = sendSource(intent.getIntExtra(SOURCE, 1000));

        // The conversation's index row: "_id" from the message list, "get_id" from a notification.
        long indexId = intent.getLongExtra("_id", 0);
        // When get_id_flag is set, get_id replaces whatever _id held.
        if (intent.getBooleanExtra("get_id_flag", false)) {
            indexId = intent.getLongExtra("get_id", 0);
        }
        // A positive index row id updates that row. Otherwise the conversation is cleared by the
        // peer's id, so unread counts are still reset when the row id is unknown.
        if (indexId > 0) {
            MessageManager.getInstance().updateMsgIndexCount(indexId);
        } else {
            MessageManager.getInstance().clearNumOfMsgIndx(userId);
        }
    }

    /**
     * The conversation's source as seen from here: a received code (1001 friend, 1004 stranger)
     * becomes the code of my own messages to the same person (1000, 1005).
     */
    private static int sendSource(int source) {
        // Any other code passes through unchanged; for example, 1000 stays 1000 and 1005 stays
        // 1005.
        if (source == 1004) {
            return 1005;
        }
        if (source == 1001) {
            return 1000;
        }
        return source;
    }

    /** Shop accounts have ids up to 100000; 10000 is the system account. */
    private static boolean isShop(long id) {
        // Examples: id 10000 gives false, 100001 gives false, and 500 gives true.
        return id <= 100000 && id != 10000;
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.title);
        remainView = (TextView) findViewById(R.id.sub_text);
        dialView = findViewById(R.id.dial);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        inputEdit = (EditText) findViewById(R.id.im_input);
        recordView = (TextView) findViewById(R.id.im_record);
        voiceSwitch = (ImageView) findViewById(R.id.im_voice_switch);
        emotionGrid = (GridView) findViewById(R.id.im_emotion_grid);
        moreGrid = (GridView) findViewById(R.id.im_more_grid);
        giftContainer = findViewById(R.id.im_gift_container);

        // Taken from the intent's model. It may be empty when the screen was opened from a
        // notification, until loadUser answers.
        titleView.setText(userInfoModel.getNick_name());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.callVoiceActivity(AllMessageActivity.this, userInfoModel, 100);
            }
        });

        // The adapter holds the same list instance, so the rows added by loadHistory and loadNew
        // show up after a notify call without being passed again.
        adapter = new MessageRecyclerAdapter(this, list);
        adapter.setOtherNick(userInfoModel.getNick_name());
        adapter.setOtherAvatar(userInfoModel.getAvatar());
        adapter.setMeAvatar(UserConstant.getCurrentUserInfo().getAvatar());
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Returning false lets the RecyclerView still scroll and deliver clicks. The listener only
        // hides the panels and the keyboard on the first touch.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hidePanels();
                    hideKeyboard();
                }
                return false;
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOlder();
            }
        });

        // The recorder is obtained with the adapter. Its listener is attached only when record
        // starts, so that it reports to the screen that is recording.
        audioManager = MyAudioManager.getIntance(adapter, this);

        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanels();
            }
        });
        findViewById(R.id.im_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        voiceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice mode is turned on when the record button is currently hidden, and turned
                // off otherwise.
                setVoiceMode(recordView.getVisibility() != View.VISIBLE);
            }
        });
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record();
            }
        });

        emotionGrid.setAdapter(new FaceAdapter());
        emotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getSelectionStart returns -1 when there is no selection. Clamping it to 0
                // inserts the emotion at the start instead of failing.
                int start = Math.max(inputEdit.getSelectionStart(), 0);
                inputEdit.getText().insert(start, FaceConversionUtil.getInstace().addFace(AllMessageActivity.this, position));
            }
        });
        findViewById(R.id.im_emotion_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoiceMode(false);
                // The screen leaves voice mode first, so the EditText that receives the emotions
                // is visible again.
                togglePanel(emotionGrid);
            }
        });

        gridAdapter = new AllMessageGridAdapter(this);
        moreGrid.setAdapter(gridAdapter);
        moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's own position code is used, not the grid index, because updateList and
                // updateListNoCall can lay out different sets of entries.
                onMoreItem(gridAdapter.listBeans.get(position).getPosition());
            }
        });
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(moreGrid);
            }
        });

        findViewById(R.id.im_gift_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftPanel();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the IM service skips counting and notifying this peer's messages
        // only while the screen is in front.
        allIsUsing = true;
        allUsingUserId = userId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        allIsUsing = false;
        // Playback and any running recording are stopped on pause. The shared recorder's listener
        // is dropped so it no longer calls a paused screen; record attaches it again.
        adapter.stopVoice();
        if (audioManager.isRecording()) {
            audioManager.stopRecording();
        }
        audioManager.setRecordingListener(null);
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks and send timeouts are removed first, so none of them touch views
        // after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        MessageManager.getInstance().removeMsgListener(TAG);
        EventBus.getDefault().unregister(this);
        // unbindService throws IllegalArgumentException when the service was never bound, which is
        // why the call is wrapped.
        try {
            unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // the binding was refused, so there is nothing to undo
            LogUtil.e("unbind: " + e.getMessage());
        }
        super.onDestroy();
    }

    // ---- history

    /** The newest page of the conversation, scrolled to its end. */
    private void loadHistory() {
        list.clear();
        // Offset 0 asks MessageManager for the newest PAGE_SIZE rows of this conversation.
        list.addAll(MessageManager.getInstance().loadInfoByCount(otherId, PAGE_SIZE, 0));
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /** Pulling down puts the page before the oldest message shown on top. */
    private void loadOlder() {
        // The offset counts every row shown, including rows added by loadNew and sends. Example:
        // 20 rows shown means the next 20 older rows start at offset 20.
        List<MsgModel> older = MessageManager.getInstance().loadInfoByCount(otherId, PAGE_SIZE, list.size());
        if (older.isEmpty()) {
            ToastUtil.showToastShort(this, R.string.data_finish);
        } else {
            // Playback callbacks name rows by position, which the new rows shift.
            adapter.stopVoice();
            list.addAll(0, older);
            adapter.notifyDataSetChanged();
            // Keeps the previously first row where it was. Example: after 20 older rows are
            // inserted, the old first row sits at position 20 and is scrolled to the top.
            layoutManager.scrollToPositionWithOffset(older.size(), 0);
        }
        // The spinner is stopped in both branches, including when there was nothing older to load.
        swipeRefresh.setRefreshing(false);
    }

    /** Adds the messages stored since the last one shown. */
    private void loadNew() {
        // Uses the receive time of the newest row shown. With an empty list it uses 0, so every
        // stored row is loaded.
        long last = list.isEmpty() ? 0 : list.get(list.size() - 1).getReceiveTime();
        boolean talkTimeChanged = false;
        int added = 0;
        for (MsgModel model : MessageManager.getInstance().loadAfter(otherId, last)) {
            // Rows already in list are skipped by _id, so a row that loadAfter returns a second
            // time is not shown twice.
            if (indexOf(model.get_id()) < 0) {
                list.add(model);
                added++;
                int type = model.getType();
                // Types 115, 116 and 117 are the ones after which this screen asks the server
                // again for the remaining time.
                talkTimeChanged |= type == 115 || type == 116 || type == 117;
            }
        }
        if (added > 0) {
            // Only the appended block is announced. Example: 3 new rows making the list 25 long
            // give an inserted range starting at 22 with a count of 3.
            adapter.notifyItemRangeInserted(list.size() - added, added);
            scrollToBottom();
        }
        if (talkTimeChanged) {
            loadRemainTime();
        }
    }

    private int indexOf(long id) {
        // The search runs from the end, because updates mostly concern recent rows. It returns -1
        // when the id is not shown.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).get_id() == id) {
                return i;
            }
        }
        return -1;
    }

    private void scrollToBottom() {
        if (!list.isEmpty()) {
            recyclerView.scrollToPosition(list.size() - 1);
        }
    }

    /** Sets the state of a shown message and redraws its row. */
    private void setRowState(long id, int state) {
        // Rows that are not in list are ignored. The stored state is written by the callers, not
        // here.
        int index = indexOf(id);
        if (index >= 0) {
            list.get(index).setState(state);
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void newArrive() {
        // The listener can be called off the main thread, so the work is posted. The isFinishing
        // check avoids touching views of a closing screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    loadNew();
                }
            }
        });
    }

    @Override
    public void updateMsgState(final MsgModel model) {
        // A null model is dropped before posting, so the posted code never has to check for it.
        if (model == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int index = indexOf(model.get_id());
                if (index >= 0) {
                    // The playback state is not stored; the row keeps it.
                    model.setVoiceState(list.get(index).getVoiceState());
                    list.set(index, model);
                    adapter.notifyItemChanged(index);
                }
            }
        });
    }

    // ---- the peer

    private void loadUser() {
        // Relation type 2 is neither 1 nor an answer, so until the server replies, calls are
        // offered only when the peer is a stored contact.
        updateCallState(2);
        NetClientAPI.getUser(userId, new Callback<UserGetResponse>() {
            @Override
            public void success(UserGetResponse userGetResponse, Response response) {
                // Any missing level of the answer, or a non-zero code, leaves the intent's model
                // and the current call state unchanged.
                if (isFinishing() || userGetResponse == null || userGetResponse.getCode() != 0
                        || userGetResponse.getResult() == null || userGetResponse.getResult().getUser() == null) {
                    return;
                }
                userInfoModel = userGetResponse.getResult().getUser();
                titleView.setText(userInfoModel.getNick_name());
                adapter.setOtherNick(userInfoModel.getNick_name());
                adapter.setOtherAvatar(userInfoModel.getAvatar());
                // Every row is redrawn, because each received row shows the peer's nick and
                // avatar.
                adapter.notifyDataSetChanged();
                // Without a relation state in the answer, the state set earlier (from type 2)
                // stays.
                if (userGetResponse.getResult().getRelation_state() != null) {
                    updateCallState(userGetResponse.getResult().getRelation_state().getType());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtil.e("load user failed: " + error.getMessage());
            }
        });
    }

    /**
     * Calls are offered to friends (relation type 1 or a stored contact); shops get the
     * invite-clerk entry when they chat with someone who is no shop.
     */
    private void updateCallState(int relationType) {
        canCall = relationType == 1 || ContactManager.isFriend(userId);
        // Example: a current user with id 500 chatting with id 200000 gets the invite entry. A
        // current user with id 500 chatting with another shop, id 600, does not.
        boolean inviteClerk = isShop(UserConstant.getCurrentUserInfo().getId()) && !isShop(userId);
        if (canCall) {
            gridAdapter.updateList(inviteClerk);
        } else {
            gridAdapter.updateListNoCall(inviteClerk);
        }
        dialView.setVisibility(canCall ? View.VISIBLE : View.GONE);
    }

    /** Opens the peer's profile (the adapter's avatar click). */
    public void clickHeadImage() {
        ActivityHelper.toUserInfoActivity(this, userInfoModel);
    }

    /** Keeps the input from taking the screen while a voice message plays. */
    public void focusListView() {
        // Focus is only taken when the list does not already have it, so repeated calls from the
        // adapter do nothing extra.
        if (!recyclerView.hasFocus()) {
            recyclerView.setFocusableInTouchMode(true);
            recyclerView.requestFocus();
            hideKeyboard();
        }
    }

    // ---- input and panels

    private void setVoiceMode(boolean voice) {
        recordView.setVisibility(voice ? View.VISIBLE : View.GONE);
        inputEdit.setVisibility(voice ? View.GONE : View.VISIBLE);
        // The icon shows the mode that a tap switches to: the keyboard icon while in voice mode,
        // the voice icon while typing.
        voiceSwitch.setImageResource(voice ? R.drawable.im_chat_keyboard : R.drawable.im_chat_voice);
        if (voice) {
            hidePanels();
            hideKeyboard();
        }
    }

    private void togglePanel(View panel) {
        // Visibility is read before hidePanels, which would otherwise always make the panel look
        // hidden and turn the toggle into "always show".
        boolean show = panel.getVisibility() != View.VISIBLE;
        hidePanels();
        if (show) {
            hideKeyboard();
            panel.setVisibility(View.VISIBLE);
        }
    }

    private void hidePanels() {
        emotionGrid.setVisibility(View.GONE);
        moreGrid.setVisibility(View.GONE);
        giftContainer.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    private void showGiftPanel() {
        // The gift fragment is added only once. Later toggles reuse it, and its receiveId is fixed
        // to this peer.
        if (getSupportFragmentManager().findFragmentById(R.id.im_gift_container) == null) {
            Fragment fragment = new GiftGridFragment();
            Bundle arguments = new Bundle();
            arguments.putLong("receiveId", userId);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.im_gift_container, fragment).commit();
        }
        togglePanel(giftContainer);
    }

    private void onMoreItem(int item) {
        hidePanels();
        switch (item) {
            case AllMessageGridAdapter.PICTURE:
                // Pictures, camera shots and cards are gated by needBuyTime. Secret pictures,
                // calls, red packets and shop invitations are not.
                if (!needBuyTime()) {
                    albumForSecret = false;
                    CameraUtil.startAlbum(this);
                }
                break;
            case AllMessageGridAdapter.CAMERA:
                if (!needBuyTime()) {
                    // The returned uri is kept, because the camera result in onActivityResult
                    // carries no path of its own.
                    cameraUri = CameraUtil.startCamera(this);
                }
                break;
            case AllMessageGridAdapter.SECRET_IMAGE:
                albumForSecret = true;
                CameraUtil.startAlbum(this);
                break;
            case AllMessageGridAdapter.PHONE:
                AppUtil.callVoiceActivity(this, userInfoModel, 100);
                break;
            case AllMessageGridAdapter.BONUS: {
                Intent intent = new Intent(this, PackBonusActivity.class);
                intent.putExtra("otherId", userId);
                // The result comes back to onActivityResult under REQUEST_BONUS, with the packet's
                // content and its bonus data as extras.
                startActivityForResult(intent, REQUEST_BONUS);
                break;
            }
            case AllMessageGridAdapter.VISIT_CARD:
                if (!needBuyTime()) {
                    startActivityForResult(new Intent(this, AddUserCardActivity.class), AddUserCardActivity.SEND_VISIT_CARD);
                }
                break;
            case AllMessageGridAdapter.INVITE_CLERK:
                // The url holds the invitation's state, 0 while it waits for an answer.
                AllMessageHelper.saveAndSend(userInfoModel, 119, getString(R.string.im_invite_clerk_content), "0",
                        System.currentTimeMillis(), this, source);
                break;
        }
    }

    // ---- sending

    private void sendText() {
        String text = inputEdit.getText().toString();
        // Whitespace-only input is ignored, but the text is sent untrimmed. The time check comes
        // after the emptiness check, so empty input never opens the buy dialog.
        if (TextUtils.isEmpty(text.trim()) || needBuyTime()) {
            return;
        }
        // The input is cleared before sending, so a slow send cannot be triggered twice with the
        // same text.
        inputEdit.setText("");
        AllMessageHelper.saveAndSend(userInfoModel, 100, text, "", System.currentTimeMillis(), this, source);
    }

    /** Stores the picture at once (shown uploading) and sends it when the upload is done. */
    private void sendImage(String path) {
        // The picture is uploaded and sent by ActHelper, which reports back through msgCallBack
        // with this screen as the listener.
        ActHelper.getTokenAndUpload(this, path, userInfoModel, this, source);
    }

    private void record() {
        // The same button starts and stops recording. Stopping leads to onRecordingComplete, which
        // sends the voice message.
        if (audioManager.isRecording()) {
            audioManager.stopRecording();
            recordView.setText(R.string.im_record_start);
        } else if (!needBuyTime()) {
            // The counter is reset so a short recording does not inherit the previous recording's
            // length.
            recordSeconds = 0;
            // The manager is shared; the screen recording now is the one that hears about it.
            audioManager.setRecordingListener(this);
            audioManager.startRecording();
            recordView.setText(getString(R.string.im_record_stop, AppUtil.voiceCostTime(0)));
        }
    }

    @Override
    public void updateRecordingTime(final int currentTime, long recordingTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Written on the UI thread, so onRecordingComplete reads the latest value.
                recordSeconds = currentTime;
                recordView.setText(getString(R.string.im_record_stop, AppUtil.voiceCostTime(currentTime)));
                // Recording stops automatically at MAX_RECORD_SECONDS. Example: the tick reporting
                // 60 stops it, and completion then sends a 60-second message.
                if (currentTime >= MAX_RECORD_SECONDS && audioManager.isRecording()) {
                    audioManager.stopRecording();
                    recordView.setText(R.string.im_record_start);
                }
            }
        });
    }

    @Override
    public void onRecordingStart(long startTime) {
    }

    @Override
    public void onAmplitudesUpdate(int amplitude) {
    }

    @Override
    public void onRecordingFailed(Object error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The button goes back to its start label, so the next tap starts a new recording.
                recordView.setText(R.string.im_record_start);
                ToastUtil.showToastShort(AllMessageActivity.this, R.string.im_record_failed);
            }
        });
    }

    @Override
    public void onRecordingComplete(final String filePath, final long recordTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recordView.setText(R.string.im_record_start);
                // Falls back to the manager's own path when the callback passes an empty one.
                String path = TextUtils.isEmpty(filePath) ? audioManager.getRecordingFilePath() : filePath;
                // recordTime is in milliseconds; the message carries whole seconds.
                int seconds = Math.max(recordSeconds, (int) (recordTime / 1000));
                // Example: recordTime 800 ms with recordSeconds 0 gives 0 seconds, so the message
                // is reported as too short and nothing is uploaded.
                if (seconds < 1 || TextUtils.isEmpty(path)) {
                    ToastUtil.showToastShort(AllMessageActivity.this, R.string.im_record_short);
                    return;
                }
                uploadVoice(path, seconds);
            }
        });
    }

    /** Uploads the recording, then stores and sends it as a voice message (109). */
    private void uploadVoice(final String path, final int seconds) {
        // A CDN token is fetched first, and the upload uses it. Only after both succeed is
        // anything stored or sent.
        NetClientAPI.getCDNToken(new Callback<GetCdnTokenResponse>() {
            @Override
            public void success(GetCdnTokenResponse tokenResponse, Response response) {
                if (tokenResponse == null || tokenResponse.getCode() != 0) {
                    ToastUtil.showToastShort(AllMessageActivity.this, R.string.upload_fail);
                    return;
                }
                // The message URL is this domain followed by the key the upload returns.
                final String domain = tokenResponse.getResult().getDomain();
                TypedFile file = new TypedFile("audio/mp4", new File(path));
                QiniuClientAPI.uploadFileToQN1(file, tokenResponse.getResult().getToken(), new Callback<UploadFileResponse>() {
                    @Override
                    public void success(UploadFileResponse uploadResponse, Response response) {
                        if (uploadResponse == null || uploadResponse.getKey() == null) {
                            ToastUtil.showToastShort(AllMessageActivity.this, R.string.upload_fail);
                            return;
                        }
                        // Unlike pictures, a voice message is stored only after its upload
                        // succeeds, so a failed upload leaves no row in the conversation.
                        AllMessageHelper.saveAndSendMediaMsg(userInfoModel, 109, getString(R.string.voice),
                                domain + uploadResponse.getKey(), seconds, System.currentTimeMillis(), path, source,
                                AllMessageActivity.this);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtil.showToastShort(AllMessageActivity.this, R.string.upload_fail);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showToastShort(AllMessageActivity.this, R.string.net_error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen is ignored for every request code, including the
        // invitation answer.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CameraUtil.OPEN_CAMERA:
                // cameraUri is null when no camera launch was recorded. In that case nothing is
                // sent.
                if (cameraUri != null) {
                    sendImage(cameraUri.getPath());
                }
                break;
            case CameraUtil.OPEN_ALBUM: {
                // Without a result intent or a readable picture, the path stays null and the
                // upload-failed toast is shown.
                String path = data == null ? null : localPath(data.getData());
                if (path == null) {
                    ToastUtil.showToastShort(this, R.string.upload_fail);
                } else if (albumForSecret) {
                    Intent intent = new Intent(this, SecretImageActivity.class);
                    intent.putExtra("userInfoModel", userInfoModel);
                    // SecretImageActivity gets both the original uri and the local copy's path, as
                    // well as the source to send with.
                    intent.putExtra("uri", data.getData().toString());
                    intent.putExtra("filePath", path);
                    intent.putExtra("source", source);
                    startActivityForResult(intent, SecretImageActivity.SEND_SECRET);
                } else {
                    sendImage(path);
                }
                break;
            }
            case SecretImageActivity.SEND_SECRET: {
                String localPath = data.getStringExtra("filePaths");
                // The secret picture is sent as type 110 with the bonus id, price and url that
                // SecretImageActivity returned. Its size is read from the local file.
                AllMessageHelper.saveMessageSecretImg(userInfoModel, 110, getString(R.string.secret_pic),
                        data.getStringExtra("bonusId"), System.currentTimeMillis(), this, source,
                        data.getStringExtra("secretMoney"), data.getStringExtra("fileUrl"), localPath, imageInfo(localPath));
                break;
            }
            case REQUEST_BONUS:
                // The red packet is sent as type 108 with the content and bonus data returned by
                // PackBonusActivity.
                AllMessageHelper.saveAndSendBonus(userInfoModel, 108, data.getStringExtra("content"),
                        data.getStringExtra("bonus"), System.currentTimeMillis(), this, source);
                break;
            case AddUserCardActivity.SEND_VISIT_CARD: {
                UserInfoModel card = (UserInfoModel) data.getSerializableExtra("user_info");
                // A result without a user card sends nothing.
                if (card != null) {
                    AllMessageHelper.saveAndSendCard(userInfoModel, 112, "", String.valueOf(card.getId()),
                            System.currentTimeMillis(), this, source, card);
                }
                break;
            }
            case InviteJoinShopActivity.INVITE_CLERK:
                // The invitation's row was updated there; the shop hears the answer (120 / 121).
                if (data.getBooleanExtra(InviteJoinShopActivity.IS_SEND_MSG, false)) {
                    // A state of 1 counts as accepted, and any other value as declined, so the
                    // shop gets 120 or 121.
                    boolean accepted = data.getIntExtra(InviteJoinShopActivity.STATE, 0) == 1;
                    AllMessageHelper.saveAndSend(userInfoModel, accepted ? 120 : 121,
                            getString(accepted ? R.string.join_shop_success : R.string.has_refuse), "",
                            System.currentTimeMillis(), this, source);
                }
                break;
        }
    }

    /** A file path for a picked picture; content the picker hands out is copied to a file first. */
    private String localPath(Uri uri) {
        // A null uri, for example when the picker returned no data, yields null, which the caller
        // turns into the upload-failed toast.
        if (uri == null) {
            return null;
        }
        // File uris already name a path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            File dir = new File(UserConstant.UPLOADTMP);
            dir.mkdirs();
            // The copy is named by the current time in milliseconds under UPLOADTMP.
            File file = new File(dir, "IMG_" + System.currentTimeMillis());
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out;
            // If the output file cannot be opened, the already-opened input is closed before the
            // exception is rethrown.
            try {
                out = new FileOutputStream(file);
            } catch (Exception e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
            // The returned path is that of the copy, which the upload then reads.
            return file.getPath();
        } catch (Exception e) {
            // Any failure, such as an unreadable uri, ends with null and is handled like a missing
            // picture.
            e.printStackTrace();
            return null;
        }
    }

    private static ImageInfo imageInfo(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the size is read and no bitmap is allocated. An
        // unreadable file reports -1, which is clamped to 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new ImageInfo(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    // ---- gifts and red packets

    public void onEventMainThread(SendGiftRefreshEvent event) {
        // Only a send event carrying a gift sends type 118. The resize event just relayouts the
        // gift panel.
        if (event.getType() == GiftGridFragment.REFRESH_SEND_GIFT && event.getGiftDetailModel() != null) {
            hidePanels();
            AllMessageHelper.saveAndSendGift(userInfoModel, event.getGiftDetailModel(), System.currentTimeMillis(), 118,
                    source, this);
        } else if (event.getType() == GiftGridFragment.RE_MEASURE_HEIGHT) {
            giftContainer.requestLayout();
        }
    }

    /**
     * A red packet of this chat was just opened (BonusStateActivity closing with result 0): the
     * first time for a received packet, it is marked opened and its sender is told (107).
     */
    public void onEventMainThread(BonusEvent event) {
        // Only result 0 with a bonus id counts as an opened packet.
        if (event.getResult() != 0 || TextUtils.isEmpty(event.getBonusId())) {
            return;
        }
        for (MsgModel model : list) {
            if (model.getType() == 108 && event.getBonusId().equals(model.getContentIndex())
                    && (model.getSource() == 1001 || model.getSource() == 1004)) {
                // hasReceiveBonus keeps the 107 notice to a single send per packet, even when the
                // event arrives again.
                if (!MessageManager.getInstance().hasReceiveBonus(event.getBonusId())) {
                    MessageManager.getInstance().updateMsgByBonusId(event.getBonusId());
                    new AllMessageHelper().sendBonusTips(this, userInfoModel, source, this, event.getBonusId());
                }
                // The loop stops at the first matching row, whether or not a notice was sent.
                return;
            }
        }
    }

    // ---- secret pictures

    /**
     * Pays for a received secret picture; once paid it shows unblurred, its sender is told (111)
     * and it opens.
     */
    public void payForViewSercretImage(final String bonusId, final String url, final String coin, final String currentImagePath) {
        // Payment goes through the server first. Nothing local changes until it answers with code
        // 0.
        NetClientAPI.receiveSecretImage(UserConstant.getCurrentUserInfo().getId(), bonusId, new Callback<ReceiveLuckyMoneyRespone>() {
            @Override
            public void success(ReceiveLuckyMoneyRespone result, Response response) {
                if (result == null) {
                    return;
                }
                // A refusal from the server, for example for lack of balance, shows the server's
                // reason and leaves the picture locked.
                if (result.getCode() != 0) {
                    ToastUtil.showToastShort(AllMessageActivity.this, result.getReason());
                    return;
                }
                // The stored message is marked by its bonus id before the 111 notice is sent, so
                // the next redraw shows it unlocked.
                MessageManager.getInstance().updateMsgByBonusId(bonusId);
                // The notice carries the price, url and local path but an empty ImageInfo, because
                // no size is needed for it.
                AllMessageHelper.saveMessageSecretImg(userInfoModel, 111, "", bonusId, System.currentTimeMillis(),
                        AllMessageActivity.this, source, coin, url, currentImagePath, new ImageInfo());
                MessageHelper.jumpToViewPhotos(AllMessageActivity.this, url);
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showToastShort(AllMessageActivity.this, R.string.net_error);
            }
        });
    }

    // ---- shop invitations

    /**
     * Opens a shop invitation: flag 1 (InviteJoinShopActivity.USER) for one I received, with its
     * state (0 waiting, 1 accepted, 2 declined), 0 for one I sent.
     */
    public void startInviteActivity(int flag, int state, long shopId, long msgId, String userId) {
        Intent intent = new Intent(this, InviteJoinShopActivity.class);
        intent.putExtra(InviteJoinShopActivity.FLAG, flag);
        intent.putExtra(InviteJoinShopActivity.STATE, state);
        intent.putExtra(InviteJoinShopActivity.USER_ID, shopId);
        intent.putExtra(InviteJoinShopActivity.MSGID, msgId);
        // The invitation's peer is passed under a plain "user_id" key in addition to the
        // InviteJoinShopActivity extras.
        intent.putExtra("user_id", userId);
        startActivityForResult(intent, InviteJoinShopActivity.INVITE_CLERK);
    }

    // ---- talk time

    private void loadRemainTime() {
        // The remaining time is asked for the current user's chat with this peer. A failure only
        // logs, so remainTime keeps its earlier value.
        NetClientAPI.getRemainTime(UserConstant.getCurrentUserInfo().getId(), userId, new Callback<GetRemainTimeResponse>() {
            @Override
            public void success(GetRemainTimeResponse result, Response response) {
                if (!isFinishing() && result != null && result.getCode() == 0 && result.getResult() != null) {
                    // remainTime is in seconds. Showing it restarts the countdown from the new
                    // value.
                    remainTime = result.getResult().getRemain_time();
                    showRemainTime();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtil.e("remain time failed: " + error.getMessage());
            }
        });
    }

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // The countdown stops at 0. It does not go negative, so needBuyTime sees exactly 0
            // once the time runs out.
            if (remainTime > 0) {
                remainTime--;
            }
            showRemainTime();
        }
    };

    /** The chat time left under the name, counting down while the chat is open. */
    private void showRemainTime() {
        // Any pending tick is removed first, because showRemainTime is called from several places
        // and only one countdown may run at a time.
        handler.removeCallbacks(countdown);
        if (remainTime < 0) {
            remainView.setVisibility(View.GONE);
            return;
        }
        remainView.setVisibility(View.VISIBLE);
        // Seconds are converted to milliseconds for the formatter. Example: 90 becomes 90000.
        remainView.setText(getString(R.string.im_remain_time, AppUtil.getRemainderTime(remainTime * 1000)));
        if (remainTime > 0) {
            // One tick per second re-posts itself until 0. Example: 90 shows 89 one second later.
            handler.postDelayed(countdown, 1000);
        }
    }

    /** With no chat time left, sending is replaced by the offer to buy some. */
    private boolean needBuyTime() {
        // Only exactly 0 blocks sending. The value -1 (free or unknown) and any positive value let
        // messages through.
        if (remainTime != 0) {
            return false;
        }
        new BuyConfirmDialog(this, R.style.CustomDialogStyle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog's confirm button goes on to fetch the price list.
                if (v.getId() == R.id.confirm) {
                    loadTalkPrices();
                }
            }
        }, getString(R.string.im_buy_time_tips, userInfoModel.getNick_name())).show();
        return true;
    }

    private void loadTalkPrices() {
        NetClientAPI.getTalkPriceList(UserConstant.getCurrentUserInfo().getId(), userId, new Callback<GetTalkPriceListResponse>() {
            @Override
            public void success(GetTalkPriceListResponse result, Response response) {
                // A missing answer, or a screen that is closing, ends silently with no dialog.
                if (result == null || isFinishing()) {
                    return;
                }
                if (result.getCode() != 0 || result.getResult() == null) {
                    ToastUtil.showToastShort(AllMessageActivity.this, result.getReason());
                    return;
                }
                showTalkPrices(result.getResult().getList());
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showToastShort(AllMessageActivity.this, R.string.net_error);
            }
        });
    }

    private void showTalkPrices(final List<UserPriceModel> prices) {
        // An empty price list shows nothing.
        if (prices == null || prices.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.im_buy_time_title)
                .setAdapter(new UserPriceAdapter(this, prices, true), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index in prices, because the UserPriceAdapter
                        // is built from the same list.
                        buyTalk(prices.get(which));
                    }
                })
                .show();
    }

    /** Asks the peer for the chosen talk time; they accept or decline the order (114). */
    private void buyTalk(final UserPriceModel price) {
        NetClientAPI.buyTalk(UserConstant.getCurrentUserInfo().getId(), userId, price.getId(), new Callback<GetRemainTimeResponse>() {
            @Override
            public void success(GetRemainTimeResponse result, Response response) {
                if (result == null || isFinishing()) {
                    return;
                }
                if (result.getCode() != 0) {
                    ToastUtil.showToastShort(AllMessageActivity.this, result.getReason());
                    return;
                }
                // When the server returns a new remaining time, the countdown restarts from it.
                // Otherwise the old value stays.
                if (result.getResult() != null) {
                    remainTime = result.getResult().getRemain_time();
                    showRemainTime();
                }
                // The chosen duration and price are formatted into the text of the 113 message.
                // The price and time also travel as separate strings.
                String offer = AppUtil.selectTalkPriceTime(AllMessageActivity.this, price.getTime(), price.getPrice(), true);
                AllMessageHelper.saveAndSendBuyTime(userInfoModel, 113, getString(R.string.im_buy_time_sent, offer),
                        String.valueOf(price.getPrice()), String.valueOf(price.getTime()), System.currentTimeMillis(),
                        AllMessageActivity.this, source);
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showToastShort(AllMessageActivity.this, R.string.net_error);
            }
        });
    }

    /** Accepts a talk-time order (114) of otherId; its row turns to "in progress". */
    public void acceptBuyTalk(long userId, final long orderId, final String otherId) {
        // Status "1" is written into the order's message once the server accepts the answer.
        NetClientAPI.acceptBuyTalk(userId, orderId, new OrderCallback(orderId, otherId, "1"));
    }

    /** Declines a talk-time order (114) of otherId; its row shows it declined. */
    public void refuseBuyTalk(long userId, final long orderId, final String otherId) {
        // Status "4" is written into the order's message once the server accepts the refusal.
        NetClientAPI.refuseBuyTalk(userId, orderId, new OrderCallback(orderId, otherId, "4"));
    }

    /** Writes the order's new status into its message once the server has taken the answer. */
    private class OrderCallback implements Callback<BaseResponse> {
        /**
         * Fixed per answer, so each request writes only its own order's message.
         */
        private final long orderId;
        private final String otherId;
        private final String status;

        OrderCallback(long orderId, String otherId, String status) {
            this.orderId = orderId;
            this.otherId = otherId;
            this.status = status;
        }

        @Override
        public void success(BaseResponse result, Response response) {
            // A missing answer changes nothing and shows nothing.
            if (result == null) {
                return;
            }
            if (result.getCode() == 0) {
                // The stored message is updated here, and updateMsgState then redraws its row.
                MessageManager.getInstance().updateMsgByOrderId(orderId, status, otherId);
            } else {
                ToastUtil.showToastShort(AllMessageActivity.this, result.getReason());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            ToastUtil.showToastShort(AllMessageActivity.this, R.string.net_error);
        }
    }

    // ---- send results

    @Override
    public void send(final long msgModelId, final boolean success, Message msgPacket) {
        // A successful send changes nothing here. delayUpdate decides later whether the message
        // ever got its receipt.
        if (success) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The failure is shown only in the row here; the stored state is not changed in
                // this method.
                setRowState(msgModelId, MsgSendState.FAIL);
            }
        });
    }

    /** Without a delivery receipt (state 2) by SEND_TIMEOUT, the message is marked failed. */
    @Override
    public void delayUpdate(final Long msgModelId) {
        // Each sent message gets its own check, held in the shared handler, so leaving the screen
        // drops all pending checks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = indexOf(msgModelId);
                // Only a row still in the sending state is failed. A row whose receipt already set
                // state 2 is left as it is.
                if (index >= 0 && list.get(index).getState() == MsgSendState.SEND) {
                    // The stored state is updated together with the row, so a reload also shows
                    // the failure.
                    MessageManager.getInstance().updateSendState(msgModelId, MsgSendState.FAIL);
                    setRowState(msgModelId, MsgSendState.FAIL);
                }
            }
        }, SEND_TIMEOUT);
    }

    /** A picture's upload finished (0, url) or failed (1). */
    @Override
    public void msgCallBack(final int msgType, final long msgId, int status, final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int index = indexOf(msgId);
                // On success the url is set before the state changes, so the redrawn row already
                // has the uploaded picture.
                if (msgType == 0) {
                    if (index >= 0) {
                        list.get(index).setUrl(url);
                        setRowState(msgId, MsgSendState.SEND);
                    }
                } else {
                    // On a failed upload the stored state is updated even when the row is not
                    // shown.
                    MessageManager.getInstance().updateSendState(msgId, MsgSendState.FAIL);
                    setRowState(msgId, MsgSendState.FAIL);
                }
            }
        });
    }

    /** The retry button: the row shows sending again; resendModule does the sending. */
    @Override
    public void resend(int position, long id, String modle, String voice) {
        // The position is bounds-checked, because the adapter's position may be stale after list
        // changes.
        if (position >= 0 && position < list.size()) {
            list.get(position).setState(MsgSendState.SEND);
            adapter.notifyItemChanged(position);
        }
    }

    /** A picture that never reached the server is uploaded again; anything else is sent again. */
    @Override
    public void resendModule(MsgModel msgModle) {
        // Type 101 with no url means the upload never finished, so it is uploaded again rather
        // than only resent.
        if (msgModle.getType() == 101 && TextUtils.isEmpty(msgModle.getUrl())) {
            MessageManager.getInstance().updateSendState(msgModle.get_id(), MsgSendState.UPLOADING);
            setRowState(msgModle.get_id(), MsgSendState.UPLOADING);
            // The re-upload reports back through msgCallBack, like a first upload does.
            ActHelper.reUpload(this, this, userInfoModel, msgModle);
        } else {
            AllMessageHelper.retrySend(msgModle, this);
        }
    }

    /** The emotion panel: one picture per emotion of FaceConversionUtil's table. */
    private class FaceAdapter extends BaseAdapter {
        /**
         * Each cell is 32dp, converted to pixels once per adapter.
         */
        private final int size = AndUtil.dip2px(AllMessageActivity.this, 32);

        @Override
        public int getCount() {
            // The count is the length of FaceConversionUtil's code table, so emotionGrid positions
            // match addFace's positions.
            return FaceConversionUtil.getInstace().getFaceCodes(AllMessageActivity.this).length;
        }

        @Override
        public Object getItem(int position) {
            return FaceConversionUtil.getInstace().getFaceCodes(AllMessageActivity.this)[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // Recycled cells are reused. Only new cells get their size set.
            if (imageView == null) {
                imageView = new ImageView(AllMessageActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            imageView.setImageResource(FaceConversionUtil.getInstace().getFaceImage(AllMessageActivity.this, position));
            return imageView;
        }
    }
}
