/*
 * Edits the current user's family profile cached in AppPreferences: its name, icon and signature.
 * The page closes at once when the user has no family. A name change goes from an InputDialog to
 * changeFamilyName, which checks the coin balance and sends requestRename straight away. The icon
 * and signature are only collected locally: the icon is cropped into ImagePicker's temp file,
 * whose path is kept in iconPath, and the signature comes back from FamilySignatureActivity.
 * submitFamilyInfo sends the icon and signature together when the tv_send_dynamic click is
 * handled. A successful response replaces the cached family, plus the coin balance after a rename,
 * and saves the user.
 */
package com.cydero.m95xiu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpFile;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.AvatarSourceDialog;
import com.cydero.m95xiu.View.FamilyMarkView;
import com.cydero.m95xiu.View.InputDialog;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.callback.MoneyChangeListener;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.img.BitmapFileUtil;
import com.cydero.m95xiu.img.ImagePicker;
import com.cydero.m95xiu.live.chat2.PayHelper;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LoadingDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

public class FamilyAlterActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout nameLayout;
	private RelativeLayout iconLayout;
	private RelativeLayout signatureLayout;
	private LinearLayout qqTelLayout;

	private ImageView iconView;
	private ImageView badgeArrow;
	private TextView nameText;
	private FamilyMarkView badgeView;
	private TextView signatureText;

	/**
	 * Path of the cropped icon file. An empty value means no new icon, so submitFamilyInfo sends
	 * no image.
	 */
	private String iconPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every later step calls getUserFamily() without a null check, so a user without a family
		// must not stay on this page.
		if (AppPreferences.getInstance().getUser().getUserFamily() == null) {
			this.finish();
		} else {
			initViews();
		}
	}

	private void initViews() {
		this.pageName = "帮会资料修改";

		setContentView(R.layout.activity_creat_family);

		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("返回", "修改帮会资料");
		titleBar.getRightView().setText("保存");
		titleBar.getRightView().setOnClickListener(this);

		this.iconLayout = (RelativeLayout) this
				.findViewById(R.id.rl_family_icon);
		this.nameLayout = (RelativeLayout) this
				.findViewById(R.id.rl_family_name);
		this.signatureLayout = (RelativeLayout) this
				.findViewById(R.id.rl_family_signature);
		this.qqTelLayout = (LinearLayout) this.findViewById(R.id.ll_qq_tel);
		// The shared layout's QQ/phone row and its badge arrow are hidden, because this page edits
		// neither.
		this.qqTelLayout.setVisibility(View.GONE);
		this.iconLayout.setOnClickListener(this);
		this.nameLayout.setOnClickListener(this);
		this.signatureLayout.setOnClickListener(this);

		this.iconView = (ImageView) this.findViewById(R.id.iv_family_icon);
		this.nameText = (TextView) this.findViewById(R.id.tv_family_name);
		this.badgeView = (FamilyMarkView) this
				.findViewById(R.id.tv_family_badge);
		this.badgeArrow = (ImageView) this
				.findViewById(R.id.iv_family_badge_right);
		this.signatureText = (TextView) this
				.findViewById(R.id.tv_family_signature);

		this.badgeArrow.setVisibility(View.INVISIBLE);

		FamilyBean family = AppPreferences.getInstance().getUser()
				.getUserFamily();
		this.nameText.setText(family.getFamilyName());
		this.signatureText.setText(family.getDescription());
		this.badgeView
				.setFamily(family.getFamilyLevel(), family.getBadgeName());
		ImageLoader.displayImage(this, family.getFamilyUrl(),
				this.iconView, R.drawable.family_create_icon);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10041 is the code used when launching FamilySignatureActivity. The returned text is only
		// shown here and is sent later by submitFamilyInfo. If reading the extra throws, the
		// signature is set to an empty string.
		if (resultCode == Activity.RESULT_OK && requestCode == 10041) {
			// 修改完帮派签名
			if (data != null) {
				String signature = "";
				try {
					signature = data.getStringExtra("content_public");
				} catch (Exception e) {
				}
				this.signatureText.setText(signature);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Code 100 crops ImagePicker's temp file and 101 crops the Uri returned in data, both
			// to 144 by 144. Code 102 then receives the cropped bitmap under "data".
			case 100:
				if (ImagePicker.hasSdCard()) { // 判断外卡是否存在
					ImagePicker
							.cropImage(this, Uri.fromFile(ImagePicker.getTempFile()),
									144, 144);
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 101:
				ImagePicker.cropImage(this, data.getData(), 144, 144);
				break;
			case 102:
				Bitmap bitmap = data.getParcelableExtra("data");
				iconView.setImageBitmap(bitmap);
				// The cropped bitmap is written to the temp file so that submitFamilyInfo can read
				// it back by path.
				iconPath = ImagePicker.getTempFile().getAbsolutePath();
				BitmapFileUtil.saveBitmap(bitmap, iconPath);
				break;
			}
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
					FamilyAlterActivity.this.changeFamilyName(getInputView()
							.getText().toString().trim());
				}
			};

			dialog.getTitleView().setText("帮会名称");
			dialog.getInputView().setHint("输入您的帮会名称");
			// The 3000 in the tip matches the balance threshold in changeFamilyName. LengthFilter
			// caps the name at 7 characters.
			dialog.getTipView().setText("需花费3000秀币");
			dialog.getInputView().setFilters(
					new InputFilter[] { new InputFilter.LengthFilter(7) });

			dialog.show();
			break;
		case R.id.rl_family_icon:
			// Cleared before picking, so a pick that is cancelled leaves no earlier icon to
			// upload.
			iconPath = "";

			AvatarSourceDialog sourceDialog = new AvatarSourceDialog(this) {

				@Override
				public void onFirstItemClick(View view) {
					super.onFirstItemClick(view);
					ImagePicker.takePhoto(FamilyAlterActivity.this);
				}

				@Override
				public void onSecondItemClick(View view) {
					super.onSecondItemClick(view);
					ImagePicker.pickFromGallery(FamilyAlterActivity.this);
				}
			};
			sourceDialog.setContent("上传头像", "拍照", "选择相册", R.drawable.ic_take_photo,
					R.drawable.ic_select_from_phone);
			sourceDialog.show();
			break;
		case R.id.rl_family_signature:
			Intent intent = new Intent(FamilyAlterActivity.this,
					FamilySignatureActivity.class);
			// The current signature is passed in for editing and comes back under the same key.
			intent.putExtra("content_public", this.signatureText.getText()
					.toString().trim());
			startActivityForResult(intent, 10041);
			break;
		case R.id.tv_send_dynamic:
			submitFamilyInfo();
			break;
		}
	}

	// 修改帮会名称
	private void changeFamilyName(final String name) {
		// Example: a balance of 2999 shows the toast and opens payment without renaming. The
		// listener ignores the outcome, so the user has to open the dialog again; a balance of
		// 3000 or more proceeds.
		if (AppPreferences.getInstance().getUser().getuCoin() < 3000) {
			DisplayUtil.showToast(this, "亲，余额不足，请先充值");
			PayHelper.payAndSyncCoins(this,
					new MoneyChangeListener() {

						@Override
						public void onMoneyChanged(boolean isSuccess,
								String money) {
						}
					});
		} else {
			String familyName = AppPreferences.getInstance().getUser()
					.getUserFamily().getFamilyName();
			// An unchanged name only shows a toast. The loading dialog opened here is closed in
			// requestRename's response handler.
			if (name != null && !name.equals(familyName)) {
				LoadingDialog.show(FamilyAlterActivity.this, null,
						getString(R.string.requesting), false, null);
				requestRename(name);
			} else {
				DisplayUtil.showToast(this, "名称未修改");
			}
		}
	}

	private void requestRename(final String name) {
		HttpParams params = new HttpParams();
		params.put("uid", AppPreferences.getInstance().getUser()
				.getuId());
		params.put("session_id", AppPreferences.getInstance()
				.getUser().getuSessionId());
		params.put("family_id", AppPreferences.getInstance().getUser()
				.getUserFamily().getId());
		params.put("name", name);

		Log.i("--devlog", "修改帮会名称参数：=====" + name);

		HttpUtil.request("/app/family/familyname_edit.php", params,
				new HttpCallback() {

					@Override
					public void onHttpListener(boolean success,
							Object o) {
						handleResponse(success, (JSONObject) o);
					}

					public void handleResponse(boolean success,
							JSONObject json) {
						// Dismissed first so the spinner closes whatever the outcome.
						LoadingDialog.dismiss();
						Log.i("--devlog", "修改帮会名称返回数据：=====" + json);
						if (success) {
							int result = json.optInt("result");
							if (result == 1) { // 修改成功
								DisplayUtil.showToast(FamilyAlterActivity.this,
										"修改成功");
								FamilyAlterActivity.this.nameText
										.setText(name);

								// The "familyInfo" object replaces the cached family. Then "gold"
								// from "userInfo" becomes the coin balance, falling back to 0 when
								// the key is missing.
								FamilyBean family = FamilyBean
										.parseFromJson(json
												.optJSONObject("familyInfo"));
								AppPreferences.getInstance()
										.getUser()
										.setUserFamily(family);
								AppPreferences.getInstance().saveUser();

								// 修改余额
								int gold = json.optJSONObject("userInfo")
										.optInt("gold", 0);
								AppPreferences.getInstance().getUser()
										.setuCoin(gold);
								AppPreferences.getInstance().saveUser();
							} else {
								DisplayUtil
										.showToast(FamilyAlterActivity.this,
												json.optString("msg",
														"修改失败"));
							}
						} else {
							DisplayUtil.showToast(FamilyAlterActivity.this,
									"网络错误");
						}
					}
				});
	}

	private void submitFamilyInfo() {
		HttpParams params = new HttpParams();
		params.put("uid", AppPreferences.getInstance().getUser()
				.getuId());
		params.put("session_id", AppPreferences.getInstance()
				.getUser().getuSessionId());
		params.put("family_id", AppPreferences.getInstance().getUser()
				.getUserFamily().getId());

		// "publish" is sent only when the text differs from the cached description.
		String publish = this.signatureText.getText().toString().trim();
		if (publish != null
				&& !publish.equals(AppPreferences.getInstance().getUser()
						.getUserFamily().getDescription())) {
			params.put("publish", publish);
		}

		if (iconPath != null && !iconPath.equals("")) {
			ByteArrayOutputStream output = BitmapFileUtil.readToStream(iconPath);
			if (output != null) {
				// lastIndexOf("/") keeps the slash, so a path ending "/dir/a.jpg" yields the file
				// name "/a.jpg".
				String path = iconPath.substring(iconPath.lastIndexOf("/"));
				params.put("image", new HttpFile(
						output.toByteArray(), path, "image/jpg"));
			}
		}

		// The request goes out even when neither the signature nor the icon changed, carrying only
		// the ids.
		LoadingDialog.show(FamilyAlterActivity.this, null,
				getString(R.string.requesting), false, null);

		Log.i("--devlog", "修改帮会信息参数：=====" + publish);

		HttpUtil.request("/app/family/familygangeditinfo.php",
				params, new HttpCallback() {

					@Override
					public void onHttpListener(boolean success,
							Object o) {
						handleResponse(success, (JSONObject) o);
					}

					public void handleResponse(boolean success,
							JSONObject json) {
						LoadingDialog.dismiss();
						Log.i("--devlog", "修改帮会信息返回数据：=====" + json);

						if (success) {
							// A missing "result" defaults to -1 and is treated as a failure,
							// showing the server's "msg" or the fallback text.
							int result = json.optInt("result", -1);
							if (result == 1) {
								DisplayUtil.showToast(FamilyAlterActivity.this,
										"修改成功");

								FamilyBean family = FamilyBean
										.parseFromJson(json
												.optJSONObject("familyInfo"));
								AppPreferences.getInstance()
										.getUser()
										.setUserFamily(family);
								AppPreferences.getInstance().saveUser();
							} else {
								DisplayUtil
										.showToast(FamilyAlterActivity.this,
												json.optString("msg",
														"修改失败"));
							}
						} else {
							DisplayUtil.showToast(FamilyAlterActivity.this,
									"网络错误");
						}
					}
				});
	}
}
