/*
 * A dialog built from one layout with a title row, a content area and up to three bottom buttons,
 * set up through chainable setters that return this. Each button setter shows its button, sets its
 * text and attaches either the given listener or a default one that only dismisses. It then works
 * out which dividers to show. Views are looked up once in init, so the setters work right after
 * construction.
 */
package com.fenremex.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenremex.base.R;

/**
 * 自定义Dialog
 */
public class MyDialog extends Dialog
{
    /**
     * 点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        // The default listener for buttons given none; it dismisses the dialog and does nothing
        // else.
        @Override
        public void onClick(View v)
        {
            dismiss();
        }
    };
    LinearLayout llContent;
    LinearLayout llBottom;
    LinearLayout llTitle;
    TextView tvTitle;
    TextView tvCancel;
    TextView tvNo;
    TextView tvOk;
    View vDivider1;
    View vDivider2;
    TextView tvContent;

    public MyDialog(Context context)
    {
        super(context, R.style.my_dialog);
        init();
    }

    public MyDialog(Context context, int theme)
    {
        super(context, theme);
        init();
    }

    private void init()
    {
        setContentView(R.layout.my_dialog);

        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvContent = (TextView) findViewById(R.id.tv_content);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        vDivider1 = findViewById(R.id.v_divider_1);
        vDivider2 = findViewById(R.id.v_divider_2);
    }

    public MyDialog setContent(int layoutResID)
    {
        // Clears whatever the content area held, then inflates the new layout into it as a child.
        this.llContent.removeAllViews();
        View.inflate(getContext(), layoutResID, llContent);
        return this;
    }

    public MyDialog setTitleText(String text)
    {
        // The title row is shown only once a title is set.
        llTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(text);
        return this;
    }

    public MyDialog setContentText(String content)
    {
        tvContent.setText(content);
        return this;
    }

    /**
     * @param gravity 文字对齐方式
     */
    public MyDialog setContentTextGravity(int gravity)
    {
        tvContent.setGravity(gravity);
        return this;
    }

    public MyDialog setCancel(String text, View.OnClickListener lis)
    {
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(text);
        // A supplied listener replaces the default dismissal, so it must dismiss the dialog itself
        // if that is wanted.
        if (lis != null)
        {
            tvCancel.setOnClickListener(lis);
        }
        else
        {
            tvCancel.setOnClickListener(clickListener);
        }
        setDivider();
        return this;
    }

    public MyDialog setNo(String text, View.OnClickListener lis)
    {
        tvNo.setVisibility(View.VISIBLE);
        tvNo.setText(text);
        if (lis != null)
        {
            tvNo.setOnClickListener(lis);
        }
        else
        {
            tvNo.setOnClickListener(clickListener);
        }
        setDivider();
        return this;
    }

    public MyDialog setOk(String text, View.OnClickListener lis)
    {
        tvOk.setVisibility(View.VISIBLE);
        tvOk.setText(text);
        if (lis != null)
        {
            tvOk.setOnClickListener(lis);
        }
        else
        {
            tvOk.setOnClickListener(clickListener);
        }
        setDivider();
        return this;
    }

    /**
     * 添加分割线
     */
    private void setDivider()
    {
        // Divider 1 sits between cancel and no. Divider 2 comes before ok and is shown when ok is
        // paired with either no or cancel. Example: cancel and ok alone show only divider 2.
        // Dividers are only ever shown here and never hidden again.
        if (tvCancel.getVisibility() == View.VISIBLE && tvNo.getVisibility() == View.VISIBLE)
        {
            vDivider1.setVisibility(View.VISIBLE);
        }
        if (tvNo.getVisibility() == View.VISIBLE && tvOk.getVisibility() == View.VISIBLE)
        {
            vDivider2.setVisibility(View.VISIBLE);
        }
        if (tvCancel.getVisibility() == View.VISIBLE && tvOk.getVisibility() == View.VISIBLE)
        {
            vDivider2.setVisibility(View.VISIBLE);
        }
    }
}
