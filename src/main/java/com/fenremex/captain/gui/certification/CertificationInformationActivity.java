/*
 * Runs the identity step of certification: the user types an ID number and supplies a head photo
 * and the front and back of the ID card, each taken with the camera or picked from the gallery. A
 * picked image is scaled down, compressed, shown in its preview, Base64-encoded and uploaded on a
 * background thread. The string the server returns is kept per image type. Submitting checks the
 * number and that all three strings exist, then sends them together. nowChoiceType and
 * isTakePicture must keep their values from choiceImage until onActivityResult, and the event bus
 * registration made in init is released in onDestroy.
 */
package com.fenremex.captain.gui.certification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenremex.base.util.DLog;
import com.fenremex.base.util.Util;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.base.view.MyDialog;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.main.BaseMainActivity;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.net.Certification2Net;
import com.fenremex.captain.net.UploadPicNet;
import com.fenremex.captain.util.ImageChoiceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_information2)
public class CertificationInformationActivity extends BaseMainActivity {
	@ViewById(R.id.textView2)
	public TextView menuTextView;
	@ViewById(R.id.textView02)
	public TextView menuNameTextView;
	/**
	 * Loading dialog made in init; it is shown before every background call and dismissed in the
	 * matching UI-thread callback.
	 */
	public Dialog mDialog;
	// 标识是否点击拍照
	public boolean isTakePicture = false;
	@ViewById
	public ImageView idForntImageView, idBackImageView, headImageView;
	@ViewById(R.id.nameText)
	public TextView idNumberText;
	// 图片本地路径
	public String idPath = "", idBackPath = "", headPath = "", idHandPath = "";
	private LocalEventBusManager localEventBusManager;
	/**
	 * Stays -1 until choiceImage sets it to one of the TYPE_ constants; setPicToView and the
	 * upload path use it to pick the preview, the path name and the upload key.
	 */
	private int nowChoiceType = -1;
	private final int TYPE_ID = 1;
	private final int TYPE_ID_BACK = 2;
	private final int TYPE_HEAD = 3;
	private final int TYPE_ID_HAND = 4;

	/**
	 * These hold the strings the server returns for successful uploads, not image bytes; empty
	 * means not uploaded yet or the last upload failed. Submit requires the first three, and the
	 * hand one is optional.
	 */
	private String idFrontData = "";
	private String idBackData = "";
	private String headerData = "";
	private String idhandData = "";

	@Override
	protected void onDestroy() {
		// Guards the case where onDestroy runs without init ever having registered this object.
		if (localEventBusManager != null) {
			localEventBusManager.getBaseResultEventBus().unregister(this);
		}
		super.onDestroy();
	}

	@AfterViews
	void init() {
		localEventBusManager = LocalEventBusManager.getInstance();
		// Registers this activity as a subscriber; events posted with a Class payload reach
		// onEventMainThread.
		localEventBusManager.getBaseResultEventBus().register(this);

		mDialog = DialogUtil.createLoadingDialog(this);
		initMenu();
	}

	@Click(R.id.button1)
	void clickSumit() {
		// Checks run in order, and only the first failing one shows a toast. For example, 17
		// digits followed by "X" passes the length check (18) and the pattern.
		if (TextUtils.isEmpty(idNumberText.getText().toString())) {
			Util.showToast(this, "身份证不能为空");
		} else if ((idNumberText.length() != 15 && idNumberText.length() != 18)) {
			Util.showToast(this, "身份证号码长度应该为15位或18位。");
		} else if (!checkIDNumber(idNumberText.getText().toString())) {
			Util.showToast(this, "身份证号格式不对");
		} else if (TextUtils.isEmpty(headerData)) {
			Util.showToast(this, "请上传头像");
		} else if (TextUtils.isEmpty(idFrontData)) {
			Util.showToast(this, "请上传身份证正面图片");
		} else if (TextUtils.isEmpty(idBackData)) {
			Util.showToast(this, "请上传身份证反面图片");
		} else {
			// The dialog stays up until getUploadDataResult dismisses it on the UI thread.
			mDialog.show();
			doUploadData(idNumberText.getText().toString(), headerData, idFrontData, idBackData, idhandData);
		}

	}

	public boolean checkIDNumber(String idNum) {
		// Matches only whole strings of 14 or 17 digits followed by one digit or letter, so it
		// agrees with the 15/18 length check above.
		Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
		Matcher idNumMatcher = idNumPattern.matcher(idNum);
		return idNumMatcher.matches();
	}

	@Background
	void doUploadData(String idCardNum, String logo, String idFrontImg, String idBackImg, String idhandData) {
		// Runs the blocking network call off the UI thread and hands its result to the UI-thread
		// method below.
		getUploadDataResult(Certification2Net.doStepTwo(idCardNum, logo, idFrontImg, idBackImg, idhandData));
	}

	@UiThread
	void getUploadDataResult(BaseResultInfo mBaseResultInfo) {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// A null result is treated as a network failure. Any code other than "SUCCESS" shows the
		// server message, and success moves on to InformationActivity.
		if (mBaseResultInfo == null) {
			Util.showToast(this, "网络异常，认证信息失败");
		} else if (!mBaseResultInfo.getCode().equals("SUCCESS")) {
			Util.showToast(this, "认证信息失败,错误原因：" + mBaseResultInfo.getMsg());
		} else {
			Util.showToast(this, "提交信息成功");
			InformationActivity.start(this, true);
		}
	}

	void initMenu() {
		menuTextView.setBackgroundResource(R.drawable.icon_nuber_sel);
		// The color is applied only when the resource lookup returns a list.
		ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.titleBgColor);
		if (csl != null) {
			menuNameTextView.setTextColor(csl);
		}
	}

	/*
	 * 上传图片
	 */
	@Click({ R.id.idForntImageView, R.id.idBackImageView, R.id.headImageView })
	void clickChoicePicture(View view) {
		// Maps each preview to its image type; no view here selects TYPE_ID_HAND.
		if (view.getId() == R.id.idForntImageView) {
			choiceImage(TYPE_ID);
		} else if (view.getId() == R.id.idBackImageView) {
			choiceImage(TYPE_ID_BACK);
		} else if (view.getId() == R.id.headImageView) {
			choiceImage(TYPE_HEAD);
		}
	}

	/**
	 * 选择图片
	 */
	public void choiceImage(int imageType) {
		// Stored before the dialog opens because the picture comes back later through
		// onActivityResult, which reads this field.
		nowChoiceType = imageType;
		final MyDialog myDialog = new MyDialog(this);
		myDialog.setContent(R.layout.activity_user_info_dialog);
		myDialog.findViewById(R.id.ll_camera).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Camera branch: the full-size photo is written by the camera app to a file whose
				// name depends on the type, and setPicToView later rebuilds the same path to read
				// it.
				isTakePicture = true;
				String pathString = "";
				if (nowChoiceType == TYPE_ID) {
					pathString = ImageChoiceUtil.setImagePathName("id");
				} else if (nowChoiceType == TYPE_ID_BACK) {
					pathString = ImageChoiceUtil.setImagePathName("id_back");
				} else if (nowChoiceType == TYPE_HEAD) {
					pathString = ImageChoiceUtil.setImagePathName("other");
				} else if (nowChoiceType == TYPE_ID_HAND) {
					pathString = ImageChoiceUtil.setImagePathName("id_hand");
				}
				// Creates the parent folder first, because the camera app writes straight to the
				// EXTRA_OUTPUT file and cannot create missing directories.
				File file = new File(pathString).getParentFile();
				if (!file.exists()) {
					file.mkdirs();
				}
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pathString)));
				startActivityForResult(intent1, 1);
				myDialog.dismiss();

			}
		});
		myDialog.findViewById(R.id.ll_photos).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Gallery branch: the chosen image comes back as a content URI in the result
				// intent, under request code 2.
				isTakePicture = false;
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 2);
				myDialog.dismiss();
			}
		});
		myDialog.setCancel("取消", null);
		myDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored. Both request codes take the same path, and
		// setPicToView tells camera from gallery by isTakePicture, not by requestCode.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case 1:
				setPicToView(data);
				break;
			case 2:
				setPicToView(data);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds the same file path the camera click wrote to, so nowChoiceType must still hold the
	 * type chosen before the camera was launched. A camera result is read from that file rather
	 * than from the returned intent. A gallery result is read from its media-store path, or from
	 * picdata's content URI itself when the provider gives no path.
	 */
	private void setPicToView(Intent picdata) {
		String pathString = "";
		if (nowChoiceType == TYPE_ID) {
			pathString = ImageChoiceUtil.setImagePathName("id");
		} else if (nowChoiceType == TYPE_ID_BACK) {
			pathString = ImageChoiceUtil.setImagePathName("id_back");
		} else if (nowChoiceType == TYPE_HEAD) {
			pathString = ImageChoiceUtil.setImagePathName("other");
		} else if (nowChoiceType == TYPE_ID_HAND) {
			pathString = ImageChoiceUtil.setImagePathName("id_hand");
		}
		Bitmap photo;
		if (isTakePicture) {
			// The camera file is decoded first, then rotated by the angle readPictureDegree reads
			// from it, so portrait shots appear upright.
			photo = getimage(Uri.fromFile(new File(pathString)));
			photo = ImageChoiceUtil.rotaingImageView(ImageChoiceUtil.readPictureDegree(new File(pathString).getAbsolutePath()), photo);
		} else {
			// A null real path means the provider has no file column, so the content URI is
			// decoded directly.
			String realPath = getRealPathFromURI(picdata.getData());
			photo = getimage(realPath == null ? picdata.getData() : Uri.fromFile(new File(realPath)));
		}
		// getimage returns null when the stream cannot be opened or decoded.
		if (photo == null) {
			Util.showToast(this, "无法选择该种类型图片");
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 15 has no effect; the bytes are the
			// already-downscaled JPEG-round-tripped bitmap.
			photo.compress(Bitmap.CompressFormat.PNG, 15, baos);
			byte[] data = baos.toByteArray();

			if (nowChoiceType == TYPE_ID) {
				idForntImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				idForntImageView.setImageBitmap(photo);
				// imgData is shared by all types and overwritten on each pick. Base64.DEFAULT
				// wraps the output with line breaks.
				imgData = Base64.encodeToString(data, Base64.DEFAULT);

				DLog.v("lung", "data byte length =" + data.length + "---String  lenght =" + imgData.length());
				if (isTakePicture) {
					idPath = "file://" + new File(pathString).getAbsolutePath();
				} else {
					idPath = "file://" + getRealPathFromURI(picdata.getData());
				}
				// The upload result later fills idFrontData, or clears it and the preview on
				// failure.
				mDialog.show();
				doUploadPic(nowChoiceType, imgData);
			} else if (nowChoiceType == TYPE_ID_BACK) {
				idBackImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				idBackImageView.setImageBitmap(photo);
				imgData = Base64.encodeToString(data, Base64.DEFAULT);
				DLog.v("lung", "data byte length =" + data.length + "---String  lenght =" + imgData.length());
				if (isTakePicture) {
					idBackPath = "file://" + new File(pathString).getAbsolutePath();
				} else {
					idBackPath = "file://" + getRealPathFromURI(picdata.getData());
				}
				mDialog.show();
				doUploadPic(nowChoiceType, imgData);
			} else if (nowChoiceType == TYPE_HEAD) {
				headImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				headImageView.setImageBitmap(photo);
				imgData = Base64.encodeToString(data, Base64.DEFAULT);
				DLog.v("lung", "data byte length =" + data.length + "---String  lenght =" + imgData.length());
				if (isTakePicture) {
					headPath = "file://" + new File(pathString).getAbsolutePath();
				} else {
					headPath = "file://" + getRealPathFromURI(picdata.getData());
				}
				mDialog.show();
				doUploadPic(nowChoiceType, imgData);
			} else if (nowChoiceType == TYPE_ID_HAND) {
				// The hand type has no preview view; it is only encoded and uploaded.
				imgData = Base64.encodeToString(data, Base64.DEFAULT);
				DLog.v("lung", "data byte length =" + data.length + "---String  lenght =" + imgData.length());
				if (isTakePicture) {
					idHandPath = "file://" + new File(pathString).getAbsolutePath();
				} else {
					idHandPath = "file://" + getRealPathFromURI(picdata.getData());
				}
				mDialog.show();
				doUploadPic(nowChoiceType, imgData);
			}

		}
	}

	/**
	 * Returns the DATA column of the first row, or null when there is no row or the provider has
	 * no such column.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			res = column_index < 0 ? null : cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

	/*****************************************
	 * Method for Getting bitmap from Uri
	 *****************************************/
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// The bitmap decoded here is not kept; the sampled decode below is the one returned.
			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
			int dw = 320, dh = 480;
			BitmapFactory.Options factory = new BitmapFactory.Options();
			// Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
			factory.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(
					getContentResolver().openInputStream(uri), null, factory);
			int hRatio = Math.round((float) factory.outHeight / (float) dh);
			int wRatio = Math.round((float) factory.outWidth / (float) dw);

			// Takes the larger rounded ratio plus one. For example, 3000x4000 gives hRatio
			// round(8.33)=8 and wRatio round(9.375)=9, so inSampleSize is 10.
			int inSample = hRatio >= wRatio ? hRatio : wRatio;
			inSample = inSample + 1;
			factory.inSampleSize = inSample;
			System.out.println("outHeight ="+ factory.outHeight + "---" +
					"outWidth ="	+ factory.outWidth + ""
					+ "hRatio:" + hRatio
					+ "  wRatio:" + wRatio
					+ "--inSample =" + factory.inSampleSize);
			// RGB_565 uses two bytes per pixel and has no alpha channel.
			factory.inPreferredConfig = Bitmap.Config.RGB_565;
			factory.inJustDecodeBounds = false;
			factory.inPurgeable = true;
			factory.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri), null, factory);
		} catch (FileNotFoundException e) {
			DLog.e(getClass().getSimpleName(), e);
		}
		return bitmap;
	}

	private Bitmap getimage(Uri uri) {
		Bitmap bitmap = null;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream returns null and only fills the size fields,
		// so bitmap stays null and the early returns below return null.
		newOpts.inJustDecodeBounds = true;

		try (InputStream in = getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in, null, newOpts);
		} catch (IOException e) {
			return bitmap;
		}

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 480;// 这里设置高度为480f
		float ww = 320;// 这里设置宽度为320f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;
		// Scales by the longer side only. For example, 4000x3000 gives (int)(4000/320)=12 and
		// 3000x4000 gives (int)(4000/480)=8. A square or small image keeps 1.
		if (w > h && w > ww) {
			// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1, since the integer division can give 0.
		be = be <= 0 ? 1 : be;
		newOpts.inSampleSize = be;// 设置缩放比例

		Bitmap bitmap2;
		// The stream is opened again because the bounds pass consumed the first one.
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			bitmap2 = BitmapFactory.decodeStream(in, null, newOpts);
		} catch (IOException e) {
			return bitmap;
		}
		// A failed full decode returns null.
		if (bitmap2 == null) {
			return bitmap;
		}
		bitmap = compressImage(bitmap2); // 压缩好比例大小后再进行质量压缩
		return bitmap;
	}

	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Starts with a JPEG at quality 100. While the output is over 50 KB (integer KB), it
		// re-encodes at options and then lowers options by 10. For example, an output over 50 KB
		// re-encodes at 100, then at 90, 80, and so on. The final bytes are decoded back into a
		// Bitmap, so the caller receives pixels that have lost quality, not the bytes themselves.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 50) { // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		DLog.i("TAG", "lenght = " + baos.toByteArray().length);
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中

		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		return bitmap;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers without an activity context start it. The target is the
	 * generated CertificationInformationActivity_ subclass, which wires up the annotations.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CertificationInformationActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Finishes this screen when the posted class has the simple name of MyTeamActivity; other
	 * classes are ignored.
	 */
	public void onEventMainThread(Class<?> myTeamActivityClass) {
		if (myTeamActivityClass.getSimpleName().equals(MyTeamActivity.class.getSimpleName())) {
			finish();
		}
	}

	private String imgData = "";

	@Background
	void doUploadPic(int type, String base64Data) {
		// Each type is sent under its own field key; the head photo uses an empty key.
		if (type == TYPE_HEAD) {
			getUploadResult(type, UploadPicNet.doUploadPic("", base64Data));
		} else if (type == TYPE_ID) {
			getUploadResult(type, UploadPicNet.doUploadPic("idFrontImg", base64Data));
		} else if (type == TYPE_ID_BACK) {
			getUploadResult(type, UploadPicNet.doUploadPic("idBackImg", base64Data));
		} else if (type == TYPE_ID_HAND) {
			getUploadResult(type, UploadPicNet.doUploadPic("idHeadImg", base64Data));
		}

	}

	@UiThread
	void getUploadResult(int type, UploadPicNet.PicBackInfo info) {
		// isDestory is inherited; once it is set, the result is dropped so no views or fields are
		// touched.
		if (!isDestory) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// On failure the stored string and the preview are cleared, so submit rejects until a
			// new upload succeeds; the head preview returns to its default drawable.
			if (info == null || !info.getCode().equals("SUCCESS")) {
				Util.showToast(getApplication(), "上传图片失败，请重新上传");
				if (type == TYPE_HEAD) {
					headerData = "";
					headImageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_head));
				} else if (type == TYPE_ID) {
					idFrontData = "";
					idForntImageView.setImageBitmap(null);
				} else if (type == TYPE_ID_BACK) {
					idBackData = "";
					idBackImageView.setImageBitmap(null);
				} else if (type == TYPE_ID_HAND) {
					idhandData = "";
				}
			} else {
				// The returned data string is what clickSumit later sends in doUploadData.
				if (type == TYPE_HEAD) {
					headerData = info.getData();
				} else if (type == TYPE_ID) {
					idFrontData = info.getData();
				} else if (type == TYPE_ID_BACK) {
					idBackData = info.getData();
				} else if (type == TYPE_ID_HAND) {
					idhandData = info.getData();
				}
			}
		}
	}
}
