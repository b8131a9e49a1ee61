/*
 * Shows a full-screen list of areas as check boxes and reports the user's pick through
 * OnAreaChoiseResult. A caller gets the shared dialog from getInstance, fills it with builder (or
 * the five-argument constructor), sets the listener and shows it. onCreateView finds the views,
 * and onActivityCreated then runs init, which binds the data to AreaChoiseAdapter. For PROVINCE
 * and CITY a tap on a row reports that one area and closes the dialog. For COUNTRY a tap only
 * toggles a check, and the bottom button reports every checked name as an array, while
 * AreaAsyncTask just shows and hides the loading view around a network fetch.
 */
package com.fenremex.captain.view.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenremex.base.view.adapter.AdapterViewHolder;
import com.fenremex.base.view.adapter.BaseCheckListAdapter;
import com.fenremex.captain.R;
import com.fenremex.captain.model.AreaInfoList;
import com.fenremex.captain.net.GetAreaNet;

import java.util.List;

/**
 * @功能 地区选择器
 */
public class AreaChoiseDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Shared dialog handed out by getInstance; onDestroy clears it, so the next call builds a
     * fresh one.
     */
    private static AreaChoiseDialog instance = null;
    private Context mContext;
    private TextView area_title;
    private ListView area_lv;
    private Button area_btn;
    private AreaChoiseAdapter mAreaChoiseAdapter;
    private List<AreaInfoList.AreaInfo> mAreaData;
    private OnAreaChoiseResult mOnAreaChoiseResult;
    private View loading_layout;
    private String title;
    /**
     * Row index to pre-check in init; only values from 1 to size minus 1 are applied.
     */
    private int defultChecked;
    /**
     * Decides how clicks report: per row for PROVINCE and CITY, through the button for COUNTRY. It
     * is read at click time, so setAdapteDatas changes the behaviour of later clicks.
     */
    private AreaType type;

    /**
     * Only stores the values; they reach the views in init, once the view exists.
     */
    public AreaChoiseDialog(Context context, List<AreaInfoList.AreaInfo> mAreaInfo, String title, int defultChecked,
                            AreaType type) {
        mContext = context;
        mAreaData = mAreaInfo;
        this.title = title;
        this.type = type;
        this.defultChecked = defultChecked;
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }

    public AreaChoiseDialog() {
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }

    /**
     * Returns the same dialog on every call until it is closed, and creates it anew after that.
     * The caller must call builder() before showing it, because the no-argument constructor
     * leaves the data, title and type unset.
     */
    public static AreaChoiseDialog getInstance() {
        if (null == instance) {
            synchronized (AreaChoiseDialog.class) {
                if (null == instance) {
                    instance = new AreaChoiseDialog();
                }
            }
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View areaView = inflater.inflate(R.layout.area_dialog_layout, null, false);
        area_title = (TextView) areaView.findViewById(R.id.area_title);
        area_lv = (ListView) areaView.findViewById(R.id.area_lv);
        area_btn = (Button) areaView.findViewById(R.id.area_btn);
        loading_layout = areaView.findViewById(R.id.loading_layout);
        // Hidden by default; init shows it again only for COUNTRY.
        area_btn.setVisibility(View.GONE);
        // Touches outside the window do not close the dialog, so a result comes only from a row or
        // the button.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        // 设置窗口大小
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width and height, so the list covers the screen.
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.horizontalMargin = 0;
        window.setAttributes(params);
        return areaView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A closed shared dialog is let go, so it keeps no screen or views alive.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views init uses are already found; the loading view is
        // then hidden because the data arrives ready.
        init();
        loading_layout.setVisibility(View.GONE);
    }

    private void init() {

        if (AreaType.COUNTRY == type) {
            area_btn.setVisibility(View.VISIBLE);
        }
        area_title.setText(title);
        mAreaChoiseAdapter = new AreaChoiseAdapter(mContext, mAreaData);
        area_lv.setAdapter(mAreaChoiseAdapter);
        // Index 0 and indexes past the end are skipped, e.g. with 5 areas only 1 to 4 are
        // pre-checked.
        if (defultChecked > 0 && defultChecked < mAreaData.size()) {
            mAreaChoiseAdapter.getCheckStates().add(defultChecked, true);
        }
        if (AreaType.COUNTRY == type) {
            // COUNTRY allows several checks, so a limit of 3 is passed to the adapter.
            mAreaChoiseAdapter.setLimitSize(3);
        }
        area_btn.setOnClickListener(this);
    }

    public void builder(Context context, List<AreaInfoList.AreaInfo> mAreaInfo, String title, int defultChecked,
                        AreaType type) {
        mContext = context;
        mAreaData = mAreaInfo;
        this.title = title;
        this.type = type;
        this.defultChecked = defultChecked;
    }

    /**
     * Writes straight to the view, so this works only after onCreateView has run.
     */
    public void setTitle(String title) {

        this.area_title.setText(title);
    }

    public void setDefultChecked(int defultChecked) {
        this.defultChecked = defultChecked;
    }

    /**
     * Empties the adapter's current list before handing over the new one. The new type takes
     * effect on the next click, but the button's visibility is left as it is; use
     * setButtonVisibility for that.
     */
    public void setAdapteDatas(List<AreaInfoList.AreaInfo> datas, AreaType type) {
        List<AreaInfoList.AreaInfo> listdatas = mAreaChoiseAdapter.getDatas();
        if (null != listdatas && listdatas.size() > 0) {
            listdatas.clear();
        }
        this.type = type;
        mAreaChoiseAdapter.setDatas(datas);
    }

    public void setButtonVisibility(boolean isVisibility) {
        if (isVisibility) {
            area_btn.setVisibility(View.VISIBLE);
        } else {
            area_btn.setVisibility(View.GONE);
        }
    }

    public void setOnAreaChoiseResult(OnAreaChoiseResult mOnAreaChoiseResult) {
        this.mOnAreaChoiseResult = mOnAreaChoiseResult;
    }

    /**
     * Draws each area as a check box and holds the row-click logic, which depends on the dialog's
     * type.
     */
    public class AreaChoiseAdapter extends BaseCheckListAdapter<AreaInfoList.AreaInfo> {

        public AreaChoiseAdapter(Context ctx, List<AreaInfoList.AreaInfo> datas) {
            super(ctx, datas);
        }

        public View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                // The row position is read back from the check box's tag, which must hold the
                // index as text or a number.
                int position = Integer.parseInt(buttonView.getTag().toString());
                AreaInfoList.AreaInfo info = getItem(position);
                // PROVINCE fills only the province slot and CITY only the city slot, both with the
                // area's id. COUNTRY matches neither branch, so for it a row tap just toggles its
                // check.
                if (AreaType.PROVINCE == type) {
                    if (null != mOnAreaChoiseResult) {
                        mOnAreaChoiseResult.onAreaChoiseResult(info.getId(),
                                info.getName(), null, null);
                    }
                    dismiss();
                } else if (AreaType.CITY == type) {
                    if (null != mOnAreaChoiseResult) {
                        mOnAreaChoiseResult.onAreaChoiseResult(info.getId(), null,
                                info.getName(), null);
                    }
                    dismiss();
                }
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is given and inflates a new one only otherwise.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.area_item, null);
            }
            String name = getItem(position).getName();
            CheckBox area_checkBox = (CheckBox) AdapterViewHolder.findViewById(convertView,
                    R.id.area_checkBox);
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // failing.
            area_checkBox.setText(name + "");
            setCheckBox(area_checkBox, position);
            // The same listener object serves every row; rows are told apart by their tag.
            area_checkBox.setOnClickListener(mOnClickListener);
            return convertView;

        }

    }

    public interface OnAreaChoiseResult {

        /**
         * Only the slot that matches the dialog's type is filled; the others are null.
         */
        void onAreaChoiseResult(String id, String province,
                                String city, String[] country);

    }

    public enum AreaType {
        PROVINCE, CITY, COUNTRY
    }

    /**
     * The two strings given to execute become the two arguments of GetAreaNet.areaNet, so at least
     * two are needed.
     */
    public class AreaAsyncTask extends AsyncTask<String, Void, AreaInfoList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading_layout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            loading_layout.setVisibility(View.GONE);
        }

        @Override
        protected AreaInfoList doInBackground(String... params) {

            return GetAreaNet.areaNet(params[0],
                    params[1]);
        }

        @Override
        protected void onPostExecute(AreaInfoList result) {
            super.onPostExecute(result);
            // Hides the loading view whether or not a result came back.
            loading_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (null != mOnAreaChoiseResult) {
            // Names are copied in the order the adapter returns checked items, e.g. two checked
            // countries give an array of length 2; nothing checked gives an empty array.
            List<AreaInfoList.AreaInfo> listdata = mAreaChoiseAdapter.getCheckedDatas();
            String[] mCountry = new String[listdata.size()];
            int i = 0;
            for (AreaInfoList.AreaInfo mAreaInfo : listdata) {
                mCountry[i] = mAreaInfo.getName();
                i++;
            }
            mOnAreaChoiseResult.onAreaChoiseResult(null, null, null, mCountry);
        }
        // Closes even when no listener is set.
        dismiss();
    }
}
