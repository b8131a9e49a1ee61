/*
 * Lets the user fill in and submit a personal profile: avatar, name, birthplace, birth and
 * start-of-work months, base price, capacity, service province, city and districts, and a team
 * description. On setup it loads the saved profile in the background, then chains province, city
 * and district list loads whose results come back on the UI thread and preselect the saved
 * entries. Choice dialogs write their picks into text views, and submit reads every value back
 * from those views, validates it and uploads it in the background. The isCretification extra
 * switches between the certification flow, which needs an avatar and moves on to the team screen,
 * and the profile flow, which closes after a delay.
 */
package com.fenremex.captain.gui.certification;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenremex.base.control.CacheDataManager;
import com.fenremex.base.control.ImageLoaderManager;
import com.fenremex.base.util.Util;
import com.fenremex.base.view.ContentLayout;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.base.view.MyDialog;
import com.fenremex.captain.R;
import com.fenremex.captain.control.UserAccountManager;
import com.fenremex.captain.gui.main.BaseMainActivity;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.model.AreaInfoList;
import com.fenremex.captain.model.LoginInfo;
import com.fenremex.captain.model.MasterInfo;
import com.fenremex.captain.net.GetAreaNet;
import com.fenremex.captain.net.GetInformationNet;
import com.fenremex.captain.net.InformationNet;
import com.fenremex.captain.util.ImageChoiceUtil;
import com.fenremex.captain.view.dialog.AreaChoiseDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 完善个人信息第一界面
 * 
 */
@EActivity(R.layout.activity_information3)
public class InformationActivity extends BaseMainActivity implements AreaChoiseDialog.OnAreaChoiseResult
{
    /**
     * Read from the launching intent under the key that start() writes, and true unless the caller
     * passes false. It decides the submit label, whether viewRelative shows, whether an avatar is
     * required, the proType sent and where the screen goes after a successful save.
     */
    @Extra
    public boolean isCretification = true; //是否从认证流程进入
    /**
     * Supplies the userState value after a save and receives the updated user data under the
     * "userInfo" key.
     */
    private CacheDataManager cacheDataManager;

    public UserAccountManager mAccountManager;

    @ViewById
    public ImageView headImageView;
    
    @ViewById(R.id.textView03)
    public TextView menuNameTextView;
    
    @ViewById(R.id.textView3)
    public TextView menuTextView;

    /**
     * Loading dialog shown by clickSumit and dismissed in getInformationResult before any outcome
     * is reported.
     */
    public Dialog mDialog;
    
    @ViewById
    public EditText nameText; //姓名

    @ViewById
    public TextView placeText; //籍贯

    @ViewById
    public TextView birthdayYearText; //出生日期

    @ViewById
    public TextView employedYearText; //从业日期

    @ViewById
    public EditText basicWagesText; //基础工价

    @ViewById
    public EditText abilityText; //承接能力

    @ViewById
    public TextView provinceText; //服务地区省份

    @ViewById
    public TextView cityText; //服务地区城市

    @ViewById
    public TextView areaText; //服务区域

    @ViewById
    public TextView contentText; //团队介绍

    @ViewById(R.id.viewRelative)
    public RelativeLayout viewRelative;
    
    @ViewById
    public TextView submitButton; //提交

    public ImageLoaderManager mImageLoaderManager; //网络图片加载管理类
    public DisplayImageOptions options; //图片加载配置信息类
    public @ViewById ContentLayout mContentLayout;
    private LocalEventBusManager localEventBusManager;

    private Calendar calendar;

    //选择日期
    private int mYear;
    /**
     * Months here are 0-based as in Calendar and DatePicker, so 4 means May, and updateDateDisplay
     * adds one when printing. The day fields only seed the picker dialogs and never change after
     * setDateTime.
     */
    private int mMonth;
    private int mDay;
    private int mEmployedYear;
    private int mEmployedMonth;
    private int mEmployedDay;

    private Map<String, AreaInfoList.AreaInfo> mapPlaceMap; //用于获取籍贯id

    private Map<String, AreaInfoList.AreaInfo> mapProviceMap; //用于获取省份id

    //用于获取城市id
    private Map<String, AreaInfoList.AreaInfo> mapCityMap;

    //用于获取区域id
    private Map<String, AreaInfoList.AreaInfo> mapAreaMap;
    /**
     * Lists from the last successful area loads. clickPlace, clickProvice, clickCity and clickArea
     * open no dialog while the matching list is null or empty.
     */
    private List<AreaInfoList.AreaInfo> provinceDatas;
    private List<AreaInfoList.AreaInfo> cityDatas;
    private List<AreaInfoList.AreaInfo> countryDatas;
    private String[] proviceItems;
    private String[] cityItems;
    private String[] areaItems;
    /**
     * Indexes of the saved birthplace, province and city within the loaded lists, found when each
     * list arrives and passed to the dialogs as the starting selection. They stay 0 when no name
     * matches.
     */
    private int placeSelect;
    private int provinceSelect;
    private int citySelect;
    /**
     * Per-item flags for whichever city or district list loaded last. For districts an entry is
     * true when that name appears in areaText.
     */
    boolean[] selectedItem;
    /**
     * Holds either the avatar URL from the loaded profile or, after a new crop, a Base64 PNG. It
     * is sent as the logo, and an empty value blocks submit in the certification flow.
     */
    private String headData = ""; //头像

    /**
     * Dialog for city and district picks; province picks use the shared AreaChoiseDialog instance
     * instead.
     */
    private AreaChoiseDialog areaDialog;

    /**
     * Saved province and city from the loaded profile, used to chain the city and district loads
     * and to find the preselected indexes.
     */
    private String provice = "";
    private String city = "";
    /**
     * Lets the automatic district load for the saved city run once, during the first load. Later
     * city picks load districts through onAreaChoiseResult.
     */
    private boolean loadInformation = true;

    @Override
    protected void onDestroy( )
    {
        // Null when init never ran, in which case nothing was registered.
        if ( localEventBusManager != null )
        {
            localEventBusManager.getBaseResultEventBus().unregister( this );
        }
        super.onDestroy();
    }

    @AfterViews
    void init( )
    {
        localEventBusManager = LocalEventBusManager.getInstance();
        // Registration delivers onEventMainThread, which closes this screen when the
        // MyTeamActivity class is posted; onDestroy removes it.
        localEventBusManager.getBaseResultEventBus().register( this );
        calendar = Calendar.getInstance();
        mapPlaceMap = new LinkedHashMap<String, AreaInfoList.AreaInfo>();
        mapProviceMap = new LinkedHashMap<String, AreaInfoList.AreaInfo>();
        mapCityMap = new LinkedHashMap<String, AreaInfoList.AreaInfo>();
        mapAreaMap = new LinkedHashMap<String, AreaInfoList.AreaInfo>();

        mImageLoaderManager = ImageLoaderManager.getInstance();
        // Loaded logos are cached in memory and on disk and drawn rounded, so a saved avatar looks
        // like a freshly cropped one.
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .displayer( new RoundedBitmapDisplayer( 100 ) ).build();
        mDialog = DialogUtil.createLoadingDialog( this );
        mAccountManager = UserAccountManager.getInstance();
        cacheDataManager = CacheDataManager.getInstance();
        initMenu();
        // Fills both date fields with the current year and month first, so they are not empty even
        // when the profile has no dates; a loaded profile overwrites the text later.
        setDateTime();
        // Runs in the background and reports back on the UI thread through
        // getInformationBaseResult.
        getInformation();
        if ( !isCretification )
        {
            submitButton.setText( "完成" );
        }
    }

    @Background
    void getInformation( )
    {
        // The network call blocks this worker thread; its result, which may be null, is handed to
        // the UI thread.
        getInformationBaseResult( GetInformationNet.getInformation() );
    }

    @UiThread
    void getInformationBaseResult( GetInformationNet.MasterInfoResult mBaseResultInfo )
    {

        // Skips all view work once isDestory is set.
        if ( !isDestory )
        {
            // The province list is requested whatever the outcome, so the pickers still work after
            // a failed load. Its result is posted to the UI thread after this method returns, so
            // getProviceResult already sees the provice and city assigned further down.
            getProvice( "province", null ); //获取省份
            if ( mBaseResultInfo == null ) //失败
            {
                // The failed layer is shown on failure and the content on success.
                mContentLayout.setViewLayer( ContentLayout.LAYER_LOAD_FAILD );
            }
            else
            {
                if ( !mBaseResultInfo.getCode().equals( "SUCCESS" ) ) //失败
                {
                    mContentLayout.setViewLayer( ContentLayout.LAYER_LOAD_FAILD );
                }
                else
                {
                    // A success with no data is shown as an empty form that keeps the current
                    // month in both date fields.
                    if ( mBaseResultInfo.getData() == null ) //成功
                    {
                        mContentLayout.setViewLayer( ContentLayout.LAYER_CONTENT );
                    }
                    else
                    //成功
                    {
                        MasterInfo info = mBaseResultInfo.getData();
                        mContentLayout.setViewLayer( ContentLayout.LAYER_CONTENT );
                        //显示头像
                        if ( info.getLogo() != null )
                        {
                            mImageLoaderManager.displayImage( info.getLogo(), headImageView, options );
                            // Keeping the URL means submit passes the existing logo back unless a
                            // new photo is cropped.
                            headData = info.getLogo();
                        }
                        //显示姓名
                        nameText.setText( info.getName() );
                        //显示籍贯
                        if ( info.getNplace() != null && !info.getNplace().equals( "" ) && !info.getNplace().equals( "--" ) )
                        {
                            placeText.setText( info.getNplace() );

                        }
                        //显示出生日期
                        birthdayYearText.setText( info.getBirthday() );
                        //显示从业日期
                        employedYearText.setText( info.getFoundTime() );
                        //显示基础工价
                        if ( info.getPrice() != null && !info.getPrice().equals( "" ) && !info.getPrice().equals( "0" ) )
                        {
                            basicWagesText.setText( info.getPrice() );

                        }
                        //承接能力
                        if ( info.getAbility() != null && !info.getAbility().equals( "" ) && !info.getAbility().equals( "0" ) )
                        {
                            abilityText.setText( info.getAbility() );

                        }
                        //省份
                        provinceText.setText( info.getProvince() );
                        //城市
                        cityText.setText( info.getCity() );
                        //区域
                        areaText.setText( info.getScopeArea() );
                        //团队介绍
                        contentText.setText( info.getDescription() );

                        //省份
                        provice = info.getProvince();
                        //城市
                        city = info.getCity();

                        //设置从业日期，出生日期
                        if ( info.getFoundTime() != null && !info.getFoundTime().equals( "" ) )
                        {
                            // Dates arrive as year-month text. For "1990-05" the split gives 1990
                            // and 5, stored as year 1990 and month 4 because Calendar months start
                            // at 0; text without a dash keeps the current month. The text view
                            // shows the raw string.
                            String[] split = info.getFoundTime().split( "-" );
                            if ( split.length > 1 )
                            {
                                mEmployedYear = Integer.parseInt( split[0] );
                                mEmployedMonth = Integer.parseInt( split[1] ) - 1;
                            }
                        }
                        if ( info.getBirthday() != null && !info.getBirthday().equals( "" ) )
                        {
                            // Same parsing as the start-of-work date, filling the birth year and
                            // month that the birthday picker opens on.
                            String[] split = info.getBirthday().split( "-" );
                            if ( split.length > 1 )
                            {
                                mYear = Integer.parseInt( split[0] );
                                mMonth = Integer.parseInt( split[1] ) - 1;
                            }
                        }

                    }
                }

            }
        }

    }

    //获取省份信息
    @Background
    void getProvice( String type, String name )
    {
        // The type and name choose which list is fetched; the province load passes a null name.
        getProviceResult( GetAreaNet.areaNet( type, name ) );
    }

    @UiThread
    void getProviceResult( AreaInfoList mAreaInfoList )
    {
        // Chains the city load for the saved province. For a new profile provice is empty and
        // nothing further loads until the user picks a province.
        if ( provice != null && !"".equals( provice ) )
        {
            getCity( "city", provice );
        }

        // A failed or empty province list leaves provinceDatas null, so neither the birthplace nor
        // the province field opens a dialog.
        if ( mAreaInfoList != null && "SUCCESS".equals( mAreaInfoList.getCode() ) )
        {
            if ( mAreaInfoList.getData() != null && mAreaInfoList.getData().size() > 0 )
            {
                provinceDatas = mAreaInfoList.getData();
                proviceItems = new String[mAreaInfoList.getData().size()];
                // Birthplace reuses the province list, so the saved birthplace text is matched
                // against province names too.
                String place = placeText.getText().toString();
                int count = provinceDatas.size();
                for ( int i = 0; i < count; i++ )
                {
                    String name = provinceDatas.get( i ).getName();
                    if ( provice != null )
                    {
                        if ( name.equals( provice ) )
                        {
                            provinceSelect = i;
                        }
                    }

                    if ( place != null )
                    {

                        if ( name.equals( place ) )
                        {
                            placeSelect = i;
                        }
                    }
                }
            }
        }
    }

    //    获取城市
    @Background
    void getCity( String type, String name )
    {
        // An empty name skips the load entirely.
        if ( !name.equals( "" ) )
        {
            // The type is passed along so getCityResult knows which list to rebuild.
            getCityResult( GetAreaNet.areaNet( type, name ), type );
            // After the saved province's cities load, the saved city's districts are requested
            // once; with loadInformation already false, that district call cannot start another.
            if ( city != null && !city.equals( "" ) && loadInformation )
            {
                loadInformation = false;
                //1.选择城市后，查找区域数据，单选默认选择区域
                getCity( "area", city.toString() );
            }
        }
    }

    @UiThread
    void getCityResult( AreaInfoList mAreaInfoList, String type )
    {
        if ( mAreaInfoList != null && mAreaInfoList.getCode().equals( "SUCCESS" ) )
        {
            if ( mAreaInfoList.getData() != null && mAreaInfoList.getData().size() > 0 )
            {
                // Replaced for every list load, so its length always matches the list just
                // received.
                selectedItem = new boolean[mAreaInfoList.getData().size()];
                if ( type.equals( "city" ) )
                {
                    cityDatas = mAreaInfoList.getData();
                    mapCityMap.clear();
                    cityItems = new String[mAreaInfoList.getData().size()];

                }
                else if ( type.equals( "area" ) )
                {
                    countryDatas = mAreaInfoList.getData();
                    mapAreaMap.clear();
                    areaItems = new String[mAreaInfoList.getData().size()];
                }

                String area = areaText.getText().toString(); //2.用于标记区域
                if ( area != null && !area.equals( "" ) )
                {
                    // Wrapping in commas lets each name match only as a whole entry: "East,West"
                    // becomes ",East,West,", so the item "West" matches ",West," while an item
                    // "Wes" would not. Empty text stays empty and marks nothing.
                    area = "," + area + ",";
                }

                for ( int i = 0; i < mAreaInfoList.getData().size(); i++ )
                {
                    selectedItem[i] = false;
                    if ( type.equals( "city" ) )
                    {
                        cityItems[i] = mAreaInfoList.getData().get( i ).getName();
                        mapCityMap.put( cityItems[i], mAreaInfoList.getData().get( i ) );
                        // citySelect keeps its previous value when the saved city is not in the
                        // new list.
                        if ( cityItems[i].equals( city ) )
                        {
                            citySelect = i; //3.为默认选择区域提供条件
                        }
                    }
                    else
                    {
                        areaItems[i] = mAreaInfoList.getData().get( i ).getName();
                        mapAreaMap.put( areaItems[i], mAreaInfoList.getData().get( i ) );
                        if ( area.contains( "," + areaItems[i] + "," ) )
                        {
                            //4.默认选择区域
                            selectedItem[i] = true;
                        }
                    }
                }

            }
        }

    }

    /** 籍贯 */
    @Click( R.id.placeText )
    void clickPlace( )
    {
        //选择籍贯
        if ( provinceDatas != null && provinceDatas.size() > 0 )
        {
            // Birthplace picks come from the province list but use their own listener, so a choice
            // fills placeText only and starts no city load.
            AreaChoiseDialog areaDialog = new AreaChoiseDialog( this, provinceDatas, "选择籍贯", placeSelect,
                    AreaChoiseDialog.AreaType.PROVINCE );
            areaDialog.show( getSupportFragmentManager(), "p" );
            areaDialog.setOnAreaChoiseResult( new AreaChoiseDialog.OnAreaChoiseResult()
            {
                @Override
                public void onAreaChoiseResult( String id, String province, String city, String[] country )
                {
                    placeText.setText( province );
                }
            } );
        }

    }

    /** 省/市 */
    @Click( R.id.provinceText )
    void clickProvice( )
    {
        //选择省份
        if ( provinceDatas != null && provinceDatas.size() > 0 )
        {
            // The shared dialog instance is rebuilt through builder on each click, and its pick
            // comes back to onAreaChoiseResult.
            AreaChoiseDialog mAreaChoiseDialog = AreaChoiseDialog.getInstance();
            mAreaChoiseDialog.builder( this, provinceDatas, "选择省份", provinceSelect, AreaChoiseDialog.AreaType.PROVINCE );
            mAreaChoiseDialog.show( getSupportFragmentManager(), "area" );
            mAreaChoiseDialog.setOnAreaChoiseResult( this );
        }

    }

    /** 市 */

    @Click( R.id.cityText )
    void clickCity( )
    {
        /** 获取城市 */
        String provinceName = provinceText.getText().toString();
        // Checks the shown province text; when it is set but no city list has loaded, the click
        // does nothing.
        if ( provinceName == null || "".equals( provinceName ) )
        {
            Util.showToast( InformationActivity.this, "请先选择省份" );
        }
        else
        {

            if ( cityDatas != null && cityDatas.size() > 0 )
            {
                areaDialog = new AreaChoiseDialog( InformationActivity.this, cityDatas, "选择城市",
                        citySelect, AreaChoiseDialog.AreaType.CITY );
                areaDialog.show( getSupportFragmentManager(), "c" );
                areaDialog.setOnAreaChoiseResult( this );
            }
        }

    }

    /** 服务区域 */
    @Click( R.id.areaText )
    void clickArea( )
    {
        /** 获取区域 */
        String cityTextstring = cityText.getText().toString();
        if ( cityTextstring == null || "".equals( cityTextstring ) )
        {
            Util.showToast( InformationActivity.this, "请先选择城市" );
        }
        else
        {
            // countryDatas is cleared on each city pick and refilled when that city's districts
            // load, so this toast also appears while they are loading or when the load failed.
            if ( countryDatas != null && countryDatas.size() > 0 )
            {
                areaDialog = new AreaChoiseDialog( InformationActivity.this, countryDatas, "选择区域", -1,
                        AreaChoiseDialog.AreaType.COUNTRY );
                areaDialog.show( getSupportFragmentManager(), "c" );
                areaDialog.setOnAreaChoiseResult( this );
            }
            else
            {
                Util.showToast( InformationActivity.this, "请先选择城市" );
            }
        }
    }

    private void setDateTime( )
    {
        // Both date pairs start at the current year, month and day, so a new profile shows the
        // current month in both fields and the pickers open on it.
        mEmployedYear = mYear = calendar.get( Calendar.YEAR );
        mEmployedMonth = mMonth = calendar.get( Calendar.MONTH );
        mEmployedDay = mDay = calendar.get( Calendar.DAY_OF_MONTH );
        updateDateDisplay();
    }

    private void updateDateDisplay( )
    {
        // Both fields are rewritten together from the four fields, with a two-digit month: mMonth
        // 2 prints "03" and mMonth 10 prints "11". Setting one date therefore also reformats the
        // other.
        birthdayYearText
                .setText( new StringBuilder().append( mYear ).append( "-" )
                        .append( ( mMonth + 1 ) < 10 ? "0" + ( mMonth + 1 ) : ( mMonth + 1 ) ) );

        employedYearText
                .setText( new StringBuilder().append( mEmployedYear ).append( "-" )
                        .append( ( mEmployedMonth + 1 ) < 10 ? ( "0" + ( mEmployedMonth + 1 ) ) : ( mEmployedMonth + 1 ) ) );

    }

    /**
     * Only year and month are kept; the picked day is dropped, so mDay keeps the value from
     * setDateTime.
     */
    private DatePickerDialog.OnDateSetListener mBirthDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet( DatePicker view, int year, int monthOfYear, int dayOfMonth )
        {
            mYear = year;
            mMonth = monthOfYear;
            updateDateDisplay();
        }
    };

    /** 出生日期 */
    @SuppressLint( "NewApi" )
    @Click( R.id.birthdayYearText )
    void clickBirthdayYear( )
    {
        // Opens on the stored birth year and month with the day from setDateTime.
        Dialog mDateDialog = new DatePickerDialog( InformationActivity.this, mBirthDateSetListener, mYear, mMonth,
                mDay );

        mDateDialog.show();
        // 得到Dialog中的DatePicker
        DatePicker dp = findDatePicker( (ViewGroup) mDateDialog.getWindow().getDecorView() );

        // Dates after the current moment cannot be picked.
        dp.setMaxDate( new Date().getTime() );
        if ( dp != null )
        {
            // 隐藏日期选择列；依赖DatePicker内部布局结构，不同系统版本可能不一致
            ( (ViewGroup) ( (ViewGroup) dp.getChildAt( 0 ) ).getChildAt( 0 ) ).getChildAt( 2 ).setVisibility( View.GONE );
        }

    }

    private DatePickerDialog.OnDateSetListener mEmployedDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet( DatePicker view, int year, int monthOfYear, int dayOfMonth )
        {
            // Same handling as the birthday listener, for the start-of-work fields.
            mEmployedYear = year;
            mEmployedMonth = monthOfYear;
            updateDateDisplay();
        }
    };

    /** 从业日期 */
    @SuppressLint( "NewApi" )
    @Click( R.id.employedYearText )
    void clickEmployedYear( )
    {
        // Opens on the stored start-of-work year and month.
        Dialog mDateDialog = new DatePickerDialog( InformationActivity.this, mEmployedDateSetListener, mEmployedYear, mEmployedMonth,
                mEmployedDay );

        mDateDialog.show();
        // 得到Dialog中的DatePicker
        DatePicker dp = findDatePicker( (ViewGroup) mDateDialog.getWindow().getDecorView() );

        // A start date after the current moment cannot be picked.
        dp.setMaxDate( new Date().getTime() );

        if ( dp != null )
        {
            // 隐藏日期选择列；依赖DatePicker内部布局结构，不同系统版本可能不一致
            ( (ViewGroup) ( (ViewGroup) dp.getChildAt( 0 ) ).getChildAt( 0 ) ).getChildAt( 2 ).setVisibility( View.GONE );
        }

    }

    /** 确定 */
    @Click( R.id.submitButton )
    void clickSumit( )
    {
        //接口需要的参数
        String name = nameText.getText().toString(); //姓名
        String place = placeText.getText().toString(); //籍贯
        String birthYear = birthdayYearText.getText().toString(); //出生日期
        String employedYear = employedYearText.getText().toString(); //从业日期
        String basicWages = basicWagesText.getText().toString(); //基础工价
        String ability = abilityText.getText().toString(); //承接能力
        String provice = provinceText.getText().toString(); //省份
        String city = cityText.getText().toString(); //城市
        String area = areaText.getText().toString(); //区域
        String contet = contentText.getText().toString(); //团队介绍

        // Checks run in this order and only the first failing one shows a toast; nothing is sent
        // unless all pass. The avatar is required only in the certification flow.
        if ( isCretification && headData.equals( "" ) ) //头像
        {
            Util.showToast( InformationActivity.this, "亲，您还没上传头像哦。" );
        }
        else if ( name.equals( "" ) ) //姓名
        {
            Util.showToast( InformationActivity.this, "姓名不能为空" );
        }
        else if ( place.equals( "" ) ) //籍贯
        {
            Util.showToast( InformationActivity.this, "籍贯不能为空" );
        }
        else if ( birthYear.equals( "" ) ) //出生日期
        {
            Util.showToast( InformationActivity.this, "出生日期不能为空" );
        }
        else if ( employedYear.equals( "" ) ) //从业日期
        {
            Util.showToast( InformationActivity.this, "从业日期不能为空" );
        }
        else if ( basicWages.equals( "" ) ) //基础工价
        {
            Util.showToast( InformationActivity.this, "基础工价不能为空" );
        }
        else if ( Double.parseDouble( basicWages ) == 0 ) //基础工价
        {
            // Reached for any price that parses to zero, such as "0" or "0.00".
            Util.showToast( InformationActivity.this, "基础工价必须大于0" );
        }
        else if ( ability.equals( "" ) ) //承接能力
        {
            Util.showToast( InformationActivity.this, "承接能力不能为空" );
        }
        else if ( Integer.parseInt( ability ) == 0 ) //承接能力
        {
            // Capacity is parsed as a whole number, so only a zero value such as "0" or "00" is
            // rejected here.
            Util.showToast( InformationActivity.this, "承接能力必须大于0" );
        }
        else if ( provice.equals( "" ) ) //省份
        {
            Util.showToast( InformationActivity.this, "服务区域省不能为空" );
        }
        else if ( city.equals( "" ) ) //城市
        {
            Util.showToast( InformationActivity.this, "服务区域市不能为空" );
        }
        else if ( area.equals( "" ) ) //区域
        {
            Util.showToast( InformationActivity.this, "服务区域不能为空" );
        }
        else if ( contet.equals( "" ) ) //团队介绍
        {
            Util.showToast( InformationActivity.this, "团队介绍不能为空" );
        }
        else
        {
            mDialog.show();
            // proType is sent as 1 in the certification flow and 0 on the profile screen.
            int proType = 0;
            if ( isCretification )
            {
                proType = 1;
            }
            // The argument order differs from the screen order: the start-of-work date goes in as
            // foundTime before the birthday, and capacity is sent as orderNum.
            doInformation( headData, name, employedYear, birthYear, place, basicWages, ability, provice, city, area, contet,
                    proType );
        }

    }

    @Background
    void doInformation( String logo, String name, String foundTime, String birthday, String nplace, String price,
            String orderNum, String provice, String city, String scopeArea, String description, int proType )
    {
        // The upload blocks this worker thread; the result, possibly null, goes back to the UI
        // thread.
        getInformationResult( InformationNet.doInformation( logo, name, foundTime, birthday, nplace, price, orderNum, provice,
                city, scopeArea, description, proType ) );
    }

    @UiThread
    void getInformationResult( InformationNet.InformationInfoResult mBaseResultInfo )
    {
        if ( !isDestory )
        {
            if ( mDialog.isShowing() )
            {
                mDialog.dismiss();
            }
            if ( mBaseResultInfo == null )
            {
                Util.showToast( getApplicationContext(), "网络异常，完善我的信息失败" );
            }
            else
            {
                if ( !mBaseResultInfo.getCode().equals( "SUCCESS" ) )
                {
                    Util.showToast( getApplicationContext(), "完善我的信息失败，错误原因：" + mBaseResultInfo.getMsg() );
                }
                else
                {
                    // On success the cached login data takes the new name, plus the head image
                    // from the response when it has one, then is saved to the data cache and the
                    // account manager and posted on the login event bus.
                    LoginInfo loginInfo = mAccountManager.getLoginInfo();
                    loginInfo.getData().setName( nameText.getText().toString() );
                    if ( mBaseResultInfo.getData() != null )
                    {
                        loginInfo.getData().setHeadimg( mBaseResultInfo.getData() );
                    }
                    cacheDataManager.saveDataFile( "userInfo", loginInfo.getData() );
                    UserAccountManager.getInstance().saveLoginInfo( loginInfo );
                    LocalEventBusManager.getInstance().getLoginEventBus().post( loginInfo );

                    String state = cacheDataManager.getData( "userState" ); //用户状态，1 为已认证
                    // flag stays true unless userState is exactly "1", so a missing value counts
                    // as not certified.
                    boolean flag = true;
                    if ( state != null && state.equals( "1" ) )
                    {
                        flag = false;
                    }
                    if ( !isCretification ) //我的资料进入
                    {
                        if ( flag ) //未认证
                        {
                            Util.showToast( this, "请继续添加您的团队成员，以便平台认证" );
                            // The screen closes through dFinish after the delay, whichever of the
                            // two messages is shown.
                            dFinish();
                        }
                        else
                        {
                            Util.showToast( this, "完善我的信息成功" );
                            dFinish();
                        }

                    }
                    else
                    //注册进入，认证成功
                    {
                        Util.showToast( this, "完善我的信息成功" );
                        // This screen stays open; it finishes in onEventMainThread when the
                        // MyTeamActivity class is posted on the base result bus.
                        MyTeamActivity.start( this, isCretification );

                    }
                }
            }
        }
    }

    /**
     * 延迟3秒关闭当前界面
     */
    @UiThread( delay = 3000 )
    public void dFinish( )
    {
        finish();
    }

    public void createDialog( )
    {
        // A one-button confirmation whose button only dismisses it.
        final MyDialog myDialog = new MyDialog( InformationActivity.this );
        myDialog.setTitleText( "完善我的信息成功" );
        myDialog.setContentText( "请及时完善您的团队。马上去完善我的团队" );
        myDialog.setCanceledOnTouchOutside( false );
        myDialog.setOk( "确定", new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                myDialog.dismiss();
            }
        } );
        myDialog.show();
    }

    void initMenu( )
    {
        // Marks this step in the header; in the profile flow the viewRelative block is hidden as
        // well.
        menuTextView.setBackgroundResource( R.drawable.icon_nuber_sel );
        ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.titleBgColor );
        if ( csl != null )
        {
            menuNameTextView.setTextColor( csl );
        }
        if ( !isCretification )
        {
            viewRelative.setVisibility( View.GONE );
        }
    }

    // 递归查找ViewGroup中的DatePicker
    private DatePicker findDatePicker( ViewGroup group )
    {
        // Depth-first search returning the first DatePicker found, or null when the group is null
        // or holds none.
        if ( group != null )
        {
            for ( int i = 0, j = group.getChildCount(); i < j; i++ )
            {
                View child = group.getChildAt( i );
                if ( child instanceof DatePicker )
                {
                    return (DatePicker) child;
                }
                else if ( child instanceof ViewGroup )
                {
                    // A match deep inside an earlier child wins over any later sibling.
                    DatePicker result = findDatePicker( (ViewGroup) child );
                    if ( result != null )
                        return result;
                }
            }
        }
        return null;
    }

    /**选择头像 */
    @Click( R.id.headImageView )
    void choiceHeadImage( )
    {
        choiceImage();
    }

    public void choiceImage( )
    {
        final MyDialog myDialog = new MyDialog( InformationActivity.this );
        myDialog.setContent( R.layout.activity_user_info_dialog );
        myDialog.findViewById( R.id.ll_camera ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                // The parent directory of IMAGE_PATH is created first because the camera is told
                // to write straight to that path.
                File file = new File( ImageChoiceUtil.IMAGE_PATH ).getParentFile();
                if ( !file.exists() )
                {
                    file.mkdirs();
                }
                Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( new File( ImageChoiceUtil.IMAGE_PATH ) ) );
                // Request codes 1 for the camera, 2 for the gallery and 3 for the crop are matched
                // in onActivityResult.
                startActivityForResult( intent, 1 ); // 用户点击了相机
                myDialog.dismiss();
            }
        } );
        myDialog.findViewById( R.id.ll_photos ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                Intent intent = new Intent( Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI ); // 用户点击了从相册中选择
                startActivityForResult( intent, 2 );
                myDialog.dismiss();
            }
        } );
        myDialog.setCancel( "取消", null );
        myDialog.show();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // 结果码为成功时
        if ( resultCode == RESULT_OK )
        {
            // Cancelled or failed results are ignored here; super is called in every case.
            switch ( requestCode )
            {
            case 1:
                // 裁剪拍照保存在本地的图片
                goCrop( Uri.fromFile( new File( ImageChoiceUtil.IMAGE_PATH ) ) );
                break;
            case 2:
                // 裁剪从相册选择的图片
                Uri originalUri = data.getData(); // 获得图片的uri
                goCrop( originalUri );
                break;
            //接收截图返回的图片信息
            case 3:
                // A crop result with no intent is skipped, leaving the current avatar in place.
                if ( data != null )
                {
                    setPicToView( data );
                }

                break;
            default:
                break;
            }
        }
        super.onActivityResult( requestCode, resultCode, data );
    }

    private void goCrop( Uri uri )
    {
        // Asks a crop activity for a square 168 by 168 result returned inline as a bitmap in the
        // "data" extra, which setPicToView reads after request code 3 routes it back.
        Intent intent = new Intent( "com.android.camera.action.CROP" );
        intent.setDataAndType( uri, "image/*" );
        intent.putExtra( "crop", "true" );
        //宽高的比例
        intent.putExtra( "aspectX", 1 );
        intent.putExtra( "aspectY", 1 );
        //设置图片的宽高
        intent.putExtra( "outputX", 168 );
        intent.putExtra( "outputY", 168 );
        intent.putExtra( "return-data", true );
        startActivityForResult( intent, 3 );
    }

    private void setPicToView( Intent picdata )
    {
        Bundle extras = picdata.getExtras();
        if ( extras != null )
        {
            // One bitmap feeds both the view and the upload: the view gets a rounded copy, while
            // headData gets the unrounded bitmap as a full-quality PNG in Base64, replacing any
            // URL loaded with the profile.
            Bitmap photo = extras.getParcelable( "data" );
            BitmapDrawable photoDrawable = new BitmapDrawable( toRoundCorner( photo, 90 ) );
            headImageView.setScaleType( ImageView.ScaleType.FIT_XY );
            headImageView.setImageDrawable( photoDrawable );
            //把头像转化成字符串
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photo.compress( Bitmap.CompressFormat.PNG, 100, baos );
            headData = Base64.encodeToString( baos.toByteArray(), Base64.DEFAULT );
        }
    }

    /**
     * 圆角图片
     * 
     * @param bitmap 原始图片
     * @param pixels 圆角半径
     * @return 圆角处理后的图片
     */
    public static Bitmap toRoundCorner( Bitmap bitmap, int pixels )
    {
        // Draws into a new ARGB bitmap of the same size so the cut-off corners can be transparent;
        // the input bitmap is left unchanged.
        Bitmap output = Bitmap.createBitmap( bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( output );

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect( 0, 0, bitmap.getWidth(), bitmap.getHeight() );
        final RectF rectF = new RectF( rect );
        final float roundPx = pixels;

        paint.setAntiAlias( true );
        // Clears the canvas to fully transparent before the mask is drawn.
        canvas.drawARGB( 0, 0, 0, 0 );
        paint.setColor( color );
        // The rounded rectangle acts as a mask, and its color does not reach the output.
        canvas.drawRoundRect( rectF, roundPx, roundPx, paint );

        // SRC_IN keeps source pixels only where the mask has alpha, so the bitmap shows inside the
        // rounded shape and the corners stay transparent.
        paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
        canvas.drawBitmap( bitmap, rect, rect, paint );

        return output;
    }

    //启动我的资料
    public static void start( Context context, boolean iscredifiction )
    {
        Intent intent = new Intent();
        // The key must match the isCretification field name for @Extra to inject it. NEW_TASK lets
        // callers start this screen from a context that is not an activity.
        intent.putExtra( "isCretification", iscredifiction );
        intent.setClass( context, InformationActivity_.class );
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity( intent );
    }

    //订阅事件
    public void onEventMainThread( Class<?> myTeamActivityClass )
    {

        // Compares simple names, so any posted class named MyTeamActivity closes this screen and
        // other classes are ignored.
        if ( myTeamActivityClass.getSimpleName().equals( MyTeamActivity.class.getSimpleName() ) )
        {
            finish();
        }
    }

    /**选择区域回调接口 */
    @Override
    public void onAreaChoiseResult( String id, String province, String city, String[] country )
    {
        // One callback serves the province, city and district dialogs; each non-null argument is
        // applied, and picking the value already shown changes nothing.
        if ( province != null )
        {
            if ( !provinceText.getText().toString().equals( province ) )
            {
                provinceText.setText( province );
                //选择省份时，清空城市，区域文本
                cityText.setText( "" );
                areaText.setText( "" );
                //选择省份后
                getCity( "city", province );
            }
        }
        if ( city != null )
        {
            if ( !cityText.getText().toString().equals( city ) )
            {
                cityText.setText( city );
                // Dropping countryDatas makes clickArea show its toast until the new city's
                // districts load.
                countryDatas = null;
                //选择城市后
                getCity( "area", city );
            }
        }
        if ( country != null )
        {
            if ( country.length > 1 )
            {

                // Several picks are joined with commas, the format getCityResult reads back:
                // {"A","B"} builds ",A,B" and substring(1) gives "A,B". An empty array leaves
                // areaText unchanged.
                String mCountry = "";
                for ( String countryName : country )
                {
                    mCountry += "," + countryName;
                }
                areaText.setText( mCountry.substring( 1 ) );
            }
            else if ( country.length == 1 )
            {

                // A single pick is shown as it is, with no commas.
                areaText.setText( country[0] );
            }

        }

    }
}
