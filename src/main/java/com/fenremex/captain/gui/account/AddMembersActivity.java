/*
 * Collects a new team member's avatar, name, age, years of work, work type and province, checks
 * them, and sends them to the team-editing service. The province list is fetched once on a
 * background thread and cached in proviceData. Work types come from a string array resource. An
 * avatar goes from the camera or gallery to the system crop activity, and onActivityResult stores
 * it as a Base64 PNG in headData for submit. Network calls run under @Background and report back
 * through @UiThread methods that close the shared loading dialog mDialog.
 */
package com.fenremex.captain.gui.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenremex.base.util.Util;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.base.view.MyDialog;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.main.BaseMainActivity;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.model.AreaInfoList;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.net.EditMyTeamNet;
import com.fenremex.captain.net.GetAreaNet;
import com.fenremex.captain.util.ImageChoiceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_members)
public class AddMembersActivity extends BaseMainActivity {
	@ViewById
	public  ImageView headImageView;
	@ViewById
	public  EditText nameText;
	@ViewById
	public  EditText ageText;
	@ViewById
	public  EditText dateText;
	@ViewById
	public TextView workText;
	@ViewById
	public TextView fromText;
	public Dialog mDialog;
	/**
	 * When true, submit refuses to proceed until an avatar has been cropped; it defaults to false
	 * when the extra is absent.
	 */
	@Extra("isCertification")
	boolean isCertification = false;	
	@AfterViews
	void init(){
		// Created after the views are bound, so every click handler and result callback below
		// assumes it is non-null.
		mDialog = DialogUtil.createLoadingDialog(this);
	}
	
	@Click(R.id.fromText)
	void clickFromText(){
		// The first click fetches provinces over the network; later clicks reuse the cached array.
		// A failed fetch leaves it null, so the next click retries.
		if (proviceData == null) {
			mDialog.show();
			getProvice("province", null);
		} else {
			createProviceDialog(proviceData);
		}
	}
	/**
	 * Filled only by a successful, non-empty province response and never cleared, so the list is
	 * fetched at most once per activity instance.
	 */
	private String[] proviceData;
	@Background
	void getProvice(String type,String name) {
		AreaInfoList mAreaInfoList = GetAreaNet.areaNet(type, name);
		getProviceResult(mAreaInfoList);
	}
	@UiThread
	void getProviceResult(AreaInfoList mAreaInfoList) {
		// Skips all UI work if isDestory is set, since the background fetch can finish after the
		// screen has closed.
		if (!isDestory) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (mAreaInfoList == null) {
				Util.showToast(this, "网络异常，获取省份数据失败");
			} else {
				if (!mAreaInfoList.getCode().equals("SUCCESS")) {
					Util.showToast(this, "获取省份数据失败,错误原因"+mAreaInfoList.getMsg());
				} else {
					// On an empty list, returns before proviceData is assigned, so the next tap
					// fetches again.
					if (mAreaInfoList.getData() == null || mAreaInfoList.getData().size() == 0) {
						Util.showToast(this, "获取省份数据为空");
						return;
					} 
					// Copies only the names, in server order; the dialog index maps straight back
					// to this array.
					proviceData = new String[mAreaInfoList.getData().size()];
					for (int i = 0; i < mAreaInfoList.getData().size();i++) {
						proviceData[i] = mAreaInfoList.getData().get(i).getName();
					}
					createProviceDialog(proviceData);
				}
			}
		}
	}
	@Click(R.id.ChoiceWorkText)
	void clickChoiceWorkText(){
		createDepartmentDialog();
	}
	
	public void createDepartmentDialog() {
		final String data[] = getResources().getStringArray(R.array.workType);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择工种");
		// Preselects index 0 in the list, but workText is set only when the user actually taps an
		// item.
		builder.setSingleChoiceItems(data, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						workText.setText(data[whichButton]);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	
	public void createProviceDialog(final String[] data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择省份");
		builder.setSingleChoiceItems(data, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						fromText.setText(data[whichButton]);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	@Click(R.id.headImageView)
	void clickHeadImageView() {
		choiceImage();
	}

	public void choiceImage() {
		final MyDialog myDialog = new MyDialog(this);
		myDialog.setContent(R.layout.activity_user_info_dialog);
		// The camera option first creates the parent folder of ImageChoiceUtil.IMAGE_PATH, because
		// the camera app writes its full-size photo to that file through EXTRA_OUTPUT.
		myDialog.findViewById(R.id.ll_camera).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// 创建图片文件夹
						File tempFile = new File(ImageChoiceUtil.IMAGE_PATH)
								.getParentFile();
						if (!tempFile.exists()) {
							tempFile.mkdirs();
						}
						// 跳转到系统相机
						Intent intentFromCapture = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// 指定照片的存储路径
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(ImageChoiceUtil.IMAGE_PATH)));
						// Request code 1 tells onActivityResult to crop the file at IMAGE_PATH.
						startActivityForResult(intentFromCapture, 1);
						myDialog.dismiss();
					}
				});
		myDialog.findViewById(R.id.ll_photos).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// Request code 2 tells onActivityResult to crop the content URI returned
						// by the gallery picker.
						startActivityForResult(mIntent, 2);
						myDialog.dismiss();
					}
				});
		myDialog.setCancel("取消",null);
		myDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so headData and the avatar keep their previous
		// values.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 相机拍照
				goCrop(Uri.fromFile(new File(ImageChoiceUtil.IMAGE_PATH)));
				break;
			case 2:// 相册选择
				// Only the gallery result carries its image in the returned intent's data URI.
				Uri uri = data.getData();
				goCrop(uri);
				break;
			case 3:// 裁剪完成
				// Code 3 is the crop result; its bitmap is read from the extras.
				if (data != null) {
					setPicToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void goCrop(Uri uri){
		// Asks the crop activity for a square 1:1 selection scaled to 168 by 168 pixels. With
		// return-data set to true, the cropped bitmap comes back in the result extras under
		// "data", not as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 168);
		intent.putExtra("outputY", 168);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Starts empty, which submit treats as no avatar; it is replaced on each completed crop.
	 */
	private String headData = "";
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			 // The small 168-pixel bitmap requested in goCrop is what arrives here.
			 Bitmap photo = extras.getParcelable("data");//获取剪切后的数据
			 headImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			 headImageView.setImageBitmap(photo);
			 ByteArrayOutputStream baos = new ByteArrayOutputStream();
			 // PNG is lossless, so the quality value of 100 is ignored. The bytes are
			 // Base64-encoded with DEFAULT flags, which insert line breaks.
			 photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
			 headData = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		}
	}
	
	@Click(R.id.submitText)
	void clickSumit() {
		// Checks run in order, and the first failure shows a toast and stops. The avatar is
		// required only in certification mode.
		if (isCertification && (headData == null || headData.equals(""))) {
			Util.showToast(this, "请上传头像");
			return;
		}
		if (nameText.getText().toString().equals("")) {
			Util.showToast(this, "请填写姓名");
			return;
		}
		if (ageText.getText().toString().equals("")) {
			Util.showToast(this, "请填写年龄");
			return;
		}
		// Accepts ages 18 to 60 inclusive; for example, 17 and 61 are rejected.
		if (Integer.parseInt(ageText.getText().toString())>60||Integer.parseInt(ageText.getText().toString())<18) {
			Util.showToast(this, "输入的年龄不符合要求，请重新输入");
			return;
		}
		if (dateText.getText().toString().equals("")) {
			Util.showToast(this, "请填写从业时间");
			return;
		}
		// Shows the loading dialog before the background call; getResult dismisses it.
		mDialog.show();
		// Work type and province are sent as they appear on screen, and neither is checked for
		// being chosen.
		doEditMyTeamInfo("0", nameText.getText().toString(), headData,
				ageText.getText().toString(), dateText.getText().toString(),
				workText.getText().toString(), fromText.getText().toString());

	}

	@Background
	void doEditMyTeamInfo(String id, String name, String userImage, String age,
			String workYears, String department, String province) {
		// Runs on a worker thread. A null result is treated by getResult as a network failure.
		BaseResultInfo mBaseResultInfo = EditMyTeamNet.editMyTeamMember(id,
				name, userImage, age, workYears, department, province);
		getResult(mBaseResultInfo);
	}

	@UiThread
	void getResult(BaseResultInfo mBaseResultInfo) {
		if (!isDestory) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (mBaseResultInfo == null) {
				Util.showToast(this, "网络异常，添加我的团队成员失败");
				return;
			} else {
				if (!mBaseResultInfo.getCode().equals("SUCCESS")) {
					Util.showToast(this, "添加我的团队成员失败,错原因："
							+ mBaseResultInfo.getMsg());
				} else {
					Util.showToast(this, "添加我的团队成员成功");
					// On success, logs an analytics event and posts this class object on the
					// base-result event bus before closing.
					MobclickAgent.onEvent(this, "add_member");
					LocalEventBusManager.getInstance().getBaseResultEventBus()
							.post(AddMembersActivity.class);
					finish();
				}
			}
		}
	}
	/**
	 * Starts the generated AddMembersActivity_ subclass, which performs the annotation-driven view
	 * binding and injects the isCertification extra.
	 */
	public static void start(Context context,boolean isCertification) {
		Intent intent = new Intent();
		intent.setClass(context, AddMembersActivity_.class);
		intent.putExtra("isCertification", isCertification);
		context.startActivity(intent);
	}
}
