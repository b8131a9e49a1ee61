/*
 * Shows the user's team members in a grid. The list is fetched on a background thread and handed
 * to a UI-thread callback, which switches the ContentLayout between its loading, failed, empty and
 * content layers. The delete button toggles a choice mode that swaps the title bars and lets the
 * adapter mark members. Confirming the delete dialog joins the selected ids with commas, sends
 * them in the background, and reloads the list on success. The activity registers on the local
 * event bus in init and unregisters in onDestroy, and a posted AddMembersActivity class also
 * triggers a reload.
 */
package com.fenremex.captain.gui.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.fenremex.base.util.DLog;
import com.fenremex.base.util.Util;
import com.fenremex.base.view.ContentLayout;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.base.view.MyDialog;
import com.fenremex.base.view.TitleBarView;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.main.BaseMainActivity;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.net.DeleteMyTeamNet;
import com.fenremex.captain.net.GetMyTeamListNet;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_team_layout)
public class TeamActivity extends BaseMainActivity implements ContentLayout.OnReloadCallback {
    @ViewById
    public LinearLayout layout2;
    @ViewById
    public ContentLayout mContnetLayout;
    @ViewById
    public RelativeLayout custom_title_root;
    @ViewById
    public GridView mGridView;
    @ViewById
    public TitleBarView titleLayout;
    public Dialog mDialog;
    private final String TAG = getClass().getSimpleName();
    /**
     * Tracks whether the grid is in selection mode. clickDeleButton sets it and doCloseChoice
     * clears it, and the adapter is told each time so the cells redraw.
     */
    private boolean isChoiceType = false;// 是否有编辑
    /**
     * This is the same list object handed to the adapter in init. getTeamResult clears and refills
     * it in place, so assigning a new list here would leave the adapter showing old data.
     */
    private List<GetMyTeamListNet.TeamDeatilInfo> mDeatilInfos;
    private MyTeamAdapter mAdapter;
    /**
     * Kept so onDestroy can unregister. It stays null if init never ran, which is why onDestroy
     * checks for null.
     */
    private LocalEventBusManager localEventBusManager;

    @Override
    protected void onDestroy() {
        if (localEventBusManager != null) {
            localEventBusManager.getBaseResultEventBus().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs once the views are bound. It registers for bus events, builds the loading dialog and
     * the adapter, and installs an empty-state view that opens AddMembersActivity when tapped. It
     * then starts the first load.
     */
    @AfterViews
    void init() {
        localEventBusManager = LocalEventBusManager.getInstance();
        localEventBusManager.getBaseResultEventBus().register(this);
        mDialog = DialogUtil.createLoadingDialog(this);
        mAdapter = new MyTeamAdapter();
        mContnetLayout.setOnReloadCallback(this);
        // Inflated without a parent because ContentLayout takes it as the view for its empty
        // layer.
        View view = View.inflate(this, R.layout.view_team_empty, null);
        mContnetLayout.setLoadEmptyView(view);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddMembersActivity.start(TeamActivity.this, false);
            }
        });

        mDeatilInfos = new ArrayList<>();
        mAdapter.setmDeatilInfos(mDeatilInfos);
        mGridView.setAdapter(mAdapter);

        getMyTeamInfo();

    }

    /**
     * Works as a toggle. The first tap enters selection mode, hiding layout2, showing the
     * selection title bar and disabling titleLayout; a second tap undoes all of this through
     * doCloseChoice.
     */
    @Click(R.id.delete_sure_layout)
    void clickDeleButton() {
        if (!isChoiceType) {
            isChoiceType = true;
            mAdapter.setChoiceMode(isChoiceType);
            mAdapter.notifyDataSetChanged();
            layout2.setVisibility(View.GONE);
            custom_title_root.setVisibility(View.VISIBLE);
            titleLayout.setEnabled(false);
        } else {
            doCloseChoice();
        }
    }

    /**
     * Reverses every step of entering selection mode. It is also called right after a delete is
     * sent, so the grid returns to normal while the request runs.
     */
    public void doCloseChoice() {
        isChoiceType = false;
        mAdapter.setChoiceMode(isChoiceType);
        mAdapter.notifyDataSetChanged();
        layout2.setVisibility(View.VISIBLE);
        custom_title_root.setVisibility(View.GONE);
        titleLayout.setEnabled(true);
    }

    @Click(R.id.mRelativeLayout6)
    void clickCloseIcon() {
        doCloseChoice();
    }

    @Click(R.id.mRelativeLayout9)
    void clickDeleteIcon() {
        createDelDialog();
    }

    @Click(R.id.mRelativeLayout7)
    void clickSelectAllButton() {
        mAdapter.selectAllChoice();
    }

    /**
     * Leaves selection mode entirely rather than unchecking the selected items one by one.
     */
    @Click(R.id.mRelativeLayout8)
    void clickNotSelectAllButton() {
        doCloseChoice();
    }

    @Click(R.id.mLinearLayout1)
    void clickAddButton() {
        AddMembersActivity.start(this, false);
    }

    /**
     * Builds the confirmation dialog. On confirm, the adapter's sparse array of checked items is
     * read in key order and each id is joined with commas; for example, ids 5, 9 and 12 give
     * "5,9,12". It then shows the loading dialog and starts the background delete. If nothing is
     * checked, the id string is empty.
     */
    public void createDelDialog() {
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setContentText("是否删除团队成员？");
        myDialog.setTitleText("温馨提示");
        myDialog.setCancel("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();

            }
        });

        myDialog.setOk("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                StringBuilder mStringBuilder = new StringBuilder();
                for (int i = 0; i < mAdapter.getmSparseArray().size(); i++) {
                    int key = mAdapter.getmSparseArray().keyAt(i);
                    // get the object by the key.
                    if (i == 0)
                        mStringBuilder.append(mAdapter.getmSparseArray().get(key).getId());
                    else
                        mStringBuilder.append(",").append(mAdapter.getmSparseArray().get(key).getId());
                }
                mDialog.show();
                deleteMyTeam(mStringBuilder.toString());
                // Selection mode closes as soon as the request is queued, before any result
                // arrives.
                doCloseChoice();
            }
        });
        myDialog.show();

    }

    /**
     * Runs the blocking network call off the UI thread and passes its result, which may be null,
     * to getDeleteResult.
     */
    @Background
    void deleteMyTeam(String ids) {
        getDeleteResult(DeleteMyTeamNet.doDeltetTeam(ids));
    }

    /**
     * Posted to the UI thread and skipped when isDestory is set. A null result is reported as a
     * network failure, and a code other than "SUCCESS" shows the server message. On success it
     * logs an analytics event, shows the loading layer and fetches the list again.
     */
    @UiThread
    void getDeleteResult(BaseResultInfo mBaseResultInfo) {
        if (!isDestory) {
            if (mDialog.isShowing())
                mDialog.dismiss();
            if (mBaseResultInfo == null) {
                Util.showToast(this, "网络异常，删除团队成员失败");
            } else if (!mBaseResultInfo.getCode().equals("SUCCESS")) {
                Util.showToast(this, "删除团队成员失败,错误原因：" + mBaseResultInfo.getMsg());
            } else {
                MobclickAgent.onEvent(this, "delete_member");
                Util.showToast(this, "删除团队成员成功");
                mContnetLayout.setViewLayer(ContentLayout.LAYER_LOADING);
                getMyTeamInfo();
            }
        }
    }

    /**
     * Fetches the team list in the background and passes the result, which may be null, to
     * getTeamResult on the UI thread.
     */
    @Background
    void getMyTeamInfo() {
        getTeamResult(GetMyTeamListNet.doGetMyTeamList());
    }

    /**
     * Maps the result onto ContentLayout layers. A null result, a non-SUCCESS code or null data
     * give the failed layer, and an empty list gives the empty layer with its add-member view.
     * Otherwise the shared list is refilled and the grid refreshed before the content layer is
     * shown.
     */
    @UiThread
    void getTeamResult(GetMyTeamListNet.BaseTeamInfo baseTeamInfo) {
        if (!isDestory) {
            if (baseTeamInfo == null) {
                mContnetLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                DLog.e(TAG, "网络异常，加载我的团队数据失败");
            } else if (!baseTeamInfo.getCode().equals("SUCCESS")) {
                mContnetLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                DLog.e(TAG, " 加载我的团队数据失败,错误原因：" + baseTeamInfo.getMsg());
            } else {
                if (baseTeamInfo.getData() == null) {
                    mContnetLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    DLog.e(TAG, " 加载我的团队数据失败,错误原因：" + baseTeamInfo.getMsg() + "---baseTeamInfo.getData() == null");
                } else if (baseTeamInfo.getData().size() == 0) {
                    mContnetLayout.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
                    DLog.e(TAG, " 加载我的团队数据成功,数据位空");
                } else {
                    DLog.v(TAG, " 加载我的团队数据成功");
                    mDeatilInfos.clear();
                    mDeatilInfos.addAll(baseTeamInfo.getData());
                    mAdapter.notifyDataSetChanged();
                    mContnetLayout.setViewLayer(ContentLayout.LAYER_CONTENT);
                }
            }
        }
    }

    /**
     * Starts TeamActivity_, the subclass AndroidAnnotations generates to perform the view binding
     * and injection declared by the annotations here.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TeamActivity_.class);
        context.startActivity(intent);
    }

    @Override
    public void onReload() {
        getMyTeamInfo();
    }

    /**
     * Called by the event bus on the main thread for each posted Class object. Matching is by
     * simple name, and only AddMembersActivity causes the loading layer and a refetch.
     */
    public void onEventMainThread(Class<?> membersActivityClass) {
        if (membersActivityClass.getSimpleName().equals(AddMembersActivity.class.getSimpleName())) {
            mContnetLayout.setViewLayer(ContentLayout.LAYER_LOADING);
            getMyTeamInfo();
        }
    }

}
