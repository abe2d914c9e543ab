/*
 * Lists every app that can receive a plain-text send intent and shares the store link through the
 * one the user taps. Apps whose package name contains the given fragment go through FacebookShare.
 * Every other app gets an ACTION_SEND intent aimed directly at its activity. The adapter is built
 * once and cached, so the click handler reads items from the same list that is on screen.
 */
package com.cylerex.ai_aiDating.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.common.FacebookShare;
import com.cylerex.ai_aiDating.common.FcsFragment;

import java.util.List;

public class ShareFragment extends FcsFragment {

    private boolean textToShare;
    private ShareAdapter shareAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated with a null parent, so any layout parameters on the layout's root element are
        // ignored.
        View rootView = inflater.inflate(R.layout.fragment_share,
                null);

        ListView shareListView = (ListView) rootView
                .findViewById(R.id.shareListView);
        shareListView.setAdapter(getShareAdapter());

        shareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The list has no header, so the click position is also the adapter index.
                ResolveInfo app = (ResolveInfo) getShareAdapter()
                        .getItem(position);
                // This is a substring test, so any package whose name contains the fragment takes
                // this path.
                if (app.activityInfo.packageName
                        .contains("facebook.katana")) {
                    FacebookShare.getInstance(ownerActivity)
                            .shareGooglePlayStoreDownloadLink();
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // setClassName targets the exact activity from the query, so no chooser dialog
                    // appears.
                    shareIntent.setClassName(app.activityInfo.packageName,
                            app.activityInfo.name);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            "ai_ai dating");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                            getTextToShare());
                    startActivity(shareIntent);
                }
            }
        });
        setUpActionBar();
        return rootView;
    }

    /**
     * Initialize list adapter only when required
     * 
     * @return ListAdapter for listing applications for sharing
     */
    private ShareAdapter getShareAdapter() {
        if (shareAdapter == null) {
            // Queries with flags 0. If no app handles the intent, the adapter gets an empty array
            // and the list shows nothing.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            List<ResolveInfo> appList = ownerActivity.getPackageManager()
                    .queryIntentActivities(sendIntent, 0);
            shareAdapter = new ShareAdapter(ownerActivity, appList.toArray());
        }
        return shareAdapter;
    }

    private void setUpActionBar() {
        setHasOptionsMenu(true);
        ownerActivity.getSupportActionBar().show();
        ownerActivity.getSupportActionBar().setTitle(
                R.string.nav_share);
    }

    @Override
    public void setFragmentName() {
        // The name is reported here rather than in onCreateView.
        activityCallbacks.onFragmentSelected("Share");
    }

    /**
     * Returns a fixed link that does not depend on any state; the click handler puts it in
     * EXTRA_TEXT.
     */
    public String getTextToShare() {
        return "https://play.google.com/store/apps/details?id=com.cylerex.ai_aiDating";
    }
}
