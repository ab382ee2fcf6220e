/*
 * Shows a loading animation with a message, a no-data message, or nothing, by toggling an image
 * and a text view inflated from the loading_view layout.
 */
package com.torrato.yiyi.base.wu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrato.yiyi.R;

public class LoadingView extends LinearLayout {
    private LoadingImageView loadIv;
    private TextView loadTv;

    public LoadingView(Context context) {
        super(context);
        initUI();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    private void initUI() {
        // Inflates into this view itself, so both child views exist before any state method runs.
        inflate(getContext(), R.layout.loading_view, this);
        loadIv = (LoadingImageView) findViewById(R.id.loadIv);
        loadTv = (TextView) findViewById(R.id.loadTv);
    }

    /**
     * Ends with the image hidden and only the no-data text showing.
     */
    public void noData() {
        loadIv.setVisibility(View.VISIBLE);
        loadTv.setVisibility(View.VISIBLE);
        loadIv.setVisibility(View.GONE);
        loadTv.setText("暂无数据");
    }

    public void loading() {
        loadIv.setVisibility(View.VISIBLE);
        loadTv.setVisibility(View.VISIBLE);
        // Starts the image's animation; hide only changes visibility.
        loadIv.start();
        loadTv.setText("努力加载中...");
    }

    public void hide() {
        loadIv.setVisibility(View.GONE);
        loadTv.setVisibility(View.GONE);
    }

    public void setText(String content){
        loadTv.setText(content);
    }

    /**
     * Takes a string resource id rather than literal text.
     */
    public void setText(int res){
        loadTv.setText(res);
    }
}
