package com.vellavik.singlebook.xyks;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

public class MoreActivity extends Activity {
	/**
	 * 分类应用列表地址，后接分类序号
	 */
	public static final String LIST_URL = "http://server.example:5080/CMN_Server/CmnTestServlet?type=show&method=applist&category=";
	/**
	 * 应用图标地址，后接图标文件名
	 */
	public static final String ICON_URL = "http://server.example:5080/CMN_Server/icons/";
	public static ViewFlipper flipper;
	public ApplicationEx application = null;
	private final int[] tabs = { R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6,
			R.id.tab7, R.id.tab8, R.id.tab9, R.id.tab10, R.id.tab11, R.id.tab12, R.id.tab13, R.id.tab14, R.id.tab15 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = new ApplicationEx(getApplication());
		application.onCreate();
		application.getActivityManager().pushActivity(this);
		setContentView(R.layout.more);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper02);

		for (int i = 0; i < tabs.length; i++) {
			final int category = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadList(category);
				}
			});
		}
		loadList(0);
	}

	private void loadList(int category) {
		new ListTask(this, R.layout.appitem, LIST_URL + category, ICON_URL, true).execute();
	}
}
