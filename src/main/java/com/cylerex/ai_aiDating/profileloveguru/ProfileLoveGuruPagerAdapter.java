/*
 * Builds a fixed set of seven tip pages for a ViewPager from a single layout, choosing what each
 * page shows and which controls it offers by its position. Every button on every page reports
 * clicks to this adapter, which forwards them by view id to the host Context when that Context
 * implements the listener interface. Page 0 is text only, with a scammer warning or a plain first
 * tip chosen by the constructor flag. Pages 1 to 6 add a photo, and the last page replaces the
 * next controls with upload and not-now buttons.
 */
package com.cylerex.ai_aiDating.profileloveguru;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cylerex.ai_aiDating.R;

public class ProfileLoveGuruPagerAdapter extends PagerAdapter implements View.OnClickListener {
    // CallBack Interface
    public interface OnProfileLoveGuruButtonClickedListener {
        public void OnProfileLoveGuruCancelButtonClicked();
        public void OnProfileLoveGuruNextButtonClicked();
        public void OnProfileLoveGuruUploadProfilePictureButtonClicked();
        public void OnProfileLoveGuruPreviousButtonClicked();
    }
    /**
     * Stays null when the Context does not implement the listener, and onClick then drops every
     * click.
     */
    OnProfileLoveGuruButtonClickedListener mCallback;
    
    private Context mContext;
    /**
     * Boxed value that is unboxed while page 0 is built, so a null here throws a
     * NullPointerException at that point.
     */
    private Boolean mScammedTips;

    public ProfileLoveGuruPagerAdapter(Context context, Boolean scammedTips) {
        this.mContext = context;
        this.mScammedTips = scammedTips;
        try {
            // A Context that does not implement the listener makes this cast throw
            // ClassCastException, which is caught below so construction still succeeds with no
            // callback.
            mCallback = (OnProfileLoveGuruButtonClickedListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching so that the same view can be added to the container and
        // returned as the page's key object.
        ViewGroup root_view = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.item_profile_love_guru, container, false);
        initialize_view(root_view, position);
        container.addView(root_view);
        return root_view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // initialize views
    private void initialize_view(ViewGroup root_view, int position){

        // All pages share this adapter as their click listener, so clicks are told apart by view
        // id and never by page position.
        ImageButton ibCancel = (ImageButton) root_view.findViewById(R.id.ib_cancel);
        ibCancel.setOnClickListener(this);

        Button btnNotNow = (Button) root_view.findViewById(R.id.btn_not_now);
        btnNotNow.setOnClickListener(this);

        Button btnNext = (Button) root_view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        Button btnUploadPp = (Button) root_view.findViewById(R.id.btn_upload_pp);
        btnUploadPp.setOnClickListener(this);

        ImageButton ibNext = (ImageButton) root_view.findViewById(R.id.ib_next);
        ibNext.setOnClickListener(this);

        ImageButton ibPrevious = (ImageButton) root_view.findViewById(R.id.ib_previous);
        ibPrevious.setOnClickListener(this);

        TextView tvTitle = (TextView) root_view.findViewById(R.id.tv_title);
        ImageView ivMainImage = (ImageView) root_view.findViewById(R.id.iv_main_img);
        TextView tvDescription = (TextView) root_view.findViewById(R.id.tv_description);

        // set view visibility
        if(position==0){
            // Only the first page hides the photo and the previous arrow, since there is no
            // earlier page to return to.
            ivMainImage.setVisibility(View.GONE);
            ibPrevious.setVisibility(View.GONE);
        }else {
            ivMainImage.setVisibility(View.VISIBLE);
            ibPrevious.setVisibility(View.VISIBLE);
        }

        // Positions 0 to 5 offer next controls, and position 6, the last of the seven pages,
        // offers upload and not-now instead; the cancel arrow is hidden on both branches.
        if(position<6){
            btnNext.setVisibility(View.VISIBLE);
            btnUploadPp.setVisibility(View.GONE);
            btnNotNow.setVisibility(View.GONE);
            ibNext.setVisibility(View.VISIBLE);
            ibCancel.setVisibility(View.GONE);
        }else {
            btnNext.setVisibility(View.GONE);
            btnUploadPp.setVisibility(View.VISIBLE);
            btnNotNow.setVisibility(View.VISIBLE);
            ibNext.setVisibility(View.GONE);
            ibCancel.setVisibility(View.GONE);
        }

        set_items_to_the_view(ivMainImage, tvTitle, tvDescription, position);

    }

    // set image, title and description for the given page
    private void set_items_to_the_view(ImageView ivMainImage, TextView tvTitle, TextView tvDescription, int position){

        // The first page uses a 16sp title and the first-title colour; every later page switches
        // to a 20sp title.
        if(position ==0){
            // Chooses between the scammer warning text and the standard first tip; both share the
            // same size and colour.
            if(mScammedTips){
                tvDescription.setText(R.string.loveguru_pp_scammer_warning_description);
                tvTitle.setText(R.string.loveguru_pp_scammer_warning_title);
                tvTitle.setTextSize(16);
                tvTitle.setTextColor( mContext.getResources().getColor(R.color.loveguru_pp_1st_title_color));
            }else{
                tvDescription.setText(R.string.loveguru_pp_description_1);
                tvTitle.setText(R.string.loveguru_pp_title_1);
                tvTitle.setTextSize(16);
                tvTitle.setTextColor( mContext.getResources().getColor(R.color.loveguru_pp_1st_title_color));
            }
        }else {
            tvTitle.setTextSize(20);
            // Pages 1 to 3 share title_2 with the not-attractive colour, and pages 4 to 6 share
            // title_3 with the attractive colour, each page having its own photo and description.
            // A position above 6 would leave the image, title and description as inflated.
            if (position ==1) {
                ivMainImage.setImageResource(R.drawable.photo_1);
                tvDescription.setText(R.string.loveguru_pp_description_2);
                tvTitle.setText(R.string.loveguru_pp_title_2);
                tvTitle.setTextColor( mContext.getResources().getColor(R.color.loveguru_pp_not_attractive_color));
            }else if (position ==2) {
                ivMainImage.setImageResource(R.drawable.photo_2);
                tvDescription.setText(R.string.loveguru_pp_description_3);
                tvTitle.setText(R.string.loveguru_pp_title_2);
                tvTitle.setTextColor( mContext.getResources().getColor(R.color.loveguru_pp_not_attractive_color));
            }else if (position ==3) {
                ivMainImage.setImageResource(R.drawable.photo_3);
                tvDescription.setText(R.string.loveguru_pp_description_4);
                tvTitle.setText(R.string.loveguru_pp_title_2);
                tvTitle.setTextColor( mContext.getResources().getColor(R.color.loveguru_pp_not_attractive_color));
            }else if (position ==4) {
                ivMainImage.setImageResource(R.drawable.photo_4);
                tvDescription.setText(R.string.loveguru_pp_description_5);
                tvTitle.setText(R.string.loveguru_pp_title_3);
                tvTitle.setTextColor( mContext.getResources().getColor(R.color.loveguru_pp_attractive_color));
            }else if (position ==5) {
                ivMainImage.setImageResource(R.drawable.photo_5);
                tvDescription.setText(R.string.loveguru_pp_description_6);
                tvTitle.setText(R.string.loveguru_pp_title_3);
                tvTitle.setTextColor( mContext.getResources().getColor(R.color.loveguru_pp_attractive_color));
            }else if (position ==6) {
                ivMainImage.setImageResource(R.drawable.photo_6);
                tvDescription.setText(R.string.loveguru_pp_description_7);
                tvTitle.setText(R.string.loveguru_pp_title_3);
                tvTitle.setTextColor( mContext.getResources().getColor(R.color.loveguru_pp_attractive_color));
            }
        }


    }

    // overrided onclick
    @Override
    public void onClick(View v) {

        // Without a callback the click is ignored rather than failing.
        if(mCallback!=null){

            // notify back
            int id = v.getId();
            // Two controls map to cancel and two to next, so changing an id in the layout needs a
            // matching change here.
            if (id == R.id.ib_cancel || id == R.id.btn_not_now) {
                mCallback.OnProfileLoveGuruCancelButtonClicked();
            } else if (id == R.id.btn_next || id == R.id.ib_next) {
                mCallback.OnProfileLoveGuruNextButtonClicked();
            } else if (id == R.id.ib_previous) {
                mCallback.OnProfileLoveGuruPreviousButtonClicked();
            } else if (id == R.id.btn_upload_pp) {
                mCallback.OnProfileLoveGuruUploadProfilePictureButtonClicked();
            }
        }

    }

    @Override
    public int getCount() {
        // Must stay in step with the position branches above, which cover indexes 0 to 6 and treat
        // 6 as the last page.
        return 7;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity check that works because instantiateItem returns the page view itself as its
        // key.
        return view == o;
    }
}
