/*
 * Holds one gallery photo and loads the gallery's photo list from a Flickr photoset answer.
 * loadGallery gives the data manager the service map for the gallery identifier and a listener.
 * The listener builds each photo's full image address from its farm, server, id and secret, then
 * passes the list and the request's error to the completion block. As a Parcelable, the model
 * writes imageURL and then isSelected, and the Parcel constructor reads them back in that same
 * order.
 */
package com.landarel.szgm.modellibrary.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.VolleyError;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.configuration.base.FTSZMProjectHelper;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.configuration.base.FTBaseConfigurationConstants;
import com.landarel.szgm.modellibrary.configuration.foundation.FTBaseConfiguration;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One gallery photo from Flickr's photoset listing. Only imageURL and isSelected travel in the
 * parcel; the loaded bitmap and its shared file stay with the object that loaded them.
 */
public class FTGalleryModel extends FTSZMBaseModel {

    public String imageURL;

    public boolean isSelected;

    public Bitmap loadedBitmap;

    public File loadedBitmapFile;

    public FTGalleryModel() {
        super();
    }

    FTGalleryModel(Parcel in) {
        super(in);
        imageURL = in.readString();
        // The boolean travels as an int: 1 for true and 0 for false. Any non-zero value reads back
        // as true.
        isSelected = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imageURL);
        dest.writeInt(isSelected ? 1 : 0);
    }

    /**
     * Android's parcel machinery finds this public static CREATOR field to rebuild FTGalleryModel
     * objects and arrays of them.
     */
    public static final Parcelable.Creator<FTGalleryModel> CREATOR = new Parcelable.Creator<FTGalleryModel>() {
        @Override
        public FTGalleryModel createFromParcel(Parcel in) {
            return new FTGalleryModel(in);
        }

        @Override
        public FTGalleryModel[] newArray(int size) {
            return new FTGalleryModel[size];
        }
    };

    public static void loadGallery(final FTListener<ArrayList<FTGalleryModel>> completionBlock) {

        FTListener loadGalleryListener = new FTListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                // Null unless the whole "photoset.photo" list parses (Flickr answers
                // {"stat":"fail",...} without a photoset).
                ArrayList<FTGalleryModel> galleryList = null;
                if (response != null && error == null) {
                    try {
                        JSONArray photos = response.getJSONObject("photoset").getJSONArray("photo");
                        // Flickr's photo address: <host with "$" = farm><server>/<id>_<secret>_b.jpg
                        String imageHost = FTBaseConfiguration.Instance().getFlickerImageHostURL();
                        galleryList = new ArrayList<>();
                        for (int index = 0; index < photos.length(); index++) {
                            JSONObject photo = photos.getJSONObject(index);
                            FTGalleryModel galleryModel = new FTGalleryModel();
                            // Every "$" in the host is replaced by the farm. With a host "H$/",
                            // farm "5", server "4321", id "99" and secret "ab", the address is
                            // "H5/4321/99_ab" followed by flickerFullImageTag.
                            galleryModel.imageURL = imageHost.replace("$", photo.getString("farm")) + photo.getString("server") + "/"
                                    + photo.getString("id") + "_" + photo.getString("secret") + FTBaseConfigurationConstants.flickerFullImageTag;
                            galleryList.add(galleryModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        galleryList = null;
                    }
                }
                // Called on each path, with the request's error passed through unchanged.
                completionBlock.onResponse(galleryList, error);
            }
        };
        FTOperationDataManager.Instance().loadGallery(FTSZMProjectHelper.Instance().getServiceMap(FTSZMConstants.serviceIdentifier.gallery), loadGalleryListener);
    }
}
