/*
 * Lets a user fill in avatar, nickname, gender and birthday and submits them to the server. When
 * the launching intent carries a UserInfoModel, initData prefills the form and the activity treats
 * the user as a third-party login. Tapping next runs checkAndSetData, which copies the form into
 * the shared current-user object. A confirmation dialog then leads to updateInfo, which sends that
 * object and, on success, stores the token and opens GridTabActivity. The avatar goes through
 * camera or album, then a crop, then an upload whose result comes back through the handler, so
 * imageUri and outUri must survive activity recreation between those steps.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.manager.LoginManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.LoginRegisterResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.CameraUtil;
import com.brilatra.app.chatmaster.util.DialogUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CompleteMyInfoActivity extends BaseActivity  {

    @Bind(R.id.nick_name)
    EditText editTextNickName;
    @Bind(R.id.gender)
    RadioGroup radioGroupGender;
    @Bind(R.id.birthday)
    TextView textViewBirthday;
    @Bind(R.id.gender_text)
    TextView genderText;
    /**
     * Holds the birthday as a long, from the date dialog or the prefilled model; it stays null
     * until one is chosen, and a null value blocks submission.
     */
    private Long birthDayTime;
    @Bind(R.id.head_image)
    ImageView headImage;
    private final int MAX_NICKNAME = 10;
    @Bind(R.id.next)
    Button next;

    private String nickName;
    /**
     * 0 means male and 1 female; because it starts at 0, submission proceeds as male if the user
     * never touches gender.
     */
    private Integer gender = 0 ;
    /**
     * Holds the camera output location returned by CameraUtil.startCamera; the OPEN_CAMERA branch
     * of onActivityResult reads this field rather than the result intent.
     */
    private Uri imageUri;
    private UserInfoModel userInfoModel;
    /**
     * True only when the intent supplied a UserInfoModel; it decides how checkAndSetData fills the
     * ids and photos.
     */
    private boolean is_third_login=false;

    /**
     * The handler is created with the activity on the main thread, so messages sent to it are
     * handled there and can touch views. what 1 only dismisses the loading dialog. 999 also
     * dismisses it, reads a String URL from obj, and swaps the placeholder text for the loaded
     * image.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    destroyDialog();
                    break;
                case 999:
                    destroyDialog();
                    avatarUrl = (String) msg.obj;
                    addImage.setVisibility(View.GONE);
                    headImage.setVisibility(View.VISIBLE);
                    Glide.with(CompleteMyInfoActivity.this).load(avatarUrl).into(headImage);
                    break;
                default:
                    break;
            }
        }
    };

    @Bind(R.id.addtext)
    TextView addImage;

    /**
     * Request codes for the birthday and location results handled in onActivityResult.
     */
    private final int codeTime = 120;
    private final int codeLocation = 10001;

    Dialog loadingDialog;
    private String avatarUrl;//更换头像后的url
    /**
     * Crop destination; it is saved and restored because the crop result can arrive after the
     * activity has been recreated.
     */
    private Uri outUri;
    private Uri uri = null;
    private String province;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo_v2);
        ButterKnife.bind(this);

        // The camera or crop app can run long enough for the system to recreate this activity;
        // restoring both URIs here lets onActivityResult still find the photo and crop files.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            outUri = savedInstanceState.getParcelable("outUri");
        }
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putParcelable("outUri", outUri);
    }

    private void initView() {
        editTextNickName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returns true only for a real key event with the Enter code, consuming it; IME
                // action callbacks with a null event return false and get default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER; //忽略软键盘的回车键
            }
        });

        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group; any id other than male or female leaves
                // gender unchanged.
                int radioButtonId = group.getCheckedRadioButtonId();
                switch (radioButtonId){
                    case R.id.male:
                        gender = 0 ;
                        break;
                    case R.id.female:
                        gender = 1 ;
                        break;
                }
            }
        });
    }
    private void initData() {
        // A non-null extra marks a third-party login; without it every field starts empty and
        // gender stays at 0.
        userInfoModel = (UserInfoModel) getIntent().getSerializableExtra("userInfoModel");
        if(userInfoModel != null){
            is_third_login = true ;
        }
        if(is_third_login){
            if(userInfoModel != null){
                if(!TextUtils.isEmpty(userInfoModel.getAvatar())){
                    Glide.with(CompleteMyInfoActivity.this).load(userInfoModel.getAvatar()).into(headImage);
                    addImage.setVisibility(View.GONE);
                    // Setting avatarUrl here lets checkAndSetData pass the avatar check without a
                    // new upload.
                    avatarUrl = userInfoModel.getAvatar();
                }
                if(!TextUtils.isEmpty(userInfoModel.getNick_name())){
                    editTextNickName.setText(userInfoModel.getNick_name());
                }
                // A birthday of -1 is treated as missing and leaves birthDayTime null.
                if(userInfoModel.getBirthday() != null && userInfoModel.getBirthday() != -1){
                    String textData = AppUtil.getStrDate(userInfoModel.getBirthday());
                    textViewBirthday.setText(textData);
                    birthDayTime = userInfoModel.getBirthday();
                }
                if(userInfoModel.getGender() != null){
                    if(userInfoModel.getGender() == 0){
                        radioGroupGender.check(R.id.male);
                        gender = 0 ;
                    }else if(userInfoModel.getGender() == 1){
                        radioGroupGender.check(R.id.female);
                        gender = 1 ;
                    }else{
                        // Any other gender code falls back to 0 without checking a radio button.
                        gender = 0 ;
                    }
                }
            }
        }
    }

    @OnClick(R.id.next)
    public void submit(){
        // Validation writes the form into the current user first; the server call happens only
        // after the user confirms gender.
        if(checkAndSetData()){
            confirmGender();
        }
    }
    @OnClick(R.id.back)
    public void back(){
        finish();
    }
    @OnClick(R.id.birthday)
    public void birthDay(){
        UIDialogUtil.showTimeDialog(CompleteMyInfoActivity.this, new UIDialogUtil.DialogCallback() {
            @Override
            public void call(View view, Object o) {
                switch (view.getId()){
                    case R.id.ok:
                        // The dialog delivers the chosen time as a boxed long; -1 means no valid
                        // date and keeps the previous birthday.
                        long aLong = (long) o;
                        String val = AppUtil.getStrDate(aLong);
                        if (aLong != -1) {
                            textViewBirthday.setText(val);
                            birthDayTime = aLong;
                        }
                        break;
                }
            }
        });
    }
    @OnClick(R.id.gender_layout)
    public void genderLayout(){
        UIDialogUtil.showMsgRetryDialog(this, new UIDialogUtil.DialogCallback() {
            @Override
            public void call(View view, Object o) {
                // The dialog passes the picked index into the gender_select array: 0 maps to male
                // and 1 to female, and any other value changes nothing.
                int type = (int)o;
                if(type== 0){
                    gender = 0 ;
                    genderText.setText(getString(R.string.male));
                }else if(type == 1){
                    gender = 1 ;
                    genderText.setText(getString(R.string.female));
                }
            }
        },R.array.gender_select);
    }
    @OnClick(R.id.gender_text)
    public void gender(){
        // Opens the same gender dialog as the gender row.
        genderLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyDialog();
    }

    /**
     * The field is nulled after dismissing, so later calls, such as the one in onDestroy after a
     * handler message already closed the dialog, do nothing.
     */
    private void destroyDialog(){
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
    public void city(){
        UIDialogUtil.showLocationDialog(this, new UIDialogUtil.DialogCallback() {
            @Override
            public void call(View view, Object content) {
                switch (view.getId()){
                    case R.id.ok:
                        String value = (String) content;
                        // Content is split on @ with province first and city third; for "P@X@C"
                        // province becomes "P" and city "C", and fewer than three parts throws
                        // ArrayIndexOutOfBoundsException.
                        String[] strings = value.split("@");
                        province = strings[0];
                        city = strings[2];
                        break;
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, which shows one toast and returns false
     * without touching the current user. Example: with an avatar set, the nickname "  Ann  " trims
     * to "Ann", whose 3 characters are within the 8 allowed; once a birthday is chosen, all values
     * are written and true is returned. A nine-character nickname instead fails with the
     * nick_name_hint toast.
     */
    private boolean checkAndSetData(){
        boolean check = false;
        nickName = editTextNickName.getText().toString().trim();
        if(TextUtils.isEmpty(avatarUrl)){
            ToastUtil.showToastShort(this,R.string.avatar_null);
        }else if(TextUtils.isEmpty(nickName)){
            ToastUtil.showToastShort(this,R.string.nick_name_null);
        }else if(nickName.length() > 8){
            ToastUtil.showToastShort(this,R.string.nick_name_hint);
        }else if(gender == -1){
            ToastUtil.showToastShort(this,R.string.gender_null);
        }else if(birthDayTime == null){
            ToastUtil.showToastShort(this,R.string.birthday_null);
        }else{
            UserConstant.getCurrentUserInfo().setAvatar(avatarUrl);
            UserConstant.getCurrentUserInfo().setNick_name(nickName);
            UserConstant.getCurrentUserInfo().setBirthday(birthDayTime);
            UserConstant.getCurrentUserInfo().setGender(gender);
            if(is_third_login == true){
                // A third-party user takes both ids from the prefilled model and keeps the model's
                // photo list when it has one; otherwise the photo list becomes just the avatar.
                UserConstant.getCurrentUserInfo().setUser_id(userInfoModel.getId());
                UserConstant.getCurrentUserInfo().setId(userInfoModel.getId());
                if(userInfoModel.getPhoto() != null){
                    UserConstant.getCurrentUserInfo().setPhoto(userInfoModel.getPhoto());
                }else{
                    UserConstant.getCurrentUserInfo().getPhoto().clear();
                    UserConstant.getCurrentUserInfo().getPhoto().add(avatarUrl);
                }
            }else{
                // For a regular user the existing id is copied into user_id, and the photos are
                // replaced by the single avatar URL.
                UserConstant.getCurrentUserInfo().setUser_id(UserConstant.getCurrentUserInfo().getId());
                UserConstant.getCurrentUserInfo().getPhoto().clear();
                UserConstant.getCurrentUserInfo().getPhoto().add(avatarUrl);
            }
            check = true;
        }
        return check;
    }

    /**
     * 看否确认性别
     */
    private void confirmGender(){
        // Only the yes button continues to updateInfo; any other button triggers nothing here.
        UIDialogUtil.showDialog(CompleteMyInfoActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.yes:
                                updateInfo();
                                break;
                        }
                    }
                },getString(R.string.tip_reggender),
                getString(R.string.ok),
                getString(R.string.cancel)
        );
    }

    private void updateInfo(){
        // The button stays disabled while a request is pending so next cannot send twice; the
        // no-network, non-zero-code and failure paths each re-enable it.
        setSubmit(next,false);
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
            setSubmit(next,true);
        } else {
            loadingDialog = DialogUtil.createLoadingDialog(this, getString(R.string.submiting));
            loadingDialog.show();
            // Sends the shared current-user object that checkAndSetData filled in.
            NetClientAPI.completeUserInfo(UserConstant.getCurrentUserInfo(), new Callback<LoginRegisterResponse>() {
                @Override
                public void success(LoginRegisterResponse loginRegisterResponse, Response response) {
                    //保存用户信息和Token
                    if (loginRegisterResponse.getCode() == 0) {
                        setSubmit(next,false);
                        storeUserMode(UserConstant.getCurrentUserInfo(), loginRegisterResponse.getResult().getAccess_token());

                        jumpToGridTabActivity();
                    }else{
                        setSubmit(next,true);
                    }
                    // The loading dialog is dismissed through the handler whether or not the code
                    // was 0.
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    setSubmit(next,true);
                    ToastUtil.showToastShort(CompleteMyInfoActivity.this, error.getLocalizedMessage());
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }
    /**
     * 保存用户信息和Token
     */
    private void storeUserMode(UserInfoModel userInfo, String token) {
        //更新用户信息
        LoginManager.loginAndStoreInfo(this, userInfo, token);

    }
    /**
     * finish removes this screen, so pressing back in GridTabActivity does not return to the form.
     */
    private void jumpToGridTabActivity(){
        Intent intent = new Intent(this, GridTabActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.head_image)
    public void headImage(){
        UIDialogUtil.showCameraAlbum(CompleteMyInfoActivity.this, new UIDialogUtil.ShowDialogBack() {
            @Override
            public void call(String num) {
                // The dialog reports "0" for camera and "1" for album; the camera helper returns
                // where the photo will be written, which is kept in imageUri.
                if (num.equals("0")) {
                    imageUri = CameraUtil.startCamera(CompleteMyInfoActivity.this);
                } else if (num.equals("1")) {
                    CameraUtil.startAlbum(CompleteMyInfoActivity.this);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("resultCode:" + resultCode);
        // Cancelled or failed results are ignored, so a cancelled crop leaves the avatar
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CameraUtil.OPEN_CAMERA: //调相机拍照
                    // Both sources feed the same 500 by 500 crop into a fresh outUri and use
                    // request code 13, so the cropped result arrives in the case below.
                    uri = imageUri;
                    outUri = CameraUtil.getOutputStringUri();

                    CameraUtil.cropImageUri(CompleteMyInfoActivity.this, uri, outUri, 500, 500, 13);
                    break;
                case CameraUtil.OPEN_ALBUM: //调相册
                    uri = data.getData();
                    outUri = CameraUtil.getOutputStringUri();

                    CameraUtil.cropImageUri(CompleteMyInfoActivity.this, uri, outUri, 500, 500, 13);
                    break;
                case 13: //图片裁剪
                    // Depends on outUri having been set by case 11 or 12 earlier, or restored
                    // from saved instance state.
                    String croppath = outUri.getPath();

                    // This dialog is dismissed only when the handler passed to the upload helper
                    // receives message 1 or 999.
                    loadingDialog = DialogUtil.createLoadingDialog(this,getString(R.string.updating_now));
                    loadingDialog.show();
                    ActivityHelper.getTokenAndUpload(this,croppath,handler);
                    break;
                case codeTime: //选择生日
                    // -1 is the default when the extra is missing, and in that case the birthday
                    // is left as it was.
                    long timelong = data.getLongExtra("time", -1);
                    String val = data.getStringExtra("txttime");
                    if (timelong != -1) {
                        textViewBirthday.setText(val);
                        birthDayTime = timelong;
                    }
                    break;
                case codeLocation:
                    // These values are only stored; province and city are not among the values
                    // checkAndSetData writes.
                    province= data.getStringExtra("province");
                    city=data.getStringExtra("city");
                    break;

                default:
                    break;
            }
        }

    }
    private void setSubmit(Button btn, boolean mark) {
        btn.setEnabled(mark);
    }
}
