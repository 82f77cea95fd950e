/*
 * Unity host activity that loads the native AngelicaMobile library when the class loads and
 * installs a process-wide crash handler. Each lifecycle, activity-result, new-intent and
 * permission callback runs the Unity base first, then is passed to the static CInterface bridge.
 * Key, touch and generic motion input is swallowed until InitFinish is called. TrackEvent packs
 * its arguments into a map for the bridge.
 */
package com.jp.dragon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayerActivity;
import com.fennolor.sdk.CInterface.CInterface;

import java.util.HashMap;

public class ZLPlayerActivity extends UnityPlayerActivity {
	
    /**
     * Gate checked by every input override below. It starts false, is reset to false on each
     * onCreate, and only InitFinish sets it true.
     */
    protected boolean bEnableInput = false;
    protected CInterface uniInterface = null;
    static {
        System.loadLibrary("AngelicaMobile");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Cleared again here, so a recreated activity blocks input until InitFinish runs once
        // more.
        bEnableInput = false;
        super.onCreate(savedInstanceState);
        //设置全局的异常捕获器
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));
        // The crash handler is already in place when the bridge is built, so failures during
        // CInterface setup reach it.
        uniInterface = new CInterface(this);
        CInterface.SetDebug(false);
        CInterface.init(0, "");
        CInterface.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // The bridge gets no separate restart call; a restart is reported to it as a resume.
        CInterface.onResume();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        CInterface.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        CInterface.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        CInterface.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        CInterface.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CInterface.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Opens the input gate. Until this runs, each input override returns true, so events count as
     * handled and never reach Unity.
     */
    public void InitFinish()
    {
        bEnableInput = true;
    }
    
    /**
     * Stores the three strings under the fixed keys trackType, eventKey and eventValue; a null
     * argument becomes a null value, which HashMap allows.
     */
    public void TrackEvent(String trackType, String eventKey, String eventValue)
    {
        HashMap<String, String> parmap = new HashMap<String, String>();
        parmap.put("trackType", trackType);
        parmap.put("eventKey", eventKey);
        parmap.put("eventValue", eventValue);
        CInterface.TrackEvent(parmap);
    }

    @Override
    public boolean dispatchKeyEvent (KeyEvent event)
    {
        if(!bEnableInput)
        {
            // Returning true marks the key event as consumed, so it is not dispatched any further.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if(!bEnableInput)
        {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(!bEnableInput)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(!bEnableInput)
        {
            return true;
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        if(!bEnableInput)
        {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Blocking at dispatch as well as in onTouchEvent stops touches before any view sees them,
        // not only touches that no view handled.
        if(!bEnableInput)
        {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
    
    //异常捕获器
    public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Context context;
        private final Thread.UncaughtExceptionHandler defaultHandler;
 
        /**
         * 初始化异常捕获器
         * 
         * @param context
         */
        public UncaughtExceptionHandler(Context context) {
            this.context = context;
            // The handler in place before this one; an earlier game activity's handler is skipped
            // so that the chain does not grow with each onCreate.
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            this.defaultHandler = current instanceof UncaughtExceptionHandler ? ((UncaughtExceptionHandler) current).defaultHandler : current;
        }
 
        @Override
        public void uncaughtException(Thread thread, final Throwable ex) {
            // Handed on to the previous handler, which reports the crash and ends the process.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
