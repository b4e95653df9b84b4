/*
 * Shows a screen-brightness dialog whose whole layout is built in code: a vertical layout holding
 * a slider row above an OK and Cancel row, installed as the content view in onCreate. Moving the
 * slider changes the brightness of the dialog's own window at once. OK applies the same value to
 * the owning activity's window, stores it in TestFlip.light and dismisses; Cancel only dismisses.
 * The context passed in must be an Activity.
 */
package com.vellavik.singlebook.xyks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

//自定义dialog
public class SeekbarDialog extends Dialog implements
        SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private String title = "请调节屏幕亮度";
    private LinearLayout linearLayout;// 基本元素布局
    private Button btnOk;// 确定按钮
    private Button btnCancel;// 取消按钮
    private LinearLayout topChildLinearLayout;// 上部分的子布局
    private LinearLayout bottomChildLinearLayout;// 下部分的子布局
    private Activity act;

    public SeekbarDialog(Context context) {
        super(context);
        // This cast throws ClassCastException for a non-Activity context; the OK handler later
        // changes this activity's window brightness.
        act = (Activity) context;
        // 创建一个垂直线性布局元素
        linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        // 创建一个seekbar
        seekBar = new SeekBar(context);
        seekBar.setLayoutParams(new LinearLayout.LayoutParams(200,
                LinearLayout.LayoutParams.FILL_PARENT));
        // Progress 0 to 250 plus an offset of 5 gives brightness 5/255 to 255/255, about 0.02 to
        // 1.0, so the screen is never set fully dark.
        seekBar.setMax(250);
        // The start value of 125 maps to 130/255, about 0.51. It is set before the listener is
        // attached, so it triggers no brightness change.
        seekBar.setProgress(125);
        // The dialog itself receives slider changes through the OnSeekBarChangeListener methods
        // below.
        seekBar.setOnSeekBarChangeListener(this);

        // 创建确定和取消按钮
        btnOk = new Button(getContext());
        btnOk.setText("确定");
        btnCancel = new Button(getContext());
        btnCancel.setText("取消");

        // 创建第一个内部布局，主要用来显示亮度调节条
        topChildLinearLayout = new LinearLayout(getContext());
        topChildLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        topChildLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        topChildLinearLayout.addView(seekBar);
        linearLayout.addView(topChildLinearLayout);

        // 创建第二个内部布局，主要用来显示“确定”和“取消”按钮布局
        bottomChildLinearLayout = new LinearLayout(getContext());
        bottomChildLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bottomChildLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomChildLinearLayout.setGravity(Gravity.CENTER);
        bottomChildLinearLayout.addView(btnOk);
        bottomChildLinearLayout.addView(btnCancel);
        linearLayout.addView(bottomChildLinearLayout);

        // 添加“确定”和“取消”按钮的监听事件
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 把选定的亮度应用到调用者的窗口，并记录下来

                float light = (seekBar.getProgress() + 5) / 255.0f;
                WindowManager.LayoutParams lp = act.getWindow().getAttributes();
                lp.screenBrightness = light;

                act.getWindow().setAttributes(lp);

                // Keeps the chosen value in a static field of TestFlip, outside this dialog.
                TestFlip.light=light;


                // 关闭对话框
                dismissDialog();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SeekbarDialog.this.dismissDialog();
            }
        });


    }

    /**
     * Runs when the dialog is first shown, so the layout built in the constructor already exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置显示的内容
        this.setContentView(linearLayout);
        // 设置TITLE
        this.setTitle(title);
    }

    /*
     * 关闭当前对话框
     */
    public void dismissDialog() {
        this.dismiss();
    }

    /*
     * 接口，用于向调用者传递参数
     */
    public interface OnTextInputListener {
        public void textInput(String value, int flag);
    }

    /**
     * Runs on every progress change, whether or not it came from the user. It changes only this
     * dialog's window; the activity changes only when OK is pressed.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        Log.d("progress", String.valueOf(progress));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = (progress + 5) / 255.0f;
        getWindow().setAttributes(lp);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
