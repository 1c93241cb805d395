/*
 * Lists a family's leaders and members page by page from /app/family/family_member.php. For a user
 * who qualifies as admin of that family, it also lets them appoint or remove deputies and kick
 * members. onCreate takes the family id from the launching intent and compares it with the stored
 * user's family to set isAdmin before init. loadList fills two lists shared with
 * FamilyManagerAdapter: managerList gets the creator and deputies, memberList the rest. A long
 * press flows onItemLongClick → onManageMember → a menu dialog → showConfirmDialog, which starts
 * the chosen request and opens a loading dialog that each request callback dismisses.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.View.AvatarSourceDialog;
import com.cydero.m95xiu.View.ConfirmDialog2;
import com.cydero.m95xiu.View.FamilyManagerViewItem;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.FamilyManagerAdapter;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.FamilyMemberBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.ProfileNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮会管理大厅界面
 *
 */
public class FamilyMemberManageActivity extends BaseListPullRefreshActivity<FamilyMemberBean> implements
		FamilyManagerViewItem.ItemLongClickListener, FamilyManagerAdapter.OnMemberClickListener {

	/**
	 * Family whose members are shown; it comes from the intent extra family_id and is sent with
	 * every list request.
	 */
	private String familyId;

	private FamilyManagerAdapter memberAdapter;

	private int pageIndex = 1;

	/**
	 * True only when the stored user's family has status 1 and the same id as familyId; it gates
	 * both the tip line and long-press management.
	 */
	private boolean isAdmin = false;

	/**
	 * managerList holds the creator first and then deputies; memberList holds ordinary members.
	 * The adapter reads both lists directly, so changes show after notifyDataSetChanged.
	 */
	private List<FamilyMemberBean> managerList, memberList;

	private TextView tipsTextView;

	private View tipsDivider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageName = "全部成员";
		Bundle bundle = getIntent().getExtras();
		// Without extras there is no family id, so the screen closes instead of loading.
		if (bundle == null) {
			finish();
		} else {
			familyId = bundle.getString("family_id");
			if (AppPreferences.getInstance().getUser().getUserFamily() != null
					&& AppPreferences.getInstance().getUser().getUserFamily()
							.getFamilyStatus() == 1
					&& !TextUtils.isEmpty(familyId)
					&& familyId.equals(AppPreferences.getInstance().getUser()
							.getUserFamily().getId())) {
				isAdmin = true;
			} else {
				isAdmin = false;
			}
			init();
		}
	}

	@Override
	protected void refreshData() {
		loadList(true);
	}

	@Override
	protected void loadMore() {
		loadList(false);
	}

	@Override
	protected void initAdapter() {
		setContentView(R.layout.activity_notification);
		// 初始化标题栏
		new TitleBar(this).setTitle("返回", "全部成员");
		listView = (PullToRefreshListView) findViewById(R.id.prt_notification);
		managerList = new ArrayList<FamilyMemberBean>();
		memberList = new ArrayList<FamilyMemberBean>();
		// The adapter receives these exact list instances, so loadList and the action callbacks
		// must change them in place rather than replace them.
		memberAdapter = new FamilyManagerAdapter(this, memberList, managerList);
		memberAdapter.setOnMemberClickListener(this);
		memberAdapter.setRankClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setAdapter(memberAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new LoadingGuideHelper(this);
		tipsTextView = (TextView) findViewById(R.id.tv_tips);
		tipsDivider = findViewById(R.id.line_below_tips);
		// The tip is built from three pieces with only the middle phrase coloured; non-admins see
		// neither the tip nor its divider.
		if (isAdmin) {
			tipsTextView.setVisibility(View.VISIBLE);
			tipsDivider.setVisibility(View.VISIBLE);
			SpannableStringBuilder builder = new SpannableStringBuilder("帮主/副帮主");
			SpannableString span = new SpannableString("长按成员");
			span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.family_tips_textview_color)),
					0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(span);
			span = new SpannableString("可以管理成员");
			builder.append(span);
			tipsTextView.setText(builder);
		} else {
			tipsTextView.setVisibility(View.GONE);
			tipsDivider.setVisibility(View.GONE);
		}
	}

	private void loadList(boolean isRefresh) {
		// A refresh always asks for page 1 and a load-more asks for pageIndex; the value is
		// captured as final so the callback knows which page it answered.
		final int page = isRefresh ? 1 : pageIndex;
		User user = AppPreferences.getInstance().getUser();
		HttpParams params = new HttpParams();
		params.put("family_id", familyId);
		params.put("page_index", page);
		params.put("uid", user.getuId());
		params.put("session_id", user.getuSessionId());
		params.put("u_type", "2");
		Log.i("family", " params family_id=" + familyId + " page_index=" + page);
		HttpUtil.request("/app/family/family_member.php", params,
				new HttpCallback() {

					@Override
					public void onHttpListener(boolean b, Object o) {
						onResponse(b, (JSONObject)o);
					}

					public void onResponse(boolean result, JSONObject json) {
						Logger.info("bqt", "---ManageFamilyMember" + json);
						if (result) {
							if (json.optInt("result") == 1) {
								// A refresh empties both lists and replaces the stored user's
								// family with the fresh family_info, then saves it. Later reads of
								// the user's family, in onManageMember and the action requests,
								// therefore see current data.
								if (isRefresh) {
									managerList.clear();
									memberList.clear();
									FamilyBean familyInfo = FamilyBean
											.parseFromJson(json
													.optJSONObject("family_info"));
									// 对帮会信息及时更新
									AppPreferences.getInstance().getUser()
											.setUserFamily(familyInfo);
									AppPreferences.getInstance().saveUser();

								}
								// The creator and then each deputy go into managerList in that
								// order; null, empty or "{}" objects are skipped.
								JSONObject subJson = json
										.optJSONObject("creator");
								if (subJson != null
										&& !subJson.toString().equals("")
										&& !subJson.toString().equals("{}")) {
									managerList
											.add(new FamilyMemberBean(
													subJson));
								}
								JSONArray subArray = json
										.optJSONArray("deputyleader");
								if (subArray != null && subArray.length() > 0) {
									int count = subArray.length();
									for (int i = 0; i < count; i++) {
										subJson = subArray.optJSONObject(i);
										if (subJson != null
												&& !subJson
														.toString()
														.equals("")
												&& !subJson.toString()
														.equals("{}")) {
											managerList
													.add(new FamilyMemberBean(
															subJson));
										}
									}
								}
								subArray = json.optJSONArray("member");
								if (subArray != null && subArray.length() > 0) {
									int count = subArray.length();
									for (int i = 0; i < count; i++) {
										subJson = subArray.optJSONObject(i);
										if (subJson != null
												&& !subJson
														.toString()
														.equals("")
												&& !subJson.toString()
														.equals("{}")) {
											memberList
													.add(new FamilyMemberBean(
															subJson));
										}
									}
								} else if (!isRefresh) {
									// An empty member array on a load-more means the pages have
									// run out, so the user is told there is no more.
									DisplayUtil.showToast(
											FamilyMemberManageActivity.this,
											"亲，没有更多了");
								}
							} else {
								DisplayUtil.showToast(
										FamilyMemberManageActivity.this,
										json.optString("msg", "数据获取失败"));
							}
							// pageIndex moves past the requested page whenever the HTTP call
							// succeeded, even if result was not 1. For example, a refresh leaves
							// it at 2.
							pageIndex = page + 1;
						} else {
							DisplayUtil.showToast(FamilyMemberManageActivity.this,
									R.string.unknow_err);
						}
						// 停止刷新
						listView.onRefreshComplete();
						// 刷新完成后，判断列表是否有数据
						if (managerList.size() < 1) {
							// The empty guide depends only on managerList, so a family whose
							// creator was returned never shows it, even with no ordinary members.
							adapter.showGuide(true);
						} else {
							adapter.showGuide(false);
						}
						// 刷新职务列表
						memberAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 踢出帮会
	 *
	 */
	private void kickMember(final FamilyMemberBean member) {
		if (member != null) {
			User user = AppPreferences.getInstance().getUser();
			HttpParams params = new HttpParams();
			params.put("uid", user.getuId());
			params.put("session_id", user.getuSessionId());
			// The family id sent is the stored user's own family, not familyId from the intent;
			// appointDeputy and removeDeputy do the same.
			params.put("family_id", user.getUserFamily().getId());
			params.put("kicked_uid", member.memberId);
			Log.i("yxh", "asyncFireMember RQ: kicked_uid=" + member.memberId);

			HttpUtil.request("/app/family/familymemberkick.php", params,
					new HttpCallback() {

						@Override
						public void onHttpListener(boolean b, Object o) {
							onResponse(b, (JSONObject)o);
						}

						public void onResponse(boolean result, JSONObject json) {
							// Dismissed first because showConfirmDialog opened it right after
							// starting this request; it closes whether or not the request
							// succeeded.
							LoadingDialog.dismiss();
							Log.i("yxh", "asyncFireMember RC:  "
									+ json.toString());
							if (result) {
								if (json.optInt("result") == 1) {
									DisplayUtil.showToast(FamilyMemberManageActivity.this,
											"踢除成功！");
									// A kicked member is removed locally from whichever list holds
									// it, with no reload; contains and remove rely on
									// FamilyMemberBean equality.
									if (managerList.contains(member)) {
										managerList.remove(member);
									}
									if (memberList.contains(member)) {
										memberList.remove(member);
									}
									memberAdapter.notifyDataSetChanged();
								} else {
									DisplayUtil.showToast(FamilyMemberManageActivity.this,
											"踢除失败！");
								}
							}
						}
					});
		}
	}

	/**
	 * 任命副帮主
	 *
	 */
	private void appointDeputy(final FamilyMemberBean member) {
		if (member != null) {
			User user = AppPreferences.getInstance().getUser();
			HttpParams params = new HttpParams();
			params.put("uid", user.getuId());
			params.put("session_id", user.getuSessionId());
			params.put("family_id", user.getUserFamily().getId());
			params.put("deputy_uid", member.memberId);
			HttpUtil.request("/app/family/familydeputyleader.php", params,
					new HttpCallback() {

						@Override
						public void onHttpListener(boolean b, Object o) {
							onResponse(b, (JSONObject)o);
						}

						public void onResponse(boolean result, JSONObject json) {
							LoadingDialog.dismiss();
							if (result) {
								if (json.optInt("result") == 1) {
									DisplayUtil.showToast(FamilyMemberManageActivity.this,
											json.optString("msg", "任命成功！"));
									// Type 2 is the rank that showMemberMenu and onManageMember
									// treat as deputy.
									member.setMemberType(2);
									if (memberList.contains(member)) {
										memberList.remove(member);
									}
									// loadList puts the creator first, so the new deputy is placed
									// relative to the entry at index 1. With [creator, A(500)], a
									// member with 300 contributions is appended after A, and one
									// with 800 goes to index 1, before A. With fewer than 2
									// entries, the member is simply appended.
									if (managerList.size() < 2) {
										managerList.add(member);
									} else {
										if (managerList.get(1).memberContributes > member.memberContributes) {
											managerList.add(member);
										} else {
											managerList.add(1, member);
										}
									}
									memberAdapter.notifyDataSetChanged();
								} else {
									DisplayUtil.showToast(FamilyMemberManageActivity.this,
											json.optString("msg", "任命失败！"));
								}
							}
						}
					});
		}
	}

	/**
	 * 解除副帮主
	 *
	 */
	private void removeDeputy(final FamilyMemberBean member) {
		if (member != null && !member.equals("")) {
			User user = AppPreferences.getInstance().getUser();
			HttpParams params = new HttpParams();
			params.put("uid", user.getuId());
			params.put("session_id", user.getuSessionId());
			params.put("family_id", user.getUserFamily().getId());
			params.put("deputyleader_id", member.memberId);

			HttpUtil.request("/app/family/deputyleaderquite.php", params,
					new HttpCallback() {

						@Override
						public void onHttpListener(boolean b, Object o) {
							onResponse(b, (JSONObject)o);
						}

						public void onResponse(boolean result, JSONObject json) {
							LoadingDialog.dismiss();
							Log.i("yxh", "asyncDismissManager RC:  "
									+ json.toString());
							if (result) {
								if (json.optInt("result") == 1) {
									// A successful removal reloads page 1 instead of moving the
									// member locally, so both lists come back in server order.
									loadList(true);
									DisplayUtil.showToast(FamilyMemberManageActivity.this,
											"解除成功！");
								} else {
									DisplayUtil.showToast(FamilyMemberManageActivity.this,
											"解除失败！");
								}
							}
						}
					});
		}
	}

	/**
	 * 对成员管理时，处理长按item后的事件
	 *
	 */
	private void onManageMember(FamilyMemberBean member) {
		FamilyBean fb = AppPreferences.getInstance().getUser().getUserFamily();
		if (fb != null) {
			// Switches on the current user's own rank in the family. Rank 1 gets the full menu,
			// and rank 2 may only kick members whose rank is neither 1 nor 2. Rank 0 and any other
			// value are refused.
			switch (fb.getMemberType()) {
			case 0:
				DisplayUtil.showToast(this, "帮主/副帮主才能操作╮(╯_╰)╭");
				break;
			case 1:
				showMemberMenu(member);
				break;
			case 2:
				if (member.getMemberType() == 2 || member.getMemberType() == 1) {
					DisplayUtil.showToast(this, "副帮主不能操作帮主或副帮主");
				} else {
					showConfirmDialog(member, 3, "踢出帮会");
				}
				break;
			default:
				DisplayUtil.showToast(this, "帮主/副帮主才能操作╮(╯_╰)╭");
			}

		}
	}

	/**
	 * 按成员职务弹出对应的管理对话框
	 *
	 */
	private void showMemberMenu(FamilyMemberBean member) {
		// Compares the current user's id with the member's id so that no one manages themselves;
		// onItemLongClick makes the same check earlier.
		if (AppPreferences.getInstance().getUser().getuId() != member.memberId) {
			if (member.getMemberType() == 2) {
				showDeputyMenu(member);
			} else {
				showNormalMemberMenu(member);
			}
		} else {
			DisplayUtil.showToast(this, "这是你自己哦╮(╯_╰)╭");
		}

	}

	/**
	 * 管理普通成员时弹出的对话框
	 *
	 */
	private void showNormalMemberMenu(final FamilyMemberBean member) {
		AvatarSourceDialog dialog = new AvatarSourceDialog(this) {
			@Override
			public void onFirstItemClick(View v) {
				super.onFirstItemClick(v);
				// When managerList already holds 3 entries (for example the creator plus two
				// deputies), no further appointment is offered.
				if (managerList.size() >= 3) {
					DisplayUtil.showToast(FamilyMemberManageActivity.this, "副帮主个数已满");
				} else {
					showConfirmDialog(member, 0,
							"任命副帮主");
				}
			}

			@Override
			public void onSecondItemClick(View v) {
				super.onSecondItemClick(v);
				showConfirmDialog(member, 3,
						"踢出帮会");
			}
		};
		dialog.setContent("成员管理", "设为副帮主",
				"踢出帮会", R.drawable.assistant_manager,
				R.drawable.fire_famaily_member);
		dialog.show();
	}

	/**
	 * 管理副帮主时弹出的对话框
	 *
	 */
	private void showDeputyMenu(final FamilyMemberBean member) {
		AvatarSourceDialog dialog = new AvatarSourceDialog(this) {
			@Override
			public void onFirstItemClick(View v) {
				super.onFirstItemClick(v);
				showConfirmDialog(member, 1,
						"解除副帮主");
			}

			@Override
			public void onSecondItemClick(View v) {
				super.onSecondItemClick(v);
				showConfirmDialog(member, 3,
						"踢出帮会");
			}
		};
		dialog.setContent("成员管理", "解除副帮主",
				"踢出帮会", R.drawable.dismiss_family_manager,
				R.drawable.fire_famaily_member);
		dialog.show();
	}

	/**
	 * 弹出"任命副帮主"、"解除副帮主"、"踢出帮会"确认操作对话框
	 * @param action 操作类型：任命副帮主(0)、解除副帮主(1)、其他值为踢出帮会
	 *
	 */
	private void showConfirmDialog(final FamilyMemberBean member,
			final int action, String str) {
		ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(this) {
			@Override
			public void onConfirm(View v) {
				// The action codes match the callers: 0 appoints, 1 removes a deputy, and callers
				// pass 3 for a kick, which falls to the else branch.
				if (action == 0) {
					appointDeputy(member);// 任命副帮主
				} else if (action == 1) {
					removeDeputy(member);// 解任副帮主
				} else {
					kickMember(member);// 踢出帮会
				}
				// Shown after the request has started; the request's callback dismisses it.
				LoadingDialog.show(FamilyMemberManageActivity.this, "", "申请中...",
						false, null);
			}
		};
		confirmDialog2.getTitleView().setText(str);
		// The body shows the member's nickname on one line, cut with an ellipsis if too long.
		confirmDialog2.getContentView().setText(member.memberNickName);
		confirmDialog2.getContentView().setEllipsize(TextUtils.TruncateAt.END);
		confirmDialog2.getContentView().setSingleLine(true);
		confirmDialog2.show();
	}

	/**
	 * 点击帮会成员头像时，调到帮会成员界面
	 */
	@Override
	public void onMemberClick(FamilyMemberBean member) {
		// Null members are ignored; otherwise the member's profile opens by member id.
		if (member != null) {
			ProfileNavigator.openProfile(FamilyMemberManageActivity.this,
					member.memberId);
		}
	}

	/**
	 * 长按头像管理成员
	 *
	 */
	@Override
	public void onItemLongClick(FamilyMemberBean member) {
		if (member != null) {
			// Long presses do nothing unless onCreate set isAdmin; the finer check by rank happens
			// in onManageMember.
			if (isAdmin) {
				if (AppPreferences.getInstance().getUser().getuId() == member.memberId) {
					DisplayUtil.showToast(FamilyMemberManageActivity.this, "这是您自己哦！");
				} else {
					onManageMember(member);
				}
			}
		}
	}

}
