/*
 * Grid of gallery thumbnails loaded asynchronously, with a select mode for choosing images and
 * sharing them together. onActivityCreated shows a loading dialog and calls
 * FTGalleryModel.loadGallery; completionBlock installs an FTGalleryRVAdapter and enables the
 * select item only after a list arrives. The select item flips isSelectMode, its icon and title,
 * share visibility and the adapter's selection mode together. Sharing runs an AsyncTask that asks
 * the adapter to pick the selected images, then sends each selected model's loadedBitmapFile
 * through FileProvider URIs.
 */
package com.landarel.szgm.ui.fragment.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.configuration.base.fragment.FTBaseRecyclerFragment;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.models.FTGalleryModel;
import com.landarel.szgm.utils.adapter.FTGalleryRVAdapter;

import java.io.File;
import java.util.ArrayList;

public class FTGalleryFragment extends FTBaseRecyclerFragment {


    /**
     * Mirrors the adapter's selection mode; each toggle flips both together so they stay equal.
     */
    private boolean isSelectMode = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setBackground(getActivityContext().getResources().getDrawable(R.drawable.bg));
        getActivityContext().toolbarTitleView.setText(getString(R.string.gallery));
        setHasOptionsMenu(true);
        getActivityContext().showLoadingDialog();
        // completionBlock runs later; the select item stays disabled until then.
        FTGalleryModel.loadGallery(completionBlock);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming, for example after the share chooser, ends select mode and resets the menu and
        // the adapter.
        if (isSelectMode) {
            isSelectMode = false;
            changeMenuTitle();
            ((FTGalleryRVAdapter) mRecyclerView.getAdapter()).toggleSelectionMode();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivityContext().toolbar.getMenu().clear();
        getActivityContext().toolbar.inflateMenu(R.menu.share_menu);
        getMenuItem(R.id.menu_item_select).setVisible(true);
        // Disabled until the gallery list arrives, since the adapter does not exist yet.
        getMenuItem(R.id.menu_item_select).setEnabled(false);
        getActivityContext().toolbar.setOnMenuItemClickListener(menuItemClickListener);

    }

    Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.menu_item_share) {
                shareGalleryImages();
                return true;
            } else if (menuItem.getItemId() == R.id.menu_item_select){
                isSelectMode = !isSelectMode;
                changeMenuTitle();
                ((FTGalleryRVAdapter) mRecyclerView.getAdapter()).toggleSelectionMode();
                return true;
            } else if (menuItem.getItemId() == R.id.menu_item_home){
                getActivity().finish();
                return true;
            }
            return false;
        }
    };

    private void shareGalleryImages() {
        new progressBarAsyncTask().execute();
    }

    /**
     * Follows the adapter's selection order and collects each model's loadedBitmapFile.
     */
    private ArrayList<File> getSelectedImages(){
        // Files are collected in the order of the adapter's selectedGalleryImages list.
        ArrayList<FTGalleryModel> imagesList = ((FTGalleryRVAdapter)mRecyclerView.getAdapter()).selectedGalleryImages;
        ArrayList<File> imageFiles = new ArrayList<File>();
        for (int i = 0; i < imagesList.size(); i++){
            imageFiles.add(imagesList.get(i).loadedBitmapFile);
        }
        return imageFiles;
    }

    private void changeMenuTitle() {
        getMenuItem(R.id.menu_item_select).setVisible(true);
        // Share appears only in select mode; the select item toggles between cancel and select.
        getMenuItem(R.id.menu_item_share).setVisible(isSelectMode);
        int titleID, iconID;
        if (isSelectMode) {
            titleID = R.string.cancel;
            iconID = R.drawable.ic_close;
        } else {
            titleID = R.string.select;
            iconID = R.drawable.menu_select;
        }
        getMenuItem(R.id.menu_item_select).setIcon(iconID);
        getMenuItem(R.id.menu_item_select).setTitle(titleID);
    }

    private FTListener<ArrayList<FTGalleryModel>> completionBlock = (galleryList, error) -> {
        // Null when the fragment was detached before the load finished; then nothing is touched,
        // not even the dialog.
        if (getActivityContext() != null) {
            if (getActivityContext().checkError(error)) {
                // With a null list no adapter is set and the select item stays disabled; the
                // dialog is dismissed either way.
                if (galleryList != null) {
                    FTGalleryRVAdapter adapter = new FTGalleryRVAdapter(getActivityContext(), galleryList);
                    mRecyclerView.setAdapter(adapter);
                    getMenuItem(R.id.menu_item_select).setEnabled(true);
                }
            }
            getActivityContext().dismissLoadingDialog();
        }
    };

    /**
     * Runs onPreExecute and onPostExecute on the main thread and doInBackground on a worker
     * thread.
     */
    public class progressBarAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getActivityContext().showLoadingDialog();
            ((FTGalleryRVAdapter) mRecyclerView.getAdapter()).pickSelectedImages();
        }//end pre exe

        @Override
        protected Void doInBackground(Void... params)   {
            ((FTGalleryRVAdapter) mRecyclerView.getAdapter()).pickSelectedImages();
            return null;
        }//end doInBg

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            getActivityContext().dismissLoadingDialog();
            int count = ((FTGalleryRVAdapter) mRecyclerView.getAdapter()).selectedGalleryImages.size();
            // With no selected images a message asks the user to select photos instead.
            if (count > 0 && getActivity() != null){
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                ArrayList<File> imageFiles = getSelectedImages();
                for (int i = 0; i < imageFiles.size(); i++){
                    // The authority is the package name plus ".provider" and must match the
                    // FileProvider declared in the manifest.
                    Uri uri = FileProvider.getUriForFile(getActivity(),
                            getActivity().getApplicationContext().getPackageName() + ".provider", imageFiles.get(i));
                    imageUris.add(uri);
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                // All URIs go in one EXTRA_STREAM list for ACTION_SEND_MULTIPLE.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
                getActivityContext().dismissLoadingDialog();

            }else {
                getActivityContext().showMsg(getString(R.string.pleaseSelectPhotosToShare));
            }
        }
    }

    @Override
    protected void addChildLayouts() {

        GridLayoutManager mgr = null;
        // Tablets get two rows scrolling horizontally; other devices get two columns scrolling
        // vertically.
        if (FTSZMBaseActivity.isTablet(getActivityContext())){
            mgr = new GridLayoutManager(getActivityContext(),2, GridLayoutManager.HORIZONTAL, false);
        }else {
            mgr =new GridLayoutManager(getActivityContext(),2);
        }
        mRecyclerView.setLayoutManager(mgr);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }//end addChildLayouts
}
