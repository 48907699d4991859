/*
 * Base fragment that caches its host activity as a RetrofitBaseActivity and provides one Handler
 * per fragment. Pending handler callbacks are dropped on pause, and onBackPressed is a hook that
 * subclasses override.
 */
package com.pelvetro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.util.Logger;

public class BaseFragment extends Fragment {

    protected View mRootView;
    private RetrofitBaseActivity mBaseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws ClassCastException if the host is not a RetrofitBaseActivity, so every host
        // activity must extend it.
        mBaseActivity = (RetrofitBaseActivity) getActivity();
    }

    public RetrofitBaseActivity getBaseActivity() {
        // The activity is cached only in onCreate, so calling this earlier finds null.
        if (mBaseActivity != null) {
            return mBaseActivity;
        } else {
            Logger.e(this,"mBaseActivity is null");
            // Ends the whole process rather than returning null.
            System.exit(0);
        }
        return mBaseActivity;
    }

    private Handler mHandler;

    @Override
    public void onResume() {
        super.onResume();
        // Handler() binds to the calling thread's Looper, here the main thread. A fresh one
        // replaces any from a previous resume.
        mHandler = new Handler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mHandler!=null){
            // A null token removes every callback and message, so delayed work posted by
            // subclasses never runs while paused.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handler
     *
     * @return унифицированный для всех наследников Handler
     */
    public Handler getHandler() {
        // Created on demand so subclasses can post before the first onResume.
        if(mHandler==null){
            mHandler= new Handler();
        }
        return mHandler;
    }


    /**
     * Если во фрагменте нужно обработать нажатие кнопки назад
     * то перегружаем этот метод
     *
     * @return true : обработали нажатие кнопки назад , иначе ваз: false
     */
    public boolean onBackPressed() {
        return false;
    }
}
