/*
 * Runs in the background: it first fetches the update list for this package, and if the first
 * entry's version differs from Home.version, it saves a "isNew" flag and the download URL in the
 * "updata" preferences. It then loops while the runnableRun flag is true. Each pass with a network
 * either reports a visit for a registered user or registers a new one, and the first success ends
 * the loop.
 */
package com.vellavik.singlebook.xyks;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;

public class UpdataRunnable implements Runnable{

    /**
     * 注册地址
     */
    private static final String USER_REG = "http://server.example:5080/CMN_Server/userRegServlet";
    /**
     * 访问地址
     */
    private static final String USER_VISIT = "http://server.example:5080/CMN_Server/userVisitServlet";
    /**
     * 用户注册对象
     */
    private UserReg userReg;
    private boolean isNew=false;
    /**
     * Set to false only after a visit or registration succeeds, so run() returns only after one
     * success.
     */
    private boolean runnableRun =true;

    Context context;
    public UpdataRunnable(Context c) {
        context=c;
    }
    /**
     * Replaced by the result of getInfo in run(); a null or empty result skips the update check.
     */
    ArrayList<PackageSearch> itemList=new ArrayList<PackageSearch>();

    /**
     * 判断是否联网
     */
    public static boolean isNetWorkAvailable(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and that case is reported
        // as unavailable.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void run() {

        // The request URL is the base from Home with the package name appended.
        itemList = DownloadManageUpdataXmlHandler.getInfo(
                Home.Kread_SYS_APP_UPDATA + Home.packageName);
        if(itemList!=null&&itemList.size()>0){
                Log.d("updataservice", "abc---------------");
                // Only the first entry is checked, and any difference counts as an update,
                // including a version lower than Home.version.
                String version = itemList.get(0).getVersionSearch();
                if(!version.equals(Home.version)){
                    Log.d("servicegetupdata", itemList.get(0).getUrlSearch());
                    SharedPreferences shared = context.getSharedPreferences("updata", Context.MODE_APPEND);
                    //为true说明有更新
                    SharedPreferences.Editor editor = shared.edit();//取得编辑器
                    editor.putBoolean("isNew", true);
                    editor.putString("url",itemList.get(0).getUrlSearch());
                    // commit writes synchronously, which blocks only this background thread.
                    editor.commit();//提交修改
                }
        }else {
            Log.d("noget", "no");
        }
        Log.d("updatarunnable", "running");
        while (runnableRun) {
            // 如果有网络连接，就尝试注册登陆
            if (isNetWorkAvailable(context)) {
                // 初始化用户类
                userReg = new UserReg(context, Home.packageName);

                String userId = userReg.getUserId();// 获取用户id
                // 已经注册过？
                if (null != userId && !userId.equals("")) {
                    Log.d("updataRunnable", "已注册");
                    Log.d("updataRunnable userid", userId);
                    UserVisit userVisit = new UserVisit(userId);
                    // 请求访问
                    String resultCode = userVisit
                            .userVisitXmlRequest(USER_VISIT);
                    Log.d("undatarunnable uservisit resultcode", resultCode);
                    // 请求成功
                    if (resultCode.equals("0"))
                        runnableRun = false;
                    else {
                        try {
                            // 10s后重新请求一次
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            // An interrupt is only printed, and the interrupted status is cleared,
                            // so the loop carries on.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // 请求注册
                    boolean isReg = userReg.regUser(userReg.getRegInfo(),
                            USER_REG);
                    Log.d("updataRunnable", String.valueOf(isReg));
                    if (isReg) {
                        runnableRun = false;
                    } else {
                        try {
                            // 10s后重新请求一次
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // 每轮结束都等十秒
            try {
                // Every pass ends with this wait, including the one after success.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
