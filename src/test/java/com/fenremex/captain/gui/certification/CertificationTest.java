/*
 * Walks the certification steps against CaptainServer: the agreement, identity with three
 * pictures, profile information with places and dates, and the area dialog's rules. open keeps
 * tapping a field until the dialog fragment with the given tag exists, because the list behind it
 * comes from the server and early taps show nothing. dialog waits for a dialog that has already
 * been asked for, and row builds a list cell and returns its checkbox. The server records progress
 * as procedure "1" after identity and "2" after information.
 */
package com.fenremex.captain.gui.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fenremex.captain.AppTestBase;
import com.fenremex.captain.PictureAnswers;
import com.fenremex.captain.R;
import com.fenremex.captain.control.UserAccountManager;
import com.fenremex.captain.model.AreaInfoList;
import com.fenremex.captain.server.CaptainServer;
import com.fenremex.captain.view.dialog.AreaChoiseDialog;
import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class CertificationTest extends AppTestBase {

	private static CheckBox row(AreaChoiseDialog dialog, int position) {
		ListView list = (ListView) dialog.getView().findViewById(R.id.area_lv);
		// With no view to recycle, each call builds a new cell bound to that position, so clicking
		// its checkbox acts on that row.
		return (CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.area_checkBox);
	}

	/** Taps the field until its list has come from the server and its dialog shows. */
	private static void open(final FragmentActivity screen, final int field, final String tag) throws Exception {
		waitFor(() -> {
			click(screen, field);
			// show() commits its transaction later, so pending transactions are run first. Without
			// that, findFragmentByTag could stay null even after a successful tap.
			screen.getSupportFragmentManager().executePendingTransactions();
			return screen.getSupportFragmentManager().findFragmentByTag(tag) != null;
		});
	}

	private static AreaChoiseDialog dialog(FragmentActivity screen, String tag) throws Exception {
		waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (AreaChoiseDialog) screen.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void agreementMustBeTickedBeforeStepTwo() throws Exception {
		loginCaptain("13800002323", "secret1");
		final CertificationActivity_ step = start(CertificationActivity_.class);
		// The agreement text shown is the one seeded on the server.
		waitFor(() -> step.descriptionText.getText().toString().equals(server.seed.agreement));
		click(step, R.id.mButton);
		waitForToast("请同意协议");
		step.mCheckBox.setChecked(true);
		click(step, R.id.mButton);
		assertEquals(CertificationInformationActivity_.class.getName(), nextScreen(step).getComponent().getClassName());
	}

	@Test
	public void idNumberRule() {
		CertificationInformationActivity step = start(CertificationInformationActivity_.class);
		// Fifteen digits, or eighteen with a final X, pass. Sixteen characters, a letter in the
		// middle, or nineteen characters fail.
		assertTrue(step.checkIDNumber("110105194912310"));
		assertTrue(step.checkIDNumber("11010519491231002X"));
		assertFalse(step.checkIDNumber("1101051949123100"));
		assertFalse(step.checkIDNumber("11010519491231A02X"));
		assertFalse(step.checkIDNumber("11010519491231002XX"));
	}

	@Test
	public void identityStepChecksUploadsPicturesAndSubmits() throws Exception {
		loginCaptain("13800003434", "secret1");
		final CertificationInformationActivity_ step = start(CertificationInformationActivity_.class);
		click(step, R.id.button1);
		waitForToast("身份证不能为空");
		step.idNumberText.setText("1101051949");
		click(step, R.id.button1);
		waitForToast("身份证号码长度应该为15位或18位。");
		step.idNumberText.setText("11010519491231A02X");
		click(step, R.id.button1);
		waitForToast("身份证号格式不对");
		step.idNumberText.setText("11010519491231002X");
		click(step, R.id.button1);
		waitForToast("请上传头像");

		// Each picture waits for the upload count to rise by one and the progress dialog to close,
		// so the three uploads never overlap.
		for (int picture : new int[] { R.id.headImageView, R.id.idForntImageView, R.id.idBackImageView }) {
			final int uploaded = server.pictures.size();
			click(step, picture);
			PictureAnswers.takePhoto(step);
			waitFor(() -> server.pictures.size() == uploaded + 1 && !step.mDialog.isShowing());
		}
		// From the gallery: a picture its provider gives no path for is read from its content; a
		// file that is no picture is refused.
		File photo = new File(step.getCacheDir(), "picked.jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		click(step, R.id.headImageView);
		PictureAnswers.pickFromGallery(step, photo);
		// The gallery picture has no path, so it is read from its content stream and becomes the
		// fourth upload.
		waitFor(() -> server.pictures.size() == 4 && !step.mDialog.isShowing());
		// Once invalid image data is no longer allowed, decoding the text file fails, and the
		// screen refuses it with a toast.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File notes = new File(step.getCacheDir(), "notes.txt");
		Files.write(notes.toPath(), "not a picture".getBytes());
		click(step, R.id.headImageView);
		PictureAnswers.pickFromGallery(step, notes);
		waitForToast("无法选择该种类型图片");
		click(step, R.id.button1);
		waitForToast("提交信息成功");
		Intent next = nextScreen(step);
		assertEquals(InformationActivity_.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isCretification", false));
		CaptainServer.User captain = server.users.get("13800003434");
		assertEquals("1", captain.procedure);
		// idFrontImg holds BASE followed by a path, and that path is the key of the picture on the
		// server.
		assertTrue(server.pictures.containsKey(captain.idCard.get("idFrontImg").substring(CaptainServer.BASE.length())));
	}

	@Test
	public void informationLoadsChoosesPlacesDatesHeadAndSubmits() throws Exception {
		loginCaptain("13800004545", "secret1");
		Map<String, String> saved = new HashMap<>();
		saved.put("name", "李师傅");
		saved.put("nplace", "湖南省");
		saved.put("birthday", "1980-03");
		saved.put("foundTime", "2005-07");
		// A stored price of "0" shows as an empty wage field, so submitting asks for the wage.
		saved.put("price", "0");
		saved.put("ability", "3");
		saved.put("description", "十年老队");
		server.users.get("13800004545").profile = saved;
		final InformationActivity_ info = start(InformationActivity_.class,
				new Intent().putExtra("isCretification", true));
		waitFor(() -> "李师傅".equals(info.nameText.getText().toString()));
		assertEquals("湖南省", info.placeText.getText().toString());
		assertEquals("", info.basicWagesText.getText().toString());
		assertEquals("3", info.abilityText.getText().toString());

		click(info, R.id.birthdayYearText);
		final DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 is shown as "05".
		date.updateDate(1985, 4, 1);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !date.isShowing());
		assertEquals("1985-05", info.birthdayYearText.getText().toString());
		click(info, R.id.employedYearText);
		final DatePickerDialog employed = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 10 is shown as "11".
		employed.updateDate(2010, 10, 1);
		employed.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !employed.isShowing());
		assertEquals("2010-11", info.employedYearText.getText().toString());

		open(info, R.id.provinceText, "area");
		row(dialog(info, "area"), 0).performClick();
		assertEquals("广东省", info.provinceText.getText().toString());
		open(info, R.id.cityText, "c");
		row(dialog(info, "c"), 0).performClick();
		assertEquals("广州市", info.cityText.getText().toString());
		// The test waits until the city dialog has gone and the screen's countryDatas list has
		// loaded. Only then does the area field open on the chosen city's districts.
		waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("c") == null
				&& ReflectionHelpers.getField(info, "countryDatas") != null);
		open(info, R.id.areaText, "c");
		AreaChoiseDialog areas = dialog(info, "c");
		row(areas, 0).performClick();
		row(areas, 2).performClick();
		areas.getView().findViewById(R.id.area_btn).performClick();
		// Rows 0 and 2 are ticked. The confirm button joins their names with a comma in list
		// order.
		assertEquals("天河区,海珠区", info.areaText.getText().toString());

		click(info, R.id.submitButton);
		// The head picture is checked before the wage, so the wage rules only answer after the
		// cropped photo is set.
		waitForToast("亲，您还没上传头像哦。");
		click(info, R.id.headImageView);
		PictureAnswers.takeCroppedPhoto(info);
		click(info, R.id.submitButton);
		waitForToast("基础工价不能为空");
		info.basicWagesText.setText("0");
		click(info, R.id.submitButton);
		waitForToast("基础工价必须大于0");
		info.basicWagesText.setText("300");
		click(info, R.id.submitButton);
		waitForToast("完善我的信息成功");
		Intent team = nextScreen(info);
		assertEquals(MyTeamActivity_.class.getName(), team.getComponent().getClassName());
		Map<String, String> profile = server.users.get("13800004545").profile;
		assertEquals("天河区,海珠区", profile.get("scopeArea"));
		assertEquals("1985-05", profile.get("birthday"));
		assertEquals("2010-11", profile.get("foundTime"));
		assertTrue(profile.get("logo").startsWith(CaptainServer.BASE + "/pic/"));
		assertEquals("2", server.users.get("13800004545").procedure);
		// The head URL saved on the server is also copied into the local login info.
		assertEquals(profile.get("logo"), UserAccountManager.getInstance().getLoginInfo().getData().getHeadimg());

		final InformationActivity_ fromMenu = start(InformationActivity_.class,
				new Intent().putExtra("isCretification", false));
		waitFor(() -> "300".equals(fromMenu.basicWagesText.getText().toString()));
		// Opened outside certification, the button reads 完成 and viewRelative is hidden. Submitting
		// shows a toast and finishes the screen within three simulated seconds.
		assertEquals("完成", fromMenu.submitButton.getText().toString());
		assertEquals(View.GONE, fromMenu.viewRelative.getVisibility());
		click(fromMenu, R.id.submitButton);
		waitForToast("请继续添加您的团队成员，以便平台认证");
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(3, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(fromMenu.isFinishing());
	}

	@Test
	public void areaDialogTakesAtMostThree() throws Exception {
		List<AreaInfoList.AreaInfo> areas = new Gson().fromJson(
				"{\"data\":[{\"id\":\"1\",\"name\":\"A\"},{\"id\":\"2\",\"name\":\"B\"},{\"id\":\"3\",\"name\":\"C\"},{\"id\":\"4\",\"name\":\"D\"}]}",
				AreaInfoList.class).getData();
		InformationActivity_ host = start(InformationActivity_.class);
		AreaChoiseDialog dialog = new AreaChoiseDialog(host, areas, "选择区域", -1, AreaChoiseDialog.AreaType.COUNTRY);
		final String[][] chosen = new String[1][];
		// For the COUNTRY type, the chosen names arrive as the last array argument.
		dialog.setOnAreaChoiseResult((id, province, city, country) -> chosen[0] = country);
		dialog.show(host.getSupportFragmentManager(), "limit");
		AreaChoiseDialog shown = dialog(host, "limit");
		for (int i = 0; i < 4; i++) {
			row(shown, i).performClick();
		}
		// The fourth tap is refused with a toast and its box stays unticked. The confirm then
		// reports only A, B and C.
		waitForToast("最多只能选择3个");
		assertFalse(row(shown, 3).isChecked());
		shown.getView().findViewById(R.id.area_btn).performClick();
		assertEquals(3, chosen[0].length);
		assertEquals("C", chosen[0][2]);

		// A shorter list handed to a shown dialog is the one its rows show and report.
		AreaChoiseDialog cities = new AreaChoiseDialog(host, areas, "选择城市", -1, AreaChoiseDialog.AreaType.COUNTRY);
		final String[] city = new String[1];
		cities.setOnAreaChoiseResult((id, province, name, country) -> city[0] = name);
		cities.show(host.getSupportFragmentManager(), "cities");
		AreaChoiseDialog shownCities = dialog(host, "cities");
		// The replacement list and the CITY type take effect on the dialog already shown. A single
		// tap reports the name at once, without the confirm button.
		shownCities.setAdapteDatas(new Gson().fromJson("{\"data\":[{\"id\":\"5\",\"name\":\"E\"},{\"id\":\"6\",\"name\":\"F\"}]}",
				AreaInfoList.class).getData(), AreaChoiseDialog.AreaType.CITY);
		CheckBox second = row(shownCities, 1);
		assertEquals("F", second.getText().toString());
		second.performClick();
		assertEquals("F", city[0]);
	}
}
