/*
 * Shows the account-binding screen as a fragment inside one full-screen, transparent FrameLayout
 * that is built in code. onCreate puts AccountBindMainFragment into that container through
 * showFragment. showFragment tags each fragment with its simple class name. onActivityResult
 * relies on that tag to find the fragment and hand it every activity result. Screen orientation
 * comes from the GameSdkImpl singleton.
 */
package com.cybenia.user.view.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.fragment.AccountBindMainFragment;

public class AccountBindActivity extends BaseActivity {

    private FrameLayout container;

    @Override
    public int getScreenOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The lookup finds the fragment only while the one shown is AccountBindMainFragment,
        // because showFragment uses the class's simple name as the tag.
        Fragment fragment = getFragmentManager().findFragmentByTag("AccountBindMainFragment");
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // A generated id is needed because FragmentTransaction.replace finds the container by view
        // id.
        container.setId(View.generateViewId());
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setLayoutParams(lp);
        setContentView(container);
        showFragment(AccountBindMainFragment.newInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in the container and adds the new one. commit
        // schedules the transaction rather than running it at once.
        transaction.replace(container.getId(), fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

}
