/*
 * Supplies list rows for an array of ResolveInfo entries. Each row is built by getView, which
 * inflates or reuses the item_share layout and fills it with that app's icon and label, loaded
 * from the PackageManager.
 */
package com.cylerex.ai_aiDating.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylerex.ai_aiDating.R;

/**
 * Lists the apps that take the shared text: icon and label of each ResolveInfo.
 */
public class ShareAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Declared as Object[], but every entry must be a ResolveInfo, or the cast in getView throws
     * ClassCastException.
     */
    private Object[] mResolveInfos;

    public ShareAdapter(Context context, Object[] resolveInfos) {
        this.mContext = context;
        this.mResolveInfos = resolveInfos;
    }

    @Override
    public int getCount() {
        return mResolveInfos.length;
    }

    @Override
    public Object getItem(int position) {
        return mResolveInfos[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the array order rather than the app.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only when none is given is a new one inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share, parent, false);
        }
        ResolveInfo info = (ResolveInfo) mResolveInfos[position];
        PackageManager pm = mContext.getPackageManager();
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivShareAppIcon);
        TextView tvLabel = (TextView) convertView.findViewById(R.id.tvShareAppLabel);
        // Icon and label are loaded from the PackageManager each time a row is bound; nothing is
        // cached.
        ivIcon.setImageDrawable(info.loadIcon(pm));
        tvLabel.setText(info.loadLabel(pm));
        return convertView;
    }
}
