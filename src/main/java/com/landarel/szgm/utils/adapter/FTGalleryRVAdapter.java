/*
 * Shows gallery thumbnails in a RecyclerView, loading each image URL through the shared
 * FTImageLoader, and switches between two modes. Outside selection mode a tap opens a full-screen
 * pager fragment at that index. In selection mode each row shows a checkbox, and a tap writes its
 * state to the model's isSelected flag along with the thumbnail's current bitmap.
 * toggleSelectionMode flips the mode and clears every selection. pickSelectedImages later turns
 * the selected models that have a bitmap into files, collected in selectedGalleryImages.
 */
package com.landarel.szgm.utils.adapter;

import ae.s4m.androidkit.utils.Logs;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.models.FTGalleryModel;
import com.landarel.szgm.ui.activity.FTMainActivity;
import com.landarel.szgm.ui.fragment.gallery.FTFullScreenImageFragment;
import com.landarel.szgm.utils.FTImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This is RecyclerView Adapter class and it uses NetworkImageView to load Gallery Image
 */
public class FTGalleryRVAdapter extends RecyclerView.Adapter<FTGalleryRVAdapter.ViewHolder>
{
    /**
     * The adapter works on these model objects in place, writing isSelected, loadedBitmap and
     * loadedBitmapFile on them directly.
     */
    private List<FTGalleryModel> galleryModelList;
    private FTSZMBaseActivity activityContext;
    private boolean isSelectionMode = false;
    /**
     * Filled only by pickSelectedImages, which clears it first; it is public so callers outside
     * the adapter can read the result.
     */
    public ArrayList<FTGalleryModel> selectedGalleryImages = new ArrayList<>();

    public FTGalleryRVAdapter(FTSZMBaseActivity activityContext, List<FTGalleryModel> galleryModelList)
    {
        this.activityContext = activityContext;
        this.galleryModelList = galleryModelList;
    }

    public void openFullScreenView(int pos)
    {
        Bundle bundle = new Bundle();
        // The whole list goes to the fragment, not just the tapped item, so it can page through
        // all images starting at selectedItemIndex; the copy compiles because FTGalleryModel is
        // Parcelable.
        bundle.putParcelableArrayList("Model", new ArrayList<Parcelable>(galleryModelList));
        bundle.putInt("selectedItemIndex", pos);

        FTFullScreenImageFragment ftFullScreenImageFragment =
                new FTFullScreenImageFragment();
        ftFullScreenImageFragment.setArguments(bundle);
        activityContext.replaceFragment(ftFullScreenImageFragment, true, false, R.id.fragment_container,
                FTFullScreenImageFragment.class.getSimpleName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos)
    {
        // Holders are not recycled, so each bound row keeps the listeners set below, which capture
        // this pos.
        holder.setIsRecyclable(false);

        holder.imageCheckBox.setChecked(galleryModelList.get(pos).isSelected);

        holder.imageCheckBox.setTag(galleryModelList.get(pos));

        holder.imageCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CheckBox checkBox = (CheckBox) view;

                FTGalleryModel galleryModel = (FTGalleryModel) checkBox.getTag();

                galleryModel.isSelected = checkBox.isChecked();
                galleryModelList.get(pos).isSelected = checkBox.isChecked();

                // The bitmap the thumbnail shows is stored on the model at click time; before the
                // image has loaded, that is the placeholder's.
                Bitmap icon = holder.galleryThumbnailView.getDrawable() instanceof BitmapDrawable
                        ? ((BitmapDrawable) holder.galleryThumbnailView.getDrawable()).getBitmap() : null;

                if (icon != null)
                    galleryModelList.get(pos).loadedBitmap = icon;
            }
        });

        // Passing the URL and the shared loader starts the network load; until it completes, the
        // default image set in ViewHolder is shown.
        holder.galleryThumbnailView.setImageUrl(getImageURL(pos), FTImageLoader.Instance(activityContext).getImageLoader());

        holder.galleryThumbnailView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // In selection mode a thumbnail tap acts as a checkbox tap: performClick toggles
                // the box and then runs its listener, so the model flag and stored bitmap update
                // the same way as a direct checkbox tap.
                if (!isSelectionMode)
                    openFullScreenView(pos);
                else
                    holder.imageCheckBox.performClick();
            }
        });

        // GONE rather than INVISIBLE, so the checkbox takes no space outside selection mode.
        if (isSelectionMode)
            holder.imageCheckBox.setVisibility(View.VISIBLE);
        else
            holder.imageCheckBox.setVisibility(View.GONE);
    }

    /**
     * Needs an FTMainActivity as the context, because the cast below throws ClassCastException
     * otherwise. A selected item whose loadedBitmap is still null is skipped, so the result can
     * hold fewer items than there are checked boxes.
     */
    public void pickSelectedImages()
    {
        selectedGalleryImages.clear();

        for (int i=0; i < galleryModelList.size(); i++)
        {
            FTGalleryModel galleryModel = galleryModelList.get(i);

            if (galleryModel.isSelected && (galleryModel.loadedBitmap != null))
            {
                Bitmap bitmap = galleryModel.loadedBitmap;
                // The list index is passed as a string, for example "3" for the fourth item, so
                // each selected image gets a distinct name argument.
                File imageFile = ((FTMainActivity)activityContext).getShareImageFile(bitmap, String.valueOf(i));
                galleryModel.loadedBitmapFile = imageFile;
                selectedGalleryImages.add(galleryModel);
            }
        }
    }

    private String getImageURL(int pos)
    {
        FTGalleryModel ftGalleryModel = galleryModelList.get(pos);
        Logs.v("Image URL-====> ", ftGalleryModel.imageURL);
        return ftGalleryModel.imageURL;
    }

    public void toggleSelectionMode()
    {
        isSelectionMode = !isSelectionMode;
        // Selections are cleared both on entering and on leaving the mode, and
        // notifyDataSetChanged then rebinds every row so checkbox visibility and checked state
        // follow.
        setAllImagesDeselectedMode();
        notifyDataSetChanged();
    }

    private void setAllImagesDeselectedMode()
    {
        for (FTGalleryModel ftGalleryModel : galleryModelList)
        {
            ftGalleryModel.isSelected = false;
        }
    }

    @Override
    public int getItemCount()
    {
        return galleryModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        NetworkImageView galleryThumbnailView;
        ViewGroup container;
        CheckBox imageCheckBox;

        public ViewHolder(View itemView)
        {
            super(itemView);

            container = itemView.findViewById(R.id.viewContainer);

            galleryThumbnailView = itemView.findViewById(R.id.galleryThumbnailView);

            galleryThumbnailView.setDefaultImageResId(R.drawable.default_image_loader);

            imageCheckBox = itemView.findViewById(R.id.imageCheckBox);
        }
    }
}
