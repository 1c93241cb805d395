/*
 * Shows the cached user's profile from AppPreferences and lets the user change avatar, gender, QQ
 * and phone binding, then uploads the changes. Nickname, signature and password edits are handed
 * to AppPreferences or other screens. refreshUserInfo redraws the fields from the cached user on
 * every resume, so results from those screens appear when the user comes back. An avatar goes from
 * camera or gallery to a crop, then to showAvatar, which sets avatarPath. saveProfile sends only
 * the changed QQ and phone, plus gender and any new avatar, and writes the accepted values back
 * into the cached user. The saved flag and confirmExitOrSave decide whether leaving needs a save
 * prompt.
 */
package com.cydero.m95xiu.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpFile;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.BaseActivity;
import com.cydero.m95xiu.View.AvatarSourceDialog;
import com.cydero.m95xiu.View.BindPhoneDialog;
import com.cydero.m95xiu.View.ConfirmDialog2;
import com.cydero.m95xiu.View.CustomEditText;
import com.cydero.m95xiu.View.RelievePhoneDialog;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.View.UnbindCostDialog;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.db.dao.UserAvatarDao;
import com.cydero.m95xiu.img.BitmapFileUtil;
import com.cydero.m95xiu.img.ImagePicker;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.InputValidator;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * 编辑用户资料窗口
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout avatarLayout;
    private RelativeLayout nickNameLayout;
    private RelativeLayout signatureLayout;
    // 是否是绑定手机窗口
    private boolean isBind = false;
    /**
     * Local file of the freshly cropped avatar, where an empty string means no avatar upload is
     * pending. It is set by showAvatar and cleared each time the avatar picker opens.
     */
    private String avatarPath = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "我的档案编辑资料";
        // isBind is read before initViews because initViews opens the bind-phone dialog at once
        // when it is true. A missing intent or missing extras leave it false.
        Intent intent = getIntent();
        if(intent != null){
            Bundle b = intent.getExtras();
            if(b != null){
                isBind = b.getBoolean("isBind");
            }
        }
        initViews();

    }


    private void initViews() {
        setContentView(R.layout.activity_user_info);
        TitleBar tb = new TitleBar(this);
        tb.setTitle("返回", "修改资料");
        tb.getRightView().setText("保存");
        tb.getRightView().setOnClickListener(this);
        tb.getLeftView().setOnClickListener(this);
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_modify_avatar);
        nickNameLayout = (RelativeLayout) findViewById(R.id.rl_modify_nick_name);
        signatureLayout = (RelativeLayout) findViewById(R.id.rl_signature);
        avatarImage = (ImageView) findViewById(R.id.iv_user_head);
        nickNameText = (TextView) findViewById(R.id.tv_nickname);
        accountText = (TextView) findViewById(R.id.tv_account);
        bindText = (TextView) findViewById(R.id.tv_bind);
        signatureText = (TextView) findViewById(R.id.tv_signature);
        qqEdit = (CustomEditText) findViewById(R.id.edt_qq);
        phoneEdit = (CustomEditText) findViewById(R.id.edt_pbone);
        maleText = (TextView) findViewById(R.id.tv_male);
        femaleText = (TextView) findViewById(R.id.tv_female);
        // The QQ and phone editors get a transparent background, a numeric keyboard and 27 px of
        // vertical padding. setPadding takes raw pixels, not dp.
        qqEdit.getEditText().setBackgroundColor(getResources().getColor(com.cj.xinhai.show.pay.R.color.transparent)); 
        qqEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        qqEdit.getEditText().setPadding(0, 27, 0, 27);
        phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.getEditText().setBackgroundColor(getResources().getColor(com.cj.xinhai.show.pay.R.color.transparent));
        phoneEdit.getEditText().setPadding(0, 27, 0, 27);
        avatarLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        findViewById(R.id.rl_modify_pass).setOnClickListener(this);
        maleText.setOnClickListener(this);
        femaleText.setOnClickListener(this);
        bindText.setOnClickListener(this);
        // The avatar is loaded from the cached URL, with img_user_icon passed as the default
        // image.
        ImageLoader.displayImage(this, AppPreferences.getInstance().getUser().getuAvatarUrl(),avatarImage,R.drawable.img_user_icon);

        if(isBind){
            // This runs in onCreate, before refreshUserInfo has filled the phone field, so the
            // dialog gets whatever text the layout starts with.
            String oldPhone = phoneEdit.getEditText().getText().toString().trim();
            BindPhoneDialog bd = new BindPhoneDialog(this){
                @Override
                public void onBindResult(boolean isSuccess) {
                    super.onBindResult(isSuccess);
                    if(isSuccess){
                        // A successful bind redraws the fields from the cached user, so the new
                        // phone and the unbind label appear.
                        refreshUserInfo();
                    }
                }
            };
            bd.setPhone(oldPhone);
            bd.show();
        }
        // While the field is enabled, tapping it opens a bind dialog instead of accepting typing,
        // because refreshUserInfo gives it TYPE_NULL input.
        phoneEdit.getEditText().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                new BindPhoneDialog(UserInfoActivity.this){
                    @Override
                    public void onBindResult(boolean isSuccess) {
                        super.onBindResult(isSuccess);
                        if(isSuccess){
                            refreshUserInfo();
                        }
                    }
                }.show();
            }
        });
    }

    @Override
    protected void onResume() {
        // Redrawing on every resume is what shows a signature saved in UserSignatureEditActivity
        // once that screen closes.
        refreshUserInfo();
        super.onResume();
        // After the redraw, a bound phone locks the field and hides its clear icon. Otherwise the
        // field stays editable, which overrides any enabled state that refreshUserInfo set.
        if(AppPreferences.getInstance().getUser().getuIsBindPhone()){
            phoneEdit.getEditText().setEnabled(false);
            phoneEdit.getIvClean().setVisibility(View.GONE);
        }else{
            phoneEdit.getEditText().setEnabled(true);
        }
    }

    /**
     * 刷新界面上的用户资料
     */
    private void refreshUserInfo() {
        User user = AppPreferences.getInstance().getUser();
        nickNameText.setText(user.getuNickName());
        accountText.setText(user.getuName());
        signatureText.setText(user.getuSignature());
        // Any uSex other than 1 is treated as female, so gender becomes 2. For example, a stored 0
        // gives gender 2, which then counts as a change in both saveProfile and confirmExitOrSave.
        if(user.getuSex() == 1){ //male
            maleText.setTextColor(getResources().getColor(com.cj.xinhai.show.pay.R.color.main_orange_ffa827));
            femaleText.setTextColor(getResources().getColor(com.cj.xinhai.show.pay.R.color.third_text_999999));
            gender = 1;
        }else{
            maleText.setTextColor(getResources().getColor(com.cj.xinhai.show.pay.R.color.third_text_999999));
            femaleText.setTextColor(getResources().getColor(com.cj.xinhai.show.pay.R.color.main_orange_ffa827));
            gender = 2;
        }
        // An empty or null QQ only sets a hint and leaves any typed text in place. Otherwise the
        // text is replaced and the cursor is moved to its end.
        if(user.getuQQ() == null || user.getuQQ().equals("")){
            qqEdit.getEditText().setHint("请输入QQ号");
        }else{
            qqEdit.getEditText().setText(user.getuQQ());
            qqEdit.getEditText().setSelection(qqEdit.getEditText().getText().length());
        }
        // With no stored phone, the field is left editable and the bind label is not touched.
        if(user.getuPhone() == null || user.getuPhone().equals("")){
            phoneEdit.getEditText().setEnabled(true);
            phoneEdit.getEditText().setHint("请输入手机号");

        }else{
            // The stored phone is written into the field only once it is bound.
            if(user.getuIsBindPhone()){
                phoneEdit.getEditText().setText(user.getuPhone());
                phoneEdit.getEditText().setSelection(phoneEdit.getEditText().getText().length());
            }
            // 这几种注册类型不显示绑定按钮
            if(user.getuRegisterType() == 3 || user.getuRegisterType() == 5|| user.getuRegisterType() == 2){
                phoneEdit.getEditText().setEnabled(true);
                bindText.setVisibility(View.GONE);
            }else{
                bindText.setVisibility(View.VISIBLE);
                // For the other register types, a bound phone locks the field and offers
                // unbinding, while an unbound one hides the button.
                if(user.getuIsBindPhone()){
                    phoneEdit.getEditText().setEnabled(false);
                    bindText.setText("解除绑定");
                }else{
                    bindText.setVisibility(View.GONE);
                    phoneEdit.getEditText().setEnabled(true);
                    bindText.setText("绑定手机");
                }               

            }

        }

        // Each text change recomputes the bind label from the cached user. It is hidden for
        // register types 2, 3 and 5, reads "解除绑定" when the phone is bound, and is visible with
        // empty text when unbound.
        phoneEdit.getEditText().addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                User user = AppPreferences.getInstance().getUser();
                // 这几种注册类型不显示绑定按钮
                if(user.getuRegisterType() == 3 || user.getuRegisterType() == 5|| user.getuRegisterType() == 2){
                    bindText.setVisibility(View.GONE);
                }else{
                    if(AppPreferences.getInstance().getUser().getuIsBindPhone()){
                        bindText.setVisibility(View.VISIBLE);
                        bindText.setText("解除绑定");
                    }else{
                        bindText.setVisibility(View.GONE);
                        bindText.setVisibility(View.VISIBLE);
                        bindText.setText("");
                    }               

                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        // TYPE_NULL stops keyboard entry in the phone field, so a number arrives through the bind
        // dialogs or setText, not through typing.
        phoneEdit.getEditText().setInputType(InputType.TYPE_NULL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored, so
        // avatarPath is left untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 拍照返回
            case 100:
                // The photo is read back from ImagePicker's temp file and sent to a 144 × 144
                // crop, but only when ImagePicker.hasSdCard reports storage.
                if (ImagePicker.hasSdCard()) {
                    // 裁剪
                    ImagePicker.cropImage(this,Uri.fromFile(ImagePicker.getTempFile()),144,144);
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片",Toast.LENGTH_SHORT).show();
                }

                break;
            // 从相册选取返回
            case 101:
                // Gallery picks are cropped from the returned content URI to the same 144 × 144
                // size.
                ImagePicker.cropImage(this, data.getData(),144,144);
                break;
            // 裁剪返回
            case 102:
                // The crop result carries the bitmap in the "data" extra.
                showAvatar((Bitmap)data.getParcelableExtra("data"));
                break;
            default:
                break;
            }
        }
    }

    /**
     * Shows the cropped bitmap, records the temp-file path in avatarPath and writes the bitmap to
     * that path. saveProfile later reads that same file back for the upload.
     */
    private void showAvatar(Bitmap bitmap) {
        avatarImage.setImageBitmap(bitmap);
        String filePath = ImagePicker.getTempFile().getAbsolutePath();
        avatarPath = filePath;
        BitmapFileUtil.saveBitmap(bitmap, filePath);
    }
    /**
     * Set only after the server accepts a save. Once true, confirmExitOrSave finishes without
     * checking for changes.
     */
    private boolean saved;
    /**
     * Gender is 1 for male or 2 for female. It is seeded from the cached user in refreshUserInfo,
     * changed by the two gender labels and sent with every save.
     */
    private int gender;
    private ImageView avatarImage;
    private TextView nickNameText;
    private TextView accountText;
    private CustomEditText phoneEdit;
    private CustomEditText qqEdit;
    private TextView signatureText;
    private TextView maleText;
    private TextView femaleText;
    private TextView bindText;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_modify_avatar: // 选择头像
            // Any earlier cropped avatar stops being pending here, and only a new crop result sets
            // avatarPath again.
            avatarPath = "";
            AvatarSourceDialog dlg = new AvatarSourceDialog(this) {
                @Override
                public void onFirstItemClick(View v) {
                    super.onFirstItemClick(v);
                    ImagePicker.takePhoto(UserInfoActivity.this);
                }

                @Override
                public void onSecondItemClick(View v) {
                    super.onSecondItemClick(v);
                    ImagePicker.pickFromGallery(UserInfoActivity.this);
                }
            };
            dlg.setContent("上传头像", "拍照", "选择相册",R.drawable.ic_take_photo,R.drawable.ic_select_from_phone);
            dlg.show();
            break;
        case R.id.rl_modify_nick_name: // 修改昵称
            // AppPreferences.checkNickname does the editing. This screen only redraws the nickname
            // when it reports success.
            AppPreferences.checkNickname(this, new BuyCallback() {
                
                @Override
                public void onResult(boolean success, String msg, Object object) {
                    if (success) {
                        nickNameText.setText(AppPreferences.getInstance().getUser().getuNickName());
                    }
                }
            });
            break;
        case R.id.rl_signature:
            DisplayUtil.startActivity(this, UserSignatureEditActivity.class, null);
            break;
        case R.id.rl_modify_pass: // 修改密码
            DisplayUtil.startActivity(this, AccountModifyPassActivity.class, null);
            break;
        case R.id.tv_male:
            // Tapping a gender only changes the local choice and the label colours. Nothing is
            // stored until saveProfile succeeds.
            gender = 1;
            maleText.setTextColor(getResources().getColor(R.color.red));
            femaleText.setTextColor(getResources().getColor(R.color.tips_custom));
            break;
        case R.id.tv_female:
            gender = 2;
            maleText.setTextColor(getResources().getColor(R.color.tips_custom));
            femaleText.setTextColor(getResources().getColor(R.color.red));
            break;
        case R.id.tv_bind:
            // 解除绑定
            if (AppPreferences.getInstance().getUser().getuIsBindPhone()) {
                // Unbinding takes two steps: after UnbindCostDialog is confirmed,
                // RelievePhoneDialog verifies the bound number.
                bindText.setText("解除绑定");
                UnbindCostDialog ubd=new UnbindCostDialog(this){
                    @Override
                    public void onConfirm(View v) {
                        super.onConfirm(v);
                        RelievePhoneDialog relieveDlg = new RelievePhoneDialog(UserInfoActivity.this){
                            @Override
                            public void onVerifyResult(boolean isSuccess) {
                                if (isSuccess) {
                                    // The field is cleared first because refreshUserInfo sets
                                    // phone text only when the phone is bound. An unbound redraw
                                    // would otherwise leave the old number visible.
                                    phoneEdit.getEditText().setText("");
                                    refreshUserInfo();
                                }
                            }
                        };
                        relieveDlg.setContent("您已绑定手机号"+AppPreferences.getInstance().getUser().getuPhone()+"，" +
                                "为确保账号安全，我们需对此手机进行验证 ");
                        relieveDlg.show();
                    }
                };
                ubd.showCost(1000);
                ubd.show();
                // 绑定信息
            } else {
                bindText.setText("绑定手机");
                // The current field text prefills the bind dialog.
                String oldPhone = phoneEdit.getEditText().getText().toString().trim();
                BindPhoneDialog bd=new BindPhoneDialog(this) {
                    @Override
                    public void onBindResult(boolean isSuccess) {
                        super.onBindResult(isSuccess);
                        if(isSuccess){
                            // 已经绑定
                            refreshUserInfo();
                        }
                    }
                };
                bd.setPhone(oldPhone);
                bd.show();
            }
            break;
        case R.id.back_tv:
            // The back view and onBackPressed both go through confirmExitOrSave.
            confirmExitOrSave();
            break;
        case R.id.tv_send_dynamic:
            saveProfile();
            break;
        default:
            break;
        }
    }

    /**
     * 提交用户资料
     */
    private void saveProfile() {
        final String qq = qqEdit.getEditText().getText().toString().trim();
        final String phone = phoneEdit.getEditText().getText().toString().trim();
        User user = AppPreferences.getInstance().getUser();
        // Phone is not part of this check, so unchanged gender, avatar and QQ stop the save here.
        // A null stored QQ never equals the trimmed text, so users without a stored QQ always get
        // past this check.
        if (gender == user.getuSex() && avatarPath.equals("") && qq.equals(user.getuQQ())) {
            DisplayUtil.showToast(this, "没有修改无需保存");
            return;
        }
        // An empty QQ or phone skips validation, so clearing either field is allowed.
        if (qq != null && !qq.equals("")) {
            if (!InputValidator.isValidQq(qq)) {
                Toast.makeText(this, "请输入正确的QQ", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (phone != null && !phone.equals("")) {
            if (!InputValidator.isValidPhone(phone)) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        LoadingDialog.show(this, null, this.getString(R.string.requesting), false,
                null);
        HttpParams params = new HttpParams();
        // The uid and session id go with each request.
        params.put("uid", "" + AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        // QQ and phone are sent only when they differ from the cached values, while gender is sent
        // every time.
        if(qq != null && !qq.equals(AppPreferences.getInstance().getUser().getuQQ()))
        params.put("qq", qq);
        if(phone != null && !phone.equals(AppPreferences.getInstance().getUser().getuPhone()))
        params.put("phone", phone);
        params.put("gender", "" + gender);
        if (avatarPath != null && !avatarPath.equals("")) {
            Log.i("result_user_img", "url:" + avatarPath);
            ByteArrayOutputStream as = BitmapFileUtil.readToStream(avatarPath);
            // If the avatar file cannot be read into a stream, no request is made.
            if (as == null) {
                return;
            }
            // The file name keeps the leading slash, so "/x/tmp.jpg" becomes "/tmp.jpg".
            String fileName = avatarPath
                    .substring(avatarPath.lastIndexOf("/"));
            params.put("image", new HttpFile(as.toByteArray(), fileName, "image/*"));
        }
        HttpUtil.request("/myprofile/editinfo.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean bSuccess, Object object) {
                handleResult(bSuccess, (JSONObject)object);
            }
            public void handleResult(boolean isSuccess, JSONObject obj) {
                LoadingDialog.dismiss();
                if (isSuccess) {
                    Logger.info("result_edit", String.valueOf(obj));
                    // Only result 1 counts as saved. Any other value shows the server's msg, or
                    // "保存失败" when msg is absent.
                    int result = obj.optInt("result");
                    if (result == 1) {
                        // The cache is updated with the same changed-only rule used for the
                        // request, then persisted by saveUser below.
                        saved = true;
                        if(qq != null && !qq.equals(AppPreferences.getInstance().getUser().getuQQ()))
                        AppPreferences.getInstance().getUser().setuQQ(qq);
                        if(phone != null && !phone.equals(AppPreferences.getInstance().getUser().getuPhone()))
                        AppPreferences.getInstance().getUser().setuPhone(phone);
                        AppPreferences.getInstance().getUser().setuSex(gender);
                        // A returned head_image URL becomes the cached avatar and is also stored
                        // through UserAvatarDao under this uid.
                        String url = obj.optString("head_image", "");
                        if(url != null && !url.equals("")){
                            AppPreferences.getInstance().getUser().setuAvatarUrl(url);
                            new UserAvatarDao().saveAvatar(AppPreferences
                                    .getInstance().getUser().getuId(), url).execute();
                        }
                        DisplayUtil.showToast(UserInfoActivity.this, "保存成功");
                        AppPreferences.getInstance().saveUser();
                    } else {
                        DisplayUtil.showToast(UserInfoActivity.this,
                                obj.optString("msg", "保存失败"));
                    }
                } else {
                    DisplayUtil.showToast(UserInfoActivity.this, "通讯失败");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // confirmExitOrSave returns true only when it has opened the save prompt. In that case the
        // default back handling is skipped and the dialog decides what happens.
        if (!confirmExitOrSave()) {
            super.onBackPressed();
        }
    }

    /**
     * Already-saved or unchanged screens finish at once. Otherwise a dialog offers to save or
     * discard the changes. Returns true only when that dialog is shown.
     */
    private boolean confirmExitOrSave() {
        boolean isModified = false;
        if (saved) {
            finish();
        } else {
            String phone = phoneEdit.getEditText().getText().toString().trim();
            User user = AppPreferences.getInstance().getUser();
            // Clearing the phone or QQ field does not count as a change, because empty text is
            // skipped. A changed phone does count here, even though saveProfile's early check
            // ignores phone.
            if (phone != null && !phone.equals("") && !phone
                    .equals(user.getuPhone())) {
                isModified = true;
            }
            String qq = qqEdit.getEditText().getText().toString().trim();
            if (qq != null && !qq.equals("") && !qq.equals(user.getuQQ())) {
                isModified = true;
            }
            // avatarPath is a local file path compared against the cached avatar URL, so any
            // pending crop counts as a change.
            if (!avatarPath.equals("")
                    && !avatarPath
                            .equals(AppPreferences.getInstance().getUser()
                                    .getuAvatarUrl())) {
                isModified = true;
            }
            if (gender != AppPreferences.getInstance().getUser().getuSex()) {
                isModified = true;
            }
            if (isModified) {
                // Cancel discards the changes and finishes. Confirm runs saveProfile and leaves
                // the screen open; after a successful save, saved is true, so the next back press
                // finishes directly.
                ConfirmDialog2 dlg = new ConfirmDialog2(this) {
                    @Override
                    public void onCancel(View v) {
                        super.onCancel(v);
                        UserInfoActivity.this.finish();
                    }

                    @Override
                    public void onConfirm(View v) {
                        super.onConfirm(v);
                        saveProfile();
                    }
                };
                dlg.show();
                dlg.getTitleView().setText("温馨提示");
                dlg.getContentView().setText("您要保存修改吗？");
                dlg.getConfirmButton().setText("保存");
                dlg.setCancelable(true);
                // Cancelling the dialog, for example with back, also finishes without saving.
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            } else {
                finish();
            }
        }
        return isModified;
    }
}
