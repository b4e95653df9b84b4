package com.vellavik.singlebook.xyks;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	//图标
	ImageView iconView;
	ImageView conditioniconView;
	TextView nameView;
	//类型
	TextView typeView;
	//简介
	TextView descView;
}
