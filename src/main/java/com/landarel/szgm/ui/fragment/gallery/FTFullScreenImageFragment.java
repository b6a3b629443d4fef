/*
 * Full-screen pager over a gallery list passed in the arguments as "Model", opening at
 * "selectedItemIndex". findViews builds the pager adapter, whose binder loads each page's image by
 * URL through the shared Volley image loader, and wires arrow buttons, a page counter and a
 * page-change listener that keeps currentItemIndex, the counter and the arrows in step. The share
 * item fetches the image at currentItemIndex again through the same loader, writes it to a file
 * via the main activity and sends it through a FileProvider URI. The host activity must be
 * FTMainActivity, as it is cast to it.
 */
package com.landarel.szgm.ui.fragment.gallery;

import ae.s4m.androidkit.animation.DepthPageTransformerViewPager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.fragment.FTSZMBaseFragment;
import com.landarel.szgm.modellibrary.models.FTGalleryModel;
import com.landarel.szgm.ui.activity.FTMainActivity;
import com.landarel.szgm.ui.view.FTSZMPager;
import com.landarel.szgm.ui.view.TouchImageView;
import com.landarel.szgm.utils.FTImageLoader;
import com.landarel.szgm.utils.adapter.FTAPositionDataBinder;
import com.landarel.szgm.utils.adapter.FTGenericPagerAdapter;

import java.io.File;
import java.util.List;

public class FTFullScreenImageFragment extends FTSZMBaseFragment {

    /**
     * Index of the page on screen: set from the arguments, updated on every page selection, and
     * read by the share action.
     */
    private int currentItemIndex = 0;
    /**
     * Holds the view bound most recently by the binder; with neighbour pages kept alive this need
     * not be the visible page.
     */
    private TouchImageView fullImageView;
    private FTSZMPager fullImagePager;
    private ImageButton leftArrow, rightArrow;
    private List<FTGalleryModel> galleryModelList;
    private TextView pageNumberTextView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        ((FTMainActivity)getActivity()).setTitleVisibility(View.GONE);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivityContext().toolbar.getMenu().clear();
        getActivityContext().toolbar.inflateMenu(R.menu.share_menu);
        // The shared menu resource also has a select item, which is hidden here so only share
        // shows.
        getMenuItem(R.id.menu_item_select).setVisible(false);
        getMenuItem(R.id.menu_item_share).setVisible(true);
        getActivityContext().toolbar.setOnMenuItemClickListener(menuItemClickListener);

    }

    Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.menu_item_share) {
                shareGalleryImages();
                return true;
            } else if (menuItem.getItemId() == R.id.menu_item_home){
                getActivity().finish();
                return true;
            }
            return false;
        }
    };

    private void shareGalleryImages() {
        // fullImageView is non-null once any page has been bound; the image itself is requested
        // again by URL rather than read from the view.
        if (fullImageView != null){
            ImageLoader imageLoader = FTImageLoader.Instance(getActivityContext()).getImageLoader();
            // The dialog is dismissed in the error branch or just before the chooser opens.
            getActivityContext().showLoadingDialog();
            imageLoader.get(getImageURL(currentItemIndex), new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    // The fragment may have been detached by the time the error arrives.
                    if (getActivity() != null) {
                        getActivityContext().dismissLoadingDialog();
                        getActivityContext().showDialogMsg(getString(R.string.noNetworkConnectivity));
                    }
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader may call onResponse at once with a null bitmap when the
                    // image is not cached, then again with the bitmap, so only the call carrying a
                    // bitmap shares.
                    if (response.getBitmap() != null){
                        if (getActivity() != null){
                            Intent share = new Intent(Intent.ACTION_SEND);
                            File shareImageFile = ((FTMainActivity)getActivityContext()).getShareImageFile(response.getBitmap(),null);
                            // The authority is the package name plus ".provider" and must match
                            // the FileProvider declared in the manifest.
                            Uri imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext()
                                    .getPackageName() + ".provider", shareImageFile);
                            share.putExtra(Intent.EXTRA_STREAM, imageUri);
                            share.setType("image/*");
                            // Lets the receiving app read the content URI without holding storage
                            // permission.
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            getActivityContext().dismissLoadingDialog();
                            startActivity(Intent.createChooser(share, getString(R.string.share)));
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The list and start index come from the arguments; the index must fall within the list.
        galleryModelList = bundle.getParcelableArrayList("Model");
        currentItemIndex = bundle.getInt("selectedItemIndex");
        // Inflated with a null parent, so no layout params from a container are applied to the
        // root.
        View view = inflater.inflate(R.layout.gallery_pager_fragment, null);
        findViews(view);
        return view;
    }

    /**
     * Offset from the current page; ViewPager clamps targets outside the adapter range, so arrow
     * taps at either end stay in bounds.
     */
    private int getItem(int i) {
        return fullImagePager.getCurrentItem() + i;
    }

    private void findViews(View view) {
        fullImagePager = view.findViewById(R.id.galleryViewPager);
        // Keeps one page on each side alive, so the binder also runs for neighbours of the visible
        // page.
        fullImagePager.setOffscreenPageLimit(1);
        leftArrow = view.findViewById(R.id.galleryLeftImgBtn);
        rightArrow = view.findViewById(R.id.galleryRightImgBtn);

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullImagePager.setCurrentItem(getItem(+1), true);
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullImagePager.setCurrentItem(getItem(-1), true);
            }
        });

        // The adapter's own page callback is left empty; page tracking is done by pagerListener.
        FTGenericPagerAdapter<FTGalleryModel> pagerAdapter = new FTGenericPagerAdapter<FTGalleryModel>(fullImagePager, galleryModelList, R.layout.image_element_layout,imageItemBinder) {
            @Override
            public void onPageSelected(int position) {

            }
        };


        fullImagePager.setAdapter(pagerAdapter);
        fullImagePager.setPageTransformer(true, new DepthPageTransformerViewPager());
        // Jumping to the start index before the listener is attached fires no callback, so the
        // counter and arrows are set explicitly below.
        fullImagePager.setCurrentItem(currentItemIndex);
        fullImagePager.setOnPageChangeListener(pagerListener);
        pageNumberTextView = view.findViewById(R.id.pageNumberTextView);
        // Pages are shown one-based: index 0 of 5 images gives "1", the of string, and "5".
        pageNumberTextView.setText(getPageNumberText(currentItemIndex + 1));

        updateArrowVisibility(currentItemIndex);
    }
    private FTAPositionDataBinder<FTGalleryModel> imageItemBinder = new FTAPositionDataBinder<FTGalleryModel>() {
        @Override
        public void bind(FTGalleryModel dataModel, View itemView, int index) {
            fullImageView = itemView.findViewById(R.id.galleryFullImageView);
            fullImageView.setDefaultImageResId(R.drawable.default_full_image_loader);
            // The default resource shows until the loader delivers the image for this page's URL.
            fullImageView.setImageUrl(getImageURL(index),FTImageLoader.Instance(getActivityContext()).getImageLoader());
        }
    };

    private String getImageURL(int index) {
        return galleryModelList.get(index).imageURL;
    }

    private String getPageNumberText(int pageNumber) {
        return String.valueOf(pageNumber) + " " + getString(R.string.of) + " "
                        + String.valueOf(galleryModelList.size());
    }

    /**
     * The last index hides the right arrow and, when it is also index 0, the left one; the first
     * index hides only the left. With 1 image both hide; with 3 images at index 1 both show.
     */
    private void updateArrowVisibility(int itemIndex) {
        if (itemIndex == (galleryModelList.size() - 1)) {
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(itemIndex == 0 ? View.GONE : View.VISIBLE);
        } else if (itemIndex == 0) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Updating here keeps share in step with swipes as well as arrow taps.
            currentItemIndex = position;
            pageNumberTextView.setText(getPageNumberText(position + 1));
            updateArrowVisibility(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    public void toggleHideToolBarBar() {
        boolean isVisible = getActivityContext().toolbar.getVisibility() == View.VISIBLE;
        // Flips the shared toolbar between visible and gone.
        getActivityContext().toolbar.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.gallery_pager_fragment;
    }
}
