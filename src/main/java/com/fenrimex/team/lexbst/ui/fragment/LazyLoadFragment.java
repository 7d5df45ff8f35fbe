package com.fenrimex.team.lexbst.ui.fragment;

import com.fenrimex.team.lexbst.ui.base.BaseFragment;

/**
 * A fragment that loads its data when it is first shown rather than when it is created: in a
 * ViewPager (user-visible hint), among shown/hidden fragments, or on its own once it resumes.
 * onFragmentFirstVisible runs once per view; onFragmentVisibleChange on every change.
 */
public abstract class LazyLoadFragment extends BaseFragment {
    private boolean isFirstVisible = true;
    private boolean isFragmentVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            changeVisible(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            changeVisible(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        changeVisible(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        changeVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view has no data yet, so it loads again when shown.
        isFirstVisible = true;
        isFragmentVisible = false;
    }

    private void changeVisible(boolean visible) {
        if (visible == isFragmentVisible) {
            return;
        }
        isFragmentVisible = visible;
        if (visible && isFirstVisible) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        onFragmentVisibleChange(visible);
    }

    /**
     * Runs once, the first time the fragment is shown: subclasses load their data here.
     */
    protected void onFragmentFirstVisible() {
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}
