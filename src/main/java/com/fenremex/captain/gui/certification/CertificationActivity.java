/*
 * Shows the first step of a certification flow: an agreement text fetched from the network that
 * the user must accept before moving to CertificationInformationActivity. The text is loaded on a
 * background thread and handed to a UI-thread callback that picks the ContentLayout layer, and the
 * reload callback repeats the same fetch. The activity listens on the local event bus between init
 * and onDestroy and finishes itself when MyTeamActivity's class is posted.
 */
package com.fenremex.captain.gui.certification;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenremex.base.util.DLog;
import com.fenremex.base.util.Util;
import com.fenremex.base.view.ContentLayout;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.main.BaseMainActivity;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.net.Certification1Net;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_information1)
public class CertificationActivity extends BaseMainActivity implements ContentLayout.OnReloadCallback {
    @ViewById
    public TextView descriptionText;
    @ViewById
    public CheckBox mCheckBox;
    @ViewById
    public ContentLayout mContentLayout;
    @ViewById(R.id.textView01)
    public TextView menuNameTextView;
    @ViewById(R.id.textView1)
    public TextView menuTextView;
    public Dialog mDialog;
    private String TAG="CertificationActivity";
    private LocalEventBusManager localEventBusManager;

    @Override
    protected void onDestroy() {
        if (localEventBusManager != null) {
            localEventBusManager.getBaseResultEventBus().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Registers for bus events before the first fetch, creates a loading dialog and sets this
     * activity as the reload handler. It then highlights the step indicator and starts loading the
     * description.
     */
    @AfterViews
    void init() {
        localEventBusManager = LocalEventBusManager.getInstance();
        localEventBusManager.getBaseResultEventBus().register(this);
        mDialog = DialogUtil.createLoadingDialog(this);

        mContentLayout.setOnReloadCallback(this);

        initMenu();
        doGetDescription();
    }

    /**
     * The blocking call runs off the UI thread, and its result, which may be null, goes to
     * getDescriptionResult.
     */
    @Background
    void doGetDescription() {
        getDescriptionResult(Certification1Net.doStepOne());
    }

    /**
     * A null result, a code other than "SUCCESS", or null data each show the failed layer, from
     * which the user can retry through onReload. Only valid data shows the content layer and fills
     * descriptionText.
     */
    @UiThread
    void getDescriptionResult(Certification1Net.BaseStep1Info mBaseStep1Info) {
        if (mBaseStep1Info == null) {
            DLog.e(TAG, "网络异常，获取协议内容失败");
            mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
        } else if (!mBaseStep1Info.getCode().equals("SUCCESS")) {
            DLog.e(TAG, "获取协议内容失败,错误原因："+mBaseStep1Info.getMsg());
            mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
        } else {
            if (mBaseStep1Info.getData() == null) {
                DLog.e(TAG, "获取协议内容失败,错误原因："+mBaseStep1Info.getMsg());
                mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            } else {
                DLog.e(TAG, "获取协议内容成功");
                mContentLayout.setViewLayer(ContentLayout.LAYER_CONTENT);
                descriptionText.setText(mBaseStep1Info.getData().getDescription());
            }
        }
    }

    /**
     * The checkbox is the only check before moving on to the information step. If it is unchecked,
     * a toast asks the user to agree.
     */
    @Click(R.id.mButton)
    void clickSumit() {
        if (!mCheckBox.isChecked()) {
            Util.showToast(this, "请同意协议");
        } else {
            CertificationInformationActivity.start(this);
        }
    }

    /**
     * Marks this as the current step in the indicator. The number gets the selected background,
     * and the label takes titleBgColor when that color list resolves.
     */
    void initMenu() {
        menuTextView.setBackgroundResource(R.drawable.icon_nuber_sel);
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.titleBgColor);
        if (csl != null)
            menuNameTextView.setTextColor(csl);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity Context. The target is the
     * generated CertificationActivity_ subclass.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CertificationActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onReload() {
        doGetDescription();
    }

    /**
     * Receives Class objects posted on the shared bus. When one's simple name matches
     * MyTeamActivity, this activity closes itself.
     */
    public void onEventMainThread(Class<?> myTeamActivityClass) {
        if (myTeamActivityClass.getSimpleName().equals(MyTeamActivity.class.getSimpleName())) {
            finish();
        }
    }

}
