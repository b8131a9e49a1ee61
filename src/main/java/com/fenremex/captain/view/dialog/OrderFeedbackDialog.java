/*
 * Builds a feedback form for one order and returns the answer as a FeedbackInfo. builder packs the
 * stage, its option labels, the order and the failure reasons into the fragment arguments and logs
 * an analytics event. onCreateView finds and wires the views, and onViewCreated then labels the
 * form from those arguments. Picking the failure option shows a list of reasons built once from
 * the arguments, and the '其他' reason unlocks a free-text box. The confirm button checks that a
 * reason was chosen on failure and passes the collected values to OnDialogFeedbackResult, while
 * the close targets call onDialogDismiss.
 */
package com.fenremex.captain.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.fenremex.base.util.KeyBoardUtils;
import com.fenremex.captain.R;
import com.fenremex.captain.model.BaseOrderInfoList;
import com.fenremex.captain.model.FeedBackReason;
import com.fenremex.captain.model.FeedbackInfo;

import java.util.List;

/**
 * @功能 订单反馈弹出框
 */
public class OrderFeedbackDialog extends DialogFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private View contentLayout;
    private TextView tv_title, failure_tip;
    private View dialog_rl_close;
    private Button btn_close;
    private Button btn_sure;
    private RadioGroup radioGroup_type;
    private RadioGroup failure_radioGroup;
    private View failure_content_layout;
    private EditText et_other;
    private String[] typeArray;
    private int type;
    private OnDialogFeedbackResult mFeedbackResult;
    /**
     * 1 means success and 2 means failure; it starts at 1 because the form opens with the failure
     * section hidden.
     */
    private int status = 1;
    private boolean isOther;
    private String fbreason;
    private BaseOrderInfoList.OrderInfo order;
    /**
     * Id of the chosen failure reason; 0 means none has been chosen yet.
     */
    private int reasonId;
    private List<FeedBackReason.Reason> itemArray;
    private LayoutInflater mLayoutInflater;


    /**
     * Everything goes into the arguments Bundle, which initData and initFailureItem read later.
     * titleId is the enum's ordinal and indexes R.array.orderfb_type, while type is the stage's
     * own number from 1 to 3.
     */
    public static OrderFeedbackDialog builder(Context mContext, FeedbackType mFeedbackType,
                                              FeedBackReason mFeedBackReason) {
        OrderFeedbackDialog fragment = new OrderFeedbackDialog();
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.orderDialogStyle);
        Bundle args = new Bundle();
        args.putInt("titleId", mFeedbackType.ordinal());
        args.putInt("type", mFeedbackType.getType());
        args.putSerializable("order",
                mFeedBackReason.getOrder());
        String[] types = null;
        // Each stage picks its own label array and logs its own analytics event.
        switch (mFeedbackType) {
            case liangfang:
                types = mContext.getResources().getStringArray(
                        R.array.liangfangType);
                MobclickAgent.onEvent(mContext, "measure_feedback");
                break;
            case baojia:
                types = mContext.getResources().getStringArray(R.array.baojiaType);
                MobclickAgent.onEvent(mContext, "quote_feedback");
                break;
            case qianyue:
                types = mContext.getResources()
                        .getStringArray(R.array.qianyueType);
                MobclickAgent.onEvent(mContext, "sign_feedback");
                break;
        }
        args.putStringArray("types", types);
        args.putSerializable("reasonItems", mFeedBackReason);
        fragment.setArguments(args);
        return fragment;
    }

    public enum FeedbackType {
        /**
         * The number given to each constant, not its ordinal, is what reaches
         * FeedbackInfo.setType, e.g. baojia has ordinal 1 but type 2.
         */
        liangfang(1), baojia(2), qianyue(3);
        int type;

        FeedbackType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        contentLayout = inflater.inflate(R.layout.order_fb_dialog_layout, null, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close it, so it ends only through its buttons.
        setCancelable(false);
        // 设置窗口大小
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        tv_title = (TextView) contentLayout.findViewById(R.id.dialog_tv_title);
        failure_tip = (TextView) contentLayout.findViewById(R.id.order_fb_failure_tip);
        btn_close = (Button) contentLayout.findViewById(R.id.dialog_btn_close);
        dialog_rl_close = contentLayout.findViewById(R.id.dialog_rl_close);
        btn_sure = (Button) contentLayout.findViewById(R.id.dialog_btn_sure);
        failure_content_layout = contentLayout.findViewById(R.id.order_fb_failure_content_layout);
        radioGroup_type = (RadioGroup) contentLayout.findViewById(R.id.order_fb_radioGroup_type);
        failure_radioGroup = (RadioGroup) contentLayout.findViewById(R.id.order_fb_failure_radioGroup);
        et_other = (EditText) contentLayout.findViewById(R.id.order_fb_et_other);
        radioGroup_type.setOnCheckedChangeListener(this);
        failure_radioGroup.setOnCheckedChangeListener(this);
        btn_close.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        dialog_rl_close.setOnClickListener(this);
        mLayoutInflater = LayoutInflater.from(getActivity());
        return contentLayout;
    }

    private void initData(Bundle mBundle) {
        String[] orderfb_type = getActivity().getResources().getStringArray(
                R.array.orderfb_type);
        tv_title.setText(orderfb_type[mBundle.getInt("titleId")]);
        int count = radioGroup_type.getChildCount();
        type = mBundle.getInt("type");
        typeArray = mBundle.getStringArray("types");
        order = (BaseOrderInfoList.OrderInfo) mBundle.getSerializable("order");
        // Labels each child of the type group in order from typeArray, so the array needs at least
        // as many entries as the group has children.
        for (int i = 0; i < count; i++) {
            RadioButton radio = (RadioButton) radioGroup_type.getChildAt(i);
            radio.setText(typeArray[i]);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Runs after onCreateView, so the views initData writes to already exist.
        initData(getArguments());
        super.onViewCreated(view, savedInstanceState);
    }


    private void initFailureItem() {
        int count = failure_radioGroup.getChildCount();
        // Built only on the first switch to failure; later switches reuse the buttons already
        // added.
        if (count <= 0) {
            FeedBackReason mFeedBackReason =
                    (FeedBackReason) getArguments().getSerializable("reasonItems");
            itemArray = mFeedBackReason.getData();
            if (null != itemArray && itemArray.size() > 0) {
                for (FeedBackReason.Reason mReason : itemArray) {
                    RadioButton mRadioButton = (RadioButton) mLayoutInflater.inflate(R.layout
                            .order_fb_radio_item, null, false);
                    // The reason id serves as both the view id and the tag, so onCheckedChanged
                    // can read it back from the checked button.
                    mRadioButton.setId(mReason.id);
                    mRadioButton.setTag(mReason.id);
                    mRadioButton.setText(mReason.reason);
                    mRadioButton.setTextColor(getResources().getColor(R.color.black));
                    failure_radioGroup.addView(mRadioButton);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_close:
            case R.id.dialog_rl_close:
                if (mFeedbackResult != null) {
                    mFeedbackResult.onDialogDismiss();
                }
                dismiss();
                break;
            case R.id.dialog_btn_sure:
                // A failure needs a reason; with none chosen, a toast asks for one and the dialog
                // stays open.
                if (status == 2 && reasonId == 0) {
                    Toast.makeText(getActivity(), "请选择原因", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mFeedbackResult != null) {
                    // The text box is read only while the '其他' reason is selected; otherwise
                    // fbreason keeps the value it already held.
                    if (isOther) {
                        fbreason = et_other.getText().toString();
                    }
                    FeedbackInfo feedbackInfo = new FeedbackInfo();
                    feedbackInfo.setType(type);
                    feedbackInfo.setStatus(status);
                    feedbackInfo.setReasonId(reasonId);
                    feedbackInfo.setContent(fbreason);
                    feedbackInfo.setName(order.getAddress());
                    feedbackInfo.setTarphone(order.getTelephone());
                    feedbackInfo.setOrderId(order.getId());
                    feedbackInfo.setUserName(order.getName());
                    feedbackInfo.setBidId(order.getBidId());
                    mFeedbackResult.onDialogFeedbackResult(feedbackInfo);
                }
                // Dismisses even without a listener, once the reason check has passed.
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int position) {
        if (rg == radioGroup_type) {
            // Reads the checked id rather than the position argument.
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.order_fb_type_success:
                    failure_content_layout.setVisibility(View.GONE);
                    status = 1;
                    break;
                case R.id.order_fb_type_failure:
                    failure_content_layout.setVisibility(View.VISIBLE);
                    // Uses the second stage label as the heading, followed by the word for reason,
                    // so typeArray needs at least two entries.
                    failure_tip.setText(typeArray[1] + "原因");
                    status = 2;
                    initFailureItem();
                    break;
                default:
                    break;
            }
        } else if (rg == failure_radioGroup) {
            RadioButton mRadioButton = (RadioButton) failure_radioGroup
                    .findViewById(rg.getCheckedRadioButtonId());
            if (mRadioButton != null) {
                // The tag set in initFailureItem holds the reason id as an Integer.
                reasonId = (Integer) mRadioButton.getTag();
                String str = mRadioButton.getText().toString();
                // Matching the label '其他' turns the free-text box on and opens the keyboard; any
                // other reason turns the box off and closes the keyboard.
                if ("其他".equals(str)) {
                    isOther = true;
                    setEdit();
                } else {
                    isOther = false;
                    setEditEnable();
                }
            }

        }
    }


    public void setOnDialogFeedbackResult(OnDialogFeedbackResult mFeedbackResult) {
        this.mFeedbackResult = mFeedbackResult;
    }

    public interface OnDialogFeedbackResult {
        void onDialogFeedbackResult(FeedbackInfo feedbackInfo);

        void onDialogDismiss();
    }

    /**
     * Locks the text box and hides the keyboard; any text already typed stays in the box.
     */
    public void setEditEnable() {
        et_other.setFocusable(false);
        et_other.setFocusableInTouchMode(false);
        et_other.setEnabled(false);
        KeyBoardUtils.closeKeybord(et_other, getActivity());
    }

    public void setEdit() {
        et_other.setFocusable(true);
        et_other.setFocusableInTouchMode(true);
        et_other.setEnabled(true);
        et_other.requestFocus();
        KeyBoardUtils.openKeybord(et_other, getActivity());

    }

}
