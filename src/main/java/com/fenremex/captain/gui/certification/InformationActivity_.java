package com.fenremex.captain.gui.certification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenremex.base.view.ContentLayout;
import com.fenremex.captain.R;
import com.fenremex.captain.model.AreaInfoList;
import com.fenremex.captain.net.GetInformationNet;
import com.fenremex.captain.net.InformationNet;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InformationActivity_ extends InformationActivity
    implements HasViews, OnViewChangedListener
{

    public final static String IS_CRETIFICATION_EXTRA = "isCretification";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only for init_ and super.onCreate, so the listener registered in
        // init_ lands on this activity's notifier. The previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_((savedInstanceState));
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate. It fires notifyViewChanged, which binds the fields in
        // onViewChanged and then calls init().
        setContentView(R.layout.activity_information3);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so isCretification already holds the intent value
        // when the base onCreate runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies. Each content change reruns onViewChanged, which
        // rebinds views, reattaches listeners and calls init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InformationActivity_.IntentBuilder_ intent(Context context) {
        return new InformationActivity_.IntentBuilder_(context);
    }

    public static InformationActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new InformationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the platform does not route the back key to onBackPressed, so the first
        // press (repeat count 0) calls it here. The event is still passed to super afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids missing from the current layout, so each listener
        // below is attached only when its view exists.
        placeText = ((TextView) hasViews.findViewById(R.id.placeText));
        viewRelative = ((RelativeLayout) hasViews.findViewById(R.id.viewRelative));
        abilityText = ((EditText) hasViews.findViewById(R.id.abilityText));
        provinceText = ((TextView) hasViews.findViewById(R.id.provinceText));
        nameText = ((EditText) hasViews.findViewById(R.id.nameText));
        cityText = ((TextView) hasViews.findViewById(R.id.cityText));
        areaText = ((TextView) hasViews.findViewById(R.id.areaText));
        employedYearText = ((TextView) hasViews.findViewById(R.id.employedYearText));
        submitButton = ((TextView) hasViews.findViewById(R.id.submitButton));
        contentText = ((TextView) hasViews.findViewById(R.id.contentText));
        headImageView = ((ImageView) hasViews.findViewById(R.id.headImageView));
        // menuNameTextView is bound to textView03 and menuTextView to textView3. The two ids
        // differ only by the leading zero.
        menuNameTextView = ((TextView) hasViews.findViewById(R.id.textView03));
        mContentLayout = ((ContentLayout) hasViews.findViewById(R.id.mContentLayout));
        basicWagesText = ((EditText) hasViews.findViewById(R.id.basicWagesText));
        menuTextView = ((TextView) hasViews.findViewById(R.id.textView3));
        birthdayYearText = ((TextView) hasViews.findViewById(R.id.birthdayYearText));
        if (placeText!= null) {
            placeText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationActivity_.this.clickPlace();
                }

            });
        }
        if (submitButton!= null) {
            submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationActivity_.this.clickSumit();
                }

            });
        }
        if (provinceText!= null) {
            provinceText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationActivity_.this.clickProvice();
                }

            });
        }
        if (birthdayYearText!= null) {
            birthdayYearText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationActivity_.this.clickBirthdayYear();
                }

            });
        }
        if (areaText!= null) {
            areaText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationActivity_.this.clickArea();
                }

            });
        }
        if (headImageView!= null) {
            headImageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationActivity_.this.choiceHeadImage();
                }

            });
        }
        if (cityText!= null) {
            cityText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationActivity_.this.clickCity();
                }

            });
        }
        if (employedYearText!= null) {
            employedYearText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationActivity_.this.clickEmployedYear();
                }

            });
        }
        // init() runs last, once every field is bound and every click listener is set.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or without the key, isCretification keeps whatever value the superclass
        // gave it.
        if (extras_!= null) {
            if (extras_.containsKey(IS_CRETIFICATION_EXTRA)) {
                isCretification = (extras_.getBoolean(IS_CRETIFICATION_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent is read again, so isCretification follows the newest intent.
        injectExtras_();
    }

    @Override
    public void getCityResult(final AreaInfoList mAreaInfoList, final String type) {
        // The result is posted to the main looper, so the superclass body always runs on the UI
        // thread, whatever thread delivered it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                InformationActivity_.super.getCityResult(mAreaInfoList, type);
            }

        }
        );
    }

    @Override
    public void getProviceResult(final AreaInfoList mAreaInfoList) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                InformationActivity_.super.getProviceResult(mAreaInfoList);
            }

        }
        );
    }

    @Override
    public void dFinish() {
        // The superclass dFinish runs 3000 ms after this call, on the main thread.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                InformationActivity_.super.dFinish();
            }

        }
, 3000);
    }

    @Override
    public void getInformationResult(final InformationNet.InformationInfoResult mBaseResultInfo) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                InformationActivity_.super.getInformationResult(mBaseResultInfo);
            }

        }
        );
    }

    @Override
    public void getInformationBaseResult(final GetInformationNet.MasterInfoResult mBaseResultInfo) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                InformationActivity_.super.getInformationBaseResult(mBaseResultInfo);
            }

        }
        );
    }

    @Override
    public void getInformation() {
        // The task has an empty id, zero delay and an empty serial, so it is neither delayed nor
        // queued behind other tasks. Failures go to the default uncaught-exception handler instead
        // of being lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InformationActivity_.super.getInformation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void doInformation(final String logo, final String name, final String foundTime, final String birthday, final String nplace, final String price, final String orderNum, final String provice, final String city, final String scopeArea, final String description, final int proType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InformationActivity_.super.doInformation(logo, name, foundTime, birthday, nplace, price, orderNum, provice, city, scopeArea, description, proType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getCity(final String type, final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InformationActivity_.super.getCity(type, name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getProvice(final String type, final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InformationActivity_.super.getProvice(type, name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<InformationActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InformationActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity serves as the context. The fragment itself is kept for
            // startForResult.
            super(fragment.getActivity(), InformationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Starting from the fragment delivers the result to the fragment's
                // onActivityResult rather than the activity's.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

        public InformationActivity_.IntentBuilder_ isCretification(boolean isCretification) {
            // This uses the same key that injectExtras_ reads.
            return super.extra(IS_CRETIFICATION_EXTRA, isCretification);
        }

    }

}
