/*
 * Shows a list of picture URLs full screen, one page each, starting at the picture that was
 * tapped. On first creation, before the first frame is drawn, the whole view is scaled and moved
 * onto the thumbnail's screen rectangle. It then animates back to full size and position. The
 * close button pops the back stack, and each page builds its own image view and progress spinner
 * and loads the picture into them.
 */
package com.cylerex.ai_aiDating.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.proportionalimageviewer.FcsImageLoader;
import com.cylerex.ai_aiDating.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures, one page each. On open it grows from the thumbnail that was tapped.
 */
public class ImagePagerFragment extends Fragment {

    private static final String ARG_PICTURES = "pictures";
    private static final String ARG_POSITION = "position";
    private static final String ARG_SCREEN_LOCATION = "screenLocation";
    private static final String ARG_WIDTH = "width";
    private static final String ARG_HEIGHT = "height";
    /**
     * Milliseconds, the unit used by the view animator.
     */
    private static final long ANIMATION_DURATION = 250;

    public static ImagePagerFragment newInstance(List<String> pictures, int position,
                                                 int[] screenLocation, int width, int height) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because that is the list type a Bundle stores.
        args.putStringArrayList(ARG_PICTURES, new ArrayList<>(pictures));
        args.putInt(ARG_POSITION, position);
        args.putIntArray(ARG_SCREEN_LOCATION, screenLocation);
        args.putInt(ARG_WIDTH, width);
        args.putInt(ARG_HEIGHT, height);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_image_pager, container, false);
        final List<String> pictures = getArguments().getStringArrayList(ARG_PICTURES);

        ViewPager viewPager = view.findViewById(R.id.vpImagePager);
        viewPager.setAdapter(new PicturePagerAdapter(pictures));
        // This jumps straight to the tapped picture with no scrolling animation.
        viewPager.setCurrentItem(getArguments().getInt(ARG_POSITION), false);

        view.findViewById(R.id.ivImagePagerClose).setOnClickListener(v ->
                ViewUtils.popBackStack(getActivity()));

        // Only a fresh open grows from the thumbnail. A view rebuilt from saved state, for example
        // after a rotation, appears at full size.
        if (savedInstanceState == null) {
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so the animation starts on the first
                    // frame only and not on every redraw.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    growFromThumbnail(view);
                    // Returning true lets that first frame draw, already shrunk onto the
                    // thumbnail.
                    return true;
                }
            });
        }
        return view;
    }

    /**
     * Starts the page at the thumbnail's place and size and lets it scale up to full screen.
     */
    private void growFromThumbnail(View view) {
        int[] thumbnailLocation = getArguments().getIntArray(ARG_SCREEN_LOCATION);
        int width = getArguments().getInt(ARG_WIDTH);
        int height = getArguments().getInt(ARG_HEIGHT);
        // The view is left at full size when the thumbnail data is missing or either size is zero,
        // because the scale would be undefined.
        if (thumbnailLocation == null || width <= 0 || height <= 0
                || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // Scaling around the top-left corner makes that corner land exactly on the translated
        // point, so the view covers the thumbnail's rectangle.
        view.setPivotX(0);
        view.setPivotY(0);
        // For example, with a 200x150 thumbnail at (40, 600) and a 1080x1920 view at (0, 72), the
        // scale is about 0.185 by 0.078 and the translation is (40, 528).
        view.setScaleX((float) width / view.getWidth());
        view.setScaleY((float) height / view.getHeight());
        view.setTranslationX(thumbnailLocation[0] - viewLocation[0]);
        view.setTranslationY(thumbnailLocation[1] - viewLocation[1]);
        view.animate().setDuration(ANIMATION_DURATION)
                .scaleX(1).scaleY(1).translationX(0).translationY(0);
    }

    /**
     * Pages are built in code as plain views. One image loader serves every page.
     */
    private class PicturePagerAdapter extends PagerAdapter {

        private final List<String> pictures;
        private final FcsImageLoader imageLoader = new FcsImageLoader();

        PicturePagerAdapter(List<String> pictures) {
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar progressBar = new ProgressBar(container.getContext());
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressParams.gravity = Gravity.CENTER;
            page.addView(progressBar, progressParams);
            imageLoader.displayImage((AppCompatActivity) getActivity(), pictures.get(position),
                    imageView, progressBar);
            // The page must be added to the container and returned as the key object, because
            // isViewFromObject compares the two by identity.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the view itself, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
