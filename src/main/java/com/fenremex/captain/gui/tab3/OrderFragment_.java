package com.fenremex.captain.gui.tab3;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenremex.base.view.ContentLayout;
import com.fenremex.base.view.pulltorefreshlib.PullToRefreshExpandableListView;
import com.fenremex.captain.R;
import com.fenremex.captain.model.BaseCouponInfo;
import com.fenremex.captain.model.BaseOrderInfoList;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.model.FeedBackReason;
import com.fenremex.captain.model.FeedbackInfo;
import com.fenremex.captain.model.OrderIDInfo;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds views after they are created and reroutes calls. UI methods are posted to the main thread,
 * and work methods run on a background executor. Create it with new or builder(), not as a plain
 * OrderFragment, or none of this applies.
 */
public final class OrderFragment_ extends OrderFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Per-instance notifier that collects the listeners registered during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posts run on the UI thread whichever thread calls.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers here, then restores the previous
        // one so registrations from an enclosing component are not redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so lookups find nothing then.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins, and the layout is inflated only when it returns null.
        // attachToRoot is false because the fragment manager adds the view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_order, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so that lookups during teardown already return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Runs inside onCreate while this instance's notifier is current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated. It fires onViewChanged, which binds fields and calls
        // loadData once per view creation, including when the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Static entry point for creating the fragment with arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Either field is null if the layout lacks that id.
        mPullDownListViewLayout = (PullToRefreshExpandableListView) hasViews.findViewById(R.id.pullToRefreshExpandableListView);
        mContentLayout = ((ContentLayout) hasViews.findViewById(R.id.contentLayout));
        // Runs after both fields are set, so loadData may use them.
        loadData();
    }

    public void doNewOrderResult(final BaseOrderInfoList baseResultInfo) {
        // Always deferred, even on the main thread. The super call runs on a later loop turn, so
        // its effects are not visible when this returns. The same holds for every posted method
        // below.
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.doNewOrderResult(baseResultInfo);
            }
        });
    }

    public void checkNewOrder(final List<BaseOrderInfoList.OrderInfo> data) {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.checkNewOrder(data);
            }
        });
    }

    public void processCouponAndAcceptOrder(final BaseCouponInfo baseInfo) {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.processCouponAndAcceptOrder(baseInfo);
            }
        });
    }

    public void processCouponStup2(final String code) {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.processCouponStup2(code);
            }
        });
    }

    public void processNotifyResult(final boolean isSuccess) {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.processNotifyResult(isSuccess);
            }
        });
    }

    public void doAcceptedOrderResult(final BaseOrderInfoList baseResultInfo) {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.doAcceptedOrderResult(baseResultInfo);
            }
        });
    }

    public void onRefreshComplete() {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.onRefreshComplete();
            }
        });
    }

    public void removeWhenFbResultIsNull() {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.removeWhenFbResultIsNull();
            }
        });
    }

    public void processPayResult(final String result) {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.processPayResult(result);
            }
        });
    }

    public void showOrderFeedbackDialog(final int index, final FeedBackReason mFeedBackReason) {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.showOrderFeedbackDialog(index, mFeedBackReason);
            }
        });
    }

    public void processOrderID(final OrderIDInfo idInfo) {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.processOrderID(idInfo);
            }
        });
    }

    public void processRejectResult(final BaseResultInfo doRejectOrder) {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.processRejectResult(doRejectOrder);
            }
        });
    }

    public void checkData() {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.checkData();
            }
        });
    }

    public void processCheckResult(final boolean isSupport) {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.processCheckResult(isSupport);
            }
        });
    }

    /**
     * Posts from one thread run in posting order, so a showDialog posted before this dismissDialog
     * runs first.
     */
    public void dismissDialog(final Dialog dialog) {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.dismissDialog(dialog);
            }
        });
    }

    public void showDialog(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.showDialog(msg);
            }
        });
    }

    /**
     * Also posted, so a reload requested from the content layout starts on the next loop turn.
     */
    public void onReload() {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.onReload();
            }
        });
    }

    public void showNoNetToast() {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.showNoNetToast();
            }
        });
    }

    public void autoRefreshing() {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.autoRefreshing();
            }
        });
    }

    public void showToast(final String message) {
        handler_.post(new Runnable() {


            public void run() {
                OrderFragment_.super.showToast(message);
            }
        });
    }

    public void orderFeedbackReason(final BaseOrderInfoList.OrderInfo order) {
        // Runs off the main thread, so the super method must reach views only through the posted
        // methods above. The same holds for every executed method below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderFragment_.super.orderFeedbackReason(order);
                } catch (Throwable e) {
                    // Throwables are handed to the default uncaught handler on the worker thread
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void doSuccessNotify() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderFragment_.super.doSuccessNotify();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void queryCoupon() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderFragment_.super.queryCoupon();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void orderFeedback(final FeedbackInfo feedbackInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderFragment_.super.orderFeedback(feedbackInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void urseCoupon(final String orderId, final String couponId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderFragment_.super.urseCoupon(orderId, couponId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void doPay(final String orderCode, final String amount) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderFragment_.super.doPay(orderCode, amount);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Paging arguments are passed through unchanged.
     */
    public void getAcceptedOrderInfoList(final int nowPage, final int _size) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderFragment_.super.getAcceptedOrderInfoList(nowPage, _size);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void isSupportAlipay() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderFragment_.super.isSupportAlipay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void doRejectOrder(final BaseOrderInfoList.OrderInfo order) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderFragment_.super.doRejectOrder(order);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void createOrderID() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderFragment_.super.createOrderID();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void getNewOrderInfoList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderFragment_.super.getNewOrderInfoList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void doNotify(final BaseOrderInfoList.OrderInfo next) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderFragment_.super.doNotify(next);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void doFailNotify() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    OrderFragment_.super.doFailNotify();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, OrderFragment>
    {


        @Override
        public OrderFragment build() {
            // Builds the subclass so that binding and thread routing apply. Arguments collected by
            // the builder are attached before it returns.
            OrderFragment_ fragment_ = new OrderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
