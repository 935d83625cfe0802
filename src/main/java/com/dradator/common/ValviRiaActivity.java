/*
 * Base activity that reports itself to AppBase as the current activity on create, start, resume
 * and result, and releases itself on pause and destroy. It also applies the four static transition
 * animation ids whenever an activity starts another one or finishes, so setting those ids once
 * changes the transitions of every subclass.
 */
package com.dradator.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/*
 * 所有系统的Activity子类设计为继承此类
 * 记录当前Activity，供AppBase获取当前Context
 * 另外这里同时集中对startActivity finish 等方法进行统一处理
 * 统一处理这些方法可以更加方便的实现切换界面的特效
 */
public abstract class ValviRiaActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         AppBase.setCurrentActivity(this);
    }
    @Override
    protected void onResume() {
         super.onResume();
         AppBase.setCurrentActivity(this);
    }
    @Override
    protected void onStart() {
         super.onStart();
         AppBase.setCurrentActivity(this);
    }
    @Override
    protected void onDestroy() {
        AppBase.releaseCurrentActivity(this);
        super.onDestroy();
    }
    @Override
     protected void onPause() {
         AppBase.releaseCurrentActivity(this);
         super.onPause();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returning result is delivered before onResume, so the activity claims current status
        // again here before handling it.
        AppBase.setCurrentActivity(this);
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition only takes effect right after startActivity or finish, which
        // is why each transition is applied after the super call.
        tryNavigateDefaultTransition();
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        tryNavigateDefaultTransition();
    }
    @Override
    public void finish() {
        super.finish();
        tryNavigateBackDefaultTransition();
    }
    private void tryNavigateDefaultTransition() {
        // Zero means no animation id is set, so nothing is overridden when both are 0; if only one
        // is nonzero, the other 0 is passed, which the platform treats as no animation for that
        // side.
        if (windowSlideInAni != 0 || windowSlideOutAni != 0) {
            overridePendingTransition(windowSlideInAni,
                    windowSlideOutAni);
        }
    }
    private void tryNavigateBackDefaultTransition() {
        if (windowSlideBackInAni != 0 || windowSlideBackOutAni != 0) {
            overridePendingTransition(windowSlideBackInAni,
                    windowSlideBackOutAni);
        }
    }
    
    
    /**
     * 当正向切换页面时，即通过startActivity进入下一个Activity时，页面将动画效果 
     */
    public static int windowSlideInAni;
    /**
     * 当正向切换页面时，即通过startActivity进入下一个Activity时，页面将动画效果
     */
    public static int windowSlideOutAni;
    /**
     * 当反向切换页面时，即通过finish；Activiey时，页面将动画效果
     */
    public static int windowSlideBackInAni;
    /**
     * 当反向切换页面时，即通过finish；Activiey时，页面将动画效果
     */
    public static int windowSlideBackOutAni;
    
}
