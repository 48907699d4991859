package com.pelvetro.fragment;

/**
 * Base of BadgesFragment. It needs only what BaseFragment2 has (mRootView, getBaseActivity,
 * getMainActivity), and being a BaseFragment2 lets BaseStackActivity.getCurrentFragment return it.
 */
public class BaseMainFragment extends BaseFragment2 {
}
