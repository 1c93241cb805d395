/*
 * Sends the current user's circle actions (comment, like, delete and post) to the server through
 * HttpUtil. Each outcome goes to a ResultCallback as a success flag plus a fixed Chinese message.
 * One shared instance holds the comment target, so setCommentTarget must run before sendComment.
 * Every request carries the uid of the user stored in AppPreferences, and a successful delete or
 * post also replaces that user's stored dynamic JSON and saves it.
 */
package com.cydero.m95xiu.circle;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpFile;
import com.cj.lib.app.net.http.HttpParams;
import com.cydero.m95xiu.View.ConfirmDialog2;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.DynamicBean;
import com.cydero.m95xiu.callback.ResultCallback;
import com.cydero.m95xiu.img.BitmapFileUtil;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于动态  评论  点赞  删除操作
 *
 */
public class CircleManager {
	
	/**
	 * Created eagerly, so every caller shares this one instance and its comment-target fields.
	 */
	private static final CircleManager instance = new CircleManager();
	/**
	 * Both values start as "0" and are not reset after a send, so a later sendComment without a
	 * new setCommentTarget reuses the previous target.
	 */
	private String weiboId = "0";
	private String replyCommentId = "0";
	
	public static CircleManager getInstance()
	{
		return instance;
	}
	
	public void setCommentTarget(String weiboId, String replyCommentId)
	{
		this.weiboId = weiboId;
		this.replyCommentId = replyCommentId;
	}
	
	/**
	 * Succeeds only when the response's "result" is the string "1". A missing result key throws
	 * JSONException, which is reported as a failure, and so is a failed request. The callback may
	 * be null.
	 */
	public void sendComment(final String content, final ResultCallback callback)
	{
		HttpParams params = new HttpParams();
		params.put("weibo_id",weiboId);
		params.put("uid",AppPreferences.getInstance().getUser().getuId()+"");
		params.put("content",content);
		params.put("reply_comment_id",replyCommentId );
		HttpUtil.request("/circle/add_comment.php",params , new HttpCallback() {

			@Override
			public void onHttpListener(boolean isSuc, Object o) {
				// The cast assumes HttpUtil delivers a JSONObject; on the success path obj is
				// dereferenced without a null check.
				onResponse(isSuc, (JSONObject) o);
			}

			public void onResponse(boolean isSuc, JSONObject obj) {
				if(isSuc)
				{
					try {
						String result = obj.getString("result");
						if (result != null && result.equals("1")) {
							if(callback != null)
								callback.onResult(true,"评论成功");
						} else {
							if(callback != null)
								callback.onResult(false,"评论失败");
						}
					} catch (JSONException e) {
						Logger.error("Exception", "asyncHttpSendReplay " + e.getMessage());
						if(callback != null)
							callback.onResult(false,"评论失败");
						e.printStackTrace();
					}
				}else
				{
					if(callback != null)
						callback.onResult(false,"评论失败");
				}
			}
		});
	}
	
	/**
	 * The liked post comes from the weiboId argument, not from the field set by setCommentTarget,
	 * which stays untouched. Success again requires "result" equal to "1".
	 */
	public void sendPraise(View v, String weiboId, final ResultCallback callback)
	{
		HttpParams params = new HttpParams();
		params.put("weibo_id",weiboId);
		params.put("uid",AppPreferences.getInstance().getUser().getuId()+"");
		HttpUtil.request("/circle/ding.php",params , new HttpCallback() {

			@Override
			public void onHttpListener(boolean isSuc, Object o) {
				onResponse(isSuc, (JSONObject) o);
			}

			public void onResponse(boolean isSuc, JSONObject obj) {
				if(isSuc)
				{
					try {
						String result = obj.getString("result");
						if (result != null && result.equals("1")) {
							if(callback != null)
								callback.onResult(true,"赞 成功");
						} else {
							if(callback != null)
								callback.onResult(false, "赞 失败");
						}
					} catch (JSONException e) {
						Logger.error("Exception", "AsyncSendPraise " + e.getMessage());
						if(callback != null)
							callback.onResult(false, "赞 失败");
						e.printStackTrace();
					}
				}else
				{
					if(callback != null)
						callback.onResult(false, "赞 失败");
				}
			}
		});
	}
	
	/**
	 * Nothing is sent until the user confirms the dialog. The loading dialog shown then is
	 * dismissed first in the response, whatever the outcome.
	 */
	public void deleteDynamic(Context context, final DynamicBean bean, final ResultCallback callback)
	{

		final ConfirmDialog2 dialog = new ConfirmDialog2(context) {

			@Override
			public void onConfirm(View v) {
				LoadingDialog.show(context, "", "删除中...", false, null);
				HttpParams params = new HttpParams();
				// The post's id is taken from the given bean.
				params.put("weibo_id",bean.getId());
				params.put("uid",""+AppPreferences.getInstance().getUser().getuId());
				HttpUtil.request("/circle/delete_weibo.php",params ,new HttpCallback() {

					@Override
					public void onHttpListener(boolean isSuc, Object o) {
						onResponse(isSuc, (JSONObject) o);
					}

					public void onResponse(boolean isSuc, JSONObject obj) {
						LoadingDialog.dismiss();
						Logger.info("result_weibo", "删除微博 obj:"+obj);
						Logger.info("result_weibo", "删除微博 obj:"+(obj == null ? null : obj.optString("msg")));
						if(isSuc)
						{
							try {
								String result = obj.getString("result");
								if (result != null && result.equals("1")) {
									// On success the response's "msg" value, or "" if it is
									// absent, becomes the user's dynamic JSON. It is saved before
									// the callback runs, so the callback already sees the stored
									// state.
									AppPreferences.getInstance().getUser().setuDynamicJSON(obj.optString("msg").toString());
									AppPreferences.getInstance().saveUser();
									Logger.info("result_weibo", "保存的"+AppPreferences.getInstance().getUser().getuDynamicJSON());
									if(callback != null)
										callback.onResult(true,"删除成功");
								} else {
									if(callback != null)
										callback.onResult(false,"删除失败");
								}
							} catch (JSONException e) {
								Logger.error("Exception", "AsyncDeleteDynamic " + e.getMessage());
								if(callback != null)
									callback.onResult(false,"删除失败");
								e.printStackTrace();
							}
						}else
						{
							if(callback != null)
								callback.onResult(false,"删除失败");
						}
					}
				});
				// The parent's confirm handling runs right after the request is queued, not after
				// the response arrives.
				super.onConfirm(v);
			}
		};
		// The dialog's texts are set after it is built and before it is shown.
		dialog.getContentView().setText("确定删除该动态吗？");
		dialog.getTitleView().setText("删除动态");
		dialog.show();
	}
	
	/**
	 * @param photos 图片地址
	 * @param callback 返回发布动态成功或者失败
	 */
	public void sendDynamic(final String content, final List<String> photos, final ResultCallback callback)
	{
		// Image compression runs on DisplayUtil.executorService so it does not block the calling thread.
		// The request itself is then posted through the app handler.
		DisplayUtil.executorService.execute(new Runnable() {

			@Override
			public void run() {
				// Runs on the executor thread. The whole parameter set, including every compressed
				// photo, is built here before it is handed to the handler.
				final HttpParams params = new HttpParams();
				params.put("uid",AppPreferences.getInstance().getUser().getuId()+"");
				params.put("from","2");
				params.put("content",content);
				if (photos != null && photos.size() > 0)
				{
					for (int i = 0; i < photos.size(); i++)
					{
						// Each photo is compressed into memory and added under the key image[0],
						// image[1] and so on. The file name keeps the last slash, so
						// "/sdcard/DCIM/a.jpg" is sent as "/a.jpg".
						ByteArrayOutputStream bab = BitmapFileUtil.compress(photos.get(i));
						Log.i("dynamic", "dynamic photo size:" + bab.toByteArray().length);
						ByteArrayInputStream bis = new ByteArrayInputStream(bab.toByteArray());
						String filename = photos.get(i).substring(photos.get(i).lastIndexOf("/"));
						HttpFile file = new HttpFile(bab.toByteArray(), filename, "image/*");
						params.putFile("image[" + i + "]", file);
					}
				}
				
				// The request is started from LokApp's handler, and only after every photo has
				// been compressed.
				LokApp.getInstance().getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						Log.i("result", "send dynamic");
						HttpUtil.request("/circle/add_weibo.php",params ,new HttpCallback() {

							@Override
							public void onHttpListener(boolean isSuc, Object o) {
								onResponse(isSuc, (JSONObject) o);
							}

							public void onResponse(boolean isSuc, JSONObject obj) {
								Log.i("result", "发布动态：obj:"+obj);
								if(isSuc)
								{
									try {
										// Here "result" is read as an int rather than compared as
										// a string. Success also needs a "dynamic" object: if it
										// is missing, getJSONObject throws, the user record is not
										// updated and the callback reports failure even though
										// result was 1.
										int result = obj.getInt("result");
										if (result == 1) {
											AppPreferences.getInstance().getUser().setuDynamicJSON(obj.getJSONObject("dynamic").toString());
											AppPreferences.getInstance().saveUser();
											if(callback != null)
												callback.onResult(true,"发送成功");
										} else {
											if(callback != null)
												callback.onResult(false,"发送动态失败");
										}
									} catch (JSONException e) {
										if (callback !=null) {
											callback.onResult(false,"发送动态失败");
										}
										Logger.error("Exception", "asyncHttpSendDynamic -->" + e.getMessage());
										e.printStackTrace();
									}
								}else
								{
									if(callback != null)
										callback.onResult(false,"发送动态失败");
								}
							}
						});
					}
				});
			}
		});
	}

}
