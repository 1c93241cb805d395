/*
 * Family tab. On every resume it reads the logged-in user's family from AppPreferences. When the
 * user has a valid family it hides the join entry and puts a FamilyDetailFragment in fl_family
 * once; otherwise the join entry stays visible and opens FamilyJoinActivity.
 */
package com.cydero.m95xiu.discovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydero.m95xiu.FamilyJoinActivity;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.gzlok.gamemarket.yese.show.R;

/**
 * Family tab: the user's own family (FamilyDetailFragment), else the entry to the family list to
 * join one.
 */
public class FamilyFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set here so that BaseFragment.onResume, which runs later, has a page name.
        title = "帮会";
        rootView = inflater.inflate(R.layout.fragment_family, container, false);
        rootView.findViewById(R.id.tv_join_family).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        // The super call runs first, so the analytics page start happens before the family check.
        super.onResume();
        // A user who is not logged in counts as having no family.
        FamilyBean family = AppPreferences.getInstance().isLogin()
                ? AppPreferences.getInstance().getUser().getUserFamily() : null;
        // The id must be non-empty and not "0", so an id of "" or "0" shows the join entry.
        boolean inFamily = family != null && !TextUtils.isEmpty(family.getId()) && !family.getId().equals("0");
        rootView.findViewById(R.id.tv_join_family).setVisibility(inFamily ? View.GONE : View.VISIBLE);
        // The detail fragment is added only when the container is empty, so repeated resumes keep
        // the existing child. A child that is already there is not removed here when inFamily
        // turns false.
        if (inFamily && getChildFragmentManager().findFragmentById(R.id.fl_family) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_family, FamilyDetailFragment.newInstance(family.getId())).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // The join entry starts FamilyJoinActivity with no extras.
        DisplayUtil.startActivity(activity, FamilyJoinActivity.class, null);
    }
}
