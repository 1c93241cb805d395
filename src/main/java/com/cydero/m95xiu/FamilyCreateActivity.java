/*
 * Collects a new family's name, logo, notice, QQ and phone, prefilled from the family stored on
 * the user, and submits them for review. The name is edited in an InputDialog limited to 7
 * characters. The notice goes to FamilySignatureActivity and comes back with request code 10041.
 * The logo comes from ImagePicker's capture or gallery step, is then cropped, and the cropped
 * bitmap is saved to the picker's temp file. submit sends everything through
 * FamilySignatureActivity.save and, on success, opens FamilyAuditActivity and closes this screen.
 */
package com.cydero.m95xiu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpFile;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.View.AvatarSourceDialog;
import com.cydero.m95xiu.View.FamilyMarkView;
import com.cydero.m95xiu.View.InputDialog;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.img.BitmapFileUtil;
import com.cydero.m95xiu.img.ImagePicker;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.gzlok.gamemarket.yese.show.R;

import java.io.ByteArrayOutputStream;

/**
 * Fills in the family just paid for (the family stored in the user): name, logo, notice, QQ and
 * phone; submitting sends them to /app/family/familygangeditinfo.php for review.
 */
public class FamilyCreateActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameText, signatureText;
    private ImageView iconView;
    private EditText qqInput, telInput;
    /**
     * Stays empty until a crop result arrives. submit attaches an image only when this path is
     * non-empty, so an unchanged logo is not uploaded.
     */
    private String iconPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "创建帮会";
        setContentView(R.layout.activity_creat_family);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("返回", "创建帮会");
        titleBar.getRightView().setText("提交");
        titleBar.getRightView().setOnClickListener(this);
        findViewById(R.id.rl_family_icon).setOnClickListener(this);
        findViewById(R.id.rl_family_name).setOnClickListener(this);
        findViewById(R.id.rl_family_signature).setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.iv_family_icon);
        nameText = (TextView) findViewById(R.id.tv_family_name);
        signatureText = (TextView) findViewById(R.id.tv_family_signature);
        qqInput = (EditText) findViewById(R.id.et_qq);
        telInput = (EditText) findViewById(R.id.et_tel);
        // Without a stored family the fields stay blank and the icon keeps its layout default.
        FamilyBean family = AppPreferences.getInstance().getUser().getUserFamily();
        if (family != null) {
            nameText.setText(family.getFamilyName());
            signatureText.setText(family.getDescription());
            ((FamilyMarkView) findViewById(R.id.tv_family_badge)).setFamily(family.getFamilyLevel(), family.getBadgeName());
            ImageLoader.displayImage(this, family.getFamilyUrl(), iconView, R.drawable.family_create_icon);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_family_name:
                InputDialog dialog = new InputDialog(this) {
                    @Override
                    public void onConfirmClick(View view) {
                        super.onConfirmClick(view);
                        // The name is only shown on screen here; it is sent later, when submit
                        // reads nameText.
                        nameText.setText(getInputView().getText().toString().trim());
                    }
                };
                dialog.getTitleView().setText("帮会名称");
                dialog.getInputView().setHint("输入您的帮会名称");
                // LengthFilter(7) stops the typed name at 7 characters.
                dialog.getInputView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                dialog.show();
                break;
            case R.id.rl_family_icon:
                AvatarSourceDialog sourceDialog = new AvatarSourceDialog(this) {
                    @Override
                    public void onFirstItemClick(View view) {
                        super.onFirstItemClick(view);
                        ImagePicker.takePhoto(FamilyCreateActivity.this);
                    }

                    @Override
                    public void onSecondItemClick(View view) {
                        super.onSecondItemClick(view);
                        ImagePicker.pickFromGallery(FamilyCreateActivity.this);
                    }
                };
                sourceDialog.setContent("上传头像", "拍照", "选择相册", R.drawable.ic_take_photo, R.drawable.ic_select_from_phone);
                sourceDialog.show();
                break;
            case R.id.rl_family_signature:
                // The current notice is passed in so the editor opens with it. Because the editor
                // is started for a result, it hands the text back under content_public instead of
                // saving it itself.
                startActivityForResult(new Intent(this, FamilySignatureActivity.class)
                        .putExtra("content_public", signatureText.getText().toString().trim()), 10041);
                break;
            // Among the views given this listener, the only one not matched by the three row ids
            // is the title bar's 提交 view, so submitting depends on that view carrying id
            // tv_send_dynamic.
            case R.id.tv_send_dynamic:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so this returns for any result that is not OK, and for an OK
        // result with null data unless the request code is 100. Code 100 is let through because
        // its branch crops the picker's temp file and never reads data.
        if (resultCode != RESULT_OK || data == null && requestCode != 100) {
            return;
        }
        if (requestCode == 10041) {
            signatureText.setText(data.getStringExtra("content_public"));
        } else if (requestCode == 100) {
            // Code 100 crops the picker's temp file and code 101 crops the Uri carried in data,
            // both to 144×144.
            ImagePicker.cropImage(this, Uri.fromFile(ImagePicker.getTempFile()), 144, 144);
        } else if (requestCode == 101) {
            ImagePicker.cropImage(this, data.getData(), 144, 144);
        } else if (requestCode == 102) {
            // The cropped bitmap arrives as the "data" extra. It is shown at once and written to
            // the temp file, and that file's path later tells submit to upload it.
            Bitmap bitmap = data.getParcelableExtra("data");
            iconView.setImageBitmap(bitmap);
            iconPath = ImagePicker.getTempFile().getAbsolutePath();
            BitmapFileUtil.saveBitmap(bitmap, iconPath);
        }
    }

    private void submit() {
        String name = nameText.getText().toString().trim();
        // Only the name is required; the notice, QQ and phone may be sent empty.
        if (name.length() == 0) {
            DisplayUtil.showToast(this, "请输入帮会名称");
            return;
        }
        HttpParams params = FamilySignatureActivity.familyParams();
        params.put("name", name);
        params.put("publish", signatureText.getText().toString().trim());
        params.put("qq", qqInput.getText().toString().trim());
        params.put("tel", telInput.getText().toString().trim());
        if (iconPath.length() > 0) {
            ByteArrayOutputStream output = BitmapFileUtil.readToStream(iconPath);
            if (output != null) {
                // substring from lastIndexOf("/") keeps the leading slash, so "/x/tmp.jpg" is sent
                // with the file name "/tmp.jpg". If readToStream returns null, no image is
                // attached and the rest is still submitted.
                params.put("image", new HttpFile(output.toByteArray(), iconPath.substring(iconPath.lastIndexOf("/")), "image/jpg"));
            }
        }
        // On failure, save shows the server's msg, 提交失败 or 网络错误. On success it has already stored
        // the returned family on the user before this runnable opens the review screen.
        FamilySignatureActivity.save(this, params, "提交失败", new Runnable() {
            @Override
            public void run() {
                DisplayUtil.startActivity(FamilyCreateActivity.this, FamilyAuditActivity.class, null);
                finish();
            }
        });
    }
}
